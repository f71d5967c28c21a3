/*
 * Feeds a RecyclerView twelve fixed tool entries. Each position pairs a drawable in imageIds with
 * a label in toolNames at the same index, and a tap on an entry starts the screen or action chosen
 * by that index. onBindViewHolder loads the icon, sets the label and stores the adapter position
 * in the holder. The click listener, attached once in the holder's constructor, reads that stored
 * position to pick its case. The isLotter flag, set in the constructor or through setFunc, only
 * decides whether the badge shows on the entry at index 10.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.brivara.digitalprint.utils.SDKTools;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.activity.AndroidWebviewActivity;
import com.unicom.wocloud.activity.FlowPageOrderActivity;
import com.unicom.wocloud.activity.LotteryActivity;
import com.unicom.wocloud.activity.WoCloudBackupContactActivity;
import com.unicom.wocloud.toolsetting.smsbackup.AutoBackupSMSActivity;
import com.unicom.wocloud.activity.WoCloudBackupPictureActivity;
import com.unicom.wocloud.activity.WoCloudBackupVideoActivity;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.wlan_file.ChoseTargetActivity;
import com.unicom.wocloud.wlan_file.UseIntroActivity;

public class ToolsFuncsAdapterRecycler extends RecyclerView.Adapter<ToolsFuncsAdapterRecycler.ViewHolder> {

    private Context mContext;

    /**
     * Drawable ids indexed by position. They must keep the same length and order as toolNames,
     * because onBindViewHolder reads both arrays with one index while getItemCount uses only
     * toolNames.length; a longer toolNames would throw ArrayIndexOutOfBoundsException at bind.
     */
    private int[] imageIds = new int[]{R.drawable.picture_backup_icon, R.drawable.video_backup_icon,
            R.drawable.contacts_backup_icon, R.drawable.message_backup_icon, R.drawable.cloud_print,
            R.drawable.flow_page_icon, R.drawable.womail, R.drawable.download_offline_icon,R.drawable.icon_wlanfile_logo,
            R.drawable.wo_cloud_note,R.drawable.icon_lottery,R.drawable.seat_img};
    /**
     * Labels indexed by position; their count sets the item count. The twelfth label is empty, and
     * index 11 has no click case, so a tap on it falls through to default.
     */
    private String[] toolNames = new String[]{"相册备份", "视频备份",
            "联系人备份", "短信备份", "沃云冲印",
            "流量包订购", "沃邮箱", "扫一扫","一键换机","沃云笔记","活动中心",""};

    /**
     * Read on each bind to show or hide the badge at index 10. setFunc does not notify the
     * adapter, so a change only appears on rows bound after it.
     */
    private boolean isLotter = false;

    public ToolsFuncsAdapterRecycler(Context context, boolean is) {
        this.mContext = context;
        isLotter = is;
    }

    /**
     * Using the position as the view type gives every row its own type, so RecyclerView never
     * reuses a holder across positions. onCreateViewHolder ignores the type and inflates the same
     * layout each time.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wocloud_tool_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The bind position indexes both arrays directly, and Glide loads the resource id into the
        // icon view.
        Glide.with(mContext).load(imageIds[position]).into(holder.wocloud_tool_view_imageview);
        holder.wocloud_tool_view_textview.setText(toolNames[position]);
        // The listener was created in the constructor and cannot see the bind argument, so it
        // reads this field to choose its case.
        holder.position = holder.getAdapterPosition();

        // the "new" badge is only shown on the activity center entry
        holder.imgNew.setVisibility(((position== 10&&isLotter)?View.VISIBLE:View.GONE));
    }

    @Override
    public int getItemCount() {
        return toolNames.length;
    }

    public void setFunc(boolean is){
        isLotter = is;
    }

    /**
     * Holds the cached child views of one entry, plus the position its click listener dispatches
     * on.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        AppCompatImageView wocloud_tool_view_imageview;
        TextView wocloud_tool_view_textview;
        LinearLayoutCompat layout;
        int position;

        AppCompatImageView imgNew;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            imgNew = (AppCompatImageView) view.findViewById(R.id.tool_view_new_func);
            // Hidden at creation; onBindViewHolder sets the real visibility on every bind.
            imgNew.setVisibility(View.GONE);

            wocloud_tool_view_imageview = (AppCompatImageView) view.findViewById(R.id.wocloud_tool_view_imageview);
            wocloud_tool_view_textview = (TextView) view.findViewById(R.id.wocloud_tool_view_textview);
            layout = (LinearLayoutCompat) view.findViewById(R.id.linearlayout);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO agent before handling it.
                    VdsAgent.onClick(this, v);
                    // Cases 0 to 10 match entries of the two arrays. Index 11, or any other value,
                    // reaches default and does nothing.
                    switch (position) {
                        case 0:
                            mContext.startActivity(new Intent(mContext, WoCloudBackupPictureActivity.class));
                            break;
                        case 1:
                            mContext.startActivity(new Intent(mContext, WoCloudBackupVideoActivity.class));
                            break;
                        case 2:
                            mContext.startActivity(new Intent(mContext, WoCloudBackupContactActivity.class));
                            break;
                        case 3:
                            mContext.startActivity(new Intent(mContext, AutoBackupSMSActivity.class));
                            break;
                        case 4:
                            // The print SDK only opens when user info is loaded; otherwise the tap
                            // does nothing. It receives the user id as a string and the stored
                            // print token.
                            if (AppInitializer.userInfo != null) {
                                SDKTools.showPPTakeWith(mContext, String.valueOf(AppInitializer.getUserId()), AppInitializer.printToken);
                            }

                            break;
                        case 5:
                            mContext.startActivity(new Intent(mContext, FlowPageOrderActivity.class));
                            break;
                        case 6:
                            // Opens the web view screen with a fixed url extra and a title extra.
                            Intent intent = new Intent(mContext, AndroidWebviewActivity.class);
                            intent.putExtra("url", "https://mail.wo.cn");
                            intent.putExtra("urltitle", "沃邮箱");
                            mContext.startActivity(intent);
                            break;
                        case 7:
                            Intent intentTwo = new Intent(mContext, WoCloudTwoDimensionalActivity.class);
                            mContext.startActivity(intentTwo);
                            break;
                        case 8:

                            // The stored flag defaults to false. When it is set, the target
                            // chooser opens directly; otherwise the intro screen opens with a
                            // start flag. Both paths add the same reg flag. The intent variable is
                            // the one declared under case 6: it is in scope across the whole
                            // switch block, so it must be assigned here before use.
                            boolean intro_tag = DataTool.getShareData("wlanfile_intro_tag",false);
                            if (intro_tag) {
                                intent = new Intent(mContext, ChoseTargetActivity.class);
                            } else {
                                intent = new Intent(mContext, UseIntroActivity.class);
                                intent.putExtra("wlanfile_intro_action_start",true);
                            }
                            intent.putExtra("wlanfile_intro_action_reg_yes",true);
                            mContext.startActivity(intent);
                            break;
                        case 9:
                            intent = new Intent(mContext, AndroidWebviewActivity.class);
                            // The note page URL is the server base plus a fixed path, with the
                            // current access token appended as the token query parameter.
                            String url = RequestURL.SERVERIP + "/webclient/wap/wapLeanote.jsp?token=" + WoCloudNetManager.getInstance().getAccessToken();
                            intent.putExtra("url", url);
                            intent.putExtra("urltitle","沃云笔记");
                            intent.putExtra("urlType","woyunnote");
                            mContext.startActivity(intent);
                            break;
                        case 10:
                            // 幸运抽奖
                            mContext.startActivity(new Intent(mContext, LotteryActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
