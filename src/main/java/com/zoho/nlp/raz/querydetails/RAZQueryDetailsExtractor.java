/*
 * Turns the tagged spans of one parsed query into a list of query-detail entities: measures,
 * dimensions, criteria, forecast, trend and correlation objects, yes-or-no wh markers and
 * expressions. extract drives the work: getQDForecast runs first and may remove date spans and
 * forecast-keyword spans from the start-keyed entity map that is shared with the later steps. Each
 * chunk group is then resolved by processGroup, and spans that no accepted group consumed are
 * handled one at a time, with their criteria passed together through processCriteriaSpans.
 * Forecast objects are then filled with entities already built for their spans, and concepts, wh
 * markers and expressions are added last. The class keeps no state besides its logger, so each
 * call works only on the maps and lists it builds itself.
 */
package com.zoho.nlp.raz.querydetails;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.adjectives.AdjectivesUtil;
import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.TrendFilter;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.GeoDataAPIFactory;
import com.zoho.nlp.datamodel.dict.GeoDictType;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.data.GeoDataAPIInterface;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.POSDataHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.QueryDetailsExtractorUtil;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.concepts.ConceptsInterpreter;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDExpression;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.expression.extract.ExpressionFinder;
import com.zoho.nlp.raz.expression.extract.ExpressionTree;
import com.zoho.nlp.raz.trend.TrendConstants;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;
import com.zoho.nlp.wh.WhType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONObject;

public class RAZQueryDetailsExtractor {
	
	private static final Logger LOGGER = Logger.getLogger(RAZQueryDetailsExtractor.class.getName());
	
