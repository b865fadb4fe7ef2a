/*
 * Serves processors that have no in-memory store, and each operation is a no-op. populateData
 * leaves the cache untouched, closeConnection releases nothing, and getDataIfChildTableInvolved
 * returns null, so callers get no child-table data from this operator.
 */
package com.zoho.nlp.computationengine.dataoperator;

import com.zoho.nlp.computationengine.PreLoadDataStatus;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.trace.InsightsTracer;

import java.sql.SQLException;

public class DefaultDataOperator extends CEDataOperator {

    private InsightsTracer insightsTracer;

    /**
     * With no tracer argument a fresh InsightsTracer is created, so nothing recorded here reaches
     * a tracer owned by the caller.
     */
    public DefaultDataOperator() {
        this.insightsTracer = new InsightsTracer();
    }

    public DefaultDataOperator(InsightsTracer insightsTracer) {
        this.insightsTracer = insightsTracer;
    }

    @Override
    public void populateData(Meta meta, DBDetails dBDetails, Object serviceContext, CEDataProcessor ceProcessor, CEInmemoryDataCache ceDataCache, PreLoadDataStatus preLoadDataStatus) throws NLPException {
        // No Implementation
    }

    @Override
    public void closeConnection(CEDataProcessor ceProcessor) throws SQLException {
        // No Implementation   
    }

    /**
     * Returns null for any input; unlike the in-memory operator it never asks the analytics data
     * provider for rows.
     */
    @Override
    public RAZData getDataIfChildTableInvolved(ComputationMeasure[] computationMeasures, ComputationDimension[] computationDimensions,ComputationCriteria[] computationCriterias, DBDetails dBDetails, Object serviceContext, CEInmemoryDataCache cEDataCache) {
        return null;
    }

}
