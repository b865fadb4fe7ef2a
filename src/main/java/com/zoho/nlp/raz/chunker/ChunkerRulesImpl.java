/*
 * Regroups chunker output using the named-entity (NER) tags of the same tokens. A NER tag belongs
 * to a group ("groupN") when a group span starts at the same token. Rules keyed on NER type attach
 * function, negation, frequent, topbottom, compare, distribution, forecast, trend and histogram
 * tags to the group of a measure or dimension, open new groups, or split a group at a negation.
 * All rules run inside the constructor, and getUpdatedChunkSpans returns the result sorted. The
 * start-keyed lookup maps are rebuilt from the working set before each tag is handled, so later
 * rules see earlier edits. Any exception discards every edit and leaves the input groups.
 */
package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.util.SpanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Each instance processes one token sequence, with its NER spans and group spans, entirely inside
 * the constructor.
 */
public class ChunkerRulesImpl {

	/**
	 * Keyed by the token start of a NER span, not by its array position; the value is the group
	 * span starting at that token, and there is no entry when the tag is ungrouped.
	 */
	HashMap<Integer, Span> nerIndexVsChunkTag;
	/**
	 * Maps a group type such as "group2" to the NER spans found at the starts of that group's
	 * spans; populateNERIndexVsChunkTagMap replaces both maps together.
	 */
	HashMap<String, ArrayList<Span>> chunkNerMap;

	Span[] nerTagsArr;
	Span[] chunkTagsArr;
	String[] tokensArr;

	/**
	 * Working result. Being a set, adding a span equal to one already present keeps a single copy.
	 */
	HashSet<Span> updatedChunkTagsArr;

	/**
	 * Tags of these types are handled first and in this order, so every function tag is handled
	 * before any negation tag; other types follow in order of first appearance.
	 */
	String[] chunkerRulesOrderArr = { "function", "negation", "frequent", "topbottom", "forecast" };

	/**
	 * Tag types that end the forward measure search for an untagged function, so a function is not
	 * tied to a measure lying past a dimension or criteria key.
	 */
	private static final HashSet<String> FILTER_SET_FOR_UNTAGGED_FUNCTIONS = new HashSet<String>() {
		{
			add("dimension");
			add("criteriaKey");
		}
	};

	private static final Logger LOGGER = Logger.getLogger(ChunkerRulesImpl.class.getName());

	public ChunkerRulesImpl(String[] tokensArr, Span[] nerTagsArr, Span[] chunkTagsArr) {

		this.tokensArr = tokensArr;
		this.nerTagsArr = nerTagsArr;
		this.chunkTagsArr = chunkTagsArr;

		this.highestGroupIndex = 0;

		// Sorting puts both arrays in start order, which the start matching and the forward and
		// backward scans rely on; the caller's arrays are sorted in place.
		Arrays.sort(this.nerTagsArr);
		Arrays.sort(this.chunkTagsArr);

		updatedChunkTagsArr = new HashSet<Span>();
		addSpansToSet(chunkTagsArr, updatedChunkTagsArr);

		try {
			identifyAndUpdate();
		} catch (Exception e) {
			// Rebuilding from the input groups means a failing rule leaves no partial edits, for
			// example when getGroupIndex meets a group type that is not "group" followed by a
			// number.
			updatedChunkTagsArr = new HashSet<Span>();
			addSpansToSet(chunkTagsArr, updatedChunkTagsArr);
			LOGGER.log(Level.SEVERE, "Exception occured while applying chunker rules", e);
		}
	}

	public Span[] getUpdatedChunkSpans() {
		// Copies the set into an array and sorts it, so callers get start order even though the
		// set has none.
		Span[] updatedChunkTags = updatedChunkTagsArr.toArray(new Span[updatedChunkTagsArr.size()]);
		Arrays.sort(updatedChunkTags);
		return updatedChunkTags;
	}

