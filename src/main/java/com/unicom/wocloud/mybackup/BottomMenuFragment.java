/*
 * Shows a list of actions as a full-width sheet at the bottom of the screen, built in code with no
 * layout file. The caller creates MyMenuItem objects, gives each a MenuItemOnClickListener, and
 * passes them with a dismiss listener to setMenuItems before the fragment is shown. onCreateView
 * then turns each item into a row and adds the cancel row. A row click sets itemChosen through its
 * listener before dismissing, and onDismiss reads that flag to decide whether to call the dismiss
 * listener.
 */
package com.unicom.wocloud.mybackup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of the file footer: a sheet at the bottom of the screen with one row per menu
 * item and a cancel row. Closing it without choosing an item tells the dismiss listener.
 */
public class BottomMenuFragment extends DialogFragment {

    /**
     * Starts empty, so a menu shown without setMenuItems has only the cancel row; the list is read
     * once, in onCreateView.
     */
    private List<MyMenuItem> menuItems = new ArrayList<>();
    private onDisMisClickListener disMisListener;
    /**
     * Set only by MenuItemOnClickListener.onClick; the cancel row and any other way of closing
     * leave it false.
     */
    private boolean itemChosen = false;

    public interface onDisMisClickListener {
        void onClickDisMisListener();
    }

    public void setMenuItems(List<MyMenuItem> items, onDisMisClickListener listener) {
        menuItems = items;
        disMisListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog gets its content, which DialogFragment sets
        // after onCreateView returns; calling it later throws.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (MyMenuItem item : menuItems) {
            TextView row = row(item.getText());
            row.setOnClickListener(item.getMenuItemOnClickListener());
            root.addView(row);
        }
        TextView cancel = row("取消");
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to the full screen width and makes it only as tall as its rows.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(String text) {
        TextView tv = new TextView(getActivity());
        // Converts 14 dp to pixels for the current screen, e.g. 21 px at density 1.5; the cast
        // drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setText(text);
        return tv;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!itemChosen && disMisListener != null) {
            disMisListener.onClickDisMisListener();
        }
    }

    public class MyMenuItem {
        private String text;
        private MenuItemOnClickListener menuItemOnClickListener;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public MenuItemOnClickListener getMenuItemOnClickListener() {
            return menuItemOnClickListener;
        }

        public void setMenuItemOnClickListener(MenuItemOnClickListener listener) {
            menuItemOnClickListener = listener;
        }
    }

    /**
     * A row's click: the menu closes, then onClickMenuItem runs for the row's item.
     */
    public abstract class MenuItemOnClickListener implements View.OnClickListener {
        private final BottomMenuFragment fragment;
        private final MyMenuItem menuItem;

        /**
         * The flag is set on the fragment passed here, so it must be the menu that shows the row,
         * or onDismiss still calls the dismiss listener.
         */
        public MenuItemOnClickListener(BottomMenuFragment fragment, MyMenuItem menuItem) {
            this.fragment = fragment;
            this.menuItem = menuItem;
        }

        public abstract void onClickMenuItem(View v, MyMenuItem menuItem);

        @Override
        public void onClick(View v) {
            // Set before dismiss so that onDismiss sees an item was chosen and skips the dismiss
            // listener; the item's callback runs only after the menu has been asked to close.
            fragment.itemChosen = true;
            fragment.dismiss();
            onClickMenuItem(v, menuItem);
        }
    }
}
