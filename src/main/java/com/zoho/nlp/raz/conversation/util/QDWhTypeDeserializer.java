/*
 * Builds a QDWhType from a JSON object by reading its "whType" text, mapping the question word to
 * a WhType constant and giving the result a fresh unique id. An object without that field
 * deserializes to null.
 */
package com.zoho.nlp.raz.conversation.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wh.WhType;

import java.io.IOException;

public class QDWhTypeDeserializer extends StdDeserializer<QDWhType> {

	public QDWhTypeDeserializer() {
		this(null);
	}

	public QDWhTypeDeserializer(Class<?> vc) {
		super(vc);
	}

	@Override
	public QDWhType deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
			throws IOException {
		JsonNode node = jsonParser.getCodec().readTree(jsonParser);
		// A JSON null value still passes this check, because Jackson returns a NullNode rather
		// than null; its text "null" then maps to NONE.
		if (node.get("whType") != null) {
			WhType whType = getWhType(node.get("whType").asText());
			QDWhType qdWhType = new QDWhType();
			qdWhType.setWhType(whType);
			qdWhType.setId(NLPUtil.getUniqueID());
			return qdWhType;
		}
		return null;
	}

	private WhType getWhType(String whtype) {
		// Matching is exact and case-sensitive, so "Who", or "how  many" with two spaces, falls
		// through to NONE instead of failing.
		switch (whtype) {
		case "who":
			return WhType.WHO;
		case "what":
			return WhType.WHAT;
		case "when":
			return WhType.WHEN;
		case "which":
			return WhType.WHICH;
		case "where":
			return WhType.WHERE;
		case "how many":
			return WhType.HOW_MANY;
		case "how much":
			return WhType.HOW_MUCH;
		default:
			return WhType.NONE;
		}
	}
}
