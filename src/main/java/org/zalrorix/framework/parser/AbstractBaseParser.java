/*
 * Base for XML parsers. A subclass supplies getSendXML, getBackTestXML and myParser, and
 * parser(String) returns the entity that myParser builds from the text.
 */
package org.zalrorix.framework.parser;

import java.io.IOException;
import java.io.StringReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.zalrorix.framework.entity.BaseEntity;

public abstract class AbstractBaseParser {

	public abstract String getBackTestXML();

	public abstract String getSendXML();

	public abstract BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException;

	/**
	 * Reads the text with a pull parser and hands it to myParser.
	 */
	public BaseEntity parser(String text) throws XmlPullParserException,
			IOException {
		// A new kXML parser is made on each call, so no parse state carries over between calls.
		XmlPullParser parser = new KXmlParser();
		parser.setInput(new StringReader(text));
		return myParser(parser);
	}
}
