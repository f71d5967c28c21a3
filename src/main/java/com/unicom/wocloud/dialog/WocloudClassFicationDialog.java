/*
 * Offers eight category icons (all, photo, video, doc, music, fav, app and other), reports the
 * chosen one through onClassFicationCheckLin, then closes. It has no onCreate, so the caller must
 * call init() to inflate the layout and attach the click handlers before showing it.
 */
package com.unicom.wocloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WocloudClassFicationDialog extends Dialog implements
		android.view.View.OnClickListener {
	private ImageView mCheckAll;
	private ImageView mCheckPhoto;
	private ImageView mCheckVideo;
	private ImageView mCheckDoc;
	private ImageView mcheckMusic;
	private ImageView mCheckFav;
	private ImageView mCheckApp;
	private ImageView mCheckOther;
	private onClassFicationCheckLin onClassFicCheckLinstener;

	public WocloudClassFicationDialog(Context context, int themResId,
			onClassFicationCheckLin cl) {
		super(context, themResId);
		this.onClassFicCheckLinstener = cl;
		// The context is cast to Activity to become the owner, so passing any other kind of
		// Context throws ClassCastException.
		this.setOwnerActivity((Activity) context);
	}

	/**
	 * Calling this again inflates a fresh layout and rebinds all eight icons to this dialog.
	 */
	public void init() {
		setContentView(R.layout.fication_dialog);
		mCheckAll = (ImageView) findViewById(R.id.check_all);
		mCheckPhoto = (ImageView) findViewById(R.id.check_photo);
		mCheckVideo = (ImageView) findViewById(R.id.check_video);
		mCheckDoc = (ImageView) findViewById(R.id.check_doc);
		mcheckMusic = (ImageView) findViewById(R.id.check_music);
		mCheckFav = (ImageView) findViewById(R.id.check_fav);
		mCheckApp = (ImageView) findViewById(R.id.check_app);
		mCheckOther = (ImageView) findViewById(R.id.check_other);

		mCheckAll.setOnClickListener(this);
		mCheckPhoto.setOnClickListener(this);
		mCheckVideo.setOnClickListener(this);
		mCheckDoc.setOnClickListener(this);
		mcheckMusic.setOnClickListener(this);
		mCheckFav.setOnClickListener(this);
		mCheckApp.setOnClickListener(this);
		mCheckOther.setOnClickListener(this);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The listener is called without a null check, so a non-null listener is required for any
		// icon click.
		switch (v.getId()) {
		case R.id.check_all:
			this.onClassFicCheckLinstener.onCheckAll();
			break;

		case R.id.check_photo:
			this.onClassFicCheckLinstener.onCheckPhoto();
			break;

		case R.id.check_video:
			this.onClassFicCheckLinstener.onCheckVideo();
			break;

		case R.id.check_doc:
			this.onClassFicCheckLinstener.onCheckDoc();
			break;

		case R.id.check_music:
			this.onClassFicCheckLinstener.onCheckMusci();
			break;

		case R.id.check_fav:
			this.onClassFicCheckLinstener.onCheckFav();
			break;

		case R.id.check_app:
			this.onClassFicCheckLinstener.onCheckAPP();
			break;

		case R.id.check_other:
			this.onClassFicCheckLinstener.onCheckOther();
			break;

		default:
			break;
		}
		// Runs after every click, including ids not matched above, so the dialog closes once an
		// icon is picked.
		this.dismiss();
	}

	public interface onClassFicationCheckLin {
		public void onCheckAll();

		public void onCheckPhoto();

		public void onCheckVideo();

		public void onCheckDoc();

		public void onCheckMusci();

		public void onCheckFav();

		public void onCheckAPP();

		public void onCheckOther();

	}

}
