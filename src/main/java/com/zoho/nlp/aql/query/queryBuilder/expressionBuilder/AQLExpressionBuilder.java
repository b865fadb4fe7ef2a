/*
 * Builds MySQL-dialect select and filter expressions for one column as AQLExpressionNode trees,
 * whose expr is either a plain value or an Object array mixing SQL text, nested arrays and nested
 * nodes. getSelCol produces the raw grouping or aggregate expression, getFormattedSelCol turns
 * date parts and booleans into display labels, and getFilterSelCol picks the form a non-text
 * filter compares against. getFilterCol chooses among these by filter type and wraps the result in
 * a predicate. The fiscal year, week start day, week mode and week-year format are set at
 * construction and steer most date branches, and a null fiscalProp selects plain calendar
 * functions. The top/bottom window helpers and the operator negation map are static and need no
 * instance.
 */
package com.zoho.nlp.aql.query.queryBuilder.expressionBuilder;

import com.zoho.nlp.aql.AQLConstants;
import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.AQLDateFormat;
import com.zoho.nlp.aql.AQLMathUtil;
import com.zoho.nlp.aql.AQLUtil;
import com.zoho.nlp.aql.EscapeUtil;
import com.zoho.nlp.aql.FiscalWeekYearQueryGenrator;
import com.zoho.nlp.aql.FiscalYear;
import com.zoho.nlp.aql.query.queryBuilder.AQLDataConstants;
import com.zoho.nlp.aql.query.queryBuilder.AQLEngine;
import com.zoho.nlp.aql.query.queryBuilder.AQLQBConstants;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.NumericColumnData;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AQLExpressionBuilder extends AQLExpressionUtil implements AQLDataConstants, AQLQBConstants, AQLFilterConstants {
	/**
	 * Null when built with the four-argument constructor; only the six-argument getSelCol reads
	 * it.
	 */
	AQLEngine queryIO  = null;
	
	FiscalYear fiscalProp = null;
	/**
	 * Week settings default to 1, 1 and 0; weekStartDay is compared against DAYOFWEEK results in
	 * the SQL, and week mode 2 selects the counted-week formulas.
	 */
	Integer weekStartDay = 1;
	Integer weekMode = 1;
	Integer weekYearFormat = 0;
	Long dbId = null;
	
	/**
	 * Copies the week and fiscal settings from the engine once, so reassigning those engine fields
	 * later does not affect this builder; dbId stays null here.
	 */
	public AQLExpressionBuilder(AQLEngine queryIo) {
		this.queryIO = queryIo;
		this.fiscalProp = queryIo.fiscalProp;
		this.weekStartDay = queryIo.weekStartDay;
		this.weekMode = queryIo.weekMode;
		this.weekYearFormat = queryIo.weekYearFormat;
	}
	/**
	 * Leaves queryIO null and weekYearFormat at 0 unless setWeekYearFormat is called, so callers
	 * must use the getSelCol forms that take a DBDetails.
	 */
	public AQLExpressionBuilder(FiscalYear fiscalProp, Integer weekStartDay, Integer weekMode,Long dbId) {
		this.fiscalProp = fiscalProp;
		this.weekStartDay = weekStartDay;
		this.weekMode = weekMode;
		this.dbId= dbId;
	}

	/**
	 * Only the ABSWEEK branch of getFormattedSelCol reads this: 2 gives date-range labels, 0 gives
	 * W plus the week digits, and any other value gives WEEK plus the numeric week.
	 */
	public void setWeekYearFormat(int weekYearFormat) {		
		this.weekYearFormat = weekYearFormat;
	}
	
	/**
	 * Defaults to case-sensitive grouping and no range interval; like the six-argument form it
	 * needs queryIO.
	 */
	public AQLExpressionNode getSelCol(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, IDHolder idHolder,String operation) throws Exception {
		return getSelCol(graphModel, aqlDBImpl, idHolder, operation,false,null);
	}
	
	public AQLExpressionNode getSelCol(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, IDHolder idHolder,String operation, boolean caseInSensitive) throws Exception {
		return getSelCol(graphModel, aqlDBImpl, idHolder, operation,caseInSensitive,null);		
	}
	
	/**
	 * This form reads queryIO for the DBDetails, so it needs the AQLEngine constructor. The other
	 * constructor leaves queryIO null.
	 */
	public AQLExpressionNode getSelCol(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, IDHolder idHolder,String operation, boolean caseInSensitive,Double rangeInterval) throws Exception {
		return getSelCol(graphModel, aqlDBImpl, idHolder, operation, caseInSensitive, rangeInterval, queryIO.getDbDetails());
	}
	
	/**
	 * Returns a node whose expression is an Object array of SQL fragments and nested nodes. Each
	 * operation wraps the base dimension expression. Any operation not listed, including
	 * GROUPBY_BOOLEAN, DISCRETE and CONTINUOUS, returns the plain dimension node.
	 */
	public AQLExpressionNode getSelCol(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, IDHolder idHolder,String operation, boolean caseInSensitive,Double rangeInterval,DBDetails dbDetails) throws Exception {
		
		Object expr = null;
		
		AQLExpressionNode expNode = null;
		
		// The table name is read before the switch because the aggregate branches pass it to
		// getAggNode.
		String tableName = aqlDBImpl.getDBTblName(idHolder, dbDetails);
		
		// The dimension node is the start of every branch: date and grouping branches replace its
		// expr in place, while aggregate branches nest the whole node inside a new one.
		expNode = getDimNode(graphModel, aqlDBImpl, idHolder, dbDetails);
		expr = expNode.expr;
		
		
		switch (operation) {
		case "GROUPBY":
		case "GEO":
			// The two flags differ only in which case helper wraps the column; nothing else
			// changes.
			expr = caseInSensitive?AQLUtil.getCaseInSensitiveSelExp(expr):AQLUtil.getCaseSensitiveSelExp(expr);
			expNode.setExpr(expr);
			break;
		case "YEAR":
			// With fiscal settings the year comes from ZR_fYearDt given the month offset from
			// getAddMonth; otherwise the calendar year is used.
			if(fiscalProp != null){
				expr = new Object[]{
						"ZR_fYearDt(",expr,", "
							,Integer.toString(fiscalProp.getAddMonth())
						,")"
				};
			}else{
				expr = new Object[]{
						"year(",expr,")"
				};
			}
			expNode.setExpr(expr);
			
			break;
		case "ABSQUARTER":
			if(fiscalProp != null){
				expr = new Object[]{
						"ZR_fQuarterYearDt(",expr,", "
						,Integer.toString(fiscalProp.getAddMonth())
						,")"
				};
			}else{
				
				// Packs year and quarter into one sortable number, e.g. a date in May 2023 gives
				// 2023*10+2 = 20232.
				expr = new Object[]{
						"((year(",expr,")*10)+quarter(",expr,"))"
				};
			}
			expNode.setExpr(expr);
			
			break;
		case "ABSMONTH":
			 
			// ABSMONTH ignores fiscal settings; a date in May 2023 gives 2023*100+5 = 202305,
			// which sorts in time order.
			expr = new Object[]{
				"((year(",expr,")*100)+month(",expr,"))"
			};
			expNode.setExpr(expr);
			
			break;
		case "ABSWEEK":
			// Week mode 2 counts weeks itself and yields year*100 plus a week number; other modes
			// hand the work to database week functions.
			if(weekMode == 2){
				if (fiscalProp == null) {
					// The week number is ceil((dayofyear + shift)/7), where shift = (DAYOFWEEK of
					// 1 January + 7 - weekStartDay) % 7 adds the days of the first partial week
					// that fall before 1 January. With weekStartDay 1 and a year starting on a
					// Sunday (DAYOFWEEK 1) the shift is 0, so 7 January is week 1 and 8 January
					// week 2.
					expr = new Object[] {
							"year(", expr, ")*100 + ceil(((dayofyear(", expr, ") + (dayofweek( STR_TO_DATE(concat(year(", expr,
							"),'-01-01'), '%Y-%m-%d')) + 7 - "
							, weekStartDay.toString(), ") %7 )*1.0) /7 )" };				
				} else {
					// The year part is the calendar year for months before the fiscal month and
					// the next year otherwise; with fiscal month 4, March 2023 gives 2023 and May
					// 2023 gives 2024. The day number is the datediff from the fiscal start date
					// plus 1, shifted by that start date's weekday as in the calendar formula.
					expr = new Object[] {
							"if(month(", expr, ")<", Integer.toString(fiscalProp.getFiscalMonth()),",year(", expr, "),year(", expr,
							")+1)*100+ ceil(((datediff(", expr, ",STR_TO_DATE(concat(if(month(", expr, ")<",Integer.toString(fiscalProp.getFiscalMonth()),",year(", expr, ")-1,year(", expr,")),'-',", Integer.toString(fiscalProp.getFiscalMonth()),",'-01'), '%Y-%m-%d'))+1 +  (DAYOFWEEK(STR_TO_DATE(concat(if(month(", expr, ")<",Integer.toString(fiscalProp.getFiscalMonth()),",year(", expr, ")-1,year(", expr,")),'-',", Integer.toString(fiscalProp.getFiscalMonth()),",'-01') , '%Y-%m-%d') )+ 7 - ",weekStartDay.toString(),")%7  )*1.0)/7) "};
				}
			}else{
				int startMonth = 1;
				if (fiscalProp != null) {
					startMonth = fiscalProp.getFiscalMonth();
					String startMonthStr = Integer.toString(startMonth);
					// Zero-pads the month so the literal reads -04-01 for month 4 and -10-01 for
					// month 10.
					String startDate = (startMonth < 10? "-0"+startMonthStr+"-01":"-"+startMonthStr+"-01");		
					// weekStartDay 2 has its own database function; any other value passes the
					// number getWeekStartDayValue computes from the start month and week start
					// day.
					if(weekStartDay == 2){
						expr = new Object[] {
								"ZR_fWeekYearDt(",expr,",",startMonthStr,",'",startDate,"',100)" };
					}else {
						expr = new Object[] {
								"ZR_fWeekYearDtNwkStrtDay(",expr,",",startMonthStr,",'",startDate,"',"
								,Integer.toString(FiscalWeekYearQueryGenrator.getWeekStartDayValue(startMonth,weekStartDay)),
								" ,100)" };
					}
				}
				else if (weekStartDay > 2) {
					expr = new Object[] {
							"ZR_WeekYearDtNwkStrtDay(" , expr, "," ,Integer.toString(FiscalWeekYearQueryGenrator.getWeekStartDayValue(startMonth,weekStartDay)),")"
					};
				} else {
					// For weekStartDay 1 or 2 the SQL week mode comes from WKPROP_TO_SQLMODE; a
					// value with no entry there makes the toString call throw
					// NullPointerException.
					expr = new Object[] {
							"yearweek(" ,expr,"," ,AQLConstants.WKPROP_TO_SQLMODE.get(weekStartDay).toString(),")"
					};
				}
			}
			
			expNode.setExpr(expr);
			break;
		case "DATE":
			// The date is kept separately because expr is reassigned below while both values are
			// still needed.
			Object dateVal = expr;
			Object longVal = AQLUtil.getUnixTimeStampMySQLFunctionForSelExp(expr);
			// Subtracts the time of day in seconds times 1000, plus the remainder below 1000, from
			// the helper's value, truncating a millisecond count to the start of its day; e.g.
			// 37,230,500 with TIME_TO_SEC 37,230 gives 37,230,500 - (37,230,000 + 500) = 0.
			expr = new Object[] {"(", longVal, "-((TIME_TO_SEC(", dateVal, ")*1000) + (",longVal,"%1000)) )"};
			
				expNode.setExpr(expr);
			break;
		case "TIMESTAMP":
			// TIMESTAMP returns the helper's value with no truncation.
			expr = AQLUtil.getUnixTimeStampMySQLFunctionForSelExp(expr);
			
			expNode.setExpr(expr);
			break;

		case "QUARTER":
			if (fiscalProp != null) {
				expr = new Object[] {
						"ZR_fQuarterDt("
						, expr,  ", "
						, Integer.toString(fiscalProp.getAddMonth()) ,")"
						};
			}
			else {
			expr = new Object[] {"quarter("
					,expr,")"
				};
			}
			expNode.setExpr(expr);
			
			break;
			
		case "MONTH":
			if (fiscalProp != null) {
				// Renumbers months from the fiscal start; with fiscal month 4, April gives
				// mod(4+12-4,12)+1 = 1 and March gives mod(3+12-4,12)+1 = 12.
				expr = new Object[] {
							"(mod((month(", expr, ")+12-", Integer.toString(fiscalProp.getFiscalMonth()),"),12)+1)"
						};
			}
			else {
			expr = new Object[] {"month("
					, expr,  ")"
				};
			}
			expNode.setExpr(expr);

			break;
		case "WEEK":
			// WEEK uses the same formulas as ABSWEEK but yields the week number alone, without the
			// year*100 prefix.
			if (weekMode == 2) {
				
				if (fiscalProp == null) {
					expr = new Object[] {
							"ceil(((dayofyear(", expr, ") + (dayofweek( STR_TO_DATE(concat(year(", expr,
							"),'-01-01'), '%Y-%m-%d')) + 7 - "
							, weekStartDay.toString(), ") %7 )*1.0) /7 )" };				
				} else {
					expr = new Object[] {
							"ceil(((datediff(", expr, ",STR_TO_DATE(concat(if(month(", expr, ")<",Integer.toString(fiscalProp.getFiscalMonth()),",year(", expr, ")-1,year(", expr,")),'-',", Integer.toString(fiscalProp.getFiscalMonth()),",'-01'), '%Y-%m-%d'))+1 +  (DAYOFWEEK(STR_TO_DATE(concat(if(month(", expr, ")<",Integer.toString(fiscalProp.getFiscalMonth()),",year(", expr, ")-1,year(", expr,")),'-',", Integer.toString(fiscalProp.getFiscalMonth()),",'-01') , '%Y-%m-%d') )+ 7 - ",weekStartDay.toString(),")%7  )*1.0)/7) "};
				}
			}
			else{
				int startMonth = 1;
				if (fiscalProp != null) {
					startMonth = fiscalProp.getFiscalMonth();
					String startMonthStr = Integer.toString(startMonth);
					String startDate = (startMonth < 10? "-0"+startMonthStr+"-01":"-"+startMonthStr+"-01");		
					if(weekStartDay == 2){
						expr = new Object[] {
								"ZR_fWeekDt(",expr,",",startMonthStr,",'",startDate,"')"};
					}else {
						expr = new Object[] {
								"ZR_fWeekDtNwkStrtDay(",expr,",",startMonthStr,",'",startDate,"',"
								,Integer.toString(FiscalWeekYearQueryGenrator.getWeekStartDayValue(startMonth,weekStartDay)), ")" };
					}
				}
				else if (weekStartDay > 2) {
					expr = new Object[] {
							"ZR_WeekDtNwkStrtDay(" , expr, "," ,Integer.toString(FiscalWeekYearQueryGenrator.getWeekStartDayValue(startMonth,weekStartDay)),")"
					};
				}
				else{
					
					expr = new Object[] {
							
							"week(" ,expr,"," ,AQLConstants.WKPROP_TO_SQLMODE.get(weekStartDay).toString(),")"
					};
				}
			}
			
			expNode.setExpr(expr);
			break;

		case "WEEKDAY": //shift the weekday by adding (7+2-wkStartDay) and taking %7
			// With weekStartDay 1 the offset is 8, so weekday()'s Monday 0 becomes 1 and Sunday 6
			// becomes 14%7 = 0; with weekStartDay 2 the offset is 7 and Monday stays 0.
			expr = new Object[] {

					"((weekday(" ,expr, ")+", Integer.toString(((9+(weekStartDay*-1)))),")%7)"
			};
			expNode.setExpr(expr);
			
			break;
		case "DAY":
			expr = new Object[] {"day("
					,expr,")"
				};
			expNode.setExpr(expr);
			break;
		case "HOUR":
			expr = new Object[] {"hour("
					,expr,")"
				};
			expNode.setExpr(expr);
			break;
		case "MEACATEGORY":
			
			// An explicit rangeInterval wins; otherwise the bucket width comes from the column's
			// numeric min and max, falling back to 0 and 1000 when the column data is not numeric
			// or a bound is null.
			String interval = null;
			if (rangeInterval != null) {
				interval = AQLMathUtil.remDecimalZero(rangeInterval);
			}
			else {
				
				ColumnData columnData = aqlDBImpl.getColumnData(idHolder, dbDetails);
				
				Double minVal=0.0, maxVal=1000.0;
				if (columnData != null && columnData instanceof NumericColumnData) {
					
					NumericColumnData numericColData = (NumericColumnData) columnData;
					
					Double tempMinVal = NLPUtil.getDoubleVal(numericColData.getMinValue());
					Double tempMaxVal = NLPUtil.getDoubleVal (numericColData.getMaxValue());
					
					if(tempMinVal != null){
						minVal = tempMinVal;
					}
					
					if (tempMaxVal != null) {
						maxVal = tempMaxVal;
					}
					
					
				}
				
				interval = AQLMathUtil.remDecimalZero (AQLUtil.getInterval(minVal, maxVal).doubleValue());
			}
		
			// The interval is pasted into the SQL as text; with interval 50 a value of 137 gives
			// FLOOR(137/50)*50 = 100 and (2+1)*50 = 150, so the label is 100 to 150.
			expr = new Object[] {
					"CONCAT(FLOOR(", expr, "/"+interval+")*"+interval+" ,' to ', (FLOOR(",expr,"/"+interval+")+1)*"+interval+")"
				};	
			expNode.setExpr(expr);
			break;
			
		// The operation name itself becomes the SQL function name, so each listed name must be
		// valid SQL, and the whole dimension node rather than its expr is nested inside the
		// aggregate.
		case "SUM":
		case "MIN":
		case "MAX":
		case "AVG":
		case "VARIANCE":
		case "MEDIAN":
		case "STATS_MODE":
		case "COUNT":
			expr = new Object[] {
					operation,"(", expNode,")"
				};
			expNode = getAggNode(expr,tableName);
			break;
		// Both spellings produce stddev.
		case "STDDEV":
		case "STD":
			expr = new Object[] {
					"stddev(",expNode,")"
				};
			expNode = getAggNode(expr,tableName);
			break;
		case "DC":
			expr = new Object[] {
					"count(distinct(",expNode,"))"
				};
			expNode = getAggNode(expr,tableName);
			break;
			
		// substring(3) drops the DC_ prefix, so DC_MONTH recurses as MONTH, and the resulting
		// date-part node is counted distinctly.
		case "DC_YEAR" :
		case "DC_ABSQUARTER" :
		case "DC_ABSMONTH" :
		case "DC_ABSWEEK":  
		case "DC_DATE":
		case "DC_TIMESTAMP":
		case "DC_QUARTER" :
		case "DC_MONTH":
		case "DC_WEEK":
		case "DC_WEEKDAY":
		case "DC_DAY":
		case "DC_HOUR":
			
			expNode = getSelCol(graphModel, aqlDBImpl, idHolder, operation.substring(3), caseInSensitive, rangeInterval, dbDetails);
			expr = new Object[] {
					"count(distinct(",expNode,"))"
				};
			expNode = getAggNode(expr,tableName);
			break;
			
		// MX_DATE and MI_DATE first truncate to the day through the DATE branch, then take the max
		// or min of that value.
		case "MX_DATE" :
			expNode = getSelCol(graphModel, aqlDBImpl, idHolder, "DATE", caseInSensitive,rangeInterval,dbDetails);
			expr = new Object[] {
					"max(",expNode,")"
				};
			expNode = getAggNode(expr,tableName);
			break;
			
		case "MI_DATE" :
			expNode = getSelCol(graphModel, aqlDBImpl, idHolder, "DATE", caseInSensitive, rangeInterval, dbDetails);
			expr = new Object[] {
					"min(",expNode,")"
				};
			expNode = getAggNode(expr,tableName);
			break;
			
		// These return the dimension node untouched; getFormattedSelCol gives GROUPBY_BOOLEAN its
		// own labels.
		case "GROUPBY_BOOLEAN" :
		case "DISCRETE" :
		case "CONTINUOUS" :
		default:
			break;
			
		}
		
		return expNode;
	}
	
	/**
	 * Builds display labels for date parts and booleans; other operations fall back to getSelCol,
	 * which replaces the dimension node fetched first.
	 */
	public AQLExpressionNode getFormattedSelCol(DBGraphModel graphModel,AQLDBInterface aqlDBImpl,  IDHolder idHolder,String operation, boolean caseInSensitive,Double rangeInterval,DBDetails dbDetails) throws Exception {
		Object expr = null;
		AQLExpressionNode expNode = null;
		
		expNode = getDimNode(graphModel, aqlDBImpl, idHolder, dbDetails);
		expr = expNode.expr;
		
		switch (operation) {
			case "YEAR":
				if(fiscalProp != null){
					expr = new Object[]{
							"ZR_fYearDt(",expr,", "
								,Integer.toString(fiscalProp.getAddMonth())
							,")"
					};
					// Format 0 prints FY with the fiscal year minus 1, format 1 prints FY with the
					// fiscal year as is.
					switch(fiscalProp.getYearFormat()){
					
						case 0 : expr = new Object[]{"concat('"
																	, "FY"
																	,  " ' , (", expr, "-1))"}; break;
						case 1 : expr = new Object[]{"concat('"
																,  "FY"
																,  " ' , ", expr, ")"}; break;
						// Format 2 prints a span: fiscal year 2024 gives 2023-24 (mod 100), 2100
						// gives 2099-100 (mod 1000 because mod 100 is 0), and 2000 gives 1999-2000
						// (mod 1000 is 0, so the full year). A year format outside 0 to 2 leaves
						// the raw ZR_fYearDt value.
						case 2 : expr = new Object[]{"concat( ("
																,  expr
																,  "-1),'-', if(MOD(", expr,",1000)=0 , ", expr, " , (if(MOD(" 
																,  expr
																, ",100)=0 , (MOD(", expr, ",1000)) , (MOD(", expr
																, ",100))))))"}; break;
		
					}
				
				}else{
					expr = new Object[]{
							"year(",expr,")"
					};
				}
				expNode.setExpr(expr);
				
				break;
			case "ABSQUARTER":
				if(fiscalProp != null){
					// Year and quarter come from separate fiscal functions and are joined into one
					// label, e.g. Q2 FY 2024 for format 1; a year format outside 0 to 2 uses the
					// format 1 label.
					Object yearExpr = new Object[]{
							"ZR_fYearDt(",expr,", "
								,Integer.toString(fiscalProp.getAddMonth())
							,")"
					};
	
					Object quarterExpr = new Object[]{
							"ZR_fQuarterDt(",expr,", "
								,Integer.toString(fiscalProp.getAddMonth())
							,")"
					};
					
					switch(fiscalProp.getYearFormat()){
					
						case 0 : expr = new Object[]{"concat('Q"
																	, "',"
																	,  quarterExpr
																	,  ",' " 
																	, "FY"
																	,  " ',(" 
																	, yearExpr
																	,  "-1))"}; break;
						case 1 : expr = new Object[]{"concat('Q"
																	, "',"
																	,  quarterExpr
																	,  ",' " 
																	, "FY"
																	, " ',"
																,  yearExpr, ")"}; break;
						case 2 : expr = new Object[]{"concat('Q"
																,  "',"
																,  quarterExpr
																,  ",' ',("
																,  yearExpr
																,  "-1),'-',if(MOD(", yearExpr,",1000)=0 , ", yearExpr, " , (if(MOD(" 
																,  yearExpr
																, ",100)=0 , (MOD(", yearExpr, ",1000)) , (MOD(", yearExpr
																, ",100))))))"}; break;
						default			: expr = new Object[]{"concat('Q"
																,  "',"
																,  quarterExpr
																,  ",' " 
																, "FY"
																, " ',"
																,  yearExpr, ")"}; break;
		
					}
					
				}else{
					// Calendar label, e.g. Q2 2023.
					expr = new Object[]{"concat('Q' , quarter((",expr,")) , ' ' , year(",expr,"))"
				};				
			}
				
				expNode.setExpr(expr);
				break;
				
			case "ABSMONTH":
				// Takes the first three letters of monthname, e.g. May 2023.
				expr = new Object[]{
						"concat(substring(monthname(",expr,"),1,3),' ',year(",expr,"))"
				};
				expNode.setExpr(expr);
				break;
			case "ABSWEEK": 
			{
				int startMonth = 1;
				if (fiscalProp != null) {
					startMonth = fiscalProp.getFiscalMonth();
				}
				
				if (weekYearFormat == 2) {	// week shown as its date range
					// In week mode 2 the edge weeks are clipped: week 53 ends at the last day of
					// the date's month and week 1 starts at day 01; other weeks get the general
					// range label described below.
					if (2 == weekMode) {
						// The fiscal form computes the week number exactly as getSelCol's fiscal
						// WEEK does, with startMonth as the fiscal month.
						if (fiscalProp == null) {
							//Below Query is for Caltrunc/Non-fiscal format		
							expr = new Object[] {"if((ceil(((dayofyear(", expr, ") + (dayofweek( STR_TO_DATE(concat(year(", expr, 
									"),'-01-01'), '%Y-%m-%d')) + 7 -  ", weekStartDay, 	") %7 )*1.0) /7)) = 53, Concat((LPAD(day(date_add(",expr,", INTERVAL (( ",weekStartDay,"-7- DAYOFWEEK(",expr,"))%7) DAY)) , 2 ,'0')),' ','-',' ',date_format(last_day(",expr,"),'%d %b %Y')),if((ceil(((dayofyear(", expr, ") + (dayofweek( STR_TO_DATE(concat(year(", expr, 
									"),'-01-01'), '%Y-%m-%d')) + 7 -  ", weekStartDay, 	") %7 )*1.0) /7)) = 1,Concat('01',' ','-',' ',date_format((date_add(", expr,", INTERVAL ((( ",weekStartDay,"-7- DAYOFWEEK(",expr,"))%7)+6) DAY)),'%d %b %Y')),concat(if(Month(date_add(", expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK( ", expr, "  ))%7) DAY))=Month(date_add( ", expr," , INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),"+
									"Concat((LPAD(day(date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)) , 2 ,'0')),' ','-',' ',date_format((date_add(", expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')),if(year(date_add(", expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY))=year(date_add(", 
									expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),Concat(date_format((date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)),'%d %b')," +
									"' ','-',' ',date_format((date_add(",expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')),Concat(date_format((date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)),'%d %b %Y'),' ','-',' ',date_format((date_add(",expr,", INTERVAL (((",weekStartDay,
									"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')))))))" };
						} else {
							//Below Query is for CalTrunc/fiscal format	
							expr = new Object[] {"if( (ceil(((datediff(", expr, ",STR_TO_DATE(concat(if(month(", expr, ")<"
									,startMonth,",year(", expr, ")-1,year(", expr, ")),'-',", startMonth			
									,",'-01'), '%Y-%m-%d'))+1 +  (DAYOFWEEK(STR_TO_DATE(concat(if(month(", expr, ")<"
									,startMonth,",year(", expr, ")-1,year(", expr, ")),'-',", startMonth		
									,",'-01'), '%Y-%m-%d'))+ 7 - "
									, weekStartDay, ")%7  )*1.0)/7)) = 53, Concat((LPAD(day(date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr,"))%7) DAY)) , 2 ,'0')),' ','-',' ',date_format(last_day(",expr,"),'%d %b %Y')),if( (ceil(((datediff(", expr, ",STR_TO_DATE(concat(if(month(", expr, ")<"
									,startMonth,",year(", expr, ")-1,year(", expr, ")),'-',", startMonth			
									,",'-01'), '%Y-%m-%d'))+1 +  (DAYOFWEEK(STR_TO_DATE(concat(if(month(", expr, ")<"
									,startMonth,",year(", expr, ")-1,year(", expr, ")),'-',", startMonth		
									,",'-01'), '%Y-%m-%d'))+ 7 - "
									, weekStartDay, ")%7  )*1.0)/7))  = 1,Concat('01',' ','-',' ',date_format((date_add(", expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr,"))%7)+6) DAY)),'%d %b %Y')),concat(if(Month(date_add(", expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK( ", expr, "  ))%7) DAY))=Month(date_add( ", expr," , INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),"+
									"Concat((LPAD(day(date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)) , 2 ,'0')),' ','-',' ',date_format((date_add(", expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')),if(year(date_add(", expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY))=year(date_add(", 
									expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),Concat(date_format((date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)),'%d %b')," +
									"' ','-',' ',date_format((date_add(",expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')),Concat(date_format((date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)),'%d %b %Y'),' ','-',' ',date_format((date_add(",expr,", INTERVAL (((",weekStartDay,
									"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')))))))" };
						}		
					} else { //CaltruncByWeek
						// The week start is date_add(expr, ((weekStartDay - 7 - DAYOFWEEK(expr)) %
						// 7) DAY); MySQL's % keeps the sign of the left side, so this steps back 0
						// to 6 days. For weekStartDay 1 and a Wednesday (DAYOFWEEK 4) it is
						// (1-7-4)%7 = -3, the preceding Sunday. The end is that start plus 6 days,
						// and the label drops a repeated month or year: 05 - 11 Mar 2023, 26 Feb -
						// 04 Mar 2023, or both dates in full across a year change.
						expr = new Object[] {"concat(if(Month(date_add(", expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY))=Month(date_add(", expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),"+
								"Concat((LPAD(day(date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)) , 2 ,'0')),' ','-',' ',date_format((date_add(", expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')),if(year(date_add(", expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY))=year(date_add(", 
								expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),Concat(date_format((date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)),'%d %b')," +
								"' ','-',' ',date_format((date_add(",expr,", INTERVAL (((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')),Concat(date_format((date_add(",expr,", INTERVAL ((",weekStartDay,"-7- DAYOFWEEK(",expr," ))%7) DAY)),'%d %b %Y'),' ','-',' ',date_format((date_add(",expr,", INTERVAL (((",weekStartDay,
								"-7- DAYOFWEEK(",expr," ))%7)+6) DAY)),'%d %b %Y')))))" };
					}
					
				} else {	// format type of week and year will be Concat(week_display,' ',year)
					// Other week-year formats start from the numeric year*100+week value; this
					// call uses the six-argument getSelCol, which reads queryIO rather than the
					// dbDetails passed in.
					expNode = getSelCol(graphModel, aqlDBImpl, idHolder, operation, caseInSensitive, rangeInterval);
					expr = expNode.expr;
					
					// DIV 100 recovers the year, e.g. 202314 gives 2023.
					Object yearExpr = new Object[]{
							"(",expr,") DIV 100"
					};	
					
					String append ;
					Object weekExpr;
					// Format 0 keeps the text from the fifth character, so 202305 shows as W05,
					// while other formats use MOD and show WEEK 5.
					if (weekYearFormat == 0) {
						append = "W";
						weekExpr = new Object[]{
								"substring(",expr,",5)"
						};
					} else  {
						append = "WEEK ";
						weekExpr = new Object[]{
								"(MOD(",expr,",100))"
						};	
					}
						
					// The fiscal year labels mirror YEAR's formats; a year format outside 0 to 2
					// leaves the numeric value from getSelCol.
					if (fiscalProp != null) {			
						switch(fiscalProp.getYearFormat()){
						
						case 0 : expr = new Object[]{
								"CONCAT('" , append ,"',", weekExpr,",' "
								, "FY"
								,  " ',((",yearExpr,")-1))"}; break;
						case 1 : expr = new Object[]{
								"CONCAT('" , append ,"',", weekExpr,",' "
								, "FY"
								,  " ',(",yearExpr,"))"}; break;
						case 2 : expr = new Object[]{
								"CONCAT('" , append ,"',", weekExpr,",' ',((",
										yearExpr,")-1),'-'," 
								, " if(MOD((",yearExpr,"),1000)=0 , (",yearExpr,") , (if(MOD((",yearExpr,"),100)=0 , (MOD((",yearExpr,"),1000)) , (MOD((",yearExpr,"),100))))))"};
							break;
						}
					}else{
						expr = new Object[]{
								"CONCAT('" , append ,"',", weekExpr,",' ',", yearExpr,")"};
					}
				} 
				expNode.setExpr(expr);
				break;
			}	
			case "DATE":
				// Gives labels such as 05 Mar 2023.
				expr = new Object[]{
						"DATE_FORMAT(",expr," , '%d %b %Y')"
				};
				expNode.setExpr(expr);
				break;
			case "TIMESTAMP":
				// The timestamp pattern is looked up per column rather than fixed.
				String dtFormat = AQLDateFormat.getSQLDateFormat(AQLDataConstants.TIMESTAMP, idHolder, aqlDBImpl, dbDetails);
				expr = new Object[]{
						"DATE_FORMAT(",expr,",'",dtFormat,"')"
				};
				expNode.setExpr(expr);
				break;
			case "GROUPBY_BOOLEAN" :
				// 1 and 0 become Yes and No, NULL becomes Unknown, and any other value is returned
				// unchanged.
				expr = new Object[] {"CASE WHEN ",expr," = 1 THEN 'Yes' WHEN ",expr," = 0 THEN 'No' WHEN ",expr," is NULL THEN '","Unknown","' ELSE ",expr," END"};
				expNode.setExpr(expr);
				break;
			default:
				// Every other operation, including the numeric date parts, uses the getSelCol
				// result.
				expNode = getSelCol(graphModel, aqlDBImpl, idHolder, operation, caseInSensitive, rangeInterval, dbDetails); 
				break;
		}
		
		return expNode;
	}
	
	/**
	 * Chooses the value a non-text filter compares against: DATE and TIMESTAMP as fixed-format
	 * strings, WEEKDAY and MONTH as raw calendar numbers without the week-start or fiscal shifts
	 * getSelCol applies, and everything else through getSelCol with no range interval.
	 */
	public AQLExpressionNode getFilterSelCol(DBGraphModel graphModel,AQLDBInterface aqlDBImpl,  IDHolder idHolder,String operation, boolean caseInSensitive,DBDetails dbDetails) throws Exception {
		Object expr = null;
		AQLExpressionNode expNode = null;
		
		expNode = getDimNode(graphModel, aqlDBImpl, idHolder, dbDetails);
		expr = expNode.expr;
		
		
		switch (operation) {
			case "DATE":
				expr = new Object[]{
						"DATE_FORMAT(",expr," , '%d %b %Y')"
				};
				expNode.setExpr(expr);
				break;
			case "TIMESTAMP":
				// Includes the time, e.g. 05 Mar 2023 14:30:00.
				expr = new Object[]{
						"DATE_FORMAT(",expr," , '%d %b %Y %H:%i:%s')"
				};
				expNode.setExpr(expr);
				break;
			case "WEEKDAY":
				expr = new Object[]{
						"weekday(",expr,")"
				};
				expNode.setExpr(expr);
				break;
			case "MONTH":
				expr = new Object[]{
						"month(",expr,")"
				};
				expNode.setExpr(expr);
				break;
			default:
				expNode = getSelCol(graphModel, aqlDBImpl, idHolder, operation, caseInSensitive, null, dbDetails);
				break;
		}
		
		return expNode;
	}
		
	public AQLExpressionNode getFilterCol(DBGraphModel graphModel, AQLDBInterface aqlDBImpl,  IDHolder idHolder,String operation, int filterType, JSONArray value, boolean exclude,DBDetails dbDetails) throws Exception {
		return getFilterCol(graphModel, aqlDBImpl, idHolder, operation, filterType, value, exclude, false, dbDetails);
	}
	
	/**
	 * Builds the predicate in two steps: pick the column expression, then wrap it by filterType,
	 * with exclude negating the condition. value's shape depends on the type: plain values for
	 * FILTER_AV and FILTER_FORMATTED_EQUALS, [operator, operand, operand] arrays for ranges,
	 * [bottom N, top N] for top/bottom filters and one pattern string for the LIKE filters. An
	 * unhandled type, or inputs that yield no condition, leave filExp null when it reaches
	 * getFilterNode.
	 */
	public AQLExpressionNode getFilterCol(DBGraphModel graphModel, AQLDBInterface aqlDBImpl,  IDHolder idHolder,String operation, int filterType, JSONArray value, boolean exclude, boolean caseInSensitive,DBDetails dbDetails) throws Exception {
		Object filExp = null;
		
		AQLExpressionNode filExpNode;
		
		AQLExpressionNode filterSelExpNode;
		
		Object filSelExpr = null;
		
		boolean containsNull = false;
		
		switch (filterType) {
		case FILTER_CONTAINS : // these filter types compare against the formatted column value
		case FILTER_STARTS_WITH : 
		case FILTER_ENDS_WITH :
		case FILTER_FORMATTED_EQUALS :
				// Text-matching filters compare against the display label from getFormattedSelCol,
				// and only they wrap the column case-insensitively here; the criteria are
				// lowercased below under the same flag.
				filterSelExpNode = getFormattedSelCol(graphModel,aqlDBImpl, idHolder,operation, caseInSensitive,null,dbDetails);
				if (caseInSensitive) {
				filterSelExpNode.setExpr(AQLUtil.getCaseInSensitiveSelExp(filterSelExpNode.expr));
				}
				break;
				
		default : 
				filterSelExpNode = getFilterSelCol(graphModel,aqlDBImpl,  idHolder,operation, caseInSensitive, dbDetails);
				break;
		}
		
		
		
		// Criteria that isDoubleValueCriteria flags compare against the column truncated to 3
		// decimals, e.g. 12.34567 becomes 12.345.
		boolean isDouble = AQLUtil.isDoubleValueCriteria(operation);
		if(isDouble){
			filSelExpr = new Object[]{
					"truncate(",filterSelExpNode,",3)"
			};	
		}else{
			filSelExpr = new Object[]{
					filterSelExpNode
			};
		}

		switch (filterType) {
			case FILTER_AV :
			case FILTER_FORMATTED_EQUALS :
				containsNull = false;
				
                StringBuilder critValue = new StringBuilder();
                String quoteStr = null;
                // The quote style is fixed by the first non-null value: if it is a String every
                // value is single-quoted, otherwise none are. Nulls stay out of the list and only
                // set containsNull.
                for(int i=0;i<value.length();i++){
                	if(value.isNull(i)){
                		containsNull = true;
                	} else {
                		if (quoteStr == null) {
                			quoteStr = (value.get(i) instanceof String)?"'":"";
                		}
                		critValue.append(quoteStr).append(EscapeUtil.escSplCharsAsSQL(value.get(i))).append(quoteStr).append(",");
				}
                }
                String critValueStr = critValue.toString();
                // Drops the trailing comma; values ["a", null, "b"] give the list 'a','b' with
                // containsNull true.
                if(critValueStr.trim().length()>0){
                	critValueStr = critValueStr.substring(0,critValueStr.length()-1);
                }
                critValueStr = caseInSensitive?critValueStr.toLowerCase():critValueStr;
				// SQL IN never matches NULL, so a null in the values adds an explicit IS NULL
				// test.
				if (!exclude) {
					if(critValueStr.length()>0 && containsNull){
						 filExp = new Object[]{
								"(",filSelExpr," IN (",critValueStr,")", " OR ", filSelExpr ," IS NULL)"
						 };
					} else if(critValueStr.length()>0){
						filExp = new Object[]{
								"(",filSelExpr," IN (",critValueStr,"))"
						};
					} else if(containsNull){
						filExp = new Object[]{
								"(",filSelExpr," IS NULL)"
						};
					}
				} else {
					
					// When null is excluded as well, IS NOT NULL must hold too.
					if(critValueStr.length()>0 && containsNull){
						 filExp = new Object[]{
								"(",filSelExpr," NOT IN (",critValueStr,")",
								" AND ", filSelExpr ," IS NOT NULL)"
						 };
					} else if(critValueStr.length()>0){
						// Excluding only non-null values keeps NULL rows, which NOT IN alone would
						// drop.
						filExp = new Object[]{
								"(",filSelExpr," NOT IN (",critValueStr,")",
								" OR ", filSelExpr ," IS NULL)"
						};
					} else if(containsNull){
						filExp = new Object[]{
								"(",filSelExpr," IS NOT NULL)"
						};
					}
					
				}   
				
				break;
			
			case FILTER_RANGES:
			case FILTER_RELATIVE:
			
			{
				// Excluding applies De Morgan: each operator is swapped for its negation from
				// FOP_REVERSE_MAP and the parts are ANDed instead of ORed, so excluding between 10
				// and 20 gives (x not between 10 and 20).
				String filterJoinOperator = (exclude ? " and " : " or ");
				List resultExpList = new ArrayList();
				resultExpList.add("(");
				
				for (int i=0; i<value.length(); i++) {
					
					// Each entry is [operator, first operand, optional second operand]; only the
					// between forms read the second.
					JSONArray rangeVal = value.getJSONArray(i);
					int filterOp = rangeVal.getInt(0);
					filterOp = exclude ? FOP_REVERSE_MAP.get(filterOp) : filterOp;
					
					switch (filterOp) {
						case FOP_EQUAL :
							filExp = new Object[]{
												"(",filSelExpr," = ",getRangeLiteral(rangeVal.getString(1)),")"
												};
							
							break;
						case FOP_NOT_EQUAL :
							filExp = new Object[]{
												"(",filSelExpr," != ",getRangeLiteral(rangeVal.getString(1)),")"
												};
							break;
						case FOP_BETWEEN :
							
							filExp = new Object[]{
												"(",filSelExpr," between ",getRangeLiteral(rangeVal.getString(1))," and ",getRangeLiteral(rangeVal.getString(2)),")"
												};
							break;
						case FOP_NOT_BETWEEN :
							filExp = new Object[]{
											"(",filSelExpr," not between ",getRangeLiteral(rangeVal.getString(1))," and ",getRangeLiteral(rangeVal.getString(2)),")"
											};
							break;
						case FOP_GREATER :
							filExp = new Object[]{
														"(",filSelExpr," > ",getRangeLiteral(rangeVal.getString(1)),")"
														};
									
							break;
						case FOP_GREATER_EQUAL :
							filExp = new Object[]{
														"(",filSelExpr," >= ",getRangeLiteral(rangeVal.getString(1)),")"
														};
									
							break;
						case FOP_LESSER :
							
							
							filExp = new Object[]{
														"(",filSelExpr," < ",getRangeLiteral(rangeVal.getString(1)),")"
														};
							break;
						case FOP_LESSER_EQUAL :
							filExp = new Object[]{
																"(",filSelExpr," <= ",getRangeLiteral(rangeVal.getString(1)),")"
																};
							break;	

					}
					
					resultExpList.add(filExp);
					resultExpList.add(filterJoinOperator);
					
				}
				
				// Removes the joiner added after the last range, so value needs at least one
				// entry.
				resultExpList.remove(resultExpList.size()-1);
				resultExpList.add(")");
				
				filExp = resultExpList.toArray();
				
				break;
			}
		case FILTER_TB_COUNT:
			Object botExp = null, topExp = null;
			if(!value.isNull(0)){
				// Rank ascending selects the bottom N and rank descending selects the top N. When
				// both are given, the two conditions are ORed, or ANDed when excluding.
				botExp = getTopBotFilterExp(filSelExpr, "asc", Long.parseLong(value.getString(0)), exclude);
				filExp = new Object[]{
						botExp
				};
			}
			if(!value.isNull(1)){
				topExp = getTopBotFilterExp(filSelExpr, "desc", Long.parseLong(value.getString(1)), exclude);
				filExp = new Object[]{
					topExp
				};
			}
			
			// A single bound leaves filExp holding just that condition; with both bounds the two
			// are joined here.
			if(!value.isNull(0) && !value.isNull(1)){
				filExp = new Object[]{
						botExp,(exclude ? " and " : " or "),topExp
				};
			}
			break;
		// Same shape as FILTER_TB_COUNT, with each bound read as a percentage.
		case FILTER_TB_PERCENT:
			Object botPerExp = null, topPerExp = null;
			if(!value.isNull(0)){
				botPerExp = getTopBotPercentFilterExp(filSelExpr, "asc", Long.parseLong(value.getString(0)), exclude);
				filExp = new Object[]{
						botPerExp
				};
			}
			if(!value.isNull(1)){
				topPerExp = getTopBotPercentFilterExp(filSelExpr, "desc", Long.parseLong(value.getString(1)), exclude);
				filExp = new Object[]{
						topPerExp
				};
			}
			if(!value.isNull(0) && !value.isNull(1)){
				filExp = new Object[]{
						botPerExp,(exclude ? " and " : " or "),topPerExp
				};
			}
			break;
		
		case FILTER_STARTS_WITH:
		case FILTER_CONTAINS:
		case FILTER_ENDS_WITH:
			// Uses the LIKE-specific escaping because the pattern goes straight into the quoted
			// LIKE literal.
			String containsCrit = EscapeUtil.escSplCharsAsSQLForLike(value.getString(0));
			containsCrit = caseInSensitive?containsCrit.toLowerCase():containsCrit;
			// Starts-with drops the leading %, ends-with the trailing one and contains keeps both,
			// so abc becomes abc%, %abc or %abc%.
			String startsWith = (filterType==FILTER_STARTS_WITH ? "" : "%");
			String endsWith = (filterType==FILTER_ENDS_WITH ? "" : "%");
			
			if (!exclude) {
				filExp = new Object[]{
						"(",filSelExpr," LIKE '",startsWith+containsCrit+endsWith,"')"
				};
			} else {
				filExp = new Object[]{
						"(",filSelExpr," NOT LIKE '",startsWith+containsCrit+endsWith,"')"
				};
			}
	
			break;
	}

	filExpNode = getFilterNode(filExp);
	
	return filExpNode;
}
	
	/**
	 * Operands that BigDecimal parses are written unquoted and trimmed, so ' 42 ' becomes 42;
	 * anything else, such as a date string, is escaped from the untrimmed original and
	 * single-quoted.
	 */
	private static String getRangeLiteral(String val) {
		String trimmed = val.trim();
		try {
			new BigDecimal(trimmed);
			return trimmed;
		} catch (NumberFormatException e) {
			return "'" + EscapeUtil.escSplCharsAsSQL(val) + "'";
		}
	}
	
	/**
	 * Ranks rows by the filter column inside a window node; rank <= N keeps the first N ranks,
	 * with tied rows sharing a rank, and excluding flips the test to > N.
	 */
	public static Object getTopBotFilterExp(Object filSelExpr, String sortOrder, Long val, boolean exclude){
		Object resultExp = new Object[]{
				"(rank() over(order by ", filSelExpr, " ",sortOrder,"))"
		};
		AQLExpressionNode windowNode = getWindowNode(resultExp);
		String operator = exclude? " > ": " <= ";
		resultExp = new Object[]{
			windowNode,operator,val
		};
		return resultExp;
	}
	
	/**
	 * Compares rank with p/100*(count-1)+1, so 10 percent of 101 non-null values keeps ranks up to
	 * 0.1*100+1 = 11 and 100 percent keeps every rank; count over () counts the column's non-null
	 * values across the whole window.
	 */
	public static Object getTopBotPercentFilterExp(Object filSelExpr, String sortOrder, Long val, boolean exclude){
		
		Object resultExp = new Object[]{
				"(rank() over(order by ", filSelExpr, " ",sortOrder,"))"
		};
		AQLExpressionNode lhsWindowNode = getWindowNode(resultExp);
		resultExp = new Object[]{
				"(count(", filSelExpr, ") over ())"
		};
		AQLExpressionNode rhsWindowNode = getWindowNode(resultExp);
		String operator = exclude? " > ": " <= ";
		resultExp = new Object[]{
			lhsWindowNode,operator,"(",((double)val/100),"*(",rhsWindowNode,"-1)+1)"
		};
		return resultExp;
	}
	// maps each filter operator to its negation
	public static final Map<Integer,Integer> FOP_REVERSE_MAP = new HashMap();
	static {
		FOP_REVERSE_MAP.put(FOP_EQUAL, FOP_NOT_EQUAL);
		FOP_REVERSE_MAP.put(FOP_NOT_EQUAL, FOP_EQUAL);
		FOP_REVERSE_MAP.put(FOP_BETWEEN, FOP_NOT_BETWEEN);
		FOP_REVERSE_MAP.put(FOP_NOT_BETWEEN, FOP_BETWEEN);
		// The ordering pairs are complements, not mirror images: > negates to <= and >= negates to
		// <, so a negated comparison keeps the boundary value on the opposite side.
		FOP_REVERSE_MAP.put(FOP_GREATER, FOP_LESSER_EQUAL);
		FOP_REVERSE_MAP.put(FOP_GREATER_EQUAL, FOP_LESSER);
		FOP_REVERSE_MAP.put(FOP_LESSER, FOP_GREATER_EQUAL);
		FOP_REVERSE_MAP.put(FOP_LESSER_EQUAL, FOP_GREATER);
		FOP_REVERSE_MAP.put(FOP_IN, FOP_NOT_IN);
		FOP_REVERSE_MAP.put(FOP_NOT_IN, FOP_IN);
	}

}
