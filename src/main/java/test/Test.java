/*
 * Runs the folder scan from the command line on the first argument, or a built-in folder if none
 * is given, and prints the resulting list.
 */
package test;

import datahub.model.DatasetFile;
import datahub.tools.DataGatherer;

import java.io.File;
import java.util.ArrayList;

public class Test {

	public static void main(String[] args) {
		
		// ---- GENERAL ---- //
		String file = "/Users/dev/Desktop/Datahub/Code/datahub-backend/files/test/weather.json";
		String folder = args.length > 0 ? args[0] : "/Users/dev/Desktop/Datahub/Code/datahub-backend/files/test";
		
		File file2 = new File(file);
		ArrayList<DatasetFile> d = DataGatherer.getDatasetFilesData(folder);
		System.out.println(d.toString());
	}

}
