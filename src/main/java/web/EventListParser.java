package web;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class EventListParser {

	public DefaultTableModel getTableModelForXMLEventList(InputStream is)
			throws JDOMException, IOException {
		// Liest die Rückgabe des XML-Servers ein und erzeugt ein entsprechend
		// gefülltes DefaultTableModel, welches ein JTable mit Daten füllen kann
		SAXBuilder builder = new SAXBuilder();
		// Externe Entitäten nicht auflösen
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		/*
		 * Versucht das Dokument aufzubauen und parst es als XML. Sollte dieser
		 * Vorgang fehlschlagen, wird eine Exception geworfen.
		 */
		Document doc = builder.build(is);
		Element root = doc.getRootElement();
		Object[] columnNames = { "Titel", "Datum", "Download" };
		DefaultTableModel model = new DefaultTableModel(
				null, columnNames);

		@SuppressWarnings("unchecked")
		List<Element> events = root.getChildren();
		// lese XML und fülle das Model
		for (int i = 0; i < events.size(); i++) {
			Element event = events.get(i);

			// A missing title attribute yields " null" through string concatenation.
			String title = " "
					+ event.getAttributeValue("title");

			SimpleDateFormat format = new SimpleDateFormat("EEE, dd.MM.yyyy");
			Date dateObject = new Date();
			// The date attribute holds seconds, scaled to milliseconds: "10" becomes 10000.
			dateObject.setTime((Long.parseLong(event.getAttributeValue("date"))) * 1000);
			String time = "";
			if (!event.getAttributeValue("time").isEmpty()) {
				// The time needs at least five characters: "20:00:00" gives " um 20:00 Uhr".
				time = " um "
						+ event.getAttributeValue("time").substring(0, 5)
						+ " Uhr";
			}
			String date = " " + format.format(dateObject) + time;

			// The Download column holds "-1" unless closed is exactly "true".
			String id = "-1";
			if (event.getAttributeValue("closed").equals("true")) {
				id = event.getAttributeValue("id");
			}
			model.addRow(new Object[] { title, date, id });
		}
		return model;
	}

}
