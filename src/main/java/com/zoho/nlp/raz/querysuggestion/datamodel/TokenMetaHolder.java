package com.zoho.nlp.raz.querysuggestion.datamodel;

import com.zoho.nlp.MetaDataInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * It holds tokenMeta information for a token
 * 
 */
public class TokenMetaHolder  {

	/**
	 * Text of the template token; querytoken holds what replaces it.
	 */
	private String token;
	private String nerToken;
	private MetaDataInfo metaDataInformation;
	private TokenType tokentype;
	private Set<Integer> relatedTokens;
	private Set<String> preferedColumnType;
	private String function;
	private boolean isTemplateTokenColumnName;

	String querytoken;
	boolean isReplaced;
	
	/**
	 * Copy constructor: the two sets are rebuilt so changes to them do not reach the source, but
	 * the metadata object is shared. relatedTokens stays null when the source has none.
	 */
	public TokenMetaHolder(TokenMetaHolder tokenMetaHolder) {
		this.token = tokenMetaHolder.token;
		this.nerToken = tokenMetaHolder.nerToken;
		this.metaDataInformation = tokenMetaHolder.metaDataInformation;
		this.tokentype = tokenMetaHolder.tokentype;
		this.function = tokenMetaHolder.function;
		this.isReplaced = tokenMetaHolder.isReplaced;
		this.isTemplateTokenColumnName = tokenMetaHolder.isTemplateTokenColumnName;
		this.querytoken = tokenMetaHolder.querytoken;
		if (tokenMetaHolder.preferedColumnType != null) {
			this.preferedColumnType = tokenMetaHolder.preferedColumnType.stream().map(String::new)
					.collect(Collectors.toSet());
		}
		if (tokenMetaHolder.relatedTokens != null) {
			// Integer::new is deprecated since Java 9; the elements are immutable, so only the set
			// itself needs a new instance.
			this.relatedTokens = tokenMetaHolder.relatedTokens.stream().map(Integer::new).collect(Collectors.toSet());
		}

	}
	
	public TokenMetaHolder(String token, MetaDataInfo meta, TokenType tokenType, String nerToken,
			Set<String> preferedColumnType) {
		this.token = token;
		this.metaDataInformation = meta;
		this.tokentype = tokenType;
		this.isReplaced = false;
		this.preferedColumnType = preferedColumnType;
		// A NOREPLACE token stands for itself, so it counts as already replaced from the start.
		if (tokentype == TokenType.NOREPLACE) {
			this.querytoken = token;
			this.isReplaced = true;
		}
		this.nerToken = nerToken;
	}

	/**
	 * Constructor to initialize a query token
	 * @param token query token
	 * @param meta meta information for a query token
	 * @param tokenType can be replace or no replace
	 * @param queryToken actual query token if token is a template token
	 * @param nerToken Ner taggin information
	 * @param isReplaced if token is replaced
	 * @param preferedColumnType associated preferred column types for a token
	 */
	public TokenMetaHolder(String token, MetaDataInfo meta, TokenType tokenType,
			String queryToken, String nerToken,boolean isReplaced, Set<String> preferedColumnType) {
		this.token = token;
		this.metaDataInformation = meta;
		this.tokentype = tokenType;
		// The isReplaced flag set here is always overwritten by the assignment below, so only the
		// argument and the NOREPLACE rule decide it.
		if(queryToken!=null){
			this.querytoken = queryToken;
			this.isReplaced = true;
		}
		this.isReplaced = isReplaced;
		this.preferedColumnType = preferedColumnType;
		if (tokentype == TokenType.NOREPLACE) {
			this.querytoken = token;
			this.isReplaced = true;
		}
		this.nerToken = nerToken;
	}

