/*
 * Looks up relationships in a database graph model, where each relation ID maps to an edge with a
 * parent table, a child table and their column IDs. Callers can fetch all relations touching a
 * table, only those where it is the parent or the child, or those that also involve a given
 * column. A separate helper turns an integer date-grouping code into its keyword. Every table
 * lookup scans the model's full relation map, and the overloads taking a database ID and a request
 * ignore both and delegate.
 */
package com.zoho.nlp.aql.graph;

import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBGraphRelation;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class AQLRelationUtil {

    /**
     * Selects which end of a relation is matched against the table in the private getRelations:
     * either end, parent only, or child only.
     */
    private static final int BOTH_REL = 0;
    private static final int PARENT_REL = 1;
    private static final int CHILD_REL = 2;

    public static DBGraphRelation getRelInfoByRelId(DBGraphModel graphModel, Long relId) {
        return graphModel.relIdVsEdge.get(relId);
    }

    public static Map<Long, DBGraphRelation> getAllRelationshipData(DBGraphModel graphModel)
    {
        return graphModel.relIdVsEdge;
    }

    /**
     * Maps codes 0 to 9 to a date keyword; for example, 3 gives ABSQUARTER. Any other code yields
     * null, and a null argument throws a NullPointerException when the switch unboxes it.
     */
    public static String getDateOperationAsString(Integer dateInteger)
    {
    	String dateCondition = null;
    	switch(dateInteger){
    	case 0:
    		dateCondition = "DATE";
    		break;
    	case 1:
    		dateCondition = "ABSMONTH";
    		break;
    	case 2:
    		dateCondition = "YEAR";
    		break;
    	case 3:
    		dateCondition = "ABSQUARTER";
    		break;
    	case 4:
    		dateCondition = "ABSWEEK";
    		break;
    	case 5:
    		dateCondition = "WEEKDAY";
    		break;
    	case 6:
    		dateCondition = "QUARTER";
    		break;
    	case 7:
    		dateCondition = "MONTH";
    		break;
    	case 8:
    		dateCondition = "WEEK";
    		break;
    	case 9:
    		dateCondition = "DAY";
    		break;
    	}
    	return dateCondition;
    }

    public static List<Long> getRelations(DBGraphModel graphModel, Long dbId, IDHolder tableId, HttpServletRequest request)
    throws Exception
    {
        return getRelations(graphModel, tableId);
    }

    public static  List<Long> getRelations(DBGraphModel graphModel, IDHolder tableId)
    throws Exception
    {
        return getRelations(graphModel, tableId, BOTH_REL);
    }

    public static List<Long> getRelationsFromParent(DBGraphModel graphModel, IDHolder tableId)
    throws Exception
    {
        return getRelations(graphModel, tableId, PARENT_REL);
    }

    public static List<Long> getRelationsFromChild(DBGraphModel graphModel,IDHolder tableId)
    throws Exception
    {
        return getRelations(graphModel, tableId, CHILD_REL);
    }

    private static List<Long> getRelations(DBGraphModel graphModel, IDHolder tableId, int type)
    throws Exception
    {
        List<Long> requiredRelIds = new ArrayList<>();
        Map<Long, DBGraphRelation> allRelIdVsRelInfoAndRelColInfo = getAllRelationshipData(graphModel);
        for (Map.Entry<Long, DBGraphRelation> entry : allRelIdVsRelInfoAndRelColInfo.entrySet())
        {
            Long relId = entry.getKey();
            DBGraphRelation value = entry.getValue();
            IDHolder parentTableId = value.getParentTableId();
            IDHolder childTableId = value.getChildTableId();
            // The table IDs to match are collected in a set, so the match uses IDHolder's equals
            // and hashCode.
            Set<IDHolder> tblIds = new HashSet<>();
            // Any type value other than the three constants leaves the set empty, so no relation
            // matches.
            switch(type) {
                case BOTH_REL:
                    tblIds.add(parentTableId);
                    tblIds.add(childTableId);
                    break;
                case PARENT_REL:
                   tblIds.add(parentTableId);
                   break;
                case CHILD_REL:
                    tblIds.add(childTableId);
                    break;
            }
            if (tblIds.contains(tableId))
            {
                requiredRelIds.add(relId);
            }
        }
        return requiredRelIds;
    }

    public static List<Long> getRelations(DBGraphModel graphModel, Long dbId, IDHolder tableId,Long colId,HttpServletRequest request)
    throws Exception
    {
        return getRelations(graphModel, tableId, colId);
    }

    public static  List<Long> getRelations(DBGraphModel graphModel,IDHolder tableId,Long colId)
    throws Exception
    {
        List<Long> requiredRelIds = new ArrayList<>();
        List<Long> requiredTblRelIds = getRelations(graphModel, tableId);
        for(long relId : requiredTblRelIds)
        {
            DBGraphRelation value = getRelInfoByRelId(graphModel, relId);
            // Only the first child and first parent column IDs, in each collection's iteration
            // order, are compared, and an empty column collection would throw here.
            Long childColId = (Long)value.getChildColIds().toArray()[0];
            Long parentColId = (Long)value.getParentColIds().toArray()[0];
            // For example, with colId 7, a relation whose parent column is 7 is kept even if its
            // child column is 12. A null colId throws as soon as the table has any relation.
            if ((colId.equals(childColId)) || (colId.equals(parentColId))) {
                requiredRelIds.add(Long.valueOf(relId));
            }
        }
        return requiredRelIds;
    }

}
