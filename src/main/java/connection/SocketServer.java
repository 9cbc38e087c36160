package connection;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The server of several stations: accepts the clients on its port, hands each connection to a
 * ServerHandler and sends lines to all of them.
 */
public class SocketServer implements Runnable {
	private ServerSocket serverSocket;
	private List<PrintWriter> clients = new ArrayList<PrintWriter>();

	public SocketServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
	}

	@Override
	public void run() {
		try {
			while (true) {
				new Thread(new ServerHandler(serverSocket.accept())).start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a client and sends it the current event, so that it misses no change.
	 */
	public synchronized void addClient(PrintWriter client) {
		clients.add(client);
		client.println(ServerHandler.eventToCommunicate());
	}

	public synchronized void removeClient(PrintWriter client) {
		clients.remove(client);
	}

	public synchronized void broadcast(String line) {
		for (PrintWriter client : clients) {
			client.println(line);
		}
	}
}
