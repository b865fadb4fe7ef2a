/*
 * Sends a JSON payload by HTTP POST to the predict_factors endpoint of the server whose URL
 * NLPUtil supplies. It returns the parsed JSON reply, or null when the call cannot be made or
 * fails. Before the call, getCausalOutput gets a signature and appends it to the URL as a query
 * parameter. Along the way it writes the outcome, timings and server details into the caller's
 * MapStats, with STATUS set to BAD_REQUEST, FAILED, TIMEOUT or SUCCESS. updatePythonEngineStats
 * turns the reply's logs text into more entries in the same map.
 */
package com.zoho.nlp.insights.diagnostic.data;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.stats.DoubleStats;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.MapStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.PythonUtil;

import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.json.JSONObject;

public class DiagnosticCausalFactors 
{
  private static final Logger LOGGER = Logger.getLogger(DiagnosticCausalFactors.class.getName());
  
  /**
   * Returns null without writing to pythonStatsMap when data is null or empty, when the server URL
   * is missing, or when no signature is produced.
   */
  public static JSONObject getCausalOutput(String data, MapStats pythonStatsMap)
  { 
    try
    {
      if(isEmptyString(data))
      {
        return null;
      }
      // This timer covers only the URL lookup and the signature step, and the final log reports it
      // as the ISC time.
      long startIscTime        = System.currentTimeMillis();
      String serverURL          = NLPUtil.getSpacyServerURL();
      if(serverURL == null || serverURL.isEmpty())
      {
        LOGGER.log(Level.SEVERE, "Diagnostic server URL is Empty");
        return null;
      }
      String iscSignature         ;
      // In Python dev mode the signature comes from PythonUtil, otherwise from SecurityUtil.sign.
      // Either way, an empty result stops the call.
      if(NLPUtil.isPythonDevModeEnabled())
      {
        iscSignature = PythonUtil.getISCSignature();
      }
      else
      {
        iscSignature = SecurityUtil.sign();
      }
      if(iscSignature == null || iscSignature.isEmpty())
      {
        LOGGER.log(Level.SEVERE, "Diagnostic ISC Signature is Empty");
        return null;
      }
      long totalIscTimeTaken   = System.currentTimeMillis() - startIscTime;
      
      long startDiagnosticCallTime = System.currentTimeMillis();
      String requestURL     = serverURL + "/" + "predict_factors";
      LOGGER.log(Level.INFO, "Diagnostic Base Request URL: {0}", requestURL);
      if(NLPUtil.isNERPythonPredictionEnabledForUser())
      {
        LOGGER.log(Level.INFO, "Diagnostic Overall Request URL: {0}", requestURL);
      }
      // URL without the signature, used for logging
      String baseRequestURL = requestURL;
      // Double quotes are removed from the signature before it is appended as the iscsignature
      // parameter. Logs use baseRequestURL, so the signed URL never appears in them.
      requestURL  = requestURL+"?"+"iscsignature"+"="+iscSignature.replace("\"", "");
      PostMethod post          = null;
      HttpClient client        = new HttpClient()
      {
      };
      // Only the socket read timeout is set, in milliseconds as HttpClient expects. A read that
      // runs past it raises SocketTimeoutException, which the catch below records as TIMEOUT.
      int serverTimeOut = NLPUtil.getDiagnosticServerRequestTimeOutLimit();
      client.getHttpConnectionManager().getParams().setSoTimeout(serverTimeOut);
      post                     = new PostMethod(requestURL);
      // This stays 0 if executeMethod throws, so the error log then shows status code 0.
      int status               = 0;
      try
      {
        StringRequestEntity requestEntity = new StringRequestEntity(data, "application/json", "UTF-8");
        post.setRequestEntity(requestEntity);
        status          = client.executeMethod(post);
        // Only 400 and 500 return early. Any other status goes on to have its body parsed as JSON,
        // and a body that is not valid JSON lands in the catch below as FAILED.
        if (status == 400)
        {
          pythonStatsMap.updateStats("STATUS", new StringStats("BAD_REQUEST"));
          LOGGER.log(Level.SEVERE, "Diagnostic_Analysis Bad Request , Request URL : {0}", baseRequestURL);
          return null;
        } 
        if (status == 500)
        {
          pythonStatsMap.updateStats("STATUS", new StringStats("FAILED"));
          LOGGER.log(Level.SEVERE, "Diagnostic_Analysis Internal Server Error , Request URL : {0}", baseRequestURL);
          return null;
        }
        String resp             = post.getResponseBodyAsString();
        JSONObject outputJson   = new JSONObject(resp);
        
        long totalDiagnosticCallTime  = System.currentTimeMillis() - startDiagnosticCallTime;
        // The reply's time_taken is multiplied by 1000 before it is stored as EXECUTION_TIME, so
        // 0.25 becomes 250.0.
        if (outputJson.has("time_taken"))
        {
          double timeTakenInMS  = outputJson.getDouble("time_taken") * 1000;
          pythonStatsMap.updateStats("EXECUTION_TIME", new DoubleStats(timeTakenInMS, true, Operation.UPDATE));
        }
        // The reply counts as a success only if it has both AnalyzeColumn and CausalFactors. Both
        // branches read the logs string, so a reply without logs throws and is marked FAILED. A
        // reply missing either key is still returned, after being marked FAILED.
        if (outputJson.has("AnalyzeColumn") && outputJson.has("CausalFactors"))
        {
          pythonStatsMap.updateStats("STATUS", new StringStats("SUCCESS"));
          updatePythonEngineStats( outputJson.getString("logs"), pythonStatsMap);
          LOGGER.log(Level.INFO, "Diagnostic_Analysis Result:  Output: {0}", new Object[]{outputJson.getString("logs")});
        }
        else
        {
          pythonStatsMap.updateStats("STATUS", new StringStats("FAILED"));
          LOGGER.log(Level.SEVERE, "Exception has been occured in Diagnostics Python Server {0}", new Object[]{outputJson.getString("logs")});
        }
        // Server details are read in their own try, so a malformed serverDetails block only logs
        // an error and does not discard the reply that has already been parsed.
        try
        {
          // Empty defaults let the summary log line print blanks when serverDetails or any of its
          // fields is absent.
          String ipAddress               = "";
          String hostName                = "";
          String processID               = "";
          String errorDetails            = "";
          if(outputJson.has("serverDetails"))
          {
            JSONObject serverDetailsJson = outputJson.getJSONObject("serverDetails");
            if(serverDetailsJson.has("ipAddress"))
            {
              ipAddress   = serverDetailsJson.getString("ipAddress");
              pythonStatsMap.updateStats("IP_ADDRESS", new StringStats(ipAddress));
            }
            if(serverDetailsJson.has("hostName"))
            {
              hostName    = serverDetailsJson.getString("hostName");
              pythonStatsMap.updateStats("HOSTNAME", new StringStats(hostName));
            }
            if(serverDetailsJson.has("pid"))
            {
              processID   = serverDetailsJson.getString("pid");
              pythonStatsMap.updateStats("PROCESS_ID", new StringStats(processID));
            }
            if(serverDetailsJson.has("error"))
            {
              // The error text is only logged; it is not added to the stats map.
              errorDetails = serverDetailsJson.getString("error");
            }
          }
          LOGGER.log(Level.INFO,"Diagnostic Python Server Details - IPAddress : {0} , Host Name : {1} , Process ID : {2} , Error Info : {3}", new Object[]{ipAddress, hostName, processID, errorDetails});
        }
        catch(Exception e)
        {
          LOGGER.log(Level.SEVERE, "Unable to fetch diagnostic python server details", e);
        }
        LOGGER.log(Level.INFO, "Diagnostic Time Taken: Diagnostic call time : {0} , ISC time taken : {1}", new Object[]{totalDiagnosticCallTime, totalIscTimeTaken});
        return outputJson;
      }
      catch(Exception ex)
      {
        // A read timeout is kept apart from other failures so that the stats show TIMEOUT instead
        // of FAILED.
        if(ex instanceof SocketTimeoutException)
        {
          pythonStatsMap.updateStats("STATUS", new StringStats("TIMEOUT"));
        }
        else
        {
          pythonStatsMap.updateStats("STATUS", new StringStats("FAILED"));
        }
        LOGGER.log(Level.SEVERE, "Some Error Occured in Diagnostic status code : {0}",new Object[]{status});
        if(requestURL != null)
        {
          LOGGER.log(Level.SEVERE, "Diagnostic Analysis request url {0}",baseRequestURL);
        }
        LOGGER.log(Level.SEVERE, "Some Exception occured in the Diagnostic Server",ex);
        return null;
        
      }
    }
    catch(Exception e)
    {
      // Failures outside the request block, such as during the URL or signature lookup, end here
      // and return null without writing STATUS.
      LOGGER.log(Level.SEVERE, "Some error occured while processing Diagnostic request", e);
      return null;
    }
  }
  
