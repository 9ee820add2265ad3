/*
 * Drives every XML parser through one table of cases. Each parser builds its request XML, and that
 * request is either posted to the stub server or replaced by a fixed reply. The parsed result then
 * goes to that case's own check. The same reply is parsed twice more in damaged forms, cut short
 * and with its mode element removed, and both must yield null. Parsers come in two families,
 * PoolParse and BaseParse, whose methods are named differently, so the helpers dispatch on the
 * type.
 */
package com.zalrorix.securitiesdaily.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.TestSupport;
import com.zalrorix.securitiesdaily.channel.comment.CommentList;
import com.zalrorix.securitiesdaily.channel.faq.FAQList;
import com.zalrorix.securitiesdaily.channel.live.LiveInfo;
import com.zalrorix.securitiesdaily.channel.live.LiveList;
import com.zalrorix.securitiesdaily.channel.magazine.Magazine;
import com.zalrorix.securitiesdaily.channel.news.NewsListItem;
import com.zalrorix.securitiesdaily.channel.news.NewsPage;
import com.zalrorix.securitiesdaily.channel.photo.PhotoInfo;
import com.zalrorix.securitiesdaily.channel.photo.PhotoList;
import com.zalrorix.securitiesdaily.channel.topic.TopicInfo;
import com.zalrorix.securitiesdaily.channel.topic.TopicList;
import com.zalrorix.securitiesdaily.channel.vote.VoteList;
import com.zalrorix.securitiesdaily.parse.comment.*;
import com.zalrorix.securitiesdaily.parse.faq.*;
import com.zalrorix.securitiesdaily.parse.live.*;
import com.zalrorix.securitiesdaily.parse.magazine.MagazineParse;
import com.zalrorix.securitiesdaily.parse.mainnews.NewsParse;
import com.zalrorix.securitiesdaily.parse.outline.OutlineParse;
import com.zalrorix.securitiesdaily.parse.photo.*;
import com.zalrorix.securitiesdaily.parse.share.*;
import com.zalrorix.securitiesdaily.parse.tagconfig.TagConfigEntity;
import com.zalrorix.securitiesdaily.parse.tagconfig.TagConfigParse;
import com.zalrorix.securitiesdaily.parse.topic.*;
import com.zalrorix.securitiesdaily.parse.vote.VoteListParse;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Posts the request body to the address built from the two mainurl resources and returns the
	 * whole reply decoded as UTF-8.
	 */
	private static String post(String xml) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		HttpURLConnection con = (HttpURLConnection) new URL("http://" + c.getString(R.string.mainurl1)
				+ c.getString(R.string.mainurl2)).openConnection();
		// With HttpURLConnection, setDoOutput(true) makes the request carry a body and turns the
		// default GET into a POST.
		con.setDoOutput(true);
		con.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Object parse(Object p, String reply) {
		// PoolParse exposes Parse with a capital P while BaseParse has parse; an object of neither
		// type fails with ClassCastException.
		return p instanceof PoolParse ? ((PoolParse) p).Parse(reply) : ((BaseParse) p).parse(reply);
	}

	private static <T> T first(Object v) {
		// The cast is unchecked, so a wrong expected type fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) ((Vector) v).get(0);
	}

	/**
	 * One case a parser: the reply (the stand-in's to the parser's own request when null, else
	 * given with what the request must carry), what it must read, and whether it needs the
	 * leading mode element.
	 */
	private static Object[] c(Object parser, String reply, String[] sent, boolean needsMode, Consumer<Object> read) {
		// The loop below reads this array by position: 0 parser, 1 fixed reply or null, 2 required
		// request fragments or null, 3 the mode flag, 4 the check.
		return new Object[] { parser, reply, sent, needsMode, read };
	}

	/**
	 * Wraps a body in the dns root element behind an XML declaration, the envelope every fixed
	 * reply uses.
	 */
	private static String dns(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">" + body + "</dns>";
	}

	@Test
	public void eachParserSendsWhatItIsGivenAndReadsTheReplyOrNullWhenBroken() throws Exception {
		TestSupport.online();
		// Cases with a null reply are checked against the stub server's data, so their counts and
		// ids follow that data; the rest carry their own reply and the fragments the request must
		// contain.
		Object[][] cases = {
			c(new TagConfigParse(), null, null, false, r -> {
				// Five tag configs come back, and the fifth has section id "5".
				assertEquals(5, ((Vector) r).size());
				assertEquals("5", ((TagConfigEntity) ((Vector) r).get(4)).getSectionId());
			}),
			c(new NewsParse("0", "2", "2"), null, null, true, r -> {
				NewsPage p = first(r);
				// Fields are joined with | so a single failed assertion shows all four values
				// together, here type 2, page 1, flag down and three news types.
				assertEquals("2|1|down|3", p.getType_id() + "|" + p.getPage_Num() + "|" + p.getPage_Flag() + "|" + p.getNewsTypts().size());
				assertTrue(p.getHeadline_url().contains("headline2.html"));
				NewsListItem n = p.getNewsListItems().get(1);
				assertEquals(2, p.getNewsListItems().size());
				assertEquals("7|2", n.id + "|" + n.getType_id());
				assertTrue(n.getUrl().endsWith("/files/news/7.html?id=7") && n.getComment_url().contains("comment.html"));
			}),
			c(new MagazineParse("2", "1", "1"), null, null, true, r -> {
				Magazine m = first(r);
				assertEquals("1|up/down|2|102", m.getType_id() + "|" + m.getPage_Flag() + "|" + m.getMagazineTypes().size() + "|" + m.getMagazineItems().get(0).getId());
			}),
			c(new VoteListParse("2", "3"), null, null, true, r -> {
				VoteList v = first(r);
				assertEquals("2|up|4", v.getPage_Num() + "|" + v.getPage_Flag() + "|" + v.getVoteListItems().get(0).getId());
			}),
			c(new PhotoListParse("2", "10"), null, null, true, r -> {
				PhotoList p = first(r);
				assertEquals("up|2|11|[111, 112]", p.getPage_Flag() + "|" + p.getPhotoListItem().size() + "|" + p.getPhotoListItem().get(0).getId() + "|" + p.getPhotoListItem().get(0).getPhoto_Id());
			}),
			c(new NewPhotoListParse("0", "10"), null, null, true, r -> {
				// NewPhotoListParse returns the PhotoList itself rather than a Vector, so first()
				// is not used; PhotoInfoParse and NewCommentListParse below do the same.
				assertEquals("down|10", ((PhotoList) r).getPage_Flag() + "|" + ((PhotoList) r).getPhotoListItem().size());
			}),
			c(new PhotoInfoParse("1", "12"), null, null, true, r -> {
				PhotoInfo p = (PhotoInfo) r;
				assertEquals("12|1", p.getPhoto_Id() + "|" + p.getVectorComment().size());
				assertTrue(p.getPhoto_Path().endsWith("photo2.png"));
			}),
			c(new CommentListParse("2", "20", "32.1"), null, null, true, r -> {
				CommentList l = first(r);
				assertEquals("32.1|2|up|2|2021", l.getMode() + "|" + l.getPage_Num() + "|" + l.getPage_Flag() + "|" + l.getCommentItems().size() + "|" + l.getCommentItems().get(0).getId());
			}),
			c(new NewCommentListParse("0", "20", "31.1"), null, null, true, r -> {
				CommentList l = (CommentList) r;
				assertEquals("31.1|down|20", l.getMode() + "|" + l.getPage_Flag() + "|" + l.getCommentItems().size());
				assertTrue(l.getCommentItems().get(0).getUrl().contains("id=1001"));
			}),
			c(new OutlineParse(), null, null, true, r -> {
				// OutlineParse returns a pair: element 0 holds the news pages and element 1 the
				// magazines.
				Vector<NewsPage> pages = first(r);
				Vector<Magazine> mags = (Vector<Magazine>) ((Vector) r).get(1);
				assertEquals("3|2", pages.size() + "|" + mags.size());
				NewsPage p = pages.get(0);
				// getIsIndex is compared as the strings "yes" and "no", not as a boolean.
				assertEquals("1|5|headline1.html|yes", p.getType_id() + "|" + p.getNewsListItems().size() + "|" + p.getFileList().get(0).getFileName() + "|" + p.getFileList().get(0).getIsIndex());
				NewsListItem n = p.getNewsListItems().get(0);
				assertEquals("index.html|yes|news.png|no", n.getFileList().get(0).getFileName() + "|" + n.getFileList().get(0).getIsIndex() + "|" + n.getFileList().get(1).getFileName() + "|" + n.getFileList().get(1).getIsIndex());
				assertEquals("2|105|2", mags.get(1).getType_id() + "|" + mags.get(1).getMagazineItems().get(1).getId() + "|" + mags.get(1).getMagazineItems().get(1).getFileList().size());
			}),
			c(new AutoUpdateParse("2.0", "a7", "apk"), dns("<mode>9.1</mode><update>yes</update><describe>d</describe><url>u</url>"),
					new String[] { "<app_id>a7</app_id><version>2.0</version>", "<packType>apk</packType>" }, false,
					r -> assertEquals("[yes, d, u]", r.toString())),
			c(new CommentResultParse("10.3", "7", "a&b"), dns("<mode>10.3</mode><comment_result>yes</comment_result>"),
					new String[] { "<mode>10.3</mode>", "<id>7</id>", "<detail>a&amp;b</detail>" }, false,
					r -> assertEquals("[yes]", r.toString())),
			c(new SendCommentParse("5", "1001", "x<y"), dns("<mode>10.2</mode><id>9001</id><comment_result>yes</comment_result>"),
					new String[] { "<id>5</id>", "<comment_id>1001</comment_id>", "<detail>x&lt;y</detail>" }, false,
					r -> assertEquals("[9001, yes]", r.toString())),
			c(new FAQListParse("3", "4"), dns("<mode>11.1</mode><page_num>3</page_num><page_flag>up</page_flag><faq_list><faq><id>1</id><name>n</name><date>d</date><ask>q</ask><answer>a</answer></faq></faq_list>"),
					new String[] { "<page_num>3</page_num><count>4</count>" }, true, r -> {
						// FAQListParse wraps its FAQList in a Vector, so it is read through
						// first().
						FAQList l = first(r);
						assertEquals("3|q|a", l.getPage_Num() + "|" + l.getVectorFaqListItem().get(0).getAsk() + "|" + l.getVectorFaqListItem().get(0).getAnswer());
					}),
			c(new FAQPostQuestionParse("a<b"), dns("<mode>11.2</mode><comment_result>yes</comment_result>"),
					new String[] { "<ask>a&lt;b</ask>" }, false, r -> assertEquals("[yes]", r.toString())),
			c(new LiveListParse("1", "5"), dns("<mode>7.1</mode><page_num>1</page_num><page_flag>down</page_flag><broadcast_list><broadcast><id>3</id><title>t</title><state>on</state></broadcast></broadcast_list>"),
					new String[] { "<page_num>1</page_num><count>5</count>" }, true,
					r -> assertEquals("3|on", ((LiveList) first(r)).getVectorLiveListItem().get(0).getId() + "|" + ((LiveList) first(r)).getVectorLiveListItem().get(0).getState())),
			c(new LiveInfoParse("9", "320", "1", "2", "3", "4"), dns("<mode>7.2</mode><id>9</id><title>t</title><content_list><content><date>1</date><name>n</name><detail>c</detail></content></content_list><reply_list><reply><date>2</date><name>m</name><detail>r</detail></reply></reply_list>"),
					new String[] { "<id>9</id><pixels>320</pixels>", "<list_info_content><page_num>1</page_num><count>3</count>", "<list_info_reply><page_num>2</page_num><count>4</count>" }, true, r -> {
						// Content and reply lists are kept apart, so detail "c" must come from the
						// first and "r" from the second.
						LiveInfo l = first(r);
						assertEquals("9|c|r", l.getId() + "|" + l.getVectorContent().get(0).getDetail() + "|" + l.getVectorReply().get(0).getDetail());
					}),
			c(new ShareListParse(), dns("<mode>36.2</mode><weibo_type>sina,qq</weibo_type><soft_download_url>u</soft_download_url>"),
					new String[] { "<mode>36.2</mode>" }, false, r -> assertEquals(2, ((ShareList) first(r)).getWeibo_type_list().length)),
			c(new ShareParse("sina", "txt", "139"), dns("<mode>36.1</mode><result>yes</result><msg>m</msg>"),
					new String[] { "<weibo_type>sina</weibo_type><content>txt</content><identify>139</identify>" }, false,
					r -> assertEquals("yes|m", ((ShareResult) first(r)).getResult() + "|" + ((ShareResult) first(r)).getMsg())),
			c(new TopicListParse("2", "5"), dns("<mode>4.1</mode><page_num>2</page_num><page_flag>up</page_flag><topic_list><topic><id>8</id><name>n</name><comment>12</comment></topic></topic_list>"),
					new String[] { "<page_num>2</page_num><count>5</count>" }, true,
					r -> assertEquals("2|n", ((TopicList) first(r)).getPage_Num() + "|" + ((TopicList) first(r)).getVectorTopicList().get(0).getName())),
			c(new TopicInfoParse("3", "1", "5"), dns("<mode>4.2</mode><topic_info><id>3</id><title>t</title><date>d1</date></topic_info><page_num>1</page_num><comment_list><comment><date>d2</date><name>n</name><detail>x</detail></comment></comment_list>"),
					new String[] { "<id>3</id><list_info><page_num>1</page_num><count>5</count>" }, false, r -> {
						// The topic date comes from inside topic_info ("d1") while each comment
						// keeps its own ("d2"), so confusing the two shows up in the joined
						// string.
						TopicInfo t = first(r);
						assertEquals("d1|d2", t.getDate() + "|" + t.getVectorComment().get(0).getDate());
					}),
		};
		for (Object[] k : cases) {
			Object p = k[0];
			// The request XML is built before any parsing, so the fragment checks see exactly what
			// the parser would send.
			String xml = p instanceof PoolParse ? ((PoolParse) p).getXML() : ((BaseParse) p).getXML();
			// Only null replies go over the network; fixed-reply cases skip post and test the
			// request text without a round trip.
			String reply = k[1] == null ? post(xml) : (String) k[1];
			// The simple class name prefixes each failure message so the failing row of the table
			// can be identified.
			String name = p.getClass().getSimpleName();
			for (String s : k[2] == null ? new String[0] : (String[]) k[2]) {
				// These are plain substring tests, so for fixed-reply cases they also prove
				// escaping: input "a&b" must appear as "a&amp;b" and "x<y" as "x&lt;y".
				assertTrue(name + " sends " + s, xml.contains(s));
			}
			((Consumer<Object>) k[4]).accept(parse(p, reply));
			// Dropping the last eight characters removes the six of "</dns>" and two more, leaving
			// the XML unterminated; every parser must then return null rather than a partial
			// result.
			assertNull(name + " malformed", parse(p, reply.substring(0, reply.length() - 8)));
			if ((Boolean) k[3]) {
				// Only parsers flagged needsMode must reject a reply without its mode element;
				// replaceFirst removes just the first occurrence.
				assertNull(name + " without mode", parse(p, reply.replaceFirst("<mode>[^<]*</mode>", "")));
			}
		}
	}
}
