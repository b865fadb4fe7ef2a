/*
 * Works out which data-model columns a criteria phrase of a parsed query can filter on, and
 * returns them as MetaDataInfo candidates from getMetaDataMatchesForCriteria. That method takes
 * one path based on what the criteria already carries: refining parent and data metadata against
 * stored column values, narrowing metadata stored under a related id, or translating the criteria
 * text and matching it against the data model. String sub-criteria are looked up in column data
 * and grouped by the set of columns they hit. Each group after the first becomes a cloned criteria
 * pushed onto the caller's entity deque. A date criteria without date columns is rebuilt as a
 * measure or dimension on that deque.
 */
package com.zoho.nlp.raz.matchfinder.explicit;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.GeoDataAPIFactory;
import com.zoho.nlp.datamodel.data.SourceType;
import com.zoho.nlp.datamodel.dict.GeoDictType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.unstructured.ConnectorsUtil;
import com.zoho.nlp.matchfinder.data.GeoDataAPIInterface;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.interpretation.InterpretationUtil;
import com.zoho.nlp.raz.interpretation.explicitentities.criteriavalueupdation.CriteriaValueUpdater;
import com.zoho.nlp.raz.matchfinder.ImplicitEntityMatchFinder;
import com.zoho.nlp.raz.matchfinder.Matcher;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Only getMetaDataMatchesForCriteria is public, and every other method serves one of its paths.
 * The one instance field, the span set, is written by that method and lives as long as the
 * instance.
 */
public class ExplicitCriteriaMatchFinder extends AbstractEntityMatchFinder {

	private static final Logger LOGGER = Logger.getLogger(ExplicitCriteriaMatchFinder.class.getName());

	/**
	 * Holds the spans of criteria that took the final type branch of getMetaDataMatchesForCriteria
	 * and got no candidate column there. This class only adds to it and never clears it, so spans
	 * accumulate across calls on the same instance.
	 */
	private Set<Span> spansNotBeTreatedASDisplayData = new HashSet<Span>();

	/**
	 * Collapses each token row into one string with DataModelUtil.concatStrValues and keeps row
	 * order. A criteria holding two values, such as {{"new","york"},{"boston"}}, yields a
	 * two-element array with one string per value. It is used for standardized tokens before
	 * translation and for original criteria tokens when column data used is recorded.
	 */
	protected String[] concatStrValues(String[][] values) {
		String[] strValues = new String[values.length];
		for (int index = 0; index < values.length; index++) {
			strValues[index] = DataModelUtil.concatStrValues(values[index]);
		}
		return strValues;
	}

	/**
	 * Returns candidate columns for qdCriteria from the first source present, in this order:
	 * parent plus data metadata, data metadata alone, parent metadata alone, a related entity id,
	 * then the criteria tokens. idVSMetadataInfoStore is read only on the related-id path.
	 * qdEntityInfoStack receives extra entities on the string and date paths, and
	 * limitNoOfEntities is passed through to Matcher. Several paths also write metadata back onto
	 * qdCriteria, so callers see changes there as well as in the returned array.
	 */
	public MetaDataInfo[] getMetaDataMatchesForCriteria(QDCriteria qdCriteria,Boolean limitNoOfEntities,HashMap<Integer, MetaDataInfo[]> idVSMetadataInfoStore, Deque<QDEntityInfo> qdEntityInfoStack, DBDetails dBDetails) {
		// Stays empty unless a later branch fills it, so callers get an empty array, never null,
		// from the related-id and token paths when nothing matches.
		MetaDataInfo[] criteriaMetaDataInfos =  new MetaDataInfo[0];

		MetaDataInfo[] parentMetaDataInformation = qdCriteria.getMetaDataInformation();
		MetaDataInfo[] dataMetaDataInformation = qdCriteria.getDataMetaDataInformation();
		QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
		// containsCriteria is false when there are no original criteria tokens. In that case the
		// non-string refinement in the append helpers keeps every parent column regardless of its
		// type.
		boolean containsCriteria = true;
		if (qdCriteria.getOrgCriteriaTokens() == null || qdCriteria.getOrgCriteriaTokens().length == 0) {
			containsCriteria = false;
		}

		// The merged array is also written back to qdCriteria, so later stages read the refined
		// columns instead of the original parent and data arrays.
		if(parentMetaDataInformation != null && dataMetaDataInformation != null &&
				parentMetaDataInformation.length > 0 && dataMetaDataInformation.length > 0) {  // Refine parent possible meta data according to its data presence
			MetaDataInfo[] mergedMetaDataInformation = getMergedParentAndDataMetaDataInformation(parentMetaDataInformation,dataMetaDataInformation,qdCriteria,containsCriteria,dBDetails);
			setSelectedColumnsStatusForMetaDataInformation(mergedMetaDataInformation);
			setMetaDataInformation(qdCriteria,mergedMetaDataInformation);
			return mergedMetaDataInformation;
		} else if(dataMetaDataInformation != null && dataMetaDataInformation.length > 0) {
			if(RAZUtil.isSettingColumnDataUsedInExplicitCriteriaEnabled()) {
				setColumnDataUsed(qdCriteria,dataMetaDataInformation);
			}
			setSelectedColumnsStatusForMetaDataInformation(dataMetaDataInformation);
			return dataMetaDataInformation;
		} else if(parentMetaDataInformation != null && parentMetaDataInformation.length > 0) {   // refines parent meta data information according to contains
			MetaDataInfo [] refinedMetaDataInformation = getRefinedParentMetaDataInformation(parentMetaDataInformation,qdCriteria,containsCriteria,dBDetails);
			setSelectedColumnsStatusForMetaDataInformation(refinedMetaDataInformation);
			if(RAZUtil.isSettingColumnDataUsedInExplicitCriteriaEnabled()) {
				return  refinedMetaDataInformation;
			} else {
				return parentMetaDataInformation;
			}
		} else if (qdCriteria.getRelatedId() != null) {
			criteriaMetaDataInfos = getCriteriaMetaDataInformationUsingRelatedID(qdCriteria, idVSMetadataInfoStore, dBDetails);
		} else if ( qdCriteria.getTokens() != null ) { // translate the criteria values

			// transCriteria stays null unless a translation produced a criteria object. Only the
			// numeric branch below reads it, to pick column categories.
			StandardCriteria  transCriteria  = null ;
            TranslationQueryDetails translationQueryDetails = null ;
            // Translation runs only for typed criteria. With a null type nothing is translated,
            // and the type checks below all fail, so the final branch handles it.
            if ( qdCriteria.getCriteriaType() != null ) {
          
            // A new engine is built on every call, configured with the time zone and locale taken
            // from NLPUtil.
            DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
            TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty);
            String[] standardizedCriteriaTokens = concatStrValues(qdCriteria.getStandardizedTokens());
            String andString = ConnectorsUtil.getLanguageSpecificConnector("and");
            // All standardized values are joined into one criteria string using a comma separator
            // and the language-specific word for "and". The non-string branch translates this
            // string in a single call.
            String criteria = NLPUtil.joinStrings(" , ", " "+andString+" " , standardizedCriteriaTokens);
			// String criteria are translated value by value, so each result can be matched back to
			// its own sub-holder by token equality in updateTranslatedCriteria. After the loop,
			// translationQueryDetails holds only the last value's result.
			if (qdCriteriaType == QDCriteriaType.STRING_CRITERIA) {
				for(String standardizedCriteriaToken : standardizedCriteriaTokens) {
  				    translationQueryDetails = translationEngine.translate(standardizedCriteriaToken, ImplicitEntityMatchFinder.getTranslationType(qdCriteria.getCriteriaType()), "RAZ", NLPUtil.getQueryLanguage());
				    updateTranslatedCriteria(qdCriteria ,translationQueryDetails);
                }
			}else {
			    translationQueryDetails = translationEngine.translate(criteria, ImplicitEntityMatchFinder.getTranslationType(qdCriteria.getCriteriaType()), "RAZ", NLPUtil.getQueryLanguage());
			 }
            // A translation that returns details without a criteria object is logged, and
            // transCriteria stays null.
            if(translationQueryDetails != null) {
                if(translationQueryDetails.getCriteria() != null) {
                    transCriteria = translationQueryDetails.getCriteria();
        		} else {
        			LOGGER.log(Level.WARNING, "Ignoring the criteria because Translation Engine failed to translate it");
        		}
        	}
        }
			// For string criteria, the type-level candidate columns from Matcher are narrowed by
			// looking up the sub-criteria values in stored column data.
			if(qdCriteriaType == QDCriteriaType.STRING_CRITERIA) {
				criteriaMetaDataInfos = Matcher.getColumnsDetailsForEntity(qdCriteria, limitNoOfEntities, dBDetails);
				// The per-criteria variant decides each sub-holder's columns from its own matches.
				// The other variant accumulates matches across sub-holders, so later sub-holders
				// are also refined by earlier ones' matches.
				if(RAZUtil.isUpdatedExplicitCriteriaMatchFinderEnabled()) {
					criteriaMetaDataInfos=updateMetaDataInformationUsingDistinctDataForEachCriteria(qdCriteria, criteriaMetaDataInfos,qdEntityInfoStack,dBDetails);
				} else {
					criteriaMetaDataInfos=updateMetaDataInformationUsingDistinctData(qdCriteria, criteriaMetaDataInfos,qdEntityInfoStack,dBDetails);
				}
			} else if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {
				MetaDataInfo[] tempCriteriaKeyMetaDataInformation = null;
				// The full candidate list is first stored as data metadata and read back, and then
				// only DATE columns are kept from it.
				tempCriteriaKeyMetaDataInformation = Matcher.getColumnsDetailsForEntity(qdCriteria, limitNoOfEntities, dBDetails);
				qdCriteria.setDataMetaDataInformation(tempCriteriaKeyMetaDataInformation);
				MetaDataInfo[] criteriaKeyMetaDataInfoArr = qdCriteria.getDataMetaDataInformation();
				Set<ColumnType> dateColumnTypes = new HashSet<ColumnType>();

				dateColumnTypes.add(ColumnType.DATE);
				MetaDataInfo[] dateMetaDataInfoArr = RAZUtil.getRestrictedColumns(criteriaKeyMetaDataInfoArr, dateColumnTypes);
				// When date columns are found, they become the criteria's metadata, its data
				// metadata and the result.
				if(dateMetaDataInfoArr.length != 0) {
					qdCriteria.setMetaDataInformation(dateMetaDataInfoArr);
					qdCriteria.setDataMetaDataInformation(dateMetaDataInfoArr);
					criteriaMetaDataInfos = dateMetaDataInfoArr;
				} else {
					// With no date column, both metadata fields of the criteria are set to an
					// empty array and the result stays empty. The phrase is then reinterpreted
					// from its function tokens and the unrestricted candidates.
					qdCriteria.setMetaDataInformation(dateMetaDataInfoArr);
					qdCriteria.setDataMetaDataInformation(dateMetaDataInfoArr);
					LOGGER.log(Level.WARNING, "Implicit Entites Should not Reach this Module",new Exception("Implicit Handling in ExplicitCriterMatchFinder"));
					// isMeasure returns null only when the function text is null and the first
					// candidate has no column type. In that case nothing is pushed.
					Boolean isMeasure = isMeasure(tempCriteriaKeyMetaDataInformation, DataModelUtil.concatStrValues(qdCriteria.getFunctionTokens()));
					if(isMeasure != null) {
						if(isMeasure) {
							// The measure copies tokens, span, selection and function tokens from
							// the criteria. It gets a fresh unique id and its own column lookup,
							// then goes on top of qdEntityInfoStack.
							int id = NLPUtil.getUniqueID();
							QDMeasure qdMeasure = new QDMeasure(id);
							qdMeasure.setFunctionTokens(new String[][]{qdCriteria.getFunctionTokens()},new Span []{qdCriteria.getFunctionSpan()});
							qdMeasure.setWindowFunctionTokens(qdMeasure.getWindowFunctionTokens(), qdMeasure.getWindowFunctionSpans());
							qdMeasure.setTokens(qdCriteria.getTokens());
							qdMeasure.setSelected(qdCriteria.isSelected());
							qdMeasure.setSpan(qdCriteria.getSpan());
							qdMeasure.setEntityType(RAZQDEntityType.MEASURE);
							MetaDataInfo[] metaDataInfos = Matcher.getColumnsDetailsForEntity(qdMeasure, limitNoOfEntities, dBDetails);
							qdMeasure.setMetaDataInformation(metaDataInfos);
							qdEntityInfoStack.push(qdMeasure);
						} else {
							// This builds the same kind of entity as the measure case, but as a
							// dimension, with "dimension" passed alongside its function tokens.
							int id = NLPUtil.getUniqueID();
							QDDimension qdDimension = new QDDimension(id);
							qdDimension.setFunctionTokens(qdCriteria.getFunctionTokens(),"dimension",qdCriteria.getFunctionSpan());
							qdDimension.setTokens(qdCriteria.getTokens());
							qdDimension.setSpan(qdCriteria.getSpan());
							qdDimension.setSelected(qdCriteria.isSelected());
							qdDimension.setEntityType(RAZQDEntityType.DIMENSION);
							MetaDataInfo[] metaDataInfos = Matcher.getColumnsDetailsForEntity(qdDimension, limitNoOfEntities, dBDetails);
							qdDimension.setMetaDataInformation(metaDataInfos);
							qdEntityInfoStack.push(qdDimension);
						}
					}
				}
			} else if (qdCriteriaType == QDCriteriaType.NUMERIC_CRITERIA) {
				// Numeric criteria first try columns of the categories that CriteriaValueUpdater
				// derives from the translated value. If that finds no column, any of RAZUtil's
				// numeric column types is accepted.
				Set<ColumnType> numericColumns = new HashSet<ColumnType>();
				numericColumns.addAll(Arrays.asList(RAZUtil.NUMERIC_COLUMNTYPES));
				// transCriteria is null when translation was skipped or produced no criteria. When
				// no updater is returned, the categories stay null and the numeric fallback below
				// runs.
				CriteriaValueUpdater criteriaValueUpdater = CriteriaValueUpdater.getInstance(transCriteria);
			    Type[] criteriaCategoryString = null; 
			    if(criteriaValueUpdater != null) {
			    criteriaCategoryString=criteriaValueUpdater.getCategory(transCriteria);
			    }
				if(criteriaCategoryString != null && criteriaCategoryString.length > 0) {
					criteriaMetaDataInfos = Matcher.getColumnDetailsForEntity(qdCriteria, criteriaCategoryString, dBDetails);
				}
				// This check covers both a missing category list and a category lookup that found
				// nothing, because criteriaMetaDataInfos starts as an empty array.
				if(criteriaMetaDataInfos.length < 1) {
					criteriaMetaDataInfos = Matcher.getColumnsDetailsForEntity(qdCriteria, limitNoOfEntities, numericColumns, dBDetails);
				}
			} else {
				// Remaining types, including a null type and TOP_BOTTOM_CRITERIA, use the plain
				// type-level lookup. Its result is written to both metadata fields of the
				// criteria.
				criteriaMetaDataInfos = Matcher.getColumnsDetailsForEntity(qdCriteria, limitNoOfEntities, dBDetails);
				qdCriteria.setMetaDataInformation(criteriaMetaDataInfos);
				qdCriteria.setDataMetaDataInformation(criteriaMetaDataInfos);
				if(criteriaMetaDataInfos.length == 0) { // No possible columns for this criteria
					if (qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {
						LOGGER.log(Level.WARNING, "Implicit Entites Should not Reach this Module",new Exception("Implicit Handling in ExplicitCriterMatchFinder"));
						return criteriaMetaDataInfos;
					} else if (qdCriteriaType == QDCriteriaType.NUMERIC_CRITERIA) {
						LOGGER.log(Level.WARNING, "Implicit Entites Should not Reach this Module",new Exception("Implicit Handling in ExplicitCriterMatchFinder"));
						return criteriaMetaDataInfos;
					} else {
						// For the types that reach this branch, an empty lookup records the
						// criteria's span, when it has one, in the span set.
						Span criteriaKeySpan = qdCriteria.getSpan();
						if(criteriaKeySpan != null) {
							spansNotBeTreatedASDisplayData.add(criteriaKeySpan);
						}
					}
				}
			}
		}
		// Only the related-id and token paths reach this return; the first three branches return
		// earlier.
		return criteriaMetaDataInfos;
	}

