package com.ibm.feedback.shared;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * String, array, XML and file helpers shared by the feedback classes.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Replaces every occurrence of from in text with to, literally.
	 */
	public static String replace(String text, String from, String to) {
		return text.replace(from, to);
	}

	/**
	 * Splits text at the delimiter and returns the non-empty tokens. A null or empty text gives an
	 * empty array.
	 */
	public static String[] toStringArray(String text, String delimiter) {
		ArrayList<String> tokens = new ArrayList<String>();
		if (text != null) {
			StringTokenizer st = new StringTokenizer(text, delimiter);
			while (st.hasMoreTokens()) {
				tokens.add(st.nextToken());
			}
		}
		return toStringArray(tokens);
	}

	public static String[] toStringArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Joins the items with ";", the delimiter IPart.getPropertyArrayList splits on. Null gives "".
	 */
	public static String toString(List<String> list) {
		if (list == null) return "";
		return String.join(";", list);
	}

	public static String[] toSortedStringArray(Collection<String> collection) {
		String[] array = collection.toArray(new String[collection.size()]);
		Arrays.sort(array);
		return array;
	}

	/**
	 * Returns the items of a followed by the items of b that a does not hold.
	 */
	public static String[] merge(String[] a, String[] b) {
		ArrayList<String> merged = new ArrayList<String>(Arrays.asList(a));
		for (int i = 0; i < b.length; i++) {
			if (!merged.contains(b[i])) merged.add(b[i]);
		}
		return toStringArray(merged);
	}

	/**
	 * Returns the first node of the list with the given name, or null.
	 */
	public static Node getNode(NodeList nodes, String name) {
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeName().equals(name)) return nodes.item(i);
		}
		return null;
	}

	/**
	 * Returns the text of the first node with the given name, or null when there is no such node or
	 * it holds no text.
	 */
	public static String getNodeValue(NodeList nodes, String name) {
		Node node = getNode(nodes, name);
		if (node == null || !node.hasChildNodes()) return null;
		return node.getTextContent();
	}

	/**
	 * Returns the directory ending in the file separator.
	 */
	public static String toPath(String directory) {
		if (directory.endsWith(File.separator)) return directory;
		return directory + File.separator;
	}

	/**
	 * Writes the content in UTF-8, appending to the file or replacing it.
	 */
	public static void saveFile(String filename, String content, boolean append) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(filename, append), StandardCharsets.UTF_8);
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}

	/**
	 * Parses the file into a DOM document. A file that cannot be read or parsed throws
	 * IllegalArgumentException.
	 */
	public static Document toDocumentFile(String filename) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename));
		} catch (Exception e) {
			throw new IllegalArgumentException(filename, e);
		}
	}
}
