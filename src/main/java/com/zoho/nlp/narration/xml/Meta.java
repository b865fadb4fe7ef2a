/*
 * Describes one metadata entry by table name, column name, function and window function, all plain
 * strings. Equality and hashing use all four fields with null-aware checks, so entries with the
 * same values match in hash-based collections. toString builds a fixed text form, and MetaSet
 * compares entries by that text rather than through equals.
 */
package com.zoho.nlp.narration.xml;

import java.util.Objects;

public class Meta implements Cloneable{

    private String tblName;
    private String colName;
    private String function;
    private String windowFunction;

    public void setTblName(String tblName) {
        this.tblName = tblName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setWindowFunction(String windowFunction) {
        this.windowFunction = windowFunction;
    }

    /**
     * The table and column getters carry System in their names but return the same fields that
     * setTblName and setColName fill.
     */
    public String getSystemTableName() {
        return this.tblName;
    }

    public String getSystemColumnName() {
        return this.colName;
    }

    public String getFunction() {
        return this.function;
    }

    public String getWindowFunction() {
        return this.windowFunction;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj!=null && obj instanceof Meta){
            Meta targetMeta = (Meta) obj;
            // Objects.equals treats two nulls as equal, so two entries that both leave a field
            // unset still match on that field.
            return (Objects.equals(this.colName,targetMeta.colName) &&
                    Objects.equals(this.tblName,targetMeta.tblName) &&
                    Objects.equals(this.function,targetMeta.function) &&
                    Objects.equals(this.windowFunction,targetMeta.windowFunction));
        }
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Each step multiplies by 59 and adds the next field's hash, and Objects.hashCode gives 0
        // for null; with all four fields null the result is 5·59·59·59·59 = 60586805.
        hash = 59 * hash + Objects.hashCode(this.tblName);
        hash = 59 * hash + Objects.hashCode(this.colName);
        hash = 59 * hash + Objects.hashCode(this.function);
        hash = 59 * hash + Objects.hashCode(this.windowFunction);
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append("tblName=");
        // Values are trimmed and the labels run on with no separator, so a Meta with only tblName
        // " sales " prints tblName=salescolName=allfunction=allwindowFunction=all. A null field
        // and a field holding the word all print the same text.
        if(this.tblName != null)
            stringBuilder.append(this.tblName.trim());
        else
            stringBuilder.append("all");
        stringBuilder.append("colName=");
        if(this.colName != null)
            stringBuilder.append(this.colName.trim());
        else
            stringBuilder.append("all");
        stringBuilder.append("function=");
        if(this.function != null)
            stringBuilder.append(this.function.trim());
        else
            stringBuilder.append("all");
        stringBuilder.append("windowFunction=");
        if(this.windowFunction != null)
            stringBuilder.append(this.windowFunction.trim());
        else
            stringBuilder.append("all");
        return stringBuilder.toString();
    }
}
