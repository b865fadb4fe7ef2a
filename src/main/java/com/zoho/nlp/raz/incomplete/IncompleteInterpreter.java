/*
 * Completes a query whose parsed details lack required entities by trying data-model columns as
 * the missing measure or dimension and re-interpreting each candidate. interpret() counts the
 * missing entities and picks the entity kind with applyRules. For each NLP interpretation it
 * fetches the best associated columns. When there is no interpretation and the NER tags show only
 * function or concept cues, it tries every best measure instead. Each candidate clones the query
 * details, appends the column after the last NER tag, flattens the sentence token views, hands
 * unused function spans to the measures and interprets again. razQueriesList and maxCount are
 * shared by these paths, and setOldRazQueries must run before interpret for the old queries to
 * serve as a fallback.
 */
package com.zoho.nlp.raz.incomplete;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.interpreter.InterpretationEngine;
import com.zoho.nlp.interpreter.NLPInterpreterUtil;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.conversation.entityhandler.DimensionHandler;
import com.zoho.nlp.raz.conversation.entityhandler.MeasureHandler;
import com.zoho.nlp.raz.conversation.entityhandler.QDEntityHandler;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.incomplete.util.IncUtils;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class IncompleteInterpreter {

	private final RAZQueryDetails incompleteQueryDetails;
	private final DBDetails dbDetails;
	private static final Logger LOG = Logger.getLogger(IncompleteInterpreter.class.getName());
	/**
	 * Starting value of maxCount; it caps how many candidate column combinations are
	 * re-interpreted, not how many queries come back, since each interpretation can yield several.
	 */
	public static final int MAX_NO_OF_QUERIES = 5;
	/**
	 * Remaining attempts, decremented once per candidate in both interpret and
	 * interpretFunctionsAndConcepts.
	 */
	int maxCount;
	/**
	 * Results gathered by applyRules, interpret and interpretFunctionsAndConcepts, then returned
	 * as an array.
	 */
	private List<RAZQuery> razQueriesList;
	/**
	 * Fallback results, empty until setOldRazQueries is called.
	 */
	private List<RAZQuery> oldQueries;

	public IncompleteInterpreter(RAZQueryDetails incompleteQueryDetails, DBDetails dbDetails) {
		this.incompleteQueryDetails = incompleteQueryDetails;
		this.dbDetails = dbDetails;
		razQueriesList = new ArrayList<RAZQuery>();
		oldQueries = new ArrayList<RAZQuery>();
		maxCount = MAX_NO_OF_QUERIES;

	}

	/**
	 * Returns the old queries unchanged when nothing is missing; otherwise returns the new
	 * interpretations, or the old queries if none were produced.
	 */
	public RAZQuery[] interpret() throws Exception {

		int incompleteEntitiesCount = IncUtils.getIncompleteEntitiesCount(incompleteQueryDetails);

		if (incompleteEntitiesCount > 0) {

			QDMeasure[] measures = incompleteQueryDetails.getMeasures();
			QDDimension[] dimensions = incompleteQueryDetails.getDimensions();
			QDCriteria[] criterias = incompleteQueryDetails.getCriterias();
			// A correlation forces a measure in applyRules, and a correlation or trend marks the
			// query as complex, which filters the candidate columns.
			Boolean isCorrelation = incompleteQueryDetails.getCorrelations().length > 0 ? Boolean.TRUE : Boolean.FALSE;
			Boolean hasTrend = incompleteQueryDetails.getTrends().length > 0 ? Boolean.TRUE : Boolean.FALSE;

			RAZEntityType entity = applyRules(measures, dimensions, criterias, isCorrelation);
			InterpretationEngine interpretationEngine = new InterpretationEngine();
			// One interpretation of the incomplete details is requested; its mapper combination
			// decides which columns count as associated.
			NLPDetails[] nLPDetails = interpretationEngine.getNLPDetails(incompleteQueryDetails, 1, false, false, true,
					dbDetails);

			List<MetaDataInfo> associatedColumns = new ArrayList<MetaDataInfo>();

			// With no interpretation, the NER tag types decide the path, but only when tags exist
			// and none is a measure or dimension. Function is checked first and does not need
			// concepts enabled; the concept checks follow in order. If nothing matches, the loop
			// below has nothing to iterate and the old queries are returned.
			if (nLPDetails.length == 0) {
				Map<String, Span[]> typeWiseMap = createMapWithType(incompleteQueryDetails.getNERTags());
				if (typeWiseMap.size() > 0 && !typeWiseMap.containsKey("measure") && !typeWiseMap.containsKey("dimension")) {

					if (typeWiseMap.containsKey("function")) {
						return interpretFunctionsAndConcepts();
					} else if (typeWiseMap.containsKey("histogram") && RAZUtil.isRAZConceptEnabled()) {
						return interpretFunctionsAndConcepts(RAZConceptType.HISTOGRAM);
					} else if (typeWiseMap.containsKey("frequent") && RAZUtil.isRAZConceptEnabled()) {
						return interpretFunctionsAndConcepts(RAZConceptType.FREQUENT);
					} else if (typeWiseMap.containsKey("compare") && RAZUtil.isRAZConceptEnabled()) {
						return interpretFunctionsAndConcepts(RAZConceptType.COMPARE);
					} else if (typeWiseMap.containsKey("distribution") && RAZUtil.isRAZConceptEnabled()) {
						return interpretFunctionsAndConcepts(RAZConceptType.DISTRIBUTION);
					}
				}
			}

			for (NLPDetails razDetail : nLPDetails) {
				MapperCombination mapperCombination = razDetail.getMapperCombination();
				// applyRules only yields MEASURE or DIMENSION, so one branch always sets the
				// columns.
				if (entity.equals(RAZEntityType.MEASURE)) {
					associatedColumns = RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.BEST_MEASURE_TYPE_SET, RAZEntityType.MEASURE, dbDetails);
				} else if (entity.equals(RAZEntityType.DIMENSION)) {
					associatedColumns = RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.BEST_DIMENSION_TYPE_SET, RAZEntityType.DIMENSION, dbDetails);
				}
				Boolean isComplexQuery = isCorrelation || hasTrend;

				// Two missing entities over four columns give six pairs; any other count gives one
				// array per column.
				List<MetaDataInfo[]> associatedColumnsCombinations = getMetaDataCombinations(associatedColumns, incompleteEntitiesCount, isComplexQuery);

				for (MetaDataInfo[] associatedColumn : associatedColumnsCombinations) {
					// New tokens are placed one position past the end of the original standardized
					// tokens.
					int insertAt = incompleteQueryDetails.getSentence().getStandardizedTokens().length + 1;
					// Each candidate works on a clone, so addEntity's changes never leak into the
					// next candidate.
					RAZQueryDetails newQueryDetails = addEntity((RAZQueryDetails) incompleteQueryDetails.clone(), associatedColumn, entity, insertAt, null);

					// Resets the clone's sentence views before processUnusedSpans reads its
					// standardized tokens.
					setTokensDetails(newQueryDetails);
					processUnusedSpans(newQueryDetails);

					RAZQuery[] newQuerys = (RAZQuery[]) NLPInterpreterUtil.interpret(newQueryDetails, 1, false, true, dbDetails);
					razQueriesList.addAll(Arrays.asList(newQuerys));

					// The inner break stops this interpretation's combinations, and the check
					// below stops the outer loop too.
					maxCount--;
					if (maxCount == 0) {
						break;
					}
				}
				if (maxCount == 0) {
					break;
				}
			}
			if (razQueriesList.isEmpty()) {
				razQueriesList.addAll(oldQueries);
			}
			return razQueriesList.toArray(new RAZQuery[razQueriesList.size()]);
		} else {
			return oldQueries.toArray(new RAZQuery[oldQueries.size()]);
		}
	}

	/**
	 * Complex queries drop formula, ID and text-dimension columns first. Pair entries are clones,
	 * while single entries reuse the original objects.
	 */
	private List<MetaDataInfo[]> getMetaDataCombinations(List<MetaDataInfo> associatedColumns, int count, Boolean isComplexQuery) {

		List<MetaDataInfo[]> associatedColumnsCombinations = new ArrayList<MetaDataInfo[]>();
		HashSet<String> existingCombinations = new HashSet<String>();
		if (isComplexQuery) {
			associatedColumns = ignoringFormulaAndIDColumns(associatedColumns);
		}
		if (count == 2) {
			// every unordered pair of distinct columns, once
			for (int i = 0; i < associatedColumns.size(); i++) {
				for (int j = 0; j < associatedColumns.size(); j++) {
					// Both orders are recorded so a pair is never repeated reversed; three columns
					// give (0,1), (0,2) and (1,2).
					String str1 = i + "," + j;
					String str2 = j + "," + i;
					if (i != j && !existingCombinations.contains(str1) && !existingCombinations.contains(str2)) {

						MetaDataInfo[] currPair = new MetaDataInfo[2];
						currPair[0] = associatedColumns.get(i).clone();
						currPair[1] = associatedColumns.get(j).clone();
						associatedColumnsCombinations.add(currPair);
						existingCombinations.add(str1);
						existingCombinations.add(str2);

					} else {
						continue;
					}
				}
			}
		} else {
			// Any count other than two, including three or more, yields single-column candidates,
			// so one missing entity is filled per candidate.
			for (MetaDataInfo eachAssociatedColumn : associatedColumns) {

				MetaDataInfo[] currPair = new MetaDataInfo[1];
				currPair[0] = eachAssociatedColumn;

				associatedColumnsCombinations.add(currPair);
			}
		}

		return associatedColumnsCombinations;
	}

	/**
	 * Keeps only columns with NO_PROPERTY that are neither primary/lookup columns nor of a
	 * text-dimension datatype.
	 */
	private List<MetaDataInfo> ignoringFormulaAndIDColumns(List<MetaDataInfo> associatedColumns) {
		List<MetaDataInfo> allowedMetaDataInfo = new ArrayList<MetaDataInfo>();
		for (MetaDataInfo metaDataInfo : associatedColumns) {
			if (metaDataInfo.getColumnProperty().equals(ColumnProperty.NO_PROPERTY) && !metaDataInfo.isPrimaryOrLookupColumn() && !checkIfDimensionColumn(metaDataInfo)) {
				allowedMetaDataInfo.add(metaDataInfo);
			}
		}
		return allowedMetaDataInfo;
	}

	/**
	 * True when the predicted datatype equals any datatype in the text-dimension set.
	 */
	private Boolean checkIfDimensionColumn(MetaDataInfo metaDataInfo) {
		Set<Datatype> dimensionDataType = RAZUtil.getTextDimensionDatatypes();
		for (Datatype dataType : dimensionDataType) {
			if (metaDataInfo.getPredictedDataType().equals(dataType)) {

				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	private RAZQuery[] interpretFunctionsAndConcepts() throws Exception {
		return interpretFunctionsAndConcepts(null);
	}

	/**
	 * Tries each best measure in turn as the missing measure and tags it with the given concept
	 * when one is passed. The incomplete-entity count is ignored, and this shares maxCount and
	 * razQueriesList with interpret.
	 */
	private RAZQuery[] interpretFunctionsAndConcepts(RAZConceptType conceptType) throws Exception {
		List<MetaDataInfo> measureMetaDataInfos = RAZDataModelAPI.getAllBestMeasures(dbDetails);
		for (MetaDataInfo measureColumn : measureMetaDataInfos) {
			int insertAt = incompleteQueryDetails.getSentence().getStandardizedTokens().length + 1;
			MetaDataInfo[] measureColArr = new MetaDataInfo[] { measureColumn };
			RAZQueryDetails newQueryDetails = addEntity((RAZQueryDetails) incompleteQueryDetails.clone(), measureColArr, RAZEntityType.MEASURE, insertAt, conceptType);
			setTokensDetails(newQueryDetails);
			processUnusedSpans(newQueryDetails);
			RAZQuery[] newQuerys = (RAZQuery[]) NLPInterpreterUtil.interpret(newQueryDetails, 1, false, true, dbDetails);
			razQueriesList.addAll(Arrays.asList(newQuerys));

			maxCount--;
			if (maxCount == 0) {
				break;
			}
		}
		if (razQueriesList.isEmpty()) {
			razQueriesList.addAll(oldQueries);
		}
		return razQueriesList.toArray(new RAZQuery[razQueriesList.size()]);
	}

	/**
	 * Needs at least one NER tag, because the new span starts where the last tag ends. If the last
	 * tag is [3,5) and the column name is "Sales Amount", the measure gets span [5,7) and tokens
	 * "Sales" and "Amount", and insertAt moves on by two for the next column.
	 */
	private RAZQueryDetails addEntity(RAZQueryDetails queryDetails, MetaDataInfo[] entityColumnArr, RAZEntityType entityType, int insertAt, RAZConceptType concept) throws CloneNotSupportedException {

		Span lastSpan = queryDetails.getNERTags()[queryDetails.getNERTags().length - 1];

		for (MetaDataInfo entityColumn : entityColumnArr) {
			String[] tokens = entityColumn.getColumnNameUsedInQuery().split(" ");
			QDEntityInfo entityInfo;
			Span entitySpan;
			QDEntityHandler entityHandler;

			switch (entityType) {
				case MEASURE:
					QDMeasure qdMeasure = new QDMeasure(NLPUtil.getUniqueID());
					if (concept != null) {
						qdMeasure.setConcept(concept);
					}
					entityInfo = qdMeasure;
					entitySpan = new Span(lastSpan.getEnd(), lastSpan.getEnd() + tokens.length, "measure");
					entityHandler = new MeasureHandler();
					break;
				case DIMENSION:
					entityInfo = new QDDimension(NLPUtil.getUniqueID());
					entitySpan = new Span(lastSpan.getEnd(), lastSpan.getEnd() + tokens.length, "dimension");
					entityHandler = new DimensionHandler();
					break;
				// Entity kinds other than measure or dimension leave the details unchanged.
				default:
					return queryDetails;
			}
			entityInfo.setSpan(entitySpan);
			entityInfo.setTokens(tokens);
			entityInfo.setMetaDataInformation(new MetaDataInfo[] { entityColumn });
			QDEntityAdder adder = new QDEntityAdder(queryDetails, insertAt);
			entityHandler.add(entityInfo, adder);

			// Chaining spans lets a second column of a pair start where the first ended.
			lastSpan = entitySpan;
			insertAt += tokens.length;
		}

		return queryDetails;
	}

	/**
	 * The given array is kept as a fixed-size list view. interpret reads it as the fallback
	 * result.
	 */
	public void setOldRazQueries(RAZQuery[] razQueries) {
		oldQueries = Arrays.asList(razQueries);
	}

	/**
	 * Rules in order: a correlation means a measure; otherwise the first top/bottom or string
	 * criterion decides. A string criterion also seeds the results with the old queries, so they
	 * are returned alongside any new ones. With no matching criterion the kind is a measure.
	 */
	private RAZEntityType applyRules(QDMeasure[] measures, QDDimension[] dimensions, QDCriteria[] criterias, Boolean isCorrelation) {

		if (isCorrelation) {
			return RAZEntityType.MEASURE;
		}

		for (QDCriteria criteria : criterias) {
			if (criteria.getCriteriaType().equals(QDCriteriaType.TOP_BOTTOM_CRITERIA)) {
				return RAZEntityType.DIMENSION;
			} else if (criteria.getCriteriaType().equals(QDCriteriaType.STRING_CRITERIA)) {
				razQueriesList.addAll(oldQueries);
				return RAZEntityType.MEASURE;
			}
		}

		return RAZEntityType.MEASURE;

	}

	/**
	 * Uses the tokenized tokens as both the standardized and stemmed tokens, joins them with
	 * spaces into every query string and clears the chunk spans.
	 */
	private void setTokensDetails(RAZQueryDetails qd) {
		String query = new String();
		Sentence sentence = qd.getSentence();
		String[] tokensAfterTokenization = new String[] {};
		if (sentence != null) {
			tokensAfterTokenization = sentence.getTokensAfterTokenization();
			if (tokensAfterTokenization != null) {
				query = String.join(" ", tokensAfterTokenization);
			}
		}

		qd.setChunkSpan(new Span[] {});
		sentence.setStandardizedTokens(tokensAfterTokenization);
		sentence.setStemmedTokens(tokensAfterTokenization);
		sentence.setQueryFromStandardizedTokens(query);
		sentence.setQueryFromStemmedTokens(query);
		sentence.setStandardizedQuery(query);
		sentence.setUserQuery(query);
		qd.setSentence(sentence);

	}

	/**
	 * When any unused span is a function, every measure receives the tokens and spans of all
	 * unused spans, not only the function spans.
	 */
	private void processUnusedSpans(RAZQueryDetails newQueryDetails) {
		String[] tokens = newQueryDetails.getSentence().getStandardizedTokens();
		Span[] unUsedSpans = RAZConvUtil.getUnusedSpans(newQueryDetails);

		Map<String, Span[]> spanMap = createMapWithType(unUsedSpans);
		if (spanMap.containsKey("function")) {
			QDMeasure[] measures = newQueryDetails.getMeasures();
			QDDimension[] dimensions = newQueryDetails.getDimensions();
			String[][] funcTokens = getTokensFromSpans(unUsedSpans, tokens);
			Arrays.stream(measures).forEach(measure -> {
				measure.setFunctionTokens(funcTokens, unUsedSpans);
			});

		}
	}

	/**
	 * Groups spans by type, keeping the order in which types are first seen and the order of spans
	 * within each type.
	 */
	private Map<String, Span[]> createMapWithType(Span[] spanArr) {
		Map<String, List<Span>> map = new LinkedHashMap<String, List<Span>>();

		for (Span span : spanArr) {
			if (map.containsKey(span.getType())) {
				map.get(span.getType()).add(span);
			} else {
				List<Span> spanList = new ArrayList<Span>();
				spanList.add(span);

				map.put(span.getType(), spanList);
			}
		}

		Map<String, Span[]> mapToReturn = new LinkedHashMap<String, Span[]>();

		map.entrySet().stream().forEach(entry -> {
			String type = entry.getKey();
			List<Span> spanList = entry.getValue();

			mapToReturn.put(type, spanList.toArray(new Span[spanList.size()]));
		});

		return mapToReturn;
	}

	private String[][] getTokensFromSpans(Span[] spans, String[] orgTokens) {
		List<String[]> tokensList = new ArrayList<String[]>();
		for (Span span : spans) {
			// Span ends are exclusive, so end-1 is passed as the last index: span [2,4) takes
			// tokens 2 and 3 and splits them back on spaces.
			String[] tokens = RAZUtil.getTokenUsingStartAndEndIndex(span.getStart(), span.getEnd() - 1, orgTokens).split(" ");
			tokensList.add(tokens);
		}

		return tokensList.toArray(new String[tokensList.size()][]);
	}
}
