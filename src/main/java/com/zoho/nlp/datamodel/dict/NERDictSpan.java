/*
 * Span over token indices that also records the match stage that produced it and a geo type; the
 * geo type is the only field with a setter.
 */
package com.zoho.nlp.datamodel.dict;

import com.zoho.nlp.matchfinder.MatchStage;

import opennlp.tools.util.Span;

public class NERDictSpan extends Span {
	
	MatchStage matchStage;
	GeoDictType geoType;

	public NERDictSpan(int s, int e, String type, Double probability, MatchStage matchStage, GeoDictType geoType) {
		super(s, e, type, probability);
		this.matchStage = matchStage;
		this.geoType = geoType;
	}

	/**
	 * Leaves geoType null; NERDictMatcher later sets it to COUNTRY when an equal span is also
	 * among the geo matches.
	 */
	public NERDictSpan(int s, int e, String type, Double probability, MatchStage matchStage) {
		super(s, e, type, probability);
		this.matchStage = matchStage;
	}
	
	public MatchStage getMatchStage(){
		return matchStage;
	}
	
	public GeoDictType getGeoType(){
		return geoType;
	}
	
	public void setGeoType(GeoDictType geoType){
		this.geoType = geoType;
	}

}
