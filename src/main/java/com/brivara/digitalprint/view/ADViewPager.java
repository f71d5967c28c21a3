/*
 * ViewPager for an ad carousel that handles every touch itself and tells its parent whether it may
 * take over a swipe. At the first or last page it lets the parent take a drag that points past the
 * edge. A tap with no movement goes to the registered listener. onTouchEvent compares a stored
 * down point with the current point in two shared PointF fields on each event. Once start() is
 * called, the turner Runnable reposts itself every four seconds until it is removed on detach.
 */
package com.brivara.digitalprint.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivara.digitalprint.utils.PPtakeLog;

public class ADViewPager extends ViewPager {

    public static final String TAG = ADViewPager.class.getSimpleName();
    PointF downP = new PointF();
    PointF curP = new PointF();
    OnSingleTouchListener onSingleTouchListener;

    public ADViewPager(Context context) {
        super(context);
    }

    public ADViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true means every gesture, including the down event, goes to this view's
     * onTouchEvent instead of to the child page views.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //每次进行onTouch事件都记录当前的按下的坐标
        curP.x = ev.getX();
        curP.y = ev.getY();


        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //记录按下时候的坐标
            //切记不可用 downP = curP ，这样在改变curP的时候，downP也会改变
            downP.x = ev.getX();
            downP.y = ev.getY();
            //此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
            PPtakeLog.e(TAG,"down : " + downP.x + "-"+ downP.y);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        //得到当前页索引
        int currentItem = getCurrentItem();
        //在第一页
        if (currentItem == 0) {
            //当前手指所在点在按下点的右侧
            if (downP.x <= curP.x) {
                //通知父控件，开始干扰滑动操作，并让父控件自己滑动
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                //进行正常的执行
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (currentItem == getAdapter().getCount() - 1) {//现在在最后一页
            //当前手指在按下点的左侧
            if (downP.x >= curP.x) {
                //通知父控件进行干扰操作
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                //进行正常的执行
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            //通过以上判断全部未通过，则代码此ViewPager位于中间页，正常执行
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            PPtakeLog.e(TAG,"move : " + curP.x + "-"+ curP.y);
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // A tap counts only when the up point equals the down point exactly, with no tolerance. A
        // move of even one pixel sends the event to ViewPager's normal handling instead.
        if (ev.getAction() == MotionEvent.ACTION_UP && (downP.x == curP.x && downP.y == curP.y)) {
            onSingleTouch(getCurrentItem());
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * @param currentItem 当前焦点停留在广告轮播的哪一个页面
     */
    public void onSingleTouch(int currentItem) {
        // With no listener set, the tap is dropped.
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(currentItem);
        }
    }


    private static final long TURN_INTERVAL = 4000;

    /**
     * Each run moves one page forward and wraps with modulo, so with 3 pages item 2 goes to
     * (2+1)%3 = 0. It always reposts itself, even with 0 or 1 pages, so the loop only stops
     * through removeCallbacks.
     */
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, TURN_INTERVAL);
        }
    };

    /**
     * Starts the carousel: every four seconds the next ad, after the last the first again.
     */
    public void start() {
        // Removing any pending turner first stops repeated start() calls from stacking several
        // loops that would turn pages faster than every four seconds.
        removeCallbacks(turner);
        postDelayed(turner, TURN_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting turner so it no longer runs after the view leaves the window.
        removeCallbacks(turner);
        super.onDetachedFromWindow();
    }

    /**
     * 手指触碰到焦点图(未移动情况下),触发onSingleTouch
     */
    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        /**
         * 当前焦点停留在广告轮播的某个页面,手指触碰，触发此事件
         *
         * @param currentItem 当前焦点停留在广告轮播的哪一个页面
         */
        public void onSingleTouch(int currentItem);
    }

}
