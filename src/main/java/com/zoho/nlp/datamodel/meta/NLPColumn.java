/*
 * Holds the metadata for one table column: its ids, names, type, property flags, synonyms, usage
 * count, default functions, priority and formats, plus values derived from the name and synonyms.
 * Every constructor chains into the fourteen-argument one, which sets placeholder derived state:
 * an empty word split and an UNIDENTIFIED scalar prediction. sealColumn replaces that state once
 * per instance, computing word splits when the word splitter is enabled and a scalar prediction
 * when the scalar identifier is enabled. The predicted-type, scalar-function, SRL and format
 * getters all read columnScalarInfo, so before sealing they see the placeholder.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.NLPScalarIdentifierEngine;
import com.zoho.nlp.datamodel.NLPScalarIdentifierUtil;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitterUtil;
import com.zoho.nlp.scalarIdentifier.SRL.ColumnSRLFunctionType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.util.NLPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NLPColumn implements Serializable
{
	protected final Long columnID;

    protected final String columnName;

    /**
     * Optional store-side name; getDBColName falls back to columnName while this is null.
     */
    protected String dbColName;

    protected final ColumnType columnType;

    protected final ColumnProperty columnProperty;

    protected final Boolean isColumnNeedForZia;

    private Boolean isColumnNameNeededForZia;

    protected final DefaultType defaultType;
    
    /**
     * The only non-final counter; it changes only through updateUsageCount.
     */
    protected int usageCount;
    
    /**
     * Owned list copied from the constructor's set, so its order is that set's iteration order;
     * addSynonym keeps it free of null and duplicates.
     */
    protected final List<String> synonymList;
    
    protected final Function defaultUserMeasureFunction;
    
    protected final Function defaultUserDimensionFunction;
    
    protected final ColumnPriority columnPriority;
    
    protected final String columnFormat;
    
    /**
     * Write-once: setConnectorColName accepts only the first value.
     */
    protected String connectorColumnName = null;

    protected String dateFormat;

    protected Boolean isLongDate;

    private Object serviceProperties;

    /**
     * Holds the placeholder until sealColumn runs, then the splitter's result when the splitter is
     * enabled.
     */
    private WordSplitHolder columnSplitHolder;
    
    private List<WordSplitHolder> synonymSplitHolderList;

    /**
     * Source for every predicted-type, function, SRL and format getter.
     */
    private PredictedScalarInfo columnScalarInfo;
    
    /**
     * Guards sealColumn so the derived state is computed at most once.
     */
    private Boolean isColumnSealed;

    private static final Logger LOGGER = Logger.getLogger(NLPColumn.class.getName());
    
    public NLPColumn(Long columnID, String columnName, ColumnType columnType, ColumnProperty columnProperty, Boolean isColumnNeedForZia, Boolean isColumnNameNeededForZia, DefaultType defaultType)
    {
        // Same defaults as the next constructor, without service properties: no format, empty
        // synonyms, zero usage, no default functions and DEFAULT priority.
        this(columnID, columnName, columnType, columnProperty, isColumnNeedForZia, isColumnNameNeededForZia, defaultType, null, new HashSet<String>(), Integer.valueOf(0), null, null, ColumnPriority.DEFAULT, null);
    }

    public NLPColumn(Long columnID, String columnName, ColumnType columnType, ColumnProperty columnProperty, Boolean isColumnNeedForZia, Boolean isColumnNameNeededForZia, DefaultType defaultType, Object serviceProperties)
    {
        this(columnID, columnName, columnType, columnProperty, isColumnNeedForZia, isColumnNameNeededForZia, defaultType, null, new HashSet<String>(), Integer.valueOf(0), null, null, ColumnPriority.DEFAULT, serviceProperties);
    }

    public NLPColumn(Long columnID, String columnName, ColumnType columnType, ColumnProperty columnProperty, Boolean isColumnNeedForZia, Boolean isColumnNameNeededForZia, DefaultType defaultType, Set<String> synonyms, Integer usageCount, Function defaultUserMeasureFunction, Function defaultUserDimensionFunction, ColumnPriority columnPriority)
    {
        // Leaves columnFormat and serviceProperties null.
        this(columnID, columnName, columnType, columnProperty, isColumnNeedForZia, isColumnNameNeededForZia, defaultType, null, synonyms, usageCount, defaultUserMeasureFunction, defaultUserDimensionFunction, columnPriority, null);
    }

    public NLPColumn(Long columnID, String columnName, ColumnType columnType, ColumnProperty columnProperty, Boolean isColumnNeedForZia, Boolean isColumnNameNeededForZia, DefaultType defaultType, String columnFormat, Set<String> synonyms, Integer usageCount, Function defaultUserMeasureFunction, Function defaultUserDimensionFunction, ColumnPriority columnPriority)
    {
		this(columnID, columnName, columnType, columnProperty, isColumnNeedForZia, isColumnNameNeededForZia, defaultType, columnFormat, synonyms, usageCount, defaultUserMeasureFunction, defaultUserDimensionFunction, columnPriority, null);
    }

    
    public NLPColumn(Long columnID, String columnName, ColumnType columnType, ColumnProperty columnProperty, Boolean isColumnNeedForZia, Boolean isColumnNameNeededForZia, DefaultType defaultType, String columnFormat, Set<String> synonyms, Integer usageCount, Function defaultUserMeasureFunction, Function defaultUserDimensionFunction, ColumnPriority columnPriority, Object serviceProperties)
    {

    	this.columnID = columnID;
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnProperty = columnProperty;
        this.isColumnNeedForZia = isColumnNeedForZia;
        this.isColumnNameNeededForZia = isColumnNameNeededForZia;
        this.defaultType = defaultType;
        this.columnFormat = columnFormat;
        // A null synonym set becomes an empty list, so the synonym methods never see a null list.
        this.synonymList = synonyms != null ? new ArrayList<String>(synonyms) : new ArrayList<String>(0);
        // usageCount is unboxed here, so a null Integer throws NullPointerException.
        this.usageCount = usageCount;
        this.defaultUserMeasureFunction = defaultUserMeasureFunction;
        this.defaultUserDimensionFunction = defaultUserDimensionFunction;
        this.columnPriority = columnPriority;
        this.serviceProperties = serviceProperties;
        this.isColumnSealed = Boolean.FALSE;
        // Placeholder split and prediction, so the getters return non-null holders even before
        // sealing.
        this.columnSplitHolder = new WordSplitHolder(columnName, new HashSet<>());
        this.synonymSplitHolderList = new ArrayList<WordSplitHolder>();
        this.columnScalarInfo = new PredictedScalarInfo(Datatype.UNIDENTIFIED, null, null, Boolean.FALSE);
    }

    public void sealColumn()
    {
        // Later calls do nothing, even after synonyms are added or removed, so the split holders
        // and prediction reflect the synonyms present at the first call.
        if(!isColumnSealed)
        {
            if(NLPUtil.isWordSplitterEnabled())
            {
                columnSplitHolder = WordSplitterUtil.getWordSplit(columnName, Boolean.TRUE);

                // A new list holds one split holder per synonym, in synonymList order.
                synonymSplitHolderList = new ArrayList<WordSplitHolder>();
                for(String synonym : synonymList)
                    synonymSplitHolderList.add(WordSplitterUtil.getWordSplit(synonym, Boolean.TRUE));
            }
            else
            {
                // With the splitter disabled, any earlier split is reset to an empty one.
                this.columnSplitHolder = new WordSplitHolder(columnName, new HashSet<>());
                this.synonymSplitHolderList = new ArrayList<WordSplitHolder>();
            }
            
            if(NLPUtil.isScalarIdentifierEnabled())
            {
                // The candidate names are the column name, its split words and, when synonyms
                // exist, the synonyms and their split words. The HashSet drops repeats: if "Order
                // Date" split into "Order" and "Date" and a synonym "Date" existed, the array
                // would hold three entries.
                String[] columnNameSplitArr = columnSplitHolder.getSplitWords();
                String[] synonymsSplit = getSynonymsSplit(synonymSplitHolderList);

                Set<String> columnNameList = new HashSet<String>();
                columnNameList.add(columnName);
                columnNameList.addAll(Arrays.asList(columnNameSplitArr));

                if(!synonymList.isEmpty())
                {
                	columnNameList.addAll(synonymList);
                	columnNameList.addAll(Arrays.asList(synonymsSplit));
                }

                // Prediction depends on the column type and on the service name and query language
                // from NLPUtil at the time of sealing.
                this.columnScalarInfo = NLPScalarIdentifierEngine.getColumnScalarInfo(columnNameList.toArray(new String[columnNameList.size()]), this.columnType, false, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());    
            }
            else
            {
                this.columnScalarInfo = new PredictedScalarInfo(Datatype.UNIDENTIFIED, null, null, Boolean.FALSE);
            }
            
            // Set only after both steps finish, so an exception thrown in between leaves the
            // column unsealed and a later call retries.
            this.isColumnSealed = Boolean.TRUE;
        }
    }
    
    public void setDBColName(String dbColName)
    {
        this.dbColName = dbColName;
    }
    
    /**
     * A second call logs a warning and keeps the first value, even when both values are equal.
     */
    public void setConnectorColName(String connColName) {
        if(connectorColumnName == null) {
            connectorColumnName = connColName;
        } else {
            LOGGER.log(Level.WARNING, "Connector name cannot be modified once set");
        }
    }

    /**
     * The LinkedHashSet keeps the first-seen order of split words across all synonyms and drops
     * words that repeat between synonyms.
     */
    private String[] getSynonymsSplit(List<WordSplitHolder> synonymSplitHolderList)
    {
        LinkedHashSet<String> synonymSplitSet = new LinkedHashSet<String>();
        for(WordSplitHolder wordSplitHolder : synonymSplitHolderList)
            synonymSplitSet.addAll(Arrays.asList(wordSplitHolder.getSplitWords()));
        return synonymSplitSet.toArray(new String[synonymSplitSet.size()]);
    }

	/**
	 * Adds each non-null split word to splitTokens and each non-null stemmed word to
	 * stemmedSplitWords; a null holder leaves both sets unchanged.
	 */
	private void updateSplitWords(WordSplitHolder wordSplitHolder, Set<String> splitTokens, Set<String> stemmedSplitWords)
	{
		if(wordSplitHolder != null)
		{
			Set<Pair<String, String>> splitWordStemmedSplitWordSet = wordSplitHolder.getSplitWordStemmedSplitWord();
			for(Pair<String, String> splitWordStemmedSplitWord : splitWordStemmedSplitWordSet)
			{
				String splitWord = splitWordStemmedSplitWord.getFirst();
				String stemmedSplitWord = splitWordStemmedSplitWord.getSecond();
				
				if(splitWord != null)
				{
					splitTokens.add(splitWord);
				}

				if(stemmedSplitWord != null)
				{
					stemmedSplitWords.add(stemmedSplitWord);
				}
			}
		}
	}


    public void setDateFormat(String dateFormat)
    {
        this.dateFormat = dateFormat;
    }

    public void setLongDateStatus(Boolean longDate)
    {
        this.isLongDate = longDate;
    }

    /**
     * Null and already-present synonyms are ignored. Additions made after sealing do not reach the
     * split holders or the prediction.
     */
    public void addSynonym(String synonym)
    {
        if(synonym != null && !synonymList.contains(synonym))
            synonymList.add(synonym);
    }
    
    /**
     * List.remove(Object) removes the first equal entry; an absent synonym only logs at INFO.
     */
    public void removeSynonym(String synonym)
    {
        if(synonymList.contains(synonym))
            synonymList.remove(synonym);
        else
            LOGGER.log(Level.INFO, "No such Synonym");
    }

    public void updateUsageCount(Integer usageCount)
    {
        this.usageCount = usageCount;
    }

    public Long getColumnID()
    {
        return columnID;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public ColumnType getColumnType()
    {
        return columnType;
    }

    public ColumnProperty getColumnProperty()
    {
        return columnProperty;
    }

    public Boolean isColumnIncludedForZia()
    {
        return isColumnNeedForZia;
    }

    public Boolean isColumnNameNeededForZia()
    {
        return isColumnNameNeededForZia;
    }

    public void setIsColumnNameNeededForZia(Boolean isColumnNameNeededForZia)
    {
        this.isColumnNameNeededForZia = isColumnNameNeededForZia;
    }

    public DefaultType getDefaultType()
    {
        return defaultType;
    }

    /**
     * Returns a new array, so changes to it do not touch synonymList.
     */
    public String[] getSynonyms()
    {
        return synonymList.toArray(new String[synonymList.size()]);
    }

    public int getUsageCount()
    {
        return usageCount;
    }
    
    public WordSplitHolder getSplittedColumnNames()
    {
        return columnSplitHolder;
    }

    /**
     * One holder per synonym after sealing with the splitter enabled; otherwise the array is
     * empty.
     */
    public WordSplitHolder[] getSplittedSynonyms()
    {
        return synonymSplitHolderList.toArray(new WordSplitHolder[synonymSplitHolderList.size()]);
    }
    
    public Datatype getPredictedDataType()
    {
        return columnScalarInfo.getDatatype();
    }
    
    /**
     * Unlike getPredictedDataType, this maps the predicted type through
     * NLPScalarIdentifierUtil.getDataType.
     */
    public Datatype getPredictedBaseDataType()
    {
        return NLPScalarIdentifierUtil.getDataType(columnScalarInfo.getDatatype());
    }

    /**
     * Converts the predicted dimension function through DataModelUtil.getRAZFunction. The measure
     * getter below does the same.
     */
    public Function getScalarDimensionFunction()
    {
        return DataModelUtil.getRAZFunction(columnScalarInfo.getScalarDimensionFunction());
    }
    
    public Function getScalarMeasureFunction()
    {
        return DataModelUtil.getRAZFunction(columnScalarInfo.getScalarMeasureFunction());
    }
    
    public Boolean isPrimaryOrLookupColumn()
    {
        return columnScalarInfo.isPrimaryOrLookupColumn();
    }

    public ColumnSRLFunctionType getSRLType()
    {
        return columnScalarInfo.getSRLType();
    }

    /**
     * Returns null when the prediction has no type for this category; otherwise returns that
     * type's leaf type string.
     */
    public String getFormatString(String formatCategory)
    {

        Type type = columnScalarInfo.getFormatType(formatCategory);
        if(type != null)
        {
            return type.getLeafTypeString();
        }

        return null;
    }

    public Type getFormat(String formatCategory){
        Type type = columnScalarInfo.getFormatType(formatCategory);
        if(type != null) {
            return type;
        }

        return null;
    }

    public Function getDefaultUserDimensionFunction()
    {
        return defaultUserDimensionFunction;
    }
    
    public Function getDefaultUserMeasureFunction()
    {
        return defaultUserMeasureFunction;
    }
    
    public ColumnPriority getColumnPriority()
    {
        return columnPriority;
    }

    public String getColumnFormat()
    {
        return columnFormat;
    }

    public String getConnColName()
    {
        return connectorColumnName;
    }

    public Boolean isLongDate()
    {
        return isLongDate;
    }

    public Object getServiceProperties()
    {
        return this.serviceProperties;
    }

    /**
     * Falls back to the display name when no store-side name was set.
     */
    public String getDBColName()
    {
        if(dbColName!=null){
            return dbColName;
        }
        return columnName;
    }

    /**
     * Returns the fixed value 240 whatever the instance holds.
     */
    public static int getMem()
    {
        return 240;
    }

}
