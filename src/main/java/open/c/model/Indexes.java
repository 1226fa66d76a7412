package open.c.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Corpus-wide counts and term maps built by Goldset.buildVocabulary.
 */
public class Indexes {
	public static int bugCount;
	public static int turnCount;
	public static int sentenceCount;
	public static Map bugFreq;
	public static Map turnFreq;
	public static Map sentenceFreq;
	public static Map termIds = new HashMap();
}
