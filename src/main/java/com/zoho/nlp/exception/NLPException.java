/*
 * Checked exception carrying an error code, whose message is rendered as JSON holding code, name,
 * message and any extra strings. Each construction logs at SEVERE unless the cause is a
 * non-Exception Throwable. It also adds itself to a thread-local exception queue when that state
 * is open and the attribute exists.
 */
package com.zoho.nlp.exception;

import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NLPException extends Exception {

	private static final Logger LOGGER = Logger.getLogger(NLPException.class.getName());
	public static final String ERROR_CODE = "ERROR_CODE";
	public static final String ERROR_NAME = "ERROR_NAME";
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	public static final String ADDITIONAL_INFO = "ADDITIONAL_INFO";

	private final ErrorCode errorCode;
	private ArrayList<String> additionalLogInfos;

	public NLPException (ErrorCode errorCode) {
		this(errorCode, null);
	}

	public NLPException(ErrorCode errorCode, Throwable cause, String... additionalMsgs) {
		super(errorCode.errorMessage, cause);

		// Logs when there is no cause or the cause is an Exception; an Error cause skips this log.
		if((cause instanceof Exception) || (cause == null)) {
			LOGGER.log(Level.SEVERE, errorCode.getErrorMessage(), cause);
		}

		this.errorCode = errorCode;
		additionalLogInfos = new ArrayList();			
		// The one-argument constructor passes a null cause and no extra messages, so this list
		// starts empty.
		additionalLogInfos.addAll(Arrays.asList(additionalMsgs));
		addException(this);
	}
	
	@Override
	public String getMessage() {
		// The JSON is rebuilt on each call, so messages added later through AddAdditionalMessage
		// appear under ADDITIONAL_INFO.
		JSONObject errorMessage = new JSONObject();
		errorMessage.put(ERROR_CODE, errorCode.getErrorCode());
		errorMessage.put(ERROR_NAME, errorCode.getErrorName());
		errorMessage.put(ERROR_MESSAGE, errorCode.getErrorMessage());
		
		JSONArray additonalInfo = new JSONArray(additionalLogInfos);
		errorMessage.put(ADDITIONAL_INFO, additonalInfo);
		
		return errorMessage.toString();
	}

	public void AddAdditionalMessage(String message)
	{
		additionalLogInfos.add(message);
	}
	
	public int getErrorNumCode() {
		return errorCode.getErrorCode();
	}

	public String getErrorName() {
		return errorCode.getErrorName();
	}

	public String getErrorMessage() {
		return errorCode.getErrorMessage();
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String getStackTraceString() {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		printStackTrace(pw);
		pw.flush();
		return writer.toString();
	}
	private void addException(NLPException nlpException) {
		// The exception is queued only when the thread-local state equals OPEN and the attribute
		// is present; otherwise it is not recorded anywhere.
		if(NLPThreadLocal.getState().equals(NLPThreadLocal.OPEN) && NLPThreadLocal.hasAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS")) {
			Queue<NLPException> exceptionQueue = (Queue<NLPException>) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS");
			if(exceptionQueue != null) {
				exceptionQueue.add(nlpException);
			}
		}
	}
}