	/**
	 * Attaches a translation result to each sub-holder whose standardized tokens equal the tokens
	 * the translation reports. Before attaching, each individual criterion's type is adjusted with
	 * getTranslatedCriteria. Any exception, including a ClassCastException when the criteria is
	 * not a StringCriteria, is logged, and the remaining sub-holders are not visited.
	 */
	private void updateTranslatedCriteria(QDCriteria qdCriteria, TranslationQueryDetails transaltionQueryDetails) {
		try {
	  QDCriteriaSubHolder qdCriteriaSubHolders[] = qdCriteria.getQDCriteriaSubHolders(); 
	  if (qdCriteriaSubHolders != null) {
		  for (QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolders) {

			  if (qdCriteriaSubHolder != null && transaltionQueryDetails!=null && transaltionQueryDetails.getCriteria() != null) {
				  // Arrays.equals compares element by element, so only a sub-holder whose
				  // standardized tokens exactly equal this value's tokens takes the result.
				  // Sub-holders for other values wait for their own translation call.
				  if (Arrays.equals(qdCriteriaSubHolder.getStandardizedTokens(), transaltionQueryDetails.getTokens())) {
					  StringCriteria stringCriteria = (StringCriteria) transaltionQueryDetails.getCriteria();
					  StringIndvCriteria[] stringIndvCriteriaArr = stringCriteria.getStringCriteria();
					  for (StringIndvCriteria stringIndvCriteria : stringIndvCriteriaArr) {
						   StringIndvCriteria.StringIndvCriteriaType stringIndvCriteriaType = stringIndvCriteria.getStringIndvCriteriaType();
						   String value = stringIndvCriteria.getStringValue().toLowerCase();
						   if (stringIndvCriteriaType != null) {
							   // The length passed is that of the lower-cased value. A starts-with
							   // value shorter than NLPUtil's minimum, or one arriving while
							   // starts-with is disabled, is rewritten to EQUALS.
							   stringIndvCriteriaType = getTranslatedCriteria(stringIndvCriteriaType, value.length());
							   stringIndvCriteria.setStringIndvCriteriaType(stringIndvCriteriaType);
							   ((StringCriteria) transaltionQueryDetails.getCriteria()).setStringCriteria(stringIndvCriteriaArr);
							   qdCriteriaSubHolder.setTransCriteria(transaltionQueryDetails.getCriteria());
						   }
					   }

				  }

			  }
		  }
	    }
	} catch (Exception ex) {
		LOGGER.log(Level.WARNING, " Exception while updating translated criteria", ex);
	}
	 
	}

