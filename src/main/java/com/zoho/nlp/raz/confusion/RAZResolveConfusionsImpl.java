/*
 * Resolves tokens that several trained NER spans claim at once, such as a word tagged both measure
 * and function, into one final NER tag. identifyConfusionTypes groups spans that share a start,
 * encodes each group as a combined type such as "measure_function", and wraps every span or plain
 * token in a ConfusionPatternHolder. updateNERTags then settles one holder at a time from the
 * simplified types of up to two neighbours on each side. buildSpanFromPatternArr turns the settled
 * holders back into spans. convertToPattern writes a spaced pattern string and fills the inherited
 * indexMap; identifyConfusionTypes sets the inherited hasConfusingColumns and
 * hasResolvableConfusingColumns flags.
 */
package com.zoho.nlp.raz.confusion;

import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.SpanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import opennlp.tools.util.Span;

public class RAZResolveConfusionsImpl extends ResolveConfusionHelper {
	
	/**
	 * Overwrites the entity of holder i in place, so neighbours resolved earlier are seen with
	 * their final tags. Holders without a confusion span, such as plain tokens, are left alone.
	 */
	@Override
	public void updateNERTags(ConfusionPatternHolder[] tempconfusionSpanHolderArr , int i  ){	
		if(tempconfusionSpanHolderArr[i].getConfusionSpan() == null) {
			return;
		}
		String entity = tempconfusionSpanHolderArr[i].entity;
		int tempconfusionSpanHolderArrSize = tempconfusionSpanHolderArr.length;
		boolean hasDoubleQuotes = tempconfusionSpanHolderArr[i].hasDoubleQuotes();
		
		// Neighbour types pass through getType, so measure, dimension and criteriaKey all read as
		// "column", while plain tokens such as "of" or "," keep their text.
		String nextEntity=null, prevEntity =null, nextNextEntity=null, prevPrevEntity=null;
		if( i < tempconfusionSpanHolderArrSize -1 ){
			nextEntity = getType(tempconfusionSpanHolderArr[i+1].entity);
		}
		if( i > 0 ){
			prevEntity = getType(tempconfusionSpanHolderArr[i-1].entity);
		}
		if( i < tempconfusionSpanHolderArrSize -2 ){
			nextNextEntity = getType(tempconfusionSpanHolderArr[i+2].entity);
		}

		// True only for i >= 2, which is when a holder two places back exists.
		if( i-1>0 ){
			prevPrevEntity = getType(tempconfusionSpanHolderArr[i-2].entity);
		}

		// A column/function confusion becomes "function" when it sits next to a column, or sits
		// before "of" and a column.
		if( isConfusingTypeFunction(entity) ) { 
			if(nextEntity !=null && ( nextEntity.equals( "column" ) || isConfusingTypeColumnForFunctionConfusion(nextEntity) )) {
				tempconfusionSpanHolderArr[i].entity = "function";	
			}
			else if(prevEntity !=null && prevEntity.equals( "column" )){
				tempconfusionSpanHolderArr[i].entity = "function";	
			} 
			else if(nextNextEntity !=null && ( nextNextEntity.equals( "column" ) || isConfusingTypeColumnForFunctionConfusion(nextNextEntity) ) && nextEntity.equals( "of" )) {
				tempconfusionSpanHolderArr[i].entity = "function";	
			}
			else if(prevEntity !=null && prevEntity.equals( "function" ) && isConfusingTypeColumnForFunctionConfusion(entity) ){
				String currentNERTag = tempconfusionSpanHolderArr[i].entity.split("_")[0];
				if(currentNERTag.equals("criteriaKey")) {
					tempconfusionSpanHolderArr[i].entity = "criteriaKey" ;	
				}
				else {
					tempconfusionSpanHolderArr[i].entity = "measure" ;	
				}
			}
			else if(prevPrevEntity !=null && prevPrevEntity.equals( "function" ) && prevEntity.equals("of") && isConfusingTypeColumnForFunctionConfusion(entity) ){
				String currentNERTag = tempconfusionSpanHolderArr[i].entity.split("_")[0];
				if(currentNERTag.equals("criteriaKey")) {
					tempconfusionSpanHolderArr[i].entity = "criteriaKey" ;	
				}
				else {
					tempconfusionSpanHolderArr[i].entity = "measure" ;	
				}
			}
			else if(prevPrevEntity !=null && prevPrevEntity.equals( "function" ) && ( prevEntity.equals( "," ) || prevEntity.equals( "and" ) ||  prevEntity.equals( "&" ) ) ){
				tempconfusionSpanHolderArr[i].entity = "function" ;
			} 
			else if(prevEntity!=null && prevEntity.equals("criteria")){
				tempconfusionSpanHolderArr[i].entity = entity.split("_")[0];
			}
			else if(nextEntity!=null && nextEntity.equals("criteria")){
				tempconfusionSpanHolderArr[i].entity = entity.split("_")[0];
			}
			else {
				// The holder two places ahead is resolved first, by recursion, so that a list such
				// as "X , Y" can mark X a function once Y resolves to one.
				if(nextNextEntity!=null && isConfusingTypeFunction(nextNextEntity)){
					updateNERTags(tempconfusionSpanHolderArr,i+2);
					nextNextEntity = getType(tempconfusionSpanHolderArr[i+2].entity);					
				}
				if( nextNextEntity!=null && nextNextEntity.equals("function") && ( nextEntity.equals( "," ) || nextEntity.equals( "and" ) ||  nextEntity.equals( "&" ) ) 	) {
					tempconfusionSpanHolderArr[i].entity = "function";	
				}
				else if(hasDoubleQuotes) {
					tempconfusionSpanHolderArr[i].entity = getResolvedType(entity);
				}
				else {
					tempconfusionSpanHolderArr[i].entity = entity.split("_")[0];
				}
			}
		}
		else if( isConfusingTypeColumn(entity) ){
			// Measure-or-dimension confusion: a criteriaKey NER span wins, then function context
			// (before or after) gives measure, then connector words, then the NER span's measure
			// or dimension, and dimension is the last default.
			Span nerSpan = tempconfusionSpanHolderArr[i].getNerSpan();
			
			if( nerSpan != null &&  nerSpan.getType().equals( "criteriaKey" )) {
				tempconfusionSpanHolderArr[i].entity = nerSpan.getType();
			}
			else if(prevEntity != null && (prevEntity.equals( "function" ) || isConfusingTypeFunction(prevEntity) || RAZResolveConfusionConstants.MEASURE_PREV_CONNECTOR_ARRAY.contains(prevEntity)) ) {
				tempconfusionSpanHolderArr[i].entity = "measure";
			}
			else if( nextEntity != null && (nextEntity.equals( "function" ) || isConfusingTypeFunction(nextEntity)) || RAZResolveConfusionConstants.DIMENSION_PREV_CONNECTOR_ARRAY.contains(nextEntity)) {
				tempconfusionSpanHolderArr[i].entity = "measure";				
			}
			else if( prevPrevEntity != null && (prevEntity.equals( "of" ) && (prevPrevEntity.equals( "function" ) || isConfusingTypeFunction(prevPrevEntity)))) {
				tempconfusionSpanHolderArr[i].entity = "measure";				
			}
			else if((prevEntity != null && RAZResolveConfusionConstants.DIMENSION_PREV_CONNECTOR_ARRAY.contains(prevEntity)) ||  (nextEntity != null && RAZResolveConfusionConstants.MEASURE_PREV_CONNECTOR_ARRAY.contains(nextEntity)) ) {
				tempconfusionSpanHolderArr[i].entity = "dimension";				
			}
			
			else if(nerSpan != null && (nerSpan.getType().equals("measure") || nerSpan.getType().equals("dimension"))) {
				tempconfusionSpanHolderArr[i].entity = nerSpan.getType();
			}
			else {
				tempconfusionSpanHolderArr[i].entity = "dimension";
			}	
		} 
		else if( isConfusingTypeCriteria(entity)) {
			if( prevEntity !=null && prevEntity.equals( "criteria" )){
				tempconfusionSpanHolderArr[i].entity = getColumnType(entity);
			}
			else if( prevEntity !=null && (prevEntity.equals( "function" ) || isConfusingTypeFunction(prevEntity) )){
				tempconfusionSpanHolderArr[i].entity = getFunctionColumnType(entity);
			}
			else if(prevPrevEntity != null && prevEntity != null && (prevEntity.equals( "of" ) && (prevPrevEntity.equals( "function" ) || isConfusingTypeFunction(prevPrevEntity)))) {
				tempconfusionSpanHolderArr[i].entity = getFunctionColumnType(entity);	
			}
			else if( nextEntity != null && nextEntity.equals( "column" )){
				tempconfusionSpanHolderArr[i].entity = "criteria";
			}
			else if( nextEntity != null && nextEntity.equals( "criteria" )){
				tempconfusionSpanHolderArr[i].entity = getColumnType(entity);
			}
			else if( nextEntity != null && (nextEntity.equals( "function" ) || isConfusingTypeFunction(nextEntity) )){
				tempconfusionSpanHolderArr[i].entity = getFunctionColumnType(entity);
			}
			else if( prevEntity != null && prevEntity.equals( "column" )){
				tempconfusionSpanHolderArr[i].entity = "criteria";
			}
			else if(prevEntity == null && nextEntity == null) {
				tempconfusionSpanHolderArr[i].entity = getColumnType(entity);
			}
			else if(prevEntity != null && RAZResolveConfusionConstants.CRITERIA_CONNECTORS_ARR.contains(prevEntity)) {
				tempconfusionSpanHolderArr[i].entity = "criteria";
			}
			else if( prevEntity != null && RAZResolveConfusionConstants.COLUMN_CONNECTOR_ARRAY.contains(prevEntity)) {
				tempconfusionSpanHolderArr[i].entity = getColumnType(entity);
			}
			else {
				Span nerSpan = tempconfusionSpanHolderArr[i].getNerSpan();
				if(nerSpan != null && (nerSpan.getType().equals("measure") || nerSpan.getType().equals("dimension") || nerSpan.getType().equals("criteriaKey") || nerSpan.getType().equals("criteria"))) {
					tempconfusionSpanHolderArr[i].entity = nerSpan.getType();
				}
				else {
					tempconfusionSpanHolderArr[i].entity = getColumnType(entity);
				}
			}
		} 
		else if( isConfusingTypeConcept(entity)) {
			if( ((prevEntity !=null && prevEntity.equals( "column")) || (nextEntity !=null && nextEntity.equals( "column" )) ||  (nextEntity !=null && (nextEntity.equals( "for" ) || nextEntity.equals( "of" )))  )) {
				tempconfusionSpanHolderArr[i].entity = "concept";
				return;
			}
			else if(hasDoubleQuotes) {
				tempconfusionSpanHolderArr[i].entity = getResolvedType(entity);
			}
			else {
				Span nerSpan = tempconfusionSpanHolderArr[i].getNerSpan();
				if(nerSpan!=null) {
					tempconfusionSpanHolderArr[i].entity = nerSpan.getType();	
				}
				
			}
		}
		else {
			// Other combined types are matched as "measure_", "dimension_" or "criteria_" plus an
			// allowed type; the first match in array order takes the allowed type, or the quoted
			// fallback.
			String[] allowedConfusionTypesArr	 =	RAZUtil.getAllowedConfusionHandlingOtherNERTypes();
			Boolean haveOtherConfusingtype = false;
			for(String allowedEntityType : allowedConfusionTypesArr) {
				if(isConfusingType(allowedEntityType , entity)) {
					haveOtherConfusingtype= true;
					if(hasDoubleQuotes) {
						tempconfusionSpanHolderArr[i].entity = getResolvedType(entity);
					}else {
						tempconfusionSpanHolderArr[i].entity = allowedEntityType;
					}
					break;
				}
			}
			if(!haveOtherConfusingtype) {
				Span nerSpan = tempconfusionSpanHolderArr[i].getNerSpan();
				if(nerSpan!=null) {
					tempconfusionSpanHolderArr[i].entity = nerSpan.getType();					
				}else {
					return;
				}
			}
		}
		
	}
	
