/*
 * Tokenizes a sentence while keeping emails, URLs and dictionary phrases intact. Regex finders
 * locate email and URL matches as character spans, these are turned into one-word spans over the
 * whitespace split, and mergeSpan combines them with the dictionary spans into one start-ordered
 * list. Words inside the merged spans are copied whole, every other word is passed to the
 * subclass's per-word tokenize hook, and the result goes through the subclass's applyRules. A
 * model-loading failure or any other exception falls back to WhiteSpaceTokenizer.
 */
package com.zoho.nlp.tokenizer;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.engine.AnnotationType;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.namefind.RegexNameFinderFactory;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.util.Span;

public abstract  class NLPModelTokenizer extends Tokenizer {

	private static final Logger LOGGER = Logger.getLogger(NLPModelTokenizer.class.getName());

	public NLPModelTokenizer(String sentence,Span[] dictSpans, Language language) {
		super(sentence,dictSpans, language);
	}

	/**
	 * Combines a custom URL pattern under the key "URL" with OpenNLP's default EMAIL and URL
	 * finders and returns the character-offset spans they find in the sentence.
	 */
	private Span[] getRegexMatchSpans(String sentence) {
		Map<String,Pattern[]> config = new HashMap<>();
		Pattern[] urlPatterns = new Pattern[]{
				Pattern.compile("[(http(s)?):\\/\\/(www\\.)?a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&\\/\\/=]*)", Pattern.CASE_INSENSITIVE)
		};
		config.put("URL",urlPatterns);
		RegexNameFinder regexNameFinder = RegexNameFinderFactory.getDefaultRegexNameFinders(config,new RegexNameFinderFactory.DEFAULT_REGEX_NAME_FINDER[]{RegexNameFinderFactory.DEFAULT_REGEX_NAME_FINDER.EMAIL,RegexNameFinderFactory.DEFAULT_REGEX_NAME_FINDER.URL});
		return regexNameFinder.find(sentence);
	}

	private Span[] getWordSpanFromCharSpan(Span[] charSpans,String sentence) {
		List<Span> finalSpans = new ArrayList<>();
		int charIndex = 0;
		int wordIndex = 0;
		for(Span charSpan : charSpans) {
			int startIndex = charSpan.getStart();
			if(charIndex < startIndex) {
				String temp = sentence.substring(charIndex,startIndex);
				// Splits on runs of whitespace, matching the whitespace split of the tokenizer; a
				// match starting inside a word shares that word's index.
				String trimmedTemp = temp.trim();
				if(!trimmedTemp.isEmpty()) {
					String splittedTempString[] = trimmedTemp.split("\\s+");
					wordIndex+=splittedTempString.length;
					if(!Character.isWhitespace(sentence.charAt(startIndex - 1))) {
						wordIndex--;
					}
				}
				charIndex = startIndex;
			}
			// A match that begins before charIndex, that is, inside or right after the previous
			// match and its skipped space, passes neither test and gets no word span.
			if(charIndex == startIndex) {
				Span span = new Span(wordIndex++,wordIndex,charSpan.getType());
				finalSpans.add(span);
				// The space after the match is skipped too, so the next gap starts at a word.
				charIndex = charSpan.getEnd() + 1;
			}
		}
		return finalSpans.toArray(new Span[finalSpans.size()]);
	}

	@Override
	public String[] tokenize(String serviceName) {
		TokenizerModel tokenizerModel = null;
		try {
			tokenizerModel = TokenizerModelHandler.getNewTokenizerModel(serviceName,language);
			TokenizerME tokenizer = new TokenizerME(tokenizerModel);
			List<String> finalTokens = new ArrayList<>();
			String[] rawTokens = NLPUtil.splitByWhiteSpace(sentence);

			Integer start =0;
			Integer end=null;

			Span[] regexMatchedSpans = getRegexMatchSpans(sentence);
			// The order matters: mergeSpan compares word indices, so the regex spans must be
			// converted from character offsets first.
			regexMatchedSpans = getWordSpanFromCharSpan(regexMatchedSpans,sentence);
			regexMatchedSpans = mergeSpan(dictSpans,regexMatchedSpans);

			Set<Pair<Integer,Integer>> startEndIndeces = deDuplicateStartEndIndeces(regexMatchedSpans);

			for (Pair<Integer, Integer> dictSpan : startEndIndeces) {
				end = dictSpan.getFirst();
				for (int i = start; i < end; i++) {
					String rawToken = rawTokens[i];
					tokenize(tokenizer,rawToken,finalTokens);
				}
				int spanStart = dictSpan.getFirst();
				int spanEnd = dictSpan.getSecond();
				for (int i = spanStart; i < spanEnd; i++) {
					finalTokens.add(rawTokens[i]);
				}
				start = dictSpan.getSecond();
			}
			for (int i = start; i < rawTokens.length; i++) {
				String rawToken = rawTokens[i];
				tokenize(tokenizer,rawToken,finalTokens);
			}
			return applyRules(finalTokens.toArray(new String[finalTokens.size()]));

		} catch (NLPException ex) {
			LOGGER.log(Level.SEVERE,"Exception occurred while getting tokenizerModel",ex);
			Tokenizer whiteSpaceTokenizer = new WhiteSpaceTokenizer(sentence,dictSpans, language);
			return whiteSpaceTokenizer.tokenize(serviceName);
		} catch (Exception ex) {
			String[] rawTokens = NLPUtil.splitByWhiteSpace(sentence);
			LOGGER.log(Level.SEVERE, "Some error occurred while tokenizing, using default tokenizer. Exception: {0}, Raw Tokens Length: {1} , Dictionary Spans: {2}, Language: {3} ", new Object[]{ex, rawTokens.length, Arrays.toString(dictSpans),language});
			Tokenizer whiteSpaceTokenizer = new WhiteSpaceTokenizer(sentence,dictSpans, language);
			return whiteSpaceTokenizer.tokenize(serviceName);
		}
	}