	/**
	 * Narrows the columns stored under the criteria's related id to those that suit its type. Only
	 * numeric criteria and types outside the date, string and top-bottom cases can get a non-empty
	 * result. A null, string, date or top-bottom type logs a warning with a stack trace and
	 * returns an empty array.
	 */
	private MetaDataInfo[] getCriteriaMetaDataInformationUsingRelatedID(QDCriteria qdCriteria,HashMap<Integer, MetaDataInfo[]> idVSMetadataInfoStore, DBDetails dBDetails) {
		QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
		if(qdCriteriaType == null || qdCriteriaType == QDCriteriaType.STRING_CRITERIA) {
			LOGGER.log(Level.WARNING, "Implicit Entites Should not Reach this Module",new Exception("Implicit Handling in ExplicitCriterMatchFinder"));
		}else {
			Integer relatedId = qdCriteria.getRelatedId();
			// getClones turns a missing entry into an empty array, so an unknown related id yields
			// no columns.
			MetaDataInfo[] criteriaPossibleMetaDataInformation = getClones(idVSMetadataInfoStore.get(relatedId));
			String[] functionTokens = qdCriteria.getFunctionTokens();
			List<MetaDataInfo> restrictedMetaDataInformation = getRestrictedMetaDataInformation(qdCriteriaType,functionTokens,criteriaPossibleMetaDataInformation);
			// The restricted list is computed for date and top-bottom criteria too, but it is
			// discarded for them.
			if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA ||qdCriteriaType ==  QDCriteriaType.TOP_BOTTOM_CRITERIA) {
				LOGGER.log(Level.WARNING, "Implicit Entites Should not Reach this Module",new Exception("Implicit Handling in ExplicitCriterMatchFinder"));
			} else {
				return restrictedMetaDataInformation.toArray(new MetaDataInfo[restrictedMetaDataInformation.size()]);
			}
		}
		return new MetaDataInfo[0];
	}

	/**
	 * Narrows string-criteria candidates using stored column values, one sub-holder at a time.
	 * Each sub-holder's values are searched in the text columns among criteriaKeyColumns, and
	 * sub-holders are grouped by equal column sets. The first group stays on qdCriteria and its
	 * columns are returned; each later group becomes a clone pushed to the front of
	 * qdEntityInfoStack. Example: with parent {A, B, C}, where x and y match only A and z matches
	 * only B, the groups are {A}:[x, y] and {B}:[z].
	 */
	private MetaDataInfo[] updateMetaDataInformationUsingDistinctDataForEachCriteria(QDCriteria qdCriteria, MetaDataInfo[] criteriaKeyColumns,Deque<QDEntityInfo> qdEntityInfoStack, DBDetails dBDetails) {
		MetaDataInfo[] updatedMetaDataInfo=new MetaDataInfo[0];
		// Existing MetaDataInfo objects are kept by column id, so columns Matcher already found
		// are reused instead of being looked up again.
		LinkedHashMap<IDHolder, MetaDataInfo> criteriaKeyColumnDetailsMap = RAZUtil.getExistingMetaDataInfo(criteriaKeyColumns);
		LinkedHashSet<IDHolder> parentColumnIDS = RAZUtil.getColIDSFromColDetails(criteriaKeyColumns);
		// Only text-typed columns are searched for values, so non-text candidates drop out here.
		parentColumnIDS=DataModelAPI.getAllColumnsByType(dBDetails, parentColumnIDS, DataModelUtil.TEXT_COLUMNTYPES);
		Boolean distinctDataPresentInParentColumns=Boolean.FALSE;
		Map<Set<IDHolder>, List<QDCriteriaSubHolder>> colIDSVSQDCriteriaSubHolders = new LinkedHashMap<Set<IDHolder>, List<QDCriteriaSubHolder>>();
		Map<Set<IDHolder>, List<DBDataMatch>> colIDSetVSDataMatches = new HashMap<Set<IDHolder>, List<DBDataMatch>>();
		Map<QDCriteriaSubHolder, List<DBDataMatch>> qdCriteriaSubHolderVsDataMatches  = new HashMap<QDCriteriaSubHolder, List<DBDataMatch>>();
		GeoDataAPIInterface geoDataAPIImpl = GeoDataAPIFactory.getGeoDataAPIImpl();
		QDCriteriaSubHolder[] qdCriteriaSubHolders = qdCriteria.getQDCriteriaSubHolders();
		// This flag is shared by all sub-holders. Once any starts-with lookup completes without an
		// exception, rank filtering is off for the data of every group.
		Boolean rankFilteringNeeded = true;
		DBDataMatch [] dataMatches = new DBDataMatch[0];
		if(qdCriteriaSubHolders != null) {
			for (QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolders) {
				if (qdCriteriaSubHolder != null) {
					dataMatches = new DBDataMatch[0];
					if (qdCriteriaSubHolder.getTransCriteria() != null) {
						StringCriteria stringCriteria = (StringCriteria) qdCriteriaSubHolder.getTransCriteria();
						StringIndvCriteria[] stringIndvCriteriaArr = stringCriteria.getStringCriteria();
						for (StringIndvCriteria stringIndvCriteria : stringIndvCriteriaArr) {
							StringIndvCriteria.StringIndvCriteriaType stringIndvCriteriaType = stringIndvCriteria.getStringIndvCriteriaType();
							String value = stringIndvCriteria.getStringValue().toLowerCase();
							if (stringIndvCriteriaType != null) {
								// Each case overwrites dataMatches. When one sub-holder carries
								// several individual criteria, the matches from the last lookup
								// that completed are the ones used.
								switch(stringIndvCriteriaType) {

								case STARTS_WITH :
									try {
										// Starts-with, ends-with and contains use the PRIMARY
										// source, each with its own limit from NLPUtil. A lookup
										// that throws is logged and leaves dataMatches unchanged.
										ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails, SourceType.PRIMARY);
										dataMatches = dataMatchFinderImpl.getDataMatchesForStartsWith(dBDetails, parentColumnIDS, value, NLPUtil.getDataMatchesForStartsWithLimit(), null);
										// The source's starts-with results are checked again
										// against the lower-cased value, so only rows whose data
										// begins with it remain.
										dataMatches = refiningStartsWithMatches(dataMatches,value);
										rankFilteringNeeded = false;
									} catch(Exception ex) {
										LOGGER.log(Level.SEVERE, "Error while finding starts with data matches", ex);
									}
									break;

								case ENDS_WITH :
									try {
										ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails, SourceType.PRIMARY);
										dataMatches = dataMatchFinderImpl.getDataMatchesForEndsWith(dBDetails, parentColumnIDS, value, NLPUtil.getDataMatchesForEndsWithLimit(), null);
									} catch(Exception ex) {
										LOGGER.log(Level.SEVERE, "Error while finding ends with data matches", ex);
									}
									break;

								case CONTAINS :
									try {
										ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails, SourceType.PRIMARY);
										dataMatches = dataMatchFinderImpl.getDataMatchesForContains(dBDetails, parentColumnIDS, value, NLPUtil.getDataMatchesForContainsLimit(), null);
									} catch(Exception ex) {
										LOGGER.log(Level.SEVERE, "Error while finding contains data matches", ex);
									}
									break;

								case EQUALS :
									// Equals matching uses the user's raw tokens instead of the
									// translated value. Geo-typed sub-holders go to the geo
									// lookup, and a null raw string skips the lookup entirely.
									String rawCriteria = DataModelUtil.concatStrValues(qdCriteriaSubHolder.getUserTokens());
									GeoDictType geoDictType = qdCriteriaSubHolder.getGeoDictType();
									if(rawCriteria != null) {
										if(geoDataAPIImpl.isValidGeoType(geoDictType)) {
											try {
												dataMatches = geoDataAPIImpl.getGeoDataMatches(rawCriteria, parentColumnIDS, dBDetails);
											} catch(Exception ex) {
												LOGGER.log(Level.SEVERE, "Error while finding geo data matches", ex);
											}
										} else {
											ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
											// This lookup is outside any try block, so an
											// exception from it leaves the method.
											dataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, parentColumnIDS, rawCriteria);
										}
									}
									break;

								default:
									break;
								}
							}
						}
					}

					// dataMatches is reset per sub-holder, so a sub-holder without a
					// translated criteria, or whose lookup throws, has no matches of its own.
					DBDataMatch[] exactMatches = RAZUtil.getExactlyMatchedDataMatches(dataMatches);
					DBDataMatch[] refinedDataMatches = new DBDataMatch[0];
					if (exactMatches.length > 0) {
						refinedDataMatches = exactMatches;
					} else {
						refinedDataMatches = RAZUtil.getPartialMatchedDataMatches(dataMatches);
					}
					Set<IDHolder> colIDS = RAZUtil.getIDHolders(refinedDataMatches);
					Set<IDHolder> refinedIDS = new LinkedHashSet<IDHolder>();
					// refinedIDS becomes the parent columns that had matches, or the matched
					// columns themselves when none of the parent columns did.
					updateRefinedColIDs(parentColumnIDS, colIDS, refinedIDS);
					if (refinedIDS != null) {
						// A sub-holder with no match at all keeps every text parent column, so all
						// unmatched sub-holders land in one group.
						if (refinedIDS.isEmpty()) {
							refinedIDS = (LinkedHashSet<IDHolder>) parentColumnIDS.clone();
						}

						if (colIDSetVSDataMatches.containsKey(refinedIDS)) {
							colIDSetVSDataMatches.get(refinedIDS).addAll(new ArrayList<DBDataMatch>(Arrays.asList(refinedDataMatches)));
						} else {
							colIDSetVSDataMatches.put(refinedIDS, new ArrayList<DBDataMatch>(Arrays.asList(refinedDataMatches)));
						}
						// Matches are also kept per sub-holder, because the second phase builds
						// each sub-holder's column data from its own matches only.
						if(qdCriteriaSubHolderVsDataMatches.containsKey(qdCriteriaSubHolder)) {
							qdCriteriaSubHolderVsDataMatches.get(qdCriteriaSubHolder).addAll(new ArrayList<DBDataMatch>(Arrays.asList(refinedDataMatches)));
						} else {
							qdCriteriaSubHolderVsDataMatches.put(qdCriteriaSubHolder, new ArrayList<DBDataMatch>(Arrays.asList(refinedDataMatches)));
						}
						// Sets are compared by content, so sub-holders whose matches land on the
						// same columns share one entry. The LinkedHashMap keeps groups in the
						// order they first appear.
						if(colIDSVSQDCriteriaSubHolders.containsKey(refinedIDS)) {
							colIDSVSQDCriteriaSubHolders.get(refinedIDS).add(qdCriteriaSubHolder);
						} else {
							List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();
							qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
							colIDSVSQDCriteriaSubHolders.put(refinedIDS, qdCriteriaSubHolderList);
						}
					}
				}
			}
			// Second phase: one pass per column-set group, in first-appearance order. That order
			// decides which group stays on qdCriteria.
			Iterator iterator = colIDSVSQDCriteriaSubHolders.entrySet().iterator();
			int qdCriteriaCounter = 0 ;
			while (iterator.hasNext()) {
				// This raw cast holds because every key inserted above is a LinkedHashSet, either
				// newly created or cloned from parentColumnIDS.
				@SuppressWarnings("unchecked")
				Map.Entry<LinkedHashSet<IDHolder>, List<QDCriteriaSubHolder>> entry = (Map.Entry<LinkedHashSet<IDHolder>, List<QDCriteriaSubHolder>>) iterator.next();
				List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();
				LinkedHashSet<IDHolder> colIDS = entry.getKey();
				List<QDCriteriaSubHolder> qdCriteriaSubHolderList = entry.getValue();
				for(QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolderList) {
					Set<IDHolder> refinedColIDS = new LinkedHashSet<IDHolder>();
					// Refining against the group key again yields the key's parent columns, or the
					// key itself when it contains none of them.
					Boolean tempDistinctDataPresentInParentColumns = updateRefinedColIDs(parentColumnIDS,colIDS,refinedColIDS);
					List<DBDataMatch> dbDataMatches = qdCriteriaSubHolderVsDataMatches.get(qdCriteriaSubHolder);
					// This sub-holder's own matches are grouped by column, match stage and
					// probability, and then passed with the candidates to
					// RAZUtil.setDataInMetaDataInfo.
					Map<IDHolder, Map<DBDataMatchStage, TreeMap<Double, Set<String>>>> idHolderVSDataSet = RAZUtil.getIDHolderVSMatchStageVSProbabilityVSDataSet(dbDataMatches.toArray(new DBDataMatch[dbDataMatches.size()]));
					if(!distinctDataPresentInParentColumns && tempDistinctDataPresentInParentColumns) {
						distinctDataPresentInParentColumns=Boolean.TRUE;
					}
					if(refinedColIDS.size() > 0) {
						// Candidates come from the existing map when possible. Several sub-holders
						// in one group can therefore add the same MetaDataInfo object to
						// columnDetailsList more than once.
						MetaDataInfo[] possibleCandidates =  getMetaDataInformation(refinedColIDS,criteriaKeyColumnDetailsMap,dBDetails);
						RAZUtil.setDataInMetaDataInfo(rankFilteringNeeded, idHolderVSDataSet,possibleCandidates);
						columnDetailsList.addAll(Arrays.asList(possibleCandidates));
					}
				}
				// The first group updates qdCriteria in place: its sub-holder list is replaced by
				// this group's list, and its columns become the return value.
				if(qdCriteriaCounter == 0) {
					qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
					updatedMetaDataInfo = columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
				} else {
					// Each later group gets a clone with a fresh unique id and the group's
					// sub-holders and columns, placed at the front of the deque. If cloning
					// throws, that group is logged and dropped.
					QDCriteria tempQDCriteria =  null;
					try {
						tempQDCriteria = qdCriteria.cloneQDEntityInfo();
					} catch(Exception e) {
						LOGGER.log(Level.SEVERE,"Exception occured for cloneQDEntityInfo ",e);
					}
					if (tempQDCriteria != null) {
						tempQDCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
						int id = NLPUtil.getUniqueID();
						tempQDCriteria.setId(id);
						setMetaDataInformation(tempQDCriteria, columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));
						qdEntityInfoStack.addFirst(tempQDCriteria);
					}
				}
				qdCriteriaCounter++;
			}
		}
		return updatedMetaDataInfo;
	}

	/**
	 * Variant of the per-criteria method, used when the updated-finder setting is off.
	 * allDataMatches collects matches from every sub-holder processed so far and is never reset.
	 * Each sub-holder's column set is therefore decided by its own matches plus all earlier ones.
	 * Example: with parent {A, B, C}, x matching A and y matching B, x is grouped under {A}, but y
	 * sees matches in A and B and is grouped under {A, B}.
	 */
	private MetaDataInfo[] updateMetaDataInformationUsingDistinctData(QDCriteria qdCriteria, MetaDataInfo[] criteriaKeyColumns,Deque<QDEntityInfo> qdEntityInfoStack, DBDetails dBDetails) {
		MetaDataInfo[] updatedMetaDataInfo=new MetaDataInfo[0];
		LinkedHashMap<IDHolder, MetaDataInfo> criteriaKeyColumnDetailsMap = RAZUtil.getExistingMetaDataInfo(criteriaKeyColumns);
		LinkedHashSet<IDHolder> parentColumnIDS = RAZUtil.getColIDSFromColDetails(criteriaKeyColumns);
		parentColumnIDS=DataModelAPI.getAllColumnsByType(dBDetails, parentColumnIDS, DataModelUtil.TEXT_COLUMNTYPES);
		Boolean distinctDataPresentInParentColumns=Boolean.FALSE;
		Map<Set<IDHolder>, List<QDCriteriaSubHolder>> colIDSVSQDCriteriaSubHolders = new LinkedHashMap<Set<IDHolder>, List<QDCriteriaSubHolder>>();
		Map<Set<IDHolder>, List<DBDataMatch>> colIDSetVSDataMatches = new HashMap<Set<IDHolder>, List<DBDataMatch>>();
		GeoDataAPIInterface geoDataAPIImpl = GeoDataAPIFactory.getGeoDataAPIImpl();
		QDCriteriaSubHolder[] qdCriteriaSubHolders = qdCriteria.getQDCriteriaSubHolders();
		// Declared outside the sub-holder loop, so matches carry over from one sub-holder to the
		// next; dataMatches also keeps its last value between sub-holders.
		Set<DBDataMatch> allDataMatches = new HashSet<DBDataMatch>();
		Boolean rankFilteringNeeded = true;
		DBDataMatch [] dataMatches = new DBDataMatch[0];
		if(qdCriteriaSubHolders != null) {
			for (QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolders) {
				if (qdCriteriaSubHolder != null) {
					if (qdCriteriaSubHolder.getTransCriteria() != null) {
						StringCriteria stringCriteria = (StringCriteria) qdCriteriaSubHolder.getTransCriteria();
						StringIndvCriteria[] stringIndvCriteriaArr = stringCriteria.getStringCriteria();
						for (StringIndvCriteria stringIndvCriteria : stringIndvCriteriaArr) {
							StringIndvCriteria.StringIndvCriteriaType stringIndvCriteriaType = stringIndvCriteria.getStringIndvCriteriaType();
							String value = stringIndvCriteria.getStringValue().toLowerCase();
							if (stringIndvCriteriaType != null) {
								switch(stringIndvCriteriaType) {
								case STARTS_WITH :
									try {
										ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails, SourceType.PRIMARY);
										dataMatches = dataMatchFinderImpl.getDataMatchesForStartsWith(dBDetails, parentColumnIDS, value, NLPUtil.getDataMatchesForStartsWithLimit(), null);
										dataMatches = refiningStartsWithMatches(dataMatches,value);
										// Empty results are not added here, while the equals and
										// geo cases add whatever they return.
										if(dataMatches.length > 0) {
											allDataMatches.addAll(Arrays.asList(dataMatches));
										}
										rankFilteringNeeded = false;
									} catch(Exception ex) {
										LOGGER.log(Level.SEVERE, "Error while finding starts with data matches", ex);
									}
									break;

								case ENDS_WITH :
									try {
										ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails, SourceType.PRIMARY);
										dataMatches = dataMatchFinderImpl.getDataMatchesForEndsWith(dBDetails, parentColumnIDS, value, NLPUtil.getDataMatchesForEndsWithLimit(), null);
										if(dataMatches.length > 0) {
											allDataMatches.addAll(Arrays.asList(dataMatches));
										}
									} catch(Exception ex) {
										LOGGER.log(Level.SEVERE, "Error while finding ends with data matches", ex);
									}
									break;

								case CONTAINS :
									try {
										ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails, SourceType.PRIMARY);
										dataMatches = dataMatchFinderImpl.getDataMatchesForContains(dBDetails, parentColumnIDS, value, NLPUtil.getDataMatchesForContainsLimit(), null);
										if(dataMatches.length > 0) {
											allDataMatches.addAll(Arrays.asList(dataMatches));
										}
									} catch(Exception ex) {
										LOGGER.log(Level.SEVERE, "Error while finding contains data matches", ex);
									}
									break;

								case EQUALS :
									String rawCriteria = DataModelUtil.concatStrValues(qdCriteriaSubHolder.getUserTokens());
									GeoDictType geoDictType = qdCriteriaSubHolder.getGeoDictType();
									if(rawCriteria != null) {
										if(geoDataAPIImpl.isValidGeoType(geoDictType)) {
											try {
												dataMatches = geoDataAPIImpl.getGeoDataMatches(rawCriteria, parentColumnIDS, dBDetails);
												allDataMatches.addAll(Arrays.asList(dataMatches));
											} catch(Exception ex) {
												LOGGER.log(Level.SEVERE, "Error while finding geo data matches", ex);
											}
										} else {
											ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
											dataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, parentColumnIDS, rawCriteria);
											allDataMatches.addAll(Arrays.asList(dataMatches));
										}
									}
									break;

								default:
									break;
								}
							}
						}
					}

					// Exact-versus-partial selection runs on the accumulated matches, not on this
					// sub-holder's matches alone.
					DBDataMatch [] dataMatch = allDataMatches.toArray(new DBDataMatch[allDataMatches.size()]);
					DBDataMatch[] exactMatches = RAZUtil.getExactlyMatchedDataMatches(dataMatch);
					DBDataMatch[] refinedDataMatches = new DBDataMatch[0];
					if (exactMatches.length > 0) {
						refinedDataMatches = exactMatches;
					} else {
						refinedDataMatches = RAZUtil.getPartialMatchedDataMatches(dataMatch);
					}
					Set<IDHolder> colIDS = RAZUtil.getIDHolders(refinedDataMatches);
					Set<IDHolder> refinedIDS = new LinkedHashSet<IDHolder>();
					updateRefinedColIDs(parentColumnIDS, colIDS, refinedIDS);
					if (refinedIDS != null) {
						if (refinedIDS.isEmpty()) {
							refinedIDS = (LinkedHashSet<IDHolder>) parentColumnIDS.clone();
						}
						// The second phase reads this map, so every sub-holder in a group
						// contributes its accumulated matches to the group's column data.
						if (colIDSetVSDataMatches.containsKey(refinedIDS)) {
							colIDSetVSDataMatches.get(refinedIDS).addAll(new ArrayList<DBDataMatch>(Arrays.asList(refinedDataMatches)));
						} else {
							colIDSetVSDataMatches.put(refinedIDS, new ArrayList<DBDataMatch>(Arrays.asList(refinedDataMatches)));
						}
						if(colIDSVSQDCriteriaSubHolders.containsKey(refinedIDS)) {
							colIDSVSQDCriteriaSubHolders.get(refinedIDS).add(qdCriteriaSubHolder);
						} else {
							List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();
							qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
							colIDSVSQDCriteriaSubHolders.put(refinedIDS, qdCriteriaSubHolderList);
						}
					}
				}
			}
		}
		// When there are no sub-holders the map is empty and this loop does nothing.
		Iterator iterator = colIDSVSQDCriteriaSubHolders.entrySet().iterator();
		int qdCriteriaCounter = 0 ;
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<LinkedHashSet<IDHolder>, List<QDCriteriaSubHolder>> entry = (Map.Entry<LinkedHashSet<IDHolder>, List<QDCriteriaSubHolder>>) iterator.next();
			List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();
			LinkedHashSet<IDHolder> colIDS = entry.getKey();
			List<QDCriteriaSubHolder> qdCriteriaSubHolderList = entry.getValue();
			Set<IDHolder> refinedColIDS = new LinkedHashSet<IDHolder>();
			// One refinement and one candidate lookup run per group, using the group's combined
			// match list.
			Boolean tempDistinctDataPresentInParentColumns = updateRefinedColIDs(parentColumnIDS,colIDS,refinedColIDS);
			List<DBDataMatch> dbDataMatches = colIDSetVSDataMatches.get(colIDS);
			Map<IDHolder, Map<DBDataMatchStage, TreeMap<Double, Set<String>>>> idHolderVSDataSet = RAZUtil.getIDHolderVSMatchStageVSProbabilityVSDataSet(dbDataMatches.toArray(new DBDataMatch[dbDataMatches.size()]));
			if(!distinctDataPresentInParentColumns && tempDistinctDataPresentInParentColumns) {
				distinctDataPresentInParentColumns=Boolean.TRUE;
			}
			if(refinedColIDS.size() > 0) {
				MetaDataInfo[] possibleCandidates =  getMetaDataInformation(refinedColIDS,criteriaKeyColumnDetailsMap,dBDetails);
				RAZUtil.setDataInMetaDataInfo(rankFilteringNeeded, idHolderVSDataSet,possibleCandidates);
				columnDetailsList.addAll(Arrays.asList(possibleCandidates));
			}
			if(qdCriteriaCounter == 0) {
				qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
				updatedMetaDataInfo = columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
			} else {
				QDCriteria tempQDCriteria =  null;
				try {
					tempQDCriteria = qdCriteria.cloneQDEntityInfo();
				} catch(Exception e) {
					LOGGER.log(Level.SEVERE,"Exception occured for cloneQDEntityInfo ",e);
				}
				if (tempQDCriteria != null) {
					tempQDCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
					int id = NLPUtil.getUniqueID();
					tempQDCriteria.setId(id);
					setMetaDataInformation(tempQDCriteria, columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));
					qdEntityInfoStack.addFirst(tempQDCriteria);
				}
			}
			qdCriteriaCounter++;
		}
		return updatedMetaDataInfo;
	}

	/**
	 * A starts-with, ends-with or contains type is kept only when NLPUtil reports that the value
	 * length meets that type's minimum and the type is enabled. Every other case, including any
	 * other type, returns EQUALS. A translated criteria therefore never reaches the data lookup as
	 * a partial-match type that is disabled or too short.
	 */
	private StringIndvCriteria.StringIndvCriteriaType getTranslatedCriteria(StringIndvCriteria.StringIndvCriteriaType stringIndvCriteriaType, int characterLength) {
		switch(stringIndvCriteriaType) {

		case STARTS_WITH : 
			if( NLPUtil.hasMinimumCharactersForStartsWith(characterLength)) {
				if(NLPUtil.isStartsWithEnabled()) {
					return stringIndvCriteriaType;
				}
			}
			break;

		case ENDS_WITH :
			if( NLPUtil.hasMinimumCharactersForEndsWith(characterLength)) {
				if( NLPUtil.isEndsWithEnabled()) {
					return stringIndvCriteriaType ;
				}
			}
			break;
		case CONTAINS :
			if( NLPUtil.hasMinimumCharactersForContains(characterLength)) {
				if( NLPUtil.isContainsEnabled() )
					return stringIndvCriteriaType ;
			}
			break;

		default:
			return StringIndvCriteria.StringIndvCriteriaType.EQUALS;

		}
		return StringIndvCriteria.StringIndvCriteriaType.EQUALS;
	}

	/**
	 * Keeps the matches whose original data, lower-cased, begins with value; the caller passes
	 * value already lower-cased. Going through a HashSet drops duplicates under DBDataMatch
	 * equality and does not keep the source order.
	 */
	private DBDataMatch[] refiningStartsWithMatches(DBDataMatch[] dataMatch, String value) {
		HashSet<DBDataMatch> refinedStartsWithMatches = new HashSet<DBDataMatch>(Arrays.asList(dataMatch));
		for(DBDataMatch dbDataMatch:dataMatch) {
			String data = dbDataMatch.getOrgData().toLowerCase();
			if(!data.startsWith(value)){
				refinedStartsWithMatches.remove(dbDataMatch);
			}
		}
		return refinedStartsWithMatches.toArray(new DBDataMatch[refinedStartsWithMatches.size()]);
	}

	/**
	 * Resolves column ids to MetaDataInfo in the set's order. Objects already in
	 * existingIDHolderMap are preferred; otherwise DataModelAPI is asked. A lookup that throws or
	 * returns null leaves that column out, so the result can be shorter than the set.
	 */
	private static MetaDataInfo[] getMetaDataInformation(Set<IDHolder> refinedColIDS,LinkedHashMap<IDHolder, MetaDataInfo> existingIDHolderMap, DBDetails dBDetails) {
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		for(IDHolder idHolder:refinedColIDS) {
			if(existingIDHolderMap.containsKey(idHolder)) {
				metaDataInfoList.add(existingIDHolderMap.get(idHolder));
			} else {
				MetaDataInfo metaDataInfo = null;
				try {
					metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails,idHolder.getClusterID(),idHolder.getTableID(),idHolder.getColumnID());
				} catch(Exception e) {
					LOGGER.log(Level.SEVERE,"Exception occured while getting metadatainformation ",e);
				}
				if(metaDataInfo != null) {
					metaDataInfoList.add(metaDataInfo);
				}
			}
		}
		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}

	/**
	 * Decides whether an entity is treated as a measure. Any function text settles it through
	 * EntityFunction. Without function text, only the first candidate's column type decides: a
	 * measure type gives TRUE and a missing type gives null. Any other type, or no candidates at
	 * all, gives FALSE.
	 */
	private Boolean isMeasure(MetaDataInfo[] metaDataInformation, String function) {
		if(function != null) {
			if(EntityFunction.isMeasureFunOfNumCol(function)) {
				return Boolean.TRUE; 
			} else {
				return Boolean.FALSE;
			}
		} 
		if (metaDataInformation != null && metaDataInformation.length > 0) {
			ColumnType columnType = metaDataInformation[0].getColumnType();
			if(columnType ==  null) {
				return null;
			}
			if(RAZUtil.isEntityTypeMeasure(columnType)) {
				return Boolean.TRUE; 
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Column types that string criteria accept in getRestrictedMetaDataInformation. The fallback
	 * type lists in the refine and merge methods are written separately, and their string list
	 * does not include AUTO.
	 */
	private static final Set<ColumnType> STRING_TYPE_SET = new HashSet<ColumnType> (Arrays.asList(new ColumnType[] { ColumnType.AUTO, ColumnType.PLAIN, ColumnType.MULTI_LINE, ColumnType.EMAIL, ColumnType.URL, ColumnType.BOOLEAN ,ColumnType.GEO}));

	/**
	 * Types that numeric criteria accept, and that top-bottom criteria accept in
	 * getRestrictedMetaDataInformation.
	 */
	private static final Set<ColumnType> NUMERIC_TYPE_SET = new HashSet<ColumnType> (Arrays.asList(new ColumnType[] { ColumnType.NUMBER, ColumnType.POSITIVE_NUMBER, ColumnType.DECIMAL_NUMBER, ColumnType.CURRENCY, ColumnType.PERCENT }));

	private static final Set<ColumnType> DATE_TYPE_SET = new HashSet<ColumnType> (Arrays.asList(new ColumnType[] { ColumnType.DATE }));

	/**
	 * Filters candidates by what the criteria type can apply to. Entries with no column id are
	 * always kept, and entries with a column id but no column type are skipped. A null criteria
	 * type returns the whole input at the first entry that has both an id and a type, so the
	 * result can include entries without a type. Top-bottom criteria also accept string columns
	 * only when the function tokens contain an aggregate function. Types without a case keep every
	 * typed column.
	 */
	private ArrayList<MetaDataInfo> getRestrictedMetaDataInformation(QDCriteriaType qDCriteriaType,String[] functionTokens, MetaDataInfo[] criteriaPossibleMetaDataInformationArr) {
		ArrayList<MetaDataInfo> criteriaMetaDataInformationList = new ArrayList<MetaDataInfo>();
		for(MetaDataInfo criteriaPossibleMetaDataInformation : criteriaPossibleMetaDataInformationArr) {
			Long columnID = criteriaPossibleMetaDataInformation.getColumnID();
			if(columnID != null) {
				ColumnType columnType = criteriaPossibleMetaDataInformation.getColumnType();
				if(columnType != null) {
					if(qDCriteriaType == null){
						return new ArrayList<MetaDataInfo>(Arrays.asList(criteriaPossibleMetaDataInformationArr));
					}
					switch(qDCriteriaType) {
					case DATE_CRITERIA: 
						if(DATE_TYPE_SET.contains(columnType)) {
							criteriaMetaDataInformationList.add(criteriaPossibleMetaDataInformation);
						} else {
							String msg ="Ignoring MetaDataInformation - "+criteriaPossibleMetaDataInformation.toString()+" since that Column type is not date. Date Criteria can be applied only on date columns";
							LOGGER.log(Level.FINER,msg);
						}
						break;
					case STRING_CRITERIA:
						if(STRING_TYPE_SET.contains(columnType)) {
							criteriaMetaDataInformationList.add(criteriaPossibleMetaDataInformation);
						} else {
							String msg ="Ignoring column details - "+criteriaPossibleMetaDataInformation.toString()+" since that column type is not text. String Criteria can be applied only on text columns";
							LOGGER.log(Level.FINER,msg);
						}
						break;
					case NUMERIC_CRITERIA :
						if(NUMERIC_TYPE_SET.contains(columnType)) {
							criteriaMetaDataInformationList.add(criteriaPossibleMetaDataInformation);
						} else {
							String msg ="Ignoring Column details - "+criteriaPossibleMetaDataInformation.toString()+" since that column type is not numeric. TopBottom and Numeric Criteria can be applied only on numeric columns";
							LOGGER.log(Level.FINER,msg);
						}
						break;
					case TOP_BOTTOM_CRITERIA :
						Boolean isAggergateFunction = InterpretationUtil.isAggFunctionPresent(functionTokens);
						if(isAggergateFunction) {
							if(NUMERIC_TYPE_SET.contains(columnType) || STRING_TYPE_SET.contains(columnType)) {
								criteriaMetaDataInformationList.add(criteriaPossibleMetaDataInformation);
							} else {
								String msg ="Ignoring Column details - "+criteriaPossibleMetaDataInformation.toString()+" since that column type is not numeric. TopBottom and Numeric Criteria can be applied only on numeric columns";
								LOGGER.log(Level.FINER,msg);
							}
						} else {
							if(NUMERIC_TYPE_SET.contains(columnType)) {
								criteriaMetaDataInformationList.add(criteriaPossibleMetaDataInformation);
							} else {
								String msg ="Ignoring Column details - "+criteriaPossibleMetaDataInformation.toString()+" since that column type is not numeric. TopBottom and Numeric Criteria can be applied only on numeric columns";
								LOGGER.log(Level.FINER,msg);
							}
						}
						break;
					default:
						criteriaMetaDataInformationList.add(criteriaPossibleMetaDataInformation);
					}
				}
			}else {
				criteriaMetaDataInformationList.add(criteriaPossibleMetaDataInformation);
			}
		}
		return criteriaMetaDataInformationList;
	}

	/**
	 * Narrows the parent candidates with one of the two append helpers. What is left is passed
	 * through RAZUtil.getClonedMetaDataInfo, or its column-data-used variant when that setting is
	 * on. When nothing is left, every column of the criteria type's kind is fetched from the data
	 * model, and a type other than date, numeric or string gives an empty array.
	 */
	private MetaDataInfo[] getRefinedParentMetaDataInformation(MetaDataInfo[] parentMetaDataInformation,QDCriteria qdCriteria,Boolean containsCriteria,DBDetails dBDetails) {
		Map<IDHolder, MetaDataInfo> columnIDWiseParentMetaDataInformation = getColumnIDWiseMetaDataInformationMap(parentMetaDataInformation);
		Map<IDHolder, MetaDataInfo> columnIDWiseRefinedMetaDataInformation = new LinkedHashMap<IDHolder, MetaDataInfo>();
		if(RAZUtil.isSettingColumnDataUsedInExplicitCriteriaEnabled()) {
			appendColumnIDWiseMetaDataInformationWithColumnDataUsed(columnIDWiseParentMetaDataInformation,columnIDWiseRefinedMetaDataInformation,qdCriteria,containsCriteria,dBDetails);
		} else {
			appendColumnIDWiseMetaDataInformation(columnIDWiseParentMetaDataInformation,columnIDWiseRefinedMetaDataInformation,qdCriteria,containsCriteria,dBDetails);
		}
		QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
		if(columnIDWiseRefinedMetaDataInformation.size() > 0 ) {
			Collection<MetaDataInfo>  refinedMetaDataInformationCollection = columnIDWiseRefinedMetaDataInformation.values();
			if(RAZUtil.isSettingColumnDataUsedInExplicitCriteriaEnabled()) {
				return RAZUtil.getClonedMetaDataInfoWithColumDataUsed(refinedMetaDataInformationCollection,dBDetails);
			} else {
				return RAZUtil.getClonedMetaDataInfo(refinedMetaDataInformationCollection,dBDetails);
			}
		} else if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {
			return getMetaDataInformationForTypes(dBDetails, ColumnType.DATE);
		} else if (qdCriteriaType == QDCriteriaType.NUMERIC_CRITERIA) {
			return getMetaDataInformationForTypes(dBDetails, ColumnType.CURRENCY,ColumnType.DECIMAL_NUMBER,ColumnType.NUMBER,ColumnType.PERCENT,ColumnType.POSITIVE_NUMBER);
		} else if (qdCriteriaType == QDCriteriaType.STRING_CRITERIA){
			return getMetaDataInformationForTypes(dBDetails, ColumnType.BOOLEAN,ColumnType.PLAIN,ColumnType.EMAIL,ColumnType.GEO,ColumnType.MULTI_LINE,ColumnType.URL);
		}else {
			return new MetaDataInfo[0];
		}
	}

	/**
	 * Fills the refined map from the input map. For string criteria, each original value is looked
	 * up across the data model with no column restriction, exact matches preferred. Matched
	 * columns get a MetaDataInfo holding the matched data. Input columns that matched are kept; if
	 * none matched, matched columns outside the input are kept; if nothing matched, every input
	 * column is kept.
	 */
	private static void appendColumnIDWiseMetaDataInformationWithColumnDataUsed(Map<IDHolder, MetaDataInfo> columnIDWiseMetaDataInformationMap,Map<IDHolder, MetaDataInfo> columnIDWiseRefinedMetaDataInformation,QDCriteria qdCriteria, Boolean containsCriteria,DBDetails dBDetails) {
		Map<IDHolder,MetaDataInfo> idHolderVsMetaDataInfoMap = new HashMap<IDHolder,MetaDataInfo>();
		Iterator columnDetailsIteator = columnIDWiseMetaDataInformationMap.entrySet().iterator();
		QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
		if(qdCriteriaType == QDCriteriaType.STRING_CRITERIA) {
			String criteria;
			String criteriaTokens[][] = qdCriteria.getOrgCriteriaTokens();
			DBDataMatch [] dataMatchArr;
			Set<IDHolder> dataMatchIDHolders = new LinkedHashSet<IDHolder>();
			if (criteriaTokens !=null) {
				for (String criterionTokens[] : criteriaTokens) {
					criteria = RAZUtil.mergeStringArrToString(criterionTokens);
					ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
					dataMatchArr = dataMatchFinderImpl.getDataMatches(dBDetails, criteria);
					DBDataMatch[] exactMatches = RAZUtil.getExactlyMatchedDataMatches(dataMatchArr);
					DBDataMatch[] refinedDataMatches = new DBDataMatch[0];
					if (exactMatches.length > 0) {
						refinedDataMatches = exactMatches;
					} else {
						refinedDataMatches = RAZUtil.getPartialMatchedDataMatches(dataMatchArr);
					}
					Set<IDHolder> colIDS = RAZUtil.getIDHolders(refinedDataMatches);
					dataMatchIDHolders.addAll(colIDS);
					Map<IDHolder, Map<DBDataMatchStage, TreeMap<Double, Set<String>>>> idHolderVSDataSet = RAZUtil.getIDHolderVSMatchStageVSProbabilityVSDataSet(refinedDataMatches);
					// Data is set with rank filtering on, and the MetaDataInfo is cached by
					// column, so a later value that hits the same column passes data to the same
					// object.
					if(colIDS != null) {
						for(IDHolder idHolder : colIDS) {
							if(idHolderVSDataSet.containsKey(idHolder)) {
								Map<DBDataMatchStage, TreeMap<Double, Set<String>>> dbDataMatchStageVSDataMap = idHolderVSDataSet.get(idHolder);
								MetaDataInfo metaDataInfo;
								if(idHolderVsMetaDataInfoMap.containsKey(idHolder)) {
									metaDataInfo=idHolderVsMetaDataInfoMap.get(idHolder);
								} else {
									metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
								}
								RAZUtil.setDataInMetaDataInfo(metaDataInfo, dbDataMatchStageVSDataMap, true);
								idHolderVsMetaDataInfoMap.put(idHolder, metaDataInfo);
							}
						}
					}
				}
			}
			Set<IDHolder> matchIDHolderWithParent = new LinkedHashSet<IDHolder>();
			Set<IDHolder> matchIDHoldersWithoutParent = new LinkedHashSet<IDHolder>();

			for(IDHolder idHolder : dataMatchIDHolders) {
				if (columnIDWiseMetaDataInformationMap.containsKey(idHolder)) {
					matchIDHolderWithParent.add(idHolder);
				} else {
					matchIDHoldersWithoutParent.add(idHolder);
				}
			}

			// When no value matched any column, the input columns stand in as the matched set, so
			// the criteria still gets columns.
			if (matchIDHolderWithParent.isEmpty() && matchIDHoldersWithoutParent.isEmpty() && columnIDWiseMetaDataInformationMap.size() > 0) {
				matchIDHolderWithParent.addAll(columnIDWiseMetaDataInformationMap.keySet());
			}
			if (matchIDHolderWithParent.size() > 0) {
				for (IDHolder idHolder : matchIDHolderWithParent) {
					MetaDataInfo metaDataInfo = idHolderVsMetaDataInfoMap.get(idHolder);
					// Parent columns kept by the fallback have no stored data, so their metadata
					// is read from the data model.
					if (metaDataInfo == null) {
						metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
					}
					if( metaDataInfo != null) {
						columnIDWiseRefinedMetaDataInformation.put(idHolder, metaDataInfo);
					}
				}
			} else if (matchIDHoldersWithoutParent.size() > 0) {
				// Matched columns outside the input are used only when none of the input columns
				// matched.
				for (IDHolder idHolder : matchIDHoldersWithoutParent) {
					MetaDataInfo metaDataInfo = idHolderVsMetaDataInfoMap.get(idHolder);
					if( metaDataInfo != null) {
						columnIDWiseRefinedMetaDataInformation.put(idHolder, metaDataInfo);
					}
				}
			} else {
				while (columnDetailsIteator.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<IDHolder, MetaDataInfo> entry = (Map.Entry<IDHolder, MetaDataInfo>) columnDetailsIteator.next();
					IDHolder idHolder  = entry.getKey();
					MetaDataInfo columnDetails = entry.getValue();
					Long columnID = idHolder.getColumnID();
					if (columnID != null) {
						ColumnType columnType = columnDetails.getColumnType();
						if (qdCriteriaType == QDCriteriaType.STRING_CRITERIA) {
							if(DataModelUtil.isEntityTypeText(columnType)) {
								MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
								if( metaDataInfo != null) {
									columnIDWiseRefinedMetaDataInformation.put(idHolder, metaDataInfo);
								}
							}
						}
					}
				}
			}
		}else {
			// For non-string types, entries without a column id are skipped. When criteria values
			// are present, date criteria keep date columns, numeric criteria keep numeric or
			// percent columns, and other types keep nothing. With no values, every input entry is
			// kept as it is.
			while(columnDetailsIteator.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<IDHolder, MetaDataInfo> entry = ( Map.Entry<IDHolder, MetaDataInfo>) columnDetailsIteator.next();
				IDHolder idHolder = entry.getKey();
				Long columnID = idHolder.getColumnID();
				if(columnID != null) {
					MetaDataInfo columnDetails= entry.getValue();
					ColumnType columnType = columnDetails.getColumnType();
					if(containsCriteria) {
						if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {
							if(DataModelUtil.isEntityTypeDate(columnType)){
								columnIDWiseRefinedMetaDataInformation.put(idHolder,columnDetails);
							}
						} else if(qdCriteriaType == QDCriteriaType.NUMERIC_CRITERIA) {
							if(DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)){
								columnIDWiseRefinedMetaDataInformation.put(idHolder,columnDetails);
							}
						}
					} else {
						columnIDWiseRefinedMetaDataInformation.put(idHolder,columnDetails);
					}
				}
			}	
		}
	}

	/**
	 * Selects columns the same way as appendColumnIDWiseMetaDataInformationWithColumnDataUsed, but
	 * attaches no matched data. Only the column ids of the matches are used, and string-path
	 * columns are read again from DataModelAPI.
	 */
	private static void appendColumnIDWiseMetaDataInformation(Map<IDHolder, MetaDataInfo> columnIDWiseMetaDataInformationMap,Map<IDHolder, MetaDataInfo> columnIDWiseRefinedMetaDataInformation,QDCriteria qdCriteria, Boolean containsCriteria,DBDetails dBDetails) {

		Iterator columnDetailsIteator = columnIDWiseMetaDataInformationMap.entrySet().iterator();
		QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
		if(qdCriteriaType == QDCriteriaType.STRING_CRITERIA) {
			String criteria;
			String criteriaTokens[][] = qdCriteria.getOrgCriteriaTokens();
			DBDataMatch [] dataMatchArr;
			Set<IDHolder> dataMatchIDHolders = new LinkedHashSet<IDHolder>();
			if (criteriaTokens !=null) {
				for (String criterionTokens[] : criteriaTokens) {
					criteria = RAZUtil.mergeStringArrToString(criterionTokens);
					ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
					dataMatchArr = dataMatchFinderImpl.getDataMatches(dBDetails, criteria);
					DBDataMatch[] exactMatches = RAZUtil.getExactlyMatchedDataMatches(dataMatchArr);
					DBDataMatch[] refinedDataMatches = new DBDataMatch[0];
					if (exactMatches.length > 0) {
						refinedDataMatches = exactMatches;
					} else {
						refinedDataMatches = RAZUtil.getPartialMatchedDataMatches(dataMatchArr);
					}
					Set<IDHolder> colIDS= RAZUtil.getIDHolders(refinedDataMatches);
					dataMatchIDHolders.addAll(colIDS);
				}
			}
			Set<IDHolder> matchIDHolderWithParent =new LinkedHashSet<IDHolder>();
			Set<IDHolder> matchIDHoldersWithoutParent =new LinkedHashSet<IDHolder>();

			for(IDHolder idHolder : dataMatchIDHolders) {
				if (columnIDWiseMetaDataInformationMap.containsKey(idHolder)) {
					matchIDHolderWithParent.add(idHolder);
				} else {
					matchIDHoldersWithoutParent.add(idHolder);
				}
			}

			if (matchIDHolderWithParent.isEmpty() && matchIDHoldersWithoutParent.isEmpty() && columnIDWiseMetaDataInformationMap.size() > 0) {
				matchIDHolderWithParent.addAll(columnIDWiseMetaDataInformationMap.keySet());
			}
			if (matchIDHolderWithParent.size() > 0) {
				for (IDHolder idHolder : matchIDHolderWithParent) {
					// Each kept column is fetched from the data model instead of being taken from
					// the input map.
					MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
					if( metaDataInfo != null) {
						columnIDWiseRefinedMetaDataInformation.put(idHolder, metaDataInfo);
					}
				}
			} else if (matchIDHoldersWithoutParent.size() > 0) {
				for (IDHolder idHolder : matchIDHoldersWithoutParent) {
					MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
					if( metaDataInfo != null) {
						columnIDWiseRefinedMetaDataInformation.put(idHolder, metaDataInfo);
					}
				}
			} else {
				while (columnDetailsIteator.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<IDHolder, MetaDataInfo> entry = (Map.Entry<IDHolder, MetaDataInfo>) columnDetailsIteator.next();
					IDHolder idHolder  = entry.getKey();
					MetaDataInfo columnDetails = entry.getValue();
					Long columnID = idHolder.getColumnID();
					if (columnID != null) {
						ColumnType columnType = columnDetails.getColumnType();
						if (qdCriteriaType == QDCriteriaType.STRING_CRITERIA) {
							if(DataModelUtil.isEntityTypeText(columnType)) {
								MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
								if( metaDataInfo != null) {
									columnIDWiseRefinedMetaDataInformation.put(idHolder, metaDataInfo);
								}
							}
						}
					}
				}
			}
		}else {
			while(columnDetailsIteator.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<IDHolder, MetaDataInfo> entry = ( Map.Entry<IDHolder, MetaDataInfo>) columnDetailsIteator.next();
				IDHolder idHolder = entry.getKey();
				Long columnID = idHolder.getColumnID();
				if(columnID != null) {
					MetaDataInfo columnDetails= entry.getValue();
					ColumnType columnType = columnDetails.getColumnType();
					if(containsCriteria) {
						if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {
							if(DataModelUtil.isEntityTypeDate(columnType)){
								columnIDWiseRefinedMetaDataInformation.put(idHolder,columnDetails);
							}
						} else if(qdCriteriaType == QDCriteriaType.NUMERIC_CRITERIA) {
							if(DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)){
								columnIDWiseRefinedMetaDataInformation.put(idHolder,columnDetails);
							}
						}
					} else {
						columnIDWiseRefinedMetaDataInformation.put(idHolder,columnDetails);
					}
				}
			}	
		}
	}

	/**
	 * Combines data and parent candidates. When both arrays name the same columns, the data array
	 * goes through RAZUtil.getClonedColumnDetails, and the criteria values are recorded as column
	 * data used if that setting is on. Otherwise both maps are passed through the same append
	 * helper into one ordered map, data first. The result is then handled like
	 * getRefinedParentMetaDataInformation, including the type-based fallback.
	 */
	private MetaDataInfo[] getMergedParentAndDataMetaDataInformation(MetaDataInfo[] parentMetaDataInformation,MetaDataInfo[] dataMetaDataInformation,QDCriteria qdCriteria,Boolean containsCriteria,DBDetails dBDetails) {
		if(bothParentAndDataIDHoldersSame(parentMetaDataInformation,dataMetaDataInformation)) {
			if(RAZUtil.isSettingColumnDataUsedInExplicitCriteriaEnabled()) {
				MetaDataInfo[] metaDataInfos = RAZUtil.getClonedColumnDetails(dataMetaDataInformation);
				setColumnDataUsed(qdCriteria,metaDataInfos);
				return metaDataInfos;

			} else {
				return RAZUtil.getClonedColumnDetails(dataMetaDataInformation);
			}
		}
		Map<IDHolder, MetaDataInfo> columnIDWiseParentMetaDataInformation = getColumnIDWiseMetaDataInformationMap(parentMetaDataInformation);
		Map<IDHolder, MetaDataInfo> columnIDWiseDataMetaDataInformation = getColumnIDWiseMetaDataInformationMap(dataMetaDataInformation);
		Map<IDHolder, MetaDataInfo> columnIDWiseRefinedMetaDataInformation = new LinkedHashMap<IDHolder, MetaDataInfo>();
		if(RAZUtil.isSettingColumnDataUsedInExplicitCriteriaEnabled()) {
			// Data entries go in first, so they lead in LinkedHashMap order. A parent entry for
			// the same column replaces the value but keeps that position. For string criteria,
			// each call repeats the value lookups, so they run twice here.
			appendColumnIDWiseMetaDataInformationWithColumnDataUsed(columnIDWiseDataMetaDataInformation,columnIDWiseRefinedMetaDataInformation,qdCriteria,containsCriteria,dBDetails);
			appendColumnIDWiseMetaDataInformationWithColumnDataUsed(columnIDWiseParentMetaDataInformation,columnIDWiseRefinedMetaDataInformation,qdCriteria,containsCriteria,dBDetails);
		} else {
			appendColumnIDWiseMetaDataInformation(columnIDWiseDataMetaDataInformation,columnIDWiseRefinedMetaDataInformation,qdCriteria,containsCriteria,dBDetails);
			appendColumnIDWiseMetaDataInformation(columnIDWiseParentMetaDataInformation,columnIDWiseRefinedMetaDataInformation,qdCriteria,containsCriteria,dBDetails);
		}
		QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
		if(columnIDWiseRefinedMetaDataInformation.size() > 0 ) {
			Collection<MetaDataInfo>  refinedMetaDataInformationCollection = columnIDWiseRefinedMetaDataInformation.values();
			if(RAZUtil.isSettingColumnDataUsedInExplicitCriteriaEnabled()) {
				return RAZUtil.getClonedMetaDataInfoWithColumDataUsed(refinedMetaDataInformationCollection,dBDetails);
			} else {
				return RAZUtil.getClonedMetaDataInfo(refinedMetaDataInformationCollection,dBDetails);
			}
		} else if(qdCriteriaType != null) {
			switch(qdCriteriaType) {
			case DATE_CRITERIA:
				return getMetaDataInformationForTypes(dBDetails, ColumnType.DATE);
			case NUMERIC_CRITERIA:
				return getMetaDataInformationForTypes(dBDetails, ColumnType.CURRENCY,ColumnType.DECIMAL_NUMBER,ColumnType.NUMBER,ColumnType.PERCENT,ColumnType.POSITIVE_NUMBER);
			case STRING_CRITERIA:
				return getMetaDataInformationForTypes(dBDetails, ColumnType.BOOLEAN,ColumnType.PLAIN,ColumnType.EMAIL,ColumnType.GEO,ColumnType.MULTI_LINE,ColumnType.URL);
			default:
				return new MetaDataInfo[0];

			}
		}
		return new MetaDataInfo[0];
	}

	/**
	 * True when both arrays have the same length and every data column id appears among the parent
	 * ids. Parent [A, B] with data [B, A] gives true, and parent [A, B] with data [A, C] gives
	 * false. Arrays of different lengths give false without any id comparison.
	 */
	private Boolean bothParentAndDataIDHoldersSame(MetaDataInfo[] parentMetaDataInformation, MetaDataInfo[] dataMetaDataInformation) {
		if(parentMetaDataInformation != null && dataMetaDataInformation != null && parentMetaDataInformation.length == dataMetaDataInformation.length) {
			Set<IDHolder> parentIDHolderSet = RAZUtil.getIDHolderSet(parentMetaDataInformation);
			Set<IDHolder> dataIDHolderSet = RAZUtil.getIDHolderSet(dataMetaDataInformation);
			return parentIDHolderSet.containsAll(dataIDHolderSet);
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Records the concatenated original criteria values as the column data used on each
	 * MetaDataInfo, each entry getting its own HashSet. A failure on one entry is logged, and the
	 * loop continues with the next.
	 */
	private void setColumnDataUsed(QDCriteria qdCriteria,MetaDataInfo[] metaDataInformattion) {
		for(MetaDataInfo metaDataInfo:metaDataInformattion) {
			try {
				String [] criteriaValues = concatStrValues(qdCriteria.getOrgCriteriaTokens());
				metaDataInfo.setColumnDataUsed(new HashSet<String>(Arrays.asList(criteriaValues)));
			} catch(Exception e) {
				LOGGER.log(Level.SEVERE,"Some exception occurred while setting column data used for explicit criteria",e);
			}
		}

	}

	/**
	 * Fetches every candidate column of the given types from the data model; an exception yields
	 * an empty array.
	 */
	private static MetaDataInfo[] getMetaDataInformationForTypes(DBDetails dBDetails, ColumnType... columnTypes) {
		try {
			return DataModelAPI.getMetaCandidatesByType(new LinkedHashSet<ColumnType>(Arrays.asList(columnTypes)), dBDetails);
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured",e);
		}
		return new MetaDataInfo[0];
	}

	/**
	 * Clones each element with MetaDataInfo.clone; a null array becomes an empty one.
	 */
	private static MetaDataInfo [] getClones(MetaDataInfo [] metaDataInformationArr) {
		if(metaDataInformationArr == null) {
			return new MetaDataInfo[0] ;
		}
		Integer length = metaDataInformationArr.length;
		MetaDataInfo [] newMetaDataInformationArr = new MetaDataInfo[length];
		for(int i=0;i<length;i++) {
			newMetaDataInformationArr[i]=metaDataInformationArr[i].clone();
		}
		return newMetaDataInformationArr;
	}

	/**
	 * Adds to refinedColIDS the parent columns found in distinctValueColIDS, in parent order, and
	 * returns TRUE only if there was at least one. If none was found, new IDHolder copies of all
	 * matched columns are added instead. Parent {A, B} with matches {B, C} gives {B} and TRUE.
	 * Parent {A} with matches {C} gives {C} and FALSE. No matches at all leave the set empty and
	 * return FALSE.
	 */
	private static Boolean updateRefinedColIDs(Set<IDHolder> parentColIDS, Set<IDHolder> distinctValueColIDS, Set<IDHolder> refinedColIDS) {
		Boolean enumDataFoundInParentColumns = Boolean.FALSE;
		for (IDHolder parentColID : parentColIDS) {
			if (distinctValueColIDS.contains(parentColID)) {
				enumDataFoundInParentColumns = Boolean.TRUE;
				refinedColIDS.add(parentColID);
			}
		}
		if (refinedColIDS.isEmpty() && distinctValueColIDS.size() > 0) {
			for (IDHolder idHolder : distinctValueColIDS) {
				refinedColIDS.add(new IDHolder(idHolder.getClusterID(),idHolder.getTableID(),idHolder.getColumnID()));
			}
		}
		return enumDataFoundInParentColumns;
	}

}
