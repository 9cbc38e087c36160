package data;

import connection.SocketServer;

/**
 * The station's state: its mode, the event that it checks and, as server, its socket server.
 */
public class DataManager {
	private static Mode mode;
	private static Event event;
	private static SocketServer socketServer;

	public static Mode getMode() {
		return mode;
	}

	public static void setMode(Mode mode) {
		DataManager.mode = mode;
	}

	public static Event getEvent() {
		return event;
	}

	public static void setEvent(Event event) {
		DataManager.event = event;
	}

	public static SocketServer getSocketServer() {
		return socketServer;
	}

	public static void setSocketServer(SocketServer socketServer) {
		DataManager.socketServer = socketServer;
	}
}
