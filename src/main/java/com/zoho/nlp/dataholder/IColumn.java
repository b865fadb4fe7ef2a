/*
 * Contract for a resolved column: the ids that locate it, its names and type, the function
 * applied, formula and table-only flags, and a format that only setFormat can replace.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

public interface IColumn {

    Long getClusterID();

    Long getTableID();

    Long getColumnID();

    IDHolder getIDHolder();

    String getTableName();

    String getColumnName();

    String getDisplayColumnName();

    ColumnType getColumnType();

    Function getFunction();

    Boolean isFormulaColumn();

    Format getFormat();

    void setFormat(Format format);

    Boolean isTableAlone();
}
