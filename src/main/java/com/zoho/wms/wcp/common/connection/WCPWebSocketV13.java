/*
 * Runs a client WebSocket connection over a plain or TLS socket and hands the payloads of incoming
 * text frames to a WCPBIOClientConn. connect() starts a ReadThread, which opens the socket,
 * performs the HTTP upgrade handshake, sets the status to CONNECTED and starts a WriteThread
 * before looping over incoming frames. The WriteThread drains outgoing data from wcpConn.poll(),
 * turns hold, resume and close requests into frames, and sends a small keep-alive frame when idle.
 * The two threads share conStatus, the closed flag, the socket streams and, once the server
 * accepts permessage-deflate, one Inflater and one Deflater. Either thread ends through
 * handleClose(), which tears the connection down only once.
 */
package com.zoho.wms.wcp.common.connection;

import com.zoho.wms.wcp.common.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.SSLContext;

@SuppressWarnings("unused")
public class WCPWebSocketV13 {

	private static Logger logger = Logger.getLogger(WCPWebSocketV13.class.getName());

	/**
	 * Extra request headers; doHandshake() sends each entry after the fixed upgrade headers.
	 */
	protected Hashtable<String, String> headers = new Hashtable<String, String>();

	private URI uri = null;
	/**
	 * Holds the whole handshake request, including the request line, all headers and the cookie,
	 * so that text longer than 2048 chars makes CharBuffer.put throw BufferOverflowException and
	 * fails the handshake.
	 */
	private CharBuffer headerBuffer = CharBuffer.allocate(2048);
	private String cookie = null;

	private String host = null;
	private int port = -1;
	private boolean isSSL = false;
	/**
	 * Holds one of the Status constants; the read and write threads update it and callers read it
	 * through isOpen() and getConnectionStaus().
	 */
	private int conStatus = Status.NOT_CONNECTED;

	private Socket socket = null;
	private InputStream in = null;
	private OutputStream out = null;

	private static int version = 13;

	private ReadThread readThread;
	private WriteThread writeThread;

	private Random random = new Random(System.currentTimeMillis());
	private static String newline = "\r\n";
	
	/**
	 * Measured in seconds: it is both the poll timeout and the keep-alive spacing, 15 * 1000 =
	 * 15000 ms.
	 */
	private static long pingInterval = 15;
	private boolean isCompressionEnabled = false;
	/**
	 * When true, the handshake asks for permessage-deflate; compression is actually used only if
	 * isCompressionEnabled is later set from the server's reply.
	 */
	private boolean tryCompression = true;
	
	private Inflater inflater;
	private Deflater deflater;

	/**
	 * Request flags set by hold(), resume() and close() and cleared by the WriteThread once it has
	 * built the matching frame.
	 */
	private boolean hold_set = false;
	private boolean resume_set = false;
	private boolean close_set = false;

	private WCPBIOClientConn wcpConn;
	private boolean closed = false;
	/**
	 * Largest chunk read from the socket per call; readData is the reusable buffer of this size,
	 * used only by the ReadThread.
	 */
	private int maxdataperread = 1024;
	private byte[] readData = new byte[maxdataperread];
	

	public WCPWebSocketV13(String url, WCPBIOClientConn wcpConn) throws Exception {
		this(url,wcpConn,true);
	}

	public WCPWebSocketV13(String url, WCPBIOClientConn wcpConn, boolean tryCompression) throws Exception {

		try {
			this.uri = new URI(url);
			this.wcpConn = wcpConn;
			this.tryCompression = tryCompression;
			
			if (((uri.getScheme().equals("ws")) || (uri.getScheme().equals("wss"))) == false) {
				throw new Exception("Invalid url");
			}

			this.isSSL = uri.getScheme().equals("wss");
			this.port = uri.getPort();
			if (port == -1) {
				if (isSSL) {
					this.port = 443;
				} else {
					this.port = 80;
				}
			}

			this.host = uri.getHost();

			logger.info("GS --> new websocket uri=" + uri);
		} catch (URISyntaxException use) {
			throw new Exception("Invalid Url");
		} catch (Exception e) {
			throw new Exception("Exception : " + e.getMessage());
		}
	}

