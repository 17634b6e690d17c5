/*
 * Checks how DataGatherer describes every file under a folder tree: which format it detects, which
 * column labels it extracts, and the size and path it reports. A temporary folder holds a CSV,
 * JSON, XML and text sample, along with a nested subfolder, and the scan results are keyed by
 * filename for lookup.
 */
package datahub.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import datahub.model.DatasetFile;
import datahub.model.Format;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DataGathererTest {

	@TempDir
	Path folder;

	/**
	 * Keys the results by bare filename, so every sample file must have a unique name even across
	 * subfolders, or one entry would overwrite another.
	 */
	private Map<String, DatasetFile> scan() {
		Map<String, DatasetFile> files = new TreeMap<>();
		for (DatasetFile f : DataGatherer.getDatasetFilesData(folder.toString())) {
			files.put(f.getFilename(), f);
		}
		return files;
	}

	private static Set<String> labels(DatasetFile f) {
		// Calls stream() on the labels list, so the assertions also require a non-null list for
		// files with no columns.
		return f.getLabels().stream().map(l -> l.getName()).collect(Collectors.toSet());
	}

	@Test
	public void formatsAndLabelsFollowDetectedType() throws IOException {
		Files.writeString(folder.resolve("a.csv"), "id,name\n1,x\n");
		Files.writeString(folder.resolve("empty.csv"), "");
		// Labels come from the first array element only, so the key other in the second element is
		// expected to be absent.
		Files.writeString(folder.resolve("array.json"), "[{\"k1\":1,\"k2\":2},{\"other\":3}]");
		Files.writeString(folder.resolve("object.json"), "{\"a\":1,\"b\":[1]}");
		// A top-level number is still classed as JSON but yields no labels.
		Files.writeString(folder.resolve("number.json"), "42");
		Files.writeString(folder.resolve("data.xml"), "<?xml version=\"1.0\"?><r><a>1</a></r>");
		Files.writeString(folder.resolve("notes.txt"), "hello");
		Files.createDirectories(folder.resolve("sub/deeper"));
		// Two folder levels down, which checks that the scan is recursive. Its expected path is
		// the empty string.
		Files.writeString(folder.resolve("sub/deeper/nested.csv"), "col\nv\n");

		Map<String, DatasetFile> files = scan();

		assertEquals(Set.of("a.csv", "empty.csv", "array.json", "object.json", "number.json", "data.xml", "notes.txt",
				"nested.csv"), files.keySet());
		assertEquals(Format.CSV, files.get("a.csv").getFormat());
		// id,name with a newline is 8 bytes and 1,x with a newline is 4 bytes, 12 in all.
		assertEquals(12, files.get("a.csv").getSize());
		assertEquals(Set.of("id", "name"), labels(files.get("a.csv")));
		assertEquals(Set.of(), labels(files.get("empty.csv")));
		assertEquals(Format.JSON, files.get("array.json").getFormat());
		assertEquals(Set.of("k1", "k2"), labels(files.get("array.json")));
		assertEquals(Set.of("a", "b"), labels(files.get("object.json")));
		assertEquals(Format.JSON, files.get("number.json").getFormat());
		assertEquals(Set.of(), labels(files.get("number.json")));
		assertEquals(Format.XML, files.get("data.xml").getFormat());
		assertEquals(Set.of(), labels(files.get("data.xml")));
		assertNull(files.get("notes.txt").getFormat());
		assertEquals(Set.of(), labels(files.get("notes.txt")));
		assertEquals(Set.of("col"), labels(files.get("nested.csv")));
		assertEquals("", files.get("nested.csv").getPath());
	}

}
