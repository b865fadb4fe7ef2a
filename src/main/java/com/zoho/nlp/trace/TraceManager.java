/*
 * Builds an in-memory tree of trace nodes for nested method calls and renders it as text, HTML or
 * JSON. Alongside the tree it keeps two side logs: per-module lists of time samples, and a map of
 * Stats keyed by name. startNode opens a TraceNode under the current node, or as a new root, and
 * makes it current. Message and time calls add child nodes to the current node, and endNode or
 * exceptionEndNode close it by moving back to its parent. Calls must therefore nest: message and
 * time calls are dropped with a warning when no node is open or when the methodID differs from the
 * open node's.
 */
package com.zoho.nlp.trace;

import com.zoho.nlp.stats.Function;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.trace.Util.NLPTracerUtil;
import com.zoho.nlp.trace.dataholder.AbstractTraceNode;
import com.zoho.nlp.trace.dataholder.EndNode;
import com.zoho.nlp.trace.dataholder.MessageNode;
import com.zoho.nlp.trace.dataholder.StartNode;
import com.zoho.nlp.trace.dataholder.TimeNode;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.trace.dataholder.TraceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraceManager {
    /**
     * Maps each module name to every time recorded for it. LinkedHashMap keeps first-insertion
     * order, and the HTML time table follows that order.
     */
    private Map<String, List<Long>> recursiveOperationWiseTime;
    /**
     * The node that message, time and end calls attach to; it is null when no trace is open.
     */
    private TraceNode currentNode = null;
    /**
     * Each startNode called with no open node adds a new root here, so unrelated top-level calls
     * produce separate trees.
     */
    private List<TraceNode> rootNodeList = new ArrayList<>();
    
    /**
     * Stats keyed by a caller-chosen key; updateStats merges into it and getStats hands it out
     * directly.
     */
    private HashMap<String, Stats> statsLog = null;
    
    private static final Logger LOGGER = Logger.getLogger(TraceManager.class.getName());
    
    public TraceManager(){
    	this.recursiveOperationWiseTime = new LinkedHashMap<>();
    	statsLog = new HashMap<>();
    }
    
    /**
     * Appends rather than sums, so every sample is kept; aggTime totals them and the list size is
     * the call count shown in HTML. Example: two calls for "parse" with 100 and 250 give [100,
     * 250].
     */
    public void updatedModuleTimeLog(String moduleName,Long timeInNanoSeconds) {
    	if(recursiveOperationWiseTime.containsKey(moduleName)) {
    		recursiveOperationWiseTime.get(moduleName).add(timeInNanoSeconds);
    	}else {
    		List<Long> moduleTimeLogger = new ArrayList<>();
    		moduleTimeLogger.add(timeInNanoSeconds);
    		recursiveOperationWiseTime.put(moduleName, moduleTimeLogger);
    	}
    }

    /**
     * The first value for a key is stored as is. A later value is merged only when both the old
     * and new values are LongStats and the old one is marked as time stats; otherwise the stored
     * value stays. The new value's operation chooses the merge: UPDATE with SUM or AVERAGE
     * combines the two, and REPLACE overwrites.
     */
    public void updateStats(String statsKey, Stats stats){
    	if(statsLog != null && !statsLog.containsKey(statsKey)) {
    		statsLog.put(statsKey, stats);
    	}
    	else if(statsLog.containsKey(statsKey) && stats instanceof LongStats) {
    		try {
    			Stats oldStats = statsLog.get(statsKey);
    			
    			if(oldStats instanceof LongStats && oldStats.getIsTimeStats()) {
    				// count stays 0 when the old count is null; the new value's own count is never
    				// read.
    				Integer count = 0;
    				Long timeTaken = 0L;
    				LongStats oldStatsObj = (LongStats)oldStats;
    				LongStats newStatsObj = (LongStats)stats;
    				// UPDATE with any function other than SUM or AVERAGE leaves the entry
    				// unchanged.
    				if(newStatsObj.getOperation().equals(Operation.UPDATE)) {
    					// Null stats count as zero. Example: an old 300 with count 2 plus a new 50
    					// stores 350 with count 3.
    					if(newStatsObj.getFunction().equals(Function.SUM)) {
    						if(oldStatsObj.getStats() != null) {
    							timeTaken = timeTaken + oldStatsObj.getStats();
    						}

    						if(newStatsObj.getStats() != null) {
    							timeTaken = timeTaken + newStatsObj.getStats();
    						}

    						if(oldStatsObj.getCount() != null) {
    							count = oldStatsObj.getCount();
    							count++;
    						}
    						// The result is always flagged as time stats, so later merges on this
    						// key still qualify.
    						Stats finalStatsObj = new LongStats(timeTaken, Boolean.TRUE, Operation.UPDATE, Function.SUM, count);
    						statsLog.put(statsKey, finalStatsObj);
    					}
    					else if(newStatsObj.getFunction().equals(Function.AVERAGE)) {
    						// Example: an old mean of 100 with count 4 gives 400; adding a new 200
    						// makes 600 with count 5, so 120 is stored, and integer division drops
    						// any remainder.
    						if(oldStatsObj.getStats() != null) {
    							timeTaken = timeTaken + oldStatsObj.getStats() * (oldStatsObj.getCount() != null ? oldStatsObj.getCount() : 0);
    						}

    						if(newStatsObj.getStats() != null) {
    							timeTaken = timeTaken + newStatsObj.getStats();
    						}

    						if(oldStatsObj.getCount() != null) {
    							count = oldStatsObj.getCount();
    							count++;
    						}
    						
    						// AVERAGE weights the stored mean by its count before adding the new
    						// value and dividing by the new count, so the stored figure holds a running mean.
    						// If the old count is null, count stays 0 and the division throws
    						// ArithmeticException, which the catch below logs.
    						Stats finalStatsObj = new LongStats(timeTaken/count, Boolean.TRUE, Operation.UPDATE, Function.AVERAGE, count);
    						statsLog.put(statsKey, finalStatsObj);
    					}
    				}
    				else if(newStatsObj.getOperation().equals(Operation.REPLACE)) {
    					// Stores the new object with whatever flags it has, so a REPLACE that is
    					// not marked as time stats makes later merges on this key skip.
    					statsLog.put(statsKey, newStatsObj);
    				}
    			}
			} 
    		catch (Exception e) {
				// Any failure during the merge, such as a null operation or a zero count, is
				// logged, and the previous entry stays in place because each put comes after the
				// arithmetic.
				LOGGER.log(Level.SEVERE, "Some exception occurred updating statsLog", e);
			}
    	}
    }

	/**
	 * Returns the live map, not a copy, so any change a caller makes reaches this manager.
	 * Tracer.getStats and getTimeStatsJson clone it before use.
	 */
	public HashMap<String,Stats> getStats() {
		if(statsLog != null) {
			return statsLog;
		}
		
		return new HashMap<>();
	}
	
	/**
	 * The new TraceNode takes the current node as its parent, which the end methods later follow
	 * back up. It becomes current before the StartNode is added, so the StartNode and the optional
	 * message land inside the new node rather than in its parent.
	 */
	public void startNode(String methodID,TraceDataInterface input,LogTextColor logTextColor,
    		TraceDataInterface message)
    { 
    	TraceNode newnode = new TraceNode(this.currentNode,methodID);
        if (this.currentNode == null) {
            this.rootNodeList.add(newnode);
            this.currentNode = newnode;
        } else {
        	this.currentNode.addNode(newnode);
        	this.currentNode = newnode;
        }
        StartNode startNode = new StartNode(methodID, input, logTextColor);
        addNode(startNode);
        if(message != null) {
        	addMessage(methodID, message);
        }
    }
	
    /**
     * Defaults to no color and leaves the entry out of performance stats.
     */
    public void addTimeMessage(String methodID, TraceDataInterface message){
    	addTimeMessage(methodID, message, LogTextColor.NONE);
    }
    
    public void addTimeMessage(String methodID, TraceDataInterface message, LogTextColor logTextColor){
    	addTimeMessage(methodID, message, logTextColor, Boolean.FALSE);
    }
    
    /**
     * Only the open node can take a time entry. With no open node, or a different methodID, the
     * call logs a warning and records nothing.
     */
    public void addTimeMessage(String methodID, TraceDataInterface message, LogTextColor logTextColor, Boolean includeForPerformanceStats){
    	if(this.currentNode == null){
    		LOGGER.log(Level.WARNING,"Time Message can't be added without creating startnode for"+methodID);
            return;
        }
    	if(this.currentNode.getMethodID().equals(methodID) == Boolean.FALSE) {
    		LOGGER.log(Level.WARNING,"Current node methodID (" +this.currentNode.getMethodID() + 
                    ") and incoming message methodID (" + methodID + ") do not match");
            return;
    	}
    	
    	TimeNode timeNode = new TimeNode(methodID, message, logTextColor, includeForPerformanceStats);
    	addNode(timeNode);
    }
    
    /**
     * Records an explicit start and end pair instead of a bare message. This form passes a null
     * color and leaves the entry out of performance stats.
     */
    public void addTimeMessage(String methodID, TraceDataInterface message, Long startTimeNS, Long endTimeNS, TimeNotation timeNotation){
    	addTimeMessage(methodID, message, startTimeNS, endTimeNS, timeNotation, null);
    }
    
    public void addTimeMessage(String methodID, TraceDataInterface message, Long startTimeNS, Long endTimeNS, TimeNotation timeNotation, LogTextColor logTextColor) {
    	addTimeMessage(methodID, message, startTimeNS, endTimeNS, timeNotation, logTextColor, Boolean.FALSE);
    }
    
    /**
     * Same guard as the message-only form; the TimeNode keeps both timestamps together with their
     * notation.
     */
    public void addTimeMessage(String methodID, TraceDataInterface message, Long startTimeNS, Long endTimeNS, TimeNotation timeNotation, LogTextColor logTextColor, Boolean includeForPerformanceStats) {
    	if(this.currentNode == null){
    		LOGGER.log(Level.WARNING,"Time message can't be added without creating startnode for"+methodID);
            return;
        }
    	if(this.currentNode.getMethodID().equals(methodID) == Boolean.FALSE) {
    		LOGGER.log(Level.WARNING,"Current node methodID (" +this.currentNode.getMethodID() + 
                    ") and incoming message methodID (" + methodID + ") do not match");
            return;
    	}
    	
    	TimeNode timeNode = new TimeNode(methodID, message, startTimeNS, endTimeNS, timeNotation, logTextColor, includeForPerformanceStats);
    	addNode(timeNode);
    }
    
    /**
     * Rejected, like the time entries, unless methodID names the open node.
     */
    public void addMessage(String methodID,TraceDataInterface message){
    	if(this.currentNode == null){
    		LOGGER.log(Level.WARNING,"Message can't be added without creating startnode for"+methodID);
            return;
        }
    	if(this.currentNode.getMethodID().equals(methodID) == Boolean.FALSE) {
    		LOGGER.log(Level.WARNING,"Current node methodID (" +this.currentNode.getMethodID() + 
                    ") and incoming message methodID (" + methodID + ") do not match");
            return;
    	}
        MessageNode messageNode = new MessageNode(methodID, message);
        addNode(messageNode);
    }
    
    /**
     * Unlike endNode, a methodID mismatch here only warns and still closes the open node, so each
     * exception end pops exactly one level whichever methodID it names.
     */
    public void exceptionEndNode(String methodID, LogTextColor logTextColor, TraceDataInterface message) {
        if(this.currentNode == null) {
            LOGGER.log(Level.WARNING,"End trace without start trace for " + methodID);
            return ;
        }
        if(this.currentNode.getMethodID().equals(methodID) == Boolean.FALSE) {
            LOGGER.log(Level.WARNING,"Current node methodID (" +this.currentNode.getMethodID() + 
                    ") and exceptionEnd methodID (" + methodID + ") do not match");
        }
        // The message goes where endNode passes its output, and the node is typed EXCEPTION.
        EndNode endNode = new EndNode(methodID,  EndNode.OutputType.EXCEPTION, message, logTextColor);
        addNode(endNode);
        // Moving to the parent closes the node; roots were created with null as their parent.
        this.currentNode = this.currentNode.getParentNode();
    }
    
    /**
     * A mismatched methodID is rejected and the node stays open, so an unbalanced end cannot close
     * a caller's node. Any closing message is added before the EndNode, so it appears inside the
     * node ahead of the output.
     */
    public void endNode(String methodID, TraceDataInterface output, LogTextColor logTextColor, TraceDataInterface message)
    {
    	if(this.currentNode == null){
    		LOGGER.log(Level.WARNING,"End trace without start trace for "+methodID);
            return ;
        }
    	if(this.currentNode.getMethodID().equals(methodID) == Boolean.FALSE){
    		LOGGER.log(Level.WARNING,"Current node methodID (" +this.currentNode.getMethodID() + 
                    ") and end methodID (" + methodID + ") do not match");
    		return;
        }
    			
    	if(message != null) {
    		addMessage(methodID, message);
    	}
    	
    	EndNode endNode = new EndNode(methodID, EndNode.OutputType.NORMAL, output, logTextColor);
    	addNode(endNode);
        this.currentNode = this.currentNode.getParentNode();
    }
    
    /**
     * Expects currentNode to be set; every caller either checks it first or has just assigned it.
     */
    private void addNode(AbstractTraceNode node) { 
    	this.currentNode.addNode(node);
    }
    
    @Override
    public String toString() {
        StringBuilder     builder     = new StringBuilder();
            for( TraceNode node : this.rootNodeList ) {
                builder.append(node.toString(0));
            }
        
        return builder.toString();
    }
    
    /**
     * With the flag set, wraps the first HTML part of every root in one standalone page with
     * inline CSS and returns a one-element array, leaving out the time table and the
     * recursive-operation times. Otherwise it returns the two-part result of toHTMLString().
     */
    public String[] toHTMLString(boolean forZiaInsightsTracer) {
    	
    	if(forZiaInsightsTracer) {
    		StringBuilder insightsTracerHTML = new StringBuilder();
    		
    		insightsTracerHTML.append("<html>").append("<head>");	

    		String styleContent = "<style>body{color:black}ul{list-style:none}.message{color:#1065af}.extra-info{color:#526d82}.exception{color:#e71d36}" 
 			   + ".vertical-ruler{position:relative;padding-left:30px}.vertical-ruler>li::before{"
 			   + "content:'';position:absolute;left:0;top:0;bottom:0;width:2px;background-color:#92a5d4}</style>";
    		insightsTracerHTML.append(styleContent).append("</head>").append("<body>");
    		
    		for(TraceNode traceNode: rootNodeList) {
    			// Passing true selects each TraceNode's own variant; only element 0 of its result
    			// is used.
    			String[] traceNodeHTML = traceNode.toHTMLString(true);
    			insightsTracerHTML.append(traceNodeHTML[0]);
    		}
    		
    		insightsTracerHTML.append("</body>").append("</html>");
    		return new String[]{insightsTracerHTML.toString()};
    	}
    	else {
    		return toHTMLString();
    	}

    }
    
    /**
     * Returns two fragments: element 0 holds the nested trace tree and element 1 a table of time
     * rows. Each root adds a piece to both, then one row per module in recursiveOperationWiseTime
     * follows under a heading row.
     */
    public String[] toHTMLString() {
        StringBuilder htmlTracerBuilder     = new StringBuilder();
        StringBuilder htmlTimeBuilder     = new StringBuilder();
        
        htmlTracerBuilder.append("<div>");
        htmlTimeBuilder.append("<div>");
        htmlTimeBuilder.append("<table style='border: 0px;'>");
        String html[];
        for( TraceNode node : this.rootNodeList ) {
        	html = node.toHTMLString();
            htmlTracerBuilder.append(html[0]);
            htmlTimeBuilder.append(html[1]);
        }
        
        Map.Entry<String, List<Long>> entry;
        String method;
        List<Long> time;
        Long totalTime;
        
        Iterator iterator = recursiveOperationWiseTime.entrySet().iterator();
        // The heading row is written only when at least one module time was logged.
        if(recursiveOperationWiseTime != null && recursiveOperationWiseTime.size()>0) {
       	htmlTimeBuilder.append(NLPTracerUtil.getHtmlString("Recursive operations (Time already included in the above time logs)", 0l, TimeNotation.NANO_SECOND, 0, LogTextColor.BLUE)); 
        }
        while (iterator.hasNext())
		{
        	entry = (Map.Entry) iterator.next();
        	method = entry.getKey();
        	time = entry.getValue();
        	// Example: module "tokenize" with samples 40 and 60 renders as tokenize(2) with a
        	// total of 100 nanoseconds.
        	totalTime = aggTime(time);
        	htmlTimeBuilder.append(NLPTracerUtil.getHtmlString(method+"("+time.size()+")", totalTime, TimeNotation.NANO_SECOND, 0, LogTextColor.NONE)); 	
    	}
        htmlTimeBuilder.append("</table>");
        htmlTracerBuilder.append("</div>");
        htmlTimeBuilder.append("</div>");
        return new String[]{htmlTracerBuilder.toString(),htmlTimeBuilder.toString()};
    }
    
    /**
     * Holds one element per root, each being the JSON array its TraceNode builds;
     * getModulesWiseTimeJSON walks this nested structure.
     */
    public JSONArray toJSONArray() {
        JSONArray     jArray     = new JSONArray();
            for( TraceNode node : this.rootNodeList ) {
            	jArray.put(node.toJSONArray());
            }
        
        return jArray;
    }
    
    /**
     * A failure yields the empty array created up front, so callers get an empty result instead of
     * an exception.
     */
    public JSONArray getModulesWiseTimeJSON() {	
    	JSONArray inputTraceJSONArray, outputTraceJSONArray = new JSONArray();
    	try
    	{
    		inputTraceJSONArray = toJSONArray();
    		outputTraceJSONArray = extractOutputJSONArray(inputTraceJSONArray,outputTraceJSONArray);
    	}
    	catch (Exception e) {
    		LOGGER.log(Level.WARNING, "Exception Occured. getJSONModulesWiseTime will not return trace details");
		}
		return outputTraceJSONArray;
    }
    
    /**
     * Walks nested arrays depth first and appends into the one shared output array, so entries
     * come out in trace order however deep they sit. It keeps only objects whose performance-stats
     * flag is true and that carry a method ID, each reduced to its method ID and total time. A
     * failure stops the walk of the array it happens in, but entries already appended stay and any
     * enclosing level goes on with its next element.
     */
    private JSONArray extractOutputJSONArray(JSONArray inputTraceJSONArray,JSONArray outputTraceJSONArray) {
    	try
    	{
			for(int i = 0;i<inputTraceJSONArray.length();i++)
			{   
				if(inputTraceJSONArray.get(i) instanceof JSONObject)
				{
					JSONObject obj = inputTraceJSONArray.getJSONObject(i);
					if(obj.has(TracerConstants.NLP_TRACER_JSON_IS_INCLUDE_FOR_PERFORMANCE_STATS))
					{
						Boolean isIncludeForPerformanceStats = obj.getBoolean(TracerConstants.NLP_TRACER_JSON_IS_INCLUDE_FOR_PERFORMANCE_STATS);
						if(isIncludeForPerformanceStats)
						{
							if(obj.has(TracerConstants.NLP_TRACER_JSON_METHOD_ID))
							{
								String MethodID = obj.get(TracerConstants.NLP_TRACER_JSON_METHOD_ID).toString();
								// getInt throws when the total time is missing or not numeric, and
								// the catch below ends this array's walk.
								int TotalTime = obj.getInt(TracerConstants.NLP_TRACER_JSON_TOTAL_TIME);
								JSONObject temp = new JSONObject();
								// Drops the last three characters of the method ID; an ID shorter
								// than three characters throws here.
								temp.put(TracerConstants.NLP_TRACER_JSON_METHOD_ID,MethodID.substring(0, MethodID.length()-3));
								temp.put(TracerConstants.NLP_TRACER_JSON_TOTAL_TIME,TotalTime);
								outputTraceJSONArray.put(temp);
							}
						}
					}
				}
				else if(inputTraceJSONArray.get(i) instanceof JSONArray)
				{
					extractOutputJSONArray((JSONArray)inputTraceJSONArray.get(i),outputTraceJSONArray);
				}
			}
    	}
    	catch(Exception e){
    		LOGGER.log(Level.SEVERE,"Exception occured while extracting output from jsonarray",e);
    	}
    	return outputTraceJSONArray;
    }
    
    /**
     * A null list sums to 0.
     */
    private Long aggTime(List<Long> timeLogs) {
    	Long totalTime = 0l;
    	if(timeLogs != null) {
    		for(Long time: timeLogs) {
    			totalTime = totalTime + time;
    		}
    	}
    	
    	return totalTime;
    }
    
    /**
     * Clones the map so the loop runs over a snapshot, then keeps only the entries marked as time
     * stats, each in its string form. Example: a time LongStats under "ner" and a non-time entry
     * under "count" produce JSON with only "ner". A failure, such as a null Stats value, is
     * logged, and the JSON built so far is returned.
     */
    public String getTimeStatsJson() {
    	JSONObject jsonObj = new JSONObject();
    	try {
    		HashMap<String, Stats> stats = (HashMap<String, Stats>)getStats().clone();
        	for(Map.Entry entry : stats.entrySet()) {
        		String key = (String)entry.getKey();
        		Stats statsObj = (Stats)entry.getValue();
        		if(statsObj.getIsTimeStats())
        			jsonObj.put(key, statsObj.getStatsInStr());
        	}

    	}
    	catch(Exception e) {
    		LOGGER.log(Level.SEVERE,"Exception occured",e);
    	}
    	return jsonObj.toString();
    }
}
