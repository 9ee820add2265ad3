/* Part of the stand-in server (stubs/): accounts (2.1 register, 2.2 login, 2.3 forgotten password)
 * and the update check (3.0), from stubs/data/users.tsv and version.tsv. */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	/** e-mail to the MD5 of the password: the shipped users, then those who register. */
	static final Map<String, String> USERS = new ConcurrentHashMap<String, String>();

	/** The version the server offers, and where to download it. */
	static volatile String version;
	static volatile String downloadUrl;

	static void register(Map<String, StubServer.Mode> modes) {
		for (Map<String, String> row : Data.table("users.tsv")) {
			USERS.put(row.get("mail"), row.get("password"));
		}
		Map<String, String> current = Data.table("version.tsv").get(0);
		version = current.get("version");
		downloadUrl = current.get("url");

		modes.put("2.1", f -> USERS.putIfAbsent(f.get("mail"), f.get("password")) == null
				? Xml.reply("2.1", "result", "yes", "msg", "注册成功")
				: Xml.reply("2.1", "result", "no", "msg", "该邮箱已被注册"));
		modes.put("2.2", f -> f.get("password") != null && f.get("password").equals(USERS.get(f.get("mail")))
				? Xml.reply("2.2", "result", "yes", "msg", "登录成功")
				: Xml.reply("2.2", "result", "no", "msg", "邮箱或密码错误"));
		modes.put("2.3", f -> USERS.containsKey(f.get("mail"))
				? Xml.reply("2.3", "result", "yes", "msg", "密码已发送到您的邮箱")
				: Xml.reply("2.3", "result", "no", "msg", "该邮箱尚未注册"));
		modes.put("3.0", f -> newer(version, f.get("version"))
				? Xml.reply("3.0", "result", "yes", "version", version, "url", downloadUrl)
				: Xml.reply("3.0", "result", "no", "version", version));
	}

	/** Whether version a is newer than b, comparing dotted numbers. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** For a test: the version that the server offers from now on. */
	public static void setVersion(String v) {
		version = v;
	}
}