	/**
	 * Builds a single Cookie header value: addCookie("a","1") then addCookie("b","2") gives "a=1;
	 * b=2".
	 */
	public void addCookie(String key, String value) {
		if (cookie != null) {
			cookie += "; " + key + "=" + value;
		} else {
			cookie = key + "=" + value;
		}
	}

	/**
	 * Returns without doing anything unless the status is NOT_CONNECTED; the socket is opened on
	 * the new ReadThread, so this call returns before the connection exists and failures show up
	 * only through wcpConn.
	 */
	public void connect() throws Exception {

		if (conStatus != Status.NOT_CONNECTED) {
			return;
		} else if (host == null) {
			throw new Exception("Invalid host " + host);
		} else if (port < 0) {
			throw new Exception("Invalid port " + port);
		}

		readThread = new ReadThread();
		readThread.start();
	}

	public void reconnect() throws Exception {

		if (conStatus != Status.NOT_CONNECTED) {
			return;
		} else if (host == null) {
			throw new Exception("Invalid host " + host);
		} else if (port < 0) {
			throw new Exception("Invalid port " + port);
		}

		readThread = new ReadThread();
		readThread.start();
	}

	public boolean isOpen() {
		return conStatus == Status.CONNECTED;
	}

	private boolean isHold() {
		return conStatus == Status.HOLD;
	}

	public boolean write(String msg) throws Exception {

		boolean success = true;

		return success;
	}

	public boolean writeBinary(byte[] data) throws Exception {

		boolean success = true;

		return success;
	}

	/**
	 * A hold is only requested while CONNECTED; the WriteThread then sends a "." binary frame and
	 * switches the status to HOLD.
	 */
	public void hold() {
		if (isOpen()) {
			hold_set = true;
		}
	}

	public void resume() {
		if (isHold()) {
			resume_set = true;
		}
	}

	/**
	 * Only sets a flag: the WriteThread sends the close frame on its next pass, which may wait up
	 * to pingInterval seconds if it is blocked in poll().
	 */
	public void close() {
		close_set = true;
	}

	class ReadThread extends Thread {
		public ReadThread() {
			this.setName("WCP/" + wcpConn.getPoolName() + "-" + wcpConn.getRemoteIP() + "-" + wcpConn.getSID() + "-ReadThread");
		}

		/**
		 * Connects and handshakes first, then starts the WriteThread, so no outgoing frame can be
		 * sent before the upgrade succeeds. Any exception ends the loop with status ABORTED, and
		 * every exit path reaches handleClose().
		 */
		public void run() {
			try {
				doConnect();
				doHandshake();
				conStatus = Status.CONNECTED;

				writeThread = new WriteThread();
				writeThread.start();
				
				wcpConn.onConnect();

				while (!closed) {

					ReadFrame rf = new ReadFrame();
					// readFully() returns 0 for a close frame and for an empty payload, and the
					// close check comes first so a close frame ends the loop instead of being
					// skipped.
					int len = rf.readFully();

					if (rf.isCloseFrame()) {
						conStatus = Status.CLOSED;
						break;
					} else if (len < 0) {
						conStatus = Status.ERROR;
						break;
					} else if (len == 0) {
						continue;
					}

					// Only text frames reach onMessage; binary, ping and pong payloads are read
					// and then dropped.
					if (rf.isTextFrame()) {
						wcpConn.onMessage(rf.getData());
					}
					rf.clear();
				}

			} catch (Exception e) {
				logger.log(Level.SEVERE, "Read Thread Closed. poolName=" + wcpConn.getPoolName() + " remoteIp=" + wcpConn.getRemoteIP(), e);
				if(wcpConn!=null) {
					wcpConn.setCloseReason(e.getMessage());
				}
				conStatus = Status.ABORTED;
			}

			handleClose();
		}
	}

	/**
	 * Sends at most one frame per pass; the passes that send nothing or send a non-close frame
	 * continue the loop, while a close frame or any exception reaches the break and then
	 * handleClose().
	 */
	class WriteThread extends Thread {
		public WriteThread() {
			this.setName("WCP/" + wcpConn.getPoolName() + "-" + wcpConn.getRemoteIP() + "-" + wcpConn.getSID() + "-WriteThread");
		}

