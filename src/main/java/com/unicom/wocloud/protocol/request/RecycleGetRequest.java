/*
 * Lists recycle entries a page at a time. It always sends responsetime=true and a UTF-8
 * text/javascript Content-Type header.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Hashtable;
import java.util.Vector;

public class RecycleGetRequest extends Request {
	
	private int limit;			//可选项，返回记录个数
	
	private int offset;		//可选项，偏移量

	@Override
	public void encoding() {
		
		name = "recycle";
		action = "get";
		
		params = new Vector<String>();
		params.addElement("responsetime=true");
		
		// A limit of 0, the field's default, leaves the parameter out.
		if(limit != 0)
		{
			
			params.addElement("limit="+limit);
			
		}
		
		// Only -1 leaves offset out. A new instance holds 0, so offset=0 is sent unless
		// setOffset(-1) was called.
		if(offset != -1)
		{
			
			params.addElement("offset="+offset);
			
		}
		
		headers = new Hashtable<String,String>();
		headers.put("Content-Type", "text/javascript;charset=UTF-8");
		
		
		
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	

}
