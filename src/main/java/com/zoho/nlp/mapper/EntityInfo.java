package com.zoho.nlp.mapper;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.querydetails.QDEntityType;

import java.util.Arrays;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * This class represents the entity information such as {@link NLPEntityInfo} and {@code AnalyticsEntityInfo}
 */

public abstract class EntityInfo {
	/**
	 * Used to hold the entity type.
	 */
	protected QDEntityType qdEntityType;
	/**
	 * Used to hold the entity tokens.
	 */
	protected String[] tokens;
	/**
	 * Used to hold the token span information of the respective entity.
	 */
	protected Span span;
	/**
	 * Used to hold the whether the entity is selected or not.
	 */
	protected Boolean isSelected;
	/**
	 * Used to hold the metadata information for the respective entity.
	 */
	protected MetaDataInfo metaDataInformation;
	
	/**
	 * Boxed flag left null by both constructors until setIgnoreNarration is called, so unboxing it
	 * before then throws.
	 */
	protected Boolean ignoreNarration;


	public Boolean getIgnoreNarration() {
		return ignoreNarration;
	}

	public void setIgnoreNarration(Boolean ignoreNarration) {
		this.ignoreNarration = ignoreNarration;
	}

	private static final Logger LOGGER = Logger.getLogger(EntityInfo.class.getName());

	/**
	 * Initializes the {@code QDEntityType} for the {@link EntityInfo}
	 * 
	 * @param tokens
	 *            - Used to hold the entity tokens.
	 * @param span
	 *            - Used to hold the token span locations for the respective entity.
	 * @param metaDataInformation
	 *            - Used to hold the metadata information of the respective entity.
	 * @param qdEntityType
	 *            - Used to hold the entity type of the query tokens.
	 * @param isSelected
	 *            - Used to hold the whether the entity is selected or not.
	 */
	public EntityInfo(String[] tokens, Span span, MetaDataInfo metaDataInformation, QDEntityType qdEntityType, Boolean isSelected) {
		// Stores the caller's array and span as given; later changes to the array show through
		// this entity.
		this.tokens = tokens;
		this.span = span;
		this.metaDataInformation = metaDataInformation;
		this.qdEntityType = qdEntityType;
		this.isSelected = isSelected;
	}

	/**
	 * Initializes the {@code MetaDataInfo} for the {@link EntityInfo}
	 * 
	 * @param metaDataInformation
	 *            - Used to hold the metadata information of the respective entity.
	 */
	public EntityInfo(MetaDataInfo metaDataInformation) {
		// Token, span, entity type and selection stay null, so getters and toString must tolerate
		// nulls on entities built this way.
		this(null, null, metaDataInformation, null, null);
	}


	/**
	 * Sets the {@link #tokens} for the {@link EntityInfo}
	 * 
	 * @param tokens
	 *            - Used to hold the entity tokens.
	 */
	public void setTokens(String[] tokens) {
		this.tokens = tokens;
	}

	/**
	 * Sets the {@link #span} for the {@link EntityInfo}
	 * 
	 * @param span
	 *            - Used to hold the token span location for the respective entity
	 */
	public void setSpan(Span span) {
		this.span = span;
	}

	/**
	 * Sets the {@link #metaDataInformation} for the {@link EntityInfo}
	 * 
	 * @param metaDataInfo
	 *            - Used to hold the meta data information of the respective entity
	 */
	public void setMetaDataInfo(MetaDataInfo metaDataInfo) {
		this.metaDataInformation = metaDataInfo;
	}

	/**
	 * Sets {@link #qdEntityType} for the {@link EntityInfo}
	 * 
	 * @param qdEntityType
	 *            - Used to hold the entity type of the respective entity
	 */
	public void setQdEntityType(QDEntityType qdEntityType) {
		this.qdEntityType = qdEntityType;
	}

	/**
	 * Sets {@link #isSelected} for the {@link EntityInfo}
	 * 
	 * @param isSelected
	 *            - Used to hold the whether the entity is selected or not.
	 */
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Gets the value of {@link #tokens} for the {@link EntityInfo}
	 * 
	 * @return {@link #tokens} for the entity
	 */
	public String[] getTokens() {
		return tokens;
	}

	/**
	 * Gets the value of {@link #span} for the {@link EntityInfo}
	 * 
	 * @return {@link #span} for the entity
	 */
	public Span getSpan() {
		return span;
	}

	/**
	 * Gets the value of {@link #metaDataInformation} for the {@link EntityInfo}
	 * 
	 * @return {@link #metaDataInformation} of the entity
	 */
	public MetaDataInfo getMetaDataInformation() {
		return metaDataInformation;
	}

	/**
	 * Gets the value of {@link #qdEntityType} for the {@link EntityInfo}
	 * 
	 * @return {@link #qdEntityType} for the entity
	 */
	public QDEntityType getQDEntityType() {
		return qdEntityType;
	}

	/**
	 * Gets the value of {@link #isSelected} for the {@link EntityInfo}
	 * 
	 * @return {@link #isSelected} for the entity
	 */
	public Boolean isColumnSelected() {
		// Returns the boxed selection flag, which may be null when the metadata-only constructor
		// was used.
		return isSelected;
	}

	/**
	 * Gets the number of entities for the respective {@link EntityInfo}
	 * 
	 * @return number of entities currently considered as a single Token(Word)
	 */
	public abstract int getNoOfEntities();

	/**
	 * 
	 * This method is used to clone the entity information
	 * 
	 * @return cloned entity information object
	 * 
	 * @throws CloneNotSupportedException
	 *             - while cloning occurs it throws {@code CloneNotSupportedException}
	 */
	@Override
	public abstract Object clone() throws CloneNotSupportedException;

	/**
	 * Returns string representation of {@link EntityInfo} object
	 * 
	 * @return string representation of object
	 * 
	 */
	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		string.append("Entity Type :").append(this.qdEntityType).append("\t");
		// Arrays.toString prints "null" for a null token array instead of throwing.
		string.append("Tokens :").append(Arrays.toString(this.tokens)).append("\t");
		string.append("Span :").append(this.span).append("\t");
		string.append("isSelected :").append(this.isSelected).append("\t");
		string.append("MetaDataInfo :").append(this.metaDataInformation).append("\t");
		return string.toString();
	}
}