	private void identifyAndUpdate() {
		// This first build uses the input groups, so updateHighestChunkIndex numbers new groups
		// after the existing ones.
		populateNERIndexVsChunkTagMap(nerTagsArr, chunkTagsArr);
		updateHighestChunkIndex();
		LinkedHashMap<String, ArrayList<Integer>> nerTypeVsIndexesMap = getNERTypeVsIndexesMap();
		// Index of the last tag consumed by processFunctionOnMultipleMeasures; function tags at or
		// before it were already attached to measures there, so they are skipped.
		int multipleMeasuresProcessedIndex = -1;
		for (Map.Entry entry : nerTypeVsIndexesMap.entrySet()) {
			ArrayList<Integer> indexesArr = (ArrayList<Integer>) entry.getValue();
			for (int i : indexesArr) {
				// Rebuilt before every tag so that group lookups see the spans added or removed
				// while handling the previous tag.
				populateNERIndexVsChunkTagMap(nerTagsArr,
						updatedChunkTagsArr.toArray(new Span[updatedChunkTagsArr.size()]));
				Span nerTag = nerTagsArr[i];
				String nerType = nerTag.getType();
				if (nerType.equals("negation")) {
					updateNegation(nerTag);
				} else if (nerType.equals("frequent")) {
					// Frequent tags accept a measure or dimension, also pull in earlier ungrouped
					// topbottom tags, and stop at the first match.
					processConcept(i, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
				} else if (nerType.equals("compare") || nerType.equals("distribution")) {
					// With needBreak false, compare and distribution tags join the group of every
					// matching measure or dimension.
					processConcept(i, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE);
				} else if (nerType.equals("topbottom")) {
					Span currGroupSpan = getChunkTag(nerTag);
					// A topbottom tag already grouped with a measure is left as it is.
					if (currGroupSpan == null || (!(hasTypeInTheGroup(currGroupSpan, "measure")))) {
						updateTopBottom(nerTag);
					}
				} else if (nerType.equals("function")) {
					Span currGroupSpan = getChunkTag(nerTag);
					// a grouped function that already has a measure, criteria key or dimension
					if (getChunkTag(nerTag) != null && (hasTypeInTheGroup(currGroupSpan, "measure")
							|| !((!hasTypeInTheGroup(currGroupSpan, "criteriaKey"))
									& (!hasTypeInTheGroup(currGroupSpan, "dimension"))))) {
						// A function already covered by an earlier multi-measure pass would
						// otherwise be spread over the same measures again.
						if (i > multipleMeasuresProcessedIndex) {
							multipleMeasuresProcessedIndex = processFunctionOnMultipleMeasures(i, nerTagsArr);
						}
					} else {
						updateUntaggedFunction(nerTag);
					}
				} else if (nerType.equals("forecast") || nerType.equals("trend") || nerType.equals("histogram")) {
					// Measure only, no break: the tag joins the group of every later measure.
					processConcept(i, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
				}
			}
		}
	}

	/**
	 * Attaches the concept tag at startIndex to a measure (needMeasure) or a dimension
	 * (needDimension), first scanning later tags. A matching tag without a group opens a new group
	 * with the concept; a grouped one receives the concept into its group. Lookups use the maps
	 * built before this call, so groups created here are not seen again within it. Example:
	 * concept at index 0, ungrouped measure at index 2, highest group 1: both spans get "group2".
	 */
	private void processConcept(int startIndex, Boolean needMeasure, Boolean needDimension, Boolean needTopBottom,
			Boolean needBreak) {
		Span frequentSpan = nerTagsArr[startIndex];
		Boolean hasMeasureOrDimension = Boolean.FALSE;
		int groupIndex = 0;
		for (int i = startIndex + 1; i < nerTagsArr.length; i++) {
			Span nextNERTag = nerTagsArr[i];
			String nextNERType = nextNERTag.getType();
			if ((needMeasure && nextNERType.equals("measure"))
					|| (needDimension && nextNERType.equals("dimension"))) {
				hasMeasureOrDimension = Boolean.TRUE;
				Span nextChunkTag = getChunkTag(nextNERTag);
				if (nextChunkTag == null) {
					ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
					newChunkTagsArr.add(frequentSpan);
					newChunkTagsArr.add(nextNERTag);
					groupIndex = getNextGroupIndex();
					updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, groupIndex));
				} else {
					ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
					newChunkTagsArr.add(frequentSpan);
					updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, nextChunkTag.getType()));
					groupIndex = getGroupIndex(nextChunkTag.getType());
				}
				if (needBreak) {
					break;
				}
			}
		}

		// Earlier tags are tried only when no later one matched. Here a grouped match whose group
		// already has a function is not joined, yet it still counts as found and still ends the
		// scan when needBreak is set.
		if (hasMeasureOrDimension == false) {
			for (int i = 0; i < startIndex; i++) {
				Span nextNERTag = nerTagsArr[i];
				String nextNERType = nextNERTag.getType();
				if ((needMeasure && nextNERType.equals("measure"))
						|| (needDimension && nextNERType.equals("dimension"))) {
					hasMeasureOrDimension = Boolean.TRUE;
					Span nextChunkTag = getChunkTag(nextNERTag);
					if (nextChunkTag == null) {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(frequentSpan);
						newChunkTagsArr.add(nextNERTag);
						groupIndex = getNextGroupIndex();
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, groupIndex));
					} else if (!hasTypeInTheGroup(nextChunkTag, "function")) {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(frequentSpan);
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, nextChunkTag.getType()));
						groupIndex = getGroupIndex(nextChunkTag.getType());
					}
					if (needBreak) {
						break;
					}
				}
			}
		}
		// groupIndex is the number of the group the concept was put into, whether new or existing.
		if (hasMeasureOrDimension == true && needTopBottom) {
			// Each earlier topbottom tag without a group is put into groupIndex, paired again with
			// the concept.
			for (int i = 0; i < startIndex; i++) {
				Span nextNERTag = nerTagsArr[i];
				String nextNERType = nextNERTag.getType();
				Span currGroupSpan = getChunkTag(nextNERTag);
				if (nextNERType.equals("topbottom") && currGroupSpan == null) {
					Span nextChunkTag = getChunkTag(nextNERTag);
					if (nextChunkTag == null) {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(frequentSpan);
						newChunkTagsArr.add(nextNERTag);
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, groupIndex));
					} else {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(frequentSpan);
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, nextChunkTag.getType()));
					}
				}
			}
		}
	}

	/**
	 * Keys are seeded from chunkerRulesOrderArr, so the LinkedHashMap iterates in that order and
	 * keeps empty lists for absent types. Example: tags [measure, function, compare] give function
	 * [1], negation, frequent, topbottom and forecast empty, then measure [0], compare [2].
	 */
	private LinkedHashMap<String, ArrayList<Integer>> getNERTypeVsIndexesMap() {
		LinkedHashMap<String, ArrayList<Integer>> nerTypeVsIndexesMap = new LinkedHashMap<String, ArrayList<Integer>>();

		for (String orderType : chunkerRulesOrderArr) {
			ArrayList<Integer> indexesAr = new ArrayList<Integer>();
			nerTypeVsIndexesMap.put(orderType, indexesAr);
		}

		for (int i = 0; i < nerTagsArr.length; i++) {
			Span nerTag = nerTagsArr[i];
			String nerType = nerTag.getType();
			if (nerTypeVsIndexesMap.containsKey(nerType)) {
				ArrayList<Integer> indexesArr = nerTypeVsIndexesMap.get(nerType);
				indexesArr.add(i);
			} else {
				ArrayList<Integer> indexesAr = new ArrayList<Integer>();
				indexesAr.add(i);
				nerTypeVsIndexesMap.put(nerType, indexesAr);
			}
		}

		return nerTypeVsIndexesMap;
	}

	/**
	 * Returns false for every entity, so updateUntaggedFunction searches only forward for a
	 * measure.
	 */
	public boolean canConsiderPreviousEntity(String entity) {
		return false;
	}

	/**
	 * Handles a function with no group, or with a group lacking measure, criteria key and
	 * dimension. It ties the function to the next measure unless a dimension or criteria key comes
	 * first; failing that, it ties it to the closest earlier function.
	 */
	private void updateUntaggedFunction(Span nerSpan) {
		Span possibleMeasure = getNextMeasure(nerSpan, FILTER_SET_FOR_UNTAGGED_FUNCTIONS, false);
		if (possibleMeasure == null && canConsiderPreviousEntity("measure")) {
			possibleMeasure = getPreviousMeasure(nerSpan, FILTER_SET_FOR_UNTAGGED_FUNCTIONS, false);
		}
		if (possibleMeasure != null) {
			Span measureGroupSpan = getChunkTag(possibleMeasure);
			// If the measure is already grouped, the function joins that group; otherwise both
			// open a new one.
			if (measureGroupSpan != null) {
				Span topBottomGroupSpan = getChunkSpan(nerSpan.getStart(), nerSpan.getEnd(), measureGroupSpan.getType());
				updatedChunkTagsArr.add(topBottomGroupSpan);
			} else {
				ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
				newChunkTagsArr.add(nerSpan);
				newChunkTagsArr.add(possibleMeasure);
				updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, getNextGroupIndex()));
			}
		} else if (getPreviousFunction(nerSpan) != null) {
			Span possibleFunction = getPreviousFunction(nerSpan);
			Span oldGroupSpan = getChunkTag(nerSpan);
			Span PossibleGroupSpan = getChunkTag(possibleFunction);
			if (PossibleGroupSpan != null) {
				// A function that already belongs to a group is taken out of that group first.
				Span newSpan = getChunkSpan(nerSpan.getStart(), nerSpan.getEnd(), PossibleGroupSpan.getType());
				if (oldGroupSpan != null) {
					Span oldSpan = getChunkSpan(nerSpan.getStart(), nerSpan.getEnd(), oldGroupSpan.getType());
					updatedChunkTagsArr.remove(oldSpan);
				}
				updatedChunkTagsArr.add(newSpan);
			} else {
				ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
				newChunkTagsArr.add(nerSpan);
				newChunkTagsArr.add(possibleFunction);
				updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, getNextGroupIndex()));
			}
		}
	}

	/**
	 * Returns the function tag with the highest array position among those starting before
	 * nerSpan, which in the sorted array is the closest earlier one; null if there is none.
	 */
	public Span getPreviousFunction(Span nerSpan) {
		// Reverses a copy of nerTagsArr, so the loop meets the closest earlier tag first and the
		// array itself keeps its order.
		ArrayList<Span> reversedTagsArr = new ArrayList<Span>(Arrays.asList(nerTagsArr));
		Collections.reverse(reversedTagsArr);
		for (Span eachSpan : reversedTagsArr) {
			if (eachSpan.getStart() < nerSpan.getStart()) {
				if (eachSpan.getType().equals("function")) {
					return eachSpan;
				}
			}
		}
		return null;

	}

	/**
	 * Backward counterpart of getNextMeasure. With ignoreAllTags false, a breakFilterTypes tag met
	 * first returns null, and an empty set makes any non-measure tag stop the search.
	 */
	public Span getPreviousMeasure(Span baseSpan, HashSet<String> breakFilterTypes, Boolean ignoreAllTags) {
		// Reverses a copy of nerTagsArr, the same way getPreviousFunction does.
		ArrayList<Span> reversedTagsArr = new ArrayList<Span>(Arrays.asList(nerTagsArr));
		Collections.reverse(reversedTagsArr);
		for (Span eachSpan : reversedTagsArr) {
			if (eachSpan.getStart() < baseSpan.getStart()) {
				if (eachSpan.getType().equals("measure")) {
					return eachSpan;
				} else if (!ignoreAllTags
						&& (breakFilterTypes.contains(eachSpan.getType()) || breakFilterTypes.size() == 0)) {
					return null;
				}
			}
		}
		return null;

	}

	private void updateTopBottom(Span nerSpan) {
		// An empty filter with ignoreAllTags true takes the first later measure, whatever tags lie
		// between.
		Span nextMeasure = getNextMeasure(nerSpan, new HashSet<String>(), Boolean.TRUE);
		if (nextMeasure != null) {
			Span measureGroupSpan = getChunkTag(nextMeasure);
			if (measureGroupSpan != null) {
				Span topBottomGroupSpan = getChunkSpan(nerSpan.getStart(), nerSpan.getEnd(), measureGroupSpan.getType());
				updatedChunkTagsArr.add(topBottomGroupSpan);
			} else {
				ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
				newChunkTagsArr.add(nerSpan);
				newChunkTagsArr.add(nextMeasure);
				updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, getNextGroupIndex()));
			}
		}
	}

	/**
	 * Called for a grouped function whose group has a measure, criteria key or dimension, so the
	 * group lookup is not null. It spreads the group's functions over the run of measures right
	 * after the group's last function or measure. In the run, an ungrouped measure is collected,
	 * and a grouped one whose group has no function receives the functions. The first other tag or
	 * disallowed measure ends the run. Returns the index of the last measure in the run, else the
	 * index of that last group tag.
	 */
	private int processFunctionOnMultipleMeasures(int currentIndex, Span[] nerTagsArr) {
		int processedTill = currentIndex;
		Span currNerTag = nerTagsArr[currentIndex];
		Span currChunkTag = getChunkTag(currNerTag);
		ArrayList<Span> nerGroupedSpanArr = chunkNerMap.get(currChunkTag.getType());
		if (nerGroupedSpanArr != null) {
			// highestStartVal begins at the current tag's start and ends at the start of the
			// group's last function or measure.
			int highestStartVal = currNerTag.getStart();
			ArrayList<Span> functionsSpanArr = new ArrayList<Span>();
			Span baseMeasureSpan = null;
			for (Span eachNERGroupedSpan : nerGroupedSpanArr) {
				if (eachNERGroupedSpan.getType().equals("function")) {
					functionsSpanArr.add(eachNERGroupedSpan);
					if (highestStartVal < eachNERGroupedSpan.getStart()) {
						highestStartVal = eachNERGroupedSpan.getStart();
					}
				}
				else if (eachNERGroupedSpan.getType().equals("measure")) {
					baseMeasureSpan = eachNERGroupedSpan;
					if (highestStartVal < eachNERGroupedSpan.getStart()) {
						highestStartVal = eachNERGroupedSpan.getStart();
					}
				}
			}
			int startIndex = getIndexUsingStartVal(currentIndex, nerTagsArr, highestStartVal);
			ArrayList<Span> newMeasuresSpanArr = new ArrayList<Span>();
			processedTill = startIndex;
			// Example: tags 0 function and 1 measure in group1, 2 an ungrouped measure, 3 a
			// dimension. The scan starts at 2, collects it, and stops at 3; the method returns 2.
			for (int i = startIndex + 1; i < nerTagsArr.length; i++) {
				Span nextNERTag = nerTagsArr[i];
				String nextNERType = nextNERTag.getType();
				if (	nextNERType.equals("measure") && isAllowedForMultipleMeasures(i, nerTagsArr)) {
						Span nextChunkTag = getChunkTag(nextNERTag);
						if (nextChunkTag == null) {
							newMeasuresSpanArr.add(nextNERTag);
						} else if (!hasTypeInTheGroup(nextChunkTag, "function")) {
							updatedChunkTagsArr.addAll(getNERToChunkTags(functionsSpanArr, getGroupIndex(nextChunkTag.getType())));
						}
						processedTill = i;
				} else
					break;
			}
			if (newMeasuresSpanArr.size() > 0) {
				// Each collected measure gets its own new group holding all the group's functions;
				// in the example, function 0 and measure 2 form group2.
				for (Span eachNewMeasureSpan : newMeasuresSpanArr) {
					ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
					newChunkTagsArr.addAll(functionsSpanArr);
					newChunkTagsArr.add(eachNewMeasureSpan);
					updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, getNextGroupIndex()));
				}
			}
			return processedTill;
		}
		return processedTill;
	}

	/**
	 * Span ends are exclusive, so the loop checks exactly the tokens between the previous tag and
	 * this one. Example: previous ends at 3 and current starts at 5, so tokens 3 and 4 are
	 * checked. Any of them in RAZConstants.EXPRESSION_SYMBOLS_ARR disallows the measure; index 0
	 * is always allowed.
	 */
	private Boolean isAllowedForMultipleMeasures(int currIndex, Span[] nerSpanArr) {
		if (currIndex > 0) {
			int prevIndex = currIndex - 1;
			int prevEnd = nerSpanArr[prevIndex].getEnd();
			int currStart = nerSpanArr[currIndex].getStart();
			for (int i = prevEnd; i < currStart; i++) {
				String currToken = tokensArr[i];
				if (RAZConstants.EXPRESSION_SYMBOLS_ARR.contains(currToken)) {
					return Boolean.FALSE;
				}
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Measure-only variant: joins the tag to the group of every later measure, or, if none exists,
	 * of every earlier measure whose group has no function, opening new groups for ungrouped
	 * measures.
	 */
	private void processConcept(int startIndex) {
		Span forecastSpan = nerTagsArr[startIndex];
		Boolean hasMeasure = Boolean.FALSE;
		for (int i = startIndex + 1; i < nerTagsArr.length; i++) {
			Span nextNERTag = nerTagsArr[i];
			String nextNERType = nextNERTag.getType();
			if (nextNERType.equals("measure")) {
				hasMeasure = Boolean.TRUE;
				Span nextChunkTag = getChunkTag(nextNERTag);
				if (nextChunkTag == null) {
					ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
					newChunkTagsArr.add(forecastSpan);
					newChunkTagsArr.add(nextNERTag);
					updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, getNextGroupIndex()));
				} else {
					ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
					newChunkTagsArr.add(forecastSpan);
					updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, nextChunkTag.getType()));
				}
			}
		}

		if (hasMeasure == false) {
			for (int i = 0; i < startIndex; i++) {
				Span nextNERTag = nerTagsArr[i];
				String nextNERType = nextNERTag.getType();
				if (nextNERType.equals("measure")) {
					hasMeasure = Boolean.TRUE;
					Span nextChunkTag = getChunkTag(nextNERTag);
					if (nextChunkTag == null) {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(forecastSpan);
						newChunkTagsArr.add(nextNERTag);
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, getNextGroupIndex()));
					} else if (!hasTypeInTheGroup(nextChunkTag, "function")) {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(forecastSpan);
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, nextChunkTag.getType()));
					}
				}
			}
		}
	}

	/**
	 * Frequent-tag variant: accepts a measure or dimension, stops each scan at its first match,
	 * and skips a backward match whose group already has a function.
	 */
	private Boolean processFrequent(int startIndex) {
		Span frequentSpan = nerTagsArr[startIndex];
		Boolean hasMeasureOrDimension = Boolean.FALSE;
		int groupIndex = 0;
		for (int i = startIndex + 1; i < nerTagsArr.length; i++) {
			Span nextNERTag = nerTagsArr[i];
			String nextNERType = nextNERTag.getType();
			if (nextNERType.equals("measure") || nextNERType.equals("dimension")) {
				hasMeasureOrDimension = Boolean.TRUE;
				Span nextChunkTag = getChunkTag(nextNERTag);
				if (nextChunkTag == null) {
					ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
					newChunkTagsArr.add(frequentSpan);
					newChunkTagsArr.add(nextNERTag);
					groupIndex = getNextGroupIndex();
					updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, groupIndex));
				} else {
					ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
					newChunkTagsArr.add(frequentSpan);
					updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, nextChunkTag.getType()));
				}
				break;
			}
		}

		if (hasMeasureOrDimension == false) {
			for (int i = 0; i < startIndex; i++) {
				Span nextNERTag = nerTagsArr[i];
				String nextNERType = nextNERTag.getType();
				if (nextNERType.equals("measure") || nextNERType.equals("dimension")) {
					hasMeasureOrDimension = Boolean.TRUE;
					Span nextChunkTag = getChunkTag(nextNERTag);
					if (nextChunkTag == null) {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(frequentSpan);
						newChunkTagsArr.add(nextNERTag);
						groupIndex = getNextGroupIndex();
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, groupIndex));
						break;
					} else if (!hasTypeInTheGroup(nextChunkTag, "function")) {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(frequentSpan);
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, nextChunkTag.getType()));
					}
					break;
				}
			}
		}
		if (hasMeasureOrDimension == true) {
			for (int i = 0; i < startIndex; i++) {
				Span nextNERTag = nerTagsArr[i];
				String nextNERType = nextNERTag.getType();
				Span currGroupSpan = getChunkTag(nextNERTag);
				if (nextNERType.equals("topbottom") && currGroupSpan == null) {
					Span nextChunkTag = getChunkTag(nextNERTag);
					if (nextChunkTag == null) {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(frequentSpan);
						newChunkTagsArr.add(nextNERTag);
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, groupIndex));
					} else {
						ArrayList<Span> newChunkTagsArr = new ArrayList<Span>();
						newChunkTagsArr.add(frequentSpan);
						updatedChunkTagsArr.addAll(getNERToChunkTags(newChunkTagsArr, nextChunkTag.getType()));
					}
				}
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Splits a group at its negation. Members other than criteriaKey, dimension and measure are
	 * divided by starting before or after the negation. Only when both sides are non-empty do the
	 * negation and the after-side members leave the old group. They then form a new group together
	 * with the base tag, the last criteriaKey, dimension or measure. The base tag's old span
	 * stays, so it belongs to both groups. Example: group1 holds function 0, measure 2, negation
	 * 4, function 6, which makes group2 from function 6, measure 2 and negation 4.
	 */
	private void updateNegation(Span negationNERSpan) {
		Span negationChunkSpan = getChunkTag(negationNERSpan);
		if (negationChunkSpan != null) {
			ArrayList<Span> nerGroupedSpanArr = chunkNerMap.get(negationChunkSpan.getType());
			// Sorting makes the base tag the last one by start; it reorders the list held in
			// chunkNerMap too.
			Collections.sort(nerGroupedSpanArr);
			Span baseNERSpan = null;
			ArrayList<Span> secondPartNERSpanArr = new ArrayList<Span>();
			ArrayList<Span> firstPartNERSpanArr = new ArrayList<Span>();
			for (Span groupedNERSpan : nerGroupedSpanArr) {
				if (!(groupedNERSpan.getType().equals("criteriaKey")) && !(groupedNERSpan.getType().equals("dimension"))
						&& !(groupedNERSpan.getType().equals("measure"))) {
					if (groupedNERSpan.getStart() > negationChunkSpan.getStart()) {
						secondPartNERSpanArr.add(groupedNERSpan);
					} else if (groupedNERSpan.getStart() < negationChunkSpan.getStart()) {
						firstPartNERSpanArr.add(groupedNERSpan);
					}
				} else {
					baseNERSpan = groupedNERSpan;
				}
			}
			if (secondPartNERSpanArr.size() > 0 && firstPartNERSpanArr.size() > 0) {
				// getChunkTag returns the same span objects that toArray took from the set, so
				// these removals target existing entries.
				updatedChunkTagsArr.remove(getChunkTag(negationNERSpan));
				for (Span secondPartSpan : secondPartNERSpanArr) {
					updatedChunkTagsArr.remove(getChunkTag(secondPartSpan));
				}
				if (baseNERSpan != null) {
					secondPartNERSpanArr.add(baseNERSpan);
				}
				secondPartNERSpanArr.add(negationNERSpan);
				updatedChunkTagsArr.addAll(getNERToChunkTags(secondPartNERSpanArr, getNextGroupIndex()));
			}
		}
	}

	/**
	 * Returns the first measure starting after baseSpan. With ignoreAllTags false, a
	 * breakFilterTypes tag met first returns null, and an empty set makes any non-measure tag stop
	 * the search. Tags sharing baseSpan's start are never considered.
	 */
	private Span getNextMeasure(Span baseSpan, HashSet<String> breakFilterTypes, Boolean ignoreAllTags) {
		for (Span eachSpan : nerTagsArr) {
			if (eachSpan.getStart() > baseSpan.getStart()) {
				if (eachSpan.getType().equals("measure")) {
					return eachSpan;
				} else if (!ignoreAllTags
						&& (breakFilterTypes.contains(eachSpan.getType()) || breakFilterTypes.size() == 0)) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Searches from curIndex onward; returns -1 when no tag there has that start.
	 */
	private int getIndexUsingStartVal(int curIndex, Span[] nerTagsArr, int startVal) {
		for (int i = curIndex; i < nerTagsArr.length; i++) {
			if (nerTagsArr[i].getStart() == startVal) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * groupTag's type must be a key of chunkNerMap, as it is for any span from getChunkTag;
	 * otherwise the null list throws and the constructor reverts every edit.
	 */
	private Boolean hasTypeInTheGroup(Span groupTag, String nerType) {
		ArrayList<Span> groupedNERSpanArr = chunkNerMap.get(groupTag.getType());
		for (Span groupedNERSpan : groupedNERSpanArr) {
			if (groupedNERSpan.getType().equals(nerType)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	private ArrayList<Span> getNERToChunkTags(ArrayList<Span> nerTagsArr, int chunkIndex) {
		// Example: chunkIndex 3 gives "group3".
		String chunkType = "group" + chunkIndex;
		return getNERToChunkTags(nerTagsArr, chunkType);
	}

	/**
	 * Each NER span becomes a RECOMMENDED ChunkSpan with the same bounds under chunkType; the
	 * input list is left unchanged.
	 */
	private ArrayList<Span> getNERToChunkTags(ArrayList<Span> nerTagsArr, String chunkType) {
		ArrayList<Span> chunkTagsFromNERArr = new ArrayList<Span>();
		for (Span nerTag : nerTagsArr) {
			Span chunkSpan = getChunkSpan(nerTag.getStart(), nerTag.getEnd(), chunkType);
			chunkTagsFromNERArr.add(chunkSpan);
		}
		return chunkTagsFromNERArr;
	}

	private Span getChunkSpan(int start, int end, String groupType) {
		return new ChunkSpan(start, end, groupType, PredictionType.RECOMMENDED);
	}

	private void addSpansToSet(Span[] spanArr, HashSet<Span> chunkTagsArr) {
		for (Span span : spanArr) {
			addSpansToSet(span, chunkTagsArr);
		}
	}

	private void addSpansToSet(Span span, HashSet<Span> chunkTagsArr) {
		// Input groups are marked ACTUAL, which sets them apart from the RECOMMENDED spans the
		// rules add.
		Span chunkSpan = new ChunkSpan(span.getStart(), span.getEnd(), span.getType(), PredictionType.ACTUAL);
		chunkTagsArr.add(chunkSpan);
	}

	/**
	 * Matches sorted NER spans to sorted group spans by equal start; both arrays are sorted in
	 * place first.
	 */
	private void populateNERIndexVsChunkTagMap(Span[] nerTagsArr, Span[] chunkTagsArr) {

		Arrays.sort(nerTagsArr);
		Arrays.sort(chunkTagsArr);

		nerIndexVsChunkTag = new HashMap<Integer, Span>();
		chunkNerMap = new HashMap<String, ArrayList<Span>>();

		// The NER pointer advances on every pass, the group pointer only after a match, and the
		// loop ends when either array runs out.
		for (int i = 0, chunkIndex = 0; i < nerTagsArr.length && chunkIndex < chunkTagsArr.length; i++) {

			Span nerSpan = nerTagsArr[i];
			int nerStart = nerSpan.getStart();

			int chunkStart = chunkTagsArr[chunkIndex].getStart();

			if (nerStart == chunkStart) {

				Span chunkSpan = chunkTagsArr[chunkIndex];
				// When several group spans share this start, the map keeps the first in sort
				// order, so the tag is seen through that one group only.
				nerIndexVsChunkTag.put(nerStart, chunkSpan);

				if (chunkNerMap.containsKey(chunkSpan.getType())) {
					ArrayList<Span> groupNerArray = chunkNerMap.get(chunkSpan.getType());
					groupNerArray.add(nerSpan);
					chunkNerMap.put(chunkSpan.getType(), groupNerArray);
				} else {
					ArrayList<Span> groupNerArray = new ArrayList<Span>();
					groupNerArray.add(nerSpan);
					chunkNerMap.put(chunkSpan.getType(), groupNerArray);
				}

				// skip every chunk span that starts at the same position
				for (int j = chunkIndex; j < chunkTagsArr.length; j++) {
					if (nerStart == chunkTagsArr[j].getStart()) {
						chunkIndex++;
					} else {
						break;
					}
				}
			}
		}

	}

	/**
	 * With exactly one function and one measure and no dimension, or one function and one
	 * dimension and no measure, returns one plain "group1" span covering the pair. Otherwise
	 * groupSpanArr comes back as given. Example: function (0,1) and measure (2,4) give group1
	 * (0,4).
	 */
	private Span[] handleNonGroupedEntities(Span[] namedEntitiesSpanArr, Span[] groupSpanArr) {
		int numberOFMeasures = getNumberOfEntities(namedEntitiesSpanArr, "measure");
		int numberOfDimensions = getNumberOfEntities(namedEntitiesSpanArr, "dimension");
		int numberOfFunctions = getNumberOfEntities(namedEntitiesSpanArr, "function");
		Span functionSpan = getSpanforType(namedEntitiesSpanArr, "function");
		Span measureDimensionSpan = null;
		if ((numberOFMeasures == 1 && numberOfFunctions == 1) && numberOfDimensions == 0) {
			measureDimensionSpan = getSpanforType(namedEntitiesSpanArr, "measure");
		} else if ((numberOfDimensions == 1 && numberOfFunctions == 1) && numberOFMeasures == 0) {
			measureDimensionSpan = getSpanforType(namedEntitiesSpanArr, "dimension");
		}
		if (functionSpan != null && measureDimensionSpan != null) {
			int start;
			int end;
			if (measureDimensionSpan.getStart() < functionSpan.getStart()) {
				start = measureDimensionSpan.getStart();
				end = functionSpan.getEnd();
			} else {
				start = functionSpan.getStart();
				end = measureDimensionSpan.getEnd();
			}
			groupSpanArr = new Span[1];
			groupSpanArr[0] = new Span(start, end, "group1");
		}
		return groupSpanArr;
	}

	/**
	 * Returns the first span of the type in array order, or null.
	 */
	private Span getSpanforType(Span[] namedEntitiesSpanArr, String entityType) {
		for (int i = 0; i < namedEntitiesSpanArr.length; i++) {
			Span span = namedEntitiesSpanArr[i];
			String type = span.getType();
			if (type.equals(entityType)) {
				return span;
			}
		}
		return null;
	}

	/**
	 * A null array counts 0; otherwise counts what SpanUtil.getFilteredNERTagsByType returns for
	 * the type.
	 */
	private int getNumberOfEntities(Span[] spanArr, String entityType) {
		if (spanArr != null) {
			Span[] filteredSpanArr = SpanUtil.getFilteredNERTagsByType(spanArr, entityType);
			return filteredSpanArr.length;
		}
		return 0;
	}

	private Span getChunkTag(Span nerTag) {
		// Null when the tag's start matched no group span in the latest map build.
		return nerIndexVsChunkTag.get(nerTag.getStart());
	}

	/**
	 * Largest group number in use; new groups get numbers above it.
	 */
	int highestGroupIndex;

	/**
	 * Only groups in chunkNerMap count, meaning groups with a span starting at a NER tag. Example:
	 * group1 and group3 give 3, so the next new group is group4.
	 */
	private void updateHighestChunkIndex() {
		Set<String> chunkTagTypesArr = chunkNerMap.keySet();
		for (String chunkType : chunkTagTypesArr) {
			int chunkIndexVal = getGroupIndex(chunkType);
			if (chunkIndexVal > highestGroupIndex) {
				highestGroupIndex = chunkIndexVal;
			}
		}
	}

	private int getGroupIndex(String groupType) {
		// Example: "group12" gives 12; any other form throws NumberFormatException, which the
		// constructor catches before reverting.
		return Integer.parseInt(groupType.replace("group", "").trim());
	}

	private int getNextGroupIndex() {
		// Pre-increment reserves and returns the next number: a field of 3 returns 4 and stays 4.
		return ++highestGroupIndex;
	}

}
