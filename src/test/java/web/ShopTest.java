/*
 * Runs the program's shop code against an HTTP server on localhost port 28080, started once before
 * the tests and stopped after them. The server answers each request from the static answers map,
 * keyed by the full request URI with its query, and sends 404 for an unmatched URI. Each test
 * therefore puts the bytes for the exact URI its call will request. Entries stay in the map across
 * tests.
 */
package web;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import data.Event;

import gui.TestStation;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import main.CortexTicketsSoftware;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import util.VersionCheck;

// against a shop on loopback, where the build's shop.url points
public class ShopTest {
	private static Map<String, byte[]> answers = new HashMap<String, byte[]>();
	private static HttpServer shop;

	@BeforeClass
	public static void startShop() throws Exception {
		shop = HttpServer.create(new InetSocketAddress("localhost", 28080), 0);
		shop.createContext("/", exchange -> {
			byte[] answer = answers.get(exchange.getRequestURI().toString());
			// A length of -1 sends no body; with 200 the exact byte count is declared before the
			// body is written.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
			if (answer != null) {
				exchange.getResponseBody().write(answer);
			}
			exchange.close();
		});
		shop.start();
	}

	@AfterClass
	public static void stopShop() {
		shop.stop(0);
	}

	@Test
	public void eventListGivesTitleDateAndIdOnlyForClosedEvents() throws Exception {
		answers.put("/application_web_interface/eventList.php", ("<events>"
				+ "<event id=\"7\" title=\"Sommerkonzert\" date=\"1781805600\" time=\"20:00:00\" closed=\"true\"/>"
				+ "<event id=\"8\" title=\"Herbstfest\" date=\"1790676000\" time=\"\" closed=\"false\"/></events>").getBytes());
		DefaultTableModel model = new EventListParser().getTableModelForXMLEventList(WebCommunicator.getInstance().getEventList());
		assertEquals(2, model.getRowCount());
		assertEquals(" Sommerkonzert", model.getValueAt(0, 0));
		assertTrue(((String) model.getValueAt(0, 1)).endsWith(", 18.06.2026 um 20:00 Uhr"));
		assertEquals("7", model.getValueAt(0, 2));
		assertTrue(((String) model.getValueAt(1, 1)).endsWith(", 29.09.2026"));
		// Event 8 has closed="false", so its id column holds "-1" instead of its id.
		assertEquals("-1", model.getValueAt(1, 2));
	}

	@Test
	public void downloadSavesTheEventBesideTheProgram() throws Exception {
		answers.put("/export/xmlExporter.php?eventid=7", Files.readAllBytes(new File("stubs/shop/7.xml").toPath()));
		File saved = new File("event_7.xml");
		try {
			Event event = CortexTicketsSoftware.downloadEvent("7");
			assertEquals(6, event.getTickets().size());
			assertEquals(saved, event.getFile());
			assertFalse(TestStation.usedOnDisk(saved, 11));
		} finally {
			saved.delete();
		}
	}

	@Test
	public void onlyANewerVersionShowsTheDialog() throws Exception {
		answers.put("/application_web_interface/currentVersion", "3.1\n".getBytes());
		new Thread(new VersionCheck()).start();
		JOptionPane dialog = TestStation.dialog(100);
		assertNotNull(dialog);
		// The value is set on the Swing event thread, which closes the dialog the first check
		// opened.
		SwingUtilities.invokeAndWait(() -> dialog.setValue(JOptionPane.OK_OPTION));

		// This put replaces the 3.1 answer for the same URI.
		answers.put("/application_web_interface/currentVersion", "3.0\n".getBytes());
		Thread check = new Thread(new VersionCheck());
		check.start();
		// Joining waits until the check has finished, so the following null really means no dialog
		// came.
		check.join();
		assertNull(TestStation.dialog(10));
	}
}
