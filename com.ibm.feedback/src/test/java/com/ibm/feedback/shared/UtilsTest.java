/*
 * Exercises the Utils string, array, path, file and XML helpers with small inputs and a temporary
 * file. The second test writes a document in two calls, parses it, reads nodes from it, and then
 * overwrites the file with a document that does not parse.
 */
package com.ibm.feedback.shared;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.w3c.dom.NodeList;
import org.junit.jupiter.api.Test;

public class UtilsTest {

	@Test
	public void stringsAndArrays() {
		assertEquals("a%20b%20c", Utils.replace("a+b+c", "+", "%20"));
		assertArrayEquals(new String[0], Utils.toStringArray(null, ";"));
		assertArrayEquals(new String[0], Utils.toStringArray("", ";"));
		// Empty tokens, between delimiters or after the last one, are dropped, so "a;;b;" yields
		// only two items.
		assertArrayEquals(new String[] { "a", "b" }, Utils.toStringArray("a;;b;", ";"));
		assertEquals("", Utils.toString(null));
		assertEquals("a;b", Utils.toString(List.of("a", "b")));
		assertArrayEquals(new String[] { "a", "b" }, Utils.toSortedStringArray(List.of("b", "a")));
		// The first array keeps its order, and "c" is the only item of the second array that is
		// appended, because "a" is already present.
		assertArrayEquals(new String[] { "b", "a", "c" },
				Utils.merge(new String[] { "b", "a" }, new String[] { "a", "c" }));
		assertEquals("/tmp" + File.separator, Utils.toPath("/tmp"));
		// A directory that already ends in the separator comes back unchanged rather than doubled.
		assertEquals("/tmp" + File.separator, Utils.toPath("/tmp" + File.separator));
	}

	@Test
	public void filesAndXml() throws Exception {
		File file = File.createTempFile("utils", ".xml");
		// The second call appends the closing half, so the parse sees one whole document, and the
		// accented character checks that the UTF-8 write reads back intact.
		Utils.saveFile(file.getPath(), "<feedback><empty/>", false);
		Utils.saveFile(file.getPath(), "<comment>caf\u00e9</comment></feedback>", true);
		NodeList nodes = Utils.toDocumentFile(file.getPath()).getDocumentElement().getChildNodes();
		assertEquals("caf\u00e9", Utils.getNodeValue(nodes, "comment"));
		assertEquals("empty", Utils.getNode(nodes, "empty").getNodeName());
		// The empty element exists but has no children, so getNodeValue gives null, not an empty
		// string.
		assertNull(Utils.getNodeValue(nodes, "empty"));
		assertNull(Utils.getNode(nodes, "missing"));

		Utils.saveFile(file.getPath(), "<feedback>", false);
		assertEquals("<feedback>", Files.readString(file.toPath()));
		assertThrows(IllegalArgumentException.class, () -> Utils.toDocumentFile(file.getPath()));
	}
}
