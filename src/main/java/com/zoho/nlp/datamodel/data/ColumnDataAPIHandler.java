/*
 * Wraps a column-data match finder in a dynamic proxy so that each call through
 * ColumnDataAPIInterface first runs on one source (PRIMARY or SECONDARY, built by
 * DataMatchFinderFactory). When the answer looks too weak (empty, a zero count, or no direct
 * matches), the call is rerun on the other source and both answers are merged. Arguments are
 * reshaped for each source by AnalyticsColumnDataUtil before the call. The fallback proxy is built
 * with isImplSwitched set to TRUE, so a call moves to the other source at most once.
 * getTokensWithDirectMatches stands apart: it reads dictionary spans already cached in the
 * thread-local store and collects the tokens that have direct matches.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.datamatchfinder.AnalyticsColumnDataUtil;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.DictionaryUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.MatchStage;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpanCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.threadlocal.NLPThreadLocalUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Each instance holds the real implementation for one source plus the flags that decide whether a
 * call may fall back to the other source.
 */
public class ColumnDataAPIHandler implements InvocationHandler {

	private static final Logger LOGGER = Logger.getLogger(ColumnDataAPIHandler.class.getName());
	/**
	 * The implementation for sourceType; every intercepted call is forwarded to it by reflection.
	 */
	ColumnDataAPIInterface obj;
	SourceType sourceType;
	/**
	 * TRUE when this proxy is itself the fallback, or when primary was disabled at creation; it
	 * stops any further switch, so calls cannot bounce between the two sources.
	 */
	Boolean isImplSwitched;
	/**
	 * Only consulted by switchImplForDataMatches for getDataMatches when a direct match was
	 * already found.
	 */
	Boolean isImplicitCriteria;
	/**
	 * Passed to NLPUtil.canUseSecondaryDataMatchFinderImpl when deciding a fallback, and carried
	 * over to the fallback proxy.
	 */
	APISubCategory apiSubCategory;
	DBDetails dbDetails;

	/**
	 * Private, so instances come only from getColumnDataAPIImpl, which wraps them in a proxy.
	 */
	private ColumnDataAPIHandler(ColumnDataAPIInterface obj, SourceType sourceType, Boolean isImplSwitched,
			Boolean isImplicitCriteria, APISubCategory apiSubCategory, DBDetails dbDetails) {
		this.obj = obj;
		this.sourceType = sourceType;
		this.isImplSwitched = isImplSwitched;
		this.isImplicitCriteria = isImplicitCriteria;
		this.apiSubCategory = apiSubCategory;
		this.dbDetails = dbDetails;
	}

