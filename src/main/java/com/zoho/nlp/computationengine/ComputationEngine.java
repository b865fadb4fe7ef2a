/*
 * Exposes a set of statistical computations over measure and dimension data, from correlation,
 * trends, aggregates and counts to growth, outliers, seasonality, forecasts, skewness and
 * regression coefficients. Each computation method turns its measures, dimensions, filter criteria
 * and configuration into a Meta through MetaPreProcessor. It then has the CEDataOperator populate
 * that data into the processor and cache the instance holds, builds a Finder engine over those
 * same objects and returns the engine's result. Around this, each call reports a CE_CALLS count,
 * start, exception and end actions, and an elapsed time to the InsightsTracer under a per-API
 * label.
 */
package com.zoho.nlp.computationengine;

import static com.zoho.nlp.computationengine.exception.ComputationEngineExceptions.COMPUTATION_EXCEPTION;
import static com.zoho.nlp.computationengine.exception.ComputationEngineExceptions.SQLITE_CONNECTION_CLOSE_EXCEPTION;

import com.zlabs.ml.wrapper.exception.MLException;
import com.zoho.nlp.computationengine.Finder.AverageEngine;
import com.zoho.nlp.computationengine.Finder.CVEngine;
import com.zoho.nlp.computationengine.Finder.ConcentrationEngine;
import com.zoho.nlp.computationengine.Finder.CorrelationEngine;
import com.zoho.nlp.computationengine.Finder.CountEngine;
import com.zoho.nlp.computationengine.Finder.DateEngine;
import com.zoho.nlp.computationengine.Finder.DateTrendEngine;
import com.zoho.nlp.computationengine.Finder.ForeCastEngine;
import com.zoho.nlp.computationengine.Finder.GrowthEngine;
import com.zoho.nlp.computationengine.Finder.OutlierEngine;
import com.zoho.nlp.computationengine.Finder.PeaKValleyEngine;
import com.zoho.nlp.computationengine.Finder.RegressionEngine;
import com.zoho.nlp.computationengine.Finder.SeasonalityEngine;
import com.zoho.nlp.computationengine.Finder.SkewnessEngine;
import com.zoho.nlp.computationengine.Finder.SumEngine;
import com.zoho.nlp.computationengine.Finder.ThresholdEngine;
import com.zoho.nlp.computationengine.Finder.TopDataFinderEngine;
import com.zoho.nlp.computationengine.Finder.TrendEngine;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperatorFactory;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.computationengine.helper.MetaPreProcessor;
import com.zoho.nlp.computationengine.params.AggregateParams;
import com.zoho.nlp.computationengine.params.CategoryAggregateParams;
import com.zoho.nlp.computationengine.params.CategoryCoEffVariationParams;
import com.zoho.nlp.computationengine.params.CategoryConcentrationParams;
import com.zoho.nlp.computationengine.params.CategoryCorrelationParams;
import com.zoho.nlp.computationengine.params.CategoryDateTrendParams;
import com.zoho.nlp.computationengine.params.CategoryForecastParams;
import com.zoho.nlp.computationengine.params.CategoryGrowthParams;
import com.zoho.nlp.computationengine.params.CategoryPeakValleyParams;
import com.zoho.nlp.computationengine.params.CategoryTimeOverTimeGrowthParams;
import com.zoho.nlp.computationengine.params.CategoryTrendParams;
import com.zoho.nlp.computationengine.params.CategoryWiseGrowthForTargetDateParams;
import com.zoho.nlp.computationengine.params.CoEffVariationParams;
import com.zoho.nlp.computationengine.params.CorrelationParams;
import com.zoho.nlp.computationengine.params.CountParams;
import com.zoho.nlp.computationengine.params.ForecastParams;
import com.zoho.nlp.computationengine.params.GrowthParams;
import com.zoho.nlp.computationengine.params.ImpactPctComponents;
import com.zoho.nlp.computationengine.params.MeasureCorrelationParams;
import com.zoho.nlp.computationengine.params.ModeParams;
import com.zoho.nlp.computationengine.params.OutlierParams;
import com.zoho.nlp.computationengine.params.PeakValleyParams;
import com.zoho.nlp.computationengine.params.RegressionParams;
import com.zoho.nlp.computationengine.params.SeasonalityParams;
import com.zoho.nlp.computationengine.params.SkewnessParams;
import com.zoho.nlp.computationengine.params.StandardDeviationParams;
import com.zoho.nlp.computationengine.params.ThresholdParams;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.computationengine.params.TrendParams;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.timeseries.ForecastResult;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.Function;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.trace.StringTrace;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The constructor sets the processor, operator, cache and tracer once, and they are final, so they
 * last for the life of the instance. Every populateData call and every engine receives these same
 * objects, so all calls on one instance work against one processor and one cache. preLoadData can
 * fill them before any computation, and closeConnection asks the operator to close its connection
 * for that processor.
 */
public class ComputationEngine {

	/**
	 * Typed only as Object here and never inspected; it goes unchanged to populateData and to the
	 * engines whose constructors accept it (sum, average, trend, outlier, seasonality, forecast
	 * and skewness). It is null when the instance is built from a bare data processor.
	 */
	private final Object serviceContext;
	/**
	 * The processor that populateData fills and every engine reads. The DBDetails constructors get
	 * it from CEInmemoryDataProcessor.getInstance, while the processor-only constructor takes it
	 * from the caller.
	 */
	private final CEDataProcessor dataProcessor;
	/**
	 * Passed to every populateData call and to SumEngine and AverageEngine, which are the only
	 * engines here that receive it. It is null in the processor-only constructor, so those calls
	 * then receive null.
	 */
	private final DBDetails dBDetails;
	/**
	 * Comes from CEDataOperatorFactory for this instance's processor. The same object populates
	 * data, closes the connection in closeConnection and is handed to each engine.
	 */
	private final CEDataOperator cEDataOperator;
	/**
	 * Each constructor creates a new cache, so two ComputationEngine instances start with separate
	 * caches. Within one instance the same cache reaches every populateData call and every engine.
	 */
	private final CEInmemoryDataCache cEDataCache;
	/**
	 * Receives the CE_CALLS counter, the per-API action traces and the per-API timing statistics
	 * of every call on this instance.
	 */
	private final InsightsTracer insightsTracer;

	private static final Logger LOGGER = Logger.getLogger(ComputationEngine.class
			.getName());

	/**
	 * Uses the caller's tracer and gives it to the processor factory and the operator factory as
	 * well, so those objects and this engine report into one trace.
	 */
	public ComputationEngine(DBDetails dBDetails, Object serviceContext, InsightsTracer insightsTracer) {
		this.dBDetails = dBDetails;
		this.serviceContext = serviceContext;
		this.insightsTracer = insightsTracer;
		// The processor is assigned before the operator is requested because the factory call on
		// the next line reads this field.
		this.dataProcessor = CEInmemoryDataProcessor.getInstance(insightsTracer);
		this.cEDataOperator = CEDataOperatorFactory.getCEDataOperator(this.dataProcessor, insightsTracer);
		this.cEDataCache = new CEInmemoryDataCache();
		LOGGER.log(Level.INFO, "ComputationEngine instance has been created");
	}
	
	/**
	 * Works like the tracer-taking constructor but creates its own InsightsTracer, so this
	 * instance, its processor and its operator report to a tracer the caller does not hold.
	 */
	public ComputationEngine(DBDetails dBDetails, Object serviceContext) {
		this.dBDetails = dBDetails;
		this.serviceContext = serviceContext;
		this.insightsTracer = new InsightsTracer();
		this.dataProcessor = CEInmemoryDataProcessor.getInstance(insightsTracer);
		this.cEDataOperator = CEDataOperatorFactory.getCEDataOperator(this.dataProcessor, insightsTracer);
		this.cEDataCache = new CEInmemoryDataCache();
		LOGGER.log(Level.INFO, "ComputationEngine instance has been created");
	}
	
