/*
 * Helpers for date/time handlers that keep spans in a map from span type to an array of spans. One
 * folds a shared group of spans into that map, one type key at a time; the other renders the map
 * as text.
 */
package com.zoho.nlp.translation.translator.date.handler;

import com.zoho.nlp.translation.translator.date.AbstractDateTimeTranslator;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.HashMap;
import java.util.Map;

import opennlp.tools.util.Span;

public abstract class AbstractDateTimeHandler extends AbstractDateTimeTranslator{

	/**
	 * Changes and returns the same map it is given, and a null commonGroup leaves it unchanged.
	 * Each common span goes under its own type, so common spans typed "day" and "month" add to or
	 * create the "day" and "month" entries.
	 */
	public HashMap<String, Span[]> addCommonGroupToIndvGroup(HashMap<String, Span[]> indvidualSpanHolder, Span[] commonGroup)
	{
		if(commonGroup != null)
		{
			for(int i = 0;i < commonGroup.length ; i++)
			{
				Span commonSpan = commonGroup[i];
				String commonSpanType = commonSpan.getType();
				if(indvidualSpanHolder.containsKey(commonSpanType))
				{
					// Only commonSpan is merged into the existing array for its type.
					indvidualSpanHolder.put(commonSpanType, TranslatorsUtil.addTwoArrays(new Span[]{commonSpan}, indvidualSpanHolder.get(commonSpanType)));
				}
				else
				{
					indvidualSpanHolder.put(commonSpanType, new Span[]{commonSpan});
				}
			}
		}
		return indvidualSpanHolder;
	}
	
	 /**
	  * Entries come out in HashMap iteration order, which is not fixed. An entry with one span
	  * renders as " {nerType=day nerValue=[ [startPos=0 endPos=1 type=day]]}", and an entry with
	  * an empty array as " {nerType=day nerValue=[]}".
	  */
	 public String NerHashMapToString(HashMap<String, Span[]> nerSpans)
	 {
		 StringBuilder stringBuilder = new StringBuilder();
		 for (Map.Entry<String, Span[]> entry : nerSpans.entrySet()) 
			{
				 String nerKey = entry.getKey();
				 String nerValue = getSpanValue(entry.getValue());
				 stringBuilder.append(" {"+"nerType="+nerKey+" nerValue=["+nerValue+"]}");
			}
		 return stringBuilder.toString();
	 }
	 
	 private String getSpanValue(Span[] nerSpans)
	 {
		 StringBuilder stringBuilder = new StringBuilder();
		 for(int i = 0;i<nerSpans.length ;i++)
		 {
			 stringBuilder.append(" [startPos="+nerSpans[i].getStart()+" endPos="+nerSpans[i].getEnd()+" type="+nerSpans[i].getType()+"]");
		 }
		 return stringBuilder.toString();
	 }
}
