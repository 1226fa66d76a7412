package open.c.config;

/**
 * Where the dataset lies and how its files are read.
 */
public class Config {
	// Folder holding bugreports.xml, goldset.txt and stopword.ctxt; ends in '/'.
	public static String datasetDir = "data/";
	public static String encoding = "UTF-8";
}
