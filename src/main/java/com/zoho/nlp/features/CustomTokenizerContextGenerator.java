/*
 * Builds maximum-entropy features for one character position of a string being tokenized. A string
 * that one merged dictionary span covers end to end yields only "unit". A string made only of a to
 * z yields two fixed predicates. Any other string gets character features for up to three
 * positions on each side of the index, plus dictionary span features. Finder spans are cached in
 * memory and dictCombinedSpan, keyed by the last string seen, so consecutive calls on the same
 * string reuse them.
 */
package com.zoho.nlp.features;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.tokenizer.features.ConstantDictionaryHandler;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.tokenize.DefaultTokenContextGenerator;
import opennlp.tools.util.Span;
import opennlp.tools.util.StringUtil;

/**
 * The {@link TokenContextGenerator}
 * which uses features to generate event contexts for maximum
 * entropy classification.  Context is described
 * using pre-defined templates.
 */

public class CustomTokenizerContextGenerator extends DefaultTokenContextGenerator {

	/**
	 * Only the keys, the regex finders, are used here; the Double values are never read.
	 */
	private HashMap<RegexNameFinder, Double> trainingDictionaryMap;
	/**
	 * Last string whose spans were computed by addDictionaryFeature. It is compared
	 * case-insensitively, so a string differing only in case reuses the cached spans.
	 */
	private String memory;
	private Span[] dictCombinedSpan;
	
	
	/**
	 * The dictionary is chosen once, from the service name and query language NLPUtil reports when
	 * the generator is built.
	 */
	public CustomTokenizerContextGenerator() {		
		
		String serviceName = NLPUtil.getServiceName();
		Language language = NLPUtil.getQueryLanguage();
		trainingDictionaryMap = ConstantDictionaryHandler.getConstantDictionary(serviceName,language);
	}
	
	protected List<String> createContext(String sentence, int index) {
		
		List<String> preds = new ArrayList<String>();
				
		// The unit check runs before the lowercase check, so a string fully covered by a
		// dictionary span yields "unit" even if it is all lowercase. An empty string is not a unit
		// but passes isString.
		Boolean isUnit = isUnit(sentence);
		Boolean isString = isString(sentence);
		
		if(isUnit) {
			preds.add("unit");
		}
		
		else if(isString) {		
			preds.add("p=#alpha");
			preds.add("s=#alpha");		
		}

		else {	
		
			// Runs first and refreshes the span cache for this string, so the later six-argument
			// calls find memory equal and reuse dictCombinedSpan.
			addDictionaryFeature(sentence,index,preds);
		
			if(index > 0)
			{
				// "p1" asks for an exact dictionary span over just the previous character, with no
				// raw-substring fallback.
				addCharPreds("p1",sentence.charAt(index -1), index -1,preds);
				addDictionaryFeature(sentence,index-1,index,"p1",preds,false);
				if(index > 1) {
					addCharPreds("p2",sentence.charAt(index-2),index-2,preds);
					addDictionaryFeature(sentence,index-2,index,"p21",preds,true);
				}
				else{
					// "bok" marks a window position that falls before the start of the string; the
					// f2 and f3 branches use it past the end.
					preds.add("p2=bok");
				}			
			
				if(index > 2) {
					addCharPreds("p3",sentence.charAt(index-3),index-3,preds);
					addDictionaryFeature(sentence,index-3,index,"p321",preds,true);
				}
				else{
					preds.add("p3=bok");
				}		
				// Checks the two-character window from index-1 to index+1. Since index is below
				// the length, that end never exceeds the length.
				addDictionaryFeature(sentence,index-1,index+1,"p1f1",preds,true);
			}	
			
			else{
				preds.add("p1=bok");
			}

		
		// Requires index to be below the string length, since charAt(index) is read
		// unconditionally.
		addCharPreds("f1",sentence.charAt(index),index,preds);
		addDictionaryFeature(sentence,index,index+1, "f1",preds,false);
		
		if(index +1 < sentence.length()) {
			addCharPreds("f2",sentence.charAt(index+1),index+1,preds);
			addDictionaryFeature(sentence,index,index+2,"f12",preds,true);
		}
		else{
			preds.add("f2=bok");
		}		
		if(index +2 < sentence.length()) {
			addCharPreds("f3",sentence.charAt(index+2),index+2,preds);
			addDictionaryFeature(sentence,index,index+3,"f123",preds,true);
		}
		else{
			preds.add("f3=bok");
		}

		// Marks entity-like strings, e.g. "&amp;".
		if(sentence.charAt(0) == '&' && sentence.charAt(sentence.length() - 1) == ';') {
		  preds.add("cc");
		}
		// inducedAbbreviations is inherited from DefaultTokenContextGenerator. "pabb" is added
		// only at the final character of a string listed there.
		if (index == sentence.length() - 1 &&  inducedAbbreviations.contains(sentence)) {
		  preds.add("pabb");
		 }	
		
		
		}
		return preds;
	}
	
