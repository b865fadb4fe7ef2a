/*
 * Defines one step that turns a processed Sentence, its named-entity, chunk and auto-suggest
 * spans, and per-span metadata into a list of entity infos.
 */
package com.zoho.nlp.querydetails;

import com.zoho.nlp.MetaDataInfo;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

/**
 * Extracts the entity details from the query.
 */
public abstract class QueryDetailsExtractor 
{
	
    public abstract List<QDEntityInfo> extract( Sentence sentence, Span[] nerSpans, Span[] chunkSpan, Span[] autoSuggestSpans, Map<Span, MetaDataInfo[]> selectQuerySpanVSMetaDataInfo);
}
