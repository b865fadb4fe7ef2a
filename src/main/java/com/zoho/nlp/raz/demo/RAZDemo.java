/*
 * Runs an interactive console loop that loads the language models once, then reads
 * natural-language queries from standard input and prints how the RAZ engine interpreted each one.
 * main parses the arguments and calls loadResources, which loads the models, registers
 * implementation classes through loadImplementations and loads translation models. It then hands
 * each non-empty line to processInput. processInput creates a fresh DBDetails and RAZEngine for
 * every query, wraps the text with getJsonQuery and, when asked, prints the NER, chunker and
 * expression output before the first generated query and its narrations.
 */
package com.zoho.nlp.raz.demo;

import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.demo.xml.XMLRAZDMData;
import com.zoho.nlp.raz.demo.xml.XMLRAZDMMeta;
import com.zoho.nlp.raz.demo.xml.XMLRAZDMPermission;
import com.zoho.nlp.raz.demo.xml.XMLRAZMapper;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.expression.extract.ExpressionFinder;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.querysuggestion.QueryGeneratorEngine;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.translation.TranslationEngine;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;
import java.util.logging.LogManager;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * This class provides a demo of RAZ implementation. <br/>
 * The argument array should be given as inputs in the following format: <br/>
 * <br/>
 * 1. args[0] : Path to the models resource location<br/>
 * 
 *
 */
public class RAZDemo
{
	private static String pathToDataModelXMLFile = "datamodel.xml";
	/**
	 * Filled by main with the key/value pairs that follow the resource path on the command line.
	 */
	private static HashMap<String, String> demoProperies = new HashMap<String, String>();
	private static PrintStream printStream = System.out;



	private static final String DATAMODEL_PROPERTY_KEY = "-datamodel";

	public static void main(String args[]) throws ParserConfigurationException, IOException, SAXException, JSONException, CloneNotSupportedException, Exception
	{
		// args[0] is the resource directory; a relative path is resolved against the working
		// directory before being handed to loadResources.
		String currentDir = args.length > 0 ? new File(args[0]).getAbsolutePath() : null;

		// Resetting the log manager removes its handlers, so library log records are not printed
		// in between the demo's console output.
		LogManager.getLogManager().reset();                
		Language language = Language.ENGLISH;

		// An odd count means the resource path plus whole key/value pairs, e.g. [dir, -datamodel,
		// dm.xml] gives one pair; an even count cannot be split that way, so the usage message is
		// printed instead.
		if (args.length % 2 == 1)
		{
			if (args.length > 1)
			{
				// i starts at 1 and steps by two, so with an odd length i + 1 always stays inside
				// the array.
				for (int i = 1; i < args.length; i += 2)
				{
					String propertyKey = args[i];
					String propertyVal = args[i + 1];
					demoProperies.put(propertyKey, propertyVal);
				}
			}

			printStream.println("Loading the models ....... Please wait");
			loadResources(currentDir);
			printStream.println("Language: " + language);

			Scanner sc = new Scanner(System.in);

			printStream.println("Models Loaded. \n");
			printStream.println("\nLanguage : " + language);
			Boolean flag = true;
			Boolean queryPrintFlag = true;
			while (flag)
			{

				// The prompt is printed only after a query has been processed, so blank lines
				// neither repeat the prompt nor reach the engine.
				if (queryPrintFlag)
				{
					printStream.println("\nEnter The Query :");
					queryPrintFlag = false;
				}
				String query = sc.nextLine();
				if (query.equalsIgnoreCase("exit"))
				{
					flag = false;
					continue;
				}
				if (query.equalsIgnoreCase(""))
				{
					flag = true;
					continue;
				}

				queryPrintFlag = true;

				// queryPrintFlag is true at this point, so processInput prints its full trace for
				// every typed query.
				processInput(query, language,queryPrintFlag);
				

			}

		}
		else
		{
			printStream.println("Please refer the README.md file to use the RAZ Demo");
		}

		// Exits explicitly once the loop ends or the usage message has been shown.
		System.exit(0);
	}
	
	/**
	 * Registers, under fixed property keys, the class names the NLP resource uses for data model
	 * access, scalar identification, interpretation, combination validation and the XML-backed
	 * meta, data, permission and mapper classes, plus LRU meta memory limits and tracing; the map
	 * is local and separate from the demoProperies field.
	 */
	public static void loadImplementations()
	{
		HashMap<String, String> demoProperties = new HashMap<String, String>();
		
		String dataModelImpl = "com.zoho.nlp.raz.demo.DataModelRequestDemoImpl";
		demoProperties.put("NLP_API_CLASS", dataModelImpl);
		
		String scalarImpl = "com.zoho.nlp.scalarIdentifier.ScalarIdentifierEngine";
		demoProperties.put("SCALAR_IDENTIFIER_IMPL_CLASS", scalarImpl);
		
		String interperterAPIClass = "com.zoho.nlp.raz.interpretation.RAZInterpreterAPI";
		demoProperties.put("NLPINTERPRETATION_CLASS", interperterAPIClass);
		
		String combinationValidatorClass = "com.zoho.nlp.mapper.implementation.CombinationValidatorDefaultImpl";
		demoProperties.put("COMBINATION_VALIDATOR_IMPL", combinationValidatorClass);

		// Limits are passed as decimal strings; the maximum is three times the threshold.
		demoProperties.put("MAX_MEM_FOR_LRU_META", "3000000");
		demoProperties.put("THRESHOLD_MEM_FOR_LRU_META", "1000000");

		demoProperties.put("TRACING", "true");

		// The demo reads its data model from the XML files named by DEMO_DM_XML_PATH.
		demoProperties.put("NLP_DM_META_CLASS", XMLRAZDMMeta.class.getName());
		demoProperties.put("NLP_DM_DATA_CLASS", XMLRAZDMData.class.getName());
		demoProperties.put("NLP_PERMISSION_CLASS", XMLRAZDMPermission.class.getName());
		demoProperties.put("NLP_MAPPER_CLASS", XMLRAZMapper.class.getName());
		
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		nlpResource.updateDynamicProp(demoProperties);

	}
	