	/**
	 * Masks each digit as "#d" and keeps other characters, e.g. start 0, end 3 on "a12x" gives
	 * "a#d#d".
	 */
	private String getSubString(String sentence,int start,int end){
		
		String output ="";
		
		for(int i = start;i < end;i++) {
			char ch = sentence.charAt(i);
			if(Character.isDigit(ch)){
				output += "#d";
			}
			else{
				output  += ch;
			}
		}
		return output;
	}
	/**
	 * True only when every character is in a to z. Any uppercase, digit, accented or other
	 * character gives false, and the empty string gives true.
	 */
	private Boolean isString(String sentence) {
		 Boolean flag = Boolean.TRUE;
		 for(int i = 0;i < sentence.length();i++) {
			 char ch = sentence.charAt(i);
			 if(ch < 'a' || ch > 'z') {
				 flag = Boolean.FALSE;
				 break;
			 }
		 } 
		 return flag;
	}

	
	/**
	 * On a new string, every finder runs on the whole string without the alphanumeric filter, and
	 * memory and the cache are left untouched. Otherwise the cached spans are reused. It is true
	 * when some merged span runs from 0 to the full length, e.g. a span 0 to 3 on a
	 * three-character string.
	 */
	private Boolean isUnit(String sentence) {
		
		Span[] dictSpan = new Span[0];
		if(sentence.equalsIgnoreCase(memory) == Boolean.FALSE) {
		
			List<Span> rawSpanList = new ArrayList<Span>();
			
			//Add sentence dictionarySpan
			for(Map.Entry<RegexNameFinder,Double> entry : trainingDictionaryMap.entrySet()) {
				RegexNameFinder dictionaryNameFinder = entry.getKey();
				Span[] spanArr =dictionaryNameFinder.find(sentence);
				rawSpanList.addAll(Arrays.asList(spanArr));  
			}
			
			if(!rawSpanList.isEmpty()) {
				dictSpan = mergeSpans(rawSpanList);
			}
		}
		else{
			dictSpan = dictCombinedSpan;
		}
		
		for(Span span : dictSpan) {
			Integer start = span.getStart();
			Integer end = span.getEnd();
			if(start == 0 && end == sentence.length()) {
				return true;
			}

		}
		return false;
	}
	
	private Boolean isAlphaNum(String sentence) {
		// Needs at least one ASCII letter and one ASCII digit with nothing else, e.g. "ab12"
		// matches while "ab", "12" and "a-1" do not.
		return sentence != null && sentence.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[A-Za-z0-9]+$");
	}
	
	/**
	 * Returns the fast class when it is lc, 2d, 4d or dc. Otherwise it splits on commas and
	 * returns "stc" only when every piece classes as lc, else null. A string made only of commas
	 * splits into no pieces and so gives "stc".
	 */
	private String getClass(String sentence) {
		
		String tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(sentence);
		if(!(tokenClass.equals("lc") || tokenClass.equals("2d") || tokenClass.equals("4d") || tokenClass.equals("dc"))) {
			
			String[] splittedString = sentence.split(",");
			Boolean flag = Boolean.TRUE;
			for(int i = 0;i<splittedString.length;i++) {		
				String CurtokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(splittedString[i]);    	
				if(!(CurtokenClass.equals("lc"))) {
					flag = Boolean.FALSE;
					break;
				}
			} 
			if(flag) {
				return "stc";
			}
			return null;
		}
		
		return tokenClass;
	}
	
	/**
	 * Single-character form of getSubString: a digit becomes "#d" and anything else is returned as
	 * is.
	 */
	private String getCharAt(String sentence,int index){
		
		String output ="";
		
			char ch = sentence.charAt(index);
			if(Character.isDigit(ch)){
				output += "#d";
			}
			else{
				output  += ch;
			}
	
		return output;
	}	
	
