/*
 * Extends BaseCouponBean with the fields of a coupon code held by a user: code ID, card number,
 * memo, start and end times, status, two code pictures and two boolean flags. The JSON constructor
 * first passes the object to BaseCouponBean together with "coupon", then reads its own keys.
 * toJSONObject writes its own fields together with values taken from the base class getters.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponCodeBean extends BaseCouponBean {

	private static final long	serialVersionUID	= 1L;
	/**
	 * String fields default to "", so a bean built with the no-argument constructor still writes
	 * every key instead of dropping null ones.
	 */
	private String				couponCodeId		= "";
	private String				cardNo				= "";
	private String				memo				= "";
	private String				startTime			= "";
	private String				endTime				= "";
	private String				status				= "";
	/**
	 * isSelect and usable change only through their setters; the constructor does not read them
	 * and toJSONObject does not write them.
	 */
	private boolean				isSelect			= false;

	private String				codePic				= "";
	private String				codePicDis			= "";
	private boolean				usable				= false;	//是否可用

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("CouponCodeID", couponCodeId);
			json.put("ProductID", this.getProductid());
			json.put("Description", this.getDescription());
			json.put("IsPostage", this.getIspostage());
			json.put("CardNo", cardNo);
			// Base content is written under "Ccontent", the same name that getCcontent and
			// setCcontent use to reach it.
			json.put("Ccontent", this.getContent());
			json.put("Memo", memo);
			json.put("X", this.getX());
			json.put("Y", this.getY());
			json.put("Z", this.getZ());
			json.put("M", this.getM());
			json.put("N", this.getN());
			json.put("Q", this.getQ());
			json.put("StartTime", startTime);
			json.put("EndTime", endTime);
			json.put("Status", status);
			json.put("CodePic", codePic);
			json.put("CodePicDis", codePicDis);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public boolean getUsable() {
		return usable;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}
	public String getCodePic() {
		return codePic;
	}

	public void setCodePic(String codePic) {
		this.codePic = codePic;
	}

	public String getCodePicDis() {
		return codePicDis;
	}

	public void setCodePicDis(String codePicDis) {
		this.codePicDis = codePicDis;
	}

	public String getCouponcodeid() {
		return couponCodeId;
	}

	public void setCouponcodeid(String couponcodeid) {
		this.couponCodeId = couponcodeid;
	}

	public String getCcontent() {
		return this.getContent();
	}

	public void setCcontent(String ccontent) {
		this.setContent(ccontent);
	}

	public String getStarttime() {
		return startTime;
	}

	public void setStarttime(String starttime) {
		this.startTime = starttime;
	}

	public String getEndtime() {
		return endTime;
	}

	public void setEndtime(String endtime) {
		this.endTime = endtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardno) {
		this.cardNo = cardno;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public UserCouponCodeBean(JSONObject obj) {
		super(obj, "coupon");
		try {
			// Reading stops at the first missing key, so that field and all later ones keep their
			// "" defaults instead of becoming null.
			this.couponCodeId = obj.getString("CouponCodeID");
			this.cardNo = obj.getString("CardNo");
			this.memo = obj.getString("Memo");
			this.startTime = obj.getString("StartTime");
			this.endTime = obj.getString("EndTime");
			this.status = obj.getString("Status");
			this.codePic = obj.getString("CodePic");
			this.codePicDis = obj.getString("CodePicDis");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relies on the base class no-argument constructor; this class's own fields keep their "" and
	 * false defaults.
	 */
	public UserCouponCodeBean() {
		super();
	}

}
