package open.bugs.deepsum;

import java.util.Comparator;

/**
 * Orders "label score" strings by their numeric second token.
 */
final class ScoreComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		String p1 = (String) o1;
		String p2 = (String) o2;
		// Sorts ascending. Throws if a string has no second space-separated token or that token is
		// not numeric.
		return Double.valueOf(p1.split(" ")[1]).compareTo(Double.valueOf(p2.split(" ")[1]));
	}

}
