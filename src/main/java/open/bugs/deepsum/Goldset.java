/*
 * Reads bug reports from XML into reports, turns and sentences, then turns sentence text into
 * stemmed term counts, corpus frequency tables and term ids in the static Indexes fields, fills
 * token and character totals, and marks goldset sentences as relevant. preprocess fixes the
 * required order: countTerms fills the termCounts maps that buildVocabulary and computeTotals
 * read, and loadGoldset needs the parsed structure. applyStopwords prunes the maps built by those
 * steps, so it must run after them. Separately, mergeSimilarSentences moves value from quoted or
 * near-duplicate sentences onto earlier ones, and selectWithinBudget then picks summary rows with
 * a 0/1 knapsack.
 */
package open.bugs.deepsum;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import nlp.text.core.tools.PatternMatcher;
import nlp.text.core.tools.Stemmer;
import nlp.text.core.tools.metrics.TermSimilarity;
import open.c.config.Config;
import open.c.model.BugReport;
import open.c.model.Indexes;
import open.c.model.Sentence;
import open.c.model.Turn;

/**
 * Goldset loading, NLP cleanup (stopwords/stemmer), feature construction, and knapsack sentence selection.
 */
public class Goldset {
	int startIndex=-1, endIndex=-1;

	Goldset(ReportListDetector context) {}
	
	/**
	 * Backtracking over the knapsack table to find the picked items.
	 */
	private static int[] backtrack(int[][] dpTable, int n, int[] w, int maxCap){
		// Starting at full capacity, each row from n down to 2 is compared with the row above; a
		// changed cell means item row-1 was taken, so its weight is subtracted from the column.
		// After the loop row is 1, and item 0 counts as picked only if dpTable[1][col] is nonzero.
		// With the weights 2 and 3, values 5 and 4 and cap 4 from selectWithinBudget,
		// dpTable[2][4] equals dpTable[1][4] = 5, so item 1 is dropped and item 0 is picked,
		// giving {1, 0}. n must be at least 1, or dpTable[1] does not exist.
		int row, col;
		col = maxCap;
		int[] picked = new int[n];
		//select items
		for (row = n; row >= 2; row--){
			// On a tie with the row above, the later item is left out.
			if (dpTable[row][col] == dpTable[row-1][col])
				picked[row-1]=0;
			else{
				picked[row-1]=1;
				col = col - w[row-1];
			}	
		}
		//last row
		if (dpTable[1][col] == 0){
			picked[row-1]=0;
		}else{
			picked[row-1]=1;
		}
		return picked;		
	}
   
    /**
     * 0/1 knapsack selection.
     */
    public static int[] selectWithinBudget(List bugSums, int cap){
    	// Each item becomes a [weight, value] pair, and w keeps the weights in the same order for
    	// backtrack. cap must be zero or more and weights must not be negative, since both are
    	// used as array sizes and indexes.
    	List allItems = new ArrayList();		
		int[] w = new int[bugSums.size()]; 
		int i=0; 
        for (BugSummary currentItem : (List<BugSummary>)bugSums){
        	List v = new ArrayList();
        	v.add(currentItem.weight); //weight
            v.add(currentItem.value); //value
			allItems.add(v);
			w[i] = currentItem.weight;
			i++;
		}
		//dynamic programming table
        int[][] dpTable = new int[allItems.size()+1][cap+1];
        //add one column and one row, fill with 0s to avoid corner cases later
        for (int j = 0; j <= cap; j++)
			dpTable[0][j] = 0;
		// Row n+1 holds the best total value from the first n+1 items for each capacity j, built
		// only from row n.
		for (int n = 0; n < allItems.size(); n++){ //start with 0
			for (int j = 0; j <= cap; j++){
				// An item heavier than j is skipped, so an item heavier than cap is never picked.
				// Example: weights 2 and 3, values 5 and 4, cap 4 give dpTable[2][4] = max(0+4, 5)
				// = 5, and only the first item is picked.
				if ((int)((List)allItems.get(n)).get(0) <= j)
					dpTable[n+1][j] = Math.max(dpTable[n][j-(int)((List)allItems.get(n)).get(0)] + (int)((List)allItems.get(n)).get(1), dpTable[n][j]);
				else
					dpTable[n+1][j] = dpTable[n][j];
			}
		}	
		// The returned array follows bugSums order, with 1 for a picked summary and 0 otherwise.
		return backtrack(dpTable, allItems.size(), w, cap);
   }

