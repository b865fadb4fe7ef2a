/*
 * Post-processes entity spans for a query once dictionary, autosuggest and model conflicts are
 * settled. interpretNERTags strips spans typed "other", hands them to the ResolveConfusion
 * implementation from RAZUtil, reshapes the result in getInterpretedTags, and keeps only types
 * listed in RAZConstants.EXISTING_NER_TAGS_ARR. getInterpretedTags may add back non-overlapping
 * model spans, relabels or validates spans by type, and, when criteria keys are the only column
 * spans, swaps in exactly matching dictionary columns. The query language is read once at
 * construction and used for concept matching.
 */
package com.zoho.nlp.raz.ner;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.ner.NERInterpreter;
import com.zoho.nlp.raz.concepts.ConceptsInterpreter;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.confusion.ResolveConfusion;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.Function;

import opennlp.tools.util.Span;

public class RAZNERInterpreter implements NERInterpreter {

	ResolveConfusion razResolveConfusion = RAZUtil.getResolveConfusionImpl();
	Language language;

	public RAZNERInterpreter() {
		this.language = NLPUtil.getQueryLanguage();
	}

	@Override
	public Span[] interpretNERTags(
			String[] tokens,
			Span[] conflictsRemovedSpanArr,
			Span[] dictSpanArr,
			Span[] nerModelSpanArr,
			NERAdditionalInformation additionalInformation) {
		// conflictsRemovedSpanArr will be classified spans after resolving conflicts
		// from SD, AS, autopopulated dict
		// nerModelSpanArr will be classified spans output from NER model

		conflictsRemovedSpanArr = removeOtherTags(conflictsRemovedSpanArr);
		// Model spans are filtered too, because getInterpretedTags may add them back into the
		// result.
		nerModelSpanArr = removeOtherTags(nerModelSpanArr);
		Span[] nerSpanArrWithResolvedConfusions = razResolveConfusion.resolveNERConfusions(tokens,
				conflictsRemovedSpanArr, nerModelSpanArr, additionalInformation);

		Span[] outputNerSpanArr = getInterpretedTags(tokens, nerSpanArrWithResolvedConfusions, dictSpanArr,
				nerModelSpanArr, additionalInformation);

		return removeUnWantedTags(outputNerSpanArr);
	}

	/**
	 * Passes the same filtered array as both the resolved and the model spans, and skips
	 * getInterpretedTags entirely.
	 */
	@Override
	public Span[] resolveConfusions(String[] tokens, Span[] spanArr, NERAdditionalInformation additionalInformation) {
		spanArr = removeOtherTags(spanArr);
		Span[] spanArrWithResolvedConfusions = razResolveConfusion.resolveNERConfusions(tokens, spanArr, spanArr,
				additionalInformation);
		return removeUnWantedTags(spanArrWithResolvedConfusions);
	}

	/**
	 * Whitelist filter that preserves order; any span whose type is not in EXISTING_NER_TAGS_ARR
	 * is dropped.
	 */
	private Span[] removeUnWantedTags(Span[] spanArr) {
		ArrayList<Span> newNERSpanArr = new ArrayList<Span>();
		for (Span span : spanArr) {
			if (RAZConstants.EXISTING_NER_TAGS_ARR.contains(span.getType())) {
				newNERSpanArr.add(span);
			}
		}
		return newNERSpanArr.toArray(new Span[newNERSpanArr.size()]);

	}

	/**
	 * The match on "other" is exact and case-sensitive.
	 */
	public Span[] removeOtherTags(Span[] nerSpanArr) {
		ArrayList<Span> nerSpanList = new ArrayList<Span>();

		for (Span span : nerSpanArr) {
			String type = span.getType();
			if (!type.equals("other")) {
				nerSpanList.add(span);
			}
		}

		return nerSpanList.toArray(new Span[nerSpanList.size()]);
	}

