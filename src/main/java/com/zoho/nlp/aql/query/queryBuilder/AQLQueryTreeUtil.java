/*
 * Builds a join tree from a query node and finds the relation paths between tables. constructTree
 * feeds the dimension, filter, measure and mdf expressions of a node into a JoinTree rooted at the
 * node's base table. getPath finds a path of grouped relation ids, routing through the engine's
 * base table when one is set. getPathInfo turns each group into one merged DBGraphRelation and
 * caches the results in maps the caller passes in.
 */
package com.zoho.nlp.aql.query.queryBuilder;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.graph.AQLRelationUtil;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLExpressionNode;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBGraphRelation;
import com.zoho.nlp.datamodel.graph.DBRelationConstants;
import com.zoho.nlp.datamodel.graph.GraphUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AQLQueryTreeUtil implements AQLQBConstants, DBRelationConstants
{
    public static JoinTree constructTree(AQLQueryNode queryNode)throws Exception
    {
        // Select dimensions are joined as "Dim", plain filters as "Filter", and the select
        // dimensions of mdf nodes as "Mdf".
        JoinTree queryTree = new JoinTree(queryNode.baseTable, queryNode.queryIO);
        for(AQLExpressionNode exprNode : queryNode.selDim)
        {
            queryTree.constructJoinTree(exprNode, "Dim");
        }
        
        for(AQLExpressionNode exprNode : queryNode.filDim)
        {
            queryTree.constructJoinTree(exprNode, "Filter");
        }
        
        // A measure's child nodes are joined as dimensions and the measure itself is attached to
        // the base node; a filter measure only has its dimension nodes joined.
        for(AQLExpressionNode exprNode : queryNode.selMea)
        {
            for(AQLExpressionNode dimExprNode : exprNode.getChildNodes())
            {
                queryTree.constructJoinTree(dimExprNode, "Dim");
            }
            queryTree.baseNode.associatedExpr.add(exprNode);
        }
        
        for(AQLExpressionNode exprNode : queryNode.filMea)
        {
            for(AQLExpressionNode dimExprNode : exprNode.getDimNodes())
            {
                queryTree.constructJoinTree(dimExprNode, "Dim");
            }
        }
        
        for(AQLQueryNode mdfNode : queryNode.mdf.keySet())
        {
            for(AQLExpressionNode dimExprNode : mdfNode.selDim)
            {
                queryTree.constructJoinTree(dimExprNode, "Mdf");
            }
        }
        
        return queryTree;
    }

    public static List<List<Long>> getPath(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, IDHolder fromTableId, IDHolder toTableId, AQLEngine queryIO) throws Exception
    {
        List<List<Long>> groupedPathList = new ArrayList<List<Long>>();
        
        String baseTable = queryIO.getBaseTableForTree(); 
        // If a base table is set and differs from the start table, the route is built as start to
        // base to end from two paths out of the base table; otherwise the direct path is used.
        if(baseTable != null)
        {
            IDHolder baseTableID = aqlDBImpl.getTblIDFromDBTblName(baseTable, queryIO.getDbDetails());
            if(!baseTableID.equals(fromTableId))
            {
                List<Long> path1 = GraphUtil.getPath(graphModel, aqlDBImpl, baseTableID, fromTableId, queryIO);
                List<Long> path2 = GraphUtil.getPath(graphModel, aqlDBImpl, baseTableID, toTableId, queryIO);
                List<List<Long>> groupedPath1 = GraphUtil.getGroupedRelPathList(graphModel, path1);
                List<List<Long>> groupedPath2 = GraphUtil.getGroupedRelPathList(graphModel, path2);
                // Drops the leading groups both paths share, so the route bends at their last
                // common table and does not go out and back. The first group of path 1 is sorted
                // before it is compared, against a sorted copy of the group from path 2.
                while(groupedPath1.size() > 0 && groupedPath2.size() > 0)
                {
                    Collections.sort(groupedPath1.get(0));
                    List<Long> firstGroup2 = new ArrayList<Long>(groupedPath2.get(0));
                    Collections.sort(firstGroup2);
                    if(!groupedPath1.get(0).toString().equals(firstGroup2.toString()))
                    {
                        break;
                    }
                    groupedPath1.remove(0);
                    groupedPath2.remove(0);
                }
                // Path 1 runs from the base to the start table, so its groups are reversed to run
                // from the start table back. Example: base-to-start groups [g1,g2] and base-to-end
                // groups [g1,g3] drop g1 and give [g2,g3]. The ids inside each group keep their
                // order.
                Collections.reverse(groupedPath1);
                groupedPathList.addAll(groupedPath1);
                groupedPathList.addAll(groupedPath2);
                return groupedPathList;
            }
        }
        List<Long> path = GraphUtil.getPath(graphModel, aqlDBImpl, fromTableId, toTableId, queryIO);
        groupedPathList = GraphUtil.getGroupedRelPathList(graphModel, path);
        return groupedPathList;
    }
    public static List<DBGraphRelation> getPathInfo(DBGraphModel graphModel, List<List<Long>> path, Map<String, DBGraphRelation> relIdVsRelInfo, DBDetails dbDetails) throws Exception
    {
        List<DBGraphRelation> pathRelInfo = new ArrayList<DBGraphRelation>();
        for(List<Long> groupedRelId : path)
        {
            DBGraphRelation relInfo;
            // The cache key is the group's list text without its brackets, so the group [12, 15]
            // gives the key 12, 15; the same ids in another order give a different key.
            String relIdStr = groupedRelId.toString();
            relIdStr = (String)relIdStr.subSequence(1, relIdStr.length()-1);
            if(relIdVsRelInfo.containsKey(relIdStr))
            {
                relInfo = relIdVsRelInfo.get(relIdStr);
            }
            else
            {
                // The relations of one group are merged pairwise in list order. The group must not
                // be empty, since its first id is read without a check.
                Iterator<Long> relIte = groupedRelId.iterator();
                relInfo = AQLRelationUtil.getRelInfoByRelId(graphModel, relIte.next());
                while(relIte.hasNext())
                {
                    DBGraphRelation nextRelInfo = AQLRelationUtil.getRelInfoByRelId(graphModel, relIte.next());
                    relInfo = DBGraphRelation.getMergedRel(relInfo, nextRelInfo, dbDetails);
                }
                relIdVsRelInfo.put(relIdStr, relInfo);
            }
            pathRelInfo.add(relInfo);
        }
        return pathRelInfo;
    }
    public static List<DBGraphRelation> getPathInfo(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, String fromTable, String toTable, Map<String, List<List<Long>>> pathMap, Map<String, DBGraphRelation> relIdVsRelInfo, AQLEngine queryIO) throws Exception
    {

        IDHolder fromTableId = aqlDBImpl.getTblIDFromDBTblName(fromTable, queryIO.getDbDetails());
        IDHolder toTableId = aqlDBImpl.getTblIDFromDBTblName(toTable, queryIO.getDbDetails());
        List<List<Long>> path = AQLQueryTreeUtil.getPath(graphModel, aqlDBImpl, fromTableId, toTableId, queryIO);
        // Only a non-empty path is stored, under the key fromId_toId, in both the caller's map and
        // the engine's map; an empty path still yields an empty relation list.
        String key = fromTableId + "_" + toTableId;
        if(path.size() > 0)
        {
            pathMap.put(key, path);
            queryIO.pathMap.put(key, path);
        }
        return AQLQueryTreeUtil.getPathInfo(graphModel, path, relIdVsRelInfo, queryIO.getDbDetails());
    }
}
