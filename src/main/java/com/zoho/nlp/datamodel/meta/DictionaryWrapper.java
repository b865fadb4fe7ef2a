/*
 * Makes an OpenNLP Dictionary take part in Java serialization, writing it in its own serialize
 * format and rebuilding it from the stream on read.
 */
package com.zoho.nlp.datamodel.meta;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import opennlp.tools.dictionary.Dictionary;

public class DictionaryWrapper implements Serializable {
	private Dictionary dictionary;

	public DictionaryWrapper(Dictionary dict) {
		dictionary = dict;
	}

	/**
	 * No default fields are written, so readObject must read exactly this form.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		dictionary.serialize(out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		dictionary = new Dictionary(in);
	}

	public Dictionary getDictionary() {
		return this.dictionary;
	}

}
