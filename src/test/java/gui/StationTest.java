/*
 * Drives a standalone station through its window, on a fresh temporary copy of the sample event
 * opened before each test, so every ticket starts unused. The tests cover scanning by barcode and
 * by number, failures and the sample barcode, sorting by header clicks, and toggling a ticket
 * through a confirmed click. Each check looks at the label, the colours, the list and the saved
 * file.
 */
package gui;

import static gui.TestStation.*;
import static org.junit.Assert.*;

import data.Mode;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

import util.Config;

public class StationTest {
	private File file;

	@Before
	public void open() throws Exception {
		file = TestStation.open(Mode.STANDALONE);
	}

	@Test
	public void scanMarksAnUnusedTicketOnceAndSavesTheFile() throws Exception {
		scan("7000003");
		assertEquals(ScanPanel.SUCCESS, result());
		assertEquals(ScanPanel.COLOR_SUCCESS, window().scanPanel.getBackground());
		assertEquals("24,00 €", window().scanPanel.catPriceLabel.getText());
		assertTrue(usedOnDisk(file, 3));
		assertEquals(" 1 von 6 Karten entwertet", count());
		// Ticket 3 shows in row 2 because the list starts in number order.
		assertEquals(Boolean.TRUE, table().getValueAt(2, 2));

		scan("7000003");
		assertEquals(ScanPanel.TWICE, result());
		assertEquals(ScanPanel.COLOR_TWICE, window().scanPanel.getBackground());

		// a ticket number works like its barcode
		scan("10");
		assertEquals(ScanPanel.SUCCESS, result());
		assertTrue(usedOnDisk(file, 10));
	}

	@Test
	public void unknownAndEmptyCodesFailAndTheSampleBarcodeIsRecognised() throws Exception {
		// An empty code matches no barcode or number, so it fails like an unknown one.
		for (String code : new String[] { "999", "" }) {
			scan(code);
			assertEquals(ScanPanel.FAILURE, result());
			assertEquals(ScanPanel.COLOR_FAILURE, window().scanPanel.getBackground());
		}
		scan(Config.SAMPLE_BARCODE);
		assertEquals(ScanPanel.TEST, result());
		// The sample barcode marks no ticket, so the count stays at 0.
		assertEquals(" 0 von 6 Karten entwertet", count());
	}

	@Test
	public void listIsSortedByNumberAndAConfirmedClickTogglesTheTicket() throws Exception {
		JTable table = table();
		String[] numbers = { "1", "2", "3", "4", "10", "11" };
		for (int row = 0; row < numbers.length; row++) {
			assertEquals(numbers[row], table.getValueAt(row, 0));
		}
		// a second click on the sorted column turns the order round, a click on another sorts by it
		JTableHeader header = table.getTableHeader();
		Rectangle number = header.getHeaderRect(0);
		// The list is already ascending by number, so this first click turns it to descending, and
		// 11 comes first.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, number.x + 5, 5, 1, false));
		assertEquals("11", table.getValueAt(0, 0));
		Rectangle name = header.getHeaderRect(6);
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, name.x + 5, 5, 1, false));
		assertEquals("Anna Berg", table.getValueAt(0, 6));

		// After sorting by name, row 5 holds ticket 11, whose entry in the file the click changes.
		clickAnwesend(5);
		assertTrue(usedOnDisk(file, 11));
		assertEquals(Boolean.TRUE, table.getValueAt(5, 2));
		assertEquals(" 1 von 6 Karten entwertet", count());
		// A second confirmed click clears the mark again, both on disk and in the count.
		clickAnwesend(5);
		assertFalse(usedOnDisk(file, 11));
		assertEquals(" 0 von 6 Karten entwertet", count());
	}
}
