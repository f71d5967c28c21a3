/*
 * Draws the scanner overlay over a camera preview and animates it by redrawing itself. Each onDraw
 * reads the framing rectangle from CameraManager and darkens everything outside it. It then either
 * shows a frozen result bitmap, or draws corner marks, a sliding line, hint images and candidate
 * points before scheduling the next redraw of the frame area. drawResultBitmap stops the
 * animation, because that branch schedules no redraw, and drawViewfinder clears the bitmap and
 * restarts it. Points given to addPossibleResultPoint are drawn large in the next draw and small
 * in the one after.
 */
package com.unicom.wocloud.utils.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evberia.wocloud.R;
import com.google.zxing.ResultPoint;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.ImageUtil;
import com.unicom.wocloud.utils.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 * 
 */
public final class ViewfinderView extends View {

    private static final String TAG = "log";

    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 10L;
    /**
     * Full alpha; the point dots use OPAQUE - 105 = 150.
     */
    private static final int OPAQUE = 0xFF;

    /**
     * 四个边角的宽度
     */
    private int CORNER_WIDTH = 2;
    /**
     * 四个边角距扫描框的内边距
     */
    private int cornerPadding = 4;

    /**
     * 中间那条线每次刷新移动的距离
     */
    private static final int SPEEN_DISTANCE = 5;

    /**
     * 手机的屏幕密度
     */
    private static float density;
    /**
     * 字体大小
     */
    private static final int TEXT_SIZE = 16;
    /**
     * 字体距离扫描框下面的距离
     */
    private static final int TEXT_PADDING_TOP = 30;

    /**
     * 中间滑动线的最顶端位置
     */
    private int slideTop;
    /**
     * Inset of the sliding line from each side of the frame. The constructor converts this value,
     * CORNER_WIDTH and cornerPadding from dp through DensityUtil.dipToPx.
     */
    private int MIDDLE_LINE_PADDING = 26;

    /**
     * 中间滑动线滑动宽度
     */
    private static final int MIDDLE_LINE_WIDTH = 4;

    private Paint paint;
    private Bitmap resultBitmap;
    /**
     * Length of each corner arm: 18 dp in pixels, e.g. 54 px at density 3.
     */
    private final int ScreenRate;

    /**
     * Points added since the last draw; onDraw swaps in a fresh set whenever it shows any.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * Points shown in the previous draw, redrawn once as smaller dots; null when that draw had
     * none.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;

    /**
     * False until the first onDraw that has a frame, which then places the sliding line at the
     * frame top.
     */
    boolean isFirst;
    /**
     * isWlanfile shows bitmapBot3 alone below the frame. Otherwise bitmapTop is drawn along with
     * bitmapBot or bitmapBot2, chosen by isTools.
     */
    boolean isTools = true;
    boolean isWlanfile = false;

