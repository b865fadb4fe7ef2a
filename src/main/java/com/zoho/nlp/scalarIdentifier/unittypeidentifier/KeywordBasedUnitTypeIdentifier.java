/*
 * Builds keyword-matching models that map column names to unit Types, and queries them.
 * loadKeywords reads a keyword XML file, gives each type and supported-types pair a numeric id in
 * a static two-way map, and stores the resulting model under a service and language key.
 * findMatchTypeInfoForColumnName matches a column name, and optionally its split words, against
 * that model and scores each id. It keeps the highest-scoring ids, then drops or orders them by
 * where the column's data types sit in each type's supported-types stack. All state is static and
 * shared by every loaded service and language, so loading must come before lookups.
 */
package com.zoho.nlp.scalarIdentifier.unittypeidentifier;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.DataHolder;
import com.zoho.nlp.matchfinder.DataMatch;
import com.zoho.nlp.matchfinder.data.DataMatchFinder;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.matchfinder.data.DataMatcherUtil;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.dbdata.DataDummyImpl;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitterUtil;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierEngineUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class to provide methods for Scalar Identification of columns
 *
 */
public class KeywordBasedUnitTypeIdentifier
{

    private static final Logger                          LOGGER                             = Logger.getLogger(KeywordBasedUnitTypeIdentifier.class.getName());

    /**
     * Models keyed by the string from ScalarIdentifierEngineUtil.getModelKey, so each service and
     * language pair has its own model.
     */
    private static Map<String, DataMatchFinderModel>	languageVsKeywordBasedUnitTypeFinderModel =	new HashMap<>();

    /**
     * Key for language specific Scalar Identifier Model
     */
    
    public static final String                           SCALAR_UNIT_TYPE_MODEL_KEY   = "scalarUnitTypeModelKey";

    /**
     * Maps each numeric data id used in the match models to its Type and supported column types;
     * it is looked up by id and by pair, and it is never cleared between loads.
     */
    private static BidirectionalMap<Long, Pair<Type, Stack<String>>>	predictedValueKey	=	new BidirectionalMap<>();

    /**
     * Stays null until loadUnitVsSupportedTypesMap runs, and each call replaces it, so it holds
     * only the most recently loaded file's types.
     */
    private static Map<Type, Stack<String>>				 unitVsSupportedTypes;

    /**
     * Load keyword file of particular service and language and convert it into the keyword match structure
     * @param serviceName Service Name
     * @param language Language of passed string
     */
    public static void loadKeywords(String serviceName, Language language)
    {
		try
		{
			FileLoaderProperties prop = ScalarIdentifierEngineUtil.getUnitTypeKeywordFileLoaderProperties(serviceName, language);

			DataMatchFinderModel keywordBasedUnitTypeFinderModel = null;
			// When loading is disabled for this service and language, no model is stored, and
			// later lookups for this key return null.
			if (prop.isLoadingEnabled())
			{
				String key = ScalarIdentifierEngineUtil.getModelKey(serviceName, language);
				Map<Type,Pair<Stack<String>,List<String>>> keywords	=	KeywordBasedUnitTypeFinderUtil.loadKeywords(prop.getFilePath());
				loadUnitVsSupportedTypesMap(keywords);

				// The supported-types map is filled first; this step then removes the first
				// keyword from each list in the same map.
				keywordBasedUnitTypeFinderModel = loadKeywordsInStructure(keywords);

				languageVsKeywordBasedUnitTypeFinderModel.put(key, keywordBasedUnitTypeFinderModel);
			}

		} catch (Exception e)
		{
			// Failures are only logged, so callers see no exception, just a missing model.
			LOGGER.log(Level.SEVERE, "Exception while loading keywords file for units. Service Name: " + serviceName + "\t Language: " + language, e);
		}
    }

	/**
	 * Requires loadUnitVsSupportedTypesMap to have run. Returns a clone so callers can pop from
	 * the stack without changing the shared copy, and returns null for a type that was never
	 * loaded.
	 */
	public static Stack<String> getSupportedTypes(Type type)
	{
		if(unitVsSupportedTypes.containsKey(type))
		{
			return (Stack<String>) unitVsSupportedTypes.get(type).clone();
		}
		return null;
	}

	public static void loadUnitVsSupportedTypesMap(Map<Type, Pair<Stack<String>,List<String>>> keywords)
	{
		if (keywords != null)
		{
			unitVsSupportedTypes = new HashMap<>();
			keywords.entrySet().stream().forEach(value ->
			{
				unitVsSupportedTypes.put(value.getKey(), value.getValue().getFirst());
			});
		}
	}

