/*
 * Runs the representation-to-table node end to end through HostRunner. Each case writes the node's
 * default settings, patches them by text replacement, writes the input tables as CSV and executes
 * the node. It then compares the first output table's CSV. The cases cover JSON, XML, Atom and CSV
 * parsing, format detection from a header table, and errors that must surface as exception
 * messages.
 */
package com.daltadex.krest.nodes.converters.reprtotab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.knime.core.node.HostRunner;

/**
 * Runs Representation to Table through the host runner on tables and settings written here.
 */
class ReprToTableNodeTest {

	@TempDir
	Path dir;

	private int runs;

	/**
	 * Writes default settings, applies the edits (pairs of old and new text), writes the tables
	 * (null for a missing port) and returns the output table file.
	 */
	private String execute(String[] edits, String headerCsv, String reprCsv) throws Exception {
		// The counter gives each call its own directory, so several runs in one test never
		// overwrite each other's files.
		Path run = dir.resolve("run" + (++runs));
		Path settings = run.resolve("s.xml");
		assertEquals(0, HostRunner.run(new String[] { "defaults", "ReprToTableNodeFactory", settings.toString() }));
		String text = Files.readString(settings);
		// Edits come in old/new pairs, and replace changes every occurrence. Each old text must be
		// present, so a change in the default settings layout fails here instead of leaving the
		// setting untouched.
		for (int i = 0; i < edits.length; i += 2) {
			assertTrue(text.contains(edits[i]), edits[i]);
			text = text.replace(edits[i], edits[i + 1]);
		}
		Files.writeString(settings, text);
		// A dash is passed in place of a header table when none is given.
		String header = "-";
		if (headerCsv != null) {
			header = run.resolve("header.csv").toString();
			Files.writeString(Path.of(header), headerCsv);
		}
		Path repr = run.resolve("repr.csv");
		Files.writeString(repr, reprCsv);
		Path out = run.resolve("out");
		assertEquals(0, HostRunner.run(new String[] { "execute", "ReprToTableNodeFactory", settings.toString(),
				out.toString(), header, repr.toString() }));
		return Files.readString(out.resolve("out0.csv"));
	}

	private static String[] format(String format, String... more) {
		String[] edits = new String[more.length + 2];
		// The first pair switches the data format from the default autodetection to the given
		// format; extra arguments follow as further pairs.
		edits[0] = "value=\"Autodetect (header data)\"";
		edits[1] = "value=\"" + format + "\"";
		System.arraycopy(more, 0, edits, 2, more.length);
		return edits;
	}

	private static String xmlTable(String xml) {
		// Builds a one-column table typed as XML, doubling each quote for CSV, so <a x="1"/>
		// becomes "<a x=""1""/>".
		return "Representation:XML\n\"" + xml.replace("\"", "\"\"") + "\"\n";
	}

	@Test
	void convertsOneJsonRepresentationToOneRowPerResource() throws Exception {
		String out = execute(format("JSON"), null, "Representation\n\"[{\"\"name\"\":\"\"Ann\"\",\"\"id\"\":7,"
				+ "\"\"tags\"\":[\"\"a\"\",\"\"b\"\"],\"\"addr\"\":{\"\"city\"\":\"\"Oslo\"\"}},{\"\"name\"\":\"\"Bob\"\"}]\"\n");
		// The nested object gives addr/city and the array a list column printed as [a, b]. Bob,
		// missing both, gets an empty cell and an empty list.
		assertEquals("name,addr/city,tags/jsonArray:List\nAnn,Oslo,\"[a, b]\"\nBob,\"\",[]\n", out);
		assertEquals("a\n1\n", execute(format("JSON"), null, "Representation\n\"{\"\"a\"\":1}\"\n"));
	}

	@Test
	void xmlRepeatedElementsGetTheSameNumberedColumnsInEveryResource() throws Exception {
		String xml = "<people><person id=\"1\" kind=\"k\"><title>t</title><phone>1</phone><phone>2</phone>"
				+ "<addr><zip>3</zip><zip>4</zip></addr></person>"
				+ "<person id=\"2\"><phone>5</phone><phone>6</phone><addr><zip>7</zip><zip>8</zip></addr></person></people>";
		// Each person has two phone and two zip elements, so both rows get phone, phone#2,
		// addr/zip and addr/zip#2.
		assertEquals("person/id,phone,phone#2,addr/zip,addr/zip#2\n1,1,2,3,4\n2,5,6,7,8\n",
				execute(format("XML"), null, xmlTable(xml)));
	}

