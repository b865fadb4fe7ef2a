package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.datamodel.data.DBDataInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * <p>
 * 		This class is used as a facade to interact with the framework
 * </p>
 */
public class DBDataMatchFinder {
    
    /**
     * Every matching call below builds a new DBDataMatcher, so nothing matcher-side is kept
     * between calls; only the three fields are shared.
     */
    private static final Logger LOGGER = Logger.getLogger(DBDataMatchFinder.class.getName());

	private DBDataMatchFinderModel dbDataMatchFinderModel;
    private DBDataInterface dbDataImpl;
    private DBDetails dbDetails;
    
    /**
     * <p>
     * 		Constructor for {@link DBDataMatchFinder}
     * </p>
     * 
     * @param dbDataMatchFinderModel
     * 			Database data match finder model containing data used in matching
     * @param dbDataImpl
     * 			Database data interface for data matcher
     * @param dbDetails
     * 			Database details
     */
    public DBDataMatchFinder(DBDataMatchFinderModel dbDataMatchFinderModel, DBDataInterface dbDataImpl, DBDetails dbDetails) {
    	this.dbDataMatchFinderModel = dbDataMatchFinderModel;
    	this.dbDataImpl = dbDataImpl;
    	this.dbDetails = dbDetails;
    }
    
	/**
     * <p>
     *		This method is used to retrieve the Data that starts with input alphanumeric string
	 * </p>
     * 
     * @param query
     * 			Alphanumeric string for which the match is needed
     * 
     * @return
     * 		 Returns the Data that starts with input alphanumeric string
     * 
     * @throws Exception
     */
	public Map<IDHolder, Set<String>> getDataThatStartWith(String query) throws Exception{
		DBDataMatcher trieDBDataMatcher = new DBDataMatcher();
		// Null for the allowed ID holders is how this overload asks for no restriction; exceptions
		// from the matcher are not caught here but reach the caller.
		return trieDBDataMatcher.getDataThatStartWith(query, dbDataMatchFinderModel, null, dbDataImpl, dbDetails);
	}
	
	/**
     * <p>
     *		This method is used to retrieve the Data that starts with input alphanumeric string and allowed ID holders list
	 * </p>
     * 
     * @param query
     * 			Alphanumeric string for which the match is needed
     * @param allowedIDHolders
     * 			Allowed ID holders list, same ID holders types provided will be used in result generation
     * 
     * @return
     * 		 Returns the Data that starts with input alphanumeric string and allowed ID holders list
     * 
     * @throws Exception
     */
	public Map<IDHolder, Set<String>> getDataThatStartWith(String query, Set<IDHolder> allowedIDHolders) throws Exception{
		DBDataMatcher trieDBDataMatcher = new DBDataMatcher();
		// Exceptions propagate to the caller, unlike getMatches and findDict which log and return
		// an empty result.
		return trieDBDataMatcher.getDataThatStartWith(query, dbDataMatchFinderModel, allowedIDHolders, dbDataImpl, dbDetails);
	}
	
    /**
     * <p>
     *		This method is used to retrieve the data matches for the input query
	 * </p>
     * 
     * @param query
     * 			Alphanumeric text for which the match is needed
     * @param queryPreProcessing
     * 			Boolean indicating whether preprocessing of the query is needed or not
     * @param allowedDataMatchStages
     * 			Set of data match stages. Matches should be made only for the stages present in this set
     * @param allowedIDHolders
     * 			Set of allowed IDHolder. Result can only be obtained for IDHolders present in this set
     * @param editDistanceFuzzyMatch
     * 			Edit distance used for fuzzy matching
     * 
     * @return 
     * 		Returns the data matches, empty when matching fails
     */
	public DBDataMatch[] getMatches(String query, Boolean queryPreProcessing, Set<DBDataMatchStage> allowedDataMatchStages, Set<IDHolder> allowedIDHolders, int editDistanceFuzzyMatch){
		// Starts as an empty array so a failed match returns zero matches rather than null.
		DBDataMatch[] metaMatches = new DBDataMatch[0];
		try{
			DBDataMatcher trieDBDataMatcher = new DBDataMatcher();
			// dbDataImpl is passed twice because the matcher signature takes it in two positions.
			metaMatches = trieDBDataMatcher.getMatchedData(query, dbDataMatchFinderModel, dbDataImpl, queryPreProcessing, allowedDataMatchStages, allowedIDHolders, dbDataImpl, editDistanceFuzzyMatch, dbDetails);
		}
		catch(Exception e){
			// Any exception is logged and swallowed, so callers cannot tell a failure from a query
			// with no matches.
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
		return metaMatches;
	}
	
	/**
	 * Same contract as getMatches but through the starts-with matching path; on any exception an
	 * empty array is returned after logging.
	 */
	public DBDataMatch[] getStartsWithMatches(String query, Boolean queryPreProcessing, Set<DBDataMatchStage> allowedDataMatchStages, Set<IDHolder> allowedIDHolders, int editDistanceFuzzyMatch){
		DBDataMatch[] metaMatches = new DBDataMatch[0];
		try{
			DBDataMatcher trieDBDataMatcher = new DBDataMatcher();
			metaMatches = trieDBDataMatcher.getStartsWithMatchedData(query, dbDataMatchFinderModel, dbDataImpl, queryPreProcessing, allowedDataMatchStages, allowedIDHolders, dbDataImpl, editDistanceFuzzyMatch, dbDetails);
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
		return metaMatches;
	}
	
    /**
     * <p>
     *		This method is used to retrieve the dictionary spans for the input tokens
	 * </p>
     * 
     * @param tokens
     * 			Alphanumeric tokens for which the match is needed
     * @param tokensStemming
     * 			Boolean indicating whether stemming of the tokens is needed or not
     * @param editDistanceFuzzyMatch
     * 			Edit distance used for fuzzy matching
     * 
     * @return 
     * 		Returns the dictionary spans, empty when lookup fails
     */
	public DBDataDictSpan findDict(String[] tokens, Boolean tokensStemming, int editDistanceFuzzyMatch){
		// A fresh empty span is returned if building or querying the dictionary throws.
		DBDataDictSpan dictSpan = new DBDataDictSpan();
		try{
			DBDataDictionary metaDictionary = new DBDataDictionary(tokens, dbDataMatchFinderModel, dbDataImpl, tokensStemming, editDistanceFuzzyMatch, dbDetails);
			dictSpan = metaDictionary.getDictSpans();
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
		return dictSpan;
	}
}
