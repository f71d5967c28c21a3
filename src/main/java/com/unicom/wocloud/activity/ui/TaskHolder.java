/*
 * Caches the child views of one task row so that each is found with findViewById only on its first
 * request. The holder never touches the views itself; callers get them and fill them in.
 */
package com.unicom.wocloud.activity.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.wocloud.R;

public class TaskHolder {
    private View baseView;
    private ImageView localPicture;
    private ImageView statusPicture;
    private TextView metaName;
    private TextView metaSize;
    private TextView metaDate;
    private ProgressBar progressBar;
    private Button statusBtn;


	/**
	 * The base view is fixed for the holder's lifetime, so every cached view belongs to that one
	 * row.
	 */
	public TaskHolder(View baseView) {
		this.baseView = baseView;
	}
    /**
     * Lazy lookup: the first call searches baseView and stores the result. If the id is not found,
     * the null is not cached and the search repeats on every call. The other getters work the same
     * way.
     */
    public ImageView getLocalPicture() {
        if (localPicture == null) {
            localPicture = (ImageView) baseView.findViewById(R.id.localpic);
        }
        return localPicture;
    }

    public ImageView getStatusPicture() {
        if (statusPicture == null) {
            statusPicture = (ImageView) baseView
                    .findViewById(R.id.statusimg);
        }
        return statusPicture;
    }

    public TextView getMetaName() {
        if (metaName == null) {
            metaName = (TextView) baseView.findViewById(R.id.name_tv);
        }
        return metaName;
    }

    public TextView getMetaSize() {
        if (metaSize == null) {
            metaSize = (TextView) baseView.findViewById(R.id.size_tv);
        }
        return metaSize;
    }

    public ProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) baseView
                    .findViewById(R.id.progressBar);
        }
        return progressBar;
    }

    public TextView getMetaDate() {
        if (metaDate == null) {
            metaDate = (TextView) baseView.findViewById(R.id.date_tv);
        }
        return metaDate;
    }
}
