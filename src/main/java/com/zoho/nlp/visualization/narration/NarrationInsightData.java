/*
 * Builds one narrated insight as a JSON object with two token arrays, "insightval" for the
 * narration and "insightinfo" for supporting text, and then renders it as plain text or HTML. All
 * the updateInsight overloads end in updateInsightWithProp. That method wraps each piece of
 * content as a {"token", "token-type", "alt-token"} object, lets preProcessInsightsJSON tidy its
 * capitalisation and spacing against the previous token, and appends it to the array chosen by the
 * content type. The list overloads join several values with language-specific separators taken
 * from the group's language, or collapse them into a count with a pluralised label.
 * getInsightInStr and getInsightInHTML later read the same arrays back, so tokens must carry their
 * own spacing.
 */
package com.zoho.nlp.visualization.narration;

import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.insights.narration.Insight;
import com.zoho.nlp.insights.narration.InsightContentType;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.insights.narration.InsightTokenProperty;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.util.NLPUtil;

import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class NarrationInsightData {

    /**
     * Supplies the language for separators, pluralisation and capitalisation, the category labels,
     * and the name used by equals.
     */
    private InsightGroup group;

    /**
     * Shared by every writer and renderer; the constructor always creates its "insightval" and
     * "insightinfo" arrays, so getJSONArray on those keys does not fail later.
     */
    private JSONObject insightJSONObj;

    /**
     * Only created here with an empty "narrationList" and handed out by getTestResult; nothing in
     * this class writes to it afterwards.
     */
    private JSONObject insightDevTest;

    public NarrationInsightData(InsightGroup group) {
        this.group = group;
        insightJSONObj = new JSONObject();
        insightJSONObj.put("insightval", new JSONArray());
        insightJSONObj.put("insightinfo", new JSONArray());
        // Must run after insightJSONObj exists, because it writes the category labels into that
        // object; group must be non-null when the property is missing or true.
        setGroupInfoForInsight();
        insightDevTest = new JSONObject(); // testing
        insightDevTest.put("narrationList", new JSONArray()); // testing
    }

    /**
     * The single space goes through preProcessInsightsJSON, so it becomes an empty token when it
     * is the first token or when the previous token already ends in a space.
     */
    public void updateWhiteSpace(InsightContentType insightContentType) {
        updateInsight(" ", insightContentType);
    }

    public void updateInsight(String content, InsightContentType insightContentType) {
        updateInsight(content, null, insightContentType, Boolean.FALSE);
    }

    public void updateInsight(String content, AltToken altToken, InsightContentType insightContentType) {
        updateInsight(content, altToken, null, insightContentType, Boolean.FALSE);
    }

    public void updateInsight(String content, InsightContentType insightContentType, Boolean encode) {
        updateInsight(content, null, insightContentType, encode);
    }

    public void updateInsight(String content, InsightNarrationType insightNarrationType, InsightContentType insightContentType) {
        updateInsight(content, insightNarrationType, insightContentType, Boolean.FALSE);
    }

    public void updateInsight(String content, InsightNarrationType insightNarrationType, InsightContentType insightContentType, Boolean encode) {
        updateInsight(content, null, insightNarrationType, insightContentType, encode);
    }

    /**
     * All the single-string overloads funnel here with defaults of no alt token, no narration type
     * and encode FALSE. Colour and bold are set on the property only; updateInsightTokenProperty
     * writes just the type name and alt token into the JSON, and getInsightHTML derives colour and
     * bold again from "token-type".
     */
    public void updateInsight(String content, AltToken altToken, InsightNarrationType insightNarrationType, InsightContentType insightContentType, Boolean encode) {

        InsightTokenProperty insightTokenProperty = new InsightTokenProperty();

        insightTokenProperty.setInsightNarrationType(insightNarrationType);
        if (insightNarrationType != null) {
            if (InsightNarratorUtil.isColorCodeType(insightNarrationType)) {
                String colorCode = InsightNarratorUtil.getColorCode(insightNarrationType);
                insightTokenProperty.setColor(colorCode);
                if (insightNarrationType == InsightNarrationType.DATE_HIGHLIGHT) {
                    insightTokenProperty.setBold(Boolean.TRUE);
                }
            } else {
                if (insightNarrationType == InsightNarrationType.KEY_TEXT_VALUE) {
                    insightTokenProperty.setBold(Boolean.TRUE);
                }
            }

        }

        if (altToken != null) {
            insightTokenProperty.setAltToken(altToken);
        }

        // encode is unboxed here, so a null Boolean throws NullPointerException; both branches
        // otherwise behave the same apart from the flag passed on.
        if (encode) {
            updateInsightWithProp(content, Boolean.TRUE, insightTokenProperty, insightContentType);
        } else {
            updateInsightWithProp(content, Boolean.FALSE, insightTokenProperty, insightContentType);
        }
    }

    public void updateInsightWithProp(String content, InsightTokenProperty insightTokenProperty, InsightContentType insightContentType) {
        updateInsightWithProp(content, Boolean.FALSE, insightTokenProperty, insightContentType);
    }

    /**
     * Both branches build the same {"token": content} object and route it identically; the encode
     * flag is only forwarded to updateInsightTokenProperty.
     */
    public void updateInsightWithProp(String content, Boolean encode, InsightTokenProperty insightTokenProperty, InsightContentType insightContentType) {
        if (encode != null && Objects.equals(encode, Boolean.TRUE)) {
            JSONObject insightJSON = new JSONObject();
            insightJSON.put("token", content);
            if (insightTokenProperty != null) {
                updateInsightTokenProperty(insightTokenProperty, encode, insightJSON);
            }
            // A content type other than INSIGHT_NARRATION or INSIGHT_INFO matches neither branch,
            // so the token is built but never stored.
            if (insightContentType == InsightContentType.INSIGHT_NARRATION) {
                JSONArray insightValJSONArr = insightJSONObj.getJSONArray("insightval");
                // Preprocessing has to run before put, because it looks at the array's current
                // last element and its length to decide on capitalisation and space trimming.
                preProcessInsightsJSON(insightValJSONArr, insightJSON);
                insightValJSONArr.put(insightJSON);
            } else if (insightContentType == InsightContentType.INSIGHT_INFO) {
                JSONArray insightInfoJSONArr = insightJSONObj.getJSONArray("insightinfo");
                preProcessInsightsJSON(insightInfoJSONArr, insightJSON);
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
                preProcessInsightsJSON(insightValJSONArr, insightJSON);
                insightValJSONArr.put(insightJSON);
            } else if (insightContentType == InsightContentType.INSIGHT_INFO) {
                JSONArray insightInfoJSONArr = insightJSONObj.getJSONArray("insightinfo");
                preProcessInsightsJSON(insightInfoJSONArr, insightJSON);
                insightInfoJSONArr.put(insightJSON);
            }
        }
    }

    public void updateInsight(String[] values, int cutOff, InsightContentType insightContentType, Boolean encode) {
        updateInsight(values, cutOff, null, insightContentType, encode);
    }

    /**
     * If values is null, nothing is written. With cutOff 0, the word "few" is always written, even
     * for an empty array.
     */
    public void updateInsight(String[] values, int cutOff, InsightNarrationType insightNarrationType, InsightContentType insightContentType,
            Boolean encode) {
        if (values != null) {
            // The "few" token is written with no narration type and without the caller's encode
            // flag.
            if (values.length >= cutOff) {
                updateInsight("few", insightContentType);
            } else {
                for (int i = 0; i < values.length; i++) {
                    // The separator before the last value gets a space on both sides, while
                    // earlier separators only get a trailing one. For ["A","B","C"] with cutOff 5,
                    // this emits A, sep1+" ", B, " "+sep2+" ", C, where sep1 is
                    // LAST_BEFORE_ELEMENT and sep2 is LAST_ELEMENT. The leading space of sep2
                    // survives because "B" does not end in a space.
                    if (i > 0 && i == values.length - 1) {
                        String appender = " " + InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT,
                                getLanguage()) + " ";
                        updateInsight(appender, insightContentType);
                    } else if (i > 0 && i != values.length - 1) {
                        String appender = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_BEFORE_ELEMENT,
                                getLanguage()) + " ";
                        updateInsight(appender, insightContentType);
                    }
                    updateInsight(values[i], insightNarrationType, insightContentType, encode);
                }
            }
        }
    }

    /**
     * metaAltToken must be non-null with at least one value, because its first value selects the
     * branch. Every listed item carries that same alt token.
     */
    public void updateInsight(String[] content, AltToken metaAltToken, String groupContent, InsightNarrationType insightNarrationType, InsightContentType insightContentType,
            Boolean encode) {
        String[] diagnosticCall = metaAltToken.getValues();
        // For "Key_Influencers", up to five items are listed inline; any other first value lists
        // at most two before switching to a count.
        if (diagnosticCall[0].equals("Key_Influencers")) {
            switch (content.length) {
                case 1:
                    updateInsight(content[0], metaAltToken, insightNarrationType, insightContentType, encode);
                    break;
                case 2:
                    updateInsight(content[0], metaAltToken, insightNarrationType, insightContentType, encode);
                    String appender = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT, getLanguage()) + " ";
                    updateInsight(appender, insightContentType);
                    updateInsight(content[1], metaAltToken, insightNarrationType, insightContentType, encode);
                    break;
                case 3:
                case 4:
                case 5:
                    // Every item except the last is followed by a LAST_BEFORE_ELEMENT separator,
                    // so three items give A sep B sep C with no LAST_ELEMENT separator. A null
                    // item among the first ones is skipped together with its separator.
                    for (int i = 0; i <= content.length - 2; i++) {
                        if (content[i] != null) {
                            updateInsight(content[i], metaAltToken, insightNarrationType, insightContentType, encode);
                            String appendr = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_BEFORE_ELEMENT, getLanguage()) + " ";
                            updateInsight(appendr, insightContentType);
                        }
                    }
                    updateInsight(content[content.length - 1], metaAltToken, insightNarrationType, insightContentType, encode);
                    break;
                // An empty array or more than five items lands here. Seven items become the single
                // token "7 " plus the pluralised groupContent, and the full list goes into an
                // UNORDERED_LIST data alt token.
                default:
                    String colPlural = LinguisticAPIUtil.pluralize(groupContent, getLanguage());
                    AltToken dataAltToken = new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, content);
                    updateInsight(content.length + " " + colPlural, dataAltToken, insightNarrationType, insightContentType, encode);
            }
        } else {
            // Same as above, except that three or more items, or none, are already summarised as a
            // count.
            switch (content.length) {
                case 1:
                    updateInsight(content[0], metaAltToken, insightNarrationType, insightContentType, encode);
                    break;
                case 2:
                    updateInsight(content[0], metaAltToken, insightNarrationType, insightContentType, encode);
                    String appender = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT, getLanguage()) + " ";
                    updateInsight(appender, insightContentType);
                    updateInsight(content[1], metaAltToken, insightNarrationType, insightContentType, encode);
                    break;
                default:
                    String colPlural = LinguisticAPIUtil.pluralize(groupContent, getLanguage());
                    AltToken dataAltToken = new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, content);
                    updateInsight(content.length + " " + colPlural, dataAltToken, insightNarrationType, insightContentType, encode);

            }
        }
    }

    /**
     * Each item gets its own alt token looked up by its text. A missing key yields null, so that
     * token has no "alt-token" entry. Zero or three or more items become a count plus the
     * pluralised groupContent.
     */
    public void updateInsight(String[] content, Map<String, AltToken> contentVsAltTokens, String groupContent, InsightNarrationType insightNarrationType,
            InsightContentType insightContentType, Boolean encode) {

        switch (content.length) {
            case 1:
                updateInsight(content[0], contentVsAltTokens.get(content[0]), insightNarrationType, insightContentType, encode);
                break;
            case 2:
                updateInsight(content[0], contentVsAltTokens.get(content[0]), insightNarrationType, insightContentType, encode);
                // Unlike the other list overloads, no space is added after this separator, so any
                // spacing must come from the separator text or the next item.
                String separator = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT, getLanguage());
                updateInsight(separator, insightContentType);
                updateInsight(content[1], contentVsAltTokens.get(content[1]), insightNarrationType, insightContentType, encode);
                break;
            default:
                String colPlural = LinguisticAPIUtil.pluralize(groupContent, getLanguage());
                AltToken dataAltToken = new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, content);
                updateInsight(content.length + " " + colPlural, dataAltToken, insightNarrationType, insightContentType, encode);
        }
    }

    /**
     * Copies only the narration type name and the alt token's string form into the token JSON;
     * both encode branches store the same value.
     */
    private void updateInsightTokenProperty(InsightTokenProperty insightTokenProperty, Boolean encode, JSONObject insightJSON) {

        AltToken altToken = insightTokenProperty.getAltToken();

        // The enum name written here is turned back into the enum by InsightNarrationType.valueOf
        // when the HTML is rendered.
        String tokenType = insightTokenProperty.getInsightNarrationType() != null ? insightTokenProperty.getInsightNarrationType().name() : null;
        if (tokenType != null) {
            insightJSON.put("token-type", tokenType);
        }
        if (altToken != null) {
            if (encode) {
                insightJSON.put("alt-token", altToken.toString());
            } else {
                insightJSON.put("alt-token", altToken.toString());
            }
        }
    }

    public JSONObject getInsight() {
        return insightJSONObj;
    }

    /**
     * Each token becomes its own span carrying the derived style and an escaped alt-token title; a
     * token with neither is written without a span.
     */
    private String getInsightHTML(JSONArray insightJSONArr) {
        StringBuilder insightHTMLBuilder = new StringBuilder();
        for (int i = 0; i < insightJSONArr.length(); i++) {
            JSONObject insightJSON = insightJSONArr.getJSONObject(i);

            //fetch properties of each token as the token can be in different colors, bold,italic,font-size and etc.
            String color = null, bgColor = null;
            Boolean bold = null, italic = null;
            Integer fontSize = null;
            String altToken = null;
            String tokenType = null;

            if (insightJSON.has("token-type")) {
                tokenType = insightJSON.getString("token-type");
            }
            // Enum.valueOf throws IllegalArgumentException for a name that is not an
            // InsightNarrationType constant, for example one added through the JSONArray overload.
            InsightNarrationType insightNarrationType = tokenType != null ? InsightNarrationType.valueOf(tokenType) : null;

            if (insightNarrationType != null) {
                if (InsightNarratorUtil.isColorCodeType(insightNarrationType)) {
                    color = InsightNarratorUtil.getColorCode(insightNarrationType);
                    if (insightNarrationType == InsightNarrationType.DATE_HIGHLIGHT) {
                        bold = Boolean.TRUE;
                    }
                } else {
                    if (insightNarrationType == InsightNarrationType.KEY_TEXT_VALUE) {
                        bold = Boolean.TRUE;
                    }
                }
            }

            if (insightJSON.has("alt-token")) {
                altToken = insightJSON.getString("alt-token");
            }

            //frame style for each token
            StringBuilder styleBuilder = new StringBuilder();
            if (color != null) {
                styleBuilder.append("color:").append(color).append(";").append(" ");
            }
            if (bgColor != null) {
                styleBuilder.append("background-color:").append(bgColor).append(";").append(" ");
            }
            if (bold != null && Objects.equals(bold, Boolean.TRUE)) {
                styleBuilder.append("font-weight:bold; ");
            }
            if (fontSize != null) {
                styleBuilder.append("font-size:").append(fontSize).append("px;").append(" ");
            }
            if (italic != null && Objects.equals(italic, Boolean.TRUE)) {
                styleBuilder.append("font-style:italic; ");
            }
            String style = styleBuilder.toString();

            //frame container (in HTML) for each token
            String span = "";
            String title = "";
            if (altToken != null) {
                title = escapeHtml(altToken);
            }
            // The opening tag ends with "> ", so the visible text inside a span starts with a
            // space. A token with neither style nor title keeps an empty span string and gets no
            // closing tag.
            if (style.length() > 0 && title.length() > 0) {
                span = "<span style=\"" + style + "\" title=\"" + title + "\"> ";
            } else if (style.length() > 0) {
                span = "<span style=\"" + style + "\"> ";
            } else if (title.length() > 0) {
                span = "<span title=\"" + title + "\"> ";
            }

            //update the container with the token value
            if (insightJSON.has("token")) {
                String token = insightJSON.getString("token");
                if (token != null) {
                    // Every token is followed by a space, so "Sales" and "rose" with no styling
                    // give "Sales rose " before the caller trims it.
                    insightHTMLBuilder.append(span).append(escapeHtml(token)).append(span.isEmpty() ? "" : "</span>").append(" ");
                }
            }
        }
        return insightHTMLBuilder.toString();
    }

    /**
     * Renders the narration tokens, then an info icon whose hover title holds the info text, trims
     * the result and ends it with a single period. With no tokens at all, it returns an empty
     * string.
     */
    public String getInsightInHTML() {
        StringBuilder insightHTMLBuilder = new StringBuilder("");
        if (insightJSONObj != null) {
            JSONArray insightValJSONArr = insightJSONObj.getJSONArray("insightval");
            JSONArray insightInfoJSONArr = insightJSONObj.getJSONArray("insightinfo");
            if (insightValJSONArr != null) {
                String insightValHTML = getInsightHTML(insightValJSONArr);
                insightHTMLBuilder.append(insightValHTML);
            }
            if (insightInfoJSONArr != null && insightInfoJSONArr.length() > 0) {
                // Info tokens are joined as plain text, because they go into a title attribute,
                // which cannot hold markup.
                String insightInfo = getTokens(insightInfoJSONArr); // The info linked to the insight
                if (insightInfo != null && insightInfo.length() > 0) {
                    insightHTMLBuilder.append("<span title=\"").append(escapeHtml(insightInfo)).append("\"> ").append(getInfoIcon()).append("</span>");
                }
            }
            if (insightHTMLBuilder.length() > 0) {
                // Trimming first removes the trailing space that getInsightHTML leaves after each
                // token, so the period sits right after the last word or after the icon's closing
                // tag.
                return insightHTMLBuilder.toString().trim() + ".";
            }
        }
        return insightHTMLBuilder.toString();
    }

    /**
     * A single period ends the text once it is non-empty, so tokens "A", "B" give "AB.".
     */
    public String getInsightInStr() {
        StringBuilder insightstrBuilder = new StringBuilder();
        if (insightJSONObj != null) {
            JSONArray insightValJSONArr = insightJSONObj.getJSONArray("insightval");
            if (insightValJSONArr != null) {
                // Tokens are joined with no separator, so spacing comes only from tokens such as
                // updateWhiteSpace. Info tokens are not included in this text.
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
        }
        return insightstrBuilder.toString();
    }

    /**
     * Appends fragment entries to "insightval" as they are, bypassing preProcessInsightsJSON, so
     * no capitalisation or space merging happens. Entries that are not JSON objects with a string
     * "token" make later getJSONObject or getString calls in the renderers and in preprocessing
     * throw JSONException.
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
        return group.getGroupName();
    }

    public InsightGroup getGroup() {
        return group;
    }

    /**
     * Read on every separator, pluralisation and capitalisation call, so it follows whatever
     * language the group reports at that time.
     */
    public Language getLanguage() {
        return group.getLanguage();
    }

    public JSONObject getTestResult() {
        return insightDevTest;
    }

    @Override
    public String toString() {
        return getInsightInStr();
    }

    /**
     * Compares group name and narration JSON with another NarrationInsightData or an Insight; any
     * other type, or null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when their group names match and their JSON serialises to the
        // same string; an Insight is compared the same way through its group name and JSON.
        if (obj instanceof NarrationInsightData) {
            NarrationInsightData other = (NarrationInsightData) obj;
            return this.group.getGroupName().equals(other.getInsightGrpName())
                    && this.insightJSONObj.toString().equals(other.getInsight().toString());
        }
        if (!(obj instanceof Insight)) {
            return false;
        }
        Insight insight = (Insight) obj;
        return this.group.getGroupName().equals(insight.getInsightGrpName())
                && this.insightJSONObj.toString().equals(insight.getInsight().toString());
    }

    @Override
    public int hashCode() {
        // Mixes the group object's own hash with the JSON string's hash using multiplier 59 from a
        // seed of 3.
        int hash = 3;
        hash = 59 * hash + Objects.hashCode(this.group);
        hash = 59 * hash + Objects.hashCode(this.insightJSONObj.toString());
        return hash;
    }

    /**
     * Replaces the five HTML-sensitive characters with entities, so "a<b" becomes "a&lt;b" and a
     * quote cannot close the attribute it is placed in. A null text throws NullPointerException at
     * length().
     */
    private static String escapeHtml(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Inline 15px SVG that draws through a use reference to the "#ZR-info" symbol; it shows only
     * if the hosting page defines that symbol.
     */
    private String getInfoIcon() {
        return "<svg style= \"width: 15px;height: 15px;color: #55acee;\"><use xlink:href=\"#ZR-info\"></use></svg>";
    }

    /**
     * Joins info tokens into one plain string. A space is added after each token once the text is
     * non-empty, so "Based on" and "last year" give "Based on last year ".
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
                // Because this checks the accumulated length and not the current token, leading
                // empty or missing tokens add no space.
                if (insightstrBuilder.length() > 0) {
                    insightstrBuilder.append(" ");
                }
            }
        }
        return insightstrBuilder.toString();
    }

    /**
     * The category and subcategory labels are added when the property is missing or parses as
     * true, ignoring case. Any other value, such as "false" or "yes", leaves them out.
     */
    private void setGroupInfoForInsight() {
        String showGroupInfo = NLPUtil.getPropertyValue("APPPROPERTY_INSIGHTS_SHOW_GROUP_INFO");
        if (showGroupInfo == null || Boolean.parseBoolean(showGroupInfo)) {
            insightJSONObj.put("INSIGHT_CATEGORY_NAME", group.getCategoryLabel());
            insightJSONObj.put("INSIGHT_SUBCATEGORY_NAME", group.getSubCategoryLabel());
        }
    }

    /**
     * Mutates the new token in place before it is appended. The first token is capitalised unless
     * it has a narration type, and a leading space is dropped when it would be the first character
     * or would double a trailing space on the previous token.
     */
    private void preProcessInsightsJSON(JSONArray insightsJSONArray, JSONObject insightsJSON) {
        LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(getLanguage());
        String token = insightsJSON.keySet().contains("token") ? insightsJSON.getString("token") : "";

        // An empty array means this is the first token, so "sales rose" would start the sentence
        // capitalised. Typed tokens such as highlighted values are left as written.
        if (insightsJSONArray.length() == 0 && !insightsJSON.keySet().contains("token-type")) {
            insightsJSON.put("token", linguisticAPI.capitalizeFirstLetter(token));
        }

        // replaceFirst removes only the first whitespace character, which is index 0 here because
        // of the startsWith check. "  x" keeps one space.
        if (insightsJSONArray.length() == 0 && token.startsWith(" ")) {
            String modifiedToken = token.replaceFirst("\\s", "");
            insightsJSON.put("token", modifiedToken);
        } else if (insightsJSONArray.length() > 0) {
            // The previous entry must have a string "token", or getString throws JSONException.
            // For example, "A " followed by " and " stores "and ".
            String previousToken = insightsJSONArray.getJSONObject(insightsJSONArray.length() - 1).getString("token");
            if (previousToken.endsWith(" ") && token.startsWith(" ")) {
                String modifiedToken = token.replaceFirst("\\s", "");
                insightsJSON.put("token", modifiedToken);
            }
        }
    }
}
