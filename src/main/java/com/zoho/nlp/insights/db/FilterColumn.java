/*
 * Describes a filter on one report column: the column, a comparison type, optional query functions
 * applied to the column, and a growing list of values of type T. getDispColName builds the column
 * expression, wrapping the name in the function text when functions are present.
 */
package com.zoho.nlp.insights.db;

import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterColumn<T>
{
   private List<T> filterData;
   private InsightColumn dispCol;
   private QueryFunction[] sqlFunctions;
   private  FilterType filterType;
   
   public FilterColumn(InsightColumn dispCol, FilterType filterType, QueryFunction... sqlFunctions)
   {
      this.dispCol = dispCol;
      // Varargs gives an empty array when no functions are passed, so sqlFunctions is null only if
      // a caller passes null explicitly.
      this.sqlFunctions = sqlFunctions;
      this.filterData = new ArrayList<T>();
      this.filterType = filterType;
   }
   
   public void addFilterData(T data)
   {
      this.filterData.add(data);
   }
   
   public List<T> getFilterData()
   {
      return filterData;
   }
   
   public InsightColumn getInsightColumn()
   {
      return dispCol;
   }
   
   public String getDispColName()
   {
      String tblName = null;
      String colName = null;
      
      // If dispCol is null or none of these three types, colName stays null.
      if (dispCol instanceof InsightDimension)
      {
         colName = (((InsightDimension)dispCol).getColumnName());
      }
      else if (dispCol instanceof InsightMeasure)
      {
         colName = (((InsightMeasure)dispCol).getColumnName());
      }
      else if (dispCol instanceof InsightCriteria)
      {
         colName = (((InsightCriteria)dispCol).getColumnName());
      }
      
      if(this.sqlFunctions == null)
      {
         return colName;
      }
      // Example: for column sales the result is the function text followed by "(sales)"; an empty
      // function array still reaches this line.
      return InsightSQLiteUtil.sqliteFunsToStr(sqlFunctions) + "(" + colName + ")";
   }
   
   public QueryFunction[] getSQLFunction()
   {
      return sqlFunctions;
   }

   public FilterType getFilterType()
   {
      return filterType;
   }
}
