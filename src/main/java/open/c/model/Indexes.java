package open.c.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Corpus-wide counts and term maps built by Goldset.buildVocabulary.
 */
public class Indexes {
	public static int minIndex;
	public static int maxIndex;
	public static int sizeCount;
	public static Map wordIds;
	public static Map idWords;
	public static Map wordFreq;
	public static Map docFreq = new HashMap();
}
