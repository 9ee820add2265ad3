/* Part of the stand-in server (stubs/): the push-message service that InstantMessage talks to
 * (imurl in src/main/res/values/strings_message.xml), its queue command, and the phone-number
 * login (mode 2.4, at loginurl and mainurl2) from stubs/data/phones.tsv.
 *
 * The message service reads <im><action>login|fetch|logout</action><user>U</user></im> and
 * answers <im><result>yes|no</result>, for fetch followed by the user's queued messages
 * <message><content>Base64 of the text</content><datetime/></message>, each handed out once.
 * Fetch answers no for a user who isn't logged in; any user name but an empty one logs in.
 * POST imurl/queue with form fields user, content (and optionally datetime) queues a message.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Messages {

	/** The phone numbers that the phone-number login accepts, to the reader's name. */
	static final Map<String, String> PHONES = new ConcurrentHashMap<String, String>();

	/** The users logged in to the message service. */
	static final Set<String> ONLINE = ConcurrentHashMap.newKeySet();

	/** Each user's messages not yet handed out, as {content, datetime}. */
	static final Map<String, List<String[]>> QUEUED = new HashMap<String, List<String[]>>();

	static void register(Map<String, StubServer.Mode> modes, HttpServer server, Map<String, String> strings)
			throws IOException {
		for (Map<String, String> row : Data.table("phones.tsv")) {
			PHONES.put(row.get("tel"), row.get("name"));
		}
		modes.put("2.4", f -> PHONES.containsKey(f.get("tel"))
				? Xml.reply("2.4", "result", "true", "tel", f.get("tel"), "msg", "登录成功")
				: Xml.reply("2.4", "result", "false", "tel", f.get("tel"), "msg", "该号码尚未开通"));
		server.createContext(URI.create(strings.get("loginurl")).getPath(), ex -> {
			String reply;
			try {
				Map<String, String> fields = StubServer.fields(StubServer.read(ex.getRequestBody()));
				reply = modes.get("2.4").answer(fields);
			} catch (Exception e) {
				reply = Xml.reply("2.4", "result", "false", "msg", "bad request");
			}
			StubServer.send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		});

		String im = URI.create(imurl()).getPath();
		server.createContext(im, Messages::service);
		server.createContext(im + "/queue", Messages::queue);
	}

	/** imurl from the app's strings_message.xml, beside the strings.xml that the server reads. */
	private static String imurl() throws IOException {
		File strings = new File(System.getProperty("stub.strings", "src/main/res/values/strings.xml"));
		String xml = new String(Files.readAllBytes(new File(strings.getParentFile(), "strings_message.xml")
				.toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<string name=\"imurl\">([^<]*)</string>").matcher(xml);
		if (!m.find()) {
			throw new IOException("no imurl in strings_message.xml");
		}
		return m.group(1);
	}

	private static void service(HttpExchange ex) throws IOException {
		StringBuilder body = new StringBuilder();
		String result = "no";
		try {
			Map<String, String> f = StubServer.fields(StubServer.read(ex.getRequestBody()));
			String user = f.getOrDefault("user", "");
			switch (f.getOrDefault("action", "")) {
			case "login":
				if (!user.isEmpty()) {
					ONLINE.add(user);
					result = "yes";
				}
				break;
			case "fetch":
				if (ONLINE.contains(user)) {
					result = "yes";
					List<String[]> mine;
					synchronized (QUEUED) {
						mine = QUEUED.remove(user);
					}
					for (String[] m : mine == null ? new ArrayList<String[]>() : mine) {
						body.append("<message>").append(Xml.els("content", Base64.getEncoder()
								.encodeToString(m[0].getBytes(StandardCharsets.UTF_8)), "datetime", m[1]))
								.append("</message>");
					}
				}
				break;
			case "logout":
				ONLINE.remove(user);
				result = "yes";
				break;
			default:
			}
		} catch (Exception e) {
			result = "no";
		}
		String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><im>" + Xml.els("result", result) + body + "</im>";
		StubServer.send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void queue(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(StubServer.read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String user = form.get("user"), content = form.get("content");
		if (user == null || user.isEmpty() || content == null) {
			StubServer.send(ex, 400, "text/plain", "needs user and content\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		queue(user, content, form.get("datetime"));
		StubServer.send(ex, 200, "text/plain; charset=utf-8",
				("queued for " + user + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Queues a message for the user, handed out at the user's next fetch; datetime null: now. */
	public static void queue(String user, String content, String datetime) {
		String[] message = { content, datetime != null ? datetime
				: LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) };
		synchronized (QUEUED) {
			QUEUED.computeIfAbsent(user, u -> new ArrayList<String[]>()).add(message);
		}
	}
}