	private Span[] getInterpretedTags(String[] tokens, Span[] nerSpanArrWithResolvedConfusions, Span[] dictSpanArr,
			Span[] nerModelSpanArr, NERAdditionalInformation additionalInformation) {
		if (razResolveConfusion.hasConfusingColumns()) {
			// add NER model spans that don't overlap any of the resolved spans

			ArrayList<Span> updatedNEROutputSpanArr = new ArrayList<>(Arrays.asList(nerSpanArrWithResolvedConfusions));

			Collections.sort(updatedNEROutputSpanArr);
			for (Span span : nerModelSpanArr) {

				// A model span is added only if it overlaps none of the spans already in the list,
				// including ones added earlier in this loop.
				if (isValidSpan(span, updatedNEROutputSpanArr)) {
					updatedNEROutputSpanArr.add(span);
				}
			}
			// The array is replaced and re-sorted only when at least one model span was added.
			if (updatedNEROutputSpanArr.size() > nerSpanArrWithResolvedConfusions.length) {
				Collections.sort(updatedNEROutputSpanArr);
				nerSpanArrWithResolvedConfusions = updatedNEROutputSpanArr
						.toArray(new Span[updatedNEROutputSpanArr.size()]);
			}
		}
		// Modified quote spans take precedence when present; the collected indexes refer to
		// positions in the current array, which the loop below walks with the same index i.
		Span[] doubleQuotesSpanArr = (additionalInformation.getModifieddoubleQuoteSpans() == null)
				? additionalInformation.getDoubleQuotesSpans()
				: additionalInformation.getModifieddoubleQuoteSpans();

		HashSet<Integer> doubleQuotesSpanIndexArr = new HashSet<Integer>();
		if (doubleQuotesSpanArr != null) {
			for (Span eachSpan : doubleQuotesSpanArr) {
				Integer spanIndex = SpanUtil.getMatchedSpanIndexFromSpanArr(nerSpanArrWithResolvedConfusions, eachSpan);
				if (spanIndex != null) {
					doubleQuotesSpanIndexArr.add(spanIndex);
				}
			}
		}

		// when there are criteria key spans but no column spans, criteria key spans
		// matching a dictionary dimension or measure span are replaced by it
		Boolean hasColumns = false;
		Boolean hasCriteriaKeyColumn = false;
		int i, j;
		ArrayList<Span> updatedSpanArr = new ArrayList<Span>();
		
		Boolean isEnglishLanguage = NLPUtil.isQueryEnglishLanguage();
		
		for (i = 0; i < nerSpanArrWithResolvedConfusions.length; i++) {
			Span span = nerSpanArrWithResolvedConfusions[i];
			String type = span.getType();
			int start = span.getStart();
			int end = span.getEnd();
			// A dimension whose next array element is a function starting exactly at its end
			// becomes a measure with the default dictionary probability: dimension [1,2) before
			// function [2,3) yields measure [1,2). Either way it counts as a column.
			if (type.equals("dimension")) {
				if (i + 1 < nerSpanArrWithResolvedConfusions.length) {
					Span nextSpan = nerSpanArrWithResolvedConfusions[i + 1];
					if (nextSpan.getType().equals("function") && end == nextSpan.getStart()) {
						Span updatedSpan = new Span(start, end, "measure",
								DataModelConstants.DEFAULT_DICTIONARY_PROB);
						updatedSpanArr.add(updatedSpan);
					} else {
						updatedSpanArr.add(span);
					}
				} else {
					updatedSpanArr.add(span);
				}
				hasColumns = true;
			} else if (type.equals("measure")) {
				hasColumns = true;
				updatedSpanArr.add(span);
			} else if (type.equals("criteriaKey")) {
				hasCriteriaKeyColumn = true;
				updatedSpanArr.add(span);
			} else if (type.equals("function")) {
				// Joins the covered tokens with single spaces, so tokens "sum" and "of" give "sum
				// of" for validation.
				String val = "";
				for (j = start; j < end; j++) {
					val = val + tokens[j] + " ";
				}
				val = val.trim();
				if(isEnglishLanguage) {
					validateFunction(val, span, updatedSpanArr, EntityFunction::isValidFunction, true);
				} else {
					// For applying functions for Non English languages :
					updatedSpanArr.add(span);
				}
			} else if (type.equals("datefunction")) {
				String val = "";
				for (j = start; j < end; j++) {
					val = val + tokens[j] + " ";
				}
				val = val.trim();
				if(isEnglishLanguage) {
					// With canBeCriteria false, a date function that fails validation is dropped
					// rather than turned into criteria.
					validateFunction(val, span, updatedSpanArr, EntityFunction::isValidDateFunction, false);
				} else {
					// For applying functions for Non English languages :
					updatedSpanArr.add(span);
				}
			} else if (type.equalsIgnoreCase("concept")) {
				updatedSpanArr.add(getGranularAction(tokens, span));
			} else if (doubleQuotesSpanIndexArr.contains(i) && type.equals("datecriteria")) {
				Span updatedSpan = new Span(start, end, "dimension",
						DataModelConstants.DEFAULT_DICTIONARY_PROB);
				updatedSpanArr.add(updatedSpan);
			} else {
				updatedSpanArr.add(span);
			}

		}

		nerSpanArrWithResolvedConfusions = updatedSpanArr.toArray(new Span[updatedSpanArr.size()]);

		// Runs only when no dimension or measure exists but a criteriaKey does; both arrays are
		// sorted in place, so the caller's dictSpanArr is reordered and must not be null here.
		if (hasColumns == false && hasCriteriaKeyColumn) {
			Arrays.sort(nerSpanArrWithResolvedConfusions);
			Arrays.sort(dictSpanArr);
			for (i = 0; i < nerSpanArrWithResolvedConfusions.length; i++) {
				Span span = nerSpanArrWithResolvedConfusions[i];
				int start = span.getStart();
				int end = span.getEnd();
				String nerSpanType = span.getType();

				if (nerSpanType.equals("criteriaKey")) {
					for (j = 0; j < dictSpanArr.length; j++) {
						Span dictSpan = dictSpanArr[j];
						int dictStart = dictSpan.getStart();
						int dictEnd = dictSpan.getEnd();
						String dictType = dictSpan.getType();
						// A criteriaKey is replaced by the whole dictionary span, type and
						// probability included, only on an exact start and end match with a
						// dimension or measure.
						if (start == dictStart && end == dictEnd) {
							// token exists in dict and is dimension span or measure span
							if (dictType.equals("dimension")
									|| dictType.equals("measure")) {
								nerSpanArrWithResolvedConfusions[i] = dictSpan;
							}
						} else if (end < dictStart) {
							// since spans are already sorted so if the current span doesn't overlap then all
							// the further spans don't overlap
							break;
						}
					}
				}
			}
		}
		// The final sort puts the output in Span order whichever branches ran.
		Arrays.sort(nerSpanArrWithResolvedConfusions);
		return nerSpanArrWithResolvedConfusions;
	}