	/**
	 * Constructor to initialize a template token
	 * @param token template token
	 * @param meta meta information for a template token
	 * @param tokenType can be replace or no replace
	 * @param queryToken actual query token if token is a template token
	 * @param nerToken Ner taggin information
	 * @param preferedColumnType associated preferred column types for a token
	 * @param isTemplateTokenColumnName if token is a column name
	 */
	public TokenMetaHolder(String token, MetaDataInfo meta, TokenType tokenType,String queryToken, String nerToken,
			 Set<String> preferedColumnType, boolean isTemplateTokenColumnName) {
		this.token = token;
		this.metaDataInformation = meta;
		this.tokentype = tokenType;
		// A non-null queryToken marks the token replaced; otherwise isReplaced stays false unless
		// the token is NOREPLACE.
		if(queryToken!=null){
			this.querytoken = queryToken;
			this.isReplaced = true;
		}
		this.preferedColumnType = preferedColumnType;
		if (tokentype == TokenType.NOREPLACE) {
			this.querytoken = token;
			this.isReplaced = true;
		}
		this.isTemplateTokenColumnName = isTemplateTokenColumnName;
		this.nerToken = nerToken;
	}

	/**
	 * Constructor to initialize a query token
	 * @param token query token
	 * @param meta meta information for a query token
	 * @param tokenType can be replace or no replace
	 * @param nerToken Ner taggin information
	 */
	@Deprecated
	public TokenMetaHolder(String token, MetaDataInfo meta, TokenType tokenType,
			String nerToken) {
		this.token = token;
		this.metaDataInformation = meta;
		this.tokentype = tokenType;
		this.isReplaced = false;
		// Starts with an empty set rather than null, unlike the non-deprecated constructors.
		this.preferedColumnType = new HashSet<>();
		if (tokentype == TokenType.NOREPLACE) {
			this.querytoken = token;
			this.isReplaced = true;
		}
		this.nerToken = nerToken;
	}

	/**
	 * Constructor to initialize query token and its corresponding template token
	 * @param token template Token
	 * @param meta metaInfo for a token
	 * @param tokenType can be replace or no replace
	 * @param queryToken actualtoken if templateToken is replaceable
	 * @param nerToken Ner token information
	 * @param isReplaced if token is replaceable then true
	 */
	@Deprecated
	public TokenMetaHolder(String token, MetaDataInfo meta, TokenType tokenType,
			String queryToken, String nerToken,boolean isReplaced) {
		this.token = token;
		this.metaDataInformation = meta;
		this.tokentype = tokenType;
		this.querytoken = queryToken;
		this.isReplaced = isReplaced;
		this.preferedColumnType = new HashSet<>();
		if (tokentype == TokenType.NOREPLACE) {
			this.querytoken = token;
			this.isReplaced = true;
		}
		this.nerToken = nerToken;
	}

	/**
	 * The first metadata stays fixed: the update is ignored for NOREPLACE tokens and for tokens
	 * already replaced.
	 */
	public void setMetaDataInformation(MetaDataInfo metaDataInformation) {
		if (tokentype != TokenType.NOREPLACE) {
			if (isReplaced == false) {
				this.metaDataInformation = metaDataInformation;
			}
		}
	}

	/**
	 * No NOREPLACE check, so this can clear the replaced flag that the constructors set for such
	 * tokens.
	 */
	public void setReplaced(boolean isReplaced) {
			this.isReplaced = isReplaced;	
	}

	public void setQueryToken(String token) {
		this.querytoken = token;
	}

	public String getQueryToken() {
		return querytoken;
	}

	public String getToken() {
		return token;
	}

	public String getNerToken() {
		return nerToken;
	}

	public TokenType getTokenType() {
		return tokentype;
	}

	public MetaDataInfo getMetaDataInformation() {
		return metaDataInformation;
	}

	public boolean isReplaced() {
		return isReplaced;
	}

	public Set<Integer> getRelatedTokens() {
		return relatedTokens;
	}

	public Set<String> getPreferedColumnTypes() {
		return preferedColumnType;
	}

	/**
	 * Stores the given set itself rather than a copy, so later changes by the caller show through.
	 */
	public void addRelatedTokens(Set<Integer> relatedTokens) {
		this.relatedTokens = relatedTokens;
	}

	public void addPreferedColumnTypes(Set<String> preferedColumnType) {
		this.preferedColumnType = preferedColumnType;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getFunction() {
		return function;
	}

	public boolean isTemplateTokenColumnName() {
		return isTemplateTokenColumnName;
	}
}
