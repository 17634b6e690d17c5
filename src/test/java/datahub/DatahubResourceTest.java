/*
 * Runs the whole application against a mock servlet layer and checks every endpoint by its HTTP
 * results, its side effects on disk and its console output. Uploads go into a test folder set by a
 * property, and FOLDER points to the same place so that written files can be read back. Several
 * tests upload first and then query, so within one test that upload step must come before the
 * request that reads the data. Each test uses its own dataset folder name so that tests do not
 * depend on one another's files.
 */
package datahub;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The property sends uploads under target/, so each upload folder below is a subfolder of
 * target/test-uploads.
 */
@SpringBootTest(properties = "datahub.upload-folder=target/test-uploads/")
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
public class DatahubResourceTest {

	/**
	 * Must match the upload-folder property above, without the trailing slash, so that resolve()
	 * reaches the uploaded files.
	 */
	private static final Path FOLDER = Path.of("target/test-uploads");

	@Autowired
	private MockMvc mvc;

	/**
	 * The part name "files" is the multipart field the upload endpoint reads. Every text used here
	 * is plain ASCII, so getBytes() gives one byte per character.
	 */
	private static MockMultipartFile file(String name, String text) {
		return new MockMultipartFile("files", name, "text/plain", text.getBytes());
	}

	@Test
	public void uploadWritesFilesAndOverwritesSameName() throws Exception {
		// Writes "old" first, so the assertion below proves that the second upload replaced the
		// file rather than skipping it.
		mvc.perform(multipart("/uploadMulti").file(file("a.csv", "old")).param("name", "up"));
		mvc.perform(multipart("/uploadMulti").file(file("a.csv", "x,y\n")).file(file("b.json", "{}")).param("name", "up"))
				.andExpect(content().json("[\"a.csv\",\"b.json\"]", true));
		assertEquals("x,y\n", Files.readString(FOLDER.resolve("up/a.csv")));
		assertTrue(Files.exists(FOLDER.resolve("up/b.json")));
	}

	@Test
	public void uploadRejectsEmptyAndOutsideNamesAndSkipsOutsideFiles() throws Exception {
		// An empty name and a name that climbs out of the upload folder must both store nothing
		// and return an empty list.
		mvc.perform(multipart("/uploadMulti").file(file("a.csv", "x")).param("name", ""))
				.andExpect(content().json("[]", true));
		mvc.perform(multipart("/uploadMulti").file(file("a.csv", "x")).param("name", "../outside"))
				.andExpect(content().json("[]", true));
		// FOLDER resolved with ../outside would land at target/outside, so this checks that
		// nothing was created there.
		assertFalse(Files.exists(Path.of("target/outside")));
		// A file whose own name escapes its folder is dropped, while the other file in the same
		// request is still stored.
		mvc.perform(multipart("/uploadMulti").file(file("../escaped.csv", "x")).file(file("kept.csv", "x")).param("name", "skip"))
				.andExpect(content().json("[\"kept.csv\"]", true));
		// skip/../escaped.csv would resolve to FOLDER/escaped.csv, so its absence shows the
		// escaping file was not written.
		assertFalse(Files.exists(FOLDER.resolve("escaped.csv")));
		assertTrue(Files.exists(FOLDER.resolve("skip/kept.csv")));
	}

	@Test
	public void uploadStatus() throws Exception {
		mvc.perform(get("/uploadStatus")).andExpect(content().string("uploadStatus"));
	}

	@Test
	public void getDataDescribesDatasetFiles() throws Exception {
		mvc.perform(multipart("/uploadMulti").file(file("a.csv", "id,temp\n1,2\n")).param("name", "desc"));
		// The uploaded text is id,temp plus a newline (8 bytes) and 1,2 plus a newline (4 bytes),
		// 12 bytes in all, which is the size expected below.
		mvc.perform(post("/getData").param("folder", "desc"))
				.andExpect(jsonPath("$.name").value("desc"))
				.andExpect(jsonPath("$.distributions[0].filename").value("a.csv"))
				.andExpect(jsonPath("$.distributions[0].format").value("CSV"))
				.andExpect(jsonPath("$.distributions[0].size").value(12))
				.andExpect(jsonPath("$.distributions[0].labels[*].name", containsInAnyOrder("id", "temp")))
				.andExpect(jsonPath("$.distributions[0].labels[0].description").value(""))
				.andExpect(jsonPath("$.distributions[0].path").value(""));
	}

	@Test
	public void getDataGivesEmptyDatasetForEmptyOrOutsideFolder() throws Exception {
		// Both folders must give a Dataset with null fields instead of an error or a listing of
		// the project's source tree.
		for (String folder : new String[] {"", "../src"}) {
			mvc.perform(post("/getData").param("folder", folder))
					.andExpect(jsonPath("$.name", nullValue()))
					.andExpect(jsonPath("$.distributions", nullValue()));
		}
	}

	@Test
	public void saveDatasetMetadataPrintsDataset(CapturedOutput output) throws Exception {
		// The extra "unknown" property checks that a field not present on Dataset does not make
		// the request fail.
		String body = "{\"name\":\"ds1\",\"unknown\":1,\"distributions\":[{\"filename\":\"a.csv\",\"format\":\"CSV\",\"size\":4,"
				+ "\"labels\":[{\"name\":\"id\",\"description\":\"row number\",\"type\":\"int\"}],\"path\":\"\"}]}";
		mvc.perform(post("/saveDatasetMetadata").contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(content().string("success"));
		// The printed text comes from the toString methods of Dataset, DatasetFile and Label, so
		// it contains the name, filename and description.
		assertTrue(output.getOut().contains("ds1"));
		assertTrue(output.getOut().contains("a.csv"));
		assertTrue(output.getOut().contains("row number"));
	}

	@Test
	public void testAppendsSuffix() throws Exception {
		// Sends two values for the same parameter and expects each one back with _testing
		// appended, in the order they were sent.
		mvc.perform(post("/test").param("file", "a", "b"))
				.andExpect(content().json("[\"a_testing\",\"b_testing\"]", true));
	}

	@Test
	public void crossOriginAllowsFrontEndsOnly() throws Exception {
		mvc.perform(get("/uploadStatus").header("Origin", "http://localhost:3000"))
				.andExpect(header().string("Access-Control-Allow-Origin", "http://localhost:3000"));
		// A preflight request from an origin that is not allowed is expected to be refused with
		// 403, while the allowed origin above is echoed back.
		mvc.perform(options("/getData").header("Origin", "http://other.example")
				.header("Access-Control-Request-Method", "POST"))
				.andExpect(status().isForbidden());
	}

}