	/**
	 * Gives each keyword entry a numeric id, records the id in predictedValueKey, and builds one
	 * DataHolder per entry for the match model.
	 */
	public static DataMatchFinderModel loadKeywordsInStructure(Map<Type, Pair<Stack<String>, List<String>>> keywords)
	{
		NLPTracer.startMethodAction("KeywordBasedUnitTypeFinderUtil.loadKeywordsInStructure", new StringTrace(""), Boolean.TRUE, LogTextColor.BLUE);
		long starttime = System.currentTimeMillis();

		List<DataHolder> dataHolderArr = new ArrayList<>();

		// A local counter, so id search restarts at 1 on every call; existing ids are skipped by
		// the loop below rather than reused.
		long i = 0;
		for (Map.Entry<Type, Pair<Stack<String>, List<String>>> value : keywords.entrySet())
		{
			long key;
			Pair<Type, Stack<String>> pair = new Pair<>(value.getKey(), value.getValue().getFirst());
			// A Type and supported-types pair that was already registered, for example from
			// another service or language loaded earlier, keeps its existing id. New pairs get
			// the next id, counting from 1, that is not already held by another pair.
			if (predictedValueKey.containsValue(pair))
			{
				key = predictedValueKey.getKey(pair);
			} else
			{
				key = ++i;
				while (predictedValueKey.containsKey(key))
				{
					key = ++i;
				}
			}

			predictedValueKey.put(key, new Pair<Type, Stack<String>>(value.getKey(), value.getValue().getFirst()));
			dataHolderArr.add(loadDataHolder(key, value.getValue().getSecond()));
		}
		long endtime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ColumnInfoFinderUtil.loadKeywordsInStructure", new StringTrace(""), starttime, endtime, TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);

		// The holders are built with at most one per map entry, so each id appears once in this
		// model.
		return DataMatcherUtil.getDataMatchFinderModel(dataHolderArr.toArray(new DataHolder[dataHolderArr.size()]), "scalarModelKey", Boolean.FALSE);
	}

    /**
     * Uses the first keyword as the holder's main value and the rest as its alternatives. The list
     * must hold at least one keyword, and the removal changes the caller's list.
     */
    private static DataHolder loadDataHolder(Long i, List<String> keywords)
    {
    	return new DataHolder<>(keywords.remove(0), keywords.toArray(new String[keywords.size()]), i);
    }    
    
    /**
     * Identify the scalar type information of particular column
     * @param columnName List of column name and it splits (if requested)
     * @param columnDataType columnDataType of the column
     * @param columnType Derived basetype of the column
     * @param useSplitter false, if the caller has derived the split words of the column name and passed it in columnName. true, otherwise
     * @param serviceName Service name of the column
     * @param language Language of the column name
     * @return null, if the Scalar Identifier model is not loaded for specified service name and language.<br>
     *         List of derived scalar Type Informations, otherwise
     */
    public static List<Type> findMatchTypeInfoForColumnName(String[] columnName, Datatype columnDataType, Datatype columnType, boolean useSplitter, String serviceName, Language language)
    {
        // Best weighted score seen for each data id across every name and split word.
        Map<Long, Double> IDVSProbability =	new HashMap<>();

        DataMatchFinderModel keywordBasedUnitTypeFinderModel = getScalarIdentifierModel(serviceName, language);
        if(keywordBasedUnitTypeFinderModel == null)
        {
            return null;
        }
        // Each call builds its own finder over the shared model.
        TreeDataInterface trieDataDummyImpl = new DataDummyImpl<Long>();
        DataMatchFinder dataMatchFinder = new DataMatchFinder(keywordBasedUnitTypeFinderModel, trieDataDummyImpl);
        for(String name : columnName)
        {
        	List<String> columnNameWithSplits	=	new ArrayList<>();
        	columnNameWithSplits.add(name);
        	// With splitting on, the whole name is matched first and then each split word; with it
        	// off, only the names as passed are matched.
        	if(useSplitter)
        	{
            WordSplitHolder columnNameSplitHolder = WordSplitterUtil.getWordSplit(name, Boolean.FALSE, serviceName, language);
            String[] splitName = columnNameSplitHolder.getSplitWords();
	        	columnNameWithSplits.addAll(Arrays.asList(splitName));
        	}
        	for(String tempName : columnNameWithSplits)
        	{
            DataMatch[] matches = dataMatchFinder.getMatches(tempName, Boolean.TRUE);
            for (DataMatch<Long> match : matches)
            {
                double prob = 0;
                if (IDVSProbability.containsKey(match.getDataID()))
                {
                    prob = IDVSProbability.get(match.getDataID());
                }
                // Exact matches are weighted by 0.75 and partial ones by 0.25, and an id keeps its
                // highest score. For example, an exact hit scores 0.75 while a 0.8 partial hit
                // scores 0.2, so the id stays at 0.75.
                if (Double.compare(match.getProbability(), 1.0) == 0) // if exact match found
                {
                    double prob1 = match.getProbability() * 0.75;
                    if (prob1 > prob)
                    {
                        prob = prob1;
                    }
                } else
                {
                    double prob1 = match.getProbability() * 0.25;
                    if (prob1 > prob)
                    {
                        prob = prob1;
                    }
                }

                IDVSProbability.put(match.getDataID(), prob);
            }
        }
        }
        // Only ids sharing the top score go on, and removeInvalidMatches may reorder or drop them.
        List<Long> matches = getDataIDwithHighProbability(IDVSProbability);
        return removeInvalidMatches(matches, columnDataType, columnType);
    }

