/*
 * Creates Chunker implementations. The integer variant returns ChunkerImpl for 0 and
 * ChunkerExplicitImpl for anything else; a null Integer fails when the switch unboxes it. The
 * no-argument variant reflectively instantiates the class named by RAZUtil, or falls back to
 * ChunkerExplicitImpl.
 */
package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.raz.util.RAZUtil;

/**
 * Factory class to return instance of the chunker
 * 
 * @see Chunker
 *
 */
public abstract class ChunkerFactory {
	public static Chunker getChunkerInstance(Integer chunkerType) {
		switch(chunkerType) {
		case 0: return new ChunkerImpl();
		case 1: return new ChunkerExplicitImpl();
		default: return new ChunkerExplicitImpl();
		}
	}

	public static Chunker getChunkerInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		String chunkerImplClass = RAZUtil.getPathToChunkerModelImplClass();
		if (chunkerImplClass != null) {
			Class<?> chunkerImplClassName = Class.forName(chunkerImplClass);
			return (Chunker)chunkerImplClassName.newInstance();
		} else {
			return new ChunkerExplicitImpl();
		}
	}
}
