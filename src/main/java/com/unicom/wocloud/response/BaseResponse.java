/*
 * Base for parsed server replies, holding one ErrorResponse whose absence means the call
 * succeeded. Subclasses call jsonError (org.json) or jsonError2 (fastjson) to fill it from the
 * reply.
 */
package com.unicom.wocloud.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
	protected ErrorResponse error;

	public BaseResponse() {
	}
	
	public BaseResponse(ErrorResponse err){
		error = err;
	}
	
	public BaseResponse(JSONObject jsonObject){
		jsonError(jsonObject);
	}

	public ErrorResponse getError() {
		return error;
	}

	public void setError(ErrorResponse error) {
		this.error = error;
	}
	
	public boolean isNetActionSuccess(){
		if(this.error == null){
			return true;
		}else{
			return false;
		}
	}
	
	public String getNetErrorString(){
		String result = "";
		if(this.error!=null){
			result = this.error.getMessage();
		}
		return result;
	}
	
	/**
	 * Returns false only when the reply has "data" and no "error", and true in every error case. A
	 * null reply or an "error" object sets error, and code MED-0018 swaps in a fixed move-conflict
	 * message. A reply with neither key sets error only if its top-level message, code and cause
	 * all exist. Otherwise getString throws, the exception is caught, and error stays null while
	 * true is still returned.
	 */
	protected boolean jsonError(JSONObject pJson) {
		boolean success = true;
		if (pJson == null) {
			error = new ErrorResponse(null, "服务器端无返回数据", "服务器端无返回数据");
		}else if (pJson.has("error")) {
			try {
				JSONObject _Error = pJson.getJSONObject("error");
				String _Message = _Error.getString("message");
				String code = _Error.getString("code");
				if(code.equals("MED-0018")){
					_Message = "目标目录已有同名文件，移动失败";
				}
				
				error = new ErrorResponse(code, "返回错误数据", _Message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (!pJson.has("data") && !pJson.has("error")) {
			try {
				String _Message = pJson.getString("message");
				String code = pJson.getString("code");
				String cause = pJson.getString("cause");
				if(_Message!=null&&code!=null&&cause!=null){
					
					error = new ErrorResponse(code, cause, _Message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			success = false;
		}
		return success;
	}
	
	
	/**
	 * Unlike jsonError, a reply without "error" is never checked for top-level fields, and the
	 * method returns false.
	 */
	protected boolean jsonError2(com.alibaba.fastjson.JSONObject pJson) {
		boolean success = true;
		if (pJson == null) {
			success = true;
			error = new ErrorResponse(null, "服务器端无返回数据", "服务器端无返回数据");
		}else if (pJson.containsKey("error")) {
				success = true;
				com.alibaba.fastjson.JSONObject _Error = pJson.getJSONObject("error");
				String _Message = _Error.getString("message");
				String code = _Error.getString("code");
				if(code.equals("MED-0018")){
					_Message = "目标目录已有同名文件，移动失败";
				}
				error = new ErrorResponse(code, "返回错误数据", _Message);
				
		} else {
				success = false;
		}
		return success;
	}
	
}
