/*
 * Models one shopping-cart entry parsed from a JSON object and derives its photo counts and
 * prices. The constructor reads the plain fields, then flattens the template's user image slots
 * with setUserImageInfoList, then calls setPhotoList. setPhotoList filters the photos against
 * those slots, computes countAll, minNum and isSame, and writes the total prices. That order is
 * required, because setPhotoList reads userImageInfoList, productType, number, price, initPrice,
 * gType and templateInfo. The three toXJSONObject methods turn the state back into JSON objects of
 * different scope.
 */
package com.brivara.digitalprint.bean;

import android.util.Log;

import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartBean {
	private String shoppingCartID;
	private String productID;
	private String productName;
	private String productType;
	private String productPicture;
	private String backgroundURL;
	private String backgroundURLH;
	private String backgroundURLS;
	private String direction;
	private String number;
	private String cutType;
	private String templateId;
	private String templateInfo;
	private String startMonth;
	private String tempColor;
	private String tempRing;
	private String productInfoUrl;
	private String price;
	private String oPrice;
	private String sPrice;
	/**
	 * Start as the raw unit prices from Price and SPrice. setPhotoList then replaces initSPrice
	 * with a total built from initPrice, while calSPrice keeps the unit SPrice and changes only
	 * through setCalSPrice.
	 */
	private String initPrice;
	private String initSPrice;
	private String calSPrice;
	private String gType;

	private String brand;
	private String category;
	private String material;
	private String photoID;
	private String xRate;
	private String yRate;

	private String activityContent;
	private String xInside;
	private String yInside;
	private String backImg;
	private String frameSideH;

	private String frameSideS;
	private String frameWidth;
	private String frameType;
	private String frameToSideWidth;

	private String frametoSideHeight;

	/**
	 * photoList is the filtered array built by setPhotoList. userImageInfoList holds every
	 * userimgs entry of every template page and must be non-null before setPhotoList is called.
	 */
	private JSONArray photoList;
	private JSONArray userImageInfoList;
	/**
	 * Derived by setPhotoList: minNum is the smallest nonzero PhotoNum, countAll is their sum, and
	 * isSame tells whether all nonzero counts are equal. For product types 2 through 7 and 9, all
	 * three come from Number instead.
	 */
	private int minNum;
	private boolean isSame;
	private int countAll;

	private boolean isSelected;
	private String diyID;
	private String giftSize;

	public ShoppingCartBean() {

	}

	/**
	 * A missing key throws JSONException, which is logged, and every field after that key stays
	 * null. If the key comes before PhotoList, setPhotoList never runs, so photoList stays null,
	 * countAll stays 0 and the prices stay unit values.
	 */
	public ShoppingCartBean(JSONObject object) {
		try {
			this.shoppingCartID = object.getString("ShoppingCartID");
			this.productID = object.getString("ProductID");
			this.productName = object.getString("ProductName");
			this.productType = object.getString("ProductType");
			this.productPicture = object.getString("ProductPicture");
			this.backgroundURL = object.getString("BackgroundURL_A");
			this.backgroundURLH = object.getString("BackgroundURLH_A");
			this.backgroundURLS = object.getString("BackgroundURLS_A");
			this.direction = object.getString("Direction");
			this.number = object.getString("Number");
			this.cutType = object.getString("CutType");
			this.templateId = object.getString("TemplateId");
			this.templateInfo = object.getString("TemplateInfo");
			// Must run after TemplateInfo is read and before setPhotoList, which filters against
			// the list built here.
			this.setUserImageInfoList();
			this.startMonth = object.getString("StartMonth");
			this.tempColor = object.getString("TempColor");
			this.tempRing = object.getString("TempRing");
			this.productInfoUrl = object.getString("ProductInfoURL");
			this.price = object.getString("Price");
			this.oPrice = object.getString("OPrice");
			this.sPrice = object.getString("SPrice");
			// Raw unit prices. setPhotoList below overwrites initSPrice and sPrice with totals but
			// leaves calSPrice alone.
			this.initPrice = price;
			this.initSPrice = sPrice;
			this.calSPrice = sPrice;
			this.gType = object.getString("GType");
			// Runs after ProductType, Number, Price, GType and TemplateInfo are read, because it
			// uses all of them to compute the counts and totals.
			this.setPhotoList(new JSONArray(object.getString("PhotoList")));

			this.brand = object.getString("Brand");
			this.category = object.getString("Category");
			this.material = object.getString("Material");
			this.photoID = object.getString("PhotoID");
			this.xRate = object.getString("Xrate");
			this.yRate = object.getString("Yrate");

			this.activityContent = object.getString("ActivityContent");
			this.xInside = object.getString("Xinside");
			this.yInside = object.getString("Yinside");
			this.backImg = object.getString("Backimg");
			this.frameSideH = object.getString("Frame_sideH");

			this.frameSideS = object.getString("Frame_sideS");
			this.frameWidth = object.getString("FrameWidth");
			this.frameType = object.getString("FrameType");
			this.frameToSideWidth = object.getString("FrametoSideWidth");

			this.frametoSideHeight = object.getString("FrametoSideHeight");
			this.diyID = object.getString("DiyID");
			this.giftSize = object.getString("GiftSize");

			this.isSelected = false;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("ShoppingCartBean", e.getMessage());
		}
	}

	public String getShoppingCartID() {
		return shoppingCartID;
	}

	public void setShoppingCartID(String shoppingCartID) {
		this.shoppingCartID = shoppingCartID;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductPicture() {
		return productPicture;
	}

	public void setProductPicture(String productPicture) {
		this.productPicture = productPicture;
	}

	public String getBackgroundURL() {
		return backgroundURL;
	}

	public void setBackgroundURL(String backgroundURL) {
		this.backgroundURL = backgroundURL;
	}

	public String getBackgroundURLH() {
		return backgroundURLH;
	}

	public void setBackgroundURLH(String backgroundURLH) {
		this.backgroundURLH = backgroundURLH;
	}

	public String getBackgroundURLS() {
		return backgroundURLS;
	}

	public void setBackgroundURLS(String backgroundURLS) {
		this.backgroundURLS = backgroundURLS;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * Returns the PhotoURL of the first kept photo. It returns an empty string when the list is
	 * empty or that entry has no PhotoURL; photoList itself must not be null.
	 */
	public String getShowUserPhotoUrl() {
		String photoUrl = "";
		try {
			photoUrl = photoList.getJSONObject(0).getString("PhotoURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photoUrl;
	}

	public JSONArray getPhotoList() {
		return photoList;
	}

	/**
	 * Rebuilds photoList, countAll, minNum, isSame, initSPrice and sPrice from the given array.
	 * Call it again after changing number, price or the template, because those setters do not
	 * recompute anything. With no template image slots, the array is kept exactly as given.
	 */
	public void setPhotoList(JSONArray jsonArray) {
		countAll = 0;
		try {

			photoList = new JSONArray();
			if (userImageInfoList.length() == 0) {
				photoList = jsonArray;
			} else {
				// keep only the photos referenced by the template, in template order
				for (int j = 0; j < userImageInfoList.length(); j++) {
					// Matches the slot's lowercase photoid against each photo's PhotoID. A slot
					// with no match adds nothing, a photo used by two slots is added twice, and
					// photos in no slot are dropped.
					String temPhotoID = userImageInfoList.getJSONObject(j)
							.getString("photoid");
					for (int i = 0; i < jsonArray.length(); i++) {

						String photoID = jsonArray.getJSONObject(i).getString(
								"PhotoID");
						if (photoID.equals(temPhotoID)) {
							photoList.put(jsonArray.getJSONObject(i));
							// Stops at the first match, so each slot adds at most one entry even
							// when PhotoIDs repeat in the input.
							break;
						}
					}
				}
			}

			// Seeds minNum with the first photo's count, or 1 for an empty list. A first PhotoNum
			// of 0 leaves minNum at 0, because zero counts are skipped below and Math.min never
			// raises it.
			if (photoList.length() > 0) {
				minNum = Integer.valueOf(photoList.getJSONObject(0).getString(
						"PhotoNum"));
			} else {
				minNum = 1;
			}
			isSame = true;
			// Zero counts are skipped. Example: PhotoNum values 3, 2 and 2 give countAll 7, minNum
			// 2 and isSame false, since 2 differs from the running minimum 3. A non-numeric
			// PhotoNum throws NumberFormatException, which the JSONException catch does not
			// handle.
			for (int i = 0; i < photoList.length(); i++) {
				int pNum = Integer.valueOf(photoList.getJSONObject(i)
						.getString("PhotoNum"));
				if (pNum != 0) {
					countAll += pNum;
					if (minNum != pNum) {
						isSame = false;
					}
					minNum = Math.min(minNum, pNum);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For these product types the photo counts are ignored: countAll and minNum become Number
		// and isSame becomes true. Example: type 3 with Number 5 gives countAll 5. A non-numeric
		// Number throws here. This step runs even after a JSONException in the loop, and other
		// types keep the possibly partial photo-based sum.
		if(productType.equals("2"))
		{
			countAll = Integer.valueOf(getNumber());
			isSame=true;
			minNum = countAll;
		}
		if(productType.equals("3"))
		{
			countAll = Integer.valueOf(getNumber());
			isSame=true;
			minNum = countAll;
		} else if(productType.equals("4"))
		{
			countAll = Integer.valueOf(getNumber());
			isSame=true;
			minNum = countAll;
		} else if(productType.equals("5"))
		{
			countAll = Integer.valueOf(getNumber());
			isSame=true;
			minNum = countAll;
		} else if(productType.equals("6"))
		{
			countAll = Integer.valueOf(getNumber());
			isSame=true;
			minNum = countAll;
		} else if(productType.equals("7"))
		{
			countAll = Integer.valueOf(getNumber());
			isSame=true;
			minNum = countAll;
		}
		else if(productType.equals("9"))
		{
			countAll = Integer.valueOf(getNumber());
			isSame=true;
			minNum = countAll;
		}
		// Totals are unit price times copies times pages. Example: price 1.5, countAll 4 and 2
		// pages give 12.0. Both initSPrice and sPrice go through getFinalPrice.
		setInitSPrice(""+(Double.valueOf(initPrice)*countAll*getTemplateInfoPagesNum()));
		
		// Uses price, while initSPrice above uses initPrice. Unlike setInitSPrice, setSPrice does
		// not apply getFinalPrice itself, so the total is wrapped here. Example: type 3, Number 5
		// and price 2 pass 10.0 to getFinalPrice.
		setSPrice(StringUtils.getFinalPrice(""+(Double.valueOf(price)*countAll*getTemplateInfoPagesNum())));
		
	}

	public String getNumber() {
		return number;
	}

	/**
	 * Changes only the stored count; countAll and the totals keep their old values until
	 * setPhotoList runs again.
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	public String geCutType() {
		return cutType;
	}

	public void setCutType(String cutType) {
		this.cutType = cutType;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTemplateInfo() {
		return templateInfo;
	}

	public void setTemplateInfo(String templateInfo) {
		this.templateInfo = templateInfo;
	}

	/**
	 * Flattens every userimgs entry of every page, in page order, into a fresh list. An empty
	 * templateInfo leaves the list empty, which makes setPhotoList keep all photos. Malformed JSON
	 * or a page without userimgs stops the loop and keeps the entries collected so far.
	 * templateInfo must not be null.
	 */
	public void setUserImageInfoList() {
		this.userImageInfoList = new JSONArray();
		JSONArray pages;
		try {
			if (!templateInfo.equals("")) {
				JSONObject templateInfoJsonOBj = new JSONObject(templateInfo);
				pages = templateInfoJsonOBj.getJSONArray("pages");
				for (int j = 0; j < pages.length(); j++) {
					JSONObject page = pages.getJSONObject(j);
					JSONArray userimgs = page.getJSONArray("userimgs");
					for (int i = 0; i < userimgs.length(); i++) {
						userImageInfoList.put(userimgs.get(i));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getTempColor() {
		return tempColor;
	}

	public void setTempColor(String tempColor) {
		this.tempColor = tempColor;
	}

	public String getTempRing() {
		return tempRing;
	}

	public void setTempRing(String tempRing) {
		this.tempRing = tempRing;
	}

	public String getProductInfoUrl() {
		return productInfoUrl;
	}

	public void setProductInfoUrl(String productInfoUrl) {
		this.productInfoUrl = productInfoUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOPrice() {
		return oPrice;
	}

	public void setOPrice(String oPrice) {
		this.oPrice = oPrice;
	}

	public String getSPrice() {
		return sPrice;
	}

	public void setSPrice(String sPrice) {
		this.sPrice = sPrice;
	}

	public String getInitPrice() {
		return initPrice;
	}

	/**
	 * Passes the value through getFinalPrice, whereas the constructor assigns initPrice directly
	 * from Price.
	 */
	public void setInitPrice(String initPrice) {
		this.initPrice = StringUtils.getFinalPrice(initPrice);
	}

	public String getInitSPrice() {
		return initSPrice;
	}

	public void setInitSPrice(String sPrice) {
		this.initSPrice = StringUtils.getFinalPrice(sPrice);
	}

	public String getCalSPrice() {
		return calSPrice;
	}

	public void setCalSPrice(String sPrice) {
		this.calSPrice = StringUtils.getFinalPrice(sPrice);
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getPhotoID() {
		return photoID;
	}

	public void setPhotoID(String photoID) {
		this.photoID = photoID;
	}

	public String getXRate() {
		return xRate;
	}

	public void setXRate(String xRate) {
		this.xRate = xRate;
	}

	public String getYRate() {
		return yRate;
	}

	public void setYRate(String yRate) {
		this.yRate = yRate;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public String getxInside() {
		return xInside;
	}

	public void setxInside(String xInside) {
		this.xInside = xInside;
	}

	public String getyInside() {
		return yInside;
	}

	public void setyInside(String yInside) {
		this.yInside = yInside;
	}

	public String getBackImg() {
		return backImg;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	public String getFrameSideH() {
		return frameSideH;
	}

	public void setFrameSideH(String frameSideH) {
		this.frameSideH = frameSideH;
	}

	public String getFrameSideS() {
		return frameSideS;
	}

	public void setFrameSideS(String frameSideS) {
		this.frameSideS = frameSideS;
	}

	public String getFrameWidth() {
		return frameWidth;
	}

	public void setFrameWidth(String frameWidth) {
		this.frameWidth = frameWidth;
	}

	public String getFrameType() {
		return frameType;
	}

	public void setFrameType(String frameType) {
		this.frameType = frameType;
	}

	public String getFrameToSideWidth() {
		return frameToSideWidth;
	}

	public void setFrameToSideWidth(String frameToSideWidth) {
		this.frameToSideWidth = frameToSideWidth;
	}

	public String getFrametoSideHeight() {
		return frametoSideHeight;
	}

	public void setFrametoSideHeight(String frametoSideHeight) {
		this.frametoSideHeight = frametoSideHeight;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * The constructor sets this to false, and toConfirmJSONObject writes it as IsSelected.
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getMinNum() {
		return minNum;
	}

	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}

	public int getCountAll() {
		return countAll;
	}

	public void setCountAll(int countAll) {
		this.countAll = countAll;
	}

	public boolean isSame() {
		return isSame;
	}

	public void setIsSame(boolean isSame) {
		this.isSame = isSame;
	}

	public String getDiyID() {
		return diyID;
	}

	public void setDiyID(String diyID) {
		this.diyID = diyID;
	}

	public String getGiftSize() {
		return giftSize;
	}

	public void setGiftSize(String giftSize) {
		this.giftSize = giftSize;
	}

	public String getGType() {
		return gType;
	}

	public void setGType(String gType) {
		this.gType = gType;
	}

	/**
	 * Page multiplier for the totals. Only product type 6 with gType 1 uses the page count of the
	 * template parsed by GiftsTemplateInfoDetailBean. Every other case, and a templateInfo that
	 * fails to parse, gives 1. A null productType, or a null gType for type 6, throws
	 * NullPointerException.
	 */
	public int getTemplateInfoPagesNum() {
		try {
			if(productType.equals("6"))
			{
				if(gType.equals("1"))
				{
					GiftsTemplateInfoDetailBean giftsTemplateInfoDetailBean = new GiftsTemplateInfoDetailBean(new JSONObject(templateInfo));
					return giftsTemplateInfoDetailBean.getPages().length();
				}else
				{
					return 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * Summary holding the unit price and the filtered photo list; the computed sPrice total is not
	 * included.
	 */
	public JSONObject toDetailJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("ProductName", this.productName);
			object.put("ProductType", this.productType);
			object.put("ProductPrice", this.price);
			object.put("PhotoList", this.photoList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Adds UserID from the shared Global.userInfo, which must be non-null. Because UserID is put
	 * last, a missing UserID still returns the object with every other key.
	 */
	public JSONObject toEditJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("ShoppingCartID", this.shoppingCartID);
			object.put("ProductID", this.productID);
			object.put("ProductName", this.productName);
			object.put("ProductType", this.productType);
			object.put("PhotoList", this.photoList);
			object.put("Number", this.number);
			object.put("CutType", this.cutType);
			object.put("TemplateId", this.templateId);
			object.put("UserID", Global.userInfo.getString("UserID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Writes every key the constructor reads, using the filtered PhotoList and the total SPrice,
	 * plus InitPrice, InitSPrice and IsSelected. calSPrice, minNum, countAll and isSame are not
	 * written.
	 */
	public JSONObject toConfirmJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("ShoppingCartID", this.shoppingCartID);
			object.put("ProductID", this.productID);
			object.put("ProductName", this.productName);
			object.put("ProductType", this.productType);
			object.put("ProductPicture", this.productPicture);
			object.put("BackgroundURL_A", this.backgroundURL);
			object.put("BackgroundURLH_A", this.backgroundURLH);
			object.put("BackgroundURLS_A", this.backgroundURLS);
			object.put("Direction", this.direction);
			object.put("PhotoList", this.photoList);
			object.put("Number", this.number);
			object.put("CutType", this.cutType);
			object.put("TemplateId", this.templateId);
			object.put("TemplateInfo", this.templateInfo);
			object.put("StartMonth", this.startMonth);
			object.put("TempColor", this.tempColor);
			object.put("TempRing", this.tempRing);
			object.put("ProductInfoURL", this.productInfoUrl);
			object.put("Price", this.price);
			object.put("OPrice", this.oPrice);
			object.put("SPrice", this.sPrice);
			object.put("InitPrice", this.initPrice);
			object.put("InitSPrice", this.initSPrice);

			object.put("Brand", this.brand);
			object.put("Category", this.category);
			object.put("Material", this.material);
			object.put("PhotoID", this.photoID);
			object.put("Xrate", this.xRate);
			object.put("Yrate", this.yRate);
			object.put("ActivityContent", this.activityContent);
			object.put("Xinside", this.xInside);
			object.put("Yinside", this.yInside);
			object.put("Backimg", this.backImg);
			object.put("Frame_sideH", this.frameSideH);
			object.put("Frame_sideS", this.frameSideS);
			object.put("FrameWidth", this.frameWidth);
			object.put("FrameType", this.frameType);
			object.put("FrametoSideWidth", this.frameToSideWidth);
			object.put("FrametoSideHeight", this.frametoSideHeight);

			object.put("DiyID", this.diyID);
			object.put("GType", this.gType);
			object.put("GiftSize", this.giftSize);
			object.put("IsSelected", this.isSelected);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
