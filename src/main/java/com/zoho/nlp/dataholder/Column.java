/*
 * Abstract base for a column reference that carries its name, table, function, type, format,
 * formula flag, text spans and metadata, and exposes them through the Entity and IColumn views.
 * Most state is set through plain setters and read back unchanged. The span and metadata views
 * wrap the single column span and the single MetaDataInfo in a list or array. The ID and
 * display-name getters all read from that metadata.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.util.Entity;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.util.Span;

public abstract class Column implements Entity, IColumn {

    protected String columnName;
    protected Function function;
    protected String tableName;
    protected Boolean isFormulaColumn;
    protected ColumnType columnType;

    /**
     * Backs the ID, cluster and display-name getters, which throw NullPointerException while it is
     * unset. isTableAlone returns null instead.
     */
    protected MetaDataInfo columnDetails;

    protected Span columnSpan;
    /**
     * Kept apart from columnSpan: getSpans and setSpans only read and replace columnSpan.
     */
    protected Span columnFunctionSpan;

    protected Format format;

    protected Object nlpColumnMiscProp;

    public void setMetaDataInformation(MetaDataInfo columnDetails) {
        this.columnDetails = columnDetails;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setFunction(Function functioName) {
        this.function = functioName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
    }

    public void setFormulaColumnStatus(Boolean isFormulaColumn) {
        this.isFormulaColumn = isFormulaColumn;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public String getColumnName() {
        return columnName;
    }

    public Function getFunction() {
        return function;
    }

    public String getTableName() {
        return tableName;
    }
    
    public Boolean isFormulaColumn() {
        return isFormulaColumn;
    }
    

    public ColumnType getColumnType() {
        return this.columnType;
    }

    public MetaDataInfo getMetaDataInformation() {
        return this.columnDetails;
    }

    public void setColumnSpan(Span columnSpan) {
        this.columnSpan = columnSpan;
    }

    public void setColumnFunctionSpan(Span columnFunctionSpan) {
        this.columnFunctionSpan = columnFunctionSpan;
    }

    public void setNLPColumnMiscProp(Object nlpColumnMiscProp) {
        this.nlpColumnMiscProp = nlpColumnMiscProp;
    }

    public Span getColumnSpan() {
        return columnSpan;
    }

    public Span getColumnFunctionSpan() {
        return columnFunctionSpan;
    }

    public Object getNLPColumnMiscProp() {
        return nlpColumnMiscProp;
    }

    public Format getFormat() {
        return format;
    }
    
    public Boolean isTableAlone(){
        if(columnDetails != null){
            return columnDetails.isTableAlone();
        }
        return null;
    }
    
    @Override
    public List<Span> getSpans(){
        List<Span> spans = new ArrayList<>();
        spans.add(getColumnSpan());
        return spans;
    }
    
    @Override
    public void setSpans(java.util.function.Function<Span, Span> f){
        // The mapper receives the current span, possibly null, and its result replaces it.
        setColumnSpan(f.apply(getColumnSpan()));
    }
    
    @Override
    public MetaDataInfo[] getMetas(){
        return new MetaDataInfo[]{getMetaDataInformation()};
    }
    
    @Override
    public void setMetas(java.util.function.Function<MetaDataInfo[], MetaDataInfo[]> function){
        // Only the first element of the returned array is kept, and a null or empty result clears
        // the metadata. For example, returning {a, b} keeps a.
        MetaDataInfo[] metas = function.apply(getMetas());
        setMetaDataInformation(metas == null || metas.length <= 0 ? null : metas[0]);
    }
    
    @Override
    public Long getClusterID(){
        return this.columnDetails.getClusterID();
    }
    
    @Override
    public Long getTableID(){
        return this.columnDetails.getTableID();
    }
    
    @Override
    public Long getColumnID(){
        return this.columnDetails.getColumnID();
    }
    
    @Override
    public IDHolder getIDHolder(){
        return this.columnDetails.getIDHolder();
    }
    
    @Override
    public String getDisplayColumnName(){
        // The display name comes from the metadata's matched name, not from columnName.
        return this.columnDetails.getUserQueryMatchedName();
    }

}
