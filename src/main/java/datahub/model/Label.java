package datahub.model;

/**
 * A column of a file: the CSV header cell or JSON key, with a description and a type that the
 * user fills in later.
 */
public class Label {

	private String name;
	private String description;
	private String type;

	public Label() {
	}

	public Label(String name, String description, String type) {
		this.name = name;
		this.description = description;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Label [name=" + name + ", description=" + description + ", type=" + type + "]";
	}

}
