/*
 * Gathers the trees of the metadata and data match models and passes them, with the query, the
 * dictionary flag, the service name and the language, to WordSplitterUtil to build a
 * WordSplitHolder. The shorter overload fills in the service name and language from NLPUtil.
 */
package com.zoho.nlp.matchfinder.wordsplitter;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchFinderModel;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinderModel;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class WordSplitter
{
	private static final Logger LOGGER = Logger.getLogger(WordSplitter.class.getName());
	
	public static WordSplitHolder getWordSplit(String query,Boolean useUserDictForSplit,DBMetaMatchFinderModel dbMetaMatchFinderModel,DBDataMatchFinderModel dbDataMatchFinderModel,DBDetails dbDetails)
	{
		// Reads the service name and query language from NLPUtil, then delegates to the full
		// overload.
		return getWordSplit(query, useUserDictForSplit, dbMetaMatchFinderModel, dbDataMatchFinderModel,dbDetails,NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
	}
	public static WordSplitHolder getWordSplit(String query,Boolean useUserDictForSplit,DBMetaMatchFinderModel dbMetaMatchFinderModel,DBDataMatchFinderModel dbDataMatchFinderModel,DBDetails dbDetails,String serviceName,Language language)
	{
		// Null models and null trees are skipped; the metadata tree, when present, goes before the
		// data tree, and when neither is present an empty array is passed on.
		List<TreeInterface> dbBasedTrie = new ArrayList<TreeInterface>();
		if(dbMetaMatchFinderModel!=null)
		{
			TreeInterface tree = dbMetaMatchFinderModel.getTree();
			if(tree!=null)
			{
				dbBasedTrie.add(tree);
			}	
		}
		if(dbDataMatchFinderModel!=null)
		{
			TreeInterface tree = dbDataMatchFinderModel.getTree();
			if(tree!=null)
			{
				dbBasedTrie.add(tree);
			}
			
		}
		return WordSplitterUtil.getWordSplit(query,useUserDictForSplit,serviceName,language,dbBasedTrie.toArray(new TreeInterface[dbBasedTrie.size()]));
	}
}