	/**
	 * Wraps the raw text as the JSON that interpret receives below: the query "top sales" becomes
	 * an object whose eq is "top sales" and whose eqt is a one-element array holding {"tv":"top
	 * sales"}, so the whole query is a single token value.
	 */
	private static String getJsonQuery(String query)
	{
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("eq", query);

		JSONArray jsonArray = new JSONArray();

		JSONObject tokenValueJSON = new JSONObject();

		tokenValueJSON.put("tv", query);
		jsonArray.put(tokenValueJSON);
		jsonObject.put("eqt", jsonArray);
		
		return jsonObject.toString();
	}
	

	/**
	 * Returns the generated queries, or null when interpretation fails before getQueries is
	 * reached; errors are reported on the console rather than thrown.
	 */
	public static RAZQuery[] processInput(String query, Language language, boolean queryPrintFlag)
	{
		
		RAZQuery[] razQueries = null;
		
try{
			
			// A new DBDetails for the default database and a new engine are built on each call, so
			// no interpretation state carries over between queries.
			DBDetails dbDetails = new DBDetails<>(DataModelConstants.DEFAULT_DB_ID);
			
			RAZEngine razEngine = new RAZEngine(dbDetails);
			razEngine.setUserProperty("USER_PROPERTY_FORECAST_ENABLED", true);
			razEngine.setUserProperty("USER_PROPERTY_TREND_ENABLED", true);
			razEngine.interpret(getJsonQuery(query), null,language);
			
			RAZQueryDetails queryDetails = (RAZQueryDetails) razEngine.getQueryDetails();
		
			Span [] nerTags = queryDetails.getNERTags();
			Span [] chunkerSpans= queryDetails.getChunkTags();
			
			// NER, chunker and expression output are diagnostic and printed only when the caller
			// asks for the trace.
			if(queryPrintFlag)
			{
				//Print -- NER -- Begin
				printStream.println("\nNER Output : " + Arrays.toString(nerTags));
				printStream.println("\n" + NLPCoreEngine.getNERInStringFormat(queryDetails));
				
				
				//Print -- CHUNKER -- BEGIN
				printStream.println("\nCHUNKER Output : " + Arrays.toString(chunkerSpans));
				
				// ExpressionFinder --Begin
				printStream.println("\nExpression Output : " + ExpressionFinder.getExpressionOutputAsString(queryDetails.getSentence().getStandardizedTokens(), nerTags, chunkerSpans, query));
				
				// ExpressionFinder --End
				printStream.println("\n\nOUTPUT : ");
				printStream.println("--------");
			}
			
			// The engine's string form is used only to test whether any output was produced; when
			// it is non-empty the first generated query is printed in its place.
			String queryOutputInStringFormat = razEngine.toString();

			razQueries = razEngine.getQueries();
			
			new QueryGeneratorEngine(dbDetails);
		
			if (queryOutputInStringFormat != null && queryOutputInStringFormat.length()>0)
			{
				queryOutputInStringFormat = razEngine.getQueries()[0].toString();
				if(queryPrintFlag) {
					printStream.println(queryOutputInStringFormat);
					printStream.println("Narration: " + razEngine.getQueries()[0].getNarratedQuery().getNarratedQueryString());
					printStream.println("Narration: " + razEngine.getQueries()[0].getNarratedQuery().getNarratedQueryWithMetaJSON());
				}
			}
			else
			{
				printStream.println("Unable to process the query. Please check the query or report the query to us");
			}
			
			queryPrintFlag = true;
			
		}
		catch(Exception e) {
			// Any exception during interpretation or printing ends up here, so one bad query does
			// not stop the console loop.
			printStream.println("Unable to process the query. Please check the query or report the query to us");
			queryPrintFlag = true;
		}
			
return razQueries;


	}

	/**
	 * Loads the models from currentDir, then registers the implementation classes, then loads the
	 * translation models from the same directory.
	 */
	public static void loadResources(String currentDir) throws Exception
{	
		LogManager.getLogManager().reset();       
		printStream.println("Loading the models ....... Please wait");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		
		nlpResource.loadModels(currentDir);
		loadImplementations();
		TranslationEngine.loadTranslationModels(currentDir);
		printStream.println("Models Loaded. \n");
		
	}

}
