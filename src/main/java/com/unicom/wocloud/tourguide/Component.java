/*
 * Describes a tour-guide overlay piece: the view it inflates, the side it anchors to, its fit
 * position and its x and y offsets, with shared constants for shape, anchor and fit.
 */
package com.unicom.wocloud.tourguide;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
	
    int ROUNDRECT = 0;
    int CIRCLE = 1;
    
	int ANCHOR_LEFT = 1;
	int ANCHOR_TOP = 2;
	int ANCHOR_RIGHT = 3;
	int ANCHOR_BOTTOM = 4;
	int ANCHOR_OVER = 5;
	
	int FIT_CENTER = 32;
	int FIT_START = 16;
	int FIT_END = 48;
	
	public View getView(LayoutInflater inflater);
	public int getAnchor();
	public int getFitPosition();
	public int getXOffset();
	public int getYOffset();
}
