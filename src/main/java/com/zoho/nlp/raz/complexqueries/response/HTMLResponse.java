/*
 * Renders lines of styled tokens as HTML fragments for a response. Both public methods walk the
 * outer map and emit a container div and an inner value div for each line. Each token and its
 * TokenProperty then go to generateTokenHTML, which builds a span and passes the text through
 * escapeHtml. The two methods differ only in key type: plain strings, or WordToken objects
 * unwrapped with getWord. Lines and tokens come out in whatever order the supplied maps iterate,
 * so callers control ordering through the map implementation they pass.
 */
package com.zoho.nlp.raz.complexqueries.response;

import java.util.Map;

public class HTMLResponse {

    /**
     * isTitle only switches the inner div between the zaFont16 and zaFont14 classes. An empty
     * outer map yields an empty string, and a line with no tokens still yields its two empty divs.
     */
    public static String generateHTMLResponse(Map<Integer, Map<String, TokenProperty>> lineToTokens, boolean isTitle){
        StringBuilder htmlResponse = new StringBuilder();
		
        for (Map.Entry<Integer, Map<String, TokenProperty>> lineEntry : lineToTokens.entrySet()) {
            htmlResponse.append("<div class=\"za-complex-simp-res\" style=\"margin-bottom: 10px;\">");
            if (isTitle) {
                htmlResponse.append("<div class=\"za-complex-simp-res-val zaFont16\">");
            } else {
                htmlResponse.append("<div class=\"za-complex-simp-res-val zaFont14\">");
            }
            for (Map.Entry<String, TokenProperty> tokenEntry : lineEntry.getValue().entrySet()) {
                String token = tokenEntry.getKey();
                TokenProperty tokenProperty = tokenEntry.getValue();
    
                htmlResponse.append(generateTokenHTML(token, tokenProperty));
            }
            htmlResponse.append("</div>"); // Close token line div
            htmlResponse.append("</div>"); // Close line container div
        }
    
        return htmlResponse.toString();
    }

    /**
     * Produces the same markup as generateHTMLResponse. Because WordToken keys compare by
     * identity, the same word can appear several times within one line, which a String-keyed map
     * cannot hold.
     */
    public static String generateHTMLResponseNew(Map<Integer, Map<WordToken, TokenProperty>> lineToTokens, boolean isTitle){
        StringBuilder htmlResponse = new StringBuilder();
		
        for (Map.Entry<Integer, Map<WordToken, TokenProperty>> lineEntry : lineToTokens.entrySet()) {
            htmlResponse.append("<div class=\"za-complex-simp-res\" style=\"margin-bottom: 10px;\">");
            if (isTitle) {
                htmlResponse.append("<div class=\"za-complex-simp-res-val zaFont16\">");
            } else {
                htmlResponse.append("<div class=\"za-complex-simp-res-val zaFont14\">");
            }
            for (Map.Entry<WordToken, TokenProperty> tokenEntry : lineEntry.getValue().entrySet()) {
                String token = tokenEntry.getKey().getWord();
                TokenProperty tokenProperty = tokenEntry.getValue();
    
                htmlResponse.append(generateTokenHTML(token, tokenProperty));
            }
            htmlResponse.append("</div>"); // Close token line div
            htmlResponse.append("</div>"); // Close line container div
        }
    
        return htmlResponse.toString();
    }

    /**
     * Example: token a<b with bold true and color red gives <span style='font-weight: bold;color:
     * red;'>a&lt;b</span>. A null color becomes black, so the style attribute is left out only
     * when bold is off and the color is an empty string.
     */
    private static String generateTokenHTML(String token, TokenProperty tokenProperty) {
        String color = (tokenProperty.getColor() != null) ? tokenProperty.getColor() : "black"; // Default to black if color is null
        boolean isBold = (tokenProperty.isBold() != null) ? tokenProperty.isBold() : false; // Default to false if bold is null

        StringBuilder tokenHTML = new StringBuilder("<span");
        StringBuilder style = new StringBuilder();
        
        if (isBold) {
            style.append("font-weight: bold;");
        }
        
        if (color != null && !color.isEmpty()) {
            // Escaping matters here because the style attribute is wrapped in single quotes, which
            // escapeHtml turns into &#39;.
            style.append("color: ").append(escapeHtml(color)).append(";");
        }
    
        if (style.length() > 0) {
            tokenHTML.append(" style='").append(style.toString()).append("'");
        }
    
        tokenHTML.append(">").append(escapeHtml(token)).append("</span>");
    
        return tokenHTML.toString();
    }

    /**
     * Escapes the five characters that matter in element text and quoted attributes, one char at a
     * time. A null input becomes the literal text null rather than throwing, so a null token
     * renders as visible text.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
