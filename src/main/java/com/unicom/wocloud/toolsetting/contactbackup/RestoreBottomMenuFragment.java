/*
 * Builds a dialog whose rows come from a list of MyMenuItem handed in before the dialog is shown.
 * The caller calls setMenuItems and setInfo first. onCreateView then fills the three header texts,
 * adds one centered row per item in list order and lets the cancel row dismiss. onStart stretches
 * the window to full width. Each row's MenuItemOnClickListener closes the sheet and then runs its
 * own action with the item it was built for.
 */
package com.unicom.wocloud.toolsetting.contactbackup;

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

import com.evberia.wocloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The restore menu of a contacts backup: a sheet at the bottom of the screen that shows where the
 * backup comes from, its date and its size, with one row per way of restoring it and a cancel row.
 */
public class RestoreBottomMenuFragment extends DialogFragment {

    /**
     * Starts empty, so a sheet shown without setMenuItems has only the header and the cancel row.
     * setMenuItems keeps the list it is given, and a null list makes onCreateView fail at the
     * loop.
     */
    private List<MyMenuItem> menuItems = new ArrayList<>();
    private String from;
    private String date;
    private String count;

    public void setMenuItems(List<MyMenuItem> items) {
        menuItems = items;
    }

    /**
     * Only stored here; the texts reach the screen in onCreateView, so a call after the view
     * exists changes nothing shown.
     */
    public void setInfo(String from, String date, String count) {
        this.from = from;
        this.date = date;
        this.count = count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // A window feature has to be requested before the dialog's content is set, so this comes
        // first in onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        View root = inflater.inflate(R.layout.restore_bottom_menu, container, false);
        ((TextView) root.findViewById(R.id.restore_menu_from)).setText(from);
        ((TextView) root.findViewById(R.id.restore_menu_date)).setText(date);
        ((TextView) root.findViewById(R.id.restore_menu_count)).setText(count);
        LinearLayout items = (LinearLayout) root.findViewById(R.id.restore_menu_items);
        // Converts 14 dp to pixels: at density 2.0 that is 28.0, cast to 28 px of padding on each
        // side of a row.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (MyMenuItem item : menuItems) {
            TextView row = new TextView(getActivity());
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER);
            // A bare number passed to setTextSize is taken as sp, so the row text follows the
            // user's font size.
            row.setTextSize(16);
            row.setTextColor(Color.BLACK);
            row.setText(item.getText());
            row.setOnClickListener(item.getMenuItemOnClickListener());
            items.addView(row);
        }
        root.findViewById(R.id.restore_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the sheet span the full width while its height follows the rows. Together with the
        // bottom gravity set in onCreateView, this keeps it against the lower edge.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * An inner, non-static class, so an item needs an enclosing fragment to exist: fragment.new
     * MyMenuItem().
     */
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
        /**
         * Kept so onClick closes the sheet the listener was made for, which need not be the
         * enclosing instance.
         */
        private final RestoreBottomMenuFragment fragment;
        private final MyMenuItem menuItem;

        public MenuItemOnClickListener(RestoreBottomMenuFragment fragment, MyMenuItem menuItem) {
            this.fragment = fragment;
            this.menuItem = menuItem;
        }

        public abstract void onClickMenuItem(View v, MyMenuItem menuItem);

        @Override
        public void onClick(View v) {
            // dismiss runs before the item's action, so an action that opens another dialog does
            // so after this one has started to close.
            fragment.dismiss();
            onClickMenuItem(v, menuItem);
        }
    }
}
