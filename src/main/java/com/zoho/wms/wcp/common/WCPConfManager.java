/*
 * Holds process-wide WCP settings as static fields with built-in defaults. It also holds a
 * Properties object that is read once, at class initialization, from wcpservlet.properties in the
 * conf directory under the server.home system property. Callers read values through static
 * getters. Only debug logging, CB request logging, the maximum acceptable data size, the request
 * timeout and the timeout tracker interval have setters. WCPConnPoolConfig copies several of these
 * defaults into each new pool config, so each config holds the values current when it was built.
 */
package com.zoho.wms.wcp.common;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

public class WCPConfManager {
	private static Logger logger = Logger.getLogger(WCPConfManager.class.getName());
	/**
	 * If server.home is unset, string concatenation yields a path that begins with "null".
	 */
	private static String servletFile = System.getProperty("server.home")+File.separator+"conf"+File.separator+"wcpservlet.properties";
	private static Properties servletProps = new Properties();
	private static String serverIp=null;
	private static int wcpPort = 7070;
	private static String wcpURI="/wcpsrv";
	private static String wcpSource=null;
	private static String wcpHome;
	private static int wcpIPQueueSize = 1000;
	private static int wcpAckQueueSize = 100;
	private static int wcpMinConnPerIP = 3;
	private static int wcpMaxConnPerIP = 10;
	private static int wcpMaxDataPerConn = 250;
	private static int wcpMaxDataAddRetryCount = 3;
	/**
	 * 180 * 1000 evaluates to 180000, the same figure as the connection idle limit below.
	 */
	private static long wcpMaxRetryTime = 180 * 1000;
	private static long wcpMaxConnIdelTime = 180 * 1000;
	/**
	 * 10 * 30 * 100 evaluates to 30000, the same figure as requestTimeOutInMillis.
	 */
	private static long wcpMaxAckRetryTime = 10 * 30 * 100;
	private static long requestTimeOutInMillis = 10 * 3 * 1000; // 30 Sec
	private static String wcpLBTechnique = "rr";
	private static int bqAvgRateTime = 5;
	private static int newConnectionThreshold = 30;

	private static int callBackHandlerCorePoolSize=1;
	private static int callBackHandlerMaxPoolSize=1;
	private static int responseHandlerCorePoolSize=1;
	private static int responseHandlerMaxPoolSize=1;
	private static int notifyHandlerCorePoolSize=1;
	private static int notifyHandlerMaxPoolSize=1;
	private static long wcpRequestTimeoutTrackerInterval = 10*1000;
	/**
	 * Evaluates to 10485760 and can be replaced at runtime through setWcpMaxAcceptableDataSize.
	 */
	private static long wcpMaxAcceptableDataSize = 10*1024*1024;	//10MB

	private static boolean isDebugLogsEnabled = false;
	private static boolean isCBRequestLogsEnabled = false;

	/**
	 * These maps are Hashtables, so each single get or put is synchronized, and a null key or
	 * value throws a NullPointerException.
	 */
	private static Hashtable<String, HashSet<String>> allowedIps = new Hashtable<String, HashSet<String>>();
	private static Hashtable<String, Long> lastUpdatedAllowedIpsTime = new Hashtable<String, Long>();
	private static Hashtable<String, String> allowedClusters = new Hashtable<String, String>();
	
	static {
		// Runs once, when the class is first initialized. Any exception from opening or parsing
		// the file is caught and dropped, which leaves servletProps empty, so every lookup returns
		// null or the caller's default.
		try {
			servletProps.load(new FileInputStream(servletFile));
		} catch (Exception e) {
		}
	}

	public static int getWCPPort() {
		return wcpPort;
	}

	public static String getWCPURI() {
		return wcpURI;
	}

	public static String getServletFile() {
		return servletFile;
	}

	/**
	 * Returns the shared instance itself, so a change made by one caller is seen by every other
	 * caller; getServletProperties returns the same object.
	 */
	public static Properties getServletProps() {
		return servletProps;
	}

	public static String getServerIp() {
		return serverIp;
	}

