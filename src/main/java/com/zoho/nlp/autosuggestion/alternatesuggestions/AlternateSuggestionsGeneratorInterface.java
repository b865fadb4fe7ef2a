/*
 * Declares one operation that turns the current and previous span groups, several token views of
 * the query, an interpreter, a user name and database details into alternate suggestions returned
 * as a single string.
 */
package com.zoho.nlp.autosuggestion.alternatesuggestions;

import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;

import opennlp.tools.util.Span;

public interface AlternateSuggestionsGeneratorInterface {
   String getAlternateSuggestions(ASSpan[] currentGroups,int indexOfQueryTokenWithoutASSpan,ASSpan[] prevGroups,QueryDetails queryDetails,Span[] spans,String[] rawTokens,String[]stemmedQuery,String query,ASInterpreter asInterpreter,String userName,DBDetails dBDetails)throws Exception;
}
