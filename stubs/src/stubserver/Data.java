/* Part of the stand-in server (stubs/): reads the data it ships in stubs/data. */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Data {

	/**
	 * A table of stubs/data: a tab-separated file whose first line names the columns.
	 * "${base}" in a value becomes this server's http://host:port.
	 */
	public static List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<String> lines;
		try {
			lines = Files.readAllLines(new File(StubServer.DATA, name).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("stubs/data/" + name, e);
		}
		String[] head = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < cells.length ? cells[i].replace("${base}", StubServer.base()) : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** The app's own strings.xml, name to text: where the app looks for this server. */
	public static Map<String, String> appStrings() throws IOException {
		String xml = new String(Files.readAllBytes(new File(System.getProperty("stub.strings",
				"src/main/res/values/strings.xml")).toPath()), StandardCharsets.UTF_8);
		Map<String, String> strings = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("<string name=\"(\\w+)\">([^<]*)</string>").matcher(xml);
		while (m.find()) {
			strings.put(m.group(1), m.group(2));
		}
		return strings;
	}
}
