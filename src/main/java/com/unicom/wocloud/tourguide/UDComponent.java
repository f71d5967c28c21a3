/*
 * Supplies the guide view from layer_guide_ud, anchored at the bottom with end fit and fixed
 * offsets of -5 and 5.
 */
package com.unicom.wocloud.tourguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evberia.wocloud.R;

public class UDComponent implements Component {

	public View getView(LayoutInflater inflater) {
		// Each call inflates a new view with no parent, so layout parameters from the root of the
		// file are not applied.
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.layer_guide_ud, null);
		return ll;
	}
	public int getAnchor() {

		return Component.ANCHOR_BOTTOM;
	}

	public int getFitPosition() {

		return Component.FIT_END;
	}

	public int getXOffset() {

		return -5;
	}

	public int getYOffset() {

		return 5;
	}

}
