/*
 * Turns a user's raw tokens naming a report or chart type into a VisualizationType. A static block
 * builds two lookups over the same set of type keys, shared by every instance: an OpenNLP regex
 * name finder made from pattern arrays, and a dictionary trie holder made from string arrays. The
 * constructor joins the tokens into one lowercase phrase and passes it, with both lookups, to
 * EntityFunction.getDictionarySpans. It then keeps the longest resulting span through getBestSpan
 * and maps that span's type label through AnalyticsInterpretationUtil. If nothing matches, the
 * instance stays UNKNOWN.
 */
package com.zoho.nlp.raz.interpretation;

import com.zoho.nlp.analytics.AnalyticsPatternConstants;
import com.zoho.nlp.analytics.AnalyticsTrieConstants;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.datamodel.dict.NLPConstantDictionaryUtil;
import com.zoho.nlp.datamodel.dict.constant.NLPConstantsDictionaryDataHolder;
import com.zoho.nlp.raz.function.EntityFunction;

import java.util.HashMap;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

public class RAZVisualization {

    /**
     * Built once in the static block from a map of type label to patterns; RegexNameFinder tags
     * each span it finds with the map key whose pattern matched, so span types are always one of
     * those keys.
     */
    private static final RegexNameFinder REPORTS_TYPE_FINDER;
    /**
     * Assigned only in the static block and read by every constructor call. It is keyed by the
     * same labels as the regex map, so both lookups yield the same kind of type string.
     */
    private static NLPConstantsDictionaryDataHolder reportsTypeFinderTrie;
    /**
     * Stays UNKNOWN when the tokens are null or empty, or when no span is found.
     */
    private VisualizationType visualizationType = VisualizationType.UNKNOWN;

