package com.zoho.wms.wcp.common.servlet;

import com.zoho.wms.wcp.common.WCPConfManager;
import com.zoho.wms.wcp.common.util.CommonUtil;
import com.zoho.wms.wcp.common.util.HttpDataWraper;
import com.zoho.wms.wcp.common.util.WCPUtil;

import java.util.Hashtable;

/**
 * Request sent to a servlet by URI. It serializes to a string through getReqAsData and is rebuilt
 * by the Hashtable constructor, and both must use the same keys.
 */
public class WCPRequest {

	// URI value of this request, aka the servlet name.
	private String uri = "";

	// To uniquely identify the request
	private String reqId = "-1";
	
	// Key name to be used while sending WCP Nw request.
	private String rkey = "";

	// Origin time of request
	private long originTime = -1;

	// Request TimeOut
	private long timeOutInMillis = WCPConfManager.getWCPRequestTimeOutInMillis();

	// expires this time, if no response is received.
	private long expiryTimeInMillis = -1;

	// Data/Body as String to be processed.
	private String data = null;

	// Header section
	private Hashtable<String, String> header = null;

	// Parameters
	private Hashtable<String, String> params = null;

	// Remote IP of requester
	private String remoteIp = "null";

	/**
	 * This value is not part of the serialized request, so it is lost across getReqAsData and the
	 * Hashtable constructor.
	 */
	private String destIp = "unknown";

	/**
	 * Constructor for creating WCPRequest with String uri. uri - should be
	 * specifying the api.
	 *
	 * @param uri
	 *            uri
	 */
	public WCPRequest(String uri) {
		this.uri = uri;
		this.data = "";
		this.header = new Hashtable<String, String>();
		this.params = new Hashtable<String, String>();
	}

	/**
	 * Constructor for creating WCPRequest with String uri and header,params,data. 
	 *
	 * @param uri, header, params, data
	 */
	public WCPRequest(String uri, Hashtable<String, String> header, Hashtable<String, String> params, String data) {
		this.uri = uri;
		this.header = header;
		this.params = params;
		this.data = data;

		// Empty maps as well as null ones are replaced with fresh tables, so a caller's empty
		// table is not the one this request keeps.
		if (CommonUtil.isEmpty(header)) {
			this.header = new Hashtable<String, String>();
		}
		if (CommonUtil.isEmpty(params)) {
			this.params = new Hashtable<String, String>();
		}
	}

	/**
	 * Constructor for creating WCPRequest with Hashtable<String, String>. This
	 * will parse the content of req and constructs the WCPRequest object.
	 *
	 * @param ht
	 *            Hashtable
	 */
	public WCPRequest(Hashtable<String, String> ht) {
		// Keys missing from the table fall back as follows: the timeout falls back to the
		// configured default, the origin to now, and the expiry to now plus the default.
		this.uri = ht.get("uri");
		this.header = (CommonUtil.isEmpty(ht.get("header")) ? (new Hashtable<String, String>())
				: ((Hashtable<String, String>) HttpDataWraper.getObject(ht.get("header"))));
		this.params = (CommonUtil.isEmpty(ht.get("param")) ? (new Hashtable<String, String>())
				: ((Hashtable<String, String>) HttpDataWraper.getObject(ht.get("param"))));
		this.data = ht.get("data");
		// The order here matters. setOriginTime overwrites the expiry with origin plus timeout, so
		// the timeout must be set first, and the explicit expiry is applied last so it takes
		// precedence.
		setTimeOutInMillis(WCPUtil.parseLong(ht.get("timeoutinmillis"), WCPConfManager.getWCPRequestTimeOutInMillis()));
		setOriginTime(WCPUtil.parseLong(ht.get("reqorigintimeinmillis"), System.currentTimeMillis()));
		setExpiryTimeInMillis(
				WCPUtil.parseLong(ht.get("expirytimeinmillis"), 
								  System.currentTimeMillis() + WCPConfManager.getWCPRequestTimeOutInMillis()
				)
		);
	}

	/**
	 * Use to add Header details in each request.
	 *
	 * @param key, value
	 * @return void
	 */
	public void addHeader(String key, String value) {
		header.put(key, value);
	}

	/**
	 * Use to add parameter details in each request.
	 *
	 * @param key, value
	 * @return void
	 */
	public void addParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Use to set uri value of each request.
	 *
	 * @param uri
	 * @return void
	 */
	public void setURI(String uri) {
		this.uri = uri;
	}

