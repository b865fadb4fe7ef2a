/*
 * Eight comparison kinds a FilterColumn carries: equality, null checks and ordered bounds.
 */
package com.zoho.nlp.insights.db;

public enum FilterType
{
   EQUAL,
   NOT_EQUAL,
   IS_NULL,
   NOT_NULL,
   GREATER_THAN,
   GREATER_THAN_OR_EQUAL,
   LESS_THAN,
   LESS_THAN_OR_EQUAL;
}
