/* Part of the stand-in server (stubs/). */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

public class Messages {

	static void register(Map<String, StubServer.Mode> modes, HttpServer server, Map<String, String> strings) {
	}
}
