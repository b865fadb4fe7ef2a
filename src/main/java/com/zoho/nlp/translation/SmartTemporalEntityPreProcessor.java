/*
 * Rewrites a tokenized query by copying temporal entity tokens to another position whenever the
 * sequence of NER span types matches a known pattern, so that later stages see a reordered date
 * expression. preProcessNERandChunkSpans joins the span types into a pattern string and looks up
 * span indices in indexToCut and indexToPaste. It turns those into token positions, applies
 * getQueryAfterTokensCopyNPaste, then reruns NER on the new tokens and repeats until the pattern
 * has no entry. Chunk spans are rebuilt afterwards only if the query changed. The getters and
 * isOriginalQueryChanged read fields that preProcessNERandChunkSpans sets, so it must run first;
 * tokens and transChunkSpans are assigned only when at least one copy happens.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.translation.core.AggregateNamedEntityRecognizer;
import com.zoho.nlp.translation.core.Chunker;
import com.zoho.nlp.translation.model.ModelHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

public class SmartTemporalEntityPreProcessor {

	private String queryFromTokens;
	private String originalQueryFromTokens;

	private String[] tokens;

	private Span[] tranNERSpans;
	private Span[] transChunkSpans;

	// HashMaps to store the index till which we need cut and index till which we
	// need to paste the content to be moved.

	public HashMap<String, Pair<Integer, Integer>> indexToCut = new HashMap<String, Pair<Integer, Integer>>();
	public HashMap<String, Pair<Integer, Integer>> indexToPaste = new HashMap<String, Pair<Integer, Integer>>();

	/**
	 * Keys are NER type sequences exactly as patternFromNERTypes builds them, and values are span
	 * indices, not token indices. In a cut pair the first value is the first span to copy and the
	 * second is the span where copying stops; a value at or past the span count means through the
	 * last span. Only the first value of a paste pair is read, naming the span at whose start the
	 * tokens go. For "date date time", cut (2,3) copies the time span and paste 1 targets the
	 * second date.
	 */
	public void initCutAndPasteIndicesForPatterns() {

		// DATE DATE TIME

		indexToCut.put("date date time", new Pair<>(2, 3));
		indexToPaste.put("date date time", new Pair<>(1, 2));

		indexToCut.put("date date partsoftheday", new Pair<>(2, 3));
		indexToPaste.put("date date partsoftheday", new Pair<>(1, 2));

		indexToCut.put("date date startinclude time endinclude time", new Pair<>(2, 6));
		indexToPaste.put("date date startinclude time endinclude time", new Pair<>(1, 2));

		// Full dates

		indexToCut.put("month day year month day year time", new Pair<>(6, 7));
		indexToPaste.put("month day year month day year time", new Pair<>(3, 10));

		indexToCut.put("day month year day month year time", new Pair<>(6, 7));
		indexToPaste.put("day month year day month year time", new Pair<>(3, 10));

		indexToCut.put("month day year month day year startinclude time endinclude time", new Pair<>(6, 10));
		indexToPaste.put("month day year month day year startinclude time endinclude time", new Pair<>(3, 10));

		indexToCut.put("month day year month day year startinclude time endinclude time", new Pair<>(6, 10));
		indexToPaste.put("month day year month day year startinclude time endinclude time", new Pair<>(3, 10));

		indexToCut.put("month day year month day year partsoftheday", new Pair<>(6, 7));
		indexToPaste.put("month day year month day year partsoftheday", new Pair<>(3, 10));

		indexToCut.put("day month year day month year partsoftheday", new Pair<>(6, 7));
		indexToPaste.put("day month year day month year partsoftheday", new Pair<>(3, 10));

		// Day Day Month scenarios

		indexToCut.put("day day month time", new Pair<>(2, 4));
		indexToPaste.put("day day month time", new Pair<>(1, 10));

		indexToCut.put("day day month partsoftheday", new Pair<>(2, 4));
		indexToPaste.put("day day month partsoftheday", new Pair<>(1, 10));

		indexToCut.put("day day month startinclude time endinclude time", new Pair<>(2, 7));
		indexToPaste.put("day day month startinclude time endinclude time", new Pair<>(1, 10));

		indexToCut.put("day day month year time", new Pair<>(2, 5));
		indexToPaste.put("day day month year time", new Pair<>(1, 10));

		indexToCut.put("day day month year partsoftheday", new Pair<>(2, 5));
		indexToPaste.put("day day month year partsoftheday", new Pair<>(1, 10));

		indexToCut.put("day day month year startinclude time endinclude time", new Pair<>(2, 8));
		indexToPaste.put("day day month year startinclude time endinclude time", new Pair<>(1, 10));

		indexToCut.put("relative relative weekname", new Pair<>(2, 3));
		indexToPaste.put("relative relative weekname", new Pair<>(1, 2));

		indexToCut.put("relative relative weekname time", new Pair<>(2, 4));
		indexToPaste.put("relative relative weekname time", new Pair<>(1, 2));

		indexToCut.put("relative relative weekname partsoftheday", new Pair<>(2, 4));
		indexToPaste.put("relative relative weekname partsoftheday", new Pair<>(1, 2));

		indexToCut.put("relative relative weekname startinclude time endinclude time", new Pair<>(2, 7));
		indexToPaste.put("relative relative weekname startinclude time endinclude time", new Pair<>(1, 2));

		// Relative months

		indexToCut.put("relative relative format startinclude day endinclude day", new Pair<>(2, 7));
		indexToPaste.put("relative relative format startinclude day endinclude day", new Pair<>(1, 2));

		indexToCut.put("relative relative format", new Pair<>(2, 3));
		indexToPaste.put("relative relative format", new Pair<>(1, 2));

		indexToCut.put("relative relative relativemonth", new Pair<>(2, 3));
		indexToPaste.put("relative relative relativemonth", new Pair<>(1, 2));

		indexToCut.put("relative relative format month", new Pair<>(2, 4));
		indexToPaste.put("relative relative format month", new Pair<>(1, 2));

		// Two relative hence-- have to check for order of cutting index , currently
		// treating only for relative only at beginning and end

		indexToCut.put("relative weekname weekname", new Pair<>(0, 1));
		indexToPaste.put("relative weekname weekname", new Pair<>(2, 3));

		indexToCut.put("relative relativemonth relativemonth", new Pair<>(0, 1));
		indexToPaste.put("relative relativemonth relativemonth", new Pair<>(2, 3));

		indexToCut.put("relative relativemonth relativemonth week", new Pair<>(0, 1));
		indexToPaste.put("relative relativemonth relativemonth week", new Pair<>(2, 3));

		indexToCut.put("relative relativemonth relative relativemonth week", new Pair<>(4, 5));
		indexToPaste.put("relative relativemonth relative relativemonth week", new Pair<>(2, 3));

		indexToCut.put("relative weekname weekname time", new Pair<>(0, 1));
		indexToPaste.put("relative weekname weekname time", new Pair<>(2, 3));

		indexToCut.put("relative weekname relative weekname time", new Pair<>(4, 5));
		indexToPaste.put("relative weekname relative weekname time", new Pair<>(2, 3));

		indexToCut.put("relative weekname weekname startinclude time endinclude time", new Pair<>(0, 1));
		indexToPaste.put("relative weekname weekname startinclude time endinclude time", new Pair<>(2, 3));

		indexToCut.put("relative weekname relative weekname startinclude time endinclude time", new Pair<>(4, 8));
		indexToPaste.put("relative weekname relative weekname startinclude time endinclude time", new Pair<>(2, 3));

		indexToCut.put("relative weekname weekname partsoftheday", new Pair<>(0, 1));
		indexToPaste.put("relative weekname weekname partsoftheday", new Pair<>(2, 3));

		indexToCut.put("relative weekname relative weekname partsoftheday", new Pair<>(4, 5));
		indexToPaste.put("relative weekname relative weekname partsoftheday", new Pair<>(2, 3));

	}

	/**
	 * Compares the current query with the one passed to preProcessNERandChunkSpans; before that
	 * call both fields are null and this throws NullPointerException.
	 */
	public Boolean isOriginalQueryChanged() {

		if (queryFromTokens.equals(originalQueryFromTokens)) {
			return false;
		} else {
			return true;
		}
	}

	public String getQueryFromTokens() {
		return queryFromTokens;
	}

	public String[] getTokens() {
		return tokens;
	}

	public Span[] getTranNERSpans() {
		return tranNERSpans;
	}

	public Span[] getTransChunkSpans() {
		return transChunkSpans;
	}

	/**
	 * Joins span types with single spaces, e.g. types date, date, time give "date date time"; an
	 * empty array gives "".
	 */
	public String patternFromNERTypes(Span[] tranNERSpans) {

		String pattern = "";

		for (Span currSpan : tranNERSpans) {
			pattern = pattern + currSpan.getType() + " ";
		}

		return pattern.trim();

	}

	/**
	 * Unknown patterns give (-1,-1), which the loop in preProcessNERandChunkSpans treats as the
	 * signal to stop.
	 */
	public Pair<Integer, Integer> findIndexPairToCut(String patternNER) {

		Pair<Integer, Integer> index = indexToCut.get(patternNER);

		if (index == null) {
			return new Pair<>(-1, -1);
		} else {
			return index;
		}

	}

	/**
	 * Uses the same (-1,-1) sentinel; every key put into indexToCut is also put here, and the loop
	 * relies on that because it indexes spans with the paste value whenever the cut pair is valid.
	 */
	public Pair<Integer, Integer> findIndexPairToPaste(String patternNER) {

		Pair<Integer, Integer> index = indexToPaste.get(patternNER);

		if (index == null) {
			return new Pair<>(-1, -1);
		} else {
			return index;
		}

	}

	/**
	 * Copies the tokens from cutIndexBegin up to cutIndexEnd (exclusive) and inserts them before
	 * position pasteIndexBegin; the originals stay, so the result grows by cutIndexEnd -
	 * cutIndexBegin tokens. For "a b c d" with cut 2..3 and paste 1 the result is "a c b c d". A
	 * paste position outside 0..size-1 inserts nothing, and cut positions past the token count
	 * throw IndexOutOfBoundsException.
	 */
	public String getQueryAfterTokensCopyNPaste(int cutIndexBegin, int cutIndexEnd, int pasteIndexBegin,
			String queryFromTokens) {

		String finalQueryToken = "";
		ArrayList<String> finalQueryTokenList = new ArrayList<>();

		// Tokens are split on single spaces, so positions match token indices only when the query
		// is single-spaced.
		String queryTokenStrArr[] = queryFromTokens.split(" ");
		List<String> queryTokenList = Arrays.asList(queryTokenStrArr);

		ArrayList<String> tokensToPaste = new ArrayList<>();

		for (int i = cutIndexBegin; i < cutIndexEnd; i++) {
			tokensToPaste.add(queryTokenList.get(i));
		}

		for (int k = 0; k < queryTokenList.size(); k++) {
			if (k == pasteIndexBegin) {
				for (String currToken : tokensToPaste) {
					finalQueryTokenList.add(currToken);
				}
			}

			finalQueryTokenList.add(queryTokenList.get(k));
		}

		for (String currToken : finalQueryTokenList) {
			finalQueryToken = finalQueryToken + currToken + " ";
		}

		return finalQueryToken.trim();
	}

	/**
	 * A null tokenNameFinder or chunkerModel is replaced by the model that ModelHandler holds
	 * under nlpModelKey.
	 */
	public void preProcessNERandChunkSpans(String queryFromTokens, Span[] tranNERSpans, Span[] transChunkSpans,
			HashMap<DictionaryNameFinder, Double> dictionary, String nlpModelKey, TokenNameFinderModel tokenNameFinder,
			ChunkerModel chunkerModel, TranslationEngine.TranslationType transaltionType) throws Exception {

		// Rebuilds the pattern maps on every call; putting the same keys again leaves them
		// unchanged.
		initCutAndPasteIndicesForPatterns();

		this.originalQueryFromTokens = queryFromTokens;

		this.queryFromTokens = queryFromTokens;
		this.tranNERSpans = tranNERSpans;
		String nerPattern = patternFromNERTypes(tranNERSpans);

		Pair<Integer, Integer> cutSpanIndexPair = findIndexPairToCut(nerPattern);
		Pair<Integer, Integer> pasteSpanIndexPair = findIndexPairToPaste(nerPattern);

		// Each pass copies one range, reruns NER on the longer token list and looks the new
		// pattern up again; the loop stops only when the new pattern has no entry.
		while (cutSpanIndexPair.getFirst() >= 0 && cutSpanIndexPair.getSecond() >= 0) {

			int cutIndexBegin = this.tranNERSpans[cutSpanIndexPair.getFirst()].getStart();
			int cutIndexEnd = 0;

			// A cut end index at or past the span count means copy through the end of the last
			// span. For "date date startinclude time endinclude time", cut (2,6) reaches index 6
			// of six spans, so the copy ends at the last span's end token.
			if (cutSpanIndexPair.getSecond() >= this.tranNERSpans.length) {
				cutIndexEnd = this.tranNERSpans[this.tranNERSpans.length - 1].getEnd();
			} else {
				cutIndexEnd = this.tranNERSpans[cutSpanIndexPair.getSecond()].getStart();
			}

			int pasteIndexBegin = this.tranNERSpans[pasteSpanIndexPair.getFirst()].getStart();

			// When the cut range ends after the paste span index, the insertion point moves one
			// token earlier. For spans date[0,1), date[2,3), time[3,4) and pattern "date date
			// time", the cut covers token 3 and the paste start 2 becomes 1, so t0 t1 t2 t3
			// becomes t0 t3 t1 t2 t3.
			if (cutSpanIndexPair.getSecond() > pasteSpanIndexPair.getFirst()) {
				pasteIndexBegin--;
			}

			this.queryFromTokens = getQueryAfterTokensCopyNPaste(cutIndexBegin, cutIndexEnd, pasteIndexBegin,
					this.queryFromTokens);

			// Tokens are taken from the rewritten query so that NER and chunking below see the
			// copied tokens.
			tokens = this.queryFromTokens.split(" ");

			AggregateNamedEntityRecognizer namedEntityRecognizer = new AggregateNamedEntityRecognizer();
			if (tokenNameFinder == null) {
				this.tranNERSpans = namedEntityRecognizer.find(ModelHandler.getNERModel(nlpModelKey), dictionary,
						tokens);
			} else {
				this.tranNERSpans = namedEntityRecognizer.find(tokenNameFinder, dictionary, tokens);
			}

			nerPattern = patternFromNERTypes(this.tranNERSpans);

			cutSpanIndexPair = findIndexPairToCut(nerPattern);
			pasteSpanIndexPair = findIndexPairToPaste(nerPattern);

		}

		// Chunk spans are recomputed only when the query was reordered
		if (originalQueryFromTokens.equals(this.queryFromTokens)) {
			return;
		}

		if (chunkerModel == null) {
			chunkerModel = ModelHandler.getChunkerModel(nlpModelKey);
		}

		// If no chunker model is given or found under nlpModelKey, chunk spans become an empty
		// array rather than null.
		if (chunkerModel == null) {
			this.transChunkSpans = new Span[0];
		} else if (transaltionType == TranslationEngine.TranslationType.DATE_CRITERIA) {
			ChunkerImpl chunkerImpl = new ChunkerImpl();
			this.transChunkSpans = chunkerImpl.chunk(tokens, this.tranNERSpans, chunkerModel);
		} else {
			Chunker chunker = new Chunker();
			this.transChunkSpans = chunker.chunk(ModelHandler.getChunkerModel(nlpModelKey), tokens, this.tranNERSpans);
		}

		return;
	}

}
