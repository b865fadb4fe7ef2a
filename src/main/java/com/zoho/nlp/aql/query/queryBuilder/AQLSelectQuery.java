/*
 * Holds the parts of one SQL select as strings and renders them as a single query in parentheses.
 * Builders fill the parts through the constructors and setters. getQuery writes select, from,
 * joins, where, group by, having, order by, limit and offset in that order, skipping empty parts.
 * setCountForVUD replaces the select list with a row count and keeps the rest.
 */
package com.zoho.nlp.aql.query.queryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AQLSelectQuery implements Cloneable
{
    /**
     * Each entry is {expression, alias}, written as the expression, a space, then the alias.
     */
    List<String[]> expList = new ArrayList<String[]>();
    String baseTable = null;
    String baseTableAlais = null;
    /**
     * Each join entry has four parts: the first three are written separated by spaces, and the
     * fourth is the on condition, which must not be null.
     */
    List<String[]> joinList = new ArrayList<String[]>();
    List<String> whereList = new ArrayList<String>();
    List<String> groupList = new ArrayList<String>();
    List<String> havingList = new ArrayList<String>();
    /**
     * Keys are order expressions; false adds desc, and true adds nothing, leaving SQL's default
     * ascending order.
     */
    Map<String, Boolean> orderList = null;
    String limit = null;
    String offset = null;

    public AQLSelectQuery(List<String[]> expList, String baseTable, String baseTableAlais, List<String[]> joinList, List<String> whereList, List<String> groupList, Map<String, Boolean> orderList)
    {
        // The shorter constructors pass a null having list, which getQuery treats as empty.
        this(expList, baseTable, baseTableAlais, joinList, whereList, groupList, null, orderList, null, null);
    }

    public AQLSelectQuery(List<String[]> expList, String baseTable, String baseTableAlais, List<String[]> joinList, List<String> whereList, List<String> groupList, Map<String, Boolean> orderList, String limit, String offset)
    {
        this(expList, baseTable, baseTableAlais, joinList, whereList, groupList, null, orderList, limit, offset);
    }

    public AQLSelectQuery(List<String[]> expList, String baseTable, String baseTableAlais, List<String[]> joinList, List<String> whereList, List<String> groupList, List<String> havingList, Map<String, Boolean> orderList, String limit, String offset)
    {
        this.expList = expList;
        this.baseTable = baseTable;
        this.baseTableAlais = baseTableAlais;
        this.joinList = joinList;
        this.whereList = whereList;
        this.groupList = groupList;
        this.havingList = havingList;
        this.orderList = orderList;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public AQLSelectQuery clone() throws CloneNotSupportedException{
        // Object.clone copies field references only, so a clone shares its lists and map with this
        // object, while a setter that replaces a field changes one copy only.
        return (AQLSelectQuery) super.clone();
    }

    public void setOrder(Map<String, Boolean> orderList)
    {
        this.orderList = orderList;
    }

    public void setLimit(String limit)
    {
        this.limit = limit;
    }

    public void setOffset(String offset)
    {
        this.offset = offset;
    }

    public String getQuery()
    {
        // With no base table, no alias or no select expression, an empty string is returned.
        if(baseTable == null || baseTableAlais == null || expList == null || expList.size() == 0)
        {
            return "";
        }
        // Example: expList [{a.x, c1}], base table T with alias a and where list [a.y>1] give
        // (select a.x c1 from `T` a where a.y>1).
        StringBuilder sqlQuery = new StringBuilder("(select ");

        Iterator<String[]> exprIte = expList.iterator();
        if(exprIte.hasNext())
        {
            String[] expr = exprIte.next();
            sqlQuery.append(expr[0]).append(" ").append(expr[1]);
        }
        while(exprIte.hasNext())
        {
            sqlQuery.append(",");
            String[] expr = exprIte.next();
            sqlQuery.append(expr[0]).append(" ").append(expr[1]);
        }
        sqlQuery.append(" from ");
        sqlQuery.append('`').append(baseTable).append("`").append(" ").append(baseTableAlais);
        for(String[] join : joinList)
        {
            sqlQuery.append(" ").append(join[0]).append(" ").append(join[1]).append(" ").append(join[2]);
            // An empty condition is written as on 1=1, so that join pairs every row.
            if(!join[3].isEmpty())
            {
                sqlQuery.append(" on ").append(join[3]);
            }
            else
            {
                sqlQuery.append(" on ").append("1=1");
            }
        }
        // Where and having conditions are joined with and, and group items with commas; a null or
        // empty list omits its clause.
        if(whereList != null && whereList.size() > 0)
        {
            sqlQuery.append(" where ");
            Iterator<String> whereIte = whereList.iterator();
            if(whereIte.hasNext())
            {
                sqlQuery.append(whereIte.next());
            }
            while(whereIte.hasNext())
            {
                sqlQuery.append(" and ");
                sqlQuery.append(whereIte.next());
            }
        }
        if(groupList != null && groupList.size() > 0)
        {
            sqlQuery.append(" group by ");
            Iterator<String> groupIte = groupList.iterator();
            if(groupIte.hasNext())
            {
                sqlQuery.append(groupIte.next());
            }
            while(groupIte.hasNext())
            {
                sqlQuery.append(",");
                sqlQuery.append(groupIte.next());
            }
        }
        if(havingList != null && havingList.size() > 0)
        {
            sqlQuery.append(" having ");
            Iterator<String> havingIte = havingList.iterator();
            if(havingIte.hasNext())
            {
                sqlQuery.append(havingIte.next());
            }
            while(havingIte.hasNext())
            {
                sqlQuery.append(" and ");
                sqlQuery.append(havingIte.next());
            }
        }

        if(orderList != null && orderList.size() > 0)
        {
            sqlQuery.append(" order by ");
            boolean first = true;
            for(Map.Entry<String, Boolean> orderIte : orderList.entrySet())
            {
                if(!first)
                {
                    sqlQuery.append(",");
                }
                first = false;
                sqlQuery.append(orderIte.getKey());
                if(!orderIte.getValue())
                {
                    sqlQuery.append(" desc");
                }
            }
        }

        // Limit and offset are appended as given, with no check that they are numbers.
        if(limit != null)
        {
            sqlQuery.append(" limit ").append(limit);
        }
        if(offset != null)
        {
            sqlQuery.append(" offset ").append(offset);
        }
        sqlQuery.append(")");

        return sqlQuery.toString();
    }

    public void setCountForVUD()
    {
        // A new list replaces the old one instead of clearing it, so a list shared with a clone is
        // left as it was; joins, filters, grouping, order, limit and offset all stay.
        expList = new ArrayList<String[]>();
        expList.add(new String[]{"count(*)","cnt"});
    }
}
