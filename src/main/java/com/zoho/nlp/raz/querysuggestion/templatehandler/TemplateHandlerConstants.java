/*
 * String keys for template data. TemplateXMLHandlerUtil matches several of them as XML element or
 * attribute names: "categories", "subcategories", "sentences", "actual", "nertemplate", "type",
 * "group", "default" and "isColumnName". The others name further sections and fields, plus a fixed
 * absolute file path.
 */
package com.zoho.nlp.raz.querysuggestion.templatehandler;

public class TemplateHandlerConstants {
	
	public static final String TOKEN                  		= "token";
    public static final String TEMPLATES 					= "Templates";
    public static final String TEMPLATE						= "template";
    /**
     * Text of this child element is a token's template text; the XML reader drops tokens whose
     * text is empty.
     */
    public static final String ACTUALTEMPLATE				= "actual";
    public static final String NERTEMPLATE					= "nertemplate";
    
    public static final String DETAILS						= "Details";
    public static final String MEASURES						= "Measures";
    public static final String DIMENSIONS					= "Dimensions";  
    public static final String WINDOWFUNCTIONS				= "WindowFunctions";
    public static final String FILEPATH						= "/home/local/example/templates/Templates.json";
    
    public static final String GROUPS                 		= "groups";
    public static final String GROUP                  		= "group";
    
    public static final String CONSTRAINTS					= "constraints";
    public static final String CONSTRAINT					= "constraint";
    
    public static final String INDEX						= "index";
    public static final String STARTINDEX					= "startidx";
    public static final String ENDINDEX						= "endidx";
    public static final String TYPE							= "type";
    
    public static final String NLPLOGS						= "nlplogs";
    public static final String INTEGRATIONTYPE				= "integrationType";
    public static final String COLUMNTEMPLATESPANS			= "columnTemplateSpans";
    public static final String COLUMNTEMPLATESPAN			= "columnTemplateSpan";
    /**
     * A top-level integration element with exactly this name is parsed as non-integrated.
     */
    public static final String DEFAULT						= "default";
    
    public static final String INTEGRATION					= "integration";
    public static final String CATEGORIES                	= "categories";
    public static final String SUBCATEGORIES				= "subcategories";
    public static final String CATEGORY						= "category";
    /**
     * The XML reader looks up the category "name" attribute with a literal string, not this
     * constant, so changing the value here does not change what it reads.
     */
    public static final String NAME							= "name";
    public static final String SENTENCES					= "sentences";
    public static final String SENTENCE						= "sentence";
    public static final String IS_COLUMNNAME				= "isColumnName";
    
}
