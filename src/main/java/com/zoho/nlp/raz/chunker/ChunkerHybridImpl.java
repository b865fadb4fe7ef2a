/*
 * Runs the default and explicit chunkers on the same input and merges their spans, keyed by
 * "start_end".
 */
package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.chunker.ChunkerProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class ChunkerHybridImpl implements Chunker {
	private static final Logger LOGGER = Logger.getLogger(ChunkerHybridImpl.class.getName());
	@Override
	public Span[] chunk(ChunkerProp chunkerProp) {
		try {
			if(chunkerProp != null) {
				Chunker defaultChunkerImpl = new ChunkerImpl();
				Span[] defaultChunkerSpans = defaultChunkerImpl.chunk(chunkerProp);
				Chunker explicitChunkerImpl = new ChunkerExplicitImpl();
				Span[] explicitChunkerSpans = explicitChunkerImpl.chunk(chunkerProp);
				return getHybridChunkerSpans(defaultChunkerSpans,explicitChunkerSpans,chunkerProp.getNERTags());
			}
		}catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured",e);
		}
		return new Span[0]; 
	}
	private Span[] getHybridChunkerSpans(Span[] defaultChunkerSpans, Span[] explicitChunkerSpans, Span[] nerSpans) {
		Set<String> nerSpanStartEnd = new HashSet<String>();
		Map<String,String> nerWiseGroup = new HashMap<String,String>();
		ArrayList<Span> hybridChunkerSpans = new ArrayList<Span>();
		
		for(Span nerSpan : nerSpans) {
			String spanStartEnd = getNERStartAndEnd(nerSpan);
			nerSpanStartEnd.add(spanStartEnd);
		}
		
		// Explicit spans always take precedence. Removing their keys from the NER set stops a
		// default span with the same boundaries from replacing them.
		for(Span explicitChunkerSpan : explicitChunkerSpans) {
			String spanStartEnd = getNERStartAndEnd(explicitChunkerSpan); 
			String chunkerType = explicitChunkerSpan.getType();
			nerWiseGroup.put(spanStartEnd, chunkerType);
			nerSpanStartEnd.remove(spanStartEnd);
		}
		
		// A default span is kept only when its boundaries exactly match an NER span that no
		// explicit span covered. Default spans with any other boundaries are dropped.
		for(Span defaultChunkerSpan : defaultChunkerSpans) {
			String spanStartEnd = getNERStartAndEnd(defaultChunkerSpan);
			String chunkerType = defaultChunkerSpan.getType();
			if(nerSpanStartEnd.contains(spanStartEnd)) {
				nerWiseGroup.put(spanStartEnd, chunkerType);
			}
		}
		
		// The output follows HashMap iteration order, not token position. Each key is split back
		// into its start and end.
		for(Iterator<Map.Entry<String, String>> it=nerWiseGroup.entrySet().iterator();it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String spanStartEnd = entry.getKey();
			String spanType = entry.getValue();
			String[] startEndTokens = spanStartEnd.split("_");
			int spanStart = Integer.parseInt(startEndTokens[0]);
			int spanEnd = Integer.parseInt(startEndTokens[1]);
			Span hybridChunkerSpan = new Span(spanStart,spanEnd,spanType);
			hybridChunkerSpans.add(hybridChunkerSpan);
		}
		
		return hybridChunkerSpans.toArray(new Span[hybridChunkerSpans.size()]);
	}
	private String getNERStartAndEnd(Span nerSpan) {
		return nerSpan.getStart() + "_" + nerSpan.getEnd();
	}

}
