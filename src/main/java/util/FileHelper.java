/*
 * Converts between an Event and its XML. Reading builds the event from the root's attributes and
 * its ticket children. Writing rebuilds the same elements, so a read followed by a write keeps the
 * root attributes and the ticket order. One element tree serves both the pretty-printed file and
 * the compact line sent over the network.
 */
package util;

import data.Event;
import data.Ticket;
import data.TicketClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes an event in its XML form: the event file, the shop's download and the lines
 * between server and clients.
 */
public class FileHelper {

	public Event readEvent(InputStream is) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// Externe Entitäten nicht auflösen
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element root = builder.build(is).getRootElement();
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		// Every root attribute is copied, not just the known ones, so all of them survive a save.
		for (Object attribute : root.getAttributes()) {
			attributes.put(((Attribute) attribute).getName(), ((Attribute) attribute).getValue());
		}
		Event event = new Event(attributes);
		@SuppressWarnings("unchecked")
		List<Element> tickets = root.getChildren("ticket");
		for (Element element : tickets) {
			// A missing or non-numeric number throws NumberFormatException, while a missing used
			// attribute parses to false.
			Ticket ticket = new Ticket(Integer.valueOf(element.getAttributeValue("number")),
					element.getAttributeValue("checksum"), element.getAttributeValue("barcode"),
					element.getAttributeValue("name"), new TicketClass(element.getAttributeValue("category")),
					element.getAttributeValue("price"), Boolean.parseBoolean(element.getAttributeValue("used")));
			// Tickets are keyed by number, so a later ticket with the same number replaces the
			// earlier one but keeps its position.
			event.getTickets().put(ticket.getNumber(), ticket);
		}
		return event;
	}

	/**
	 * Reads an event file; the event is saved back to it.
	 */
	public Event readFile(File file) throws JDOMException, IOException {
		// try-with-resources closes the stream even when parsing throws.
		try (InputStream is = new FileInputStream(file)) {
			Event event = readEvent(is);
			event.setFile(file);
			return event;
		}
	}

	/**
	 * Writes the event to its file; a failure throws unchecked.
	 */
	public void saveFile(Event event) {
		try (OutputStream out = new FileOutputStream(event.getFile())) {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(toElement(event)), out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The event as one line of XML, without declaration, as the server sends it.
	 */
	public String toLine(Event event) {
		// The compact format puts no line breaks between elements, which lets a whole event travel
		// as one readLine line.
		return new XMLOutputter(Format.getCompactFormat()).outputString(toElement(event));
	}

	/**
	 * Mirrors readEvent name for name, so attribute names changed here must be changed there too.
	 */
	private Element toElement(Event event) {
		Element root = new Element("event");
		for (Map.Entry<String, String> attribute : event.getAttributes().entrySet()) {
			root.setAttribute(attribute.getKey(), attribute.getValue());
		}
		for (Ticket ticket : event.getTickets().values()) {
			Element element = new Element("ticket");
			element.setAttribute("number", ticket.getNumber().toString());
			element.setAttribute("checksum", ticket.getChecksum());
			element.setAttribute("barcode", ticket.getBarcode());
			element.setAttribute("name", ticket.getName());
			element.setAttribute("category", ticket.getTicketClass().getTitle());
			element.setAttribute("price", ticket.getPrice());
			element.setAttribute("used", Boolean.toString(ticket.isUsed()));
			root.addContent(element);
		}
		return root;
	}
}
