/*
 * Holds one parsed synonym dictionary: name finders with their weights, regex patterns keyed by
 * default value, and a RegexNameFinder over those patterns. extractAndAddSynonymsToDict sets all
 * three; an instance not filled that way builds its RegexNameFinder lazily from its current
 * pattern map on first request.
 */
package com.zoho.nlp.dictionary;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;

import org.xml.sax.SAXException;

public class SynonymDictionary
{
	/**
	 * Stays null until setDictionaryMap is called, so both map getters return null on a fresh
	 * instance.
	 */
	private HashMap<DictionaryNameFinder, Double> dictionaryMap = null;
	private HashMap<String, Pattern[]> patternMap = new HashMap<>();
	private RegexNameFinder regexNameFinder = null;
	
	public RegexNameFinder getRegexNameFinder() throws IOException, ParserConfigurationException, SAXException
	{
		if(regexNameFinder == null)
		{
			regexNameFinder = new RegexNameFinder(patternMap);
		}
		return regexNameFinder;
	}
	
	public HashMap<DictionaryNameFinder, Double> getPhraseSynDictionaryMap() throws IOException, ParserConfigurationException, SAXException
	{
		getRegexNameFinder();
		return dictionaryMap;
	}
	
	public HashMap<DictionaryNameFinder, Double> getDictionaryMap() 
	{
		return dictionaryMap;
	}
	
	public void setDictionaryMap(HashMap<DictionaryNameFinder, Double> dictionaryMap) 
	{
		this.dictionaryMap = dictionaryMap;
	}

	public HashMap<String, Pattern[]> getPatternMap() 
	{
		return patternMap;
	}

	public void setPatternMap(HashMap<String, Pattern[]> patternMap) 
	{
		this.patternMap = patternMap;
	}

	public void setRegexNameFinder(RegexNameFinder regexNameFinder) 
	{
		this.regexNameFinder = regexNameFinder;
	}

}