	@Override
	protected ConfusionPatternHolder[] identifyConfusionTypes(String[] tokensarr, Span[] trainedConfusionSpanArr, Span[] nerSpanArr, Span[] doubleQuotesIndexArr) {		 
		ArrayList<ConfusionPatternHolder> confusionSpanHolderArr = new ArrayList<ConfusionPatternHolder>();
		Arrays.sort(trainedConfusionSpanArr);
		Arrays.sort(nerSpanArr);
		Arrays.sort(doubleQuotesIndexArr);
		int m=0;
		for (int i=0; i<tokensarr.length;i++) {
			// Skips spans that start before token i, i.e. ones inside a span already consumed.
			while(m < trainedConfusionSpanArr.length && trainedConfusionSpanArr[m].getStart() < i) {
				m++;
			}
			if(m < trainedConfusionSpanArr.length) {

				Span span = trainedConfusionSpanArr[m];
				int start = span.getStart();
				int end = span.getEnd();
				String type = span.getType();
				if(start == i) {
					// Collects the types of every span that starts where span m starts; their ends
					// are not compared.
					ArrayList<String> sameSpanArr = new ArrayList<>();
					int prevStart=0;
					for(int j=m;j<trainedConfusionSpanArr.length;j++) {
						Span tempSpan = trainedConfusionSpanArr[j];
						int tempStart = tempSpan.getStart();
						String tempType = tempSpan.getType();
						if(j == m) {
							prevStart = tempStart;
						}
						if(tempStart != prevStart) {
							break;
						}
						sameSpanArr.add(tempType);
					}
					if(sameSpanArr.size() > 1) {
						hasConfusingColumns = true;
						long confusingVal = 0; 
						String columnType = null;
						String newType =type;
						Span nerSpan = SpanUtil.getMatchedSpanFromSpanArr(nerSpanArr, span);
						Span doubleQouteSpan=SpanUtil.getMatchedSpanFromSpanArr(doubleQuotesIndexArr, span);
						double prob = 1d;
						boolean hasDoubleQuotes = false;
						String otherAllowedType  = null;
						if(doubleQouteSpan != null ) {
							hasDoubleQuotes = true;
							
						}
						// Each type adds its own weight, so the sum tells which combination of types overlaps here
						for(String sameType : sameSpanArr) {
							if(sameType.equals("measure") || sameType.equals("dimension") || sameType.equals("criteriaKey")){
								// If several column types overlap, the last one read is the one
								// kept.
								columnType =  sameType;
								confusingVal += 1; 
							}
							else if(sameType.equals("function")) {
								confusingVal += 10; 
							}
							else if(sameType.equals("criteria")) {
								confusingVal += 100; 
							}
							
							else if(sameType.equals("concept")) {
								confusingVal += 200; 
							}
							else {
								String[] allowedConfusionTypesArr	 =	RAZResolveConfusionConstants.ALLOWED_OTHER_CONFUSION_TYPES;
								for(String allowedEntityType : allowedConfusionTypesArr) {
									if(sameType.equals(allowedEntityType)) {
										otherAllowedType  = allowedEntityType;
										confusingVal += 1000; 
									}
								}
							}	
						}
						// Each recognised sum yields one holder carrying a combined-type span that
						// keeps the first span's start and end with probability 1, plus the
						// matched NER span and quote flag for updateNERTags.
						if(confusingVal == 11) {
							hasResolvableConfusingColumns = true;
							newType = columnType+"_"+"function";
							Span confusionSpan = new Span(start , end , newType, prob);
							ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
							confusionSpanHolderArr.add(confusionHolder);
						}
						
						else if(confusingVal == 101) {						
							hasResolvableConfusingColumns = true;
							newType = columnType+"_"+"criteria";
							Span confusionSpan = new Span(start , end , newType, prob);
							ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
							confusionSpanHolderArr.add(confusionHolder);
						}						
						else if(confusingVal == 102) {
							hasResolvableConfusingColumns = true;
							newType = "measure_dimension_criteria";
							Span confusionSpan = new Span(start , end , newType, prob);
							ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
							confusionSpanHolderArr.add(confusionHolder);
						}						
						else if(confusingVal == 2) {
							hasResolvableConfusingColumns = true;
							newType = "measure_dimension";
							Span confusionSpan = new Span(start , end , newType, prob);
							ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
							confusionSpanHolderArr.add(confusionHolder);
						}						
						else if(confusingVal == 201) {
							hasResolvableConfusingColumns = true;
							newType = columnType+"_"+"concept";
							Span confusionSpan = new Span(start , end , newType, prob);
							ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
							confusionSpanHolderArr.add(confusionHolder);
						}						
						else if( confusingVal == 401){
							hasResolvableConfusingColumns = true;
							newType = columnType + "_"+ "datecriteria";
							Span confusionSpan = new Span(start , end , newType, prob);
							ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
							confusionSpanHolderArr.add(confusionHolder);							
						}
						
						else if((confusingVal -1000 == 1 ) || (confusingVal -1000 == 2) ) {
							if(otherAllowedType != null) {
								hasResolvableConfusingColumns = true;
								newType = columnType+"_"+otherAllowedType;
								Span confusionSpan = new Span(start , end , newType, prob);
								ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
								confusionSpanHolderArr.add(confusionHolder);
							}
						}
						else if(confusingVal -1000 == 101 ) {
							if(otherAllowedType != null) {
								hasResolvableConfusingColumns = true;
								newType = columnType+"_"+"criteria"+"_"+otherAllowedType;
								Span confusionSpan = new Span(start , end , newType, prob);
								ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
								confusionSpanHolderArr.add(confusionHolder);
							}
						}
						else if(confusingVal -1000 == 100 ) {
							if(otherAllowedType != null) {
								hasResolvableConfusingColumns = true;
								newType = "criteria"+"_"+otherAllowedType;
								Span confusionSpan = new Span(start , end , newType, prob);
								ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(confusionSpan,nerSpan,hasDoubleQuotes);
								confusionSpanHolderArr.add(confusionHolder);
							}
						}
						else {
							// An unrecognised mix falls back to the NER span as the confusion
							// span; with no NER span no holder is added for these tokens.
							if(nerSpan != null) {
								hasResolvableConfusingColumns = true;
								ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(nerSpan,null,hasDoubleQuotes);
								confusionSpanHolderArr.add(confusionHolder);									
							}
						}
						// Moves m past every span in the group, so the group is consumed once.
						m+=sameSpanArr.size();	
					}
					else {
						ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(span,null,false);
						confusionSpanHolderArr.add(confusionHolder);
						m+=1;	
					}
					
					// Jumps i to the span's last token; the loop increment then lands on the token
					// after the span.
					i=i+span.getEnd()-span.getStart()-1;
				}
				else {
					ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(tokensarr[i]);
					confusionSpanHolderArr.add(confusionHolder);
				}						
			}else {
				ConfusionPatternHolder confusionHolder = new ConfusionPatternHolder(tokensarr[i]);
				confusionSpanHolderArr.add(confusionHolder);
			}
		}
		return confusionSpanHolderArr.toArray(new ConfusionPatternHolder[confusionSpanHolderArr.size()]);
	}

