/*
 * Backs a ListView of groups from a GroupBean list supplied by the caller. getView inflates a row
 * or reuses a recycled one, then sets the owner marker, icon, name and creator label for the group
 * at that position. The icon depends on whether the signed-in user owns the group and whether its
 * name matches one of two placeholder names. A tap on the icon opens the group detail screen with
 * that group's fields and the whole list. The set_last_visable flag is only stored here and read
 * back through its accessors.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.activity.WoCloudGroupDetailActivity;
import com.unicom.wocloud.obj.group.GroupBean;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.io.Serializable;
import java.util.List;

public class WoCloudGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupBean> mDataList;
    /**
     * Only read and written through its getter and setter; getView never reads it.
     */
    boolean set_last_visable = true;

    public boolean isSet_last_visable() {
        return set_last_visable;
    }

    public void setSet_last_visable(boolean set_last_visable) {
        this.set_last_visable = set_last_visable;
    }


    public WoCloudGroupAdapter(Context context, List<GroupBean> grouplist) {
        mContext = context;
        mDataList = grouplist;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListHolder listHolder;
        // Child views are looked up once per inflated row and cached in the tag. A recycled row
        // keeps whatever state it last showed, so every view below is set again on each call.
        if (convertView == null) {
            listHolder = new ListHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wocloud_group_list_adapter, parent, false);
            listHolder.group_icon = (AppCompatImageView) convertView.findViewById(R.id.group_item_bg);
            listHolder.group_flag = (ImageView) convertView.findViewById(R.id.group_list_owner);
            listHolder.group_name = (TextView) convertView.findViewById(R.id.group_list_name);
            listHolder.creator = (TextView) convertView.findViewById(R.id.group_list_creator);
            convertView.setTag(listHolder);
        } else {
            listHolder = (ListHolder) convertView.getTag();
        }

        convertView.setVisibility(View.VISIBLE);
        listHolder.group_name.setVisibility(View.VISIBLE);

        // 是否假的默认群组
        boolean isDefaultName = (AppInitializer.username + "的家庭云空间").equals(mDataList.get(position).getName());
        // 登录的客户和群主是否一致
        boolean isOwner = String.valueOf(AppInitializer.getUserId()).equals(mDataList.get(position).getUserId());
        // 是否为假的群名称的首页
        boolean isFakeFirstPage = "家庭".equals(mDataList.get(position).getName());
        // 群主向是自己
        listHolder.group_flag.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // 设置图片资源
        if (isOwner && (isDefaultName || isFakeFirstPage)) {
            // The special icon needs both ownership and one of the two placeholder names. For
            // example, a group with the default name but owned by someone else goes to
            // change_bg_pos and gets the joined icon.
            Glide.with(mContext).load(R.drawable.groupbg_zhihui_icon).into(listHolder.group_icon);
        } else {
            Glide.with(mContext).load(change_bg_pos(position)).into(listHolder.group_icon);
        }
        listHolder.group_name.setText(mDataList.get(position).getName());

        listHolder.creator.setVisibility(View.VISIBLE);
        // The creator label uses the nickname first, then the nested group's phone, then its mail,
        // then the group name.
        String name = getCreatorName(position);
        listHolder.creator.setText("创建人: " + name);

        // A new listener is attached on every bind, so the captured position always matches the
        // row now shown.
        listHolder.group_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(mContext, WoCloudGroupDetailActivity.class);
                intent.putExtra("groupName", mDataList.get(position).getName());
                intent.putExtra("groupid", mDataList.get(position).getId());
                // The cast requires the runtime list to implement Serializable, or it throws
                // ClassCastException. The detail screen then receives every group, not just the
                // tapped one.
                intent.putExtra("groupidList", (Serializable) mDataList);
                intent.putExtra("ownerId", mDataList.get(position).getUserId());
                intent.putExtra("groupOwnerName", getCreatorName(position));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Returns the first non-empty value in this order: nickname, getGroup() phone, getGroup()
     * mail, group name. getGroup() must be non-null whenever the nickname is empty. If every value
     * is empty, the group name is returned unchanged, even when it is empty or null.
     */
    private String getCreatorName(int position) {
        String name = mDataList.get(position).getNickName();
        if (StringUtil.isNullOrEmpty(name)) {
            name = mDataList.get(position).getGroup().getPhone();
            if (StringUtil.isNullOrEmpty(name)) {
                name = mDataList.get(position).getGroup().getMail();
                if (StringUtil.isNullOrEmpty(name)) {
                    name = mDataList.get(position).getName();
                }
            }
        }
        return name;
    }

    class ListHolder {
        TextView group_name;
        TextView creator;
        AppCompatImageView group_icon;
        ImageView group_flag;
    }

    /**
     * Returns the created icon when the group's user id equals the signed-in user id. Otherwise,
     * including when the group's user id is null, it returns the joined icon.
     */
    public int change_bg_pos(int pos) {
        int icon = R.drawable.groupbg_join_icon;
        String creator = mDataList.get(pos).getUserId();
        if (creator != null && creator.equals(String.valueOf(AppInitializer.getUserId()))) {
            icon = R.drawable.groupbg_create_icon;
        }

        return icon;
    }

}
