/*
 * Lets the user rotate, drag and pinch-zoom one photo book page image behind a fixed crop frame,
 * then returns the chosen crop as fractions of the displayed image. onCreate loads the bitmap,
 * sizes the frame to the requested aspect ratio and fits the image so it covers the frame. The
 * rotate buttons rebuild the working bitmap and refit it, while the touch listener moves the
 * ImageView matrix, limited by the zoom range and by frame coverage. Confirming reads the final
 * matrix, builds an ImageCropInfoBean and finishes with RESULT_OK; cancel and back finish with
 * RESULT_CANCELED. The crop size, smallScale and bigScale are set during setup and read on every
 * touch.
 */
package com.brivara.digitalprint.activity.photobook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PhotoBookInPageImageEditActivity extends BaseActivity {
	
	/**
	 * Mask views around the crop frame: either the left and right pair or the top and bottom pair
	 * is shown, depending on which way the area is wider than the frame. cropView is the frame
	 * itself, and its layout position is the reference for the bounds checks and the result.
	 */
	private View leftView,topView,rightView,bottomView,cropView;

	private Button turnLeftBtn,turnRightBtn;
	private int index;	
	/**
	 * Total rotation in degrees, changed by 90 on each button press and reported in the crop
	 * result; it is never wrapped, so it can go negative or past 360.
	 */
	private int rotateAngle=0;
	/**
	 * Zoom limits for the image matrix: smallScale is the fit-to-cover scale from
	 * resetImageEditLayout, and bigScale starts as the file-to-bitmap size ratio and is raised to
	 * at least smallScale.
	 */
	private float smallScale=0,bigScale=0;
	/**
	 * Width divided by height of the crop frame; the intent extra replaces this value and defaults
	 * to 1 when absent.
	 */
	private float aspectRatio=0.9f; 
	private int cropViewWidth=0,cropViewHeight=0;
	private int myViewWidth=0,myViewHeight=0;
	private ImageView editImageView;
	/**
	 * originalBitmap is the loaded source that every rotation starts from; operationBitmap is the
	 * rotated copy shown in the ImageView.
	 */
	private Bitmap originalBitmap=null;
	private Bitmap operationBitmap=null;
	private boolean isLeft=true;
	private boolean isSimple=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photo_book_in_page_image_edit);
		setTitle("编辑照片");
		// index picks the image within a page and is sent back in the result; missing extras fall
		// back to -1, ratio 1, the left page and the simple preview.
		index=this.getIntent().getIntExtra("imageIndex", -1);
		aspectRatio=this.getIntent().getFloatExtra("aspectRatio", 1);
		isLeft=this.getIntent().getBooleanExtra("isleft", true);
		isSimple=this.getIntent().getBooleanExtra("isSimple", true);
		initPhotoBookCoverImageEditActivity();
		// The source URL comes from the static pic_uri_map of whichever preview activity is
		// indicated by isSimple. Each spread position holds two pages, so key position*2 is the
		// left page and position*2+1 the right; for example, position 3 gives key 6 or 7.
		int position;
		if(isSimple)
		{
			position=PhotoBookEditPreviewActivity.position;
		}

		else{
			position=PhotoBookTemplatePreviewActivity.position;
		}
		Log.e("index", "index" + index);
		Log.e("position", "position" + position);
		if(isLeft)
		{
			if(isSimple)
			{
				initImageInfo(PhotoBookEditPreviewActivity.pic_uri_map.get(position*2).get(index));
			}
			else
			{
				initImageInfo(PhotoBookTemplatePreviewActivity.pic_uri_map.get(position*2).get(index));
			}
		}
		else
		{
			if(isSimple)
			{
				initImageInfo(PhotoBookEditPreviewActivity.pic_uri_map.get(position*2+1).get(index));
			}
			else
			{
				initImageInfo(PhotoBookTemplatePreviewActivity.pic_uri_map.get(position*2+1).get(index));
			}
		}
		// Order matters: the area size feeds the frame size, and the frame size feeds the image
		// fit in resetImageEditLayout.
		calculateMyViewSize();
		setImageCropLayout();
		resetImageEditLayout();			
	}
	
	/**
	 * Loads the bitmap according to the configured SDK target, then makes an unrotated copy as the
	 * working bitmap. bigScale must be computed after originalBitmap is loaded, because
	 * getScaleSize divides by its shorter side.
	 */
	private void initImageInfo(String url){
		Log.e("---url---", "url : "+ url);
		if(Global.SDK_FOR.equals(Global.WO_YUN)) {
			Log.e("-woyun-", "woyun");
			originalBitmap = ImageUtils.getNetworkImageBitmap(url);
		}else if(Global.SDK_FOR.equals(Global.PPTAKE)) {
			Log.e("-pptake-", url);
			originalBitmap = ImageUtils.getWidth600ImageBitmap(url);
		}
		Matrix matrix=new Matrix();
		operationBitmap=getBitmapByMatrix(matrix);		
		bigScale=getScaleSize(url);
	}
	
	/**
	 * 计算图片的放大倍数
	 * @param imagePath
	 */
	private float getScaleSize(String imagePath) {
		// Decodes only the file's header dimensions and returns the ratio of its shorter side to
		// the loaded bitmap's shorter side. For example, a 3000x2000 file loaded as 900x600 gives
		// 2000/600 ≈ 3.33.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int minOriginalBitmap=Math.min(originalBitmap.getWidth(),originalBitmap.getHeight());
		int minOptions=Math.min(options.outWidth, options.outHeight);
		float scale=(float)minOptions/minOriginalBitmap;
		return scale;
	}

	@Override
	protected void onDestroy() {
		if(originalBitmap!=null){
			originalBitmap.recycle();
		}
		if(operationBitmap!=null){
			operationBitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Fits the largest rectangle of aspectRatio into the edit area and shows the masks on the two
	 * spare sides. For example, a 1080x1500 area (ratio 0.72) with aspectRatio 0.9 takes the else
	 * branch: width 1080 and height (int)(1200+0.5) = 1200, with the top and bottom masks shown.
	 * Adding 0.5 rounds to the nearest pixel instead of truncating.
	 */
	private void setImageCropLayout(){
		Log.e(TAG, "resetImageProcessLayout");	
		float myViewRatio=(float)myViewWidth/myViewHeight;
		Log.e(TAG,"myViewRatio : "+myViewRatio);
		if(myViewRatio>aspectRatio){
			cropViewHeight=myViewHeight;
			cropViewWidth=(int) (myViewHeight*aspectRatio+0.5);
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}else{
			cropViewWidth=myViewWidth;
			cropViewHeight=(int) (myViewWidth/aspectRatio+0.5);
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)cropView.getLayoutParams();
		params.width=cropViewWidth;
		params.height=cropViewHeight;
		cropView.setLayoutParams(params);
		Log.e(TAG, "cropView : "+cropViewWidth+"--"+cropViewHeight);
	}
	
	
	private void calculateMyViewSize() {
		// The edit area is the screen height minus the status bar, the title bar and the
		// rotate-button bar.
		myViewWidth=this.getWidth();
		myViewHeight=this.getHeight()-this.getStatusHeight()
				-(int)(this.getResources().getDimension(R.dimen.navigation_title_height))
				-(int)(this.getResources().getDimension(R.dimen.imageedit_btns_height));
		Log.e(TAG, myViewWidth+" "+myViewHeight);
	}
	
	@Override
	public void leftTextBtnClick(View view) {
		Intent intent=new Intent();
		setResult(RESULT_CANCELED,intent);
		finish();
	}

	@Override
	public void rightTextBtnClick(View v) {
		showProgressDialog();
		createNewImageFile();
	}
	
	/**
	 * Converts the final placement into fractions of the displayed image. For example, an image
	 * drawn at left -360 with width 1800 and a frame at left 0 with width 1080 gives left 0.2 and
	 * width 0.6; top and height are computed the same way on the vertical axis.
	 */
	private void createNewImageFile() {
		Log.e(TAG, "createNewImageFile");
		final Matrix resultMatrix=editImageView.getImageMatrix();
		Log.e(TAG, resultMatrix.toString());
		float result[]=new float[9];
		resultMatrix.getValues(result);
		float scale=getCurrentScale(result);
		Log.e(TAG, "scale : "+scale);
		float[] bounds=getBounds(result);
		RectF matrixRect=new RectF(bounds[0],bounds[1],bounds[2],bounds[3]);
		Log.e("matrixRect==",matrixRect.left+" "+matrixRect.top+" "+matrixRect.width()+" "+matrixRect.height());
		
		// Frame edges in its parent's coordinates, taken from its current layout position.
		RectF cropRect=new RectF(cropView.getLeft(), cropView.getTop(), cropView.getWidth()+cropView.getLeft(),cropView.getHeight()+cropView.getTop());
		Log.e("cropRext==",cropRect.left+" "+cropRect.top+" "+cropRect.right+" "+cropRect.bottom);
		ImageCropInfoBean infoBean=new ImageCropInfoBean();
		infoBean.setRotateAngle(rotateAngle);
		infoBean.setLeft((cropRect.left-matrixRect.left)/matrixRect.width());
		infoBean.setTop((cropRect.top-matrixRect.top)/matrixRect.height());
		infoBean.setWidth(cropRect.width()/matrixRect.width());
		infoBean.setHeight(cropRect.height()/matrixRect.height());
		
		Log.e(TAG,infoBean.getTop()+"-"+infoBean.getLeft()+"-"+infoBean.getWidth()+"-"+infoBean.getHeight());
		dismissProgressDialog();
		// The drawable is cleared before the bitmaps are recycled, so the ImageView no longer
		// holds a recycled bitmap while the activity finishes.
		editImageView.setImageDrawable(null);
		if(originalBitmap!=null&&!originalBitmap.isRecycled()){
			originalBitmap.recycle();
		}
		if(operationBitmap!=null&&!operationBitmap.isRecycled()){
			operationBitmap.recycle();
		}
		Intent intent=new Intent();
		// The caller receives the crop string together with the index and side, so it can tell
		// which page slot to update.
		intent.putExtra("cropInfo", infoBean.toImageCropString());
		intent.putExtra("imageIndex", index);
		intent.putExtra("isleft", isLeft);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			setResult(RESULT_CANCELED,intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets up the cancel and confirm title buttons and binds the rotate buttons, the touchable
	 * image and the mask views; it runs before anything else reads these fields.
	 */
	private void initPhotoBookCoverImageEditActivity() {
		this.setLeftTextRelativeLayoutVisibility(true);
		this.setLeftTextBtncontent("取消");
		this.setRightTextRelativeLayoutVisibility(true);
		this.setRightTextContent("确定");		
		turnLeftBtn=(Button) findViewById(R.id.button_activityImageEdit_left);
		turnLeftBtn.setOnClickListener(imageEditListener);
		turnRightBtn=(Button) findViewById(R.id.button_activityImageEdit_right);
		turnRightBtn.setOnClickListener(imageEditListener);
		editImageView=(ImageView) findViewById(R.id.imageView_activityImageEdit_content);
		editImageView.setOnTouchListener(touchListener);
		leftView=findViewById(R.id.view_activityImageEdit_left);
		topView=findViewById(R.id.view_activityImageEdit_top);
		rightView=findViewById(R.id.view_activityImageEdit_right);
		bottomView=findViewById(R.id.view_activityImageEdit_bottom);
		cropView=findViewById(R.id.view_activityImageEdit_centerCrop);
	}
	
	/**
	 * Returns a new bitmap of the whole source transformed by the matrix, with filtering on.
	 */
	private Bitmap getBitmapByMatrix(Matrix matrix) {
		Bitmap temp=Bitmap.createBitmap(originalBitmap, 0, 0, 
				originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
		return temp;
	}
	
	/**
	 * Scales the working bitmap so it covers the crop frame and centres it in the edit area. An
	 * image wider than the frame ratio matches the frame height; otherwise it matches the width.
	 * For example, a 600x400 image (ratio 1.5) in a 1080x1200 frame becomes 1800x1200 at scale 3,
	 * with left (1080-1800)/2 = -360. The larger of the two axis scales is used so that both sides
	 * reach their target, and it becomes the minimum zoom.
	 */
	private void resetImageEditLayout() {
		float imageRatio=(float)operationBitmap.getWidth()/operationBitmap.getHeight();
		Log.e(TAG, "imageRatio : "+imageRatio);
		int editWidth,editHeigth;
		if(imageRatio>aspectRatio){	
			editWidth=(int) (cropViewHeight*imageRatio);
			editHeigth=cropViewHeight;
		}else{
			editWidth=cropViewWidth;
			editHeigth=(int) (cropViewWidth/imageRatio);
		}
		float heigthscale=(float)editHeigth/operationBitmap.getHeight();
		float widthscale=(float)editWidth/operationBitmap.getWidth();
		Log.e(TAG, "Scale : "+widthscale+"--"+heigthscale);
		if(heigthscale>widthscale)
			widthscale=heigthscale;
		setMaxMinScale(widthscale);
		float left=(myViewWidth-editWidth)/2f;
		float top=(myViewHeight-editHeigth)/2f;		
		Log.e(TAG, "Translate : " +left+"  "+ top);
		editImageView.setImageBitmap(operationBitmap);
		Matrix matrix=new Matrix();
		// Scaling is applied before translating, so the offset is in screen pixels and is not
		// scaled.
		matrix.postScale(widthscale, widthscale);
		matrix.postTranslate(left, top);
		editImageView.setImageMatrix(matrix);
	}

	/**
	 * Sets smallScale to the cover scale and raises bigScale to match when needed, so the range
	 * used by checkZoomRatioByMatrix is never inverted.
	 */
	private void setMaxMinScale(float scale) {
		Log.e(TAG, "setMaxMinScale");
		if(scale>1){
			smallScale=scale;
		}else{
			smallScale=scale;
		}
		if(smallScale>bigScale){			
			bigScale=smallScale;
		}
		Log.e(TAG, "image scale : "+smallScale+" "+bigScale);
	}

	private View.OnClickListener imageEditListener=new View.OnClickListener() {		
		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			int clickID=view.getId();
			if(clickID==R.id.button_activityImageEdit_right){
				// Each press rebuilds from the unchanged source using the total angle, then refits
				// the layout, since width and height may swap.
				rotateAngle+=90;
				Matrix matrix=new Matrix(); 
				matrix.postRotate(rotateAngle, originalBitmap.getWidth()/2, originalBitmap.getWidth()/2);		
				operationBitmap=getBitmapByMatrix(matrix);
				resetImageEditLayout();			
			}else if(clickID==R.id.button_activityImageEdit_left){
				rotateAngle-=90;				
				Matrix matrix=new Matrix(); 
				matrix.postRotate(rotateAngle, originalBitmap.getWidth()/2, originalBitmap.getWidth()/2);		
				operationBitmap=getBitmapByMatrix(matrix);
				resetImageEditLayout();	
			}
		}
	};
	/**图片缩放,移动处理*/
	private View.OnTouchListener touchListener=new View.OnTouchListener() {
		// Drag starts with the first finger and zoom with a second. Each move rebuilds from
		// currentMatrix, saved at the start of the gesture, and applies the total offset or total
		// distance ratio rather than increments.
		private static final int MODE_DRAG=1;
		private static final int MODE_ZOOM=2;
		private int mode=0;
		private float startDis;
		private PointF startPoint=new PointF();
		private Matrix matrix=new Matrix();
		private Matrix currentMatrix=new Matrix();	
		private PointF midPoint;	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode=MODE_DRAG;
				currentMatrix.set(editImageView.getImageMatrix());
				startPoint.set(event.getX(),event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode=MODE_ZOOM;
				startDis=distance(event);
				// Zoom starts only when the fingers are more than 10px apart. Without an earlier
				// midpoint, mode drops to 0, because zoom moves need that point as the pivot.
				if(startDis>10f){
					midPoint=mid(event);
					currentMatrix.set(editImageView.getImageMatrix());
				}else if(midPoint==null){
					mode=0;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture; the next ACTION_DOWN takes a fresh
				// snapshot.
				mode=0;
				break;
			case MotionEvent.ACTION_MOVE:				
				if (mode == MODE_DRAG) {					
					float dx=event.getX() - startPoint.x;
					float dy=event.getY() - startPoint.y;
					matrix.set(currentMatrix);
					matrix.postTranslate(dx,  dy);
					matrix=checkBoundsByMatrix(matrix);
					editImageView.setImageMatrix(matrix);
				} else if (mode == MODE_ZOOM) {
					float endDis=distance(event);
					if(endDis>10f){
						// For example, fingers moving from 200px to 300px apart scale the snapshot
						// by 1.5 around the recorded midpoint.
						float scale=endDis/startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale,midPoint.x,midPoint.y);	
						// Zoom is clamped before the bounds check, so the shift is computed from
						// the final size.
						matrix=checkZoomRatioByMatrix(matrix);
						matrix=checkBoundsByMatrix(matrix);
						editImageView.setImageMatrix(matrix);
					}
				}
				break;
			default:
				break;
			}
			// Returning true keeps the rest of the gesture coming to this listener.
			return true;
		}
	};
	
	/**
	 * Returns a copy shifted so the image still covers the frame on each axis. Image edges are
	 * computed inside the ImageView and offset by the view's position for comparison with the
	 * frame; for example, frame left 50, view left 0 and image left 70 give a shift of 50-0-70 =
	 * -20. Only one side per axis is corrected, with left and top checked first.
	 */
	private Matrix checkBoundsByMatrix(Matrix matrix){		
		Log.e(TAG,"checkBoundsByMatrix"+rotateAngle);			
		Matrix matrix1=new Matrix();
		matrix1.set(matrix);
		Log.e("Bounds init", matrix1.toString());
		float value[]=new float[9];
		matrix1.getValues(value);		
		float bounds[]=getBounds(value);
		float left=bounds[0];
		float top=bounds[1];
		float right=bounds[2];
		float bottom=bounds[3];	
		Log.e("second==",left+" "+top+" "+right+" "+bottom);
		boolean change=false;
		float leftMinus=0,topMinus=0;
		if(editImageView.getLeft()+left>cropView.getLeft()){			
			change=true;
			leftMinus=cropView.getLeft()-editImageView.getLeft()-left;	
		}else if(editImageView.getLeft()+right<cropView.getRight()){
			change=true;
			leftMinus=cropView.getRight()-editImageView.getLeft()-right;	
		}
		if(editImageView.getTop()+top>cropView.getTop()){
			change=true;
			topMinus=cropView.getTop()-editImageView.getTop()-top;
		}else if(editImageView.getTop()+bottom<cropView.getBottom()){
			change=true;
			topMinus=cropView.getBottom()-editImageView.getTop()-bottom;	
		}
		if(change){
			matrix1.postTranslate(leftMinus,topMinus);
		}
		Log.e("Bounds result", matrix1.toString());
		return matrix1;
	}
	
	/**
	 * Maps the drawable's top-left and bottom-right corners through the matrix (entries 0, 1, 2
	 * for x; 3, 4, 5 for y) and orders them, so negative scales still yield left < right and top <
	 * bottom. For example, bounds 0,0,400,300 with scale 2 and translation 10,20 give
	 * 10,20,810,620.
	 */
	private float[] getBounds(float value[]) {
		Log.e(TAG,"getBounds");
		Rect rect=editImageView.getDrawable().getBounds();
		float xl=rect.left*value[0]+rect.top*value[1]+value[2];
		float yt=rect.left*value[3]+rect.top*value[4]+value[5];
		float xr=rect.right*value[0]+rect.bottom*value[1]+value[2];
		float yb=rect.right*value[3]+rect.bottom*value[4]+value[5];
		float[] bounds={Math.min(xl, xr),Math.min(yt, yb),Math.max(xl, xr),Math.max(yt, yb)};
		return bounds;
	}

	private float distance(MotionEvent event) {
		// Reads pointers 0 and 1, so it is called only from the two-finger paths.
		float x=event.getX(1)-event.getX(0);
		float y=event.getY(1)-event.getY(0);
		return (float) Math.sqrt(x*x+y*y);
	}

	private PointF mid(MotionEvent event) {
		float midx=(event.getX(1)+event.getX(0))/2;
		float midy=(event.getY(1)+event.getY(0))/2;
		return new PointF(midx, midy);
	}
	
	/**
	 * Limits the current scale to the range smallScale to bigScale by overwriting every nonzero
	 * scale or skew entry with the limited value while keeping its sign. Translations are left
	 * unchanged, and the bounds check runs afterwards.
	 */
	private Matrix checkZoomRatioByMatrix(Matrix matrix){
		Log.e(TAG, "checkZoomRatioByMatrix");
		Matrix matrix1=new Matrix();
		matrix1.set(matrix);
		Log.e("ZoomRatio init", matrix1.toString());
		float value[]=new float[9];
		matrix1.getValues(value);	
		float maxScale=getCurrentScale(value);
		boolean change=false;
		if(maxScale<smallScale){
			change=true;
			maxScale=smallScale;				
		}else if(maxScale>bigScale){
			change=true;
			maxScale=bigScale;
		}
		if(change){
			if(value[0]!=0){
				if(value[0]>0){
					value[0]=maxScale;
				}else{
					value[0]=-1*maxScale;
				}
			}
			if(value[1]!=0){
				if(value[1]>0){
					value[1]=maxScale;
				}else{
					value[1]=-1*maxScale;
				}
			}
			if(value[3]!=0){
				if(value[3]>0){
					value[3]=maxScale;
				}else{
					value[3]=-1*maxScale;
				}
			}
			if(value[4]!=0){
				if(value[4]>0){
					value[4]=maxScale;
				}else{
					value[4]=-1*maxScale;
				}
			}
		}
		matrix1.setValues(value);
		Log.e("ZoomRatio result", matrix1.toString());
		return matrix1;
	}
	
	private float getCurrentScale(float value[]) {
		Log.e(TAG, "getScale");
		// Returns the largest absolute scale or skew entry, which equals the zoom factor for a
		// plain scale.
		float a=Math.max(Math.abs(value[0]), Math.abs(value[1])); 
		float b=Math.max(Math.abs(value[3]), Math.abs(value[4]));
		float maxScale=Math.max(a, b);
		return maxScale;
	}

}