	@Override
	protected String convertToPattern(String[] tokens, Span[] confusionSpanArr) {
		indexMap = new HashMap<Integer, Integer>();
		String pattern = "";
		int index=0;
		int indexChange = 0;
		for(int i=0; i<tokens.length; i++){
			// Spans must be sorted by start and must not overlap, or later spans never match i.
			if(index<confusionSpanArr.length){
				int start = confusionSpanArr[index].getStart();
				int end = confusionSpanArr[index].getEnd();
				if(start==i){
					String tag = confusionSpanArr[index].getType();
					pattern = pattern + tag + " ";
					int spanLen = end - start;
					indexMap.put(i-indexChange, spanLen);
					indexChange = indexChange + spanLen - 1;
					i = i+spanLen-1;
					index++;
				}
				else {
					pattern = pattern +  tokens[i] + " ";
				}
			}
			else {
				pattern = pattern +  tokens[i] + " ";
			}
		}
		return pattern.trim();
	}


	@Override
	protected Span[] buildSpanFromPatternArr( ConfusionPatternHolder[] confusionSpanHolderArr ) {
		ArrayList <Span> newNERSpanArr = new ArrayList<>();	
		int indexChange = 0;
		for(int i=0; i<confusionSpanHolderArr.length;i++) {
			Span confusionSpan = confusionSpanHolderArr[i].getConfusionSpan();
			if(confusionSpan!=null && RAZConstants.EXISTING_NER_TAGS_ARR.contains(confusionSpanHolderArr[i].entity) ) {
				Span newSpan = new Span(confusionSpan.getStart() , confusionSpan.getEnd() , confusionSpanHolderArr[i].entity, confusionSpan.getProb());
				newNERSpanArr.add(newSpan);
			}
		}
		return newNERSpanArr.toArray(new Span[newNERSpanArr.size()]);
	}
	
