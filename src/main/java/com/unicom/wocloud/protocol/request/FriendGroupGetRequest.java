/*
 * Encodes a paged get on "sns/group" with a JSON content type header; limit defaults to 100 and
 * offset to 0.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Hashtable;
import java.util.Vector;

public class FriendGroupGetRequest extends Request{
	@Override
	public void encoding() {
		name="sns/group";
		action="get";

		//get 参数
		params=new Vector<String>();
		// limit is left out only when it is 0, while offset is sent whenever it is not negative.
		// So the defaults send limit=100 and offset=0, and an offset of -1 drops that parameter.
		if(this.limit!=0){
			params.addElement("limit="+this.limit);
		}
		if(this.offset>=0){
			params.addElement("offset="+this.offset);
		}
		
		//head
    	headers = new Hashtable<String,String>();
		headers.put("Content-Type", "text/javascript;charset=UTF-8");
    }
	
	/*
	 * 一次性需要同步多少条记录
	 * */
	private int limit =100;
	
	/*
	 * 从第offset+1开始取limit条记录
	 * */
	private int offset =0;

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
