/*
 * Holds an order result read from a server JSON object, with its product lines parsed into
 * OrderResultProductListBean items. The constructor copies the top-level fields as plain strings
 * and then parses the ProductList text. getProductList fills productList and ends by calling
 * getProductCountAndType, which writes the summed quantity into pnumber and a type code into
 * producttype. toJSONObject writes the top-level keys back out, and two int getters turn fee and
 * sendfee into whole numbers through StringUtils.getPriceByFen.
 */
package com.brivara.digitalprint.bean;

import com.brivara.digitalprint.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResultInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String orderno = "";// 订单号
	private String status = "";// 订单状态
	private String provincename = "";// 省份名称
	private String cityname = "";// 城市名称
	private String countyname = "";// 区域名称
	private String memo = "";// 备注
	private String sendaddr = "";// 收货地址
	private String alipaynotify = "";
	private String cretime = "";// 创建时间
	/**
	 * Kept exactly as received; no getFinalPrice step is applied here.
	 */
	private String fee = "";// 费用
	private String sendfee = "";// 运费
	private String originalamount = "";
	private String productlist = "";// 商品列表
	
	private String advname = "";
	private String sizename = "";
	/**
	 * Overwritten with the 0 to 3 type code once the product list is parsed.
	 */
	private String producttype = "";// 商品类型
	/**
	 * Overwritten with the total quantity across productList once the list is parsed.
	 */
	private String pnumber = "";// 商品个数
	private String price = "";// 单价
	
	private List<OrderResultProductListBean> productList = new ArrayList<OrderResultProductListBean>();
	
	public OrderResultInfoBean(JSONObject orderresult){
		// A missing key stops reading, so later fields keep "" and productList stays empty because
		// getProductList is never reached.
		try {
			orderno = orderresult.getString("OrderNo");
			status = orderresult.getString("Status");
			provincename = orderresult.getString("ProvinceName");
			cityname = orderresult.getString("CityName");
			countyname = orderresult.getString("CountyName");
			memo = orderresult.getString("Memo");
			sendaddr = orderresult.getString("SendAddr");
			alipaynotify = orderresult.getString("AlipayNotify");
			cretime = orderresult.getString("CreTime");
			fee = orderresult.getString("Fee");
			sendfee = orderresult.getString("SendFee");
			originalamount = orderresult.getString("OriginalAmount");
			productlist = orderresult.getString("ProductList");
			// ProductList is array text stored as a string, so it is parsed a second time here.
			getProductList(new JSONArray(productlist));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * pnumber and producttype are not written. Constructing a new object from this output rebuilds
	 * them from ProductList.
	 */
	public JSONObject toJSONObject(){
		JSONObject jsonOrderResult = new JSONObject();
		try {
			jsonOrderResult.put("OrderNo", orderno);
			jsonOrderResult.put("Status", status);
			jsonOrderResult.put("ProvinceName", provincename);
			jsonOrderResult.put("CityName", cityname);
			jsonOrderResult.put("CountyName", countyname);
			jsonOrderResult.put("Memo", memo);
			jsonOrderResult.put("SendAddr", sendaddr);
			jsonOrderResult.put("AlipayNotify", alipaynotify);
			jsonOrderResult.put("CreTime", cretime);
			jsonOrderResult.put("Fee", fee);
			jsonOrderResult.put("SendFee", sendfee);
			jsonOrderResult.put("OriginalAmount", originalamount);
			jsonOrderResult.put("ProductList", productlist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonOrderResult;
	}
	
	/**
	 * Bad elements are skipped one at a time, and the summary still runs over whatever was added.
	 * An empty array, or one with no usable element, gives pnumber "0" and producttype "0".
	 */
	private void getProductList(JSONArray orderproductlist){
		for(int i=0;i<orderproductlist.length();i++){
			try {
				JSONObject item = orderproductlist.getJSONObject(i);
				OrderResultProductListBean product = new OrderResultProductListBean(item);
				productList.add(product);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		getProductCountAndType();
	}
	
	private void getProductCountAndType(){
		int Count = 0;
		int Type = 0;
		ArrayList<String> typelist = new ArrayList<String>();
		for(OrderResultProductListBean order : productList){
			// A non-numeric pnumber throws NumberFormatException, which passes out of the
			// constructor because only JSONException is caught there.
			Count += Integer.valueOf(order.getPnumber());
			typelist.add(order.getProducttype());
		}
		// Later checks overwrite earlier ones: 尺寸 alone gives 1, 增值 alone gives 2, both give 3,
		// and neither gives 0.
		if(typelist.contains("尺寸"))
			Type = 1;
		if(typelist.contains("增值"))
			Type = 2;
		if(typelist.contains("尺寸") && typelist.contains("增值"))
			Type = 3;
		setPnumber(Count + "");
		setProducttype(Type + "");
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCountyname() {
		return countyname;
	}

	public void setCountyname(String countyname) {
		this.countyname = countyname;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSendaddr() {
		return sendaddr;
	}

	public void setSendaddr(String sendaddr) {
		this.sendaddr = sendaddr;
	}

	public String getAlipaynotify() {
		return alipaynotify;
	}

	public void setAlipaynotify(String alipaynotify) {
		this.alipaynotify = alipaynotify;
	}

	public String getCretime() {
		return cretime;
	}

	public void setCretime(String cretime) {
		this.cretime = cretime;
	}

	/**
	 * Parses StringUtils.getPriceByFen of the raw fee as an int. A result that is not an integer
	 * throws NumberFormatException.
	 */
	public int getFeeInt() {
		return Integer.valueOf(StringUtils.getPriceByFen(fee));
	}
	
	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public int getSendFeeInt() {
		return Integer.valueOf(StringUtils.getPriceByFen(sendfee));
	}
	
	public String getSendfee() {
		return sendfee;
	}

	public void setSendfee(String sendfee) {
		this.sendfee = sendfee;
	}

	public String getOriginalamount() {
		return originalamount;
	}

	public void setOriginalamount(String originalamount) {
		this.originalamount = originalamount;
	}

	public String getProductlist() {
		return productlist;
	}

	public void setProductlist(String productlist) {
		this.productlist = productlist;
	}

	public String getAdvname() {
		return advname;
	}

	public void setAdvname(String advname) {
		this.advname = advname;
	}

	public String getSizename() {
		return sizename;
	}

	public void setSizename(String sizename) {
		this.sizename = sizename;
	}

	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public String getPnumber() {
		return pnumber;
	}

	public void setPnumber(String pnumber) {
		this.pnumber = pnumber;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<OrderResultProductListBean> getProductList() {
		return productList;
	}

	public void setProductList(List<OrderResultProductListBean> productList) {
		this.productList = productList;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
