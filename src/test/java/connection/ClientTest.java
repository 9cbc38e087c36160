/*
 * Tests the client mode against a plain ServerSocket that plays the server on the configured port,
 * so the test sees the raw request lines. The fake server sends the sample event first. The test
 * then scans and clicks and reads what the client asks. Last, it pushes a changed event and waits
 * for the window to follow.
 */
package connection;

import static gui.TestStation.*;
import static org.junit.Assert.*;

import data.DataManager;
import data.Event;
import data.Mode;

import gui.ScanPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import main.CortexTicketsSoftware;

import org.junit.Test;

import util.Config;
import util.FileHelper;

public class ClientTest {

	@Test(timeout = 20000)
	public void clientSendsRequestsAndFollowsTheServersEvent() throws Exception {
		Event event = new FileHelper().readFile(new File("stubs/shop/7.xml"));
		try (ServerSocket fakeServer = new ServerSocket(Config.SOCKETPORT)) {
			DataManager.setMode(Mode.CLIENT);
			// startClient blocks until the first line arrives, so it runs on another thread while
			// this one accepts the connection and sends that line.
			Future<Object> started = Executors.newSingleThreadExecutor().submit(() -> {
				CortexTicketsSoftware.startClient("localhost");
				return null;
			});
			Socket socket = fakeServer.accept();
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out.println(new FileHelper().toLine(event));
			started.get();
			assertEquals("Sommerkonzert", window().getTitle());

			// a scan asks for the ticket before it is shown as used
			scan("7000002");
			assertEquals("2 true", in.readLine());
			assertEquals(ScanPanel.SUCCESS, result());
			// a confirmed click only asks
			clickAnwesend(0);
			assertEquals("1 true", in.readLine());
			// No reply was sent, so the row still shows ticket 1 as unused.
			assertEquals(Boolean.FALSE, table().getValueAt(0, 2));

			event.getTickets().get(2).setUsed(true);
			event.getTickets().get(3).setUsed(true);
			out.println(new FileHelper().toLine(event));
			// The pushed event reaches the window through invokeLater from the reader's thread, so
			// the count is polled for up to five seconds.
			for (int i = 0; i < 50 && !count().equals(" 2 von 6 Karten entwertet"); i++) {
				Thread.sleep(100);
			}
			assertEquals(" 2 von 6 Karten entwertet", count());
			// Tickets 2 and 3 are used in the pushed event, which gives 2 of 6, and ticket 3 is
			// the third row.
			assertEquals(Boolean.TRUE, table().getValueAt(2, 2));
		}
	}
}
