/* Part of the stand-in server (stubs/). */
package stubserver;

import java.util.Map;

public class Details {

	static void register(Map<String, StubServer.Mode> modes) {
	}
}
