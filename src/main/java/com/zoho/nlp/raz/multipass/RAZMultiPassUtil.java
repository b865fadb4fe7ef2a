/*
 * Builds a map from token spans to one-element MetaDataInfo arrays for the measure, dimension and
 * criteria entities chosen in a mapper combination. getPreferredSpanMetaDataInfoForMultiPass takes
 * the three entity arrays and the sentence's standardized and stemmed tokens. It then runs each
 * array through updateKnownSpanMetaDataInfoMap2, and all three calls fill one shared HashMap. For
 * each entity, selected column or criteria value spans get a clone of its metadata. When neither
 * flag is set, the metadata's match span is kept only if the entity's own tokens equal the
 * metadata query in standardized or stemmed form, and criteria value spans get a deep clone.
 * updateKnownSpanMetaDataInfoMap holds the same steps without that last criteria value pass.
 */
package com.zoho.nlp.raz.multipass;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import opennlp.tools.util.Span;

/**
 * Contains methods which are used by RAZ and other analytics based services for multi pass
 * 
 *
 */
public class RAZMultiPassUtil {
	

	/**
	 * Method to get preferred spans with metadata information which is used for multi pass
	 * <p>&nbsp;</p>
	 * 
	 * @param sentence
	 * 			Sentence object
	 * @param mapperCombination
	 * 			MapperCombination object
	 * @return Map - containing span objects as key, value ->  array of MetaDataInfo object
	 */
	public static Map<Span,MetaDataInfo[]> getPreferredSpanMetaDataInfoForMultiPass(Sentence sentence, MapperCombination mapperCombination){
		
		// The helper loops over each array directly, so each must be non-null; an empty array
		// simply adds nothing.
		AnalyticsEntityInfo[] measureInfoSet = MapperUtil.getTargetEntityInfo(mapperCombination,RAZQDEntityType.MEASURE);
		AnalyticsEntityInfo[] dimensionInfoSet = MapperUtil.getTargetEntityInfo(mapperCombination,RAZQDEntityType.DIMENSION);
		AnalyticsEntityInfo[] criteriaInfoSet = MapperUtil.getTargetEntityInfo(mapperCombination,RAZQDEntityType.CRITERIA);
		
		Map<Span,MetaDataInfo[]> spanVSMetaDataInfo = new HashMap<Span, MetaDataInfo[]>();
		
		String[] stdTokens = sentence.getStandardizedTokens();
		String[] stemmedTokens = sentence.getStemmedTokens();
		
		// Order matters because all three passes write into one map: a span equal to one already
		// stored replaces the earlier entry, so criteria entries win over dimension entries, which
		// win over measure entries.
		updateKnownSpanMetaDataInfoMap2(measureInfoSet, stdTokens, stemmedTokens, spanVSMetaDataInfo);
		updateKnownSpanMetaDataInfoMap2(dimensionInfoSet, stdTokens, stemmedTokens, spanVSMetaDataInfo);
		updateKnownSpanMetaDataInfoMap2(criteriaInfoSet, stdTokens, stemmedTokens, spanVSMetaDataInfo);
		
		return spanVSMetaDataInfo;
	}
	
	/**
	 * Each element is cast to AnalyticsEntityInfo, so any other EntityInfo type throws
	 * ClassCastException.
	 */
	private static void updateKnownSpanMetaDataInfoMap(EntityInfo[] entityInfoArr, String[] stdTokens, String[] stemmedTokens, Map<Span, MetaDataInfo[]> spanVSMetaDataInfo) {
		
		for(EntityInfo entityInfo : entityInfoArr){
			
			AnalyticsEntityInfo razEntityInfo = (AnalyticsEntityInfo) entityInfo;
			
			// Both flags are Boolean objects, and null is treated the same as false by the checks
			// below.
			Boolean isColumnSelected = razEntityInfo.isColumnSelected();
			Boolean isDataSelected = razEntityInfo.isDataSelected();
			// Records whether either selection branch ran; the match-span fallback runs only when
			// neither did.
			Boolean status = Boolean.FALSE;
			
			MetaDataInfo metaDataInfo = razEntityInfo.getMetaDataInformation();
			
			if(isColumnSelected != null && isColumnSelected){
				Span orgSpan = razEntityInfo.getSpan();
				if(orgSpan != null && metaDataInfo != null){
					// Each key gets its own clone, so entries made from one entity do not share a
					// MetaDataInfo instance.
					spanVSMetaDataInfo.put(orgSpan, new MetaDataInfo[]{metaDataInfo.clone()});
				}
				status = Boolean.TRUE;
			}
			if(isDataSelected != null && isDataSelected){
				Span[] criteriaValSpans = razEntityInfo.getCriteriaValueSpans();
				if(criteriaValSpans != null && criteriaValSpans.length > 0){
					for(Span span : criteriaValSpans){
						if(span != null && metaDataInfo != null){
							spanVSMetaDataInfo.put(span, new MetaDataInfo[]{metaDataInfo.clone()});
						}
					}
				}
				status = Boolean.TRUE;
			}
			// Fallback for an entity with metadata but neither column nor data selected: the query
			// is checked against the entity's own text before the match span is used.
			if(metaDataInfo != null && Objects.equals(status, Boolean.FALSE)){
				Span orgSpan = razEntityInfo.getSpan();
				if(orgSpan != null){
					Span actualMatchSpan = metaDataInfo.getMatchSpan();
					String searchQuery = metaDataInfo.getQuery();
					
					if(actualMatchSpan != null && searchQuery != null){
						String stemmedSearchQuery = DataModelUtil.getStemmedValue(searchQuery);
						
						// Span ends are exclusive, so getEnd() - 1 gives the last token index; for
						// example, span [2,4) reads tokens 2 and 3 here.
						String orgQuery = NLPUtil.getTokenUsingStartAndEndIndex(orgSpan.getStart(), orgSpan.getEnd() - 1, stdTokens);
						String orgStemmedQuery = NLPUtil.getTokenUsingStartAndEndIndex(orgSpan.getStart(), orgSpan.getEnd() - 1, stemmedTokens);
						
						// Accept the match if either the standardized text equals the query
						// exactly or the stemmed forms agree, so inflected variants still count.
						if(orgQuery.equals(searchQuery) || orgStemmedQuery.equals(stemmedSearchQuery)){
							
							Span refinedActualMatchSpan = NLPUtil.getRefinedSpan(actualMatchSpan, orgSpan.getType(), orgSpan.getStart());
							// This entry stores the entity's own MetaDataInfo, not a clone, unlike
							// the selected branches.
							spanVSMetaDataInfo.put(refinedActualMatchSpan, new MetaDataInfo[]{metaDataInfo});
						}
					}
				}
			}
		}
	}
	
