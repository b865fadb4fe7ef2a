/*
 * Builds 64-bit ids from three parts kept in static state under the class lock: the last two
 * octets of the local IPv4 address in bits 44 and up, a time seed in bits 12 to 43, and a counter
 * in the low bits. initialize must succeed before getUniqueId is called.
 */
package com.zoho.wms.wcp.common;

import java.net.InetAddress;
import java.util.logging.Logger;

public class WCPUIDGenerator{
	private static Logger logger = Logger.getLogger(WCPUIDGenerator.class.getName());
	private static boolean initialized = false;
	private static long ipframe = -1;
	private static long timeseed = -1;
	private static long gridUID = -1;
	private static long seqCounter = 0;
	private static long timeslice = 1000; // timefactor*timeslice. from which next change in timeseed should not come else error;
	private static long timefactor = 1;

	public static synchronized boolean initialize() throws Exception {
		try {
			String ip = InetAddress.getLocalHost().getHostAddress();
			String sub[] = ip.split("\\.");
			// An address ending in .1.2 gives (1<<8)|2 = 258 before the shift; an address without
			// four dot-separated parts fails here and is rethrown.
			ipframe = (Long.parseLong(sub[2])<<8) | Long.parseLong(sub[3]);
			ipframe <<= 44;
			
			setupSeed();
			initialized = true;
			return true;
		}
		catch(Exception exp){
			throw new Exception("Unable to initialize WmsUIDGenerator "+exp.getMessage());
		}
	}
	public static synchronized boolean initialize(long ts, long tf) throws Exception {
		timeslice = ts;
		timefactor = tf;
		return initialize();
	}
	
	private static synchronized void setupSeed() throws Exception {
		long ti = System.currentTimeMillis();
		ti = ti/timeslice; 
		
		// If the seed equals the previous one, waits timefactor*timeslice ms (1000 by default) and
		// checks once more before throwing.
		if(timeseed == ti){
			try{
				Thread.sleep(timefactor*timeslice);
			}catch(Exception e){}
			
			ti = System.currentTimeMillis();
			ti = ti/timeslice;
			if(timeseed == ti) {
				logger.severe("timeseed is same");
				throw new Exception("Unable to generate unique id");		
			}
		}
		
		timeseed = ti;
		gridUID =  ipframe | ((timeseed & 0xFFFFFFFFL)<<12);
		seqCounter = 0;
		logger.fine("New gridUID "+ gridUID + " "+Long.toHexString(gridUID));
	}
	
	protected static synchronized  Long getUniqueId() throws Exception{
		if(!initialized){
			throw new Exception("Generator Not Initialized");
		}
	
		// The counter reaches at most 3001, so it fits in the 12 low bits; after a reseed, the
		// first id uses counter 0.
		if(seqCounter>3000) {
			setupSeed(); 
		}else{
			seqCounter++;
		}
		
		return new Long (gridUID + seqCounter);
	}
	
	public static void main(String args[]) throws Exception{

	}
}
