/*
 * Chooses a data operator from the processor's runtime type. An in-memory processor gets an
 * InmemoryCEDataOperator, which opens its connection while it is constructed, and any other
 * processor, null included, gets the no-op DefaultDataOperator.
 */
package com.zoho.nlp.computationengine.dataoperator;

import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
import com.zoho.nlp.insights.trace.InsightsTracer;

public class CEDataOperatorFactory {

    public static CEDataOperator getCEDataOperator(CEDataProcessor ceProcessor) {

        if (ceProcessor instanceof CEInmemoryDataProcessor) {
            return new InmemoryCEDataOperator((CEInmemoryDataProcessor) ceProcessor);
        } else {
            return new DefaultDataOperator();
        }

    }

    /**
     * Makes the same choice, but hands the given tracer to the operator so stats land on the
     * caller's tracer instead of a new one.
     */
    public static CEDataOperator getCEDataOperator(CEDataProcessor ceProcessor, InsightsTracer insightsTracer) {

        if (ceProcessor instanceof CEInmemoryDataProcessor) {
            return new InmemoryCEDataOperator((CEInmemoryDataProcessor) ceProcessor, insightsTracer);
        } else {
            return new DefaultDataOperator(insightsTracer);
        }
    }

}
