package connection;

import data.Ticket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import util.Config;

/**
 * A client's connection to the server, over which it asks for changes of tickets.
 */
public class ClientWriter {
	private static PrintWriter out;

	/**
	 * Connects to the server; the reader gives the server's lines.
	 */
	public static BufferedReader connect(String host) throws IOException {
		Socket socket = new Socket(host, Config.SOCKETPORT);
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
	}

	/**
	 * Asks the server to give the ticket the opposite used state; false when that could not be
	 * sent.
	 */
	public static boolean requestChangeValue(Ticket ticket) {
		out.println(ticket.getNumber() + " " + !ticket.isUsed());
		return !out.checkError();
	}
}
