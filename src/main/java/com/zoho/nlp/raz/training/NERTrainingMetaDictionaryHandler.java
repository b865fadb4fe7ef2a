/*
 * Loads and saves two training resources: a weighted set of NER dictionary finders read from an
 * XML dictionary file, and a tab-separated map from a base tag to the tags it conflicts with. The
 * no-argument readers and the single-argument writers get their paths from RAZUtil and pass them
 * to the overloads that take a path, so reading and writing use the same file locations. The
 * dictionary writer puts entity elements holding synonym elements under one dictionary root. The
 * conflict writer writes one "base<TAB>tag1,tag2" line per entry, which is the format the conflict
 * reader splits back apart.
 */
package com.zoho.nlp.raz.training;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.training.NERTrainingConstantDictionaryHandler;
import com.zoho.nlp.training.NERTrainingDictionaryCreator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NERTrainingMetaDictionaryHandler
{
	public static HashMap<DictionaryNameFinder,Double> getNERDictionary() throws Exception
	{
		String pathToTrainingDictionary	=	RAZUtil.getPathToTrainingDictionaryFile();
		// The file entries go in first, so putAll of the constant report dictionary replaces the
		// weight of any key that both maps share.
		HashMap<DictionaryNameFinder,Double> dictionaryNameFinderMap	=	getNERDictionariesFromFile(pathToTrainingDictionary);
		//adding constant dictionary for reports
		dictionaryNameFinderMap.putAll(NERTrainingConstantDictionaryHandler.getReportsConstantDictionary());		
		return dictionaryNameFinderMap;
	}
	
	public static HashMap<String,String[]> getConflictingTagsMap() throws Exception
	{
		String pathToConflictingTagsFile	=	RAZUtil.getPathToTrainingConfictingTagsFile();
		return getConflictingMap(pathToConflictingTagsFile);
	}
	
	public static HashMap<DictionaryNameFinder,Double> getNERDictionariesFromFile(String pathToTrainingDictionary) throws Exception
	{
		HashMap<DictionaryNameFinder,Double> dictionaryNameFinderMap=new HashMap<DictionaryNameFinder,Double>();
		InputStream inputStream = new FileInputStream(new File(pathToTrainingDictionary));
		// The loader fills the passed map in place rather than returning one, so the empty map
		// created above becomes the result.
		NERTrainingDictionaryCreator.loadDictionaryFromXMLFile(inputStream,dictionaryNameFinderMap);
		return dictionaryNameFinderMap;
	}
	
	private static HashMap<String,String[]> getConflictingMap(String pathToConflictingTagsFile) throws Exception
	{
		HashMap<String,String[]> conflictingTagsMap = new HashMap<>();
		BufferedReader br	=	new BufferedReader(new FileReader(pathToConflictingTagsFile));
		String line;
		while((line=br.readLine()) != null)
		{
			// A line such as "PERSON\tNAME,USER" maps PERSON to {NAME, USER}. A line without a
			// tab, including an empty line, has no second field and throws
			// ArrayIndexOutOfBoundsException, and a repeated base tag keeps only its last line.
			String[] splitter = line.split("\t");
			String baseTag = splitter[0];
			String[] subTagsArr		=	splitter[1].split(",");
			conflictingTagsMap.put(baseTag, subTagsArr);
		}
		br.close();
		return conflictingTagsMap;
	}
	
	public static void writeTrainingDictionary(HashMap<String,ArrayList<String>> trainingDictionaryMap) throws Exception
	{
		String pathToTrainingDictionary	=	RAZUtil.getPathToTrainingDictionaryFile();
		writeTrainingDictionary(trainingDictionaryMap,pathToTrainingDictionary);
	}
	
	public static void writeTrainingDictionary(HashMap<String,ArrayList<String>> trainingDictionaryMap,String pathToTrainingDictionary) throws Exception
	{
		File f	=	new File(pathToTrainingDictionary);
		if(!f.exists())
		{
			f.createNewFile();
		}
			
		DOMSource domSource	=	null;
		DocumentBuilder builder		=	SecurityUtil.getDocumentBuilder();
		Document doc			=	builder.newDocument();
		Element results = doc.createElement("dictionary");
		results.setAttribute("type", "compileTimeDictionary");
        // Produces one entity element per tag with one synonym child per entry, e.g. {"CITY":
        // ["Paris"]} gives an entity of type CITY holding a synonym with text Paris; entity order
        // follows HashMap iteration and is not fixed.
        for (Map.Entry mapEntry : trainingDictionaryMap.entrySet())
        {
        	String nerTag	=	(String) mapEntry.getKey();
        	ArrayList<String> entriesArr	=	(ArrayList<String>) mapEntry.getValue();
    		Element synonymSubGroup = doc.createElement("entity");
    		synonymSubGroup.setAttribute("type", nerTag);
    		for(String data:entriesArr)
    		{
    			Element subNode = doc.createElement("synonym");
    			subNode.appendChild(doc.createTextNode(data));
    			synonymSubGroup.appendChild(subNode);
    		}
    		results.appendChild(synonymSubGroup);
        }
		doc.appendChild(results);
		domSource	=	new DOMSource(doc);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		// The transformer omits the declaration because a header holding the declaration and an Id
		// comment is written by hand below.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		
		FileWriter fileWriter = new FileWriter(f);
		fileWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!--$Id$-->\n");
		// Flushing before the transformer receives the same writer keeps the hand-written header
		// ahead of the serialized document; FileWriter truncates, so earlier file content is
		// replaced.
		fileWriter.flush();
		StreamResult sr						=	new StreamResult(fileWriter);
		transformer.transform(domSource, sr);
		fileWriter.close();
	}
	
	public static void writeConflictingTagsMap(HashMap<String,HashSet<String>> functionTagsMap) throws Exception
	{
		String pathToConflictingTagsFile	=	RAZUtil.getPathToTrainingConfictingTagsFile();
		writeConflictingTagsMap(functionTagsMap,pathToConflictingTagsFile);
	}
		
	public static void writeConflictingTagsMap(HashMap<String,HashSet<String>> functionTagsMap,String pathToConflictingTagsFile) throws Exception
	{
		
		BufferedWriter bw	=	new BufferedWriter(new FileWriter(pathToConflictingTagsFile));
		
		for(Map.Entry entry:functionTagsMap.entrySet())
		{
			String tag	=	(String) entry.getKey();
			HashSet<String> tagsArr	=	(HashSet<String>) entry.getValue();
			ArrayList<String> tagsList	=	new ArrayList<String>(tagsArr);
			String output=	"";
			// Joins the set with commas, e.g. {A, B} becomes "A,B" in the set's iteration order;
			// an empty set leaves nothing after the tab.
			for(int i=0;i<tagsList.size();i++)
			{
				String nerTag	=	tagsList.get(i);
				output+=nerTag;
				if(i!=tagsList.size()-1)
				{
					output+=",";
				}
			}
			bw.write(tag+"\t"+output);
			bw.newLine();
			// Each line is flushed as soon as it is written, so lines finished before a failure
			// are already in the file.
			bw.flush();
		}
		bw.close();
	}
}
