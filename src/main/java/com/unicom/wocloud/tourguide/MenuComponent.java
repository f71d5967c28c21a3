/*
 * Supplies the menu guide view, anchored on the left with center fit and fixed offsets of 35 and
 * 130.
 */
package com.unicom.wocloud.tourguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evberia.wocloud.R;

public class MenuComponent implements Component {

	public View getView(LayoutInflater inflater) {
		// Inflating with a null parent builds a new view on each call, and the layout root's own
		// layout attributes are not applied.
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.layout_guide_menu, null);
		return ll;
	}
	public int getAnchor() {

		return Component.ANCHOR_LEFT;
	}

	public int getFitPosition() {

		return Component.FIT_CENTER;
	}

	public int getXOffset() {

		return 35;
	}

	public int getYOffset() {

		return 130;
	}

}