	/**
	 * The result lists entities in build order: group entities first, then standalone entities and
	 * the leftover criteria, then forecast, trend and correlation objects. Wh markers and
	 * expressions come last. Every span that processGroup reports as processed is removed from
	 * namedEntitiesMap before the standalone pass, so the same span is not built a second time.
	 */
	public List<QDEntityInfo> extract(QueryDetails queryDetails) {
		Sentence sentence = queryDetails.getSentence();
		Span[] nerSpans = queryDetails.getNERTags();
		Span[] nerDictSpans = queryDetails.getNERDictSpans();
		Span[] chunkerSpans = queryDetails.getChunkTags();
		queryDetails.getPreferredSpans();
		String[] posTags = NLPUtil.getPosTags(sentence.getStandardizedTokens());
		POSDataHolder[] importantPOSEntities = queryDetails.getImportantPOSEntities();
		Map<Span, MetaDataInfo[]> preferredMetaDataInfo = queryDetails.getPreferredSpanMetaData();
		List<QDEntityInfo> entityInfoList = new ArrayList<>();
		String[] stdTokens = sentence.getStandardizedTokens();
		Long startExtractTime = System.currentTimeMillis();
		NLPTracer.startMethodAction("ExtractQueryDetailsForReports.extract", new StringTrace(Arrays.toString(nerSpans)+" | "+Arrays.toString(chunkerSpans)));
		// Keys are span start offsets. Later lookups and removals find an entity by the token
		// where it starts, and getEntitiesForGroup depends on the TreeMap's ascending key order to
		// stop its scan early.
		TreeMap<Integer, Span> namedEntitiesMap = QueryDetailsExtractorUtil.createMapWithStart(nerSpans);
		TreeMap<Integer, Span> namedEntitiesDictMap = QueryDetailsExtractorUtil.createMapWithStart(nerDictSpans);	
		/*
		 * The chunkerSpans map would be like
		 * [Group0:"chunk 0-1", Group1: "chunk 2,3,4" ...etc] 
		 */
		HashMap<String, Span[]> groupSpanMap = createMapWithType(chunkerSpans, Boolean.TRUE);
		// Collects the spans consumed by all accepted groups. A group that processGroup rejects
		// returns an empty set, so its spans stay in namedEntitiesMap and are picked up by the
		// standalone pass below.
		HashSet<Span> processedSpansArr = new HashSet<>();	

		// This must run before the group loop. It removes future-date spans, and dimension spans
		// that read as forecast keywords, from namedEntitiesMap, so neither the groups nor the
		// standalone pass turn them into ordinary criteria or dimensions.
		ArrayList<QDEntityInfo> qdForecastAndTrendArr = getQDForecast(stdTokens, nerSpans, chunkerSpans, groupSpanMap, namedEntitiesMap, importantPOSEntities, posTags);
		
		// groupSpanMap is a LinkedHashMap, so groups are handled in the order in which their first
		// chunk appears in the chunker output.
		for(Map.Entry<String, Span[]> chunkGroupEntry: groupSpanMap.entrySet()) {	
			LOGGER.log(Level.FINER, "Processing group: {0}", chunkGroupEntry.getKey());		
			// Only entities lying wholly inside one of the group's chunks are taken. The
			// dictionary spans are narrowed the same way, so geo dictionary types can later be
			// matched to this group's criteria.
			Span[] namedEntitiesToProcess = getEntitiesForGroup(chunkGroupEntry.getValue(), namedEntitiesMap);
			Span[] nerDictSpansToProcess = getEntitiesForGroup(chunkGroupEntry.getValue(), namedEntitiesDictMap);
			// With isTypeGroup false, every criteria-like type is merged under the single key
			// "criteria". processCriteriaSpans later splits these spans again by their own types.
			HashMap<String, Span[]> typeVSEntitiesMap = createMapWithType(namedEntitiesToProcess, Boolean.FALSE);
			HashMap<String, Span[]> typeVSNERDictMap = createMapWithType(nerDictSpansToProcess, Boolean.FALSE);	
			
			String currentGroup = chunkGroupEntry.getKey();
			Set<Span> processedSpans = processGroup(currentGroup, typeVSEntitiesMap, groupSpanMap, sentence, nerSpans, posTags, preferredMetaDataInfo, entityInfoList, typeVSNERDictMap);
			processedSpansArr.addAll(processedSpans);
			
		}
		// Removal is by start offset, matching how the map was keyed, so each consumed span drops
		// out of the standalone pass.
		for (Span eachProcessedSpan : processedSpansArr) {
			namedEntitiesMap.remove(eachProcessedSpan.getStart());
		}
		Boolean topBotCriteriaPresent = false;
		// What remains here either belonged to a rejected group or to no group at all. Each span
		// is handled on its own according to its type.
		if(namedEntitiesMap.size() > 0) {
			Iterator<Span> entities;
			/*
			 * after group processing if any of the criteria span are added then these should be split 
			 * to multiple other query details (as of now to multiple criteria based upon type of metadata locations associated).
			 * 1. process all the criteria spans and check all are part of single group or not
			 * 1.1 if all spans are part of single group then create a single criteria query details with sub holders as metadata locations
			 * 1.2 iterate through all the criteria spans and create criteria query details with single criteria sub holder based on criteria-metadata location.  
			 */
			ArrayList<Span> criteriaSpans = new ArrayList<Span>();
			Boolean isCriteriaNeedToBeInclude = false;
			entities = namedEntitiesMap.values().iterator();
			while (entities.hasNext()) {					
				Span span = entities.next();
				String type = span.getType();
				if(!type.equals("group")) {
					MetaDataInfo[] columnDetailsArr = preferredMetaDataInfo.get(span);
					// Each standalone measure, dimension, window function or date function becomes
					// its own entity. It is marked selected only when the preferred metadata map
					// holds at least one column for that exact span.
					if (type.equalsIgnoreCase("measure")) {
						QDMeasure measure = new QDMeasure(span, NLPUtil.getUniqueID());
						measure.setTokens(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, sentence.getStandardizedTokens()), span.getType());
						measure.setMetaDataInformation(columnDetailsArr);
						if(columnDetailsArr!=null && columnDetailsArr.length > 0) {
							measure.setSelected(Boolean.TRUE);
						}
						measure.setEntityType(RAZQDEntityType.MEASURE);
						entityInfoList.add(measure);	
					}else if(type.equalsIgnoreCase("dimension") || type.equalsIgnoreCase("criteriaKey")) {
						QDDimension dimension = new QDDimension(span, NLPUtil.getUniqueID());
						dimension.setTokens(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, sentence.getStandardizedTokens()));
						dimension.setMetaDataInformation(columnDetailsArr);
						if(columnDetailsArr != null && columnDetailsArr.length > 0) {
							dimension.setSelected(Boolean.TRUE);
						}
						dimension.setEntityType(RAZQDEntityType.DIMENSION);
						entityInfoList.add(dimension);	
					}else if(type.equalsIgnoreCase("windowfunction")){
						QDMeasure measure = new QDMeasure(span, NLPUtil.getUniqueID());	
						String[][] windowFunctionTokens = {QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, sentence.getStandardizedTokens())};
						Span[] windowFunctionSpans = {span};
						measure.setWindowFunctionTokens(windowFunctionTokens, windowFunctionSpans);
						measure.setMetaDataInformation(columnDetailsArr);
						if(columnDetailsArr!=null && columnDetailsArr.length > 0) {
							measure.setSelected(Boolean.TRUE);						
						}
						measure.setEntityType(RAZQDEntityType.MEASURE);
						entityInfoList.add(measure);						
					}
					else if(type.equalsIgnoreCase("datefunction")) {
						QDDimension dimension = new QDDimension(span, NLPUtil.getUniqueID());
						dimension.setFunctionTokens(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, sentence.getStandardizedTokens()), span.getType(), span);
						dimension.setMetaDataInformation(columnDetailsArr);
						if(columnDetailsArr!=null && columnDetailsArr.length > 0) {
							dimension.setSelected(Boolean.TRUE);
						}
						dimension.setEntityType(RAZQDEntityType.DIMENSION);						
						entityInfoList.add(dimension);
					}
					else if(isEntityCriteria(span)) {
						criteriaSpans.add(span);
						if(span.getType().equalsIgnoreCase("topbottom"))
							topBotCriteriaPresent = true;
					}else if(type.equalsIgnoreCase("criteriaKey") || type.equalsIgnoreCase("function") || type.equals("sort") || type.equals("histogram") || type.equals("frequent") || type.equals("compare") || type.equals("distribution")) {
						// known type without a standalone entity
					}else if(type.equalsIgnoreCase("negation")) {
						// One negation anywhere among the leftovers sets this flag, and the flag
						// applies to every criterion produced by the single call below.
						isCriteriaNeedToBeInclude = true;
					}else if(type.equalsIgnoreCase("whType") || type.equalsIgnoreCase("reporttype") || type.equalsIgnoreCase("forecast") || type.equalsIgnoreCase("trend") || type.equalsIgnoreCase("correlation") || isComplexQueryConcept(type)) {
						// known type without a standalone entity
					}else {
						LOGGER.log(Level.SEVERE, "Unknown entity type found. Type: {0} ", span.getType());
					}
				}
			}
			// Outside a group there is no parent key, function or parent span, so those arguments
			// are null. The fresh set passed in only collects processed spans and is not read
			// afterwards.
			List<QDCriteria> qdCriteriaList = processCriteriaSpans(criteriaSpans.toArray(new Span[criteriaSpans.size()]), null, null, null, null, preferredMetaDataInfo, isCriteriaNeedToBeInclude, new LinkedHashSet<>(), sentence, nerSpans, posTags, nerDictSpans);
			for (int j = 0; j < qdCriteriaList.size(); j++) {
				QDCriteria qdCriteria = qdCriteriaList.get(j);
				qdCriteria.setEntityType(RAZQDEntityType.CRITERIA);
				entityInfoList.add(qdCriteria);
			}
		}
		// Forecasts are completed here, after every measure and date function is already in
		// entityInfoList, because processForecast links to those entities by span boundaries.
		// Trend and correlation objects are appended without change.
		if(qdForecastAndTrendArr.size() > 0) {
			for (QDEntityInfo eachQdEntityInfo : qdForecastAndTrendArr) {
				if(eachQdEntityInfo instanceof QDForecast) {
					QDForecast qdForecast = (QDForecast) eachQdEntityInfo;
					processForecast(sentence, nerSpans, posTags, entityInfoList, qdForecast, preferredMetaDataInfo, nerDictSpans);
				}
				entityInfoList.add(eachQdEntityInfo);
			}
		}
		// An analysis word (trend, forecast, correlation, outliers, contribution, growth, why, skewness,
		// standard deviation, coefficient of variation, mode) gives its concept to the measures; the
		// query takes its complex query type from that concept.
		for (Span nerSpan : nerSpans) {
			// For each NER span whose type names a complex-query concept, every measure built so
			// far receives that concept. When several such spans occur, the last one in nerSpans
			// order is the one that stays.
			if (isComplexQueryConcept(nerSpan.getType())) {
				for (QDEntityInfo eachQdEntityInfo : entityInfoList) {
					if (eachQdEntityInfo instanceof QDMeasure) {
						((QDMeasure) eachQdEntityInfo).setConcept(ConceptsInterpreter.toConceptType(nerSpan.getType()));
					}
				}
			}
		}
		
		// Only a wh word at the very start of the sentence can add an entity here, and only when
		// it is classified as yes-or-no.
		processPOSTags(stdTokens, importantPOSEntities, entityInfoList);

		// Expressions are extracted last, once the entity list is complete, because each
		// expression tree updates the entities already in the list before its own entity is added.
		if(RAZUtil.isExpressionSupportEnabled()) {
			extractExpressions(sentence, nerSpans, chunkerSpans, entityInfoList);
		}
		Long endExtractTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ExtractQueryDetailsForReports.extract", new StringTrace(entityInfoList.toString()+" and time taken is"+(endExtractTime - startExtractTime)+"ms"));   
		return entityInfoList;
	}

	/**
	 * True for the NER type of a concept that a complex query processor answers, e.g. "outlier".
	 */
	private Boolean isComplexQueryConcept(String nerType) {
		// Matches the NER type against each Concept constant name, ignoring case. Any type that
		// equals some constant's name in any letter case counts as a complex-query concept.
		for (Concept concept : Concept.values()) {
			if (concept.name().equalsIgnoreCase(nerType)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	private void processPOSTags(String[] tokensArr, POSDataHolder[] importantPOSEntities, List<QDEntityInfo> entityInfoList) {
		POSDataHolder[] whTypeTags = AdjectivesUtil.getFilteredPOSHolders(importantPOSEntities, "whType");
		if(whTypeTags.length > 0) {
			for (POSDataHolder eachwhType : whTypeTags) {
				Span whTypeSpan = eachwhType.getSpan();
				String whtoken = SpanUtil.getTokenFromSpan(tokensArr, whTypeSpan);
				// A wh word that does not start at token 0, or whose token cannot be read, is
				// ignored. Other wh kinds at the start are ignored too, so only yes-or-no
				// questions get a QDWhType.
				if(whtoken != null && whTypeSpan.getStart() == 0) {
					WhType whType = NLPUtil.getWhType(whTypeSpan, whtoken);
					if(whType == WhType.YES_OR_NO) {
						QDWhType qdWhType = new QDWhType(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(whTypeSpan, tokensArr), whTypeSpan, whType, NLPUtil.getUniqueID());
						entityInfoList.add(qdWhType);
					}
				}
			}
		}
	}
	
	private void extractExpressions(Sentence sentence, Span[] nerSpanArr, Span[] chunkSpans, List<QDEntityInfo> entityInfoList) {
		String[] stdTokens = sentence.getStandardizedTokens();
		ExpressionTree[] expressionTreesArr = ExpressionFinder.getExpressionOutputAsTree(stdTokens, nerSpanArr, chunkSpans, sentence.getStandardizedQuery());
		for (ExpressionTree expressionTree : expressionTreesArr) {
			ExpressionTree.nptr root = expressionTree.getExpressionRoot();
			// updateQDInfo walks the tree from its root against the current entity list before the
			// expression entity itself is appended, so the tree does not see its own QDExpression.
			expressionTree.updateQDInfo(root, entityInfoList);
			QDExpression qDExpression = new QDExpression(expressionTree, NLPUtil.getUniqueID());
			entityInfoList.add(qDExpression);
		}
	}

	private void processForecast(Sentence sentence, Span[] nerSpanArr, String[] posTags, List<QDEntityInfo> entityInfoList, QDForecast qdForecast, Map<Span, MetaDataInfo[]> preferredMetaDataInfo, Span[] nerDictSpans) {
		@SuppressWarnings("unchecked")
		ArrayList<QDEntityInfo> qdMeasuresArr = new ArrayList<>();
		@SuppressWarnings("unchecked")
		ArrayList<QDEntityInfo> qdDateCriteriaArr = new ArrayList<>();
		@SuppressWarnings("unchecked")
		ArrayList<QDEntityInfo> qdDateFunctionArr = new ArrayList<>();
		// The map was built in getQDForecast with null lists removed. Its "datecriteria" key holds
		// only the future-date spans, and "measure" holds either the measures grouped with the
		// forecast word or all measure spans in the query.
		HashMap<String, ArrayList<Span>> forecastEntitiesMap = qdForecast.getForecastEntitiesMap();
		if(forecastEntitiesMap.containsKey("measure")) {
			addEntityInfoForForcast(qdMeasuresArr, "measure", entityInfoList, forecastEntitiesMap);
		}
		// The future-date spans were removed from namedEntitiesMap earlier, so no criterion exists
		// for them in entityInfoList. They are built here and attached only to the forecast, never
		// added to the list, and negation is not applied to them.
		if(forecastEntitiesMap.containsKey("datecriteria")) {
			//need to process all date criteria spans in a single group
			ArrayList<Span> criteriaSpanArr = forecastEntitiesMap.get("datecriteria");			
			List<QDCriteria> qdCriteriaArr = processCriteriaSpans(criteriaSpanArr.toArray(new Span[criteriaSpanArr.size()]), null, null, null, null, preferredMetaDataInfo,  false, new HashSet<Span>(), sentence, nerSpanArr, posTags, nerDictSpans);
			for (QDCriteria qdCriteria : qdCriteriaArr) {
				qdCriteria.setEntityType(RAZQDEntityType.CRITERIA);
				qdDateCriteriaArr.add(qdCriteria);
			}
		}
		if(forecastEntitiesMap.containsKey("datefunction")) {
			addEntityInfoForForcast(qdDateFunctionArr, "datefunction", entityInfoList, forecastEntitiesMap);
		}
		// All three arrays are set even when empty, so a forecast completed here never holds a
		// null array for its measures, date criteria or date functions.
		qdForecast.setDateCriteriaEntityInfoArr(qdDateCriteriaArr.toArray(new QDEntityInfo[qdDateCriteriaArr.size()]));
		qdForecast.setDateFunctionEntityInfoArr(qdDateFunctionArr.toArray(new QDEntityInfo[qdDateFunctionArr.size()]));
		qdForecast.setMeasureEntityInfoArr(qdMeasuresArr.toArray(new QDEntityInfo[qdMeasuresArr.size()]));
	}

	/**
	 * For each span, the first entity in entityInfoList with the same start and end is added to
	 * the target list. A span with no such entity adds nothing, and entities without a span are
	 * skipped.
	 */
	private void addEntityInfoForForcast(ArrayList<QDEntityInfo> qdTypeEntityInfoArr, String nerType, List<QDEntityInfo> entityInfoList, HashMap<String, ArrayList<Span>> forecastEntitiesMap) {
		if(forecastEntitiesMap.containsKey(nerType)) {
			ArrayList<Span> spanArr = forecastEntitiesMap.get(nerType);
			for (Span span : spanArr) {
				for (QDEntityInfo entityInfo : entityInfoList) {
					Span currSpan = entityInfo.getSpan();
					if(currSpan != null && currSpan.getStart() == span.getStart() && currSpan.getEnd() == span.getEnd()) {
						qdTypeEntityInfoArr.add(entityInfo);
						break;
					}
				}
			}
		}
	}

	/**
	 * Builds at most one forecast, one trend and one correlation object from the NER spans. It
	 * scans the spans once to gather flags and span lists per type, and then decides each object
	 * from those flags. It changes namedEntitiesMap in place, so the order of calls in extract
	 * matters.
	 */
	private ArrayList<QDEntityInfo> getQDForecast(String[] tokensArr, Span[] nerSpanArr, Span[] chunkSpanArr, HashMap<String, Span[]> groupSpanMap, TreeMap<Integer, Span> namedEntitiesMap, POSDataHolder[] importantPOSEntities, String[] posTags) {
		@SuppressWarnings("unchecked")
		ArrayList<QDEntityInfo> qDForecastAndTrendArr = new ArrayList<>();
		try {
			// Private key for the subset of date spans with a positive duration. It is kept apart
			// from "datecriteria", which holds every date span whatever its duration.
			String futureDates = "futureDates";
			Boolean hasForecastEntity = Boolean.FALSE, hasTrendEntity = Boolean.FALSE, hasCorrelationEntity = Boolean.FALSE;
			Span forecastSpan = null, trendSpan = null, correlationSpan = null;
			// Each datecriteria span overwrites the seasonal, relative-key, criteria-key and range
			// flags, so those describe the last date span in nerSpans order. hasFutureDate,
			// isOldDateRelativeOrRange and isReProcessedDate only ever switch on.
			// isCriteriaKeyDependentDate starts true, so with no date span at all it stays true.
			Boolean hasFutureDate = Boolean.FALSE, hasDate = Boolean.FALSE, isSeasonalDate = Boolean.FALSE, isOldDateRelativeOrRange = Boolean.FALSE, isReProcessedDate = Boolean.FALSE, isRelativeAndKeyNotPresent = Boolean.FALSE,  isCriteriaKeyDependentDate = Boolean.TRUE, isRangeDate = Boolean.FALSE;
			@SuppressWarnings("unchecked")
			ArrayList<ForeCastDateCriteria> extractedFutureDatesArr = new ArrayList<>();
			@SuppressWarnings("unchecked")
			ArrayList<ForeCastDateCriteria> extractedDatesArr = new ArrayList<>();
			POSDataHolder[] adjectiveSpanArr = AdjectivesUtil.getFilteredPOSHolders(importantPOSEntities, "adjective");
			HashMap<String, ArrayList<Span>> entitiesVsSpanMap = new HashMap<String, ArrayList<Span>>();
			for(Span span : nerSpanArr) {
				String nerType = span.getType();
				if(nerType.equals("forecast")) {
					hasForecastEntity = Boolean.TRUE;
					forecastSpan = span;
					addToForecastEntityMap(entitiesVsSpanMap, nerType, span);
					// Measures in any chunk group that contains the forecast word are stored under
					// "forecastmeasure". When the forecast is built, they take precedence over the
					// full list of measure spans.
					Span[] forecastChunkSpanArr = SpanUtil.getChunkSpanArr(span, chunkSpanArr);
					for (Span chunkSpan : forecastChunkSpanArr) {
						String chunkType = chunkSpan.getType();
						Span[] relatedChunkSpanArr = groupSpanMap.get(chunkType);
						Span[] relatedNERSpanArr = getEntitiesForGroup(relatedChunkSpanArr, namedEntitiesMap);
						for (Span relatedNER : relatedNERSpanArr) {
							if(relatedNER.getType().equals("measure")) {
								addToForecastEntityMap(entitiesVsSpanMap, "forecast" + relatedNER.getType(), relatedNER);
							}
						}
					}
				}else if(nerType.equals("datecriteria")) {
					hasDate = Boolean.TRUE;
					String dateToken = SpanUtil.getTokenFromSpan(tokensArr, span);
					ForeCastDateCriteria foreCastDateCriteria = new ForeCastDateCriteria();
					// The date text is parsed into a ForeCastDateCriteria. A positive duration
					// puts the span among the future dates; otherwise a relative or range date
					// sets isOldDateRelativeOrRange. Either way the span is also listed under
					// "datecriteria", and its parsed criteria go into extractedDatesArr for the
					// trend and correlation objects.
					foreCastDateCriteria.processDateInput(dateToken);
					isSeasonalDate = isSeasonalDate(foreCastDateCriteria);
					isRelativeAndKeyNotPresent = isRelativeKeyNotPresent(foreCastDateCriteria);		
					isCriteriaKeyDependentDate = hasCriteriaKeyUnderSameGroup(span, chunkSpanArr, groupSpanMap, namedEntitiesMap);
					isRangeDate = isRangeDate(foreCastDateCriteria);					
					if(foreCastDateCriteria.getDuration() > 0) {
						if(!isReProcessedDate) {
							isReProcessedDate = foreCastDateCriteria.getIsReprocessed();
						}
						hasFutureDate = Boolean.TRUE;
						addToForecastEntityMap(entitiesVsSpanMap, futureDates, span);
						extractedFutureDatesArr.add(foreCastDateCriteria);
					}
					else if(isRelativeAndRange(foreCastDateCriteria)) {
						isOldDateRelativeOrRange = Boolean.TRUE;
					}
					addToForecastEntityMap(entitiesVsSpanMap, nerType, span);
					extractedDatesArr.add(foreCastDateCriteria);
				}else if(nerType.equals("datefunction") || nerType.equals("measure") || nerType.equals("dimension")) {
					addToForecastEntityMap(entitiesVsSpanMap, nerType, span);
				}else if(nerType.equals("trend")) {
					hasTrendEntity = Boolean.TRUE;
					trendSpan = span;
					// Measures grouped with the trend word go under "trendmeasure", in the same
					// way as forecast measures.
					Span[] forecastChunkSpanArr = SpanUtil.getChunkSpanArr(span, chunkSpanArr);
					for (Span chunkSpan : forecastChunkSpanArr) {
						String chunkType = chunkSpan.getType();
						Span[] relatedChunkSpanArr = groupSpanMap.get(chunkType);
						Span[] relatedNERSpanArr = getEntitiesForGroup(relatedChunkSpanArr, namedEntitiesMap);
						for (Span relatedNER : relatedNERSpanArr) {
							if(relatedNER.getType().equals("measure")) {
								addToForecastEntityMap(entitiesVsSpanMap, "trend" + relatedNER.getType(), relatedNER);
							}
						}
					}
				}else if(nerType.equals("correlation")) {
					hasCorrelationEntity = Boolean.TRUE;
					correlationSpan = span;
				}								
			}
			Boolean hasForecastObject = Boolean.FALSE;
			// Worked cases: a future date with no relative-key absence, not reprocessed and not
			// seasonal passes the first clause even without the word forecast. A forecast word
			// with no date passes the third clause. A seasonal date passes only when a forecast
			// word is present. A date with no positive duration and no forecast word fails every
			// clause, so no forecast is made.
			if(((hasFutureDate && !isRelativeAndKeyNotPresent && !isReProcessedDate) || (hasForecastEntity && hasFutureDate) || (hasForecastEntity && !hasDate) || (hasForecastEntity && (isOldDateRelativeOrRange || isSeasonalDate))) && (!isSeasonalDate || (hasForecastEntity && isSeasonalDate))) {
				
				// Dimension spans whose text is a forecast keyword in the query language are
				// retyped to "forecast" and removed from namedEntitiesMap, so they are not built
				// as dimensions. Reassigning nerSpanArr is local: the allowance checks, trend,
				// plural and negation steps below see the retyped array, but the caller's spans
				// keep their types.
				ArrayList<Span> dimensionSpansArr = entitiesVsSpanMap.get("dimension");
				if(dimensionSpansArr != null && dimensionSpansArr.size() > 0) {
					Span[] forecastMatchedSpans = getDimensionForecastSpans(dimensionSpansArr, tokensArr);
					if(forecastMatchedSpans.length > 0) {
						for (Span eachForecastMatchedSpan : forecastMatchedSpans) {
							namedEntitiesMap.remove(eachForecastMatchedSpan.getStart());
						}
						nerSpanArr = getUpdatedForecastNERSpansArr(nerSpanArr, forecastMatchedSpans);
					}
				}
				// isForecastAllowed decides from the counts of dimension, forecast and measure
				// spans, together with the criteria-key and range flags of the last date span.
				if(isForecastAllowed(nerSpanArr,isCriteriaKeyDependentDate,isRangeDate)) {
					ArrayList<Span> dateCriteriaSpanArr = entitiesVsSpanMap.get(futureDates);
					if(dateCriteriaSpanArr != null && dateCriteriaSpanArr.size() > 0) {
						for (Span dateCriteriaSpan : dateCriteriaSpanArr) {
							// Only now, once a forecast is certain, are the future dates removed
							// from namedEntitiesMap, so a rejected forecast leaves them to become
							// ordinary criteria.
							namedEntitiesMap.remove(dateCriteriaSpan.getStart());
						}
					}
					HashMap<String, ArrayList<Span>> forecastEntitiesVsSpanMap = new HashMap<>();
					forecastEntitiesVsSpanMap.put("forecast", entitiesVsSpanMap.get("forecast"));
					forecastEntitiesVsSpanMap.put("datecriteria", entitiesVsSpanMap.get(futureDates));
					forecastEntitiesVsSpanMap.put("datefunction", entitiesVsSpanMap.get("datefunction"));	
					// If the forecast word shares a group with some measure, only those grouped
					// measures are forecast. Otherwise every measure span in the query is used.
					ArrayList<Span> forecastMeasureSpanArr = entitiesVsSpanMap.get("forecastmeasure");	
					if(forecastMeasureSpanArr == null || forecastMeasureSpanArr.isEmpty()) {
						forecastMeasureSpanArr = entitiesVsSpanMap.get("measure");	
					}					
					forecastEntitiesVsSpanMap.put("measure", forecastMeasureSpanArr);
					// The forecast is given forecastEntitiesVsSpanMap, so processForecast reads the
					// "datecriteria" key holding only the future date spans.
					forecastEntitiesVsSpanMap.values().removeIf(Objects::isNull);
					// The forecast has no tokens of its own. forecastSpan stays null when the
					// forecast came from a future date or from a retyped dimension, because only
					// an original "forecast" NER span sets it.
					QDForecast qdForecast = new QDForecast(NLPUtil.getUniqueID(), new String[0], forecastSpan, forecastEntitiesVsSpanMap);
					qdForecast.setExtractedFutureDatesArr(extractedFutureDatesArr);
					qDForecastAndTrendArr.add(qdForecast);
					hasForecastObject = Boolean.TRUE;
				}
			}
			// A trend needs the trend word, a source type that allows complex queries, and at most
			// one dimension span, counted on the possibly retyped span array.
			if(hasTrendEntity && RAZUtil.isComplexAllowedForSourceType() && isTrendAllowed(nerSpanArr)) {
				HashMap<String, ArrayList<Span>> trendEntitiesVsSpanMap = new HashMap<>();
				ArrayList<Span> trendMeasureSpanArr = entitiesVsSpanMap.get("trendmeasure");	
				if(trendMeasureSpanArr == null || trendMeasureSpanArr.isEmpty()) {
					trendMeasureSpanArr = entitiesVsSpanMap.get("measure");	
				}					
				trendEntitiesVsSpanMap.put("measure", trendMeasureSpanArr);
				trendEntitiesVsSpanMap.put("datefunction", entitiesVsSpanMap.get("datefunction"));
				trendEntitiesVsSpanMap.put("trend", entitiesVsSpanMap.get("trend"));
				TrendFilter trendFilter = null;
				// Only the first adjective is read. getTrendType returns null when the adjective
				// is not in TREND_TYPES_MAP, and the filter is then built with a null type.
				// hasPluralDimension gets an empty token array here, so isPlural receives a null
				// token and only the POS tag.
				if(adjectiveSpanArr.length > 0) {
					TrendType trendType = getTrendType(tokensArr,adjectiveSpanArr[0]);
					Boolean hasPluralDimension = hasPluralDimension(posTags,nerSpanArr,new String[0]);
					trendFilter = new TrendFilter(trendType, hasPluralDimension, true);
				}
				// hasForecastObject tells the trend whether a forecast was created for the same
				// query, and the trend receives the parsed criteria of every date span.
				QdTrend qdTrend = new QdTrend(NLPUtil.getUniqueID(), new String[0], trendSpan, trendEntitiesVsSpanMap, extractedDatesArr, hasForecastObject,trendFilter);
				qDForecastAndTrendArr.add(qdTrend);
			}
			if(hasCorrelationEntity && RAZUtil.isComplexAllowedForSourceType()) {
				CorrelationType correlationType = null;
				Boolean hasNegation = Boolean.FALSE;
				// Negation counts only when the first negation span lies inside a chunk that has
				// the same group type as the correlation's first chunk. A negation elsewhere in
				// the sentence leaves hasNegation false.
				Span[] currentCorrelationChunkSpanArr = SpanUtil.getChunkSpanArr(correlationSpan, chunkSpanArr);
				if(currentCorrelationChunkSpanArr.length > 0) {
					Span correlationChunkSpan = currentCorrelationChunkSpanArr[0];
					Span[] groupChunkSpanArr = SpanUtil.getFilteredNERTagsByType(chunkSpanArr, correlationChunkSpan.getType());
					Span[] negationSpans = SpanUtil.getFilteredNERTagsByType(nerSpanArr, "negation");
					if(negationSpans.length > 0) {
						Span negationSpan = negationSpans[0];
						Span negationChunkSpan = SpanUtil.getChunkSpan(negationSpan, groupChunkSpanArr);
						if(negationChunkSpan != null) {
							hasNegation = Boolean.TRUE;
						}
					}
				}
				if(adjectiveSpanArr.length > 0) {
					correlationType = getCorrelationType(tokensArr,adjectiveSpanArr[0]);
				}
				QDCorrelation qdCorrelation = new QDCorrelation(NLPUtil.getUniqueID(), new String[0], correlationSpan, correlationType, extractedDatesArr, hasNegation);
				qDForecastAndTrendArr.add(qdCorrelation);
			}
		}catch (Exception e) {
			// Any exception stops the search and returns the objects built so far. Removals
			// already made from namedEntitiesMap stay in effect.
			LOGGER.log(Level.SEVERE,"Exception occured while identifying the forecast Info",e);
		}
		return qDForecastAndTrendArr;
	}

	/**
	 * Returns true as soon as any group containing the span has a chunk whose start offset is also
	 * the start of a "criteriaKey" entity. A criteria key that does not begin exactly at a chunk
	 * start in that group is not found.
	 */
	private Boolean hasCriteriaKeyUnderSameGroup(Span nerSpan, Span[] chunkSpanArr, HashMap<String, Span[]> groupSpanMap, TreeMap<Integer, Span> namedEntitiesMap) {
		Span currGroupNERSpan;
		Span[] currChunkSpanArr = SpanUtil.getChunkSpanArr(nerSpan, chunkSpanArr);
		for (Span currChunkSpan : currChunkSpanArr) {
			String currGroup = currChunkSpan.getType();
			Span[] currGroupChunkSpans = groupSpanMap.get(currGroup);
			if(currGroupChunkSpans != null) {
				for (Span currGroupChunkSpan : currGroupChunkSpans) {
					currGroupNERSpan = namedEntitiesMap.get(currGroupChunkSpan.getStart());
					if(currGroupNERSpan != null && currGroupNERSpan.getType().equals("criteriaKey")) {
						return Boolean.TRUE;
					}
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Joins each dimension span's tokens with single spaces and keeps the spans whose text
	 * ConceptsInterpreter accepts as a forecast keyword for the query language, where a non-null
	 * result means a match.
	 */
	@SuppressWarnings("unchecked")
	private Span[] getDimensionForecastSpans(ArrayList<Span> dimensionSpansArr, String[] tokensArr) {
		ArrayList<Span> matchedSpans = new ArrayList<Span>();
		for (Span eachSpan : dimensionSpansArr) {
			String tokenStr = "";
			for(int i = eachSpan.getStart();i < eachSpan.getEnd(); i++) {
				tokenStr += tokensArr[i] + " ";
			}
			tokenStr = tokenStr.trim();
			Language language = NLPUtil.getQueryLanguage();
			if(ConceptsInterpreter.isValidKeyword(RAZConceptType.FORECAST, language, tokenStr) != null) {
				matchedSpans.add(eachSpan);
			}
		}
		return matchedSpans.toArray(new Span[matchedSpans.size()]);
	}
	
	private Span[] getUpdatedForecastNERSpansArr(Span[] nerSpansArr, Span[] forecastMatchedSpans) {
		if(forecastMatchedSpans.length > 0) {
			// Sorts the caller's array in place. One cursor then walks the sorted matches, and a
			// span is retyped only when it equals the next unmatched match. Example: nerSpans
			// [measure 0-1, dimension 2-3] with match [2-3] gives [measure 0-1, forecast 2-3].
			// Each retyped span is a new Span that keeps its start, end and probability.
			Arrays.sort(forecastMatchedSpans);			
			Span[] updatedNERSpansArr = new Span[nerSpansArr.length];
			int index = 0;
			for (int i = 0; i < nerSpansArr.length; i++) {
				Span currentSpan = nerSpansArr[i];
				if(index < forecastMatchedSpans.length && currentSpan.getStart() == forecastMatchedSpans[index].getStart() && currentSpan.getEnd() == forecastMatchedSpans[index].getEnd()) {
					Span updatedSpan = new Span(currentSpan.getStart(), currentSpan.getEnd(), "forecast", currentSpan.getProb());
					updatedNERSpansArr[i] = updatedSpan;
					index++;
				}else {
					updatedNERSpansArr[i] = currentSpan;
				}
			}
			return updatedNERSpansArr;
		}
		return nerSpansArr;		
	}

	/**
	 * Rules are checked in order. More than one dimension blocks the forecast. No forecast and no
	 * measure span blocks it. With no forecast word, a dimension plus a criteria key in the date's
	 * group blocks it, and so does a range date. Example: one measure, no dimension, no forecast
	 * word, non-range date gives true.
	 */
	private Boolean isForecastAllowed(Span[] nerSpansArr, Boolean isCriteriaKeyDependentDate, Boolean isRangeDate) {
		int dimensionCount = 0, forecastCount = 0, measureCount = 0;
		for (Span nerSpan : nerSpansArr) {
			if(nerSpan.getType().equals("dimension")) {
				dimensionCount += 1;
			}else if(nerSpan.getType().equals("forecast")) {
				forecastCount += 1;
			}else if(nerSpan.getType().equals("measure")){
				measureCount += 1;
			}			
		}
		if(dimensionCount > 1) {
			return Boolean.FALSE;
		}
		else if(forecastCount == 0 && measureCount == 0) {
			return Boolean.FALSE;
		}
		else if(forecastCount == 0 && ((measureCount == 0 && isCriteriaKeyDependentDate) || dimensionCount > 0 && isCriteriaKeyDependentDate)) {
			return Boolean.FALSE;
		}
		else if(forecastCount == 0 && isRangeDate) {
			return Boolean.FALSE;
		}
		else {
			return Boolean.TRUE;
		}
	}
	
	/**
	 * Only the number of dimension spans matters: two or more block a trend, and zero or one allow
	 * it.
	 */
	private Boolean isTrendAllowed(Span[] nerSpansArr) {
		int dimensionCount = 0;
		for (Span nerSpan : nerSpansArr) {
			if(nerSpan.getType().equals("dimension")) {
				dimensionCount += 1;
			}			
		}
		if(dimensionCount > 1) {
			return Boolean.FALSE;
		}
		else {
			return Boolean.TRUE;
		}
	}
	
	private TrendType getTrendType(String[] tokensArr, POSDataHolder adjPOSHolder) {
		Span adjSpan = adjPOSHolder.getSpan();
		String adjToken = "";
		for(int i = adjSpan.getStart(); i < adjSpan.getEnd(); i++) {
			adjToken = tokensArr[i] + " ";
		}
		adjToken = adjToken.trim().toLowerCase();
		// Returns null when the adjective token is not a key of TREND_TYPES_MAP, and the trend
		// filter then carries no type.
		if(TrendConstants.TREND_TYPES_MAP.containsKey(adjToken)) {
			return TrendConstants.TREND_TYPES_MAP.get(adjToken);
		}
		return null;
	}
	
	private CorrelationType getCorrelationType(String[] tokensArr, POSDataHolder adjPOSHolder) {
		Span adjSpan = adjPOSHolder.getSpan();
		String adjToken = "";
		for(int i = adjSpan.getStart(); i < adjSpan.getEnd(); i++) {
			adjToken = tokensArr[i] + " ";
		}
		adjToken = adjToken.trim().toLowerCase();
		// Returns null when the adjective token is not a key of CORRELATION_TYPES_MAP, leaving the
		// correlation without a type.
		if(TrendConstants.CORRELATION_TYPES_MAP.containsKey(adjToken)) {
			return TrendConstants.CORRELATION_TYPES_MAP.get(adjToken);
		}
		return null;
	}

	private Boolean isRelativeKeyNotPresent(ForeCastDateCriteria foreCastDateCriteria) {
		JSONObject criteriaDetails = foreCastDateCriteria.getCriteriaDetails();
		// True only for criteria details shaped as individual, holding exactly one key "relative",
		// whose relativeKeyAbsent is true. org.json's getJSONObject throws when a key holds a
		// non-object, and getQDForecast's catch absorbs that.
		if(criteriaDetails != null && criteriaDetails.has("individual")) {
			JSONObject individualObj = criteriaDetails.getJSONObject("individual");
			if(individualObj != null && individualObj.length() == 1 && individualObj.has("relative")) {
				JSONObject relativeObj = individualObj.getJSONObject("relative");
				if(relativeObj != null && relativeObj.has("relativeKeyAbsent") && relativeObj.getBoolean("relativeKeyAbsent")) {
					return Boolean.TRUE;
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * An individual date counts as seasonal when "seasonal" is its only key. For a range, "from"
	 * is checked when present, else "to", and it must hold only "seasonal". When both ends exist,
	 * only "from" is examined.
	 */
	private Boolean isSeasonalDate(ForeCastDateCriteria foreCastDateCriteria) {
		JSONObject criteriaDetails = foreCastDateCriteria.getCriteriaDetails();
		if(criteriaDetails != null) {
			if(criteriaDetails.has("individual")) {
				JSONObject individualObj = criteriaDetails.getJSONObject("individual");
				if(individualObj != null && individualObj.length() == 1 && individualObj.has("seasonal")) {
					return Boolean.TRUE;
				}
			}else if(criteriaDetails.has("range")) {
				JSONObject rangeObj = criteriaDetails.getJSONObject("range");
				JSONObject subJson = null;
				if(rangeObj.has("from")) {
					subJson = rangeObj.getJSONObject("from");
				}else if(rangeObj.has("to")) {
					subJson = rangeObj.getJSONObject("to");
				}
				if(subJson != null && subJson.has("seasonal")) {
					if(subJson.keySet().size() == 1) {
						return Boolean.TRUE;
					}
				}
			}
		}
		return Boolean.FALSE;
	}
	
	/**
	 * True for an individual date made only of a relative part, or for any range, whatever its
	 * contents.
	 */
	private Boolean isRelativeAndRange(ForeCastDateCriteria foreCastDateCriteria) {
		JSONObject criteriaDetails = foreCastDateCriteria.getCriteriaDetails();
		if(criteriaDetails != null) {
			if(criteriaDetails.has("individual")) {
				JSONObject individualObj = criteriaDetails.getJSONObject("individual");
				if(individualObj != null && individualObj.length() == 1 && individualObj.has("relative")) {
					return Boolean.TRUE;
				}
			}
			else if(criteriaDetails.has("range")) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}
	
	/**
	 * True whenever the parsed details contain a "range" key. A null details object gives false.
	 */
	private Boolean isRangeDate(ForeCastDateCriteria foreCastDateCriteria) {
		JSONObject criteriaDetails = foreCastDateCriteria.getCriteriaDetails();
		if(criteriaDetails != null && criteriaDetails.has("range")) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Appends the span to the list under nerType, creating the list on first use, so lists keep
	 * the order in which spans are met.
	 */
	@SuppressWarnings("unchecked")
	private void addToForecastEntityMap(HashMap<String, ArrayList<Span>> forecastEntitiesMap, String nerType, Span span) {
		if(forecastEntitiesMap.containsKey(nerType)) {
			ArrayList<Span> spanArr = forecastEntitiesMap.get(nerType);
			spanArr.add(span);
		}else {
			ArrayList<Span> spanArr = new ArrayList<>();
			spanArr.add(span);
			forecastEntitiesMap.put(nerType, spanArr);
		}
	}

	@SuppressWarnings("unchecked")
	private static Span[] getRelatedNERSpanArr(Span span, HashMap<String, Span[]> groupSpanMap, Span[] nerSpanArr){
		for (Map.Entry<String,Span[]> chunkGroupEntry: groupSpanMap.entrySet()) {
			ArrayList<Span> relatedGroupSpanArr = new ArrayList<>();
			Boolean found = Boolean.FALSE;
			String groupName = chunkGroupEntry.getKey();
			Span[] chunkerSpans = chunkGroupEntry.getValue();
			for (Span eachSpan : chunkerSpans) {
				if(eachSpan.getStart() == span.getStart() && eachSpan.getEnd() == span.getEnd()) {
					found = Boolean.TRUE;
				}else {
					relatedGroupSpanArr.add(eachSpan);
				}
			}
			if(found) {
				return getFilteredNERSpans(nerSpanArr, relatedGroupSpanArr.toArray(new Span[relatedGroupSpanArr.size()]));
			}
		}
		return new Span[0];
	}
	
	private static Span[] getFilteredNERSpans(Span[] nerSpansArr, Span[] chunkSpanArr) {
		@SuppressWarnings("unchecked")
		ArrayList<Span> filteredNERSpanArr = new ArrayList<>();
		// Both arrays are sorted in place, so the caller's arrays are reordered. An NER span is
		// kept when its boundaries equal the chunk at the cursor, and only a match moves the
		// cursor forward.
		Arrays.sort(nerSpansArr);
		Arrays.sort(chunkSpanArr);
		int chunkIndex = 0;
		for(Span eachNERSpan : nerSpansArr) {
			if(chunkIndex < chunkSpanArr.length && eachNERSpan.getStart() == chunkSpanArr[chunkIndex].getStart() && eachNERSpan.getEnd() == chunkSpanArr[chunkIndex].getEnd()) {
				filteredNERSpanArr.add(eachNERSpan);
				chunkIndex += 1;
			}
		}
		return filteredNERSpanArr.toArray(new Span[filteredNERSpanArr.size()]);
	}
	
	/**
	 * Builds a dimension over the criterion's span and tokens with metadata cleared, so no column
	 * is preselected for it.
	 */
	private QDDimension convertCriteriaToDimension(QDCriteria qdCriterion, Sentence sentence, Integer uniqueID){
		
		
		Span span = qdCriterion.getSpan();
		QDDimension dimension = new QDDimension(span, uniqueID);	
		dimension.setTokens(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, sentence.getStandardizedTokens()));
		dimension.setMetaDataInformation(null);	
		
		return dimension;
	}
	
	/**
	 * Flattens the column lists of every criteria span in map order, then removes repeats through
	 * RAZUtil.getDeDuplicatedMetaDataInformation.
	 */
	private MetaDataInfo[] getAllMetaDataInformationFromMap(Map<Span,MetaDataInfo[]> criteriaSpanWiseMetaDataInformation){
		List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();
		Iterator criteriaSpanWiseMetaDataInformationItearator = criteriaSpanWiseMetaDataInformation.entrySet().iterator();
		while(criteriaSpanWiseMetaDataInformationItearator.hasNext()) {
			Map.Entry<Span, MetaDataInfo[]> entry = (Map.Entry<Span, MetaDataInfo[]>) criteriaSpanWiseMetaDataInformationItearator.next();
			columnDetailsList.addAll(Arrays.asList(entry.getValue()));
		}
		return RAZUtil.getDeDuplicatedMetaDataInformation(columnDetailsList);
	}
	
	/**
	 * Builds criteria from spans under an optional parent key and function. Spans are grouped by
	 * criteria type. When all spans of a type map to the same set of column IDs, they become one
	 * criterion with a sub holder per span; otherwise each span becomes its own criterion. Every
	 * span used is added to spansProcessed, which the caller reads back.
	 */
	private List<QDCriteria> processCriteriaSpans(Span[] criteriaSpanArr, String[] criteriaParentTokens, Span criteriaParentSpan, String[] criteriaFunctionTokens, Span criteriaFunctionSpan, Map<Span, MetaDataInfo[]> spanMetaDataInformationMap, Boolean isCriteriaNeedToBeInclude, Set<Span> spansProcessed, Sentence sentence, Span[] nerSpanArr, String[] posTags, Span[] nerDictSpans){
		List<QDCriteria> qdCriteriaArr = new ArrayList<QDCriteria>();
		// A LinkedHashMap keeps criteria in the order in which each type first appears. A null
		// span array leaves it empty, so only the parent-key fallback at the end can produce a
		// criterion.
		Map<String, List<Span>> criteriaTypeWiseSpans = new LinkedHashMap<String, List<Span>>();
		if(criteriaSpanArr!=null) {
			for(Span span: criteriaSpanArr) {
				String spanType = span.getType();
				if(criteriaTypeWiseSpans.containsKey(spanType)) {
					criteriaTypeWiseSpans.get(spanType).add(span);
				}else {
					List<Span> spanList = new ArrayList<Span>();
					spanList.add(span);
					criteriaTypeWiseSpans.put(spanType, spanList);
				}
			}
		}
		GeoDataAPIInterface geoDataAPI = GeoDataAPIFactory.getGeoDataAPIImpl();
		Iterator iterator = criteriaTypeWiseSpans.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, List<Span>> entry = (Map.Entry<String, List<Span>>) iterator.next();
			String criteriaType = entry.getKey();			
			List<Span> spanList = entry.getValue();
			/*
			 * First check if all spans belongs to single group
			 */
			Map<Span, MetaDataInfo[]> criteriaSpanWiseMetaDataInformation = getCriteriaSpanWiseMetaDataInformation(spanList, spanMetaDataInformationMap);
			// Example: two spans both mapped to the column set {7} form one criterion with two sub
			// holders. Spans mapped to {7} and {9} fall to the per-span branch, giving two
			// criteria. Spans with no metadata get empty arrays, so they compare as equal.
			if(allCriteriaSpanBelongsToSingleGroup(criteriaSpanWiseMetaDataInformation)) {
				/*
				 * Group all meta data information from map for corresponding to creation of data meta data information.
				 */
				MetaDataInfo[] dataMetaDataInformation = getAllMetaDataInformationFromMap(criteriaSpanWiseMetaDataInformation);			
				// The merged columns are narrowed to those fitting the criteria type. For example,
				// datecriteria keeps only date columns, and plain criteria keeps only text
				// columns.
				dataMetaDataInformation = getColumnBasedUsingType(dataMetaDataInformation, criteriaType);				
				List<Span> criteriaValueSpanList = new ArrayList<Span>();
				List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();
				for(int i=0;i<spanList.size();i++) {
					Span span = spanList.get(i);					
					String[] criteriaOrgTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, sentence.getTokensAfterTokenization());
					String[] criteriaStandardizedTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, sentence.getStandardizedTokens());
					criteriaValueSpanList.add(span);
					//populating geo dict type for geoDataTypes
					GeoDictType geoDictType = geoDataAPI.getGeoDictType(span, nerDictSpans);
					QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder(criteriaStandardizedTokens, criteriaOrgTokens, span, geoDictType);
					qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
				}
				/*
				 * Create new query details with dimension key or parent criteria key and criteria sub holders.
				 */
				QDCriteria qdCriteria = new QDCriteria();
				qdCriteria.setQDCriteriaType(criteriaType);
				qdCriteria.setTokens(criteriaParentTokens);
				qdCriteria.setId(NLPUtil.getUniqueID());
				qdCriteria.setSpan(criteriaParentSpan);
				// getSpanMetaDataInformation never returns null, so a missing parent key simply
				// gives an empty array and the criterion is left unselected.
				MetaDataInfo[] criteriaKeyMetaDataInfoArr = getSpanMetaDataInformation(spanMetaDataInformationMap, criteriaParentSpan);
				qdCriteria.setMetaDataInformation(criteriaKeyMetaDataInfoArr);
				qdCriteria.setDataMetaDataInformation(dataMetaDataInformation);
				if(criteriaKeyMetaDataInfoArr!=null && criteriaKeyMetaDataInfoArr.length > 0) {
					qdCriteria.setSelected(Boolean.TRUE);
				}
				if(dataMetaDataInformation!=null && dataMetaDataInformation.length > 0) {
					qdCriteria.setDataSelectedStatus(Boolean.TRUE);
				}
				qdCriteria.addFunctionTokens(criteriaFunctionTokens, criteriaFunctionSpan);
				// The negation flag passed by the caller is stored as the exclusion flag of each
				// criterion built here.
				qdCriteria.setCriterionNeedToBeExclude(isCriteriaNeedToBeInclude);
				spansProcessed.addAll(criteriaValueSpanList);
				qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
				// Only top-bottom criteria record whether the query's single dimension is plural.
				// hasPluralDimension gets the sentence tokens in this call.
				if(qdCriteria.getCriteriaType() == QDCriteriaType.TOP_BOTTOM_CRITERIA) {
					Boolean hasPluralDimension = hasPluralDimension(posTags, nerSpanArr, sentence.getStandardizedTokens());
					qdCriteria.setIsPluralCriteria(hasPluralDimension);
				}
				qdCriteriaArr.add(qdCriteria);
			}else {
				/*
				 * If all criteria span are not belongs to single group then create new criteria per criteria span per group.
				 */
				Iterator criteriaSpanWiseMetaDataInformationIterator = criteriaSpanWiseMetaDataInformation.entrySet().iterator();
				while(criteriaSpanWiseMetaDataInformationIterator.hasNext()) {
					Map.Entry<Span, MetaDataInfo[]> criteriaSpanWiseMetaDataInformationIteratorEntry = (Map.Entry<Span, MetaDataInfo[]>) criteriaSpanWiseMetaDataInformationIterator.next();
					Span criteriaSpan = criteriaSpanWiseMetaDataInformationIteratorEntry.getKey();
					// Each span keeps its own columns exactly as mapped, without the type
					// narrowing used by the single-group branch.
					MetaDataInfo[] dataMetaDataInformation = criteriaSpanWiseMetaDataInformationIteratorEntry.getValue();
					String[] criteriaOrgTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(criteriaSpan, sentence.getTokensAfterTokenization());
					String[] criteriaStandardizedTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(criteriaSpan, sentence.getStandardizedTokens());
					QDCriteria qdCriteria = new QDCriteria();	
					QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder(criteriaStandardizedTokens, criteriaOrgTokens, criteriaSpan);
					List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();
					qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
					qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
					qdCriteria.setQDCriteriaType(criteriaSpan.getType());
					qdCriteria.setTokens(criteriaParentTokens);
					qdCriteria.setId(NLPUtil.getUniqueID());
					qdCriteria.setSpan(criteriaParentSpan);
					MetaDataInfo[] criteriaKeyMetaDataInfoArr = getSpanMetaDataInformation(spanMetaDataInformationMap, criteriaParentSpan);
					qdCriteria.setMetaDataInformation(criteriaKeyMetaDataInfoArr);
					if(criteriaKeyMetaDataInfoArr.length > 0) {
						qdCriteria.setSelected(Boolean.TRUE);
					}
					qdCriteria.setDataMetaDataInformation(dataMetaDataInformation);
					if(dataMetaDataInformation.length > 0) {
						qdCriteria.setDataSelectedStatus(Boolean.TRUE);
					}
					qdCriteria.addFunctionTokens(criteriaFunctionTokens, criteriaFunctionSpan);
					qdCriteria.setCriterionNeedToBeExclude(isCriteriaNeedToBeInclude);
					spansProcessed.add(criteriaSpan);
					qdCriteriaArr.add(qdCriteria);
				}
			}
		}
		// A criteria key that comes with no criteria values still yields a criterion holding just
		// the key, its columns and any function, so the key is not lost.
		if(qdCriteriaArr.isEmpty() && criteriaParentTokens != null && criteriaParentTokens.length > 0 && criteriaParentSpan != null) {
			QDCriteria qdCriteria 		= new QDCriteria();
			qdCriteria.setTokens(criteriaParentTokens);
			qdCriteria.setSpan(criteriaParentSpan);
			qdCriteria.setId(NLPUtil.getUniqueID());
			qdCriteria.setMetaDataInformation(getSpanMetaDataInformation(spanMetaDataInformationMap, criteriaParentSpan));
			qdCriteria.setCriterionNeedToBeExclude(isCriteriaNeedToBeInclude);
			qdCriteria.addFunctionTokens(criteriaFunctionTokens, criteriaFunctionSpan);		
			spansProcessed.add(criteriaParentSpan);
			qdCriteriaArr.add(qdCriteria);		
		}
		return qdCriteriaArr;
	}
	
	/**
	 * Returns false unless exactly one dimension span exists. isPlural is given the POS tag and,
	 * when the index is in range, the token at each position of that dimension. Any exception is
	 * logged and the current value is returned.
	 */
	private Boolean hasPluralDimension(String[] posTagsArr, Span[] nerSpansArr, String[] criteriaParentTokens) {
		Boolean hasPluralDimension = Boolean.FALSE;
		try {
			ArrayList<Span> dimensionsArr = new ArrayList<Span>();
			for(Span eachSpan : nerSpansArr) {
				if(eachSpan.getType().equals("dimension")) {
					dimensionsArr.add(eachSpan);
				}
			}
			if(dimensionsArr.size() == 1) {
				for (Span eachDimension : dimensionsArr) {
					for(int i=eachDimension.getStart();i<eachDimension.getEnd();i++) {
						String posTag = i < posTagsArr.length ? posTagsArr[i] : null;
						String token = i < criteriaParentTokens.length ? criteriaParentTokens[i] : null;
						hasPluralDimension = LinguisticAPIUtil.isPlural(posTag,token,NLPUtil.getQueryLanguage());
					}
				}
			}			
		}catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured while identifying the plural form of dimension", ex);
		}
		return hasPluralDimension;		
	}
	
	private Span[] removeLowProbablityEntities(Span[] namedEntities) {
		@SuppressWarnings("unchecked")
		ArrayList<Span> restictedSpanList = new ArrayList<Span>();
		for(int i = 0; i < namedEntities.length; i++) {
			// Worked thresholds from getMinProbForTag: a datefunction at 0.40 is kept because 0.40
			// ≥ 0.35, while a criteria span at 0.40 is dropped because 0.40 < 0.42.
			double minTagProb = getMinProbForTag(namedEntities[i].getType());
			if(namedEntities[i].getProb() >= minTagProb) {
				restictedSpanList.add(namedEntities[i]);
			}else {
				LOGGER.log(Level.FINE, "Removing the following tag: {0}", namedEntities[i].getType());
			}
		}
		return restictedSpanList.toArray(new Span[restictedSpanList.size()]);
	}
	
	private Boolean areEntitiesValidGroupEntities(HashMap<String, Span[]> typeVSEntitiesMap) {
		// Fails on the first entity type that is missing from RAZConstants.TYPE_ALLOWED_IN_GROUP.
		for(String type: typeVSEntitiesMap.keySet()) {
			if(!NLPUtil.isValueInArray(type, RAZConstants.TYPE_ALLOWED_IN_GROUP)) {
				LOGGER.log(Level.WARNING, "Span not a valid group entity. Entity type: {0}", type);
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
	
	private Boolean isGroupValid(HashMap<String, Span[]> typeVSEntitiesMap) {
		if(!areEntitiesValidGroupEntities(typeVSEntitiesMap)) {
			LOGGER.log(Level.FINER, "isGroupValid. Unknown entity found. Aborting!");
			return Boolean.FALSE;
		}
		Boolean isDimensionPresent = typeVSEntitiesMap.containsKey("dimension");
		Boolean isMeasurePresent = typeVSEntitiesMap.containsKey("measure");
		Boolean isCriteriaKeyPresent = typeVSEntitiesMap.containsKey("criteriaKey");
		// A group is valid only when all its types are allowed and at most one of dimension,
		// measure and criteria key is present. For example, a dimension together with a measure is
		// rejected.
		if((isDimensionPresent && isMeasurePresent) || (isDimensionPresent && isCriteriaKeyPresent) || (isMeasurePresent && isCriteriaKeyPresent) || (isDimensionPresent && isMeasurePresent && isCriteriaKeyPresent)) {
			LOGGER.log(Level.FINER, "Two or more of the following in a group: Dimension, Measure, CriteriaKey. Aborting");
			return Boolean.FALSE;
		}else {
			return Boolean.TRUE;
		}
	}
	
	private Span[] getEntitiesForGroup(Span[] chunkerSpans, TreeMap<Integer, Span> namedEntitiesMap) {
		@SuppressWarnings("unchecked")
		ArrayList<Span> entities = new ArrayList<>();
		// Example: chunk 2-5 with entities starting at 1, 2, 4 and 5 (ends 3, 4, 5, 6). 1-3 starts
		// before the chunk and is passed over, 2-4 and 4-5 are taken, and 5-6 stops the scan
		// because its start is not below the chunk end. An entity crossing the chunk end, such as
		// 4-6, is not taken.
		for(Span span : chunkerSpans) {
			int groupStart = span.getStart();
			int groupEnd = span.getEnd();
			Iterator<Integer> mapKeyIterator = namedEntitiesMap.keySet().iterator();
			while(mapKeyIterator.hasNext()) {
				int namedEntityStart = mapKeyIterator.next();
				if(groupStart <= namedEntityStart && namedEntitiesMap.get(namedEntityStart).getEnd() <= groupEnd) {
					entities.add(namedEntitiesMap.get(namedEntityStart));
				}else if(groupEnd <= namedEntityStart) {
					break;
				}
			}
		}
		return entities.toArray(new Span[entities.size()]);
	}
	
	private Boolean areMetaDataInformationEqual(List<MetaDataInfo[]> columnDetailsList) {
		// Compares each list with the next, by column-ID set. Set equality carries across
		// neighbours, so if all neighbouring pairs match, every list matches. An empty list or a
		// single list gives true.
		for (int i = 0; i < columnDetailsList.size(); i++) {
			MetaDataInfo[] firstMetaDataInformation = columnDetailsList.get(i);
			MetaDataInfo[] secondMetaDataInformation = new MetaDataInfo[0];
			//Before accessing next array check for arrayIndex so as to not cause index out of bound exception.
			if (i+1 >= columnDetailsList.size()) {
				return Boolean.TRUE;
			} else {
				secondMetaDataInformation = columnDetailsList.get(i+1);
				Boolean areColDetailsEqual = compareMetaDataInformationArr(firstMetaDataInformation, secondMetaDataInformation);
				if(Objects.equals(areColDetailsEqual, Boolean.FALSE)){
					return Boolean.FALSE;
				}
			}
		}
		return Boolean.TRUE;
	}
	
	/**
	 * Groups spans by type into arrays, in first-seen order. With isTypeGroup false, criteria
	 * types share the key "criteria". A key is created only together with its first span, so no
	 * array in the result is empty, and callers may index [0] after containsKey.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Span[]> createMapWithType(Span[] spanArr, Boolean isTypeGroup){
		HashMap<String, ArrayList<Span>> map = new LinkedHashMap<String, ArrayList<Span>>();
		for(Span span: spanArr) {
			String type = span.getType();
			if(!isTypeGroup && isEntityCriteria(span)) {
				type = "criteria";
			}
			if(map.containsKey(type)) {
				map.get(type).add(span);
			}else {
				ArrayList<Span> spanList = new ArrayList<>();
				spanList.add(span);
				map.put(type, spanList);
			}
		}		
		HashMap<String, Span[]> mapToReturn = new LinkedHashMap<String, Span[]>();
		for (Map.Entry<String, ArrayList<Span>> entry : map.entrySet()) {
			String type = entry.getKey();
			ArrayList<Span> spanList = entry.getValue();
			mapToReturn.put(type, spanList.toArray(new Span[spanList.size()]));
		}
		return mapToReturn;
	}
	
	/**
	 * Return true if all criteria spans refer to the same set of columns, else false.
	 * @param criteriaSpanWiseMetaDataInformation
	 * @return
	 */
	private Boolean allCriteriaSpanBelongsToSingleGroup(Map<Span, MetaDataInfo[]> criteriaSpanWiseMetaDataInformation) {
		try {
			Iterator iterator = criteriaSpanWiseMetaDataInformation.entrySet().iterator();
			List<MetaDataInfo[]> columnDetaisList = new ArrayList<MetaDataInfo[]>();
			while(iterator.hasNext()) {
				Map.Entry<Span, MetaDataInfo[]> entry = (Map.Entry<Span, MetaDataInfo[]>) iterator.next();
				MetaDataInfo[] columnDetails = entry.getValue();
				columnDetaisList.add(columnDetails);
			}
			Boolean areColDetailsEqual = areMetaDataInformationEqual(columnDetaisList);
			// Any exception while comparing counts as not one group, which sends the spans to the
			// per-span branch.
			if(Objects.equals(areColDetailsEqual, Boolean.TRUE)) {
				return Boolean.TRUE;
			}else {
				return Boolean.FALSE;
			}
		}catch(Exception e) {
			return Boolean.FALSE;
		}		
	}
	
	private int getNumberOfDimensions(Span[] spanArr) {
		if(spanArr != null) {
			// Counts spans typed exactly "dimension". A null array gives 0.
			Span[] filteredSpanArr = SpanUtil.getFilteredNERTagsByType(spanArr, "dimension");
			return filteredSpanArr.length;			
		}
		return 0;
	} 
	
	private int getNumberOfFunctions(Span[] spanArr) {
		if(spanArr != null) {
			// Counts spans typed exactly "function". A null array gives 0.
			Span[] filteredSpanArr = SpanUtil.getFilteredNERTagsByType(spanArr, "function");
			return filteredSpanArr.length;
		}
		return 0;
	}
	
	/**
	 * Attaches the first measure in the list to every top-bottom criterion. When no measure
	 * exists, the criteria are left unchanged.
	 */
	private void handleTopBotCriteria(List<QDEntityInfo> entityInfoList) {
		QDMeasure[] measures = getQDMeasures(entityInfoList);
		QDCriteria[] qdCriteria = getQDCriteria(entityInfoList);
		QDMeasure targetMeasure = null;
		if(measures.length > 0) {
			targetMeasure = measures[0];
		}
		for (QDCriteria qdCriterion : qdCriteria) {
			QDCriteriaType qdCriteriaType = qdCriterion.getCriteriaType();
			if(qdCriteriaType != null && qdCriteriaType == QDCriteriaType.TOP_BOTTOM_CRITERIA && targetMeasure != null) {
				qdCriterion.addRelatedMeasure(targetMeasure);
			}
		}
	}
	
	/**
	 * Filters the entity list by runtime type, keeping list order. The criteria and dimension
	 * variants below work the same way.
	 */
	private QDMeasure[] getQDMeasures(List<QDEntityInfo> entityInfoList){
		List<QDMeasure> qdMeasureList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : entityInfoList) {
			if(qdEntityInfo instanceof QDMeasure) {
				qdMeasureList.add((QDMeasure) qdEntityInfo);
			}
		}
		return qdMeasureList.toArray(new QDMeasure[qdMeasureList.size()]);
	}
	
	private QDCriteria[] getQDCriteria(List<QDEntityInfo> entityInfoList){
		List<QDCriteria> qdCriteriaList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : entityInfoList) {
			if(qdEntityInfo instanceof QDCriteria) {
				qdCriteriaList.add((QDCriteria) qdEntityInfo);
			}
		}
		return qdCriteriaList.toArray(new QDCriteria[qdCriteriaList.size()]);
	}
	
	private QDDimension[] getQDDimensions(List<QDEntityInfo> entityInfoList){
		List<QDDimension> qdDimensionList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : entityInfoList) {
			if(qdEntityInfo instanceof QDDimension) {
				qdDimensionList.add((QDDimension) qdEntityInfo);
			}
		}
		return qdDimensionList.toArray(new QDDimension[qdDimensionList.size()]);
	}
	
	/**
	 * Applies only when there is neither a dimension nor a measure. Each criterion that has parent
	 * tokens gains a partner entity: a measure for numeric criteria, else a dimension. Its tokens
	 * are then cleared, so running this a second time converts nothing.
	 */
	private void applyRulesOnQueryDetails(List<QDEntityInfo> entityInfoList, Sentence sentence) {
		QDDimension[] qdDimensions = getQDDimensions(entityInfoList);
		QDMeasure[] qdMeasures = getQDMeasures(entityInfoList);
		QDCriteria[] qdCriteria = getQDCriteria(entityInfoList);
		if(qdDimensions.length == 0 && qdMeasures.length == 0) {
			for(int i=0;i<qdCriteria.length;i++) {
				QDCriteria qdCriterion = qdCriteria[i];
				if(qdCriterion.getTokens() != null) {
					Integer uniqueID = NLPUtil.getUniqueID();
					QDCriteriaType qdCriteriaType = qdCriterion.getCriteriaType();
					if(qdCriteriaType != null && qdCriteriaType == QDCriteriaType.NUMERIC_CRITERIA) {
						QDMeasure qdMeasure = convertCriteriaToMeasure(qdCriterion, sentence, uniqueID);
						qdMeasure.setEntityType(RAZQDEntityType.MEASURE);
						entityInfoList.add(qdMeasure);	
						qdCriterion.addRelatedMeasure(qdMeasure);
					}else {
						QDDimension qdDimension = convertCriteriaToDimension(qdCriterion, sentence, uniqueID);
						qdDimension.setEntityType(RAZQDEntityType.DIMENSION);
						entityInfoList.add(qdDimension);
						qdCriterion.addRelatedDimension(qdDimension);
					}
					qdCriterion.setTokens(null);
				}
			}
		}
	}
	
	/**
	 * Collects the column IDs into a set, so order and repeats do not affect comparisons. A null
	 * array gives an empty set.
	 */
	private Set<Long> getMetaDataInformationIDS(MetaDataInfo[] columnDetails){
		Set<Long> columnIDS = new HashSet<Long>();
		if(columnDetails != null) {
			for(MetaDataInfo columnDetail: columnDetails) {
				columnIDS.add(columnDetail.getColumnID());
			}
		}
		return columnIDS;
	}
	
	private Boolean isEntityCriteria(Span span) {
		// A span is criteria-like exactly when its type is listed in
		// RAZConstants.TYPE_CRITERIA_ARR.
		return NLPUtil.isValueInArray(span.getType(), RAZConstants.TYPE_CRITERIA_ARR);
	}
	
	/**
	 * Builds one group's entities and returns the spans it consumed. Only one primary branch runs:
	 * criteria key first, then measure, then dimension or date function. The criteria block at the
	 * end then builds any remaining criteria and relates them to the measure or dimension. A
	 * rejected group returns an empty set before adding its primary entity, so its spans fall
	 * through to the standalone pass.
	 */
	private Set<Span> processGroup(String currentGroupName, HashMap<String, Span[]> typeVSEntitiesMap, HashMap<String, Span[]> groupSpanMap, Sentence sentence, Span[] nerSpans, String[] posTags, Map<Span, MetaDataInfo[]> preferredMetaDataInfo, List<QDEntityInfo> entityInfoList, HashMap<String, Span[]> typeVSNERDictMap) {
		LOGGER.log(Level.FINER, "Processing group.");
		Span[] nerDictSpanArr;
		QDDimension dimension = null;
		QDMeasure measure = null;
		List<QDCriteria> qdCriteriaArr;
		Set<Span> spansProcessed = new LinkedHashSet<Span>();
		

		if(typeVSEntitiesMap.containsKey("criteriaKey")) {
			Span[] criteriaSpanArr = typeVSEntitiesMap.get("criteria");
			nerDictSpanArr = typeVSNERDictMap.get("criteria");
			Span[] criteriaKeySpanArr = typeVSEntitiesMap.get("criteriaKey");
			// Multiple criteria keys reject the whole group. Because the map never holds empty
			// arrays, exactly one key remains after this check, which keeps the index [0] below in
			// range.
			if(criteriaKeySpanArr.length > 1) {				//one criteria can't have multiple criteria keys
				LOGGER.log(Level.WARNING, "Multiple criteriakey in group. Group will not be processed!");
				return new LinkedHashSet<>(); 		//group not processed. Hence returning an empty set
			} 
			else if(criteriaKeySpanArr.length == 1) {
				spansProcessed.add(criteriaKeySpanArr[0]);
			}
			String[] criteriaKeyTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(criteriaKeySpanArr[0], sentence.getStandardizedTokens());
			Span[] criteriaFunctionSpanArr = typeVSEntitiesMap.get("function");
			String[] criteriaFunctionTokens = null;
			Span criteriaFunctionSpan = null;
			// More than one function rejects the group. A single function becomes the criteria
			// function and counts as processed.
			if(criteriaFunctionSpanArr != null && criteriaFunctionSpanArr.length > 1) {		//one spanArr can have maximum of one functionSpan
				LOGGER.log(Level.WARNING, "Multiple functions in group. Group will not be processed!");
				return new LinkedHashSet<>(); 	//group not processed. Hence returning an empty set
			}
			else if(criteriaFunctionSpanArr != null) {
				criteriaFunctionTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(criteriaFunctionSpanArr[0], sentence.getStandardizedTokens());
				criteriaFunctionSpan = criteriaFunctionSpanArr[0];
				spansProcessed.addAll(Arrays.asList(criteriaFunctionSpanArr));
			}
			// Removing "criteria" from the map stops the shared criteria block at the end of the
			// method from building these spans a second time.
			if(typeVSEntitiesMap.containsKey("criteria")) {
				typeVSEntitiesMap.remove("criteria");
			}
			Span[] negationSpans = typeVSEntitiesMap.get("negation");
			Boolean isCriteriaNeedToBeInclude = false;
			if(negationSpans != null) {
				isCriteriaNeedToBeInclude = true;
				spansProcessed.addAll(Arrays.asList(negationSpans));
			}
			qdCriteriaArr = processCriteriaSpans(criteriaSpanArr, criteriaKeyTokens, criteriaKeySpanArr[0], criteriaFunctionTokens, criteriaFunctionSpan, preferredMetaDataInfo, isCriteriaNeedToBeInclude, spansProcessed, sentence, nerSpans, posTags, nerDictSpanArr);
			for (QDCriteria qdCriteria : qdCriteriaArr) {
				qdCriteria.setEntityType(RAZQDEntityType.CRITERIA);
				entityInfoList.add(qdCriteria);
			}
		}
		else if(typeVSEntitiesMap.containsKey("measure")) { 
			Span[] measureSpanArr = typeVSEntitiesMap.get("measure");
			// Every measure in the group gets the same function, concept, window-function and sort
			// tokens. The last measure built stays in measure and is the only one that later
			// criteria in this group are related to.
			for(int i=0;i<measureSpanArr.length;i++) {
				Span measureSpan = measureSpanArr[i];
				measure = new QDMeasure(measureSpan, NLPUtil.getUniqueID());	
				measure.setTokens(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(measureSpan, sentence.getStandardizedTokens()), measureSpanArr[0].getType());
				MetaDataInfo[] metaDataInfoArr = preferredMetaDataInfo.get(measureSpan);
				measure.setMetaDataInformation(metaDataInfoArr);
				if(metaDataInfoArr != null && metaDataInfoArr.length > 0) {
					measure.setSelected(Boolean.TRUE);
				}
				// The whole measure array is added on every pass; the set ignores repeats.
				spansProcessed.addAll(Arrays.asList(measureSpanArr));
				if(typeVSEntitiesMap.containsKey("function")) {
					Span[] functionSpanArr = typeVSEntitiesMap.get("function");
					Boolean isMeasure = true;
					// With isMeasure true, getFunctionToken never returns null. A pair that
					// combines into distinct count replaces all the group's function tokens with
					// that single function.
					String[][] functionTokens = getFunctionToken(functionSpanArr, sentence, isMeasure,typeVSEntitiesMap);
					measure.setFunctionTokens(functionTokens,functionSpanArr);
					spansProcessed.addAll(Arrays.asList(functionSpanArr));
				}
				// Each later check overwrites the concept, so when several concept words share a
				// group, distribution wins over frequent, frequent over compare, and compare over
				// histogram.
				if(RAZUtil.isRAZConceptEnabled()) {	//frequent, compare, distribution, histogram
					if(typeVSEntitiesMap.containsKey("histogram")) {
						Span[] histogramSpanArr = typeVSEntitiesMap.get("histogram");
						measure.setConcept(RAZConceptType.HISTOGRAM);
						spansProcessed.addAll(Arrays.asList(histogramSpanArr));
					}
					if(typeVSEntitiesMap.containsKey("compare")) {
						Span[] compareSpanArr = typeVSEntitiesMap.get("compare");
						measure.setConcept(RAZConceptType.COMPARE);
						spansProcessed.addAll(Arrays.asList(compareSpanArr));
					}
					if(typeVSEntitiesMap.containsKey("frequent")) {
						Span[] frequentSpanArr = typeVSEntitiesMap.get("frequent");
						measure.setConcept(RAZConceptType.FREQUENT);
						spansProcessed.addAll(Arrays.asList(frequentSpanArr));
					}
					if(typeVSEntitiesMap.containsKey("distribution")) {
						Span[] distributionSpanArr = typeVSEntitiesMap.get("distribution");
						measure.setConcept(RAZConceptType.DISTRIBUTION);
						spansProcessed.addAll(Arrays.asList(distributionSpanArr));
					}
				}
				if(typeVSEntitiesMap.containsKey("windowfunction")) {
					Span[] windowFunctionSpanArr = typeVSEntitiesMap.get("windowfunction");
					String[][] windowFunctionTokens = new String[windowFunctionSpanArr.length][];
					for (int spanIndex = 0; spanIndex < windowFunctionSpanArr.length; spanIndex++) {
						windowFunctionTokens[spanIndex] = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(windowFunctionSpanArr[spanIndex], sentence.getStandardizedTokens());
					}
					measure.setWindowFunctionTokens(windowFunctionTokens,windowFunctionSpanArr);
					spansProcessed.addAll(Arrays.asList(windowFunctionSpanArr));
				}
				if(typeVSEntitiesMap.containsKey("sort")){
					Span[] sortSpanArr = typeVSEntitiesMap.get("sort");
					String[][] sortTokens = new String[sortSpanArr.length][];
					for (int spanIndex = 0; spanIndex < sortTokens.length; spanIndex++) {
						sortTokens[spanIndex] = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(sortSpanArr[spanIndex], sentence.getStandardizedTokens());
					}
					measure.setSortTokens(sortTokens);
					spansProcessed.addAll(Arrays.asList(sortSpanArr));
				}
				measure.setEntityType(RAZQDEntityType.MEASURE);
				entityInfoList.add(measure);
			}			
		}
		else if(typeVSEntitiesMap.containsKey("dimension") || typeVSEntitiesMap.containsKey("datefunction")) { 
		//1. create dimension object and add metadata information if present
			Span[] dimensionSpanArr = typeVSEntitiesMap.get("dimension");
			Span[] functionSpanArr = typeVSEntitiesMap.get("function");
			Span[] datefunctionSpanArr = typeVSEntitiesMap.get("datefunction");
			Span[] frequentSpanArr = typeVSEntitiesMap.get("frequent");
			Span[] compareSpanArr = typeVSEntitiesMap.get("compare");
			Span[] distributionSpanArr = typeVSEntitiesMap.get("distribution");
			// A dimension span takes priority. A group with only a date function uses that span as
			// its dimension instead.
			if(dimensionSpanArr != null) {
				dimension = new QDDimension(dimensionSpanArr[0], NLPUtil.getUniqueID());
				MetaDataInfo[] dimMetaDataInfoArr = preferredMetaDataInfo.get(dimensionSpanArr[0]);			
				dimension.setMetaDataInformation(dimMetaDataInfoArr);
				if(dimMetaDataInfoArr != null && dimMetaDataInfoArr.length > 0) {
					dimension.setSelected(Boolean.TRUE);
				}
				// The concept checks overwrite in order, so distribution wins over compare, and
				// compare over frequent.
				if(RAZUtil.isRAZConceptEnabled()) {
					if(frequentSpanArr!=null && frequentSpanArr.length>0) {
						dimension.setConcept(RAZConceptType.FREQUENT);
						spansProcessed.addAll(Arrays.asList(frequentSpanArr));
					}
					if(compareSpanArr!=null && compareSpanArr.length>0) {
						dimension.setConcept(RAZConceptType.COMPARE);
						spansProcessed.addAll(Arrays.asList(compareSpanArr));
					}
					if(distributionSpanArr!=null && distributionSpanArr.length>0) {
						dimension.setConcept(RAZConceptType.DISTRIBUTION);
						spansProcessed.addAll(Arrays.asList(distributionSpanArr));
					}
				}
			}
			else if(datefunctionSpanArr != null) {
				dimension = new QDDimension(datefunctionSpanArr[0], NLPUtil.getUniqueID());
				MetaDataInfo[] dimMetaDataInfoArr = preferredMetaDataInfo.get(datefunctionSpanArr[0]);			
				dimension.setMetaDataInformation(dimMetaDataInfoArr);
				if(dimMetaDataInfoArr != null && dimMetaDataInfoArr.length > 0) {
					dimension.setSelected(Boolean.TRUE);
				}
			}

		//2. Check dimension span length > 1. Sub case of dimension.
			if(dimensionSpanArr != null) {
				// The check comes after the QDDimension was created but before it is added, so a
				// rejected group leaves nothing in entityInfoList.
				if(dimensionSpanArr.length > 1) {
					LOGGER.log(Level.WARNING, "Multiple dimensions in group. Group will not be processed!");
					return new LinkedHashSet<>();				//group not processed. Hence returning an empty set
				}
				dimension.setTokens(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(dimensionSpanArr[0], sentence.getStandardizedTokens()));
				spansProcessed.addAll(Arrays.asList(dimensionSpanArr));
			}
			
			
		//3. CheckDatefunctionSpanArr length > 1. Sub case of dimension.

			if(datefunctionSpanArr != null && functionSpanArr != null) {
				LOGGER.log(Level.WARNING, "Datefunction and function in group. Group will not be processed!");
				return new LinkedHashSet<>();	//group not processed. Hence returning an empty set
			}
			if(datefunctionSpanArr != null) {
				if(datefunctionSpanArr.length > 1) {
					LOGGER.log(Level.WARNING, "Multiple datefunctions in group. Group will not be processed!");
					return new LinkedHashSet<>();		//group not processed. Hence returning an empty set
				}
				// With a dimension span present, the date function becomes that dimension's
				// function tokens. In a date-function-only group, the dimension carries its own
				// span as function.
				dimension.setFunctionTokens(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(datefunctionSpanArr[0], sentence.getStandardizedTokens()), datefunctionSpanArr[0].getType(), datefunctionSpanArr[0]);	
				spansProcessed.addAll(Arrays.asList(datefunctionSpanArr));
			}
			else if(functionSpanArr != null) {			//sub case dimension - ex: salesperson no, salesperson count
				// With isMeasure false, two or more function spans are accepted only when they
				// combine into distinct count; otherwise null is returned and the group is
				// rejected. Only the first token array is used.
				String[][] functionTokens = getFunctionToken(functionSpanArr, sentence, false,typeVSEntitiesMap);
				if(functionTokens == null) {
					return new LinkedHashSet<>();	//group not processed. Hence returning an empty set
				}
				dimension.setFunctionTokens(functionTokens[0], functionSpanArr[0].getType(), functionSpanArr[0]);
				spansProcessed.addAll(Arrays.asList(functionSpanArr));
			}
			
			
			
		//4. sort tokens for the dimension
			if(typeVSEntitiesMap.containsKey("sort")){
				Span[] sortSpanArr = typeVSEntitiesMap.get("sort");
				String[][] sortTokens = new String[sortSpanArr.length][];
				for (int spanIndex = 0; spanIndex < sortTokens.length; spanIndex++) {
					sortTokens[spanIndex] = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(sortSpanArr[spanIndex], sentence.getStandardizedTokens());
				}
				dimension.setSortTokens(sortTokens);
				spansProcessed.addAll(Arrays.asList(sortSpanArr));
			}
			dimension.setEntityType(RAZQDEntityType.DIMENSION);	
			
			entityInfoList.add(dimension);
		}
		// This block runs after the measure or dimension branch, or on its own when the group
		// holds only criteria. In criteria-key groups it is skipped, because that branch removed
		// the key.
		if(typeVSEntitiesMap.containsKey("criteria")) {
			Span[] criteriaSpanArr = typeVSEntitiesMap.get("criteria");
			nerDictSpanArr = typeVSNERDictMap.get("criteria");
			Span[] negationSpans = typeVSEntitiesMap.get("negation");
			Boolean isCriteriaNeedToBeExclude = false;
			if(negationSpans != null) {
				isCriteriaNeedToBeExclude = true;
				spansProcessed.addAll(Arrays.asList(negationSpans));
			}
			Span[] criteriaFunctionSpanArr = typeVSEntitiesMap.get("function");
			String[] criteriaFunctionTokens = null;
			Span criteriaFunctionSpan = null;
			// A function is attached to the criteria only when the group has exactly one. With
			// several, the criteria get none, though in a measure group those spans were already
			// consumed by the measure.
			if(criteriaFunctionSpanArr != null && criteriaFunctionSpanArr.length == 1) {		//one spanArr can have maximum of one functionSpan
			criteriaFunctionTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(criteriaFunctionSpanArr[0], sentence.getStandardizedTokens());
			criteriaFunctionSpan = criteriaFunctionSpanArr[0];
			spansProcessed.addAll(Arrays.asList(criteriaFunctionSpanArr));
			}
			qdCriteriaArr = processCriteriaSpans(criteriaSpanArr, null, null, criteriaFunctionTokens, criteriaFunctionSpan, preferredMetaDataInfo, isCriteriaNeedToBeExclude, spansProcessed, sentence, nerSpans, posTags, nerDictSpanArr);
			for (QDCriteria qdCriteria : qdCriteriaArr) {
				if(measure!=null) {					//where condition came after compare ex: compare people having age > 30 and age < 20
				qdCriteria.addRelatedMeasure(measure);
				}else if(dimension!=null) {
				qdCriteria.addRelatedDimension(dimension);
				}
				qdCriteria.setEntityType(RAZQDEntityType.CRITERIA);
				entityInfoList.add(qdCriteria);
			}
		}
	
	return spansProcessed;
}

	/**
	 * Returns an array of token arrays, one per function span. When a span and the next one
	 * combine into distinct count, it returns a one-element array holding just that result. On the
	 * non-measure path with several spans, a failed combination returns null.
	 */
	private String[][] getFunctionToken(Span[] functionSpanArr, Sentence sentence, Boolean isMeasure,HashMap<String, Span[]> typeVSEntitiesMap) {
		int spanIndex = 0;
		String[] currentFunctionTokens=null;
		/*if function spans are not measures and contains more than one function span and
		 * the first and second function spans are of type count and number respectively or vice versa.
		 * then combine the functions as a single function.
		 */

		if(!isMeasure && functionSpanArr.length > 1) {
			String[][] functionToken = new String[1][];
			currentFunctionTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(functionSpanArr[spanIndex], sentence.getStandardizedTokens());
			String[] nextFunctionTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(functionSpanArr[spanIndex+1], sentence.getStandardizedTokens());
			currentFunctionTokens = checkFunctionName(currentFunctionTokens,nextFunctionTokens);
			functionToken[0] = currentFunctionTokens;
			if(currentFunctionTokens != null) {
				return functionToken;
			}
			else {
			   if(functionSpanArr.length > 1 && currentFunctionTokens == null) {		//one spanArr can have maximum of one functionSpan
					LOGGER.log(Level.WARNING, "Multiple functions in group. Group will not be processed!");
					return null;
				}
			   else if(currentFunctionTokens == null) {
					functionToken[0] = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(functionSpanArr[0], sentence.getStandardizedTokens());
					return functionToken;
			   }
			}
		}
		else {
			String[][] functionTokens = new String[functionSpanArr.length][];
			for (spanIndex = 0; spanIndex < functionSpanArr.length; spanIndex++) {
				// Each span that has a next span is first tried as a pair with it. The first
				// successful pair ends the method, and the tokens built before it are dropped.
				if((functionSpanArr.length > 1) && spanIndex+1 < functionSpanArr.length) {
					
					String[][] functionToken = new String[1][];
					currentFunctionTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(functionSpanArr[spanIndex], sentence.getStandardizedTokens());
					String[] nextFunctionTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(functionSpanArr[spanIndex+1], sentence.getStandardizedTokens());
					currentFunctionTokens = checkFunctionName(currentFunctionTokens,nextFunctionTokens);
					functionToken[0] = currentFunctionTokens;
					if(currentFunctionTokens != null) {
						return functionToken;
					}
				}
				currentFunctionTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(functionSpanArr[spanIndex], sentence.getStandardizedTokens());
				// Each single function then passes through getUpdatedFunctionTokens, which changes
				// tokens only in cricket database mode. The criteria spans argument is not read
				// there.
				currentFunctionTokens = getUpdatedFunctionTokens(currentFunctionTokens,typeVSEntitiesMap.get("criteria"));
				functionTokens[spanIndex] = currentFunctionTokens;
				currentFunctionTokens = null;
			}
			return functionTokens;
		}
		return null;
		
	}

	/**
	 * Method Name : checkFunctionName
	 * Input Parameters : String[] currentFunctionTokens,String[] nextFunctionTokens
	 * Return Type : String[] (Function Name)
	 * Description : This method returns the distinct count function when one of the two functions is count or number
	 * and one of them matches a distinct function pattern, else null.
	 */
	
	private String[] checkFunctionName(String[] currentFunctionTokens, String[] nextFunctionTokens) {
		
		try {
				if(currentFunctionTokens != null && nextFunctionTokens != null) {
					String curFunction = DataModelUtil.arrayToString(currentFunctionTokens).trim();
					String nextFunction = DataModelUtil.arrayToString(nextFunctionTokens).trim();
				// The text of both sides is trimmed and compared exactly, case-sensitive. Example:
				// "count" paired with a text equal to an entry of
				// RAZConstants.DISTINCT_FUNCTION_PATTERNS gives the tokens of "distinctcount". If
				// neither side is count or number, the result is null.
				if(curFunction.equals("count") || nextFunction.equals("count") || curFunction.equals("number") || nextFunction.equals("number")) {
					for (String distinctPatterns : RAZConstants.DISTINCT_FUNCTION_PATTERNS) {
							if(curFunction.equals(distinctPatterns) || nextFunction.equals(distinctPatterns)) {
								return RAZUtil.splitByWhiteSpace("distinctcount");
							}
						}
					}
				}
				return null;
			}
			catch(Exception e) {
				LOGGER.log(Level.SEVERE, "Exception occured while checking function tokens", e);
				return null;
			}
	}
	
	/**
	 * Method Name : getUpdatedFunctionTokens
	 * Input Parameters : String[] functionTokens (Function Name), Span[] criteriaSpansArr
	 * Return Type : String[] (Function Name)
	 * Description : In cricket database mode, this method converts count style function tokens into the total function.
	 */
	
	private String[] getUpdatedFunctionTokens(String[] functionTokens,Span[] criteriaSpansArr) {
		try {
			// Null tokens and any non-cricket mode return the input unchanged.
			if(functionTokens == null) {
				return functionTokens;
			}
			String function = DataModelUtil.arrayToString(functionTokens).trim();
			Boolean isCricketMode = RAZUtil.isCricketDatabase();
			if(!isCricketMode) {
				return functionTokens;
			}
			String updatedFunction = null;
			// Matched case-insensitively. For example, "Total Number" becomes the tokens of
			// "total", while any other function passes through unchanged.
			if(function.equalsIgnoreCase("number") || function.equalsIgnoreCase("no") || function.equalsIgnoreCase("total number") || function.equalsIgnoreCase("count")) {
				updatedFunction = "total";
			}
			if(updatedFunction == null) {
				return functionTokens;
			}
			return RAZUtil.splitByWhiteSpace(updatedFunction);
		}catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while updating function tokens", e);
			return functionTokens;
		}
	}
	
	private Map<Span, MetaDataInfo[]> getCriteriaSpanWiseMetaDataInformation(List<Span> spanList,Map<Span,MetaDataInfo[]> spanMetaDataInformationMap){
		// Keeps the spans in list order and gives an empty array to a span with no entry, so the
		// later comparison treats spans with no columns as sharing the same empty set.
		Map<Span, MetaDataInfo[]> criteriaSpanWiseMetaDataInformation = new LinkedHashMap<Span, MetaDataInfo[]>();
		for(Span span: spanList) {
			if(spanMetaDataInformationMap.containsKey(span)) {
				MetaDataInfo[] columnDetails = spanMetaDataInformationMap.get(span);
				criteriaSpanWiseMetaDataInformation.put(span, columnDetails);
			}else {
				criteriaSpanWiseMetaDataInformation.put(span, new MetaDataInfo[0]);
			}
		}
		return criteriaSpanWiseMetaDataInformation;
	}


	/**
	 * Returns the dimension or measure that starts nearest after the wh span ends, or none.
	 * Example: wh 0-1, measure at 2 and dimension at 3 gives the measure. A span starting exactly
	 * at the wh end is not counted.
	 */
	private Span[] getOtherRelatedNERSpanArr(Span whNERSpan, Span[] nerSpanArr) {
		int whIndex = whNERSpan.getEnd();
		int nearestSpanIndex = Integer.MAX_VALUE;
		Span nearestSpan = null;
		for (Span currentSpan : nerSpanArr) {
			if(currentSpan.getType().equals("dimension") || currentSpan.getType().equals("measure")) {
				int currentSpanStart = currentSpan.getStart();
				if(currentSpanStart > whIndex && (currentSpanStart - whIndex) < (nearestSpanIndex - whIndex)) {
					nearestSpanIndex = currentSpanStart;
					nearestSpan = currentSpan;
				}
			}
		}
		if(nearestSpan != null) {
			return new Span[] { nearestSpan };
		}else {
			return new Span[0];
		}
	}
	
	/**
	 * Never returns null: a missing entry and an empty array both give a new empty array, so
	 * callers can read length directly.
	 */
	private MetaDataInfo[] getSpanMetaDataInformation(Map<Span, MetaDataInfo[]> spanWiseMetaDataInformation, Span span) {
		MetaDataInfo[] criteriaLocations = spanWiseMetaDataInformation.get(span);
		if(criteriaLocations != null && criteriaLocations.length > 0) {
			return criteriaLocations;
		}else {
			return new MetaDataInfo[0];
		}
	}
	
	/**
	 * Builds a measure over the criterion's span, using the span's type as the measure type, with
	 * metadata cleared so no column is preselected.
	 */
	private QDMeasure convertCriteriaToMeasure(QDCriteria qdCriterion, Sentence sentence, Integer uniqueID) {
		Span span = qdCriterion.getSpan();
		QDMeasure measure = new QDMeasure(span, uniqueID);
		measure.setTokens(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, sentence.getStandardizedTokens()), span.getType());
		measure.setMetaDataInformation(null);
		return measure;
	}
	
	private double getMinProbForTag(String tag) {
		// Unlisted tags fall back to the 0.5 default. Dimension, measure and function also use
		// 0.5, while group needs 0.65.
		double minTagProb = 0.5;
		if(tag.equalsIgnoreCase("dimension") || tag.equalsIgnoreCase("measure")) {
			minTagProb = 0.50;
		}
		else if(tag.equalsIgnoreCase("datefunction")) {
			minTagProb = 0.35;
		}
		else if(tag.equalsIgnoreCase("criteria")) {
			minTagProb = 0.42;
		}
		else if(tag.equalsIgnoreCase("datecriteria")) {
			minTagProb = 0.45;
		}
		else if(tag.equalsIgnoreCase("group")) {
			minTagProb = 0.65;
		}
		else if(tag.equalsIgnoreCase("function")) {
			minTagProb = 0.50;
		}
		return minTagProb;
	}
	
	private MetaDataInfo[] getColumnBasedUsingType(MetaDataInfo[] columnsDetail,String spanType) {

		List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();
        // Keeps the columns whose type fits the criteria type. Numeric-style types
        // (numericcriteria, range, greater, lesser) accept numeric or percent columns, and any
        // other type keeps every column. For example, a range over one text column and one numeric
        // column keeps only the numeric one.
        for(MetaDataInfo columnDetails: columnsDetail) {
        	ColumnType columnType = columnDetails.getColumnType();
        	if(spanType.equals("datecriteria")) {
        		if(DataModelUtil.isEntityTypeDate(columnType)) {
        			columnDetailsList.add(columnDetails);
        		}
        	}
        	else if(spanType.equals("numericcriteria") || spanType.equals("range") || spanType.equals("greater") || spanType.equals("lesser")) {
        		if(DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
        			columnDetailsList.add(columnDetails);
        		}
        	}
        	else if(spanType.equals("criteria")) {
        		if(DataModelUtil.isEntityTypeText(columnType)) {
        			columnDetailsList.add(columnDetails);
        		}
        	}
        	else {
        		columnDetailsList.add(columnDetails);
        	}
        }
        return columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
	}
	
	private Boolean compareMetaDataInformationArr(MetaDataInfo[] firstMetaDataInformation, MetaDataInfo[] secondMetaDataInformation) {
		// Two arrays match when they hold the same set of column IDs, whatever their order or
		// repeats. A null on either side gives false.
		if(firstMetaDataInformation != null && secondMetaDataInformation!=null) {
				Set<Long> firstColumnIDS = getMetaDataInformationIDS(firstMetaDataInformation);
				Set<Long> secondColumnIDS = getMetaDataInformationIDS(secondMetaDataInformation);
				if(firstColumnIDS.equals(secondColumnIDS)) {
					return Boolean.TRUE;
				}else {
					return Boolean.FALSE;
				}
		}
		return Boolean.FALSE;
	}
}
