/*
 * Exposes HTTP endpoints that save uploaded files into a per-dataset subfolder of an upload folder
 * and read such subfolders back as dataset descriptions. The upload folder is a static field that
 * the constructor overwrites with the configured value, so every handler resolves paths against
 * the last value injected. Uploads write to upload folder plus dataset name, and getData passes
 * upload folder plus folder name to DataGatherer, so the two meet when the same name is used.
 */
package datahub;

import datahub.model.Dataset;
import datahub.tools.DataGatherer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@CrossOrigin(origins = {"http://localhost:3000", "http://localhost:4200", "http://localhost:8097"})
@RestController
public class DatahubResource {

	private static String UPLOADED_FOLDER = "/Users/dev/Desktop/Datahub/Code/datahub-backend/files/";

	// Spring injects the datahub.upload-folder property here; names are concatenated straight onto
	// it, so it needs a trailing separator for subfolders to land inside it.
	public DatahubResource(@Value("${datahub.upload-folder}") String uploadFolder) {
		UPLOADED_FOLDER = uploadFolder;
	}
	
	@PostMapping("/uploadMulti")
	public ArrayList<String> multiFileUpload(@RequestParam("files") MultipartFile[] files, @RequestParam("name") String datasetName, RedirectAttributes redirectAttributes) {
		ArrayList<String> filesUploaded = new ArrayList<>();
		
		// TODO - check if the name entered by the user already exists --> decide what to do
		System.out.println(" DATASET NAME ----> " + datasetName);
		// An empty dataset name skips all work and returns an empty list, not null.
		if (!datasetName.isEmpty()) {
			// create new sub folder with the dataset name
			String folderPath = UPLOADED_FOLDER + datasetName;
			// reject dataset names that point outside the upload folder
			if (!Paths.get(folderPath).normalize().startsWith(Paths.get(UPLOADED_FOLDER).normalize())) {
				// Comparing normalized paths means a name like ../x, which resolves above the
				// upload folder, returns an empty list before any folder is created.
				return filesUploaded;
			}
			File directory = new File(folderPath);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			
			
			// This check runs after the folder is created, so an empty files array still leaves an
			// empty dataset folder behind and returns null.
			if (files.length == 0) {
				redirectAttributes.addFlashAttribute("message", "Please select a file to upload");
				System.out.println("ERROR");
				return null;
			}
			
			try {
				System.out.println(files.length);
				for(MultipartFile file : files) {
					System.out.println(file.getOriginalFilename());
					byte[] bytes = file.getBytes();
					Path path = Paths.get(folderPath + "/" + file.getOriginalFilename());
					// skip file names that point outside the dataset folder
					if (!path.normalize().startsWith(Paths.get(folderPath).normalize())) {
						// Files whose names escape the dataset folder are skipped silently and are
						// absent from the returned list.
						continue;
					}
					Files.write(path, bytes);
					filesUploaded.add(file.getOriginalFilename());
				}
				
				redirectAttributes.addFlashAttribute("message", "You successfully uploaded the files'");
				return filesUploaded;
				
				
			} catch (IOException e) {
				// On a read or write failure the loop stops; files written before it stay on disk
				// and their names are returned by the final statement.
				e.printStackTrace();
			}
		}
		
	
		return filesUploaded;
	}
	
	
	  @GetMapping("/uploadStatus")
	    public String uploadStatus() {
	        return "uploadStatus";
	    }
		
	  @PostMapping("/getData")
	  	public Dataset getDatasetData(@RequestParam("folder") String folder, RedirectAttributes redirectAttributes) {

			Dataset datasetF = new Dataset();
		
		  	// An empty folder name returns a Dataset with nothing set.
		  	if (folder.isEmpty()) {
				redirectAttributes.addFlashAttribute("message", "Please select a file to upload");
				return datasetF;
			}
			
			try {
				// reject folder names that point outside the upload folder
				if (!Paths.get(UPLOADED_FOLDER + folder).normalize().startsWith(Paths.get(UPLOADED_FOLDER).normalize())) {
					return datasetF;
				}
				
				datasetF.setName(folder);
				// Distributions come from a recursive walk of that folder; a name that is not an
				// existing directory gives an empty list.
				datasetF.setDistributions(DataGatherer.getDatasetFilesData(UPLOADED_FOLDER + folder));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
			return datasetF;
		}
	  
	  @RequestMapping(value = "/saveDatasetMetadata", method = RequestMethod.POST)
	  public String saveDatasetMetaData(@RequestBody Dataset dataset, RedirectAttributes redirectAttributes) {
		  
		  if (dataset == null) {
				redirectAttributes.addFlashAttribute("message", "Please select a file to upload");
				return "failure";
			}
			
			try {
				System.out.println(dataset.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
			// Success is reported whenever a body was bound; the dataset is only printed.
			return "success";
	  }
	  
	  
	  @PostMapping("/test")
	  	public ArrayList<String> testName(@RequestParam("file") String[] file, RedirectAttributes redirectAttributes) {

			ArrayList<String> test = new ArrayList<>();
		  	if (file.length == 0) {
				redirectAttributes.addFlashAttribute("message", "Please select a file to upload");
				return test;
			}
			
			try {
				
				// Echoes each name with a suffix, e.g. [a, b] returns [a_testing, b_testing].
				for(String f: file) {
					test.add(f + "_testing");
				}
				
				return test;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
			return test;
		}
	  
	  
}
