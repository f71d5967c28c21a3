/*
 * Turns one product-type entry from JSON into its type name and a list of LomoProductBean. The
 * constructor keeps the raw TypeList text and also parses it into the list. toJSONObject writes
 * back only the two strings, so a change made through getList, or a new typeList set by
 * setTypeList, is not carried over to the other.
 */
package com.brivara.digitalprint.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LomoTypeProductBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String typeList = "";
    private String productType = "";
    /**
     * Starts empty and is filled only by the constructor; getList hands out this same list, not a
     * copy.
     */
    private List<LomoProductBean> list = new ArrayList<LomoProductBean>();

    public LomoTypeProductBean(JSONObject jsonObject) {
        try {
            // ProductType is read before the list is built. If ProductType is missing, or TypeList
            // is not an array, the list stays empty while typeList may already hold the text.
            this.typeList = jsonObject.getString("TypeList");
            this.productType = jsonObject.getString("ProductType");
            getWoodProductList(new JSONArray(typeList));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public JSONObject toJSONObject(  )
    {
        JSONObject object = new JSONObject(  );
        try
        {
            object.put( "TypeList" , typeList );
            object.put( "ProductType" , productType );
            
        }
        catch( JSONException e )
        {
            e.printStackTrace( );
        }
        
        return object;
    }

    private void getWoodProductList(JSONArray jsonArray) {
        // Each element is handled separately. An element that is not an object is printed and
        // skipped while the rest are still added, so the list can end up shorter than the array.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LomoProductBean calendarProductBean = new LomoProductBean(
                        jsonObject);
                list.add(calendarProductBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<LomoProductBean> getList() {
        return list;
    }

    public String getTypeList() {
        return typeList;
    }

    public void setTypeList(String typeList) {
        this.typeList = typeList;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
    
}
