/*
 * Turns a parsed query description into a tree of AQLQueryNode objects and from that an
 * AQLSelectQuery. The constructor splits select and filter expressions into dimensions and
 * measures by whether they contain an aggregate, and recursively builds a node for each mdf
 * sub-query. For a summarized query, getQueryNode runs four steps in a fixed order: peel measures
 * down to their aggregates, group the aggregates into one query per table, combine several of
 * those in a blender query, then wrap the result in window queries for the higher measure levels.
 * Other queries become a single VUDQ node, and both the node tree and the select object are built
 * once and kept.
 */
package com.zoho.nlp.aql.query.queryBuilder;

import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLExpressionNode;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class AQLQueryBuilder
{
    AQLEngine queryIo = null; 
    AQLEngine.ZAQueryConstructor queryInput = null;

    DBGraphModel graphModel = null;
    
    List<AQLExpressionNode> expression = new ArrayList<AQLExpressionNode>();
    List<AQLExpressionNode> selDim = new ArrayList<AQLExpressionNode>();
    List<AQLExpressionNode> filDim = new ArrayList<AQLExpressionNode>();
    List<AQLExpressionNode> selMea = new ArrayList<AQLExpressionNode>();
    List<AQLExpressionNode> filMea = new ArrayList<AQLExpressionNode>();
    boolean summarize = false;
    Map<Integer,Boolean> order = new LinkedHashMap<Integer, Boolean>();
    Long limit = null;
    Long offset = null;
    /**
     * Filled by createWindowStack with the levels of a measure list, from the whole expressions at
     * the bottom down to a top level made only of aggregates. processWindowStack removes the top
     * level, and the levels left drive the blender and window queries.
     */
    Stack<List<AQLExpressionNode>> selMeaStack = new Stack<List<AQLExpressionNode>>();
    Stack<List<AQLExpressionNode>> filMeaStack = new Stack<List<AQLExpressionNode>>();
    List<AQLExpressionNode> selAgg = new ArrayList<AQLExpressionNode>();
    List<AQLExpressionNode> filAgg = new ArrayList<AQLExpressionNode>();
    /**
     * One aggregate query per table, aliased AQ_1, AQ_2 and so on, filled by constructAggQuery.
     */
    List<AQLQueryNode> aggNodes = new ArrayList<AQLQueryNode>();
    /**
     * Each mdf sub-query node is mapped to the flag given for it in the input; the LinkedHashMap
     * keeps the input order.
     */
    Map<AQLQueryNode, Boolean> mdfNodes = new LinkedHashMap<AQLQueryNode, Boolean>();
    AQLSelectQuery resultQueryObj;
    
    AQLQueryNode queryTree = null;

    public AQLQueryBuilder(AQLEngine queryIo) throws Exception
    {
        this(queryIo.query, queryIo);
    }

    public AQLQueryBuilder(AQLEngine.ZAQueryConstructor queryInput, AQLEngine queryIo) throws Exception
    {
        this.queryInput = queryInput;
        this.queryIo = queryIo;
        this.graphModel = queryIo.graphModel;
        initialize();
        validate();
    }
    
    public void initialize() throws Exception
    {
        // An expression that contains an aggregate is a measure, and any other is a dimension;
        // only select expressions go into expression, the list later handed to the top node.
        for(AQLExpressionNode exprNode : queryInput.selExp)
        {
            expression.add(exprNode);
            if(exprNode.containsAgg())
            {
                selMea.add(exprNode);
            }
            else 
            {
                selDim.add(exprNode);
            }
        }
        for(AQLExpressionNode exprNode : queryInput.filExp)
        {
            if(exprNode.containsAgg())
            {
                filMea.add(exprNode);
            }
            else 
            {
                filDim.add(exprNode);
            }
        }
        summarize = queryInput.summarize;
        limit = queryInput.limit;
        offset = queryInput.offset;
        // A null order from the input keeps the empty map, so order is not null afterwards.
        if(queryInput.order != null)
        {
            order = queryInput.order;
        }
        
        // Each mdf sub-query gets its own builder, which runs this same initialize, and is aliased
        // MDF_1, MDF_2 and so on in map iteration order.
        int mdfAlaisCount = 1;
        for(Map.Entry<AQLEngine.ZAQueryConstructor, Boolean> mdfQueryEntry : queryInput.mdfExp.entrySet())
        {
            AQLQueryBuilder mdfQB = new AQLQueryBuilder(mdfQueryEntry.getKey(), queryIo);
            AQLQueryNode mdfQueryNode = mdfQB.getQueryNode();
            mdfQueryNode.setQueryAlais("MDF_" + mdfAlaisCount++);
            mdfNodes.put(mdfQueryNode, mdfQueryEntry.getValue());
        }
    }
    
    private void validate()
    {
        boolean throwError = false;
        if(expression.size() == 0)
        {
            throwError = true;
        }
        if(!summarize)
        {
            if(selMea.size() > 0 || filMea.size() > 0)
            {
                throwError = true;
            }
            if(selDim.size() > 0)
            {
                String associatedTableName = selDim.get(0).associatedTableName;
                for(AQLExpressionNode exp : selDim)
                {
                    if(!exp.associatedTableName.equals(associatedTableName))
                    {
                        throwError = true;
                        break;
                    }
                }
                
            }
        }
    }
    public String getQuery() throws Exception
    {
        return getQueryObj().getQuery();
    }

    public AQLSelectQuery getQueryObj()  throws Exception 
    {
        if(resultQueryObj == null)
        {
            AQLQueryNode topQueryNode = getQueryNode();
            resultQueryObj = topQueryNode.getQueryObj();
        }
        return resultQueryObj;
    }
    
    //gets all invTables used in query; builds the query first if it has not been built yet
    public Set<IDHolder> getInvTableObjIds() throws Exception
    {
        if(resultQueryObj == null)
        {
            getQueryObj();
        }
        AQLQueryNode topQueryNode = getQueryNode();
        // A new set is returned, so a caller adding to or removing from it does not change the
        // node's own set.
        return new HashSet<IDHolder>(topQueryNode.invTableObjIds);
    }

    public AQLQueryNode getQueryNode() throws Exception
    {
        if(queryTree == null)
        {
            // The four steps share state through the fields and must run in this order:
            // constructBlenderQuery reads the aggNodes that constructAggQuery made, and
            // constructWindowQuery wraps the queryTree that the blender step set.
            if(summarize)
            {
                processWindowStack();
                constructAggQuery();
                constructBlenderQuery();
                constructWindowQuery();
                queryTree.set(expression, order, limit, offset);
            }
            else
            {
                constructVUDQuery();
            }
        }
        return queryTree;
    }


    public void processWindowStack()
    {
        // Example: a select measure sum(a)/count(b) whose top division node is not an aggregate
        // gives the stack [[div],[sum(a),count(b)]]. The top level is popped into selAgg and
        // [[div]] stays for the window queries. A list of plain aggregates pushes no extra level,
        // so its stack ends empty.
        if(selMea.size() > 0)
        {
            selMeaStack.push(selMea);
            createWindowStack(selMeaStack);
            selAgg = selMeaStack.pop();
        }
        if(filMea.size() > 0)
        {
            filMeaStack.push(filMea);
            createWindowStack(filMeaStack);
            // The HashSet drops an aggregate that appears in more than one filter measure, and its
            // iteration order is not kept.
            filAgg.addAll(new HashSet<AQLExpressionNode>(filMeaStack.pop()));
            if(filMeaStack.size() > 0)
            {
                filMeaStack.remove(0);//drop the bottom entry, the original filter measures
            }
        }
    }
    /**
     * Each call takes the top level, keeps the aggregate nodes and replaces every other node by
     * its children. The new level is pushed and the method recurses until a level holds only
     * aggregates; a level that already does is not pushed again.
     */
    private void createWindowStack(Stack<List<AQLExpressionNode>> opStack)
    {
        boolean isAllAgg = true;
        List<AQLExpressionNode> nextLevelExp = new ArrayList<AQLExpressionNode>();
        List<AQLExpressionNode> exp = opStack.peek();
        for(AQLExpressionNode node : exp)
        {
            if(!node.type.equals("Agg"))
            {
                isAllAgg = false;
                nextLevelExp.addAll(node.getChildNodes());
            }
            else
            {
                nextLevelExp.add(node);
            }
        }
        if(!isAllAgg)
        {
            opStack.push(nextLevelExp);
            createWindowStack(opStack);
        }
    }


    private void constructAggQuery() throws Exception 
    {
        List<AQLExpressionNode> aggExpressions= new ArrayList<AQLExpressionNode>(selAgg.size() + filAgg.size());
        aggExpressions.addAll(selAgg);
        aggExpressions.addAll(filAgg);
        // With no aggregates at all there is a single AQ_1 node with dimensions only, and the
        // bucket loop below then adds nothing.
        if(aggExpressions.size() == 0)
        {
            aggNodes.add(new AQLQueryNode(queryIo, null, selDim, filDim, null, mdfNodes, "AQ_1"));
        }
        
        // Aggregates are bucketed by their table, giving one aggregate query per table in
        // first-seen order.
        Map<String, List<AQLExpressionNode>> aggBucket = new LinkedHashMap<String, List<AQLExpressionNode>>();
        for(AQLExpressionNode aggExp : aggExpressions)
        {
            String tableName = aggExp.associatedTableName;
            List<AQLExpressionNode> aggList = aggBucket.get(tableName);
            if(aggList == null)
            {
                aggList = new ArrayList<AQLExpressionNode>();
                aggBucket.put(tableName, aggList);
            }
            aggList.add(aggExp);
        }
        
        List<AQLExpressionNode> filterMea = null;
        // When all aggregates come from one table and the filter measures left no window level,
        // those filter measures go into that aggregate query itself. filMea is emptied so no outer
        // query applies them again, and their aggregate nodes leave the bucket so they are not
        // also selected.
        if(aggBucket.size() == 1 && filMeaStack.isEmpty())
        {
            filterMea = filMea;
            filMea = new ArrayList<AQLExpressionNode>();
            if(filterMea != null && filterMea.size() > 0) //if no filterMea present then entire filter mea will be taken as part of aggexp, so no need to remove
            {
                for(AQLExpressionNode filMeaNode : filterMea)
                {
                    aggBucket.values().iterator().next().removeAll(filMeaNode.getAggNodes()); 
                }
            }
        }
        int queryAlaisNo = 1;
        for(List<AQLExpressionNode> aggExpList : aggBucket.values())
        {
            // All aggregate queries share the same dimensions, dimension filters and mdf nodes;
            // only the aggregate list differs. Example: aggregates on tables T1 and T2 give AQ_1
            // and AQ_2.
            aggNodes.add(new AQLQueryNode(queryIo, aggExpList, selDim, filDim, filterMea, mdfNodes, "AQ_" + queryAlaisNo++));
        }
    }

    private void constructBlenderQuery()
    {
        // Several aggregate queries are combined under one BQ node that selects the dimensions
        // plus the next measure level up; a single aggregate query becomes the tree directly.
        if(aggNodes.size() > 1)
        {
            List<AQLExpressionNode> selExp = new ArrayList<AQLExpressionNode>(selDim);
            List<AQLExpressionNode> filExp = new ArrayList<AQLExpressionNode>();
            // If filter measures have window levels, the blender selects the aggregates and the
            // popped top filter level. Otherwise it filters on filMea itself, emptying the field,
            // and selects the top select level or, when there is none, the aggregates.
            if(!filMeaStack.isEmpty())
            {
                selExp.addAll(selAgg);
                selExp.addAll(filMeaStack.pop());
            }
            else
            {
                filExp = filMea;
                filMea = new ArrayList<AQLExpressionNode>();
                if(!selMeaStack.isEmpty())
                {
                    selExp.addAll(selMeaStack.pop());
                }
                else
                {
                    selExp.addAll(selAgg);
                }
            }
            queryTree = new AQLQueryNode(queryIo, selExp, filExp, aggNodes, "BQ");
        }
        else
        {
            queryTree = aggNodes.get(0);
        }
    }
    

    private void constructWindowQuery()
    {
        int queryAlaisNo = 1;
        // Each remaining filter level wraps the current tree as WQ_n, popped from the top so the
        // levels nearest the aggregates come first. Each wrapper selects the dimensions, the
        // aggregates and that level.
        while(!filMeaStack.isEmpty())
        {
            List<AQLExpressionNode> selExp = new ArrayList<AQLExpressionNode>();
            selExp.addAll(selDim);
            selExp.addAll(selAgg);
            selExp.addAll(filMeaStack.pop());
            queryTree = new AQLQueryNode(queryIo, selExp, null, queryTree, "WQ_" + queryAlaisNo++);
        }
        // When filter measures are still pending but no select level is left, selAgg is pushed so
        // that one wrapper exists to apply them.
        if(selMeaStack.size() == 0 && filMea.size() > 0)
        {
            selMeaStack.add(selAgg);
        }
        // Select levels wrap the tree the same way, so the lowest level left ends up outermost.
        // filMea is passed to the first wrapper and then cleared, so later wrappers receive an
        // empty filter list.
        while(!selMeaStack.isEmpty())
        {
            List<AQLExpressionNode> selExp = new ArrayList<AQLExpressionNode>();
            selExp.addAll(selDim);
            selExp.addAll(selMeaStack.pop());
            queryTree = new AQLQueryNode(queryIo, selExp, filMea, queryTree, "WQ_" + queryAlaisNo++);
            filMea.clear();
        }
    }
    
    private void constructVUDQuery() throws Exception
    {
        // A non-summarized query needs no aggregation layers: one node takes the dimensions,
        // filters, mdf nodes, order, limit and offset.
        queryTree = new AQLQueryNode(queryIo, selDim, filDim, mdfNodes, order, limit, offset, "VUDQ");
    }
}
