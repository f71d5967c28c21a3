/*
 * Lets the user frame an image read from a file path inside a fixed 9:10 crop window. The user can
 * drag, pinch-zoom, rotate in 90-degree steps, mirror, and pick a colour filter from a grid, and
 * the framed region can be written out as a JPEG. onCreate decodes the bitmap upright using its
 * EXIF orientation, fills the filter grid and sizes the crop and image views. Each drag, pinch,
 * rotate or mirror then post-multiplies a copy of the ImageView's image matrix and clamps it so
 * the image keeps covering cropView. Rotation, mirror flags and the filter index are also kept in
 * fields so that createNewImageFile can replay them on the full bitmap and map the crop window
 * back to bitmap pixels through the current matrix.
 */
package com.brivara.digitalprint.activity.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.ImageProcessAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageProcessBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageColorMatrix;
import com.brivara.digitalprint.model.ImageSelectionOperation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageProcessActivity extends BaseActivity {
	
	public static final String TAG = ImageProcessActivity.class.getSimpleName();
	
	/**
	 * Created in initImageProcessActivity, so that method must run before onCreate hands it the
	 * filter data.
	 */
	private ImageProcessAdapter imageProcessAdapter = null;
	
	/**
	 * Full-resolution bitmap, already turned upright by getBitmapByFilepath; it is shown in the
	 * ImageView and is also the source when saving.
	 */
	private Bitmap originalBitmap = null;
	
	/**
	 * Captured once in onCreate after EXIF rotation; used for the initial fit scale and as the
	 * pivot centre when transforms are replayed on save.
	 */
	private int originalWidth = 0;
	
	private int originalHeigth = 0;
	/**
	 * Net rotation from the buttons, +90 per clockwise press and -90 per anticlockwise press,
	 * never normalised; three anticlockwise presses give -270, which postRotate treats like 90.
	 */
	private int rotateAngle = 0;
	/**
	 * Toggled on each press, so only an odd or even count of presses changes the saved image.
	 */
	private boolean horizontalMirror = false;
	private boolean verticalMirror = false;
	
	/**
	 * Index into ImageColorMatrix's filters; 0 matches the tile that getProcessData marks
	 * selected.
	 */
	private int selectedPosition = 0;
	
	/**
	 * Zoom range filled by setMaxMinScale; checkZoomRatioByMatrix keeps the matrix scale between
	 * smallScale and bigScale.
	 */
	private float smallScale = 0;   
    private float bigScale = 0;
    
    /**
     * Crop window width over height (9:10), also the threshold that decides whether the image is
     * fitted by height or by width.
     */
    private float aspectRatio =0.9f;
	
	/*
	 * views
	 */
	private Button clockwiseBtn;
	private Button anticlockwiseBtn;
	private Button horizontalBtn;
	private Button verticalBtn;
	
	private ImageView imageView;
	private View leftView;
	private View topView;
	private View rightView;
	private View bottomView;
	private View cropView;
	private String filePath;
	private GridView gridView;
	
	@SuppressLint("HandlerLeak")
	private Handler imageProcessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_imageprocess);
		setTitle("图片编辑");
		
		Log.e(TAG, "onCreate");
		// Views and the adapter must exist before the bitmap reaches the adapter, and
		// originalBitmap must be set before resetImageProcessLayout reads its size.
		initImageProcessActivity();
		
		// The extra must name a decodable image; the next lines read the bitmap's size without a
		// null check.
		filePath = getIntent().getStringExtra("imagePath");
		getIntent().getBooleanExtra("isLocal",true);
		originalBitmap = getBitmapByFilepath(filePath);
		originalWidth = originalBitmap.getWidth();
		originalHeigth = originalBitmap.getHeight();
		// Every filter tile receives the same full-size bitmap as its picture.
		imageProcessAdapter.setImageBeans(getProcessData(originalBitmap));
		resetImageProcessLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
	}
	
	/*
	 * 页面初始化
	 */
	private void initImageProcessActivity() {
		Log.e(TAG, "initImageProcessActivity");
		
		//Imageview对象初始化 
		imageView = (ImageView)findViewById(R.id.imageView_activityImageProcess);
		imageView.setOnTouchListener(touchListener); //Touch监听函数
		
		//四边框区域View初始化
		leftView = findViewById(R.id.view_activityImageProcess_left);
		topView = findViewById(R.id.view_activityImageProcess_top);
		rightView = findViewById(R.id.view_activityImageProcess_right);
		bottomView = findViewById(R.id.view_activityImageProcess_bottom);
		
		cropView = findViewById(R.id.view_activityImageProcess_crop);
		
		//button初始化及监听
		clockwiseBtn = (Button)findViewById(R.id.button_activityImageProcess_clockwiseBtn);
		clockwiseBtn.setOnClickListener(clickListener);
		anticlockwiseBtn = (Button)findViewById(R.id.button_activityImageProcess_anticlockwiseBtn);
		anticlockwiseBtn.setOnClickListener(clickListener);
		horizontalBtn = (Button)findViewById(R.id.button_activityImageProcess_horizontalBtn);
		horizontalBtn.setOnClickListener(clickListener);
		verticalBtn = (Button)findViewById(R.id.button_activityImageProcess_verticalBtn);
		verticalBtn.setOnClickListener(clickListener);
		
		
		//GridView 图片处理数据初始化
		gridView = (GridView) this.findViewById(R.id.gallery);
		imageProcessAdapter = new ImageProcessAdapter(this);
		gridView.setAdapter(imageProcessAdapter);
		// One column per filter lays all tiles out in a single row.
		gridView.setNumColumns(ImageColorMatrix.mListStr.length);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long id) {
            	// The colour matrix only tints the preview through a ColorFilter and leaves the
            	// bitmap pixels unchanged; selectedPosition lets the save step draw the same
            	// matrix into real pixels.
            	imageProcessAdapter.changeStatus(position);
            	imageProcessAdapter.notifyDataSetChanged();
            	ColorMatrix myColorMatrix = new ColorMatrix();
            	myColorMatrix.set(ImageColorMatrix.getColorMatrix(position));
            	imageView.setColorFilter(new ColorMatrixColorFilter(myColorMatrix));
        		selectedPosition = position;

            }
        });
		 gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	//初始化图片编辑窗口
	private void resetImageProcessLayout(){
		Log.e(TAG, "resetImageProcessLayout");
		/*
		 * 控件尺寸计算
		 */
		float myViewWidth = Global.SCREEN_WIDTH; // Imageview区域尺寸
		// The preview area is the full screen width by the screen height less a fixed 222.
		float myViewHeigth = Global.SCREEN_HEIGHT-222;
		Log.e(TAG, myViewWidth+" "+myViewHeigth);
		float myViewRatio = myViewWidth/myViewHeigth;
		Log.e(TAG, "myViewRatio : "+myViewRatio);
		
		int cropWidth = 0; //输出尺寸，默认为9：10比例
		int cropHeigth = 0;
		// A 1080x1698 area (ratio 0.636) takes the else branch: crop 1080 wide and 1080/0.9 = 1200
		// high, with top/bottom masks. A 1920x1000 area gives crop 900x1000 with left/right masks.
		if(myViewRatio>aspectRatio){
			cropHeigth = (int)myViewHeigth;
			cropWidth = (int)(aspectRatio*myViewHeigth);
			
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}else{
			cropWidth = (int)myViewWidth;
			cropHeigth = (int)(myViewWidth/aspectRatio);
			
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
		}
		 
		//输出View
		RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams)cropView.getLayoutParams();
		cropParams.width = cropWidth;
		cropParams.height = cropHeigth;
		cropView.setLayoutParams(cropParams);
		Log.e(TAG, "cropView : "+cropWidth+"--"+cropHeigth);

		float imageRatio = (float)originalBitmap.getWidth()/originalBitmap.getHeight();
		Log.e(TAG, "imageRatio : "+imageRatio);
		int processWidth = 0;
		int processHeigth = 0;
		// Sizes the image view so the picture covers the crop window on both axes. A 4000x3000
		// image (1.333) with a 1080x1200 crop is fitted by height: 1600x1200.
		if(imageRatio>aspectRatio){
			//以高计算
			processWidth = (int)(cropHeigth*imageRatio);
			processHeigth = cropHeigth;

		}else{
			//以宽计算
			processWidth = cropWidth;
			processHeigth = (int)(cropWidth/imageRatio);
		}
		
		RelativeLayout.LayoutParams imageviewParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		imageviewParams.width = processWidth;
		imageviewParams.height = processHeigth;
		imageView.setLayoutParams(imageviewParams);
		Log.e(TAG, "imageView : "+processWidth+"--"+processHeigth);
		
		/*
		 * 显示图像
		 */
		//初始缩放尺寸
		float heightScale = (float)processHeigth/originalHeigth;
		float widthScale = (float)processWidth/originalWidth;
		Log.e(TAG,"Scale : "+widthScale+"--"+heightScale);
		float scale = heightScale>widthScale?heightScale:widthScale;
		
		// The fit scale becomes one end of the zoom range, with 1 (one bitmap pixel per view
		// pixel) as the other.
		setMaxMinScale(scale);  //设置最大最小缩放尺寸
		
		//初始位移
		float dx = 0;
		float dy = 0;
		
		// Centres content that overflows the preview area by shifting it back half the excess; a
		// 1600-wide view in a 1080-wide area gives dx = -260.
		if(processWidth>myViewWidth)
			dx = (myViewWidth-processWidth)/2;
		if(processHeigth>myViewHeigth)
			dy = (myViewHeigth- processHeigth)/2;
		
		Log.e(TAG, "Translate : "+dx+"  "+dy);
		if(originalBitmap == null){
			Log.e(TAG, "originalBitmap is null ");
		}else{
			Log.e(TAG, "originalBitmap is not null ");
		}
		imageView.setImageBitmap(originalBitmap);  //显示
		// A fresh matrix replaces whatever the ImageView held, so this layout step also resets any
		// earlier pan or zoom.
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}
	
	// 生成图像处理list
	private List<ImageProcessBean> getProcessData(Bitmap thumbnail) {
		Log.e(TAG, "getProcessData");
		List<ImageProcessBean> list = new ArrayList<ImageProcessBean>();
		for (int i = 0; i < ImageColorMatrix.mListStr.length; i++) {
			ImageProcessBean processBean = new ImageProcessBean();
			processBean.setTitle(ImageColorMatrix.mListStr[i]);
			processBean.setBitmap(thumbnail);
			processBean.setSelected(false);
			
			list.add(processBean);
		}
		list.get(0).setSelected(true);//默认选择第一张
		
		return list;
	}
	
	//根据路径获取图片方位，默认为竖向0度（可能需要完善）
	private int getOrientationByPath(String path){
		
		Log.e(TAG, "getOrientationByPath");
		int digree = 0;
		ExifInterface exif = null;
		
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
			exif = null;
		}
		
		if(exif!=null){
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			default:
				digree = 0;
				break;
			}
		}
		Log.e(TAG, "digree : "+digree);
		return digree;
	}
	
	//根据路径获取Bitmap
	private Bitmap getBitmapByFilepath(String filePath){
		Log.e(TAG, "getBitmapByFilepath");
		BitmapFactory.Options bmpF = new BitmapFactory.Options();
		bmpF.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bmpF);
		bmpF.inSampleSize = 1;
		bmpF.inJustDecodeBounds = false;
		bmpF.inPreferredConfig = Bitmap.Config.RGB_565;   //直接调节图片的色彩
		Bitmap bmp = BitmapFactory.decodeFile(filePath, bmpF);
		
		int digree = this.getOrientationByPath(filePath);
		if(digree!=0){
			Matrix m = new Matrix();
	        m.postRotate(digree); 
	        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		}
        return bmp;
	}
	
	/*
	 * 点击监听事件
	 * 顺时针、逆时针、镜像1（垂直）、镜像2（水平）
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int clickID = v.getId();
			
			if(clickID == R.id.button_activityImageProcess_clockwiseBtn){
				rotateAngle += 90;
				Matrix matrix = new Matrix();
				// The transform is built on a copy and only takes effect through setImageMatrix.
				matrix.set(imageView.getImageMatrix());
				matrix.postRotate(90, imageView.getWidth()/2, imageView.getHeight()/2);
				matrix = checkBoundsByMatrix(matrix);
				imageView.setImageMatrix(matrix);
				
			}else if(clickID == R.id.button_activityImageProcess_anticlockwiseBtn){
				rotateAngle -= 90;
				Matrix matrix = new Matrix();
				matrix.set(imageView.getImageMatrix());
				matrix.postRotate(-90, imageView.getWidth()/2, imageView.getHeight()/2);
				matrix = checkBoundsByMatrix(matrix);
				imageView.setImageMatrix(matrix);
			}else if(clickID == R.id.button_activityImageProcess_horizontalBtn){
				horizontalMirror = !horizontalMirror;
				Matrix matrix = new Matrix();
				matrix.set(imageView.getImageMatrix());
				matrix.postScale(-1, 1, imageView.getWidth()/2, imageView.getHeight()/2);
				matrix = checkBoundsByMatrix(matrix);
				imageView.setImageMatrix(matrix);
			}else if(clickID == R.id.button_activityImageProcess_verticalBtn){
				verticalMirror = !verticalMirror;
				Matrix matrix = new Matrix();
				matrix.set(imageView.getImageMatrix());
				matrix.postScale(1, -1, imageView.getWidth()/2, imageView.getHeight()/2);
				matrix = checkBoundsByMatrix(matrix);
				imageView.setImageMatrix(matrix);
			}
		}
	};
	
	/*
	 * touch事件监听
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {		
		//模式
		private int mode = 0;
		private static final int MODE_DRAG = 1;     // 拖动模式
		private static final int MODE_ZOOM = 2;    // 缩放模式
		
		private PointF startPoint = new PointF();
		private PointF midPoint;
		
		private Matrix matrix = new Matrix();
		private Matrix currentMatrix = new Matrix();
		private float startDis;
		@Override
		public boolean onTouch(View v,  MotionEvent event) {
			switch(event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(imageView.getImageMatrix());   
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:   //多个手指触摸
				// The snapshot and midpoint are only retaken when the fingers are more than 10 px
				// apart; otherwise midPoint keeps its previous value, or stays null before the
				// first such pinch.
				mode = MODE_ZOOM;
				startDis = distance(event);
				if(startDis > 10f){ //限制两点间的距离
					midPoint = mid(event);
					currentMatrix.set(imageView.getImageMatrix());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(mode == MODE_DRAG){
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix);
					Log.e("TouchListener", dx+" "+dy);
					matrix.postTranslate(dx, dy);
					matrix = checkBoundsByMatrix(matrix);
					imageView.setImageMatrix(matrix);
				}else if(mode == MODE_ZOOM){
					float endDis = distance(event);
					// 两指起始距离过近时尚无中点
					if(endDis > 10f && midPoint != null){
						// The ratio is against the start distance: fingers going from 200 to 300
						// px apart give 1.5, applied about the midpoint. The scale is clamped
						// before the bounds so the edge correction uses the final scale.
						float scale = endDis / startDis;
						Log.e("TouchListener", "scale : "+scale);
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						matrix = checkZoomRatioByMatrix(matrix);//验证缩放倍数
						matrix = checkBoundsByMatrix(matrix);   //验证边界
						imageView.setImageMatrix(matrix);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the remaining finger does not resume dragging.
			case MotionEvent.ACTION_UP:
				mode = 0;
				break;
			
			default:
				break;
			}
			// Consuming every event keeps MOVE and UP events coming to this listener.
			return true;
		}
	};
	
	//图像保存相关---start
	@SuppressLint("InlinedApi")
	private void createNewImageFile(){
		Log.e(TAG, "createNewImageFile");
		Matrix createMatrix = new Matrix();
		if(rotateAngle!=0){
			createMatrix.postRotate(rotateAngle,originalWidth/2, originalHeigth/2);
		}
		if(horizontalMirror){
			createMatrix.postScale(-1, 1, originalWidth/2, originalHeigth/2);
		}
		if(verticalMirror){
			createMatrix.postScale(1, -1, originalWidth/2, originalHeigth/2);
		}
		
		Bitmap newBitmap = Bitmap.createBitmap(originalBitmap, 0,0,originalBitmap.getWidth(),originalBitmap.getHeight(), createMatrix,true);
		Log.e(TAG,originalBitmap.getWidth()+" "+originalBitmap.getHeight());
		
		// Draws the transformed bitmap through the selected filter's colour matrix into a
		// same-size bitmap, baking the filter into the pixels.
		Bitmap grayBitmap = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), newBitmap.getConfig());
		
		Canvas canvas = new Canvas(grayBitmap);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		
		float[] colorValues = ImageColorMatrix.getColorMatrix(selectedPosition);
		cm.set(colorValues);
		
		ColorMatrixColorFilter cmf = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(cmf);
		
		canvas.drawBitmap(newBitmap, 0, 0, paint);
		
		Matrix resultMatrix = imageView.getImageMatrix();
		Log.e(TAG, resultMatrix.toString());

		float[] values = new float[9];
		resultMatrix.getValues(values);
		
		//计算当前缩放系数
		float scale = getCurrentScale(values);
		Log.e(TAG, "scale : "+scale);
		
		float[] bounds = this.getBounds(values);
		float xLeft = bounds[0];
		float yTop = bounds[1];
		float xRight = bounds[2];
		float yBottom = bounds[3];
		
		Log.e("second==", xLeft+" "+yTop+" "+xRight+" "+yBottom);
		
		// Edges are converted from view pixels to bitmap pixels by dividing by the preview scale.
		// With scale 0.4, image left at -260 and top at 0, and a 1080x1200 crop, this gives left
		// 650, top 0, width 2700, height 3000.
		int left = (int)(Math.abs(xLeft)/scale);
		int top = (int)(Math.abs(yTop)/scale);
		int width = (int)(cropView.getWidth()/scale);
		int heigth = (int)(cropView.getHeight()/scale);
		
		Log.e(TAG, left+" "+top+" "+width+" "+heigth);
		
		Bitmap cropBitmap = Bitmap.createBitmap(grayBitmap, left, top, width,heigth);
		
		
		// A null directory (storage not mounted) means nothing is written and the activity stays
		// open.
		File parentDir = createPPtakeDir();
		
		if(parentDir != null){
			// Takes the source name up to its first dot and appends the current millis:
			// "IMG_01.png" with millis 12345 becomes "IMG_0112345.jpg".
			String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
			fileName = fileName.substring(0,fileName.indexOf("."));
			fileName = fileName + System.currentTimeMillis()+".jpg";
			File file = new File(parentDir, fileName);
			
			Log.e(TAG, file.getAbsolutePath());
			
			FileOutputStream outFile;
			try {
				outFile = new FileOutputStream(file);
				// Written at JPEG quality 100. The three bitmaps are recycled only after a
				// successful write; on an exception they are left alone and finish is skipped.
				cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outFile);
				outFile.flush();
				outFile.close();
				
				newBitmap.recycle();
				grayBitmap.recycle();
				cropBitmap.recycle();
				
				long takenTime = System.currentTimeMillis();
				// Registers the file with MediaStore so gallery queries can find it; width and
				// height are the crop size in source pixels.
				ContentValues contentValues = new ContentValues();
				ContentResolver resolver = getContentResolver();
				
				contentValues.put("_data", file.getAbsolutePath());
				contentValues.put("title", fileName);
				contentValues.put("_display_name", fileName);
				contentValues.put("datetaken", takenTime);
				contentValues.put("mime_type", "image/jpg");
				contentValues.put("width", width);
				contentValues.put("height", heigth);
				resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
				contentValues.clear();
				
				// The new image joins the shared selection list, then the activity closes.
				ImageBean imageBean = new ImageBean();
				imageBean.setImagePath(file.getAbsolutePath());
				imageBean.setImageHeight(heigth);
				imageBean.setImageWidth(width);
				imageBean.setLocal(true);
				imageBean.setmodifyTime(String.valueOf(takenTime));
				imageBean.setQualified(false);
				imageBean.setThumbnail(null);
				imageBean.setSelected(false);
				ImageSelectionOperation.addImageBeanToList(imageBean);
				finish();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	//图像保存相关----end
	//新建PPtake文件夹
	private File createPPtakeDir(){
		Log.e(TAG, "createPPtakeDir");
		String state = Environment.getExternalStorageState();
		
		File parent = null;
		if(state.equals(Environment.MEDIA_MOUNTED)){
			parent = new File(Environment.getExternalStorageDirectory(), "PPtake");
			if(!parent.exists())
				parent.mkdirs();
			Log.e(TAG, parent.getAbsolutePath());
		}
		return parent;
	}
	
	//设置最大最小缩放尺寸
	private void setMaxMinScale(float scale){
		Log.e(TAG, "setMaxMinScale");
		if(scale > 1){
			this.smallScale = 1;
			this.bigScale = scale;
		}else{
			this.smallScale = scale;
			this.bigScale = 1;
		}
		Log.e(TAG, "image scale : "+this.smallScale+" "+this.bigScale);
	}
	
	//计算两点之间的距离
	private float distance(MotionEvent event){
		float x = event.getX(1)-event.getX(0);
        float y = event.getY(1)-event.getY(0);
        return (float) Math.sqrt(x*x+y*y);
	}
	
	//计算中点
	private PointF mid(MotionEvent event){
		float midX = (event.getX(1)+event.getX(0))/2;
		float midY = (event.getY(1)+event.getY(0))/2;
		return new PointF(midX, midY);
	}
	
	//根据Matrix返回一个合适的Matrix,要保证任何时刻任何状态围住cropView
	private Matrix checkBoundsByMatrix(Matrix matrix){
		Log.e(TAG, "checkBoundsByMatrix"+this.rotateAngle);
		Matrix mat = new Matrix();
		mat.set(matrix);
		Log.e("Bounds init", mat.toString());
		float[] values = new float[9];
		mat.getValues(values);
		
		float[] bounds = this.getBounds(values);
		float xLeft = bounds[0];
		float yTop = bounds[1];
		float xRight = bounds[2];
		float yBottom = bounds[3];
		
		Log.e("second==", xLeft+" "+yTop+" "+xRight+" "+yBottom);
		
		float dx = 0;
		float dy = 0;
		
		boolean boundsChange = false;
		
		if(imageView.getLeft()+xLeft>cropView.getLeft()){
			boundsChange = true;
			dx = cropView.getLeft()-imageView.getLeft()-xLeft;
		}else if(imageView.getLeft()+xRight<cropView.getRight()){
			boundsChange = true;
			dx = cropView.getRight()-imageView.getLeft()-xRight;
		}
		
		if(imageView.getTop()+yTop>cropView.getTop()){
			boundsChange = true;
			dy = cropView.getTop()-imageView.getTop()-yTop;
		}else if(imageView.getTop()+yBottom<cropView.getBottom()){
			boundsChange = true;
			dy = cropView.getBottom()-imageView.getTop()-yBottom;
		}
			
		if(boundsChange){
			mat.postTranslate(dx, dy);
		}
		Log.e("Bounds result", mat.toString());
		
		return mat;
	}
	
	//获取图片边界值
	private float[] getBounds(float[] values){
		Log.e(TAG, "getBounds");
		Rect rect = imageView.getDrawable().getBounds();  //原图像
		float xl = rect.left*values[0]+rect.top*values[1]+values[2];
		float yt = rect.left*values[3]+rect.top*values[4]+values[5];
		float xr = rect.right*values[0]+rect.bottom*values[1]+values[2];
		float yb = rect.right*values[3]+rect.bottom*values[4]+values[5];
		
		float[] bounds = new float[]{Math.min(xl, xr),Math.min(yt, yb),Math.max(xl, xr),Math.max(yt, yb)};
		
		return bounds;
	}
	
	//根据Matrix返回合适的Matrix,要保证图片缩放尺度合适
	private Matrix checkZoomRatioByMatrix(Matrix matrix){
		Log.e(TAG, "checkZoomRatioByMatrix");
		Matrix mat = new Matrix();
		mat.set(matrix);
		Log.e("ZoomRatio init", mat.toString());
		float[] values = new float[9];
		mat.getValues(values);

		float currentScale = this.getCurrentScale(values);
		
		boolean scaleChange = false;
		if(currentScale<smallScale){    //图片小于缩放比例
			scaleChange = true;
			currentScale = smallScale;
		}else if(currentScale>bigScale){  //图片大于缩放比例
			scaleChange = true;
			currentScale = bigScale;
		}

		// Nonzero linear entries are overwritten with the clamped magnitude while keeping their
		// sign, so mirroring and quarter turns survive the clamp.
		if(scaleChange){
			if(values[0]!=0)
				values[0] = values[0]>0 ? currentScale : -1*currentScale;
			if(values[1]!=0)
				values[1] = values[1]>0 ? currentScale : -1*currentScale;
			if(values[3]!=0)
				values[3] = values[3]>0 ? currentScale : -1*currentScale;
			if(values[0]!=0)
				values[4] = values[4]>0 ? currentScale : -1*currentScale;
		}
		mat.setValues(values);
		
		Log.e("ZoomRatio result", mat.toString());
		return mat;
	}
	
	//获取图片当前缩放系数
	private float getCurrentScale(float[] values){
		Log.e(TAG, "getScale");
		float scale01 = Math.max(Math.abs(values[0]), Math.abs(values[1]));
		float scale34 = Math.max(Math.abs(values[3]), Math.abs(values[4]));
		float scale = Math.max(scale01, scale34);
		return scale;
	}

}// end of class
