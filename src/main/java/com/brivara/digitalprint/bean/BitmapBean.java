/*
 * Pairs an in-memory Bitmap with a flag saying whether it was edited by hand. The flag starts
 * false and the bitmap starts null until set.
 */
package com.brivara.digitalprint.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * <p>图片Bean（用于处理手动编辑过的图片）</p>
 *
 */
public class BitmapBean implements Serializable{
	
	private boolean isEdit = false;//判断是否手动编辑过图片
	private Bitmap bitmap = null;
	
	public boolean getisEdit() {
		return isEdit;
	}
	
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
}
