package com.zoho.nlp.computationengine.dataprocessor.util;

/**
 * One cell of a query row: its value and the query column it was read for, or a custom label for
 * a value added outside the select list.
 */
public class CellInfo<T>
{
	private final QueryColumn queryColumn;
	private final String customColumnLabel;
	private final T value;

	public CellInfo(QueryColumn queryColumn,T value)
	{
		this.queryColumn=queryColumn;
		// Each constructor sets only one of the two labels and leaves the other null.
		this.customColumnLabel=null;
		this.value=value;
	}

	public CellInfo(String customColumnLabel,T value)
	{
		this.queryColumn=null;
		this.customColumnLabel=customColumnLabel;
		this.value=value;
	}

	public QueryColumn getQueryColumn()
	{
		return queryColumn;
	}

	public String getCustomColumnLabel()
	{
		return customColumnLabel;
	}

	/**
	 * The value as text, null for an empty cell. Rows hold their cells by the raw type, so the
	 * text form is what callers read.
	 */
	public String getValue()
	{
		// An empty cell gives null here.
		return value == null ? null : value.toString();
	}

	@Override
	public String toString()
	{
		// Unlike getValue, an empty cell prints as the text "null".
		return String.valueOf(value);
	}
}
