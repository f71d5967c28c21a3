/*
 * Shows one picture from the controller's picture map full-screen, with touch zoom and left/right
 * arrows that step through the map. The starting index comes from the "position" intent extra,
 * defaulting to 0. position is the shared cursor that both arrows move and that setDrawable reads.
 * Each step decodes the entry at that index through ImageUtil with a 400 by 640 bound, then resets
 * the zoom state for the new image.
 */
package com.gallavio.android.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.android.AndroidUtils;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.utils.ImageUtil;
import com.unicom.wocloud.utils.ImageZoomView;
import com.unicom.wocloud.utils.SimpleZoomListener;
import com.unicom.wocloud.utils.ZoomState;

public class AndroidViewPictureActivity extends WoCloudBaseActivity {
	private TextView syn_picture_view;
	private ImageZoomView mZoomView; 
	private ZoomState mZoomState;     
	private SimpleZoomListener mZoomListener;
	private ImageView left,right;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_sync_picture_view_screen);
		getParam();
		initalizer();
		initBottomView();
	}

	private void getParam(){
		position = getIntent().getIntExtra("position",0);
	}
	
	private void initBottomView() {

	}

	private void initalizer() {
		syn_picture_view = (TextView)findViewById(R.id.syn_picture_view);
		syn_picture_view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		left = (ImageView)findViewById(R.id.left);
		right = (ImageView)findViewById(R.id.right);
		// Arrows hide at the ends: with one picture both are hidden, at the last index the right
		// one, and at index 0 the left one. Example: with 5 pictures and position 4, only the
		// right arrow is hidden.
		if((controller.getPicMap().size()-1)==0){
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}else if(position == (controller.getPicMap().size()-1)){
			right.setVisibility(View.GONE);
		}else if(position == 0){
			left.setVisibility(View.GONE);
		}
		mZoomView = (ImageZoomView) findViewById(R.id.switcher_is);
        // The view and the touch listener share one ZoomState, so changes made by touch reach the
        // view through it.
        mZoomState = new ZoomState();
        mZoomView.setZoomState(mZoomState);
        mZoomListener = new SimpleZoomListener();
        mZoomListener.setZoomState(mZoomState);
        mZoomView.setOnTouchListener(mZoomListener);
        setDrawable();
        left.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Steps back only while above 0; reaching 0 hides the left arrow, and the right
				// arrow is shown again unless there is just one picture.
				if(position>0){
					position--;
					if(position==0){
						left.setVisibility(View.GONE);
					}
					if((controller.getPicMap().size()-1)==0){
						left.setVisibility(View.GONE);
						right.setVisibility(View.GONE);
					}else{
						right.setVisibility(View.VISIBLE);
					}
					setDrawable();
				}else{
					left.setVisibility(View.GONE);
				}
			}
        });
        right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Steps forward only while below size-1; reaching it hides the right arrow, and
				// the left arrow is always shown again.
				if(position<(controller.getPicMap().size()-1)){
					position++;
					if(position==(controller.getPicMap().size()-1)){
						right.setVisibility(View.GONE);
					}
					left.setVisibility(View.VISIBLE);
					setDrawable();
				}else{
					right.setVisibility(View.GONE);
				}
			}
        });
	}
	
	private void setDrawable(){
		if (AndroidUtils.isSDCardMounted()) { //sd卡是否挂载
			// When decoding returns null, the break_icon resource is shown instead; either way the
			// zoom is reset for the new image.
			Bitmap mBitmap = ImageUtil.decodeBitmapFromFileWithWH(controller.getPicMap().get(position), 400, 640);
			if(mBitmap != null){
				mZoomView.setImage(mBitmap);
	            resetZoomState();
			}else{
				Bitmap scaledDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.break_icon);
				mZoomView.setImage(scaledDrawable);
	            resetZoomState();
			}
		}else{ 
			displayToast("SD卡未装载");
		}
        
	}
	private void resetZoomState() {
        // Pan 0.5, 0.5 and zoom 1 are set, then observers are notified so the attached view picks
        // up the change.
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }
}
