/*
 * Base for database metadata models: it holds a preprocessed index, a graph model and
 * per-connector integration maps, and answers lookups from them. Index getters pass through to
 * DataModelPreprocessedIndex, and three maps and the column-ID set come back wrapped in
 * unmodifiable views. A few methods estimate memory from the index's sizes. Integration state is
 * set through setConnectorInfo, which also snapshots the connector names into integrationList.
 * Lookups by column and by IDHolder then walk the nested map from connector to module to column
 * name to IDHolder, while connector priorities live in a separate map that setConnectorPriority
 * replaces wholesale.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datastructure.BidirectionalOneToNMap;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinderModel;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDatabase implements DatabaseInterface, Serializable {

    /**
     * Connector name to priority score; getConnectorPriority treats a name missing from this map
     * as 0.
     */
    protected Map<String, Double> connectorPriority;
    /**
     * Connector, then module, then column name to IDHolder; a module's entry under a single-space
     * key is returned when the column name given equals the module key itself.
     */
    protected Map<String, Map<String, Map<String, IDHolder>>> integrationConnectorInfoMap;
    protected DBGraphModel dbGraphModel;

    /**
     * Snapshot of the connector keys taken in setConnectorInfo; empty until then, so
     * isIntegratedDB starts out false.
     */
    private String[] integrationList = new String[ 0 ];
    DataModelPreprocessedIndex index;
    private final Long createdTime;
    private final Long configurationsCreatedTime;

    public Long getCreatedTime() {
        return createdTime;
    }

    public Long getConfigurationsCreatedTime() {
        return configurationsCreatedTime;
    }

    public AbstractDatabase() {
        this.connectorPriority = new HashMap<>( 0 );
        this.integrationConnectorInfoMap = new HashMap<>( 0 );
        this.index = new DataModelPreprocessedIndex();
        this.createdTime = System.currentTimeMillis();
        // The two timestamps come from separate clock reads, so they can differ by a millisecond.
        this.configurationsCreatedTime = System.currentTimeMillis();
        this.dbGraphModel = new DBGraphModel();
    }

    @Override
    public DBMetaMatchFinderModel getTableColumnMatchFinderModel () {
        return index.getTableColumnMatchFinderModel();
    }

    @Override
    public Map<ColumnType, List<IDHolder>> getColumnTypeWiseNLPIDMap() {
        return Collections.unmodifiableMap(index.getColumnTypeWiseNLPIDMap());
    }

    @Override
    public Map<Datatype, List<IDHolder>> getScalarTypeWiseNLPIDMap() {
        return Collections.unmodifiableMap(index.getScalarTypeWiseNLPIDMap());
    }

    @Override
    public Map<DefaultType, List<IDHolder>> getDefaultTypeWiseNLPIDMap() {
        return Collections.unmodifiableMap(index.getDefaultTypeWiseNLPIDMap());
    }

    @Override
    public Set<IDHolder> getAllColumnIDs() {
        return Collections.unmodifiableSet(index.getAllColumnIDs());
    }

    @Override
    public Set<IDHolder> getBlackListedTableIDs() {
        return index.getBlackListedTableIDs();
    }

    @Override
    public Set<IDHolder> getBlackListedColumnIDs() {
        return index.getBlackListedColumnIDs();
    }

    /**
     * Reports 0 when no match finder model has been built yet.
     */
    public long getTrieMem() {
        if(index.getTableColumnMatchFinderModel() != null) {
            return index.getTableColumnMatchFinderModel().getTree().getApproxMemBytes();
        }
        return 0;
    }

    /**
     * Rough estimate of 144 bytes of map overhead plus 36 per key, e.g. 5 column types give 144 +
     * 180 = 324 bytes.
     */
    protected int getTypeVSIDHoldersMapMem() {

        // approximate size in bytes
        return 144 + ( 36 * index.getColumnTypeWiseNLPIDMap().size() );
    }

    protected int getDefautTypeVSIDHoldersMapMem() {

        // Datatypewise
        return 144 + ( 36 * index.getDefaultTypeWiseNLPIDMap().size() );
    }

    /**
     * Each column ID costs 36 bytes of set entry plus DataModelUtil.getIDHolderMem(); with 100 IDs
     * and an IDHolder cost of 24 that is 144 + 100 * 60 = 6144 bytes.
     */
    protected int getIDHolderSetMem() {

        // TableColumnset
        return 144 + ( ( 36 + DataModelUtil.getIDHolderMem() ) * index.getAllColumnIDs().size() );
    }

    /**
     * Resolves a column within one connector type and returns null when the type is unknown or
     * nothing matches. integrationModuleName must be non-null, since isEmpty is called on it.
     */
    @Override
    public IDHolder getIDHolderForIntegrationColumn( String integrationColumnName, String integrationModuleName, String integrationType ) {

        if ( integrationConnectorInfoMap.containsKey( integrationType ) ) {

            Map<String, Map<String, IDHolder>> temp = integrationConnectorInfoMap.get( integrationType );

            // A known module name narrows the search to that one module; an unknown module name
            // leaves every module in the search.
            if ( !integrationModuleName.isEmpty() ) {

                if ( temp.containsKey( integrationModuleName ) ) {
                    Map<String, Map<String, IDHolder>> temp1 = new HashMap<>();
                    temp1.put( integrationModuleName, temp.get( integrationModuleName ) );
                    temp = temp1;
                }
            }
            else if ( temp.containsKey( integrationColumnName ) ) {
                Map<String, Map<String, IDHolder>> temp1 = new HashMap<>();
                temp1.put( integrationColumnName, temp.get( integrationColumnName ) );
                temp = temp1;
            }

            // The first match in iteration order wins: a module holding the column name returns
            // that IDHolder, otherwise a module whose key equals the column name returns its
            // single-space entry. Example: type sales, empty module, column Orders, where Orders
            // is a module key with no Orders column, yields the single-space entry of Orders.
            for ( Map.Entry<String, Map<String, IDHolder>> temp1 : temp.entrySet() ) {

                if ( temp1.getValue().containsKey( integrationColumnName ) ) {
                    return temp1.getValue().get( integrationColumnName );
                }
                else if ( temp1.getKey().equals( integrationColumnName ) ) {
                    return temp1.getValue().get( " " );
                }
            }
        }

        return null;
    }

    @Override
    public void setConnectorPriority( Map<String, Double> connectorPriority ) {
        this.connectorPriority = connectorPriority;
    }

    @Override
    public Double getConnectorPriority( String connectorName ) {

        // A key stored with a null value returns null rather than 0.
        if ( connectorPriority.containsKey( connectorName ) ) {
            return connectorPriority.get( connectorName );
        }

        return 0d;
    }

    /**
     * Full scan over every connector, module and column entry, returning the first connector that
     * holds an IDHolder equal to the argument, or null. Cost grows with the total number of
     * entries, and idHolder must be non-null.
     */
    @Override
    public String getConnectorName ( IDHolder idHolder ) {

        String connectorName = null;
        for ( Map.Entry<String, Map<String, Map<String, IDHolder>>> connectorNameWithTableNameVsColumnVsIDHolder : integrationConnectorInfoMap.entrySet() ) {

            connectorName = connectorNameWithTableNameVsColumnVsIDHolder.getKey();
            Map<String, Map<String, IDHolder>> tableNameVsColumnVsIDHolder = connectorNameWithTableNameVsColumnVsIDHolder.getValue();

            for ( Map.Entry<String, Map<String, IDHolder>> tableNameWithColumnVsIDHolder : tableNameVsColumnVsIDHolder.entrySet() ) {

                Map<String, IDHolder> columnVsIDHolder = tableNameWithColumnVsIDHolder.getValue();

                for ( Map.Entry<String, IDHolder> columnWithIDHolder : columnVsIDHolder.entrySet() ) {

                    IDHolder tempIDHolder = columnWithIDHolder.getValue();

                    if ( idHolder.equals( tempIDHolder ) ) {
                        return connectorName;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Keeps the given map instance, so later changes to it show up in lookups, but integrationList
     * reflects only the keys present at this call. Null resets both to empty.
     */
    @Override
    public void setConnectorInfo( Map<String, Map<String, Map<String, IDHolder>>> integrationConnectorInfoMap ) {

        if ( integrationConnectorInfoMap != null ) {

            this.integrationConnectorInfoMap = integrationConnectorInfoMap;

            Set<String> temp = integrationConnectorInfoMap.keySet();

            this.integrationList = temp.toArray( new String[ temp.size() ] );
        }
        else {
            this.integrationConnectorInfoMap = new HashMap<>();
            this.integrationList = new String[ 0 ];
        }
    }

    public String[] getIntegrationList() {
        return this.integrationList;
    }

    /**
     * True once setConnectorInfo has received a map with at least one connector.
     */
    public boolean isIntegratedDB() {

        if ( this.integrationList.length < 1 ) {
            return false;
        }

        return true;
    }

    @Override
    public DBGraphModel getDBGraphModel() {
        return dbGraphModel;
    }

    @Override
    public BidirectionalOneToNMap<String, IDHolder> getTblDBNameVSTblID() {
        return index.getTblDBNameVSTblID();
    }
}
