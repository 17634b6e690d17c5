/*
 * Holds a named dataset and the list of file descriptions that make it up.
 */
package datahub.model;

import java.util.ArrayList;

public class Dataset {

	private String name;
	private ArrayList<DatasetFile> distributions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<DatasetFile> getDistributions() {
		return distributions;
	}

	public void setDistributions(ArrayList<DatasetFile> distributions) {
		this.distributions = distributions;
	}

	@Override
	public String toString() {
		// The list prints each DatasetFile through that class's own toString.
		return "Dataset [name=" + name + ", distributions=" + distributions + "]";
	}

}