	@Test
	void xmlResourceTagAndNamespacePrefixes() throws Exception {
		String xml = "<r xmlns:p=\"urn:p\"><meta><n>9</n></meta><list><p:person p:id=\"1\"><p:name>Ann</p:name>"
				+ "</p:person><p:person p:id=\"2\"><p:name>Bob</p:name></p:person></list></r>";
		// The resource tag setting's default entry, an empty inactive value, becomes the active
		// value person, so each person element under list is a row.
		String tag = "<entry key=\"value\" type=\"string\" value=\"\"/>\n    <entry key=\"active\" type=\"boolean\" value=\"false\"/>";
		String personTag = "<entry key=\"value\" type=\"string\" value=\"person\"/>\n    <entry key=\"active\" type=\"boolean\" value=\"true\"/>";
		assertEquals("person/id,name\n1,Ann\n2,Bob\n", execute(format("XML", tag, personTag), null, xmlTable(xml)));
		// Without a resource tag the first element below the root is the only resource.
		assertEquals("n\n9\n", execute(format("XML"), null, xmlTable(xml.replaceAll("<list>.*</list>", ""))));
		// The namespace flag's default true is replaced by false, so the third case keeps the p:
		// prefix in the column names.
		String keepPrefixes = "\"XML_REMOVE_NAMESPACE_KEY\" type=\"boolean\" value=\"false\"";
		assertEquals("p:person/p:id:String,p:person/name:String\n1,Ann\n2,Bob\n", execute(format("XML", tag,
				personTag.replace("person", "p:person"), "\"XML_REMOVE_NAMESPACE_KEY\" type=\"boolean\" value=\"true\"",
				keepPrefixes), null, xmlTable(xml)));
	}

	@Test
	void atomEntriesBecomeRowsWithoutIgnoredTagsAndPrefixes() throws Exception {
		String atom = "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"urn:m\"><title>F</title>"
				+ "<entry><title>e1</title><category term=\"a\" m:k=\"1\"/><tag>t1</tag><tag>t2</tag>"
				+ "<content type=\"xml\"><m:properties><m:Name>Ann</m:Name></m:properties></content></entry>"
				+ "<entry><tag>t3</tag><tag>t4</tag><content><m:properties><m:Name>Bob</m:Name></m:properties></content></entry></feed>";
		// Each entry becomes a row and the m: prefixes are dropped, as in category/k and
		// properties/Name. The second entry has no category, so those cells are empty.
		assertEquals("category/term,category/k,tag,tag#2,properties/Name\na,1,t1,t2,Ann\n\"\",\"\",t3,t4,Bob\n",
				execute(format("ATOM"), null, xmlTable(atom)));
	}

	@Test
	void csvUsesTheHeaderLineAndTheSetDelimiter() throws Exception {
		// The delimiter changes from a comma to a semicolon; the quoted x;y stays one field and 4;
		// ends in an empty second field.
		assertEquals("a,b\n1,x;y\n4,\"\"\n", execute(format("CSV", "value=\",\"", "value=\";\""), null,
				"Representation\n\"a;b\n1;\"\"x;y\"\"\n4;\"\n"));
		// A line with fewer fields than the header leaves the rest empty.
		assertEquals("a,b\n1,\"\"\n2,3\n", execute(format("CSV"), null, "Representation\n\"a,b\n1\n2,3\"\n"));
	}

	@Test
	void batchConvertsEveryRowWithFixedOrDetectedFormat() throws Exception {
		String batchGet = "URL,Status Code:Int,Content-Type,Representation\n"
				+ "u1,200,application/json; charset=UTF-8,\"[{\"\"name\"\":\"\"Ann\"\"},{\"\"name\"\":\"\"Bob\"\"}]\"\n"
				+ "u2,200,text/csv,\"name,age\nCid,5\"\n"
				+ "u3,200,application/xml,\"<p><person><name>Dan</name><zip>9</zip></person></p>\"\n";
		// With no edits the format stays autodetect, and the same CSV serves as header and
		// representation table. Each row's Content-Type picks JSON, CSV or XML, and the columns
		// are merged in order of first appearance.
		assertEquals("name,age,zip\nAnn,\"\",\"\"\nBob,\"\",\"\"\nCid,5,\"\"\nDan,\"\",9\n",
				execute(new String[0], batchGet, batchGet));
		// The x field, empty in one row and a single space in the other, yields no column.
		assertEquals("a,b\n1,\"\"\n\"\",2\n", execute(format("JSON"), null,
				"Representation\n\"{\"\"a\"\":1,\"\"x\"\":\"\"\"\"}\"\n\"{\"\"b\"\":2,\"\"x\"\":\"\" \"\"}\"\n"));
	}

	@Test
	void harmlessMistakesEndInTheNodesMessage() {
		String json = "Representation\n\"{\"\"a\"\":1,\"\"b\"\":2}\"\n";
		String twoJson = json + "\"{\"\"a\"\":3,\"\"b\"\":4}\"\n";
		// Each case must fail with the quoted text in its message: autodetect without a header
		// table, one header row against two representations, malformed JSON, a second XML row that
		// is not well formed, and a plain-text content type.
		assertMessage("header table as input", new String[0], null, json);
		assertMessage("different number of rows", new String[0], "Content-Type\napplication/json\n", twoJson);
		assertMessage("JSON Parser error", format("JSON"), null, "Representation\n\"{\"\"a\"\":\"\n");
		assertMessage("Row1", format("XML"), null, "Representation\n\"<a>1</a>\"\n\"<a><b></a>\"\n");
		assertMessage("PLAIN_TEXT representations is not supported", new String[0], "Content-Type\ntext/plain\n", json);
	}

	private void assertMessage(String part, String[] edits, String headerCsv, String reprCsv) {
		// The run must throw an Exception, and its text becomes the failure message when the
		// expected part is missing.
		Exception e = assertThrows(Exception.class, () -> execute(edits, headerCsv, reprCsv));
		assertTrue(e.getMessage().contains(part), e.toString());
	}
}
