/*
 * Future completed by setResponse, normally from another thread, while callers block in get on a
 * condition tied to one ReentrantLock. get waits until signalled, cancelled or timed out, then
 * returns whatever res holds; that may be the response passed to the constructor if none arrived.
 * setResponse stores the response and writes the elapsed time since construction into it. It then
 * wakes all waiters and finally calls the listener, with onResponse for code "200" and onError
 * otherwise.
 */
package com.zoho.wms.wcp.common.servlet;

import com.zoho.wms.wcp.common.callback.WCPResponseCBListener;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WCPFuture implements Future {

	private static Logger logger = Logger.getLogger(WCPFuture.class.getName());
	protected boolean response_received = false;
	protected boolean req_canceled = false;
	protected final Condition resAvailable;
	protected final ReentrantLock lock;
	protected WCPRequest req = null;
	protected WCPResponse res = null;
	protected String poolName = null;
	protected WCPResponseCBListener listener = null;
	private boolean isFutureofFrwdReq = false;
	/**
	 * Timing starts when the future is built, not when the request is written.
	 */
	private long requestStartTime = System.currentTimeMillis();
	private long responseReceivedTime = 0;

	public WCPFuture(WCPRequest req, WCPResponse res, WCPResponseCBListener listener, String poolName) {
		this.req = req;
		this.res = res;
		this.listener = listener;
		this.poolName = poolName;
		lock = new ReentrantLock();
		resAvailable = lock.newCondition();
	}

	public WCPFuture(WCPRequest req, WCPResponse res, WCPResponseCBListener listener, String poolName,boolean isFutureofFrwdReq) {
		this.req = req;
		this.res = res;
		this.listener = listener;
		this.poolName = poolName;
		lock = new ReentrantLock();
		resAvailable = lock.newCondition();
		this.isFutureofFrwdReq=isFutureofFrwdReq;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		// cancel(false) records no cancellation and returns false; only cancel(true) marks the
		// future cancelled and wakes waiters.
		req_canceled = mayInterruptIfRunning;
		if (mayInterruptIfRunning) {
			lock.lock();
			try {
				resAvailable.signalAll();
			} catch (Exception ex) {
				// ignore
			} finally {
				lock.unlock();
			}
		}
		return mayInterruptIfRunning;
	}

	public WCPResponse get() {
		// A timeout of -1 means wait with no limit.
		return get(-1, null);
	}

	public WCPResponse get(long timeout, TimeUnit unit) {
		if (isCancelled()) {
			throw new CancellationException("WCPRequest canceled");
		}
		// response_received is checked before taking the lock, and checked again with cancellation
		// under the lock, so a signal sent before the await is not missed.
		if (!response_received) {
			lock.lock();
			try {
				if (response_received || req_canceled) {
					return res;
				} else if (timeout == -1) {
					resAvailable.await();
				} else {
					// A timeout just ends the wait and falls through to return res, so callers
					// must check isDone() to tell a timeout from a real response.
					resAvailable.await(timeout, unit);
				}
			} catch (InterruptedException ex) {
				// ignore
			} catch (Exception ex) {
				// ignore
			} finally {
				lock.unlock();
			}
		}
		return res;
	}

	public void setResponse(WCPResponse res) {
		// res and its code must be non-null, since the code is compared with equals below.
		String responceCode = res.getResponseCode();
		this.res = res;
		response_received = true;
		// The time is set before waiters wake, so a woken get already sees it; built at 1000 ms
		// and answered at 1250 ms gives 250.
		calculateRequestTakenTime(responceCode);
		lock.lock();
		try {
			resAvailable.signalAll();
		} catch (Exception ex) {
			logger.log(Level.FINE, "signal", ex);
		} finally {
			lock.unlock();
		}
		if (listener != null) {
			// Only the exact string "200" counts as success, so "201" goes to onError; the
			// listener runs after the lock is released, on the thread calling setResponse.
			if (responceCode.equals("200")) {
				listener.onResponse(req, res);
			} 
			else {
				listener.onError(req, res);
			}
		}
	}
	public boolean isFutureofFrwdReq(){
		return isFutureofFrwdReq;
	}
	public boolean isCancelled() {
		return req_canceled;
	}

	public boolean isDone() {
		return response_received;
	}

	public WCPRequest getRequest() {
		return req;
	}

	public void setListener(WCPResponseCBListener listener) {
		this.listener = listener;
	}

	private void calculateRequestTakenTime(String resCode) {
		this.responseReceivedTime = System.currentTimeMillis() - requestStartTime;
		this.res.setResponseTime(this.responseReceivedTime);
	}

	public long getResponseReceivedTime() {
		return responseReceivedTime;
	}
	
}
