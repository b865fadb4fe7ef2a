/*
 * Contract for a pluggable metadata provider that DBMetaFactory instantiates. It resolves a
 * column's type, name, table name and synonyms from a DBDetails and three Long ids. It builds a
 * dictionary type string from a match category, column type, property and two functions, and it
 * overrides the two byte-based DictInterface methods.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.DictInterface;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchCategory;

public interface DBMetaInterface extends DictInterface {

    public ColumnType getColumnType(DBDetails DBDetails,Long columnID, Long idDBID, Long tableID);

    public String getColumnName(DBDetails DBDetails, Long columnID, Long idDBID, Long tableID);

    public String getTableName(DBDetails DBDetails, Long columnID, Long idDBID, Long tableID);

    public String[] getSynonyms(DBDetails DBDetails,Long columnID, Long idDBID, Long tableID);

    public String getMetaDictType( DBMetaMatchCategory homogenization, ColumnType columnType, ColumnProperty rank, Function functionForPrimaryWord, Function functionForSecondaryWord );

    @Override
    public String getDictType( byte homogenization );

    @Override
    public byte getStemmedMatchCategory( byte matchCategory );
}
