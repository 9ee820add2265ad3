/* Part of the stand-in server (stubs/): what the detail screens send, kept in memory while it runs:
 * comments and replies (10.2), the weibo types offered for sharing (36.2) and the shares (36.1). */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Details {

	/** The weibo types offered; NewsDetail names sina, qq and 163 (and adds its own plain-text entry). */
	static final String WEIBO_TYPES = "sina,qq,163";

	private static final List<Map<String, String>> COMMENTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> SHARES = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final AtomicInteger NEXT_ID = new AtomicInteger(9000);
	private static volatile Set<String> known;

	static void register(Map<String, StubServer.Mode> modes) {
		modes.put("10.2", f -> {
			String id = f.get("id");
			if (!knownIds().contains(id)) {
				return Xml.reply("10.2", "id", id, "comment_result", "no", "msg", "没有这条新闻或评论");
			}
			Map<String, String> comment = new LinkedHashMap<String, String>();
			comment.put("comment_id", String.valueOf(NEXT_ID.incrementAndGet()));
			comment.put("id", id);
			comment.put("reply_to", f.get("comment_id"));
			comment.put("mobile_num", f.get("mobile_num"));
			comment.put("detail", f.get("detail"));
			COMMENTS.add(comment);
			return Xml.reply("10.2", "id", comment.get("comment_id"), "comment_result", "yes");
		});
		modes.put("36.2", f -> Xml.reply("36.2", "weibo_type", WEIBO_TYPES,
				"soft_download_url", Accounts.downloadUrl));
		modes.put("36.1", f -> {
			if (!("," + WEIBO_TYPES + ",").contains("," + f.get("weibo_type") + ",")) {
				return Xml.reply("36.1", "result", "no", "msg", "不支持这个微博");
			}
			Map<String, String> share = new LinkedHashMap<String, String>();
			share.put("weibo_type", f.get("weibo_type"));
			share.put("content", f.get("content"));
			share.put("identify", f.get("identify"));
			SHARES.add(share);
			return Xml.reply("36.1", "result", "yes", "msg", "分享成功");
		});
	}

	/** The ids a comment can be sent about: the shipped news and comments, and those sent since. */
	private static Set<String> knownIds() {
		if (known == null) {
			Set<String> ids = new HashSet<String>();
			for (String table : new String[] { "news.tsv", "comments.tsv" }) {
				for (Map<String, String> row : Data.table(table)) {
					ids.add(row.get("id"));
				}
			}
			known = ids;
		}
		Set<String> ids = new HashSet<String>(known);
		synchronized (COMMENTS) {
			for (Map<String, String> c : COMMENTS) {
				ids.add(c.get("comment_id"));
			}
		}
		return ids;
	}

	/** For a test: the comments and replies sent about a news or comment id, oldest first. */
	public static List<Map<String, String>> comments(String id) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (COMMENTS) {
			for (Map<String, String> c : COMMENTS) {
				if (c.get("id").equals(id)) {
					found.add(c);
				}
			}
		}
		return found;
	}

	/** For a test: the shares received, oldest first. */
	public static List<Map<String, String>> shares() {
		synchronized (SHARES) {
			return new ArrayList<Map<String, String>>(SHARES);
		}
	}
}
