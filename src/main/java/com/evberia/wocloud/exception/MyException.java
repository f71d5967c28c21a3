/*
 * Wraps a failure with an integer code from WocloudExceptionConstants, a string resource id and a
 * text message. The constructor that takes an exception sorts it into a code by instanceof tests.
 * Each instance also carries retry bookkeeping: a window start time, a last-occurrence time and a
 * retry count. MyExceptionManager reads and updates these to decide whether to retry.
 */
package com.evberia.wocloud.exception;

import static com.evberia.wocloud.exception.WocloudExceptionConstants.NETWORK_REQUEST_CONNECT_EXCEPTION;
import static com.evberia.wocloud.exception.WocloudExceptionConstants.NETWORK_REQUEST_IOEXCEPTION_CODE;
import static com.evberia.wocloud.exception.WocloudExceptionConstants.NETWORK_REQUEST_PERRMIT_EXCEPTION;
import static com.evberia.wocloud.exception.WocloudExceptionConstants.NETWORK_REQUEST_TIMEOUT_EXCEPTION;
import static com.evberia.wocloud.exception.WocloudExceptionConstants.NETWORK_REQUEST_UNKNOWN_EXCEPTION;
import static com.evberia.wocloud.exception.WocloudExceptionConstants.NETWORK_SOCKET_EXCEPTION;
import static com.evberia.wocloud.exception.WocloudExceptionConstants.NETWORK_SOCKET_TIMEOUT_EXCEPTION;

import android.util.Log;

import com.evberia.wocloud.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class MyException extends Exception{
	
	private static final long serialVersionUID = 7803623314130181679L;
	
	protected int errorCode = -1;
	
	/**
	 * Start of the current retry window in epoch milliseconds, set by resetTimeStamp.
	 */
	protected long last_time_throw = 0;
	
	/**
	 * Time of the most recent occurrence that the manager saw, compared against the retry window
	 * to allow a reset.
	 */
	protected long every_time_throw = 0;
	
	protected int retry_num =0;
	
	protected String errorMsg;
	
	/**
	 * Wrapped cause, set only by the exception-taking constructor; getDetailMessage prefers its
	 * message when it is present.
	 */
	protected Exception oldException;
	
	/**
	 * Extra exceptions collected through addException, kept in insertion order.
	 */
	protected LinkedList<Exception> list = new LinkedList<Exception>();
	
	/**
	 * String resource id for user-facing text; 0 means none was set, which getErrorMsgInfo checks.
	 */
	private int msg;
	
	public MyException(){
		
		super();
		this.errorMsg = "";
		this.errorCode = NETWORK_REQUEST_UNKNOWN_EXCEPTION;
	}
	
	/**
	 * The order of the checks matters because the later types are supertypes of earlier ones. For
	 * example, a SocketTimeoutException is also an IOException, and HttpHostConnectException is a
	 * SocketException subclass in Apache HttpClient. Moving IOException or SocketException up
	 * would swallow those cases under a more general code.
	 */
	public MyException(Exception e){
		
		super();

		if (e instanceof SocketTimeoutException) {
			this.errorCode = NETWORK_SOCKET_TIMEOUT_EXCEPTION;
			this.setMsg(R.string.network_request_ioexception);
			this.errorMsg = "SocketTimeoutException: " +e.toString();

		} else if (e instanceof ConnectTimeoutException) {
			this.errorCode = NETWORK_REQUEST_CONNECT_EXCEPTION;
			this.setMsg(R.string.network_request_ioexception);
			this.errorMsg = "ConnectTimeoutException: " +e.toString();

		}
		else if(e instanceof TimeoutException){
			
			this.errorCode = NETWORK_REQUEST_TIMEOUT_EXCEPTION;
			this.setMsg(R.string.network_request_ioexception);
			this.errorMsg = "TimeoutException: "+e.toString();
			}
		else if(e instanceof HttpHostConnectException){
			
			this.errorCode = NETWORK_REQUEST_PERRMIT_EXCEPTION;
			this.setMsg(R.string.network_request_ioexception);
			this.errorMsg = "HttpHostConnectException: " +e.toString();
		}
		else if (e instanceof SocketException) {

			this.errorCode = NETWORK_SOCKET_EXCEPTION;
			this.setMsg(R.string.network_socket_exception);
			this.errorMsg = "SocketException: " +e.toString();
		} else if (e instanceof IOException) {

			this.errorCode = NETWORK_REQUEST_IOEXCEPTION_CODE;
			this.setMsg(R.string.network_request_ioexception);
			this.errorMsg = "IOException: " +e.toString();
		} else if (e instanceof Exception) {

			this.errorCode = NETWORK_REQUEST_UNKNOWN_EXCEPTION;
			this.setMsg(R.string.system_exception);
			this.errorMsg = "Exception: "+e.toString();
		}
		
		this.oldException = e;
		printMessage(e);
	}
	
	/**
	 * The text becomes both the Throwable message and errorMsg.
	 */
	public MyException(String message){
		
		super(message);
		this.errorMsg = message;
		this.errorCode = NETWORK_REQUEST_UNKNOWN_EXCEPTION;
	}
	
	/**
	 * Calls super() with no message, so getMessage() is null and only errorMsg holds the text.
	 */
	public MyException(String message, int errorCode){
		
		super();
		this.errorMsg = message;
		this.errorCode = errorCode;
	}
		
	public void resetTimeStamp(){
		
		last_time_throw = System.currentTimeMillis();
	}
	
	public long getLastTimeThrow(){
		
		return last_time_throw;
	}
	
	public void addException(Exception e){
		
		list.add(e);
	}
	
	/**
	 * Returns null when nothing has been added.
	 */
	public Exception getFirstException(){
		
		if(list.size()>0){
			
			return list.get(0);
		}
		return null;
	}
	
	public void printMessage(Exception e){
		
		e.printStackTrace();
	}
	
	public void logMessage(){
		Log.e("Exception", getDetailMessage());
	}
	public int getErrorCode(){
		
		return errorCode;
	}
	
	public String getErrorMsg(){
		
		return errorMsg;
	}
	
	/**
	 * When a cause is wrapped, this returns the cause's own message, which can be null, instead of
	 * the prefixed errorMsg.
	 */
	public String getDetailMessage(){
		
		return oldException == null ? errorMsg : oldException.getMessage();
	}
	
	public LinkedList<Exception> getList(){
		
		return list;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	/**
	 * Returns errorMsg only when no resource id was set. Every branch of the exception-taking
	 * constructor sets one, so such instances return the fixed text instead.
	 */
	public String getErrorMsgInfo() {
		String msg="resource not found";
		return this.msg==0?errorMsg:msg;
	}

	public int getRetry_num() {
		return retry_num;
	}

	public void setRetry_num(int retry_num) {
		this.retry_num = retry_num;
	}
	public void resetRetryNum(){
		this.retry_num = 0;
	}
	public void retryPlusPlus(){
		this.retry_num++;
	}

	public long getEvery_time_throw() {
		return every_time_throw;
	}

	public void setEvery_time_throw(long every_time_throw) {
		this.every_time_throw = every_time_throw;
	}
}
