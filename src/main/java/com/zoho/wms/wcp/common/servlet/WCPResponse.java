package com.zoho.wms.wcp.common.servlet;

import com.zoho.wms.wcp.common.util.HttpDataWraper;

import java.util.Hashtable;

/**
 * Response for one request. It is serialized by getResAsData and rebuilt by the Hashtable
 * constructor, which uses the keys code, res_str, header and data.
 */
public class WCPResponse {

	// To uniquely identify the Request
	private String reqId = null;

	// To uniquely identify the Response
	private String resId = null;

	// Http Response code
	private String response_code = "200";

	// Http Response string
	private String response_str = "OK";

	// Header section
	private Hashtable<String, String> headers = null;

	// Data/Body as String, after receiving final response
	private String response_data = null;

	// Time taken for request/response (in milli seconds)
	private long time = 0;

	/**
	 * Constructor for creating WCPResponse with String reqId and resId.
	 *
	 * @param reqId, resId
	 */
	public WCPResponse(String reqId, String resId) {
		this.reqId = reqId;
		this.resId = resId;
		headers = new Hashtable<String, String>();
	}

	/**
	 * Constructor for creating WCPResponse with Hashtable<String, String>. This
	 * will parse the res and constructs the WCPResponse object.
	 *
	 * @param ht
	 */
	public WCPResponse(Hashtable<String, String> ht) {
		// A missing key leaves the field null and overrides the defaults of "200" and "OK". A null
		// code later breaks the "200" comparison in WCPFuture.setResponse. reqId and resId are not
		// carried over.
		this.response_code = ht.get("code");
		this.response_str = ht.get("res_str");
		// The result can be null when the header key is absent, and addHeader and setHeaders would
		// then throw.
		this.headers = (Hashtable<String, String>) HttpDataWraper.getObject(ht.get("header"));
		this.response_data = ht.get("data");
	}

	/**
	 * Use to set response code of each response.
	 *
	 * @param code
	 * @return void
	 */
	public void setResponseCode(int code) {
		this.response_code = Integer.toString(code);
	}

	/**
	 * Use to set response code as string value.
	 *
	 * @param code
	 * @return void
	 */
	public void setResponseCode(String code) {
		this.response_code = code;
	}
	
	/**
	 * Use to set response string of each response.
	 *
	 * @param str
	 * @return void
	 */
	public void setResponseStr(String str) {
		this.response_str = str;
	}

	/**
	 * Use to add Header details in each response.
	 *
	 * @param key, value
	 * @return void
	 */
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * Use to set Header details in each response.
	 *
	 * @param ht
	 * @return void
	 */
	public void setHeaders(Hashtable<String, String> ht) {
		if (ht != null) {
			// This merges into the existing headers rather than replacing them. Keys that are
			// present already are overwritten.
			headers.putAll(ht);
		}
	}

	/**
	 * Use to set Data for response.
	 *
	 * @param res
	 * @return void
	 */
	public void setResponseData(String res) {
		response_data = res;
	}

	/**
	 * Use to set time for each response.
	 *
	 * @param time
	 * @return void
	 */
	public void setResponseTime(long time) {
		this.time = time;
	}

	/**
	 * To get response code of each response.
	 *
	 * @return response_code
	 */
	public String getResponseCode() {
		return response_code;
	}

	/**
	 * To get response string of each response.
	 *
	 * @return response_str
	 */
	public String getResponseStr() {
		return response_str;
	}

	/**
	 * To get header details of each response.
	 *
	 * @return Hashtable<String, String>
	 */
	public Hashtable<String, String> getResponseHeaders() {
		return headers;
	}

	/**
	 * To get the header value.
	 *
	 * @param key
	 * @return String
	 */
	public String getHeader(String key) {
		return headers.get(key);
	}

	/**
	 * To get response data of each response.
	 *
	 * @return response_data
	 */
	public String getResponseData() {
		return response_data;
	}

	/**
	 * To get response as data
	 *
	 * @return String
	 */
	public String getResAsData() {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		// Hashtable rejects null, so a null response code throws here.
		ht.put("code", response_code);
		if (response_str != null) {
			ht.put("res_str", response_str);
		}
		if (headers != null) {
			ht.put("header", HttpDataWraper.getString(headers));
		}
		if (response_data != null) {
			ht.put("data", response_data);
		}
		return HttpDataWraper.getString(ht);
	}

	/**
	 * To get Request id of each response
	 *
	 * @return reqId
	 */
	public String getRequestId() {
		return reqId;
	}

	/**
	 * To get Response id of each Request.
	 *
	 * @return resId
	 */
	public String getResponseId() {
		return resId;
	}

	/**
	 * To get time taken for each request/response.
	 *
	 * @return time
	 */
	public long getResponseTime() {
		return time;
	}

	/**
	 * Sends the response; does nothing in this base class.
	 *
	 */
	public void sendResponse() throws Exception {
		
	}
}
