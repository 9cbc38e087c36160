/*
 * Starts a station. The mode chosen in the first dialog goes to DataManager, and every later step
 * depends on it. A client takes its event from the server. The other modes load an event from a
 * file or the shop, and a server also starts its SocketServer on a background thread before the
 * window opens. mainWindow is set only by showMainWindow, and the network threads read it to
 * refresh the display.
 */
package main;

import connection.ClientReader;
import connection.ClientWriter;
import connection.SocketServer;

import data.DataManager;
import data.Event;
import data.Mode;

import gui.MainWindow;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import util.Config;
import util.FileHelper;
import util.VersionCheck;

import web.EventListParser;
import web.WebCommunicator;

/**
 * The start: asks for the mode and the event, then shows the main window. Cancelling a dialog
 * ends the program.
 */
public class CortexTicketsSoftware {

	private static MainWindow mainWindow;

	public static MainWindow getMainWindow() {
		return mainWindow;
	}

	public static void main(String[] args) {
		new Thread(new VersionCheck()).start();
		String[] modes = { "Standalone", "Server", "Client" };
		int mode = JOptionPane.showOptionDialog(null, "In welchem Modus soll diese Station laufen?", "Modus",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, modes, modes[0]);
		// The dialog returns -1 when it is closed without a choice.
		if (mode < 0) {
			System.exit(0);
		}
		// The option index maps to the enum by position, so the options must stay in Mode's order:
		// 2, "Client", gives Mode.CLIENT.
		DataManager.setMode(Mode.values()[mode]);
		try {
			if (DataManager.getMode() == Mode.CLIENT) {
				String host = JOptionPane.showInputDialog(null, "Adresse des Servers:", "localhost");
				if (host == null) {
					System.exit(0);
				}
				startClient(host);
				return;
			}
			DataManager.setEvent(chooseEvent());
			if (DataManager.getMode() == Mode.SERVER) {
				// Constructing the SocketServer binds the port here, so a port that is already in
				// use ends in the error dialog below.
				SocketServer server = new SocketServer(Config.SOCKETPORT);
				DataManager.setSocketServer(server);
				new Thread(server).start();
			}
			showMainWindow();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Die Verbindung über Port " + Config.SOCKETPORT + " ist fehlgeschlagen:\n"
					+ e.getMessage(), "Netzwerk", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	// an event file or a download; a failure shows a message and asks again
	private static Event chooseEvent() {
		String[] sources = { "Datei öffnen", "Herunterladen" };
		while (true) {
			int source = JOptionPane.showOptionDialog(null, "Woher kommt die Veranstaltung?", "Veranstaltung",
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, sources, sources[0]);
			if (source < 0) {
				System.exit(0);
			}
			try {
				if (source == 0) {
					JFileChooser chooser = new JFileChooser(".");
					// Cancelling the chooser ends the program rather than going back to the source
					// question.
					if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
						System.exit(0);
					}
					return new FileHelper().readFile(chooser.getSelectedFile());
				}
				return downloadEvent(chooseDownload());
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Die Veranstaltung konnte nicht geladen werden:\n" + e, "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// the id of an event chosen from the shop's list
	private static String chooseDownload() throws Exception {
		JTable table = new JTable(new EventListParser().getTableModelForXMLEventList(WebCommunicator.getInstance().getEventList()));
		while (true) {
			if (JOptionPane.showConfirmDialog(null, new JScrollPane(table), "Veranstaltung herunterladen",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
				System.exit(0);
			}
			int row = table.getSelectedRow();
			// Column 2 holds the download id, and "-1" marks an event that cannot be downloaded
			// yet.
			if (row >= 0 && !table.getValueAt(row, 2).equals("-1")) {
				return (String) table.getValueAt(row, 2);
			}
			JOptionPane.showMessageDialog(null, "Bitte wählen Sie eine abgeschlossene Veranstaltung.\n"
					+ "Veranstaltungen mit Download -1 sind noch nicht abgeschlossen.", "Download", JOptionPane.WARNING_MESSAGE);
		}
	}

	// the download is saved to event_<id>.xml in the working directory
	public static Event downloadEvent(String id) throws Exception {
		Event event = new FileHelper().readEvent(WebCommunicator.getInstance().getEvent(id));
		// The file must be set before saving, because saveFile writes to the event's own file.
		event.setFile(new File("event_" + id + ".xml"));
		new FileHelper().saveFile(event);
		return event;
	}

	// the server's first line is the event, each further line a change
	public static void startClient(String host) throws Exception {
		ClientReader reader = new ClientReader(ClientWriter.connect(host));
		// The first line is read before the window exists, because MainWindow's constructor reads
		// the event's title. The reader thread starts only after that, so its updates always find
		// a window.
		DataManager.setEvent(reader.readEvent());
		showMainWindow();
		new Thread(reader).start();
	}

	public static void showMainWindow() {
		mainWindow = new MainWindow();
		mainWindow.setVisible(true);
	}
}