	/**
	 * Returns true only when span overlaps none of the listed spans; the "dict" names refer to the
	 * candidate. Against [2,4), candidate [1,3) overlaps since 1<2 and 3>2, [4,6) does not since 4
	 * is not below 4, and any candidate starting at 2 is rejected.
	 */
	private static Boolean isValidSpan(Span span, ArrayList<Span> nerOutputSpanArr) {
		Boolean flag = true;
		for (Span eachOutputSpan : nerOutputSpanArr) {
			int start = eachOutputSpan.getStart();
			int end = eachOutputSpan.getEnd();

			int dictStart = span.getStart();
			int dictEnd = span.getEnd();

			if (dictStart < start) {
				if (dictEnd > start) {
					flag = false;
					break;
				}
			} else if (dictStart > start) {
				if (dictStart < end) {
					flag = false;
					break;
				}
			} else {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Tries concept types in declaration order and relabels the span with the first keyword match
	 * for the query language, keeping offsets and probability; with no match the span comes back
	 * unchanged.
	 */
	private Span getGranularAction(String[] tokens, Span span) {
		String tokenVal = SpanUtil.getTokenFromSpan(tokens, span);
		for (RAZConceptType conceptType : RAZConceptType.values()) {
			String concept = ConceptsInterpreter.isValidKeyword(conceptType, language, tokenVal);
			if (concept != null) {
				return new Span(span.getStart(), span.getEnd(), concept, span.getProb());
			}
		}
		return span;
	}
	

	/**
	 * An invalid value yields a criteria span with the default dictionary probability when
	 * canBeCriteria is set and no span otherwise; a valid value keeps the span as is.
	 */
	private void validateFunction(String val, Span span, ArrayList<Span> updatedSpanArr, Function<String,Boolean> fn, Boolean canBeCriteria) {
		if (fn.apply(val) == false) {
			if(canBeCriteria) {
				Span updatedSpan = new Span(span.getStart(), span.getEnd(), "criteria",
						DataModelConstants.DEFAULT_DICTIONARY_PROB);
				updatedSpanArr.add(updatedSpan);
			}
		} else {
			updatedSpanArr.add(span);
		}
	}

}
