/*
 * Shows the account management screen: onCreateView inflates the layout and creates a
 * UserInfoProcessor bound to it, onActivityCreated builds the menu list from the parallel titles
 * and imgs arrays and loads user info, and a click listener maps each list position to an
 * activity, the help page or a share dialog. onActivityResult routes picked, captured and cropped
 * image results back through the processor's imageCrop, getIconFile and savaIcon calls. The
 * processor and view exist only after onCreateView, so later callbacks depend on that order.
 */
package com.unicom.wocloud.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudActivitySettingMain;
import com.unicom.wocloud.activity.WoCloudSettingAboutActivity;
import com.unicom.wocloud.activity.WoCloudSuggestionSettingActivity;
import com.unicom.wocloud.activity.WoCloudUDTaskActivity;
import com.unicom.wocloud.fragment.adapter.MyWocloudAdapter;
import com.unicom.wocloud.fragment.processor.UserInfoProcessor;
import com.unicom.wocloud.fragment.processor.WocloudShareWeiboProcessor;
import com.unicom.wocloud.fragment.view.WocloudDialog;

import java.util.ArrayList;
import java.util.List;

public class WocloudManageFragment extends Fragment {

    private View view;

    private ListView listView;

    /**
     * Parallel to imgs: entry i of both forms list row i, and the click listener branches on that
     * same index, so reordering one array without the other and the listener mismatches rows and
     * actions.
     */
    private static String[] titles = {"我的好友", "传输管理（2）", "消息中心", "设置",
            "帮助中心", "意见反馈", "推荐沃家云盘", "关于沃家云盘"};

    /**
     * Must have at least as many entries as titles, because initView reads imgs[i] for every index
     * of titles and would throw ArrayIndexOutOfBoundsException otherwise.
     */
    private static int[] imgs = { R.drawable.wocloud_my_friends,
            R.drawable.wocloud_send_manage, R.drawable.wocloud_msg_center,
            R.drawable.wocloud_settings, R.drawable.wocloud_help_center,
            R.drawable.wocloud_feedback, R.drawable.wocloud_recommound,
            R.drawable.wocloud_about };

    private MyWocloudAdapter adapter;
    private UserInfoProcessor userInfoProcessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.wocloud_manage_fragment, container, false);

        // Created here rather than in onCreate because it needs the freshly inflated view;
        // onActivityCreated and onActivityResult both use it afterward.
        userInfoProcessor = new UserInfoProcessor(getActivity(), view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Builds the list before user info is loaded; view is already set because onCreateView
        // runs before onActivityCreated.
        initView();
        //初始化用户信息
        userInfoProcessor.initUserInfo();
        userInfoProcessor.setUserInfo();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.wocloud_manage_listview);
        List<MyWocloudModel> list = new ArrayList<MyWocloudModel>();
        // One model per title, e.g. index 1 gets the send-manage icon and the transfer-management
        // title.
        for (int i = 0; i < titles.length; i++) {
            MyWocloudModel model = new MyWocloudModel();
            model.setImgId(imgs[i]);
            model.setTitleStr(titles[i]);
            list.add(model);
        }
        adapter = new MyWocloudAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        // The listener field is assigned by its initializer when the fragment is constructed, so
        // it is non-null by the time this runs.
        listView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions 0 and 2 take no action; tapping those rows does nothing.
            if (position == 0) {//我的好友
            } else if (position == 1) {//传输管理
                Intent mIntent = new Intent(getActivity(), WoCloudUDTaskActivity.class);
                // Opens the task screen with an int extra under key action, set to 101.
                mIntent.putExtra("action", 101);
                startActivity(mIntent);
            } else if (position == 2) {//消息中心

            } else if (position == 3) {//设置
                Intent mIntent = new Intent(getActivity(), WoCloudActivitySettingMain.class);
                startActivity(mIntent);
            } else if (position == 4) {//帮助中心
                // Opens the help page in whichever app handles ACTION_VIEW for this URI, rather
                // than an in-app screen.
                Uri uri = Uri.parse("http://help.example/help/android.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } else if (position == 5) {//意见反馈
                Intent mIntent = new Intent(getActivity(), WoCloudSuggestionSettingActivity.class);
                startActivity(mIntent);
            } else if (position == 6) {//推荐沃家云盘
                WocloudDialog.Builder builder = new WocloudDialog.Builder(getActivity());
                builder.setTitle("推荐沃家云盘");
                List<WocloudDialog.Builder.DialogModel> list = new ArrayList<WocloudDialog.Builder.DialogModel>();
                // The first argument is the id that the dialog click handler branches on, so ids 0
                // to 3 here must match its cases.
                list.add(builder.new DialogModel(0, "短信邀请"));
                list.add(builder.new DialogModel(1, "邮件邀请"));
                list.add(builder.new DialogModel(2, "分享到新浪微博"));
                list.add(builder.new DialogModel(3, "分享到腾讯微博"));
                builder.setItems(list, new WocloudDialog.Builder.OnDialogItemClickListener() {

                    @Override
                    public void onItemClick(DialogInterface dialog, int position, int id) {
                        // Dismisses first, so the dialog closes whichever option is chosen,
                        // including the two that have no action.
                        dialog.dismiss();
                        if (id == 0) {//发送短信

                        } else if (id == 1) {//邮件邀请

                        } else if (id == 2) {//新浪微博
                            // The string selects the target service for the singleton share
                            // processor; sina and tencent are the only values passed.
                            WocloudShareWeiboProcessor.getInstance(getActivity()).shareWeibo("sina");
                        } else if (id == 3) {//腾讯微博
                            WocloudShareWeiboProcessor.getInstance(getActivity()).shareWeibo("tencent");
                        }
                    }
                });
                builder.create().show();
            } else if (position == 7) {//关于沃家云盘
                Intent mIntent = new Intent(getActivity(), WoCloudSettingAboutActivity.class);
                startActivity(mIntent);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results stop here, so the cases below only handle successful
        // returns.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes are plain ints: 0 is a gallery pick whose URI comes from data, 1 is a
        // camera capture whose image is read from the processor's icon file, and 2 and 3 are crop
        // results that get saved; whatever starts these activities must use the same codes.
        switch (requestCode) {
            // 系统相册照片
            case 0:
                // Only the gallery case reads data; the camera case ignores it and relies on the
                // photo already being at the icon file path.
                Uri imageUri = data.getData();
                //裁剪照片
                userInfoProcessor.imageCrop(imageUri);
                break;
            // 拍摄完成
            case 1:
                //拍摄照片存放在指定路径
                Uri uri = Uri.fromFile(userInfoProcessor.getIconFile());
                //裁剪照片
                userInfoProcessor.imageCrop(uri);
                break;
            // 调用系统裁剪接口返回以后
            case 2:
            // Falls through to share the save step with case 2.
            case 3:
                //保存图片
                userInfoProcessor.savaIcon(data);
                break;
        }
    }
}
