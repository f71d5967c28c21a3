/*
 * Models an activity-type coupon. The base class parses and writes the shared fields in activity
 * mode, and this class adds the ActivityID key. The activity text is the base class's content
 * field, exposed here under the Acontent names.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBean extends BaseCouponBean {

private static final long serialVersionUID = 1L;

/**活动ID*/
private String activityID;

public String getActivityID() {
	return activityID;
}
public void setActivityID(String activityID) {
	this.activityID = activityID;
}

public String getAcontent() {
	return super.getContent();
}

public void setAcontent(String aContent) {
	super.setContent(aContent);
}

public ActivityBean() {
	super();
}

/**
 * If ActivityID is missing, getString throws. The exception is printed and activityID stays null,
 * while the fields already set by the base constructor keep their values.
 */
public ActivityBean(JSONObject activityObject) {
	super(activityObject, BaseCouponBean.ACTIVITY_TYPE);
	try {
		activityID = activityObject.getString("ActivityID");
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

public JSONObject toActivityObject() {
	JSONObject activityObject = super.toBaseCouponBeanObject(BaseCouponBean.ACTIVITY_TYPE);
	try {
		activityObject.put("ActivityID", activityID);
		// In activity mode the base object carries ActivityCode but no content, so Acontent has to
		// be added here.
		activityObject.put("Acontent", getAcontent());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return activityObject;
}

}
