/*
 * Builds one insight's narration as an ordered list of tokens and renders it as plain text or
 * HTML. Every token-adding overload ends in updateInsightWithProp. That method appends a JSON
 * object holding the text, the narration type name under token-type and an alt-token string,
 * either to the insightval array or to the insightinfo array of one shared JSONObject.
 * getInsightInStr reads only insightval, while getInsightInHTML styles the insightval tokens and
 * folds insightinfo into a tooltip. The group supplies the language for list separators and
 * pluralization, and its labels are copied in at construction.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Insight {

    /**
     * Owning group, assigned only in the constructor and read for the name, language and category
     * labels.
     */
    private InsightGroup group;
    /**
     * Holds the insightval and insightinfo token arrays and, when enabled, the category labels;
     * equals, hashCode and both renderers read it.
     */
    private JSONObject insightJSONObj;
    private JSONObject insightDevTest;

    /**
     * Both token arrays must exist before any update call, because every writer reads them with
     * getJSONArray, which throws when a key is absent. group must be non-null, since
     * setGroupInfoForInsight reads its labels here.
     */
    public Insight(InsightGroup group) {
        this.group = group;
        insightJSONObj = new JSONObject();
        insightJSONObj.put("insightval", new JSONArray());
        insightJSONObj.put("insightinfo", new JSONArray());
        setGroupInfoForInsight();
        // Starts with an empty narrationList array; getTestResult hands out this object as it is.
        insightDevTest = new JSONObject();
        insightDevTest.put("narrationList", new JSONArray());
    }

    /**
     * getInsightInStr joins token text with no separator, so spaces between words have to come
     * from explicit tokens such as this one.
     */
    public void updateWhiteSpace(InsightContentType insightContentType) {
        updateInsight(" ", insightContentType);
    }

    /**
     * The shorter overloads fill the missing arguments with a null narration type, a null alt
     * token and encode false.
     */
    public void updateInsight(String content, InsightContentType insightContentType) {
        updateInsight(content, null, insightContentType, false);
    }

    public void updateInsight(String content, AltToken altToken, InsightContentType insightContentType) {
        updateInsight(content, altToken, null, insightContentType, false);
    }

    public void updateInsight(String content, InsightContentType insightContentType, Boolean encode) {
        updateInsight(content, null, insightContentType, encode);
    }

    public void updateInsight(String content, InsightNarrationType insightNarrationType, InsightContentType insightContentType) {
        updateInsight(content, insightNarrationType, insightContentType, false);
    }

    public void updateInsight(String content, InsightNarrationType insightNarrationType, InsightContentType insightContentType, Boolean encode) {
        updateInsight(content, null, insightNarrationType, insightContentType, encode);

    }

    /**
     * encode is unboxed at the if below, so a null encode throws NullPointerException here, even
     * though updateInsightWithProp accepts null.
     */
    public void updateInsight(String content, AltToken altToken, InsightNarrationType insightNarrationType, InsightContentType insightContentType, Boolean encode) {
        // The color and bold set here never reach the JSON, because updateInsightTokenProperty
        // stores only the type name and the alt token. getInsightHTML derives the same styling
        // again from that name, so the two mappings have to match.
        InsightTokenProperty insightTokenProperty = new InsightTokenProperty();
        insightTokenProperty.setInsightNarrationType(insightNarrationType);
        if (insightNarrationType != null) {
            if (InsightNarratorUtil.isColorCodeType(insightNarrationType)) {
                String colorCode = InsightNarratorUtil.getColorCode(insightNarrationType);
                insightTokenProperty.setColor(colorCode);
                if (insightNarrationType == InsightNarrationType.DATE_HIGHLIGHT) {
                    insightTokenProperty.setBold(true);
                }
            } else if (insightNarrationType == InsightNarrationType.KEY_TEXT_VALUE) {
                insightTokenProperty.setBold(true);
            }

        }
        if (altToken != null) insightTokenProperty.setAltToken(altToken);
        if (encode) {
            updateInsightWithProp(content, true, insightTokenProperty, insightContentType);
        } else {
            updateInsightWithProp(content, false, insightTokenProperty, insightContentType);
        }
    }

    public void updateInsightWithProp(String content, InsightTokenProperty insightTokenProperty, InsightContentType insightContentType) {
        updateInsightWithProp(content, false, insightTokenProperty, insightContentType);
    }

    /**
     * Both branches store content unchanged as the token; escaping happens only when HTML is
     * rendered. A content type other than the two enum values, including null, appends nothing.
     */
    public void updateInsightWithProp(String content, Boolean encode, InsightTokenProperty insightTokenProperty, InsightContentType insightContentType) {

        if (encode != null && Objects.equals(encode, true)) {
            JSONObject insightJSON = new JSONObject();
            insightJSON.put("token", content);
            if (insightTokenProperty != null) {
                updateInsightTokenProperty(insightTokenProperty, encode, insightJSON);
            }
            if (insightContentType == InsightContentType.INSIGHT_NARRATION) {
                JSONArray insightValJSONArr = insightJSONObj.getJSONArray("insightval");
                insightValJSONArr.put(insightJSON);
            } else if (insightContentType == InsightContentType.INSIGHT_INFO) {
                JSONArray insightInfoJSONArr = insightJSONObj.getJSONArray("insightinfo");
                insightInfoJSONArr.put(insightJSON);
            }
        } else {
            content.split(" ");
            String token = content;
            JSONObject insightJSON = new JSONObject();
            insightJSON.put("token", token);
            if (insightTokenProperty != null) {
                updateInsightTokenProperty(insightTokenProperty, encode, insightJSON);
            }
            if (insightContentType == InsightContentType.INSIGHT_NARRATION) {
                JSONArray insightValJSONArr = insightJSONObj.getJSONArray("insightval");
                insightValJSONArr.put(insightJSON);
            } else if (insightContentType == InsightContentType.INSIGHT_INFO) {
                JSONArray insightInfoJSONArr = insightJSONObj.getJSONArray("insightinfo");
                insightInfoJSONArr.put(insightJSON);
            }
        }
    }

    public void updateInsight(String[] values, int cutOff, InsightContentType insightContentType, Boolean encode) {
        updateInsight(values, cutOff, null, insightContentType, encode);
    }

    /**
     * A list of cutOff or more values is replaced by the single token "few". Otherwise separators
     * go between the values: with A, B, C and cutOff 5 the tokens are A, the LAST_BEFORE_ELEMENT
     * separator plus a space, B, a space plus the LAST_ELEMENT separator plus a space, and C. An
     * empty array gives "few" only when cutOff is 0 or less; a null array adds nothing.
     */
    public void updateInsight(String[] values, int cutOff, InsightNarrationType insightNarrationType, InsightContentType insightContentType, Boolean encode) {
        if (values != null) {
            if (values.length >= cutOff) {
                updateInsight("few", insightContentType);
            } else {
                for (int i = 0; i < values.length; i++) {
                    if (i > 0 && i == values.length - 1) {
                        String appender = " " + InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT, this.getLanguage()) + " ";
                        updateInsight(appender, insightContentType);

                    } else if (i > 0 && i != values.length - 1) {
                        String appender = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_BEFORE_ELEMENT, this.getLanguage()) + " ";
                        updateInsight(appender, insightContentType);
                    }
                    updateInsight(values[i], insightNarrationType, insightContentType, encode);
                }
            }
        }
    }

    /**
     * One value is written as it is, and two values are joined by the LAST_ELEMENT separator
     * followed by a space. Three or more values collapse to the count and the pluralized
     * groupContent, and so does an empty array through the default branch; for example, 4 values
     * become "4 " plus that plural. All the values are kept in an UNORDERED_LIST data alt token,
     * which later becomes the HTML title. A null array throws at the switch.
     */
    public void updateInsight(String[] content, AltToken metaAltToken, String groupContent, InsightNarrationType insightNarrationType, InsightContentType insightContentType, Boolean encode) {
        switch (content.length) {
            case 1:
                updateInsight(content[0], metaAltToken, insightNarrationType, insightContentType, encode);
                break;
            case 2:
                updateInsight(content[0], metaAltToken, insightNarrationType, insightContentType, encode);
                String appender = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT, this.getLanguage()) + " ";
                updateInsight(appender, insightContentType);
                updateInsight(content[1], metaAltToken, insightNarrationType, insightContentType, encode);
                break;
            default:
                String colPlural = LinguisticAPIUtil.pluralize(groupContent, this.getLanguage());
                AltToken dataAltToken = new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, content);
                updateInsight(content.length + " " + colPlural, dataAltToken, insightNarrationType, insightContentType, encode);
        }
    }

    /**
     * The type is stored by its enum name so that getInsightHTML can turn it back with valueOf.
     * When an alt token is present, encode is unboxed, so it must not be null.
     */
    private void updateInsightTokenProperty(InsightTokenProperty insightTokenProperty, Boolean encode, JSONObject insightJSON) {
        AltToken altToken = insightTokenProperty.getAltToken();
        String tokenType = insightTokenProperty.getInsightNarrationType() != null ? insightTokenProperty.getInsightNarrationType().name() : null;
        if (tokenType != null) {
            insightJSON.put("token-type", tokenType);
        }    
        if(altToken != null) {
            if(encode) {
               insightJSON.put("alt-token",altToken.toString());
            } else {
               insightJSON.put("alt-token", altToken.toString());
            }
        }
    }

    /**
     * Returns the live object, not a copy, so changes made by the caller alter this insight's
     * text, equality and hash.
     */
    public JSONObject getInsight() {
        return this.insightJSONObj;
    }

    /**
     * Each token becomes its escaped text plus a trailing space, wrapped in a span when it has a
     * style or an alt-token title. For example, a token 42 of type KEY_TEXT_VALUE with no alt
     * token gives an opening span styled font-weight:bold, a space, 42, a closing span and a
     * space.
     */
    private String getInsightHTML(JSONArray insightJSONArr) {
        StringBuilder insightHTMLBuilder = new StringBuilder();
        for (int i = 0; i < insightJSONArr.length(); i++) {
            JSONObject insightJSON = insightJSONArr.getJSONObject(i);
            String color = null;
            String bgColor = null;
            Boolean bold = null;
            Boolean italic = null;
            Integer fontSize = null;
            String altToken = null;
            String tokenType = null;
            if (insightJSON.has("token-type")) {
                tokenType = insightJSON.getString("token-type");
            }
            // valueOf throws IllegalArgumentException for a token-type that is not an
            // InsightNarrationType name; such a value can arrive through the JSONArray overload of
            // updateInsight.
            InsightNarrationType insightNarrationType = tokenType != null ? InsightNarrationType.valueOf(tokenType) : null;
            if (insightNarrationType != null) {
                if (InsightNarratorUtil.isColorCodeType(insightNarrationType)) {
                    color = InsightNarratorUtil.getColorCode(insightNarrationType);
                    if (insightNarrationType == InsightNarrationType.DATE_HIGHLIGHT) {
                        bold = true;
                    }
                } else if (insightNarrationType == InsightNarrationType.KEY_TEXT_VALUE) {
                    bold = true;
                }
            }
            if (insightJSON.has("alt-token")) {
                altToken = insightJSON.getString("alt-token");
            }
            StringBuilder styleBuilder = new StringBuilder();
            if (color != null) {
                styleBuilder.append("color").append(":").append(color).append(";").append(" ");
            }
            if (bgColor != null) {
                styleBuilder.append("background-color").append(":").append(bgColor).append(";").append(" ");
            }
            if (bold != null && Objects.equals(bold, true)) {
                styleBuilder.append("font-weight").append(":bold; ");
            }
            if (fontSize != null) {
                styleBuilder.append("font-size").append(":").append(fontSize).append("px;").append(" ");
            }
            if (italic != null && Objects.equals(italic, true)) {
                styleBuilder.append("font-style:italic; ");
            }
            String style = styleBuilder.toString();
            String span = "", title = "";
            // The alt token is escaped because it is placed inside a double-quoted attribute.
            if (altToken != null) {
                title = escapeHtml(altToken);
            }
            // With neither style nor title the span text stays empty, and no closing tag is
            // appended.
            if (style.length() > 0 && title.length() > 0) {
                span = "<span style=\"" + style + "\" title=\"" + title + "\"> ";
            } else if (style.length() > 0) {
                span = "<span style=\"" + style + "\"> ";
            } else if (title.length() > 0) {
                span = "<span title=\"" + title + "\"> ";
            }
            if (insightJSON.has("token")) {
                String token = insightJSON.getString("token");
                if (token != null) {
                    insightHTMLBuilder.append(span).append(escapeHtml(token)).append(span.isEmpty() ? "" : "</span>").append(" ");
                }
            }
        }
        return insightHTMLBuilder.toString();
    }

    /**
     * Narration HTML comes first. Non-empty info text is joined by getTokens, escaped, and shown
     * only as the tooltip of the info icon. The result is trimmed and gets one full stop once
     * non-empty: unstyled tokens A and B give "A B " and finally "A B.".
     */
    public String getInsightInHTML() {
        JSONArray insightValJSONArr = insightJSONObj.getJSONArray("insightval");
        JSONArray insightInfoJSONArr = insightJSONObj.getJSONArray("insightinfo");
        StringBuilder insightHTMLBuilder = new StringBuilder("");
        if (insightValJSONArr != null) {
            String insightValHTML = getInsightHTML(insightValJSONArr);
            insightHTMLBuilder.append(insightValHTML);
        }
        if (insightInfoJSONArr != null && insightInfoJSONArr.length() > 0) {
            String insightInfo = getTokens(insightInfoJSONArr);
            if (insightInfo != null && insightInfo.length() > 0) {
                insightHTMLBuilder.append("<span title=\"").append(escapeHtml(insightInfo)).append("\"> ").append(getInfoIcon()).append("</span>");
            }
        }
        if(insightHTMLBuilder.length()>0){
            return insightHTMLBuilder.toString().trim()+".";
        }
        return insightHTMLBuilder.toString();
    }

    /**
     * A single full stop ends the text once it is non-empty, so "a" and "b" give "ab.".
     */
    public String getInsightInStr() {
        // Only insightval is read, so info tokens never appear in the plain text or in toString.
        StringBuilder insightstrBuilder = new StringBuilder();
        JSONArray insightValJSONArr = insightJSONObj.getJSONArray("insightval");
        if (insightValJSONArr != null) {
            for (int i = 0; i < insightValJSONArr.length(); i++) {
                JSONObject insightJSON = insightValJSONArr.getJSONObject(i);
                if (insightJSON.has("token")) {
                    String token = insightJSON.getString("token");
                    if (token != null) {
                        insightstrBuilder.append(token);
                    }
                }
            }
            if (insightstrBuilder.length() > 0) {
                insightstrBuilder.append(".");
            }
        }
        return insightstrBuilder.toString();
    }

    /**
     * Fragment elements are appended as given and in order. Each must be a JSONObject for the
     * renderers' getJSONObject calls to succeed, and any token-type it holds must name an
     * InsightNarrationType for getInsightHTML.
     */
    public void updateInsight(JSONArray insightFragment) {
        if (insightFragment != null) {
            for (int i = 0; i < insightFragment.length(); i++) {
                JSONArray insightValJSONArr = insightJSONObj.getJSONArray("insightval");
                insightValJSONArr.put(insightFragment.get(i));
            }
        }
    }

    public String getInsightGrpName() {
        return this.group.getGroupName();
    }

    public InsightGroup getGroup() {
        return this.group;
    }

    /**
     * The language comes from the group, so every separator and plural in one insight uses the
     * same language.
     */
    public Language getLanguage() {
        return this.group.getLanguage();
    }

    public JSONObject getTestResult() {
        return this.insightDevTest;
    }

    @Override
    public String toString() {
        return getInsightInStr();
    }

    @Override
    public boolean equals(Object obj) {
        // Two insights are equal when their group names match and their serialized JSON texts
        // match, so the same tokens in another order or with other properties are not equal.
        if (!(obj instanceof Insight)) {
            return false;
        }
        Insight in = (Insight) obj;
        return this.group.getGroupName().equals(in.getInsightGrpName()) && this.insightJSONObj.toString().equals(in.getInsight().toString());
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 59 * hash + Objects.hashCode(this.group);
        hash = 59 * hash + Objects.hashCode(this.insightJSONObj.toString());
        return hash;
    }

    /**
     * Replaces the five characters that are special in HTML text and in quoted attributes, so for
     * example a less-than sign becomes its named entity. A null text throws NullPointerException.
     */
    private static String escapeHtml(String text) {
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

    /**
     * The icon refers to an SVG symbol by fragment id, so it draws only on pages that define that
     * symbol.
     */
    private String getInfoIcon() {
        return "<svg style= \"width: 15px;height: 15px;color: #55acee;\"><use xlink:href=\"#ZR-info\"></use></svg>";
    }

    /**
     * A space follows each element once the text is non-empty, so tokens x and y give "x y ",
     * while a leading empty token adds no space.
     */
    private String getTokens(JSONArray insightJSONArr) {
        StringBuilder insightstrBuilder = new StringBuilder();
        if (insightJSONArr != null) {
            for (int i = 0; i < insightJSONArr.length(); i++) {
                JSONObject insightJSON = insightJSONArr.getJSONObject(i);
                if (insightJSON.has("token")) {
                    String token = insightJSON.getString("token");
                    if (token != null) {
                        insightstrBuilder.append(token);
                    }
                }
                if (insightstrBuilder.length() > 0) {
                    insightstrBuilder.append(" ");
                }
            }
        }
        return insightstrBuilder.toString();
    }

    /**
     * A missing property, or a value that parseBoolean reads as true such as TRUE, adds both
     * labels; any other value, such as yes, leaves them out.
     */
    private void setGroupInfoForInsight() {
        String showGroupInfo = NLPUtil.getPropertyValue("APPPROPERTY_INSIGHTS_SHOW_GROUP_INFO");
        if (showGroupInfo == null || Boolean.parseBoolean(showGroupInfo)) {
            insightJSONObj.put("INSIGHT_CATEGORY_NAME", group.getCategoryLabel());
            insightJSONObj.put("INSIGHT_SUBCATEGORY_NAME", group.getSubCategoryLabel());
        }
    }
}
