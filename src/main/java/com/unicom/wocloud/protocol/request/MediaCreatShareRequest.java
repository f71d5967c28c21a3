/*
 * Builds the "save" call on "groupshared" that creates a shared space: encoding() first runs the
 * parent encoding, then sets name and action and stores folder, group and permission under "data"
 * as requestJson.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * 创建共享资料空间 请求
 */
public class MediaCreatShareRequest extends Request {
  private String folderid;//共享空间id
  private String groupid;//组id
  private String permission;//权限：读写为w，只读为r
  
  public MediaCreatShareRequest() {
    super();
  }

  /* (non-Javadoc)
   * @see com.unicom.wocloud.protocol.request.Request#encoding()
   */
  @Override
  public void encoding() {
    // The parent call comes first so the name and action set below replace whatever it assigns.
    super.encoding();
    this.name = "groupshared";
    this.action = "save";
   
    JSONObject data = null;
    JSONObject root = null;
    try{
      root = new JSONObject();
      data = new JSONObject();
      // The folder id goes out under the key "fileid".
      data.put("fileid", folderid);
      data.put("groupid", groupid);
      data.put("permission", permission);
      root.put("data", data);
      requestJson = root;
    }catch(JSONException e){
      e.printStackTrace();
    }
  }

  public void setFolderid(String folderid) {
    this.folderid = folderid;
  }

  public void setGroupid(String groupid) {
    this.groupid = groupid;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }

}
