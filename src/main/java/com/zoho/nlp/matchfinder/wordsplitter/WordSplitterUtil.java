/*
 * Splits run-together words in a query into space-separated dictionary words and pairs each
 * candidate split with a stemmed form. getWordSplit loads a dictionary trie for the service and
 * language, preprocesses the query, and sends single-token queries to splitWords and multi-token
 * ones to splitWordsForMultiTokensColumn, which splits each token and combines the results.
 * wordBreak first tries recursive dictionary splitting with every user tree and then the
 * dictionary tree, collecting into one shared set. Only when that finds nothing and non-dictionary
 * breaks are allowed does it fall back to atomicWordBreakUtil, which peels off one leading segment
 * at a time as chosen by getDictIndex.
 */
package com.zoho.nlp.matchfinder.wordsplitter;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.LookupStatus;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.englishdict.EnglishDictUtil;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.treedatastructure.trie.Trie;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WordSplitterUtil {

	private static final Logger LOGGER = Logger.getLogger(WordSplitterUtil.class.getName());
	/**
	 * Uses the service name and query language from NLPUtil and otherwise behaves like the
	 * four-argument overload.
	 */
	public static WordSplitHolder getWordSplit(final String query, final Boolean useUserDictForSplit) {
		return getWordSplit(query, useUserDictForSplit, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());	
	}

	public static WordSplitHolder getWordSplit(final String query, Boolean useUserDictForSplit, final String serviceName, Language language) {
		// An empty array means no user trees, so the exact-match check in splitWords finds nothing
		// and only the dictionary trie splits the word.
		Trie userBasedTrie[] = new Trie[0];
		return getWordSplit(query, useUserDictForSplit, serviceName, language, userBasedTrie);
	}

	/**
	 * Dictionary breaks are always enabled and non-dictionary breaks disabled here, so the
	 * atomicWordBreakUtil fallback is never reached from this entry point.
	 */
	public static WordSplitHolder getWordSplit(final String query, Boolean useUserDictForSplit, final String serviceName, final Language language, final TreeInterface... userBasedTrie) {
		final Trie trie = EnglishDictUtil.getEnglishDictTrie(NLPUtil.getEnglishDictionaryFileLoaderProperties(serviceName, language), serviceName, language);
		final String preProcessedQuery = TreeUtil.preProcessValue(query);
		final String[] preProcessedQueryTokens = TreeUtil.splitByWhiteSpace(preProcessedQuery);
		if (preProcessedQueryTokens.length > 1) {
			return splitWordsForMultiTokensColumn(preProcessedQuery, preProcessedQueryTokens, trie, Boolean.TRUE, Boolean.FALSE, useUserDictForSplit, userBasedTrie);
		} else
		{
			return splitWords(preProcessedQuery, trie, Boolean.TRUE, Boolean.FALSE, useUserDictForSplit, userBasedTrie);
		}
	}



	/**
	 * Builds the cross product of every token's splits, so the phrase count is the product of the
	 * per-token counts. For example, in "hotdog stand", "hotdog" yields {"hot dog"} and "stand"
	 * yields nothing, which gives the single phrase "hot dog stand". Stems are taken over each
	 * whole phrase.
	 */
	public static WordSplitHolder splitWordsForMultiTokensColumn(final String preProcessedToken, final String[] preProcessedColTokens, final TreeInterface tree, final Boolean dictBreakAllowed,final Boolean nonDictBreakAllowed, final Boolean useUserDictForSplit, final TreeInterface... userBasedTrie) {
		LinkedHashSet<String> splitTokens = new LinkedHashSet<String>();
		for (final String token : preProcessedColTokens) {
			final WordSplitHolder wordSplitHolder = splitWords(token, tree, dictBreakAllowed, nonDictBreakAllowed, useUserDictForSplit, userBasedTrie);
			final Set<String> tempSplitWords = new LinkedHashSet<String>(Arrays.asList(wordSplitHolder.getSplitWords()));
			// A token without splits stands for itself, so it keeps its place in every phrase and
			// the product does not collapse to empty.
			if ( tempSplitWords.isEmpty()) {
				tempSplitWords.add(token);
			}
			// combine every phrase built so far with every split of the current token
			if ( splitTokens.size() > 0) {
				// The previous phrases are copied and replaced rather than changed while iterated.
				// Insertion order follows token order and then split order.
				final LinkedHashSet<String> tempPreviousPhrases = (LinkedHashSet<String>) splitTokens.clone();
				splitTokens = new LinkedHashSet<String>();
				for(String tempPhrase : tempPreviousPhrases) {
					for(String tempNextPhrase : tempSplitWords) {
						splitTokens.add(tempPhrase + " " + tempNextPhrase);
					}
				}
			} else {
				for(String tempPhrase : tempSplitWords) {
					splitTokens.add(tempPhrase);
				}
			}
		}
		// Drops the combination identical to the query, which arises when no token produced any
		// split.
		splitTokens.remove(preProcessedToken);
		final Set<Pair<String, String>> splitWordStemmedSplitWordSet = new LinkedHashSet<Pair<String, String>> ();
		updateSplitWordStemmedSplitWordSetWithStemming(splitTokens, splitWordStemmedSplitWordSet, preProcessedToken);
		return new WordSplitHolder(preProcessedToken, splitWordStemmedSplitWordSet) ;
	}


	/**
	 * When useUserDictMatchForSplit is false, a token that is an exact entry in any user tree is
	 * returned unsplit with an empty pair set. Any exception from wordBreak is logged, and the
	 * holder keeps whatever pairs were added before it.
	 */
	public static WordSplitHolder splitWords(final String preProcessedToken, final TreeInterface tree, final Boolean dictWordBreakAllowed , final Boolean nonDictWordBreakAllowed, final Boolean useUserDictMatchForSplit, final TreeInterface... userBasedTrie) {
		final Set<Pair<String, String>> splitWordStemmedSplitWordSet = new LinkedHashSet<Pair<String, String>> ();
		Boolean doSplitting = Boolean.TRUE;
		if (!useUserDictMatchForSplit) {
			if (isExacthMatchPresent(preProcessedToken, userBasedTrie)) {
				doSplitting = Boolean.FALSE;
			}
		}
		if (doSplitting) {
			try {
				wordBreak(preProcessedToken , tree , splitWordStemmedSplitWordSet, dictWordBreakAllowed, nonDictWordBreakAllowed, userBasedTrie);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Exception occured while getting splitwords for " + preProcessedToken, e);
			}
		}
		return new WordSplitHolder(preProcessedToken, splitWordStemmedSplitWordSet) ;
	}

	/**
	 * Returns TRUE at the first non-null tree whose search yields a non-empty EXACT leaf set. A
	 * null token or an empty tree list gives FALSE.
	 */
	private static Boolean isExacthMatchPresent(String preProcessedToken, TreeInterface... userBasedTrie) {
		if (preProcessedToken != null) {
			for(TreeInterface tree : userBasedTrie) {
				if (tree != null) {
					final Map<MatchType, Set<Leaf>> matchTypeVSLeaves = tree.search(preProcessedToken);
					if (matchTypeVSLeaves != null) {
						final Set<Leaf> leaves = matchTypeVSLeaves.get(MatchType.EXACT);
						if (leaves != null && leaves.size() > 0) {
							return Boolean.TRUE;
						}
					}
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Stems each word of a split separately and rejoins them with single spaces. The stem becomes
	 * null when it equals the split or the original token, ignoring case, so a pair carries a stem
	 * only when it adds a new form. Null entries and splits equal to the original token are
	 * skipped.
	 */
	private static void updateStemmedSplitWords(final Set<String> splitWords,final Set<Pair<String, String>> splitWordStemmedSplitWordSet, String orgToken) {
		for(final String splitWord : splitWords) {
			String stemmedSplitWord = null;
			if (splitWord != null) {
				final String[] tokens = TreeUtil.splitByWhiteSpace(splitWord);
				final StringBuilder stringBuilder = new StringBuilder("");
				for(final String token : tokens) {
					final String stemmedToken = TreeUtil.getStemmedValue(token);
					stringBuilder.append(stemmedToken).append(" ");
				}
				stemmedSplitWord = stringBuilder.toString().trim();
				if (stemmedSplitWord.equalsIgnoreCase(splitWord) || stemmedSplitWord.equalsIgnoreCase(orgToken)) {
					stemmedSplitWord = null;
				}
				if (!orgToken.equalsIgnoreCase(splitWord)) {
					final Pair<String, String> splitWordStemmedSplitWord = new Pair<String,String> (splitWord, stemmedSplitWord);
					splitWordStemmedSplitWordSet.add(splitWordStemmedSplitWord);
				}
			}
		}
	}

	/**
	 * Pairs each split with a null stem and skips any split equal to the original token, ignoring
	 * case.
	 */
	private static void updateSplitWordStemmedSplitWordSetWithoutStemming(final Set<String> splitWords,final Set<Pair<String, String>> splitWordStemmedSplitWordSet, final String orgToken) {
		for(final String splitWord : splitWords) {
			if (!orgToken.equalsIgnoreCase(splitWord)) {
				final Pair<String, String> splitWordStemmedSplitWord = new Pair<String,String> (splitWord, null);
				splitWordStemmedSplitWordSet.add(splitWordStemmedSplitWord);
			}
		}

	}


	/**
	 * Stems the whole phrase in one call. The stem becomes null only when it equals the original
	 * token, so, unlike updateStemmedSplitWords, a stem identical to the split itself is kept.
	 */
	private static void updateSplitWordStemmedSplitWordSetWithStemming(final Set<String> splitWords,final Set<Pair<String, String>> splitWordStemmedSplitWordSet, final String orgToken) {
		for(final String splitWord : splitWords) {
			String stemmedSplitWord = TreeUtil.getStemmedValue(splitWord);
			if (stemmedSplitWord.equalsIgnoreCase(orgToken))  {
				stemmedSplitWord = null;
			}
			if (!orgToken.equalsIgnoreCase(splitWord)) {
				final Pair<String, String> splitWordStemmedSplitWord = new Pair<String,String> (splitWord, stemmedSplitWord);
				splitWordStemmedSplitWordSet.add(splitWordStemmedSplitWord);
			}
		}
	}


	public static void wordBreak(final String str, final TreeInterface dictTree, final Set<Pair<String, String>> splitWordStemmedSplitWordSet, final Boolean dictWordBreakAllowed , final Boolean nonDictWordBreakAllowed ,final TreeInterface... userBasedTree)
	{
		Set<String> targetWords = new LinkedHashSet<String>();
		if (dictWordBreakAllowed) {
			dictWordBreakUtil(str, dictTree , targetWords, userBasedTree);
		}
		// Also runs when dictionary breaking is off; targetWords is then empty and nothing is
		// added.
		updateStemmedSplitWords(targetWords, splitWordStemmedSplitWordSet, str);
		// fall back to splitting around non-dictionary parts only when no dictionary split was found
		if (targetWords.isEmpty() && nonDictWordBreakAllowed) {
			targetWords = new LinkedHashSet<String>();
			atomicWordBreakUtil(str, dictTree , targetWords, userBasedTree);
			updateSplitWordStemmedSplitWordSetWithoutStemming(targetWords, splitWordStemmedSplitWordSet, str);
		}
	}

	/**
	 * Each user tree and then the dictionary tree split the word independently into the same set.
	 * A split found by several trees is kept once, in first-found order.
	 */
	private static void dictWordBreakUtil(final String str, final TreeInterface dictTree, final Set<String> targetWords,final TreeInterface... userBasedTree) {
		
		for(TreeInterface tree: userBasedTree) {
			dictWordBreakUtil(str, str, str.length(), "", tree, targetWords, 0);
		}
		dictWordBreakUtil(str, str, str.length(), "", dictTree, targetWords, 0);
	}

	/**
	 * Tries every prefix the tree reports as MATCH and recurses on the remainder with that prefix
	 * appended to result, so all full segmentations are enumerated. For "hotdog" with the entries
	 * hot, dog and hotdog, "hot" leads to "dog", which completes "hot dog", and that split is
	 * kept. "hotdog" completes at the top level, equals orgStr and is dropped. Deeper frames
	 * receive their caller's str as orgStr.
	 */
	public static void dictWordBreakUtil(final String orgStr, final String str, int n,
			String result, final TreeInterface dataTree, final Set<String> targetWords, int safetyCounter)
	{
		// bounds the number of recursive calls
		if (safetyCounter >= 100) {
			return;
		}
		for (int i = 1; i <= n; i++)
		{
			final String prefix = str.substring(0, i);
			final LookupStatus status = dataTree.contains(prefix);
			if (status == LookupStatus.MATCH) {
				if (i == n)
				{
					result += prefix;
					final String targetWord = result.trim();
					// Splits containing a one-letter word, such as "a bed" for "abed", are
					// rejected.
					if(!targetWord.equals(orgStr)  && havingWordsWithSingleCharacter(targetWord)) {
						targetWords.add(result.trim());
					}
					return;
				}
				// The counter grows with each matched prefix in this frame and is passed down, so
				// both depth and earlier sibling branches count toward the limit.
				safetyCounter++;
				dictWordBreakUtil(str, str.substring(i, n), n - i, result + prefix + " ", dataTree, targetWords, safetyCounter);
			}
		}
	}

	private static void atomicWordBreakUtil(final String str, final TreeInterface dictTree, final Set<String> targetWords,final TreeInterface... userBasedTree) {
		for (TreeInterface tree: userBasedTree) {
			atomicWordBreakUtil(str, str, str.length(), "", tree, targetWords, 0);
		}
		atomicWordBreakUtil(str, str, str.length(), "", dictTree, targetWords, 0);
	}
	/**
	 * Follows a single path: each step takes the leading segment from getDictIndex and recurses on
	 * the rest, so each tree adds at most one split. For "xyzdog" with only "dog" in the tree,
	 * getDictIndex gives "xyz", and then "dog" completes the split "xyz dog".
	 */
	public static void atomicWordBreakUtil(final String orgStr, final String str, int n,
			String result, final TreeInterface dataTree, final Set<String> targetWords, int safetyCounter)
	{
		// bounds the number of recursive calls
		if (safetyCounter >= 100) {
			return;
		}
		final Pair<Integer, Integer> prefixStartEnd = getDictIndex(str,dataTree);
		if ( prefixStartEnd != null) {
			final String prefix = str.substring(prefixStartEnd.getFirst(), prefixStartEnd.getSecond());
			final int i =  prefixStartEnd.getSecond();
			// The segment reached the end of the remaining string, which completes the split.
			if (i == n)
			{
				result += prefix;
				if(!result.trim().equals(orgStr)) {
					final String targetWord = result.trim();
					if (havingWordsWithSingleCharacter(targetWord)) {
						targetWords.add(targetWord);
					}
				}
				return;
			}
			safetyCounter++;
			atomicWordBreakUtil(str, str.substring(i, n), n - i, result + prefix + " ", dataTree, targetWords, safetyCounter);
		}
	}

	/**
	 * Returns TRUE only when every whitespace-separated token has at least two characters. A null
	 * word also gives TRUE.
	 */
	private static Boolean havingWordsWithSingleCharacter(final String word) {
		if (word != null) {
			final String[] tokens = TreeUtil.splitByWhiteSpace(word);
			for(final String token : tokens) {
				if (token.length() == 1) {
					return Boolean.FALSE;
				}
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Returns the range of the leading part of the word: the longest dictionary prefix if any,
	 * otherwise the non-dictionary part before the first dictionary word, otherwise the whole word.
	 */
	public static Pair<Integer, Integer> getDictIndex(final String word,final TreeInterface dataTree) {
		// Checks the longest prefix first, so "hotdog" is taken whole before "hot" when both are
		// entries.
		for(int i =  word.length(); i  > 0 ; i--) {
			final String subWord = word.substring(0,i);
			final LookupStatus status = dataTree.contains(subWord);
			if ( status == LookupStatus.MATCH) {
				return new Pair<Integer,Integer> (0,i);
			}
		}
		// Scans start positions for the first dictionary word. MIS_MATCH ends the scan from that
		// start, while any other non-MATCH status lets the substring grow.
		for(int i =  0; i  < word.length() ; i++) {
			for(int j =  i + 1; j  <= word.length() ; j++) {
				final String subWord = word.substring(i, j);
				final LookupStatus status = dataTree.contains(subWord); 
				if (status == LookupStatus.MATCH) {
					// A match at start 0 would already have been returned by the prefix loop. The
					// returned range is the non-dictionary text before the word.
					if (i > 0) {
						return new Pair<Integer,Integer> (0,i);
					}
				} else if(status == LookupStatus.MIS_MATCH) {
					break;
				}
			}
		}
		// With no dictionary word anywhere, the whole word becomes one segment, which ends the
		// recursion in atomicWordBreakUtil.
		return new Pair<Integer,Integer> (0,word.length());
	}
}
