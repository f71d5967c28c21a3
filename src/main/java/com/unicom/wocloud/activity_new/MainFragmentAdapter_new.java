/*
 * Supplies the four page fragments of a FragmentPagerAdapter-backed pager, in positions 0 to 3.
 * The constructor first looks up each page in the FragmentManager by the tag the pager framework
 * gives the fragments it adds. After the activity is recreated, the existing instances are reused,
 * and a new one is created only when none is found. getItem then hands out these four held
 * instances, and the getters and setters expose them to the owning screen.
 */
package com.unicom.wocloud.activity_new;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.unicom.wocloud.fragment.WoCloudGroupFragment;
import com.unicom.wocloud.fragment.WoCloudToolsFragment;
import com.unicom.wocloud.fragment.WoCloudUDTaskFragment;
import com.unicom.wocloud.mybackup.MyBackupFragment;

public class MainFragmentAdapter_new extends FragmentPagerAdapter {

    private MyBackupFragment fragmentMyBackup;
    private WoCloudGroupFragment fragmentGroup;
    private WoCloudUDTaskFragment fragmentUdTask;
    private WoCloudToolsFragment fragmentTools;

    /**
     * id must be the view ID of the ViewPager container, because it forms part of each lookup tag;
     * with a different ID nothing is found and fresh fragments are created.
     */
    public MainFragmentAdapter_new(FragmentManager fm, int id) {
        super(fm);

        fragmentMyBackup = (MyBackupFragment) fm.findFragmentByTag(getTag(id, 0));

        if (fragmentMyBackup == null)
            fragmentMyBackup = new MyBackupFragment();


        fragmentGroup = (WoCloudGroupFragment) fm.findFragmentByTag(getTag(id, 1));
        if (fragmentGroup == null)
            fragmentGroup = new WoCloudGroupFragment();

        fragmentUdTask = (WoCloudUDTaskFragment) fm.findFragmentByTag(getTag(id, 2));
        if (fragmentUdTask == null)
            fragmentUdTask = new WoCloudUDTaskFragment();

        fragmentTools = (WoCloudToolsFragment) fm.findFragmentByTag(getTag(id, 3));
        if (fragmentTools == null)
            fragmentTools = new WoCloudToolsFragment();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        // Fixed at the four held fragments, so the pager only asks getItem for positions 0 to 3.
        return 4;
    }

    private Fragment getFragment(int position) {
        // Any position outside 0 to 3 falls through the switch and returns null.
        Fragment fragment = null;

        switch (position) {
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

    public MyBackupFragment getFragmentMyBackup() {
        return fragmentMyBackup;
    }

    /**
     * A replacement only takes effect for a position the pager has not yet instantiated, since
     * FragmentPagerAdapter calls getItem only when no fragment with that position's tag is
     * attached.
     */
    public void setFragmentMyBackup(MyBackupFragment fragmentMyBackup) {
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
     * 根据Fragment的ID在FragmentManager中查找Fragment所用Tag;
     *
     * @param viewId     Fragment容器的ID
     * @param fragmentID 获取Fragment在适配器中的ID
     * @return Fragment的Tag
     */
    private String getTag(int viewId, int fragmentID) {
        // For example, viewId 2131 and fragmentID 1 give "android:switcher:2131:1", the same name
        // FragmentPagerAdapter builds when getItemId returns the position, which is its default.
        return "android:switcher:" + viewId + ":" + fragmentID;
    }
}
