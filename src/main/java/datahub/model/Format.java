/*
 * Enumerates the file formats a dataset file can be tagged with.
 */
package datahub.model;

public enum Format {
	CSV,
	JSON,
	XML,
	XLS,
	TEXT
}
