/*
 * Converts between OpenNLP spans and engine annotations, and resolves overlapping annotations in
 * the list it is given. removeConflicts sorts the list and keeps a stack of annotations that have
 * survived so far. Each new annotation is checked against the stack from the top down, and its
 * span relation, source type, span label and probability decide whether it or a stacked annotation
 * is deleted from both the stack and the list. When a wider span contains narrower ones,
 * hasExactDictionaryReplacement decides which side wins, and it may relabel entries or insert
 * split annotations before re-sorting the list.
 */
package com.zoho.nlp.raz.ner;

import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.engine.AnnotationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import opennlp.tools.util.Span;

public class RAZNERUtil {

	/**
	 * Each span's own probability becomes the annotation probability, and every result gets the
	 * same annotationType.
	 */
	public static List<Annotation> spanToAnnotation(Span[] nerSpans, AnnotationType annotationType){
		List<Annotation> annotationsArr = new ArrayList<Annotation>();
		for(Span span: nerSpans) {
			annotationsArr.add(new Annotation(span, span.getProb(), annotationType));
		}
		return annotationsArr;
	}
	
	/**
	 * Inverse of spanToAnnotation, keeping list order; an empty list gives an empty array.
	 */
	public static Span[] annotationToSpanArr(List<Annotation> annotationsArr){
		ArrayList<Span> spanArr  = new ArrayList<Span>();
		for(Annotation annotation: annotationsArr) {
			spanArr.add(annotation.getSpan());
		}
		return spanArr.toArray(new Span[spanArr.size()]);
	}
	
