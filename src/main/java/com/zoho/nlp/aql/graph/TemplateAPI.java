/*
 * Fills SQL-style text templates: a template is split once into static text and compiled
 * placeholder descriptors, then filled on each call with values that are looked up, validated and
 * escaped. fillCompiledInfo splits the template with a placeholder pattern, storing the static
 * pieces in slot 0 of a two-slot array and the VarInfo descriptors in slot 1. getFilledString
 * interleaves the pieces and the resolved values. Each value comes from a VariableHandler when one
 * is given, otherwise from the handlerContext, which may be name/value pairs, a positional array
 * or a Map. checkAndEscapeSQLValueString then formats the value according to the placeholder's
 * ValidationOption. Named templates are read from the shared static configMap.
 */
package com.zoho.nlp.aql.graph;

import com.zoho.nlp.aql.CodedException;
import com.zoho.nlp.aql.EscapeUtil;
import com.zoho.nlp.aql.VariableHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateAPI
{
	/**
	 * Group 1 is the text between "${" and "}", so "${id:LONG}" yields "id:LONG", which
	 * getVariableDef then parses.
	 */
	public static final Pattern SIMPLE_PATTERN=Pattern.compile("\\$\\{([^\\}]*)\\}");
	private static final Pattern MULTI_OR_PATTERN=Pattern.compile("@([^@]+)@");
	/**
	 * Sentinel value that checkAndEscapeSQLValueString renders as the bare word null before any
	 * validation, so callers can pass an SQL null, while a real Java null counts as a missing
	 * value.
	 */
	public static final Object NULL_OBJECT=new Object();
	/**
	 * Maps a template name to a two-slot compiled array in the layout built by fillCompiledInfo;
	 * only the name-based getFilledString reads it.
	 */
	private static Map<String, Object[]> configMap = new HashMap<String, Object[]>();
	
	public static Object[] getCompiledInfo(String templateString,Pattern varPat)throws Exception
	{
		Object[] compiledInfo=new Object[2];
		fillCompiledInfo(templateString, compiledInfo, varPat);
		return compiledInfo;
	}
	
	public static String getFilledString(Object[] compiledInfo,VariableHandler varHandler, Object handlerContext) throws Exception
	{
		// Lenient mode: a missing value resolves to null and its placeholder is left empty instead
		// of raising an error.
		return getFilledString(compiledInfo, varHandler, handlerContext,false);
	}
	
	public static String getFilledString(String name,VariableHandler varHandler, Object handlerContext) throws Exception
	{
		Object[] compiledInfo = configMap.get(name);
		if(compiledInfo == null)
		{
			throw new CodedException("NAMED_SQL_NOT_FOUND","The sql named "+name+" not found");
		}
		// Named templates are filled strictly, so any missing value throws QUERY_VAL_NOT_PRESENT.
		return getFilledString(compiledInfo, varHandler, handlerContext,true);
	}
	
	/**
	 * Pieces and variables are paired by index, and i doubles as the positional index of the
	 * variable. Example: "id=${id:LONG} and x" compiles to pieces ["id=", " and x"] and one
	 * variable; with id=5 the result is "id=5 and x". The length guard skips the variable slot
	 * after the last piece whenever there are more pieces than variables.
	 */
	static String getFilledString(Object[] compiledInfo,VariableHandler varHandler, Object handlerContext,boolean throwErrorOnNull) throws Exception
	{
		String[] staticList=(String[]) compiledInfo[0];
		VarInfo[] variablesList=(VarInfo[]) compiledInfo[1];
		StringBuilder completeString=new StringBuilder();
		for(int i=0;i<staticList.length;i++)
		{
			completeString.append(staticList[i]);
			if(i<variablesList.length)
			{
				String value = (variablesList[i].getValue(i, varHandler, handlerContext, throwErrorOnNull));
				if(value != null)
				{
					completeString.append(value);
				}
			}
		}
		return completeString.toString();
	}
	
	public static void fillCompiledInfo(String templateString,Object[] compiledInfo,Pattern varPat) throws Exception
	{
		fillCompiledInfo(templateString,compiledInfo, varPat,1);
	}
	
	
	/**
	 * The same pattern drives both split and find, so the k-th match lies between piece k and
	 * piece k+1. A groupPos of -1 or lower uses the whole match instead of a capture group.
	 */
	public static void fillCompiledInfo(String templateString,Object[] compiledInfo,Pattern varPat,int groupPos) throws Exception
	{
			String[] staticList=varPat.split(templateString);
			List variables=new ArrayList(staticList.length);
			Matcher mat=varPat.matcher(templateString);
			while(mat.find())
			{
				String combinedVar;
				if(groupPos>-1)
				{
					combinedVar=mat.group(groupPos);
				}
				else
				{
					combinedVar=mat.group();
				}
				// Each placeholder is parsed here once, so format errors such as an empty name or
				// an unknown validator surface when the template is compiled, not when it is
				// filled.
				variables.add(getVariableDef(combinedVar));
			}
			compiledInfo[0]=staticList;
			compiledInfo[1]=variables.toArray(new VarInfo[variables.size()]);
	}
	
	private static VarInfo getVariableDef(String combinedVar) throws Exception
	{
	    int mviIdx = combinedVar.indexOf("@");
	    int index=combinedVar.indexOf(':');
	    if(mviIdx > -1)
	    {
	        int mviEndIdx = combinedVar.indexOf("@",mviIdx+1);
	        if(mviEndIdx > -1 && (index == -1 || mviEndIdx < index))
	        {
	            return new MultiOrInfo(combinedVar);
	        }
	    }
		DefVarInfo varDef=new DefVarInfo();
		if(index > -1)
		{	
			varDef.variableName=getString(combinedVar.substring(0,index));
			try
			{
				varDef.valOpt=ValidationOption.valueOf(getString(combinedVar.substring(index+1)));
			}
			catch(IllegalArgumentException ex)
			{
				throw new CodedException("UNKNOWN_VALIDATOR","Unknown Validator for "+combinedVar,ex);
			}
		}
		else
		{
			varDef.variableName=getString(combinedVar);
		}
		// getString turns an empty name into null, so a placeholder such as ":LONG" or an empty
		// "${}" is rejected here.
		if(varDef.variableName==null)
		{
			throw new CodedException("ILLEGAL_FORMAT","Illegal Format in "+combinedVar);
		}
		varDef.variableName=varDef.variableName.intern();
		return varDef;
	}
	
	
	/**
	 * A plain placeholder. A null valOpt means the value is inserted as its string form, without
	 * validation, and array or list values are refused.
	 */
	private static class DefVarInfo implements VarInfo
	{
		String variableName;
		ValidationOption valOpt;
		DefVarInfo()
		{
			
		}
		
		public String getValue(int pos,VariableHandler varHandler, Object handlerContext,boolean throwErrorOnNull) throws Exception
		{
			return getVariableValue(this, pos, varHandler, handlerContext, throwErrorOnNull);
		}
		
		public String toString()
		{
			return variableName+":"+valOpt;
		}
	}
	
	// Variable of the form "@key-operator@rest": the rest is repeated for each row of the key's list, joined by the operator
	private static class MultiOrInfo implements VarInfo
	{
	    String key=null;
	    String rest=null;
	    String operator=null;
	    MultiOrInfo(String combinedVar) throws Exception
	    {
	        findKey(combinedVar);
	        genCompiledInfo();
	    }
	    
	    void findKey(String baseStr)
	    {
	        int idx1 = baseStr.indexOf("@");
	        int idx2 = baseStr.indexOf("@",idx1+1);
	        int hyphenIdx = baseStr.indexOf("-", idx1);
	        if(idx2 < hyphenIdx)
	        {
	            throw new CodedException("NOT_SUPPORTED_FORMAT", "NOT_SUPPORTED_FORMAT");
	        }
	        rest = baseStr.substring(idx2+1);
	        key = baseStr.substring(idx1+1,hyphenIdx);
	        operator = baseStr.substring(hyphenIdx+1, idx2);
	    }
	    /**
	     * Instance field initializers run before the constructor body, so this array already
	     * exists when the constructor calls genCompiledInfo.
	     */
	    Object[] compiledInfo= new Object[2];
	    
	    void genCompiledInfo() throws Exception
	    {
	        // Compiles rest with the "@name@" pattern, so "col=@id@" becomes pieces ["col="] and
	        // one inner variable named id.
	        fillCompiledInfo(rest, compiledInfo, MULTI_OR_PATTERN,1);
	    }
	    
        @Override
        public String getValue(int pos, VariableHandler varHandler, Object handlerContext, boolean throwErrorOnNull) throws Exception 
        {
            if(handlerContext instanceof Object[][])
            {
                Object[][] mapArr= (Object[][]) handlerContext;
                for(int i=0;i<mapArr.length;i++)
                {
                    if(mapArr[i][0].equals(key))
                    {
                       List valData =  (List) mapArr[i][1];
                       StringBuilder completeString=new StringBuilder();
                       boolean appendOperator = false;
                       // A null or empty list returns an empty string, so the whole clause
                       // disappears instead of producing empty parentheses.
                       if(valData != null && valData.size() > 0)
                       {
                           completeString.append(" ( ");
                           for(int j=0;j < valData.size() ;j++)
                           {
                               String[] staticList =   (String[]) compiledInfo[0];
                               VarInfo[] variablesList = (VarInfo[]) compiledInfo[1];
                               if(appendOperator)
                               {
                                   completeString.append(" " + operator + " ");
                               }
                    			for(int k=0;k<staticList.length;k++)
                        		{	
                                        completeString.append(staticList[k]);
                                        if(k<variablesList.length)
                                        {
                                            String value = variablesList[k].getValue(k,varHandler,(Object[]) valData.get(j),throwErrorOnNull);
                                            if(value != null)
                                            {
                                            	   completeString.append(value);
                                            }
                                        }
                        		}
                               appendOperator = true;
                           }
                           completeString.append(" ) ");
                       }
                       return completeString.toString();
                    }
                }
            }
            // With no matching key, or with any other context type, the raw rest text is returned
            // with its "@name@" markers unfilled.
            return rest;
        }
        
        @Override
        public String toString()
        {
            return "KEY :" + key + "\n REST : " + rest;
        }
	}
	
	private interface VarInfo
	{
		public String getValue(int pos,VariableHandler varHandler, Object handlerContext, boolean throwErrorOnNull) throws Exception;
	}
	
	/**
	 * Maps an empty string to null, the single signal that callers use to detect a missing name or
	 * option.
	 */
	private static String getString(String val)
	{
		return val.length()==0?null:val;
	}
	
	/**
	 * Resolution order matters: a supplied handler always wins, and Object[][] is tested before
	 * Object[] because a two-dimensional array is also an Object[] and would otherwise be read
	 * positionally. In pair form the first matching name wins. In positional form, pos is the
	 * placeholder's index, so the array needs at least pos+1 entries.
	 */
	private static String getVariableValue(DefVarInfo varDef,int pos,VariableHandler varHandler, Object handlerContext,boolean throwErrorOnNull) throws Exception
	{
		Object value=null;
		if(varHandler!=null)
		{
			value=varHandler.getVariableValue(varDef.variableName,pos,handlerContext);
		}
		else if (handlerContext instanceof Object[][])
		{
			Object[][] mapArr= (Object[][]) handlerContext;
			for(int i=0;i<mapArr.length;i++)
			{
				if(mapArr[i][0].equals(varDef.variableName))
				{
					value=mapArr[i][1];
					break;
				}
			}
		}
		else if(handlerContext instanceof Object[])
		{
			value=((Object[]) handlerContext)[pos];
		}
		else if(handlerContext instanceof Map)
		{
			value=((Map)handlerContext).get(varDef.variableName);
		}
		else
		{
			throw new CodedException("ILLEGAL_ARG_HANDLERCONTEXT","handlerContext not of type String[] or Map");
		}
		// A missing value throws in strict mode and otherwise returns null, which getFilledString
		// skips.
		if(value==null)
		{
			if(throwErrorOnNull)
			{
				throw new CodedException("QUERY_VAL_NOT_PRESENT",varDef.variableName+" not present");
			}
			else
			{
				return null;
			}
		}
		return checkAndEscapeSQLValueString(value,varDef.valOpt,varDef.variableName);
	}
	
	
	/**
	 * Scalars are turned into strings up front, while arrays and lists keep retVal null until an
	 * array option builds it. The options LONG, DOUBLE, COLUMN_NAME, IDENTIFIER and ASCII only
	 * check the value and return it unchanged.
	 */
	public static String checkAndEscapeSQLValueString(Object value,ValidationOption validator,String variableName) throws Exception
	{
		String retVal=null;
		if(value==NULL_OBJECT)
		{
		    return "null";
		}
		if(!(value instanceof Object[] || value instanceof List))
		{
		    retVal=value instanceof String?(String)value:String.valueOf(value);
		}
		if(validator==null)
		{
			if(value instanceof Object[] || value instanceof List)
			{
				throw new CodedException("VALIDATOR_NOT_NULL","Array/List based input for "+variableName+" . In this case validator should be provided");
			}
			return retVal;
		}
		// Long and Integer pass directly. Other values must parse as a long, but the original text
		// is returned, so "007" stays "007" and "4.2" fails with VALUE_MUST_LONG.
		if(validator==ValidationOption.LONG)
		{
			if((value instanceof Long) || (value instanceof Integer))
			{
				return retVal;
			}
			else
			{
				try
				{
					Long.parseLong(retVal);
					return retVal;
					
				}
				catch(NumberFormatException e)
				{
					throw new CodedException("VALUE_MUST_LONG","Invalid Data Value "+value.getClass()+ " in "+ variableName +":"+validator+" value must be Integer or Long");
				}
			}
		}
		else if(validator==ValidationOption.DOUBLE)
		{
			// Any Number passes; any other value must parse as a double, so "1e3" is accepted.
			if((value instanceof Number))
			{
				return retVal;
			}
			else
			{
				try
				{
					Double.parseDouble(retVal);
					return retVal;
					
				}
				catch(NumberFormatException e)
				{
					throw new CodedException("VALUE_MUST_DOUBLE","Invalid Data Value "+value.getClass()+ " "+ " in "+ variableName +":"+validator+" value must be Double");
				}
			}
		}
		else if(validator==ValidationOption.BOOLEAN)
		{
			if((value instanceof Boolean))
			{
				return retVal;
			}
			else
			{
				// Values that are not Boolean are coerced: only the exact text "true" yields true,
				// so "TRUE" or "yes" become "false".
				return "true".equals(retVal)?"true":"false";
			}
		}
		else if(validator==ValidationOption.STRING || validator==ValidationOption.STRING_CRITERIA || validator==ValidationOption.COMMA_STRING
		 || validator == ValidationOption.STRING_SORT)
		{
			// These options escape the text through EscapeUtil but add no quotes, so the template
			// itself must supply the quoting.
			return EscapeUtil.escSplCharsAsSQL(retVal);
		}
		else if(validator==ValidationOption.QUOTED_STRING)
		{
			// Adds surrounding single quotes around the escaped text.
			return "'"+EscapeUtil.escSplCharsAsSQL(retVal)+"'";
		}
		else if(validator==ValidationOption.FORMATTED_STRING || validator==ValidationOption.FORMATTED_STRING_CRITERIA || validator==ValidationOption.FORMATTED_STRING_LIMIT)
		{
			// Returned verbatim, with no escaping.
			return retVal;
		}
		else if(validator==ValidationOption.UNVALIDATED_CRITERIA)
		{
			return retVal;
		}
		else if(validator==ValidationOption.COLUMN_NAME)
		{
			// Only a single quote counts as special here, as hasSpecialCharacters shows.
			if(hasSpecialCharacters(retVal))
			{
				throw new CodedException("COLUMN_SPL_CHAR_NOT_ALLOWED","SPL_CHARS_NOT_ALLOWED in Column Name "+variableName+":"+validator+" value: "+value.toString());
			}
			return retVal;
		}
		else if(validator==ValidationOption.IDENTIFIER)
		{
			// Besides the $ and # positions, the test allows only digits, ':', '?', '@', ASCII
			// letters, '_' and any character above '~'. So "user_1" passes and "a-b" fails at the
			// hyphen.
			int i=0;
			retVal.length();
			int j=retVal.length();
			for(;i<j;i++)
			{
				char c=retVal.charAt(i);
				// '$' allowed only at positions 0 and j-2, '#' only at positions 1 and j-1
				if(!(c>='0'&& c!='`' && (c<';'||c>'>') && (c<='Z'||c>='_') && (c<='z'||c>'~')) && !( (i==0) && (c=='$') )&& !( (i==j-1) && (c=='#') )&& !( (i==1) && (c=='#') )&& !( (i==j-2) && (c=='$') )  )
				{
					throw new CodedException("IDENTIFIER_SPL_CHAR_NOT_ALLOWED","SPL_CHARS_NOT_ALLOWED in Identifier "+variableName+":"+validator+" value: "+value.toString());
				}
			}
			return retVal;
		}
        else if(validator==ValidationOption.ASCII)
        {
            
            
            // Uses the same allowed set as IDENTIFIER plus '-', '.' and '+', with no special
            // positions for $ or #, so "1.5e+3" passes and "a b" fails.
            int i=0;
            int j=retVal.length();
            for(;i<j;i++)
            {
                char c=retVal.charAt(i);
                if( !( (c=='-') || (c=='.') || (c=='+') ) && (!( c>='0'&& c!='`' && (c<';'||c>'>') && (c<='Z'||c>='_') && (c<='z'||c>'~') )) ) 
                {
                    throw new CodedException("IDENTIFIER_SPL_CHAR_NOT_ALLOWED","SPL_CHARS_NOT_ALLOWED in Identifier "+variableName+":"+validator+" value: "+value.toString());
                }
            }
            return retVal;
        }
        else if (validator == ValidationOption.NUMBER_ARRAY)
        {
            // Arrays and lists are joined with commas and left unquoted, while a scalar keeps its
            // own string form, e.g. "1,2,3". Either way, the joined text is checked with
            // EscapeUtil.isListOfLongNumbers using ',' as the separator.
            if(value instanceof Object[])
            {
                retVal = getAsCSVString((Object[])value, false);
            }
            else if(value instanceof List)
            {
                retVal = getAsCSVString((List)value, false);
            }
                
            if(EscapeUtil.isListOfLongNumbers(retVal, ','))
            {
                return retVal;
            }
            else
            {
                throw new CodedException("VAL_NOT_NUMBER_ARRAY","VAL_NOT_NUMBER_ARRAY "+ variableName +":"+validator+" value: "+value.getClass()+value.toString());
            }
                    
        }
        else if(validator == ValidationOption.OBJECT_ARRAY)
        {
            // Each element is escaped and wrapped in double quotes, so [a, b] gives "a","b".
            // Scalars are rejected.
            if(value instanceof Object[])
            {
                retVal = getAsCSVString((Object[])value,true);
            }
            else if(value instanceof List)
            {
                retVal = getAsCSVString((List)value,true);
            }
            else
            {
                throw new CodedException("VAL_NOT_OBJECT_ARRAY","VAL_NOT_OBJECT_ARRAY "+ variableName +":"+validator+" value: "+value.getClass());
            }
            return retVal;
                    
        }
        else if(validator == ValidationOption.QUOTED_OBJECT_ARRAY)
        {
            if(value instanceof Object[])
            {
                retVal = getAsCSVString((Object[])value,true,true);
            }
            else if(value instanceof List)
            {
                retVal = getAsCSVString((List)value,true,true);
            }
            else
            {
                throw new CodedException("VAL_NOT_OBJECT_ARRAY","VAL_NOT_OBJECT_ARRAY "+ variableName +":"+validator+" value: "+value.getClass());
            }
            return retVal;
                    
        }
        else if(validator == ValidationOption.OBJECT_2D_ARRAY)
        {
            // Object[][] is tested before List. Example: [[1,"a"],[2,null]] gives
            // (1,'a'),(2,null), without the outer parentheses, which the template supplies.
            if(value instanceof Object[][])
            {
                retVal = getAsStringFromMultiValue((Object[][])value);
            }
            else if(value instanceof List)
            {
                retVal = getAsStringFromMultiValue((List)value);
            }
            else
            {
                throw new CodedException("VAL_NOT_OBJECT_2D_ARRAY","VAL_NOT_OBJECT_2D_ARRAY "+ variableName +":"+validator+" value: "+value.getClass());
            }
            return retVal;
                    
        }
        else if(validator == ValidationOption.SINGLEQUOTED_OBJECT_ARRAY)
        {
            // Like OBJECT_ARRAY, but each element is single-quoted, so [a, b] gives 'a','b'.
            if(value instanceof Object[])
            {
                retVal = getAsCSVStringSingleQuote((Object[])value,true);
            }
            else if(value instanceof List)
            {
                retVal = getAsCSVStringSingleQuote((List)value,true);
            }
            else
            {
                throw new CodedException("VAL_NOT_SINGLEQUOTED_OBJECT_ARRAY","VAL_NOT_SINGLEQUOTED_OBJECT_ARRAY "+ variableName +":"+validator+" value: "+value.getClass());
            }
            return retVal;
                    
        }
		else
		{
            throw new CodedException("UNKNOWN_VALIDATOR","UNKNOWN_VALIDATOR "+ variableName +":"+validator+" value: "+value.toString());
		}
	}
	
	/**
	 * Returns true exactly when the value contains a single quote; the lone double-quote string is
	 * returned as false before that check.
	 */
	private static boolean hasSpecialCharacters(String valueStr) 
	{
		if(valueStr.equals("\""))
		{
			return false;
		}
		int quotePos=valueStr.indexOf('\'');
		if(quotePos>=0)
		{
			return true;
		}
		else	
		{
			return false;
		}
	}
	
	private static String getAsCSVString( Object[] valArr,boolean isString)
	{
	    return getAsCSVString(valArr,isString,false);
	}

    /**
     * Elements are separated by commas with no trailing comma. With isString false, each element
     * is written through String.valueOf.
     */
    private static String getAsCSVString( Object[] valArr,boolean isString,boolean isDoubleQuotes)
    {
        StringBuilder strBuf=new StringBuilder();
        int i=0;
        int j=valArr.length;
        for(;i<j;i++)
        {
            if(i>0)
            {
                strBuf.append(',');
            }
            if (isString)
            {
                strBuf.append('\"').append(EscapeUtil.escSplCharsAsSQL(valArr[i])).append('\"');
            }
            else
            {
                strBuf.append(String.valueOf(valArr[i]));
            }
        }
        return strBuf.toString();
    }

    private static String getAsCSVString(List valList,boolean isString)
    {
        return getAsCSVString(valList,isString,false);
    }

    private static String getAsCSVString(List valList,boolean isString,boolean isDoubleQuotes)
    {
        StringBuilder strBuf=new StringBuilder();
        int i=0;
        int j=valList.size();
        for(;i<j;i++)
        {
            if(i>0)
            {
                strBuf.append(',');
            }
            Object obj = valList.get(i);
            // A null list element is written as the bare word null, so ["a", null] gives "a",null.
            if(obj==null)
            {
                strBuf.append("null");
            }
            else
            {
                if (isString)
                {
                    strBuf.append('\"').append(EscapeUtil.escSplCharsAsSQL(obj)).append('\"');
                }
                else
                {
                    strBuf.append(String.valueOf(obj));
                }
            }
        }
        return strBuf.toString();
    }
    
    private static String getAsStringFromMultiValue(Object[][] valArr)
    {
        StringBuilder strBuf=new StringBuilder();
        for(int i=0;i<valArr.length;i++)
        {
            appendRowForMultiVal(strBuf,valArr[i],i);
        }
        return strBuf.toString();
    }
    
    private static String getAsStringFromMultiValue(List<Object[]> valList)
    {
        StringBuilder strBuf=new StringBuilder();
        for(int i=0;i<valList.size();i++)
        {
            appendRowForMultiVal(strBuf,valList.get(i),i);
        }
        return strBuf.toString();
    }
    
    private static String getAsCSVStringSingleQuote( Object[] valArr,boolean isString)
    {
        StringBuilder strBuf=new StringBuilder();
        int i=0;
        int j=valArr.length;
        for(;i<j;i++)
        {
            if(i>0)
            {
                strBuf.append(',');
            }
            if (isString)
            {
                strBuf.append('\'').append(EscapeUtil.escSplCharsAsSQL(valArr[i])).append('\'');
            }
            else
            {
                strBuf.append(String.valueOf(valArr[i]));
            }
        }
        return strBuf.toString();
    }

    private static String getAsCSVStringSingleQuote(List valList,boolean isString)
    {
        StringBuilder strBuf=new StringBuilder();
        int i=0;
        int j=valList.size();
        for(;i<j;i++)
        {
            if(i>0)
            {
                strBuf.append(',');
            }
            Object obj = valList.get(i);
            if(obj==null)
            {
                strBuf.append("null");
            }
            else
            {
                if (isString)
                {
                    strBuf.append('\'').append(EscapeUtil.escSplCharsAsSQL(obj)).append('\'');
                }
                else
                {
                    strBuf.append(String.valueOf(obj));
                }
            }
        }
        return strBuf.toString();
    }
    
    /**
     * Every row after the first is preceded by a comma, and each row is wrapped in its own
     * parentheses.
     */
    private static void appendRowForMultiVal(StringBuilder strBuf,Object[] row,int rCount)
    {
        if(rCount > 0)
        {
            strBuf.append(',');
        }
        strBuf.append('(');
        for(int j=0;j < row.length;j++)
        {
            if(j > 0)
            {
                strBuf.append(',');
            }
            Object val = row[j];
            if(val == null)
            {
                strBuf.append("null");
            }
            else if((val instanceof Number) || (val instanceof Boolean))
            {
               strBuf.append(val);
            }
            else
            {
                strBuf.append("'").append(EscapeUtil.escSplCharsAsSQL(val)).append("'");
            }
        }
        strBuf.append(')');
    }
}
