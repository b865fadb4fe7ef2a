package com.zoho.nlp.raz.demo;

import com.zoho.nlp.aql.AQLUtil;
import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Prints a query result on the command line as a text table.
 */
public class CmdLineTable
{
	/**
	 * Headers come from the AQL display columns, matched by position as in
	 * ResultSetToChartData; a column without one (or without a function) shows its result-set
	 * label. SQL NULL prints as "null". A date column under the DATE function comes back as epoch
	 * milliseconds (UTC, as ChartUtil.getTimeStamp reads it) and prints in the column's date format,
	 * whose Y is the calendar year.
	 */
	public static void printSQLResult(ResultSet rs, AQLQuery aqlQuery) throws SQLException
	{
		ResultSetMetaData rsmd = rs.getMetaData();
		int columnCount = rsmd.getColumnCount();
		AQLDispColumn[] dispCols = aqlQuery != null ? aqlQuery.getDispCols() : null;
		List<String[]> rows = new ArrayList<>();
		String[] header = new String[columnCount];
		for (int i = 0; i < columnCount; i++)
		{
			// Display columns past the result-set count are ignored. Result columns past the
			// display columns fall back to labels.
			AQLDispColumn dispCol = dispCols != null && i < dispCols.length ? dispCols[i] : null;
			header[i] = dispCol != null && dispCol.getAQLFunction() != null ? AQLUtil.getColHeader(dispCol.getColName(), dispCol.getAQLFunction()) : rsmd.getColumnLabel(i + 1);
		}
		rows.add(header);
		while (rs.next())
		{
			String[] row = new String[columnCount];
			for (int i = 0; i < columnCount; i++)
			{
				// Without String.valueOf, a SQL NULL would stay null and row[i].length() below
				// would throw.
				row[i] = String.valueOf(rs.getString(i + 1));
				AQLDispColumn dispCol = dispCols != null && i < dispCols.length ? dispCols[i] : null;
				// Tests getString again because row[i] already holds the text "null" for SQL NULL.
				if (dispCol != null && dispCol.getColumnType() == ColumnType.DATE && "DATE".equals(dispCol.getAQLFunction()) && rs.getString(i + 1) != null)
				{
					// Only 'Y' is lowered to 'y'. In SimpleDateFormat, 'Y' is the week year, which
					// differs from the calendar year around the new year.
					SimpleDateFormat dateFormat = new SimpleDateFormat(dispCol.getDateFormat().replace('Y', 'y'));
					// UTC keeps the printed date from shifting with the JVM's default time zone.
					dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					row[i] = dateFormat.format(rs.getLong(i + 1));
				}
			}
			rows.add(row);
		}
		int[] widths = new int[columnCount];
		// A minimum width of 1 matters because a width of 0 would build the format "%-0s", which
		// Formatter rejects.
		Arrays.fill(widths, 1);
		for (String[] row : rows)
		{
			for (int i = 0; i < columnCount; i++)
			{
				widths[i] = Math.max(widths[i], row[i].length());
			}
		}
		StringBuilder line = new StringBuilder("+");
		for (int width : widths)
		{
			line.append("-".repeat(width + 2)).append('+');
		}
		System.out.println(line);
		for (int r = 0; r < rows.size(); r++)
		{
			StringBuilder text = new StringBuilder("|");
			for (int i = 0; i < columnCount; i++)
			{
				text.append(' ').append(String.format("%-" + widths[i] + "s", rows.get(r)[i])).append(" |");
			}
			System.out.println(text);
			// Row 0 is the header, so a rule line goes under it.
			if (r == 0)
			{
				System.out.println(line);
			}
		}
		System.out.println(line);
		// Excludes the header row from the count.
		System.out.println((rows.size() - 1) + " row(s)");
	}
}