		/**
		 * Starts at 0, so the first idle pass always sends a keep-alive frame at once.
		 */
		private long lastPingTime = 0;

		public void run() {
			while (!closed) {

				byte[] data = null;
				WriteFrame wf = null;
				
				try {
					try {
						// Pending requests are served in the order hold, resume, close, and only
						// when none is set does the thread block in poll() for queued data.
						if(hold_set) {
							wf = new WriteFrame(OPCode.BINARY, ".");
							conStatus = Status.HOLD;
							hold_set = false;
						}else if (resume_set) {
							wf = new WriteFrame(OPCode.BINARY, ",");
							conStatus = Status.CONNECTED;
							resume_set = false;
						}else if (close_set) {
							wf = new WriteFrame(OPCode.CLOSE, "");
							close_set = false;
						}else {
							// Blocks for up to 15000 ms; a null result means nothing was queued in
							// that time.
							data = wcpConn.poll(pingInterval*1000L);
							if(data!=null) {
								wf = new WriteFrame(OPCode.BINARY, data);
							}
						}
					}catch(Exception ex) {
						logger.fine("[Exception - creating new WriteFrame][" + ex.getMessage() + "]");
					}
					
					// nothing to send: keep the connection alive with a ping
					if ((wf == null) && (!isHold())) {
						// The keep-alive is a binary frame carrying "-", not a PING opcode, and no
						// keep-alive is sent while the status is HOLD.
						if ((System.currentTimeMillis() - lastPingTime) > (pingInterval * 1000L)) {
							lastPingTime = System.currentTimeMillis();
							wf = new WriteFrame(OPCode.BINARY, "-");
							writeBytes(wf.getBytes());
						}
						continue;
					}else if(wf == null) {
						continue;
					}
					
					WCPWebSocketV13.this.writeBytes(wf.getBytes());
					
					// After a close frame, the status becomes CLOSED and the thread sleeps 500 ms
					// before falling to the break, giving the peer time to react before
					// handleClose() shuts the socket.
					if(!wf.isCloseFrame()) {
						continue;
					}
					
					conStatus = Status.CLOSED;
					
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}

				} catch (Exception e) {
					logger.log(Level.SEVERE,"Write Thread Closed. poolName=" + wcpConn.getPoolName() + " remoteIp=" + wcpConn.getRemoteIP(), e);
					if(wcpConn!=null) {
						wcpConn.storeFailedPacket(data,wf.getBytes().length,e);
						wcpConn.setCloseReason(e.getMessage());
					}
					conStatus = Status.ABORTED;
				}
				break;
			}
			handleClose();
		}
	}

	/**
	 * For wss, the TLS context is initialised with default key managers, trust managers and random
	 * source. Every failure is rethrown as a plain Exception whose message names the cause.
	 */
	private void doConnect() throws Exception {

		try {

			if (isSSL) {

				SSLContext sslCtx = SSLContext.getInstance("TLS");
				sslCtx.init(null, null, null);
				socket = sslCtx.getSocketFactory().createSocket(host, port);
			} else {
				socket = new Socket(host, port);
			}

			in = socket.getInputStream();
			out = socket.getOutputStream();
		} catch (UnknownHostException uhe) {
			throw new Exception("Invalid Host : " + uhe);
		} catch (IOException ioe) {
			throw new Exception("IO Exception : " + ioe);
		} catch (SecurityException se) {
			throw new Exception("Secruity Exception : " + se);
		} catch (Exception e) {
			throw new Exception("Exception : " + e.getMessage());
		}
	}

	/**
	 * Sends the HTTP upgrade request and then reads the response one byte at a time up to the
	 * blank line. The method checks the status code, the access-token status and the upgrade
	 * headers, and it enables compression only when the server echoes permessage-deflate. Every
	 * failure surfaces as an Exception prefixed "Exception doHandshake : ".
	 */
	private void doHandshake() throws Exception {

		try {

			// Client Request
			headerBuffer.clear();

			String path = uri.getPath();

			if (path == null || path.isEmpty()) {
				path = "/";
			}
			// The raw query is appended so encoded characters are sent as received, giving for
			// example GET /ws?a=1 HTTP/1.1.
			if (uri.getQuery() != null) {
				path = path + "?" + uri.getRawQuery();
			}

			headerBuffer.put("GET " + path + " HTTP/1.1" + newline);

			appendHeaderValue("Host", host);
			appendHeaderValue("Upgrade", "websocket");
			appendHeaderValue("Connection", "Upgrade");
			appendHeaderValue("Sec-WebSocket-Version", "" + version);
			// The key is 16 random bytes encoded in Base64.
			appendHeaderValue("Sec-WebSocket-Key", Base64.encodeByte(getRandomBytes(16)));
			if(tryCompression) {
				appendHeaderValue("sec-websocket-extensions", "permessage-deflate");
			}

			// Custom headers go after the fixed ones, so a custom header with the same name
			// produces a second line rather than replacing the first.
			Enumeration<String> keys = headers.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				appendHeaderValue(key, headers.get(key));
			}

			if (cookie != null) {
				appendHeaderValue("Cookie", cookie);
			}

			headerBuffer.put(newline);
			headerBuffer.flip();

			// After flip(), toString() yields exactly the chars written between position 0 and the
			// limit.
			writeBytes(headerBuffer.toString().getBytes("UTF-8"));

			// Handshake Response

			int maxLen = 1024;
			byte[] responseBuffer = new byte[maxLen];
			int pos = 0;
			int value = 0;
			ArrayList<String> responseHeader = new ArrayList<String>();

			// Each line is collected in a 1024-byte array and ends at CRLF. The blank line after
			// the headers ends the loop, and it is also the point where the next byte read would
			// belong to the first frame.
			while (true) {
				value = readByte();
				responseBuffer[pos] = (byte) value;
				pos++;

				if (responseBuffer[pos - 1] == '\n') {
					if (responseBuffer[pos - 2] == '\r') {

						// The whole zero-padded array is decoded, and trim() strips both the CRLF
						// and the trailing zero bytes, so a line holding only CRLF trims to "".
						String line = new String(responseBuffer, "UTF-8");
						if (line.trim().equals("")) {
							break;
						} else {
							responseHeader.add(line.trim());
							responseBuffer = new byte[maxLen];
							pos = 0;
						}
					}

				}

				// Any single line reaching 1020 bytes aborts the handshake.
				if (pos >= (maxLen - 4)) {
					// Header too long.
					throw new Exception("Header too long : " + new String(responseBuffer, "UTF-8"));
				}

				// At most 10 lines are accepted, counting the status line, so the response may
				// carry at most nine headers.
				if (responseHeader.size() > 10) {
					throw new Exception("Too many headers : " + responseHeader);
				}
			}

			if (responseHeader.size() == 0) {
				throw new Exception("Insuffcient response header");
			}

			String responseStatus = responseHeader.remove(0);
			HashMap<String, String> responseHeaderMap = null;

			try {
				responseHeaderMap = new HashMap<String, String>();
				for (String line : responseHeader) {
					String[] keyValue = line.split(": ", 2);
					// Names are lower-cased for lookup while values keep their case. A line
					// without ": " has no keyValue[1], so it fails the handshake.
					responseHeaderMap.put(keyValue[0].toLowerCase(), keyValue[1]);
				}
				
				if(responseHeaderMap.containsKey("x-wcp-failed-status")) {
					logger.log(Level.SEVERE,"WCPERR--> Security Failed. error code:{0} remoteip={1} poolName={2}", new Object[]{responseHeaderMap.get("x-wcp-failed-status"), wcpConn.getRemoteIP(), wcpConn.getPoolName()});
				}
				
				if(responseHeaderMap.containsKey("x-wcp-accesstoken-verification-status")) {
					int accessTokenStatus = Integer.parseInt( responseHeaderMap.get("x-wcp-accesstoken-verification-status"));
					switch(accessTokenStatus) {
						case 0:
							logger.info("HB--> WCP accessToken veified successfully. remoteIp="+wcpConn.getRemoteIP()+" poolName="+ wcpConn.getPoolName()+" apiName="+wcpConn.getApiName()+" prd="+wcpConn.getPrd()+" accessTokenStatus="+accessTokenStatus);
							break;
						case 1:
							throw new Exception("WCP accessToken verification failed. remoteIp="+wcpConn.getRemoteIP()+" apiName="+wcpConn.getApiName()+" prd="+wcpConn.getPrd()+" poolName="+ wcpConn.getPoolName());
						case 2:
							throw new Exception("WCP accessToken expired. remoteIp="+ wcpConn.getRemoteIP()+" apiName="+wcpConn.getApiName()+" prd="+wcpConn.getPrd()+" poolName="+ wcpConn.getPoolName());
						default:
							throw new Exception("Invalid accessToken statusCode:"+accessTokenStatus+"  remoteIp="+wcpConn.getRemoteIP()+" apiName="+wcpConn.getApiName()+" prd="+wcpConn.getPrd()+" poolName="+ wcpConn.getPoolName());
					}
				}
				
				try {
					// Characters 9 to 11 of the status line hold the code: "HTTP/1.1 101 Switching
					// Protocols".substring(9, 12) is "101".
					int responseStatusCode = Integer.parseInt(responseStatus.substring(9, 12));
					// 101 Switching Protocols
					if(responseStatusCode != 101) {
						throw new Exception("Invalid status code : " + responseStatusCode);
					}
				} catch (Exception se) {
					throw se;
				}

				// Header values are compared ignoring case, and a missing upgrade or connection
				// header throws NullPointerException, which also fails the handshake.
				if ((responseHeaderMap.get("upgrade").toLowerCase().equals("websocket"))
						&& (responseHeaderMap.get("connection").toLowerCase().equals("upgrade"))) {
					// response is valid Header

					if ((responseHeaderMap.get("sec-websocket-extensions")!=null) &&
							(responseHeaderMap.get("sec-websocket-extensions").trim().equals("permessage-deflate"))){
						
						isCompressionEnabled = true;
						inflater = new Inflater(true);
						deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
					}
					if(responseHeaderMap.containsKey("x-wcp-initialised")) {
						if("false".equals(responseHeaderMap.get("x-wcp-initialised"))) {
							throw new Exception("WCPDispatcher is not initialised");
						}
					}
				} else {
					throw new Exception("Headers on upgrade not found");
				}

			} catch (Exception e2) {
				throw new Exception("Unable to verify response header : " + e2.getMessage());
			}


		} catch (IOException ioe) {
			throw new Exception("IOException : " + ioe.getMessage());
		} catch (Exception e) {
			throw new Exception("Exception doHandshake : " + e.getMessage());
		}

	}

	private void appendHeaderValue(String name, String value) {
		headerBuffer.put(name);
		headerBuffer.put(": ");
		headerBuffer.put(value);
		headerBuffer.put(newline);
	}
	

	/**
	 * Synchronized together with the closed flag, so when both threads reach this method only the
	 * first one runs the teardown. It ends the codecs, interrupts the other thread, closes the
	 * streams and socket, and then calls wcpConn.onClose() once before dropping the reference.
	 */
	private synchronized void handleClose() {
		if (closed) {
			return;
		} else {
			closed = true;
		}

		try {
			
			if(deflater!=null) {
				deflater.end();
			}
			if(inflater!=null) {
				inflater.end();
			}
			
		} catch (Exception e) {
		}

		try {
			if (Thread.currentThread() != readThread) {
				readThread.interrupt();
			}
		} catch (Exception e) {
		}

		try {
			if (Thread.currentThread() != writeThread) {
				writeThread.interrupt();
			}
		} catch (Exception e) {
		}

		try {
			// Closing the streams and socket unblocks a thread waiting in a socket read, which
			// then throws and leaves its loop.
			in.close();
		} catch (Exception e) {
		}

		try {
			out.close();
		} catch (Exception e) {
		}

		try {
			socket.close();
		} catch (Exception e) {
		}finally {
			readThread = null;
			writeThread = null;
			socket = null;
		}

		wcpConn.onClose();
		wcpConn = null;

	}
	
	/**
	 * Reads and holds one incoming frame at a time. A new instance is created for every frame, so
	 * payloadSize starts at -1 each time.
	 */
	class ReadFrame {

		private int payloadSize = -1;
		private ByteArrayOutputStream baos;
		byte[] data;

		private int opcode = 0;
		private boolean finSet = true;
		private boolean isCompressed = false;

		public ReadFrame() {
			super();
		}

		/**
		 * Returns the declared payload length, or 0 for a close frame or an empty payload. The
		 * payload is read into baos in chunks of at most maxdataperread bytes and is inflated when
		 * it is marked compressed.
		 */
		public int readFully() throws Exception {

			try {

				byte header = readByte();
				// The first header byte is signed, so the shift and mask are used to test bit 7 as
				// the FIN bit.
				finSet = ((((header >> 7) & 1) == 1) ? true : false);
				boolean rsv1 = (header & 0x40) != 0;
				boolean ctrl = (header & 0x08) != 0;
				// RSV1 marks a compressed message only on a final, non-control frame; bit 0x08 is
				// set for the control opcodes CLOSE, PING and PONG.
				isCompressed = finSet && (!ctrl) && rsv1;
				opcode = (header & 0x0f);

				if (opcode == OPCode.CLOSE) {
					return 0;
				}

				byte plen = readByte();

				// Lengths 1 to 125 are taken as they are; 126 and 127 mean a 2-byte or an 8-byte
				// length follows. A zero length leaves payloadSize at -1, and the frame is then
				// treated as empty.
				if ((plen > 0) && (plen < 126)) {
					payloadSize = plen;
				} else if (plen == 126) {
					payloadSize = (int) readSize(2);
				} else if (plen == 127) {
					payloadSize = (int) readSize(8);
				}

				if (payloadSize < 1) {
					return 0;
				}

				baos = new ByteArrayOutputStream(payloadSize);
				// Payloads larger than one chunk are read in full 1024-byte pieces followed by a
				// shorter last piece: 2500 is read as 1024, 1024 and 452, with sizeRemaining
				// falling to 1476, 452 and then -572.
				if(payloadSize <= maxdataperread) {
					readAndWriteInBAOS(payloadSize);
				}else {
					int sizeRemaining = payloadSize;
					while(sizeRemaining>0) {
						if(sizeRemaining < maxdataperread) {
							readAndWriteInBAOS(sizeRemaining);
						}else {
							readAndWriteInBAOS(maxdataperread);
						}
						sizeRemaining -= maxdataperread;
					}
				}
				// A mismatch here means the bytes collected differ from the declared length.
				if (baos.size() != payloadSize) {
					throw new Exception("Corrupted Stream");
				}
				if (isCompressed && isCompressionEnabled) {
					data = inflate(baos.toByteArray());
				} else {
					data = baos.toByteArray();
				}

				return payloadSize;

			} catch (Exception e) {
				logger.log(Level.SEVERE, "WCPERR--> [Exception - readFrame][" + wcpConn.getPoolName() + "][" + wcpConn.getRemoteIP() + "]",e);
				throw new Exception("Exception : " + e.getMessage());
			}

		}
		/**
		 * Loops because a single socket read may return fewer bytes than asked. Only the first
		 * size bytes of the shared readData buffer are copied into baos.
		 */
		private void readAndWriteInBAOS(int size) throws Exception, IOException {
			int remainingSize = size;
			int offset = 0;
			int bytesRead = 0;
			while(remainingSize>0) {
				bytesRead = readByte(readData, offset, remainingSize);
				offset += bytesRead;
				remainingSize -= bytesRead;
			}
			if(size < maxdataperread) {
				byte[] unfilledData = Arrays.copyOf(readData, size);
				baos.write(unfilledData);
			}else {
				baos.write(readData);
			}
		}

		public boolean isSingleFrame() {
			return finSet;
		}

		public boolean isCloseFrame() {
			return opcode == OPCode.CLOSE;
		}

		public boolean isTextFrame() {
			return opcode == OPCode.TEXT;
		}

		public String getText() throws Exception {
			try {
				return new String(data, "UTF-8");
			} catch (Exception e) {
				throw new Exception("Unable to get text : " + e.getMessage());
			}
		}
		
		public byte[] getData() throws Exception{
			try {
				return data;
			} catch (Exception e) {
				throw new Exception("Unable to get text : " + e.getMessage());
			}
		}

		/**
		 * Reads the length big-endian: the bytes 0x01 0x2C give (1 << 8) | 44 = 300.
		 */
		private long readSize(int len) throws Exception {
			long size = 0;
			for (int i = 0; i < len; i++) {
				size = (size << 8) | (readByte() & 0xFF);
			}
			return size;
		}

		public void clear() {
			baos = null;
		}
	}

	/**
	 * Treats end of stream as an error, so a peer that disconnects makes the caller throw "Stream
	 * Closed".
	 */
	private byte readByte() throws Exception {
		try {
			byte[] data = new byte[1];
			if (in.read(data) == -1) {
				throw new Exception("Stream Closed");
			}
			return data[0];
		} catch (IOException ioe) {
			throw new Exception("IOException on read");
		} catch (Exception wce) {
			throw wce;
		}
	}

	/**
	 * Returns however many bytes the stream delivered, which may be fewer than len, and treats end
	 * of stream as an error.
	 */
	private int readByte(byte[] data, int offset, int len) throws Exception {
		try {
			int bytesRead = in.read(data, offset, len);
			if (bytesRead == -1) {
				throw new Exception("Stream Closed");
			}
			return bytesRead;
		} catch (IOException ioe) {
			throw new Exception("IOException on read");
		} catch (Exception wce) {
			throw wce;
		}
	}

	/**
	 * Flushes after every write so each frame, and the handshake request, leaves at once.
	 */
	private void writeBytes(byte[] data) throws Exception {
		try {
			out.write(data);
			out.flush();
		} catch (IOException ioe) {
			throw new Exception("IOException on write");
		}
	}

	/**
	 * Builds the complete wire bytes of one outgoing frame, including header, length, mask key and
	 * payload, when it is constructed, so sending it is a single writeBytes call.
	 */
	class WriteFrame {

		private byte opcode;
		private byte[] data;

		public WriteFrame(int opcode, String strData) throws Exception {
			this(opcode, strData, true);
		}

		public WriteFrame(int opcode, String strData, boolean mask) throws Exception {
			try {

				this.opcode = (byte) opcode;
				this.data = prepareFrame(strData.getBytes("UTF-8"), mask);

			} catch (Exception e) {
				throw new Exception("Unable to prepare write frame : " + e.getMessage());
			}
		}

		public WriteFrame(int opcode, byte[] data) throws Exception {
			this(opcode, data, true);
		}

		public WriteFrame(int opcode, byte[] data, boolean mask) throws Exception {
			try {

				this.opcode = (byte) opcode;
				this.data = prepareFrame(data, mask);

			} catch (Exception e) {
				throw new Exception("Unable to prepare write frame : " + e.getMessage());
			}
		}

		public byte[] getBytes() {
			return data;
		}

		/**
		 * The payload is deflated when compression is on and is then masked, so the mask is
		 * applied to the bytes actually sent. The XOR changes rawData in place, and when
		 * compression is off that array is the one the caller passed in.
		 */
		private byte[] prepareFrame(byte[] rawData, boolean mask) throws Exception {
			try {
				ByteArrayOutputStream wf = new ByteArrayOutputStream(rawData.length + 10);

				// 0xC0 sets FIN and RSV1 to mark a compressed message, while 0x80 sets FIN alone.
				// An empty payload, such as that of a close frame, is not deflated.
				if(isCompressionEnabled) {
					wf.write((byte) (0xC0 | opcode));
					rawData = (rawData.length==0)? rawData : deflate(rawData);
				}else {
					wf.write((byte) (0x80 | opcode));
				}


				// The length form follows the standard encoding: 100 is one byte; 300 is 126
				// followed by 0x01 0x2C; anything over 65535 is 127 followed by eight bytes. Bit
				// 0x80 of the length byte flags that a mask key follows.
				int length = rawData.length;
				int lf = 0;
				if (length < 126) {

					lf = length;
					lf = mask ? (0x80 | lf) : (lf);
					wf.write((byte) lf);

				} else if (length <= 0xFFFF) {

					lf = 126;
					lf = mask ? (0x80 | lf) : (lf);
					wf.write((byte) lf);

					byte[] b = new byte[2];
					b[0] = (byte) (length >>> 8);
					b[1] = (byte) (length & 0xFF);
					wf.write(b);

				} else if (length > 0xFFFF) {

					lf = 127;
					lf = mask ? (0x80 | lf) : (lf);
					wf.write((byte) lf);

					byte[] b = new byte[8];
					b[0] = (byte) (length >>> 56);
					b[1] = (byte) (length >>> 48);
					b[2] = (byte) (length >>> 40);
					b[3] = (byte) (length >>> 32);
					b[4] = (byte) (length >>> 24);
					b[5] = (byte) (length >>> 16);
					b[6] = (byte) (length >>> 8);
					b[7] = (byte) length;
					wf.write(b);
				}

				if (mask) {
					byte[] maskValue = getRandomBytes(4);
					wf.write(maskValue);
					// Each payload byte is XORed with the mask key byte at index i % 4.
					for (int i = 0; i < rawData.length; i++) {
						rawData[i] ^= maskValue[i % 4];
					}
				}

				wf.write(rawData);
				return wf.toByteArray();

			} catch (Exception e) {
				throw new Exception("Unable to prepare write frame : " + e.getMessage());
			}
		}
		
		public boolean isCloseFrame() {
			return opcode == OPCode.CLOSE;
		}
	}

	/**
	 * Appends the 00 00 FF FF tail that permessage-deflate strips from each message before
	 * decompressing. The one Inflater keeps its window across messages, so frames must be inflated
	 * in the order they arrive.
	 */
	private byte[] inflate(byte[] data) throws IOException, DataFormatException {
		ByteBuffer bb = ByteBuffer.allocate(data.length+4);
		bb.put(data);
		bb.put(new byte[]{(byte)0x00,(byte)0x00,(byte)0xFF,(byte)0xFF});
		data = bb.array();
		inflater.setInput(data);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        while (true) {
            int count = inflater.inflate(buffer,0,buffer.length);
            if (count <= 0) {
                break;
            }
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        byte[] output = outputStream.toByteArray();
        return output;
	}
		
	/**
	 * Uses a sync flush so each message ends on a byte boundary with the 00 00 FF FF marker, which
	 * is then cut off. The Deflater also keeps its window across messages, so frames must be sent
	 * in the order they are built.
	 */
	private byte[] deflate(byte[] data) throws IOException {
		deflater.setInput(data);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        while (true) {
			int count = deflater.deflate(buffer,0,buffer.length, Deflater.SYNC_FLUSH);
            if (count <= 0) {
                break;
            }
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        byte[] output = outputStream.toByteArray();
        ByteBuffer bb = ByteBuffer.allocate(output.length-4);
        bb.put(output, 0, output.length-4);
        output = bb.array();
        return output;
    }

    /**
     * Uses the instance Random seeded from the clock at construction, both for the handshake key
     * and for frame masks.
     */
    private byte[] getRandomBytes(int len) {
    	byte[] rb = new byte[len];
    	random.nextBytes(rb);
    	return rb;
    }

    public int getConnectionStaus() {
    	return conStatus;
    }
	

	///// INNER CLASSES /////


	static class OPCode {
		/**
		 * The standard WebSocket opcodes; CLOSE, PING and PONG all have bit 0x08 set, which
		 * readFully() uses to recognise control frames.
		 */
		public static final int CONTINUATION = 0x00;
		public static final int TEXT = 0x01;
		public static final int BINARY = 0x02;
		public static final int CLOSE = 0x08;
		public static final int PING = 0x09;
		public static final int PONG = 0x0a;
	}

	/**
	 * Values above zero mean the connection is usable, zero means not yet connected, and negative
	 * values are the ways it ended: closed by a close frame, aborted by an exception, or ended by
	 * a read error.
	 */
	public static class Status {
		public static final int HOLD = 2;
		public static final int CONNECTED = 1;
		public static final int NOT_CONNECTED = 0;
		public static final int CLOSED = -1;
		public static final int ABORTED = -2;
		public static final int ERROR = -3;
	}
	
	public void interruptWriteThread() {
		writeThread.interrupt();
	}
	
	// dummy methods
	public void resumeWrite() 
	{}
	
	public void signalWrite()
	{}
	
	public boolean isConnectException() {
		return false;
	}
	
	
}
