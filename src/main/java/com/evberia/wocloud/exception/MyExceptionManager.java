/*
 * Keeps one MyException per error code and decides whether a repeated failure of that code should
 * be retried. It limits retries by a count and a time window, defaulting to 4 retries and 30000
 * ms. The first instance stored for a code holds the counters, and later calls update that stored
 * instance rather than the argument.
 */
package com.evberia.wocloud.exception;

import java.util.HashMap;
import java.util.Map;

public class MyExceptionManager {
	
	private Map<Integer, MyException> exceptionMap = null;
	
	private int MAX_RETRY_COUNT = 4;
	
	private long MAX_RETRY_TIME = 30000;
	
	public MyExceptionManager(){
		
		exceptionMap = new HashMap<Integer, MyException>();
	}
	
	/**
	 * A code that is already present is left alone, so the stored instance keeps its counters.
	 */
	public void addException(MyException exception) {
		
		if(!exceptionMap.containsKey(exception.getErrorCode())){
			
			exceptionMap.put(exception.errorCode, exception);
		}
	}
	
	public void clear(){
		
		exceptionMap.clear();
	}
	
	/**
	 * With the defaults, failures every second are allowed while the count climbs past 4. Once the
	 * window start is over 30 s old but the previous failure was under 30 s ago, the result is
	 * false. A quiet gap over 30 s resets the count and the window. Failures every 10 s never
	 * block: at t=40 s the window age of 40000 exceeds 30000 while the count is 3, so the count
	 * resets.
	 */
	public boolean isNeedRetry(MyException exception){
		boolean needRetry = true;
		MyException temp = find(exception);
		if(temp == null){
			exception.resetRetryNum();
			exception.resetTimeStamp();
			addException(exception);
		}else{
			long now_time = System.currentTimeMillis();
			long the_time = now_time - temp.getLastTimeThrow();
			int the_count = temp.getRetry_num();
			if(the_count < MAX_RETRY_COUNT){
				if(the_time>MAX_RETRY_TIME){
					temp.resetTimeStamp();
					temp.resetRetryNum();
				}else{
					temp.retryPlusPlus();
				}
			}else {
				if(the_time>MAX_RETRY_TIME){
					if(now_time - temp.getEvery_time_throw()>MAX_RETRY_TIME){
						temp.resetTimeStamp();
						temp.resetRetryNum();
					}else{
						temp.retryPlusPlus();
						needRetry = false;
					}
				}else{
					temp.retryPlusPlus();
				}
			}
			// The occurrence time is recorded on every repeat, including denied ones, so steady
			// failures keep the gap short and keep retries blocked.
			temp.setEvery_time_throw(now_time);
			
		}
		return needRetry;
	}
	
	public MyException find(MyException exception){
		return exceptionMap.get(exception.getErrorCode());
	}
	
	/**
	 * Returns an empty string when the code is not tracked.
	 */
	public String getExceptionInfo(MyException e){
		String info = "";
		MyException tmp = this.find(e);
		if(tmp!=null){
			info = "exception code = "+tmp.getErrorCode()+"retry num = "+ tmp.getRetry_num()+" time = "+ (System.currentTimeMillis() - tmp.getLastTimeThrow())+"";
		}
		
		return info;
	}

	/**
	 * The time limit comes first and the count second, which is the reverse of the field order
	 * above.
	 */
	public void setRetryParams(long maxTime, int maxCount) {
		this.MAX_RETRY_COUNT = maxCount;
		this.MAX_RETRY_TIME = maxTime;
	}

}
