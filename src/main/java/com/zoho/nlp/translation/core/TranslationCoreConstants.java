package com.zoho.nlp.translation.core;

public class TranslationCoreConstants {

	// Chunk tag constants based on named entity
	public static final String CHUNK_OTHER = "other";

}
