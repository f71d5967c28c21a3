/*
 * Dims an activity's decor view, leaves a clear hole around a target view, sets views beside that
 * hole and takes the overlay away on touch. show measures the target in decor coordinates and
 * skips showing when the target falls outside the decor, unless that check is off. It then builds
 * a MaskView, places each component through placeComponent and fit, adds the mask and tells the
 * listener. dismiss removes the mask, through the exit animation when one is set, and tells the
 * listener. The mask field also serves as the shown flag, so show does nothing while a mask is up
 * and dismiss does nothing while none is.
 */
package com.unicom.wocloud.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * One tour guide step: a translucent mask over the activity with a hole around the target view,
 * and the builder's components laid out beside that hole. A touch on the mask dismisses it.
 */
public class Guide {

    private final GuideBuilder config;
    private MaskView mask;
    /**
     * True by default, so a target that is scrolled off screen or partly clipped keeps the guide
     * hidden.
     */
    private boolean shouldCheckLocInWindow = true;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /**
     * When true, the guide is not shown if the target does not lie inside the window.
     */
    public void setShouldCheckLocInWindow(boolean check) {
        shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        // A second show while a mask is up, a builder with no target or a null activity each
        // return without calling the listener.
        if (mask != null || config.targetView == null || activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        // Measured at show time, so the target must already be laid out. Before layout its size is
        // 0 and the hole shrinks to the paddings alone.
        Rect target = targetRect(content);
        // The whole widened rectangle must lie inside the decor. A target at x = 4 with padding 10
        // gives left = -6, so nothing is shown.
        if (shouldCheckLocInWindow && !new Rect(0, 0, content.getWidth(), content.getHeight()).contains(target)) {
            return;
        }
        mask = new MaskView(activity, target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        for (Component c : config.components) {
            View v = c.getView(inflater);
            // UNSPECIFIED lets each component report its natural size, which placeComponent needs
            // before the mask itself has been laid out.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            placeComponent(lp, c, mask.hole, v.getMeasuredWidth(), v.getMeasuredHeight(), density);
            mask.addView(v, lp);
        }
        // Added after all components are in place, so the mask appears complete.
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        // The field is cleared before removal begins, so any later call returns at once and
        // onDismiss fires only once per shown mask.
        final MaskView m = mask;
        mask = null;
        final ViewGroup parent = (ViewGroup) m.getParent();
        if (parent != null) {
            // With an animation, the view stays in its parent until the animation ends, while
            // onDismiss below is called right away.
            if (config.exitAnimationId != -1) {
                Animation anim = AnimationUtils.loadAnimation(m.getContext(), config.exitAnimationId);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        parent.removeView(m);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                m.startAnimation(anim);
            } else {
                parent.removeView(m);
            }
        }
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    /**
     * The target's bounds in the coordinates of the decor view, widened by the paddings.
     */
    private Rect targetRect(View decor) {
        View t = config.targetView;
        int[] loc = new int[2];
        int[] base = new int[2];
        t.getLocationInWindow(loc);
        decor.getLocationInWindow(base);
        // Both locations are window coordinates, so their difference places the target in the
        // decor view. A target at (100, 300) of size 80 x 40 in a decor at (0, 0) gives (100, 300,
        // 180, 340).
        Rect r = new Rect(loc[0] - base[0], loc[1] - base[1], loc[0] - base[0] + t.getWidth(), loc[1] - base[1] + t.getHeight());
        // The shared padding adds to each side's own padding: padding 8 with paddingLeft 4 moves
        // the left edge out by 12.
        r.left -= config.padding + config.paddingLeft;
        r.top -= config.padding + config.paddingTop;
        r.right += config.padding + config.paddingRight;
        r.bottom += config.padding + config.paddingBottom;
        return r;
    }

    /**
     * Puts a component of size w x h on the anchored side of the hole, aligned by its fit
     * position and moved by its offsets (in dp).
     */
    static void placeComponent(FrameLayout.LayoutParams lp, Component c, Rect hole, int w, int h, float density) {
        int x, y;
        switch (c.getAnchor()) {
            case Component.ANCHOR_LEFT:
                // The component ends at the hole's left edge; a component wider than hole.left
                // gets a negative x.
                x = hole.left - w;
                y = fit(c.getFitPosition(), hole.top, hole.bottom, h);
                break;
            case Component.ANCHOR_TOP:
                x = fit(c.getFitPosition(), hole.left, hole.right, w);
                y = hole.top - h;
                break;
            case Component.ANCHOR_RIGHT:
                x = hole.right;
                y = fit(c.getFitPosition(), hole.top, hole.bottom, h);
                break;
            case Component.ANCHOR_BOTTOM:
                x = fit(c.getFitPosition(), hole.left, hole.right, w);
                y = hole.bottom;
                break;
            default:
                // Any other anchor aligns the component over the hole itself on both axes.
                x = fit(c.getFitPosition(), hole.left, hole.right, w);
                y = fit(c.getFitPosition(), hole.top, hole.bottom, h);
                break;
        }
        // Offsets are in dp: an offset of 10 at density 2.0 adds 20 px, and the int cast drops any
        // fraction.
        lp.leftMargin = x + (int) (c.getXOffset() * density);
        lp.topMargin = y + (int) (c.getYOffset() * density);
    }

    private static int fit(int fit, int start, int end, int size) {
        if (fit == Component.FIT_START) {
            return start;
        } else if (fit == Component.FIT_END) {
            return end - size;
        }
        // Any other fit value centers the component. Start 100, end 300 and size 50 give 100 +
        // (200 - 50) / 2 = 175, and integer division drops a half pixel.
        return start + (end - start - size) / 2;
    }

    private class MaskView extends FrameLayout {
        final Rect hole;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, Rect hole) {
            super(context);
            this.hole = hole;
            setWillNotDraw(false);
            // The software layer lets the CLEAR paint turn the dark fill into see-through pixels
            // instead of black ones.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // alpha 0 leaves the screen as it is and 255 fills it black; the hole is then cut out
            // of this fill.
            canvas.drawColor(Color.argb(config.alpha, 0, 0, 0));
            if (config.graphStyle == Component.CIRCLE) {
                // The diameter is the hole's longer side, so a 200 x 60 hole gets radius 100,
                // reaching past its top and bottom.
                canvas.drawCircle(hole.exactCenterX(), hole.exactCenterY(), Math.max(hole.width(), hole.height()) / 2f, clear);
            } else {
                canvas.drawRoundRect(new RectF(hole), config.corner, config.corner, clear);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean onTarget = hole.contains((int) event.getX(), (int) event.getY());
            // A DOWN is passed on in two cases: it lands on the target and overlayTarget is false,
            // or it lands off the target and outsideTouchable is true. Returning false on a DOWN
            // also means this view gets no later events of that gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN && (onTarget ? !config.overlayTarget : config.outsideTouchable)) {
                // the view below gets this touch; a touch on the target also ends the guide
                if (onTarget) {
                    // Posted, so the touch goes on to reach the target before the mask is removed.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
                return false;
            }
            // Every other touch stays with the mask, and the guide ends when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