	/**
	 * This constructor is DBDetails independent. It can be instantiated only
	 * when the user has query executed data. This is constructor is only 
	 * applicable for on-memory computations.
	 * 
	 * @param dataProcessor
	 */
	public ComputationEngine(CEDataProcessor dataProcessor) {
		// The caller's processor is used as given. serviceContext and dBDetails are set to null
		// here, and every later populateData, SumEngine and AverageEngine call on this instance
		// receives those nulls.
		this.dataProcessor = dataProcessor;
		this.serviceContext = null;
		this.dBDetails = null;
		// A new tracer is created for this instance and given only to the operator factory; the
		// processor was built elsewhere and is not handed this tracer.
		this.insightsTracer = new InsightsTracer();
		this.cEDataOperator = CEDataOperatorFactory.getCEDataOperator(dataProcessor, insightsTracer);
		this.cEDataCache = new CEInmemoryDataCache();
		LOGGER.log(Level.INFO, "ComputationEngine instance has been created");
	}

	/**
	 * Asks the operator to close its connection for this instance's processor. A SQLException is
	 * rethrown as an NLPException carrying SQLITE_CONNECTION_CLOSE_EXCEPTION, with the original as
	 * its cause. Unlike the computation methods, it records no CE_CALLS count, trace action or
	 * timing.
	 */
	public void closeConnection() throws NLPException {
		try {
			cEDataOperator.closeConnection(this.dataProcessor);
		} catch (SQLException e) {
			throw new NLPException(SQLITE_CONNECTION_CLOSE_EXCEPTION, e);
		}
	}