	public static int getWCPIPQueueSize() {
		return wcpIPQueueSize;
	}

	public static int getWCPMaxDataPerConn() {
		return wcpMaxDataPerConn;
	}

	public static int getResponseHandlerCorePoolSize() {
		return responseHandlerCorePoolSize;
	}

	public static int getResponseHandlerMaxPoolSize() {
		return responseHandlerMaxPoolSize;
	}

	public static int getWCPMaxDataAddRetryCount() {
		return wcpMaxDataAddRetryCount;
	}

	public static String getWCPLBTechnique() {
		return wcpLBTechnique;
	}

	public static long getWCPMaxRetryTime() {
		return wcpMaxRetryTime;
	}

	public static long getWCPMaxConnIdelTime() {
		return wcpMaxConnIdelTime;
	}

	public static long getWCPMaxAckRetryTime() {
		return wcpMaxAckRetryTime;
	}

	public static boolean isDebugLogsEnabled() {
		return isDebugLogsEnabled;
	}

	public static void setDebugLogStatus(boolean status) {
		isDebugLogsEnabled = status;
	}

	public static long getWcpMaxAcceptableDataSize() {
		return wcpMaxAcceptableDataSize;
	}

	public static void setWcpMaxAcceptableDataSize(long size) {
		wcpMaxAcceptableDataSize = size;
	}

	/**
	 * Default is 30000; setRequestTimeOutInMillis replaces it for every later caller.
	 */
	public static long getWCPRequestTimeOutInMillis() {
		return requestTimeOutInMillis;
	}

	public static void setRequestTimeOutInMillis(long reqTimeOutInMillis) {
		requestTimeOutInMillis = reqTimeOutInMillis;
	}

	public static String getWCPSource() {
		return wcpSource;
	}

	public static String getWCPHome() {
		return wcpHome;
	}

	public static int getWCPAckQueueSize() {
		return wcpAckQueueSize;
	}

	public static int getWCPMinConnPerIP() {
		return wcpMinConnPerIP;
	}

	public static int getWCPMaxConnPerIP() {
		return wcpMaxConnPerIP;
	}

	public static int getBqAvgRateTime() {
		return bqAvgRateTime;
	}

	public static int getCallBackHandlerCorePoolSize() {
		return callBackHandlerCorePoolSize;
	}

	public static int getCallBackHandlerMaxPoolSize() {
		return callBackHandlerMaxPoolSize;
	}

	public static Properties getServletProperties() {
		return servletProps;
	}

	/**
	 * Returns the same field as getWCPRequestTimeOutTrackerIntervalInMillis, which defaults to
	 * 10000.
	 */
	public static long getWCPRequestTimeoutTrackerInterval() {
		return wcpRequestTimeoutTrackerInterval;
	}

	public static long getWCPRequestTimeOutTrackerIntervalInMillis() {
		return wcpRequestTimeoutTrackerInterval;
	}

	public static void setWCPRequestTimeOutTrackerIntervalInMillis(long wcpRequestTimeoutTrackerIntervalinMillis) {
		WCPConfManager.wcpRequestTimeoutTrackerInterval = wcpRequestTimeoutTrackerIntervalinMillis;
	}

	public static int getNotifyHandlerCorePoolSize() {
		return notifyHandlerCorePoolSize;
	}

	public static int getNotifyHandlerMaxPoolSize() {
		return notifyHandlerCorePoolSize;
	}
	
	public static int getNewConnectionThreshold() {
		return newConnectionThreshold;
	}

	public static boolean isCBRequestLogsEnabled() {
		return isCBRequestLogsEnabled;
	}

	/**
	 * Logs before setting the flag, so a repeated call logs again and leaves the flag true.
	 */
	public static void enableCBRequestLogs() {
		logger.info("WCP--> CBRequest Logs Enabled");
		isCBRequestLogsEnabled = true;
	}

	public static void disableCBRequestLogs() {
		logger.info("WCP--> CBRequest Logs Disabled");
		isCBRequestLogsEnabled = false;
	}
}
