/*
 * Holds public static final constants and nothing else: two integer display counts, many string
 * keys for JSON objects and context maps, HTTP method names, element types and property names for
 * two chat card layouts, and user-facing hints and error messages. There is no method or mutable
 * state, so every member is read directly through the class name. Java string comparison is
 * case-sensitive, so pairs such as objKey and OBJKEY, or a mixed-case key and an all-uppercase
 * one, are distinct values and cannot stand in for each other.
 */
package com.zoho.nlp.raz.imchannels;

/**
 * The class is neither final nor given a private constructor, so it can still be instantiated or
 * subclassed even though every member is static.
 */
public class IMChannelServiceConstants {
    /**
     * These counts are boxed Integer objects rather than int, so each use in arithmetic or a
     * primitive comparison unboxes them; the assigned literals mean they are never null.
     */
    public static final Integer WORKSPACESDISPLAYCOUNT = 10;
    /**
     * At 40 this is four times WORKSPACESDISPLAYCOUNT, whereas SLACKSHOWMOREWORKSPACESDISPLAYCOUNT
     * just below equals it at 10.
     */
    public static final Integer MSTEAMSSHOWMOREWORKSPACESDISPLAYCOUNT = 40;
    public static final Integer SLACKSHOWMOREWORKSPACESDISPLAYCOUNT = 10;
    public static final String FIRSTCALL = "firstcall";
    public static final String SWITCHWORKSPACE = "Switch Workspace";
    public static final String DOMAINURL = "domainurl";
    public static final String ERRORMESSAGE = "errorMessage";
    public static final String OWNED = "owned";
    public static final String SHARED = "shared";
    public static final String ALL = "all";
    public static final String OWNEDWORKSPACES = "ownedWorkspaces";
    public static final String SHAREDWORKSPACES = "sharedWorkspaces";
    public static final String SUCCESS = "success";
    public static final String STATUS = "status";
    /**
     * GET and PUT are written in uppercase, matching HTTP method tokens, which are case-sensitive
     * under the HTTP standard.
     */
    public static final String GET = "GET";
    public static final String PUT = "PUT";
    public static final String ORGANISATIONSLIST = "organisationsList";
    public static final String ORGNAME = "orgName";
    public static final String WORKSPACEID = "workspaceId";
    public static final String WORKSPACENAME = "workspaceName";
    public static final String WORKSPACES = "Workspaces";
    public static final String WORKSPACE = "Workspace";
    public static final String TABLES = "Tables";
    public static final String ORGANISATIONS = "Organisations";
    public static final String ORGID = "orgId";
    public static final String SELECTEDORGNAME = "selectedOrgName";
    public static final String SELECTEDORGID = "selectedOrgId";
    public static final String WORKSPACETYPE = "workspaceType";
    public static final String ISOPENNEWTABURL = "isOpenNewTabURL";
    public static final String DATA = "data";
    public static final String STORINGWORKSPACEERROR = "storingWorkspaceError";
    /**
     * Unlike the neighbouring error keys, which are camel case, this value is all uppercase and
     * equals its own constant name.
     */
    public static final String NODATAERROR = "NODATAERROR";
    public static final String DASHBOARDSFETCHERROR = "dashboardsFetchingError";
    public static final String REPORTSFETCHERROR = "reportsFetchError";
    public static final String TABLESFETCHERROR = "tablesFetchError";
    public static final String MATCHEDVIEWNAME = "matchedViewName";
    public static final String NLPRESPONSE = "nlpResponse";
    public static final String INSIGHTRESPONSE = "insightResponse";
    public static final String INSIGHTS = "Insights";
    public static final String INSIGHTVALUES = "InsightValues";
    public static final String INSIGHTVAL = "insightval";
    public static final String TOKEN = "token";
    public static final String SELECTEDWORKSPACE = "selectedworkspace";
    public static final String MOREWORKSPACES = "moreworkspaces";
    public static final String REMAININGORGANISATIONS = "Remaining Organisations";
    public static final String TABLESLIST = "tablesList";
    public static final String REMAININGTABLES = "Remaining Tables";
    public static final String QD = "qd";
    /**
     * The value objKey differs from OBJKEY further down only in letter case, so the two address
     * different entries in any case-sensitive map or JSON object.
     */
    public static final String REDISKEY = "objKey";
    public static final String CONVRESPONSE = "convResponse";
    public static final String INTERPRETATIONS = "interpretations";
    public static final String DEFAULTRESPONSE = "defaultResponse";
    public static final String CHARTRESPONSE = "chartResponse";
    public static final String INPUT = "input";
    public static final String SOURCE = "SOURCE";
    public static final String HTTPREQUEST = "HttpRequest";
    public static final String HTTPRESPONSE = "HttpResponse";
    public static final String CONTEXTFORPROCESS = "contextForProcess";
    public static final String VERBOSITY = "verbosity";
    /**
     * Begins with a space and ends with a full stop, so a workspace name can be placed directly in
     * front of it: for a name Sales the concatenation reads "Sales workspace is selected. Please
     * go forward and ask your query."
     */
    public static final String WORKSPACEISSELECTED = " workspace is selected. Please go forward and ask your query.";
    public static final String ORGANIZATIONHINTINFO = "Select an organization to show the list of workspaces";
    public static final String WORKSPACEHINTINFO = "Select a workspace and start interacting with Zia to get insights on your data.";
    public static final String TABLEHINTINFO = "Select a table to show the list of columns";
    public static final String CLIQ = "CLIQ";
    public static final String TEXT = "text";
    public static final String TITLE = "title";
    public static final String THUMBNAIL = "thumbnail";
    public static final String THEME = "theme";
    public static final String CARD = "card";
    public static final String MODERNINLINE = "modern-inline";
    public static final String TYPE = "type";
    public static final String LABEL = "label";
    /**
     * The label ends with four dots, not a three-dot ellipsis.
     */
    public static final String SHOWMORE = "Show More....";
    /**
     * The dot is part of the literal string, not a path into nested objects; the same holds for
     * preview.url and Action.Submit below.
     */
    public static final String INVOKEFUNCTION = "invoke.function";
    public static final String NAME = "name";
    public static final String ACTION = "action";
    public static final String KEY = "key";
    public static final String ARGUMENTS = "arguments";
    public static final String BUTTONS = "buttons";
    public static final String SLIDES = "slides";
    /**
     * qd_inter is a prefix of qd_intermediate below, so the two can be told apart only by exact
     * comparison, not by a startsWith check.
     */
    public static final String QDINTER = "qd_inter";
    public static final String QUESTION = "question";
    public static final String INTERMEDIATE = "intermediate";
    public static final String VALUE = "value";
    public static final String QDINTERMEDIATE = "qd_intermediate";
    public static final String ID = "id";
    public static final String TIMEOUT = "timeout";
    public static final String PARAMS = "params";
    /**
     * Despite its name this is three hyphens, not a line break; the newline character is NEXTLINE.
     */
    public static final String ENTER = "---";
    public static final String CONTEXT = "context";
    /**
     * Kept as the text 600 rather than a number, so any numeric use needs Integer.parseInt or
     * similar first.
     */
    public static final String TIME = "600";
    public static final String MAINRESPONSE = "mainResponse";
    public static final String MAINNARRATION = "Main Narration";
    public static final String INTERACTIVEZIAVIEW = "Open Interactive View";
    public static final String PREVIEWURL = "preview.url";
    public static final String TOKENS = "tokens";
    public static final String POSITIVESYMBOL = "+";
    public static final String LIST = "list";
    /**
     * These sixteen context keys, QUERY through MSTEAMS, are all uppercase and each value equals
     * its constant name, for example DBID holds "DBID".
     */
    public static final String QUERY = "QUERY";
    public static final String DBID = "DBID";
    public static final String ZIACONTEXT = "ZIACONTEXT";
    public static final String SEARCHCONTEXT = "SEARCHCONTEXT";
    public static final String WORKSPACEDETAILSCONTEXT = "WORKSPACEDETAILSCONTEXT";
    public static final String NEXTINDEX = "NEXTINDEX";
    public static final String NLPTEXT = "NLPTEXT";
    public static final String OBJKEY = "OBJKEY";
    public static final String SHOWINGINFO = "SHOWINGINFO";
    public static final String TABLEID = "TABLEID";
    public static final String TABLENAME = "TABLENAME";
    public static final String VIEW = "VIEW";
    public static final String TABLE = "TABLE";
    public static final String ORGANIZATION = "ORGANIZATION";
    public static final String ASKZIA = "ASKZIA";
    public static final String MSTEAMS = "MSTEAMS";
    /**
     * Type name of the Adaptive Card JSON format; together with the schema key, schema address and
     * version string just below, it gives the root properties of such a card.
     */
    public static final String ADAPTIVECARD = "AdaptiveCard";
    /**
     * The dollar sign is part of the key itself, following the JSON Schema convention for naming a
     * document's schema.
     */
    public static final String SCHEMA = "$schema";
    public static final String SCHEMAURL = "http://adaptivecards.io/schemas/adaptive-card.json";
    public static final String VERSION = "version";
    /**
     * A string rather than a number, because the card format writes its version as text such as
     * 1.5.
     */
    public static final String VERSIONNUMBER = "1.5";
    public static final String BODY = "body";
    public static final String URL = "url";
    /**
     * Element type names and property values of the card format are case-sensitive, so ColumnSet,
     * Column, TextBlock, TextRun and Image keep their capital letters while property names such as
     * items, width and wrap stay lowercase.
     */
    public static final String COLUMNSET = "ColumnSet";
    public static final String SIZE = "size";
    public static final String IMAGE = "Image";
    public static final String LARGE = "Large";
    public static final String ITEMS = "items";
    public static final String COLUMN = "Column";
    public static final String COLUMNS = "columns";
    public static final String WIDTH = "width";
    public static final String AUTO = "auto";
    public static final String STRETCH = "stretch";
    public static final String WEIGHT = "weight";
    public static final String BOLDER = "bolder";
    public static final String TEXTBLOCK = "TextBlock";
    public static final String WRAP = "wrap";
    public static final String DEFAULT = "Default";
    public static final String SEPARATOR = "separator";
    public static final String FULL = "Full";
    public static final String HINTINFO = "HintInfo";
    public static final String TEXTRUN = "TextRun";
    public static final String COLOR = "color";
    public static final String ACCENT = "Accent";
    public static final String ACTIONSUBMIT = "Action.Submit";
    public static final String ACTIONTYPE = "actionType";
    public static final String ACTIONS = "actions";
    public static final String TRIGGERUI = "triggerUI";
    public static final String ISINTERACTIVEVIEWENABLED = "isInteractiveViewEnabled";
    public static final String IMBACK = "imBack";
    public static final String STYLE = "style";
    public static final String POSITIVE = "positive";
    public static final String SLACK = "SLACK";
    public static final String NUMBERINQUERY = "numberInQuery";
    public static final String DISPLAYNAME = "displayName";
    /**
     * Lowercase keys and type names for a block-based message layout: blocks holds a list, divider
     * and section are block types, mrkdwn and plain_text are text object types, and elements and
     * fields hold child lists.
     */
    public static final String BLOCKS = "blocks";
    public static final String DIVIDER = "divider";
    public static final String SECTION = "section";
    public static final String MRKDWN = "mrkdwn";
    public static final String BUTTON = "button";
    public static final String PLAINTEXT = "plain_text";
    public static final String ELEMENTS = "elements";
    public static final String FIELDS = "fields";
    /**
     * Has no trailing full stop or newline, so any text that follows must supply its own
     * separator.
     */
    public static final String WELCOMEMESSAGE = "Welcome to Zoho Analytics! I'm here to help you";
    public static final String REMAININGWORKSPACES = "Remaining Workspaces";
    /**
     * An absolute image address used as written; it is not built from DOMAINURL or any other
     * constant here.
     */
    public static final String IMAGEURL = "https://www.zoho.com/cliq/help/restapi/images/poll_icon.png";
    public static final String ZOHOANALYTICS = "Zoho Analytics";
    public static final String MATCHEDWORKSPACES = "Matched Workspaces";
    public static final String MATCHEDWORKSPACESMESSAGE = "These are the workspaces that matches your query";
    public static final String LISTREMAINING = "listremaining";
    /**
     * A single line feed, not a carriage return and line feed pair.
     */
    public static final String NEXTLINE = "\n";
    public static final String DOT = ".";
    /**
     * The messages from here to the end are complete sentences with no placeholders, so each can
     * be shown verbatim without formatting.
     */
    public static final String NOWORKSPACESERRORMESSAGE = "We couldn't find any workspaces present in your Zoho Analytics account. Please ensure you have access to atleast one workspace or if workspace exists, please ensure atleast a view present or contact support at support@helpdesk.example for further assistance.";
    public static final String GENERALERRORMESSAGE = "We encountered an error while processing your query. Please try again later or contact support at support@helpdesk.example for further assistance.";
    public static final String NOWORKSPACESMATCHEDERRORMESSAGE = "We couldn't find any workspaces matching the provided name. Please check for any typos or try a different name.";
    public static final String STORINGWORKSPACEERRORMESSAGE = "We encountered an exception while storing the selected workspace details. Please try again later or contact support at support@helpdesk.example for further assistance.";
    public static final String CURRENTWORKSPACEERRORMESSAGE = "You don't have any selected workspace in your Zoho Analytics Account. Please choose a workspace to proceed.";
    public static final String FETCHCURRENTWORKSPACEERRORMESSAGE = "We encountered an error while fetching the selected workspace details. Please try again later or contact support  at support@helpdesk.example for further assistance.";
    public static final String ORGANIZATIONSFETCHERRORMESSAGE = "We're experiencing issues retrieving organization list. Please try again later or contact support at support@helpdesk.example for further assistance.";
    public static final String WORKPSACESFETCHFROMORGANISATIONSERRORMESSAGE = "We're experiencing issues retrieving workspace list. Please try again later or contact support at support@helpdesk.example for further assistance.";
    public static final String COLUMNSFROMTABLEERRORMESSAGE = "We're experiencing issues retrieving table list. Please try again later or contact support at support@helpdesk.example for further assistance.";
    public static final String NOPERMISSIONTOUSEASKZIA = "You don't have permission to use Ask Zia on this workspace. Please contact your workspace administrator for further assistance.";
    public static final String WRONGNUMBERERRORMESSAGE = "Please enter the correct number.";
}