    /**
     * Decoded from drawables when the view is created, replaced by rescaled copies in onDraw and
     * recycled by destory.
     */
    private Bitmap bitmapTop = BitmapFactory.decodeResource(this.getResources(), R.drawable.qrcode_star);
    private Bitmap bitmapBot = BitmapFactory.decodeResource(this.getResources(), R.drawable.qrcode_desc);
    private Bitmap bitmapBot2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.qrcode_desc2);
    private Bitmap bitmapBot3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_wlanfile_scan_tip);

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // density is static, so the most recently constructed view sets it for every instance.
        density = context.getResources().getDisplayMetrics().density;
        // 将dp转换成像素
        ScreenRate = (int) (18 * density);

        paint = new Paint();
        // Starts fully transparent; each drawing branch sets its own color first.
        paint.setColor(Color.parseColor("#00000000"));
        possibleResultPoints = new HashSet<ResultPoint>(5);

        MIDDLE_LINE_PADDING=DensityUtil.dipToPx(context,MIDDLE_LINE_PADDING);
        CORNER_WIDTH=DensityUtil.dipToPx(context,CORNER_WIDTH);
        cornerPadding=DensityUtil.dipToPx(context,cornerPadding);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //中间的扫描框，你要修改扫描框的大小，去CameraManager里面修改
        Rect frame = CameraManager.get().getFramingRect();
        // Without a framing rectangle, only a green warning message is drawn near the center. No
        // redraw is scheduled, so the view stays this way until something else invalidates it.
        if (frame == null) {
            paint.setTextSize(DensityUtil.dipToPx(getContext(), 12));
            paint.setColor(Color.GREEN);
            canvas.drawText("摄像头可能已被安全软件拦截，请打开后重试", canvas.getWidth() / 2 - DensityUtil.dipToPx(getContext(), 120), canvas.getHeight() / 2, paint);
            return;
        }
        if (!isFirst) {
            isFirst = true;
            slideTop = frame.top;
        }

        //获取屏幕的宽和高
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(Color.BLACK);
        paint.setAlpha(170);

        // Four bands darken the outside at alpha 170 of 255: full-width strips above and below,
        // and side strips level with the frame. The +1 offsets leave the column at frame.right and
        // the row at frame.bottom uncovered.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setColor(Color.BLACK);
            paint.setAlpha(150);
            // The frozen image is drawn unscaled from the frame's top-left corner at alpha 150.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            paint.setColor(getResources().getColor(R.color.main_color));

            //画扫描框边上的角，总共8个部分
            canvas.drawRect(frame.left + cornerPadding, frame.top + cornerPadding, frame.left+ cornerPadding + ScreenRate,frame.top + cornerPadding + CORNER_WIDTH, paint);
            canvas.drawRect(frame.left + cornerPadding, frame.top + cornerPadding,frame.left + cornerPadding + CORNER_WIDTH, frame.top + cornerPadding + ScreenRate, paint);
            canvas.drawRect(frame.right - cornerPadding - ScreenRate, frame.top + cornerPadding,frame.right - cornerPadding, frame.top + cornerPadding + CORNER_WIDTH, paint);
            canvas.drawRect(frame.right - cornerPadding - CORNER_WIDTH, frame.top + cornerPadding,frame.right - cornerPadding, frame.top + cornerPadding + ScreenRate, paint);
            canvas.drawRect(frame.left + cornerPadding, frame.bottom - cornerPadding - CORNER_WIDTH,frame.left + cornerPadding + ScreenRate, frame.bottom - cornerPadding, paint);
            canvas.drawRect(frame.left + cornerPadding, frame.bottom - cornerPadding - ScreenRate,frame.left + cornerPadding + CORNER_WIDTH, frame.bottom - cornerPadding, paint);
            canvas.drawRect(frame.right - cornerPadding - ScreenRate, frame.bottom - cornerPadding- CORNER_WIDTH, frame.right - cornerPadding, frame.bottom - cornerPadding,paint);
            canvas.drawRect(frame.right - cornerPadding - CORNER_WIDTH, frame.bottom - cornerPadding - ScreenRate, frame.right - cornerPadding, frame.bottom - cornerPadding, paint);

            //绘制中间的线,每次刷新界面，让线往下移动SPEEN_DISTANCE
            slideTop += SPEEN_DISTANCE;
            // The line moves 5 px per draw, a value not scaled by density, and wraps to the top
            // once it reaches the bottom. Example: a frame from y 200 to 800 takes 120 draws per
            // pass, at least 1.2 s with the 10 ms delay.
            if (slideTop >= frame.bottom) {
                slideTop = frame.top;

            }
            // 4 px tall, centered on slideTop, inset by MIDDLE_LINE_PADDING on both sides.
            canvas.drawRect(frame.left + MIDDLE_LINE_PADDING, slideTop - 2, frame.right - MIDDLE_LINE_PADDING, slideTop + 2, paint);

            //扫描框上下的提示图片
            int third = DensityUtil.dipToPx(getContext(), 50);
            int secord = DensityUtil.dipToPx(getContext(), 209);
            // Each draw passes the current hint bitmaps through ImageUtil.zoomRotateBitmap and
            // stores the results back in the fields. The next draw therefore starts from this
            // draw's output, with targets of a 50 dp square for bitmapTop and full width by 209 dp
            // for the bottom images.
            bitmapTop = ImageUtil.zoomRotateBitmap(bitmapTop, third, third, 0);
            bitmapBot = ImageUtil.zoomRotateBitmap(bitmapBot, width, secord, 0);
            bitmapBot3 = ImageUtil.zoomRotateBitmap(bitmapBot3, width, secord, 0);
            bitmapBot2 = ImageUtil.zoomRotateBitmap(bitmapBot2, width, secord, 0);
            // bitmapTop sits 74 dp left of the right edge and 55 dp above the frame. The bottom
            // images start at the left edge, on the frame's bottom line.
            int left1 = width - DensityUtil.dipToPx(getContext(), 74);//px
            int top1 = frame.top - DensityUtil.dipToPx(getContext(), 55);
            int left2 = 0;
            int top2 = (frame.bottom);
            if (!isWlanfile) {
                canvas.drawBitmap(bitmapTop, left1, top1, paint);
                if (isTools) {
                    canvas.drawBitmap(bitmapBot, left2, top2, paint);
                } else {
                    canvas.drawBitmap(bitmapBot2, left2, top2, paint);
                }
            } else {
                canvas.drawBitmap(bitmapBot3, left2, frame.bottom, paint);
            }

            //绘制注释的信息
            paint.setColor(Color.BLACK);
            paint.setTextSize(TEXT_SIZE * density);
            paint.setAlpha(150);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));


            // Snapshot both sets before replacing them. Points shown now at radius 6 become last,
            // and the previous draw's points get one more pass at radius 3.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            paint.setColor(Color.WHITE);
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(OPAQUE - 105);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(OPAQUE - 105);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }

            //只刷新扫描框的内容，扫描框外的内容不刷新
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);

        }
    }

    public void drawViewfinder() {
        // Clearing the frozen result sends onDraw back to the animated branch, which schedules
        // redraws again.
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        // While set, onDraw skips the scanning graphics and schedules no further redraws.
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Collected until the next draw, which shows them and moves them to
        // lastPossibleResultPoints.
        possibleResultPoints.add(point);
    }

    public void setIsTools(boolean isTools) {
        this.isTools = isTools;
    }

    public boolean isWlanfile() {
        return isWlanfile;
    }

    public void setWlanfile(boolean wlanfile) {
        isWlanfile = wlanfile;
    }

    public void destory(){
        // Recycles the four hint bitmaps. Because onDraw passes these same bitmaps to the canvas
        // and to the scaler, the view must not draw again afterwards.
        if(bitmapTop!=null){
            bitmapTop.recycle();
        }
        if(bitmapBot!=null){
            bitmapBot.recycle();
        }
        if(bitmapBot2!=null){
            bitmapBot2.recycle();
        }
        if(bitmapBot3!=null){
            bitmapBot3.recycle();
        }
    }

}