	/**
	 * For every quoted or near-duplicate sentence, merge its value into the earlier similar sentence. 
	 */
	public static void mergeSimilarSentences(List bugSums, List sentences, double threshold){
		// Sentence indexes double as the ids that BugSummary.containsId is asked about, so
		// sentences must line up with the ids held by bugSums. Similarity uses each sentence's
		// termCounts weighted by Indexes.bugFreq, so buildVocabulary must have run first.
		int n = sentences.size();
		Set removedSent = new HashSet();
		for (int i=0;i<n;i++){
			int highestId = -1;
			double highestSim = 0;
			Sentence s = (Sentence)sentences.get(i); 
			Map tf1 = s.termCounts;		
			//quoted sentence: look back for its source
			if(s.text.startsWith("&gt;")){
				// j counts down and a match overwrites highestId when it is at least as similar. The
				// most similar earlier sentence with at least two tokens wins, the earliest on a tie.
				for (int j=i-1;j>=0;j--){
					Sentence s2 = (Sentence)sentences.get(j); 					
					double sim;
					// Earlier sentences recorded in removedSent and those with fewer than two
					// tokens are never chosen as the source of a quote.
					if (!removedSent.contains(j) && s2.tokens.size() >= 2 )
						if ((sim = TermSimilarity.similarity(tf1, s2.termCounts, Indexes.bugFreq, 36)) > 0 && sim >= highestSim){					
							highestId= j;
							highestSim = sim;
						}
				}
				//find i bug id
				BugSummary iSum=null;
				// No break here, so the last summary containing i is used.
				for (BugSummary b : (List<BugSummary>)bugSums){
					if (b.containsId(i))
						iSum = b;
				}
				// The value recorded comes from column 1 of that summary's first row, and it is
				// recorded even when no source sentence was found.
				removedSent.add(Integer.valueOf(((String[])iSum.rows.get(0))[1]));
			}
			else{					
				// Same scan, but a match needs similarity above threshold. Again the most similar
				// match is kept.
				for (int j=i-1;j>=0;j--){
					Sentence s2 = (Sentence)sentences.get(j); 					
					double sim;
					if ((sim = TermSimilarity.similarity(tf1, s2.termCounts, Indexes.bugFreq, 36)) > threshold && sim >= highestSim){					
						highestId= j;
						highestSim = sim;
					}
				}
			}
			//merge
			if (highestId >= 0){
				//find bug id
				BugSummary iSum=null, highestSum=null;
				// The loop stops at the first summary containing i, so highestSum is the last
				// summary containing highestId up to that point. The merge then adds iSum's value
				// to highestSum and sets iSum to 0. For example, values 3 and 2 become 5 and 0, so
				// picking sentence i no longer adds value in the knapsack.
				for (BugSummary b : (List<BugSummary>)bugSums){
					if (b.containsId(highestId))
						highestSum = b;
					if (b.containsId(i)){
						iSum = b;
						break;
					}
				}
				//update bug rows
				highestSum.value = highestSum.value+iSum.value;
				//remove i
				iSum.value=0;
			}
		}
	}	


	/**
	 * Load goldsets. 
	 */ 
	public static void loadGoldset(String goldsetFile, List bugReports) throws IOException{
		// Each line reads bugId,turnId.sentId with 1-based numbers; "3,2.5" marks sentence 5 of
		// turn 2 of the third report.
		List<String> goldset = FileUtils.readLines(new File(goldsetFile), Config.encoding);
		for (String line : goldset){
			line = line.trim();
			Integer bugId = Integer.valueOf(line.substring(0, line.indexOf(',')));
			Integer turnId = Integer.valueOf(line.substring(line.indexOf(',')+1, line.indexOf('.')));
			Integer sentId = Integer.valueOf(line.substring(line.indexOf('.')+1, line.length()));
			// Reports, turns and sentences are found by position, so lists must be in id order;
			// the stored ids are then compared to confirm the match.
			BugReport bug = (BugReport)bugReports.get(bugId-1);
			//record relevant sentence
			if (bug.id.equals(bugId)){
				Turn turn = (Turn)bug.turns.get(turnId-1);
				Sentence s = (Sentence)turn.sentences.get(sentId-1);
				if (s.turnNumber.equals(turnId) && s.sentenceIndex.equals(sentId)){
					s.relevant = true;
					continue;
				}
				// A mismatch only prints a message, and that line is skipped.
				System.out.println("parseGoldset error "+bugId+" "+turnId+" "+sentId);
			}else
				System.out.println("parseGoldset error"+bugId+" "+turnId+" "+sentId);
		}
	}

