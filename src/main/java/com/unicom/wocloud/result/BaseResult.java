/*
 * Combines a request and its response, plus any number of child results, into one outcome.
 * getResultCode decides that outcome in a fixed order: a stored exception wins first. Next comes
 * the first server error from this response or from a child's response. Last comes the first
 * non-zero data error code from this result or its children. isRequestSuccess and getErrorString
 * both build on that code, and subclasses define only their own data check through dataErrorCode
 * and dataErrorString.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.response.BaseResponse;
import com.unicom.wocloud.response.ErrorResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 对网络请求应答结果的基类封装。
 */
public abstract class BaseResult<T,V> {
	protected List<BaseResult<?,?>> resultList = new ArrayList<BaseResult<?, ?>>();
	
	protected	T request;
	protected V response;
	private Exception exception;
	
	public enum RESULT_CODE{
		SUCCESS,SERVER_ERR,DATA_ERR,EXCEPTION;
	};
	
	public void addSelfResult(T request,V response){
		this.request = request;
		this.response = response;
	}
	
	public void  addOtherResult(BaseResult<?,?> result){
		// List.contains uses equals, so the same child added twice is kept once.
		if(!resultList.contains(result)){
			resultList.add(result);
		}
	}

	/**
	 * 判断结果是否成功
	 */
	public boolean isRequestSuccess(){
		boolean result = false;
		RESULT_CODE resultcode = this.getResultCode();
		if(resultcode == RESULT_CODE.SUCCESS){
			result = true;
		}
		return result;
	}
	
	public	String	getErrorString(){
		String result = "";
		RESULT_CODE	resultcode = this.getResultCode();
		if(resultcode == RESULT_CODE.SERVER_ERR){
			result = this.getNetErrorString();
		}else if(resultcode == RESULT_CODE.DATA_ERR){
			result = this.dataErrorString();
		}else if(resultcode == RESULT_CODE.EXCEPTION){
			// Only reached when setException stored a non-null exception; its message may itself
			// be null.
			result = exception.getMessage();
		}
		
		return result;
	}
	
	/**
	 * 如果网络请求成功但应答出现错误时，返回对应的错误描述
	 */
	private	String getNetErrorString(){
		String result = null;
		BaseResponse	selfRequest = (BaseResponse)this.response;
		//先检查主请求的应答结果
		if(selfRequest != null && selfRequest.isNetActionSuccess()){		
			Iterator<BaseResult<?, ?>> iterator=resultList.iterator();
			BaseResponse sonResponse = null;
			while(iterator.hasNext()){
				BaseResult<?,?> sonResult = (BaseResult<?,?>)iterator.next();
				sonResponse = (BaseResponse)sonResult.getResponse();
				if(!sonResponse.isNetActionSuccess()){
					result = sonResponse.getNetErrorString();
					break;
				}
			}
		}else{
			if(selfRequest != null){
				result = selfRequest.getNetErrorString();
			}
		}
		return result;
	}
	
	/**
	 * 检查服务器端是否返回错误
	 */
	protected ErrorResponse getServerError() {
		ErrorResponse	result = null;
		// A null response counts as no server error, but a non-null response that is not a
		// BaseResponse is reported as returning no data. Children are checked only when this
		// response has no error of its own.
		if (response != null) {
			if (response instanceof BaseResponse) {
    			BaseResponse theResponse = (BaseResponse) response;
    			result = theResponse.getError();
    			if(result == null){
    				for(BaseResult<?,?> sonResult:resultList){
    					BaseResponse otherResponse = (BaseResponse)sonResult.getResponse();
    					if(otherResponse != null){
    						result = otherResponse.getError();
    						if(result != null){
    							break;
    						}
    					}
    				}
    			}
			} else {
				result = new ErrorResponse(null, "服务器端无返回数据", "服务器端无返回数据");
			}
		}
		return result;
	}
	
	protected RESULT_CODE getResultCode(){
		RESULT_CODE result = RESULT_CODE.SUCCESS;
		if(exception == null){
			//先判断服务器是否有错
			ErrorResponse errorResponse = this.getServerError();
			if(errorResponse != null){
				result = RESULT_CODE.SERVER_ERR;
			}else{
				//再检查数据错误
				int	code = this.getAllDataErrorCode();
				if(code == 0){
					result = RESULT_CODE.SUCCESS;
				}else{
					result = RESULT_CODE.DATA_ERR;
				}
			}
		}else{
			result = RESULT_CODE.EXCEPTION;
		}
		
		
		return result;
	}
		
	/**
	 * 检查数据是否有错
	 */
	private int	getAllDataErrorCode(){
		// Example: an own code of 0 with child codes 0, 3 and 5 gives 3, because the loop stops at
		// the first non-zero code; a non-zero own code skips the children.
		int	result = dataErrorCode();
		if(result == 0){
			Iterator<BaseResult<?, ?>> iterator=resultList.iterator();
			do{
				BaseResult<?,?> sonResult = null;
				if(iterator.hasNext()){
					sonResult = iterator.next();
					result = sonResult.dataErrorCode();
				}else{
					break;
				}
			}while(true && result == 0);
		}
		return result;
	}
	
	/**
	 * 子类实现对本身的数据的校验，并给出对应的错误码
	 */
	abstract protected int	dataErrorCode();
	
	/**
	 * 子类，将各个数据错误码，转化为对应的错误描述
	 */
	abstract protected String	dataErrorString();
	
	
	
	
	
    public void setException(Exception e) {
	    this.exception = e;
    }

	
	public Exception getException() {
    	return exception;
    }

	
	public T getRequest() {
    	return request;
    }

	
	public void setRequest(T request) {
    	this.request = request;
    }

	
	public V getResponse() {
    	return response;
    }

	
	public void setResponse(V response) {
    	this.response = response;
    }
	
	
}