	/**
	 * Folds the three column tags into "column" so the neighbour rules test one value.
	 */
	protected String getType(String entity){
		if( entity.equals( "measure" ) || entity.equals( "dimension" ) || entity.equals("criteriaKey")){
			return "column";
		}
		return entity;
	}

	protected Boolean isConfusingTypeFunction(String entity){
		if( entity.equals( "measure_function" ) || entity.equals( "dimension_function" ) ||  entity.equals( "criteriaKey_function" ) ){
			return true;
		}
		return false;
	}
	
	/**
	 * True for any combined type that may stand in as a function's column: function,
	 * measure/dimension and criteria confusions.
	 */
	protected Boolean isConfusingTypeColumnForFunctionConfusion(String entity) {
		if( entity.equals( "measure_function" ) || entity.equals( "dimension_function" ) ||  entity.equals( "criteriaKey_function" ) || isConfusingTypeColumn(entity) || isConfusingTypeCriteria(entity)){
			return true;
		}
		return false;
	}
	
	protected Boolean isConfusingTypeColumn(String entity){
		if(entity.equals("measure_dimension")){
			return true;
		}
		return false;
	}
	
	protected Boolean isConfusingTypeCriteria(String entity){
		if(entity.equals("measure_criteria")  || entity.equals( "dimension_criteria") || entity.equals("criteriaKey_criteria") || entity.equals("measure_dimension_criteria")){
			return true;
		}
		return false;
	}

