/*
 * Checks string criteria values against the data of the columns they target and rewrites them to
 * values that actually exist there. validateColumnValues drives the work. For each string criteria
 * on a plain or geo column, it fetches the column's distinct values and maps standardized forms
 * back to original ones. For values it cannot map, it builds a lookahead regex from the criteria's
 * starts-with, ends-with and contains parts, using updateStartEndContainsValues,
 * getStartEndContainsPattern and the get*Regex builders. A separate static pair narrows column
 * metadata to the columns that fit a criteria string.
 */
package com.zoho.nlp.raz.columnvalueprocessor;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.ColumnDataUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColumnValuesValidator {
	private static final Logger LOGGER = Logger.getLogger(ColumnValuesValidator.class.getName());

	/**
	 * Keeps, in input order, each column for which isInValidStringCriteria returns false. If any
	 * check throws, the exception is dropped and only the columns kept up to that point are
	 * returned.
	 */
	public static MetaDataInfo[] getMetaDataInformationThatHaveTargetData(MetaDataInfo[] columnDetails, String criteria, ASSpan asSpan,
			DBDetails dbDetails) throws Exception {
		List<MetaDataInfo> columnDetailsList = new ArrayList<>();
		Boolean inValidCriteria;
		try {
			if (asSpan.getParentCriteriaColumnIndex() != null) {
				for (MetaDataInfo tempMetaDataInformation : columnDetails) {
					inValidCriteria = isInValidStringCriteria(tempMetaDataInformation, criteria, dbDetails);
					if (Objects.equals(inValidCriteria, false)) {
						columnDetailsList.add(tempMetaDataInformation);
					}
				}
			} else {
				for (int i = 0; i < columnDetails.length; i++) {
					inValidCriteria = isInValidStringCriteria(columnDetails[i], criteria, dbDetails);
					if (Objects.equals(inValidCriteria, false)) {
						columnDetailsList.add(columnDetails[i]);
					}
				}
			}
		} catch (Exception e) {
		}
		return columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
	}

	/**
	 * Returns false as soon as the column reports any used column data, without querying.
	 * Otherwise it asks the data-match API for matches of the criteria text and returns false only
	 * if some match has an IDHolder equal to this column's. No matches at all, or none on this
	 * column, yields true.
	 */
	public static Boolean isInValidStringCriteria(MetaDataInfo metaDataInformation, String criteria, DBDetails dbDetails) throws Exception {
		String[] columnDataUsed = metaDataInformation.getColumnDataUsed();
		if (columnDataUsed.length > 0) {
			return false;
		}
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails);
		DBDataMatch[] dataMatches = dataMatchFinderImpl.getDataMatches(dbDetails, criteria);
		IDHolder targetIDHolder = metaDataInformation.getIDHolder();
		for (DBDataMatch dataMatch : dataMatches) {
			IDHolder idHolder = dataMatch.getIDHolder();
			if (targetIDHolder.equals(idHolder)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rewrites criteria values in place and may remove entries from criteriaInfoSet through its
	 * iterator, so the caller's set must support iterator removal. Only STRING_CRITERIA entries
	 * without original data present, on PLAIN or GEO columns, are touched; all others pass through
	 * unchanged.
	 */
	public void validateColumnValues(Set<CriteriaInfo> criteriaInfoSet, Boolean useAllDistinctValues, DBDetails dBDetails) throws Exception {
		String[] criteriaValues;
		CriteriaInfo criteriaInfo;
		MetaDataInfo columnDetails;
		String[] distinctData;
		StandardCriteria[] transCriteriaArr;
		Set<String> refinedCriteriaValues;
		Set<String> orgCriteriaValues;
		Set<String> regexMatchedCriteriaValues;
		Map<String, HashSet<String>> completeDataVSOrgData;
		Map<String, HashSet<String>> paritalDataVSOrgData;
		Pattern startEndContainsPattern = null;
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		Set<String> finalCriteriaValues;
		Iterator iterator = criteriaInfoSet.iterator();
		while (iterator.hasNext()) {
			criteriaInfo = (CriteriaInfo) iterator.next();
			criteriaValues = criteriaInfo.getCriteriaValues();
			columnDetails = criteriaInfo.getMetaDataInformation();
			IDHolder idHolder = new IDHolder(columnDetails.getClusterID(), columnDetails.getTableID(), columnDetails.getColumnID());
			ColumnType columnType = columnDetails.getColumnType();
			transCriteriaArr = criteriaInfo.getStdCriteria();
			if (criteriaInfo.getQDCriteriaType() == QDCriteriaType.STRING_CRITERIA && !criteriaInfo.isOrgDataPresent()) {
				if (columnType == ColumnType.PLAIN || columnType == ColumnType.GEO) {
					distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, idHolder);
					refinedCriteriaValues = new LinkedHashSet<>();
					orgCriteriaValues = new LinkedHashSet<>();
					regexMatchedCriteriaValues = new LinkedHashSet<>();
					completeDataVSOrgData = new HashMap<>();
					paritalDataVSOrgData = new HashMap<>();
					// Fills both maps from the column's distinct values; below they serve as
					// lookups from a standardized form to the original column values behind it.
					ColumnDataUtil.updateCompletePartialDataVSOrgData(completeDataVSOrgData, paritalDataVSOrgData, distinctData);
					// stdData is what the regex scan iterates, and each hit is looked up in
					// completeDataVSOrgData, so its entries are expected to be keys of that map.
					Set<String> stdData = ColumnDataUtil.getPreProcessedCriteria(distinctData);
					if (completeDataVSOrgData == null && paritalDataVSOrgData == null) {
						continue;
					}
					// When the column yields no standardized data, this criteria is left as is
					// and the remaining criteria are still processed.
					if (!completeDataVSOrgData.isEmpty() || !paritalDataVSOrgData.isEmpty()) {
						// Exact values start as the raw criteria values; duplicates collapse here.
						Set<String> criteriaExactValuesSet = new HashSet<>();
						criteriaExactValuesSet.addAll(Arrays.asList(criteriaValues));
						Set<String> criteriaStartValuesSet = new HashSet<>();
						Set<String> criteriaEndValuesSet = new HashSet<>();
						Set<String> criteriaContainValuesSet = new HashSet<>();
						// Splits the translated criteria into lower-cased starts-with, ends-with
						// and contains sets, which are used only if some exact value fails to map
						// below.
						updateStartEndContainsValues(criteriaExactValuesSet, criteriaStartValuesSet, criteriaEndValuesSet, criteriaContainValuesSet,
								transCriteriaArr);

						Boolean allCriteriaOrgMatchesFound = true;
						// Each value's standardized form is looked up in the complete map first,
						// then in the partial map. A hit adds every original value behind it; a
						// miss keeps the raw value and marks the set as not fully resolved. E.g.
						// values {"x","y"} where only x's form is a key give refined = originals
						// of x and orgCriteriaValues = {"y"}.
						for (String criteriaValue : criteriaExactValuesSet) {
							String stdCriteria = ColumnDataUtil.getStdData(criteriaValue);
							if (completeDataVSOrgData.containsKey(stdCriteria)) {
								refinedCriteriaValues.addAll(completeDataVSOrgData.get(stdCriteria));
							} else if (paritalDataVSOrgData.containsKey(stdCriteria)) {
								refinedCriteriaValues.addAll(paritalDataVSOrgData.get(stdCriteria));
							} else {
								orgCriteriaValues.add(criteriaValue);
								allCriteriaOrgMatchesFound = false;
							}
						}

						// The regex fallback runs only when some value stayed unmatched and
						// RAZUtil allows reports column data; each standardized column value the
						// pattern finds then contributes its original values.
						if (Objects.equals(allCriteriaOrgMatchesFound, false)) {
							if (RAZUtil.canUseReportsColumnData()) {
								startEndContainsPattern = getStartEndContainsPattern(criteriaStartValuesSet, criteriaEndValuesSet, criteriaContainValuesSet);

								if (startEndContainsPattern != null) {
									Iterator<String> lowerCasedValuesIterator = stdData.iterator();
									while (lowerCasedValuesIterator.hasNext()) {
										String lowerCasedValue = lowerCasedValuesIterator.next();
										Matcher matcher = startEndContainsPattern.matcher(lowerCasedValue);
										if (matcher.find()) {
											regexMatchedCriteriaValues.addAll(completeDataVSOrgData.get(lowerCasedValue));
										}
									}
								}
							}
						}

						// When the regex found anything, its originals replace the unmatched raw
						// values; otherwise the raw values follow the refined ones. With the
						// example above and no regex hit, the result is the originals of x
						// followed by "y".
						finalCriteriaValues = new LinkedHashSet<>();
						if (regexMatchedCriteriaValues.size() > 0) {
							finalCriteriaValues.addAll(refinedCriteriaValues);
							finalCriteriaValues.addAll(regexMatchedCriteriaValues);
						} else {
							finalCriteriaValues.addAll(refinedCriteriaValues);
							finalCriteriaValues.addAll(regexMatchedCriteriaValues);
							finalCriteriaValues.addAll(orgCriteriaValues);
						}
						// An empty result drops the whole criteria from the caller's set; a
						// non-empty one replaces its values in insertion order.
						if (finalCriteriaValues.size() > 0) {
							criteriaInfo.setCriteriaValues(finalCriteriaValues);
						} else {
							iterator.remove();
						}
					} else {
						continue;
					}
				}
			}
		}
	}

	/**
	 * Sorts each string criteria's individual parts by type into the three sets, lower-cased;
	 * parts of any other type are ignored. A string criteria with no parts, or a criteria that is
	 * null or not a string criteria, instead adds the standardized form of every exact value to
	 * the contains set. Any exception stops the filling and leaves the sets as filled so far.
	 */
	private void updateStartEndContainsValues(Set<String> criteriaExactValuesSet, Set<String> criteriaStartValuesSet, Set<String> criteriaEndValuesSet,
			Set<String> criteriaContainValuesSet, StandardCriteria[] transCriteriaArr) {
		try {
			for (StandardCriteria transCriteria : transCriteriaArr) {
				StringIndvCriteria[] stringIndvCriteria;
				StringCriteria stringCriteria = null;
				if (transCriteria != null && transCriteria instanceof StringCriteria) {
					stringCriteria = (StringCriteria) transCriteria;
					stringIndvCriteria = stringCriteria.getStringCriteria();
					if (stringIndvCriteria.length > 0) {
						for (StringIndvCriteria stringIndvCriterion : stringIndvCriteria) {
							String value = stringIndvCriterion.getStringValue();
							// Parts without a value are skipped.
							if (value != null) {
								String lowerCasedValue = value.toLowerCase();
								StringIndvCriteria.StringIndvCriteriaType valueType = stringIndvCriterion.getStringIndvCriteriaType();
								switch (valueType) {
									case STARTS_WITH:
										criteriaStartValuesSet.add(lowerCasedValue);
										break;
									case ENDS_WITH:
										criteriaEndValuesSet.add(lowerCasedValue);
										break;
									case CONTAINS:
										criteriaContainValuesSet.add(lowerCasedValue);
										break;
								}
							}
						}
					} else {
						for (String stdCriteria : criteriaExactValuesSet) {
							criteriaContainValuesSet.add(ColumnDataUtil.getStdData(stdCriteria));
						}
					}
				} else {
					for (String stdCriteria : criteriaExactValuesSet) {
						criteriaContainValuesSet.add(ColumnDataUtil.getStdData(stdCriteria));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Joins the three regex pieces as lookaheads, so a value must satisfy every present piece,
	 * e.g. "(?=(^(a)))(?=.*((b)$))" needs a start of "a" and an end of "b" with any text
	 * between. Returns null when all sets are empty or compiling fails.
	 */
	private Pattern getStartEndContainsPattern(Set<String> criteriaStartValuesSet, Set<String> criteriaEndValuesSet, Set<String> criteriaContainValuesSet) {
		Pattern startEndContainsPattern = null;
		try {
			if (criteriaStartValuesSet.size() > 0 || criteriaEndValuesSet.size() > 0 || criteriaContainValuesSet.size() > 0) {
				String startValueRegex = ColumnValuesValidator.getStartsWithRegex(criteriaStartValuesSet);
				String endValueRegex = ColumnValuesValidator.getEndsWithRegex(criteriaEndValuesSet);
				String containsValueRegex = ColumnValuesValidator.getContainsRegex(criteriaContainValuesSet);
				// The start piece has no ".*" because its "^" already pins it to the input start.
				// The end and contains pieces get ".*" so that, inside a lookahead, they may sit
				// anywhere after the match position.
				String startEndContainsRegex = "";
				if (startValueRegex != null) {
					startEndContainsRegex = "(?=" + startValueRegex + ")";
				}
				if (endValueRegex != null) {
					startEndContainsRegex += "(?=.*" + endValueRegex + ")";
				}
				if (containsValueRegex != null) {
					startEndContainsRegex += "(?=.*" + containsValueRegex + ")";
				}
				if (startEndContainsRegex.length() > 0) {
					// DOTALL lets those ".*" prefixes run across line breaks within a value.
					startEndContainsPattern = Pattern.compile(startEndContainsRegex, Pattern.DOTALL);
				}
			}
		} catch (Exception e) {
			ColumnValuesValidator.LOGGER.log(Level.WARNING, "Exception occured while creating regex for criteria data");
		}
		return startEndContainsPattern;
	}

	/**
	 * Wraps the single value in a set and reuses the set form; the other two single-value
	 * overloads work the same way.
	 */
	public static String getStartsWithRegex(String data) {
		Set<String> dataSet = new HashSet<>();
		dataSet.add(data);
		return getStartsWithRegex(dataSet);
	}

	/**
	 * Each value is quoted with Pattern.quote, so regex symbols in it match literally. The quoted
	 * values are then joined with "|" in set iteration order and the trailing "|" is cut. E.g.
	 * {"ab"} gives "(^(\Qab\E))", and an empty set gives null, which getStartEndContainsPattern
	 * treats as no starts-with piece.
	 */
	public static String getStartsWithRegex(Set<String> data) {
		String startValueRegex = null;
		StringBuilder startBuilder = new StringBuilder("");
		for (String value : data) {
			startBuilder.append(Pattern.quote(value)).append("|");
		}
		if (startBuilder.length() > 0) {
			startValueRegex = startBuilder.substring(0, startBuilder.length() - 1);
			startValueRegex = "(^(" + startValueRegex + "))";
		}
		return startValueRegex;
	}

	public static String getEndsWithRegex(String data) {
		Set<String> dataSet = new HashSet<>();
		dataSet.add(data);
		return getEndsWithRegex(dataSet);
	}

	/**
	 * Uses the same joining as getStartsWithRegex but anchors at the end: {"ab"} gives
	 * "((\Qab\E)$)", and an empty set gives null.
	 */
	public static String getEndsWithRegex(Set<String> data) {
		String endValueRegex = null;
		StringBuilder endBuilder = new StringBuilder("");
		for (String value : data) {
			endBuilder.append(Pattern.quote(value)).append("|");
		}
		if (endBuilder.length() > 0) {
			endValueRegex = endBuilder.substring(0, endBuilder.length() - 1);
			endValueRegex = "((" + endValueRegex + ")$)";
		}
		return endValueRegex;
	}

	public static String getContainsRegex(String data) {
		Set<String> dataSet = new HashSet<>();
		dataSet.add(data);
		return getContainsRegex(dataSet);
	}

	/**
	 * Uses the same joining with no anchor, so a match may fall anywhere: {"ab"} gives
	 * "((\Qab\E))", and an empty set gives null.
	 */
	public static String getContainsRegex(Set<String> data) {
		String containsValueRegex = null;
		StringBuilder containsBuilder = new StringBuilder("");
		for (String value : data) {
			containsBuilder.append(Pattern.quote(value)).append("|");
		}
		if (containsBuilder.length() > 0) {
			containsValueRegex = containsBuilder.substring(0, containsBuilder.length() - 1);
			containsValueRegex = "((" + containsValueRegex + "))";
		}
		return containsValueRegex;
	}
}
