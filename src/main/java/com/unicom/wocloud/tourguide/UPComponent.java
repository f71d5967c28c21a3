/*
 * Supplies the guide view from layout_guide_up, anchored at the top with center fit, an x offset
 * of 0 and a y offset of 15.
 */
package com.unicom.wocloud.tourguide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evberia.wocloud.R;

public class UPComponent implements Component {

	public View getView(LayoutInflater inflater) {
		// Each call inflates a new view with no parent, so layout parameters from the root of the
		// file are not applied.
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.layout_guide_up, null);
		return ll;
	}
	public int getAnchor() {

		return Component.ANCHOR_TOP;
	}

	public int getFitPosition() {

		return Component.FIT_CENTER;
	}

	public int getXOffset() {

		return 0;
	}

	public int getYOffset() {

		return 15;
	}

}
