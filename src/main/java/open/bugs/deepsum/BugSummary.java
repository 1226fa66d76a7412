package open.bugs.deepsum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BugSummary {
	public Integer value = Integer.valueOf(0);
	public Integer weight = Integer.valueOf(0);
	public List rows = new ArrayList();

	/**
	 * Each call overwrites value and weight, so they hold the last row's values.
	 */
	public final void addRow(Integer value, Integer weight, boolean isCode, Integer index, Integer turnNumber, String text) {
		this.value = value;
		this.weight = weight;
		// Row layout: isCode, index, turnNumber, text.
		String[] row = new String[4];
		row[0] = String.valueOf(isCode);
		row[1] = String.valueOf(index);
		row[2] = String.valueOf(turnNumber);
		row[3] = text;
		rows.add(row);
	}

	public final boolean containsId(Integer id) {
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			// Compares the id against the index column by exact string equality.
			if (String.valueOf(row[1]).equals(id.toString()))
				return true;
		}
		return false;
	}
}
