/*
 * Builds a description of every file under a folder: name, size, detected format and labels taken
 * from column headers or keys. getDatasetFilesData walks the tree and calls getFileData per file,
 * which detects the MIME type with Tika, maps it to a Format, and reads labels only for CSV and
 * JSON. Errors while detecting or reading are printed and leave empty results instead of
 * propagating.
 */
package datahub.tools;

import com.opencsv.CSVReader;

import datahub.model.DatasetFile;
import datahub.model.Format;
import datahub.model.Label;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.tika.Tika;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DataGatherer {

	//--------- BEGIN: DISTRIBUTION ---------------
	
	public static ArrayList<DatasetFile> getDatasetFilesData(String folder) {
		ArrayList<DatasetFile> files = new ArrayList<>();
		
		File folderF = new File(folder);
		
		// A path that is missing or is a plain file yields an empty list.
		if (folderF != null && folderF.isDirectory()) {
			
			for(final File fileEntry : folderF.listFiles()) {
		        
		        if (fileEntry.isDirectory()) {
		        	// Subfolders are flattened: a folder holding a.csv and sub/b.json gives two
		        	// entries in one list, with no record of the subfolder.
		        	files.addAll(getDatasetFilesData(fileEntry.getAbsolutePath()));
		        } else {
		        	files.add(getFileData(fileEntry));
		        }
		        
		    }
		}
		
		return files;
	}
	
	//--------- END: DISTRIBUTION ---------------
	
	//--------- BEGIN: DISTRIBUTION FILE --------------
	public static DatasetFile getFileData(File file) {
		
		String filename = file.getName();
		long size = file.length();
		Format format = getFormat(file);
		ArrayList<Label> labels = getFileLabels(file, format);
		// The path is always left empty; only the name identifies the file.
		String path = "";
		
		DatasetFile f = new DatasetFile(filename, format, size, labels, path);
		return f;
	}

	private static ArrayList<Label> getFileLabels(File file, Format format) {
		ArrayList<Label> labels = new ArrayList<>();
		
		// unknown file types have no labels
		if (format == null) {
			// A null format, from an unrecognised or undetectable type, means no labels; switching
			// on a null enum would throw.
			return labels;
		}
		
		// Only CSV and JSON produce labels; XML, XLS and TEXT files keep the empty list.
		switch (format) {
		case CSV:
			labels = readLabelsCSV(file);
			break;
		case JSON:
			labels = readLabelsJSON(file);
		default:
			break;
		}
		
		return labels;
	}
	
	// ---- START: CSV ----
	private static ArrayList<Label> readLabelsCSV(File file) {
		ArrayList<Label> labels = new ArrayList<>();
		
		try (FileReader filereader = new FileReader(file); 
			CSVReader csvReader = new CSVReader(filereader)) { 
			
			// add only the first line of the file
			String[] nextRecord = csvReader.readNext();
			
			// Each cell of the first row becomes one label, so a header a,b,c gives three labels;
			// an empty file gives none.
			if (nextRecord != null) {
				for(String cell : nextRecord) {
					Label l = new Label(cell, "", "");
					labels.add(l);
				};
			}
			return labels;
			
			// TODO check if labels are in the first line
						// TODO check if there are missing values
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return labels;
	}
	
	// ---- END: CSV ----
	
	//------ START JSON -----
	private static ArrayList<Label> readLabelsJSON (File file) {
		
        ArrayList<Label> labels = new ArrayList<>();
		
		JSONParser parser = new JSONParser();
		
	try (FileReader reader = new FileReader(file)) {
		Object obj = parser.parse(reader);
		
		// A top-level array uses the first element's keys; any other top-level value, such as a
		// number, gives no labels.
		if (obj instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) obj;
			labels = readJSONArray(jsonArray);
		} else if (obj instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) obj;
			labels = readJSONObject(jsonObject);
		}

	} catch (Exception ex) {
		ex.printStackTrace();
	}
	
	return labels;
	}
	
	private static ArrayList<Label> readJSONArray(JSONArray array) {
		ArrayList<Label> labels = new ArrayList<>();
		
		//if array is not empty, read the keys of the first object
		if (array.size() > 0) {
			// If the first element is not an object the cast throws, and readLabelsJSON catches it
			// and returns an empty list.
			JSONObject json  = (JSONObject) array.get(0);
			labels = readJSONObject(json);
		}
		
		return labels;
		
	}
	
	private static ArrayList<Label> readJSONObject(JSONObject obj) {
		ArrayList<Label> labels = new ArrayList<>();
		
		Set<Object> set = obj.keySet();
		Iterator<Object> iterator = set.iterator();
		
		// Labels follow the map's iteration order, not the key order in the file.
		while(iterator.hasNext()) {
			String key = (String)iterator.next();
			Label l = new Label(key, "", "");
			labels.add(l);
		}
		
		return labels;
		
	}
	
	//------ END JSON ------
	
	private static Format getFormat(File file) {
		Format format = null;
		String fileType = extractFileType(file);
		
		// Types outside these four, including plain text, leave the format null; the empty string
		// from a failed detection does too.
		switch(fileType) {
		case "text/csv":
			format = Format.CSV;
			break;
		case "application/json":
			format = Format.JSON;
			break;
		case "application/xml":
			format = Format.XML;
			break;
		case "application/vnd.ms-excel":
			format = Format.XLS;
			break;
		}
		
		return format;
	}
	
	private static String extractFileType(File file) {
		String type = "";
				
		Tika tika = new Tika();
		try {
			// Tika's detection may examine both the file name and its content.
			type = tika.detect(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return type;
	}
	//--------- END: DISTRIBUTION FILE ---------------
	
	
	
}
