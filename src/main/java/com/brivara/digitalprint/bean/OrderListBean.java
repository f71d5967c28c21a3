/*
 * Builds one order record from a server JSON object and can write it back out as JSON. The
 * constructor copies each top-level field and runs the two money fields through
 * StringUtils.getFinalPrice. It then parses the ProductList string into OrderProductListBean items
 * and derives a total count and an order type from them. That step has to come after the list is
 * filled, because it reads only productList. The two int getters turn the stored money strings
 * into whole numbers through StringUtils.getPriceByFen.
 */
package com.brivara.digitalprint.bean;

import com.brivara.digitalprint.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String orderno = "";// 订单号
	private String alipayno = "";// 支付宝流水号
	private String orderprocess = "";// 订单流程
	private String processcreatetime = "";// 生产创建时间
	private String processdealtime = "";// 生产处理时间
	private String processproducetime = "";// 生产时间
	private String processsendtime = "";// 生产发送时间
	private String status = "";// 订单状态
	private String pirce = "";// 总金额
	/**
	 * Not read from JSON. getProductCountAndType sets it to the sum of the item quantities; it
	 * stays "" if parsing stops before that call.
	 */
	private String count = "";// 照片个数
	/**
	 * Derived code from 0 to 3, set by getProductCountAndType from the product types in
	 * productList.
	 */
	private String orderType = "";// 订单类型
	private String sendprice = "";// 运费
	private String senduser = "";// 联系人
	private String senduserphone = "";// 联系电话
	private String createtime = "";// 下单时间
	private String provincename = "";// 省份名称
	private String cityname = "";// 城市名称
	private String countyname = "";// 区域名称
	private String memo = "";// 备注
	private String sendaddr = "";// 收货地址
	private String sendcompany = "";// 快递公司
	private String sendcode = "";// 快递单号
	private String isbill = "";// 是否开发票
	/**
	 * Raw array text kept as received. toJSONObject writes this string back, not productList.
	 */
	private String productlist = "";// 订单商品列表
	/**
	 * Parsed items built from productlist by getProductList; this is the list that count and
	 * orderType are computed from.
	 */
	private List<OrderProductListBean> productList = new ArrayList<OrderProductListBean>();
	
	public OrderListBean(JSONObject orderlist){
		// Keys are read in order, and a missing one throws JSONException. Every field after that
		// point keeps its "" default, and the product list, count and order type are never built;
		// the error is only printed.
		try {
			orderno = orderlist.getString("OrderNo");
			alipayno = orderlist.getString("AlipayNo");
			orderprocess = orderlist.getString("OrderProcess");
			processcreatetime = orderlist.getString("ProcessCreateTime");
			processdealtime = orderlist.getString("ProcessDealTime");
			processproducetime = orderlist.getString("ProcessProduceTime");
			processsendtime = orderlist.getString("ProcessSendTime");
			status = orderlist.getString("Status");
			// Price and SendPrice are stored after getFinalPrice, so pirce and sendprice hold the
			// converted form, not the raw server text.
			pirce = StringUtils.getFinalPrice(orderlist.getString("Price"));
			sendprice = StringUtils.getFinalPrice(orderlist.getString("SendPrice"));
			senduser = orderlist.getString("SendUser");
			senduserphone = orderlist.getString("SendUserPhone");
			createtime = orderlist.getString("CreateTime");
			provincename = orderlist.getString("ProvinceName");
			cityname = orderlist.getString("CityName");
			countyname = orderlist.getString("CountyName");
			memo = orderlist.getString("Memo");
			sendaddr = orderlist.getString("SendAddr");
			sendcompany = orderlist.getString("SendCompany");
			sendcode = orderlist.getString("SendCode");
			isbill = orderlist.getString("IsBill");
			productlist = orderlist.getString("ProductList");
			// ProductList arrives as a string holding array text, so it is parsed again here.
			// getProductCountAndType must follow, because it reads the list this call fills.
			getProductList(new JSONArray(productlist));
			getProductCountAndType();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the same keys the constructor reads, so the output can be passed back in. count and
	 * orderType are not written; they are recomputed on that pass, and Price and SendPrice then go
	 * through getFinalPrice a second time.
	 */
	public JSONObject toJSONObject(){
		JSONObject jsonOrderList = new JSONObject();
		try {
			jsonOrderList.put("OrderNo", orderno);
			jsonOrderList.put("AlipayNo", alipayno);
			jsonOrderList.put("OrderProcess", orderprocess);
			jsonOrderList.put("ProcessCreateTime", processcreatetime);
			jsonOrderList.put("ProcessDealTime", processdealtime);
			jsonOrderList.put("ProcessProduceTime", processproducetime);
			jsonOrderList.put("ProcessSendTime", processsendtime);
			jsonOrderList.put("Status", status);
			jsonOrderList.put("Price", pirce);
			jsonOrderList.put("SendPrice", sendprice);
			jsonOrderList.put("SendUser", senduser);
			jsonOrderList.put("SendUserPhone", senduserphone);
			jsonOrderList.put("CreateTime", createtime);
			jsonOrderList.put("ProvinceName", provincename);
			jsonOrderList.put("CityName", cityname);
			jsonOrderList.put("CountyName", countyname);
			jsonOrderList.put("Memo", memo);
			jsonOrderList.put("SendAddr", sendaddr);
			jsonOrderList.put("SendCompany", sendcompany);
			jsonOrderList.put("SendCode", sendcode);
			jsonOrderList.put("IsBill", isbill);
			// The stored string is written, so items added or replaced through setProductList do
			// not appear in the output.
			jsonOrderList.put("ProductList", productlist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonOrderList;
	}
	
	/**
	 * Sums each item's getNum as an int and collects each item's product type. Integer.valueOf
	 * throws NumberFormatException on a non-numeric num, and that exception passes out of the
	 * constructor, which catches only JSONException.
	 */
	private void getProductCountAndType(){
		int Count = 0;
		int Type = 0;
		ArrayList<String> typelist = new ArrayList<String>();
		for(OrderProductListBean order : productList){
			Count += Integer.valueOf(order.getNum());
			typelist.add(order.getProducttype());
		}
		// The checks run in order and later ones overwrite earlier ones: 尺寸 alone gives 1, 增值
		// alone gives 2, both give 3, and neither gives 0. For example, an item typed 尺寸 with num
		// 2 and one typed 增值 with num 3 give Count 5 and Type 3.
		if(typelist.contains("尺寸"))
			Type = 1;
		if(typelist.contains("增值"))
			Type = 2;
		if(typelist.contains("尺寸") && typelist.contains("增值"))
			Type = 3;
		// Both results are stored as decimal strings, for example "5" and "3".
		setCount(Count + "");
		setOrderType(Type + "");
	}
	
	/**
	 * Each element is converted separately. One that is not an object is skipped after its error
	 * is printed and the loop continues, so productList can be shorter than the array.
	 */
	private void getProductList(JSONArray orderproductlist){
		for(int i=0;i<orderproductlist.length();i++){
			try {
				JSONObject item = orderproductlist.getJSONObject(i);
				OrderProductListBean product = new OrderProductListBean(item);
				productList.add(product);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getAlipayno() {
		return alipayno;
	}

	public void setAlipayno(String alipayno) {
		this.alipayno = alipayno;
	}

	public String getOrderprocess() {
		return orderprocess;
	}

	public void setOrderprocess(String orderprocess) {
		this.orderprocess = orderprocess;
	}

	public String getProcesscreatetime() {
		return processcreatetime;
	}

	public void setProcesscreatetime(String processcreatetime) {
		this.processcreatetime = processcreatetime;
	}

	public String getProcessdealtime() {
		return processdealtime;
	}

	public void setProcessdealtime(String processdealtime) {
		this.processdealtime = processdealtime;
	}

	public String getProcessproducetime() {
		return processproducetime;
	}

	public void setProcessproducetime(String processproducetime) {
		this.processproducetime = processproducetime;
	}

	public String getProcesssendtime() {
		return processsendtime;
	}

	public void setProcesssendtime(String processsendtime) {
		this.processsendtime = processsendtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Passes the stored price through StringUtils.getPriceByFen and parses the result as an int. A
	 * result that is not a plain integer throws NumberFormatException.
	 */
	public int getPriceInt() {
		return Integer.valueOf(StringUtils.getPriceByFen(pirce));
	}
	
	public String getPirce() {
		return pirce;
	}

	public void setPirce(String pirce) {
		this.pirce = pirce;
	}

	/**
	 * Same conversion as getPriceInt, applied to sendprice.
	 */
	public int getSendPriceInt() {
		return Integer.valueOf(StringUtils.getPriceByFen(sendprice));
	}
	
	public String getSendprice() {
		return sendprice;
	}

	public void setSendprice(String sendprice) {
		this.sendprice = sendprice;
	}

	public String getSenduser() {
		return senduser;
	}

	public void setSenduser(String senduser) {
		this.senduser = senduser;
	}

	public String getSenduserphone() {
		return senduserphone;
	}

	public void setSenduserphone(String senduserphone) {
		this.senduserphone = senduserphone;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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

	public String getSendcompany() {
		return sendcompany;
	}

	public void setSendcompany(String sendcompany) {
		this.sendcompany = sendcompany;
	}

	public String getSendcode() {
		return sendcode;
	}

	public void setSendcode(String sendcode) {
		this.sendcode = sendcode;
	}

	public String getIsbill() {
		return isbill;
	}

	public void setIsbill(String isbill) {
		this.isbill = isbill;
	}

	public String getProductlist() {
		return productlist;
	}

	public void setProductlist(String productlist) {
		this.productlist = productlist;
	}

	/**
	 * Returns the field itself, so changes a caller makes to the list change this order's items.
	 */
	public List<OrderProductListBean> getProductList() {
		return productList;
	}

	public void setProductList(List<OrderProductListBean> productList) {
		this.productList = productList;
	}
	
}