	/**
	 * Always adds key=char, or key=#d for a digit with an extra _zero for '0'. It then adds at
	 * most one category predicate. For example, 'A' under f1 gives "f1=A", "f1_alpha" and
	 * "f1_caps". A character matching no category gets only the first predicate.
	 */
	protected void addCharPreds(String key, char c, int index, List<String> preds) {
		if(Character.isDigit(c)) {
		  preds.add(key + "=#d");
		  if (c == '0') {
			preds.add(key+"_zero");
		  }
		}
		else{
		  preds.add(key+"="+c);
		}
		if(Character.isLetter(c)) {
		  preds.add(key+"_alpha");
		  if (Character.isUpperCase(c)) {
			preds.add(key+"_caps");
		  }
		}
		else if (Character.isDigit(c)) {
		  preds.add(key+"_num");
		}
		else if (StringUtil.isWhitespace(c)) {
		  preds.add(key+"_ws");
		}
		else if (c == '.' || c == '?' || c== '!')
		{
		  preds.add(key+"_eos");
		}
		else if (c == '`'|| c == '"' || c == '\'' )
		{
		  String value = "_quote";
		  // The quote predicate depends on the absolute position in the string: only a quote at
		  // offset 0 counts as a start.
		  if (index == 0)
		  {
			value += "_start";
		  }
		  else
		  {
			value += "_mid";
		  }
		  preds.add(key+value);
		}
		else if ( c == '[' || c == '{' || c== '(')
		{
		  preds.add(key+"_lp");
		}
		else if ( c == ']' || c == '}' || c== ')')
		{
		  preds.add(key+"_rp");
		}
		else if (c == '&' ||  c == '|')
		{
		  preds.add(key+"_op");
		}
	}
	
