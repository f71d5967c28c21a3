/*
 * Fetches one image from the URL in the PictureUrl extra through NativeImageLoader and shows it in
 * image_message once it arrives.
 */
package com.brivara.digitalprint.activity.shopping;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.model.NativeImageLoader;

public class ShoppingIDPhotoViewActivity extends BaseActivity {

	private ImageView imageView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_shopping_idphoto_view);
		setBackRelativeLayoutVisibility(true);
		setTitle("照片预览");

		String backgroundURL = getIntent().getStringExtra("PictureUrl");

		imageView = (ImageView) findViewById(R.id.image_message);
		// Called after findViewById so that the callback has a view to draw into.
		loadNetWorkImage(backgroundURL);
	}

	@Override
	public void backToParent(View parent) {
		finish();
	}

	public void loadNetWorkImage(String url){
		NativeImageLoader.getInstance().loadNetworkImage(
				url, new NativeImageLoader.NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bmp, String path) {
						// A failed load, which gives a null bitmap, leaves the view as the layout
						// set it; nothing else is shown or reported.
						if (null != bmp && imageView != null) {
							imageView.setImageBitmap(bmp);
						} 
					}
				});
	}
	
}
