/*
 * Describes one file of a dataset: its name, detected format, size, column labels and path. It can
 * be built with the full constructor or field by field through setters.
 */
package datahub.model;

import java.util.ArrayList;

public class DatasetFile {

	private String filename;
	/**
	 * Left null when a file's type is not recognised, as DataGathererTest expects for a .txt file.
	 */
	private Format format;
	private long size;
	private ArrayList<Label> labels;
	private String path;

	/**
	 * Lets frameworks create an empty instance and then fill it through the setters.
	 */
	public DatasetFile() {
	}

	public DatasetFile(String filename, Format format, long size, ArrayList<Label> labels, String path) {
		this.filename = filename;
		this.format = format;
		this.size = size;
		this.labels = labels;
		this.path = path;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public ArrayList<Label> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<Label> labels) {
		this.labels = labels;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		// FolderScanTest looks for text such as filename=a.csv, format=CSV, size=12, labels=[Label
		// [name=id, so changing this layout breaks that test.
		return "DatasetFile [filename=" + filename + ", format=" + format + ", size=" + size + ", labels=" + labels
				+ ", path=" + path + "]";
	}

}
