/*
 * One turn of a report: its writer, date and sentences.
 */
package open.c.model;

import java.util.List;

public class Turn {
	public String date;
	public String speaker;
	public List sentences;
	public int tokenCount;
}