	/**
	 * Data preprocessing pipeline. 
	 */
	public static void preprocess(List bugReports) throws IOException{
		// buildVocabulary and computeTotals read the termCounts maps that countTerms creates, so
		// this order must hold.
		countTerms(bugReports);
		buildVocabulary(bugReports);
		computeTotals(bugReports);
		// The directory is joined by plain concatenation, so Config.datasetDir must end with a
		// separator.
		loadGoldset(Config.datasetDir+"goldset.txt", bugReports);
	}



	/**
	 * Cleanup data text: stopwords, stemmer etc.
	 */
	private static List findTokens(String text, String regex, String[] stopwords){
		List tokens = new ArrayList();
		// Callers get null, not an empty list, both for empty text and when no token survives.
		if (text == null || "".equals(text))
			return null;
		Stemmer stemmer = new Stemmer();
		Matcher m = PatternMatcher.matcher(text, regex);
		while (m.find()){
			String token = m.group(0);
			// Integers and simple decimals such as "-3" or "2.5" are dropped before stemming, but
			// "1.2.3" is kept. Stopwords are compared before stemming; countTerms passes null, so
			// no stopword is removed here.
			if (!"".equals(token) && !token.matches("-?\\d+(\\.\\d+)?") && (!containsString(stopwords, token)))
				tokens.add(stemmer.stem(token)); 
		}
		if (tokens.size()==0)
			tokens = null;
		return tokens;
	}
  
	
	/**
	 * Build term index tables.
	 */
	public static void countTerms(List bugReports){
		// Dotted and hyphenated names stay one token: "npe in org.foo-bar.baz at 42" gives npe,
		// in, org.foo-bar.baz and at before stemming.
		String regex = "[\\w-]+(\\.[\\w-]+)*";
		for(BugReport bug : (List<BugReport>)bugReports){
			//title terms
			List tokens = findTokens(bug.title, regex, null);
			bug.titleTermCounts = new HashMap();
			// bug.termCounts sums the sentence terms only; title terms go only into
			// titleTermCounts.
			bug.termCounts = new HashMap();
			if (tokens != null){
				for (String term : (List<String>)tokens){
					Integer freq = (Integer)bug.titleTermCounts.get(term);
					if (freq == null)
						bug.titleTermCounts.put(term, 1);
					else
						bug.titleTermCounts.put(term, freq+1);				
				}
			}
	        for (Turn t : (List<Turn>)bug.turns){
	        	for (Sentence s : (List<Sentence>)t.sentences){
	        		// Every sentence gets an empty map even without tokens, but s.tokens is set
	        		// only when tokens were found.
	        		s.termCounts = new HashMap();
	        		//sentence terms
	        		tokens = findTokens(s.text, regex, null);
	        		if (tokens != null){
	        			for (String term : (List<String>)tokens){
	        				Integer freq = (Integer)s.termCounts.get(term);
	        				if (freq == null)
	        					s.termCounts.put(term, 1);
	        				else
	        					s.termCounts.put(term, freq+1);
	        				freq = (Integer)bug.termCounts.get(term);
	        				if (freq == null)
	        					bug.termCounts.put(term, 1);
	        				else
	        					bug.termCounts.put(term, freq+1);				
	        			}
	        			s.tokens = tokens;
	        		}
	        	}
			}
		}
	}
	

