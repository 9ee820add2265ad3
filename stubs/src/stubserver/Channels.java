/* Part of the stand-in server (stubs/): the channels' lists, from stubs/data: the sections (37.1),
 * news (1.1) and magazines (5.1) of one type with the list of types, the albums (6.1) and a photo
 * with its comments (6.2), the two comment lists (31.1, 32.1), the votes (8.1) and the offline
 * content (12.1: every type's news page and magazines with the files to save with them). */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Channels {

	static void register(Map<String, StubServer.Mode> modes) {
		modes.put("37.1", f -> Xml.doc("37.1", each(Data.table("sections.tsv"),
				r -> "<section>" + Xml.els("sectionId", r.get("id"), "sectionName", r.get("name")) + "</section>")));
		modes.put("1.1", f -> {
			Map<String, String> type = type(Data.table("news_types.tsv"), f.get("type_id"));
			List<Map<String, String>> news = ofType(Data.table("news.tsv"), type.get("id"));
			return Xml.doc("1.1", Xml.els("type_id", type.get("id")) + headline(type)
					+ types(Data.table("news_types.tsv")) + paged(news, f, "news_list", r -> news(r, false)));
		});
		modes.put("5.1", f -> {
			Map<String, String> type = type(Data.table("magazine_types.tsv"), f.get("type_id"));
			List<Map<String, String>> items = ofType(Data.table("magazines.tsv"), type.get("id"));
			return Xml.doc("5.1", Xml.els("type_id", type.get("id")) + types(Data.table("magazine_types.tsv"))
					+ paged(items, f, "magazine_list", r -> magazine(r, false)));
		});
		modes.put("6.1", f -> Xml.doc("6.1", paged(Data.table("albums.tsv"), f, "album_list", Channels::album)));
		modes.put("6.2", Channels::photo);
		for (String mode : new String[] { "31.1", "32.1" }) {
			modes.put(mode, f -> {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> r : Data.table("comments.tsv")) {
					if (mode.equals(r.get("mode"))) {
						rows.add(r);
					}
				}
				return Xml.doc(mode, paged(rows, f, "data_list", r -> "<data>" + Xml.els("id", r.get("id"),
						"title", r.get("title"), "comment", r.get("comment"), "url", r.get("url"), "count",
						r.get("count"), "username", r.get("username"), "date", r.get("date")) + "</data>"));
			});
		}
		modes.put("8.1", f -> Xml.doc("8.1", paged(Data.table("votes.tsv"), f, "vote_list", r -> "<vote>"
				+ Xml.els("id", r.get("id"), "title", r.get("title"), "date", r.get("date"), "count", r.get("count"))
				+ "</vote>")));
		modes.put("12.1", f -> Xml.doc("12.1", offline()));
	}

	/** The type asked for; the first one when none (or "") is asked. */
	private static Map<String, String> type(List<Map<String, String>> types, String id) {
		for (Map<String, String> t : types) {
			if (t.get("id").equals(id)) {
				return t;
			}
		}
		if (id == null || id.isEmpty()) {
			return types.get(0);
		}
		Map<String, String> unknown = new java.util.HashMap<String, String>();
		unknown.put("id", id);
		return unknown;
	}

	private static List<Map<String, String>> ofType(List<Map<String, String>> rows, String typeId) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows) {
			if (r.get("type_id").equals(typeId)) {
				found.add(r);
			}
		}
		return found;
	}

	private static String types(List<Map<String, String>> types) {
		return "<type_list>" + each(types, t -> "<type>" + Xml.els("id", t.get("id"), "name", t.get("name"))
				+ "</type>") + "</type_list>";
	}

	private static String headline(Map<String, String> type) {
		return type.get("headline_url") == null ? "" : Xml.els("headline_title", type.get("headline_title"),
				"headline_img_url", type.get("headline_img_url"), "headline_url", type.get("headline_url"));
	}

	private static String news(Map<String, String> r, boolean files) {
		return "<news>" + Xml.els("id", r.get("id"), "title", r.get("title"), "url", r.get("url"),
				"comment_url", r.get("comment_url"), "img_url", r.get("img_url"))
				+ (files ? files(r.get("url"), r.get("img_url")) : "") + "</news>";
	}

	private static String magazine(Map<String, String> r, boolean files) {
		return "<magazine>" + Xml.els("id", r.get("id"), "title", r.get("title"), "url", r.get("url"),
				"img_url", r.get("img_url")) + (files ? files(r.get("url"), r.get("img_url")) : "") + "</magazine>";
	}

	/** A page's files to save for offline reading: the page itself (its index) and its image. */
	private static String files(String page, String image) {
		StringBuilder sb = new StringBuilder("<file_list>");
		sb.append(file(page, "index.html", "yes"));
		if (image != null && !image.isEmpty()) {
			sb.append(file(image, image.substring(image.lastIndexOf('/') + 1), "no"));
		}
		return sb.append("</file_list>").toString();
	}

	private static String file(String url, String name, String index) {
		return "<file>" + Xml.els("url", url, "file_name", name, "is_index", index) + "</file>";
	}

	private static String album(Map<String, String> r) {
		List<Map<String, String>> photos = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : Data.table("photos.tsv")) {
			if (p.get("album_id").equals(r.get("id"))) {
				photos.add(p);
			}
		}
		return "<album>" + Xml.els("id", r.get("id"), "name", r.get("name"), "count", String.valueOf(photos.size()),
				"pic_path", r.get("pic_path")) + "<photo_id_list>"
				+ each(photos, p -> Xml.els("photo_id", p.get("photo_id"))) + "</photo_id_list></album>";
	}

	/** 6.2: one photo of an album (its first when the photo id is not the album's) and its comments. */
	private static String photo(Map<String, String> f) {
		Map<String, String> photo = null;
		for (Map<String, String> p : Data.table("photos.tsv")) {
			if (p.get("album_id").equals(f.get("id")) && (photo == null || p.get("photo_id").equals(f.get("photo_id")))) {
				photo = p;
			}
		}
		if (photo == null) {
			return Xml.reply("6.2", "result", "no", "msg", "没有这个画报");
		}
		List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : Data.table("photo_comments.tsv")) {
			if (c.get("photo_id").equals(photo.get("photo_id"))) {
				comments.add(c);
			}
		}
		return Xml.doc("6.2", Xml.els("id", photo.get("album_id"), "title", photo.get("title"), "photo_id",
				photo.get("photo_id"), "photo_path", photo.get("photo_path"), "photo_content", photo.get("content"),
				"page_num", "1", "page_flag", "") + "<comment_list>" + each(comments, c -> "<comment>"
				+ Xml.els("date", c.get("date"), "name", c.get("name"), "detail", c.get("detail")) + "</comment>")
				+ "</comment_list>");
	}

	/** 12.1: a news_page per news type and a magazine_page per magazine type, with their files. */
	private static String offline() {
		StringBuilder sb = new StringBuilder();
		List<Map<String, String>> newsTypes = Data.table("news_types.tsv");
		for (Map<String, String> type : newsTypes) {
			String headline = type.get("headline_url");
			String name = headline.substring(headline.lastIndexOf('/') + 1, headline.indexOf('?'));
			sb.append("<news_page>").append(Xml.els("type_id", type.get("id"))).append(headline(type))
					.append(types(newsTypes)).append("<file_list>").append(file(headline, name, "yes"))
					.append("</file_list><news_list>")
					.append(each(ofType(Data.table("news.tsv"), type.get("id")), r -> news(r, true)))
					.append("</news_list></news_page>");
		}
		List<Map<String, String>> magazineTypes = Data.table("magazine_types.tsv");
		for (Map<String, String> type : magazineTypes) {
			sb.append("<magazine_page>").append(Xml.els("type_id", type.get("id"))).append(types(magazineTypes))
					.append("<magazine_list>")
					.append(each(ofType(Data.table("magazines.tsv"), type.get("id")), r -> magazine(r, true)))
					.append("</magazine_list></magazine_page>");
		}
		return sb.toString();
	}

	/**
	 * One page of rows: page_num 0 and 1 are both the first page, count rows a page (20 if not
	 * given). The reply's page_num is the page given, page_flag "down" while more follow, "up/down"
	 * or "up" after the first, "" for a single page.
	 */
	private static String paged(List<Map<String, String>> rows, Map<String, String> f, String list,
			Function<Map<String, String>, String> item) {
		int count = number(f.get("count"), 20);
		int page = Math.max(1, number(f.get("page_num"), 1));
		if (count < 1) {
			count = 20;
		}
		int from = Math.min(rows.size(), (page - 1) * count);
		int to = Math.min(rows.size(), from + count);
		boolean more = to < rows.size();
		String flag = more ? (page > 1 ? "up/down" : "down") : (page > 1 ? "up" : "");
		return Xml.els("page_num", String.valueOf(page), "page_flag", flag) + "<" + list + ">"
				+ each(rows.subList(from, to), item) + "</" + list + ">";
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String each(List<Map<String, String>> rows, Function<Map<String, String>, String> item) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : rows) {
			sb.append(item.apply(r));
		}
		return sb.toString();
	}
}
