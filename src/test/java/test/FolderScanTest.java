/*
 * Runs the command-line folder scanner in Test.main on a temporary tree and checks that each file,
 * including one in a subfolder, is printed with its format, size and first label.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
public class FolderScanTest {

	/**
	 * The annotation is written in full because the simple name Test here means the class
	 * test.Test that is called below.
	 */
	@org.junit.jupiter.api.Test
	public void printsEveryFileWithFormatAndLabels(@TempDir Path folder, CapturedOutput output) throws Exception {
		Files.writeString(folder.resolve("a.csv"), "id,temp\n1,2\n");
		Files.createDirectories(folder.resolve("sub"));
		Files.writeString(folder.resolve("sub/b.json"), "{\"city\":\"x\"}");

		Test.main(new String[] {folder.toString()});

		assertTrue(output.getOut().contains("filename=a.csv, format=CSV, size=12, labels=[Label [name=id"));
		// The JSON text {"city":"x"} is 12 bytes, the same size as the CSV above.
		assertTrue(output.getOut().contains("filename=b.json, format=JSON, size=12, labels=[Label [name=city"));
	}

}