	/**
	 * Word-level features + others.
	 */
	public static void buildVocabulary(List bugReports){
		Map bugFreq = new HashMap(); //count bugs containing each word
		Map turnFreq = new HashMap(); //count turns containing each word
		Map sentenceFreq = new HashMap(); //count sentences containing each word
		// Counters and termIds are reset so that repeated runs do not add to earlier totals.
		Indexes.bugCount=0;
		Indexes.turnCount=0;
		Indexes.sentenceCount=0;		
		Indexes.termIds.clear();
			
        for (BugReport bug : (List<BugReport>) bugReports){
        	Indexes.bugCount++;
        	// The per-report and per-turn sets hold each stem once, so bugFreq counts reports and
        	// turnFreq counts turns containing a stem.
        	Set bugTree = new HashSet();
            for (Turn t : (List<Turn>) bug.turns) {
            	Indexes.turnCount++;
            	Set turnTree = new HashSet();
     	       	for (Sentence s : (List<Sentence>) t.sentences){
     	       		Indexes.sentenceCount++;
     	    		// keySet yields each distinct stem once per sentence, so sentenceFreq counts
     	    		// sentences containing the stem, not occurrences.
     	    		Map counts = s.termCounts;
     	    		Iterator it = counts.keySet().iterator();
     	    		while (it.hasNext()){
     	    			String stem = (String)it.next();
     	    			turnTree.add(stem);
     	    			bugTree.add(stem);
						Integer freq = (Integer)sentenceFreq.get(stem);
						if (freq == null)
							sentenceFreq.put(stem, 1);
						else
	    					sentenceFreq.put(stem, freq+1); 
     	    		}
     	       	}										
     	       	//inc. turn count 
     	       	Iterator it = turnTree.iterator();
     	       	while (it.hasNext()){
     	       		String stem = (String)it.next();
     	       		Integer freq = (Integer)turnFreq.get(stem);
     	       		if (freq == null){
     	       			turnFreq.put(stem, 1);
     	       		} else 
     	       			turnFreq.put(stem, freq+1);      	       		
     	       	}
            }//inc. bug count
            Iterator it = bugTree.iterator();
            while (it.hasNext()){
             	String stem = (String)it.next();
             	Integer freq = (Integer)bugFreq.get(stem);
             	if (freq == null){
             		bugFreq.put(stem, 1);
                } else
             		bugFreq.put(stem, freq+1);
            } 	
		}//for
        
        //assign index values to map words
        Indexes.bugFreq = bugFreq;
        Indexes.turnFreq = turnFreq;
        Indexes.sentenceFreq = sentenceFreq;
        // Only stems found in some sentence get an id, numbered 0 to size-1; title-only terms get
        // none.
        Iterator wordIt = bugFreq.entrySet().iterator();
        while (wordIt.hasNext()){
           	Map.Entry entry = (Map.Entry)wordIt.next();
           	// Ids are handed out by current map size in HashMap iteration order.
           	Indexes.termIds.put((String)entry.getKey(),Indexes.termIds.size());
        }

    }
   
    /**
     * Populate total counts recorded by sentences.
     */
    public static void computeTotals(List bugReports){
        // Needs s.text and the termCounts maps from countTerms to be non-null.
        for (Object o : bugReports){    
        	BugReport bug = (BugReport)o;
        	bug.tokenCount = 0;
        	bug.charCount = 0;
        	bug.sentenceCount = 0;
        	for (Turn t : (List<Turn>)bug.turns){
        		t.tokenCount = 0;
        		bug.sentenceCount+=t.sentences.size();
         		for (Sentence s : (List<Sentence>)t.sentences){
        			// charCount is the sentence's character length and length its token count;
        			// termCounts {fix=2, crash=1} gives length 3.
        			s.charCount = s.text.length();
        			s.length = 0;
     	    		Map counts = s.termCounts;
     	    		Iterator it = counts.entrySet().iterator();
     	    		while (it.hasNext()){
     	    			Map.Entry entry = (Map.Entry)it.next();
     	    			s.length+=(Integer)entry.getValue();
     	    		}
     	    		bug.tokenCount+=s.length;
     	    		bug.charCount+=s.charCount;
     	    		t.tokenCount+=s.length;
     	       	}										
            }
        }	
    }

	/**
	 * Removes stopwords, single characters and numbers from a tf map.
	 */
    private static void removeStopwords(Map map, Set stops){
    	// Keys are collected first and removed afterwards, because removing from the map while
    	// iterating its entry set would fail.
    	Set remList = new HashSet();
		for (Object o :  map.entrySet()){
			Map.Entry entry = (Map.Entry)o;
			String k = (String)entry.getKey();
			// Single characters and all-digit keys go, so "x" and "2024" are removed but "1.5" is
			// kept unless it is a stopword.
			if (k.length() <= 1 || StringUtils.isNumeric(k) || stops.contains(k))
				remList.add(k);
		}
		for (Object str : remList){
			map.remove(str);
		}
    }

	/**
	 * Removes stopwords, single characters and numbers from a list of terms.
	 */
    private static List filterStopwords(List list, Set stops){
		// Builds a new list with the same order and duplicates, keeping the terms that
		// removeStopwords would keep.
		List remList = new ArrayList();
		for (Object o : list){
			String k = (String)o;
			if (k.length() > 1 && !StringUtils.isNumeric(k) && !stops.contains(k))
				remList.add(k);
		}
		return remList;
    }

