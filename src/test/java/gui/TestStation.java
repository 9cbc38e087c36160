/*
 * Helpers that work the station's main window as a user would. They post input to the Swing thread
 * and read back the labels, the table and the saved file. open must run first, since the other
 * helpers reach the window through CortexTicketsSoftware.
 */
package gui;

import data.DataManager;
import data.Mode;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import main.CortexTicketsSoftware;

import util.FileHelper;

// drives a station on a copy of the closed sample event as its user does
public class TestStation {

	public static File open(Mode mode) throws Exception {
		// Each call uses a new temporary copy, so the tests never change the sample file.
		File file = File.createTempFile("event", ".xml");
		Files.copy(new File("stubs/shop/7.xml").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		DataManager.setMode(mode);
		DataManager.setEvent(new FileHelper().readFile(file));
		CortexTicketsSoftware.showMainWindow();
		return file;
	}

	public static MainWindow window() {
		return CortexTicketsSoftware.getMainWindow();
	}

	public static void scan(String code) throws Exception {
		// invokeAndWait returns only after the whole scan has run, so the caller can check the
		// result at once.
		SwingUtilities.invokeAndWait(() -> {
			window().scanPanel.setBarcodeField(code);
			window().scanPanel.barcodeField.postActionEvent();
		});
	}

	public static String result() {
		return window().scanPanel.resultLabel.getText();
	}

	public static JTable table() {
		return (JTable) ((JScrollPane) window().ticketTablePanel.getComponent(0)).getViewport().getView();
	}

	public static String count() {
		return window().countLabel.getText();
	}

	public static void clickAnwesend(int row) throws Exception {
		Rectangle cell = table().getCellRect(row, 2, true);
		// This uses invokeLater rather than invokeAndWait because the click opens a modal
		// confirmation, which blocks until it is answered.
		SwingUtilities.invokeLater(() -> table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_CLICKED,
				0, 0, cell.x + 5, cell.y + 5, 1, false)));
		JOptionPane question = dialog(100);
		// Setting the pane's value answers it as if OK had been pressed.
		SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.OK_OPTION));
		// An empty task queued behind the click's handling returns only once that handling has
		// finished.
		SwingUtilities.invokeAndWait(() -> { });
	}

	// the option pane of a dialog that shows within the given tenths of a second, or null
	public static JOptionPane dialog(int tenths) throws InterruptedException {
		// With 100 tenths, the search gives up after about ten seconds and returns null.
		for (int i = 0; i < tenths; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	public static boolean usedOnDisk(File file, int number) throws Exception {
		return new FileHelper().readFile(file).getTickets().get(number).isUsed();
	}
}
