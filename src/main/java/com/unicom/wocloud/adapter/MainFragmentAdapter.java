/*
 * Supplies four fragments to a pager at positions 0 to 3. The constructor first looks each one up
 * in the FragmentManager under the tag FragmentPagerAdapter itself gives a page, and creates a new
 * instance only when none is found. After a restore, getItem and the getters therefore hand out
 * the same fragments the manager already holds. Setters can replace a stored fragment later.
 */
package com.unicom.wocloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.unicom.wocloud.fragment.WoCloudGroupFragment;
import com.unicom.wocloud.fragment.WoCloudMyBackupFragment;
import com.unicom.wocloud.fragment.WoCloudToolsFragment;
import com.unicom.wocloud.fragment.WoCloudUDTaskFragment;

public class MainFragmentAdapter extends FragmentPagerAdapter {
    private WoCloudMyBackupFragment fragmentMyBackup;
    private WoCloudGroupFragment fragmentGroup;
    private WoCloudUDTaskFragment fragmentUdTask;
    private WoCloudToolsFragment fragmentTools;

    /**
     * viewId must be the id of the pager this adapter is attached to, because it is part of each
     * lookup tag; with any other id no restored fragment is found and fresh ones are created.
     */
    public MainFragmentAdapter(FragmentManager fm, int viewId) {
        super(fm);
        // 防止应用被异常杀死，但是Fragment被回收之后，Fragment与viewPager无法正常关联的问题
        fragmentMyBackup = (WoCloudMyBackupFragment) fm.findFragmentByTag(getTag(viewId, 0));
        if (fragmentMyBackup == null) {
            fragmentMyBackup = new WoCloudMyBackupFragment();
        }
        fragmentGroup = (WoCloudGroupFragment) fm.findFragmentByTag(getTag(viewId, 1));
        if (fragmentGroup == null) {
            fragmentGroup = new WoCloudGroupFragment();
        }
        fragmentUdTask = (WoCloudUDTaskFragment) fm.findFragmentByTag(getTag(viewId, 2));
        if (fragmentUdTask == null) {
            fragmentUdTask = new WoCloudUDTaskFragment();
        }
        fragmentTools = (WoCloudToolsFragment) fm.findFragmentByTag(getTag(viewId, 3));
        if (fragmentTools == null) {
            fragmentTools = new WoCloudToolsFragment();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager has no fragment under the page's
        // tag, so a fragment replaced through a setter is picked up only for a page not already in
        // the manager.
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Positions outside 0 to 3 fall through the switch and return null; getCount keeps requests
     * within that range.
     */
    private Fragment getFragment(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = fragmentMyBackup;
                break;
            case 1:
                fragment = fragmentGroup;
                break;
            case 2:
                fragment = fragmentUdTask;
                break;
            case 3:
                fragment = fragmentTools;
                break;
        }
        return fragment;
    }

    public WoCloudMyBackupFragment getFragmentMyBackup() {
        return fragmentMyBackup;
    }

    public void setFragmentMyBackup(WoCloudMyBackupFragment fragmentMyBackup) {
        this.fragmentMyBackup = fragmentMyBackup;
    }

    public WoCloudGroupFragment getFragmentGroup() {
        return fragmentGroup;
    }

    public void setFragmentGroup(WoCloudGroupFragment fragmentGroup) {
        this.fragmentGroup = fragmentGroup;
    }

    public WoCloudUDTaskFragment getFragmentUdTask() {
        return fragmentUdTask;
    }

    public void setFragmentUdTask(WoCloudUDTaskFragment fragmentUdTask) {
        this.fragmentUdTask = fragmentUdTask;
    }

    public WoCloudToolsFragment getFragmentTools() {
        return fragmentTools;
    }

    public void setFragmentTools(WoCloudToolsFragment fragmentTools) {
        this.fragmentTools = fragmentTools;
    }

    /**
     * Builds the same name FragmentPagerAdapter uses for its pages; with the default getItemId the
     * item id is the position, so viewId 7 and page 2 give android:switcher:7:2.
     */
    private String getTag(int viewId, int id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