	/**
	 * Cleanup data text.
	 */
	public static void applyStopwords(List bugReports) throws IOException{
		//load stopword list
		List lines = FileUtils.readLines(new File(Config.datasetDir+"stopword.ctxt"), Config.encoding);	
		// Stopwords are stemmed with the same Stemmer, so they compare equal to the stemmed terms
		// in the maps.
		Stemmer stemmer = new Stemmer();
		Set stopwords = new HashSet();
		Iterator it = lines.iterator();
    	while (it.hasNext()){  
    		String line = (String)it.next();
    		stopwords.add((stemmer.stem(line.trim())));
    	}
	
		BugReport bug;
		for(Object o : bugReports){
			bug = (BugReport)o;
			// titleTermCounts and termCounts must exist, so countTerms must have run first.
			removeStopwords(bug.titleTermCounts, stopwords);
			removeStopwords(bug.termCounts, stopwords);
			it = bug.turns.iterator();
	        while (it.hasNext()){
	        	Turn t = (Turn)it.next();
	        	Iterator sentit = t.sentences.iterator();
	        	while (sentit.hasNext()){
	        		Sentence s = (Sentence)sentit.next();
	        		removeStopwords(s.termCounts, stopwords);
					s.tokens = filterStopwords(s.tokens, stopwords);
				}
			}
		}
		
		// The frequency maps in Indexes are pruned the same way, while termIds and the totals from
		// computeTotals are left as they were.
		removeStopwords(Indexes.bugFreq, stopwords);
		removeStopwords(Indexes.turnFreq, stopwords);
		removeStopwords(Indexes.sentenceFreq, stopwords);
	}
	
	
	/**
	 * Preprocessor auxiliary: cleanup quotes. 
	 */
    private static String stripQuotes(String data){
    	// The checks look at the original string and each trims one character, so "'bob'" becomes
    	// "bob".
    	String newData = data;
		if (data.startsWith("'"))
			newData = newData.substring(1, newData.length());
		if (data.endsWith("'"))
			newData = newData.substring(0, newData.length()-1);
		return newData;
    }
    

    /**
     * Parse bug report dataset.
     */
    public static List parseBugReports(String filePath) throws IOException{
    	List bugReports = new LinkedList();
    	BugReport bug;
    	File xmlFile = new File(filePath);
    	try{
	    	// The document is loaded whole into a DOM tree.
	    	DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
	    	//do not resolve external entities or DTDs
	    	docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(xmlFile);		
			//get root
			NodeList reportList = doc.getElementsByTagName("BugReport");	
	        // getElementsByTagName matches descendants at any depth, in document order.
	        for (int i = 0; i < reportList.getLength(); i++) {
		       	Element report = (Element)reportList.item(i);
		       	//fill bug
	        	bug = new BugReport();
	        	// A missing ID attribute or Title element throws here, which the catch below turns
	        	// into an IOException.
	        	bug.id = Integer.valueOf(report.getAttributes().getNamedItem("ID").getNodeValue());
	        	bug.title = (report.getElementsByTagName("Title").item(0)).getTextContent().trim();
		        bug.turns = new ArrayList();
		       	NodeList turnList = report.getElementsByTagName("Turn");
		       	for (int j = 0 ; j < turnList.getLength(); j++){
		           	Element turn = (Element)turnList.item(j);
		           	//fill turn
		        	Turn t = new Turn();
		        	t.date = (turn.getElementsByTagName("Date").item(0)).getTextContent().trim();
		        	t.speaker = (turn.getElementsByTagName("From").item(0)).getTextContent().trim();
		        	t.date = stripQuotes(t.date);
		        	t.speaker = stripQuotes(t.speaker);		        	
		        	t.sentences  = new ArrayList();
		        	//fill sentence
		        	NodeList sentList = turn.getElementsByTagName("Sentence");
		           	for (int k = 0; k < sentList.getLength(); k++){
		               	Node sent = sentList.item(k);
		               	Sentence s = new Sentence();
		               	// Sentence ids take the form turn.index, so "4.2" gives turn 4, sentence
		               	// 2, the numbers loadGoldset checks.
		               	String id = sent.getAttributes().getNamedItem("ID").getNodeValue();
		               	s.turnNumber = Integer.valueOf(id.substring(0, id.indexOf('.')));
		               	s.sentenceIndex = Integer.valueOf(id.substring(id.indexOf('.')+1, id.length()));
		               	// Text is lowercased here, so later tokens and stopword checks see
		               	// lowercase only.
		               	s.text = (sent.getTextContent()).toLowerCase().trim();
		    			t.sentences.add(s);		    				               		
		        	}		        	
    				bug.turns.add(t);		               	
		        }	
	        bugReports.add(bug);
	        }	
		}catch(Exception e){
			// Any parser, format or number error is reported as one IOException, with the cause
			// kept.
			throw new IOException("Cannot parse " + filePath, e);
		} 				
    	return bugReports;
    }