	/**
	 * Mutates allAnnotations in place; a list of zero or one element is returned without even
	 * being sorted. ai is decremented whenever an element at or before it is removed, so that it
	 * tracks the right element.
	 */
	public static void removeConflicts(List<Annotation> allAnnotations) {
		if(allAnnotations.size() < 2) {
			return;
		}
		// Sorting uses Annotation's natural order, and both the stack walk and the look-ahead at
		// ai+1 see annotations in that order.
		Collections.sort(allAnnotations);
		List<Annotation> stack = new ArrayList<Annotation>();
		stack.add(allAnnotations.get(0));
		for(int ai=1; ai < allAnnotations.size(); ai++) {
			Annotation currentAnnotation = allAnnotations.get(ai);
			Span currentSpan = currentAnnotation.getSpan();
			AnnotationType currentAnnotationType = currentAnnotation.getType();
			String currentSpanType = currentSpan.getType();
			double currentAnnotationProbability = currentAnnotation.getProb();
			// Stays true unless the current annotation is discarded, in which case it is not
			// pushed after the stack walk.
			Boolean addAnnotationToStack = Boolean.TRUE;
			// Walks from the newest stacked annotation down; removals happen at ki, so
			// decrementing ki still reaches the remaining lower entries.
			for(int ki=stack.size()-1; ki >=0; ki--) {
				Boolean removeCurrentAnnotation = Boolean.FALSE;
				Boolean removePreviousAnnotation = Boolean.FALSE;
				Annotation previousAnnotation = stack.get(ki);
				Span previousSpan = previousAnnotation.getSpan();
				AnnotationType previousAnnotationType = previousAnnotation.getType();
				String previousSpanType = previousSpan.getType();
				double previousAnnotationProbability = previousAnnotation.getProb();
				if(areSpanEqual(previousSpan, currentSpan)) {
					Boolean isReplacable = areReplacableAnnotations(previousAnnotation, currentAnnotation);
					// Same label from two sources: an NER annotation loses first (if both are NER
					// the earlier one goes), then AUTOSUGGEST or UNSTRUCTURED_DICTIONARY wins,
					// otherwise the earlier one is kept.
					if(previousSpanType.equals(currentSpanType)){
						if(previousAnnotationType == AnnotationType.NER) {
							removePreviousAnnotation = Boolean.TRUE;
						} else if(currentAnnotationType == AnnotationType.NER) {
							removeCurrentAnnotation = Boolean.TRUE;
						} else if(previousAnnotationType == AnnotationType.AUTOSUGGEST || previousAnnotationType == AnnotationType.UNSTRUCTURED_DICTIONARY) {
							removeCurrentAnnotation = Boolean.TRUE;
						} else if(currentAnnotationType == AnnotationType.AUTOSUGGEST || currentAnnotationType == AnnotationType.UNSTRUCTURED_DICTIONARY) {
							removePreviousAnnotation = Boolean.TRUE;
						} else {
							removeCurrentAnnotation = Boolean.TRUE;
						}
					} else {
						// Different labels on one span: AUTOSUGGEST beats anything, and
						// UNSTRUCTURED_DICTIONARY beats the other side unless that side is
						// labelled criteriaKey.
						if(previousAnnotationType == AnnotationType.DICTIONARY && currentAnnotationType == AnnotationType.DICTIONARY) {
							// Keep all dictionary annotation if dictionary span differs with same spans
							break;
						} else if(previousAnnotationType == AnnotationType.AUTOSUGGEST) {
							removeCurrentAnnotation = Boolean.TRUE;
						} else if(currentAnnotationType == AnnotationType.AUTOSUGGEST) {
							removePreviousAnnotation = Boolean.TRUE;
						} else if(previousAnnotationType == AnnotationType.UNSTRUCTURED_DICTIONARY && !currentSpanType.equals("criteriaKey")) {
							removeCurrentAnnotation = Boolean.TRUE;
						} else if(currentAnnotationType == AnnotationType.UNSTRUCTURED_DICTIONARY && !previousSpanType.equals("criteriaKey")) {
							removePreviousAnnotation = Boolean.TRUE;
						} else {
							// Look-ahead: if the next list entry is another DICTIONARY match on
							// the same span as a DICTIONARY current, the stacked annotation is
							// dropped.
							Boolean hasMoreThanOneDictMatch = Boolean.FALSE;
							if(allAnnotations.size() > ai+1) {
								Annotation nextAnnotation = allAnnotations.get(ai+1);
								Span nextSpan = nextAnnotation.getSpan();
								if(areSpanEqual(currentSpan, nextSpan)
										&& currentAnnotation.getType() == AnnotationType.DICTIONARY
										&& nextAnnotation.getType() == AnnotationType.DICTIONARY) {
									hasMoreThanOneDictMatch = Boolean.TRUE;
								}
							}
							// Remaining rules in order: for measure against dimension, an NER side
							// above 0.6 beats a DICTIONARY side; a DICTIONARY concept, forecast or
							// trend beats NER; then higher previous probability or a criteriaKey
							// previous; then a replaceable DICTIONARY side; otherwise the previous
							// goes. E.g. previous NER measure at 0.7 and current DICTIONARY
							// dimension: the current is removed.
							if(hasMoreThanOneDictMatch) {
								removePreviousAnnotation = Boolean.TRUE;
							} else if(((previousSpanType.equals("measure") && currentSpanType.equals("dimension")) ||
									(previousSpanType.equals("dimension") && currentSpanType.equals("measure"))) &&
									((previousAnnotationType == AnnotationType.NER && previousAnnotationProbability > 0.6  && currentAnnotationType == AnnotationType.DICTIONARY) ||
										(currentAnnotationType == AnnotationType.NER && currentAnnotationProbability > 0.6  && previousAnnotationType == AnnotationType.DICTIONARY))) {
								if(previousAnnotationType == AnnotationType.NER) {
									removeCurrentAnnotation = Boolean.TRUE;
								} else {
									removePreviousAnnotation = Boolean.TRUE;
								}
							} else if((previousAnnotationType == AnnotationType.DICTIONARY &&
									(previousSpanType.equals("concept") || previousSpanType.equals("forecast") || previousSpanType.equals("trend")) &&
										currentAnnotationType == AnnotationType.NER) ||
									(currentAnnotationType == AnnotationType.DICTIONARY &&
									(currentSpanType.equals("concept") || currentSpanType.equals("forecast") || currentSpanType.equals("trend")) &&
									previousAnnotationType == AnnotationType.NER)) {
								if(previousAnnotationType == AnnotationType.DICTIONARY) {
									removeCurrentAnnotation = Boolean.TRUE;
								} else {
									removePreviousAnnotation = Boolean.TRUE;
								}
							} else if(previousAnnotationProbability > currentAnnotationProbability || previousSpanType.equals("criteriaKey")) {
								removeCurrentAnnotation = Boolean.TRUE;
							} else if(previousAnnotationType == AnnotationType.DICTIONARY && isReplacable) {
								removeCurrentAnnotation = Boolean.TRUE;
							} else if(currentAnnotationType == AnnotationType.DICTIONARY && isReplacable) {
								removePreviousAnnotation = Boolean.TRUE;
							} else {
								removePreviousAnnotation = Boolean.TRUE;
							}
						}
					}
				} else if(spanIntersect(previousSpan, currentSpan)) {
					if(previousAnnotationType == AnnotationType.AUTOSUGGEST || previousAnnotationType == AnnotationType.UNSTRUCTURED_DICTIONARY) {
						removeCurrentAnnotation = Boolean.TRUE;
					} else if(currentAnnotationType == AnnotationType.AUTOSUGGEST || currentAnnotationType == AnnotationType.UNSTRUCTURED_DICTIONARY) {
						removePreviousAnnotation = Boolean.TRUE;
					} else {
						if(previousAnnotationProbability > currentAnnotationProbability) {
							removeCurrentAnnotation = Boolean.TRUE;
						} else {
							removePreviousAnnotation = Boolean.TRUE;
						}
					}
				} else if(spanSubsume(previousSpan, currentSpan)) {
					if(hasExactDictionaryReplacement(previousAnnotation, allAnnotations, ai)){
						removePreviousAnnotation = Boolean.TRUE;
						// Pieces the helper sorted in ahead of the current annotation go onto the
						// stack in list order, and ai moves along to the current annotation.
						for(int ni = allAnnotations.indexOf(currentAnnotation); ai < ni; ai++) {
							stack.add(allAnnotations.get(ai));
						}
					} else {
						removeCurrentAnnotation = Boolean.TRUE;
					}
				} else if(spanSubsume(currentSpan, previousSpan)) {
					if(hasExactDictionaryReplacement(previousAnnotation, allAnnotations, ai)){
						removeCurrentAnnotation = Boolean.TRUE;
					} else {
						removePreviousAnnotation = Boolean.TRUE;
					}
				} else {
					stack.remove(ki);
				}

				// Dropping the current annotation ends the stack walk; ai-- lets the loop's ai++
				// land on the element that shifted into its slot.
				if(removeCurrentAnnotation) {
					allAnnotations.remove(ai);
					ai--;
					addAnnotationToStack = Boolean.FALSE;
					break;
				} else if(removePreviousAnnotation) {
					allAnnotations.remove(stack.remove(ki));
					ai--;
					removeCurrentAnnotation = Boolean.FALSE;
					removePreviousAnnotation = Boolean.FALSE;
				}
			}
			if(addAnnotationToStack) {
				stack.add(currentAnnotation);
			}
		}
	}

