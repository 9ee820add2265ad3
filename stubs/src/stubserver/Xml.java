/* Part of the stand-in server (stubs/): writes the reply documents. */
package stubserver;

public class Xml {

	public static String esc(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/** name="value" pairs as elements: <a>1</a><b>2</b> */
	public static String els(String... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(esc(pairs[i + 1]))
					.append("</").append(pairs[i]).append('>');
		}
		return sb.toString();
	}

	/** A whole reply: the dns root, its mode, then the body as given (already XML). */
	public static String doc(String mode, String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ els("mode", mode) + body + "</dns>";
	}

	public static String reply(String mode, String... pairs) {
		return doc(mode, els(pairs));
	}
}
