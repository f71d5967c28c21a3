/*
 * Creates a group through "sns/group" "save". The name and face id are held in a private Data
 * object that getData exposes, and this class builds no body of its own.
 */
package com.unicom.wocloud.request;

public class GroupCreateRequest extends BaseRequest {
	public static final String TAG = "createGroup";

	@Override
	public String getTag() {
		return TAG;
	}

	public GroupCreateRequest(String name, String groupfaceid, String type) {
		super("sns/group", "save");
		data = new Data(name, groupfaceid);
	}

	/**
	 * data : {"name":"test_group","groupfaceid":"1111"}
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * name : test_group
	 * groupfaceid : 1111
	 */
	private class Data {
		/**
		 * Each field defaults to an empty string, so type stays "" unless setType is called.
		 */
		private String name = "";
		private String groupfaceid = "";
		private String type = "";

		public Data(String name, String groupfacceid) {
			this.name = name;
			this.groupfaceid = groupfacceid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getGroupfaceid() {
			return groupfaceid;
		}

		public void setGroupfaceid(String groupfaceid) {
			this.groupfaceid = groupfaceid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
