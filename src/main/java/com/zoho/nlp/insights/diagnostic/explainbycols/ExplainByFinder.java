/*
 * Picks the columns a diagnostic analysis explains an analyzed measure by, aiming for at most
 * five, and can attach a default factor to each one. Candidates come in a fixed order. First come
 * columns already on the report, then columns involved in a formula analyze column, then the best
 * associated dimensions and measures from the analytics data model. getBestExplainByWithoutFactors
 * can first try columns suggested by an LLM. Later sources add further checks on column ID, type
 * and column property, so earlier sources take priority and use up the slots.
 * getBestExplainByWithoutFactors sets up thread-local request state before its work and clears it
 * in a finally block; the other public entry points do not touch thread-local state.
 */
package com.zoho.nlp.insights.diagnostic.explainbycols;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.AnalyticsUtil;
import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.analytics.data.AnalyticsDataProviderFactory;
import com.zoho.nlp.analytics.datamodelapi.AnalyticsDataModelInterface;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.datamodelapi.InsightsDataModelAPIFactory;
import com.zoho.nlp.insights.diagnostic.DiagnosticDefaultRangeNumericalFactor;
import com.zoho.nlp.insights.diagnostic.DiagnosticFactorTopBot;
import com.zoho.nlp.insights.diagnostic.DiagnosticIndvCategoricalFactor;
import com.zoho.nlp.insights.diagnostic.DiagnosticNumericdefaultRangeType;
import com.zoho.nlp.insights.diagnostic.DiagnosticTopBotCategoricalFactor;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByFactor;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.diagnostic.meta.DiagnosticTopBottomValueType;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.openai.InsightsLLMEngine;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocal;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExplainByFinder {

	private static final Logger LOGGER = Logger.getLogger(ExplainByFinder.class.getName());

	/**
	 * Request context object that is stored in thread-local state and passed to the formula-column
	 * provider, the LLM engine and the data provider.
	 */
	private Object serviceContext;
	private InsightsTracer insightsTracer;
	private Map<String, Boolean> userPropsMap;
	/**
	 * When true, getBestExplainByWithoutFactors asks the LLM for columns before it runs the
	 * default engine. The value is unboxed there, so it must not be null.
	 */
	private Boolean isOpenAIEnabled;

	/**
	 * Uses the caller's tracer so trace actions land in a shared trace; the LLM path stays off.
	 */
	public ExplainByFinder(Object serviceContext, InsightsTracer insightsTracer) {
		this.serviceContext = serviceContext;
		this.insightsTracer = insightsTracer;
		this.isOpenAIEnabled = false;
	}

	public ExplainByFinder(Object serviceContext) {
		this.serviceContext = serviceContext;
		this.insightsTracer = new InsightsTracer();
		this.isOpenAIEnabled = false;
	}

	/**
	 * The only constructor that can turn on the LLM path; it creates a private tracer.
	 */
	public ExplainByFinder(Object serviceContext, Boolean isOpenAIEnabled) {
		this.serviceContext = serviceContext;
		this.isOpenAIEnabled = isOpenAIEnabled;
		this.insightsTracer = new InsightsTracer();
	}

	/**
	 * Initializes both thread-local stores and records the request context, the database ID and
	 * the service name for downstream calls. Any failure, including a null dBDetails, comes back
	 * as an NLPException. getBestExplainByWithoutFactors pairs it with closeThreadLocal in a
	 * finally block.
	 */
	public void initThreadLocal(DBDetails dBDetails, DiagnosticIOConf diagnosticIOConf) throws NLPException {
		try {
			NLPThreadLocal.init();
			InsightThreadLocal.init();
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dBDetails.getDbId());
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME",
					"RAZ".toUpperCase());
		} catch (Exception ex) {
			throw new NLPException(InsightExceptions.INSIGHT_ENGINE_EXCEPTION, ex);
		}
	}

	/**
	 * Closes the NLP thread-local store and clears all insight thread-local attributes, wrapping
	 * any failure in an NLPException.
	 */
	public void closeThreadLocal() throws NLPException {
		try {
			NLPThreadLocal.close();
			InsightThreadLocal.cleanAll();
		} catch (Exception ex) {
			throw new NLPException(InsightExceptions.INSIGHT_ENGINE_EXCEPTION, ex);
		}
	}

	/**
	 * Returns explain-by columns without factors. These are the LLM's suggestions when that path
	 * is enabled and yields columns, and otherwise the default engine's picks. Any exception
	 * inside is logged and turns into an empty array, but an NLPException from closing the thread
	 * locals in the finally block still propagates.
	 */
	public ExplainBy[] getBestExplainByWithoutFactors(ReportEntities reportEntities,
			DiagnosticEntities diagnosticEntities, DBDetails dBDetails, DiagnosticIOConf diagnosticIOConf)
			throws NLPException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		try {
			initThreadLocal(dBDetails, diagnosticIOConf);
			Set<ExplainBy> Columns = new LinkedHashSet<>();
			List<ExplainBy> explainByList = new ArrayList<>();
			AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
			InsightDimension[] dimensionsFromReport = reportEntities.getInsightDimensions();
			InsightMeasure[] measuresFromReport = reportEntities.getInsightMeasures();
			// An LLM response that yields no columns falls through to the default engine below.
			if (isOpenAIEnabled) {
				JSONObject suggestedColumns = getExplainByColumnsFromOpenAi(serviceContext, reportEntities,
						diagnosticEntities, dBDetails, diagnosticIOConf);
		
				if (suggestedColumns != null) {
					LOGGER.log(Level.INFO, "LLM is used for KDA Column Suggestion");
					// A response lacking this key throws an exception, and the outer catch then
					// returns an empty array instead of running the default engine.
					JSONArray columnsArray = suggestedColumns.getJSONArray("Suggested_columns");

					// Stops reading further suggestions once the list holds five columns.
					for (int i = 0; i < columnsArray.length() && explainByList.size() < 5; i++) {
						JSONObject columnObj = columnsArray.getJSONObject(i);
						String tableName = columnObj.getString("table_name");
						String columnName = columnObj.getString("column_name");
						// A null lookup result skips the suggestion; a non-null list can hold
						// several matches, and each one is added.
						List<MetaDataInfo> metaDataInfo = DataModelAPI.getMetaDataInfo(tableName, columnName, dBDetails);
						if (metaDataInfo != null) {
							for (MetaDataInfo meta : metaDataInfo) {
								// Each match is fetched again by its cluster, table and column
								// IDs, and that record builds the column (RANGE for measure types,
								// ACTUAL otherwise).
								MetaDataInfo mdi = DataModelAPI.getMetaDataInfo(dBDetails, meta.getClusterID(),
										meta.getTableID(), meta.getColumnID());
								ExplainByColumn explainByColumn = createExplainByColumn(mdi);
								explainByList.add(new ExplainBy(explainByColumn));
							}
						}
					}
				}
				if (!explainByList.isEmpty()) {
					return explainByList.toArray(new ExplainBy[0]);
				}
			}
			// Only reached with an empty list, since a non-empty LLM result has already returned
			// above.
			if (explainByList.isEmpty()) {
				LOGGER.log(Level.INFO, "Default Engine is used for KDA Column Suggestion");
				if (dimensionsFromReport.length > 0 || measuresFromReport.length > 0) {
					ExplainByColumn[] reportColumns = DiagnosticUtil.convertToExplainByColumns(dimensionsFromReport,
							measuresFromReport, analyzeColumn);
					for (ExplainByColumn reportColumn : reportColumns) {
						// Report columns are taken first, minus date columns and the analyzed
						// column; no duplicate-ID check is made at this stage.
						if (!reportColumn.getColumnType().equals(ColumnType.DATE)
								&& !reportColumn.getColumnID().equals(analyzeColumn.getColumnID())) {
							Columns.add(new ExplainBy(reportColumn));
						}
					}
				}
				// For a formula analyze column, the columns the formula aggregates are candidates
				// too, screened by isValidExplainByColumn against what is already collected.
				if (analyzeColumn.getFunction().equals(Function.FORMULA)) {
					DiagnosticEntitiesProvider diagnosticEntitiesProvider = null;
					diagnosticEntitiesProvider = DiagnosticEntitiesProviderFactory.getDiagnosticEntitiesProvider();
					InsightColumn[] involvedColumns = diagnosticEntitiesProvider
							.getAggregateFormulaInvolvedColumns(analyzeColumn, dBDetails, serviceContext);
					ExplainByColumn[] formulaInvolvedColumns = DiagnosticUtil
							.convertToExplainByColumns(involvedColumns);
					for (ExplainByColumn formulaColumn : formulaInvolvedColumns) {
						if (isValidExplainByColumn(formulaColumn, analyzeColumn, Columns)) {
							Columns.add(new ExplainBy(formulaColumn));
						}
					}
				}
				// Tops up from the analytics model with up to three dimensions, then measures
				// until five columns are held. If the report already gave five or more, nothing is
				// added.
				addBestColumnsFromAnalyticsModel(Columns, analyzeColumn, dBDetails, diagnosticEntities);
				insightsTracer.endMethodAction("Get Best Default ExplainBy Columns", new StringTrace(""));
				// The LinkedHashSet keeps insertion order, so report columns stay ahead of formula
				// and model columns.
				return Columns.toArray(new ExplainBy[0]);
			}
		}
		catch(Exception e) {
			// Reflection failures from the provider factory and any runtime errors end up here as
			// well, yielding the empty array below.
			LOGGER.log(Level.SEVERE ,"Exception occurred while populating ExplainBy Columns", e);	
		}
		finally {
			closeThreadLocal();
		}
	    // Reached only after an exception, since both branches above return.
	    return new ExplainBy[0];
	  }

	/**
	 * True when the column is not the analyzed column, its ID is not yet in the set, and its type
	 * is neither boolean nor date. The check uses column ID only, so the same column under a
	 * different function still counts as present.
	 */
	private boolean isValidExplainByColumn(ExplainByColumn column, AnalyzeColumn analyzeColumn,
			Set<ExplainBy> columns) {
		return !column.getColumnID().equals(analyzeColumn.getColumnID())
				&& !isColumnIdPresent(columns, column.getColumnID())
				&& !column.getColumnType().equals(ColumnType.BOOLEAN) && !column.getColumnType().equals(ColumnType.DATE);

	}

	/**
	 * Asks the analytics data model which dimension and measure columns associate best with the
	 * analyzed column, passed in as a single measure entity. It then adds at most three dimensions
	 * and fills the rest of the five slots with measures. Failures are logged as warnings and keep
	 * whatever was added before the failure.
	 */
	private void addBestColumnsFromAnalyticsModel(Set<ExplainBy> columns, AnalyzeColumn analyzeColumn,
			DBDetails dBDetails, DiagnosticEntities diagnosticEntities) {
		try {
			MetaDataInfo mdi = DataModelAPI.getMetaDataInfo(dBDetails, analyzeColumn.getClusterID(),
					analyzeColumn.getTableID(), analyzeColumn.getColumnID());
			MapperCombination mapperCombination = new MapperCombination(
					new EntityInfo[] { new AnalyticsEntityInfo(new String[] { analyzeColumn.getColumnName() }, null,
							null, mdi, RAZQDEntityType.MEASURE, true, false) },
					0.0, 0);
			AnalyticsDataModelInterface analyticsDataModel = InsightsDataModelAPIFactory.getAnalyticsDataModelImpl();
			List<MetaDataInfo> bestDimensions = analyticsDataModel.getBestAssociatedColumns(mapperCombination,
					AnalyticsUtil.getDimensionColumnTypes(), RAZEntityType.DIMENSION, true, dBDetails);
			List<MetaDataInfo> bestMeasures = analyticsDataModel.getBestAssociatedColumns(mapperCombination,
					AnalyticsUtil.getMeasureColumnTypes(), RAZEntityType.MEASURE, true, dBDetails);

			addColumnsToSet(bestDimensions, columns, analyzeColumn, 3);
			// The measure quota depends on the size after dimensions. With 1 report column and 3
			// dimensions added, the set holds 4 and at most 1 measure follows; a zero or negative
			// quota adds nothing.
			addColumnsToSet(bestMeasures, columns, analyzeColumn, 5 - columns.size());

		} catch (Exception e) {
			Logger.getLogger(ExplainByFinder.class.getName()).log(Level.WARNING, "Error while adding bestExplainBy Columns: ", e);
		}
	}

	/**
	 * Walks the candidates in the model's order and adds each one that passes both the
	 * ExplainByColumn checks and the metadata checks. It stops when limit columns have been
	 * accepted or the set reaches five. Rejected candidates do not count toward the limit.
	 */
	private void addColumnsToSet(List<MetaDataInfo> metaDataList, Set<ExplainBy> columns, AnalyzeColumn analyzeColumn,
			int limit) {
		int counter = 0;
		for (int i = 0; i < metaDataList.size() && columns.size() < 5 && columns.size() != 5
				&& counter < limit; i++) {
			ExplainByColumn explainByColumn = createExplainByColumn(metaDataList.get(i));
			if (isValidExplainByColumn(explainByColumn, analyzeColumn, columns)
					&& isValidColumn(metaDataList.get(i), analyzeColumn)) {
				columns.add(new ExplainBy(explainByColumn));
				counter++;
			}
		}
	}

	/**
	 * Builds the default explain-by columns and attaches a default factor to each. Sources in
	 * order are report columns, formula-involved columns for a formula analyze column, then best
	 * associated columns from the analytics model, picked by one of three cases. Errors in the
	 * model step are logged and the columns gathered so far still get factors; errors from earlier
	 * steps propagate.
	 */
	public ExplainBy[] getBestExplainBy(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities,
			DBDetails dBDetails, DiagnosticIOConf diagnosticIOConf) throws NLPException {
		insightsTracer.startMethodAction("Get Best Default ExplainBy Columns", new StringTrace(""));
		Set<ExplainBy> Columns = new LinkedHashSet<>();
		Set<ExplainByColumn> alternateColumns = new LinkedHashSet<>();
		AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
		InsightDimension[] dimensionsFromReport = reportEntities.getInsightDimensions();
		InsightMeasure[] measuresFromReport = reportEntities.getInsightMeasures();
		if (dimensionsFromReport.length > 0 || measuresFromReport.length > 0) {
			ExplainByColumn[] chartColumns = DiagnosticUtil.convertToExplainByColumns(dimensionsFromReport,
					measuresFromReport, analyzeColumn);
			for (ExplainByColumn chartColumn : chartColumns) {
				// Same report filter as the other entry points: date columns and the analyzed
				// column are dropped, with no duplicate-ID check.
				if (!chartColumn.getColumnType().equals(ColumnType.DATE)
						&& !chartColumn.getColumnID().equals(analyzeColumn.getColumnID())) {
					ExplainBy explainBy = new ExplainBy(chartColumn);
					Columns.add(explainBy);
				}

			}
		}
		if (analyzeColumn.getFunction().equals(Function.FORMULA)) {
			DiagnosticEntitiesProvider diagnosticEntitiesProvider = null;
			try {
				// Reflection failures creating the provider are rethrown unchecked, so they leave
				// this method instead of being logged.
				diagnosticEntitiesProvider = DiagnosticEntitiesProviderFactory.getDiagnosticEntitiesProvider();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			InsightColumn[] involvedColumns = diagnosticEntitiesProvider.getAggregateFormulaInvolvedColumns(
					analyzeColumn, dBDetails, serviceContext);
			ExplainByColumn[] formulaInvolvedCols = DiagnosticUtil.convertToExplainByColumns(involvedColumns);
			for (ExplainByColumn cols : formulaInvolvedCols) {
				// Metadata is looked up for each formula column so that columns with a property
				// other than NO_PROPERTY, or primary and lookup columns, can be excluded.
				MetaDataInfo mdi = DataModelAPI.getMetaDataInfo(dBDetails, cols.getClusterID(), cols.getTableID(),
						cols.getColumnID());
				if (!ignoringIDColumns(mdi) && !cols.getColumnID().equals(analyzeColumn.getColumnID())
						&& !isColumnIdPresent(Columns, cols.getColumnID())
						&& !cols.getColumnType().equals(ColumnType.BOOLEAN)
						&& !cols.getColumnType().equals(ColumnType.DATE)) {
					// A formula column without a function gets RANGE when its type counts as a
					// measure and ACTUAL otherwise, matching what createExplainByColumn gives
					// model columns.
					if (cols.getFunction() == null) {
						if (AnalyticsUtil.isEntityTypeMeasure(cols.getColumnType())) {
							cols.setFunction(Function.RANGE);							
						} else {
							cols.setFunction(Function.ACTUAL);
						}
					}
					ExplainBy explain = new ExplainBy(cols);
					Columns.add(explain);
				}

			}
		}
		// These counts seed the per-kind running counters in addBestColumns, so report and formula
		// columns use up the quota of their kind.
		int explainByColumnCount = Columns.size();
		int explainByDimensionColumnCount = countDimensions(Columns);
		int explainByMeasureColumnCount = countMeasures(Columns);

		insightsTracer.addMessageAction("Get Best Default ExplainBy Columns",
				new StringTrace(String.format("ExplainBy Columns from Report Count: %s", explainByColumnCount)));
		insightsTracer.addMessageAction("Get Best Default ExplainBy Columns", new StringTrace(
				String.format("ExplainBy Dimensions from Report Count: %s", explainByDimensionColumnCount)));
		insightsTracer.addMessageAction("Get Best Default ExplainBy Columns", new StringTrace(
				String.format("ExplainBy Measures from Report Count: %s", explainByMeasureColumnCount)));

		// A local logger with the same name as the class logger; it shadows the static field
		// inside this method.
		Logger LOGGER = Logger.getLogger(String.valueOf(ExplainByFinder.class.getName()));

		try {
			MetaDataInfo mdi = DataModelAPI.getMetaDataInfo(dBDetails, analyzeColumn.getClusterID(),
					analyzeColumn.getTableID(), analyzeColumn.getColumnID());

			// The analyzed column is wrapped as the sole measure entity of a mapper combination,
			// the form the analytics model takes for finding associated columns.
			List<EntityInfo> entityInfoList = Collections.singletonList(new AnalyticsEntityInfo(
					new String[] { analyzeColumn.getColumnName() }, null, null, mdi, RAZQDEntityType.MEASURE, true,
					false));

			MapperCombination mapperCombination = new MapperCombination(entityInfoList.toArray(new EntityInfo[0]), 0.0,
					0);

			AnalyticsDataModelInterface analyticsDataModelImpl = InsightsDataModelAPIFactory
					.getAnalyticsDataModelImpl();

			insightsTracer.startMethodAction("Picking Best Dimension Columns based on Analyze Column",
					new StringTrace(""));
			List<MetaDataInfo> bestDimensionCol = analyticsDataModelImpl.getBestAssociatedColumns(mapperCombination,
					AnalyticsUtil.getDimensionColumnTypes(), RAZEntityType.DIMENSION, true, dBDetails);
			insightsTracer.endMethodAction("Picking Best Dimension Columns based on Analyze Column",
					new StringTrace(""));

			insightsTracer.startMethodAction("Picking Best Measure Columns based on Analyze Column",
					new StringTrace(""));
			List<MetaDataInfo> bestMeasureCol = analyticsDataModelImpl.getBestAssociatedColumns(mapperCombination,
					AnalyticsUtil.getMeasureColumnTypes(), RAZEntityType.MEASURE, true, dBDetails);
			insightsTracer.endMethodAction("Picking Best Measure Columns based on Analyze Column",
					new StringTrace(""));

			// Case 1: the model found only measures, so measures may fill up to five slots.
			if (bestDimensionCol.isEmpty() && !bestMeasureCol.isEmpty()) {
				insightsTracer.addMessageAction("Get Best Default ExplainBy Columns", new StringTrace(
						"Picking best defaults in the Case 1 (Best dimensions are empty, while the best measures are more than 1) flow"));

				addBestColumns(bestMeasureCol, Columns, alternateColumns, explainByMeasureColumnCount, analyzeColumn,
						dBDetails, diagnosticEntities);
			} else if (bestMeasureCol.isEmpty() && !bestDimensionCol.isEmpty()) {
				// Case 2 mirrors case 1 with dimensions only.
				insightsTracer.addMessageAction("Get Best Default ExplainBy Columns", new StringTrace(
						"Picking best defaults in the Case 2 (Best measures are empty, while the best dimensions are more than 1) flow"));

				addBestColumns(bestDimensionCol, Columns, alternateColumns, explainByDimensionColumnCount,
						analyzeColumn, dBDetails, diagnosticEntities);
			} else {
				// Case 3 also covers both lists being empty, where the calls below add nothing.
				insightsTracer.addMessageAction("Get Best Default ExplainBy Columns",
						new StringTrace(
								"Picking best defaults in the Case 3 (Best measures and dimensions, both are more than 1) flow"));

				// Worked case with no report columns: up to 3 dimensions are taken (counter 0, max
				// 3), which leaves 2 slots for measures. If only 1 measure passes, the set holds 4
				// and the fill step below adds 1 more dimension.
				addBestColumns(bestDimensionCol, Columns, alternateColumns, explainByDimensionColumnCount,
						analyzeColumn, dBDetails, diagnosticEntities, 3);
				int columnsAdded = Columns.size();
				// The quota comes from the set size after dimensions, while the counter starts at
				// the report's measure count. With a size of 4 and 1 report measure, the max is 1
				// and the counter is already 1, so no measure is added.
				addBestColumns(bestMeasureCol, Columns, alternateColumns, explainByMeasureColumnCount, analyzeColumn,
						dBDetails, diagnosticEntities, 5 - columnsAdded);
				if (Columns.size() < 5) {
					insightsTracer.addMessageAction("Get Best Default ExplainBy Columns",
							new StringTrace(String.format(
									"The picked best dimensions and measures combination(%s) is less than the required limit. So filling the remaining spots with dimensions.",
									Columns.size())));
					// The fill pass restarts the dimension counter from the report count.
					// Dimensions already chosen are skipped by the ID check, and ones rejected
					// earlier are evaluated again, including their distinct-count calls.
					addBestColumns(bestDimensionCol, Columns, alternateColumns, explainByDimensionColumnCount,
							analyzeColumn, dBDetails, diagnosticEntities, 5 - Columns.size());

				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Error while adding bestExplainBy Columns: ", e.getMessage());
		}
		// Factors are attached even when the model step failed, using whatever columns were
		// collected.
		ExplainBy[] explainBy = getExplainByFactor(Columns.toArray(new ExplainBy[] {}), diagnosticEntities,
				diagnosticIOConf);
		insightsTracer.endMethodAction("Get Best Default ExplainBy Columns", new StringTrace(""));

		return explainBy;
	}

	/**
	 * Overload that caps the running count at five; cases 1 and 2 use it.
	 */
	private void addBestColumns(List<MetaDataInfo> metaDataInfoList, Set<ExplainBy> columns,
			Set<ExplainByColumn> alternateColumns, int explainByColumnCount, AnalyzeColumn analyzeColumn,
			DBDetails dBDetails, DiagnosticEntities diagnosticEntities) throws NLPException {
		addBestColumns(metaDataInfoList, columns, alternateColumns, explainByColumnCount, analyzeColumn, dBDetails,
				diagnosticEntities, 5);
	}

	/**
	 * Adds model-suggested columns in order until the set holds five or the running count of this
	 * kind reaches maxColumnsToAdd. explainByColumnCount starts at the number of columns of this
	 * kind already present and rises with each addition. Dimension-typed columns must show spread:
	 * either a positive distinct count from the column store, or at least two distinct values from
	 * a data query when that count is zero or less. Columns accepted by the query fallback are
	 * also recorded in alternateColumns.
	 */
	private void addBestColumns(List<MetaDataInfo> metaDataInfoList, Set<ExplainBy> columns,
			Set<ExplainByColumn> alternateColumns, int explainByColumnCount, AnalyzeColumn analyzeColumn,
			DBDetails dBDetails, DiagnosticEntities diagnosticEntities, int maxColumnsToAdd) throws NLPException {
		for (MetaDataInfo mdf : metaDataInfoList) {
			if (columns.size() >= 5 || explainByColumnCount >= maxColumnsToAdd) {
				break;
			}
			// Skips columns already chosen by ID, the analyzed column, primary or lookup columns,
			// formula, date and boolean columns, and any column whose property is not NO_PROPERTY.
			if (!isColumnIdPresent(columns, mdf.getColumnID()) && isValidColumn(mdf, analyzeColumn)
					&& !ignoringIDColumns(mdf)) {
				ExplainByColumn bestColumn = createExplainByColumn(mdf);
				Boolean scalarDataEliminated = checkForScalarDataElimination(bestColumn);
				// Only dimension-typed columns whose scalar type is not excluded go through the
				// distinct-count check. Columns whose scalar type is excluded are skipped, and all
				// other columns that passed the filters above are added directly.
				if (scalarDataEliminated.equals(false)
						&& AnalyticsUtil.getDimensionColumnTypes().contains(bestColumn.getColumnType())) {				
					int distinctCount = PrimaryColumnDataAPI.getDistinctDataCount(dBDetails,
							new IDHolder(mdf.getClusterID(), mdf.getTableID(), mdf.getColumnID()), true);
					// A stored count of 1 passes here, while the fallback below needs at least 2.
					if (distinctCount > 0) { 
						insightsTracer.addMessageAction("Get Best Default ExplainBy Columns",
								new StringTrace(String.format("Distinct Count of %s returned from SRL: %s",
										bestColumn.getColumnName(), distinctCount)));
						columns.add(new ExplainBy(bestColumn));
						explainByColumnCount++;
						continue;
					} else {
						// No distinct count from the column store; fall back to querying the data
						Integer distinctCountFromRazData = getDistinctDataCountUsingRazData(bestColumn,
								diagnosticEntities, dBDetails);
						insightsTracer.addMessageAction("Get Best Default ExplainBy Columns",
								new StringTrace(String.format("Distinct Count of %s found using RazData: %s",
										bestColumn.getColumnName(), distinctCountFromRazData)));							
						// A null count, from a failed or unusable query, rejects the column, as
						// does a single distinct value.
						if (distinctCountFromRazData != null && distinctCountFromRazData >= 2) { 
							alternateColumns.add(bestColumn);
							columns.add(new ExplainBy(bestColumn));
							explainByColumnCount++;
							continue;
						} else {
							insightsTracer.addMessageAction("Get Best Default ExplainBy Columns",
									new StringTrace(String.format("Ignored: %s with distinct count - %s",
											bestColumn.getColumnName(), distinctCountFromRazData)));
						}
					}
				} else if (scalarDataEliminated.equals(false)) {
					columns.add(new ExplainBy(bestColumn));
					explainByColumnCount++;
				}
			}
		}
	}

	/**
	 * Counts columns whose type is not a measure column type; this count and countMeasures always
	 * add up to the set size.
	 */
	private int countDimensions(Set<ExplainBy> columns) {
		int count = 0;
		for (ExplainBy explainBy : columns) {
			ExplainByColumn explCol = explainBy.getExplainByColumn();
			if (!InsightFinderUtil.getMeasureColumnTypes().contains(explCol.getColumnType())) {
				count++;
			}
		}
		return count;
	}

	private int countMeasures(Set<ExplainBy> columns) {
		int count = 0;
		for (ExplainBy explainBy : columns) {
			ExplainByColumn explCol = explainBy.getExplainByColumn();
			if (InsightFinderUtil.getMeasureColumnTypes().contains(explCol.getColumnType())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Metadata-level filter that rejects primary or lookup columns, the analyzed column, formula
	 * columns, and date or boolean columns.
	 */
	private boolean isValidColumn(MetaDataInfo mdf, AnalyzeColumn analyzeColumn) {
		return !mdf.isPrimaryOrLookupColumn() && !mdf.getColumnID().equals(analyzeColumn.getColumnID())
				&& !mdf.getColumnProperty().equals(ColumnProperty.FORMULA_COLUMN)
				&& !mdf.getColumnType().equals(ColumnType.DATE) && !mdf.getColumnType().equals(ColumnType.BOOLEAN);
	}

	/**
	 * Measure-typed columns get RANGE and all others ACTUAL; getExplainByFactor later uses the
	 * function and type to choose a numeric or categorical factor.
	 */
	private ExplainByColumn createExplainByColumn(MetaDataInfo mdf) {
		Function function = InsightFinderUtil.getMeasureColumnTypes().contains(mdf.getColumnType()) ? Function.RANGE
				: Function.ACTUAL;
		return new ExplainByColumn(mdf.getClusterID(), mdf.getTableID(), mdf.getColumnID(), mdf.getTableName(),
				mdf.getColumnName(), mdf.getColumnType(), function, false);
	}

	/**
	 * Linear scan by column ID, separate from how ExplainBy defines equality, so it catches the
	 * same column under another function or factor. Stored column IDs must be non-null.
	 */
	private boolean isColumnIdPresent(Set<ExplainBy> columns, Long columnId) {
		for (ExplainBy explainBy : columns) {
			ExplainByColumn explCol = explainBy.getExplainByColumn();
			if (explCol.getColumnID().equals(columnId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns one entry per input in the same order, and entries that already carry a factor pass
	 * through unchanged. Non-measure columns whose function is not COUNT or DISTINCT_COUNT get a
	 * categorical factor of the top 5 values ranked against the analyzed column, using the target
	 * and comparator criteria. Otherwise ACTUAL, RANGE, COUNT and DISTINCT_COUNT get the default
	 * numeric range factor, and any other function gets an ExplainByFactor wrapping null.
	 */
	private ExplainBy[] getExplainByFactor(ExplainBy[] explainByColumns, DiagnosticEntities diagnosticEntities,
			DiagnosticIOConf diagnosticIOConf) throws NLPException {
		List<ExplainBy> explainByList = new ArrayList<>();

		for (ExplainBy explainBy : explainByColumns) {
			if (explainBy.getExplainByFactor() == null) {
				ExplainByColumn explainByColumn = explainBy.getExplainByColumn();
				ColumnType columnType = explainByColumn.getColumnType();
				Function function = explainByColumn.getFunction();

				// For example, a text column with ACTUAL gets the categorical factor, a text
				// column with DISTINCT_COUNT gets the numeric range factor, and a measure column
				// with RANGE gets the numeric range factor.
				if (!InsightFinderUtil.getMeasureColumnTypes().contains(columnType) && function != Function.COUNT
						&& function != Function.DISTINCT_COUNT) {
					DiagnosticTopBotCategoricalFactor topBotCategoricalFactor = new DiagnosticTopBotCategoricalFactor(
							DiagnosticFactorTopBot.TOP, DiagnosticTopBottomValueType.VALUE, 5,
							DiagnosticUtil.convertAnalyzeColumnToDiagnosticMeasure(
									diagnosticEntities.getAnalyzeColumn()));
					DiagnosticIndvCategoricalFactor diagnosticIndvCategoricalFactor = DiagnosticUtil
							.getDiagnosticIndvCategoricalFactor(explainBy.getExplainByColumn(),
									topBotCategoricalFactor, diagnosticEntities.getTargetDiagnosticCriteria(),
									diagnosticEntities.getComparatorCriteria(), diagnosticIOConf);
					ExplainByFactor explainByFactor = new ExplainByFactor(diagnosticIndvCategoricalFactor);
					ExplainBy explainByWithFactor = new ExplainBy(explainByColumn, explainByFactor);
					explainByList.add(explainByWithFactor);
				} else if (function == Function.ACTUAL || function == Function.RANGE || function == Function.COUNT
						|| function == Function.DISTINCT_COUNT) {

					DiagnosticDefaultRangeNumericalFactor defaultRangeNumericalFactor = new DiagnosticDefaultRangeNumericalFactor(
							DiagnosticNumericdefaultRangeType.DEFAULT_RANGE);
					ExplainByFactor explainByFactor = new ExplainByFactor(defaultRangeNumericalFactor);
					ExplainBy explainByWithFactor = new ExplainBy(explainByColumn, explainByFactor);
					explainByList.add(explainByWithFactor);
				} else {
					ExplainByFactor explainByFactor = new ExplainByFactor(null);
					ExplainBy explainByWithFactor = new ExplainBy(explainByColumn, explainByFactor);
					explainByList.add(explainByWithFactor);
				}
			} else {
				explainByList.add(explainBy);
			}
		}

		return explainByList.toArray(new ExplainBy[0]);
	}
	/**
	 * Returns true when the column's scalar datatype has the same name as one of the excluded
	 * types. Matching is by name because the scalar datatype and the excluded set are different
	 * enum types. The scalar datatype must be non-null.
	 */
	private Boolean checkForScalarDataElimination(ExplainByColumn explainByColumn) {
		EnumSet<com.zoho.nlp.insights.diagnostic.dataholder.ColumnType> invalidScalarDatatype = EnumSet.of(
				com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.MULTI_LINE,
				com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.EMAIL,
				com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.URL,
				com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.GEO,
				com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.PERSON,
				com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.PHONE,
				com.zoho.nlp.insights.diagnostic.dataholder.ColumnType.NAME);
		boolean shouldRemove = false;

		Datatype scalarDataType = explainByColumn.getScalarDatatype();
		for (com.zoho.nlp.insights.diagnostic.dataholder.ColumnType invalidType : invalidScalarDatatype) {
			if (scalarDataType.toString().equals(invalidType.toString())) {
				shouldRemove = true;
				break;
			}
		}
		return (shouldRemove);
	}
	

	/**
	 * Counts a column's distinct values by querying the data grouped by that column, with a
	 * DISTINCT_COUNT measure on the same column, so the number of returned rows is the number of
	 * distinct values. When diagnostic criteria exist, the query is filtered by the target and
	 * comparator criteria combined. Returns null when no data provider is available, when the
	 * result is not row-wise, or when the fetch fails with an NLPException or a reflection error.
	 */
	private Integer getDistinctDataCountUsingRazData(ExplainByColumn column, DiagnosticEntities diagnosticEntities,
			DBDetails dBDetails) {
		DiagnosticCriteria targetDiagnosticCriteria = null;
		DiagnosticCriteria comparatorDiagnosticCriteria = null;
		if (diagnosticEntities.getDiagnosticCriteria() != null) {
			// The criteria array must hold the target at index 0 and the comparator at index 1.
			targetDiagnosticCriteria = diagnosticEntities.getDiagnosticCriteria()[0];
			comparatorDiagnosticCriteria = diagnosticEntities.getDiagnosticCriteria()[1];
		}

		insightsTracer.startMethodAction(
				"ExplainBy Column Distinct Count Fetch Call - " + column.getColumnName(),
				new StringTrace(""));

		Integer distinctCount = null;

		InsightDimension insightDimension = DiagnosticUtil.convertToInsightDimension(column);
		InsightMeasure insightMeasure = new InsightMeasure(insightDimension.getClusterID(),
				insightDimension.getTableID(), insightDimension.getColumnID(), insightDimension.getTableName(),
				insightDimension.getColumnName(), insightDimension.getColumnType(), Function.DISTINCT_COUNT);

		InsightDimension[] insightDimensions = { insightDimension };
		InsightMeasure[] insightMeasures = { insightMeasure };
		InsightCriteria[] insightCriteria = null;
		if (diagnosticEntities.getDiagnosticCriteria() != null) {
			insightCriteria = new InsightCriteria[] {
					getTargetAndComparatorCombinedCriteria(targetDiagnosticCriteria, comparatorDiagnosticCriteria) };
		} else {
			insightCriteria = new InsightCriteria[] {};
		}

		try {
			Measure[] razMeasures = InsightColumnUtil.getRAZMeasures(insightMeasures, dBDetails);
			Dimension[] razDimensions = InsightColumnUtil.getRAZDimensions(insightDimensions, dBDetails);
			Criteria[] razCriteria = InsightColumnUtil.getRAZCriteria(insightCriteria, dBDetails);
			AnalyticsDataProvider razDataProvider = AnalyticsDataProviderFactory.getRAZDataProvider();

			if (razDataProvider != null) {
				try {
					Long startTimeOfRazDataFetch = System.currentTimeMillis();
					RAZData razData = razDataProvider.getData(razDimensions, razMeasures, razCriteria, dBDetails,
							serviceContext);
					Long endTimeOfRazDataFetch = System.currentTimeMillis();
					if (razData instanceof DataRowWise) {
						DataRowWise dataRowWise = (DataRowWise) razData;
						// One row per group, so a column holding values A, B and C within the
						// filtered rows gives 3.
						distinctCount = dataRowWise.getData().length;

					}

				} catch (NLPException e) {
					// Failures are traced and logged at INFO level and leave the count null, which
					// addBestColumns treats as a rejection.
					insightsTracer.addMessageAction(
							"ExplainBy Column Distinct Count Fetch Call - " + column.getColumnName(),
							new StringTrace(String.format(
									"Exception while getting distinct count value for %s using razData - %s",
									column.getColumnName(), e.getErrorMessage())));

					LOGGER.log(Level.INFO,
							String.format("Exception while getting distinct count value for %s using razData",
									column.getColumnName()),
							e);

				}

			}
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
			// Reflection errors from the calls above are traced and logged the same way, also
			// leaving the count null.
			insightsTracer.addMessageAction(
					"ExplainBy Column Distinct Count Fetch Call - " + column.getColumnName(),
					new StringTrace(String.format(
							"Exception while getting distinct count value for %s using razData - %s",
							column.getColumnName(), ex.getMessage())));

			LOGGER.log(Level.INFO, String.format("Exception while getting distinct count value for %s using razData",
					column.getColumnName()), ex);

		}

		insightsTracer.endMethodAction(
				"ExplainBy Column Distinct Count Fetch Call - " + column.getColumnName(),
				new StringTrace(""));
		return distinctCount;
	}

	/**
	 * Starts from the target criteria and replaces its value lists with the comparator values
	 * followed by the target values, for plain and date values alike, so one criterion covers both
	 * sides. Both criteria and all four value arrays must be non-null.
	 */
	private InsightCriteria getTargetAndComparatorCombinedCriteria(DiagnosticCriteria targetDiagnosticCriteria,
			DiagnosticCriteria comparatorDiagnosticCriteria) {
		InsightCriteria targetAndCompCombinedInsightCriteria = DiagnosticUtil
				.convertDiagnosticCriteriaToInsightCriteria(targetDiagnosticCriteria);

		ArrayList<String> targetAndComparatorCriteriaValues = new ArrayList<>();
		targetAndComparatorCriteriaValues.addAll(Arrays.asList(comparatorDiagnosticCriteria.getCriteriaValues()));
		targetAndComparatorCriteriaValues.addAll(Arrays.asList(targetDiagnosticCriteria.getCriteriaValues()));

		ArrayList<String> targetAndComparatorDateCriteriaValues = new ArrayList<>();
		targetAndComparatorDateCriteriaValues.addAll(Arrays.asList(comparatorDiagnosticCriteria.getDateCriteriaValues()));
		targetAndComparatorDateCriteriaValues.addAll(Arrays.asList(targetDiagnosticCriteria.getDateCriteriaValues()));

		targetAndCompCombinedInsightCriteria.setCriteriaValues(targetAndComparatorCriteriaValues.toArray(new String[0]));
		targetAndCompCombinedInsightCriteria.setDateCriteriaValues(targetAndComparatorDateCriteriaValues.toArray(new String[0]));
		return targetAndCompCombinedInsightCriteria;
	}
	
	/**
	 * Returns false, keeping the column, only when its property is NO_PROPERTY and it is neither a
	 * primary nor a lookup column; any other property or a key column returns true.
	 */
	private Boolean ignoringIDColumns(MetaDataInfo mdf) {
		if (mdf.getColumnProperty().equals(ColumnProperty.NO_PROPERTY) && !mdf.isPrimaryOrLookupColumn()) {
			return false;
		}
		return true;
	}

	/**
	 * True when the predicted datatype is one of the text dimension datatypes; UNIDENTIFIED is
	 * rejected up front.
	 */
	private Boolean checkIfDimensionColumn(MetaDataInfo metaDataInfo) {
		Set<Datatype> dimensionDataType = DiagnosticUtil.getTextDimensionDatatypes();
		if (metaDataInfo.getPredictedDataType() == Datatype.UNIDENTIFIED) {
			return false;
		}
		for (Datatype dataType : dimensionDataType) {
			if (metaDataInfo.getPredictedDataType().equals(dataType)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Builds a new LLM engine for the database on each call and asks it, in English, for columns
	 * to explain the analyzed column by. The caller reads a Suggested_columns array of table_name
	 * and column_name pairs and treats null as no suggestion.
	 */
	private JSONObject getExplainByColumnsFromOpenAi(Object serviceContext, ReportEntities reportEntities,
			DiagnosticEntities diagnosticEntities, DBDetails dBDetails, DiagnosticIOConf diagnosticIOConf)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		InsightsLLMEngine engine = new InsightsLLMEngine(dBDetails);
		return engine.SuggestKdaColumn(diagnosticEntities.getAnalyzeColumn(), reportEntities,
				diagnosticEntities, Language.ENGLISH, serviceContext, dBDetails);
	}

	/**
	 * Default-engine selection without factors, without thread-local setup, formula columns or
	 * exception handling. It keeps report columns minus date columns and the analyzed column, then
	 * tops up from the analytics model to five. Exceptions from reading or converting report
	 * columns propagate to the caller.
	 */
	public ExplainBy[] getBestExplainByWithoutFactorsPrescription(ReportEntities reportEntities,
			DiagnosticEntities diagnosticEntities, DBDetails dBDetails, DiagnosticIOConf diagnosticIOConf)
			throws NLPException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		Set<ExplainBy> Columns = new LinkedHashSet<>();
		List<ExplainBy> explainByList = new ArrayList<>();
		AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
		InsightDimension[] dimensionsFromReport = reportEntities.getInsightDimensions();
		InsightMeasure[] measuresFromReport = reportEntities.getInsightMeasures();

		if (dimensionsFromReport.length > 0 || measuresFromReport.length > 0) {
			ExplainByColumn[] reportColumns = DiagnosticUtil.convertToExplainByColumns(dimensionsFromReport,
					measuresFromReport, analyzeColumn);
			for (ExplainByColumn reportColumn : reportColumns) {
				if (!reportColumn.getColumnType().equals(ColumnType.DATE)
						&& !reportColumn.getColumnID().equals(analyzeColumn.getColumnID())) {
					Columns.add(new ExplainBy(reportColumn));
				}
			}
		}
		addBestColumnsFromAnalyticsModel(Columns, analyzeColumn, dBDetails, diagnosticEntities);
		return Columns.toArray(new ExplainBy[0]);
	}
}