	/**
	 * Prefers PRIMARY. When primary is disabled, SECONDARY is built with isImplSwitched TRUE, so
	 * no attempt is ever made to fall back to the disabled primary.
	 */
	public static ColumnDataAPIInterface getColumnDataAPIImpl(DBDetails dbDetails) {
		if (!NLPUtil.isPrimaryMatchFinderImplDisabled(dbDetails)) {
			return ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, SourceType.PRIMARY, Boolean.FALSE,
					Boolean.FALSE, null);
		} else {
			LOGGER.log(Level.INFO, "Primary Data Match Finder(Trie) Implementation is not enabled");
			return ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, SourceType.SECONDARY, Boolean.TRUE,
					Boolean.FALSE, null);
		}
	}

	/**
	 * Same source choice as the no-flag overload, but carries the caller's implicit-criteria flag,
	 * which can force a secondary lookup even after exact matches.
	 */
	public static ColumnDataAPIInterface getColumnDataAPIImpl(DBDetails dbDetails, Boolean isImplicitCriteria) {
		if (!NLPUtil.isPrimaryMatchFinderImplDisabled(dbDetails)) {
			return ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, SourceType.PRIMARY, Boolean.FALSE,
					isImplicitCriteria, null);
		} else {
			LOGGER.log(Level.INFO, "Primary Data Match Finder(Trie) Implementation is not enabled");
			return ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, SourceType.SECONDARY, Boolean.TRUE,
					isImplicitCriteria, null);
		}
	}

	public static ColumnDataAPIInterface getColumnDataAPIImpl(DBDetails dbDetails, APISubCategory apiSubCategory) {
		if (!NLPUtil.isPrimaryMatchFinderImplDisabled(dbDetails)) {
			return ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, SourceType.PRIMARY, Boolean.FALSE,
					Boolean.FALSE, apiSubCategory);
		} else {
			LOGGER.log(Level.INFO, "Primary Data Match Finder(Trie) Implementation is not enabled");
			return ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, SourceType.SECONDARY, Boolean.TRUE,
					Boolean.FALSE, apiSubCategory);
		}
	}

	/**
	 * The caller picks the source. isImplSwitched is FALSE, so a fallback to the other source
	 * stays possible.
	 */
	public static ColumnDataAPIInterface getColumnDataAPIImpl(DBDetails dbDetails, SourceType sourceType) {
		return ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, sourceType, Boolean.FALSE, Boolean.FALSE, null);
	}

	/**
	 * Returns null when the factory has no implementation for the source. Callers must allow for
	 * that; switchImplAndGetResults then keeps the earlier result.
	 */
	public static ColumnDataAPIInterface getColumnDataAPIImpl(DBDetails dbDetails, SourceType sourceType,
			Boolean isImplSwitched, Boolean isImplicitCriteria, APISubCategory apiSubCategory) {
		ColumnDataAPIInterface instance = DataMatchFinderFactory.getInstanceForMatchFinder(sourceType, dbDetails);
		if (instance != null) {
			return (ColumnDataAPIInterface) Proxy.newProxyInstance(
					ColumnDataAPIInterface.class.getClassLoader(), new Class[] { ColumnDataAPIInterface.class },
					new ColumnDataAPIHandler(instance, sourceType, isImplSwitched, isImplicitCriteria, apiSubCategory,
							dbDetails));
		}
		return null;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		Object result = null;
		try {
			switch (method.getName()) {
			case "getDataMatches":
				// The current source gets arguments reshaped for it, while the untouched args are
				// kept so a fallback can reshape them for the other source.
				result = method.invoke(obj,
						formatArgumentsForImpl(args, this.sourceType, APICategory.DATA_MATCH));
				if (result instanceof DBDataMatch[]) {
					DBDataMatch[] dataMatches = (DBDataMatch[]) result;
					if ((!this.isImplSwitched) && switchImplForDataMatches(dataMatches, this.sourceType,
							this.isImplicitCriteria, APICategory.DATA_MATCH, this.dbDetails)) {
						result = ColumnDataAPIHandler.switchImplAndGetResults(result, method, args,
								this.sourceType, this.dbDetails, APICategory.DATA_MATCH, this.apiSubCategory);
					}
				}
				// Null becomes an empty array, so callers of getDataMatches never see null from
				// this path.
				if (result == null) {
					result = getEmptyResult(method);
				}
				break;
			case "getDataStartsWith":
				result = method.invoke(obj,
						formatArgumentsForImpl(args, this.sourceType, APICategory.STARTS_WITH_MATCH));
				// Only a LinkedHashMap is checked. STARTS_WITH_MATCH is not merged by
				// validateAndCombineResults, so an empty first answer is simply replaced by the
				// fallback's map.
				if (result instanceof LinkedHashMap) {
					Map<IDHolder, Set<String>> dataMatches = (Map<IDHolder, Set<String>>) result;
					if ((!this.isImplSwitched) && dataMatches.isEmpty()) {
						result = ColumnDataAPIHandler.switchImplAndGetResults(result, method, args,
								this.sourceType, this.dbDetails, APICategory.STARTS_WITH_MATCH,
								this.apiSubCategory);
					}
				}
				if (result == null) {
					result = getEmptyResult(method);
				}
				break;
			case "getDataMatchesForStartsWith":
				// The three special-criteria methods pass args unformatted and, unlike the others,
				// get no null-to-empty substitution outside the catch block.
				result = method.invoke(obj, args);
				if (result instanceof DBDataMatch[]) {
					DBDataMatch[] dataMatches = (DBDataMatch[]) result;
					if ((!this.isImplSwitched) && ColumnDataAPIHandler.switchImplForDataMatches(dataMatches,
							this.sourceType, this.isImplicitCriteria, APICategory.STARTSWITH, this.dbDetails)) {
						// The fallback answer is returned at once. CONTAINS, STARTSWITH and
						// ENDSWITH are not merged, and the switch only happens when the first
						// array was empty.
						return ColumnDataAPIHandler.switchImplAndGetResults(result, method, args, this.sourceType,
								this.dbDetails, APICategory.STARTSWITH, this.apiSubCategory);
					}
				}
				break;
			case "getDataMatchesForEndsWith":
				result = method.invoke(obj, args);
				if (result instanceof DBDataMatch[]) {
					DBDataMatch[] dataMatches = (DBDataMatch[]) result;
					if ((!this.isImplSwitched) && ColumnDataAPIHandler.switchImplForDataMatches(dataMatches,
							this.sourceType, this.isImplicitCriteria, APICategory.ENDSWITH, this.dbDetails)) {
						return ColumnDataAPIHandler.switchImplAndGetResults(result, method, args, this.sourceType,
								this.dbDetails, APICategory.ENDSWITH, this.apiSubCategory);
					}
				}
				break;
			case "getDataMatchesForContainsWith":
				result = method.invoke(obj, args);
				if (result instanceof DBDataMatch[]) {
					DBDataMatch[] dataMatches = (DBDataMatch[]) result;
					if ((!this.isImplSwitched) && ColumnDataAPIHandler.switchImplForDataMatches(dataMatches,
							this.sourceType, this.isImplicitCriteria, APICategory.CONTAINS, this.dbDetails)) {
						return ColumnDataAPIHandler.switchImplAndGetResults(result, method, args, this.sourceType,
								this.dbDetails, APICategory.CONTAINS, this.apiSubCategory);
					}
				}
				break;
			case "getDictSpans":
				result = method.invoke(obj,
						formatArgumentsForImpl(args, this.sourceType, APICategory.DICTIONARY_MATCH));
				if (result instanceof DBDataDictSpan) {
					DBDataDictSpan dataMatches = (DBDataDictSpan) result;
					// The switch test runs before isImplSwitched is checked, unlike the other
					// cases; an already-switched proxy still keeps its own result.
					if (ColumnDataAPIHandler.switchImplForDictionaryMatches(dataMatches, this.sourceType,
							this.dbDetails)) {
						if (!this.isImplSwitched) {
							result = ColumnDataAPIHandler.switchImplAndGetResults(result, method, args,
									this.sourceType, this.dbDetails, APICategory.DICTIONARY_MATCH,
									this.apiSubCategory);
						}
					}
				}
				if (result == null) {
					result = getEmptyResult(method);
				}
				break;
			case "getDistinctData":
				result = method.invoke(obj, formatArgumentsForImpl(args, this.sourceType, APICategory.OTHERS));
				// An empty array triggers the fallback. Null is replaced only in the else branch,
				// because a null result is not a String[].
				if (result instanceof String[]) {
					String[] distinctData = (String[]) result;
					if ((!this.isImplSwitched) && (distinctData.length == 0)) {
						result = ColumnDataAPIHandler.switchImplAndGetResults(result, method, args,
								this.sourceType, this.dbDetails, APICategory.OTHERS, this.apiSubCategory);
					}
				} else {
					if (result == null) {
						result = getEmptyResult(method);
					}
				}
				break;
			case "getMaximumDistinctDataCountInAColumn":
				result = method.invoke(obj, formatArgumentsForImpl(args, this.sourceType, APICategory.OTHERS));
				// A count of 0 triggers the fallback. OTHERS is not merged, so the other source's
				// count replaces the 0.
				if (result instanceof Integer) {
					Integer distinctDataCount = (Integer) result;

					if ((!this.isImplSwitched) && (distinctDataCount == 0)) {
						result = ColumnDataAPIHandler.switchImplAndGetResults(result, method, args,
								this.sourceType, this.dbDetails, APICategory.OTHERS, this.apiSubCategory);
					}
				}
				break;
			case "getDistinctDataCount":
				result = method.invoke(obj, formatArgumentsForImpl(args, this.sourceType, APICategory.OTHERS));
				if (result instanceof Integer) {
					Integer distinctDataCount = (Integer) result;
					// Unlike getMaximumDistinctDataCountInAColumn, a zero count only switches for
					// text or GEO columns; see switchImplForDistinctDataCount.
					if ((!this.isImplSwitched) && ColumnDataAPIHandler.switchImplForDistinctDataCount(distinctDataCount,
							args, this.sourceType, this.dbDetails)) {
						result = ColumnDataAPIHandler.switchImplAndGetResults(result, method, args, this.sourceType,
								this.dbDetails, APICategory.OTHERS, this.apiSubCategory);

					}
				}
				break;
			default:
				// Any other method is forwarded unchanged, with no argument reshaping and no
				// fallback.
				result = method.invoke(obj, args);
				break;

			}
		} catch (Exception e) {
			// Reflective failures arrive wrapped in InvocationTargetException. If result was
			// already set before the failure, it is returned as is.
			LOGGER.log(Level.SEVERE, "Some Exception occurred while fetching data matches", e);
			if (result == null) {
				result = getEmptyResult(method);
			}
		}
		return result;
	}

	/**
	 * The empty result that stands for "nothing found" for the method, or null where it has none.
	 */
	private static Object getEmptyResult(Method method) {
		// A method declared to return Integer gets 0; every other unlisted method gets null.
		switch (method.getName()) {
		case "getDataMatches":
			return new DBDataMatch[0];
		case "getDataStartsWith":
			return new LinkedHashMap<IDHolder, Set<String>>();
		case "getDictSpans":
			return new DBDataDictSpan();
		case "getDistinctData":
			return new String[0];
		default:
			return method.getReturnType() == Integer.class ? 0 : null;
		}
	}

	/**
	 * From PRIMARY with SECONDARY enabled: switch when no match has a direct or stemmed
	 * actual-data stage. If one does, the two NLPUtil flags decide. From SECONDARY with PRIMARY
	 * enabled: switch only on an empty array. For example, a primary answer holding only
	 * non-direct stages returns TRUE.
	 */
	private static boolean switchImplForDataMatches(DBDataMatch[] dataMatches, SourceType currentSourceType,
			Boolean isImplicitCriteria, APICategory apiCategory, DBDetails dbDetails) {
		// The special criteria have their own rule, which ignores isImplicitCriteria.
		if (apiCategory.equals(APICategory.STARTSWITH) || apiCategory.equals(APICategory.ENDSWITH)
				|| apiCategory.equals(APICategory.CONTAINS)) {
			return ColumnDataAPIHandler.switchImplForSpecialCriteria(dataMatches, apiCategory, currentSourceType,
					dbDetails);
		}
		if (currentSourceType.equals(SourceType.PRIMARY)
				&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.SECONDARY, dbDetails)) {
			boolean isDirectMatchFound = isDirectMatchFound(dataMatches);
			if (isDirectMatchFound) {
				// The implicit-criteria flag is checked first, so it can force the switch even
				// when the general flag would not.
				if (isImplicitCriteria && NLPUtil.useSecondaryImplForImplicitCriteriaEvenExactMatchesFound()) {
					return Boolean.TRUE;
				}
				return NLPUtil.useSecondaryImplEvenExactMatchesFound();
			}
			return Boolean.TRUE;

		} else if (currentSourceType.equals(SourceType.SECONDARY)
				&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.PRIMARY, dbDetails)) {
			if (dataMatches.length == 0) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * From PRIMARY, a switch is needed if the span map is empty or any category's stage is outside
	 * the direct-match set. For example, two spans, one direct and one not, return TRUE at the
	 * first non-direct category. From SECONDARY, only an empty map triggers a switch.
	 */
	private static boolean switchImplForDictionaryMatches(DBDataDictSpan dataDictSpans,
			SourceType currentSourceType, DBDetails dbDetails) {
		Set<MatchStage> directMatchCategories = DictionaryUtil.getDirectMatchCategories();
		if (currentSourceType.equals(SourceType.PRIMARY)
				&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.SECONDARY, dbDetails)) {
			Map<Span, List<DBDataDictSpanCategory>> spanVSDataDictSpanCategoryMap = dataDictSpans
					.getSpanVSDataDictSpanCategoryMap();
			if (spanVSDataDictSpanCategoryMap.isEmpty()) {
				return Boolean.TRUE;
			} else {
				for (Map.Entry<Span, List<DBDataDictSpanCategory>> entry : spanVSDataDictSpanCategoryMap.entrySet()) {
					List<DBDataDictSpanCategory> dBDataDictSpanCategoryList = entry.getValue();
					for (int i = 0; i < dBDataDictSpanCategoryList.size(); i++) {
						DBDataDictSpanCategory dBDataDictSpanCategory = dBDataDictSpanCategoryList.get(i);
						DBDataMatchStage dataMatchStage = dBDataDictSpanCategory.getDataMatchStage();
						if (!directMatchCategories.contains(dataMatchStage)) {
							return Boolean.TRUE;
						}
					}
				}
			}
		} else if (currentSourceType.equals(SourceType.SECONDARY)
				&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.PRIMARY, dbDetails)) {
			Map<Span, List<DBDataDictSpanCategory>> spanVSDataDictSpanCategoryMap = dataDictSpans
					.getSpanVSDataDictSpanCategoryMap();
			if (spanVSDataDictSpanCategoryMap.isEmpty()) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Both directions use the same emptiness test; the only gate is that the other source is
	 * enabled.
	 */
	private static boolean switchImplForSpecialCriteria(DBDataMatch[] dataMatches, APICategory apiCategory,
			SourceType currentSourceType, DBDetails dbDetails) {
		if (currentSourceType.equals(SourceType.PRIMARY)
				&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.SECONDARY, dbDetails)) {
			return ColumnDataAPIHandler.isSwitchImplNeeded(dataMatches, apiCategory);
		} else if (currentSourceType.equals(SourceType.SECONDARY)
				&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.PRIMARY, dbDetails)) {
			return ColumnDataAPIHandler.isSwitchImplNeeded(dataMatches, apiCategory);
		}
		return Boolean.FALSE;
	}

	/**
	 * The cases fall through, but each makes the same length check, so STARTSWITH, ENDSWITH and
	 * CONTAINS all reduce to "empty array". Any other category returns FALSE.
	 */
	private static boolean isSwitchImplNeeded(DBDataMatch[] dataMatches, APICategory apiCategory) {
		switch (apiCategory) {
		case STARTSWITH:
			if (dataMatches.length == 0) {
				return Boolean.TRUE;
			}
		case ENDSWITH:
			if (dataMatches.length == 0) {
				return Boolean.TRUE;
			}
		case CONTAINS:
			if (dataMatches.length == 0) {
				return Boolean.TRUE;
			}
		default:
			break;
		}
		return Boolean.FALSE;
	}

	/**
	 * Expects the caller's raw args, with DBDetails at index 0 and IDHolder at index 1. Column
	 * metadata is looked up with the handler's dbDetails, not args[0]. Any exception, such as args
	 * shorter than two, is logged and answered with FALSE.
	 */
	private static boolean switchImplForDistinctDataCount(Integer distinctDatCount, Object[] args,
			SourceType currentSourceType, DBDetails dbDetails) {
		try {
			if ((distinctDatCount == 0) && currentSourceType.equals(SourceType.PRIMARY)
					&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.SECONDARY, dbDetails)) {
				if (args[0] instanceof DBDetails && args[1] instanceof IDHolder) {
					IDHolder idHolder = (IDHolder) args[1];
					MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(),
							idHolder.getTableID(), idHolder.getColumnID());
					if (DataModelUtil.isEntityTypeText(metaDataInfo.getColumnType())
							|| DataModelUtil.isEntityTypeGEO(metaDataInfo.getColumnType())) {
						return Boolean.TRUE;
					}
				}
			} else if ((distinctDatCount == 0) && currentSourceType.equals(SourceType.SECONDARY)
					&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.PRIMARY, dbDetails)
					&& (args[0] instanceof DBDetails) && (args[1] instanceof IDHolder)) {
				IDHolder idHolder = (IDHolder) args[1];
				MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(),
						idHolder.getTableID(), idHolder.getColumnID());
				if (DataModelUtil.isEntityTypeText(metaDataInfo.getColumnType())
						|| DataModelUtil.isEntityTypeGEO(metaDataInfo.getColumnType())) {
					return Boolean.TRUE;
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while checking if implementation switch is required", e);
		}

		return Boolean.FALSE;
	}

	/**
	 * Stops at the first DATA_ACTUAL_DIRECT or DATA_ACTUAL_STEMMED match. A failure on one element
	 * is logged and the loop moves on. An empty array gives FALSE.
	 */
	private static boolean isDirectMatchFound(DBDataMatch[] dataMatches) {
		for (DBDataMatch dbDataMatch : dataMatches) {
			try {
				if (dbDataMatch.getDataMatchStage().equals(DBDataMatchStage.DATA_ACTUAL_DIRECT)
						|| dbDataMatch.getDataMatchStage().equals(DBDataMatchStage.DATA_ACTUAL_STEMMED)) {
					return Boolean.TRUE;
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Some exception occurred while fetching the DBDataMatchStage", e);
			}
		}
		return Boolean.FALSE;
	}

	// Runs the call again on the other implementation and merges its results with the previous ones.
	public static Object switchImplAndGetResults(Object prevImplResult, Method method, Object[] args,
			SourceType currentSourceType, DBDetails dbDetails, APICategory apiCategory,
			APISubCategory apiSubCategory) {
		Object result = null;
		ColumnDataAPIInterface dataMatchFinderImpl = null;
		// Stays empty when neither branch builds an implementation; it is then unused, because
		// prevImplResult is returned.
		Object[] formattedArgs = new Object[0];

		try {
			if (currentSourceType.equals(SourceType.PRIMARY)
					&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.SECONDARY, dbDetails)
					&& NLPUtil.canUseSecondaryDataMatchFinderImpl(apiCategory, apiSubCategory, dbDetails)) {
				dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, SourceType.SECONDARY,
						Boolean.TRUE, Boolean.FALSE, apiSubCategory);
				formattedArgs = formatArgumentsForImpl(args, SourceType.SECONDARY, apiCategory);
			} else if (currentSourceType.equals(SourceType.SECONDARY)
					&& NLPUtil.isDataMatchFinderImplEnabled(SourceType.PRIMARY, dbDetails)) {
				dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails, SourceType.PRIMARY,
						Boolean.TRUE, Boolean.FALSE, apiSubCategory);
				formattedArgs = formatArgumentsForImpl(args, SourceType.PRIMARY, apiCategory);
			}
			if (dataMatchFinderImpl != null) {
				// The call goes through the fallback proxy's invoke, so that proxy's null-to-empty
				// handling applies to this result.
				result = method.invoke(dataMatchFinderImpl, formattedArgs);
				result = validateAndCombineResults(result, prevImplResult, apiCategory);
			} else {
				result = prevImplResult;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while switching the implementations and fetching the matches");
			return prevImplResult;
		}
		return result;
	}

	/**
	 * PRIMARY gets args through modifyArgsFromSecondaryToPrimaryImpl, and SECONDARY through the
	 * reverse. Any other source type yields an empty argument array.
	 */
	public static Object[] formatArgumentsForImpl(Object[] args, SourceType sourceType, APICategory apiCategory) {
		Object[] formattedArgs = new Object[0];
		switch (sourceType) {
		case PRIMARY:
			formattedArgs = AnalyticsColumnDataUtil.modifyArgsFromSecondaryToPrimaryImpl(args, apiCategory);
			break;

		case SECONDARY:
			formattedArgs = AnalyticsColumnDataUtil.modifyArgsFromPrimaryToSecondaryImpl(args, apiCategory);
			break;
		default:
			break;
		}
		return formattedArgs;
	}

	/**
	 * DATA_MATCH concatenates the new results ahead of the previous ones without removing
	 * duplicates. For example, new [a, b] and previous [c] give [a, b, c], and a null new result
	 * keeps the previous one. DICTIONARY_MATCH feeds every span category of both answers into a
	 * fresh DBDataDictSpan. Every other category returns the new result alone. If combining
	 * throws, the new result is returned.
	 */
	public static Object validateAndCombineResults(Object result, Object prevImplResult, APICategory apiCategory) {
		try {
			switch (apiCategory) {
			case DATA_MATCH:
				if (result != null) {
					DBDataMatch[] dataMatches = (DBDataMatch[]) result;
					DBDataMatch[] dataMatchesPrev = (DBDataMatch[]) prevImplResult;
					List<DBDataMatch> matcheslist = new ArrayList<DBDataMatch>(Arrays.asList(dataMatches));
					matcheslist.addAll(Arrays.asList(dataMatchesPrev));
					return matcheslist.toArray(new DBDataMatch[matcheslist.size()]);
				}
				return prevImplResult;
			case DICTIONARY_MATCH:
				DBDataDictSpan dictionaryMatches = (DBDataDictSpan) result;
				DBDataDictSpan dictionaryMatchesPrev = (DBDataDictSpan) prevImplResult;
				DBDataDictSpan combinedMatches = new DBDataDictSpan();
				Map<Span, List<DBDataDictSpanCategory>> currDataDictSpanCategoryMap = dictionaryMatches
						.getSpanVSDataDictSpanCategoryMap();
				Map<Span, List<DBDataDictSpanCategory>> prevDataDictSpanCategoryMap = dictionaryMatchesPrev
						.getSpanVSDataDictSpanCategoryMap();
				for (Map.Entry<Span, List<DBDataDictSpanCategory>> entry : currDataDictSpanCategoryMap.entrySet()) {
					Span span = entry.getKey();
					List<DBDataDictSpanCategory> dBDataDictSpanCategoryList = entry.getValue();
					for (int i = 0; i < dBDataDictSpanCategoryList.size(); i++) {
						DBDataDictSpanCategory dictSpanCategory = dBDataDictSpanCategoryList.get(i);
						combinedMatches.addDictSpanCategory(span, dictSpanCategory);
					}
				}

				// Previous categories are added after the new ones. A span present in both maps
				// gets addDictSpanCategory calls for the categories from each side.
				for (Map.Entry<Span, List<DBDataDictSpanCategory>> entry : prevDataDictSpanCategoryMap.entrySet()) {
					Span span = entry.getKey();
					List<DBDataDictSpanCategory> dBDataDictSpanCategoryList = entry.getValue();
					for (int i = 0; i < dBDataDictSpanCategoryList.size(); i++) {
						DBDataDictSpanCategory dictSpanCategory = dBDataDictSpanCategoryList.get(i);
						combinedMatches.addDictSpanCategory(span, dictSpanCategory);
					}
				}

				return combinedMatches;

			default:
				break;

			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Some exception occurred while combining the results from two implementations ",
					e);
			return result;
		}
		return result;
	}
	
	/**
	 * Only reads spans already cached in NLPThreadLocal and never computes any, so with nothing
	 * cached it returns an empty set. The set removes tokens found in both the meta and the data
	 * dictionary.
	 */
	public static Set<String> getTokensWithDirectMatches(String[] tokens, Boolean doStemmedSearch, Boolean doFuzzyMatch, DBDetails dbDetails) {
		NLPTracer.startMethodAction("ColumnDataAPIHandler.canUseSecondaryDataMatches", new StringTrace(""), Boolean.TRUE);
		long startTime = System.currentTimeMillis();
		DBMetaDictSpan dbMetaDictSpans = null;
		DBDataDictSpan dbDataDictSpans = null;
		Set<String> tokenWithDirectMatches = new HashSet<String>();
		Set<MatchStage> directMatchCategories = DictionaryUtil.getDirectMatchCategories();

		try {
			String metaDictKey = DataModelAPI.getDBMetaDictKey(tokens, doFuzzyMatch, doStemmedSearch, dbDetails);
			// The meta cache is read through a derived thread-local key, while the data-dictionary
			// key on the next lookup is used directly.
			String dbMetaDictSpanKey = NLPThreadLocalUtil.getDBMetaDictThreadLocalKey(metaDictKey);
			Object cachedDBMetaDictSpan = NLPThreadLocal.getAttribute(dbMetaDictSpanKey);
			if (cachedDBMetaDictSpan instanceof DBMetaDictSpan) {
				dbMetaDictSpans = (DBMetaDictSpan) cachedDBMetaDictSpan;
				Map<Span, List<DBMetaDictSpanCategory>> spanVSMetaDictSpanCategoryMap = dbMetaDictSpans
						.getSpanMetaDictSpanCategoryMap();
				for (Map.Entry<Span, List<DBMetaDictSpanCategory>> entry : spanVSMetaDictSpanCategoryMap.entrySet()) {
					Span span = entry.getKey();
					List<DBMetaDictSpanCategory> dBMetaDictSpanCategoryList = entry.getValue();
					for (DBMetaDictSpanCategory dBMetaDictSpanCategory : dBMetaDictSpanCategoryList) {
						DBMetaMatchSubStage metaMatchStage = dBMetaDictSpanCategory.getMetaMatchStage();
						if (directMatchCategories.contains(metaMatchStage)) {
							// A span with several direct categories adds the same token more than
							// once, but the set keeps it once.
							tokenWithDirectMatches.add(SpanUtil.getTokenFromSpan(tokens, span));
						}
					}
				}
			}

			String dataDictKey = PrimaryColumnDataAPI.getDBDataDictKey(tokens, doFuzzyMatch, doStemmedSearch, dbDetails);
			Object cachedDataDict = NLPThreadLocal.getAttribute(dataDictKey);
			if (cachedDataDict instanceof DBDataDictSpan) {
				dbDataDictSpans = (DBDataDictSpan) cachedDataDict;
				Map<Span, List<DBDataDictSpanCategory>> spanVSDataDictSpanCategoryMap = dbDataDictSpans
						.getSpanVSDataDictSpanCategoryMap();
				for (Map.Entry<Span, List<DBDataDictSpanCategory>> entry : spanVSDataDictSpanCategoryMap.entrySet()) {
					Span span = entry.getKey();
					List<DBDataDictSpanCategory> dBDataDictSpanCategoryList = entry.getValue();
					for (DBDataDictSpanCategory dBDataDictSpanCategory : dBDataDictSpanCategoryList) {
						DBDataMatchStage dataMatchStage = dBDataDictSpanCategory.getDataMatchStage();
						if (directMatchCategories.contains(dataMatchStage)) {
							tokenWithDirectMatches.add(SpanUtil.getTokenFromSpan(tokens, span));
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"Exception occurred while getting if the token has meta/data spans with direct matches", e);
		}
		// Timing runs even after an exception, so each call is traced and logged at INFO level.
		long endTime = System.currentTimeMillis();
		long timeTaken = endTime - startTime;
		NLPTracer.endMethodAction("ColumnDataAPIHandler.canUseSecondaryDataMatches", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		LOGGER.log(Level.INFO, "Time taken to check if the token has meta/data spans with direct matches: {0} ms", timeTaken);
		return tokenWithDirectMatches;
	}
}
