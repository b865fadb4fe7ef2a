/*
 * Resolves which data-model columns a criteria phrase in a partly typed query refers to, for
 * subclasses that build criteria suggestions. getCriteriaKeyColumDetails walks the group list and
 * looks up candidate columns for a span whose type is the target type or "criteriaKey". It can
 * narrow those candidates to columns whose name or synonym equals the typed token, then keeps only
 * columns whose type fits the target criteria kind. It also appends each indexed span's
 * lower-cased value to the caller's existingDateCriteria list, so that list changes as a side
 * effect.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public abstract class CriteriaSuggester {
	private static final Logger LOGGER = Logger.getLogger(CriteriaSuggester.class.getName());
	
	// Prefers column details matched directly in the data model; otherwise returns all candidates for the span.
	protected MetaDataInfo[] getColDetailsFromSpanColDetailsMap(Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, Span span) {
		// Starts empty so a null map or an absent span yields an empty array rather than null.
		MetaDataInfo[] possibleMetaDataInformation = new MetaDataInfo[]{};
		if(spanWiseMetaDataInformation != null && spanWiseMetaDataInformation.containsKey(span)) {
			possibleMetaDataInformation = spanWiseMetaDataInformation.get(span).toArray(new MetaDataInfo[spanWiseMetaDataInformation.get(span).size()]);
		}
		List<MetaDataInfo> directMetaDataInformation = new LinkedList<MetaDataInfo>();
		for (MetaDataInfo columnDetails : possibleMetaDataInformation) {
			// Each candidate must carry a DataModel rank that is a DBMetaRank; any other rank type
			// throws ClassCastException here.
			DBMetaRank dataModelRank = (DBMetaRank) columnDetails.getRank(RankStage.DataModel);
			if(dataModelRank.getMetaMatchStage()==DBMetaMatchStage.DIRECT) {
				directMetaDataInformation.add(columnDetails);
			}
		}
		// Example: if two of five candidates are DIRECT matches, only those two are returned; if
		// none is, all five are.
		if(directMetaDataInformation.size()>0) {
			return directMetaDataInformation.toArray(new MetaDataInfo[directMetaDataInformation.size()]);
		}
		return possibleMetaDataInformation;
	}
	
	/**
	 * Looks up columns only while the passed array is empty, so a non-empty input comes back
	 * unchanged. The first matching span whose filtering leaves at least one column fixes the
	 * result. A span that yields nothing lets later spans try.
	 */
	protected MetaDataInfo[] getCriteriaKeyColumDetails(List<GroupInfo> groupInfoList,
			MetaDataInfo[] criteriaKeyMetaDataInformation, ASSpan[] asSpans,
			Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation,
			List<String> existingDateCriteria, String targetASSpanType, Boolean useExactTokenValueRestriction) {
		try {
			if(groupInfoList != null) {
				for (int i = 0; i < groupInfoList.size(); i++) {
					GroupInfo groupInfo = groupInfoList.get(i);
					Integer asSpanIndex = groupInfo.getASSpanIndex();
					if(asSpanIndex != null) {
						if(criteriaKeyMetaDataInformation.length==0) {
							ASSpan asSpan = asSpans[asSpanIndex];
							String tokenValue = asSpan.getSpanValue();
							String asSpanType = asSpan.getSpanType();
							// Case-sensitive comparison; the literal "criteriaKey" is accepted
							// alongside whatever target type the caller passes.
							if(asSpanType.equals(targetASSpanType)||asSpanType.equals("criteriaKey")) {
								// Rebuilt with the span's start, end and type so it equals the
								// map's key, since OpenNLP Span equality compares all three.
								Span span = new Span(asSpans[asSpanIndex].getStart(),
										asSpans[asSpanIndex].getEnd(), asSpanType);
								MetaDataInfo[] columnDetails = getColDetailsFromSpanColDetailsMap(spanWiseMetaDataInformation, span);
								// When set, only columns named by the typed token survive, for
								// example a token typed exactly as a column's name or as one of
								// its synonyms.
								if(useExactTokenValueRestriction) {
									MetaDataInfo[] restrictedMetaDataInformation = restrictMetaDataInformationToExactValue(columnDetails,
											targetASSpanType, tokenValue);
									criteriaKeyMetaDataInformation = restrictedMetaDataInformation;
								} else {
									criteriaKeyMetaDataInformation = columnDetails;
								}
								// The type filter runs in both branches, after any exact-value
								// narrowing, so an empty array can result even when candidates
								// existed.
								criteriaKeyMetaDataInformation = restrictMetaDataInformationToTargetType(criteriaKeyMetaDataInformation, targetASSpanType);
							}
						}
						// Runs for every group with a span index, whether or not a lookup happened
						// for it.
						ASSpan asSpan = asSpans[asSpanIndex];
						existingDateCriteria.add(asSpan.getSpanValue().toLowerCase());
					}
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, and the method returns whatever result was assigned
			// before it.
			LOGGER.log(Level.SEVERE,"Exception occured while finding criteriaKey locations {0}",e);
		}
		return criteriaKeyMetaDataInformation;
	}
	
	private MetaDataInfo[] restrictMetaDataInformationToTargetType(MetaDataInfo[] columnDetails, String targetType) {
		List<MetaDataInfo> restrictedMetaDataInformation = new ArrayList<MetaDataInfo>();
		for (MetaDataInfo columnDetail : columnDetails) {
			if(isValidColumnType(columnDetail.getColumnType(),targetType)){
				restrictedMetaDataInformation.add(columnDetail);
			}
		}
		return restrictedMetaDataInformation.toArray(new MetaDataInfo[restrictedMetaDataInformation.size()]);
	}

	/**
	 * Numeric or percent columns fit "numericcriteriakey" and "numericcriteria", text columns fit
	 * "stringcriteriakey" and "criteria", and date columns fit "datecriteriakey" and
	 * "datecriteria". Any other target rejects every column.
	 */
	private Boolean isValidColumnType(ColumnType columnType, String targetType) {
		if((DataModelUtil.isEntityTypeNumeric(columnType)|| DataModelUtil.isEntityTypePercent(columnType)) 
				&& (targetType.equals("numericcriteriakey")||targetType.equals("numericcriteria")) ) {
			return Boolean.TRUE;
		} else if(DataModelUtil.isEntityTypeText(columnType) && (targetType.equals("stringcriteriakey")||targetType.equals("criteria"))) {
			return Boolean.TRUE;
		} else if(DataModelUtil.isEntityTypeDate(columnType) && (targetType.equals("datecriteriakey")||targetType.equals("datecriteria"))) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	// Keeps only the column details whose name or one of whose synonyms equals the token value.
	private MetaDataInfo[] restrictMetaDataInformationToExactValue(MetaDataInfo[] columnDetails, String targetType, String tokenValue) {
		// The token is normalised once outside the loop; names and synonyms get the same
		// lower-casing and trimming, so the comparison is like-for-like.
		String lowerCasedTokenValue = ASUtil.convertToLowerCase(tokenValue);
		String trimmedLowerCasedTokenValue = ASUtil.getTrimmedValue(lowerCasedTokenValue);
		List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();
		for (MetaDataInfo columnDetail : columnDetails) {
			String columnName = columnDetail.getColumnName();
			// Columns without a name are dropped even if one of their synonyms would match.
			if(columnName != null) {
				String lowerCasedColumnName = ASUtil.convertToLowerCase(columnName);
				String trimmedLowerCasedColumnName = ASUtil.getTrimmedValue(lowerCasedColumnName);
				if(trimmedLowerCasedTokenValue.equals(trimmedLowerCasedColumnName)){
					columnDetailsList.add(columnDetail);
				} else {
					String[] synonyms = columnDetail.getSynonyms();
					Boolean isSynonymPresent = Boolean.FALSE;
					if(synonyms != null) {
						for (int i = 0; i < synonyms.length; i++) {
							String lowerCasedSynonym = ASUtil.convertToLowerCase(synonyms[i]);
							String trimmedLowerCasedSynonym = ASUtil.getTrimmedValue(lowerCasedSynonym);
							if(trimmedLowerCasedTokenValue.equals(trimmedLowerCasedSynonym)){
								isSynonymPresent = Boolean.TRUE;
								// One matching synonym is enough to keep the column.
								break;
							}
						}
					}
					if(isSynonymPresent) {
						columnDetailsList.add(columnDetail);
					}
				}
			}
		}
		return columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
	}
}
