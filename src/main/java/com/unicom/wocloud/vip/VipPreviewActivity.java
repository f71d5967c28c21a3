/*
 * Shows the membership preview screen: avatar, display name, current membership level and expiry,
 * and a four-column grid of benefit icons. The radio buttons switch the grid between two icon
 * sets. onCreate wires the views and then loads the avatar and user info; onResume fetches the
 * user info again, so the screen reflects changes made on the payment pages it opens.
 * setDefaultInfo first saves the server result through DataTool, then reads every displayed value
 * back from that shared data. The pay button opens VipPayActivity directly. The privileges button
 * opens a web page first, and VipPayActivity opens when that page returns RESULT_OK.
 */
package com.unicom.wocloud.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.apis.UserFaceApi;
import com.evberia.wocloud.android.lib.pojos.userface.UserFaceResult;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.AndroidWebviewVipActivity;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VipPreviewActivity extends AppCompatActivity {

    private Context                 mContext;
    private RecyclerView            mRecyclerView = null;
    private MyRecyclerAdapter       mRecyclerAdapter;
    // 图片
    private CircleImageView         imgHeader;

    private TextView                mNumber;
    private AppCompatImageView icecreamVip;
    /**
     * Holds the level string read from shared data. "0" means non-member, matching the first
     * switch case in setDefaultInfo.
     */
    private String                  mVipLevel = "0";
    /**
     * Holds the raw stored seconds value at first. setDefaultInfo replaces it with a yyyy-MM-dd
     * string only when both dates are present, and the date popup reads it each time the popup is
     * built.
     */
    private String                  vip1Date;
    private String                  vip2Date;
    private RadioButton             mOrdinaryVip;
    private RadioButton             mPlatinumVip;
    private LinearLayout mVipDatLinear;
    private ImageView mVipImg;
    private AppCompatImageView mVipVaildShow;
    /**
     * Is non-null only while a date popup exists; its dismiss listener sets it back to null.
     */
    private PopupWindow             mVipPop       = null;
    private Button                  mVipButton;
    private TextView                mTvVipDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_preview);

        mContext = this;

        imgHeader = (CircleImageView) findViewById(R.id.tool_user_head_pic_imageview);
        mNumber = (TextView) findViewById(R.id.tool_user_number_textview);
        icecreamVip=(AppCompatImageView)findViewById(R.id.icecream_img);
        mVipVaildShow = ((AppCompatImageView)findViewById(R.id.vip_valid_show));
        mVipDatLinear = ((LinearLayout)findViewById(R.id.vip_valid_linear));
        mOrdinaryVip=(RadioButton)findViewById(R.id.ordinary_vip);
        mPlatinumVip=(RadioButton)findViewById(R.id.platinum_vip);
        // Clicks reach this row only after setDefaultInfo has enabled it, which requires both
        // dates. The null check stops a second popup from stacking on top of an open one. Because
        // a new popup is built after each dismiss, it shows the dates current at the time of the
        // click.
        mVipDatLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVipPop == null) {
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.vip_date_layout, null, false);
                    TextView vipOne = (TextView)contentView.findViewById(R.id.vip_one);
                    TextView vipTwo = (TextView)contentView.findViewById(R.id.vip_two);
                    vipOne.setText("普通会员至："+vip1Date);
                    vipTwo.setText("白金会员至："+vip2Date);
                    mVipPop = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    // Giving the window a background drawable, together with focusable and
                    // outside-touchable, lets outside touches and the back key dismiss it.
                    mVipPop.setBackgroundDrawable(new BitmapDrawable());
                    mVipPop.setFocusable(true);
                    mVipPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    mVipPop.setOutsideTouchable(true);
                    mVipPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mVipPop = null;
                        }
                    });
                    // Places the popup 2 dp to the left of the row and 4 dp below it.
                    int xoff = -DensityUtil.dipToPx(mContext, 2);
                    int yoff = DensityUtil.dipToPx(mContext, 4);
                    mVipPop.showAsDropDown(v, xoff, yoff);
                }
            }
        });
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mVipButton = (Button) findViewById(R.id.bt_vip);
        mVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VipPreviewActivity.this, VipPayActivity.class));
            }
        });
        mTvVipDate = (TextView)findViewById(R.id.tv_vipdate);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The grid starts with the ordinary icon set in four columns. Scrolling is turned off so
        // the grid does not scroll on its own within the page.
        mRecyclerAdapter = new MyRecyclerAdapter(true);
        MyGridLayoutManager linearLayoutManager = new
                MyGridLayoutManager(mContext, 4);
        linearLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MarginDecoration());
        // Only mOrdinaryVip is listened to. When it becomes checked, the ordinary icons are shown;
        // when it becomes unchecked, the platinum icons are shown. Each change builds a new
        // adapter and layout manager instead of updating the existing adapter.
        mOrdinaryVip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    mRecyclerAdapter = new MyRecyclerAdapter(true);
                    MyGridLayoutManager linearLayoutManager = new
                            MyGridLayoutManager(mContext, 4);
                    linearLayoutManager.setScrollEnabled(false);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setHasFixedSize(true);
                    mRecyclerView.setAdapter(mRecyclerAdapter);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mRecyclerView.addItemDecoration(new MarginDecoration());
                } else {
                    mRecyclerAdapter = new MyRecyclerAdapter(false);
                    MyGridLayoutManager linearLayoutManager = new
                            MyGridLayoutManager(mContext, 4);
                    linearLayoutManager.setScrollEnabled(false);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setHasFixedSize(true);
                    mRecyclerView.setAdapter(mRecyclerAdapter);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mRecyclerView.addItemDecoration(new MarginDecoration());
                }
            }
        });
        findViewById(R.id.bt_vipinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VipPreviewActivity.this, AndroidWebviewVipActivity.class);
                intent.putExtra("url", RequestURL.SERVERIP+"/webclient/wap/details/index.html");
                intent.putExtra("urltitle", "会员特权");
                intent.putExtra("urlType", "vip");
                // Request code 123 is the code onActivityResult checks before opening the payment
                // screen.
                startActivityForResult(intent, 123);
            }
        });
        refreshData();
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A date popup left open from before the pause is closed, because its dates may be
        // outdated once the user info below is refetched.
        if (mVipPop != null && mVipPop.isShowing()) {
            mVipPop.dismiss();
        }
        getUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    // 获取个人信息
    private void getUserInfo() {
        UserApi.getInstance().getUserInfo(
                new UserApi.UserInfoListener() {
                    @Override
                    public void onSuccess(UserInfoResult result) {
                        if (result != null) {
                            setDefaultInfo(result);
                        }
                    }
                    @Override
                    public void onError(int errcode, String errmsg) {
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the privileges page opened with code 123 leads on to
        // VipPayActivity. Other results do nothing.
        if (resultCode == RESULT_OK && requestCode == 123) {
            Log.v("tempa","onActivityResult");
            Intent manIntent = new Intent(VipPreviewActivity.this,VipPayActivity.class);
            startActivity(manIntent);
        }
    }
    public void refreshData() {
        getHeaderIcon();
    }
    /** 获取真实头像地址 **/
    private void getHeaderIcon() {
        final int widthHeight =DensityUtil.dipToPx(mContext, 75);
        // 首先在本地获取头像信息
        getCacheAvator(widthHeight);

        UserFaceApi.getInstance().getUserFaceInfo("", new UserFaceApi.GetUserFaceInfoListener() {
            @Override
            public void onSuccess(UserFaceResult result) {
                if (result != null && result.getFaces() != null) {
                    DataTool.setShareData("userinfo_userid", result.getFaces().getUserid());
                    DataTool.setShareData("device_id", result.getFaces().getDeviceid());
                    DataTool.setShareData("userinfo_faceid", result.getFaces().getFaceid());
                    getCacheAvator(widthHeight);
                }
            }
            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }
    /**
     * Builds the thumbnail URL from the stored face id and the pixel size w. Example: face id
     * "abc" with w=225 gives SERVERIP +
     * "/v4/download/faces/abc/thumbnails?thumbnail_size=225x225". Without a face id, the bundled
     * default head picture is loaded. Glide uses the application context here.
     */
    private void getCacheAvator(int w) {
        String faceid = DataTool.getShareData("userinfo_faceid", "");
        if (!TextUtils.isEmpty(faceid)) {
            String thumbnails = RequestURL.SERVERIP + "/v4/download/faces/" + faceid + "/thumbnails?thumbnail_size="
                    + w + "x" + w;
            Glide.with(getApplicationContext()).load(thumbnails).dontAnimate().placeholder(
                    R.drawable.user_head_pic).error(R.drawable.user_head_pic)
                    .into(imgHeader);
        } else {
            Glide.with(getApplicationContext()).load(R.drawable.user_head_pic).dontAnimate().into(imgHeader);
        }
    }
    /**
     * The displayed name falls back in this order: nickname, ppoe, mobile, mail, and finally
     * AppInitializer.getUserName() when all of those are empty.
     */
    private void setDefaultInfo(UserInfoResult data) {
        // 保存用户信息
        DataTool.updateUserInfo(data);

        String name = DataTool.getShareData("nickname", "");   // 手动设置的昵称
        if (StringUtil.isNullOrEmpty(name)) {
            name = DataTool.getShareData("ppoe", "");
        }

        if (StringUtil.isNullOrEmpty(name)) {
            name = DataTool.getShareData("mobile", "");       // 手机号码
        }

        if (StringUtil.isNullOrEmpty(name)) {
            name = DataTool.getShareData("mail", "");           // 邮箱
        }
        mNumber.setText(StringUtil.isNullOrEmpty(name) ? AppInitializer.getUserName() : name);
        // 判断用户是否开通会员
        mVipLevel = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
        String vipdate = DataTool.getShareData("vip_date" + AppInitializer.getUserId(), "");

        vip1Date = DataTool.getShareData("vip_date_one"+AppInitializer.getUserId(), "");
        vip2Date = DataTool.getShareData("vip_date_two"+AppInitializer.getUserId(), "");
        // The stored dates are seconds since the epoch, so they are multiplied by 1000 for Date's
        // milliseconds and formatted in the default time zone. A non-numeric stored value makes
        // Long.parseLong throw. The validity icon and the date row become active only when both
        // dates exist.
        if(!StringUtil.isNullOrEmpty(vip1Date)&&!StringUtil.isNullOrEmpty(vip2Date)) {
            mVipVaildShow.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            vip1Date = sdf.format(new Date(Long.parseLong(vip1Date) * 1000));
            vip2Date = sdf.format(new Date(Long.parseLong(vip2Date) * 1000));
            mVipDatLinear.setEnabled(true);
        }else{
            mVipVaildShow.setVisibility(View.GONE);
            mVipDatLinear.setEnabled(false);
        }
        // If no date is stored, vipdate stays empty, and the level label below shows with nothing
        // after it.
        if(!TextUtils.isEmpty(vipdate)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            vipdate = sdf.format(new Date(Long.parseLong(vipdate)*1000));
        }
        // Levels other than "0", "1" and "2" leave the icon, date text and button as they were.
        // Level "0" hides the validity icon even when both dates were found above.
        if (!StringUtil.isNullOrEmpty(mVipLevel)) {
            switch (mVipLevel) {
                case "0": // 非会员
                    Glide.with(getApplicationContext()).load(R.drawable.notmember).into(icecreamVip);
                    mTvVipDate.setVisibility(View.INVISIBLE);
                    mVipButton.setText("立即开通");
                    mVipButton.setBackgroundColor(Color.parseColor("#32d6ff"));
                    mVipVaildShow.setVisibility(View.GONE);
                    break;
                case "1": // 普通会员
                    Glide.with(getApplicationContext()).load(R.drawable.ordinarymember).into(icecreamVip);
                    mTvVipDate.setVisibility(View.VISIBLE);
                    mTvVipDate.setText("普通会员至："+vipdate);
                    mVipButton.setText("续费会员");
                    mVipButton.setBackgroundColor(getResources().getColor(R.color.main_color));

                    break;
                case "2": // 白金会员
                    Glide.with(getApplicationContext()).load(R.drawable.platinummember).into(icecreamVip);
                    mTvVipDate.setVisibility(View.VISIBLE);
                    mTvVipDate.setText("白金会员至："+vipdate);
                    mVipButton.setText("续费会员");
                    mVipButton.setBackgroundColor(getResources().getColor(R.color.main_color));

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows one icon per position. Which of the two arrays it draws from is fixed when the adapter
     * is created.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {
        /**
         * getItemCount uses this array's length, currently 8, and onBindViewHolder indexes
         * imageIds2 with the same position. Both arrays must therefore stay the same length. Eight
         * items in four columns make two rows.
         */
        private int[] imageIds = {R.drawable.yunpan1,R.drawable.zhuanshutongdao1,R.drawable.danriliuliang1,R.drawable.shangchuanxianzhi1,R.drawable.jieyasuo1,R.drawable.huishouzhan1,R.drawable.zhuancuntequan1,R.drawable.huiyuanbiaoshi};
        private int[] imageIds2 = {R.drawable.yunpan2,R.drawable.zhuanshutongdao2,R.drawable.danriliuliang2,R.drawable.shangchuanwuxianzhi2,R.drawable.jieyasuo2,R.drawable.huishouzhan2,R.drawable.zhuancuntequan2,R.drawable.huiyuanbiaoshi};
        class ViewHolder extends RecyclerView.ViewHolder {
            int  position;
            View view;
            AppCompatImageView wocloud_vip_view_imageview;

            ViewHolder(View view) {
                super(view);
                this.view = view;
                wocloud_vip_view_imageview = (AppCompatImageView) view.findViewById(R.id.wocloud_vip_view_imageview);
            }
        }
        private boolean ordinaryVip;
        MyRecyclerAdapter(boolean isordinaryVip) {
            this.ordinaryVip=isordinaryVip;
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(VipPreviewActivity.this).inflate(R.layout.wocloud_vip_tool_view, parent, false);
            return new ViewHolder(layout);
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if(ordinaryVip){
                Glide.with(VipPreviewActivity.this).load(imageIds[position]).into(holder.wocloud_vip_view_imageview);
            }else{
                Glide.with(VipPreviewActivity.this).load(imageIds2[position]).into(holder.wocloud_vip_view_imageview);
            }
            holder.position = holder.getAdapterPosition();
        }

        @Override
        public int getItemCount() {
            return imageIds.length;
        }
    }

    /**
     * Works out each item's column as its adapter position modulo 4. Example: position 5 gives 1,
     * the second column. Columns 0 to 2 get a right offset of 0, and every item gets a bottom
     * offset of 0.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {

        public MarginDecoration() {
            super();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
                int temp=position%4;
                if(temp==0||temp==1||temp==2) {
                    outRect.right = 0;
                }
                outRect.bottom = 0;
        }
    }

    /**
     * Vertical scrolling is allowed only when the flag is true and the grid itself could scroll
     * vertically.
     */
    private class MyGridLayoutManager extends GridLayoutManager {

        private boolean isScrollEnabled = true;
        MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
        void setScrollEnabled(boolean flag) {
            isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }
    }


}