	/**
	 * Only start and end are compared; labels are ignored.
	 */
	private static Boolean areSpanEqual(Span spanOne, Span spanTwo) {
		int oneStart = spanOne.getStart();
		int oneEnd = spanOne.getEnd();
		int twoStart = spanTwo.getStart();
		int twoEnd = spanTwo.getEnd();
		return oneStart == twoStart && oneEnd == twoEnd;
	}

	/**
	 * Differing-label annotations on one span are not replaceable when the labels match, both are
	 * column labels, either is "other", or the NER side is numericcriteria. When prev is NER, only
	 * prev is checked for numericcriteria.
	 */
	private static Boolean areReplacableAnnotations(Annotation prev, Annotation curr) {
		Span prevSpan = prev.getSpan();
		Span currSpan = curr.getSpan();
		String prevSpanType = prevSpan.getType();
		String currSpanType = currSpan.getType();
		if(prevSpanType.equals(currSpanType)) {
			return Boolean.FALSE;
		}
		if(isColumnSpan(prevSpan) && isColumnSpan(currSpan)){
			return Boolean.FALSE;
		}
		if (prev.getSpan().getType().equals("other") || curr.getSpan().getType().equals("other")) {
			return Boolean.FALSE;
		} else {
			if (prev.getType() == AnnotationType.NER) {
				if(isIrreplacableSpan(prevSpan)) {
					return Boolean.FALSE;
				}
			} else {
				if(curr.getType() == AnnotationType.NER) {
					if(isIrreplacableSpan(currSpan)) {
						return Boolean.FALSE;
					}
				}
			}
		}
		return Boolean.TRUE;
	}
	
