/*
 * Stand-in for the securities daily's server, for running and testing the app on this machine.
 * It is not the real server: it answers each request mode that the app sends, from the data in
 * stubs/data, keeps what is sent in memory, and serves the files that the data names over GET.
 * It listens where src/main/res/values/strings.xml points the app (mainurl1, mainurl2, ...).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class StubServer {

	/** One request mode: the posted fields (element name to text) in, the reply XML out. */
	public interface Mode {
		String answer(Map<String, String> fields);
	}

	public static final File DATA = new File(System.getProperty("stub.data", "stubs/data"));

	private static final Map<String, Mode> MODES = new HashMap<String, Mode>();
	private static HttpServer server;
	private static String host;

	/** Starts the server once, where strings.xml points; false if another already listens there. */
	public static synchronized boolean start() throws IOException {
		if (server != null) {
			return true;
		}
		Map<String, String> strings = Data.appStrings();
		host = strings.get("mainurl1");
		int colon = host.lastIndexOf(':');
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(host.substring(0, colon),
					Integer.parseInt(host.substring(colon + 1))), 50);
		} catch (BindException e) {
			return false;
		}
		Accounts.register(MODES);
		Channels.register(MODES);
		Details.register(MODES);
		Messages.register(MODES, s, strings);
		s.createContext(strings.get("mainurl2"), StubServer::post);
		s.createContext(strings.get("updateurl2"), StubServer::post);
		s.createContext("/files/", StubServer::file);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		server = s;
		return true;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** http://host:port of this server, the start of every URL in its data. */
	public static String base() {
		return "http://" + host;
	}

	public static void main(String[] args) throws IOException {
		if (!start()) {
			System.err.println("something already listens at " + Data.appStrings().get("mainurl1"));
			System.exit(1);
		}
		System.out.println("stand-in server listening at " + base());
	}

	private static void post(HttpExchange ex) throws IOException {
		String reply;
		try {
			Map<String, String> fields = fields(read(ex.getRequestBody()));
			Mode mode = MODES.get(fields.get("mode"));
			reply = mode == null ? Xml.reply(fields.get("mode"), "result", "no", "msg", "unknown mode")
					: mode.answer(fields);
		} catch (Exception e) {
			reply = Xml.reply("", "result", "no", "msg", "bad request");
		}
		send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void file(HttpExchange ex) throws IOException {
		String path = URI.create(ex.getRequestURI().getPath()).normalize().getPath();
		File base = new File(DATA, "files").getCanonicalFile();
		File f = new File(base, path.substring("/files/".length())).getCanonicalFile();
		if (!f.getPath().startsWith(base.getPath() + File.separator) || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** The posted document's elements at any depth (list_info's page_num and count too), name to
	 * text (the first of each name in document order). */
	static Map<String, String> fields(byte[] body) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		org.w3c.dom.NodeList all = doc.getDocumentElement().getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Node n = all.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && !fields.containsKey(n.getNodeName())) {
				fields.put(n.getNodeName(), n.getTextContent().trim());
			}
		}
		return fields;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