	/**
	 * Hook for subclasses: appends the tokens for one whitespace word into tokenizedArr, the list
	 * that tokenize later turns into the result.
	 */
	public abstract void tokenize(TokenizerME tokenizer, String line, List<String> tokenizedArr);

	/**
	 * Picks one span per start index, then removes overlaps in start order, favouring dictionary
	 * spans over regex ones; a null array is skipped.
	 */
	private Span[] mergeSpan(Span[] dictSpans,Span[] regexSpans) {
		ArrayList<Annotation> allAnnotations = new ArrayList<>();
		if (dictSpans != null) {
			allAnnotations.addAll(spanToAnnotation(dictSpans, AnnotationType.DICTIONARY));
		}
		if (regexSpans != null) {
			allAnnotations.addAll(spanToAnnotation(regexSpans,AnnotationType.UNSTRUCTURED_DICTIONARY));
		}
		List<Span> finalSpanList = new ArrayList<>();
		HashMap<Integer,List<Annotation> > startIndexSpanMap= new HashMap<>();
		for (Annotation annotation: allAnnotations) {
			Integer start = annotation.getSpan().getStart();
			if(startIndexSpanMap.containsKey(start)) {
				startIndexSpanMap.get(start).add(annotation);
			} else {
				List<Annotation> newSpanList = new ArrayList<>();
				newSpanList.add(annotation);
				startIndexSpanMap.put(start,newSpanList);
			}
		}
		List<Integer> keySet = new ArrayList<>(startIndexSpanMap.keySet());
		Collections.sort(keySet);
		List<Annotation> partialRawSpanList = new ArrayList<>();

		// For each start, the longest span wins. On equal ends, two dictionary spans of different
		// types cancel so nothing is kept for that start, and a dictionary span replaces a regex
		// one of a different type; otherwise the first one seen stays. For example, dictionary
		// (2,4,"city") and regex (2,4,"URL") keep the dictionary span.
		for(Integer key:keySet) {
			List<Annotation> spanList = startIndexSpanMap.get(key);
			Integer maxSpanEnd = -1;
			Annotation largerSpan = null;

			for(Annotation annotation : spanList) {
				Span span = annotation.getSpan();
				Integer spanEnd = span.getEnd();
				if(spanEnd > maxSpanEnd) {
					maxSpanEnd = spanEnd;
					largerSpan = annotation;
				} else if(spanEnd.equals(maxSpanEnd) && largerSpan != null) {
					if(largerSpan.getType().equals(AnnotationType.DICTIONARY) && annotation.getType().equals(AnnotationType.DICTIONARY)) {
						if(!largerSpan.getSpan().getType().equals(span.getType())) {
							largerSpan = null;
						}
					} else if (annotation.getType().equals(AnnotationType.DICTIONARY) && !largerSpan.getSpan().getType().equals(span.getType())){
						largerSpan = annotation;
					}
				}
			}

			if(largerSpan != null) {
				partialRawSpanList.add(largerSpan);
			}
		}

		Integer prevEnd = 0;
		AnnotationType prevAnnotationType = null;

		// Keeps a span that starts at or after the end of the last kept one. On overlap, a
		// dictionary span replaces a kept regex span, a regex span after a kept dictionary span is
		// dropped, and a dictionary span after a kept dictionary span removes the kept one without
		// being added.
		for(Annotation annotation : partialRawSpanList) {
			Integer start  = annotation.getSpan().getStart();
			if(start >= prevEnd) {
				finalSpanList.add(annotation.getSpan());
				prevEnd = annotation.getSpan().getEnd();
				prevAnnotationType = annotation.getType();
			} else {
				if(prevAnnotationType.equals(AnnotationType.DICTIONARY)) {
					if(annotation.getType().equals(AnnotationType.DICTIONARY)) {
						finalSpanList.remove(finalSpanList.size()-1);
					}
				} else {
					if(annotation.getType().equals(AnnotationType.DICTIONARY)) {
						finalSpanList.remove(finalSpanList.size()-1);
						finalSpanList.add(annotation.getSpan());
						prevEnd = annotation.getSpan().getEnd();
						prevAnnotationType = annotation.getType();
					}
				}
			}
		}
		return finalSpanList.toArray(new Span[finalSpanList.size()]);
	}

	/**
	 * Wraps each span, with its probability, in an Annotation of the given type, keeping the input
	 * order.
	 */
	public static List<Annotation> spanToAnnotation(Span[] nerSpans, AnnotationType annotationType) {
		List<Annotation> annotationsArr = new ArrayList<>();
		for(Span span: nerSpans){
			annotationsArr.add(new Annotation(span,span.getProb(),annotationType));
		}
		return annotationsArr;
	}

	@Override
	public abstract String[] applyRules(String[] tokens);
}