    static {

        // The keys double as the type label a match carries. The constructor hands that label to
        // AnalyticsInterpretationUtil.getVisualizationType, so renaming a key changes which
        // VisualizationType a match resolves to.
        HashMap<String, Pattern[]> reportTypePatternMap = new HashMap<>();

        reportTypePatternMap.put("summary_", AnalyticsPatternConstants.SUMMARY_PATTERNARR);
        reportTypePatternMap.put("pivot_", AnalyticsPatternConstants.PIVOT_PATTERNARR);
        reportTypePatternMap.put("widget_", AnalyticsPatternConstants.WIDGET_PATTERNARR);

        reportTypePatternMap.put("chart_table chart", AnalyticsPatternConstants.CHART_TABLE_PATTERNARR);

        reportTypePatternMap.put("chart_pie", AnalyticsPatternConstants.CHART_PIE_PATTERNARR);
        reportTypePatternMap.put("chart_ring", AnalyticsPatternConstants.CHART_RING_PATTERNARR);

        reportTypePatternMap.put("chart_bar", AnalyticsPatternConstants.CHART_BAR_PATTERNARR);
        reportTypePatternMap.put("chart_stacked bar", AnalyticsPatternConstants.CHART_STACKEDBAR_PATTERNS);

        reportTypePatternMap.put("chart_stacked area", AnalyticsPatternConstants.CHART_STACKED_AREA_PATTERNS);
        // Base types and their longer variants are separate keys. If a phrase matches both,
        // getBestSpan keeps the longer span, so the more specific variant wins whenever its match
        // covers more text.
        reportTypePatternMap.put("chart_stacked area with points", AnalyticsPatternConstants.CHART_STACKED_AREA_WITH_POINTS_PATTERNS);

        reportTypePatternMap.put("chart_stacked smooth area", AnalyticsPatternConstants.CHART_STACKED_SMOOTH_AREA_PATTERNS);
        reportTypePatternMap.put("chart_stacked smooth area with points", AnalyticsPatternConstants.CHART_STACKED_SMOOTH_AREA_WITH_POINTS_PATTERNS);

        reportTypePatternMap.put("chart_line", AnalyticsPatternConstants.CHART_LINE_PATTERNS);
        reportTypePatternMap.put("chart_line with points", AnalyticsPatternConstants.CHART_LINE_WITH_POINTS_PATTERNS);

        reportTypePatternMap.put("chart_smooth line", AnalyticsPatternConstants.CHART_SMOOTH_LINE_PATTERNS);
        reportTypePatternMap.put("chart_smooth line with points", AnalyticsPatternConstants.CHART_SMOOTH_LINE_WITH_POINTS_PATTERNS);

        reportTypePatternMap.put("chart_step", AnalyticsPatternConstants.CHART_STEP_PATTERNS);

        reportTypePatternMap.put("chart_scatter", AnalyticsPatternConstants.CHART_SCATTER_PATTERNS);

        reportTypePatternMap.put("chart_area", AnalyticsPatternConstants.CHART_AREA_PATTERNS);
        reportTypePatternMap.put("chart_area with points", AnalyticsPatternConstants.CHART_AREA_WITH_POINTS_PATTERNS);

        reportTypePatternMap.put("chart_smooth area", AnalyticsPatternConstants.CHART_SMOOTH_AREA_PATTERNS);
        reportTypePatternMap.put("chart_smooth area with points", AnalyticsPatternConstants.CHART_SMOOTH_AREA_WITH_POINTS_PATTERNS);

        reportTypePatternMap.put("chart_funnel", AnalyticsPatternConstants.CHART_FUNNEL_PATTERNARR);
        reportTypePatternMap.put("chart_web", AnalyticsPatternConstants.CHART_WEB_PATTERNARR);
        reportTypePatternMap.put("chart_web without fill", AnalyticsPatternConstants.CHART_WEB_WITHOUT_FILL_PATTERNS);

        reportTypePatternMap.put("chart_combo", AnalyticsPatternConstants.CHART_COMBO_PATTERNARR);
        reportTypePatternMap.put("chart_combo stacked bar", AnalyticsPatternConstants.CHART_COMBO_STACKED_BAR_PATTERNS);
        reportTypePatternMap.put("chart_combo bar with smooth line", AnalyticsPatternConstants.CHART_COMBO_BAR_WITH_SMOOTH_LINE_PATTERNS);
        reportTypePatternMap.put("chart_combo stacked bar with smooth line", AnalyticsPatternConstants.CHART_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_PATTERNS);

        reportTypePatternMap.put("chart_map scatter", AnalyticsPatternConstants.CHART_MAPSCATTER_PATTERNS);
        reportTypePatternMap.put("chart_map bubble", AnalyticsPatternConstants.CHART_MAPBUBBLE_PATTERNS);
        reportTypePatternMap.put("chart_map filled", AnalyticsPatternConstants.CHART_MAPFILLED_PATTERNS);
        reportTypePatternMap.put("chart_map pie", AnalyticsPatternConstants.CHART_MAP_PIE_PATTERNS);
        reportTypePatternMap.put("chart_map bubble pie", AnalyticsPatternConstants.CHART_MAP_BUBBLE_PIE_PATTERNS);
        reportTypePatternMap.put("chart_geo heat map", AnalyticsPatternConstants.CHART_MAP_GEO_HEAT_MAP_PATTERNS);

        reportTypePatternMap.put("chart_bubble", AnalyticsPatternConstants.CHART_BUBBLE_PATTERNS);
        reportTypePatternMap.put("chart_packed bubble", AnalyticsPatternConstants.CHART_PACKED_BUBBLE_PATTERNS);

        reportTypePatternMap.put("chart_butterfly", AnalyticsPatternConstants.CHART_BUTTERFLY_PATTERNS);
        reportTypePatternMap.put("chart_heat map", AnalyticsPatternConstants.CHART_HEATMAP_PATTERNS);
        reportTypePatternMap.put("chart_pyramid", AnalyticsPatternConstants.CHART_PYRAMID_PATTERNS);

        reportTypePatternMap.put("chart_semi pie", AnalyticsPatternConstants.CHART_SEMIPIE_PATTERNS);
        reportTypePatternMap.put("chart_semi ring", AnalyticsPatternConstants.CHART_SEMIRING_PATTERNS);

        reportTypePatternMap.put("list", AnalyticsPatternConstants.LIST_PATTERNARR);

        // Built after every entry is in place. Since the source is a HashMap, nothing here relies
        // on the order in which keys were added.
        REPORTS_TYPE_FINDER = new RegexNameFinder(reportTypePatternMap);

        // Mirrors the regex map key for key, but holds plain string arrays that are turned into a
        // dictionary trie instead of regular expressions.
        HashMap<String, String[]> reportTypePatternTrieMap = new HashMap<>();
        reportTypePatternTrieMap.put("summary_", AnalyticsTrieConstants.SUMMARY_TRIE_PATTERNARR);
        reportTypePatternTrieMap.put("pivot_", AnalyticsTrieConstants.PIVOT_TRIE_PATTERNARR);
        reportTypePatternTrieMap.put("widget_", AnalyticsTrieConstants.WIDGET_TRIE_PATTERNARR);

        reportTypePatternTrieMap.put("chart_table chart", AnalyticsTrieConstants.CHART_TABLE_TRIE_PATTERNARR);

        reportTypePatternTrieMap.put("chart_pie", AnalyticsTrieConstants.CHART_PIE_TRIE_PATTERNARR);
        reportTypePatternTrieMap.put("chart_ring", AnalyticsTrieConstants.CHART_RING_TRIE_PATTERNARR);

        reportTypePatternTrieMap.put("chart_bar", AnalyticsTrieConstants.CHART_BAR_TRIE_PATTERNARR);
        reportTypePatternTrieMap.put("chart_stacked bar", AnalyticsTrieConstants.CHART_STACKEDBAR_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_stacked area", AnalyticsTrieConstants.CHART_STACKED_AREA_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_stacked area with points", AnalyticsTrieConstants.CHART_STACKED_AREA_WITH_POINTS_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_stacked smooth area", AnalyticsTrieConstants.CHART_STACKED_SMOOTH_AREA_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_stacked smooth area with points", AnalyticsTrieConstants.CHART_STACKED_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_line", AnalyticsTrieConstants.CHART_LINE_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_line with points", AnalyticsTrieConstants.CHART_LINE_WITH_POINTS_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_smooth line", AnalyticsTrieConstants.CHART_SMOOTH_LINE_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_smooth line with points", AnalyticsTrieConstants.CHART_SMOOTH_LINE_WITH_POINTS_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_step", AnalyticsTrieConstants.CHART_STEP_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_scatter", AnalyticsTrieConstants.CHART_SCATTER_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_area", AnalyticsTrieConstants.CHART_AREA_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_area with points", AnalyticsTrieConstants.CHART_AREA_WITH_POINTS_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_smooth area", AnalyticsTrieConstants.CHART_SMOOTH_AREA_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_smooth area with points", AnalyticsTrieConstants.CHART_SMOOTH_AREA_WITH_POINTS_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_funnel", AnalyticsTrieConstants.CHART_FUNNEL_TRIE_PATTERNARR);
        reportTypePatternTrieMap.put("chart_web", AnalyticsTrieConstants.CHART_WEB_TRIE_PATTERNARR);
        reportTypePatternTrieMap.put("chart_web without fill", AnalyticsTrieConstants.CHART_WEB_WITHOUT_FILL_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_combo", AnalyticsTrieConstants.CHART_COMBO_TRIE_PATTERNARR);
        reportTypePatternTrieMap.put("chart_combo stacked bar", AnalyticsTrieConstants.CHART_COMBO_STACKED_BAR_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_combo bar with smooth line", AnalyticsTrieConstants.CHART_COMBO_BAR_WITH_SMOOTH_LINE_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_combo stacked bar with smooth line", AnalyticsTrieConstants.CHART_COMBO_STACKED_BAR_WITH_SMOOTH_LINE_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_map scatter", AnalyticsTrieConstants.CHART_MAPSCATTER_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_map bubble", AnalyticsTrieConstants.CHART_MAPBUBBLE_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_map filled", AnalyticsTrieConstants.CHART_MAPFILLED_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_map pie", AnalyticsTrieConstants.CHART_MAP_PIE_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_map bubble pie", AnalyticsTrieConstants.CHART_MAP_BUBBLE_PIE_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_geo heat map", AnalyticsTrieConstants.CHART_MAP_GEO_HEAT_MAP_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_bubble", AnalyticsTrieConstants.CHART_BUBBLE_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_packed bubble", AnalyticsTrieConstants.CHART_PACKED_BUBBLE_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_butterfly", AnalyticsTrieConstants.CHART_BUTTERFLY_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_heat map", AnalyticsTrieConstants.CHART_HEATMAP_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_pyramid", AnalyticsTrieConstants.CHART_PYRAMID_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("chart_semi pie", AnalyticsTrieConstants.CHART_SEMIPIE_TRIE_PATTERNS);
        reportTypePatternTrieMap.put("chart_semi ring", AnalyticsTrieConstants.CHART_SEMIRING_TRIE_PATTERNS);

        reportTypePatternTrieMap.put("list", AnalyticsTrieConstants.LIST_TRIE_PATTERNARR);

        // Registers the trie under the name "trie_key_reporttype"; the resulting holder is what
        // getDictionarySpans receives alongside the regex finder.
        reportsTypeFinderTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(reportTypePatternTrieMap, "trie_key_reporttype");

    }

    /**
     * The result of the whole lookup is fixed at construction; callers read it only through
     * getVisualizationType.
     */
    public RAZVisualization(String[] rawTypeTokens) {

        // A null array skips all matching and leaves the default UNKNOWN.
        if(rawTypeTokens != null) {

            String visulaziationType = null;

            StringBuilder stringBuilder = new StringBuilder();

            for (String rawTypeToken : rawTypeTokens) {

                // Each token gets a leading space, so {"Stacked", "Bar"} builds " Stacked Bar";
                // the substring(1) below drops that first space and lowercasing gives "stacked
                // bar".
                stringBuilder.append(" ").append(rawTypeToken);

            }

            // The length is zero only for an empty array. A single empty-string token still yields
            // " ", which becomes an empty phrase after substring(1) and is matched as such.
            if (stringBuilder.length() != 0) {

                // Lowercasing happens after joining, so the patterns and trie entries are compared
                // against lowercase text only.
                Span[] visulaziationSpan = EntityFunction.getDictionarySpans(stringBuilder.toString().substring(1).toLowerCase(), REPORTS_TYPE_FINDER, reportsTypeFinderTrie);

                // Null here means no span was found, which leaves the field at UNKNOWN.
                visulaziationType = getBestSpanType(visulaziationSpan);

            }

            if(visulaziationType != null) {

                // Converts the winning key, for example "chart_pie", into the enum value that
                // callers receive.
                this.visualizationType = AnalyticsInterpretationUtil.getVisualizationType(visulaziationType);

            }

        }

    }

    /**
     * Returns the winning span's label from getBestSpan, or null when the array is null, empty or
     * yields no span.
     */
    public static String getBestSpanType(Span[] spans) {

        Span bestSpan = getBestSpan(spans);

        if (bestSpan != null) {

            return bestSpan.getType();

        }

        return null;

    }

    /**
     * Public and static, so other code can pick the longest span without building an instance. It
     * returns null only when the array is null or empty.
     */
    public static Span getBestSpan(Span[] spans) {

        Span bestSpan = null;

        // Starting at zero with a >= comparison means even a zero-length span is accepted, so any
        // non-empty array yields a span. Tracing spans [0,2) then [3,5): both have length 2, so
        // [3,5) replaces [0,2). Tracing [0,3) then [4,5): the second has length 1, below 3, so
        // [0,3) is kept.
        int spanDiff = 0;

        if(spans != null) {

            // Longest span wins; on equal length the later span is preferred
            for (int i = 0; i < spans.length; i++) {

                Span tempSpan = spans[i];

                // Length is end minus start, because a span's end offset is exclusive.
                int tempSpanDiff = tempSpan.getEnd() - tempSpan.getStart();

                if (tempSpanDiff >= spanDiff) {

                    bestSpan = tempSpan;

                    spanDiff = tempSpanDiff;

                }

            }

        }

        return bestSpan;

    }

    /**
     * Returns UNKNOWN unless the constructor found a span and mapped its type.
     */
    public VisualizationType getVisualizationType() {

        return visualizationType;

    }

}
