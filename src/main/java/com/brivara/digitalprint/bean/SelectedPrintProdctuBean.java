package com.brivara.digitalprint.bean;

/**
 * The product the user is making now (Global.selectedPrintProduct): its id and name, its print
 * ratio (rateX : rateY), the smallest picture it takes (minX x minY pixels), the paper chosen for
 * photo prints and, for template products, the template. DiyID stays "0" (no DIY scene).
 */
public class SelectedPrintProdctuBean {

	private String productID;
	private String productName;
	/**
	 * Boxed and null until set; unboxing before then throws NullPointerException. Example: rateX 6
	 * with rateY 4 asks for 3:2 pictures, and minX 1200 with minY 800 is the smallest taken.
	 */
	private Float rateX;
	private Float rateY;
	private Integer minX;
	private Integer minY;
	private String brand;
	private String category;
	private String material;
	private String templateID;
	/**
	 * There is no setter, so every instance reports "0".
	 */
	private String diyID = "0";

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

	public Float getRateX() {
		return rateX;
	}

	public void setRateX(Float rateX) {
		this.rateX = rateX;
	}

	public Float getRateY() {
		return rateY;
	}

	public void setRateY(Float rateY) {
		this.rateY = rateY;
	}

	public Integer getMinX() {
		return minX;
	}

	public void setMinX(Integer minX) {
		this.minX = minX;
	}

	public Integer getMinY() {
		return minY;
	}

	public void setMinY(Integer minY) {
		this.minY = minY;
	}

	/**
	 * Brand, category and material have no getters; toString is the only place in this class that
	 * reads them.
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	public String getDiyID() {
		return diyID;
	}

	@Override
	public String toString() {
		return "SelectedPrintProdctuBean{productID=" + productID + ", productName=" + productName + ", rate="
				+ rateX + "x" + rateY + ", min=" + minX + "x" + minY + ", brand=" + brand + ", category=" + category
				+ ", material=" + material + ", templateID=" + templateID + "}";
	}
}
