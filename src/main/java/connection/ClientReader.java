package connection;

import data.DataManager;
import data.Event;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import main.CortexTicketsSoftware;

import util.FileHelper;

/**
 * A client's receiving side: each event line from the server replaces the client's event and
 * refreshes its window.
 */
public class ClientReader implements Runnable {
	private BufferedReader in;

	public ClientReader(BufferedReader in) {
		this.in = in;
	}

	/**
	 * The next event from the server; null when the connection has ended.
	 */
	public Event readEvent() throws Exception {
		String line = in.readLine();
		return line == null ? null : new FileHelper().readEvent(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public void run() {
		try {
			Event event;
			while ((event = readEvent()) != null) {
				final Event received = event;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						DataManager.setEvent(received);
						CortexTicketsSoftware.getMainWindow().updateTickets();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
