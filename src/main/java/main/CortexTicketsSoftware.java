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
		if (mode < 0) {
			System.exit(0);
		}
		DataManager.setMode(Mode.values()[mode]);
		if (DataManager.getMode() == Mode.CLIENT) {
			String host = JOptionPane.showInputDialog(null, "Adresse des Servers:", "localhost");
			if (host == null) {
				System.exit(0);
			}
			try {
				startClient(host);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Der Server " + host + " antwortet nicht.", "Verbindung fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			return;
		}
		DataManager.setEvent(chooseEvent());
		if (DataManager.getMode() == Mode.SERVER) {
			try {
				SocketServer server = new SocketServer(Config.SOCKETPORT);
				DataManager.setSocketServer(server);
				new Thread(server).start();
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Der Server kann Port " + Config.SOCKETPORT + " nicht öffnen.", "Server", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
		showMainWindow();
	}

	/**
	 * Opens an event file or downloads an event; a failure shows a message and asks again.
	 */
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

	/**
	 * Shows the shop's event list until an event with an id is chosen, and gives that id.
	 */
	private static String chooseDownload() throws Exception {
		JTable table = new JTable(new EventListParser().getTableModelForXMLEventList(WebCommunicator.getInstance().getEventList()));
		while (true) {
			if (JOptionPane.showConfirmDialog(null, new JScrollPane(table), "Veranstaltung herunterladen",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
				System.exit(0);
			}
			int row = table.getSelectedRow();
			if (row >= 0 && !table.getValueAt(row, 2).equals("-1")) {
				return (String) table.getValueAt(row, 2);
			}
			JOptionPane.showMessageDialog(null, "Bitte wählen Sie eine abgeschlossene Veranstaltung.\n"
					+ "Veranstaltungen mit Download -1 sind noch nicht abgeschlossen.", "Download", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Downloads the event and saves it to event_<id>.xml in the working directory.
	 */
	public static Event downloadEvent(String id) throws Exception {
		Event event = new FileHelper().readEvent(WebCommunicator.getInstance().getEvent(id));
		event.setFile(new File("event_" + id + ".xml"));
		new FileHelper().saveFile(event);
		return event;
	}

	/**
	 * Connects to the server, takes its first line as the event, shows the window and then
	 * follows the server's changes.
	 */
	public static void startClient(String host) throws Exception {
		ClientReader reader = new ClientReader(ClientWriter.connect(host));
		DataManager.setEvent(reader.readEvent());
		showMainWindow();
		new Thread(reader).start();
	}

	public static void showMainWindow() {
		mainWindow = new MainWindow();
		mainWindow.setVisible(true);
	}
}
