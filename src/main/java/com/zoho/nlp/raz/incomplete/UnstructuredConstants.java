/*
 * Builds, once at class load, the lookup tables that the unstructured-output code reads. These are
 * fixed sets of connector codes, dimension functions and dictionary types, plus phrase and
 * date-function maps taken from TemplateConstants and RAZASEngineConstants. It also builds one
 * UnstructuredStateSymbolCodeHolder per supported language from that language's NDFA synonym maps.
 * The static blocks run in textual order, so SKIP_NDFA_CONNECTORS is filled after everything else.
 * Callers read the plain fields directly and reach per-language data only through the four static
 * getters, which look up the holder by Language.
 */
package com.zoho.nlp.raz.incomplete;

import com.zoho.nlp.autosuggestion.phrasepredictor.TemplateConstants;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.raz.autosuggestion.RAZASEngineConstants;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.ndfa.NDFATransitionLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Constants used in the Unstructured output state module
 */
public class UnstructuredConstants {
	
	/**
	 * Used only by the static initializer to report a language whose NDFA synonym data could not
	 * be loaded.
	 */
	private static final Logger LOGGER=Logger.getLogger(UnstructuredConstants.class.getName());

	/**
	 * Connector symbol codes. They key PHRASE_MAP and make up ALLOWED_GRANULAR_TYPES, and DC_CONN
	 * also names the synonym set adjusted in the per-language loop.
	 */
	public static final String DC_CONN = "dc_conn";
	public static final String NC_CONN = "nc_conn";
	public static final String SC_CONN = "sc_conn";
	
	public static final String DATEFUNCTION_TYPE1 = "datefunction";
	public static final String DATEFUNCTION_TYPE2 = "datefunctiontype2";
	
	public static final String MEASURE_FUNCTION = "measurefunction";	
	public static final String DIMENSION_FUNCTION = "dimensionfunction";
	
	public static final String SYMBOL_CODE_WHERE = "where";
	

	/**
	 * List of allowed NDFA state codes that can be substituted in the incomplete query(to be shown to user),
	 * if there is any missing entities in the NDFA output
	 * 
	 */
	public static final Set<String> ALLOWED_GRANULAR_TYPES  = new LinkedHashSet<String>  (Arrays.asList(DC_CONN , NC_CONN , SC_CONN));
	
	public static final Set<String> ALLOWED_DIMENSION_FUNCTIONS =  new HashSet<String>();
	
	public static final Set<String> DICTIONARY_TYPES=new HashSet<String>();
	
	/**
	 * Maps each connector code to its prepositional template phrases; only the three connector
	 * codes are keys, so any other code returns null.
	 */
	public static final HashMap<String , String[]> PHRASE_MAP = new HashMap<String, String[]>();
	
	/**
	 * Holds a single key, datecriteria, mapped to the date-criteria template phrases without
	 * prepositions.
	 */
	public static final Map <String , Set<String>> TRANSLATION_MAP=new HashMap<String, Set<String>>();
	
	/**
	 * Keyed by the same strings as DATEFUNCTION_TYPE1 and DATEFUNCTION_TYPE2 (written as literals
	 * in the static block), each mapped to the possible date functions of that kind.
	 */
	public static final Map <String , Set<String>> DATE_FUNCTION_TYPE_MAP=new HashMap<String, Set<String>>();
	
	public static final Set<String> ALLOWED_STATES_FOR_STATE_AND_SYMBOLS;

	/**
	 * Array copy taken when the class loads; anything added to
	 * ALLOWED_STATES_FOR_STATE_AND_SYMBOLS later does not appear here.
	 */
	public static final String[] ALLOWED_STATES_FOR_QUERY_STANDARDIZATION;
	
	/**
	 * Only languages whose NDFA load succeeded in the static block get an entry.
	 */
	private static final Map<Language , UnstructuredStateSymbolCodeHolder> LANGUAGE_VS_UNSTRUCTURED_STATR_SYMBOL_CODE_HOLDER =
			new HashMap<Language , UnstructuredStateSymbolCodeHolder>();
	
