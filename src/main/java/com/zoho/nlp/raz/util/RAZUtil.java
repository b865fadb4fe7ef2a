/*
 * Static helpers for a natural-language query pipeline. They convert translated filter criteria
 * between string, numeric and date forms, and pick default numeric, date, geo and person columns
 * from a mapper combination. They also expand span table IDs into table combinations, attach
 * data-match results to column metadata, and read many configuration flags with fallbacks. Most
 * helpers read settings through NLPUtil.getPropertyValue on every call, so a changed property is
 * seen on the next call; the two shared thread pools and the cached string-criteria resource path
 * are the shared state. Criteria conversion goes from a translated criterion through per-value or
 * per-range handling and, when nothing comes out, falls back to matching the original text against
 * the column's data. Column selection prefers entities the query already uses before asking the
 * data model for ranked columns.
 */
package com.zoho.nlp.raz.util;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.InterpretationEngineConstants;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.autosuggestion.ASJSONConstants;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.classifier.SkillIdentifier;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.ConversationSkillConfigurationsXMLLoader;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.NLPScalarIdentifierEngine;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.ColumnDataUtil;
import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.MetaDataCollection;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.unstructured.RefineSentenceInterface;
import com.zoho.nlp.engine.unstructured.RefineSentenceUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.interpreter.InterpretationEngine;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.ranking.FinderRankCollector;
import com.zoho.nlp.matchfinder.ranking.FinderRankStage;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.matchfinder.ranking.dbdata.DBDataMatchRankHolder;
import com.zoho.nlp.openaiintegration.synonymsgenerator.SuggestSynonyms;
import com.zoho.nlp.openaiintegration.synonymsgenerator.SuggestSynonymsOpenAI;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.DataModelRequestInterface;
import com.zoho.nlp.raz.RAZCoreImpl;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZTemplateConstants;
import com.zoho.nlp.raz.chartnarrationengine.ChartNarrationConstants;
import com.zoho.nlp.raz.confusion.RAZResolveConfusionConstants;
import com.zoho.nlp.raz.confusion.ResolveConfusion;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.conversation.classifier.SpacyClassifier;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCoeffOfVar;
import com.zoho.nlp.raz.dataholder.core.QDContribution;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDiagnosis;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDGeneralAnalysis;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QDMode;
import com.zoho.nlp.raz.dataholder.core.QDOutlier;
import com.zoho.nlp.raz.dataholder.core.QDQueryableForecast;
import com.zoho.nlp.raz.dataholder.core.QDQueryableTrend;
import com.zoho.nlp.raz.dataholder.core.QDSkewness;
import com.zoho.nlp.raz.dataholder.core.QDStdDev;
import com.zoho.nlp.raz.dataholder.core.QDTimeOverTime;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.dataholder.ranking.DataMatchRank;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.imchannels.IMChannelServiceConstants;
import com.zoho.nlp.raz.incomplete.DynamicRefine;
import com.zoho.nlp.raz.incomplete.RefineSentenceImpl;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.FormatMatchStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.UnitUtil;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.StatsPushInterface;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.plugin.reports.ReportsStringPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.treedatastructure.trie.TreeConstants;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.PythonUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import opennlp.tools.util.Span;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Static helpers that convert filter criteria produced by the translation engine between string,
 * numeric and date forms, plus lookups over column metadata and configuration properties.
 *
 * Class to implements the functionalities related to estimating the defaults columns needed during various recommendations
 * These default columns include
 *      - Best date column
 *      - Best Geo column
 *      - Best Person column
 *
 * Utility helpers that read configuration values, pick table columns and dimensions,
 * detect query language, and group contextual synonym columns by table.
 */
