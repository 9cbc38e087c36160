/*
 * Serves one client on its own thread. It registers the client's writer with the shared
 * SocketServer, which first sends the current event. Each request line then becomes a ticket
 * change that is saved, shown and broadcast to every client, this one included. When the
 * connection ends or fails, the writer is removed.
 */
package connection;

import data.DataManager;
import data.Ticket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import main.CortexTicketsSoftware;

import util.FileHelper;

/**
 * One client at the server: it gets the event, and its requests "number used" change the
 * server's event, which then goes to all clients.
 */
public class ServerHandler implements Runnable {
	private Socket socket;

	public ServerHandler(Socket socket) {
		this.socket = socket;
	}

	/**
	 * This same line is both the first one a new client gets and each broadcast after a change.
	 */
	public static String eventToCommunicate() {
		return new FileHelper().toLine(DataManager.getEvent());
	}

	@Override
	public void run() {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			DataManager.getSocketServer().addClient(out);
			String line;
			while ((line = in.readLine()) != null) {
				final String[] request = line.split(" ");
				// The change runs on the Swing thread, which the station's own scans also use. The
				// next line is read only once the change has finished, so one client's requests
				// apply in order.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						Ticket ticket = DataManager.getEvent().getTickets().get(Integer.valueOf(request[0]));
						ticket.setUsed(Boolean.parseBoolean(request[1]));
						new FileHelper().saveFile(DataManager.getEvent());
						CortexTicketsSoftware.getMainWindow().updateTickets();
						DataManager.getSocketServer().broadcast(eventToCommunicate());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DataManager.getSocketServer().removeClient(out);
		}
	}
}
