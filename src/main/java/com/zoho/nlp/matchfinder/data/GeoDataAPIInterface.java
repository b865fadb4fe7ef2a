/*
 * Declares the contract for finding geographic entries among query tokens and matching them to
 * database columns. getGeoDictSpans turns a token array into a DataDictSpan, and
 * getExactlyMatchedGeoDictSpans accepts that same type to yield NERDictSpan arrays. The
 * getGeoDataMatches overloads produce DBDataMatch arrays, which filterGeoColumnTypeMatches accepts
 * back with DBDetails.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.datamodel.dict.GeoDictType;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.IOException;
import java.util.Set;

import opennlp.tools.util.Span;

public abstract interface GeoDataAPIInterface {

    /**
     * Declared to throw Exception, so every caller must catch or rethrow any checked exception.
     */
    DataDictSpan     getGeoDictSpans(				     		String[] queryTokens,  
                                    							Boolean useFuzzyMatching,
                                    							Boolean doOnlyExactMatch		
                                	   ) 	throws Exception;
    
    /**
     * Unlike the span search, declares no checked exception.
     */
    NERDictSpan[]    getExactlyMatchedGeoDictSpans(				DataDictSpan dataDictSpan, 
    																Boolean doOnlyExactMatch
    										      ) ;

    /**
     * Overloads resolve a GeoDictType either from spans or from a plain string value.
     */
    GeoDictType      getGeoDictType( 									Span         geoDataSpan, 
																		Span[]       orgTableSpansArr
					  ) ;
    
    GeoDictType      getGeoDictType( 									String       geoTypeValue
    		  ) ;
    
    Boolean          isValidGeoType( 									GeoDictType geoDictType
    		  ) ;
    
    DBDataMatch[]  getGeoDataMatches( 									String       geoColumnType, 
    																		DBDetails    dbDetails
                                    ) 	throws 	NLPException, IOException ;

	/**
	 * Unlike the overload above, this also takes the original token and a set of IDHolder column
	 * types.
	 */
	DBDataMatch[]  getGeoDataMatches( 									String       origToken, 
																		Set<IDHolder>DBColumnTypesSet,
                                    									DBDetails    dbDetails
                                      ) throws     NLPException, IOException ;
    
    /**
     * Returns the same element type it takes, so its output can be filtered again.
     */
    DBDataMatch[]  filterGeoColumnTypeMatches( 						 DBDataMatch[]  
	    																			   geoDataMatchesArr, 
	                                               							   DBDetails      dbDetails
	                                              ) ;
    
    String[]      getSynonyms(                
                                                                     String            korErrON2ENGToken
                                                                    ) 	throws     NLPException, IOException ;
    
    String     getOrgData(                
            String geoEntity
           ) ;
    
    String     getOrgData(                
            String[] queryTokens
           ) ;
}
