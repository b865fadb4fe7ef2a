/*
 * Merges entity spans from the NER model, dictionaries and autosuggest into one conflict-free span
 * array, filters spans to whole-word matches, and picks which NER model's output to use. A merge
 * wraps each source's spans as annotations tagged with their source type, runs
 * RAZNERUtil.removeConflicts on the combined list, then converts the survivors back to spans.
 * Model selection reads a map from RAZNERModelType integer keys to span arrays, records the SpaCy
 * and OpenNLP outputs as NLPTracer stats, and returns one entry of that map.
 */
package com.zoho.nlp.raz.ner;

import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.engine.AnnotationType;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZNER {

	private static final Logger LOGGER = Logger.getLogger(RAZNER.class.getName());

  /**
   * Null arrays are skipped, so any source may be absent; annotations are appended NER first, then
   * dictionary, then autosuggest, and all go through a single conflict-removal pass.
   */
  public Span[] resolveConflicts(

			Span[] nerSpans,

			Span[] dictSpans,

			Span[] asSpans) {

		ArrayList<Annotation>allAnnotations = new ArrayList<>();

		if (nerSpans != null) {
			allAnnotations.addAll(RAZNERUtil.spanToAnnotation(nerSpans, AnnotationType.NER));
		}

		if (dictSpans != null) {
			allAnnotations.addAll(RAZNERUtil.spanToAnnotation(dictSpans, AnnotationType.DICTIONARY));
		}

		if (asSpans != null) {
			allAnnotations.addAll(RAZNERUtil.spanToAnnotation(asSpans, AnnotationType.AUTOSUGGEST));
		}

		RAZNERUtil.removeConflicts(allAnnotations);

		return RAZNERUtil.annotationToSpanArr(allAnnotations);

	}

  /**
   * Nothing is returned, so the caller sees the outcome only through what removeConflicts leaves
   * in the list it passed.
   */
  public void resolveConflicts(List<Annotation> annotations) {
		RAZNERUtil.removeConflicts(annotations);
	}

  /**
   * Same merge as the three-source version, with unstructured dictionary spans appended last under
   * their own annotation type.
   */
  public Span[] resolveConflicts(

			Span[] nerSpans,

			Span[] dictSpans,

			Span[] asSpans,

			Span[] unstructuredDictSpans) {



		ArrayList<Annotation>allAnnotations = new ArrayList<>();

		if (nerSpans != null) {
			allAnnotations.addAll(RAZNERUtil.spanToAnnotation(nerSpans, AnnotationType.NER));
		}

		if (dictSpans != null) {
			allAnnotations.addAll(RAZNERUtil.spanToAnnotation(dictSpans, AnnotationType.DICTIONARY));
		}

		if (asSpans != null) {
			allAnnotations.addAll(RAZNERUtil.spanToAnnotation(asSpans, AnnotationType.AUTOSUGGEST));
		}

		if (unstructuredDictSpans != null) {
			allAnnotations.addAll(RAZNERUtil.spanToAnnotation(unstructuredDictSpans,
					AnnotationType.UNSTRUCTURED_DICTIONARY));
		}

		RAZNERUtil.removeConflicts(allAnnotations);



		return RAZNERUtil.annotationToSpanArr(allAnnotations);

	}

	/**
	 * Keeps spans whose character offsets into candidate lie on space-delimited word edges. For
	 * candidate "top sales", span [4,9) is kept because char 3 is a space and 9 is the length,
	 * while [5,9) is dropped because char 4 is 's'. An end beyond candidate.length() makes charAt
	 * throw.
	 */
	public static Span[] getRefinedSpans(Span[] spans, String candidate) {
		ArrayList<Span> validSpans = new ArrayList<>();
		for (Span span : spans) {
			int start = span.getStart();
			int end = span.getEnd();

			Boolean startBoundaryStatus = false;
			Boolean endBoundaryStatus = false;

			if (start == 0) {
				startBoundaryStatus = true;
			} else if (candidate.charAt(start - 1) == ' ') {
				startBoundaryStatus = true;
			}

			if (end == candidate.length()) {
				endBoundaryStatus = true;
			} else if (candidate.charAt(end) == ' ') {
				endBoundaryStatus = true;
			}

			if (startBoundaryStatus && endBoundaryStatus) {
				validSpans.add(span);
			}

		}
		return validSpans.toArray(new Span[validSpans.size()]);
	}

	/**
	 * Keeps spans whose start and end match no span to be removed, ignoring type and probability;
	 * both arrays are sorted in place first, so the callers' arrays are reordered and the result
	 * follows Span's natural order.
	 */
	private static Span[] getRemovedSpanArr(Span[] outputSpanArr, Span[] spanArrTobeRemoved) {
		ArrayList<Span> morphedSpanArr = new ArrayList<Span>();
		Arrays.sort(spanArrTobeRemoved);
		Arrays.sort(outputSpanArr);
		for (Span span : outputSpanArr) {
			int spanStart = span.getStart();
			int spanEnd = span.getEnd();

			Boolean flag = Boolean.TRUE;
			for (int i = 0; i < spanArrTobeRemoved.length; i++) {
				Span currentNERSpan = spanArrTobeRemoved[i];
				if (spanStart == currentNERSpan.getStart() && spanEnd == currentNERSpan.getEnd()) {
					flag = Boolean.FALSE;
					break;
				}
			}

			if (flag) {
				morphedSpanArr.add(span);
			}
		}
		return morphedSpanArr.toArray(new Span[morphedSpanArr.size()]);
	}

	/**
	 * Copies each span's start, end and type into a new span with probability 1.0, leaving the
	 * input array untouched.
	 */
	private static Span[] updateAutoSuggestSpanArrProbability(Span[] autosuggestSpanArr) {
		Span[] updatedAutoSuggestSpanArr = new Span[autosuggestSpanArr.length];
		for (int i = 0; i < autosuggestSpanArr.length; i++) {
			Span eachSpan = autosuggestSpanArr[i];
			Span updatedSpan = new Span(eachSpan.getStart(), eachSpan.getEnd(), eachSpan.getType(), 1.0);
			updatedAutoSuggestSpanArr[i] = updatedSpan;
		}
		return updatedAutoSuggestSpanArr;
	}
	
	/**
	 * The returned array can be null when the map has no entry for the chosen key.
	 */
	public Span[] getNERSpans(Map<Integer,Span[]> nerSpansMap) {
		
		Boolean isSpacyEnabled = NLPUtil.canUseNERPythonServerPredictionInStack();
		
		RAZNERModelType razEnabledNERModelType= RAZNERModelType.UNBIASED;
		
		// SpaCy replaces the UNBIASED default only when the Python server is allowed and the map
		// holds a non-null SpaCy entry, so a missing SpaCy result falls back to the OpenNLP spans.
		if(isSpacyEnabled && nerSpansMap.containsKey(RAZNERModelType.SPACY.getNERModelType()) && (nerSpansMap.get(RAZNERModelType.SPACY.getNERModelType())!=null)) {
			razEnabledNERModelType=RAZNERModelType.SPACY;
			LOGGER.log(Level.INFO, "RAZ NER Model Type used: {0}", razEnabledNERModelType);
		}

		// logs for comparison between SPACY and OpenNLP results for logging
		NLPTracer.updateStats("SPACY_NER_OUTPUT",
				new StringStats(getLoggableNERSpanOutput(nerSpansMap, RAZNERModelType.SPACY)));

		NLPTracer.updateStats("OPENNLP_NER_OUTPUT",
				new StringStats(getLoggableNERSpanOutput(nerSpansMap, RAZNERModelType.UNBIASED)));
		
		// A conversation query overrides both choices and reads key 1, even if that entry is
		// absent.
		RAZNERModelType razNERModelType = (RAZUtil.isConversation())
				? RAZNERModelType.CONVERSATION
						: razEnabledNERModelType;
		LOGGER.log(Level.INFO, "Considered NER Model Type : {0}", razNERModelType);
		
		return nerSpansMap.get(razNERModelType.getNERModelType());

	}

	/**
	 * Yields an empty string when the key is absent or maps to null, so stats are still recorded
	 * for both models; otherwise the spans pass through SpanUtil.removeOtherTags before being
	 * stringified.
	 */
	private static String getLoggableNERSpanOutput(Map<Integer, Span[]> nerSpansMap,
			RAZNERModelType razNERModelType) {

		String spanOutput = "";

		if (nerSpansMap.containsKey(razNERModelType.getNERModelType())) {
			Span[] nerSpanArr = nerSpansMap.get(razNERModelType.getNERModelType());
			if (nerSpanArr != null) {
				Span[] nerOtherTagsRemovedSpanArr = SpanUtil.removeOtherTags(nerSpanArr);
				spanOutput = SpanUtil.convertSpanToString(nerOtherTagsRemovedSpanArr);
			}
		}

		LOGGER.log(Level.INFO, "Log Span output for type {0} : {1}", new Object[] { razNERModelType, spanOutput });
		return spanOutput;
	}

}
