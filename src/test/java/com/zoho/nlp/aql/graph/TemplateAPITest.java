package com.zoho.nlp.aql.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.nlp.aql.CodedException;

import org.junit.jupiter.api.Test;

/**
 * Filling a template by name when no template of that name is known.
 */
public class TemplateAPITest
{
	@Test
	public void unknownNamedTemplateGivesNotFoundCode()
	{
		CodedException ex = assertThrows(CodedException.class, () -> TemplateAPI.getFilledString("orders_by_region", null, null));
		assertEquals("NAMED_SQL_NOT_FOUND", ex.errorCode);
	}
}