	/**
	 * Adds key+"d=" plus the type of a merged span covering exactly startIndex to endIndex. When
	 * none exists and addCharPreds is set, it adds the raw, unmasked substring instead. For
	 * example, key "f12" at index 2 of "ab12" with no span gives "f12=12". Callers keep endIndex
	 * within the string length.
	 */
	private void addDictionaryFeature(String sentence,int startIndex,int endIndex,String key,List<String> preds,boolean addCharPreds) {
		
		if(sentence.equalsIgnoreCase(memory) == Boolean.FALSE) {
		
			List<Span> rawSpanList = new ArrayList<Span>();
			
			// Only strings with both letters and digits are searched. Any other string gets an
			// empty span array, so no "d=" features appear for it.
			if(isAlphaNum(sentence)) {
				//Add sentence dictionarySpan
				for(Map.Entry<RegexNameFinder,Double> entry : trainingDictionaryMap.entrySet()) {
					RegexNameFinder dictionaryNameFinder = entry.getKey();
					Span[] spanArr =dictionaryNameFinder.find(sentence);
					rawSpanList.addAll(Arrays.asList(spanArr));	
				}						
			}
				

			if(!rawSpanList.isEmpty()) {
				dictCombinedSpan = mergeSpans(rawSpanList);
			}
			else{
				dictCombinedSpan = new Span[0];
			}
			// Updated only after recomputing, so the cache and its key always refer to the same
			// string.
			memory = sentence;
		}
		
		boolean isDictionaryAvailable = false;
		for(Span span : dictCombinedSpan) {
			
			Integer start = span.getStart();
			Integer end = span.getEnd();
			if(start == startIndex && end == endIndex) {
				String feature = span.getType();
				preds.add(key + "d=" + feature);
				isDictionaryAvailable = true;
				break;
			}
		}
		
		if(!isDictionaryAvailable){
			if(addCharPreds) {
				preds.add(key+"="+sentence.substring(startIndex, endIndex));
			}
		}	
		
	}
	
	
	/**
	 * After refreshing the cache, it adds "pd=" for a span running from 0 to index-1, or "sd=" for
	 * a span from index to the end. It stops at the first such span. It then always adds the
	 * digit-masked prefix and suffix, e.g. index 2 of "ab12" gives "p=ab" and "s=#d#d".
	 */
	private void addDictionaryFeature(String sentence,int index,List<String> preds) {
		
		if(sentence.equalsIgnoreCase(memory) == Boolean.FALSE) {
		
			List<Span> rawSpanList = new ArrayList<Span>();
			
			if(isAlphaNum(sentence)) {
				//Add sentence dictionarySpan
				for(Map.Entry<RegexNameFinder,Double> entry : trainingDictionaryMap.entrySet()) {
					RegexNameFinder dictionaryNameFinder = entry.getKey();
					Span[] spanArr =dictionaryNameFinder.find(sentence);
					rawSpanList.addAll(Arrays.asList(spanArr));	
				}
				
			}
			
						

			if(!rawSpanList.isEmpty()) {
				dictCombinedSpan = mergeSpans(rawSpanList);
			}
			else{
				dictCombinedSpan = new Span[0];
			}
			memory = sentence;
		}
		
		int prevEnd = 0;		
		Boolean constFeature = false;
		boolean isPrefixDictionaryAvailable = false;
		boolean isSuffixDictionaryAvailable = false;
		for(Span span : dictCombinedSpan) {
			
			Integer start = span.getStart();
			Integer end = span.getEnd();

			if(start == 0 && end == index-1) {
				String feature = span.getType();
				preds.add("pd=" + feature);
				constFeature = true;
				isPrefixDictionaryAvailable = true;
				break;
			}
			else if(start == index && end == sentence.length()) {
				String feature = span.getType();
				preds.add("sd=" + feature);
				constFeature = true;
				isSuffixDictionaryAvailable = true;
				break;
			}
		}
			
			String prefix = getSubString(sentence, 0, index);
			preds.add("p=" + prefix);
			String suffix = getSubString(sentence, index, sentence.length());
			preds.add("s=" + suffix);
	}
	

	
    /**
     * First keeps, for each start offset, the longest span. If two spans with the same start and
     * end differ in type, that start is dropped, so finder x at 0 to 3 and finder y at 0 to 3
     * leave nothing at 0, though a later span with that start can be added again. The remaining
     * spans are then walked in start order to drop overlaps.
     */
    private Span[] mergeSpans(List<Span> rawSpanList) {
    
        HashMap<Integer,Span> startIndexSpanMap = new HashMap<Integer,Span>();
        for(Span span : rawSpanList) {
            Integer start = span.getStart();
            Integer end = span.getEnd();
            if(startIndexSpanMap.containsKey(start)) {
                Span holder = startIndexSpanMap.get(start);
                Integer holderEnd = holder.getEnd();
                if(end > holderEnd) {
                    startIndexSpanMap.put(start,span);
                }
                else if(end.equals(holderEnd) && !span.getType().equals(holder.getType())) {
                    //Remove the data if two similar spans with different type has same end
                    startIndexSpanMap.remove(start);
                }
            }
            else{
                startIndexSpanMap.put(start,span);
            }
        }
        
        //To avoid duplication and overlapping
        List<Integer> keySet = new ArrayList<Integer>(startIndexSpanMap.keySet());
        if(keySet.isEmpty()) {
            return new Span[0];
        }
        else if(keySet.size() == 1) {
            // With a single start offset, that span is returned as is, with no overlap walk.
            Span[] spanArr = {startIndexSpanMap.get(keySet.iterator().next())};
            return spanArr;
        } 
        else  {
            
            // Sorting puts starts in ascending order. The first is removed to seed topSpan, and
            // the loop covers the rest, so size is one less than the number of starts.
            Collections.sort(keySet);
            List<Span> finalSpanList = new ArrayList<Span>();
            Span topSpan = startIndexSpanMap.get(keySet.remove(0));
            Integer size = keySet.size();
            for(int i = 0;i<size;i++) {
                
                Integer key = keySet.get(i);
                Span curSpan = startIndexSpanMap.get(key);
                Integer curStart = curSpan.getStart();
                Integer curEnd = curSpan.getEnd();
                Integer topEnd = topSpan.getEnd();
                
                /*aaaaa bbbbbbb
                     cccccccc
                */      
                if(curStart >= topEnd) {
                    finalSpanList.add(topSpan);
                    topSpan = curSpan;
                    if(i+1 >= size) {
                        finalSpanList.add(topSpan);
                        break;
                    }
                }

                /*ddddddddddddd
                      eeeeeeee*/
                         
                else if(curStart < topEnd) {
                    
                    /*wwwwwwwwwwwwww
                      zzzz
                     */
                    if(curEnd.equals(topEnd) && i+1>=size) {
                        finalSpanList.add(topSpan);
                        break;
                    }
                    
                    /*wwwwwwwwwwwwww
                      mmmmmmmmmmmmmmmmmmm
                     */
                    else if(curEnd > topEnd && i+1<size) {
                        // When the current span runs past top, top jumps to the span after it and
                        // the loop skips ahead one more position; if that span is last, it is
                        // emitted.
                        topSpan = startIndexSpanMap.get(keySet.get(i+1));
                        i+=1;
                        if(i+1>=size) {
                            finalSpanList.add(topSpan);
                            break;
                        }
                    }
                    
                    /*wwwwwwwwwwwwww
                        mmmm
                     */
                    else if(curEnd < topEnd && i+1>=size) {
                        // For 0 to 5 followed by 2 to 4 as the last span, only 0 to 5 is emitted.
                        finalSpanList.add(topSpan);
                        break;
                    }
                }         
            }
            return finalSpanList.toArray(new Span[finalSpanList.size()]);
        }
    
    }
    
}
