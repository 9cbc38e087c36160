package data;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event with its tickets, keyed by ticket number, and the file that it is saved to.
 */
public class Event {
	// the root element's attributes (id, title, date, time, closed), written back unchanged
	private Map<String, String> attributes;
	private Map<Integer, Ticket> tickets = new LinkedHashMap<Integer, Ticket>();
	private File file;

	public Event(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getTitle() {
		return attributes.get("title");
	}

	public Map<Integer, Ticket> getTickets() {
		return tickets;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