    /**
     * Returns every id tied at the highest score, in map iteration order. For {1: 0.75, 2: 0.2, 3:
     * 0.75} it returns 1 and 3, and an empty map gives an empty list.
     */
    public static List<Long> getDataIDwithHighProbability(Map<Long, Double> idvsprob)
    {
        List<Long> dataIDs = new ArrayList<>();
        double highestProb = 0.0;
        for(Map.Entry<Long, Double> entry : idvsprob.entrySet())
        {
            // Starting from 0.0, a strictly higher value resets the list, while an equal value
            // joins it.
            if(entry.getValue().compareTo(highestProb) > 0)
            {
                highestProb = entry.getValue();
                dataIDs.clear();
                dataIDs.add(entry.getKey());
            }
            else if(entry.getValue().compareTo(highestProb) == 0)
            {
                dataIDs.add(entry.getKey());
            }
        }
        return dataIDs;
    }

    /**
     * Looks up each id's Type and keeps it only if the column's types are supported. Because the
     * TreeMap sorts positions in ascending order, types whose match is nearer the top of the stack
     * come first.
     */
    public static List<Type> removeInvalidMatches(List<Long> matches, Datatype datatype, Datatype columnBaseType)
    {
        Map<Integer, List<Type>> sortedTypes = new TreeMap<>();
        List<Type> finalMatches = new ArrayList<>(0);
        for (long match : matches)
        {
            // Ids missing from predictedValueKey give null here and are skipped.
            Pair<Type, Stack<String>> predictedScalarInfo = getPredictedValueByKey(match);
            if (predictedScalarInfo != null)
            {
                int matchedPosition = getValidTypePosition(predictedScalarInfo.getSecond(), datatype, columnBaseType);
                // Matches are ordered by how near the top of the supported-types stack their valid
                // type sits. Matches with an equal position are all kept. Unsupported types fall
                // under -1 and are dropped.
                if (matchedPosition >= 0)
                {
                    sortedTypes.computeIfAbsent(matchedPosition, k -> new ArrayList<>()).add(predictedScalarInfo.getFirst());
                }
            }
        }
        sortedTypes.values().forEach(finalMatches::addAll);
        return finalMatches;
    }

    /**
     * Returns null, after logging, for an id that no load has registered.
     */
    public static Pair<Type,Stack<String>> getPredictedValueByKey(long id)
    {
		if(!predictedValueKey.containsKey(id))
		{
			LOGGER.log(Level.SEVERE, "Matching id not found for particular type");
			return null;
		}
    	return predictedValueKey.getVal(id); 
    }
    /**
     * Returns -1 when the column's base type is not in the stack, even if the predicted type is.
     * Otherwise it returns the smaller of the two positions. For a stack whose top is C, then B,
     * then A, with base type B and predicted type C, this gives 0 rather than 1.
     */
    private static int getValidTypePosition(Stack<String> supportedTypes, Datatype predictedDatatype, Datatype originalType)
    {
        // Each search pops its stack empty, so both get their own clone and the stored stack is
        // left whole.
        int predictedDataTypePosition = getValidTypePosition((Stack<String>)supportedTypes.clone(), predictedDatatype);
        int originalDataTypePosition = getValidTypePosition((Stack<String>)supportedTypes.clone(), originalType);
        if(originalDataTypePosition >= 0)
        {
            if(predictedDataTypePosition >= 0 && predictedDataTypePosition < originalDataTypePosition)
            {
                return predictedDataTypePosition;
            }
            return originalDataTypePosition;
        }
        return -1;
    }
    /**
     * Counts pops from the top of the stack, which is the last entry pushed, and returns the index
     * of the first entry equal to the data type, or -1 if none is.
     */
    private static int getValidTypePosition(Stack<String> supportedTypes, Datatype dataType)
    {
        int i = 0;
        while (!supportedTypes.empty())
        {
            String supportedType = supportedTypes.pop();
            if(isValid(supportedType, dataType))
            {
                return i;
            }
            i++;
        }
        return -1;
    }
    
    /**
     * Any exception from Datatype.valueOf, including one for a null data type, makes the entry
     * count as not valid.
     */
    private static boolean isValid(String supportedType, Datatype datatype)
    {
        try
        {
            if(!datatype.equals(Datatype.valueOf(supportedType)))
            {
                return false;
            }
        }
        catch(Exception e)
        {
            return false;
        }
        
        return true;
    }
    
	/**
	 * A null language falls back to English. Returns null when no model was loaded for the key or
	 * when the lookup throws.
	 */
	private static DataMatchFinderModel getScalarIdentifierModel(String serviceName, Language language)
	{
		try
		{
			if(language == null)
			{
				language = Language.ENGLISH;
			}
			String key = ScalarIdentifierEngineUtil.getModelKey(serviceName, language);
			return languageVsKeywordBasedUnitTypeFinderModel.get(key);

		} catch (Exception e)
		{
			String exceptionMsg = "Exception occurred while fetching language specific Scalar Identifier model for the language " + language.getValue();
			LOGGER.log(Level.SEVERE, exceptionMsg, e);
		}
		return null;
	}

}
