package com.zoho.utils;

import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;

public class FileUtils {

    /**
     * Returns the contents of the file, read by NLPUtil.readFile (its lines joined).
     */
    public static String getFileContentsAsString(String fileName) throws IOException {
        // Any IOException from the read passes straight to the caller.
        return NLPUtil.readFile(fileName);
    }
}