	static{
		
		UnstructuredConstants.PHRASE_MAP.put(DC_CONN, TemplateConstants.ASTEMPLATE_DC_WITH_PREP_PHRASES);
		UnstructuredConstants.PHRASE_MAP.put(NC_CONN, TemplateConstants.ASTEMPLATE_NC_WITH_PREP_PHRASES);
		UnstructuredConstants.PHRASE_MAP.put(SC_CONN, TemplateConstants.ASTEMPLATE_SC_WITH_PREP_PHRASES);
		
		UnstructuredConstants.TRANSLATION_MAP.put("datecriteria" , new HashSet<String>(Arrays.asList(TemplateConstants.ASTEMPLATE_DC_WITHOUT_PREP_PHRASES))) ;
		
		UnstructuredConstants.DATE_FUNCTION_TYPE_MAP.put("datefunction" , new HashSet<String>(Arrays.asList(RAZASEngineConstants.POSSIBLE_DATE_FUNCTIONS)));
		UnstructuredConstants.DATE_FUNCTION_TYPE_MAP.put("datefunctiontype2" , new HashSet<String>(Arrays.asList(RAZASEngineConstants.POSSIBLE_DATETYPE2_FUNCTIONS)));
		
		UnstructuredConstants.ALLOWED_DIMENSION_FUNCTIONS.add("actual");
		UnstructuredConstants.ALLOWED_DIMENSION_FUNCTIONS.add("dimension");
		UnstructuredConstants.ALLOWED_DIMENSION_FUNCTIONS.add("measure");
		UnstructuredConstants.ALLOWED_DIMENSION_FUNCTIONS.add("range");
		UnstructuredConstants.ALLOWED_DIMENSION_FUNCTIONS.add("count");
		UnstructuredConstants.ALLOWED_DIMENSION_FUNCTIONS.add("distinct count");
		
		// The three add calls below need this set to accept additions; an unmodifiable set would
		// throw and abort class initialization.
		ALLOWED_STATES_FOR_STATE_AND_SYMBOLS = PhrasePredictorUtil.getStatesSet();
		
		ALLOWED_STATES_FOR_STATE_AND_SYMBOLS.add("whType");
		ALLOWED_STATES_FOR_STATE_AND_SYMBOLS.add("negation");
		ALLOWED_STATES_FOR_STATE_AND_SYMBOLS.add("concept");
		
		// Converted after the additions, so the array includes whType, negation and concept.
		ALLOWED_STATES_FOR_QUERY_STANDARDIZATION = ALLOWED_STATES_FOR_STATE_AND_SYMBOLS
				.toArray(new String[ALLOWED_STATES_FOR_STATE_AND_SYMBOLS.size()]);

		String serviceName = NLPUtil.getServiceName();
		for (Language language : MachineTranslationUtil.getSupportedLanguages()) {
			try {
				// Any exception in this try, including a NullPointerException when a code has no
				// synonym set, skips only this language; the loop then continues with the next
				// one.
				Map<String, Set<String>> symbol_code_wise_synonym_symbols = NDFATransitionLoader.getNDFA(serviceName,language).getSymbolCodeWiseSynonymSymbols();
				Map<String, Set<String>> state_code_wise_synonym_symbols = NDFATransitionLoader.getNDFA(serviceName,language).getStateCodeWiseSynonymStates();
				
				Set<String> new_synonyms_for_symbol_code_where = symbol_code_wise_synonym_symbols.get(SYMBOL_CODE_WHERE);
				// An empty-string entry is added to the where synonyms and, below, removed from
				// the dc_conn synonyms. Both sets are changed in place, and put stores the same
				// set object back under its key.
				new_synonyms_for_symbol_code_where.add("");
				symbol_code_wise_synonym_symbols.put(SYMBOL_CODE_WHERE,new_synonyms_for_symbol_code_where);
		
				Set<String> new_synonyms_for_smbol_code_dc_conn = symbol_code_wise_synonym_symbols.get(DC_CONN);
				new_synonyms_for_smbol_code_dc_conn.remove("");
				symbol_code_wise_synonym_symbols.put(DC_CONN, new_synonyms_for_smbol_code_dc_conn);

				// The holder keeps references to these maps and sets, not copies.
				UnstructuredStateSymbolCodeHolder holder = new UnstructuredStateSymbolCodeHolder(symbol_code_wise_synonym_symbols, state_code_wise_synonym_symbols, new_synonyms_for_symbol_code_where, new_synonyms_for_smbol_code_dc_conn);
				LANGUAGE_VS_UNSTRUCTURED_STATR_SYMBOL_CODE_HOLDER.put(language, holder);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while loading constants from NDFA", e);
				LOGGER.log(Level.SEVERE, "Exception while loading constants from NDFA. Service: {0}, Language: {1}", new Object[]{serviceName, language});
			}
		}
		
		UnstructuredConstants.DICTIONARY_TYPES.add("measure");
		UnstructuredConstants.DICTIONARY_TYPES.add("dimension");
		UnstructuredConstants.DICTIONARY_TYPES.add("criteria");
		UnstructuredConstants.DICTIONARY_TYPES.add("datecriteria");
		UnstructuredConstants.DICTIONARY_TYPES.add("function");
		UnstructuredConstants.DICTIONARY_TYPES.add("windowfunction");
		UnstructuredConstants.DICTIONARY_TYPES.add("datefunction");
		UnstructuredConstants.DICTIONARY_TYPES.add("negation");
		UnstructuredConstants.DICTIONARY_TYPES.add("reporttype");
		UnstructuredConstants.DICTIONARY_TYPES.add("sort");
		UnstructuredConstants.DICTIONARY_TYPES.add("concept");
	}

	/**
	 * Each getter needs a language that has a holder; for any other language the lookup returns
	 * null and the call throws NullPointerException.
	 */
	public static Map<String, Set<String>> getSymbol_code_wise_synonym_symbols(Language language) {
		return LANGUAGE_VS_UNSTRUCTURED_STATR_SYMBOL_CODE_HOLDER.get(language).getSymbol_code_wise_synonym_symbols();
	}

	public static Map<String, Set<String>> getState_code_wise_synonym_symbols(Language language) {
		return LANGUAGE_VS_UNSTRUCTURED_STATR_SYMBOL_CODE_HOLDER.get(language).getState_code_wise_synonym_symbols();
	}

	public static Set<String> getNew_synonyms_for_symbol_code_where(Language language) {
		return LANGUAGE_VS_UNSTRUCTURED_STATR_SYMBOL_CODE_HOLDER.get(language).getNew_synonyms_for_symbol_code_where();
	}

	public static Set<String> getNew_synonyms_for_smbol_code_dc_conn(Language language) {
		return LANGUAGE_VS_UNSTRUCTURED_STATR_SYMBOL_CODE_HOLDER.get(language).getNew_synonyms_for_smbol_code_dc_conn();
	}
	
	/**
	 * Each entry joins a source state code and a target state code with an underscore, so a lookup
	 * must build its key in the same order.
	 */
	public static final Set<String> SKIP_NDFA_CONNECTORS= new HashSet <String> () ;
	static{

//		measurefunction(MF)-> measure(M)		
		SKIP_NDFA_CONNECTORS.add( MEASURE_FUNCTION + "_" +  "measure");
		
//		dimension(D) -> dimensionfunction(DF)
		SKIP_NDFA_CONNECTORS.add( "dimension" + "_" + DIMENSION_FUNCTION );
		
	}
}
