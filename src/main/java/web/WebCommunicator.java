/*
 * Opens a stream to the shop's web interface for each request, and the caller must read and close
 * it. The single shared instance holds no state. An event's address is EVENT_URL with the id
 * appended.
 */
package web;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import util.Config;

/**
 * Reaches the ticket shop's web interface at the addresses in Config.
 */
public class WebCommunicator {
	private static WebCommunicator instance = new WebCommunicator();

	public static WebCommunicator getInstance() {
		return instance;
	}

	public InputStream getCurrentVersion() throws IOException {
		return new URL(Config.CURRENT_VERSION_URL).openStream();
	}

	public InputStream getEventList() throws IOException {
		return new URL(Config.EVENTLIST_URL).openStream();
	}

	public InputStream getEvent(String id) throws IOException {
		return new URL(Config.EVENT_URL + id).openStream();
	}
}
