/*
 * A matched span paired with its match stage and the set of id holders found for it. Two instances
 * are equal when their span start, span end and stage match.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.DictSpanCategory;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

/**
 * Multiple ids can map to the same span.
 */
public class DBDataDictSpanCategory extends DictSpanCategory implements Serializable {

	/**
	 * Set once at construction. equals reports a match only when both stages are non-null and the
	 * same.
	 */
	private final DBDataMatchStage dataMatchStage;
	
	//Note : This need not always be a single id
	private Set<AbstractIDHolder> ids;

	public DBDataDictSpanCategory(DBDataMatchStage dataMatchStage, Span span) {
		super(span);
		this.dataMatchStage = dataMatchStage;
		// A LinkedHashSet keeps ids in insertion order and drops duplicates.
		ids = new LinkedHashSet<AbstractIDHolder>();
	}

	public void addID(AbstractIDHolder id) {
		ids.add(id);
	}

	public void addIDs(Set<AbstractIDHolder> ids) {
		this.ids.addAll(ids);
	}
	
	public DBDataMatchStage getDataMatchStage() {
		return dataMatchStage;
	}

	/**
	 * Returns the live set, which addID and addIDs also fill.
	 */
	public Set<AbstractIDHolder> getIDs() {
		return ids;
	}

	/**
	 * Compares only the span's start and end and the stage by identity, so span type and
	 * probability play no part. The argument is cast directly and must be a
	 * DBDataDictSpanCategory.
	 */
	@Override
	public boolean equals(Object dictSpanCategory) {
		DBDataDictSpanCategory targetDataDictSpaCategory = (DBDataDictSpanCategory) dictSpanCategory;
		int paretnSpanStartIndex = span.getStart();
		int parentSpanEndIndex = span.getEnd();
		int targetSpanStartIndex = targetDataDictSpaCategory.getSpan().getStart();
		int targetSpanEndIndex = targetDataDictSpaCategory.getSpan().getEnd();
		DBDataMatchStage targetDataMatchStage = targetDataDictSpaCategory.getDataMatchStage();
		DBDataMatchStage parentDataMatchStage = this.dataMatchStage;
		if (paretnSpanStartIndex == targetSpanStartIndex && parentSpanEndIndex == targetSpanEndIndex) {
			if (targetDataMatchStage != null && parentDataMatchStage != null
					&& targetDataMatchStage == parentDataMatchStage) {
				return Boolean.TRUE;
			} else {
				return Boolean.FALSE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * The hash is built from the span alone; the stage does not affect it.
	 */
	@Override
	public int hashCode() {
		int hash = 3;
		hash = 53 * hash + Objects.hashCode(this.span);
		return hash;
	}
}