public class RAZUtil
{
	private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());
	
	/**
	 * Fixed pool of 10 threads, created when the class loads and returned by
	 * getRankingEngineExecutorService; every caller submits to this one pool, so long tasks from
	 * one request can delay tasks from another.
	 */
	private  static ExecutorService rankingEngineExecutor=Executors.newFixedThreadPool(10);
	/**
	 * Fixed pool of 40 threads, created at class load and handed out by
	 * getTemplateChunkerExecutorService to every caller.
	 */
	private  static ExecutorService templateChunkerExecutor=Executors.newFixedThreadPool(40);
	
	/**
	 * isMeasureFunction tests membership in the set built from this array, so adding a function
	 * here makes it count as a measure function everywhere that check is used.
	 */
	public static final Function[] MEASURE_FUNCTIONS= new Function[] { Function.SUM,Function.MAXIMUM,Function.MINIMUM,Function.AVERAGE,Function.STANDARD_DEVIATION,Function.MEDIAN,Function.MODE,Function.VARIANCE,Function.COUNT,Function.DISTINCT_COUNT, Function.PERCENTILE};
	/**
	 * Set view of MEASURE_FUNCTIONS for constant-time membership checks; the two must be kept in
	 * step.
	 * This set is built from RAZUtil.MEASURE_FUNCTIONS while the class is being initialised. The
	 * referenced array must already be set by then, or Arrays.asList sees null.
	 */
	public static final Set<Function> MEASURE_FUNCTION_SET=new HashSet<>(Arrays.asList(MEASURE_FUNCTIONS));
	/**
	 * Scalar datatypes treated as text; getTextDimensionDatatypes and getDimensionDatatypes copy
	 * this array into fresh sets on each call, so isEntityScalarTypeText and
	 * isEntityScalarTypeDimension follow any change here.
	 */
	public static final Datatype[] TEXT_SCALAR_DATATYPES= new Datatype[] { Datatype.PLAIN,Datatype.MULTI_LINE, Datatype.EMAIL,Datatype.URL,Datatype.GEO,Datatype.BOOLEAN, Datatype.AUTO,Datatype.ENUM,Datatype.ORG, Datatype.PERSON,Datatype.PHONE,Datatype.PINCODE,Datatype.NAME,Datatype.CONTINENT, Datatype.COUNTRY, Datatype.STATE_PROVINCE, Datatype.COUNTY, Datatype.CITY_TOWN };
	/**
	 * Numeric scalar datatypes; together with PERCENTAGE_SCALAR_DATATYPES they make up the measure
	 * datatype set behind isEntityScalarTypeMeasure, and alone they back
	 * isEntityScalarTypeNumeric.
	 */
	public static final Datatype[] NUMERIC_SCALAR_DATATYPES= new Datatype[] { Datatype.NUMBER,Datatype.DECIMAL_NUMBER, Datatype.POSITIVE_NUMBER,Datatype.CURRENCY, Datatype.SEMI_AGGREGATIVE, Datatype.TEMPERATURE};
	/**
	 * Percent is kept in its own array so isEntityScalarTypePercent can tell percent measures from
	 * plain numeric ones.
	 */
	public static final Datatype[] PERCENTAGE_SCALAR_DATATYPES= new Datatype[] { Datatype.PERCENT};
	/**
	 * Date scalar datatypes; getDateDimensionDatatypes and getDimensionDatatypes copy them into
	 * LinkedHashSet instances, which back isEntityScalarTypeDate and the dimension check.
	 */
	public static final Datatype[] DATE_SCALAR_DATATYPES= new Datatype[] { Datatype.DATE,Datatype.DAY, Datatype.MONTH, Datatype.MONTH_YEAR,Datatype.MONTH_YEAR,Datatype.QUARTER,Datatype.QUARTER_YEAR,Datatype.WEEK,Datatype.WEEKDAY, Datatype.WEEK_YEAR,Datatype.YEAR};

	public static final ColumnType[] NUMERIC_COLUMNTYPES= new ColumnType[] { ColumnType.CURRENCY,ColumnType.DECIMAL_NUMBER, ColumnType.POSITIVE_NUMBER,ColumnType.NUMBER,ColumnType.DURATION};

	

	/**
	 * Returns the shared 10-thread pool itself; shutting it down would stop ranking work for every
	 * other caller using the same instance.
	 */
	public static ExecutorService getRankingEngineExecutorService() {
		return rankingEngineExecutor;
	}
	
	
	/**
	 * Returns the shared 40-thread pool itself, with the same sharing rule as the ranking pool.
	 */
	public static ExecutorService getTemplateChunkerExecutorService() {
		return templateChunkerExecutor;
	}
	
	public static Pair<Span,Span> getColumnEntityUsingDictionary(Span originalSpan, String value, DBDetails dBDetails) {
		Pair<Span,Span> columnEntityAndCriteriaSpans = null;
		if (value != null) {
			RAZUtil.splitByWhiteSpace(value);
		}
		return columnEntityAndCriteriaSpans;
	}
	
	private static Span getRemainingSpan(Span originalSpan, Span firstSpan)  {
		if (firstSpan.getStart() == originalSpan.getStart()) {
			return new Span(firstSpan.getEnd(), originalSpan.getEnd() , originalSpan.getType());
		} else if (firstSpan.getEnd() == originalSpan.getEnd()) {
			return new Span(originalSpan.getStart(), firstSpan.getStart(), originalSpan.getType());
		} else {
			return null;
		}
	}
	
	/**
	 * Rebuilds a sentence without the tokens at positions startIndex through endIndex, both
	 * inclusive; e.g. tokens [a, b, c, d, e] with 1 and 2 give "a d e". Indices outside the array
	 * remove nothing, and the trailing space left by the last append is trimmed.
	 */
	public static String removeTokensUsingStartAndEndIndex(Integer startIndex, Integer endIndex, String[] tokens) {
		StringBuilder stringBuilder=new StringBuilder("");
		for (int i=0;i<tokens.length;i++) {
			if(!(i>=startIndex && i<=endIndex)) {
				stringBuilder=stringBuilder.append(tokens[i]).append(" ");
			}
		}
		return stringBuilder.toString().trim();
	}
	
	/**
	 * Returns spans, shifted by baseIndex, for the tokens on either side of [startIndex,
	 * endIndex), where endIndex is exclusive here, unlike removeTokensUsingStartAndEndIndex.
	 * Example: startIndex 2, endIndex 4, six tokens and baseIndex 10 give [10,12) and [14,16); a
	 * side with nothing uncovered is left out.
	 */
	public static Span[] getMissingTokenSpans(Integer startIndex, Integer endIndex, String[] tokens, Integer baseIndex,String spanType) {
		List<Span> missingSpans=new ArrayList<>();
		// A left gap exists only when the covered range does not start at token 0.
		if(startIndex!=0) {
			Span leftSpan= new Span(0+baseIndex,startIndex+baseIndex, spanType);
			missingSpans.add(leftSpan);
		}
		// A right gap exists only when the covered range stops before the end of the token array.
		if(endIndex!=tokens.length) {
			Span rightSpan= new Span(endIndex+baseIndex,tokens.length+baseIndex, spanType);
			missingSpans.add(rightSpan);
		}
		return missingSpans.toArray(new Span[missingSpans.size()]);
	}
	
	/**
	 * Finds character ranges of token not covered by the spans, each result carrying the uncovered
	 * substring as its type. Spans must be sorted by start and the list must be non-empty, because
	 * previousSpan is read after the loop. Gaps between spans and after the last one are
	 * collected; text before the first span is not. Example: token "abc, def gh" with spans [0,3)
	 * and [5,8) gives [3,5) ", " and [8,11) " gh".
	 */
	public static List<Span> getMissingSpans(List<Span> inputSpanArr, String token) {
		List<Span> missingSpans = new ArrayList<Span>();
		Span previousSpan = null; int start = -1, end = -1;
		for(Span currSpan : inputSpanArr) {
			if(previousSpan != null) {
				start = previousSpan.getEnd(); end = currSpan.getStart();
				// Spans that touch leave no gap, so nothing is added for them.
				if(previousSpan.getEnd() != currSpan.getStart()) {
					missingSpans.add(new Span(start, end, token.substring(start, end)));
				}
			}
			previousSpan = currSpan;
		}
		// Text after the last span; the start < end check skips it when the last span reaches the
		// end of the string.
		start = previousSpan.getEnd(); end = token.length();
		if(start < end) {
			missingSpans.add(new Span(start, end, token.substring(start, end)));
		}
		return missingSpans;
	}
	
	/**
	 * Token-level version: returns one single-token span for every token index not covered by the
	 * sorted input spans, including tokens before the first span and after the last. Example:
	 * spans [1,2) and [4,5) over six tokens give [0,1), [2,3), [3,4) and [5,6). An empty span list
	 * gives one span per token.
	 */
	public static List<Span> getMissingSpans(List<Span> inputSpanArr, String[] tokens) {
		List<Span> missingSpans = new ArrayList<Span>();
		Span previousSpan = null;
		int index = 0;
		for(Span currSpan : inputSpanArr) {
			// For the first span the gap starts at token 0; after that it starts where the
			// previous span ended.
			int start = 0, end = currSpan.getStart();
			if(previousSpan != null) {
				start = previousSpan.getEnd();
			} 
			if (start != currSpan.getStart()) {
				for (int i=start; i<end; i++) {
					missingSpans.add(new Span(i, i+1));
				}
			}
			// index remembers the end of the latest span so the tail loop below only covers tokens
			// after it.
			index = currSpan.getEnd();
			previousSpan = currSpan;
		}
		for(; index< tokens.length;index++) {
			missingSpans.add(new Span(index, index+1));
		}
		return missingSpans;
	}
	
	/**
	 * Joins tokens with single spaces; the leading space from the first append is trimmed away.
	 * Null input gives null and an empty array gives "".
	 */
	public static String mergeStringArrToString(String[] tokens) {
		if (tokens != null) {
			StringBuilder stringBuilder = new StringBuilder("");
			for (int i=0;i<tokens.length;i++) {
				stringBuilder=stringBuilder.append(" ").append(tokens[i]);
			}
			return stringBuilder.toString().trim();
		}
		return null;
	}
	
	/**
	 * Turns a numeric range into string criteria for a column whose values are text. The column's
	 * distinct values are read once; an exact match of rawCriteriaTokens wins outright, otherwise
	 * every distinct value that parses as a number within the bounds is kept, with a null bound
	 * left open. Both bounds are inclusive: bounds 3 and 5 over values "2", "3.5", "5", "x" keep
	 * "3.5" and "5", while "x" fails to parse and is skipped.
	 */
	private static StringIndvCriteria[] convertNumericStartAndEndToStringCriteria(Double startValue, Double endValue, String rawCriteriaTokens, MetaDataInfo columnDetails, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception {
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		List<StringIndvCriteria> stringIndvCriteria = new ArrayList<>();
		Boolean areDistinctDataAvailable=Boolean.FALSE;
		String[] distinctData=dataMatchFinderImpl.getDistinctData(dBDetails,columnDetails.getIDHolder());
		// The LinkedHashSet gives a constant-time lookup for the raw text, while the array keeps
		// the column's order for the scan below.
		Set<String> distinctDataSet= new LinkedHashSet<>(Arrays.asList(distinctData));
		// Records whether the column returned any values at all; only an empty column triggers the
		// generated fallback further down.
		if(distinctDataSet.size()>0) {
			areDistinctDataAvailable=Boolean.TRUE;
		}
		// A distinct value equal to the whole raw text is taken as the only criterion and no range
		// scan is done.
		if(distinctDataSet.contains(rawCriteriaTokens)) {
			StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
			stringIndvCiterion.setStringValue(rawCriteriaTokens);
			stringIndvCriteria.add(stringIndvCiterion);
		}
		else {
			for (String indvData : distinctData) {
				try {
					Double numericData = Double.parseDouble(indvData);
					// Closed range: start <= value <= end.
					if (startValue != null && endValue != null &&  startValue <= numericData && endValue >= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					} else if (endValue == null && startValue != null &&  startValue <= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					} else if (startValue == null && endValue != null &&  endValue >= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					}
				} catch (Exception e)  {					
					LOGGER.log(Level.FINE, "failed to convert to numeric data");
				}
			}
		}
		// With no distinct data to filter, the raw text is kept and candidate numbers are
		// generated as strings. String.valueOf on a double gives forms such as "3.0", so these
		// candidates only equal values stored in that form.
		if(Objects.equals(areDistinctDataAvailable, Boolean.FALSE)) {
			StringIndvCriteria stringRawCriteria = new StringIndvCriteria();
			stringRawCriteria.setStringValue(rawCriteriaTokens);
			stringIndvCriteria.add(stringRawCriteria);
			if(startValue != null && endValue != null) {
				// A closed range generates every whole step from start to end inclusive, e.g. 3 to
				// 5 gives "3.0", "4.0", "5.0"; a wide range produces one criterion per step.
				for (double i = startValue; i <= endValue; i +=1) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			} else if (startValue != null) {
				// Only a start: the ten values start, start+1, up to start+9.
				for (double i = startValue; i < startValue +10; i +=1) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			} else if (endValue !=null) {
				// Only an end: the ten values end-10 up to end-1; end itself is not generated.
				for (double i = endValue-10; i < endValue; i +=1) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			}
		}
		return stringIndvCriteria.toArray(new StringIndvCriteria[stringIndvCriteria.size()]);
	}

	/**
	 * Date counterpart of convertNumericStartAndEndToStringCriteria, working on integer date parts
	 * such as a year or month. A distinct value matched to orgCriteria by
	 * ColumnDataUtil.getMatchedData wins; otherwise distinct values that parse as integers inside
	 * the inclusive bounds are kept. With no distinct data, orgCriteria plus generated integers
	 * are returned: start..end, start..start+9, or end-10..end-1. Example: 2019 to 2021 on an
	 * empty column gives orgCriteria, "2019", "2020", "2021".
	 */
	private static StringIndvCriteria[] convertDateStartAndEndToStringCriteria(Integer startValue, Integer endValue, String stdCriteria, String orgCriteria, MetaDataInfo columnDetails, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception {
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		List<StringIndvCriteria> stringIndvCriteria = new ArrayList<>();
		Boolean distinctDataAvaiable = Boolean.FALSE;
		String[] distinctData=dataMatchFinderImpl.getDistinctData(dBDetails,columnDetails.getIDHolder());
		// Only an empty distinct-value array triggers the generated fallback below.
		if(distinctData.length>0) {
			distinctDataAvaiable = Boolean.TRUE;
		}
		String transCriteria=ColumnDataUtil.getMatchedData(distinctData, orgCriteria);
		if(transCriteria!=null) {
			StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
			stringIndvCiterion.setStringValue(transCriteria);
			stringIndvCriteria.add(stringIndvCiterion);
		}
		else {
			for (String indvData : distinctData) {
				try {
					// Integer.parseInt rejects decimals such as "2020.0", so such values go to the
					// catch and are skipped.
					Integer numericData = Integer.parseInt(indvData);
					if (startValue != null && endValue != null &&  startValue <= numericData && endValue >= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					} else if (endValue == null && startValue != null && startValue <= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					} else if (startValue == null && endValue != null && endValue >= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					}
				} catch (Exception e)  {
					LOGGER.log(Level.FINE, "failed to convert to numeric data");
				}
			}
		}		
		// Fallback used only when the column returned no values to compare against.
		if (Objects.equals(distinctDataAvaiable, Boolean.FALSE)) {
			StringIndvCriteria stringRawCriteria = new StringIndvCriteria();
			stringRawCriteria.setStringValue(orgCriteria);
			stringIndvCriteria.add(stringRawCriteria);
			if (startValue != null && endValue != null) {
				// Integer steps, so a start of 2019 and end of 2021 produce exactly three values.
				for (int i = startValue; i <= endValue; i++) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			} else if (startValue != null) {
				for (int i = startValue; i < startValue + 10; i++) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			} else if (endValue !=null) {
				for (int i = endValue - 10; i < endValue; i++) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			}
		}
		return stringIndvCriteria.toArray(new StringIndvCriteria[stringIndvCriteria.size()]);
	}


	/**
	 * The date criterion is rebuilt from rawCriteriaTokens alone, translated as DATE_CRITERIA with
	 * the request's time zone, locale, service name and query language through a new
	 * TranslationEngine; the translated criteria object is returned as it comes.
	 */
	public static StandardCriteria convertStringToDateFilter(StringCriteria stringCriteria, String rawCriteriaTokens, MetaDataInfo columnDetails, DBDetails dBDetails) throws IllegalAccessException,Exception {
		DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(),NLPUtil.getLocale());
		TranslationEngine translationEngine= new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS,dateProperty);
		TranslationQueryDetails transaltionQueryDetails=translationEngine.translate(rawCriteriaTokens, TranslationEngine.TranslationType.DATE_CRITERIA,NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
		return transaltionQueryDetails.getCriteria();
	}
	
					
	/**
	 * Same rebuild for numeric input: rawCriteriaTokens is translated as a date criterion with the
	 * request's time zone and locale, and that result is returned.
	 */
	public static StandardCriteria convertNumericToDateFilter(NumericCriteria numericCriteria, String rawCriteriaTokens, MetaDataInfo columnDetails, DBDetails dBDetails) throws IllegalAccessException ,Exception {
		DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(),NLPUtil.getLocale());
		TranslationEngine translationEngine= new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS,dateProperty);
		TranslationQueryDetails transaltionQueryDetails=translationEngine.translate(rawCriteriaTokens, TranslationEngine.TranslationType.DATE_CRITERIA,NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
		return transaltionQueryDetails.getCriteria();
	}
	


	/**
	 * Converts a date criterion into string criteria for a text column. Each individual date is
	 * reduced to one integer part chosen by getIndvNumericValue from the NER spans, and ranges
	 * become lists of matching column values via convertDateStartAndEndToStringCriteria.
	 * pluginFormat entries are read with the same index as the individual and range arrays, so
	 * that array must be at least as long as either.
	 */
	public static StandardCriteria convertDateToStringFilter(DateCriteria dateCriterion, Span[] nerSpans,
			String[] tokens, String stdCriteria, String orgCriteria, MetaDataInfo columnDetails, DBDetails dBDetails) throws IllegalAccessException,Exception {
		StringCriteria stringCriteria = new StringCriteria();
		List<StringIndvCriteria> stringIndvCriteria = new ArrayList<>();
		if(dateCriterion != null) {
			HashMap[] pluginFormatMap = dateCriterion.getPluginFormat();
			if (dateCriterion.getIndvDateCriteria() != null) {
				// The LinkedHashSet drops repeated parts while keeping first-seen order, e.g. two
				// dates in 2020 on a year column give a single "2020".
				Set<Integer> targetNumericValues = new LinkedHashSet<>();
				DateIndvCriteria[] dateIndvCriteria = dateCriterion.getIndvDateCriteria();
				for (int i=0;i<dateIndvCriteria.length;i++) {
					DateIndvCriteria dateIndvCriterion = dateIndvCriteria[i];
					// Null when the date unit cannot be decided, so such a date adds nothing.
					Integer targetValue = getIndvNumericValue(dateIndvCriterion, pluginFormatMap[i], nerSpans, tokens);
					if (targetValue != null) {
						targetNumericValues.add(targetValue);
					}
				}
				for( Integer targetNumericValue : targetNumericValues) {
					StringIndvCriteria stringIndvCriterion = new StringIndvCriteria();
					stringIndvCriterion.setStringValue(String.valueOf(targetNumericValue));
					stringIndvCriteria.add(stringIndvCriterion);
				}
			}
			if (dateCriterion.getDateRangeCriteria() != null) {
				DateRangeCriteria[] dateRangeCriteria = dateCriterion.getDateRangeCriteria();
				for(int i=0;i<dateRangeCriteria.length;i++) {
					DateRangeCriteria dateRangeCriterion = dateRangeCriteria[i];
					DateRangeCriteria.RangeType rangeType=dateRangeCriterion.getRangeType();
					// A range without a type is skipped.
					if(rangeType!=null) {
						switch (rangeType) {
						case BETWEEN:
							// BETWEEN passes both parts even when one is null; the helper then
							// treats the null side as an open bound.
							Integer startValue = getIndvNumericValue(dateRangeCriterion.getStartDate(), pluginFormatMap[i], nerSpans, tokens);
							Integer endValue = getIndvNumericValue(dateRangeCriterion.getEndDate(), pluginFormatMap[i], nerSpans, tokens);
							StringIndvCriteria[] stringIndvCriterionArr = convertDateStartAndEndToStringCriteria(startValue, endValue,stdCriteria,orgCriteria,columnDetails,dBDetails);
							stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
							break;
						case FROM:
							startValue = getIndvNumericValue(dateRangeCriterion.getStartDate(), pluginFormatMap[i], nerSpans, tokens);
							// FROM converts only when its start part could be extracted; otherwise
							// the range contributes nothing.
							if(startValue!=null) {
								stringIndvCriterionArr = convertDateStartAndEndToStringCriteria(startValue, null,stdCriteria,orgCriteria,columnDetails,dBDetails);
								stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));

							}
							break;
						case TO:
							endValue = getIndvNumericValue(dateRangeCriterion.getEndDate(), pluginFormatMap[i], nerSpans, tokens);
							// TO likewise converts only with an extracted end part.
							if(endValue!=null) {
								stringIndvCriterionArr = convertDateStartAndEndToStringCriteria(null, endValue,stdCriteria,orgCriteria,columnDetails,dBDetails);
								stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		// Nothing derived from the date criteria: fall back to matching the original text against the column
		if(stringIndvCriteria.isEmpty()) {
			// Boolean columns go through the plugin's boolean lookup, which yields one value or
			// none.
			if (columnDetails.getColumnType() ==ColumnType.BOOLEAN) {
				String booleanData =ReportsStringPlugin.getBooleanColumnData(orgCriteria, columnDetails, dBDetails);
				if (booleanData != null) {
					StringIndvCriteria stringIndcCriterion = new StringIndvCriteria();
					stringIndcCriterion.setStringValue(booleanData);
					stringIndvCriteria.add(stringIndcCriterion);
				}
			} else {
				// Other columns fall back to the plugin's string matching of the original text
				// against the column.
				stringIndvCriteria.addAll(ReportsStringPlugin.getStringCriteria(orgCriteria, columnDetails, dBDetails));
			}
		}
		// A StringCriteria is always returned, possibly holding an empty array when even the
		// fallback finds nothing.
		stringCriteria.setStringCriteria(stringIndvCriteria.toArray(new StringIndvCriteria[stringIndvCriteria.size()]));
		return stringCriteria;
	}
	
	

    /**
     * convert the numeric filter of the translation engine to string format
     *
     * @param numericCriterion
     * @param stdCriteria
     * @param orgCriteria
     * @param columnDetails
     * @param dBDetails
     * @return StringCriteria
     */
    public static StandardCriteria convertNumericToStringFilter(NumericCriteria numericCriterion, String stdCriteria, String orgCriteria, MetaDataInfo columnDetails, DBDetails dBDetails) throws IllegalAccessException, Exception
    {

        // Builds string criteria for a text column from a numeric criterion. Individual numbers
        // become their Double string form, e.g. 5 becomes "5.0", followed by stdCriteria as one
        // more candidate; ranges are resolved against the column's distinct values by
        // convertNumericStartAndEndToStringCriteria with stdCriteria as the raw text. When nothing
        // results, the original text goes through the same boolean or string fallback used by
        // convertDateToStringFilter.
        StringCriteria stringCriteria = new StringCriteria();
        List<StringIndvCriteria> stringIndvCriteria = new ArrayList();

        if(numericCriterion != null)
        {
            if(numericCriterion.getNumericIndvCriteria() != null)
            {

                // Repeated numbers collapse here, keeping first-seen order.
                Set<String> targetStringValues = new LinkedHashSet();
                NumericIndvCriteria[] numericIndvCriteria = numericCriterion.getNumericIndvCriteria();

                for (NumericIndvCriteria numericIndvCriterion : numericIndvCriteria)
                {
                    Double targetValue = numericIndvCriterion.getNumValue();
                    if(targetValue != null)
                    {
                        // String.valueOf on a Double always includes a fraction, e.g. 12 becomes
                        // "12.0".
                        targetStringValues.add(String.valueOf(targetValue));
                    }
                }

                for(String targetStringValue : targetStringValues)
                {
                    StringIndvCriteria stringIndvCriterion = new StringIndvCriteria();
                    stringIndvCriterion.setStringValue(targetStringValue);
                    stringIndvCriteria.add(stringIndvCriterion);
                }

                // stdCriteria is appended once after the numbers so a column that stores the text
                // form can still match.
                StringIndvCriteria stringRawCriteria = new StringIndvCriteria();
                stringRawCriteria.setStringValue(stdCriteria);
                stringIndvCriteria.add(stringRawCriteria);
            }

            if(numericCriterion.getNumericRangeCriteria() != null)
            {

                for(NumericRangeCriteria numericRangeCriterion : numericCriterion.getNumericRangeCriteria())
                {
                    NumericRangeCriteria.RangeType rangeType = numericRangeCriterion.getRangeType();
                    if(rangeType != null)
                    {
                        switch (rangeType)
                        {
                            case BETWEEN:
                                // BETWEEN hands both bounds over even if one is null; the helper
                                // then treats the missing side as open.
                                Double startValue = numericRangeCriterion
                                        .getStartValue().getNumValue();
                                Double endValue = numericRangeCriterion
                                        .getEndValue().getNumValue();
                                StringIndvCriteria[] stringIndvCriterionArr = convertNumericStartAndEndToStringCriteria(startValue, endValue, stdCriteria, columnDetails, dBDetails);
                                stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
                                break;
                            case ABOVE:
                                startValue = numericRangeCriterion
                                        .getStartValue().getNumValue();

                                // ABOVE converts only when the start bound exists.
                                if(startValue != null) {
                                    stringIndvCriterionArr = convertNumericStartAndEndToStringCriteria(startValue, null, stdCriteria, columnDetails, dBDetails);
                                    stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
                                }
                                break;

                            case BELOW:
                                endValue = numericRangeCriterion
                                        .getEndValue().getNumValue();
                                // BELOW converts only when the end bound exists.
                                if (endValue != null) {
                                    stringIndvCriterionArr = convertNumericStartAndEndToStringCriteria(null, endValue, stdCriteria, columnDetails, dBDetails);
                                    stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
                                }
                                break;
                            default: break;
                        }
                    }


                }
            }
        }

        if(stringIndvCriteria.isEmpty()) //No criteria found
        {
            if(columnDetails.getColumnType() == ColumnType.BOOLEAN)
            {
                // The boolean lookup uses the original text, not the standardized one.
                String booleanData = ReportsStringPlugin.getBooleanColumnData(orgCriteria, columnDetails, dBDetails);
                if(booleanData != null)
                {
                    StringIndvCriteria stringIndcCriterion = new StringIndvCriteria();
                    stringIndcCriterion.setStringValue(booleanData);
                    stringIndvCriteria.add(stringIndcCriterion);
                }

            }
            else {
                stringIndvCriteria.addAll(ReportsStringPlugin.getStringCriteria(orgCriteria, columnDetails, dBDetails));
            }
        }

        stringCriteria.setStringCriteria(stringIndvCriteria.toArray(new StringIndvCriteria[stringIndvCriteria.size()]));
        return stringCriteria;
    }

    /**
     * convert the filter translation engine to numeric format
     *
     * @param dateCriterion
     * @return NumericCriteria
     */
    public static StandardCriteria convertDateToNumericFilter(DateCriteria dateCriterion, Span[] nerSpans, String[] criteriaTokens) {

        // Converts a date criterion into a NumericCriteria over the integer date part chosen by
        // getIndvNumericValue. Individual dates become individual values; BETWEEN maps to a
        // numeric BETWEEN, FROM to ABOVE and TO to BELOW. The criteria type reflects which lists
        // are filled, and null is returned when both are empty or the input is null. Example:
        // "from 2019" on a year column gives a RANGE criterion ABOVE 2019.0.
        if (dateCriterion != null) {

            List<NumericIndvCriteria> numericIndvCriteria = new ArrayList<>();
            List<NumericRangeCriteria> numericRangeCriteria = new ArrayList<>();

            // pluginFormat is indexed in step with both the individual and range arrays below, so
            // it must be at least as long as each.
            HashMap[] pluginFormatMap = dateCriterion.getPluginFormat(); // output of plugin format

            if (dateCriterion.getIndvDateCriteria() != null) {

                // Duplicate parts collapse in first-seen order before being turned into numbers.
                Set<Integer> targetNumericValues = new LinkedHashSet();
                DateIndvCriteria[] dateIndvCriteria = dateCriterion.getIndvDateCriteria();
                for(int i = 0; i < dateIndvCriteria.length; i++)
                {
                    DateIndvCriteria dateIndvCriterion = dateIndvCriteria[i];
                    Integer targetValue = getIndvNumericValue(dateIndvCriterion, pluginFormatMap[i], nerSpans, criteriaTokens);
                    if(targetValue != null)
                    {
                        targetNumericValues.add(targetValue);
                    }
                }

                for(Integer targetNumericValue : targetNumericValues)
                {
                    NumericIndvCriteria numericIndvCriterion = new NumericIndvCriteria();
                    numericIndvCriterion.addNumValue(targetNumericValue.doubleValue());
                    numericIndvCriteria.add(numericIndvCriterion);
                }
            }

            if (dateCriterion.getDateRangeCriteria() != null) {

                DateRangeCriteria[] dateRangeCriteria = dateCriterion.getDateRangeCriteria();
                for(int i = 0; i < dateRangeCriteria.length; i++)
                {
                    DateRangeCriteria dateRangeCriterion = dateRangeCriteria[i];
                    DateRangeCriteria.RangeType rangeType = dateRangeCriterion.getRangeType();
                    if(rangeType != null)
                    {
                        switch (rangeType)
                        {
                            case BETWEEN:
                                Integer startValue = getIndvNumericValue(dateRangeCriterion.getStartDate(), pluginFormatMap[i], nerSpans, criteriaTokens);
                                Integer endValue = getIndvNumericValue(dateRangeCriterion.getEndDate(), pluginFormatMap[i], nerSpans, criteriaTokens);

                                // BETWEEN needs both bounds; with either missing, this range is
                                // dropped.
                                if(startValue != null && endValue != null) {
                                    NumericRangeCriteria numericRangeCriterion = new NumericRangeCriteria();
                                    // Distinct bounds, e.g. 2019 and 2021, become a BETWEEN range
                                    // from 2019.0 to 2021.0.
                                    if(!Objects.equals(startValue, endValue)) {
                                        NumericIndvCriteria startNumIndvCriterion = new NumericIndvCriteria();
                                        startNumIndvCriterion.addNumValue(startValue.doubleValue());
                                        NumericIndvCriteria endNumIndvCriterion = new NumericIndvCriteria();
                                        endNumIndvCriterion.addNumValue(endValue.doubleValue());

                                        numericRangeCriterion.addStartValue(startNumIndvCriterion);
                                        numericRangeCriterion.addEndValue(endNumIndvCriterion);
                                        numericRangeCriterion.addRangeType(NumericRangeCriteria.RangeType.BETWEEN);
                                    }
                                    else
                                    {
                                        // Equal bounds, e.g. 2020 to 2020, also add the single
                                        // value 2020.0 to the individual criteria.
                                        NumericIndvCriteria numericIndvCriterion = new NumericIndvCriteria();
                                        numericIndvCriterion.addNumValue(startValue.doubleValue());
                                        numericIndvCriteria.add(numericIndvCriterion);
                                    }
                                    numericRangeCriteria.add(numericRangeCriterion);
                                }

                                break;
                            case FROM:
                                startValue = getIndvNumericValue(dateRangeCriterion.getStartDate(), pluginFormatMap[i], nerSpans, criteriaTokens);
                                // FROM becomes an ABOVE range with only a start value set.
                                if(startValue != null) {
                                    NumericRangeCriteria numericRangeCriterion = new NumericRangeCriteria();
                                    NumericIndvCriteria startNumIndvCriterion = new NumericIndvCriteria();
                                    startNumIndvCriterion.addNumValue(startValue.doubleValue());
                                    numericRangeCriterion.addStartValue(startNumIndvCriterion);
                                    numericRangeCriterion.addRangeType(NumericRangeCriteria.RangeType.ABOVE);
                                    numericRangeCriteria.add(numericRangeCriterion);
                                }
                                break;

                            case TO:
                                endValue = getIndvNumericValue(dateRangeCriterion.getEndDate(), pluginFormatMap[i], nerSpans, criteriaTokens);

                                // TO becomes a BELOW range with only an end value set.
                                if(endValue != null)
                                {
                                    NumericRangeCriteria numericRangeCriterion = new NumericRangeCriteria();
                                    NumericIndvCriteria endNumIndvCriterion = new NumericIndvCriteria();
                                    endNumIndvCriterion.addNumValue(endValue.doubleValue());
                                    numericRangeCriterion.addEndValue(endNumIndvCriterion);
                                    numericRangeCriterion.addRangeType(NumericRangeCriteria.RangeType.BELOW);
                                    numericRangeCriteria.add(numericRangeCriterion);
                                }
                                break;

                            default: break;
                        }
                    }

                }
            }
            // The criteria type is derived from which lists are filled, so callers can rely on it
            // to know which arrays are set.
            if (numericIndvCriteria.size() > 0 && numericRangeCriteria.size() > 0) //contains both Range and individual criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericIndvCriteria(numericIndvCriteria.toArray(new NumericIndvCriteria[numericIndvCriteria.size()]));
                numeriCriteria.setNumericRangeCriteria(numericRangeCriteria.toArray(new NumericRangeCriteria[numericRangeCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL_AND_RANGE);
                return numeriCriteria;
            }
            else if (numericIndvCriteria.size() > 0) // contains only Individual Criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericIndvCriteria(numericIndvCriteria.toArray(new NumericIndvCriteria[numericIndvCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL);
                return numeriCriteria;
            }
            else if (numericRangeCriteria.size() > 0) //contains only Range Criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericRangeCriteria(numericRangeCriteria.toArray(new NumericRangeCriteria[numericRangeCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.RANGE);
                return numeriCriteria;
            }

        }
        return null;
    }


    /**
     * convert the filter translation engine from string to numeric format
     *
     * @param stringCriterion
     * @return NumericCriteria
     */
    public static StandardCriteria convertStringToNumericFilter(StringCriteria stringCriterion) throws Exception {
        // Translates each string value separately as a numeric criterion and merges the individual
        // and range parts of all results into one NumericCriteria, typed like in
        // convertDateToNumericFilter. If one value translates to a plain number and another to a
        // range, the result is INDIVIDUAL_AND_RANGE. Null is returned when nothing numeric is
        // found or the input is null; a translator exception reaches the caller.
        if (stringCriterion != null) {

            List<NumericIndvCriteria> numericIndvCriteria = new ArrayList<>();
            List<NumericRangeCriteria> numericRangeCriteria = new ArrayList<>();

            if (stringCriterion.getStringCriteria() != null) {
                StringIndvCriteria[] stringIndvCriteria = stringCriterion.getStringCriteria();
                for(StringIndvCriteria stringIndvCriterion : stringIndvCriteria)
                {
                    // Each value gets its own translation call, which builds a new
                    // TranslationEngine.
                    NumericCriteria tempNumericCriteria = getIndvNumericValue(stringIndvCriterion);
                    if(tempNumericCriteria != null)
                    {
                        // Only non-empty arrays are merged, so a result holding empty arrays adds
                        // nothing.
                        if(tempNumericCriteria.getNumericIndvCriteria() != null && tempNumericCriteria.getNumericIndvCriteria().length > 0)
                        {
                            numericIndvCriteria.addAll(Arrays.asList(tempNumericCriteria.getNumericIndvCriteria()));
                        }
                        if(tempNumericCriteria.getNumericRangeCriteria() != null && tempNumericCriteria.getNumericRangeCriteria().length > 0)
                        {
                            numericRangeCriteria.addAll(Arrays.asList(tempNumericCriteria.getNumericRangeCriteria()));
                        }
                    }

                }

            }
            if (numericIndvCriteria.size() > 0 && numericRangeCriteria.size() > 0) //contains both Range and individual criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericIndvCriteria(numericIndvCriteria.toArray(new NumericIndvCriteria[numericIndvCriteria.size()]));
                numeriCriteria.setNumericRangeCriteria(numericRangeCriteria.toArray(new NumericRangeCriteria[numericRangeCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL_AND_RANGE);
                return numeriCriteria;
            }
            else if (numericIndvCriteria.size() > 0) // contains only Individual Criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericIndvCriteria(numericIndvCriteria.toArray(new NumericIndvCriteria[numericIndvCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL);
                return numeriCriteria;
            }
            else if (numericRangeCriteria.size() > 0) //contains only Range Criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericRangeCriteria(numericRangeCriteria.toArray(new NumericRangeCriteria[numericRangeCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.RANGE);
                return numeriCriteria;
            }

        }
        return null;
    }

    /**
     * returns an individual number component of a date depending on the plugin format
     *
     * @param dateIndvCriterion
     * @param pluginFormat
     * @return
     */
    private static Integer getIndvNumericValue(DateIndvCriteria dateIndvCriterion, HashMap pluginFormat, Span[] nerSpans, String[] tokens) {

        // The unit comes from the NER spans, not from the criterion itself, and a part is returned
        // only when exactly one unit name is found. Year, month, day, hour, minute and second are
        // read from the criterion's fields; quarter and week come from pluginFormat under those
        // keys. Any other unit, several units, or none give null; e.g. spans naming only "month"
        // return the criterion's month field.
        String[] colNameUsingSpans = getDateCriteriaColumnName(nerSpans, tokens);

        if(colNameUsingSpans.length == 1) {
            String predictedType = colNameUsingSpans[0];
            if (predictedType.equals("year")) {
                return dateIndvCriterion.getYear(); // returning year value from origina criteria
            } else if (predictedType.equals("quarter")) {
                if (pluginFormat != null && pluginFormat.containsKey("quarter")) {
                    // The cast assumes the plugin stored an Integer under this key; other types
                    // would throw ClassCastException.
                    return (Integer) pluginFormat.get("quarter");
                }
            } else if (predictedType.equals("month")) {
                return dateIndvCriterion.getMonth();
            } else if (predictedType.equals("week")) {
                if (pluginFormat != null && pluginFormat.containsKey("week")) {
                    return (Integer) pluginFormat.get("week");
                }
            } else if (predictedType.equals("day")) {
                return dateIndvCriterion.getDay();
            } else if (predictedType.equals("hour")) {
                return dateIndvCriterion.getHour();
            } else if (predictedType.equals("minute") || predictedType.equals("minutes")) {
                return dateIndvCriterion.getMinute();
            } else if (predictedType.equals("second") || predictedType.equals("seconds")) {
                return dateIndvCriterion.getSecond();
            }
        }
        return null;
    }

    /**
     * translates the string value of the given criterion into numeric criteria
     *
     * @param stringIndvCriteria
     * @return NumericCriteria
     */
    private static NumericCriteria getIndvNumericValue(StringIndvCriteria stringIndvCriteria) throws Exception
    {
        // A new TranslationEngine per call; the translated criteria is cast to NumericCriteria, so
        // a NUMERIC_CRITERIA translation must produce that type.
        TranslationEngine translationEngine = new TranslationEngine();
        return (NumericCriteria) translationEngine.translate(stringIndvCriteria.getStringValue(), TranslationEngine.TranslationType.NUMERIC_CRITERIA, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage()).getCriteria();
    }


    /**
     * Removes repeated columns by column ID, keeping the first occurrence and list order; e.g. IDs
     * 5, 7, 5 keep the first 5 and the 7. Null column IDs count as one shared ID, and a null list
     * gives an empty array.
     */
    public static MetaDataInfo[] getDeDuplicatedMetaDataInformation(List<MetaDataInfo> columnDetailsList)
    {
        Set<Long> colIDS = new LinkedHashSet();
        List<MetaDataInfo> deDuplicatedMetaDataInformationList = new ArrayList();
        if(columnDetailsList != null)
        {
            for(MetaDataInfo columnDetails : columnDetailsList)
            {
                Long columnID= columnDetails.getColumnID();
                if(!colIDS.contains(columnID))
                {
                    deDuplicatedMetaDataInformationList.add(columnDetails);
                }
                // The ID is recorded after the check, so it marks the column as seen for all later
                // entries.
                colIDS.add(columnID);
            }
        }
        return deDuplicatedMetaDataInformationList.toArray(new MetaDataInfo[deDuplicatedMetaDataInformationList.size()]);
    }

    /**
     * Return a MetaDataInfos for a given set of table IDS
     * @param tableIDSet
     * @param dBDetails
     * @return
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws Exception
     */
    public static MetaDataInfo[] getAllColumnsForTables(Set<IDHolder> tableIDSet, DBDetails dBDetails) throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception
    {
        // Loads every column of the database and keeps those whose cluster and table pair is in
        // tableIDSet, re-reading each through DataModelAPI.getMetaDataInfo; columns that lookup
        // returns null for are dropped.
        MetaDataInfo[] allMetaDataInformation = DataModelAPI.getAllColumns(dBDetails);
        List<MetaDataInfo> tableMetaDataInformation = new ArrayList();

        for(MetaDataInfo columnDetail : allMetaDataInformation)
        {
            Long clusterID = columnDetail.getClusterID();
            Long tableID = columnDetail.getTableID();


            // The lookup key has a null column ID, so it only matches set entries equal to it
            // under IDHolder's equality; callers should build their table-level holders the same
            // way.
            IDHolder tempIDHolder = new IDHolder(clusterID, tableID, null);

            if(tableIDSet.contains(tempIDHolder))
            {
                MetaDataInfo refinedMetaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails, columnDetail.getClusterID(), tableID, columnDetail.getColumnID());
                if(refinedMetaDataInformation != null)
                {
                    tableMetaDataInformation.add(refinedMetaDataInformation);
                }
            }
        }

        return tableMetaDataInformation.toArray(new MetaDataInfo[tableMetaDataInformation.size()]);
    }


    /**
     * Returns the original value with leading and trailing horizontal whitespace removed
     * @param orgValue
     * @return
     */
    public static String getSpaceTrimmedValue(String orgValue)
    {
        String spaceTrimmedValue = orgValue.replaceAll("(^\\h*)|(\\h*$)", " ");
        return spaceTrimmedValue.trim();

    }

    /**
     * Returns the set of colID's from given column details
     * @param columnDetails
     * @return
     */
    public static LinkedHashSet<IDHolder> getColIDSFromColDetails(MetaDataInfo[] columnDetails)
    {
        // Builds full cluster/table/column holders in array order; holders equal under IDHolder's
        // equality collapse to one.
        LinkedHashSet<IDHolder> colIDS = new LinkedHashSet();
        for(MetaDataInfo columnDetail : columnDetails)
        {
            colIDS.add(new IDHolder(columnDetail.getClusterID(), columnDetail.getTableID(), columnDetail.getColumnID()));
        }
        return colIDS;
    }

    public static LinkedHashMap<IDHolder, MetaDataInfo> getExistingMetaDataInfo(MetaDataInfo[] metaDataInfoArr)
    {
        // Keys each column by its IDHolder; a later entry with an equal holder replaces the value
        // but keeps the first insertion position, as LinkedHashMap does.
        LinkedHashMap<IDHolder, MetaDataInfo> metaDataInfoMap = new LinkedHashMap<IDHolder, MetaDataInfo>();
        for(MetaDataInfo metaDataInfo : metaDataInfoArr) {
            metaDataInfoMap.put(metaDataInfo.getIDHolder(), metaDataInfo);
        }
        return metaDataInfoMap;
    }

    /**
     * Returns the first preprocessing special character that does not occur in the query
     * @param query
     * @return
     */
    public static String getSpecialCharacterForPreProcessing(String query)
    {

        // Picks the first marker from TreeConstants.NER_PREPROCESSING_SPECIAL_CHAR that the query
        // does not already contain, so the marker cannot clash with user text; null when the query
        // is null or contains every candidate.
        if(query != null)
        {
            for(String NER_PREPROCESSING_SPECIAL_CHAR : TreeConstants.NER_PREPROCESSING_SPECIAL_CHAR )
            {
                if(!query.contains(NER_PREPROCESSING_SPECIAL_CHAR) )
                {
                    return NER_PREPROCESSING_SPECIAL_CHAR;
                }
            }
        }
        return null;
    }

    public static Boolean canUseDistinctQuriesForEnumData()
    {
        // True only for the exact lowercase value "true"; "TRUE", other text or an unset property
        // give false.
        String canUseDicstinctQueries = NLPUtil.getPropertyValue("RAZ_USE_DISTINCT_QUERY_FOR_ENUM");
        if(canUseDicstinctQueries != null)
        {
            return canUseDicstinctQueries.equals("true") ? true : false;
        }
        return Boolean.FALSE;
    }

    public static Boolean canUseDefaultValuesForBooleanColumn()
    {
        // Same exact-"true" rule for the flag that turns on default labels for boolean columns.
        String canUseDefaultValuesForBooleanColumn = NLPUtil.getPropertyValue("USE_DEFAULT_VALUES_FOR_BOOLEAN");
        if(canUseDefaultValuesForBooleanColumn != null)
        {
            return canUseDefaultValuesForBooleanColumn.equals("true") ? true : false;
        }
        return Boolean.FALSE;
    }

    public static String getDefaultBooleanTrueValue()
    {
        // Configured label for true values in boolean columns, "Yes" when unset.
        String defautltBooleanTrueValue = NLPUtil.getPropertyValue("DEFAULT_BOOLEAN_COLUMN_TRUE_VALUE");
        if(defautltBooleanTrueValue != null)
        {
            return defautltBooleanTrueValue;
        }
        return "Yes";
    }
    public static String getDefaultBooleanFalseValue()
    {
        // Configured label for false values in boolean columns, "False" when unset.
        String defautltBooleanFalseValue = NLPUtil.getPropertyValue("DEFAULT_BOOLEAN_COLUMN_FALSE_VALUE");
        if(defautltBooleanFalseValue != null)
        {
            return defautltBooleanFalseValue;
        }
        return "False";
    }

    public static Boolean isNLPReportsInTestingMode() throws IOException
    {
        // Reads the property on every call; only exact "true" turns testing mode on, anything else
        // or unset gives false.
        String isTestingMode = null;
        if(isTestingMode == null)
        {
            isTestingMode = NLPUtil.getPropertyValue("REPORTS_NLP_TESTING_MODE");
        }
        if(isTestingMode != null)
        {
            if(isTestingMode.equals("true"))
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * Checks and returns whether the NLP Reports Conversation is enabled for the given user
     * @param emailId
     * @return
     */
    public static Boolean isNLPConversationEnabledForUser(String emailId){
        try{
            // A substring test on the raw list text, so a given address matches if it appears
            // anywhere in the property string. An unset property or a null emailId makes the call
            // throw, which is caught and reported as false.
            String nlpUserListStr = NLPUtil.getPropertyValue("nlp.conversation.userslist");
            return nlpUserListStr.contains(emailId);
        } catch (Exception e){
           return Boolean.FALSE;
        }
    }

	
	public static String getNDFATransitionTablePath() throws NLPException{
		// Resolves the configured relative path against the resource base path returned by
		// getBasePath.
		String relativePath =  NLPUtil.getPropertyValue("NDFA_TRANSITION_FILE_PATH");
		return NLPUtil.getFullPath(relativePath, getBasePath());
	}
	
	public static String getNLPReportsTestCasesPath() throws IOException, NLPException{
		// Canonical path built by NLPUtil from the application property; its exceptions reach the
		// caller.
		return NLPUtil.getCanonicalPathForAppProp("REPORTS_NLP_TESTCASES_FILE_PATH");
	}
	
	public static String getNLPReportsAutoSuggestTestCasesPath() throws NLPException{
		return NLPUtil.getCanonicalPathForAppProp("REPORTS_NLP_AUTOSUGGEST_TESTCASES_FILE_PATH");
	}
	
	public static StatsPushInterface getStatsPushClass() {
		try{
			// Creates an instance of the class named by the property through its no-argument
			// constructor on every call. Unset gives null; class loading, construction or cast
			// failures are logged at SEVERE and also give null.
			String statsPushClass = NLPUtil.getPropertyValue("RAZ_STATSPUSH_CLASS_TYPE");
			if(statsPushClass == null) {return null;}
			else {
				return (StatsPushInterface)Class.forName(statsPushClass).newInstance();
			}
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured while getting the statsPushClass", e);
		}
		return null;
	}
	public static String getNoDataAvailableMessage() {
		try {
			// Configured message for an empty result; a null or empty value falls back to the
			// built-in text, and a lookup exception returns that same text after logging.
			String noDataAvailable = NLPUtil.getPropertyValue("za.chartNarration.NoDataAvailable");
			if (noDataAvailable == null || noDataAvailable.isEmpty()) {
				noDataAvailable = "Sorry, it seems like there is no data matching your query . Feel free to ask another question or request assistance with a different analysis . ";
			}
			return noDataAvailable;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting the No Data Available Message", e);
			return "Sorry, it seems like there is no data matching your query . Feel free to ask another question or request assistance with a different analysis . ";
		}
	}
	
	public static String getUnknownDataPointsMessage() {
		try {
			// Same fallback pattern for the message used when every data point in the output is
			// unknown.
			String unknownDataPointsMessage = NLPUtil.getPropertyValue("za.chartNarration.UnknownDatapointsInOutput");
			if (unknownDataPointsMessage == null || unknownDataPointsMessage.isEmpty()) {
				unknownDataPointsMessage = "Sorry, I couldn't retrieve any meaningful data for your query , it appears that all data points are listed as unknown . Feel free to ask another question or request assistance with a different analysis . ";
			}
			return unknownDataPointsMessage;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting the Unknown Data Points Message", e);
			return "Sorry, I couldn't retrieve any meaningful data for your query , it appears that all data points are listed as unknown . Feel free to ask another question or request assistance with a different analysis . ";
		}
	}
	
	public static String getNoMoreDataAvailableMessage() {
		try {
			// Same fallback pattern for the message used when no further data is available.
			String noMoreDataAvailable = NLPUtil.getPropertyValue("za.chartNarration.NoMoreDataAvailable");
			if (noMoreDataAvailable == null || noMoreDataAvailable.isEmpty()) {
				noMoreDataAvailable = "Sorry , it seems like there is no more data available matching your query . Feel free to ask another question or request assistance with a different analysis . ";
			}
			return noMoreDataAvailable;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting the No More Data Available Message", e);
			return "Sorry , it seems like there is no more data available matching your query . Feel free to ask another question or request assistance with a different analysis . ";
		}
	}
	
	public static boolean isAutoSuggestNDFAEnabled() {
		// Enabled by default; only a value equal to "false" after trimming, in any letter case,
		// disables it, and lookup errors leave it enabled.
		Boolean isAutoSuggestNDFAEnabled = true;
		try{
			String propValue = NLPUtil.getPropertyValue("RAZ_AUTOSUGGEST_NDFA_ENABLE");
			if(propValue != null && propValue.trim().equalsIgnoreCase("false")) {
				isAutoSuggestNDFAEnabled = false;
			}	
		}
		catch(Exception ex){
			LOGGER.log(Level.SEVERE, "Exception when checking Autosuggest NDFA Enabling", ex);
		}
        return isAutoSuggestNDFAEnabled;
    }
	
	public static Boolean useImplicitDateCriteriaForDateFunction(){
		// Only exact "true" enables implicit date criteria for date functions; any other value, or
		// none, gives false.
		String useStaticCriteria = null;
		if(useStaticCriteria==null){
			useStaticCriteria = NLPUtil.getPropertyValue("APPLY_IMPLICITDATECRITERIA_FOR_DATEFUNCTION");
		}
		if(useStaticCriteria!=null){
			if(useStaticCriteria.equals("true")){
				return true;
			}
			else {
				return false;
			}
		}else{
			return false;
		}
	}

	public static String getPathToTempDir() throws NLPException, IOException {
		// Creates the TrainingTempDir folder under WEB-INF on first use. mkdir creates only that
		// last folder, so WEB-INF must already exist; the canonical path is returned whether or
		// not creation happened.
		String pathToWebInf = NLPUtil.getCanonicalPathToWEBINFDir();
		File file = new File(pathToWebInf, "TrainingTempDir");
		if (!file.exists()) {   // check if whole dir structure is present or not
			file.mkdir();
		}
		return file.getCanonicalPath();
	}

	public static String getPathToNERModel() throws NLPException {
		// NER model path: the relative property value resolved against the base path of the
		// current NLP resource. Most model path getters below follow this pattern with their own
		// keys.
		String relativePath = NLPUtil.getPropertyValue("NER_MODEL_GENERAL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToDateDetectorConstantEntitiesDictFile() throws NLPException {
		// Constant-entity dictionary for the date detector, resolved against the resource base
		// path.
		String relativePath = NLPUtil.getPropertyValue("DATE_DETECTOR_CONSTANT_DICTIONARY_FILE");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToAutoSuggestConvModel() throws NLPException {
		// Conversation auto-suggest model; getBasePath reads the same resource base path the other
		// getters fetch inline.
		String relativePath =  NLPUtil.getPropertyValue("CONV_AUTOSUGGEST_MODEL");
		return NLPUtil.getFullPath(relativePath, getBasePath());
	}

	public static String getPathToTranslationDateCriteriaNERModel() throws NLPException {
		// Date-criteria NER model used by translation, resolved like getPathToNERModel.
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_NER_MODEL_DATE");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationMultiDateCriteriaNERModel() throws NLPException {
		// NER model for sentences with several date criteria, resolved against the resource base
		// path.
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_NER_MODEL_MULTIDATECRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationMultiCriteriaNERModel() throws NLPException {
		// NER model for sentences with several criteria, resolved against the resource base path.
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_NER_MODEL_MULTICRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationNumericCriteriaNERModel() throws NLPException {
		// Numeric-criteria NER model used by translation, resolved against the resource base path.
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_NER_MODEL_NUMERICCRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationDateCriteriaChunkerModel() throws NLPException {
		// Date-criteria chunker model used by translation, resolved against the resource base
		// path.
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_CHUNKER_MODEL_DATE");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationMultiDateCriteriaChunkerModel() throws NLPException {
		// Chunker model for several date criteria, resolved against the resource base path.
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_CHUNKER_MODEL_MULTIDATECRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}
	public static String getPathToTranslationNumericCriteriaChunkerModel() throws NLPException {
		// Numeric-criteria chunker model, resolved against the resource base path.
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_CHUNKER_MODEL_NUMERICCRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToUnbiasedNERModel() throws NLPException {
		// Unbiased variant of the general NER model, resolved against the resource base path.
		String relativePath = NLPUtil.getPropertyValue("NER_MODEL_GENERAL_UNBIASED");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToDateDetectorNERModel() throws NLPException {
		// NER model for the date detector, resolved against the resource base path.
		String relativePath =  NLPUtil.getPropertyValue("DATE_DETECTOR_NER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToStringDetectorNERModel() throws NLPException {
		// NER model for the string criteria detector, resolved against the resource base path.
		String relativePath =  NLPUtil.getPropertyValue("STRING_DETECTOR_NER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}
	
	public static String getPathToNumericDetectorNERModel() throws NLPException {
		// NER model for the numeric detector, resolved against the resource base path.
		String relativePath =  NLPUtil.getPropertyValue("NUMERIC_DETECTOR_NER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToPOSModel() throws NLPException {
		// Part-of-speech model, resolved against the resource base path.
		String relativePath = NLPUtil.getPropertyValue("POS_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}
	
	/**
	 * @return the configured NER model type, NORMAL when none is set
	 */
	public static String getNERModelType(){
		String modelType =  NLPUtil.getPropertyValue("NERMODEL_TYPE");
		if(modelType==null){
			return "NORMAL";
		}else{
			return modelType;
		}
	}

	public static String getPathToCustomFeatureXML() throws NLPException {	
		// Canonical path from the application property; unlike the detector feature files below,
		// it is resolved here.
		return NLPUtil.getCanonicalPathForAppProp("CUSTOM_FEATURE_XML"); 
	}

	public static String getPathToDateDetectorCustomFeatureXML() throws IOException {
		// Returned exactly as configured, without resolving against any base path, like the
		// string, numeric and criteria detector feature files below; unset gives null.
		return NLPUtil.getPropertyValue("DATE_DETECTOR_CUSTOM_FEATURE_XML");
	}
	
	public static String getPathToStringDetectorCustomFeatureXML() throws IOException {
		return NLPUtil.getPropertyValue("STRING_DETECTOR_CUSTOM_FEATURE_XML");
	}
	
	public static String getPathToNumericDetectorCustomFeatureXML() throws IOException {
		return NLPUtil.getPropertyValue("NUMERIC_DETECTOR_CUSTOM_FEATURE_XML");
	}
	
	public static String getPathToCriteriaDetectorCustomFeatureXML() throws IOException {
		return NLPUtil.getPropertyValue("CRITERIA_DETECTOR_CUSTOM_FEATURE_XML");
	}

	public static String getPathToUmbcData() throws NLPException{
		return NLPUtil.getCanonicalPathForAppProp("PATH_TO_UMBC_DATA");
	}

	public static Integer getEditDistance() {
		// Unset gives 0; a non-numeric value makes parseInt throw NumberFormatException to the
		// caller.
		String editDistanceKey = NLPUtil.getPropertyValue("EDIT_DISTANCE");
		if(editDistanceKey!=null) {
			return Integer.parseInt(editDistanceKey);
		}
		return 0;
	}

	public static  Boolean isCheckinEnabled() {
		// Boolean.valueOf is true only for "true" in any letter case; unset or other values give
		// false.
		return Boolean.valueOf(NLPUtil.getPropertyValue("IS_TRAINING_FILE_CHECKIN_ENABLED"));				
	}

	public static  String getCheckInScript() throws IOException {
		return NLPUtil.getPropertyValue("CHECKIN_FILE");
	}

	public static  String getTargetAddress() throws IOException {
		return NLPUtil.getPropertyValue("TARGET_ADDRESS");
	}

	public static  String getCheckinLogFilePath() throws IOException {
		return NLPUtil.getPropertyValue("CHECKIN_LOGFILE");
	}

	public static String getPathToSimilarCriteria() throws NLPException {
		return NLPUtil.getCanonicalPathForAppProp("SIMILAR_CRITERIA_PATH");
	}

	public static Integer getSimpleNLGPatternLimit() {
		// No default here: an unset or non-numeric value makes Integer.valueOf throw.
		return Integer.valueOf(NLPUtil.getPropertyValue("PATTERN_LIMIT"));
	}

	public static String getPathToLexData() throws NLPException {
		return NLPUtil.getCanonicalPathForAppProp("LEXDATA");
	}

	public static Double getDimensionDictProb(){
		// Parse failures are swallowed, so a bad value falls back to the default dimension
		// dictionary probability, as does an unset one.
		String value = NLPUtil.getPropertyValue("NER_DICTIONARY_DIMENSION_PROB");
		try{
			if(value!=null){
				return Double.valueOf(value);
			}
		}catch(Exception e){}
		return DataModelConstants.DEFAULT_DIMENSION_DICTIONARY_PROB;
	}

	public static Double getMeasureDictProb(){
		// Same fallback for the measure dictionary probability.
		String value = NLPUtil.getPropertyValue("NER_DICTIONARY_MEASURE_PROB");
		try{
			if(value!=null){
				return Double.valueOf(value);
			}
		}catch(Exception e){}
		return DataModelConstants.DEFAULT_MEASURE_DICTIONARY_PROB;
	}
	
	public static Integer getMapperCombThresholdLimit(){
		// Unset or unparsable values give the default combination threshold.
		try{
			String value = NLPUtil.getPropertyValue("NLP_MAPPER_COMBINATION_THRESHOLD");
			if(value!=null){
				return Integer.valueOf(value);
			}
			else{
				return RAZConstants.DEFAULT_MAX_MAPPER_COMBINATIONS_THRESHOLD;
			}
		}
		catch(Exception ex){
			return RAZConstants.DEFAULT_MAX_MAPPER_COMBINATIONS_THRESHOLD;
		}
	}

	public static Double getCriteriaProb(){
		String nerMeasureDictProbKey = NLPUtil.getPropertyValue("NER_DICTIONARY_MEASURE_PROB");
		if(nerMeasureDictProbKey!=null){
			return Double.valueOf(nerMeasureDictProbKey);
		}
		return DataModelConstants.DEFAULT_CRITERIA_DICTIONARY_PROB;
	}

	public static Boolean canUseReportsColumnData() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		// Only "true" in any letter case enables use of reports column data; unset gives false.
		String value = NLPUtil.getPropertyValue("reports.nlp.can.use.data");
		try{
			if(value!=null){
				return Boolean.valueOf(value);
			}
		}catch(Exception e){}
		return false;
	}
	
	public static Boolean canUseReportsColumnDataForAutoSuggestValidation(){
		// Same rule for using column data during auto-suggest validation.
		String value = NLPUtil.getPropertyValue("reports.nlp.can.use.data.autosuggestvalidation");
		try{
			if(value!=null){
				return Boolean.valueOf(value);
			}
		}catch(Exception e){}
		return false;
	}

	public static String getColumnDataRequestImplClass(){
		return NLPUtil.getPropertyValue("COLUMNVALUES_CLASS");
	}
	
	public static String getDataModelVersion(){
		return NLPUtil.getPropertyValue("DATAMODEL_VERSION");
	}

	public static String getDataModelRequestImplClass(){
		return NLPUtil.getPropertyValue("DATAMODEL_CREATOR_IMPL");
	}
	
	public static String getRankingEngineMultiThreadFlow(){
		// Raw property value; isRankingEngineMultiThreadFlowEnabled turns it into a boolean.
		return NLPUtil.getPropertyValue("RANKING_ENGINE_MULTITHREADFLOW_ENABLED");
	}
	
	public static String isNewRankingEngineImplEnabled(){
		// Raw property value naming the ranking engine implementation; the method returns it
		// without interpretation.
		return NLPUtil.getPropertyValue("RANKING_ENGINE_IMPL");
	}
	
	public static String getNarrationEngineFlow(){
		// Raw property value; isNewNarrationEngineFlowEnabled turns it into a boolean.
		return NLPUtil.getPropertyValue("NARRATION_ENGINE_NEW_FLOW_ENABLED");
	}

	public static String getPathToChunkerModel() throws NLPException{
		String relativePath =  NLPUtil.getPropertyValue("CHUNKER_MODEL");
		// Chunker model resolved against the resource base path.
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToUnbiasedChunkerModel() throws NLPException{
		// Unbiased chunker model resolved against the resource base path.
		String relativePath =  NLPUtil.getPropertyValue("CHUNKER_MODEL_UNBIASED");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToExplicitChunkerModel() throws NLPException{
		// Explicit chunker model resolved against the resource base path.
		String relativePath =  NLPUtil.getPropertyValue("EXPLICIT_CHUNKER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToIntegratedDBQuerySuggestionTemplates() throws NLPException{
		// Resolved with the one-argument getFullPath rather than against the resource base path;
		// null when unset.
		String relativePath=  NLPUtil.getPropertyValue("RAZ_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_FILE_PATH");
		if (relativePath != null) {
			return NLPUtil.getFullPath(relativePath);
		} else {
			return null;
		}
	}

	public static String getPathToIntegratedDBQuerySuggestionTemplatesXML() throws NLPException{
		// XML variant of the integrated template path, resolved the same way; null when unset.
		String relativePath=  NLPUtil.getPropertyValue("RAZ_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH");
		if (relativePath != null) {
			return NLPUtil.getFullPath(relativePath);
		} else {
			return null;
		}
	}
	
	public static String getPathToQuerySuggestionTemplates() throws NLPException{
		// Resolved against the resource base path; null when unset.
		String relativePath=  NLPUtil.getPropertyValue("RAZ_QUERY_SUGGESTION_TEMPLATE_FILE_PATH");
		if (relativePath != null) {
			NLPResource nlpResource = NLPResourceManager.getNLPResource();
			return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
		} else {
			return null;
		}
	}

	public static String getPathToQuerySuggestionTemplatesXML() throws NLPException{
		// XML variant resolved against the resource base path; null when unset.
		String relativePath=  NLPUtil.getPropertyValue("RAZ_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH");
		if (relativePath != null) {
			NLPResource nlpResource = NLPResourceManager.getNLPResource();
			return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
		} else {
			return null;
		}
	}
	
	public static String[] getPathToAllQuerySuggestionTemplates() throws IOException, NLPException{
		String paths [] = null;
		// Comma-separated list; each entry is resolved against getBasePath, e.g. "a.txt,b.txt"
		// gives two full paths. Null when the property is unset.
		String path=  NLPUtil.getPropertyValue("RAZ_QUERY_SUGGESTION_TEMPLATE_FILE_PATH");
		if(path!=null){
			NLPResourceManager.getNLPResource();
			paths = path.split(",");
			for(int i=0; i<paths.length; i++){
				paths[i] = NLPUtil.getFullPath(paths[i], getBasePath());
			}
		}
		return paths;
	}

	public static String getPathToColumnTypeFinderKeywords() throws NLPException {
		// Keyword file for the column type finder, resolved against the resource base path.
		String relativePath = NLPUtil.getPropertyValue("SCALARIDENTIFIER_KEYWORDS_FILE_PATH");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToGeoData() throws NLPException {
		// Geo data file for the scalar identifier, resolved against the resource base path.
		String relativePath = NLPUtil.getPropertyValue("SCALARIDENTIFIER_GEODATA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}
        
	public static String getPathToWordnetDictionary() throws IOException {
		// Returned as configured, not resolved.
		return NLPUtil.getPropertyValue("WORDNET_PATH");
	} 

	public static String getPathToChunkerModelImplClass() {
		return NLPUtil.getPropertyValue("CHUNKER_TYPE");
	}

	public static String getPathToRAZDataProviderImplClass() {
		return NLPUtil.getPropertyValue("RAZ_DATA_PROVIDER");
	}

	public static IntegerStats checkIfRequestIsInitConv(String initQuery) {
		// Counts 1 when the initial query holds the "initConv" key according to
		// RAZConversation.hasKey, otherwise 0, wrapped as a stats value.
		return RAZConversation.hasKey(initQuery, "initConv") ? new IntegerStats(Integer.valueOf(1)) : new IntegerStats(Integer.valueOf(0));
	}

	/**
	 * Renders tokens with inline NER markup for logs. Spans must be sorted and non-overlapping,
	 * with ends inside the token array. Example: tokens [show, sales, by, region] and a span [1,2)
	 * of type measure with probability 0.9 give "show <start(.90):measure> sales <end> by region
	 * ". The "#.00" pattern drops the leading zero for values below 1.
	 */
	public static String getLoggerString(Span [] spanArr, String [] tokens) {
		StringBuilder loggerStr = new StringBuilder();
		DecimalFormat formatter =new DecimalFormat("#.00");
		int tokenCounter = 0;
		for (Span span : spanArr) {
			int start = span.getStart();
			int end = span.getEnd();
			String label = span.getType();
			double prob = span.getProb();
			// Untagged tokens before the span are copied first.
			while(tokenCounter < start) {
				loggerStr.append(tokens[tokenCounter]).append(" ");
				tokenCounter++;
			}
			loggerStr.append("<start(").append(formatter.format(prob)).append("):").append(label).append("> ");
			while(tokenCounter < end) {
				loggerStr.append(tokens[tokenCounter]).append(" ");
				tokenCounter++;
			}
			loggerStr.append("<end> ");
		}
		// Tokens after the last span are appended without markup.
		while(tokenCounter < tokens.length) {
			loggerStr.append(tokens[tokenCounter]).append(" ");
			tokenCounter++;
		}
		return loggerStr.toString();
	}


	
	/**
	 * Pairs each string with its number, e.g. [a, b] and [0.5, 1.0] give "a(0.5) b(1.0)"; arrays
	 * of different lengths give null after a warning.
	 */
	public static String getLoggerString(String[] strArr, double[] doubleArr) {
		StringBuilder loggerStr = new StringBuilder();
		// If not same length return null
		if(strArr.length != doubleArr.length) {
			LOGGER.log(Level.WARNING, "String array and double array have different lengths.");
			return null;
		}
		for (int i = 0; i < strArr.length; i++) {
			loggerStr.append(strArr[i]).append("(").append(doubleArr[i]).append(")").append(" ");
		}

		return loggerStr.toString().trim();
	}

	/**
	 * Linear search using equals on value, so value must not be null; array entries may be null.
	 */
	public static <T> Boolean isValueInArray(T value, T[] array) {
		for(T valueInArr: array) {
			if(value.equals(valueInArr)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	public static <T> JSONArray  getJSONArrForArray(T[] valueArr) {
		// If array is null or empty return null
		if(valueArr != null && valueArr.length > 0) {
			// Elements are put in array order, e.g. [x, y] becomes ["x","y"].
			JSONArray jsonArr = new JSONArray();

			for(T value:valueArr) {
				jsonArr.put(value);
			}
			return  jsonArr;
		}

		return  null;
	}
	
	public static <T> JSONArray  getJSONArrForArray(T[][] value2DArr) {
		// If array is null or empty return null
		if(value2DArr != null && value2DArr.length > 0) {
			// Each row goes through the one-dimensional version, so an empty row is passed on as
			// null.
			JSONArray jsonArr = new JSONArray();

			for(T[] valueArr: value2DArr) {
				jsonArr.put(getJSONArrForArray(valueArr));
			}
			return  jsonArr;
		}

		return  null;
	}


	/**
	 * Only the runtime class of dataType matters; it acts as a sample that picks the element type.
	 * Only String is supported, e.g. passing "" reads every element with getString; any other
	 * class throws UnsupportedOperationException. A null or empty array gives null.
	 */
	public static Object[] getArrayForJsonArr(JSONArray jsonArr, Object dataType) throws JSONException{

		// If json is null or empty array return null
		if(jsonArr != null && jsonArr.length() > 0)  {

			// The switch compares the class's toString form, "class java.lang.String".
			switch (dataType.getClass().toString()) {
			case "class java.lang.String":
				ArrayList<String> list = new ArrayList<String>();
				for(int i = 0; i< jsonArr.length(); i++) {
					list.add(jsonArr.getString(i));
				}
				return list.toArray(new String[list.size()]);

			default:
				throw new UnsupportedOperationException("Cannot get data from json array. Data type: \"" + dataType.getClass().toString() + "\"");
			}

		}

		return null;
	}

	/**
	 * Two-dimensional form: every element must itself be a JSON array and becomes one String[]
	 * row; an empty inner array gives a null row.
	 */
	public static Object[][] get2DArrayForJsonArr(JSONArray jsonArr, Object dataType) throws JSONException{

		// If json is null or empty array return null
		if(jsonArr != null && jsonArr.length() > 0)  {

			switch (dataType.getClass().toString()) {
			case "class java.lang.String":
				ArrayList<String[]> list = new ArrayList<String[]>();
				for(int i = 0; i< jsonArr.length(); i++) {
					list.add((String[])getArrayForJsonArr(jsonArr.getJSONArray(i), dataType));
				}
				return list.toArray(new String[list.size()][]);

			default:
				throw new UnsupportedOperationException("Cannot get data from json array. Data type: \"" + dataType.getClass().toString() + "\"");
			}

		}

		return null;
	}

	//Support for Associated match
	
	public static String getAssociatedMatchLimiterType() {
		// Limiter type from configuration, "HOP_LIMIT" when unset or when the lookup throws.
		try {
			String limiter = NLPUtil.getPropertyValue("ASSOCIATED_MATCH_LIMITER_TYPE");
			return limiter == null ? "HOP_LIMIT" : limiter;
		}
		catch(Exception e) {
			 //Exception occurred
		}
		return "HOP_LIMIT";
	}
	
	
	public static Integer getAssociatedMatchLimit() {
		// parseInt throws on null, so an unset or non-numeric value falls back to 10.
		try {
			return Integer.parseInt(NLPUtil.getPropertyValue("ASSOCIATED_MATCH_LIMIT"));
		}catch(Exception e) {
			// Default Limit
		}
		return  10;
	}
	
	public static Integer getAssociatedMatchHOPLimit() {
		// Same pattern with a default of 5 hops.
		try {
			return Integer.parseInt(NLPUtil.getPropertyValue("ASSOCIATED_MATCH_HOP_LIMIT"));
		}catch(Exception e) {
			// Default Limit
		}
		return  5;
	}

	// request to get Data model info
	// perform all the property check and getting class name for DataModelRequestInterface object. Intializes and returns the same. 
	public static DataModelRequestInterface getDataModelRequest() throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		// Creates a new instance of the configured data model request class through its
		// no-argument constructor on each call; reflection errors reach the caller.
		String dateModelRequestImplClass = getDataModelRequestImplClass();
		return (DataModelRequestInterface) Class.forName(dateModelRequestImplClass).newInstance();
	}
	
	public static Boolean isRankingEngineMultiThreadFlowEnabled() {
		// In default-implementation mode the multi-thread flow is always on; otherwise only
		// "false", in any letter case, turns it off.
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		if(Objects.equals(nlpResource.getUseDefaultImplementations(),Boolean.TRUE)) {
			return true;
		}
		String value = getRankingEngineMultiThreadFlow();
		if(value != null && value.equalsIgnoreCase("false")) {
			return false;
		}
		return true;
	}
	
	public static Boolean isNewNarrationEngineFlowEnabled() {
		// Same rule for the new narration engine flow.
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		if(Objects.equals(nlpResource.getUseDefaultImplementations(),Boolean.TRUE)) {
			return true;
		}
		
		String value = getNarrationEngineFlow();
		if(value != null && value.equalsIgnoreCase("false")) {
			return false;
		}
		return true;
			
	}

	// Method to calculate Mapper cluster combination limit
	public static Integer getMapperClusterCombinationLimit(){
		
		// Unset gives the constant default; a non-numeric value throws NumberFormatException.
		String combinationPropertyValue = NLPUtil.getPropertyValue("MAPPER_CLUSTER_COMBINATION_LIMIT");
		
		if(combinationPropertyValue == null){
			return RAZConstants.DEFAULT_MAPPER_CLUSTER_COMBINATION_LIMIT;
		}
		
		return Integer.parseInt(combinationPropertyValue);
	}
	
	
	public static String getTrimmedValue(String value) {
		return value.trim();
	}
	
	public static String[] splitByWhiteSpace(String value) {
		// Splits on single spaces after trimming, so runs of spaces give empty tokens, e.g. "a  b"
		// gives [a, "", b]; null or empty input gives an empty array.
		if(value != null && value.length() > 0) {
			String trimmedValue = getTrimmedValue(value);
			return trimmedValue.split(" ");
		}
		return new String[] {};		
	}
	
	public static String[] splitByWhiteSpaceAndQuotes(String value) {
		
		// Splits on whitespace while keeping single-quoted phrases together, then removes the
		// quote characters. Example: "show 'net sales' by region" gives [show, net sales, by,
		// region]. A token that starts with a non-quote character runs to the next whitespace, and
		// any quotes inside it are simply dropped. The pattern is compiled on each call.
		if(value != null && value.length() > 0) {
			
			List<String> tokenstemp = new ArrayList<>();

			Matcher m = Pattern.compile("([^']\\S*|'.+?')\\s*")
					.matcher(value);
			while (m.find()) {
				tokenstemp.add(m.group(1).replace("'", ""));
			}
			return  tokenstemp.toArray(new String[tokenstemp.size()]);
		}
		return new String[] {};
	}
	
    public static String[] getDateCriteriaColumnName(Span[] nerSpans, String[] tokens) {
        
        // Collects the date units a criterion refers to: span types accepted by
        // AnalyticsInterpretationUtil.isBackupDatecolumn are taken as they are, and "format" spans
        // are mapped to a unit by standardizing their text. The HashSet removes repeats but gives
        // no order, which is why getIndvNumericValue only uses a single result. Null spans give an
        // empty array.
        Set<String> probableColumnNames = new HashSet<>();
        
        if(nerSpans != null) {
            
            for(Span nerSpan:nerSpans) {
                
                String spanType = nerSpan.getType();
                if(AnalyticsInterpretationUtil.isBackupDatecolumn(spanType)) {
                    probableColumnNames.add(spanType);
                }
                else if(spanType.equals("format")) {
                    // Span ends are exclusive while the token getter is inclusive, hence end-1.
                    String formatType = TranslatorsUtil.getStandardizedFormat(
                            NLPUtil.getTokenUsingStartAndEndIndex(nerSpan.getStart(), nerSpan.getEnd()-1, tokens));
                    if(formatType != null) {
                        probableColumnNames.add(formatType);
                    }
                }
            }
        }
        return probableColumnNames.toArray(new String[probableColumnNames.size()]);
    }
    
    public static String convertToLowerCase(String sourceString){
        return sourceString.toLowerCase();
    }
    
	// Returns whether entities can reorder or not
	public static Boolean areEntitiesReorderingAllowed() {
		// "true" in any letter case allows reordering and any other set value forbids it; unset
		// uses the constant default.
		String reorderingAllowed = NLPUtil.getPropertyValue("RAZ_ENTITIES_REORDERING_ALLOWED");
		if (reorderingAllowed != null) {
			return reorderingAllowed.equalsIgnoreCase("true");
		}
		return RAZConstants.RAZPROPERTY_ENTITIES_REORDERING_ALLOWED_DEFAULT;
	}

	/**
	 * Return's RAZ's Updated Factory class Name to be set in the NLPResource
	 */
	public static String getRAZNerFactoryClassName() {
		// Fixed class name string; nothing here checks that the class exists, so a rename only
		// surfaces when it is loaded.
		return "com.zoho.nlp.raz.features.CustomTokenNameFinderFactory";
	}

	/**
	 * Returns the DateDetector NER factory class Name to be set in the NLPResource
	 */
	public static String getDateDetectorNerFactoryClassName() {
		return "com.zoho.nlp.translation.translator.datedetector.features.CustomTokenNameFinderFactory";
	}

	/**
	 * Returns the Criteria Detector NER factory class Name to be set in the NLPResource
	 */
	public static String getCriteriaDetectorNerFactoryClassName() {
		return "com.zoho.nlp.translation.translator.criteriadetector.features.CustomTokenNameFinderFactory";
	}

	/**
	 * Returns the String Criteria Detector NER factory class Name to be set in the
	 * NLPResource
	 */
	public static String getStringDetectorNerFactoryClassName() {
		return "com.zoho.nlp.translation.translator.stringcriteriadetector.features.StringCriteriaDetectorTokenNameFinderFactory";
	}

	/**
	 * Returns the Numeric Criteria Detector NER factory class Name to be set in the
	 * NLPResource
	 */
	public static String getNumericDetectorNerFactoryClassName() {
		return "com.zoho.nlp.translation.translator.numericdetector.features.CustomTokenNameFinderFactory";
	}

	/**
	 * Return's RAZ's Updated Bio Codec Class Name to be set in the NLPResource
	 */
	public static String getRAZNerBioCodecClassName() {
		return "com.zoho.nlp.features.CustomBioCodec";
	}
	
	/**
	 * Clones every entry through MetaDataInfo.clone, keeping order; the array must not hold null
	 * entries.
	 */
	public static MetaDataInfo[] getClonedColumnDetails(MetaDataInfo[] columnDetailsArr) {
		
		List<MetaDataInfo> clonedColumnDetails = new ArrayList<>();
		
		for(MetaDataInfo columnDetails: columnDetailsArr) {
			clonedColumnDetails.add(columnDetails.clone());
		}
		
		return clonedColumnDetails.toArray(new MetaDataInfo[clonedColumnDetails.size()]);
		
	}

	//Fuzzy Match Limit

	public static Integer getMaxCandidatesForFuzzyMatch() {
		// Starts from the default and replaces it only with a value that parses as an integer; a
		// bad value is logged and the default kept.
		Integer maxCandidates = RAZConstants.DEFAULT_MAX_CANDIDATES_FUZZY_MATCH;
		try {
			String property = NLPUtil.getPropertyValue("MAX_CANDIDATES_FUZZY_MATCH");
			if (property != null) {
				try {
					maxCandidates = Integer.parseInt(property);
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, "Property value for MAX_CANDIDATES_FUZZY_MATCH is not integer", e);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting max candidates for fuzzy match", e);
		}
		return maxCandidates;
	}
	
	//Start and End date supports
	
	public static Integer	getMaxColumnsStartEndDate() {
		// Unset or unparsable values give the default column count.
		String value = NLPUtil.getPropertyValue("MAX_COLUMNS_START_END_TIME");
		if(value != null) {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return RAZConstants.DEFAULT_COLUMNS_START_END_TIME;
			}
		}
		return RAZConstants.DEFAULT_COLUMNS_START_END_TIME;
	}
	
	public static void populateID(Integer id, MetaDataInfo columnDetails) {
		// Delegates to the single-column setter, which ignores null.
		setUniqueIDForMetaDataInformation(columnDetails, id);
	}
	
	public static void populateID(Integer id, MetaDataInfo[] columnDetailsArr, MetaDataCollection metaDataCollection) {
		// Tags every column with the ID and then stores the same array in the collection under
		// that ID, so lookups by the ID reach these objects.
		setUniqueIDForMetaDataInformation(columnDetailsArr, id);
		metaDataCollection.set(id, columnDetailsArr);
	}
	
	public static void setUniqueIDForMetaDataInformation(MetaDataInfo[] columnDetailsArr, Integer uniqueID) {
		
		// Null elements are skipped by the single-column overload.
		for(MetaDataInfo columnDetails: columnDetailsArr) {
			setUniqueIDForMetaDataInformation(columnDetails, uniqueID);
		}
		
	}
	
	public static void setUniqueIDForMetaDataInformation(MetaDataInfo columnDetails, Integer uniqueID) {
		if(columnDetails != null) {
			columnDetails.setUniqueID(uniqueID);
		}
	}
	
	/**
	 * Refreshes the candidate columns of a criterion. For date criteria each sub-holder's raw text
	 * is translated, and the date units it mentions, such as year or month, are used as search
	 * strings for matching columns. Date criteria then have their function tokens and related
	 * entities cleared, and when no column was found the backup date column names are searched
	 * instead. The collected columns, deduplicated by column ID, finally replace the criterion's
	 * metadata.
	 */
	public static void updateQDCriteriaWithColumns(QDCriteria qdCriteria, DBDetails dbDetails) {
	    
	    List<MetaDataInfo> columnDetailsList = new ArrayList<>();
	    
        QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
        QDCriteriaSubHolder[] qdCriteriaSubHolders = qdCriteria.getQDCriteriaSubHolders();

        for(QDCriteriaSubHolder qdCriteriaSubHolder: qdCriteriaSubHolders) {

            // Raw criterion text rebuilt from the sub-holder's own user tokens.
            String rawCriteria = RAZUtil.mergeStringArrToString(qdCriteriaSubHolder.getUserTokens());
            Span orgCriteriaValSpan = qdCriteriaSubHolder.getCriteriaValSpan();
            // The value span is shifted to start at 0 so it indexes into this sub-holder's tokens.
            Span tempCriteriaValSpan = new Span(orgCriteriaValSpan.getStart() - orgCriteriaValSpan.getStart(), orgCriteriaValSpan.getEnd() - orgCriteriaValSpan.getStart(), orgCriteriaValSpan.getType());

            Pair<Span, Span> columnEntitySpan = getColumnEntityUsingDictionary(tempCriteriaValSpan, rawCriteria, dbDetails);
            if(columnEntitySpan != null) {

            	Span criteriaColSpan = columnEntitySpan.getFirst();
                String columnEntity = NLPUtil.getTokenUsingStartAndEndIndex(criteriaColSpan.getStart(), (criteriaColSpan.getEnd()-1), qdCriteriaSubHolder.getUserTokens()) ;
                
                QDEntityInfo qdEntityInfo = new QDEntityInfo();
                qdEntityInfo.setTokens(RAZUtil.splitByWhiteSpace(columnEntity));
                
                String searchString = DataModelUtil.arrayToString(qdEntityInfo.getTokens());
				Span span = qdEntityInfo.getSpan();
				
                MetaDataInfo[] metaDataInfoArr = RAZDataModelAPI.getMetaCandidatesByEntity(searchString, Boolean.TRUE, span != null ? span.getType() : null, dbDetails).getRankedMatches();
                qdEntityInfo.setMetaDataInformation(metaDataInfoArr);
                
                columnDetailsList.addAll(Arrays.asList(qdEntityInfo.getMetaDataInformation()));
                
            }

            if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {
                
                // For date criteria the user's text is translated afresh to learn which date units
                // it mentions.
                TranslationEngine translationEngine = new TranslationEngine();
                TranslationQueryDetails translationQueryDetails = translationEngine.translate(rawCriteria, TranslationEngine.TranslationType.DATE_CRITERIA, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());;

                // Unit names such as "year" or "month" serve directly as column search strings.
                String[] backupColNamesUsingData = RAZUtil.getDateCriteriaColumnName(translationQueryDetails.getNERTags(), translationQueryDetails.getTokens());
                for(String backupColNamesUsingDatum: backupColNamesUsingData) {

                    QDEntityInfo qdEntityInfo = new QDEntityInfo();
                    qdEntityInfo.setTokens(RAZUtil.splitByWhiteSpace(backupColNamesUsingDatum));
                    
                    String searchString = DataModelUtil.arrayToString(qdEntityInfo.getTokens());
					Span span = qdEntityInfo.getSpan();
					
                    // Ranked metadata candidates for the unit; a span type is passed only when the
                    // new entity already has a span.
                    MetaDataInfo[] metaDataInfoArr = RAZDataModelAPI.getMetaCandidatesByEntity(searchString, Boolean.TRUE, span != null ? span.getType() : null, dbDetails).getRankedMatches();
                    qdEntityInfo.setMetaDataInformation(metaDataInfoArr);
                    
                    columnDetailsList.addAll(Arrays.asList(qdEntityInfo.getMetaDataInformation()));
                }
            }
            
        }
        
        // Date criteria get their function tokens and related dimensions and measures cleared,
        // whether or not any column was found.
        if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {

            // Empty the function tokens, related dimensions and measures. 
            qdCriteria.emptyFunctionTokens();
            qdCriteria.emptyRelatedDimensions();
            qdCriteria.emptyRelatedMeasures();
        }
        
        // Add backupColumns as there is no column matches
        if(columnDetailsList.isEmpty() && qdCriteriaType == QDCriteriaType.DATE_CRITERIA){
            
            // Backup date column names are searched only when nothing else produced a column.
            for(String probableDateColumn: InterpretationEngineConstants.BACKUP_DATE_COLUMNS) {
                QDEntityInfo qdEntityInfo = new QDEntityInfo();
                qdEntityInfo.setTokens(RAZUtil.splitByWhiteSpace(probableDateColumn));
                
                String searchString = DataModelUtil.arrayToString(qdEntityInfo.getTokens());
				Span span = qdEntityInfo.getSpan();
				
                MetaDataInfo[] metaDataInfoArr = RAZDataModelAPI
                        .getMetaCandidatesByEntity(searchString, Boolean.TRUE, span != null ? span.getType() : null, dbDetails)
                        .getRankedMatches();
                
                qdEntityInfo.setMetaDataInformation(metaDataInfoArr);
                columnDetailsList.addAll(Arrays.asList(qdEntityInfo.getMetaDataInformation()));
            }
            
        }
        
        // Deduplication keeps the first candidate per column ID in search order.
        qdCriteria.setMetaDataInformation(RAZUtil.getDeDuplicatedMetaDataInformation(columnDetailsList));
        
	}
	
	public static Set<ColumnType> getDimensionColumnTypes(){

		// A new set on each call, text types then date types in insertion order, so callers may
		// modify it freely.
		Set<ColumnType> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(DataModelUtil.TEXT_COLUMNTYPES));
		dimensionColumnTypes.addAll(Arrays.asList(DataModelUtil.DATE_COLUMNTYPES));

		return dimensionColumnTypes;
	}

	public static Set<ColumnType> getMeasureColumnTypes(){

		// New set of number and percentage column types on each call.
		Set<ColumnType> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(DataModelUtil.NUMBER_COLUMNTYPES));
		measureColumnTypes.addAll(Arrays.asList(DataModelUtil.PERCENTAGE_COLUMNTYPES));

		return measureColumnTypes;
	}

	public static Set<Datatype> getDimensionDatatypes(){

		// New set of text and date scalar datatypes on each call.
		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(RAZUtil.TEXT_SCALAR_DATATYPES));
		dimensionColumnTypes.addAll(Arrays.asList(RAZUtil.DATE_SCALAR_DATATYPES));

		return dimensionColumnTypes;
	}
	
	public static Set<Datatype> getDateDimensionDatatypes(){

		// New set of date scalar datatypes only.
		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(RAZUtil.DATE_SCALAR_DATATYPES));

		return dimensionColumnTypes;
	}
	
	public static Set<Datatype> getTextDimensionDatatypes(){

		// New set of text scalar datatypes only.
		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(RAZUtil.TEXT_SCALAR_DATATYPES));

		return dimensionColumnTypes;
	}

	public static Set<Datatype> getMeasureDatatypes(){

		// New set of numeric and percent scalar datatypes.
		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(RAZUtil.NUMERIC_SCALAR_DATATYPES));
		measureColumnTypes.addAll(Arrays.asList(RAZUtil.PERCENTAGE_SCALAR_DATATYPES));

		return measureColumnTypes;
	}
	
	public static Set<Datatype> getNumberMeasureDatatypes(){

		// New set of numeric scalar datatypes without percent.
		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(RAZUtil.NUMERIC_SCALAR_DATATYPES));

		return measureColumnTypes;
	}
	
	public static Set<Datatype> getPercentMeasureDatatypes(){

		// New set holding only percent.
		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(RAZUtil.PERCENTAGE_SCALAR_DATATYPES));

		return measureColumnTypes;
	}
	

	public static Boolean isEntityTypeMeasure(ColumnType columnType){
		// Rebuilds the measure type set on every call and tests membership; a null type gives
		// false.
		return RAZUtil.getMeasureColumnTypes().contains(columnType);
	}

	public static Boolean isEntityTypeDimension(ColumnType columnType){
		// Dimension check over text and date column types; null gives false.
		return RAZUtil.getDimensionColumnTypes().contains(columnType);
	}

	public static Boolean isEntityScalarTypeMeasure(Datatype datatype){
		// Scalar-type measure check over numeric and percent datatypes.
		return RAZUtil.getMeasureDatatypes().contains(datatype);
	}

	public static Boolean isEntityScalarTypeDimension(Datatype datatype){
		// Scalar-type dimension check over text and date datatypes.
		return RAZUtil.getDimensionDatatypes().contains(datatype);
	}
	
	public static Boolean isEntityScalarTypeText(Datatype datatype){
		// True only for text scalar datatypes.
		return RAZUtil.getTextDimensionDatatypes().contains(datatype);
	}
	
	public static Boolean isEntityScalarTypeDate(Datatype datatype){
		// True only for date scalar datatypes.
		return RAZUtil.getDateDimensionDatatypes().contains(datatype);
	}
	
	public static Boolean isEntityScalarTypePercent(Datatype datatype){
		// True only for percent.
		return RAZUtil.getPercentMeasureDatatypes().contains(datatype);
	}
	
	public static Boolean isEntityScalarTypeNumeric(Datatype datatype){
		// True only for numeric datatypes, percent excluded.
		return RAZUtil.getNumberMeasureDatatypes().contains(datatype);
	}
	
	public static Boolean isColumnEntity(String entity) {
		// Membership test against the template column entity names in
		// RAZTemplateConstants.COLUMN_ENTITIES_SET.
		if (RAZTemplateConstants.COLUMN_ENTITIES_SET.contains(entity)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

    /**
     * Method to get the columns to be used for top bot recommendation
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    private static MetaDataInfo getTableMeasure(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Looks for a measure entity without a column ID whose Function-stage rank is exactly 1.0,
        // and returns fresh metadata for its cluster and table with that null column ID. Null is
        // returned when no entity qualifies, for a null combination, or after logging any
        // exception.
        try
        {
            if(mapperCombination != null)
            {
                EntityInfo[] measureEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
                for(EntityInfo entityInfo : measureEntityInfoArr)
                {
                    MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                    Long columnID  = metaDataInfo.getColumnID();
                    RankHolder rankHolder = metaDataInfo.getRank(RankStage.Function);

                    if(columnID == null && rankHolder != null)
                    {
                        Double functionRank = rankHolder.getRank();
                        // Only a rank of exactly 1.0 counts, so 0.99 is ignored.
                        if(functionRank != null && functionRank.equals(1.0))
                        {
                            return DataModelAPI.getMetaDataInfo(dBDetails, metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID());
                        }
                    }
                }
            }
            return null;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the table measure column for applying top bot", e);
        }
        return null;
    }
    /**
     * Method to get the best numeric columns for usecases where its not compulsory to specify the numeric columns 
     *
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestNumericColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Picks numeric columns in order of preference: numeric columns already referenced by the
        // combination's entities, then a table-level measure, then up to
        // RAZConstants.IMPLICIT_COLUMNS_COUNT best associated numeric columns, and finally every
        // numeric measure column. Without a combination every numeric measure column is returned.
        // Exceptions are logged and give an empty array.
        try
        {
            if(mapperCombination != null)
            {
                MetaDataInfo[] existingNumericCols = getExistingNumericColumns(mapperCombination, dBDetails);
                if(existingNumericCols.length > 0)
                {
                    return existingNumericCols;
                }
                
                //- Consider the table measure column as best column if available
                MetaDataInfo tableMeasureColumn = getTableMeasure(mapperCombination, dBDetails);
                if(tableMeasureColumn != null)
                {
                    return new MetaDataInfo[] {tableMeasureColumn};
                }

                // Associated numeric columns are ranked as numeric-criteria entities and capped at
                // IMPLICIT_COLUMNS_COUNT.
                List<MetaDataInfo> numericColumns =  RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, DataModelHandler.getNumberMeasureColumnTypes(), RAZEntityType.NUMERIC_CRITERIA, RAZConstants.IMPLICIT_COLUMNS_COUNT, Boolean.TRUE , dBDetails);
                // When ranking finds nothing, every number-measure column of the database is
                // returned, unranked.
                if(numericColumns.size() == 0)
                {
                    return DataModelAPI.getAllColumns(DataModelHandler.getNumberMeasureColumnTypes(), dBDetails);
                }
                return numericColumns.toArray(new MetaDataInfo[numericColumns.size()]);
                
            }
            MetaDataInfo[] numericColumns = new MetaDataInfo[0];
            numericColumns  = DataModelAPI.getAllColumns(DataModelHandler.getNumberMeasureColumnTypes(), dBDetails);
            return numericColumns;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting best numeric columns", e);
        }
        return new MetaDataInfo[0];
    }
    /**
     * Method to get the best numeric columns for usecases where its not compulsory to specify the numeric columns 
     *
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestNumericColumns(MapperCombination mapperCombination, Integer totalColumns, DBDetails dBDetails)
    {
        // Same preference order as the two-argument overload, but both fallbacks ask
        // RAZDataModelAPI.getBestColumns for at most RAZConstants.IMPLICIT_COLUMNS_COUNT columns
        // instead of returning every numeric column.
        try
        {
            if(mapperCombination != null)
            {
                MetaDataInfo[] existingNumericCols = getExistingNumericColumns(mapperCombination, dBDetails);
                if(existingNumericCols.length > 0)
                {
                    return existingNumericCols;
                }
                
                //- Consider the table measure column as best column if available
                MetaDataInfo tableMeasureColumn = getTableMeasure(mapperCombination, dBDetails);
                if(tableMeasureColumn != null)
                {
                    return new MetaDataInfo[] {tableMeasureColumn};
                }

                List<MetaDataInfo> numericColumns =  RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, DataModelHandler.getNumberMeasureColumnTypes(), RAZEntityType.NUMERIC_CRITERIA, RAZConstants.IMPLICIT_COLUMNS_COUNT, Boolean.TRUE , dBDetails);
                if(numericColumns.size() == 0)
                {
                    return RAZDataModelAPI.getBestColumns(DataModelHandler.getNumberMeasureColumnTypes(), RAZConstants.IMPLICIT_COLUMNS_COUNT, dBDetails);
                }
                return numericColumns.toArray(new MetaDataInfo[numericColumns.size()]);
                
            }
            MetaDataInfo[] numericColumns = new MetaDataInfo[0];
            numericColumns  = RAZDataModelAPI.getBestColumns(DataModelHandler.getNumberMeasureColumnTypes(), RAZConstants.IMPLICIT_COLUMNS_COUNT, dBDetails);
            return numericColumns;
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting best numeric columns", e);
        }
        return new MetaDataInfo[0];
    }

    public static void copyID(MetaDataInfo sourceMetaDataInfo, MetaDataInfo destinationMetaDataInfo)
    {
        // Copies only the unique ID; every other field of the destination stays as it was.
        destinationMetaDataInfo.setUniqueID(sourceMetaDataInfo.getUniqueID());
    }
    
    /**
     * Method to find number of implicit columns to be considered for ranking. 
     * 
     * @param mapperCombinations
     * @return
     */
    public static int getNumberofImplicitColumns(MapperCombination[] mapperCombinations)
    {
        // Several combinations get one implicit column each; a single combination, or an empty
        // array, gets RAZConstants.IMPLICIT_COLUMNS_COUNT.
        if(mapperCombinations.length > 1)
            return 1;
        else
            return RAZConstants.IMPLICIT_COLUMNS_COUNT;
    }

    /**
     * Method to estimate the best date column that needs to be considered while for generating default date recommendations
     *
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo getBestDateColumn(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // First entry of getBestDateColumns, which is already in preference order; null when there
        // is none.
        MetaDataInfo[] bestDateColumns = getBestDateColumns(mapperCombination, dBDetails);
        if(bestDateColumns.length > 0)
        {
            return bestDateColumns[0];
        }
        return null;
    }

    /**
     * Method to find the smallest position in the supported datatypes that matches either the original or the predicted column type.
     *
     * @param supDatatypes
     * @param originalColumnType
     * @param predictedColumnType
     * @return Position of the match, or -1 if none matches
     */
    private static int getPositionOfMatch(Stack<Datatype> supDatatypes, Datatype originalColumnType, Datatype predictedColumnType) 
    {
        // The single-argument search pops the stack it is given, so each search gets its own clone
        // and the caller's stack survives for later columns. Example: with CURRENCY pushed on top
        // of NUMBER, an original type NUMBER (position 1) and a predicted CURRENCY (position 0)
        // give 0.
        int i = getPositionOfMatch((Stack<Datatype>) supDatatypes.clone(), originalColumnType);
        int j = getPositionOfMatch((Stack<Datatype>) supDatatypes.clone(), predictedColumnType); 

        if (i != -1) 
        {
            if (j != -1) 
                return (i < j) ? i : j;
            else 
                return i;
        } 
        else if (j != -1) 
            return j;
        else 
            return -1;
    }

    /**
     * Method to find the position of the datatype in the stack, counted from the top. The stack is emptied while searching.
     *
     * @param type
     * @param datatype
     * @return Position of the match, or -1 if not found
     */
    private static int getPositionOfMatch(Stack<Datatype> type, Datatype datatype)
    {
        // Positions count from the top, so the most recently pushed type is 0; on a match the
        // search stops and the rest stays in the stack.
        int i = 0;
        while (!type.isEmpty()) 
        {
            Datatype peek = type.pop();
            if (datatype.equals(peek)) 
               return i;
            i++;
        }
        return -1;
    }


    /**
     * Method to get the best possible numeric columns, both explicit and implicit column
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestNumericColumns(MapperCombination mapperCombination, Type[] unit, Integer limitColumns, DBDetails dBDetails)
    {
        // Narrows the best numeric columns to those whose unit or notation fits the requested
        // unit. Each column gets a FormatMatchStage from its unit format, then its notation
        // format; columns without a real match are checked for a supported datatype and then count
        // as SAME_DATATYPE_MATCH with a position. Columns are grouped by stage and position, the
        // best position of each specific stage is taken in enum order until the limit is reached,
        // and SAME_DATATYPE_MATCH is used only when nothing else matched. Exceptions, and a null
        // or empty unit, leave the columns unfiltered.
        MetaDataInfo[] bestNumericColumns = getBestNumericColumns(mapperCombination, dBDetails);
        
        try 
        {
            Stack<Datatype> unitSuppotedTypes = new Stack<Datatype>();
            Stack<Datatype> notationSuppotedTypes = new Stack<Datatype>();
            
            // The base type's category decides which stack of supported datatypes is filled; the
            // other stays empty and matches nothing.
            Type type = UnitUtil.getBaseType(Arrays.asList(unit));
            
            if (type.getCategory().equals("unit")) 
            {
              unitSuppotedTypes = NLPScalarIdentifierEngine.getSupportedDataTypes(type);
            } 
            else if (type.getCategory().equals("notation")) 
            {
              notationSuppotedTypes = NLPScalarIdentifierEngine.getSupportedDataTypes(type);
            }
            
            Map<FormatMatchStage, Map<Integer, List<MetaDataInfo>>> stageWiseMetaDataInfo = new HashMap<FormatMatchStage, Map<Integer, List<MetaDataInfo>>>();
            
            if(unit != null && unit.length > 0) 
            {
              for (MetaDataInfo metaDataInfo : bestNumericColumns) 
              {
                // Each column starts at NO_MATCH until a format check says otherwise.
                FormatMatchStage typeMatchStage = FormatMatchStage.NO_MATCH;
                Datatype datatype = metaDataInfo.getScalarType();
                // The column type is mapped to a Datatype so it can be compared with the scalar
                // type in getPositionOfMatch.
                Datatype columnType = NLPScalarIdentifierEngine.getDatatype(metaDataInfo.getColumnType());

                Type unitType = metaDataInfo.getFormat("unit");
                Type notationType = metaDataInfo.getFormat("notation");
                // Columns matched through a format keep position 0, so they share one bucket per
                // stage.
                int position = 0;

                if(unitType != null) 
                {
                  typeMatchStage = UnitUtil.getTypeMatchStage(unit, unitType);
                }
                // The notation format is tried only when the unit format gave no match.
                if(notationType != null && typeMatchStage.equals(FormatMatchStage.NO_MATCH))
                {
                  typeMatchStage = UnitUtil.getTypeMatchStage(unit, notationType);
                }
                // Weak or missing format matches fall back to datatype support; getPositionOfMatch
                // clones the stacks, so they stay intact across columns.
                if(typeMatchStage.equals(FormatMatchStage.MISC) || typeMatchStage.equals(FormatMatchStage.NO_MATCH)) 
                {
                  int i = getPositionOfMatch(unitSuppotedTypes, columnType, datatype);
                  int j = getPositionOfMatch(notationSuppotedTypes, columnType, datatype);

                  if (i != -1) 
                  {
                    if (j != -1) 
                      position = (i < j) ? i : j;
                    position = i;
                  } 
                  else if (j != -1) 
                    position = j;
                  else 
                    position = -1;

                  // A found position promotes the column to SAME_DATATYPE_MATCH.
                  if(position != -1)
                    typeMatchStage = FormatMatchStage.SAME_DATATYPE_MATCH; 
                }
                // The stage is also written into the column's rank, a side effect later ranking
                // sees.
                UnitUtil.updateTypeMatchStageRank(typeMatchStage, metaDataInfo, dBDetails);

                Map<Integer, List<MetaDataInfo>> temp;

                if (stageWiseMetaDataInfo.containsKey(typeMatchStage)) 
                {
                  temp = stageWiseMetaDataInfo.get(typeMatchStage);
                } 
                else 
                {
                  // A TreeMap keeps positions in ascending order, so the first key is always the
                  // best position.
                  temp = new TreeMap<Integer, List<MetaDataInfo>>();
                }

                List<MetaDataInfo> metaDataInfoList;
                if (temp.containsKey(position)) 
                {
                  metaDataInfoList = temp.get(position);
                }else
                {
                  metaDataInfoList = new ArrayList<MetaDataInfo>();
                }
                metaDataInfoList.add(metaDataInfo);
                temp.put(position, metaDataInfoList);
                stageWiseMetaDataInfo.put(typeMatchStage, temp);
              }
              List<MetaDataInfo> metaDataInfos = new ArrayList<MetaDataInfo>();
              // The declaration order of FormatMatchStage sets the preference between stages.
              for(FormatMatchStage typeMatchStage : FormatMatchStage.values()) 
              {
                // NO_MATCH never contributes and SAME_DATATYPE_MATCH is held back for the fallback
                // below. The size check runs before a bucket is added, so one bucket can overshoot
                // the limit until the cut at the end.
                if(stageWiseMetaDataInfo.containsKey(typeMatchStage) && typeMatchStage != FormatMatchStage.NO_MATCH && metaDataInfos.size() <  limitColumns.intValue() && typeMatchStage != FormatMatchStage.SAME_DATATYPE_MATCH) 
                {
                  Map<Integer, List<MetaDataInfo>> priorityWiseMetaDataInfo = stageWiseMetaDataInfo.get(typeMatchStage);
                  // Only the lowest position of each stage is taken; the loop exits after its
                  // first key.
                  for (Integer key : priorityWiseMetaDataInfo.keySet()) 
                  {
                    metaDataInfos.addAll(priorityWiseMetaDataInfo.get(key));
                    break;
                  }
                }
              }
              if(metaDataInfos.isEmpty() && stageWiseMetaDataInfo.containsKey(FormatMatchStage.SAME_DATATYPE_MATCH)) 
              {
                Map<Integer, List<MetaDataInfo>> priorityWiseMetaDataInfo = stageWiseMetaDataInfo.get(FormatMatchStage.SAME_DATATYPE_MATCH);
                for (Integer key : priorityWiseMetaDataInfo.keySet()) 
                {
                  // Skips position -1, the value for columns that fit no supported datatype.
                  if(key == -1)
                    continue;
                  metaDataInfos.addAll(priorityWiseMetaDataInfo.get(key));
                  break;
                }
              }
              // Cuts the result to the limit, e.g. a limit of 2 with three columns keeps the first
              // two.
              if(metaDataInfos.size() > limitColumns)
              {
                metaDataInfos = metaDataInfos.subList(0, limitColumns);
              }
              bestNumericColumns = metaDataInfos.toArray(new MetaDataInfo[metaDataInfos.size()]);
            }
        } 
        catch (Exception ex) 
        {
            LOGGER.log(Level.SEVERE, "Exception occured while finding best implicit column for unit: "+Arrays.toString(unit), ex);
        }
        return bestNumericColumns;
    }


    /**
     * Method to get the best possible date columns, both explicit and implicit date columns
     *
     * @param mapperCombination
     * @param limitColumns
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestDateColumns(MapperCombination mapperCombination, Integer limitColumns, DBDetails dBDetails)
    {
        // Takes the first limitColumns of the preference-ordered date columns, e.g. a limit of 1
        // over three columns keeps the top one.
        MetaDataInfo[] bestDateColumns = getBestDateColumns(mapperCombination, dBDetails);
        List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
        for(int i=0; i< bestDateColumns.length && i < limitColumns; i++)
        {
            metaDataInfoList.add(bestDateColumns[i]);
        }
        return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
    }

    /**
     * Method to get the best possible date columns, both explicit and implicit date columns
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestDateColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // A DATE column already used by the combination's entities wins and is returned alone,
        // re-read from the data model; otherwise the best date columns associated with the
        // combination are returned. Exceptions are logged and give an empty array.
        try
        {
            
            //check for any date column used in previous query
            MetaDataInfo existingDateCol = getExistingDateColumn(mapperCombination);
            if(existingDateCol != null)
            {
                Long clusterID = existingDateCol.getClusterID();
                Long tableID = existingDateCol.getTableID();
                Long columnID = existingDateCol.getColumnID();

                return new MetaDataInfo[] {DataModelAPI.getMetaDataInfo(dBDetails, clusterID, tableID, columnID)};
            }
            
            // Associated date columns ranked as date-criteria entities.
            List<MetaDataInfo> dateColumns = RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, DataModelUtil.getDateDimensionColumnTypes(), RAZEntityType.DATE_CRITERIA, Boolean.TRUE, dBDetails);

            return dateColumns.toArray(new MetaDataInfo[dateColumns.size()]);
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while finding best column", e);
        }
        return new MetaDataInfo[0];
    }

    /**
     * Method to check if the date column used in any of the previous queries
     * 
     * @param mapperCombination
     * @return
     */
    private static MetaDataInfo getExistingDateColumn(MapperCombination mapperCombination)
    {
        // Searches dimension entities first, then criteria, then measures, returning the first
        // column of type DATE that has a column ID; null when none has one.
        EntityInfo[] dimensionEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);

        if(dimensionEntityInfoArr.length > 0)
        {
            MetaDataInfo dateCol = getDateCol(dimensionEntityInfoArr);
            if(dateCol != null)
                return dateCol;
        }
        EntityInfo[] criteriaEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);

        if(criteriaEntityInfoArr.length > 0)
        {
            MetaDataInfo dateCol = getDateCol(criteriaEntityInfoArr);
            if(dateCol != null)
                return dateCol;
        }
        EntityInfo[] measureEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
        if(measureEntityInfoArr.length > 0)
        {
            MetaDataInfo dateCol = getDateCol(measureEntityInfoArr);
            if(dateCol != null)
                return dateCol;
        }
        return null;
    }

    /**
     * Method to get the best possible geo columns for geo field type
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestGeoColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Returns null when a geo column is already among the combination's entities, and also
        // after logging an exception; otherwise up to 10 ranked geo columns, minus any geo column
        // already used in a criterion.
        try
        {
            
            //check for geo dimension col usage
            MetaDataInfo existingGeoDimensionCol= getExistingGeoDimensionColumns(mapperCombination);
            if(existingGeoDimensionCol != null)
            {
                return null;
            }
            
            Set<ColumnType> columnTypesArr = new HashSet<ColumnType>();
            columnTypesArr.add(ColumnType.GEO);
            // Scalar types accepted for where-type questions.
            Set<Datatype> scalarTypesArr = RAZConstants.WHERE_SCALAR_TYPE_SET;
          
            // Up to 10 candidates, ranked with the measure entity type.
            List<MetaDataInfo> bestGeoColumnsArr = RAZDataModelAPI.getBestColumnsForWhType(mapperCombination, columnTypesArr, scalarTypesArr, 10, RAZEntityType.MEASURE, dBDetails);

            HashSet<Long> existingColumIds = new HashSet<Long>();
            
            // A geo column already used in a criterion is removed from the candidates by its
            // column ID.
            MetaDataInfo existingGeoFilterCol = getExistingGeoFilterColumns(mapperCombination);
            if(existingGeoFilterCol != null)
            {
                Long columnID = existingGeoFilterCol.getColumnID();
                existingColumIds.add(columnID);
            }
            
            List<MetaDataInfo> filteredColumnsArr = new ArrayList<MetaDataInfo>();
            for(MetaDataInfo metaDataInformation : bestGeoColumnsArr)
            {
                if(existingColumIds.contains(metaDataInformation.getColumnID()))
                    continue;
                filteredColumnsArr.add(metaDataInformation);
            }
            bestGeoColumnsArr = filteredColumnsArr;
                
            return bestGeoColumnsArr.toArray(new MetaDataInfo[bestGeoColumnsArr.size()]);
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while finding best column", e);
        }
        return null;
    }

    /**
     * Method to get the best possible columns for name column
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestPersonColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Person columns are found by the NAME scalar type alone; the column type set stays empty.
        // Up to 10 are returned, or null after an exception.
        try
        {
            Set<ColumnType> columnTypesArr = new HashSet<ColumnType>();
            Set<Datatype> scalarTypesArr = new HashSet<Datatype>();
            scalarTypesArr.add(Datatype.NAME);
          
            List<MetaDataInfo> bestPersonColumnsArr = RAZDataModelAPI.getBestColumnsForWhType(mapperCombination, columnTypesArr, scalarTypesArr, 10, RAZEntityType.MEASURE, dBDetails);

            return bestPersonColumnsArr.toArray(new MetaDataInfo[bestPersonColumnsArr.size()]);
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while finding best person column", e);
        }
        return null;
    }

    /**
     * Method to get the geo column if exists in the criteria of the mapping
     * 
     * @param mapperCombination
     * @return
     */
    public static MetaDataInfo getExistingGeoFilterColumns(MapperCombination mapperCombination)
    {
        // Looks only at criteria entities; null for a null combination or when none of them is
        // geo.
        if(mapperCombination != null)
        {
            EntityInfo[] criteriaEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
            if(criteriaEntityInfoArr.length > 0)
            {
                MetaDataInfo geoCol = getGeoCol(criteriaEntityInfoArr);
                if(geoCol != null)
                    return geoCol;
            }
        }
        return null;
    }
    
    /**
     * Method to get the geo column if exists in the mapping
     * 
     * @param mapperCombination
     * @return
     */
    public static MetaDataInfo getExistingGeoDimensionColumns(MapperCombination mapperCombination)
    {
        if(mapperCombination != null)
        {
            // Looks at every entity of the combination, whatever its role.
            if(mapperCombination.getEntityInfoArr().length > 0)
            {
                EntityInfo[] dimColInfoArr = mapperCombination.getEntityInfoArr();
                MetaDataInfo geoCol = getGeoCol(dimColInfoArr);
                if(geoCol != null)
                    return geoCol;
            }
        }
        return null;
    }
    
    private static MetaDataInfo getGeoCol(EntityInfo[] entityInfoArr)
    {
        // Only entities with a column ID qualify; a GEO column type or one of the place scalar
        // types (GEO, CONTINENT, COUNTRY, STATE_PROVINCE, COUNTY, CITY_TOWN) matches, and the
        // first match wins.
        for(EntityInfo entityInfo : entityInfoArr)
        {
            Long columnID = entityInfo.getMetaDataInformation().getColumnID();
            if(columnID != null)
            {
                Datatype scalarType = entityInfo.getMetaDataInformation().getScalarType();
                if(entityInfo.getMetaDataInformation().getColumnType() == ColumnType.GEO)
                    return entityInfo.getMetaDataInformation();
                if(scalarType != null && (scalarType == Datatype.GEO || scalarType == Datatype.CONTINENT || scalarType == Datatype.COUNTRY || scalarType == Datatype.STATE_PROVINCE || scalarType == Datatype.COUNTY || scalarType == Datatype.CITY_TOWN))
                {
                    return entityInfo.getMetaDataInformation();
                }
            }
        }
        return null;
    }

    /**
     * Method to check if columns are used in any of the previous queries
     * 
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    private static MetaDataInfo[] getExistingNumericColumns(MapperCombination mapperCombination, DBDetails dBDetails)
    {
        // Checks measure entities, then criteria, then dimensions, returning the array built from
        // the first role that has any entities; with no entities at all it gives an empty array.
        EntityInfo[] measureEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);

        if(measureEntityInfoArr.length > 0)
        {
            MetaDataInfo[] numericMeaCols = getNumericCols(measureEntityInfoArr, dBDetails);
            if(numericMeaCols != null)
                return numericMeaCols;
        }
        EntityInfo[] criteriaEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
        if(criteriaEntityInfoArr.length > 0)
        {
            MetaDataInfo[] numericMeaCols = getNumericCols(criteriaEntityInfoArr, dBDetails);
            if(numericMeaCols != null)
                return numericMeaCols;
        }
        EntityInfo[] dimensionEntityInfoArr  = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
        if(dimensionEntityInfoArr.length > 0)
        {
            MetaDataInfo[] numericMeaCols = getNumericCols(dimensionEntityInfoArr, dBDetails);
            if(numericMeaCols != null)
                return numericMeaCols;
        }
        return new MetaDataInfo[0];
    }

    /**
     * Returns the metadata of the first entity that has a column ID and a column
     * of type DATE, else null.
     */
    private static MetaDataInfo getDateCol(EntityInfo[] relatedEntityInfo) {
        for (EntityInfo entityInfo : relatedEntityInfo) {
            Long columnID = entityInfo.getMetaDataInformation().getColumnID();
            if (columnID != null && entityInfo.getMetaDataInformation().getColumnType() == ColumnType.DATE) {
                return entityInfo.getMetaDataInformation();
            }
        }
        return null;
    }

    /**
     * Collects the metadata of measure entities and of entities with a numeric
     * column type, each looked up again through the data model.
     */
    private static MetaDataInfo[] getNumericCols(EntityInfo[] entityInfos, DBDetails dbDetails) {
        List<MetaDataInfo> NumericColumns = new ArrayList<>();
        for (EntityInfo entityInfo : entityInfos) {
            QDEntityType qdEntityType = entityInfo.getQDEntityType();
            if ( qdEntityType == RAZQDEntityType.MEASURE) {
                MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                NumericColumns.add(DataModelAPI.getMetaDataInfo(dbDetails,metaDataInfo.getClusterID(),metaDataInfo.getTableID(),metaDataInfo.getColumnID()));
            }
            else {
                ColumnType columnType = entityInfo.getMetaDataInformation().getColumnType();
                MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                    NumericColumns.add(DataModelAPI.getMetaDataInfo(dbDetails,metaDataInfo.getClusterID(),metaDataInfo.getTableID(),metaDataInfo.getColumnID()));
                }
            }
        }
        return NumericColumns.toArray(new MetaDataInfo[NumericColumns.size()]);
    }


    /**
     * Finds the first available numeric column
     *
     * @param relatedEntityInfo Set of entities
     * @return The first available numeric column entity, if found else null
     */
    private static MetaDataInfo getNumericCol(EntityInfo[] relatedEntityInfo,DBDetails dBDetails) {
        for (EntityInfo entityInfo : relatedEntityInfo) {
            ColumnType columnType = entityInfo.getMetaDataInformation().getColumnType();
            MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
            if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                return DataModelAPI.getMetaDataInfo(dBDetails,metaDataInfo.getClusterID(),metaDataInfo.getTableID(),metaDataInfo.getColumnID());
            }
        }
        return null;
    }

    /**
     * Wraps the HTML-encoded entity, padded by a space on each side, in a span styled with the
     * given color; e.g. ("Sales", "red") gives <span style="color: red;"> Sales </span>.
     */
    public static String getHtmlSpan(String entity, String color) {
        return "<span style=\"color: " + color + ";\"> " + IAMEncoder.encodeHTML(entity) + " </span>";
    }

    public static Boolean writeToXMLFile(File file, Document doc) {
        try {
            // Serializes the DOM to the file with indentation switched on and an extension
            // property setting the indent to 4 spaces. An IllegalArgumentException from an
            // unsupported property or a TransformerException is reported as false instead of
            // thrown.
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            tf.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
            tf.setOutputProperty(javax.xml.transform.OutputKeys.METHOD, "xml");
            tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            DOMSource domSource = new DOMSource(doc);
            StreamResult sr = new StreamResult(file);
            tf.transform(domSource, sr);
            return true;
        } catch (IllegalArgumentException | TransformerException e) {
            return false;
        }
    }

    public static String getPathToTrainingDictionaryFile() throws IOException{
        // Fixed file names under the shared resources folder, or under a given folder in the
        // overloads below; nothing checks that the files exist.
        return NLPUtil.getPathToResources() + "/training_dictionary.xml";
    }
    public static String getPathToTrainingDictionaryFile(String pathToTrainingDictionaryDir) throws IOException{
        return pathToTrainingDictionaryDir + "/training_dictionary.xml";
    }
    public static String getPathToTrainingConfictingTagsFile() throws IOException{
        return NLPUtil.getPathToResources() + "/conflicting_tags.txt";
    }
    public static String getPathToTrainingConfictingTagsFile(String pathToTrainingDictionaryDir) throws IOException{
        return pathToTrainingDictionaryDir + "/conflicting_tags.txt";
    }
    public static String getPathToPOSTrainFileForNER() throws IOException{
        return NLPUtil.getPathToResources() + "/training_pos_dictionary.txt";
    }
    public static String getPathToPOSTrainFileForNER(String pathToTrainingDictionaryDir) throws IOException{
        return pathToTrainingDictionaryDir + "/training_pos_dictionary.txt";
    }
    public static String getPathToTokenClassFeatureTrainFileForNER() throws IOException{
        return NLPUtil.getPathToResources() + "/training_tokenclass_dictionary.txt";
    }
    public static String getPathToTokenClassFeatureTrainFileForNER(String pathToTrainingDictionaryDir) throws IOException{
        return pathToTrainingDictionaryDir + "/training_tokenclass_dictionary.txt";
    }
    public static String getPathToResources() {
        return NLPUtil.getPathToResources();
    }

    public static String getPathToStringCriteriaResources() throws IOException{
        // Caches the configured path in the static RAZConstants field on first call; later calls
        // return the cached value, and setPathToStringCriteriaResources replaces it. When the
        // property is unset the field stays null and is read again next time.
        if(RAZConstants.stringCriteriaTrainingDictionaryResourcePath == null){
            setPathToStringCriteriaResources(NLPUtil.getPropertyValue("STRING_CRITERIA_TRAINING_RESOURCE_PATH"));
        }
        return RAZConstants.stringCriteriaTrainingDictionaryResourcePath;
    }

    public static void setPathToStringCriteriaResources(String pathToResources) throws IOException{
        // Replaces the cached path used by getPathToStringCriteriaResources and the dictionary
        // path built from it.
        RAZConstants.stringCriteriaTrainingDictionaryResourcePath = pathToResources;
    }

    public static String getPathToStringCriteriaTrainingDictionaryFile()throws IOException{
        // Appends the dictionary file name to the cached string-criteria path.
        return getPathToStringCriteriaResources()+"/training_dictionary.xml";
    }

    public static String getPathToTokenClassFeatureTrainFileForDateDetectorNER() throws IOException{
        // Returned as configured, not resolved against any base path.
        return NLPUtil.getPropertyValue("DATE_DETECTOR_TOKEN_CLASS_FILE");
    }
    public static String getPathToTokenClassFeatureTrainFileForStringDetectorNER() throws IOException{
        return NLPUtil.getPropertyValue("STRING_DETECTOR_TOKEN_CLASS_FILE");
    }
    public static String getPathToTokenClassFeatureTrainFileForNumericDetectorNER() throws IOException{
        return NLPUtil.getPropertyValue("NUMERIC_DETECTOR_TOKEN_CLASS_FILE");
    }

    /**
     * returns entity -> tableIDS list
     * For Example asSpan
     * spanType: Dimension and spanValue: POS
     * spanType: Measure and spanValue: Territory
     * result will be
     * "dimension" -> [1]
     * "measure" -> [2]
     *
     */
    public static Map<String,HashSet<Long>> getEntityWiseTableIDS(ASSpan[] asSpans){
        // Only valid spans with exactly one metadata entry count. Column and criteria-key types
        // keep their own names, date functions map to "dimension", and value criteria map to their
        // key type, e.g. "criteria" to "stringcriteriakey"; other types are ignored.
        Map<String,HashSet<Long>> entityWiseTableIDS = new HashMap<String,HashSet<Long>>();
        for(ASSpan asSpan : asSpans){
            String asSpanType = asSpan.getSpanType();
            if(asSpan.isValidToken()){
                MetaDataInfo[] metaDataInformation = asSpan.getMetaInfo();
                if(metaDataInformation.length == 1){
                    Long tableID = metaDataInformation[0].getTableID();
                    if(asSpanType.equals("dimension") || asSpanType.equals("measure") ||
                            asSpanType.equals("stringcriteriakey") || asSpanType.equals("datecriteriakey") || asSpanType.equals("numericcriteriakey")){
                        updateEntityTableIDMap(asSpanType,tableID,entityWiseTableIDS);
                    }
                    else if(asSpanType.equals("datefunction") || asSpanType.equals("datefunctiontype2")){
                        updateEntityTableIDMap("dimension",tableID,entityWiseTableIDS);
                    }
                    else if(asSpanType.equals("datecriteria")){
                        updateEntityTableIDMap("datecriteriakey",tableID,entityWiseTableIDS);
                    }
                    else if(asSpanType.equals("criteria")){
                        updateEntityTableIDMap("stringcriteriakey",tableID,entityWiseTableIDS);
                    }
                    else if(asSpanType.equals("numericcriteria")){
                        updateEntityTableIDMap("numericcriteriakey",tableID,entityWiseTableIDS);
                    }
                }
            }
        }
        return entityWiseTableIDS;
    }

    private static void updateEntityTableIDMap(String template, Long tableID, Map<String,HashSet<Long>> entityWiseTableIDS){
        // Adds the table to the existing set for the key, or starts a new set.
        if(entityWiseTableIDS.containsKey(template)){
            (entityWiseTableIDS.get(template)).add(tableID);
        }
        else{
            HashSet<Long> tableIDSet = new HashSet<>();
            tableIDSet.add(tableID);
            entityWiseTableIDS.put(template,tableIDSet);
        }
    }

    /*
     * Returns every combination of table IDs per template ("dimension", "measure",
     * "stringcriteriakey", "numericcriteriakey") built from the spans
     */
    public static ArrayList<HashMap<String,HashSet<Long>>> getExactlyMatchedCombinations(ASSpan[] asSpans, DBDetails dBDetails) throws Exception{
        // Gathers, for each span, the table IDs it could belong to, sorted into four roles, and
        // expands them into every combination of one table per span. Dimension and measure spans
        // use their metadata or exact meta matches; criteria keys are split into dimension or
        // measure filters by column type; date functions, value criteria and numeric criteria
        // count only when valid. Exceptions are logged and give an empty list; start and end are
        // traced.
        NLPTracer.startMethodAction("RAZUtil.getExactlyMatchedCombinations", new StringTrace(""), true);
        ArrayList<HashMap<String,HashSet<Long>>> combinations = new ArrayList<>();
        Long startTime = System.currentTimeMillis();
        try{
            List<Set<Long>> dimensionTableIDs = new LinkedList<Set<Long>>();
            List<Set<Long>> measureTableIDs = new LinkedList<Set<Long>>();
            List<Set<Long>> dimensionFilterTableIDs = new LinkedList<Set<Long>>();
            List<Set<Long>> measureFilterTableIDs = new LinkedList<Set<Long>>();

            for(ASSpan asSpan : asSpans){
                String spanType = asSpan.getSpanType();
                String asSpanValue = asSpan.getSpanValue();
                Boolean isValidToken = asSpan.isValidToken();

                if(spanType.equals("dimension")){
                    Set<Long> tempTableIDS = getTableIDS(asSpan, dBDetails);
                    // Empty sets are never added, because a single empty set would make
                    // getCombinations return no combinations at all.
                    if(tempTableIDS.size() > 0){
                        dimensionTableIDs.add(tempTableIDS);
                    }
                }
                else if(spanType.equals("measure")){
                    Set<Long> tempTableIDS = getTableIDS(asSpan, dBDetails);
                    if(tempTableIDS.size() > 0){
                        measureTableIDs.add(tempTableIDS);
                    }
                }
                else if(spanType.equals("criteriaKey")){
                    MetaDataInfo[] existingMetaDataInfo = new MetaDataInfo[0];
                    Pair<Set<Long>,Set<Long>> filterTableIDS = null;
                    if(isValidToken){
                        existingMetaDataInfo = asSpan.getMetaInfo();
                        filterTableIDS = getFilterTableIDS(existingMetaDataInfo);
                    }
                    else{
                        RAZMetaMatch metaMatches = null;
                        // Invalid tokens are matched afresh against the metadata, and only
                        // exact-stage matches decide the tables.
                        metaMatches = RAZDataModelAPI.getMetaCandidatesByEntity(asSpanValue, true,dBDetails);
                        filterTableIDS = getFilterTableIDS(metaMatches.getStageWiseMatches());
                    }
                    if(filterTableIDS != null){
                        if(filterTableIDS.getFirst().size() > 0){
                            dimensionFilterTableIDs.add(filterTableIDS.getFirst());
                        }
                        if(filterTableIDS.getSecond().size() > 0){
                            measureFilterTableIDs.add(filterTableIDS.getSecond());
                        }
                    }
                }
                else if(spanType.equals("datefunction")){
                    if(isValidToken){
                        MetaDataInfo[] existingMetaDataInfo = asSpan.getMetaInfo();
                        Set<Long> dateFunTableIDS = getUniqueTableIDS(existingMetaDataInfo);
                        if(dateFunTableIDS.size() > 0){
                            dimensionTableIDs.add(dateFunTableIDS);
                        }
                    }
                }
                else if(spanType.equals("datecriteria") || spanType.equals("criteria")){
                    if(isValidToken){
                        MetaDataInfo[] existingMetaDataInfo = asSpan.getMetaInfo();
                        Set<Long> criteriaTableIDS = getUniqueTableIDS(existingMetaDataInfo);
                        if(criteriaTableIDS.size() > 0){
                            dimensionFilterTableIDs.add(criteriaTableIDS);
                        }
                    }
                }
                else if(spanType.equals("numericcriteria")){
                    if(isValidToken){
                        MetaDataInfo[] existingMetaDataInfo = asSpan.getMetaInfo();
                        Set<Long> criteriaTableIDS = getUniqueTableIDS(existingMetaDataInfo);
                        if(criteriaTableIDS.size() > 0){
                            measureFilterTableIDs.add(criteriaTableIDS);
                        }
                    }
                }
            }
            combinations = getExactlyMatchedCombinations(dimensionTableIDs,measureTableIDs,dimensionFilterTableIDs,measureFilterTableIDs);
        }
        catch (Exception e){
            LOGGER.log(Level.SEVERE,"Exception occured while doing combinations for column suggestion",e);
        }
        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("RAZUtil.getExactlyMatchedCombinations",new StringTrace("") , startTime, endTime, TimeNotation.MILLI_SECOND, true);
        return combinations;
    }

    /**
     * Valid tokens use their own metadata; when that yields no tables the span text is matched
     * afresh and the exact-stage matches decide.
     */
    private static Set<Long> getTableIDS(ASSpan asSpan, DBDetails dBDetails) throws Exception{
        Set<Long> uniqueTableIDS = new HashSet<>();
        Boolean isValidToken = asSpan.isValidToken();
        String spanValue = asSpan.getSpanValue();
        if(isValidToken) {
            uniqueTableIDS.addAll(getUniqueTableIDS(asSpan.getMetaInfo()));
        }
        if(uniqueTableIDS.isEmpty()){
            RAZMetaMatch metaMatches = RAZDataModelAPI.getMetaCandidatesByEntity(spanValue, true, dBDetails);
            uniqueTableIDS = getViewTableIDS(metaMatches.getStageWiseMatches());
        }
        return uniqueTableIDS;
    }

    /**
     * Null-safe: a null array gives an empty set.
     */
    private static Set<Long> getUniqueTableIDS(MetaDataInfo[] metaDataInformationArr){
        Set<Long> uniqueTableIDS = new HashSet<>();
        if(metaDataInformationArr != null){
            for(MetaDataInfo metaDataInformation : metaDataInformationArr){
                uniqueTableIDS.add(metaDataInformation.getTableID());
            }
        }
        return uniqueTableIDS;
    }

    /**
     * Feeds the role lists into getCombinations in a fixed order, dimensions, measures, dimension
     * filters, measure filters, with dimension filters under "stringcriteriakey" and measure
     * filters under "numericcriteriakey".
     */
    private static ArrayList<HashMap<String,HashSet<Long>>> getExactlyMatchedCombinations(List<Set<Long>> dimensionTableIDs,List<Set<Long>> measureTableIDs,
                                                                                      List<Set<Long>> dimensionFilterTableIDs,List<Set<Long>> measureFilterTableIDs){
        ArrayList<HashMap<String,HashSet<Long>>> combinations = new ArrayList<>();
        for(int i=0;i<dimensionTableIDs.size();i++){
            Set<Long> indvDimTableIDS = dimensionTableIDs.get(i);
            ArrayList<HashMap<String,HashSet<Long>>> tempCombiations = getCombinations(indvDimTableIDS,"dimension",combinations);
            combinations = tempCombiations;
        }
        for(int i=0;i<measureTableIDs.size();i++){
            Set<Long> indvMeaTableIDs = measureTableIDs.get(i);
            ArrayList<HashMap<String,HashSet<Long>>> tempCombiations = getCombinations(indvMeaTableIDs,"measure",combinations);
            combinations = tempCombiations;
        }
        for(int i=0;i<dimensionFilterTableIDs.size();i++){
            Set<Long> indvDimFilterTableIDS = dimensionFilterTableIDs.get(i);
            ArrayList<HashMap<String,HashSet<Long>>> tempCombiations = getCombinations(indvDimFilterTableIDS,"stringcriteriakey",combinations);
            combinations = tempCombiations;
        }
        for(int i=0;i<measureFilterTableIDs.size();i++){
            Set<Long> indMeaFilterTableIDS = measureFilterTableIDs.get(i);
            ArrayList<HashMap<String,HashSet<Long>>> tempCombiations = getCombinations(indMeaFilterTableIDS,"numericcriteriakey",combinations);
            combinations = tempCombiations;
        }
        return combinations;
    }

    /**
     * Cartesian step: every existing combination is copied once per table ID, with the ID added
     * under template. Example: existing [{dimension:{1}}] with measure IDs {2,3} give
     * [{dimension:{1}, measure:{2}}, {dimension:{1}, measure:{3}}]; a further dimension set {4}
     * gives {dimension:{1,4}}. With no existing combinations each ID starts one; an empty tableIDS
     * returns an empty list.
     */
    private static ArrayList<HashMap<String,HashSet<Long>>> getCombinations(Set<Long> tableIDS,String template,ArrayList<HashMap<String,HashSet<Long>>> existingCombinations){
        ArrayList<HashMap<String,HashSet<Long>>> newCombinations = new ArrayList<>();
        for(Long tableID : tableIDS){
            if(existingCombinations.size() > 0) {
                for (int i = 0; i < existingCombinations.size(); i++) {
                    // clone() on a HashMap is shallow, so the set under template is copied before
                    // adding; otherwise sibling combinations would share and change one set.
                    HashMap<String, HashSet<Long>> clonedExistingComb = (HashMap<String, HashSet<Long>>) existingCombinations.get(i).clone();
                    if (clonedExistingComb.containsKey(template)) {
                        HashSet<Long> copiedTableIDS = new HashSet<>(clonedExistingComb.get(template));
                        copiedTableIDS.add(tableID);
                        clonedExistingComb.put(template, copiedTableIDS);
                    } else {
                        HashSet<Long> tempTableIDS = new HashSet<>();
                        tempTableIDS.add(tableID);
                        clonedExistingComb.put(template, tempTableIDS);
                    }
                    newCombinations.add(clonedExistingComb);
                }
            }
            else {
                HashMap<String, HashSet<Long>> temp = new HashMap<>();
                HashSet<Long> tempTableIDS = new HashSet<>();
                tempTableIDS.add(tableID);
                temp.put(template, tempTableIDS);
                newCombinations.add(temp);
            }
        }
        return newCombinations;
    }

    /**
     * Table IDs from the exact-match stages in RAZConstants.EXACT_MATCH_STAGES only; a null map
     * gives an empty set.
     */
    private static Set<Long> getViewTableIDS(Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfo){
        List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
        Set<Long> tableIDS = new HashSet<>();
        if(metaMatchStageVSMetaDataInfo != null) {
            for (DBMetaMatchSubStage metaMatchStage : RAZConstants.EXACT_MATCH_STAGES) {
                if (metaMatchStageVSMetaDataInfo.containsKey(metaMatchStage)) {
                    metaDataInfoList.addAll(metaMatchStageVSMetaDataInfo.get(metaMatchStage));
                }
            }
            for(MetaDataInfo metaDataInfo : metaDataInfoList){
                tableIDS.add(metaDataInfo.getTableID());
            }
        }
        return tableIDS;
    }

    /**
     * Splits the tables of the given columns into dimension and measure filters; a null array
     * gives two empty sets.
     */
    private static Pair<Set<Long>,Set<Long>> getFilterTableIDS(MetaDataInfo[] metaDataInformationArr){
        Set<Long> dimensionFilterTableIDS = new HashSet<>();
        Set<Long> measureFilterTableIDS = new HashSet<>();
        if(metaDataInformationArr != null){
            updateDimMeaFilters(metaDataInformationArr,dimensionFilterTableIDS,measureFilterTableIDS);
        }
        return new Pair<>(dimensionFilterTableIDS,measureFilterTableIDS);
    }

    /**
     * Same split, limited to columns from the exact-match stages.
     */
    private static Pair<Set<Long>,Set<Long>> getFilterTableIDS(Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfo){
        List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
        Set<Long> filterDimensiontableIDS = new HashSet<>();
        Set<Long> filterMeasuretableIDS = new HashSet<>();
        if(metaMatchStageVSMetaDataInfo != null) {
            for (DBMetaMatchSubStage metaMatchStage : RAZConstants.EXACT_MATCH_STAGES) {
                if (metaMatchStageVSMetaDataInfo.containsKey(metaMatchStage)) {
                    metaDataInfoList.addAll(metaMatchStageVSMetaDataInfo.get(metaMatchStage));
                }
            }
            updateDimMeaFilters(metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]),filterDimensiontableIDS,filterMeasuretableIDS);
        }
        return new Pair<>(filterDimensiontableIDS,filterMeasuretableIDS);
    }

    /**
     * Numeric and percent columns go to measure filters; every other column, including one with no
     * type, goes to dimension filters.
     */
    private static void updateDimMeaFilters(MetaDataInfo[] metaDataInfoArr,Set<Long> filterDimensiontableIDS,Set<Long> filterMeasuretableIDS){
        for(MetaDataInfo metaDataInfo : metaDataInfoArr){
            ColumnType columnType = metaDataInfo.getColumnType();
            if(columnType != null){
                if(DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)){
                    filterMeasuretableIDS.add(metaDataInfo.getTableID());
                }
                else{
                    filterDimensiontableIDS.add(metaDataInfo.getTableID());
                }
            }
            else {
                filterDimensiontableIDS.add(metaDataInfo.getTableID());
            }
        }
    }
	
	/**
	 * Sorts by start position through a TreeMap; spans sharing a start keep only the last one
	 * given. Example: spans starting at 5, 0 and 2 come back as 0, 2, 5.
	 */
	public static Span[] getSortedSpans(Span[] nerSpans){
        
        Map<Integer,Span> startIndexVSSpan=new TreeMap<Integer,Span>();
        for(int i=0;i<nerSpans.length;i++){
            startIndexVSSpan.put(nerSpans[i].getStart(), nerSpans[i]);
        }
        List<Span> sortedSpanList = new ArrayList<>();
        Iterator it=startIndexVSSpan.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<Integer,Span> e=(Map.Entry<Integer,Span>)it.next();
            sortedSpanList.add(e.getValue());
        }
        return sortedSpanList.toArray(new Span[sortedSpanList.size()]);
    }
	
		
	public static SuggestionValueHolder getStringCriteriaHolder(String[] distinctData){
		return new SuggestionValueHolder(distinctData);
	}
	
	/**
	 * A new set on each call, holding the direct and stemmed stages.
	 */
	public static Set<DBDataMatchStage> getExactMetaDataStages(){
		Set<DBDataMatchStage> dataMatchStages = new HashSet<>();
		dataMatchStages.add(DBDataMatchStage.DATA_ACTUAL_DIRECT);
		dataMatchStages.add(DBDataMatchStage.DATA_ACTUAL_STEMMED);
		return dataMatchStages;
	}
	
	/**
	 * Keeps direct and stemmed matches in input order.
	 */
	public static DBDataMatch[] getExactlyMatchedDataMatches(DBDataMatch[] dataMatches){
		List<DBDataMatch> exactDataMatchList = new ArrayList<>();
		for(DBDataMatch dataMatch:dataMatches){
			if(dataMatch.getDataMatchStage() == DBDataMatchStage.DATA_ACTUAL_DIRECT || dataMatch.getDataMatchStage() == DBDataMatchStage.DATA_ACTUAL_STEMMED ){
				exactDataMatchList.add(dataMatch);
			}
		}
		return exactDataMatchList.toArray(new DBDataMatch[exactDataMatchList.size()]);
	}
	
	
	
	/**
	 * 
	 * 
	 * @param dataMatches
	 * @return Send only those DataMatches whose probability is at least the
	 *         data Threshold.
	 */
	public static DBDataMatch[] getPartialMatchedDataMatches(DBDataMatch[] dataMatches){
		List<DBDataMatch> partialDataMatchList = new ArrayList<>();
		for(DBDataMatch dataMatch:dataMatches){
			// The threshold is read again from the properties for every match.
			if(dataMatch.getProbability() >= getDataThresholdMatchProb() ){
				partialDataMatchList.add(dataMatch);
			}
		}
		return partialDataMatchList.toArray(new DBDataMatch[partialDataMatchList.size()]);
	}
	
	
	
	/**
	 * Default from RAZConstants; a configured value that fails to parse is logged and ignored.
	 */
	public static Double getDataThresholdMatchProb(){
		String dataThresholdValue
			= NLPUtil.getPropertyValue("THRESHOLD_DATA_MATCH_PROB");
		Double dataThresholdProb
			= RAZConstants.THRESHOLD_DATA_MATCH_PROB;
		if(dataThresholdValue!=null){
			try{
				dataThresholdProb = Double.valueOf(dataThresholdValue);
			}catch(Exception e){
				LOGGER.log(Level.WARNING,"Exception occured while reading the THRESHOLD_DATA_MATCH_PROB_KEY");
			}
		}
		return dataThresholdProb;
	}
	
	
	/**
	 * IDHolders in first-seen order with duplicates removed.
	 */
	public static Set<IDHolder> getIDHolders(DBDataMatch[] dataMatches)
	{
		Set<IDHolder> idHolderList = new LinkedHashSet<>();
		for(DBDataMatch dataMatch:dataMatches)
		{
			idHolderList.add(dataMatch.getIDHolder());
		}
		return idHolderList;
	}
	
	
	/**
	 * Original data strings in first-seen order with duplicates removed.
	 */
	public static Set<String> getData(DBDataMatch[] dataMatches)
	{
		Set<String> dataMatchSet = new LinkedHashSet<>();
		for(DBDataMatch dataMatch:dataMatches)
		{
			dataMatchSet.add(dataMatch.getOrgData());
		}
		return dataMatchSet;
	}
	
	public static void setDataInMetaDataInfo(Boolean rankFilteringNeeded, Map<IDHolder,
			     Map<DBDataMatchStage,TreeMap<Double,Set<String>>>> idHolderVSDataSet, MetaDataInfo ... metaDataInforamtionArr){
		
		
		// Columns without an entry in the map are left untouched.
		for(MetaDataInfo metaDataInfo:metaDataInforamtionArr){
			IDHolder idHolder = metaDataInfo.getIDHolder();
			if(idHolderVSDataSet.containsKey(idHolder)){
				Map<DBDataMatchStage,TreeMap<Double,Set<String>>> dbDataMatchStageVSDataSet = idHolderVSDataSet.get(idHolder);
				setDataInMetaDataInfo(metaDataInfo, dbDataMatchStageVSDataSet, rankFilteringNeeded);
			}
		}
	}
	
	public static void setDataInMetaDataInfo(MetaDataInfo metaDataInfo, List<Map<DBDataMatchStage, TreeMap<Double, Set<String>>>> dbDataMatchStageVSDataSetMap){
		
		// Applies each map in list order, always with rank filtering on.
		for(Map<DBDataMatchStage,TreeMap<Double,Set<String>>> dbDataMatchStageVSDataSetIndvMap : dbDataMatchStageVSDataSetMap){
			setDataInMetaDataInfo(metaDataInfo, dbDataMatchStageVSDataSetIndvMap, true);
		}
	}
	


	/**
	 * Chooses one stage in priority order DIRECT, STEMMED, FUZZY, PARTIAL and, within it, the
	 * highest probability; that entry's values become the column's used data and its probability
	 * both the data-match and finder rank. The map must hold at least one of these stages.
	 * Example: DIRECT {0.8:{a}, 0.95:{b, c}} gives data {b, c} with rank 0.95.
	 */
	public static void setDataInMetaDataInfo(MetaDataInfo metaDataInfo, Map<DBDataMatchStage,TreeMap<Double,Set<String>>> dbDataMatchStageVSDataSetMap, Boolean rankFilteringNeeded){
		
		Set<String> dataSet = new LinkedHashSet<>();
		RankHolder rankHolder = null;
		DBDataMatchRankHolder dBDataMatchRankHolder = null;
		
		TreeMap<Double,Set<String>> probabilityVSDataSet = new TreeMap<>();
		if(dbDataMatchStageVSDataSetMap.containsKey(DBDataMatchStage.DATA_ACTUAL_DIRECT)){
			probabilityVSDataSet = dbDataMatchStageVSDataSetMap.get(DBDataMatchStage.DATA_ACTUAL_DIRECT);
			// lastEntry of a TreeMap holds the largest key, the best probability.
			Map.Entry<Double,Set<String>> temp = probabilityVSDataSet.lastEntry();
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_DIRECT , temp.getKey());
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_DIRECT, temp.getKey());
			dataSet = temp.getValue();
		}else if(dbDataMatchStageVSDataSetMap.containsKey(DBDataMatchStage.DATA_ACTUAL_STEMMED)){
			probabilityVSDataSet = dbDataMatchStageVSDataSetMap.get(DBDataMatchStage.DATA_ACTUAL_STEMMED);
			Map.Entry<Double,Set<String>> temp = probabilityVSDataSet.lastEntry();
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_STEMMED, temp.getKey());
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_STEMMED, temp.getKey());
			dataSet = temp.getValue();
		}else if(dbDataMatchStageVSDataSetMap.containsKey(DBDataMatchStage.DATA_ACTUAL_FUZZY)){
			probabilityVSDataSet = dbDataMatchStageVSDataSetMap.get(DBDataMatchStage.DATA_ACTUAL_FUZZY);
			Map.Entry<Double,Set<String>> temp = probabilityVSDataSet.lastEntry();
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_FUZZY, temp.getKey());
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_FUZZY, temp.getKey());
			dataSet = temp.getValue();
		}else{
			// With none of the first three stages present, PARTIAL is assumed to be there.
			probabilityVSDataSet = dbDataMatchStageVSDataSetMap.get(DBDataMatchStage.DATA_ACTUAL_PARTIAL);
			Map.Entry<Double,Set<String>> temp = probabilityVSDataSet.lastEntry();
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_PARTIAL, temp.getKey());
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_PARTIAL, temp.getKey());
			dataSet = temp.getValue();
		}
		
		// Without filtering every value of every stage is used and the rank is fixed at PARTIAL
		// 1.0.
		if(!rankFilteringNeeded){
			// The copy matters: dataSet is the map's own set, and adding to it would change the
			// caller's data.
			dataSet = new LinkedHashSet<>(dataSet);
			for(Map.Entry<DBDataMatchStage,TreeMap<Double,Set<String>>> entry : dbDataMatchStageVSDataSetMap.entrySet()){
				for(Set<String> indvDataSet : entry.getValue().values()){
					dataSet.addAll(indvDataSet);
				}
			}
			
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_PARTIAL, 1.0);
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_PARTIAL, 1.0);
		}
		


		metaDataInfo.addColumnDataUsed(dataSet);
		
		//Add ranks
		metaDataInfo.updateRank(RankStage.DataMatch, rankHolder);
		
		
		
		// The column's existing finder collector is reused when present, and only its DB data rank
		// entry is set.
		FinderRankCollector finderRankCollector = (FinderRankCollector) metaDataInfo.getRankHolder(NLPRankStage.FINDER);

		 
		if(finderRankCollector == null)
		{
			finderRankCollector = new FinderRankCollector();
		}
		 
		finderRankCollector.setRankHolder
			(
				dBDataMatchRankHolder,
				FinderRankStage.DBDATARANK.getRankStage()
		   	 );
		metaDataInfo.setRankHolder(finderRankCollector, NLPRankStage.FINDER);
		
		
	}
	
	
	
	/**
	 * Groups matches by column, then stage, then probability, collecting original data strings in
	 * insertion order. Example: two DIRECT matches for one column at 0.9 with "a" and "b" give
	 * {column: {DIRECT: {0.9: [a, b]}}}.
	 */
	public static Map<IDHolder,Map<DBDataMatchStage,TreeMap<Double,Set<String>>>>
		getIDHolderVSMatchStageVSProbabilityVSDataSet(DBDataMatch[] dataMatches)
	{
		Map<IDHolder,Map<DBDataMatchStage,TreeMap<Double,Set<String>>>> idHolderVSProbabilityVSDataSet
		= new HashMap<>();
		for(DBDataMatch dataMatch:dataMatches)
		{
			IDHolder idHolder = dataMatch.getIDHolder();
			
			Map<DBDataMatchStage,TreeMap<Double,Set<String>>> temp;
			if(idHolderVSProbabilityVSDataSet.containsKey(idHolder)){
				temp = idHolderVSProbabilityVSDataSet.get(idHolder);
			}else{
				temp = new HashMap<>();
			}
			
			TreeMap<Double ,Set<String>> probabilityVSOrgData;
			if(temp.containsKey(dataMatch.getDataMatchStage())){
				probabilityVSOrgData = temp.get(dataMatch.getDataMatchStage());
				// Matches with equal probability share one set.
				if(probabilityVSOrgData.containsKey(dataMatch.getProbability())){
					probabilityVSOrgData.get(dataMatch.getProbability()).add(dataMatch.getOrgData());
				}else{
					Set<String> orgDataSet = new LinkedHashSet<>();
					orgDataSet.add(dataMatch.getOrgData());
					probabilityVSOrgData.put(dataMatch.getProbability(), orgDataSet);
				}
			}else{
				probabilityVSOrgData = new TreeMap<>();
				Set<String> orgDataSet = new LinkedHashSet<>();
				orgDataSet.add(dataMatch.getOrgData());
				probabilityVSOrgData.put(dataMatch.getProbability(), orgDataSet);
			}
			
			// Putting the maps back is harmless for existing ones and stores the newly created
			// ones.
			temp.put(dataMatch.getDataMatchStage(), probabilityVSOrgData);
			idHolderVSProbabilityVSDataSet.put(idHolder, temp);
			
		}
		return idHolderVSProbabilityVSDataSet;
	}
	
	/**
	 * One metadata object per IDHolder, fetched the first time it is seen and collecting every
	 * matched data string for that column. Lookup failures are logged and that match is skipped;
	 * the HashMap leaves the result order unspecified.
	 */
	public static MetaDataInfo[] getMetaInfoForDataMatches(DBDataMatch[] dataMatches, DBDetails dBDetails)
	{
		Map<IDHolder,MetaDataInfo> idHolderVSMetaDataInfo
		= new HashMap<IDHolder, MetaDataInfo>();
		
		
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		
		for(DBDataMatch dataMatch:dataMatches)
		{
			String orgData = dataMatch.getOrgData();
			
			IDHolder idHolder = dataMatch.getIDHolder();
			try
			{
				if(idHolderVSMetaDataInfo.containsKey(idHolder))
				{
					MetaDataInfo metaDataInformation
						= idHolderVSMetaDataInfo.get(idHolder);
					metaDataInformation.addColumnDataUsed(orgData);
				}
				else
				{
					MetaDataInfo metaDataInformation
						= DataModelAPI.getMetaDataInfo(dBDetails,idHolder.getClusterID(),idHolder.getTableID(),idHolder.getColumnID());
					if(metaDataInformation!=null)
					{
						metaDataInformation.addColumnDataUsed(orgData);
						idHolderVSMetaDataInfo.put(idHolder, metaDataInformation);
					}
				}
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Exception occured while getting metadatainformation for idholder",e);
			}
		}
		
		Iterator it=idHolderVSMetaDataInfo.entrySet().iterator();
		while(it.hasNext())
		{
		    Map.Entry<IDHolder,MetaDataInfo> e=(Map.Entry<IDHolder,MetaDataInfo>)it.next();
		    MetaDataInfo metaDataInfo = e.getValue();
		    metaDataInfoList.add(metaDataInfo);
		}
		
		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}
	
	/**
	 * Failed or null lookups are skipped, so the result can be shorter than the input.
	 */
	public static MetaDataInfo[] getMetaDataInfoArr(IDHolder[] idHolders, DBDetails dBDetails)
	{
		List<MetaDataInfo>	metaDataInformationList = new ArrayList<>();
		for(IDHolder idHolder:idHolders)
		{
			MetaDataInfo metaDataInformation = null;
			try{
				metaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails,idHolder.getClusterID(),idHolder.getTableID(),idHolder.getColumnID());
			}catch(Exception e){
				LOGGER.log(Level.SEVERE, "Exception occured at getMetaDataInfoArr",e);
			}
			
			if(metaDataInformation!=null)
			{
				metaDataInformationList.add(metaDataInformation);
			}
		}
		return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
	}
	
	public static IDHolder[] getIDHolders(MetaDataInfo[] metaDataInfoArr){
		List<IDHolder> idHolderList = new ArrayList<>();
		for(MetaDataInfo metaDataInfo:metaDataInfoArr){
			idHolderList.add(metaDataInfo.getIDHolder());
		}
		return idHolderList.toArray(new IDHolder[idHolderList.size()]);
	}
	
	/**
	 * Pairs each column's IDHolder with the index returned by its getIndex, in array order.
	 */
	public static List<Pair<IDHolder, Byte>> getIDHoldersWithSynonymIndex(MetaDataInfo[] metaDataInfoArr){
		List<Pair<IDHolder, Byte>> idHolderAndSynonymIndexList = new ArrayList<>();
		for(MetaDataInfo metaDataInfo:metaDataInfoArr){
			Pair<IDHolder, Byte> pair = new Pair<>(metaDataInfo.getIDHolder(), metaDataInfo.getIndex());
			idHolderAndSynonymIndexList.add(pair);
		}
		return idHolderAndSynonymIndexList;
	}
	
	/**
	 * Column holders in array order, equal ones collapsed.
	 */
	public static Set<IDHolder> getIDHolderSet(MetaDataInfo[] metaDataInfoArr){
		Set<IDHolder> idHolderSet = new LinkedHashSet<>();
		for(MetaDataInfo metaDataInfo:metaDataInfoArr){
			idHolderSet.add(metaDataInfo.getIDHolder());
		}
		return idHolderSet;
	}
	
	
	
	/**
	 * Walking back from the last span and skipping "other" spans, returns the nearest span only if
	 * it is "criteria"; any other type ends the search with null.
	 */
	public static ASSpan getLatestCriteriaASSpan(ASSpan[] asSpans){
		for(int i=asSpans.length-1;i>=0;i--){
			ASSpan asSpan = asSpans[i];
			String spanType = asSpan.getSpanType();
			if(spanType.equals("other")){
				continue;
			}else if(spanType.equals("criteria")){
				return asSpan;
			}else{
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Rough estimate of 80 bytes per stored string, e.g. 10 strings give 800.
	 */
	public static int getArrayListStringApproxMemInBytes(int size){
		return 80*size;
	}
	
	/**
	 * Processes the query through the core engine with pre-NER spell check off, then translates
	 * every original token group of its date and numeric criteria with the given plugin. An
	 * exception stops processing, is logged, and what was gathered so far is returned.
	 */
	public static TranslationQueryDetails[] getDateCriteria(String query, TranslationPlugin.ZohoPlugin zohoPlugin){
		
		List<TranslationQueryDetails> translationQueryDetailsList=new ArrayList<>();
		TranslationEngine translationEngine = new TranslationEngine(zohoPlugin);
		
		NLPCoreEngine nlpCoreEngine = new NLPCoreEngine();
		try {
			Boolean preNERSpellCheckEnable = Boolean.FALSE;
			RAZQueryDetails queryDetails = (RAZQueryDetails) nlpCoreEngine.processSentence(query,preNERSpellCheckEnable);
			QDCriteria[] qdCriteria = queryDetails.getCriterias();
			for(QDCriteria qdCriterion:qdCriteria){
				QDCriteriaType qdCriteriaType= qdCriterion.getCriteriaType();
				if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA){
					String[][] criteriaTokens = qdCriterion.getOrgCriteriaTokens();
					for(String[] criterionTokens:criteriaTokens){
						// Each token group is joined and translated separately, so one criterion
						// can contribute several results.
						TranslationQueryDetails transQueryDetails=translationEngine.translate(mergeStringArrToString(criterionTokens),
								TranslationEngine.TranslationType.DATE_CRITERIA,
								NLPUtil.getServiceName(),
								NLPUtil.getQueryLanguage());
						if(transQueryDetails!=null) {
							translationQueryDetailsList.add(transQueryDetails);
						}
					}
				}else if(qdCriteriaType == QDCriteriaType.NUMERIC_CRITERIA){
					
					
					String [][] criteriaTokens=qdCriterion.getOrgCriteriaTokens();
					for(String[] criterionTokens:criteriaTokens) {
						TranslationQueryDetails transQueryDetails=translationEngine.translate(mergeStringArrToString(criterionTokens),
								TranslationEngine.TranslationType.NUMERIC_CRITERIA,
								NLPUtil.getServiceName(),
								NLPUtil.getQueryLanguage());
						if(transQueryDetails!=null) {
							translationQueryDetailsList.add(transQueryDetails);
						}
					}
				}
			}
		} catch (Exception e) {
			
			
			LOGGER.log(Level.SEVERE, "Exception occured while getting date criteria from query",e);
		}
		
		
		return translationQueryDetailsList.toArray(new TranslationQueryDetails[translationQueryDetailsList.size()]);
	}
	
	public static void logSentence(String sentence){
		try {
			// Nothing is written for a null or empty sentence, or when no log path is configured.
			if(sentence!=null && !sentence.equals("")){
				String relativePath = NLPUtil.getPropertyValue("SENTENCE_LOG_FILE_PATH");
				if(relativePath!=null){
					NLPResource nlpResource = NLPResourceManager.getNLPResource();
					String pathToLogFile =NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
					NLPUtil.writeToFile(sentence, pathToLogFile);
				}
			}
		} catch (NLPException ex) {
			Logger.getLogger(RAZUtil.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public static String getMetaMatcherApproach(){
		// Only exact "APPROACH1" selects it; everything else, including unset, gives "APPROACH2".
		String approach = NLPUtil.getPropertyValue("RAZ_COLUMN_MATCHER_APPROACH");
		if(approach!=null){
			try{
				if(approach.equals("APPROACH1")) {
					return "APPROACH1";
				}else if(approach.equals("APPROACH2")){
					return "APPROACH2";
				}else{
					return "APPROACH2";
				}
			}catch(Exception e){
				return "APPROACH2";
			}
		}
		return "APPROACH2";
	}
	
	public static Boolean isPreProcessingEnabled(){
		// Enabled unless the value is "false" in any letter case.
		String preProcessingEnabled = NLPUtil.getPropertyValue("RAZ_TOKENIZER_PREPROCESSING_ENABLE");
		if(preProcessingEnabled!=null){
			try{
				if(preProcessingEnabled.equalsIgnoreCase("true"))
					return Boolean.TRUE;
				else if(preProcessingEnabled.equalsIgnoreCase("false"))
					return Boolean.FALSE;
				else
					return Boolean.TRUE;
			}catch(Exception e){
				return Boolean.TRUE;
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Fresh copies from the data model by cluster, table and column; failed or null lookups are
	 * dropped silently, so the caller cannot tell which ones were lost.
	 */
	public static MetaDataInfo[] getClonedMetaDataInfo(Collection<MetaDataInfo> metaDataInfoCollection,DBDetails dBDetails)
	{
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		MetaDataInfo tempMetaDataInfo = null;
		for(MetaDataInfo metaDataInfo : metaDataInfoCollection)
		{
			try
			{
				tempMetaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID());
				if(tempMetaDataInfo != null)
				{
					metaDataInfoList.add(tempMetaDataInfo);
				}
			}
			catch(Exception e)
			{}
		}

		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}

	/**
	 * Like getClonedMetaDataInfo, but the original's column data used is carried over to each
	 * fresh copy; failures are logged.
	 */
	public static MetaDataInfo[] getClonedMetaDataInfoWithColumDataUsed(Collection<MetaDataInfo> metaDataInfoCollection,DBDetails dBDetails)
	{
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		MetaDataInfo tempMetaDataInfo = null;
		for(MetaDataInfo metaDataInfo : metaDataInfoCollection)
		{
			try
			{
				String[] columnDataUsed = metaDataInfo.getColumnDataUsed();

				tempMetaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID());
				if(tempMetaDataInfo != null)
				{
					tempMetaDataInfo.addColumnDataUsed(new HashSet(Arrays.asList(columnDataUsed)));
					metaDataInfoList.add(tempMetaDataInfo);
				}
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Some exception occurred while cloned metadata info with column data used", e);
			}
		}

		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}

	public static Integer getMaxDataForEndsContainsCheck()
	{
		// Unset gives the default; a non-numeric value makes parseInt throw.
		String propertyVal = NLPUtil.getPropertyValue("MAX_DATA_FOR_ENDS_CONTAINS_CHECK");

		if(propertyVal != null)
		{
			return Integer.parseInt(propertyVal);
		}

		return RAZConstants.DEFAULT_MAX_DATA_ENDSWITH_CONTAINS_CHECK;
	}
	
	public static Boolean isMeasureFunction(Function function)
	{
		// Null gives false; otherwise membership in MEASURE_FUNCTION_SET.
		if(function != null)
		{
			return MEASURE_FUNCTION_SET.contains(function);
		}
		
		return Boolean.FALSE;
	}

	/**
	 * Keeps only columns whose type is in restrictedColumnTypes, in order; the set lists the types
	 * to keep.
	 */
	public static MetaDataInfo[] getRestrictedColumns(MetaDataInfo[] metaDataInfoArr, Set<ColumnType> restrictedColumnTypes)
	{
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();

		for(MetaDataInfo metaDataInfo : metaDataInfoArr)
		{
			if(restrictedColumnTypes.contains(metaDataInfo.getColumnType()))
			{
				metaDataInfoList.add(metaDataInfo);
			}
		}

		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}

	public static Boolean handleThrashedEntities()
	{
		// Any set value other than "true", in any letter case, turns handling off; unset uses the
		// default.
		Boolean handleThrashedEntities = RAZConstants.DEFAULT_THRASHED_ENTITIES_HANDLING;

		String propertyVal = NLPUtil.getPropertyValue("THRASHED_ENTITIES_HANDLING");

		if(propertyVal != null)
		{
			if(propertyVal.equalsIgnoreCase("true"))
			{
				handleThrashedEntities = Boolean.TRUE;
			}
			else
			{
				handleThrashedEntities = Boolean.FALSE;
			}
		}

		return handleThrashedEntities;
	}

	public static Integer getTotalCombinationsForHandlingThrashedEntities()
	{
		// An unparsable value is logged and the default kept.
		Integer totalCombinationsToHandleThrashedEntities = RAZConstants.DEFAULT_THRASHED_ENTITIES_HANDLING_COUNT;

		String propertyVal = NLPUtil.getPropertyValue("THRASHED_ENTITIES_HANDLING_COUNT");

		if(propertyVal != null)
		{
			try
			{
				totalCombinationsToHandleThrashedEntities = Integer.parseInt(propertyVal);
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Exception occured while getting the thrashed entities handling count", e);
			}
		}

		return totalCombinationsToHandleThrashedEntities;
	}

	public static Boolean isColumnEntity(List<Span> spanList)
	{
		// True as soon as any span is typed "dimension" or "measure".
		String spanType = null;

		for(Span span : spanList)
		{
			spanType = span.getType();
			if((spanType.equals("dimension")) || (spanType.equals("measure")))
			{
				return Boolean.TRUE;
			}
		}

		return Boolean.FALSE;
	}

	public static Boolean isCriteriaEntity(List<Span> spanList)
	{
		// True as soon as any span is a string, date or numeric criteria span.
		String spanType = null;

		for(Span span : spanList)
		{
			spanType = span.getType();

			if((spanType.equals("criteria")) || (spanType.equals("datecriteria")) || (spanType.equals("numericcriteria")))
			{
				return Boolean.TRUE;
			}
		}

		return Boolean.FALSE;
	}

	public static Boolean areFirstSecondSpansAreCriteria(List<Span> firstSpanList, List<Span> secondSpanList)
	{
		// Both lists must contain a criteria span.
		Boolean firstSpanCriteriaEntity = isCriteriaEntity(firstSpanList);
		Boolean secondSpanCriteriaEntity = isCriteriaEntity(secondSpanList);

		if(firstSpanCriteriaEntity && secondSpanCriteriaEntity)
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	public static Boolean areFirstSecondSpansAreFunctions(List<Span> firstSpanList, List<Span> secondSpanList)
	{
		// Both lists must contain a function span as judged by RefineSentenceUtil.
		Boolean firstSpanFunctionEntity = RefineSentenceUtil.isTargetEntityPresent(firstSpanList, "function");
		Boolean secondSpanFunctionEntity = RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "function");

		if(firstSpanFunctionEntity && secondSpanFunctionEntity)
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	public static Boolean areFirstSecondSpansAreColumnEntities(List<Span> firstSpanList, List<Span> secondSpanList)
	{
		// Both lists must contain a dimension or measure span.
		Boolean firstSpanColumnEntity = isColumnEntity(firstSpanList);
		Boolean secondSpanColumnEntity = isColumnEntity(secondSpanList);

		if(firstSpanColumnEntity && secondSpanColumnEntity)
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	public static boolean isNarrationEnabledForLanguage(Language language)
	{
		// Only Spanish consults a property; every other language is enabled. The Spanish flag is
		// off only for "false" after trimming, and lookup errors leave it on.
		Boolean isNarrationEnabled = Boolean.TRUE;
		switch(language)
		{
			case SPANISH : 
				try
				{
					String propValue = NLPUtil.getPropertyValue("IS_NARRATION_ENABLED_FOR_SPANISH");
					if(propValue != null && propValue.trim().equals("false"))
					{
						isNarrationEnabled = Boolean.FALSE;
					}
				}
				catch(Exception ex)
				{
					LOGGER.log(Level.SEVERE, "Exception when checking isNarrationEnabledForLanguage", ex);
				}
				
				break;
				
			default : break;
		}
		
		return isNarrationEnabled;
	}
	
	public static Boolean isIncompleteHandlingEnabledForLanguage(Language language)
	{
		// Same per-language rule for incomplete sentence handling.
		Boolean isIncompleteHandlingEnabled = Boolean.TRUE;
		switch(language)
		{
			case SPANISH :
				try
				{
					String propValue = NLPUtil.getPropertyValue("IS_INCOMPLETE_HANDLING_ENABLED_FOR_SPANISH");
					if(propValue != null && propValue.trim().equals("false"))
					{
						isIncompleteHandlingEnabled = Boolean.FALSE;
					}
				}
				catch(Exception ex)
				{
					LOGGER.log(Level.SEVERE, "Exception when checking isIncompleteHandlingEnabledForLanguage", ex);
				}
				
				break;
				
			default : break;
		}

		return isIncompleteHandlingEnabled;
	}

	public static boolean isUnstructuredHandlingEnabledForLanguage(Language language)
	{
		// Same per-language rule for unstructured handling.
		Boolean isUnstructuredHandlingEnabled = Boolean.TRUE;
		switch(language)
		{
			case SPANISH : 
				try
				{
					String propValue = NLPUtil.getPropertyValue("IS_UNSTRUCTURED_HANDLING_ENABLED_FOR_SPANISH");
					if(propValue != null && propValue.trim().equals("false"))
					{
						isUnstructuredHandlingEnabled = Boolean.FALSE;
					}
				}
				catch(Exception ex)
				{
					LOGGER.log(Level.SEVERE, "Exception when checking isUnstructuredHandlingEnabledForLanguage", ex);
				}
				
				break;
				
			default : break;
		}
		
		return isUnstructuredHandlingEnabled;
	}
	
	public static boolean isQuerySuggestionsEnabledForLanguage(Language language)
	{
		// Same per-language rule for query suggestions.
		Boolean isQuerySuggestionsEnabled = Boolean.TRUE;
		switch(language)
		{
			case SPANISH : 
				isQuerySuggestionsEnabled = Boolean.TRUE;
				try
				{
					String propValue = NLPUtil.getPropertyValue("IS_QUERY_SUGGESTIONS_ENABLED_FOR_SPANISH");
					if(propValue != null && propValue.trim().equals("false"))
					{
						isQuerySuggestionsEnabled = Boolean.FALSE;
					}
				}
				catch(Exception ex)
				{
					LOGGER.log(Level.SEVERE, "Exception when checking isQuerySuggestionsEnabledForLanguage", ex);
				}
				
				break;
				
			default : break;
		}
		
		return isQuerySuggestionsEnabled;
	}
	
	public static Boolean isRAZConceptEnabledForUser()
	{
		// User-level flag, false when the user has no value.
		return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_CONCEPTS_WITH_ENABLED", Boolean.FALSE);
	}
	
	public static Boolean isGrowthEnabledForUser()
	{
		return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_GROWTH_WITH_ENABLED", Boolean.FALSE);
	}

	public static Boolean isComplexAllowedForSourceType()
	{
		return NLPUtil.getUserPropertyBooleanValue("REQUEST_PROPERTY_COMPLEX_ALLOWED_FOR_SOURCE", Boolean.FALSE);
	}

    public static boolean isRAZConceptEnabled() 
    {
		// A global true turns concepts on for everyone; a global false leaves the
		// organisation-level check and the user property to decide, while a null global value
		// returns false before those checks. Exceptions are logged and give false.
		try
		{
			Boolean propertyVal = NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "za.enable.concepts.askZia");
			
			if(propertyVal == null)
			{
				return false;
			}			
			else if(propertyVal == true)
			{
				return true;
			}
			else if(isConceptsEnabledForZohoCorp() == true || isRAZConceptEnabledForUser() == true)
			{
	    	    return true;
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception occured while concepts enabled",e);
		}

        return false;
    }
    
	public static Boolean isConceptsEnabledForZohoCorp()
	{

		try
		{
			// Only exact "true" enables it; errors are logged and give false.
			String propertyVal = NLPUtil.getPropertyValue("za.enable.concepts.askZia.zohocorp");
			
			if(propertyVal != null )
			{
				if(propertyVal.equals("true"))
				{
					return true;
				}
			}
		}
		catch (Exception e) 
		{
		    LOGGER.log(Level.SEVERE,"Exception occurred while finding isConceptsEnabled For All Users",e);
		}
		
		return false;
	}
	
	/**
	 * Sorts the caller's array in place by Span's natural order and returns a span from the first
	 * span's start to the last span's end with the given type. The array must not be empty; null
	 * gives null. The method is not static, so it needs an instance.
	 */
	public Span mergeAndGetLongestIndexSpan(Span[] spans, String type) 
	{
		Integer startIndex = null;
		Integer endIndex = null;
		
		if(spans != null)
		{
			Arrays.sort(spans);
			startIndex = spans[0].getStart();
			endIndex = spans[spans.length-1].getEnd();
			return new Span(startIndex,endIndex,type);
		}
		return null;
	}
	
	public static HashMap<Integer,QDEntityInfo> getIdQDEntityMap(RAZQueryDetails queryDetails)
	{
		// Collects every entity of the query details under its ID; entities sharing an ID replace
		// earlier ones in this fixed order, so later kinds win. Every array getter must return an
		// array, not null.
		HashMap<Integer,QDEntityInfo> idQDEntityMap = new HashMap<Integer, QDEntityInfo>();

		QDMeasure[] qDMeasureArr= queryDetails.getMeasures();

		for(QDMeasure qDMeasure : qDMeasureArr)
		{
			idQDEntityMap.put(qDMeasure.getId(), qDMeasure);
		}

		QDDimension[] qDDimensionArr= queryDetails.getDimensions();

		for(QDDimension qDDimension : qDDimensionArr)
		{
			idQDEntityMap.put(qDDimension.getId(), qDDimension);
		}

		QDCriteria[] qDCriteriaArr= queryDetails.getCriterias();

		for(QDCriteria qDCriteria : qDCriteriaArr)
		{
			idQDEntityMap.put(qDCriteria.getId(), qDCriteria);
		}

		QDWhType qDWhType = queryDetails.getQdWhType();

		// The wh-type entity is single and optional.
		if(qDWhType != null)
		{
			idQDEntityMap.put(qDWhType.getId(), qDWhType);
		}

		QDForecast[] qdForecastArr =  queryDetails.getForecasts();

		for(QDForecast qdForecast : qdForecastArr)
		{
			idQDEntityMap.put(qdForecast.getId(), qdForecast);
		}

		QdTrend[] qdTrendArr =  queryDetails.getTrends();

		for(QdTrend qdTrend : qdTrendArr)
		{
			idQDEntityMap.put(qdTrend.getId(), qdTrend);
		}

		QDCorrelation[] qdCorrelationArr =  queryDetails.getCorrelations();

		for(QDCorrelation qdCorrelation : qdCorrelationArr)
		{
			idQDEntityMap.put(qdCorrelation.getId(), qdCorrelation);
		}

		QDOutlier[] qdOutlierArr =  queryDetails.getOutliers();

		for(QDOutlier qdOutlier : qdOutlierArr)
		{
			idQDEntityMap.put(qdOutlier.getId(), qdOutlier);
		}

		QDContribution[] qdContributions =  queryDetails.getContributions();

		for(QDContribution qdContribution : qdContributions)
		{
			idQDEntityMap.put(qdContribution.getId(), qdContribution);
		}

		QDTimeOverTime[] qdTimeOverTimes =  queryDetails.getTimeOverTime();

		for(QDTimeOverTime qdTimeOverTime : qdTimeOverTimes)
		{
			idQDEntityMap.put(qdTimeOverTime.getId(), qdTimeOverTime);
		}

		QDSkewness[] qdSkewnesses =  queryDetails.getSkewness();

		for(QDSkewness qdSkewness : qdSkewnesses)
		{
			idQDEntityMap.put(qdSkewness.getId(), qdSkewness);
		}

		QDCoeffOfVar[] qdCoeffOfVars =  queryDetails.getCoeffOfVar();

		for(QDCoeffOfVar qdCoeffOfVar : qdCoeffOfVars)
		{
			idQDEntityMap.put(qdCoeffOfVar.getId(), qdCoeffOfVar);
		}

		QDMode[] qdModes =  queryDetails.getMode();

		for(QDMode qdMode : qdModes)
		{
			idQDEntityMap.put(qdMode.getId(), qdMode);
		}

		QDStdDev[] qdStdDevs =  queryDetails.getStdDev();

		for(QDStdDev qdStdDev : qdStdDevs)
		{
			idQDEntityMap.put(qdStdDev.getId(), qdStdDev);
		}

		QDQueryableTrend[] queryableTrends =  queryDetails.getQueryableTrends();
		for(QDQueryableTrend queryableTrend : queryableTrends)
		{
			idQDEntityMap.put(queryableTrend.getId(), queryableTrend);
		}

		QDQueryableForecast[] queryableForecasts =  queryDetails.getQueryableForecasts();
		for(QDQueryableForecast queryableForecast : queryableForecasts)
		{
			idQDEntityMap.put(queryableForecast.getId(), queryableForecast);
		}

		QDDiagnosis[] qdDiagnoses =  queryDetails.getDiagnosis();
		for(QDDiagnosis qdDiagnosis : qdDiagnoses)
		{
			idQDEntityMap.put(qdDiagnosis.getId(), qdDiagnosis);
		}
		
		QDGeneralAnalysis[] qdGeneralAnalysisArray = queryDetails.getQDGeneralAnalysisArray();
		
		for(QDGeneralAnalysis qdGeneralAnalysis : qdGeneralAnalysisArray)
		{
			idQDEntityMap.put(qdGeneralAnalysis.getId(), qdGeneralAnalysis);
		}
		
		return idQDEntityMap;
	}

	public static String getDataMatcherApproach()
	{
		// Default approach name unless the property is set.
		String dataMatchApproach = "RAZ_DATA_MATCHER_APPROACH_2";

		String propertyVal = NLPUtil.getPropertyValue("RAZ_DATA_MATCHER_APPROACH");

		if(propertyVal != null)
		{
			dataMatchApproach = propertyVal;
		}

		return dataMatchApproach;
	}
	
	public static void writeDatabaseDetailsToFile(DBDetails dBDetails) throws Exception
	{
		// Dumps every column of the database to the CSV file named after its ID.
		MetaDataInfo[] metaDataInformations = DataModelAPI.getAllColumns(dBDetails);
		writeColumnDetailsToFile(metaDataInformations,dBDetails.getDbId());		
	}
	
	public static void writeColumnDetailsToFile(MetaDataInfo[] metaDataInformations,Object dbID) throws NLPException
	{
		// The header and each column line go to <base>/<dbID>_Columns.csv, whose path is resolved
		// again for every line.
		String heading = "Table Name"+", "+"Table ID"+", "+"Column Name"+", "+"Column ID"+", "+"Column Priority"+", "+"Default Function"+", "+"Synonyms";
		NLPUtil.writeToFile(heading, getPathToWriteDatabaseDetails() + "/" + dbID.toString()+"_Columns.csv");
		for(MetaDataInfo metaDataInformation:metaDataInformations)
		{
			NLPUtil.writeToFile(getColumnDetails(metaDataInformation), getPathToWriteDatabaseDetails() + "/" + dbID.toString()+"_Columns.csv");
		}	
	}
	
	
	public static String getColumnDetails(MetaDataInfo metaDataInformation)
	{
		// Builds one CSV row: table name, table ID, column name, column ID, priority, default
		// function, quoted synonyms. Example: table Sales with ID 1, column Amount with ID 2,
		// default priority, a measure function and synonyms [revenue, income] give
		// Sales,1,Amount,2,,<function>,"revenue,income". Table and column IDs must not be null.
		String details = "";
		
		details += metaDataInformation.getTableName();
		
		details += ","+metaDataInformation.getTableID().toString();
		
		details += ","+metaDataInformation.getColumnName();
		
		details += ","+metaDataInformation.getColumnID().toString();
		
		String columnPriority = "";
		// DEFAULT priority leaves the field empty.
		if(!metaDataInformation.getColumnPriority().equals(ColumnPriority.DEFAULT))
		{
			columnPriority = metaDataInformation.getColumnPriority().toString();
		}
		
		details += ","+columnPriority;
		
		String defaultFunction = "";
		// A default dimension function is preferred over a default measure function.
		if(metaDataInformation.getDefaultUserDimensionFunction() != null)
		{
			defaultFunction = metaDataInformation.getDefaultUserDimensionFunction().toString();
		}
		else if(metaDataInformation.getDefaultUserMeasureFunction() != null)
		{
			defaultFunction = metaDataInformation.getDefaultUserMeasureFunction().toString();
		}
		details += ","+defaultFunction;
		
		details += ",\""+arrayToCommaSeparatedString(metaDataInformation.getSynonyms())+"\"";
		
		return details;
	}

	/**
	 * ["a", "b", "c"] gives "a,b,c"; null or empty gives "".
	 */
	public static String arrayToCommaSeparatedString(String[] strings)
	{
		if(strings != null && strings.length > 0)
		{
			String output = strings[0];
			
			for(int i=1;i<strings.length;i++)
			{
				output+=","+strings[i];
			}
			
			return output;
		}
		return "";
	}
	
	public static String getTableDetails(MetaDataInfo metaDataInformations)
	{
		return "";
	}
	
	
	
	public static String getPathToWriteDatabaseDetails() throws NLPException
	{

		// Fixed relative folder resolved against the resource base path.
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath("./conf/nlp/models/zreports", nlpResource.getBasePath());		
	}

	public static Boolean isTableViewAllowed()
	{
		// Any set value other than "true", in any letter case, disallows table view; unset uses
		// the default.
		Boolean tableViewAllowed = RAZConstants.DEFAULT_RAZ_TABLE_VIEW_ALLOWED;
		
		String propertyVal = NLPUtil.getPropertyValue("RAZ_TABLE_VIEW_ALLOWED");
		
		if(propertyVal != null)
		{
			if(propertyVal.equalsIgnoreCase("true"))
			{
				tableViewAllowed = Boolean.TRUE;
			}
			else
			{
				tableViewAllowed = Boolean.FALSE;
			}
		}
		
		return tableViewAllowed;
	}
    private static String getStringCriteriaSpanKey(String[] tokens) {
        try {
            return "StringCriteriaspans tokens=" + Arrays.toString(tokens);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the dateSpansKey ", ex);
        }
        return null;
    }

    /**
     * The table's first primary column comes first, then every other column of the table, skipping
     * ones already added. Exceptions are logged and the list built so far is returned.
     */
    public static MetaDataInfo[] getBestMetaDataInfoForTable(MetaDataInfo table, DBDetails dBDetails) throws Exception {
        List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
        int count = 0;
        try {
            if (table != null) {
                Long clusterID = table.getClusterID();
                Long tableID = table.getTableID();
                
                MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, clusterID, tableID);
                Set<IDHolder> visitedIDHolder = new HashSet<>();
                if (primaryColumns != null && primaryColumns.length > 0) {
                    visitedIDHolder.add(primaryColumns[0].getIDHolder());
                    metaDataInfoList.add(primaryColumns[0]);
                    count++;
                }
                MetaDataInfo[] bestColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, clusterID, tableID, Boolean.FALSE);
                if (bestColumns != null && bestColumns.length > 0) {
                    for (MetaDataInfo bestColumn : bestColumns) {
                        if (!visitedIDHolder.contains(bestColumn.getIDHolder())) {
                            metaDataInfoList.add(bestColumn);
                            visitedIDHolder.add(bestColumn.getIDHolder());
                            count++;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the metaDataInfo for table", ex);
        }
        return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
    }
    
    /**
     * Same ordering as getBestMetaDataInfoForTable but turned into dimensions and capped at 10;
     * columns for which getDimension returns null are skipped.
     */
    public static Dimension[] getBestDimensionsForTable(MetaDataInfo table, DBDetails dBDetails) {
        List<Dimension> dimensionList = new ArrayList<>();
        int count = 0;
        try {
            if (table != null) {
                Long clusterID = table.getClusterID();
                Long tableID = table.getTableID();
                
                MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, clusterID, tableID);
                Set<IDHolder> visitedIDHolder = new HashSet<>();                
                if (primaryColumns != null && primaryColumns.length > 0) {
                    Dimension dimension = getDimension(primaryColumns[0],dBDetails);
                    if (dimension != null && count < 10) {
                        visitedIDHolder.add(primaryColumns[0].getIDHolder());
                        dimensionList.add(dimension);
                        count++;
                    }
                }
                MetaDataInfo[] bestColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, clusterID, tableID, Boolean.FALSE);
                if (bestColumns != null && bestColumns.length > 0) {                    
                    for (MetaDataInfo bestColumn : bestColumns) {
                        if (visitedIDHolder.contains(bestColumn.getIDHolder())) {
                            continue;
                        }
                        Dimension dimension = getDimension(bestColumn,dBDetails);
                        if (dimension != null && count < 10) {
                            dimensionList.add(dimension);
                            visitedIDHolder.add(bestColumn.getIDHolder());
                            count++;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the dimensions for table", ex);
        }
        return dimensionList.toArray(new Dimension[dimensionList.size()]);

    }
    
    /**
     * Builds a dimension from one column. Text, percent and numeric columns ask for the "actual"
     * function and date columns for "fulldate"; the function is set only when exactly one ranked
     * function comes back, and a null function name there makes the whole result null.
     */
    public static Dimension getDimension(MetaDataInfo metaDataInformation,DBDetails dBDetails) {
        Dimension dimension = new Dimension();
        dimension.setColumnName(metaDataInformation.getColumnName());
        dimension.setColumnType(metaDataInformation.getColumnType());
        ColumnProperty columnProperty=metaDataInformation.getColumnProperty();
        // Only FORMULA_COLUMN marks a formula column.
        if(columnProperty!=null && columnProperty==ColumnProperty.FORMULA_COLUMN){
            dimension.setFormulaColumnStatus(Boolean.TRUE);
        }
        else{
            dimension.setFormulaColumnStatus(Boolean.FALSE);
        }
        String[] rawFunctionTokens = null;
        if (DataModelUtil.isEntityTypeText(metaDataInformation.getColumnType()) || DataModelUtil.isEntityTypePercent(metaDataInformation.getColumnType()) || DataModelUtil.isEntityTypeNumeric(metaDataInformation.getColumnType())) {
            rawFunctionTokens = new String[]{"actual"};
        } else if (DataModelUtil.isEntityTypeDate(metaDataInformation.getColumnType())) {
            rawFunctionTokens = new String[]{"fulldate"};
        }
        RankedFunction[] rankedFunctions = EntityFunction.getDimensionFunctions(metaDataInformation, rawFunctionTokens, null,dBDetails);
        if (rankedFunctions != null && rankedFunctions.length == 1) {
            String function = rankedFunctions[0].getFunction();
            if (function == null) {
                return null;
            }
            dimension.setFunction(AnalyticsInterpretationUtil.getFunctionType(function));
        }
        dimension.setMetaDataInformation(metaDataInformation);
        dimension.setSortType(SortType.NO_SORT);
        dimension.setTableName(metaDataInformation.getTableName());
        return dimension;
    }    
    
    public static Boolean isServiceConfPresent(){
        // The presence of the path property alone decides.
        String  propVal = NLPUtil.getPropertyValue("RAZ_SERVICE_CONF_FILE_PATH");        
        if(propVal != null) {
            return true;
        }
        return false;
    }

    public static String[] getServiceStatsLabels() {
        try {
            // Comma-split labels; unset or an error gives an empty array.
            String propVal = NLPUtil.getPropertyValue("RAZ_SERVICE_STATS_LABELS");
            if(propVal != null) {
               return NLPUtil.splitByComma(propVal);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while reading service stats labels", ex);
        }
        return new String[0];
    }
    
    public static String getPathToCorporaConnectorWordsFile(){
        // Null when unset or on failure; otherwise resolved against the resource base path.
        try{
            String corporaConnectorWordsFile =    NLPUtil.getPropertyValue("CORPORA_CONNECTOR_WORDS_FILE");               
            if(corporaConnectorWordsFile == null){
                return null;
            }   
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            return NLPUtil.getFullPath(corporaConnectorWordsFile, nlpResource.getBasePath());
        }catch(Exception ex){
            LOGGER.log(Level.SEVERE, "Exception occured while getting the corpora connector words File", ex);            
        }
        return null;     
    }
    public static Boolean isSentenceLoggingEnabled(){    
        try{
            // Unset means enabled; when set, only exact "true" enables.
            String propVal  = NLPUtil.getPropertyValue("RAZ_STATS_LOG_SENTENCE");
            if(propVal != null) {
                return propVal.equals("true") ? Boolean.TRUE : Boolean.FALSE;
            }
        } catch(Exception ex){            
        }
        return Boolean.TRUE;
    }
    public static Boolean useConnectorSynonyms(){
        String useSynonymSets =  NLPUtil.getPropertyValue("USE_CONNECTOR_SYNONYMS");        
        if(useSynonymSets != null && useSynonymSets.equals("false")){
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }
    public static Boolean doUploadRAZStats(){
        try{
           // Only exact "false" stops uploads; unset, other values and errors all mean upload.
           String  propVal = NLPUtil.getPropertyValue("UPLOAD_RAZ_STATS");    
            if(propVal != null) {
                if(propVal.equals("false")) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        }catch(Exception ex){
            return Boolean.TRUE;            
        }
        return Boolean.TRUE;
    }

    public static Boolean findInsights() {
        try {
            // False when unset or on error.
            return NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "RAZ_FIND_INSIGHTS");
        } catch (Exception ex) {
            return Boolean.FALSE;
        }
    }

    public static Boolean areBlackListedTablesAllowedForRelationship() {
        // False unless configured true.
        return NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "RAZ_ALLOW_BLACKLISTED_TABLES_FOR_RELATIONSHIP");
    }

    public static String[] getTestCaseTags() {
        try {
            // Comma-split tags; unset or an error gives the default tags.
            String  propVal = NLPUtil.getPropertyValue("RAZ_TESTCASE_TAGS");
            if(propVal != null) {
                return propVal.split(",");
            }
        } catch(Exception ex) {            
        }
        return RAZConstants.DEFAULT_TESTCASE_TAGS;
    }

    public static Integer getNumberOfLimitedTables() {
        try {
            // Unset or unparsable gives the default table limit.
            String  propVal = NLPUtil.getPropertyValue("NUMBER_OF_TABLES_LIMIT");
            if(propVal != null) {
                return Integer.parseInt(propVal);
            }
        } catch(Exception ex) {            
        }
        return RAZConstants.DEFAULT_NUMBER_OF_TABLES_LIMIT;
    }

    public static Integer getTopBottomFrequentValue() {
        try {
            // Unset or unparsable gives the default.
            String  propVal = NLPUtil.getPropertyValue("TOPBOTTOM_FREQUENT_VALUE_LIMIT");
            if(propVal != null) {
                return Integer.parseInt(propVal);
            }
        } catch(Exception ex) {            
        }
        return RAZConstants.DEFAULT_TOPBOTTOM_FREQUENT_VALUE;
    }

    public static Integer getComplexQueryCategoryValue() {
        // Unset or unparsable gives the default category limit.
        try {
            String  propVal = NLPUtil.getPropertyValue("COMPLEXQUERY_CATEGORY_VALUE_LIMIT ");
            if(propVal != null) {
                return Integer.parseInt(propVal);
            }
        } catch(Exception ex) {            
        }
        return RAZConstants.DEFAULT_COMPLEXQUERY_CATEGORY_VALUE;
    }

    public static Pair<Set<IDHolder>,Set<IDHolder>> limitNumberOfTables(Pair<Set<IDHolder>,Set<IDHolder>> tableIdsPair) {
        // Each side of the pair is limited on its own.
        Set<IDHolder> firstTableIds = limitNumberOfTables(tableIdsPair.getFirst());
        Set<IDHolder> secondTableIds = limitNumberOfTables(tableIdsPair.getSecond());
        return new Pair<>(firstTableIds,secondTableIds);
    }


    /**
     * A set within the limit is returned unchanged and null passes through; a larger set is cut to
     * the first N in its iteration order, copied into a new HashSet. Example: a limit of 2 over
     * {a, b, c} keeps whichever two the input yields first.
     */
    public static Set<IDHolder> limitNumberOfTables(Set<IDHolder> tableIdsArr) {
        Integer numberOfLimitedTableIds = RAZUtil.getNumberOfLimitedTables();
        Set<IDHolder> limitedTableIds;
        if (tableIdsArr != null) {
            if (tableIdsArr.size() <= numberOfLimitedTableIds) {
                return tableIdsArr;
            } else {
                limitedTableIds = new HashSet<>();
                int count = 0;
                for (IDHolder tableId : tableIdsArr) {
                    count++;
                    limitedTableIds.add(tableId);
                    if (count >= numberOfLimitedTableIds) {
                        break;
                    }
                }
            }
        } else {
            return tableIdsArr;
        }
        return limitedTableIds;

    }

    public static RefineSentenceInterface getRedefineSentenceImpl(){
        // "1" selects RefineSentenceImpl; "2", any other value or unset gives DynamicRefine, a new
        // instance per call.
        String  propVal = NLPUtil.getPropertyValue("RAZ_ALLOW_ADVANCED_UNSTRUCTURED_TO_STRUCTURED_IMPL");
        if(propVal != null) {
            if(propVal.equals("1")){
                return new RefineSentenceImpl();
            }
            else if(propVal.equals("2")){
                return new DynamicRefine();
            }
        }
        return new DynamicRefine();
    }

    public static Boolean isIncompleteHandled(){
        // Any configured value, even "false", turns handling on; only an unset property turns it
        // off.
        String  propVal = NLPUtil.getPropertyValue("RAZ_ALLOW_INCOMPLETE_SENTENCE_HANDLING");
        if(propVal != null) {  
            return Boolean.TRUE;       
        }
        return Boolean.FALSE;
    }
    
    public static Boolean isAggregateChunkingAllowed(){
        return Boolean.FALSE;
    }

    /**
     * Both ends inclusive, e.g. 1 and 2 over [a, b, c] give "b c".
     */
    public static String getTokenUsingStartAndEndIndex(Integer startIndex,Integer endIndex,String[] tokens){
        StringBuilder strBuilder=new StringBuilder("");
        for(int i=startIndex;i<=endIndex;i++){
            strBuilder.append(tokens[i]).append(" ");
        }
        return strBuilder.toString().trim();
    }

    public static AnalyticsEntityInfo[] toArray(List<AnalyticsEntityInfo> entityInfoList) {
        // Null-safe: a null list gives an empty array.
        if (entityInfoList != null) {
            return entityInfoList.toArray(new AnalyticsEntityInfo[entityInfoList.size()]);
        }
        return new AnalyticsEntityInfo[0];
    }
    
    public static ResolveConfusion getResolveConfusionImpl() {
        try {
            // Null in default-implementation mode, when the class property is unset, or after a
            // reflection failure; otherwise a new instance of the configured class.
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            Boolean useDefaultImpl = nlpResource.getUseDefaultImplementations();
            if (Objects.equals(useDefaultImpl, Boolean.TRUE)) {
                LOGGER.log(Level.SEVERE, "Using NLP Chunker. There is no Chunker Implementaiton key in properties");
                return null;
            }
            String resvConfProp = NLPUtil.getPropertyValue("RESOLVECONFUSION_CLASS");
            if (resvConfProp == null) {
                return null;
            }
            return (ResolveConfusion) Class.forName(resvConfProp).newInstance();
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting chunker so using the default NLPChunker", ex);
            return null;
        }
    }

    public static String getCombinationValidatorImplClass() {
        return NLPUtil.getPropertyValue("COMBINATION_VALIDATOR_IMPL");
    }

    public static Boolean isPartialMatchEnabled() {
        // parseBoolean is true only for "true" in any letter case.
        String partialMatchValue = NLPUtil.getPropertyValue("RAZ_ALLOW_PARTIAL_MATCHES");
        if (partialMatchValue != null) {
            try {
                return Boolean.parseBoolean(partialMatchValue);
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "Wrong Value for Partial Matches", ex);
            }
        }
        return Boolean.FALSE;
    }

    public static Language getQueryLanguage(String input, String serviceName) {
        // English by default. Input that parses as a JSON object goes to the service's core
        // detector; other input, or a failing detector, goes to MachineTranslationUtil.
        Language language = Language.ENGLISH;
        try {
            try {
                // JSON input is detected by the service's core; other input falls back to the translation util
                new JSONObject(input);
                NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl(serviceName);
                language = nlpCoreImpl.detectLanguage(input);
            } catch (Exception ex) {
                language = MachineTranslationUtil.getLanguageEnum(input);
            }             
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception while detecting valid language for the user", ex);
        }
        return language;
    }
    
    
    public static String getBasePath(){
        // Base path of the current NLP resource.
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return nlpResource.getBasePath();
    }
    
    public static boolean isGraphTypePredictorEnabled(){
        // Only exact "true" enables the graph type predictor.
        String isGraphTypePredictorEnabled = NLPUtil.getPropertyValue("RAZ_IS_GRAPHPREDICTOR_ENABLED");
        try {
          if (isGraphTypePredictorEnabled != null && isGraphTypePredictorEnabled.equals("true")) {               
               return true;   
          }           
        } catch (Exception ex) {            
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for GraphTypePredictor", ex);
        }
        return false;
    }

    public static Boolean isConversation() {
        // Request-scoped flag from the thread local; absent means not a conversation. The cast
        // assumes a Boolean was stored.
        Object isConv = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_ISCONVERSATION");
        return (isConv != null && (Boolean) isConv);
    }

    public static String[] getPOSTags(String[] tokens, Language language) {
        // In conversation mode the tags are adjusted by RAZConvUtil before being returned.
        String[] tags = NLPUtil.getPosTags(tokens, language);
        if (isConversation()) {
            return RAZConvUtil.getPOSTags(tokens, tags, language);
        }
        return tags;
    }

    public static String[] getAllowedConfusionHandlingOtherNERTypes() {
        try {
            // Comma list from the property, deduplicated through a HashSet so order is lost; blank
            // or unset uses the constants.
            String propValue = NLPUtil.getPropertyValue("RAZ_RESOLVE_CONFUSION_ALLOWED_OTHER_NER_TYPES");
            if (propValue != null && !propValue.trim().equals("")) {
                propValue = propValue.trim();
                HashSet<String> allowedConfusionNERTypes = new HashSet<>(Arrays.asList(propValue.split(",")));
                if (allowedConfusionNERTypes.size() > 0) {
                    return allowedConfusionNERTypes.toArray(new String[allowedConfusionNERTypes.size()]);
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while retriving Confusions allowed NER Types from property", ex);
        }
        return RAZResolveConfusionConstants.ALLOWED_OTHER_CONFUSION_TYPES;
    }

    
    public static boolean isCricketDatabase() {
        try {
            // Compares the thread's database ID, as text, with the comma-separated list; no ID, no
            // list or no match gives false.
            Long dbId = getDBId();
            if (dbId != null) {
                String propValue = NLPUtil.getPropertyValue("RAZ_CRICKET_DATABASE");
                if (propValue != null && !propValue.trim().equals("")) {
                    propValue = propValue.trim();
                    HashSet<String> allowedDBIds = new HashSet<>(Arrays.asList(propValue.split(",")));                    
                    if (allowedDBIds.contains(dbId.toString())) {
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while identifying cricket database", ex);
        }
        return Boolean.FALSE;
    }

    public static Long getDBId(){
        // Null when absent; a value that is not a Long is logged and gives null.
        Object dbId = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DB_ID");
        if (dbId != null) {
            try {
                return (Long) dbId;
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception occured while getting dbid from thread local", ex);
            }
        }
        return null;
    }

    public static List<HashMap<Long, MetaDataInfo[]>> getContextualSynonymColumns(String synonymPhrase, String apiInputJson, DBDetails dBDetails) {
        // Splits all tables into two maps keyed by table ID: tables named in the input JSON go
        // into the first map and all others into the second, each with its columns. The list
        // always holds the two maps in that order. A failing table is logged and left out.
        HashMap<Long, MetaDataInfo[]> tableIdVsSuggestedMetaDataInfoArr = new HashMap<>();
        HashMap<Long, MetaDataInfo[]> tableIdVsOtherMetaDataInfoArr = new HashMap<>();

        try {
            HashSet<String> outputInvolvedTablesArr = getTableNamesFromJson(apiInputJson);
            List<Pair<IDHolder, String>> allTableDetailsList = DataModelAPI.getAllTables(dBDetails);
            for (Pair<IDHolder, String> tableDet : allTableDetailsList) {
                try {
                    IDHolder currentIdHolder = tableDet.getFirst();                    
                    Long clusterId = currentIdHolder.getClusterID();
                    Long tableId = currentIdHolder.getTableID();                    
                    String tableName = tableDet.getSecond();
                    MetaDataInfo[] tableColumnDetArr = DataModelAPI.getAllColumnsFromTable(dBDetails, clusterId, tableId, Boolean.TRUE);
                    if (outputInvolvedTablesArr.contains(tableName)) {
                        tableIdVsSuggestedMetaDataInfoArr.put(tableId, tableColumnDetArr);
                    } else {
                        tableIdVsOtherMetaDataInfoArr.put(tableId, tableColumnDetArr);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(RAZUtil.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(RAZUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        ArrayList<HashMap<Long, MetaDataInfo[]>> contextualSynonymsArr = new ArrayList<>();
        contextualSynonymsArr.add(tableIdVsSuggestedMetaDataInfoArr);
        contextualSynonymsArr.add(tableIdVsOtherMetaDataInfoArr);
        return contextualSynonymsArr;
    }


    private static HashSet<String> getTableNamesFromJson(String apiInputJson) {
        HashSet<String> tableNamesArr = new HashSet<>();
        // Expects an array of objects, each with "axiscolumns" and "filters" arrays whose objects
        // carry "tablename". A missing key or parse error returns an empty set, dropping names
        // already found.
        if (apiInputJson != null && !apiInputJson.trim().equals("")) {
            try {
                JSONArray apiInputJsonArr = new JSONArray(apiInputJson);
                for (int i = 0; i < apiInputJsonArr.length(); i++) {
                    JSONObject apiInputJsonObj = apiInputJsonArr.getJSONObject(i);
                    JSONArray axisColJsonArr = apiInputJsonObj.getJSONArray("axiscolumns");
                    JSONArray filtersJsonArr = apiInputJsonObj.getJSONArray("filters");
                    for (int j = 0; j < axisColJsonArr.length(); j++) {
                        JSONObject axisColJsonobj = axisColJsonArr.getJSONObject(j);
                        String tableName = axisColJsonobj.getString("tablename");
                        tableNamesArr.add(tableName);
                    }
                    for (int j = 0; j < filtersJsonArr.length(); j++) {
                        JSONObject filtersJsonobj = filtersJsonArr.getJSONObject(j);
                        String tableName = filtersJsonobj.getString("tablename");
                        tableNamesArr.add(tableName);
                    }
                }
            } catch (Exception e) {
                return new HashSet<>();
            }
        }
        return tableNamesArr;
    }

    public static String getPathToExpressionNERModel() throws NLPException {
        // Expression NER model resolved against the resource base path.
        String relativePath = NLPUtil.getPropertyValue("RAZ_EXPRESSION_MODEL");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
    }

    public static String getPathToExpressionLogFile() throws NLPException {
        // Expression log file resolved against the resource base path.
        String relativePath = NLPUtil.getPropertyValue("RAZ_EXPRESSION_LOG_FILE");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
    }

    public static Boolean isExpressionSupportEnabled() {
        try {
            // Only exact "true" enables expression support; errors give false.
            String propertyVal = NLPUtil.getPropertyValue("RAZ_IS_EXPRESSION_SUPPORT_ENABLED");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    public static Boolean isExpressionLogEnabled() {
        try {
            // Only exact "true" enables expression logging; errors give false.
            String propertyVal = NLPUtil.getPropertyValue("RAZ_IS_EXPRESSION_LOG_ENABLED");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    public static SuggestSynonyms getSuggestedSynonymsAPIImpl() {
        try {
            // Unset gives null; a class that fails to load or cast is logged and replaced by the
            // built-in default implementation.
            String propertyVal = NLPUtil.getPropertyValue("NLP_SUGGESTED_SYNONYMS_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (SuggestSynonyms) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the instance for SuggestSynonymsAPIInterface, Using default implementation", e);
            return new SuggestSynonymsOpenAI<>();
        }
    }

    public static Set<String> getExistingSynonyms(String tableName, String columnName, Long columnID, DBDetails dbDetails) {
        // Collects synonyms of the metadata entries for the table and column names whose column ID
        // equals columnID, which must not be null.
        Set<String> formattedSynonyms = new HashSet<>();
        List<MetaDataInfo> metaDataInfos = DataModelAPI.getMetaDataInfo(tableName, columnName, dbDetails);
        if (metaDataInfos != null) {
            for (MetaDataInfo metaDataInfo : metaDataInfos) {
                Long matchedColumnID = metaDataInfo.getColumnID();
                if (columnID.equals(matchedColumnID)) {
                    String[] synonyms = metaDataInfo.getSynonyms();
                    boolean synonymsNotNull = (synonyms != null);
                    boolean synonymsIsNotEmpty = (synonymsNotNull && synonyms.length > 0);
                    if (synonymsNotNull & synonymsIsNotEmpty) {
                        formattedSynonyms.addAll(Arrays.asList(synonyms));
                    }
                }
            }
        }
        LOGGER.log(Level.INFO, "Metadata Info is null so synonyms not found for columID: {0}", columnID);
        return formattedSynonyms;
    }

    public static Integer getDimensionCountLimit() {
        try {
            // A configured value wins; empty, unset or unparsable values give the constant limit.
            String dimensionCountLimit = NLPUtil.getPropertyValue("za.chartNarration.dimensionCountLimit");
            if (dimensionCountLimit != null && !dimensionCountLimit.isEmpty()) {
                return Integer.parseInt(dimensionCountLimit);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the dimension count limit for Chart Narration", e);
        }
        return ChartNarrationConstants.DIMENSIONCOUNT_LIMIT;
    }

    public static Integer getChartNarrationDataPointsLimit() {
        try {
            // Same pattern for the data points limit.
            String dataPointsLimit = NLPUtil.getPropertyValue("za.chartNarration.DataPointsLimit");
            if (dataPointsLimit != null && !dataPointsLimit.isEmpty()) {
                return Integer.parseInt(dataPointsLimit);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the datapoints limit for Chart Narration", e);
        }
        return ChartNarrationConstants.DATAPOINTS_LIMIT;
    }

    public static Integer getRelatedImplicitColumnsLimitForDataMatches() {
        // Unset or unparsable gives the default associated tables count.
        String relatedColumnsLimit = NLPUtil.getPropertyValue("IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT");
        try {
            if (relatedColumnsLimit != null) {
                return Integer.parseInt(relatedColumnsLimit);
            }
            return RAZConstants.DEFAULT_IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the columns limit for data matches(implicit criteria)", e);
            return RAZConstants.DEFAULT_IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT;
        }
    }

    public static Double getThresholdProbabilityForDateCriteriaSpans() {
        // Unset or unparsable gives the default threshold probability.
        String thresholdProbability = NLPUtil.getPropertyValue("TRANSLATION_THRESHOLD_PROBABILITY_DATECRITERIA");
        try {
            if (thresholdProbability != null) {
                return Double.parseDouble(thresholdProbability);
            }
            return RAZConstants.TRANSLATION_DEFAULT_THRESHOLD_PROBABILITY_DATECRITERIA;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the threshold probability for date criteria spans", e);
            return RAZConstants.TRANSLATION_DEFAULT_THRESHOLD_PROBABILITY_DATECRITERIA;
        }
    }

    public static boolean isEntityEligibleToAdd(List<QDEntityInfo> prevQDEntityInfoList, QDEntityInfo currEntityInfo, DBDetails dbDetails) {
        // Only REPLACE actions can qualify. The first resolved column ID of each previous entity
        // is compared with the current entity's; when the current entity has no metadata, joined
        // tokens are compared instead. Example: previous columns {7} and a REPLACE on column 9
        // give true, on column 7 false.
        boolean isEntityEligibleToAdd = Boolean.FALSE;
        HashSet<Long> prevEntitiesColumnIds = new HashSet<>();
        HashSet<String> prevEntitiesColumnTokens = new HashSet<>();

        for (QDEntityInfo prevEntityInfo : prevQDEntityInfoList) {
            if (prevEntityInfo.getMetaDataInformation() != null && prevEntityInfo.getMetaDataInformation().length > 0) {
                prevEntitiesColumnIds.add(prevEntityInfo.getMetaDataInformation()[0].getColumnID());
            }
            if (prevEntityInfo.getTokens() != null) {
                prevEntitiesColumnTokens.add(DataModelUtil.arrayToString(prevEntityInfo.getTokens()));
            }
        }

        if (currEntityInfo.getConvAction() == Action.REPLACE) {
            if (currEntityInfo.getMetaDataInformation() != null && currEntityInfo.getMetaDataInformation().length > 0) {
                if (!prevEntitiesColumnIds.contains(currEntityInfo.getMetaDataInformation()[0].getColumnID())) {
                    isEntityEligibleToAdd = Boolean.TRUE;
                }
            } else if (currEntityInfo.getTokens() != null && currEntityInfo.getTokens().length > 0) {
                if (!prevEntitiesColumnTokens.contains(DataModelUtil.arrayToString(currEntityInfo.getTokens()))) {
                    isEntityEligibleToAdd = Boolean.TRUE;
                }
            }
        }

        return isEntityEligibleToAdd;
    }

    public static void updateMetaDataInformationForEntity(RAZQueryDetails prevQueryDetails, QDEntityInfo currEntityInfo, DBDetails dbDetails) {
        // Runs interpretation on a copy of the previous query details with the entity appended,
        // asking for one result, and takes the metadata whose unique ID equals the entity's ID.
        // Nothing changes when no match is found; exceptions are logged.
        try {
            NLPDetails nlpDetail = null;
            InterpretationEngine interpretationEngine = new InterpretationEngine();
            HashMap<Integer, MetaDataInfo> idVsMetaDataInfo = new HashMap<>();
            RAZQueryDetails extendedQueryDetails = (RAZQueryDetails) prevQueryDetails.clone();
            extendedQueryDetails.getQdEntityInfoList().add(currEntityInfo);
            NLPDetails[] nlpDetails = interpretationEngine.getNLPDetails(extendedQueryDetails, 1, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, dbDetails);
            if (nlpDetails != null && nlpDetails.length > 0) {
                nlpDetail = nlpDetails[0];
                if (nlpDetail.getMapperCombination() != null && !nlpDetail.getMapperCombination().isEmpty()) {
                    EntityInfo[] entityInfoArr = nlpDetail.getMapperCombination().getEntityInfoArr();
                    if (entityInfoArr != null) {
                        for (EntityInfo entityInfo : entityInfoArr) {
                            if (entityInfo.getMetaDataInformation() != null) {
                                idVsMetaDataInfo.put(entityInfo.getMetaDataInformation().getUniqueID(), entityInfo.getMetaDataInformation());
                            }
                        }
                    }
                }
            }
            if (idVsMetaDataInfo.containsKey(currEntityInfo.getId())) {
                // Wraps the single match in a one-element array.
                currEntityInfo.setMetaDataInformation(Arrays.asList(idVsMetaDataInfo.get(currEntityInfo.getId())).toArray(new MetaDataInfo[0]));
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception during forming implicit criteria metadata information", e);
        }
    }

    public static boolean isSettingColumnDataUsedInExplicitCriteriaEnabled() {
        try {
            // Enabled by the global property, which defaults to true, or by the user property.
            return isSettingColumnDataUsedInExplicitCriteriaEnabledForAll() || isSettingColumnDataUsedInExplicitCriteriaEnabledForUser();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if setting column data used in explicit criteria is enabled", e);
            return Boolean.FALSE;
        }
    }

    public static boolean isSettingColumnDataUsedInExplicitCriteriaEnabledForUser() {
        return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED", Boolean.FALSE);
    }

    public static boolean isSettingColumnDataUsedInExplicitCriteriaEnabledForAll() {
        return NLPUtil.getBooleanPropertyValue(true, "IS_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED");
    }

    public static boolean isUpdatedExplicitCriteriaMatchFinderEnabled() {
        try {
            // Enabled by the global property, default true, or by the user property.
            return isUpdatedExplicitCriteriaMatchFinderEnabledForAll() || isUpdatedExplicitCriteriaMatchFinderEnabledForUser();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if updated explicit criteria match finder is enabled", e);
            return Boolean.FALSE;
        }
    }

    public static boolean isUpdatedExplicitCriteriaMatchFinderEnabledForUser() {
        return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED", Boolean.FALSE);
    }

    public static boolean isUpdatedExplicitCriteriaMatchFinderEnabledForAll() {
        return NLPUtil.getBooleanPropertyValue(true, "IS_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED");
    }

    public static boolean isConversationQuery(String nlpStr) {
        // A conversation query is a JSON object whose server-info keys include "qd".
        if (RAZEngine.isJSONObject(nlpStr)) {
            String serverInfo = RAZUtil.getServerInfo(nlpStr);
            if (RAZEngine.isJSONObject(serverInfo)) {
                JSONObject obj = new JSONObject(serverInfo);
                return obj.has("qd");
            }
        }
        return false;
    }

    public static String getServerInfo(String queryJSON) {
        // Copies only the keys listed in ASJSONConstants.JSON_SERVER_INFO_KEYS; the input must be
        // a JSON object.
        JSONObject serverInfo = new JSONObject();
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        for (String key : ASJSONConstants.JSON_SERVER_INFO_KEYS) {
            if (queryJSONObj.has(key)) {
                serverInfo.put(key, queryJSONObj.get(key));
            }
        }
        return serverInfo.toString();
    }

    public static Integer getWorkspacesDisplayCount() {
        try {
            // Configured count, else the constant.
            String workspacesDisplayCount = NLPUtil.getPropertyValue("za.imchannels.workspacesdisplaycount");
            if (workspacesDisplayCount != null && !workspacesDisplayCount.isEmpty()) {
                return Integer.parseInt(workspacesDisplayCount);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the workspaces display count", ex);
        }
        return IMChannelServiceConstants.WORKSPACESDISPLAYCOUNT;
    }

    public static Integer getShowMoreWorkspacesDisplayCount(String source) {
        try {
            // A configured count wins; otherwise one source name, matched ignoring case, gets its
            // own constant and every other source the remaining one. A null source throws into the
            // catch and also gets that remaining constant.
            String workspacesDisplayCount = NLPUtil.getPropertyValue("za.imchannels.showmoreworkspacesdisplaycount");
            if (workspacesDisplayCount != null && !workspacesDisplayCount.isEmpty()) {
                return Integer.parseInt(workspacesDisplayCount);
            }
            if (source.equalsIgnoreCase("MSTEAMS")) {
                return IMChannelServiceConstants.MSTEAMSSHOWMOREWORKSPACESDISPLAYCOUNT;
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the workspaces display count", ex);
        }
        return IMChannelServiceConstants.SLACKSHOWMOREWORKSPACESDISPLAYCOUNT;
    }

    public static boolean isImchannelsFlowEnabled() {
        // Unset means enabled; otherwise only exact "true".
        String isImchannelsFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.flow");
        if (isImchannelsFlowEnabled != null) {
            return isImchannelsFlowEnabled.equals("true");
        }
        return true;
    }

    public static boolean isImchannelDashboardsNewFlowEnabled() {
        // Unset means disabled; otherwise only exact "true" enables it, as for the three flags
        // below.
        String isImchannelDashboardsNewFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.dashboards.newflow");
        if (isImchannelDashboardsNewFlowEnabled != null) {
            return isImchannelDashboardsNewFlowEnabled.equals("true");
        }
        return false;
    }

    public static boolean isImchannelReportsNewFlowEnabled() {
        String isImchannelReportsNewFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.reports.newflow");
        if (isImchannelReportsNewFlowEnabled != null) {
            return isImchannelReportsNewFlowEnabled.equals("true");
        }
        return false;
    }

    public static boolean isImchannelUnsavedReportsFlowEnabled() {
        String isImchannelUnsavedReportsFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.unsavedreports.newflow");
        if (isImchannelUnsavedReportsFlowEnabled != null) {
            return isImchannelUnsavedReportsFlowEnabled.equals("true");
        }
        return false;
    }

    public static boolean isImchannelSavedReportsFlowEnabled() {
        String isImchannelSavedReportsFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.savedreports.newflow");
        if (isImchannelSavedReportsFlowEnabled != null) {
            return isImchannelSavedReportsFlowEnabled.equals("true");
        }
        return false;
    }

    public static Boolean isConvNarrationEnabledForInput(DBDetails dBDetails) {
        try {
            String workspacePropertyVal = NLPUtil.getPropertyValue("ZIA_CONV_USE_NARRATION_FOR_NEXT_INPUT_FOR_WORKSPACE");
            if (workspacePropertyVal != null) {
                Long dbId = (Long) dBDetails.getDbId();
                HashMap<Long, String> workspaceIdWiseValueMap = null;
                if (workspaceIdWiseValueMap != null && workspaceIdWiseValueMap.containsKey(dbId)) {
                    String value = workspaceIdWiseValueMap.get(dbId);
                    if (value.equals("false")) {
                        return Boolean.FALSE;
                    } else {
                        return Boolean.TRUE;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching workspace property for Narration usage in Conversation Input", e);
        }
        return Boolean.TRUE;
    }

    public static VizType getComplexQueriesVizType() {
        // A global property naming TABLE or BAR, in any letter case, wins and any other set value
        // gives BAR; only an unset property defers to the user setting.
        VizType defaultVizType = VizType.BAR;
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.complex.viztype.askZia");
            if (propertyVal != null) {
                propertyVal = propertyVal.trim().toUpperCase();
                if (propertyVal.equals(VizType.TABLE.name())) {
                    return VizType.TABLE;
                } else if (propertyVal.equals(VizType.BAR.name())) {
                    return VizType.BAR;
                }
                return defaultVizType;
            }
            return getComplexQueriesVizTypeForUser();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the complex queries viz type", e);
            return defaultVizType;
        }
    }

    public static VizType getComplexQueriesVizTypeForUser() {
        // User property TABLE or BAR in any letter case; anything else, unset or an error gives
        // BAR.
        VizType defaultVizType = VizType.BAR;
        try {
            String propertyVal = (String) NLPUtil.getUserPropertyValue("USER_PROPERTY_COMPLEX_QUERY_VIZ_TYPE");
            if (propertyVal != null) {
                propertyVal = propertyVal.trim().toUpperCase();
                if (propertyVal.equals(VizType.TABLE.name())) {
                    return VizType.TABLE;
                } else if (propertyVal.equals(VizType.BAR.name())) {
                    return VizType.BAR;
                }
                return defaultVizType;
            }
            return defaultVizType;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the complex queries viz type for user", e);
            return defaultVizType;
        }
    }

    /**
     * With a true default only "false" turns the flag off; with a false default only "true" turns
     * it on. Values are trimmed, and exceptions return the default.
     */
    private static Boolean getBooleanSysPropertyValue(String propertyKey, Boolean defaultValue) {
        try {
            String propValue = NLPUtil.getPropertyValue(propertyKey, "RAZ", Language.ENGLISH);
            if (defaultValue) {
                if (propValue != null && propValue.trim().equals("false")) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            } else {
                if (propValue != null && propValue.trim().equals("true")) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception when checking isNarrationEnabledForLanguage", ex);
            return defaultValue;
        }
    }

    public static Boolean usePrevQueryAsGPTInput() {
        // Off unless the system property is "true".
        return RAZUtil.getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_PREV_QUERY_AS_GPT_INPUT", false);
    }


	/**
	 * Returns boolean indicating true or false whether autosuggest table info has to be sent in GPT input or not
	 * @param dbDetails DBDetails object containing domain specific keys and values
	 * @return boolean value indicating true or false whether autosuggest table info has to be sent in GPT input or not
	 */
	public static Boolean useAutoSuggestTableInfoInGPTInput(DBDetails dbDetails) {
		// Any of three levels, system, workspace or user, turns it on.
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT", Boolean.FALSE) ||
			   NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "ZA_ZIA_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT", dbDetails) ||
			   NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_AUTOSUGGEST_TABLE_INFO_AS_OPENAI_INPUT_ENABLED", Boolean.FALSE);
	}
	
	/**
	 * Checks and returns boolean indicating whether to use different prompt in followup query to OpenAI
	 * @return boolean indicating whether to use different prompt in followup query to OpenAI
	 */
	public static Boolean useDifferentPromptInOpenAIFollowup() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_FOLLOWUP", Boolean.FALSE);
	}
	
	/**
	 * Checks and returns boolean indicating whether to use different prompt in sql suggestor followup query to OpenAI
	 * @return boolean indicating whether to use different prompt in sql suggestor followup query to OpenAI, returns false if not configured
	 */
	public static Boolean useDifferentPromptInOpenAISQLFollowup() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_SQL_SUGGESTOR_FOLLOWUP", Boolean.FALSE);
	}
	
	/**
	 * Checks and returns boolean indicating whether to use different prompt in Formula suggestor followup query to OpenAI
	 * @return boolean indicating whether to use different prompt in Formula suggestor followup query to OpenAI, returns false if not configured
	 */
	public static Boolean useDifferentPromptInOpenAIFormulaFollowup() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_FORMULA_SUGGESTOR_FOLLOWUP", Boolean.FALSE);
	}
	
	/**
	 * Returns boolean indicating true or false whether the OpenAI input has to be included in the response
	 * @return boolean value indicating true or false whether the OpenAI input has to be included in the response, default false
	 */
	public static Boolean showOpenAIInputInOutput() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_OPENAI_ENABLE_INPUT_IN_RESPONSE", Boolean.FALSE);
	}
	
	/**
	 * Returns boolean indicating true or false whether instead of using skill type (action/query) use actions info in OpenAI input
	 * @return boolean value indicating true or false whether instead of using skill type (action/query) use actions info in OpenAI input, default true
	 */
	public static Boolean useActionsInfoInOpenAI() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_OPENAI_USE_ACTIONS_IN_FOLLOWUP", Boolean.TRUE);
	}
	
	/**
	 * Returns derived integer property value corresponding to property key
	 * 
	 * @param propertyKey
	 *            - property key
	 * @param defaultValue
	 *            - default value to be returned when some exception occurs or null is obtained for designated property key
	 * @return derived integer property value corresponding to property key
	 */
	private static Integer getIntegerPropertyValue(String propertyKey, Integer defaultValue) {
		// Unset gives the default; a non-integer is logged and also gives the default.
		try {
			String propValue = NLPUtil.getPropertyValue(propertyKey, "RAZ", Language.ENGLISH);
			if(propValue == null) {
				return defaultValue;
			} else {
				return Integer.parseInt(propValue);
			}
		} catch(Exception ex) {
			String exceptionMsg = "Exception when getting Integer prop Value for key : " + propertyKey;
			LOGGER.log(Level.SEVERE, exceptionMsg, ex);
			return defaultValue;
		}
	}
	
	/**
	 * Returns the limit of Table Details that has to be sent to GPT API initially
	 * @param convType conversation type, formula types use their own limit
	 * @return limit of initial Table Details
	 */
	public static Integer getOpenAIInitialTablesCount(String convType) {
		// The two formula conversation types use their own key and a default of 1 table; all
		// others default to 10. A null convType throws.
		String propKey = "ZA_ZIA_OPENAI_INITIAL_TABLE_COUNT";
		int defaultValue = 10;
		if(convType.equals("GPTFORMULA") || convType.equals("GPT-FORMULA")) {
			propKey = "ZA_ZIA_OPENAI_INITIAL_TABLE_COUNT_FORMULA";
			defaultValue = 1;
		}
		return getIntegerPropertyValue(propKey, defaultValue);
	}
	
	/**
	 * Returns the overall limit of Table Details that has to be sent to GPT API
	 * @param convType conversation type, formula types use their own limit
	 * @return overall limit of Table Details
	 */
	public static Integer getOpenAIOverallTablesCount(String convType) {
		// Overall limit defaults to 30, or 10 for formula types.
		String propKey = "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT";
		int defaultValue = 30;
		if(convType.equals("GPTFORMULA") || convType.equals("GPT-FORMULA")) {
			propKey = "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT_FORMULA";
			defaultValue = 10;
		}
		return getIntegerPropertyValue(propKey, defaultValue);
	}
	
	/**
	 * Returns the limit of Table Details that has to be sent to GPT API per iteration
	 * @param convType conversation type, formula types use their own limit
	 * @return limit of Table Details per iteration
	 */
	public static Integer getOpenAIIterationTablesCount(String convType) {
		// Per-iteration limit defaults to 10, or 5 for formula types.
		String propKey = "ZA_ZIA_OPENAI_ITERATION_TABLE_COUNT";
		int defaultValue = 10;
		if(convType.equals("GPTFORMULA") || convType.equals("GPT-FORMULA")) {
			propKey = "ZA_ZIA_OPENAI_ITERATION_TABLE_COUNT_FORMULA";
			defaultValue = 5;
		}
		return getIntegerPropertyValue(propKey, defaultValue);
	}
	
	/**
	 * Checks whether the FREQUENCY TERM is enabled for fetching initial Tables in the OpenAI Input
	 * @return boolean value of whether the FREQUENCY TERM is enabled for fetching initial Tables in the OpenAI Input
	 */
	public static Boolean isFrequencyEnabledForOpenAIIntitalTables() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_INITIAL_TABLE_FREQUENCY_ENABLED", Boolean.TRUE);
	}
	
	/**
	 * Returns the Conversation limit(entry_id count) that has to be sent to GPT API in Follow Up calls.
	 * @return integer value of conversation limit
	 */
	public static Integer getOpenAIConversationLimit() {
		return getIntegerPropertyValue("ZA_ZIA_OPENAI_CONVERSATION_LIMIT", 10);
	}
	
	/**
	 * Checks if the passed String is a valid JSON.
	 * @param query string to check
	 * @return boolean value indicating String is a valid JSON
	 */
	public static Boolean isJSONObject(String query) {
		// Only a JSONException marks the text as not being a JSON object.
		try {
	        new JSONObject(query);
	    } catch (JSONException e) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Checks whether the OpenAI switch skill is enabled
	 * @return boolean value indicating whether the OpenAI switch skill is enabled, default true
	 */
	public static Boolean isOpenAISwitchSkillEnabled() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_SWITCH_SKILL_ENABLED", Boolean.TRUE);
	}

	/**
	 * Checks whether to trigger old conv DA in new flow
	 * @return boolean value indicating whether old conv flow is triggered in new flow, default true
	 */
	public static Boolean isOldConvFlowTriggerEnabledInNewFlow() {
		return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "ZIA_IS_OLD_CONV_CALL_ENABLED_IN_NEW_FLOW");
	}

	/**
	 * Returns conversation skill instance based on input query and current skill type
	 * @param query input query string
	 * @param currentSkillType current active skill type
	 * @return instance of conversation skill
	 * @throws Exception if any exception occurs while processing 
	 */
	public static ConversationSkillProcessor getSkillProcessor(String query, String currentSkillType) throws Exception {
		return ConversationSkillConfigurationsXMLLoader.getSkillInstance(query, currentSkillType);
	}
	
	/**
	 * Returns class instance corresponding to implementation class of Skill Identifier
	 * @param queryDetails
	 * @param dbDetails
	 * @return class instance corresponding to implementation class of Skill Identifier
	 */
	public static SkillIdentifier getSkillIdentifierImpl(QueryDetails queryDetails, DBDetails dbDetails) {
		// Picks the class name when the user-level flag or isOpenAIBasedClassifierEnabled is on:
		// form contexts with text output, slideshow and dashboard modules, ACTION skills and a
		// group of general skill types each map to their own property, with the generic identifier
		// property as fallback. The class is created by reflection; no name or any failure gives a
		// new SpacyClassifier.
		try {
			String propertyVal = null;
			boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
			if(isAskZiaCopilotEnabled || isOpenAIBasedClassifierEnabled(dbDetails)) {
				if(queryDetails != null && queryDetails.getSkillType() != null) {
					// The scoped module counts like the action module when choosing the slideshow
					// or dashboard identifier.
					String scopedModule = getScopedModule(queryDetails);
					if(queryDetails.getContextType() != null && queryDetails.getContextType() == ContextType.FORM && ConvUtil.isClientOutputTextBased(queryDetails)) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_ACTION_CLASSIFIER_HELPER_CLASS");
					} else if ( queryDetails.getActionModule() != null && (queryDetails.getActionModule().equalsIgnoreCase("slideshow") || (scopedModule != null && scopedModule.equalsIgnoreCase("slideshow"))) ) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_SLIDESHOW_ACTION_SKILL_IDENTIFIER_CLASS");
					} else if (queryDetails.getActionModule() != null && (queryDetails.getActionModule().equalsIgnoreCase("DASHBOARD") || (scopedModule != null && scopedModule.equalsIgnoreCase("DASHBOARD")))) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_DASHBOARD_ACTION_SKILL_IDENTIFIER_CLASS");
					} else if (queryDetails.getSkillType().equalsIgnoreCase("ACTION")) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_ACTION_SKILL_IDENTIFIER_CLASS");
					} else if(queryDetails.getSkillType().equalsIgnoreCase("ZIA") || queryDetails.getSkillType().equalsIgnoreCase("INSIGHTS") || queryDetails.getSkillType().equalsIgnoreCase("CHITCHAT") || queryDetails.getSkillType().equalsIgnoreCase("FAQ")) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_ZIA_ACTION_SKILL_IDENTIFIER_CLASS");
					}
				}
				if(propertyVal == null) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_SKILL_IDENTIFIER_CLASS");
				}
			} 
			if(propertyVal != null) {
				return (SkillIdentifier) Class.forName(propertyVal).newInstance();
			} else {
				LOGGER.log(Level.SEVERE, "OpenAI classifier Impl prop is null");
				return new SpacyClassifier();
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred", e);
			return new SpacyClassifier();
		}
	}
	
	/**
	 * Returns the scoped module of resource that is opened
	 * @param queryDetails
	 * @return the scoped module of resource that is opened
	 */
	private static String getScopedModule(QueryDetails queryDetails) {
		// Reads the first token of the SCOPED_DETAILS entity as JSON and returns its MODULE value;
		// parse errors are logged and give null.
		String scopedModule = null;
		QDCommonEntity qdScopedDetails = ConvUtil.getCommonEntityByType(queryDetails, "SCOPED_DETAILS");
		if (qdScopedDetails != null) {			
			String[] scopedTokensArr = qdScopedDetails.getTokens();
			if (scopedTokensArr != null && scopedTokensArr.length > 0) {
				String scopedJsonStr = scopedTokensArr[0];
				try {
					
					JSONObject scopedJson = new JSONObject(scopedJsonStr);
				
					if(scopedJson.has("MODULE")) {
						scopedModule = scopedJson.getString("MODULE");	
					}
				} catch(Exception e) {
					LOGGER.log(Level.SEVERE, "Exception occured in getting scoped details",e);
				}
			}
		}
		return scopedModule;
	}
	
	
	/**
	 * Returns class instance corresponding to implementation class of RAZ Core
	 * @param dbDetails
	 * @param nlpStr
	 * @return class instance corresponding to implementation class of RAZ Core
	 */
	public static RAZCoreImpl getExtractionEngineImplCore(DBDetails dbDetails, String nlpStr) {
		// Conversation queries, JSON with "qd", need the QD extraction flag plus Python server
		// prediction unless the user-level flag is on; other queries need the QA-mode flag or the
		// user flag. The extractor class is created by reflection; disabled, unset or failing
		// gives null.
		try {
			String propertyVal = null;
			boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
			if(isConvQuery(nlpStr)) {
				if(isAskZiaCopilotEnabled || (NLPUtil.isOpenAIBasedQDExtractionEnabledForConvMode(dbDetails) && PythonUtil.isClassifierPythonServerPredictionEnabled())) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_QD_EXTRACTOR_CLASS");
				}
			} else {
				if(isAskZiaCopilotEnabled || NLPUtil.isOpenAIBasedQDExtractionEnabledForQAMode(dbDetails)) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_QD_EXTRACTOR_CLASS");
				} 
			}
			if(propertyVal != null) {
				return (RAZCoreImpl) Class.forName(propertyVal).newInstance();
			} else {
				return null;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred", e);
			return null;
		}
	}
	
	/**
	 * Returns class instance corresponding to implementation class of Action Skill Helper Classifier
	 * @param dbDetails
	 * @return class instance corresponding to implementation class of Action Skill Helper Classifier
	 */
	public static SkillIdentifier getActionSkillHelperClassifierImpl(DBDetails dbDetails) {
		// Disabled unless the user flag or the classifier check is on; null then, when unset, or
		// after a failure.
		try {
			String propertyVal = null;
			boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
			if(isAskZiaCopilotEnabled || isOpenAIBasedClassifierEnabled(dbDetails)) {
				propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_ACTION_CLASSIFIER_HELPER_CLASS");
			} else {
				return null;
			}
			if(propertyVal != null) {
				return (SkillIdentifier) Class.forName(propertyVal).newInstance();
			} else {
				return null;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred", e);
			return null;
		}
	}

	/**
	 * Returns class instance corresponding to implementation class of RAZ Core
	 * @param dbDetails
	 * @param nlpStr
	 * @return class instance corresponding to implementation class of RAZ Core
	 */
	public static RAZCoreImpl getExtractionEngineImpl(DBDetails dbDetails, String nlpStr) {
		// Same selection as getExtractionEngineImplCore.
		try {
			String propertyVal = null;
			boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
			if(isConvQuery(nlpStr)) {
				if(isAskZiaCopilotEnabled || (NLPUtil.isOpenAIBasedQDExtractionEnabledForConvMode(dbDetails) && PythonUtil.isClassifierPythonServerPredictionEnabled())) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_QD_EXTRACTOR_CLASS");
				}
			} else {
				if(isAskZiaCopilotEnabled || NLPUtil.isOpenAIBasedQDExtractionEnabledForQAMode(dbDetails)) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_QD_EXTRACTOR_CLASS");
				} 
			}
			if(propertyVal != null) {
				return (RAZCoreImpl) Class.forName(propertyVal).newInstance();
			} else {
				return null;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred", e);
			return null;
		}
	}
	
	/**
	 * Checks whether the passed string is a JSON object holding query details
	 * @param nlpStr input string
	 * @return true if the string is a JSON object with a "qd" key
	 */
	public static Boolean isConvQuery(String nlpStr) {
		// The text is parsed twice, once to validate it and once to read the key.
		if(isJSONObject(nlpStr)) {
			JSONObject obj = new JSONObject(nlpStr);
			return obj.has("qd");
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if OpenAI based classifier is enabled using domain specific keys and values
	 * @param dbDetails DBDetails object containing domain specific keys and values
	 * @return boolean value indicating true or false whether OpenAI based classifier is enabled
	 */
	public static boolean isOpenAIBasedClassifierEnabled(DBDetails dbDetails) {
		// Enabled when any level, system, org, workspace or user, sets it; evaluation stops at the
		// first true.
		return NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA") ||
			   NLPUtil.getBooleanOrgPropertyValue(Boolean.FALSE, "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA", dbDetails) ||
			   NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA", dbDetails) ||
			   NLPUtil.getBooleanUserPropertyValue(Boolean.FALSE, "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA", dbDetails);
	}
	
	/**
	 * Returns the limit of Table Details Ids that has to be sent to GPT API in Q&A Vector search 
	 * @return limit of vector matched table ids
	 */
	public static Integer getVectorMatchesTableIdsLimit() {
		// Defaults to 15 tables.
		return getIntegerPropertyValue("ZA_ZIA_OPENAI_VECTOR_MATCHES_TABLES_LIMIT_QA", 15);
	}

	/**
	 * Returns the overall limit of Table Ids used for OpenAI Q&A
	 * @return overall limit of table ids
	 */
	public static Integer getOverallTableIdsLimitForOpenAIQA() {
		// Defaults to 30 tables.
		return getIntegerPropertyValue("ZA_ZIA_OPENAI_TABLES_OVERALL_LIMIT_QA", 30);
	}

}