    /**
     * 
     * String array contains str. 
     * 
     */
    public static boolean containsString(String[] arr, String str){
    	// A null or empty array holds nothing, so the answer is false.
    	if (arr == null || arr.length==0)
    		return false;
    	for (String s : arr)
    		if (s.equals(str))
    			return true;
    	return false;
    }
   
    
    /**
     * Converts hashmap to new types.
     */
    public static Object convertMapTypes(Map input, String keyType, String valueType){
      	 // A new HashMap is returned and the input map is not changed. Keys and values are rebuilt
      	 // from their toString forms, so non-numeric text throws NumberFormatException. For
      	 // example, keyType Integer and valueType Double turn {"3" = "0.25"} into {3 = 0.25}.
      	 Map newMap;
       	 // Type names are compared with Class.toString(), e.g. "class java.lang.Integer". Any
       	 // other keyType gives String keys, and any other valueType gives String values.
       	 if (keyType.equals(Integer.class.toString())){
       		 if (valueType.equals(Integer.class.toString())){
       			 newMap = new HashMap();
 	       		 Iterator it = input.entrySet().iterator();
 	    	     while (it.hasNext()){
 	    	       	 Map.Entry entry = (Map.Entry)it.next();
 	    	       	 newMap.put(Integer.valueOf(entry.getKey().toString()), Integer.valueOf(entry.getValue().toString()));
 	    	     }
 	    	     return newMap;
 	    	     }
       		 else if (valueType.equals(Double.class.toString())){
       			 newMap = new HashMap();
 	       		 Iterator it = input.entrySet().iterator();
 	    	     while (it.hasNext()){
 	    	       	 Map.Entry entry = (Map.Entry)it.next();
 	    	       	 // The value is parsed as a BigDecimal and then converted, so it must be a
 	    	       	 // plain or exponent decimal string; "NaN" is rejected.
 	    	       	 BigDecimal bigDec = new BigDecimal(entry.getValue().toString()); 
	    	    	 Double val = Double.valueOf(bigDec.doubleValue());	    	
 	    	       	 newMap.put(Integer.valueOf(entry.getKey().toString()), val);
 	    	     }
 	    	     return newMap;
       		 }
       		 else{
	   		   	 newMap = new HashMap();
	   	   		 Iterator it = input.entrySet().iterator();
	   	  	   	 while (it.hasNext()){
	   	  	   		Map.Entry entry = (Map.Entry)it.next();
	   	   	    	newMap.put(Integer.valueOf(entry.getKey().toString()), entry.getValue().toString());   	    	 
	   	  	   	 }	
	   	   	   	 return newMap;
       	         }
    	 }else{
    		 if (valueType.equals(Integer.class.toString())){
    			 newMap = new HashMap();
 	   	  	   	 Iterator it = input.entrySet().iterator();
 	   	       	 while (it.hasNext()){
 	   	       		Map.Entry entry = (Map.Entry)it.next();
 	   	       		newMap.put(entry.getKey().toString(), Integer.valueOf(entry.getValue().toString()));
 	   	       	 }  	
 	   	       	 return newMap;
    		 }
    		 else if (valueType.equals(Double.class.toString())){
    			 newMap = new HashMap();
 	   	  	   	 Iterator it = input.entrySet().iterator();
 	   	       	 while (it.hasNext()){
 	  	   	       	 Map.Entry entry = (Map.Entry)it.next();
 	  	   	       	 BigDecimal bigDec = new BigDecimal(entry.getValue().toString()); 
	   	    	     Double val = Double.valueOf(bigDec.doubleValue());	    	
 	   	       	 	 newMap.put(entry.getKey().toString(), val);
 	   	       	 }  	
 	   	       	 return newMap;
    		 }
    		 else{
		   	   	 newMap = new HashMap();
		   	   	 Iterator it = input.entrySet().iterator();
		   	   	 while (it.hasNext()){
		   			Map.Entry entry = (Map.Entry)it.next();
		   	    	newMap.put(entry.getKey().toString(), entry.getValue().toString());
		   	    }		   	  
		   	   	return newMap;
    	   	}   	       
       }      	 
     }
}
