package com.brivara.digitalprint.bean;

/**
 * A cart item being deleted: its id on the server and its row in the cart list.
 */
public class DelCartBean {

	private String shoppingCartID;
	/**
	 * The row index from when the delete began; removing other rows first can shift it.
	 */
	private int position;

	public String getShoppingCartID() {
		return shoppingCartID;
	}

	public void setShoppingCartID(String shoppingCartID) {
		this.shoppingCartID = shoppingCartID;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
