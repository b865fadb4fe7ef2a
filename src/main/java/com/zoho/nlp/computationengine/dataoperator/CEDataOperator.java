/*
 * Defines the contract that computation-engine data operators follow. They load the data described
 * by a Meta into a processor-backed store and record it in a CEInmemoryDataCache, fetch data
 * straight from the service when child tables are involved, and release the processor's
 * connection. CEDataOperatorFactory picks the implementation for each processor.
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

import java.sql.SQLException;

public abstract class CEDataOperator {

    public abstract void populateData(Meta meta, DBDetails dBDetails, Object serviceContext, CEDataProcessor ceProcessor, CEInmemoryDataCache ceDataCache, PreLoadDataStatus preLoadDataStatus) throws NLPException;

    public abstract RAZData getDataIfChildTableInvolved(ComputationMeasure[] computationMeasures, ComputationDimension[] computationDimensions,ComputationCriteria[] computationCriterias, DBDetails serviceDetails, Object serviceContext, CEInmemoryDataCache cEDataCache) throws NLPException;

    /**
     * Called once the processor's work is done; an implementation may do nothing when the
     * processor holds no connection.
     */
    public abstract void closeConnection(CEDataProcessor ceProcessor) throws SQLException;

}
