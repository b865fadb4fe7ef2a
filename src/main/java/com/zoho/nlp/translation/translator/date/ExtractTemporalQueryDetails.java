/*
 * Builds one DateCriteria from NER spans, group spans and tokens. For each group it takes the NER
 * spans inside that group. If any range-boundary label is present, the spans are split by range
 * role and handed to GroupRangeHandler; otherwise SimpleGroupHandler gets them. A single criteria
 * object is passed from group to group, and each handler result replaces it. After all groups, the
 * whole result is validated field by field and discarded as null if any date is out of range.
 */
package com.zoho.nlp.translation.translator.date;

import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.translation.translator.date.handler.DateTimeHandlerConstants;
import com.zoho.nlp.translation.translator.date.handler.GroupRangeHandler;
import com.zoho.nlp.translation.translator.date.handler.SimpleGroupHandler;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class ExtractTemporalQueryDetails extends AbstractDateTimeTranslator {

	private static final Logger LOGGER = Logger.getLogger(ExtractTemporalQueryDetails.class.getName());

	private Span[] getRefinedGroupSpans(Span nerSpans[],Span groupSpans[]){
		ArrayList<Span> refinedGroupSpan = new ArrayList<Span>();
		for(int i=0;i<nerSpans.length;i++){
			Span nerSpan = nerSpans[i];
			for(int j=0;j<groupSpans.length;j++){
				Span groupSpan = groupSpans[j];
				if(nerSpan.getStart() >= groupSpan.getStart() && nerSpan.getEnd() <= groupSpan.getEnd()){
					refinedGroupSpan.add(new Span(nerSpan.getStart(),nerSpan.getEnd(),"group"+(j+1)));
				}
			}
		}
		return refinedGroupSpan.toArray(new Span[refinedGroupSpan.size()]);
	}

	/**
	 * Returns true at the first span whose label is one of the four start/end include/exclude
	 * boundary types.
	 */
	private Boolean areRangeSpanspPresent(Span nerSpans[]){
		for(int i=0;i<nerSpans.length;i++){
			String spanType = nerSpans[i].getType();
			if(spanType.equals("startinclude") || spanType.equals("startdontinclude") || spanType.equals("endinclude") || spanType.equals("enddontinclude")){
				return true;
			}
		}
		return false;
	}

	public  DateCriteria extractDateCriteria(Span namedEntitySpansArray[],Span groupSpans[],String tokens[]){

		// Stays empty; it is the common-group argument for every individual-date extraction.
		Span commonSpans [] = new Span[0];
		DateCriteria dateCriteria = new DateCriteria();

		CriteriaExtractionTracer.startMethodAction("ExtractTemporalQueryDetails.extract", new StringTrace(Arrays.toString(tokens)));
		// Built once and shared by the handler of every group.
		TreeMap<Integer, Span> dateNamedEntitiesMap =  createMap(namedEntitySpansArray);
		for(int i =0 ; i< groupSpans.length ; i++ ){
			Span [] nerSpanForGroup= getNERSpansForGroupSpan(namedEntitySpansArray, groupSpans[i]);		
			// A failure in one group is logged and the loop goes on to the next group, keeping
			// what earlier groups produced.
			try{

				if(areRangeSpanspPresent(nerSpanForGroup)){
					HashMap<String,ArrayList<Span>> rangeTypeWiseSpans = TranslatorsUtil.getRangeSpans(nerSpanForGroup);

					// getRangeSpans may lack any of the start, end or commongroup keys;
					// extractRangeDateCriteria turns a missing list into an empty array.
					dateCriteria = extractRangeDateCriteria(rangeTypeWiseSpans.get("start"), rangeTypeWiseSpans.get("end"), tokens, dateNamedEntitiesMap , rangeTypeWiseSpans.get("commongroup"), dateCriteria);
				}else{
					dateCriteria = extractIndvDateCriteria(nerSpanForGroup, tokens, dateNamedEntitiesMap,commonSpans,dateCriteria);
				}
			}catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while extracting datecriteria", e);
			}
		}
		// One invalid individual date or range end makes the whole extraction return null.
		if(!validDateCriteria(dateCriteria)) {
			return null;
		}
		dateCriteria.removeDuplicatesIfAny();

		CriteriaExtractionTracer.endMethodAction("ExtractTemporalQueryDetails.extract", new StringTrace(Arrays.toString(tokens)));

		return dateCriteria;
	}
	
	/**
	 * check whether date is valid date or not
	 * @param dateIndvCriteria
	 * @return true if date is valid, otherwise false
	 */
	private Boolean validDateIndvCriteria(DateIndvCriteria dateIndvCriteria) {
		// A field of -1 means the field was not given. Each check below accepts -1 and rejects
		// other out-of-range values.
		boolean result=true;
		Calendar cal = Calendar.getInstance();

		int year = dateIndvCriteria.getYear();
		int month = dateIndvCriteria.getMonth();
		int day = dateIndvCriteria.getDay();
		int hour = dateIndvCriteria.getHour();
		int minute= dateIndvCriteria.getMinute();
		int second = dateIndvCriteria.getSecond();
		
		// A criterion with no field set at all is not a date.
		if(year==-1 && month==-1 && day==-1 && hour==-1 && minute==-1 && second==-1) {
			return false;
		}
		
		// A missing year is replaced by the current year, so the year bound and the February
		// length can still be checked.
		if(year == -1) {
			year = cal.get(Calendar.YEAR);
		}
		if(year == 0 ||year<-1 ||year>9999) {
			return false;
		}
		
		if(month == 0 ||month<-1 ||month>12) {
			return false;
		}
		
		// Days of 0 or below -1 skip the length check. A day of -1 enters it but can never exceed
		// the maximum.
		if(day!=0 && day>=-1) {
			int maxDayOfMonth = 0;
			if(month!=-1) {
				if(month==2) {
					// February allows 29 days when the year divides by 4. For example, 2024 gives
					// 29 and 2023 gives 28.
					if(year%4 == 0) {
						maxDayOfMonth = 29;
					}else {
						maxDayOfMonth = 28;
					}
				}else {
					// Calendar months are zero-based, so month 4 is set as index 3.
					cal.set(Calendar.MONTH, month-1);
					maxDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
			}else {
				// With no month given, the limit is the length of the current calendar month.
				maxDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			if(day>maxDayOfMonth) {
				return false;
			}
		}
		
		// Hours must be -1 or 0 to 23. Minutes and seconds below must be -1 or 0 to 59.
		if(hour<-1 || hour>23) {
			return false;
		}
		
		if(minute<-1 || minute>59) {
			return false;
		}
		
		if(second<-1 || second>59) {
			return false;
		}
		return result;
	}
	
	/**
	 * Checks every individual criterion, then both ends of every range, skipping null range ends.
	 * It returns false at the first failure.
	 */
	private Boolean validDateCriteria(DateCriteria dateCriteria) {
		boolean result = true;

		DateIndvCriteria[] dateIndvCriteriaArr = dateCriteria.getIndvDateCriteria();
		for(DateIndvCriteria singleDateIndvCriteria:dateIndvCriteriaArr) {
			if(!validDateIndvCriteria(singleDateIndvCriteria)) {
				return false;
			}
		}
		
		DateRangeCriteria[] dateRangeCriteriaArr = dateCriteria.getDateRangeCriteria();
		for(DateRangeCriteria startDateRangeCriteria:dateRangeCriteriaArr) {
			DateIndvCriteria startDateIndvCriteria = startDateRangeCriteria.getStartDate();
			DateIndvCriteria endDateIndvCriteria = startDateRangeCriteria.getEndDate();
			if(startDateIndvCriteria!=null && !validDateIndvCriteria(startDateIndvCriteria)) {
				return false;
			}
			if(endDateIndvCriteria!=null && !validDateIndvCriteria(endDateIndvCriteria)) {
				return false;
			}
			
		}
		return result;
	}
	
	
	
	private Span[] applyRulesOnGroups(Span namedEntities[],Span groups[]){
		Boolean isNERRange = false;
		for(int i=0;i<namedEntities.length;i++){
			for(int j=0; j<DateTimeHandlerConstants.RANGE_NER.length; j++){
				if(namedEntities[i].getType().equals(DateTimeHandlerConstants.RANGE_NER[j])){
					isNERRange = true;
					break;
				}
			}
		}
		if(!isNERRange){
			Boolean isGroup1 = false;
			for(int i=0;i<groups.length;i++){
				for(int j=0; j<DateTimeHandlerConstants.ALLOWEDGROUPSFORAPPLYINGRULE.length; j++){
					if(groups[i].getType().equals(DateTimeHandlerConstants.ALLOWEDGROUPSFORAPPLYINGRULE[j])){
						isGroup1 =true;
						break;
					}
				}
				// stop as soon as a group is not of an allowed type
				if(!isGroup1){
					break;
				}
			}
			// if all the groups are of an allowed type then rename them as group1
			if(isGroup1){
				ArrayList<Span> ruleAppliedGroups = new ArrayList<Span> ();
				for(int i=0;i<groups.length;i++){
					Span groupSpan = new Span(groups[i].getStart(), groups[i].getEnd(),"group1");
					ruleAppliedGroups.add(groupSpan);
				}
				groups = new Span[ruleAppliedGroups.size()];
				groups = ruleAppliedGroups.toArray(new Span[ruleAppliedGroups.size()]);
			}

			return groups;
		}
		return groups;
	}

	/**
	 * Converts each span list to an array, using an empty array for null, and runs
	 * GroupRangeHandler. The range result is then merged into the criteria built by earlier
	 * groups.
	 */
	private DateCriteria extractRangeDateCriteria(ArrayList<Span> startIndvGroupSpanContents ,ArrayList<Span> endIndvGroupSpanContents,
			String tokens[], TreeMap namedEntitiesMap,ArrayList<Span> commonGroup,DateCriteria finalDateCriteria){

		CriteriaExtractionTracer.addMessageAction("ExtractTemporalQueryDetails.extractRangeDateCriteria", new StringTrace("processing RangeDate"));
		DateCriteria rangeDateCriteria = null;
		GroupRangeHandler rangeDateHandler = new GroupRangeHandler();

		Span startSpans[] = new Span[0];
		if(startIndvGroupSpanContents!=null){
			startSpans = startIndvGroupSpanContents.toArray(new Span[startIndvGroupSpanContents.size()]);
		}
		Span endSpans[] = new Span[0];
		if(endIndvGroupSpanContents!=null){
			endSpans = endIndvGroupSpanContents.toArray(new Span[endIndvGroupSpanContents.size()]);	
		}
		Span commonSpans[] = new Span[0];
		if(commonGroup!=null){
			commonSpans = commonGroup.toArray(new Span[commonGroup.size()]);
		}
		rangeDateCriteria = rangeDateHandler.extractRangeDate(startSpans,endSpans,tokens,commonSpans,namedEntitiesMap);

		return mergeDateCriteria(rangeDateCriteria, finalDateCriteria);
	}

	/**
	 * If the accumulated criteria has neither individual nor range entries, the new criteria
	 * replaces it entirely. Otherwise the new range and individual entries are appended to it.
	 */
	private DateCriteria mergeDateCriteria(DateCriteria dateCriteria,DateCriteria finalDateCriteria){
		// final group will be empty for the first range

		if(!isFinalDateCriteriaEmpty(finalDateCriteria)){

			// merge both indv date and range date criteria, and the plugin format
			if(dateCriteria.getDateRangeCriteria().length > 0){
				finalDateCriteria.addDateRangeCriteria(dateCriteria.getDateRangeCriteria());
			}
			if(dateCriteria.getIndvDateCriteria().length > 0){
				finalDateCriteria.addDateIndvCriteria(dateCriteria.getIndvDateCriteria());
			}
			// Plugin formats are combined, with the new ones first, only when the accumulated
			// criteria already has some. Otherwise the new criteria's plugin formats are not
			// carried over.
			if(finalDateCriteria.getPluginFormat().length > 0){
				HashMap [] pluginFormat = TranslatorsUtil.addTwoArrays(dateCriteria.getPluginFormat(), finalDateCriteria.getPluginFormat());
				finalDateCriteria.setPluginFormat(pluginFormat);
			}

		}else{
			// final date criteria empty - return the given date criteria obj
			finalDateCriteria = dateCriteria;
		}
		return finalDateCriteria;
	}

	private  Boolean isFinalDateCriteriaEmpty(DateCriteria finalGroup){
		// Plugin formats do not count here; only individual and range entries decide emptiness.
		if(finalGroup.getIndvDateCriteria().length == 0 && finalGroup.getDateRangeCriteria().length==0){
			return true;
		}
		return false;
	}

	private DateCriteria extractIndvDateCriteria(Span simpleGroupNERSpans[], String tokens[],
			TreeMap namedEntitiesMap,Span commonGroup[],DateCriteria dateCriteria){

		CriteriaExtractionTracer.addMessageAction("ExtractTemporalQueryDetails.extractIndvDateCriteria", new StringTrace("processing IndividualDate"));
		SimpleGroupHandler indvDateHandler = new SimpleGroupHandler();
		// The handler receives the accumulated criteria, and its return value becomes the new
		// accumulated criteria.
		return indvDateHandler.extractIndvDate(simpleGroupNERSpans,tokens,commonGroup,namedEntitiesMap,dateCriteria);
	}

	private HashMap<String,Span[]> addIndvGroupToRangeGroup(HashMap<String,  Span[]> simpleDateGroupSpanTypes, TreeMap namedEntitiesMap){
		if(simpleDateGroupSpanTypes.containsKey("group1")){
			// converting group1 entities to range groups
			return getNerSpans(simpleDateGroupSpanTypes.get("group1"),namedEntitiesMap);			
		}
		return new HashMap<String,Span[]>();
	}

	private Boolean isGroupRange(HashMap<String,  Span[]> simpleDateGroupSpanTypes){
		for(String dateRangeType : DateTimeHandlerConstants.DATE_RANGE_GROUP){
			if(simpleDateGroupSpanTypes.containsKey(dateRangeType)){
				return true;
			}
		}
		return false;
	}
}
