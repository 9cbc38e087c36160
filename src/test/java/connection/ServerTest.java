/*
 * Runs a server station with two real clients connected through ClientReader and ClientWriter. It
 * checks that a client's request and the server's own scan both reach both clients, and that the
 * request also reaches the file on disk and the window.
 */
package connection;

import static gui.TestStation.*;
import static org.junit.Assert.*;

import data.DataManager;
import data.Mode;

import java.io.File;

import org.junit.Test;

import util.Config;

public class ServerTest {

	@Test(timeout = 20000)
	public void requestsAndScansChangeTheServerAndReachEveryClient() throws Exception {
		File file = open(Mode.SERVER);
		SocketServer server = new SocketServer(Config.SOCKETPORT);
		DataManager.setSocketServer(server);
		new Thread(server).start();
		ClientReader first = new ClientReader(ClientWriter.connect("localhost"));
		ClientReader second = new ClientReader(ClientWriter.connect("localhost"));
		// Each client's first line is the event as it stood when that client connected.
		assertFalse(first.readEvent().getTickets().get(4).isUsed());
		assertFalse(second.readEvent().getTickets().get(4).isUsed());

		// the second connection's writer asks for ticket 4
		assertTrue(ClientWriter.requestChangeValue(DataManager.getEvent().getTickets().get(4)));
		// The broadcast reaches both clients, including the one that asked.
		assertTrue(first.readEvent().getTickets().get(4).isUsed());
		assertTrue(second.readEvent().getTickets().get(4).isUsed());
		assertTrue(usedOnDisk(file, 4));
		assertEquals(" 1 von 6 Karten entwertet", count());
		// Ticket 4 is the fourth ticket by number, so it shows in row 3.
		assertEquals(Boolean.TRUE, table().getValueAt(3, 2));

		// the server's own scan
		scan("7000001");
		assertTrue(first.readEvent().getTickets().get(1).isUsed());
		assertTrue(second.readEvent().getTickets().get(1).isUsed());
	}
}
