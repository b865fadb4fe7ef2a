package com.zoho.nlp.scalarIdentifier.Util;

import com.zoho.nlp.treedatastructure.TreeUtil;

public class FileUtil {

	/**
	 * Returns the non-empty lines of the file; a read failure is logged and gives the lines read
	 * so far.
	 */
	public static String[] readFile(String fileName) {
		// Only delegates. The reading and the failure handling are in TreeUtil.readFileContents.
		return TreeUtil.readFileContents(fileName);
	}
}
