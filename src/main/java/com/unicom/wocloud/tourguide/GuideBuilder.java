package com.unicom.wocloud.tourguide;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of one tour guide step (the highlighted target, the mask and the
 * components placed around the target) and makes the Guide that shows it.
 */
public class GuideBuilder {

    /**
     * Told when the guide's mask is shown and when it is taken away again.
     */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    /**
     * While null, show() does nothing.
     */
    View targetView;
    /**
     * 255 gives an opaque black mask.
     */
    int alpha = 255;
    int corner = 0;
    /**
     * Any value other than CIRCLE is drawn as a rounded rect.
     */
    int graphStyle = Component.ROUNDRECT;
    /**
     * All paddings are pixels added outside the target's bounds. The shared padding adds to each
     * side's own padding.
     */
    int padding = 0;
    int paddingLeft = 0;
    int paddingTop = 0;
    int paddingRight = 0;
    int paddingBottom = 0;
    boolean overlayTarget = false;
    boolean outsideTouchable = false;
    /**
     * -1 means no exit animation: the mask is removed at once.
     */
    int exitAnimationId = -1;
    OnVisibilityChangedListener listener;
    /**
     * Components are added to the mask in this order, so later ones draw on top.
     */
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /**
     * The mask's opacity, 0 (clear) to 255 (black).
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Corner radius in pixels for both axes; it is used only by the rounded-rect style.
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * Component.ROUNDRECT or Component.CIRCLE.
     */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        graphStyle = style;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingLeft(int padding) {
        paddingLeft = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingBottom(int padding) {
        paddingBottom = padding;
        return this;
    }

    /**
     * True lets the mask catch the touches on the highlighted target too; false lets them
     * through to the target.
     */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    /**
     * True lets touches outside the target reach the screen below, false makes a touch on the
     * mask dismiss the guide.
     */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    public GuideBuilder setExitAnimationId(int id) {
        exitAnimationId = id;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
