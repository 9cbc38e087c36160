// Stand-in for the ticket shop's web interface, for trying the program on this machine; it is not
// the shop. Start: java stubs/TicketShop.java PORT FOLDER, then the program with
// -Dshop.url=http://localhost:PORT. It serves the FOLDER's currentVersion file, an event list
// made of the root elements of the FOLDER's event files N.xml, and each event file by its id.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketShop {

	public static void main(String[] args) throws IOException {
		Path folder = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/application_web_interface/currentVersion",
				exchange -> send(exchange, folder.resolve("currentVersion")));
		server.createContext("/application_web_interface/eventList.php", exchange -> {
			StringBuilder list = new StringBuilder("<events>\n");
			try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.xml")) {
				for (Path file : files) {
					Matcher root = Pattern.compile("<event\\b[^>]*?(?=/?>)").matcher(Files.readString(file));
					if (root.find()) {
						list.append(root.group()).append("/>\n");
					}
				}
			}
			byte[] body = list.append("</events>\n").toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/export/xmlExporter.php", exchange -> send(exchange,
				folder.resolve(Integer.parseInt(exchange.getRequestURI().getQuery().replace("eventid=", "")) + ".xml")));
		server.start();
		System.out.println("Ticket shop stand-in on http://localhost:" + args[0] + " serving " + folder);
	}

	// answers the file, or 404 when there is none
	private static void send(HttpExchange exchange, Path file) throws IOException {
		if (Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(200, Files.size(file));
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file, out);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}
}
