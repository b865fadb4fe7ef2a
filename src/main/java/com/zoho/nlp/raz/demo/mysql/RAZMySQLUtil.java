package com.zoho.nlp.raz.demo.mysql;

/**
 * Helpers for the SQL the MySQL demo writes itself.
 */
public class RAZMySQLUtil {

	/**
	 * Keeps only letters, digits, '_', '$' and '.', so a table or column name can be written into
	 * the SQL unquoted. No back-ticks are added: the result is also read back as a result-set
	 * label, and a table name may be "db.table". Null gives null.
	 */
	public static String sanitizeString(String name) {
		if (name == null) {
			return null;
		}
		// Example: "db.my-table name" becomes "db.mytablename". A name with nothing allowed in it
		// gives the empty string.
		return name.replaceAll("[^A-Za-z0-9_$.]", "");
	}
}
