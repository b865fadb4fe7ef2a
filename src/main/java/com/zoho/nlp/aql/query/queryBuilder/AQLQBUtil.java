/*
 * Static helpers over the table graph. They pick the base table among the tables used by dimension
 * expressions, keep the tables that are children of a given table, and mark an engine once a
 * projection happens. None of the helpers keeps state; isProjectionReport writes only the engine's
 * flag.
 */
package com.zoho.nlp.aql.query.queryBuilder;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLExpressionNode;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBRelationConstants;
import com.zoho.nlp.datamodel.graph.GraphUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AQLQBUtil implements AQLQBConstants, DBRelationConstants, AQLDataConstants {

    public static String getBaseTableName(DBGraphModel graphModel,
            AQLDBInterface aqlDBImpl, List<AQLExpressionNode> exprDimList, DBDetails dbDetails) throws Exception {
        List<IDHolder> tableIdList = new ArrayList<IDHolder>();
        for (AQLExpressionNode node : exprDimList) {
            // Each node's associated table name is mapped back to a table id. Duplicates are kept
            // and order follows the input list.
            IDHolder tableID = aqlDBImpl.getTblIDFromDBTblName(node.associatedTableName, dbDetails);
            tableIdList.add(tableID);
        }
        // Sorting happens in place before the base table is chosen; the chosen id is then turned
        // back into a database table name.
        GraphUtil.sortTablesIdList(graphModel, aqlDBImpl, tableIdList);
        IDHolder baseTableId = GraphUtil.getBaseTableId(graphModel, tableIdList);
        return aqlDBImpl.getDBTblName(baseTableId, dbDetails);
    }

    public static List<IDHolder> getChildTables(DBGraphModel graphModel, IDHolder baseTable,
            List<IDHolder> tableList) {
        List<IDHolder> childTables = new ArrayList<IDHolder>();
        for (IDHolder tableId : tableList) {
            // Keeps the input order and drops tables that are not children of baseTable.
            if (GraphUtil.isChild(graphModel, baseTable, tableId)) {
                childTables.add(tableId);
            }
        }
        return childTables;
    }

    public static void isProjectionReport(Set<AQLExpressionNode> parentInvExp,
            List<AQLExpressionNode> selDim, AQLEngine queryIo) {
        // The flag is one-way; once it is set, later calls return without doing anything.
        if (!queryIo.isProjectionHappened) {
            // Works on a copy so the caller's selDim is not changed. For example, selDim [A, B]
            // minus parent {A} leaves [B], which sets the flag.
            List<AQLExpressionNode> selDimDupli = new ArrayList<AQLExpressionNode>(selDim);
            selDimDupli.removeAll(parentInvExp);
            if (selDimDupli.size() > 0) 
            {
                queryIo.isProjectionHappened = true;
            }
        }
    }
}
