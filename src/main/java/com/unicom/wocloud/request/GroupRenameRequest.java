/*
 * Renames a group through the same "sns/group" "save" action that creation uses. The group id, new
 * name and face id are carried in a public Data object. getNewName and getGroupId read their
 * values back through that object.
 */
package com.unicom.wocloud.request;

public class GroupRenameRequest extends BaseRequest {

	@Override
	public String getTag() {
		return TAG;
	}

	private static final String TAG = "renameGroup";

	public GroupRenameRequest(String id, String name, String groupfaceid) {
		super("sns/group", "save");
		this.data = new Data(id, name, groupfaceid);
	}

	/**
	 * data : {"id":"...","name":"test_group"}
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * id : ... name : test_group
	 */
	public class Data {
		/**
		 * The constructor overwrites all three empty defaults, so a null argument stays null.
		 */
		private String id = "";
		private String name = "";
		private String groupfaceid = "";

		public Data(String strId, String strName, String strGroupfaceid) {
			this.id = strId;
			this.name = strName;
			this.groupfaceid = strGroupfaceid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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
	}

	public String getNewName() {
		// This throws NullPointerException if setData(null) was called, and getGroupId does the
		// same.
		return data.getName();
	}

	public String getGroupId() {
		return data.getId();
	}
}
