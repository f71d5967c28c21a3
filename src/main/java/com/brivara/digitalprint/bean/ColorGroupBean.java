/*
 * Carries a background colour value and a text colour parsed from a JSON string. It implements
 * Parcelable so the pair can pass through an Android Parcel, which needs writeToParcel and the
 * private Parcel constructor to keep the same field order.
 */
package com.brivara.digitalprint.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorGroupBean implements Parcelable {
	
	private String colorvalue; // 背景
	private String textcolor;   // 字体颜色

	public ColorGroupBean(String colorgroup) {
		super();
		try {
			// Invalid JSON or a missing colorvalue leaves both fields null, since parsing stops at
			// the first failure.
			JSONObject jo=new JSONObject(colorgroup);
			colorvalue=jo.getString("colorvalue");
			textcolor=jo.getString("textcolor");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getColorvalue() {
		return colorvalue;
	}

	public void setColorvalue(String colorvalue) {
		this.colorvalue = colorvalue;
	}

	public String getTextcolor() {
		return textcolor;
	}

	public void setTextcolor(String textcolor) {
		this.textcolor = textcolor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// colorvalue must go first and textcolor second; swapping either side swaps the two
		// colours on the receiving end.
		parcel.writeString(colorvalue);
		parcel.writeString(textcolor);

	}
	
	/**
	 * Android looks up this static field to rebuild instances from a Parcel.
	 */
	public static final Creator<ColorGroupBean> CREATOR = new Creator<ColorGroupBean>() {  
      
        @Override  
        public ColorGroupBean createFromParcel(Parcel source) {  
            return new ColorGroupBean(source);  
        }  
  
        @Override  
        public ColorGroupBean[] newArray(int size) {  
            return new ColorGroupBean[size];  
        }  
    };  
    
    /**
     * Reads colorvalue and textcolor from the parcel.
     */
    private ColorGroupBean(Parcel source){
    	colorvalue=source.readString();
    	textcolor=source.readString();
    }

}
