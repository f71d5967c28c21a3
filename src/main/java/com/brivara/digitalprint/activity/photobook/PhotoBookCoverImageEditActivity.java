/*
 * Lets the user crop one photo-book cover image. It loads the bitmap named by the index into
 * PhotoBookCoverAdapter.pictureMap and sizes a crop frame to the requested aspect ratio. That
 * frame fits inside the screen height left after the status bar, the title bar and the button bar.
 * The image is first scaled so it just covers the frame. Drag and pinch gestures rewrite the
 * ImageView's matrix, and each result is clamped between the scale limits and then shifted back so
 * the image still covers the frame. The rotate buttons rebuild operationBitmap from originalBitmap
 * at the new total angle and lay it out again. On confirm, the frame is expressed as fractions of
 * the displayed image, plus the angle, and returned with the index through setResult.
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
import com.brivara.digitalprint.adapter.PhotoBookCoverAdapter;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PhotoBookCoverImageEditActivity extends BaseActivity{
	
	private View cropView ;
	private Button turnLeftBtn, turnRightBtn;
	private ImageView editImageView;
	/**
	 * Changes by plus or minus 90 on each rotate tap with no wrapping, so three right taps give
	 * 270 and four left taps give -360.
	 */
	private int rotateAngle = 0; //旋转角度
	/**
	 * smallScale is the scale at which the image just covers the crop frame. bigScale starts as
	 * the ratio from getScaleSize and is raised to smallScale whenever it is lower.
	 */
	private float smallScale = 0f; //缩小最大比例
	private float bigScale = 0f; //放大最大比例
	
	private View leftView, rightView, topView, bottomView;
	/**
	 * Width divided by height of the crop frame; onCreate always overwrites this default with the
	 * "aspectRatio" extra, or 1.0 if that extra is absent.
	 */
	private float aspectRatio = 0.9f;
	//裁剪框的宽高
	private int cropViewWidth = 0;
	private int cropViewHeight = 0;
	
	private int myViewWidth = 0;
	private int myViewHeight = 0;
	
	/**
	 * originalBitmap is decoded once. operationBitmap is originalBitmap drawn at the current
	 * rotateAngle, and all layout and scale math uses it.
	 */
	private Bitmap originalBitmap = null; 
	private Bitmap operationBitmap = null;
	private int index;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photo_book_cover_image_edit);
		setTitle("封皮编辑");
		
		// Selects the entry in PhotoBookCoverAdapter.pictureMap and is sent back unchanged in the
		// result.
		index=getIntent().getIntExtra("imageIndex", -1);
		aspectRatio= getIntent().getFloatExtra("aspectRatio", 1.0f);
		initPhotoBookCoverImageEditActivity(); //初始化界面
		// The first seven characters of the map entry are dropped before it is used as the image
		// path. The setup calls below must keep this order: the crop frame needs the area size,
		// and the image layout needs the frame size and operationBitmap.
		initImageInfo(PhotoBookCoverAdapter.pictureMap.get(index).substring(7)); //重置图片信息
		calculateMyViewSize(); //计算整个可操作区域大小
		setImageCropLayout(); //设置裁剪框界面
		resetImageEditLayout(); //显示图片并设置图片初始化大小位置
	}

	//功能描述：重置图片信息
	private void initImageInfo(String bigImg) {
		//获取原始图片中一张图片Bitmap
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			Log.e("-woyun-", "woyun");
			originalBitmap =ImageUtils.getNetworkImageBitmap(bigImg);
		}else if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			Log.e("-pptake-", bigImg);
			originalBitmap =ImageUtils.getWidth600ImageBitmap(bigImg);
		}
		// An identity matrix gives an unrotated operationBitmap to start from.
		Matrix matrix = new Matrix(); 
		//获取操作的图片Bitmap对象，该图片对象置为后续的所有操作的基础图片
		operationBitmap = getBitmapByMatrix(matrix);
		//获取图片最大放大比例
		bigScale = getScaleSize(bigImg);
	}
	
	//功能描述：获取原始图片压缩的比例
	private float getScaleSize(String ImgBigPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ImgBigPath , options);

		int minOriginalBitmap = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight());
		int minOptions = Math.min(options.outWidth, options.outHeight);
		// Compares the shorter side of the file with the shorter side of the loaded bitmap. For
		// example, a 2400x1800 file loaded as 800x600 gives 1800/600 = 3. If decoding fails, the
		// dimensions are -1, and setMaxMinScale later lifts bigScale to smallScale.
		float scale = (float)minOptions/minOriginalBitmap;
		return scale;
	}
	//销毁原对象内存
	@Override
	protected void onDestroy() {
		if(originalBitmap != null ){
			originalBitmap.recycle();
		}
		if(operationBitmap != null){
			operationBitmap.recycle();
		}
		super.onDestroy();
	}
	
	//功能描述：设置裁剪框布局
	private void setImageCropLayout(){
		Log.e(TAG, "resetImageProcessLayout");
		
		float myViewRatio = (float)myViewWidth / myViewHeight;	
		Log.e(TAG, "myViewRatio : " + myViewRatio);
		
		// A wider area gets a frame at full height, with the left and right filler views shown;
		// otherwise the frame is full width. For example, a 1080x1500 area (ratio 0.72) with
		// aspect 0.9 gives a frame of 1080 by (int)(1200 + 0.5) = 1200; the +0.5 rounds to the
		// nearest pixel.
		if(myViewRatio > aspectRatio){
			cropViewHeight = myViewHeight;
			cropViewWidth = (int)(myViewHeight * aspectRatio + 0.5);
			
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			
		} else {
			cropViewWidth = myViewWidth;
			cropViewHeight = (int)(myViewWidth / aspectRatio + 0.5);
			
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);			
		}
		
		// The cast needs cropView's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams)cropView.getLayoutParams();
		cropParams.width = cropViewWidth;
		cropParams.height = cropViewHeight;
		cropView.setLayoutParams(cropParams);
		Log.e(TAG, "cropView : " + cropViewWidth + "--" + cropViewHeight);
	}
	
	//功能描述：计算自定义View的宽高
	private void calculateMyViewSize(){
		// Each dimension resource is cut to whole pixels by the int cast before it is subtracted.
		myViewWidth = getWidth();
		myViewHeight = 
				getHeight() - 
				getStatusHeight() -
				(int)getResources().getDimension(R.dimen.navigation_title_height) -
				(int)getResources().getDimension(R.dimen.imageedit_btns_height);
		
		Log.e(TAG, myViewWidth + " " + myViewHeight);
	}
	
	@Override
	public void leftTextBtnClick(View v) {
		finish();
	}
	
	@Override
	public void rightTextBtnClick(View v) {
		// createNewImageFile dismisses this dialog itself before it finishes the activity.
		showProgressDialog();
		createNewImageFile();
	}

	/**
	 *功能描述：计算裁剪信息并返回给上一界面
	 */
	private void createNewImageFile(){

		Log.e(TAG, "createNewImageFile");
		
		Matrix resultMatrix = editImageView.getImageMatrix();
		Log.e(TAG, resultMatrix.toString());
		
		//当前缩放比例
		float[] pointValues = new float[9];
		resultMatrix.getValues(pointValues);
		float scale = getCurrentScale(pointValues);
		Log.e(TAG, "scale : " + scale);
		
		// Bounds of the drawable under the current gesture matrix, that is, the image as now shown
		// after any pan or zoom.
		float[] piexlBounds = getBounds(pointValues);
		RectF matrixRect = new RectF(piexlBounds[0], piexlBounds[1], piexlBounds[2], piexlBounds[3]);
		Log.e("matrixRect==",matrixRect.left+" "+matrixRect.top+" "+matrixRect.width()+" "+matrixRect.height()) ;
		
		RectF cropRect = new RectF(
				cropView.getLeft(), 
				cropView.getTop(), 
				cropView.getWidth()+cropView.getLeft(), 
				cropView.getHeight()+cropView.getTop());
		Log.e("cropRext==",cropRect.left+" "+cropRect.top+" "+cropRect.right+" "+cropRect.bottom) ;
		
		//生成ImageCropInfoBean对象
		ImageCropInfoBean cropInfo = new ImageCropInfoBean();
		cropInfo.setRotateAngle(rotateAngle);
		// For example, an image shown from x=0 with width 2000, under a frame at x=500 with width
		// 1000, gives left 0.25 and width 0.5. Top and height are worked out the same way, so the
		// values do not depend on the zoom level.
		cropInfo.setLeft((cropRect.left-matrixRect.left)/(matrixRect.width()));
		cropInfo.setTop((cropRect.top-matrixRect.top)/(matrixRect.height()));
		cropInfo.setWidth(cropRect.width()/matrixRect.width());
		cropInfo.setHeight(cropRect.height()/matrixRect.height());
	
		
		Log.e(TAG, cropInfo.getTop()+"-"+cropInfo.getLeft()+"-"+cropInfo.getWidth()+"-"+cropInfo.getHeight());
		
		dismissProgressDialog();
		
		// The drawable is cleared before the bitmaps are recycled so the ImageView no longer holds
		// a recycled bitmap.
		editImageView.setImageDrawable(null);
		if(originalBitmap != null && ! originalBitmap.isRecycled()){
			originalBitmap.recycle();
		}
		
		if(operationBitmap != null && ! operationBitmap.isRecycled()){
			operationBitmap.recycle();
		}
		
		Intent intent=new Intent();
		intent.putExtra("cropInfo", cropInfo.toImageCropString());
		intent.putExtra("imageIndex", index);
		setResult(RESULT_OK, intent);	
		finish();
		
	}
	
	//功能描述：在旋转和图片尺寸变化后重新显示图片位置
	private void resetImageEditLayout() {
		//获取操作的图片Bitmap对象的原始宽高比例
		float imageRatio = (float)operationBitmap.getWidth() / operationBitmap.getHeight();
		Log.e(TAG, "imageRatio : " + imageRatio);
		//获取图片的要显示的宽高
		int editWidth;
		int editHeigth;
		
		// The image is sized to cover the frame. For example, an 800x600 bitmap (ratio 1.33) under
		// a 1080x1200 frame (ratio 0.9) becomes 1600x1200, a scale of 2 on both axes. The larger
		// of the two scales is used, so int truncation cannot leave a gap.
		if(imageRatio > aspectRatio){ //图片的高等于裁剪框的高
			editWidth = (int)(cropViewHeight * imageRatio);
			editHeigth = cropViewHeight;
		} else{
			editWidth = cropViewWidth;
			editHeigth = (int)(cropViewWidth / imageRatio);
		}
		//计算缩放比例
		float heightScale = (float)editHeigth / operationBitmap.getHeight();
		float widthScale = (float)editWidth / operationBitmap.getWidth();
		Log.e(TAG, "Scale : " + widthScale + "--" + heightScale);
		float typeScale = (heightScale > widthScale) ? heightScale : widthScale;
		setMaxMinScale(typeScale); //设置最小和最大缩放比例

		//计算平移大小
		float dx = (myViewWidth - editWidth) / 2f;
		float dy = (myViewHeight - editHeigth) / 2f;
		Log.e(TAG, "Translate : " + dx + "  " + dy);
		
		// A fresh matrix replaces the gesture matrix, so each rotation resets any earlier pan and
		// zoom.
		editImageView.setImageBitmap(operationBitmap);
		Matrix editMatrix = new Matrix();
		editMatrix.postScale(typeScale, typeScale);
		editMatrix.postTranslate(dx, dy);
		editImageView.setImageMatrix(editMatrix);
	}
	
	//功能描述：设置最小和最大缩放比例
	private void setMaxMinScale(float typeScale){
		Log.e(TAG, "setMaxMinScale");
		// bigScale is only ever raised here, never lowered, so after rotations it keeps the
		// largest cover scale seen so far.
		smallScale = typeScale; 
		if(smallScale > bigScale){
			bigScale = smallScale;
		}
		
		Log.e(TAG, "image scale : " + smallScale + " " + bigScale);
	}
	/**
	 * <BR>功能描述：判断图片的边距是否有偏移，是否超出图片的正常位置，否的话作出相应的移动
	 * <BR>@param matrix
	 */
	private Matrix checkBoundsByMatrix(Matrix matrix){
			Log.e(TAG, "checkBoundsByMatrix"+rotateAngle);
			// Works on a copy, so the matrix passed in is never changed and the caller uses the
			// returned one.
			Matrix secondmatrix=new Matrix();
			secondmatrix.set(matrix);
			Log.e("Bounds init", secondmatrix.toString());
		//判断图片的边距
		float[] pointValues = new float[9];
		secondmatrix.getValues(pointValues);
		float[] piexlBounds = getBounds(pointValues);
		float xLeft = piexlBounds[0];
		float yTop = piexlBounds[1];
		float xRight = piexlBounds[2];
		float yBottom = piexlBounds[3];
		Log.e("second==",xLeft+" "+yTop+" "+xRight+" "+yBottom) ;
		
		//判断移动的坐标
		boolean boundsChange = false;
		//计算移动的坐标
		float dx = 0f, dy = 0f;
		// Edges are compared in parent coordinates by adding the ImageView's offset. If the
		// image's left edge lies inside the frame, it is pulled left to meet it; otherwise, a
		// right edge inside the frame is pushed right. For example, an image left edge at 100
		// against a frame left at 80 gives dx = -20. The vertical axis is handled the same way, on
		// its own.
		if((editImageView.getLeft() + xLeft) > cropView.getLeft()){
			boundsChange = true;
			dx = cropView.getLeft() - editImageView.getLeft() - xLeft; 
		}else if((editImageView.getLeft() + xRight) <  cropView.getRight()){
			boundsChange = true;
			dx = cropView.getRight() - editImageView.getLeft() - xRight;
		}
		
		if((editImageView.getTop() + yTop) > cropView.getTop()){
			boundsChange = true;
			dy = cropView.getTop() - editImageView.getTop() - yTop;
		}else if((editImageView.getTop() + yBottom )< cropView.getBottom()){
			boundsChange = true;
			dy = cropView.getBottom() - editImageView.getTop() - yBottom;
		}
	
		if(boundsChange){
			secondmatrix.postTranslate(dx, dy);
		}
		Log.e("Bounds result", secondmatrix.toString());
		return secondmatrix;
	}
	
	//功能描述：根据矩阵值计算图片显示区域的边界（左、上、右、下）
	private float[] getBounds(float[] values){
		Log.e(TAG, "getBounds");
		Rect rect = editImageView.getDrawable().getBounds();
		// Maps the drawable's top-left and bottom-right corners by x' = v0·x + v1·y + v2 and y' =
		// v3·x + v4·y + v5, then orders them with min and max. Two opposite corners give the full
		// box because every matrix built here holds only scale and translation.
		float xl = rect.left*values[0] + rect.top*values[1] + values[2];
		float yt = rect.left*values[3] + rect.top*values[4] + values[5];
		float xr = rect.right*values[0] + rect.bottom*values[1] + values[2];
		float yb = rect.right*values[3] + rect.bottom*values[4] + values[5];
		float[] bounds = {
			Math.min(xl, xr),
			Math.min(yt, yb),
			Math.max(xl, xr),
			Math.max(yt, yb)
		};
		return bounds;
	}
	
	/**
	 * <BR>功能描述：计算两指之间的距离
	 * <BR>@param event
	 * <BR>@return
	 */
	private float distance(MotionEvent event){
		// Reads pointer 1, so it is called only from the two-finger paths of the touch listener.
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * <BR>功能描述：计算两指中间点的坐标
	 * <BR>@param event
	 * <BR>@return
	 */
	private PointF mid(MotionEvent event){
		float midX = (event.getX(1) + event.getX(0)) / 2f;
		float midY = (event.getY(1) + event.getY(0)) / 2f;
		return new PointF(midX, midY);
	}
	
	/**
	 * <BR>功能描述：检查放大倍数
	 * <BR>@param matrix
	 * <BR>@return
	 */
	private Matrix checkZoomRatioByMatrix(Matrix matrix){
		Log.e(TAG, "checkZoomRatioByMatrix");
		Matrix secondmatrix=new Matrix();
		secondmatrix.set(matrix);
		Log.e("ZoomRatio init", secondmatrix.toString());
		//计算当前比例
		float []pointValues = new float[9];
		secondmatrix.getValues(pointValues);
		
		float scale = getCurrentScale(pointValues);
		
		boolean scaleChange = false;
		// A scale beyond a limit is clamped by writing the limit, keeping each sign, into every
		// non-zero scale or skew entry; for example, 5 with bigScale 3 becomes ±3. The translation
		// is left as it is, and the checkBoundsByMatrix call that follows moves the image back
		// over the frame.
		if(scale < smallScale){
			scaleChange = true;
			scale = smallScale;
		}else if(scale > bigScale){
			scaleChange = true;
			scale = bigScale;
		}
		if(scaleChange){
			if(pointValues[0] != 0){
				pointValues[0] = (pointValues[0] > 0) ? scale : -1 *scale;
			}
			if(pointValues[1] != 0){
				pointValues[1] = (pointValues[1] > 0) ? scale : -1 *scale;
			}
			if(pointValues[3] != 0){
				pointValues[3] = (pointValues[3] > 0) ? scale : -1 *scale;
			}
			if(pointValues[4] != 0){
				pointValues[4] = (pointValues[4] > 0) ? scale : -1 *scale;
			}
		}
		
		secondmatrix.setValues(pointValues);
		Log.e("ZoomRatio result", secondmatrix.toString());
		return secondmatrix;
	}
	
	//功能描述：触摸监听，实现图片的平移和缩放
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Each move rebuilds matrix from the currentMatrix snapshot taken when the gesture
		// started, adding the total offset or scale, so changes do not build up step by step.
		// matrix is reassigned to the copy each check returns.
		private static final int MODE_DRAG = 1;  //平移
		private static final int MODE_ZOOM = 2;    //缩放
		private int mode = 0;
		private PointF startPoint =new PointF(); //开始的移动位置
		private Matrix matrix = new Matrix();  //即时计算 位置的矩阵
		private Matrix currentMatrix = new Matrix();      //上一次位置的矩阵
		
		private float startDis;           //缩放时手指的距离
		private PointF midPoint;             //中间位置
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(editImageView.getImageMatrix());//获得当前的图片显示矩阵
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MODE_ZOOM;
				startDis = distance(event);
				// Fingers closer than 10 px give no usable ratio, so the midpoint and snapshot are
				// skipped here; the first move with a wider spread takes them instead.
				if (startDis > 10f) { //如果两指距离大于10像素
					midPoint = mid(event); //获取两指间的中点
					currentMatrix.set(editImageView.getImageMatrix()); //获得当前的图片显示矩阵
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) 
				{ //移动			
					float dx = event.getX() - startPoint.x; //获取x轴方向的移动距离
					float dy = event.getY()-startPoint.y;//获取Y轴方向的移动距离					
					matrix.set(currentMatrix);//获得上一次的矩阵
					matrix.postTranslate(dx, dy); //移动放置位置					
				    matrix=checkBoundsByMatrix(matrix);//判断边界					
					editImageView.setImageMatrix(matrix);								
				}
				else if (mode == MODE_ZOOM) 
				{ //缩放
					float endDis = distance(event);// 结束距离
					float scale = 0f;
					if (endDis > 10f)
					{
						if (startDis <= 10f) {
							startDis = endDis;
							midPoint = mid(event);
							currentMatrix.set(editImageView.getImageMatrix());
						}
						// The ratio is measured against the gesture start; for example, fingers
						// moving from 200 px to 300 px apart give 1.5.
						scale = endDis / startDis;// 得到缩放倍数
						matrix.set(currentMatrix);//获得上一次的矩阵												
						matrix.postScale(scale, scale,midPoint.x,midPoint.y);
						matrix=checkZoomRatioByMatrix(matrix);//检查放大比例						
						matrix=checkBoundsByMatrix(matrix);//判断边界					
						editImageView.setImageMatrix(matrix);												
					}					
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Lifting either finger ends the gesture, so the remaining finger does not drag
				// until a new ACTION_DOWN.
				mode = 0;
				break;
			}		
			return true;
		}
	};
	
	//功能描述：绑定图片编辑的监听器，包括左旋转和右旋转
	private View.OnClickListener imageEditListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			int clickID = v.getId();
			if(clickID == R.id.button_activityImageEdit_right){//顺时针旋转
				//重置旋转角度
				rotateAngle = rotateAngle + 90;				
				//获得新的矩阵
                Matrix rotateMatrix = new Matrix();
				rotateMatrix.postRotate(rotateAngle,originalBitmap.getWidth()/2,originalBitmap.getWidth()/2);
				operationBitmap = getBitmapByMatrix(rotateMatrix);
				resetImageEditLayout();
			}else if(clickID == R.id.button_activityImageEdit_left){//逆时针旋转
				//重置旋转角度
				rotateAngle = rotateAngle - 90;
				//获得新的矩阵
                Matrix rotateMatrix = new Matrix();
				rotateMatrix.postRotate(rotateAngle,originalBitmap.getWidth()/2,originalBitmap.getWidth()/2);
				operationBitmap = getBitmapByMatrix(rotateMatrix);
				resetImageEditLayout();
			}
		}
	};
	
	//功能描述：初始化界面控件并设置各项监听
	private void initPhotoBookCoverImageEditActivity() {
		// Labels the title bar's text buttons; the leftTextBtnClick override cancels and the
		// rightTextBtnClick override confirms.
		setLeftTextRelativeLayoutVisibility(true);
		setLeftTextBtncontent("取消");
		setRightTextRelativeLayoutVisibility(true);
		setRightTextContent("确定");
		
		turnLeftBtn = (Button)findViewById(R.id.button_activityImageEdit_left);
		turnLeftBtn.setOnClickListener(imageEditListener);
		turnRightBtn = (Button)findViewById(R.id.button_activityImageEdit_right);
		turnRightBtn.setOnClickListener(imageEditListener);
		
		editImageView = (ImageView) findViewById(R.id.imageView_activityImageEdit_content);
		editImageView.setOnTouchListener(touchListener); //设置触摸监听
		
		leftView = findViewById(R.id.view_activityImageEdit_left);
		topView = findViewById(R.id.view_activityImageEdit_top);
		rightView = findViewById(R.id.view_activityImageEdit_right);
		bottomView = findViewById(R.id.view_activityImageEdit_bottom);
		cropView = findViewById(R.id.view_activityImageEdit_centerCrop);
	}
	
	/**
	 * <BR>功能描述：根据矩阵获取新生成的图片对象
	 * <BR>@param matrix
	 * <BR>@return
	 */
	private Bitmap getBitmapByMatrix(Matrix matrix){
		//创建新的图片
		Bitmap rotateBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
				originalBitmap.getWidth(), originalBitmap.getHeight(),
				matrix, true);
		return rotateBitmap;
	}
	/**
	 * <BR>功能描述：计算当前矩阵的放大比例
	 * <BR>@param nineMatrixValues
	 * <BR>@return
	 */
	private float getCurrentScale(float[] nineMatrixValues){
		Log.e(TAG, "getScale");
		// After a quarter turn the scale sits in the skew entries, so taking the largest absolute
		// value of all four gives the magnitude. For example, values 0, -2, 2, 0 give 2.
		float scale01 = Math.max(Math.abs(nineMatrixValues[0]), Math.abs(nineMatrixValues[1]));
		float scale34 = Math.max(Math.abs(nineMatrixValues[3]), Math.abs(nineMatrixValues[4]));
		float scale = Math.max(scale01, scale34);	
		return scale;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with no "cropInfo" extra.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			setResult(RESULT_CANCELED, intent);
				
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
