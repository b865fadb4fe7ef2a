/*
 * Represents one named pool within a context. It tracks pending requests as WCPFuture objects
 * keyed by request id in wcpRequestMap, and passes incoming response packets to a
 * WCPResponseHandler. receiveResponse looks up the pending request named in a composite id and
 * forwards matching packets. invalidateWCPRequest removes a pending request and completes it with
 * a timeout response. The constructor sets only the pool name and context, so wcpRequestMap and
 * responseHandler must be assigned before either method runs, or they throw NullPointerException.
 */
package com.zoho.wms.wcp.common;

import com.zoho.wms.wcp.common.callback.WCPResponseHandler;
import com.zoho.wms.wcp.common.connection.WCPConnection;
import com.zoho.wms.wcp.common.servlet.WCPFuture;
import com.zoho.wms.wcp.common.servlet.WCPResponse;
import com.zoho.wms.wcp.common.util.WCPPacket;

import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WCPConnPool {
	private static Logger logger = Logger.getLogger(WCPConnPool.class.getName());
	public String poolName = null;
	public String context = null;
	public int maxDataPerConn = 0;
	public WCPResponseHandler responseHandler;
	private Hashtable<String, WCPConnection> sidConnMap;
	public Hashtable<String, WCPFuture> wcpRequestMap;
	public WCPConnPoolConfig conf;
	public int maxDataAddRetryCount;

	public void manageConnections(List<String> newSeeds) throws Exception {
	}

	private void createConnections() throws Exception {
	}

	public void removeConnFromPool(String ip, String sid) {
	}

	public WCPConnPool(String poolName, String context) {
		this.poolName = poolName;
		this.context = context;
	}

	/**
	 * A null connection is a no-op; the reason is set before close so it is already recorded on
	 * the connection when close runs.
	 */
	public void closeConn(WCPConnection conn, String reason) throws Exception {
		if (conn == null) {
			return;
		}
		conn.setCloseReason(reason);
		conn.close();
	}

	public void receiveResponse(String id, WCPPacket packet) {
		// The id must have at least four "@"-separated parts, of which parts 1 to 3 are ip, sid
		// and reqid. For example, "p@h@s1@r9" gives ip h, sid s1 and reqid r9. Fewer parts throw
		// here, outside the try block.
		String data[] = id.split("@");
		String ip = data[1];
		String sid = data[2];
		String reqid = data[3];
		if (wcpRequestMap.get(reqid) != null) {
			try {
				// Only packets of type 8 reach the response handler; null and other types are
				// dropped, and the future is not removed from wcpRequestMap here.
				if (packet != null && packet.getPacketType() == 8) {
					responseHandler.putData(poolName, ip, packet);
				}
			} catch (Exception ex) {
				logger.log(Level.SEVERE,"[Exception - processWCPData][" + poolName + "][" + ip + "][" + ex.getMessage()+"]",ex);
			}
		} else {
			logger.info("[WCP][No WCPFutureObject][" + poolName + "]["+ ip + "][" + sid + "][" + reqid + "]");
		}
	}

	public void processNotifyPackets(String context,String source,String ip,String data) throws Exception{};

	public WCPConnPoolConfig getConnPoolConfig() {
		return conf;
	}

	public String getPoolName() {
		return poolName;
	}

	public String getContext() {
		return context;
	}

	public void setMaxDataPerConn(int maxDataPerConn) {
		this.maxDataPerConn = maxDataPerConn;
	}

	public void setResponseHandlerPoolSize(int corePoolSize,int maximumPoolSize){};

	public void setNotifyHandlerPoolSize(int corePoolSize,int maximumPoolSize){};

	public void setCallBackHandlerPoolSize(int corePoolSize,int maximumPoolSize){};

	public WCPFuture removeWCPFutureObj(String reqid) {
		return wcpRequestMap.remove(reqid);
	}

	public void invalidateWCPRequest(String reqid) {
		// Removing first means only one caller can complete a given future; a repeated call, or a
		// later receiveResponse for the same reqid, finds nothing.
		WCPFuture future = removeWCPFutureObj(reqid);
		if (future != null) {
			WCPResponse response = new WCPResponse(null, null);
			response.setResponseCode("408");
			response.setResponseStr("request_timeout");
			future.setResponse(response);
			logger.info("[WCP][WCPRequest Cancelled]["+ poolName+ "]["+ future.getRequest().getURI()+ "]["+ future.getRequest().getRemoteIp() + "]["+ reqid+ "]");
		}
	}
}
