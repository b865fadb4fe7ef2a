/*
 * Loads service data into an in-memory SQL table for each distinct Meta and remembers which table
 * holds it. Construction gets an InmemoryDataHandler for the processor, opens a connection and
 * stores the resulting DB properties on the processor. populateData and closeConnection later read
 * those properties back from the processor they are given. populateData first reuses a cached
 * table when a stored Meta matches exactly or as a subset; otherwise it creates a uniquely named
 * table, fetches rows through the analytics data provider, inserts them and registers the table in
 * the cache. getDataIfChildTableInvolved fetches from the same provider without touching any
 * table.
 */
package com.zoho.nlp.computationengine.dataoperator;

import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.analytics.data.AnalyticsDataProviderFactory;
import com.zoho.nlp.computationengine.PreLoadDataStatus;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.DBProperties;
import com.zoho.nlp.computationengine.datahandler.InmemoryDataHandler;
import com.zoho.nlp.computationengine.datahandler.SQLiteDBProperties;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.computationengine.helper.ComputationColumnUtil;
import com.zoho.nlp.computationengine.helper.MetaOperation;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.Function;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.trace.StringTrace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InmemoryCEDataOperator extends CEDataOperator {

    private static final Logger LOGGER = Logger.getLogger(InmemoryCEDataOperator.class.getName());

    /**
     * Receives method actions, messages and timing stats from populateData; it is either passed
     * in, so it is shared, or created fresh.
     */
    private InsightsTracer insightsTracer;

    /**
     * Sets properties on the processor as a side effect; populateData and closeConnection read
     * them from the processor they are handed.
     */
    public InmemoryCEDataOperator(CEInmemoryDataProcessor ceProcessor, InsightsTracer insightsTracer) {
        try {
            this.insightsTracer = insightsTracer;
            InmemoryDataHandler inmemoryDataHandler = InmemoryDataHandler.getInstance(ceProcessor);
            Connection connection = inmemoryDataHandler.createConnection();
            // getBProperties wraps the newly opened connection; closeConnection closes that
            // connection when the properties are SQLiteDBProperties.
            ceProcessor.setProperties(inmemoryDataHandler.getBProperties(connection));
        } catch (NLPException ex) {
        }
    }

    /**
     * Same setup as the other constructor, but with a tracer of its own.
     */
    public InmemoryCEDataOperator(CEInmemoryDataProcessor ceProcessor) {
        try {
            insightsTracer = new InsightsTracer();
            InmemoryDataHandler inmemoryDataHandler = InmemoryDataHandler.getInstance(ceProcessor);
            Connection connection = inmemoryDataHandler.createConnection();
            ceProcessor.setProperties(inmemoryDataHandler.getBProperties(connection));
        } catch (NLPException ex) {
        }
    }

    @Override
    public void populateData(Meta meta, DBDetails dBDetails, Object serviceContext, CEDataProcessor ceProcessor, CEInmemoryDataCache ceDataCache, PreLoadDataStatus preLoadDataStatus) throws NLPException {

        // The action opened here is ended on both cache-hit returns and after the load attempt
        // below.
        insightsTracer.startMethodAction("Populate Data", new StringTrace(""));

        InmemoryDataHandler inmemoryDataHandler = null;
        // Only an in-memory processor has a store to fill, so for any other processor nothing is
        // loaded.
        if (ceProcessor instanceof CEInmemoryDataProcessor) {
            inmemoryDataHandler = InmemoryDataHandler.getInstance(ceProcessor);
            if (inmemoryDataHandler != null) {
                Meta storedMeta = null;
                // Exact match: the new meta is mapped to the table already built for an equal
                // stored meta, so no data is fetched again.
                storedMeta = MetaOperation.getMetaIfEqual(ceDataCache.getMetaTableMap().keySet(), meta);
                if (storedMeta != null) {
                    ceDataCache.addDataInMetaTableMap(meta, ceDataCache.getTableName(storedMeta));
                    // Counts one table served from cache; both cache paths bump the same counter.
                    insightsTracer.updateStats("CE_CACHE_TABLES", new IntegerStats(Integer.valueOf(1), Boolean.valueOf(false), Operation.UPDATE));
                    insightsTracer.addMessageAction("Populate Data", new StringTrace("Meta Served from Cache"));
                    insightsTracer.endMethodAction("Populate Data", new StringTrace(""));
                    return;
                }
                // Subset match: when MetaOperation reports a stored meta as a subset match, its
                // table answers this meta too, again without a fetch.
                storedMeta = MetaOperation.getMetaIfSubset(ceDataCache.getMetaTableMap().keySet(), meta);
                if (storedMeta != null) {
                    ceDataCache.addDataInMetaTableMap(meta, ceDataCache.getTableName(storedMeta));
                    insightsTracer.updateStats("CE_CACHE_TABLES", new IntegerStats(Integer.valueOf(1), Boolean.valueOf(false), Operation.UPDATE));
                    insightsTracer.addMessageAction("Populate Data", new StringTrace("Meta Served from Cache"));
                    insightsTracer.endMethodAction("Populate Data", new StringTrace(""));
                    return;
                }
                try {
                    // A fresh random name for each load, so tables built for different metas never
                    // collide.
                    String sqliteTableName = constructTableName(meta);
                    Long startCreateTable = System.currentTimeMillis();
                    inmemoryDataHandler.createTable(((CEInmemoryDataProcessor) ceProcessor).getProperties(), sqliteTableName, meta);
                    Long endCreateTable = System.currentTimeMillis();
                    // Feeds an averaged timing stat for table creation, measured in milliseconds.
                    insightsTracer.updateStats("TABLES_CREATED_AVG_TIME", new LongStats(Long.valueOf(endCreateTable - startCreateTable), Boolean.valueOf(true), Operation.UPDATE, Function.AVERAGE));
                    ComputationMeasure[] computationMeasures = meta.getMeasures();
                    ComputationDimension[] computationDimensions = meta.getDimensions();
                    ComputationCriteria[] computationCriterias = meta.getCriteria();
                    // Converts the engine's column descriptions into the provider's Measure,
                    // Dimension and Criteria types, using the service's DB details.
                    Measure[] measures = ComputationColumnUtil.getRAZMeasures(computationMeasures, dBDetails);
                    Dimension[] dimensions = ComputationColumnUtil.getRAZDimensions(computationDimensions, dBDetails);
                    Criteria[] criterias = ComputationColumnUtil.getRAZCriteria(computationCriterias, dBDetails);
                    AnalyticsDataProvider razDataProvider = AnalyticsDataProviderFactory.getRAZDataProvider();
                    RAZData razData = null;
                    // With no provider available razData stays null, and the table created above
                    // gets no rows and no cache entry.
                    if (razDataProvider != null) {
                        try {
                            long preLoadDataStart = System.currentTimeMillis();
                            razData = razDataProvider.getData(dimensions, measures, criterias, dBDetails, serviceContext);
                            long preLoadDataEnd = System.currentTimeMillis();
                            insightsTracer.updateStats("GET_DATA_AVG_TIME", new LongStats(Long.valueOf(preLoadDataEnd - preLoadDataStart), Boolean.valueOf(true), Operation.UPDATE));
                        } catch (NLPException ex) {
                            throw ex;
                        }
                    }
                    if (razData != null) {
                        LOGGER.log(Level.INFO, "raz data not null");
                        // preLoadDataStatus is optional; the row count is filled only for row-wise
                        // results and is taken as the length of the data array.
                        if (preLoadDataStatus != null) {
                            preLoadDataStatus.setDataFetched(true);
                            if (razData instanceof DataRowWise) {
                                DataRowWise dataRowWise = (DataRowWise) razData;
                                preLoadDataStatus.setTotalRowFetched(dataRowWise.getData().length);
                            }
                        }
                        Long startInsertData = System.currentTimeMillis();
                        // Inserts using the computation columns from the same meta that
                        // createTable received, so the rows fit the table's layout.
                        inmemoryDataHandler.insertData(((CEInmemoryDataProcessor) ceProcessor).getProperties(), sqliteTableName, computationDimensions, computationMeasures, razData);
                        // The table is registered only after the insert returns, so a later call
                        // with an equal meta finds it at the exact-match lookup; if insertData
                        // throws, the table stays unregistered.
                        ceDataCache.addDataInMetaTableMap(meta, sqliteTableName);
                        Long endInsertData = System.currentTimeMillis();
                        insightsTracer.updateStats("TABLES_CREATED_OR_INSERTED", new IntegerStats(Integer.valueOf(1), Boolean.valueOf(false), Operation.UPDATE));
                        insightsTracer.updateStats("TABLES_INSERTED_AVG_TIME", new LongStats(Long.valueOf(endInsertData - startInsertData), Boolean.valueOf(true), Operation.UPDATE, Function.AVERAGE));
                        insightsTracer.addMessageAction("Populate Data", new StringTrace("Data has been fetched from Service"));
                    }
                } catch (NLPException ex) {
                    insightsTracer.exceptionEndMethodAction("Populate Data", new StringTrace(ex.getErrorMessage()));
                    // Only the exceed-max-data error reaches the caller. Any other NLPException,
                    // including one from the provider's getData, is recorded on the trace and the
                    // method returns normally.
                    if (ex.getErrorCode().equals(InsightExceptions.INSIGHTS_EXCEED_MAXDATA)) {
                        throw ex;
                    }
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
                    insightsTracer.exceptionEndMethodAction("Populate Data", new StringTrace(ex.toString()));
                    LOGGER.log(Level.SEVERE, "Exception while populating data", ex);
                }
                insightsTracer.endMethodAction("Populate Data", new StringTrace(""));
            }
        }
    }

    @Override
    public void closeConnection(CEDataProcessor ceProcessor) throws SQLException {
        // Only an in-memory processor carrying SQLiteDBProperties with a non-null connection is
        // closed; any other processor or property type makes this a no-op.
        DBProperties dbproperties = null;
        if (ceProcessor instanceof CEInmemoryDataProcessor) {
            dbproperties = ((CEInmemoryDataProcessor) ceProcessor).getProperties();
        }
        if (dbproperties instanceof SQLiteDBProperties) {
            if (((SQLiteDBProperties) dbproperties).getConnection() != null) {
                ((SQLiteDBProperties) dbproperties).getConnection().close();
                LOGGER.log(Level.INFO, "SQLite connection has been closed");
            }
        }
    }

    private String constructTableName(Meta meta) {
        if (meta != null) {
            // A random UUID keeps names unique, and its hyphens become underscores so the name is
            // a valid unquoted SQL identifier. The result is Table_ followed by 32 hex digits and
            // 4 underscores, 42 characters in all; a null meta yields null.
            UUID uuid = UUID.randomUUID();
            return "Table_" + uuid.toString().replaceAll("-", "_");
        } else {
            return null;
        }
    }

    @Override
    public RAZData getDataIfChildTableInvolved(ComputationMeasure[] computationMeasures, ComputationDimension[] computationDimensions,ComputationCriteria[] computationCriterias, DBDetails dBDetails, Object serviceContext, CEInmemoryDataCache cEDataCache) throws NLPException {
        // Bypasses the cache and the tables: it converts the columns, asks the provider directly,
        // and returns null when no provider exists. Any exception, an NLPException from the
        // provider included, is wrapped in a new NLPException with GET_DATA_EXCEPTION.
        try{
        Measure[] measures = ComputationColumnUtil.getRAZMeasures(computationMeasures, dBDetails);
        Dimension[] dimensions = ComputationColumnUtil.getRAZDimensions(computationDimensions, dBDetails);
        Criteria[] criterias = ComputationColumnUtil.getRAZCriteria(computationCriterias, dBDetails);
        AnalyticsDataProvider razDataProvider = AnalyticsDataProviderFactory.getRAZDataProvider();
        RAZData razData = null;
        if(razDataProvider != null){
            razData = razDataProvider.getData(dimensions, measures, criterias, dBDetails, serviceContext);
        }
        return razData;
        }catch(Exception ex){
            throw new NLPException(ComputationEngineExceptions.GET_DATA_EXCEPTION, ex);
        }
    }
}