	/**
	 * Similar to {@link #updateKnownSpanMetaDataInfoMap} method except that, when neither column nor data is selected,
	 * the criteria value spans are also added with a deep clone of the metadata information
	 * 
	 * @param entityInfoArr
	 * @param stdTokens
	 * @param stemmedTokens
	 * @param spanVSMetaDataInfo
	 */
	private static void updateKnownSpanMetaDataInfoMap2(EntityInfo[] entityInfoArr, String[] stdTokens, String[] stemmedTokens, Map<Span, MetaDataInfo[]> spanVSMetaDataInfo) {
		
		// Same cast and null rules as the method above.
		for(EntityInfo entityInfo : entityInfoArr){
			
			AnalyticsEntityInfo razEntityInfo = (AnalyticsEntityInfo) entityInfo;
			
			Boolean isColumnSelected = razEntityInfo.isColumnSelected();
			Boolean isDataSelected = razEntityInfo.isDataSelected();
			Boolean status = Boolean.FALSE;
			
			MetaDataInfo metaDataInfo = razEntityInfo.getMetaDataInformation();
			
			if(isColumnSelected != null && isColumnSelected){
				Span orgSpan = razEntityInfo.getSpan();
				if(orgSpan != null && metaDataInfo != null){
					spanVSMetaDataInfo.put(orgSpan, new MetaDataInfo[]{metaDataInfo.clone()});
				}
				status = Boolean.TRUE;
			}
			if(isDataSelected != null && isDataSelected){
				Span[] criteriaValSpans = razEntityInfo.getCriteriaValueSpans();
				if(criteriaValSpans != null && criteriaValSpans.length > 0){
					for(Span span : criteriaValSpans){
						if(span != null && metaDataInfo != null){
							spanVSMetaDataInfo.put(span, new MetaDataInfo[]{metaDataInfo.clone()});
						}
					}
				}
				status = Boolean.TRUE;
			}
			// Runs only when neither flag was true and metadata exists; it adds the refined match
			// span and then the criteria value spans.
			if(metaDataInfo != null && Objects.equals(status, Boolean.FALSE)){
				
				// adding entity span into knownSpan map
				Span orgSpan = razEntityInfo.getSpan();
				if(orgSpan != null){
					Span actualMatchSpan = metaDataInfo.getMatchSpan();
					String searchQuery = metaDataInfo.getQuery();
					
					if(actualMatchSpan != null && searchQuery != null){
						String stemmedSearchQuery = DataModelUtil.getStemmedValue(searchQuery);
						
						// As above, the exclusive end is turned into an inclusive last index
						// before the tokens are joined.
						String orgQuery = NLPUtil.getTokenUsingStartAndEndIndex(orgSpan.getStart(), orgSpan.getEnd() - 1, stdTokens);
						String orgStemmedQuery = NLPUtil.getTokenUsingStartAndEndIndex(orgSpan.getStart(), orgSpan.getEnd() - 1, stemmedTokens);
						
						if(orgQuery.equals(searchQuery) || orgStemmedQuery.equals(stemmedSearchQuery)){
							// The key is the span NLPUtil.getRefinedSpan builds from the metadata
							// match span, the entity span's type and the entity span's start.
							Span refinedActualMatchSpan = NLPUtil.getRefinedSpan(actualMatchSpan, orgSpan.getType(), orgSpan.getStart());
							spanVSMetaDataInfo.put(refinedActualMatchSpan, new MetaDataInfo[]{metaDataInfo});
						}
					}
				}
				
				// adding spans of criteria value into knownSpan map
				Span[] criteriaValSpans = razEntityInfo.getCriteriaValueSpans();
				// This loop runs even when the query text did not match above, so criteria value
				// spans are added whenever metadata exists.
				if(criteriaValSpans != null && criteriaValSpans.length > 0){
					for(Span span : criteriaValSpans){
						if(span != null && metaDataInfo != null){
							// Uses deepClone here, where the selected branches use clone.
							spanVSMetaDataInfo.put(span, new MetaDataInfo[]{metaDataInfo.deepClone()});
						}
					}
				}
			}
		}
	}
}
