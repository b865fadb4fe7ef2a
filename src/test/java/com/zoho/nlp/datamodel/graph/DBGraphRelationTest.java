package com.zoho.nlp.datamodel.graph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import org.junit.jupiter.api.Test;

/**
 * Join rows of a relation between customers (parent) and orders (child), seen from either table.
 */
public class DBGraphRelationTest
{
	@Test
	public void joinRowsFollowTheGivenChildTable() throws Exception
	{
		DBRelMetaData relMetaData = new DBRelMetaData(new IDHolder(1L, 10L, null), "customers", new IDHolder(1L, 20L, null), "orders",
				new IDHolder(1L, 10L, 100L), "id", new IDHolder(1L, 20L, 200L), "cust_id");
		DBGraphRelation relation = new DBGraphRelation(relMetaData, 0L);
		// the relation's own child table keeps the rows as built, the parent table reverses them
		assertArrayEquals(new String[] {"orders.cust_id", "=", "customers.id"}, relation.getDBExpJoinData(null, 20L).get(0));
		assertArrayEquals(new String[] {"customers.id", "=", "orders.cust_id"}, relation.getDBExpJoinData(null, 10L).get(0));
		assertArrayEquals(new String[] {"cust_id", "=", "id"}, relation.getUserExpJoinData(null, 20L).get(0));
	}
}