	protected Boolean isConfusingTypeDateFunction(String entity){
		if(entity.equals("measure_datefunction")  || entity.equals( "dimension_datefunction") || entity.equals( "criteriaKey_datefunction")){
			return true;
		}
		return false;
	}

	protected Boolean isConfusingTypeConcept(String entity){
		if(entity.equals("measure_concept")  || entity.equals( "dimension_concept")){
			return true;
		}
		return false;
	}

	/**
	 * Builds the three prefixed forms of entity and tests confusionType against each; e.g. entity
	 * "x" matches "measure_x", "dimension_x" or "criteria_x".
	 */
	protected Boolean isConfusingType(String entity, String confusionType){
		String measureConfusionType = "measure"+ "_"+entity ;
		String dimensionConfusionType = "dimension"+ "_"+entity;
		String criteriaConfusionType = "criteria"+ "_"+entity;

		if(confusionType.equals(measureConfusionType) || confusionType.equals(dimensionConfusionType)|| confusionType.equals(criteriaConfusionType)){
			return true;
		}
		return false;
	}

	protected Boolean isConfusingTypeMeasureAndDimension(String entity){
		if(entity.equals("measure_dimension")){
			return true;
		}
		return false;
	}
	
	/**
	 * Chooses a column tag from a combined type: dimension when both measure and dimension appear,
	 * e.g. "measure_dimension_criteria", and dimension when none of the three appears.
	 */
	protected String getColumnType(String entity){
		if(entity.contains("measure") && entity.contains("dimension")){
			return "dimension";
		}
		else if(entity.contains("measure")){
			return "measure";
		}
		else if(entity.contains("dimension")){
			return "dimension";
		}
		else if(entity.contains("criteriaKey")){
			return "criteriaKey";
		}
		return "dimension";
	}

	
	/**
	 * Same as getColumnType but also yields "criteria"; criteriaKey is checked first because
	 * "criteriaKey" also contains "criteria".
	 */
	protected String getResolvedType(String entity){
		if(entity.contains("measure") && entity.contains("dimension")){
			return "dimension";
		}
		else if(entity.contains("measure")){
			return "measure";
		}
		else if(entity.contains("dimension")){
			return "dimension";
		}
		else if(entity.contains("criteriaKey")){
			return "criteriaKey";
		}
		else if(entity.contains("criteria")){
			return "criteria";
		}
		return "dimension";
	}

	
	/**
	 * A function argument is criteriaKey if the combined type holds it, and measure otherwise.
	 */
	protected String getFunctionColumnType(String entity){
		if(entity.contains("criteriaKey")){
			return "criteriaKey";
		}
		return "measure";
	}
	

	
}