	/**
	 * Use to set data in each request.
	 *
	 * @param data
	 * @return void
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Use to set Request ID for each request. Note: Request ID should be unique
	 * for each request.
	 *
	 * @param reqId
	 * @return void
	 */
	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	/**
	 * Use to set Rkey value for each request.
	 *
	 * @param rkey
	 * @return void
	 */
	public void setRkey(String rkey) {
		this.rkey = rkey;
	}

	/**
	 * Use to set IP address of remote machine.
	 *
	 * @param ip
	 * @return void
	 */
	public void setRemoteIp(String ip) {
		this.remoteIp = ip;
	}

	/**
	 * Use to set origin time of each request.
	 *
	 * @param time
	 * @return void
	 */
	public void setOriginTime(long time) {
		this.originTime = time;
		// Expiry always follows from the current timeout. For example, origin 10000 with timeout
		// 5000 gives expiry 15000. Changing the timeout later does not move an expiry that is
		// already set.
		setExpiryTimeInMillis(time + timeOutInMillis);
	}

	/**
	 * To get the data value of each request.
	 *
	 * @return data
	 */
	public String getData() {
		return data;
	}

	/**
	 * To get the header details from each request.
	 *
	 * @return Hashtable<String, String>
	 */
	public Hashtable<String, String> getHeaders() {
		return header;
	}

	/**
	 * To get the parameter details from each request.
	 *
	 * @return Hashtable<String, String>
	 */
	public Hashtable<String, String> getParameters() {
		return params;
	}

	/**
	 * To get the uri value of each request.
	 *
	 * @return uri
	 */
	public String getURI() {
		return uri;
	}

	/**
	 * To get the Request ID for each request.
	 *
	 * @return reqId
	 */
	public String getReqId() {
		return reqId;
	}

	/**
	 * To get the Rkey value for each request.
	 *
	 * @return rkey
	 */
	public String getRKey() {
		return rkey;
	}

	/**
	 * To get the parameter value.
	 *
	 * @param key
	 * @return String
	 */
	public String getParam(String key) {
		return params.get(key);
	}

	/**
	 * To get the header value.
	 *
	 * @param key
	 * @return String
	 */
	public String getHeader(String key) {
		return header.get(key);
	}

	/**
	 * To get the IP address of remote machine from each request.
	 *
	 * @return remoteIp
	 */
	public String getRemoteIp() {
		return remoteIp;
	}

	/**
	 * To get the origin time of each request.
	 *
	 * @return originTime
	 */
	public long getOriginTime() {
		return originTime;
	}

	/**
	 * Use to get entire request as data.
	 *
	 * @return String
	 */
	public String getReqAsData() {
		// Hashtable rejects null values, so a null uri throws here. Header and params are written
		// as nested strings, and null data is left out.
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("uri", uri);
		ht.put("timeoutinmillis", Long.toString(timeOutInMillis));
		ht.put("reqorigintimeinmillis", Long.toString(getOriginTime()));
		ht.put("expirytimeinmillis", Long.toString(getExpiryTime()));
		if (header != null) {
			ht.put("header", HttpDataWraper.getString(header));
		}
		if (params != null) {
			ht.put("param", HttpDataWraper.getString(params));
		}
		if (data != null) {
			ht.put("data", data);
		}
		return HttpDataWraper.getString(ht);
	}
	
	/**
	 * Use to set request timeout.
	 *
	 * @param timeInSeconds
	 * @return void
	 */
	public void setTimeOut(int timeInSeconds) {
		// The multiplication is done in int before widening to long, so values above about 2147483
		// seconds overflow. setTimeOut does not recompute the expiry.
		this.timeOutInMillis = timeInSeconds * 1000;
	}
	
	/**
	 *
	 * @param ip
	 * @return void
	 */
	public void setDestinationIp(String ip) {
		this.destIp = ip;
	}

	public String getDestinationIp() {
		return destIp;
	}
	public void setTimeOutInMillis(long timeInMillis){
		this.timeOutInMillis=timeInMillis;
	}
	public long getTimeOutInMillis(){
		return timeOutInMillis;
	}
	public void setExpiryTimeInMillis(long timeInMillis) {
		this.expiryTimeInMillis = timeInMillis;
	}
	public boolean isExpired() {
		// With the default expiry of -1, which stays in place only if setOriginTime is never
		// called, every request counts as expired.
		return (System.currentTimeMillis() > getExpiryTime());
	}
	public long getExpiryTime() {
		return expiryTimeInMillis;
	}
}