  /**
   * Null and the empty string are treated alike. Whitespace-only data is not treated as empty and
   * is still sent.
   */
  private static Boolean isEmptyString(String data)
  {
    if(data == null || data.isEmpty())
    {
      return true;
    }
    return false;
  }
  
  /**
   * Parses the logs only if they mention data_size. Each line is split on colons, and only the
   * first two parts are used, so a value that itself contains a colon is cut short. Lines without
   * a colon are skipped.
   */
  private static void updatePythonEngineStats(String logsString, MapStats pythonStatsMap)
  {
    if(logsString != null && logsString.contains("data_size"))
    {
      String[] records = logsString.split("\n");
      for(String record : records)
      {
        String[] keysAndValues = record.split(":");
        if(keysAndValues.length > 1)
        {
          String key               = keysAndValues[0].trim();
          String value             = keysAndValues[1].trim();
          // The stats key is looked up for every line but used only when the key is neither
          // data_size nor causal_factors_len.
          String statsKey          = InsightStatsUtil.getStatsKeyFromPythonLogsKey(key);
          if(key.equals("data_size"))
          {
            // A value such as (1200, 8) loses its parentheses and splits on comma-space into 1200
            // rows and 8 columns. Any other format throws here, and the caller's catch records
            // that as FAILED.
            String[] rowsAndColumns  = value.replace("(","").replace(")","").split(", ");
            pythonStatsMap.updateStats("DATA_SIZE_ROWS", new IntegerStats(Integer.valueOf(rowsAndColumns[0])));
            pythonStatsMap.updateStats("DATA_SIZE_COLUMNS", new IntegerStats(Integer.valueOf(rowsAndColumns[1])));
          }
          else if (key.equals("causal_factors_len"))
          {
            pythonStatsMap.updateStats("KEY_DRIVERS", new IntegerStats(Integer.valueOf(value)));
          }
          else if(statsKey != null)
          {
            // A mapped key's value is scaled by 1000, so 0.04 becomes 40.0. Keys with no mapped
            // stats key are ignored.
            double timeTaken  = Double.parseDouble(value) * 1000;
            pythonStatsMap.updateStats(statsKey, new DoubleStats(timeTaken, true, Operation.UPDATE));
          }
        }
      }
    }
  }
}
