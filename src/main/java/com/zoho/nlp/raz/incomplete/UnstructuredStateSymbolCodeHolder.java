/*
 * Holds one language's NDFA synonym data: the symbol-code and state-code synonym maps, plus the
 * where and dc_conn synonym sets already adjusted by UnstructuredConstants.
 */
package com.zoho.nlp.raz.incomplete;

import java.util.Map;
import java.util.Set;

/**
 * Languagewise synonym constants loaded from the NDFA
 *
 */
public class UnstructuredStateSymbolCodeHolder {
	
	/**
	 * All four fields are set only by the constructor and have no setters.
	 */
	private Map<String, Set<String>> symbol_code_wise_synonym_symbols;
	private Map<String, Set<String>> state_code_wise_synonym_symbols;
	private Set<String> new_synonyms_for_symbol_code_where;
	private Set<String> new_synonyms_for_smbol_code_dc_conn;
	
	/**
	 * Constructor to fill the map from NDFA
	 * 
	 * @param symbol_code_wise_synonym_symbols
	 * @param state_code_wise_synonym_symbols
	 * @param new_synonyms_for_symbol_code_where
	 * @param new_synonyms_for_smbol_code_dc_conn
	 */
	public UnstructuredStateSymbolCodeHolder(
			Map<String, Set<String>> symbol_code_wise_synonym_symbols,
			Map<String, Set<String>> state_code_wise_synonym_symbols,
			Set<String> new_synonyms_for_symbol_code_where,
			Set<String> new_synonyms_for_smbol_code_dc_conn) {
		// References are stored as passed, not copied, so the holder shares its maps and sets with
		// whoever supplied them and with every caller of the getters; changing a returned
		// collection changes it for all of them.
		this.symbol_code_wise_synonym_symbols = symbol_code_wise_synonym_symbols;
		this.state_code_wise_synonym_symbols = state_code_wise_synonym_symbols;
		this.new_synonyms_for_symbol_code_where = new_synonyms_for_symbol_code_where;
		this.new_synonyms_for_smbol_code_dc_conn = new_synonyms_for_smbol_code_dc_conn;
	}

	public Map<String, Set<String>> getSymbol_code_wise_synonym_symbols() {
		return symbol_code_wise_synonym_symbols;
	}

	public Map<String, Set<String>> getState_code_wise_synonym_symbols() {
		return state_code_wise_synonym_symbols;
	}

	public Set<String> getNew_synonyms_for_symbol_code_where() {
		return new_synonyms_for_symbol_code_where;
	}

	public Set<String> getNew_synonyms_for_smbol_code_dc_conn() {
		return new_synonyms_for_smbol_code_dc_conn;
	}
}