	/**
	 * Populates data for the given measures, dimensions and criteria through the same operator,
	 * processor and cache that the computation methods use, without running any engine. It is the
	 * only method that hands populateData a non-null PreLoadDataStatus. populateData fills that
	 * status, and the caller reads isDataFetched from the returned object.
	 */
	public PreLoadDataStatus preLoadData(ComputationMeasure[] computationMeasures, ComputationDimension[] computationDimensions, ComputationCriteria[] computationCriterias) throws NLPException {
		// Counts the call before anything can fail, so a call that fails in getMeta is still
		// included in CE_CALLS.
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("POPULATE DATA API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// This getMeta overload takes arrays and no CEConfiguration, unlike most computation
			// methods, which pass one.
			Meta meta = MetaPreProcessor.getMeta(computationMeasures, computationDimensions, computationCriterias);

			PreLoadDataStatus preLoadDataStatus = new PreLoadDataStatus();
			// The status object is created just above and passed in, so populateData can record on
			// it whether data was fetched.
			this.cEDataOperator.populateData(meta, this.dBDetails, this.serviceContext, this.dataProcessor, this.cEDataCache, preLoadDataStatus);
			LOGGER.log(Level.INFO, "preload data status : {0}", preLoadDataStatus.isDataFetched());
			return preLoadDataStatus;
		} catch (NLPException nlpEx) {
			this.insightsTracer.exceptionEndMethodAction("POPULATE DATA API", new StringTrace(nlpEx.getErrorMessage()));
			throw nlpEx;
		} finally {
			// start is never reset in this method, so the POPULATE DATA API time covers the whole
			// call, from metadata building through population.
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("POPULATE DATA API", new StringTrace(""));
			this.insightsTracer.updateStats("POPULATE DATA API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes a Correlation over the params' measure array and its dimension. The Meta and the
	 * CorrelationEngine both get the params' CEConfiguration, and the engine also receives the
	 * params' CorrelationConfiguration.
	 */
	public Correlation getCorrelation(CorrelationParams correlationParams)
			throws NLPException, Exception {
		// Counted first, so a call that fails in getMeta still adds one to CE_CALLS.
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		// Opens the CORRELATION API action. Every exit, normal or exceptional, closes it in the
		// finally block, and a failure also adds an exception action first.
		this.insightsTracer.startMethodAction("CORRELATION API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {

			Meta meta = MetaPreProcessor.getMeta(correlationParams.getMeasures(),
					correlationParams.getDimension(),
					correlationParams.getFilterCriteria(),
					correlationParams.getcNEngineConfiguration());
			// No PreLoadDataStatus is passed here; only preLoadData collects one.
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// start is reset after population, so the CORRELATION API time measures only engine
			// construction and computation. If population throws, this line is skipped and the
			// time runs from entry. Example: entry at 1000 ms, population done at 1800 and result
			// at 2100 records 300 ms, while a failure at 1500 during population records 500 ms.
			start = System.currentTimeMillis();
			CorrelationEngine correlationEngine = new CorrelationEngine(meta,
					correlationParams.getCorrelationConfiguration(),
					this.dataProcessor,
					correlationParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return correlationEngine.getCorrelation(
					correlationParams.getMeasures(),
					correlationParams.getDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("CORRELATION API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("CORRELATION API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("CORRELATION API", new StringTrace(""));
			this.insightsTracer.updateStats("CORRELATION API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Adds a text dimension to the Meta and calls getCategoryCorrelation with the measures, the
	 * dimension, that text dimension and the params' CategoryConfiguration. Tracing, timing and
	 * exception handling match the CorrelationParams overload, and both report under the same
	 * CORRELATION API label.
	 */
	public CategoryCorrelation getCorrelation(
			CategoryCorrelationParams categoryCorrelationParams)
			throws NLPException, Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("CORRELATION API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// This getMeta overload takes the measures, two dimensions, the filter and the
			// configuration, so populateData loads the text dimension alongside the main one.
			Meta meta = MetaPreProcessor.getMeta(
					categoryCorrelationParams.getMeasures(),
					categoryCorrelationParams.getDimension(),
					categoryCorrelationParams.getTextDimension(),
					categoryCorrelationParams.getFilterCriteria(),
					categoryCorrelationParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Resetting start here keeps population time out of the CORRELATION API statistic, as
			// in the other correlation overloads.
			start = System.currentTimeMillis();
			CorrelationEngine correlationEngine = new CorrelationEngine(meta,
					categoryCorrelationParams.getCorrelationConfiguration(),
					this.dataProcessor,
					categoryCorrelationParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return correlationEngine.getCategoryCorrelation(categoryCorrelationParams.getMeasures(),
					categoryCorrelationParams.getDimension(),
					categoryCorrelationParams.getTextDimension(),
					categoryCorrelationParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("CORRELATION API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("CORRELATION API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("CORRELATION API", new StringTrace(""));
			this.insightsTracer.updateStats("CORRELATION API", new LongStats(end - start, true, Operation.UPDATE));
		}

	}

	/**
	 * Takes the parts of a measure correlation as separate arguments instead of a params object.
	 * The same CEConfiguration goes to getMeta and to the engine.
	 */
	public MeasureCorrelation getCorrelation(
			ComputationMeasure measure, ComputationDimension dateDimension,
			ComputationDimension textDimension,
			ComputationCriteria[] filterCriteria,
			CorrelationConfiguration correlationConfiguration,
			CEConfiguration cNEngineConfiguration) throws NLPException,
			Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("CORRELATION API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// The date and text dimensions both go into the Meta, so population covers the measure
			// along both.
			Meta meta = MetaPreProcessor.getMeta(measure, dateDimension,
					textDimension, filterCriteria, cNEngineConfiguration);
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			CorrelationEngine correlationEngine = new CorrelationEngine(meta,
					correlationConfiguration, this.dataProcessor,
					cNEngineConfiguration, this.cEDataOperator,
					this.cEDataCache);
			// The category configuration argument is null on this path, whereas the
			// MeasureCorrelationParams overload passes the one from its params.
			return correlationEngine.getMeasureCorrelation(measure,
					dateDimension, textDimension, null);
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("CORRELATION API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("CORRELATION API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("CORRELATION API", new StringTrace(""));
			this.insightsTracer.updateStats("CORRELATION API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Builds the Meta with a null CEConfiguration while the CorrelationEngine receives the params'
	 * configuration. Any configuration in the params therefore reaches the engine but not
	 * MetaPreProcessor.
	 */
	public MeasureCorrelation getCorrelation(
			MeasureCorrelationParams measureCorrelationParams)
			throws NLPException, Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("CORRELATION API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					measureCorrelationParams.getMeasure(),
					measureCorrelationParams.getDateDimension(),
					measureCorrelationParams.getTextDimension(),
					measureCorrelationParams.getFilterCriteria(), null);
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			CorrelationEngine correlationEngine = new CorrelationEngine(meta,
					measureCorrelationParams.getCorrelationConfiguration(),
					this.dataProcessor,
					measureCorrelationParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			// Passes the params' correlation category configuration, which the explicit-argument
			// overload replaces with null.
			return correlationEngine.getMeasureCorrelation(measureCorrelationParams.getMeasure(), measureCorrelationParams.getDateDimension(),
					measureCorrelationParams.getTextDimension(), measureCorrelationParams.getCorrelationCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("CORRELATION API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("CORRELATION API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		}  finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("CORRELATION API", new StringTrace(""));
			this.insightsTracer.updateStats("CORRELATION API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes a Trend of one measure along its date dimension with DateTrendEngine, configured by
	 * the params' TrendConfiguration and CEConfiguration. It reports under DATE TREND API, a label
	 * separate from the TREND API label used by the getTrend methods.
	 */
	public Trend getDateTrend(TrendParams trendParams) throws NLPException,
			Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("DATE TREND API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(trendParams.getMeasure(),
					trendParams.getDateDimension(),
					trendParams.getFilterCriteria(),
					trendParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Population time is excluded from DATE TREND API by resetting start once the data is
			// loaded.
			start = System.currentTimeMillis();
			DateTrendEngine dateTrendEngine = new DateTrendEngine(meta,
					trendParams.getTrendConfiguration(), this.dataProcessor,
					trendParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return dateTrendEngine.getTrend(trendParams.getMeasure(),
					trendParams.getDateDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("DATE TREND API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("DATE TREND API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("DATE TREND API", new StringTrace(""));
			this.insightsTracer.updateStats("DATE TREND API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category form of the date trend: the Meta adds the text dimension, and getCategoryTrend
	 * receives it together with the params' CategoryConfiguration. It shares the DATE TREND API
	 * label with the non-category form.
	 */
	public CategoryDateTrend getDateTrend(
			CategoryDateTrendParams categoryTrendParams) throws NLPException,
			Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("DATE TREND API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor
					.getMeta(categoryTrendParams.getMeasure(),
							categoryTrendParams.getDateDimension(),
							categoryTrendParams.getTextDimension(),
							categoryTrendParams.getFilterCriteria(),
							categoryTrendParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// As in the plain date trend, only the DateTrendEngine work is timed.
			start = System.currentTimeMillis();
			DateTrendEngine dateTrendEngine = new DateTrendEngine(meta,
					categoryTrendParams.getTrendConfiguration(),
					this.dataProcessor,
					categoryTrendParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return dateTrendEngine.getCategoryTrend(
					categoryTrendParams.getMeasure(),
					categoryTrendParams.getDateDimension(),
					categoryTrendParams.getTextDimension(),
					categoryTrendParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("DATE TREND API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("DATE TREND API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("DATE TREND API", new StringTrace(""));
			this.insightsTracer.updateStats("DATE TREND API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Sums one measure with SumEngine over the params' date dimension. SumEngine and AverageEngine
	 * are the only engines here that also receive dBDetails and serviceContext, so with the
	 * processor-only constructor both arrive as null.
	 */
	public Aggregate getSum(AggregateParams aggregateParams) throws NLPException, Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("SUM API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(aggregateParams.getMeasure(),
					aggregateParams.getDateDimension(),
					aggregateParams.getFilterCriteria(),
					aggregateParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Reset so SUM API records engine time only; a failure during population leaves start
			// at the method entry.
			start = System.currentTimeMillis();
			SumEngine sumEngine = new SumEngine(meta, this.dataProcessor,
					aggregateParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache, this.dBDetails,
					this.serviceContext);
			return sumEngine.getSum(aggregateParams.getMeasure(),
					aggregateParams.getDateDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("SUM API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("SUM API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("SUM API", new StringTrace(""));
			this.insightsTracer.updateStats("SUM API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category form of the sum: the Meta includes the group dimension, and getSum receives the
	 * measure, date dimension, group dimension and the params' CategoryConfiguration. It reports
	 * under the same SUM API label as the plain sum.
	 */
	public CategoryAggregate getSum(
			CategoryAggregateParams categoryAggregateParams)
			throws NLPException, Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("SUM API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// The five-argument getMeta overload is used so that the group dimension is populated
			// with the measure and date dimension.
			Meta meta = MetaPreProcessor.getMeta(categoryAggregateParams
					.getMeasure(), categoryAggregateParams.getDateDimension(),
					categoryAggregateParams.getGroupDimension(),
					categoryAggregateParams.getFilterCriteria(),
					categoryAggregateParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			SumEngine sumEngine = new SumEngine(meta, this.dataProcessor,
					categoryAggregateParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache, this.dBDetails,
					this.serviceContext);
			return sumEngine.getSum(categoryAggregateParams.getMeasure(),
					categoryAggregateParams.getDateDimension(),
					categoryAggregateParams.getGroupDimension(),
					categoryAggregateParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("SUM API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("SUM API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("SUM API", new StringTrace(""));
			this.insightsTracer.updateStats("SUM API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Averages one measure per category with AverageEngine, built like SumEngine with dBDetails
	 * and serviceContext. The Meta and the call use the same measure, date dimension and group
	 * dimension as the category sum.
	 */
	public AverageCategoryAggregate getAverage(
			CategoryAggregateParams categoryAggregateParams)
			throws NLPException, Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("AVERAGE API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(categoryAggregateParams
					.getMeasure(), categoryAggregateParams.getDateDimension(),
					categoryAggregateParams.getGroupDimension(),
					categoryAggregateParams.getFilterCriteria(),
					categoryAggregateParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Only AverageEngine work counts toward AVERAGE API.
			start = System.currentTimeMillis();
			AverageEngine averageEngine = new AverageEngine(meta,
					this.dataProcessor,
					categoryAggregateParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache, this.dBDetails,
					this.serviceContext);
			return averageEngine.getAverage(
					categoryAggregateParams.getMeasure(),
					categoryAggregateParams.getDateDimension(),
					categoryAggregateParams.getGroupDimension(),
					categoryAggregateParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("AVERAGE API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("AVERAGE API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("AVERAGE API", new StringTrace(""));
			this.insightsTracer.updateStats("AVERAGE API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Counts records per category through CountEngine.getCategoryRecordsCount, using the same Meta
	 * shape as the category sum and average.
	 */
	public CategoryCount getCount(
			CategoryAggregateParams categoryAggregateParams)
			throws NLPException, Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("COUNT API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(categoryAggregateParams
					.getMeasure(), categoryAggregateParams.getDateDimension(),
					categoryAggregateParams.getGroupDimension(),
					categoryAggregateParams.getFilterCriteria(),
					categoryAggregateParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// start is not reset before the engine is built, so the COUNT API time for this method
			// includes population, unlike getCount(CountParams), which shares the label.
			CountEngine countEngine = new CountEngine(meta, this.dataProcessor,
					categoryAggregateParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return countEngine.getCategoryRecordsCount(
					categoryAggregateParams.getMeasure(),
					categoryAggregateParams.getDateDimension(),
					categoryAggregateParams.getGroupDimension(),
					categoryAggregateParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("COUNT API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("COUNT API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("COUNT API", new StringTrace(""));
			this.insightsTracer.updateStats("COUNT API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Returns the CountEngine getActual result for the measure and group dimension. The date
	 * dimension is part of the Meta and so is populated, but it is not passed to getActual.
	 */
	public CategoryCount getCountForAggregateFormula(CategoryAggregateParams categoryAggregateParams) throws NLPException, Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("COUNT API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(categoryAggregateParams.getMeasure(), categoryAggregateParams.getDateDimension(),
					categoryAggregateParams.getGroupDimension(), categoryAggregateParams.getFilterCriteria(),
					categoryAggregateParams.getcNEngineConfiguration());
			// Population for the date dimension still happens here even though getActual receives
			// only the measure and group dimension.
			this.cEDataOperator.populateData(meta, this.dBDetails, this.serviceContext, this.dataProcessor, this.cEDataCache, null);

			// As in the category record count, start is not reset, so population time is included
			// in the COUNT API statistic for this call.
			CountEngine countEngine = new CountEngine(meta, this.dataProcessor,
					categoryAggregateParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return countEngine.getActual(categoryAggregateParams.getMeasure(), categoryAggregateParams.getGroupDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("COUNT API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("COUNT API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("COUNT API", new StringTrace(""));
			this.insightsTracer.updateStats("COUNT API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes a CategoryConcentration of one measure across a primary and a secondary dimension.
	 * Both dimensions go into the Meta and into ConcentrationEngine.getConcentration.
	 */
	public CategoryConcentration getConcentration(
			CategoryConcentrationParams categoryConcentrationParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("CONCENTRATION API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					categoryConcentrationParams.getMeasure(),
					categoryConcentrationParams.getPrimaryDimension(),
					categoryConcentrationParams.getSecondaryDimension(),
					categoryConcentrationParams.getFilterCriteria(),
					categoryConcentrationParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Population is left out of CONCENTRATION API by restarting the clock here.
			start = System.currentTimeMillis();
			ConcentrationEngine concentrationEngine = new ConcentrationEngine(
					meta, this.dataProcessor,
					categoryConcentrationParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return concentrationEngine.getConcentration(
					categoryConcentrationParams.getMeasure(),
					categoryConcentrationParams.getPrimaryDimension(),
					categoryConcentrationParams.getSecondaryDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("CONCENTRATION API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("CONCENTRATION API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("CONCENTRATION API", new StringTrace(""));
			this.insightsTracer.updateStats("CONCENTRATION API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Produces a CategoryChangeFromPrevDate from three measures over the date and category
	 * dimensions through ConcentrationEngine.getTargetYearChange. It reports under GROWTH API, the
	 * label getChangeFromPrevDATE and both getGrowth overloads also use.
	 */
	public CategoryChangeFromPrevDate getCatWiseGrowthFromPrevYear(CategoryWiseGrowthForTargetDateParams categoryConcentrationParams) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("GROWTH API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// The Meta lists the target, percentage-change and absolute-change measures, then the
			// date and category dimensions. It uses the three-argument getMeta, which takes no
			// CEConfiguration, while the engine below does get one.
			Meta meta = MetaPreProcessor.getMeta(new ComputationMeasure[]{categoryConcentrationParams.getTargetMeasure(), categoryConcentrationParams.getPctChangeApplMeasure(),
							categoryConcentrationParams.getAbsChangeApplMeasure()}, new ComputationDimension[]{categoryConcentrationParams.getDateDimension(),
							categoryConcentrationParams.getCategoryDimension()}, categoryConcentrationParams.getFilterDateCriteria());
			this.cEDataOperator.populateData(meta, this.dBDetails, this.serviceContext, this.dataProcessor, this.cEDataCache, null);

			// Resetting start keeps the three-measure population out of the GROWTH API time.
			start = System.currentTimeMillis();
			ConcentrationEngine concentrationEngine = new ConcentrationEngine(meta, this.dataProcessor,
					categoryConcentrationParams.getcNEngineConfiguration(), this.cEDataOperator, this.cEDataCache);
			// The engine receives the absolute-change measure before the percentage-change one,
			// the reverse of their order in the Meta array above. Limit and order both come from
			// the CategoryWiseTargetDateGrowthConfiguration; if that is null, the
			// NullPointerException is caught below and reported as COMPUTATION_EXCEPTION.
			return concentrationEngine.getTargetYearChange(categoryConcentrationParams.getTargetMeasure(),
					categoryConcentrationParams.getAbsChangeApplMeasure(),
					categoryConcentrationParams.getPctChangeApplMeasure(),
					categoryConcentrationParams.getDateDimension(),
					categoryConcentrationParams.getCategoryDimension(),
					categoryConcentrationParams.getCategoryWiseTargetDateGrowthConfiguration().getLimit(),
					categoryConcentrationParams.getCategoryWiseTargetDateGrowthConfiguration().getOrder());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("GROWTH API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("GROWTH API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("GROWTH API", new StringTrace(""));
			this.insightsTracer.updateStats("GROWTH API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Returns ImpactPctComponents for the target measure between a target date and a previous
	 * date, limited to the filter category value, through
	 * ConcentrationEngine.getChangeFromPrevDate. Only the target measure is populated, with the
	 * date and category dimensions.
	 */
	public ImpactPctComponents getChangeFromPrevDATE(CategoryWiseGrowthForTargetDateParams categoryConcentrationParams) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("GROWTH API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// Only one measure goes into the Meta here, unlike getCatWiseGrowthFromPrevYear, which
			// populates three.
			Meta meta = MetaPreProcessor.getMeta(new ComputationMeasure[]{categoryConcentrationParams.getTargetMeasure()}, new ComputationDimension[]{categoryConcentrationParams.getDateDimension(),
					categoryConcentrationParams.getCategoryDimension()}, categoryConcentrationParams.getFilterDateCriteria());
			this.cEDataOperator.populateData(meta, this.dBDetails, this.serviceContext, this.dataProcessor, this.cEDataCache, null);

			start = System.currentTimeMillis();
			ConcentrationEngine concentrationEngine = new ConcentrationEngine(meta, this.dataProcessor,
					categoryConcentrationParams.getcNEngineConfiguration(), this.cEDataOperator, this.cEDataCache);
			// Only the order is taken from the target-date growth configuration here; the limit is
			// not used on this path.
			return concentrationEngine.getChangeFromPrevDate(categoryConcentrationParams.getTargetMeasure(),
					categoryConcentrationParams.getDateDimension(),
					categoryConcentrationParams.getCategoryDimension(),
					categoryConcentrationParams.getTargetDate(),
					categoryConcentrationParams.getPrevDate(),
					categoryConcentrationParams.getFilterCatVal(),
					categoryConcentrationParams.getCategoryWiseTargetDateGrowthConfiguration().getOrder());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("GROWTH API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("GROWTH API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("GROWTH API", new StringTrace(""));
			// This is the only timing statistic in the class built with Function.AVERAGE, so its
			// GROWTH API entry is created differently from the one recorded by the other growth
			// methods.
			this.insightsTracer.updateStats("GROWTH API", new LongStats(end - start, true, Operation.UPDATE, Function.AVERAGE));
		}
	}

	/**
	 * Counts distinct values, either of the dimension or of the measure. The choice depends only
	 * on whether the params carry a dimension.
	 */
	public Count getDistinctCount(CountParams countParams) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("DISTINCT COUNT API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(countParams.getMeasure(),
					countParams.getDimension(),
					countParams.getFilterCriteria(),
					countParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Population is excluded from the DISTINCT COUNT API time.
			start = System.currentTimeMillis();
			CountEngine countEngine = new CountEngine(meta, this.dataProcessor,
					countParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			// Example: params with a measure and a dimension count distinct dimension values, and
			// the measure is ignored by the engine call although it was populated. Params with a
			// null dimension count distinct measure values.
			if (countParams.getDimension() != null){
				return countEngine.getDistinctDimensionCount(countParams.getDimension());
			} else{
				return countEngine.getDistinctMeasureCount(countParams.getMeasure());
			}
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("DISTINCT COUNT API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("DISTINCT COUNT API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("DISTINCT COUNT API", new StringTrace(""));
			this.insightsTracer.updateStats("DISTINCT COUNT API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Plain count with the same branching as getDistinctCount. It reports under COUNT API together
	 * with the category counts.
	 */
	public Count getCount(CountParams countParams) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("COUNT API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(countParams.getMeasure(),
					countParams.getDimension(),
					countParams.getFilterCriteria(),
					countParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Unlike the two category count methods under the same label, this one resets start,
			// so its COUNT API time excludes population.
			start = System.currentTimeMillis();
			CountEngine countEngine = new CountEngine(meta, this.dataProcessor,
					countParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			// A non-null dimension wins. The measure is counted only when the dimension is null,
			// even if both are supplied.
			if (countParams.getDimension() != null){
				return countEngine.getDimensionCount(countParams.getDimension());
			} else{
				return countEngine.getMeasureCount(countParams.getMeasure());
			}
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("COUNT API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("COUNT API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("COUNT API", new StringTrace(""));
			this.insightsTracer.updateStats("COUNT API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}
	
	/**
	 * Finds the peak and valley of one measure. The dimension shapes the Meta and therefore what
	 * is populated, but the engine call receives only the measure.
	 */
	public PeakValley getPeakValley(PeakValleyParams peakValleyParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("PEAK AND VALLEY API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(peakValleyParams.getMeasure(),
					peakValleyParams.getDimension(),
					peakValleyParams.getFilterCriteria(),
					peakValleyParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Only PeaKValleyEngine time counts toward PEAK AND VALLEY API.
			start = System.currentTimeMillis();
			PeaKValleyEngine peaKValleyEngine = new PeaKValleyEngine(meta,
					this.dataProcessor,
					peakValleyParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return peaKValleyEngine.getPeakValley(peakValleyParams.getMeasure());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("PEAK AND VALLEY API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("PEAK AND VALLEY API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("PEAK AND VALLEY API", new StringTrace(""));
			this.insightsTracer.updateStats("PEAK AND VALLEY API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category peak and valley over a dimension with an optional group dimension. The params also
	 * supply a date dimension that is passed to the engine but not to getMeta.
	 */
	public CategoryPeakValley getPeakValley(
			CategoryPeakValleyParams categoryPeakValleyParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("PEAK AND VALLEY API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// The Meta holds the measure, the dimension and the group dimension; the date
			// dimension is not part of it.
			Meta meta = MetaPreProcessor.getMeta(
					categoryPeakValleyParams.getMeasure(),
					categoryPeakValleyParams.getDimension(),
					categoryPeakValleyParams.getGroupDimension(),
					categoryPeakValleyParams.getFilterCriteria(),
					categoryPeakValleyParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			PeaKValleyEngine peaKValleyEngine = new PeaKValleyEngine(meta,
					this.dataProcessor,
					categoryPeakValleyParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			// With a group dimension, the five-argument getPeakValley runs with the category
			// configuration. Without one, getCategoryPeakValley runs with just the measure,
			// dimension and date dimension, and the category configuration is not passed.
			if (categoryPeakValleyParams.getGroupDimension() != null) {
				return peaKValleyEngine.getPeakValley(
						categoryPeakValleyParams.getMeasure(),
						categoryPeakValleyParams.getDimension(),
						categoryPeakValleyParams.getGroupDimension(),
						categoryPeakValleyParams.getdateDimension(),
						categoryPeakValleyParams.getCategoryConfiguration());
			} else {
				return peaKValleyEngine.getCategoryPeakValley(
						categoryPeakValleyParams.getMeasure(),
						categoryPeakValleyParams.getDimension(),
						categoryPeakValleyParams.getdateDimension());
			}
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("PEAK AND VALLEY API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("PEAK AND VALLEY API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("PEAK AND VALLEY API", new StringTrace(""));
			this.insightsTracer.updateStats("PEAK AND VALLEY API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes a CoEffVariation of one measure with CVEngine, populating it along the params'
	 * dimension. It reports under COVARIANCE API, the label the category form also uses.
	 */
	public CoEffVariation getCV(CoEffVariationParams coEffVariationParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("COVARIANCE API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(coEffVariationParams.getMeasure(),
					coEffVariationParams.getDimension(),
					coEffVariationParams.getFilterCriteria(),
					coEffVariationParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Restarting the clock keeps population out of COVARIANCE API.
			start = System.currentTimeMillis();
			CVEngine cVEngine = new CVEngine(meta, this.dataProcessor, coEffVariationParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return cVEngine.getCV(coEffVariationParams.getMeasure());

		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("COVARIANCE API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("COVARIANCE API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("COVARIANCE API", new StringTrace(""));
			this.insightsTracer.updateStats("COVARIANCE API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category form of the coefficient of variation across a primary and a secondary dimension.
	 * Both dimensions go into the Meta and into CVEngine.getCV.
	 */
	public CategoryCoEffVariation getCV(CategoryCoEffVariationParams coEffVariationParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("COVARIANCE API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(coEffVariationParams.getMeasure(),coEffVariationParams.getPrimaryDimension(),coEffVariationParams.getSecondaryDimension(),
					coEffVariationParams.getFilterCriteria(),coEffVariationParams.getcNEngineConfiguration());

			this.cEDataOperator.populateData(meta, this.dBDetails, this.serviceContext, this.dataProcessor, this.cEDataCache,null);

			// Only CVEngine work counts toward the timing.
			start = System.currentTimeMillis();
			CVEngine cVEngine = new CVEngine(meta, this.dataProcessor, coEffVariationParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return cVEngine.getCV(coEffVariationParams.getMeasure(),coEffVariationParams.getPrimaryDimension(),coEffVariationParams.getSecondaryDimension());

		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("COVARIANCE API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("COVARIANCE API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("COVARIANCE API", new StringTrace(""));
			this.insightsTracer.updateStats("COVARIANCE API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes a CategoryThresholdLine for one measure along a dimension and a category dimension.
	 * ThresholdEngine receives both the threshold configuration and the category configuration in
	 * its constructor, and getCategoryThreshold receives the measure and both dimensions.
	 */
	public CategoryThresholdLine getThreshold(
			CategoryThresholdParams categoryThresholdLine) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("THRESHOLD API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					categoryThresholdLine.getMeasure(),
					categoryThresholdLine.getDimension(),
					categoryThresholdLine.getCategoryDimension(),
					categoryThresholdLine.getFilterCriteria(),
					categoryThresholdLine.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Population is kept out of THRESHOLD API.
			start = System.currentTimeMillis();
			ThresholdEngine thresholdEngine = new ThresholdEngine(meta,
					this.dataProcessor,
					categoryThresholdLine.getThresholdConfiguration(),
					categoryThresholdLine.getCategoryConfiguration(),
					categoryThresholdLine.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return thresholdEngine.getCategoryThreshold(
					categoryThresholdLine.getMeasure(),
					categoryThresholdLine.getDimension(),
					categoryThresholdLine.getCategoryDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("THRESHOLD API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("THRESHOLD API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("THRESHOLD API", new StringTrace(""));
			this.insightsTracer.updateStats("THRESHOLD API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes a ThresholdLine for one measure along one dimension. The ThresholdEngine
	 * constructor gets null where the category form passes a CategoryConfiguration.
	 */
	public ThresholdLine getThreshold(ThresholdParams tresholdParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("THRESHOLD API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(tresholdParams.getMeasure(),
					tresholdParams.getDimension(),
					tresholdParams.getFilterCriteria(),
					tresholdParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			// The null in the fourth position is the category configuration slot that the category
			// threshold fills.
			ThresholdEngine thresholdEngine = new ThresholdEngine(meta,
					this.dataProcessor,
					tresholdParams.getThresholdConfiguration(), null,
					tresholdParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return thresholdEngine.getThreshold(tresholdParams.getMeasure(),
					tresholdParams.getDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("THRESHOLD API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("THRESHOLD API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("THRESHOLD API", new StringTrace(""));
			this.insightsTracer.updateStats("THRESHOLD API", new LongStats(end - start, true, Operation.UPDATE));
		}

	}

	/**
	 * Computes a TimeOverTimeGrowth of one measure along one dimension. GrowthEngine is built with
	 * the params' time-over-time growth configuration, which the getGrowth methods replace with
	 * null.
	 */
	public TimeOverTimeGrowth getTimeOverTimeGrowth(
			TimeOverTimeGrowthParams timeOverTimeGrowthParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("TIME OVER TIME API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(timeOverTimeGrowthParams
					.getMeasure(), timeOverTimeGrowthParams.getDimension(),
					timeOverTimeGrowthParams.getFilterCriteria(),
					timeOverTimeGrowthParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Population time is excluded from TIME OVER TIME API.
			start = System.currentTimeMillis();
			GrowthEngine growthEngine = new GrowthEngine(meta,
					this.dataProcessor,
					timeOverTimeGrowthParams.getTimeOverTimeGrowthConfiguration(),
					timeOverTimeGrowthParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return growthEngine.getTimeOverTimeGrowth(
					timeOverTimeGrowthParams.getMeasure(),
					timeOverTimeGrowthParams.getDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("TIME OVER TIME API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("TIME OVER TIME API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("TIME OVER TIME API", new StringTrace(""));
			this.insightsTracer.updateStats("TIME OVER TIME API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category form of time-over-time growth, splitting the date dimension by a non-date
	 * dimension. It calls getcategoryTimeOverTimeGrowth with the params' CategoryConfiguration.
	 */
	public CategoryTimeOverTimeGrowth getTimeOverTimeGrowth(
			CategoryTimeOverTimeGrowthParams categoryTimeOverTimeGrowthParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("TIME OVER TIME API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					categoryTimeOverTimeGrowthParams.getMeasure(),
					categoryTimeOverTimeGrowthParams.getDateDimension(),
					categoryTimeOverTimeGrowthParams.getNonDateDimension(),
					categoryTimeOverTimeGrowthParams.getFilterCriteria(),
					categoryTimeOverTimeGrowthParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);
			// start is not reset in this method, so the TIME OVER TIME API time here includes
			// population, unlike the non-category form.
			GrowthEngine growthEngine = new GrowthEngine(meta,
					this.dataProcessor,
					categoryTimeOverTimeGrowthParams
							.getTimeOverTimeGrowthConfiguration(),
					categoryTimeOverTimeGrowthParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return growthEngine.getcategoryTimeOverTimeGrowth(
					categoryTimeOverTimeGrowthParams.getMeasure(),
					categoryTimeOverTimeGrowthParams.getDateDimension(),
					categoryTimeOverTimeGrowthParams.getNonDateDimension(),
					categoryTimeOverTimeGrowthParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("TIME OVER TIME API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("TIME OVER TIME API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("TIME OVER TIME API", new StringTrace(""));
			this.insightsTracer.updateStats("TIME OVER TIME API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes a StandardDeviation of one measure with CVEngine, the engine the
	 * coefficient-of-variation and mode methods also use. It reports under its own label.
	 */
	public StandardDeviation getStDev(
			StandardDeviationParams standardDeviationParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("STANDARD DEVIATION API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// The measure is populated per value of the dimension, when one is given, so the
			// standard deviation is taken over those values.
			Meta meta = MetaPreProcessor.getMeta(
					standardDeviationParams.getMeasure(),
					standardDeviationParams.getDimension(),
					standardDeviationParams.getFilterCriteria(),
					standardDeviationParams.getcNEngineConfiguration());

			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Restarting the clock leaves population out of STANDARD DEVIATION API.
			start = System.currentTimeMillis();
			CVEngine cVEngine = new CVEngine(meta, this.dataProcessor,
					standardDeviationParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			// Only the measure is passed to getStdDev.
			return cVEngine.getStdDev(standardDeviationParams.getMeasure());

		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("STANDARD DEVIATION API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("STANDARD DEVIATION API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("STANDARD DEVIATION API", new StringTrace(""));
			this.insightsTracer.updateStats("STANDARD DEVIATION API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes the Mode of one measure with CVEngine, under its own MODE API label.
	 */
	public Mode getMode(ModeParams modeParams) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("MODE API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// Mode is computed over the measure alone, or over its totals per period when a date
			// dimension is given.
			Meta meta = MetaPreProcessor.getMeta(modeParams.getMeasure(), modeParams.getDateDimension(),
					modeParams.getFilterCriteria(),
					modeParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Only CVEngine work counts toward MODE API.
			start = System.currentTimeMillis();
			CVEngine cVEngine = new CVEngine(meta, this.dataProcessor,
					modeParams.getcNEngineConfiguration(), this.cEDataOperator,
					this.cEDataCache);
			return cVEngine.getMode(modeParams.getMeasure());

		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("MODE API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("MODE API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("MODE API", new StringTrace(""));
			this.insightsTracer.updateStats("MODE API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes a Trend of one measure along one dimension from separate arguments. The caller's
	 * CEConfiguration goes to both getMeta and TrendEngine, together with the trend configuration
	 * and the service context.
	 */
	public Trend getTrend(ComputationMeasure measure,
			ComputationDimension dimension,
			ComputationCriteria[] filterCriterias,
			TrendConfiguration trendConfiguration,
			CEConfiguration cNEngineConfiguration) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("TREND API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(measure, dimension,
					filterCriterias, cNEngineConfiguration);
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			// The category configuration slot of TrendEngine is null on this path; only the
			// CategoryTrendParams form fills it.
			TrendEngine trendEngine = new TrendEngine(meta, trendConfiguration,
					this.dataProcessor, this.serviceContext,
					cNEngineConfiguration, null, this.cEDataOperator,
					this.cEDataCache);
			return trendEngine.getTrend(measure, dimension);
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("TREND API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("TREND API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("TREND API", new StringTrace(""));
			this.insightsTracer.updateStats("TREND API", new LongStats(end - start, true, Operation.UPDATE));
		}

	}

	/**
	 * Same as the five-argument getTrend but with no CEConfiguration: null is passed to getMeta
	 * and to TrendEngine in its place.
	 */
	public Trend getTrend(ComputationMeasure measure,
			ComputationDimension dimension,
			ComputationCriteria[] filterCriterias,
			TrendConfiguration trendConfiguration) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("TREND API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(measure, dimension,
					filterCriterias, null);
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			// Both the CEConfiguration and the category configuration arguments are null here,
			// leaving only the trend configuration and service context to set up the engine.
			TrendEngine trendEngine = new TrendEngine(meta, trendConfiguration,
					this.dataProcessor, this.serviceContext, null, null,
					this.cEDataOperator, this.cEDataCache);
			return trendEngine.getTrend(measure, dimension);
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("TREND API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("TREND API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("TREND API", new StringTrace(""));
			this.insightsTracer.updateStats("TREND API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category trend along a dimension split by a group dimension. The params'
	 * CategoryConfiguration is passed twice, to the TrendEngine constructor and to getTrend.
	 */
	public CategoryTrend getTrend(CategoryTrendParams categoryTrendParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("TREND API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					categoryTrendParams.getMeasure(),
					categoryTrendParams.getDimension(),
					categoryTrendParams.getGroupDimension(),
					categoryTrendParams.getFilterCriteria(),
					categoryTrendParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Population is excluded from TREND API, as in the other trend overloads.
			start = System.currentTimeMillis();
			TrendEngine trendEngine = new TrendEngine(meta,
					categoryTrendParams.getTrendConfiguration(),
					this.dataProcessor, this.serviceContext,
					categoryTrendParams.getcNEngineConfiguration(),
					categoryTrendParams.getCategoryConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return trendEngine.getTrend(categoryTrendParams.getMeasure(),
					categoryTrendParams.getDimension(),
					categoryTrendParams.getGroupDimension(),
					categoryTrendParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("TREND API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("TREND API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("TREND API", new StringTrace(""));
			this.insightsTracer.updateStats("TREND API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Finds outliers of one measure along one dimension with OutlierEngine. The outlier
	 * configuration is passed to getOutlier rather than to the constructor.
	 */
	public Outliers getOutlier(OutlierParams outlierParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("OUTLIER API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					outlierParams.getMeasure(),
					outlierParams.getDimension(),
					outlierParams.getFilterCriteria(),
					outlierParams.getcNEngineConfiguration());

			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Only OutlierEngine work counts toward OUTLIER API.
			start = System.currentTimeMillis();
			OutlierEngine outlierEngine = new OutlierEngine(meta,
					this.dataProcessor, this.serviceContext,
					outlierParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return outlierEngine.getOutlier(
					outlierParams.getMeasure(),
					outlierParams.getDimension(),
					outlierParams.getOutlierConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("OUTLIER API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("OUTLIER API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("OUTLIER API", new StringTrace(""));
			this.insightsTracer.updateStats("OUTLIER API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category outliers: the Meta includes the non-date dimension, and getOutlier receives it
	 * along with the category and outlier configurations. It shares the OUTLIER API label with
	 * getOutlier(OutlierParams) and getDateWiseOutlier.
	 */
	public CategoryOutliers getOutlier(
			CategoryOutlierParams categoryOutlierParams) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("OUTLIER API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					categoryOutlierParams.getMeasure(),
					categoryOutlierParams.getDimension(),
					categoryOutlierParams.getNonDateDimension(),
					categoryOutlierParams.getFilterCriteria(),
					categoryOutlierParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			// The engine is built exactly as in the other outlier methods; only the method called
			// on it differs.
			OutlierEngine outlierEngine = new OutlierEngine(meta,
					this.dataProcessor, this.serviceContext,
					categoryOutlierParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return outlierEngine.getOutlier(categoryOutlierParams.getMeasure(),
					categoryOutlierParams.getDimension(),
					categoryOutlierParams.getNonDateDimension(),
					categoryOutlierParams.getCategoryConfiguration(),
					categoryOutlierParams.getOutlierConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("OUTLIER API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("OUTLIER API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("OUTLIER API", new StringTrace(""));
			this.insightsTracer.updateStats("OUTLIER API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	The method is used to find Date outliers for multiple group categories based on a date dimension.
	@param categoryOutlierParams  parameters for date outliers of multi group categories
	@return Date outliers for each category.
	@throws NLPException if there is any error encountered during computation of outliers
	 */

	public CategoryOutliers getDateWiseOutlier(
			CategoryOutlierParams categoryOutlierParams) throws NLPException {
		// Shares the OUTLIER API label and the params type with the category outlier method, so
		// its counts and timings are reported under the same label.
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("OUTLIER API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// The Meta is built from the same measure, dimensions, filter and configuration as
			// getOutlier(CategoryOutlierParams), so both methods request the same data.
			Meta meta = MetaPreProcessor.getMeta(
					categoryOutlierParams.getMeasure(),
					categoryOutlierParams.getDimension(),
					categoryOutlierParams.getNonDateDimension(),
					categoryOutlierParams.getFilterCriteria(),
					categoryOutlierParams.getcNEngineConfiguration());

			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			OutlierEngine outlierEngine = new OutlierEngine(meta,
					this.dataProcessor, this.serviceContext,
					categoryOutlierParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			// getCategoryOutliersForComplexQuery is the only difference from
			// getOutlier(CategoryOutlierParams); it receives the same five arguments.
			return outlierEngine.getCategoryOutliersForComplexQuery(
					categoryOutlierParams.getMeasure(),
					categoryOutlierParams.getDimension(),
					categoryOutlierParams.getNonDateDimension(),
					categoryOutlierParams.getCategoryConfiguration(),
					categoryOutlierParams.getOutlierConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("OUTLIER API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("OUTLIER API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("OUTLIER API", new StringTrace(""));
			this.insightsTracer.updateStats("OUTLIER API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category seasonality of one measure along a dimension, split by a group dimension.
	 * SeasonalityEngine is built with the service context, and getSeasonality receives the params'
	 * CategoryConfiguration.
	 */
	public CategorySeasonality getSeasonality(
			CategorySeasonalityParams categorySeasonalityParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("SEASONALITY API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					categorySeasonalityParams.getMeasure(),
					categorySeasonalityParams.getDimension(),
					categorySeasonalityParams.getGroupDimension(),
					categorySeasonalityParams.getFilterCriteria(),
					categorySeasonalityParams.getcNEngineConfiguration());

			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Population is left out of SEASONALITY API.
			start = System.currentTimeMillis();
			SeasonalityEngine seasonalityEngine = new SeasonalityEngine(meta,
					this.dataProcessor, this.serviceContext,
					categorySeasonalityParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);

			return seasonalityEngine.getSeasonality(categorySeasonalityParams
					.getMeasure(), categorySeasonalityParams.getDimension(),
					categorySeasonalityParams.getGroupDimension(),
					categorySeasonalityParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("SEASONALITY API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("SEASONALITY API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("SEASONALITY API", new StringTrace(""));
			this.insightsTracer.updateStats("SEASONALITY API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Seasonality of one measure along one dimension, with the same engine construction as the
	 * category form. getSeasonality receives only the measure and dimension.
	 */
	public Seasonality getSeasonality(SeasonalityParams seasonalityParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("SEASONALITY API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					seasonalityParams.getMeasure(),
					seasonalityParams.getDimension(),
					seasonalityParams.getFilterCriteria(),
					seasonalityParams.getcNEngineConfiguration());

			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Only SeasonalityEngine work is timed.
			start = System.currentTimeMillis();
			SeasonalityEngine seasonalityEngine = new SeasonalityEngine(meta,
					this.dataProcessor, this.serviceContext,
					seasonalityParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);

			return seasonalityEngine.getSeasonality(seasonalityParams
					.getMeasure(), seasonalityParams.getDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("SEASONALITY API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("SEASONALITY API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("SEASONALITY API", new StringTrace(""));
			this.insightsTracer.updateStats("SEASONALITY API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Forecasts one measure along one dimension from separate arguments. The CEConfiguration goes
	 * to getMeta and ForeCastEngine, and the result is the ForecastResult type from the timeseries
	 * package.
	 */
	public ForecastResult getForecast(ComputationMeasure measure,
			ComputationDimension dimension,
			ComputationCriteria[] filterCriterias,
			CEConfiguration cNEngineConfiguration,
			CategoryConfiguration categoryConfiguration) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("FORECAST API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(measure, dimension,
					filterCriterias, cNEngineConfiguration);
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Restarting the clock keeps population out of FORECAST API.
			start = System.currentTimeMillis();
			ForeCastEngine foreCastEngine = new ForeCastEngine(meta,
					this.dataProcessor, this.serviceContext,
					cNEngineConfiguration, this.cEDataOperator,
					this.cEDataCache);
			return foreCastEngine.getForecast(measure, dimension);
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("FORECAST API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("FORECAST API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("FORECAST API", new StringTrace(""));
			this.insightsTracer.updateStats("FORECAST API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Params form of the plain forecast. null takes the place of the CEConfiguration for both
	 * getMeta and ForeCastEngine.
	 */
	public ForecastResult getForecast(ForecastParams forecastParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("FORECAST API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(forecastParams.getMeasure(),
					forecastParams.getDimension(),
					forecastParams.getFilterCriteria(), null);
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			// The fourth argument, null, is the CEConfiguration slot that the other forecast
			// overloads fill.
			ForeCastEngine foreCastEngine = new ForeCastEngine(meta,
					this.dataProcessor, this.serviceContext, null,
					this.cEDataOperator, this.cEDataCache);
			return foreCastEngine.getForecast(forecastParams.getMeasure(),
					forecastParams.getDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("FORECAST API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("FORECAST API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("FORECAST API", new StringTrace(""));
			this.insightsTracer.updateStats("FORECAST API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category forecast of one measure along a dimension split by a group dimension. getForecast
	 * receives the params' CategoryConfiguration and returns a CategoryForecast.
	 */
	public CategoryForecast getForecast(
			CategoryForecastParams categoryForecastParams) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("FORECAST API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					categoryForecastParams.getMeasure(),
					categoryForecastParams.getDimension(),
					categoryForecastParams.getGroupDimension(),
					categoryForecastParams.getFilterCriteria(),
					categoryForecastParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Only ForeCastEngine work counts toward FORECAST API.
			start = System.currentTimeMillis();
			ForeCastEngine foreCastEngine = new ForeCastEngine(meta,
					this.dataProcessor, this.serviceContext,
					categoryForecastParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return foreCastEngine.getForecast(
					categoryForecastParams.getMeasure(),
					categoryForecastParams.getDimension(),
					categoryForecastParams.getGroupDimension(),
					categoryForecastParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("FORECAST API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("FORECAST API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("FORECAST API", new StringTrace(""));
			this.insightsTracer.updateStats("FORECAST API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Returns the GrowthEngine getLargestChange result for one measure along one dimension. The
	 * growth configuration slot of GrowthEngine is null here, unlike the time-over-time methods.
	 */
	public Growth getGrowth(GrowthParams growthParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("GROWTH API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(
					growthParams.getMeasure(),
					growthParams.getDimension(),
					growthParams.getFilterCriteria(),
					growthParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			// Population is excluded from the GROWTH API time for this call.
			start = System.currentTimeMillis();
			GrowthEngine growthEngine = new GrowthEngine(meta,
					this.dataProcessor, null,
					growthParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return growthEngine.getLargestChange(growthParams.getMeasure(), growthParams.getDimension());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("GROWTH API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("GROWTH API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("GROWTH API", new StringTrace(""));
			this.insightsTracer.updateStats("GROWTH API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Category form of the largest change. The Meta and getLargestChange include the group
	 * dimension, and getLargestChange also receives the params' CategoryConfiguration.
	 */
	public CategoryGrowth getGrowth(CategoryGrowthParams categoryGrowthParams)
			throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("GROWTH API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(categoryGrowthParams
					.getMeasure(), categoryGrowthParams.getDimension(),
					categoryGrowthParams.getGroupDimension(),
					categoryGrowthParams.getFilterCriteria(),
					categoryGrowthParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			// The growth configuration is null here too; only the time-over-time methods pass one.
			GrowthEngine growthEngine = new GrowthEngine(meta,
					this.dataProcessor, null,
					categoryGrowthParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return growthEngine.getLargestChange(categoryGrowthParams.getMeasure(), categoryGrowthParams.getDimension(),
					categoryGrowthParams.getGroupDimension(), categoryGrowthParams.getCategoryConfiguration());
		} catch (NLPException ne) {
			this.insightsTracer.exceptionEndMethodAction("GROWTH API", new StringTrace(ne.getErrorMessage()));
			throw ne;
		} catch (Exception e) {
			this.insightsTracer.exceptionEndMethodAction("GROWTH API", new StringTrace(e.toString()));
			throw new NLPException(COMPUTATION_EXCEPTION, e);
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("GROWTH API", new StringTrace(""));
			this.insightsTracer.updateStats("GROWTH API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Finds the start and end dates of a date dimension under the given criteria with DateEngine.
	 * The Meta is built from the date dimension alone, with no measure.
	 */
	public Date getStartAndEndDate(ComputationDimension dateDimension,
			ComputationCriteria[] computationCriteria,
			CEConfiguration ceConfiguration) throws Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("DATE RANGE API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// This getMeta overload takes only a dimension, criteria and configuration, so
			// population loads just the date column data that the criteria select.
			Meta meta = MetaPreProcessor.getMeta(dateDimension,
					computationCriteria, ceConfiguration);
			this.cEDataOperator.populateData(meta, this.dBDetails,
					this.serviceContext, this.dataProcessor, this.cEDataCache,
					null);

			start = System.currentTimeMillis();
			// The CEConfiguration is the last DateEngine argument here, a different position from
			// the other engines.
			DateEngine dateEngine = new DateEngine(meta, dataProcessor, this.cEDataOperator, this.cEDataCache, ceConfiguration);
			return dateEngine.getStartEndDates(dateDimension);
		} catch (NLPException nlpEx) {
			this.insightsTracer.exceptionEndMethodAction("DATE RANGE API", new StringTrace(nlpEx.getErrorMessage()));
			throw nlpEx;
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("DATE RANGE API", new StringTrace(""));
			this.insightsTracer.updateStats("DATE RANGE API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Returns the top values of a dimension for a measure. The number of values and whether null
	 * values are kept come from the params and are fixed in the TopDataFinderEngine constructor.
	 */
	public String[] getTopDataGroupByDimension(TopDataFinderParams topDataFinderParams) throws NLPException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("CATEGORY DATA API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(topDataFinderParams.getMeasure(), topDataFinderParams.getDimension(),
					topDataFinderParams.getFilterCriteria(), topDataFinderParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails, this.serviceContext, this.dataProcessor, this.cEDataCache, null);

			// Population is excluded from CATEGORY DATA API.
			start = System.currentTimeMillis();
			TopDataFinderEngine topDateFinderEngine = new TopDataFinderEngine(meta, this.dataProcessor,
					topDataFinderParams.getcNEngineConfiguration(), this.cEDataOperator, this.cEDataCache,
					topDataFinderParams.getNoOfValues(), topDataFinderParams.includeNullValues());

			String[] topData = topDateFinderEngine.getTopData(topDataFinderParams.getMeasure(), topDataFinderParams.getDimension());
			// Adds a message action listing the count requested, the dimension's column name and
			// the values returned. The dimension must be non-null here because its column name is
			// read. Example: with noOfValues 3 the message reads "Top 3 values of" followed by the
			// column name and the bracketed array.
			this.insightsTracer.addMessageAction("CATEGORY DATA API", new StringTrace(String.format("Top %s values of %s: %s", topDataFinderParams.getNoOfValues(),
					topDataFinderParams.getDimension().getColumnName(), Arrays.toString(topData))));
			return topData;
		} catch (NLPException nlpEx) {
			this.insightsTracer.exceptionEndMethodAction("CATEGORY DATA API", new StringTrace(nlpEx.getErrorMessage()));
			throw nlpEx;
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("CATEGORY DATA API", new StringTrace(""));
			this.insightsTracer.updateStats("CATEGORY DATA API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Computes the Skewness of one measure grouped by a dimension with SkewnessEngine. The engine
	 * gets the service context and the params' SkewnessConfiguration in its constructor.
	 */
	public Skewness getSkewness(SkewnessParams skewnessParams) throws Exception {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("SKEWNESS API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			Meta meta = MetaPreProcessor.getMeta(skewnessParams.getMeasure(), skewnessParams.getGroupByDimension(),
					skewnessParams.getFilterCriteria(), skewnessParams.getcNEngineConfiguration());
			this.cEDataOperator.populateData(meta, this.dBDetails, this.serviceContext, this.dataProcessor, this.cEDataCache, null);

			// start is not reset before the engine runs, so SKEWNESS API time includes population.
			// Exceptions other than NLPException pass through as declared by throws Exception,
			// without an exception action.
			SkewnessEngine skewnessEngine = new SkewnessEngine(meta, this.dataProcessor,
					this.serviceContext, skewnessParams.getcNEngineConfiguration(), this.cEDataOperator, this.cEDataCache, skewnessParams.getSkewnessConfiguration());
			return skewnessEngine.getSkewness(skewnessParams.getMeasure(), skewnessParams.getGroupByDimension());
		} catch (NLPException nlpEx) {
			this.insightsTracer.exceptionEndMethodAction("SKEWNESS API", new StringTrace(nlpEx.getErrorMessage()));
			throw nlpEx;
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("SKEWNESS API", new StringTrace(""));
			this.insightsTracer.updateStats("SKEWNESS API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}

	/**
	 * Returns coefficients for a best-fit line of a dependent measure against independent measures
	 * along a date dimension. Both NLPException and MLException can reach the caller.
	 */
	public double[] getCoefficientsForBestFitLine(RegressionParams regressionParams) throws NLPException, MLException {
		this.insightsTracer.updateStats("CE_CALLS", new IntegerStats(1, false, Operation.UPDATE));
		this.insightsTracer.startMethodAction("REGRESSION API", new StringTrace(""));
		long start = System.currentTimeMillis();
		try {
			// The Meta covers every measure the params report, with the date dimension as the only
			// dimension. This three-argument getMeta takes no CEConfiguration, although the
			// RegressionEngine receives one.
			Meta meta = MetaPreProcessor.getMeta(regressionParams.getAllMeasures(), new ComputationDimension[]{regressionParams.getDateDimension()}, regressionParams.getFilterCriteria());
			this.cEDataOperator.populateData(meta, this.dBDetails, this.serviceContext, this.dataProcessor, this.cEDataCache, null);

			// start is not reset, so REGRESSION API time includes population.
			RegressionEngine regressionEngine = new RegressionEngine(meta, this.dataProcessor, regressionParams.getcNEngineConfiguration(),
					this.cEDataOperator, this.cEDataCache);
			return regressionEngine.getCoeffForBestFitLine(regressionParams.getDependentMeasure(), regressionParams.getIndependentMeasures(), regressionParams.getDateDimension());
		} catch (NLPException | MLException nlpEx) {
			this.insightsTracer.exceptionEndMethodAction("REGRESSION API", new StringTrace(nlpEx.getMessage()));
			throw nlpEx;
		} finally {
			long end = System.currentTimeMillis();
			this.insightsTracer.endMethodAction("REGRESSION API", new StringTrace(""));
			this.insightsTracer.updateStats("REGRESSION API", new LongStats(end - start, true, Operation.UPDATE));
		}
	}
}
