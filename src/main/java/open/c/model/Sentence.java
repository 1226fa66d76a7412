/*
 * One sentence of a turn, labelled turnNumber.sentenceIndex, with its term counts, tokens and
 * gold-set flag.
 */
package open.c.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Sentence {
	public Integer turnNumber;
	public Integer sentenceIndex;
	public String text;
	public Map termCounts;
	public List tokens = new ArrayList();
	public boolean relevant;
	public Integer charCount;
	public Integer length;
}
