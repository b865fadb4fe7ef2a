/*
 * Package-private enum with three constants: VALID, INVALID and UNKNOWN.
 */
package com.zoho.nlp.raz.mapper;

enum STATUS
{
	VALID,
	INVALID,
	UNKNOWN
}
