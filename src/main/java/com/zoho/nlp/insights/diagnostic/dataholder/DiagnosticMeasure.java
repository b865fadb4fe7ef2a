/*
 * Lets a diagnostic column stand where an IMeasure is expected, reusing the shared column data
 * from DiagnosticColumn. Each IMeasure accessor returns null and setWindowFunction discards its
 * argument, so no window function, forecast, trend or correlation data is stored here. The
 * window-function holder inherited from DiagnosticColumn is a separate field with its own getter
 * and setter.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.NLPForecast;
import com.zoho.nlp.dataholder.RAZTrend;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunctionHolder;

public class DiagnosticMeasure extends DiagnosticColumn implements IMeasure {

    public DiagnosticMeasure(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function) {
        // Seven-argument super call, so the formula flag is false.
        super(clusterID, tableID, columnID, tableName, columnName, columnType, function);
    }

    @Override
    public void setWindowFunction(WindowFunctionHolder windowFunction) {
    }

    @Override
    public WindowFunctionHolder getWindowFunction() {
        return null;
    }

    @Override
    public NLPForecast getForecast() {
        return null;
    }

    @Override
    public RAZTrend getTrend() {
        return null;
    }

    @Override
    public Boolean getCorrelation() {
        return null;
    }

    @Override
    public CorrelationType getCorrelationType() {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return null;
    }
}
