/*
 * Describes a relative date phrase as a Type such as LAST or NEXT, an optional count kept as text,
 * and a com.zoho.nlp.function.Function format. It is built either directly from those three values
 * or from a parsed map, where an implicit key fixes the format to DAY. implicitRelative becomes
 * true for TODAY, YESTERDAY, TOMORROW or DAY_AFTER_TOMORROW passed directly, and for any map with
 * an implicit key.
 */
package com.zoho.nlp.narration.xml;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RelativeDateFormat {

    private Type type;
    private String numericValue;
    private com.zoho.nlp.function.Function format;
    /**
     * Starts false; only the constructors set it, and setType does not change it.
     */
    private boolean implicitRelative=Boolean.FALSE;
    
    public RelativeDateFormat(String numericValue, com.zoho.nlp.function.Function format, Type type) {
        this.type = type;
        this.numericValue = numericValue;
        this.format = format;
        if(type!=null && (type.equals(Type.TODAY) || type.equals(Type.TOMORROW) || type.equals(Type.YESTERDAY) || type.equals(Type.DAY_AFTER_TOMORROW))) {
              implicitRelative=Boolean.TRUE;
        }
    }

    private Type getType(String type) {
        for (Type t : Type.values()) {
            // Compares against the lowercase enum name exactly, so day_after_tomorrow resolves but
            // Today or day after tomorrow gives null.
            if (t.toString().toLowerCase().equals(type)) {
                return t;
            }
        }
        return null;
    }

    private com.zoho.nlp.function.Function getFormat(String format) {
        for (com.zoho.nlp.function.Function ct : com.zoho.nlp.function.Function.values()) {
            // Uses the same exact lowercase match as getType, returning null when no Function name
            // matches.
            if (ct.toString().toLowerCase().equals(format)) {
                return ct;
            }
        }
        return null;
    }

    public enum Type {
        LAST, PREVIOUS, NEXT, THIS, TODAY, YESTERDAY, TOMORROW, DAY_AFTER_TOMORROW
    }

    public RelativeDateFormat() {

    }

    public RelativeDateFormat(HashMap map) {
        try {
            if (map.containsKey("implicit")) {
                String type = (String) map.get("implicit");
                this.type = getType(type);
                // This flag is set even when the implicit string matches no Type and type stays
                // null.
                this.implicitRelative=Boolean.TRUE;
                this.format = com.zoho.nlp.function.Function.DAY;
            } else {
                if (map.containsKey("relative")) {
                    String type = (String) map.get("relative");
                    // A relative key mapped to null defaults to PREVIOUS; a string that matches no
                    // Type gives null.
                    this.type = type != null ? getType(type) : Type.PREVIOUS;
                }
                if (map.containsKey("number")) {
                    // Concatenation turns the value into text, so Integer 2 becomes "2" and a null
                    // value becomes "null".
                    this.numericValue = map.get("number") + "";
                }
                if (map.containsKey("format")) {
                    String format = (String) map.get("format");
                    this.format = getFormat(format);
                }
            }
        } catch (Exception ex) {
            // A failed cast, such as a relative value that is not a String, is logged, and the
            // fields set before it are kept.
            Logger.getLogger(RelativeDateFormat.class.getName()).log(Level.SEVERE, "Exception while converting Relative date for Narration", ex);
        }
    }

    public com.zoho.nlp.function.Function getFormat() {
        return format;
    }

    public String getNumericValue() {
        return numericValue;
    }

    public Type getType() {
        return type;
    }

    public void setFormat(com.zoho.nlp.function.Function format) {
        this.format = format;
    }

    public void setNumericValue(String numericValue) {
        this.numericValue = numericValue;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isImplicitRelative() {
        return implicitRelative;
    }
}
