// Stand-in for the ticket shop's web interface on this machine, not the shop; see README.md.
// Serves FOLDER's currentVersion, an event list of the roots of its N.xml files, and each by id.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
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
				exchange -> send(exchange, read(folder.resolve("currentVersion"))));
		server.createContext("/application_web_interface/eventList.php", exchange -> {
			String list = "<events>\n";
			try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.xml")) {
				for (Path file : files) {
					Matcher root = Pattern.compile("<event\\b[^>]*?(?=/?>)").matcher(Files.readString(file));
					list += root.find() ? root.group() + "/>\n" : "";
				}
			}
			send(exchange, (list + "</events>\n").getBytes("UTF-8"));
		});
		server.createContext("/export/xmlExporter.php", exchange -> send(exchange,
				read(folder.resolve(Integer.parseInt(exchange.getRequestURI().getQuery().replace("eventid=", "")) + ".xml"))));
		server.start();
	}

	private static byte[] read(Path file) throws IOException {
		return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	// answers the body, or 404 where there is none
	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
