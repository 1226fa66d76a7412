/*
 * Stand-in for the NLP toolkit's TermSimilarity, which no registry serves: cosine of two tf-idf weighted
 * term-count maps.
 */
package nlp.text.core.tools.metrics;

import java.util.Iterator;
import java.util.Map;

public class TermSimilarity {
	/**
	 * Each count is weighted by log(n / the number of reports holding the term); a term that reportCounts
	 * lacks weighs nothing. 0 where either side has no weight.
	 */
	public static double similarity(Map tf1, Map tf2, Map reportCounts, int n) {
		double dot = 0, norm1 = 0, norm2 = 0;
		Iterator it = tf1.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			double w1 = weight(entry.getKey(), (Integer) entry.getValue(), reportCounts, n);
			norm1 += w1 * w1;
			Integer count2 = (Integer) tf2.get(entry.getKey());
			if (count2 != null)
				dot += w1 * weight(entry.getKey(), count2, reportCounts, n);
		}
		it = tf2.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			double w2 = weight(entry.getKey(), (Integer) entry.getValue(), reportCounts, n);
			norm2 += w2 * w2;
		}
		if (norm1 == 0 || norm2 == 0)
			return 0;
		return dot / Math.sqrt(norm1 * norm2);
	}

	private static double weight(Object term, Integer count, Map reportCounts, int n) {
		Integer reports = (Integer) reportCounts.get(term);
		if (reports == null)
			return 0;
		return count * Math.log((double) n / reports);
	}
}
