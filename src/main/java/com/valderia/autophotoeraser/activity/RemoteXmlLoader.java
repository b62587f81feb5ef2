/*
 * Fetches an XML document from a URL and parses it into a DOM; isEnabled always reports false.
 */
package com.valderia.autophotoeraser.activity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class RemoteXmlLoader {
	private static final String[] JUNE_NAMES = {
		"June1",
		"June2",
		"June3",
		"June4",
		"June5",
		"June6",
		"June7",
		"June8",
		"June9",
		"June10",
		"June11",
		"June12",
		"June13",
		"June14"
	};
	private static final String[] JULY_NAMES = {
		"July1",
		"July2",
		"July3",
		"July4",
		"July5",
		"July6",
		"July7",
		"July8",
		"July9",
		"July10"
	};
	
	private static final String[] DEVICE_IDS = {
		"c08a23085f06bb5a"
	};
	
	private static String JUNE_TIMESTAMP = "1308085200000";
	private static String JULY_TIMESTAMP = "1309467600000";
	
	/**
	 * Returns false unconditionally, whatever the constants above hold.
	 */
	public static boolean isEnabled() {
		return false;
	}
	
	/**
	 * Opens the connection, builds a parser that refuses doctype declarations where supported, and
	 * parses the response stream. Network and parse errors reach the caller as the declared
	 * exceptions.
	 */
	public static Document loadDocument(String urlString) throws IOException, ParserConfigurationException, SAXException {	
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection(); 
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse DTDs so that no external entity is resolved; fall back where the parser lacks the feature
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			factory.setExpandEntityReferences(false);
		}
		DocumentBuilder builder = factory.newDocumentBuilder();

		// The stream is closed in finally even when parsing throws, and the null check covers
		// getInputStream failing before assignment.
		InputStream input = null;
		try {
			input = conn.getInputStream();
			return builder.parse(input); 
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}
}