	/**
	 * measure, dimension and criteriaKey count as column labels.
	 */
	private static Boolean isColumnSpan(Span span) {
		String spanType = span.getType();
		if (spanType.equals("measure") || spanType.equals("dimension") || spanType.equals("criteriaKey")) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * True only for strict partial overlap, e.g. [0,5) and [3,8). Touching spans like [0,5) and
	 * [5,8), spans sharing an end, and nested spans give false.
	 */
	private static boolean spanIntersect(Span spanOne, Span spanTwo) {
		int oneStart = spanOne.getStart();
		int oneEnd = spanOne.getEnd();
		int twoStart = spanTwo.getStart();
		int twoEnd = spanTwo.getEnd();
		return (oneStart < twoStart && twoStart < oneEnd && oneEnd < twoEnd) || (twoStart < oneStart && oneStart < twoEnd && twoEnd < oneEnd);
	}

	/**
	 * Inclusive containment, so equal spans also count as subsumed.
	 */
	private static boolean spanSubsume(Span spanOne, Span spanTwo) {
		return spanOne.getStart() <= spanTwo.getStart() && spanTwo.getEnd() <= spanOne.getEnd();
	}

	/**
	 * Scans from index for pieces chained end to start that cover prevAnn exactly, but only when
	 * prevAnn is NER and not numericcriteria. For any other prevAnn it returns false and leaves
	 * the list untouched.
	 */
	private static Boolean hasExactDictionaryReplacement(Annotation prevAnn,  List<Annotation> allAnnotations, int index) {
		Span prev = prevAnn.getSpan();
		int prevStart = prev.getStart();
		int prevEnd = prev.getEnd();
		String prevNERType = prev.getType();
		double prevProb = prev.getProb();
		AnnotationType prevAnnotationType = prevAnn.getType();
		Boolean isExact = Boolean.FALSE;
		// Stays true only while every checked piece carries the first piece's label and that label
		// is dimension.
		Boolean isSameType = Boolean.TRUE;
		ArrayList<Annotation> autoSuggestSpanArr = new ArrayList<Annotation>();
		if(prevAnnotationType == AnnotationType.NER && !isIrreplacableSpan(prev)) {
			int oldSpanStart = index;
			int oldSpanEnd = index;
			String oldNERType = "";
			for(int i=index; i < allAnnotations.size(); i++) {
				Annotation currAnn = allAnnotations.get(i);
				AnnotationType annotationType = currAnn.getType();
				Span currSpan = currAnn.getSpan();
				int currStart = currSpan.getStart();
				int currEnd = currSpan.getEnd();
				String currentType = currSpan.getType();
				if(annotationType == AnnotationType.AUTOSUGGEST) {
					autoSuggestSpanArr.add(currAnn);
				}
				// The first scanned entry must start where prevAnn starts, otherwise the scan
				// stops without a match.
				if(i == index) {
					if(currStart != prevStart) {
						break;
					}
					oldSpanStart = currStart;
					oldSpanEnd = currEnd;
					oldNERType = currentType;
				} else {
					// Later entries on the last piece's span are skipped. A new piece must start
					// at the last piece's end and end within prevAnn; e.g. prev [0,10) with pieces
					// [0,4) and [4,10) is exact.
					if(oldSpanStart == currStart && oldSpanEnd == currEnd) {
						continue;
					} else if(oldSpanEnd == currStart && currEnd <= prevEnd) {
						if(currEnd == prevEnd) {
							if(!currentType.equals(oldNERType) || !currentType.equals("dimension")) {
								isSameType = Boolean.FALSE;
							}
							isExact = Boolean.TRUE;
							break;
						} else {
							oldSpanStart = currStart;
							oldSpanEnd = currEnd;
						}
						
					} else {
						break;
					}
				}
				if(!currentType.equals(oldNERType) || !currentType.equals("dimension")) {
					isSameType = Boolean.FALSE;
				}
			}
		}
		// An exact tiling that is not all dimension returns true. If prevAnn is labelled
		// criteriaKey, each measure or dimension piece up to prevAnn's end is rebuilt with that
		// label and keeps its probability and annotation type.
		if(isExact && !isSameType) {
			if(prev.getType().equals("criteriaKey")) {
				for(int i=index; i < allAnnotations.size(); i++) {
					Span span  = allAnnotations.get(i).getSpan();
					int start = span.getStart();
					int end = span.getEnd();
					String type = span.getType();
					double probablility = span.getProb();
					if(type.equals("measure") || type.equals("dimension")) {
						Span newSpan = new Span(start, end, prevNERType, probablility);
						Annotation newAnnotation = new Annotation(newSpan, probablility, allAnnotations.get(i).getType());
						allAnnotations.set(i, newAnnotation);
					}
					if(end == prevEnd) {
						return isExact;
					}
				}
			}
		} else {
			// Otherwise, collected AUTOSUGGEST annotations split prevAnn. Each gap before one
			// becomes a new annotation with prevAnn's label, probability and type, each
			// AUTOSUGGEST annotation is appended again, and the list is re-sorted. E.g. prev
			// [0,10) with [2,4) and [6,8) adds [0,2) and [4,6).
			if(autoSuggestSpanArr.size() > 0) {
				int prevAutoStart = prevStart;
				for(int i=0; i< autoSuggestSpanArr.size(); i++) {
					Annotation currAnn = autoSuggestSpanArr.get(i);
					Span autoSpan = currAnn.getSpan();
					if (prevAutoStart < autoSpan.getStart()) {
						Span newSpan = new Span(prevAutoStart, autoSpan.getStart(), prevNERType, prevProb);
						allAnnotations.add(new Annotation(newSpan,prevProb, prevAnnotationType));
					}
					allAnnotations.add(currAnn);
					prevAutoStart = autoSpan.getEnd();
				}
				Collections.sort(allAnnotations);
				isExact = Boolean.TRUE;
			} else {
				isExact = Boolean.FALSE;
			}
		}
		return isExact;
	}
	
	/**
	 * numericcriteria is the only label treated as irreplaceable.
	 */
	private static Boolean isIrreplacableSpan(Span span) {
		String type = span.getType();
		if(type.equals("numericcriteria")) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
}
