/*
 * Base screen for the app's activities: onCreate builds a shared navigation bar from
 * activity_base, and subclasses inflate their own layout into its content frame through setView
 * and then show or hide bar parts with the setter methods. The cart button and, in the PPTAKE
 * build, the settings button open the shopping cart or personal center directly when
 * Global.userInfo is set; otherwise they start an SDK login whose listener opens the remembered
 * target. In other builds the settings button toggles a lazily built drop-down menu for orders,
 * coupons, addresses, cache clearing and a service phone call. The coupon count is fetched through
 * PPtakeCallService, and its answer comes back in callFinish, which updates the settings icon and
 * the menu badge. A counted progress dialog stays visible until every showProgressDialog call has
 * been matched by a dismissProgressDialog call.
 */
package com.brivara.digitalprint.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.addr.ManageAddrActivity;
import com.brivara.digitalprint.activity.order.MyOrderListActivity;
import com.brivara.digitalprint.activity.personal.MyCouponAcitiviy;
import com.brivara.digitalprint.activity.personal.PersonalCenterActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.bean.response.CouponNumResponseBean;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.manager.SystemBarTintManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础类
 */
public abstract class BaseActivity extends Activity implements CallService.CallServiceListener
{
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Message codes that showDoubleButtonMessageAlert posts to the caller's Handler, so the
     * handler can tell the positive button from the negative one.
     */
    public static final int USER_POSITIVE = 11110001;
    public static final int USER_NEGATIVE = 11110002;
    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Values held in startLoginType after a login is started, so loginListener knows which screen
     * to open once login completes.
     */
    public static final String LOGIN_SHOPPING = "shopping";
    public static final String LOGIN_PERSONAL = "personal";
    private RelativeLayout navigationRelativeLayout = null;
    private TextView titleTextView = null;
    private RelativeLayout leftTextRelativeLayout = null;
    private TextView leftTextView = null;
    private RelativeLayout backRelativeLayout = null;
    private Button backButton = null;
    private RelativeLayout trolleyRelativeLayout = null;
    private RelativeLayout trolleyCountRelativeLayout = null;
    private TextView trolleyTextView = null;
    private Button trolleyButton = null;
    private RelativeLayout settingRelativeLayout = null;
    private Button settingButton = null;
    private RelativeLayout rightTextRelativeLayout = null;
    private RelativeLayout rightImageRelativeLayout = null;
    private TextView rightTextView = null;
    private Button rightImageBtn = null;
    private PopupWindow settingPopWindow = null;
    private Button orderBtn;
    private Button addrBtn;
    private Button serviceBtn;
    private Button couponBtn;
    private Button clearBtn;
    /**
     * Display size in pixels, read once in onCreate and not updated afterwards.
     */
    private int width = 0;
    private int height = 0;
    private ProgressDialog progressDialog = null;
    /**
     * Number of callers currently holding the progress dialog open; raised by showProgressDialog
     * and lowered by dismissProgressDialog.
     */
    private int callerCount = 0;
    /**
     * Empty until a login is started, so a login that completes without a click-started login
     * stores the user info but opens nothing.
     */
    private String startLoginType = "";
    private PPtakeCallService couponNumCaller = null;
    /**
     * Id returned by callOAService for the coupon-count request; callFinish compares each finished
     * call against it to find the coupon reply.
     */
    private int couponNumCallId = 0;
    private RelativeLayout couponRelativeLayout = null;
    private TextView couponTextView = null;
    /**
     * Receives the user info string from the SDK login, stores it as Global.userInfo, then opens
     * the screen named by startLoginType as it stands when the callback runs.
     */
    private OnLoginListener loginListener = new OnLoginListener() {

        @Override
        public void loginComplete( String userInfo )
        {
            Log.e( TAG , "loginListener : " + userInfo );
            try
            {
                Global.userInfo = new JSONObject( userInfo );
                if( startLoginType.equals( LOGIN_SHOPPING ) )
                {
                    startShoppingActivity();
                }
                else if( startLoginType.equals( LOGIN_PERSONAL ) )
                {
                    startPersonalActivity();
                }
            }
            catch( JSONException e )
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Registers this activity with PPtakeManager; onDestroy hands it back to the same manager.
        PPtakeManager.getAppManager().addActivity( this );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );// 默认为竖屏
        // Translucent status bar and tint are set only from KitKat on, with the tint colour chosen
        // by the build flavour in Global.SDK_FOR.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
        {
            setTranslucentStatus( true );
            SystemBarTintManager tintManager = new SystemBarTintManager( this );
            tintManager.setStatusBarTintEnabled( true );
            if( Global.SDK_FOR.equals( Global.WO_YUN ) )
            {
                tintManager.setStatusBarTintResource( R.color.woyun_statusbar_background );
            }
            else
            {
                tintManager.setStatusBarTintResource( R.color.baidu_statusbar_background );
            }
        }
        // The base layout must be set before any findViewById below, since every navigation view
        // lives in activity_base.
        setContentView( R.layout.activity_base );

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( metrics );
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        navigationRelativeLayout = (RelativeLayout)findViewById( R.id.relativeLayout_activityBase_navigation );
        leftTextRelativeLayout = (RelativeLayout)findViewById( R.id.relativelayout_activityBase_leftText );
        leftTextView = (TextView)findViewById( R.id.textView_activityBase_leftText );
        backRelativeLayout = (RelativeLayout)findViewById( R.id.relativelayout_activityBase_back );
        backButton = (Button)findViewById( R.id.button_activityBase_backBtn );
        trolleyRelativeLayout = (RelativeLayout)findViewById( R.id.relativelayout_activityBase_trolley );
        trolleyCountRelativeLayout = (RelativeLayout)findViewById( R.id.relativeLayout_activityBase_trolleyCount );
        trolleyTextView = (TextView)findViewById( R.id.textView_activityBase_trolleyCount );
        trolleyButton = (Button)findViewById( R.id.button_activityBase_trolleyBtn );
        // The cart and settings buttons share baseClickListener, which dispatches on the clicked
        // view's id.
        trolleyButton.setOnClickListener( baseClickListener );

        settingRelativeLayout = (RelativeLayout)findViewById( R.id.relativelayout_activityBase_setting );
        settingButton = (Button)findViewById( R.id.button_activityBase_settingBtn );
        settingButton.setOnClickListener( baseClickListener );

        rightTextRelativeLayout = (RelativeLayout)findViewById( R.id.relativelayout_activityBase_rightText );
        rightTextView = (TextView)findViewById( R.id.textView_activityBase_rightText );
        rightImageRelativeLayout = (RelativeLayout)findViewById( R.id.relativelayout_activityBase_rightImage );
        rightImageBtn = (Button)findViewById( R.id.button_activityBase_rightImageBtn );
        titleTextView = (TextView)findViewById( R.id.textView_activityBase_title );
        // The title and the two text buttons are all set to the same title_text colour resource.
        titleTextView.setTextColor( this.getResources().getColor( R.color.title_text ) );
        rightTextView.setTextColor( this.getResources().getColor( R.color.title_text ) );
        leftTextView.setTextColor( this.getResources().getColor( R.color.title_text ) );
    }

    @Override
    protected void onDestroy()
    {
        PPtakeManager.getAppManager().finishActivity( this );
        super.onDestroy();
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult( int requestCode , String[] permissions , int[] grantResults )
    {
        switch( requestCode )
        {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
            {
                // An empty grantResults means the request was interrupted, which counts as a
                // denial; only index 0 is read because only CALL_PHONE is ever requested with this
                // code.
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    CallPhone();
                }
                else
                {
                    Toast.makeText( this , "授权失败！" , Toast.LENGTH_LONG ).show();
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * 设置沉浸式
     *
     * @param on
     */
    @SuppressLint("InlinedApi")
    private void setTranslucentStatus( boolean on )
    {
        // Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves all other window flags as
        // they are; setAttributes is needed for the change to reach the window.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if( on )
        {
            winParams.flags |= bits;
        }
        else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes( winParams );
    }

    /**
     * 获得屏幕宽度
     *
     * @return
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * 获得屏幕高度
     *
     * @return
     */
    public int getHeight()
    {
        return height;
    }

    /***
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusHeight()
    {
        // Reads the status bar height dimension id from the platform's internal R$dimen class by
        // reflection and converts it to pixels; if any reflective step or the lookup throws, -1 is
        // returned.
        int statusHeight = -1;
        try
        {
            Class<?> clazz = Class.forName( "com.android.internal.R$dimen" );
            Object object = clazz.newInstance();
            int height = Integer.parseInt( clazz.getField( "status_bar_height" ).get( object ).toString() );
            statusHeight = getResources().getDimensionPixelSize( height );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 设置view
     *
     * @param resourceId
     * @return
     */
    protected View setView( int resourceId )
    {
        // Inflating with the content frame as root attaches the new views to the frame and returns
        // the frame itself, not the inflated view, so lookups on the result search the whole
        // content area.
        LayoutInflater inflater = LayoutInflater.from( this );
        FrameLayout layout = (FrameLayout)findViewById( R.id.frameLayout_activityBase_contentView );
        return inflater.inflate( resourceId , layout );
    }

    /**
     * 设置标题内容
     *
     * @param title 标题内容
     */
    protected void setTitle( String title )
    {
        // Overloads Activity.setTitle for String arguments and writes to the navigation bar's
        // TextView rather than to the window title.
        titleTextView.setText( title );
    }

    /**
     * 设置导航条可视性
     *
     * @param visibile true(可视),false(不可视)
     */
    protected void setNavigationRelativeLayoutVisibility( boolean visibile )
    {
        if( visibile )
        {
            navigationRelativeLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            navigationRelativeLayout.setVisibility( View.GONE );
        }
    }

    /**
     * 设置导航栏左边文字按钮的可视性
     *
     * @param visibile true(可视),false(不可视)
     */
    protected void setLeftTextRelativeLayoutVisibility( boolean visibile )
    {
        if( visibile )
        {
            leftTextRelativeLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            leftTextRelativeLayout.setVisibility( View.GONE );
        }
    }

    /**
     * 设置左边文字按钮的内容
     *
     * @param content 内容
     */
    protected void setLeftTextBtncontent( String content )
    {
        leftTextView.setText( content );
    }

    /**
     * 设置back可视性
     *
     * @param visibile true(可视),false(不可视)
     */
    protected void setBackRelativeLayoutVisibility( boolean visibile )
    {
        if( visibile )
        {
            backRelativeLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            backRelativeLayout.setVisibility( View.GONE );
        }
    }

    /**
     * 设置返回按钮的图片
     *
     * @param backgroundID 背景图片id
     */
    protected void setBackButtonResource( int backgroundID )
    {
        // Changes the back button's background drawable only; visibility is handled separately by
        // setBackRelativeLayoutVisibility.
        backButton.setBackgroundResource( backgroundID );
    }

    protected void setTrolleyRelativeLayoutVisibility( boolean visibile )
    {
        if( visibile )
        {
            trolleyRelativeLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            trolleyRelativeLayout.setVisibility( View.GONE );
        }
    }

    /**
     * Shows or hides the count badge on the cart button; the badge text is set separately through
     * refreshTrolleyTextViewContent.
     */
    protected void setTrolleyCountViewVisibility( boolean visible )
    {
        if( visible )
        {
            trolleyCountRelativeLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            trolleyCountRelativeLayout.setVisibility( View.GONE );
        }
    }

    protected void refreshTrolleyTextViewContent( String content )
    {
        trolleyTextView.setText( content );
    }

    /**
     * Showing the settings area builds the drop-down menu once for non-PPTAKE builds and then
     * starts a coupon-count request each time it is shown with true.
     */
    protected void setSettingRelativeLayoutVisibility( boolean visible )
    {
        if( visible )
        {
            settingRelativeLayout.setVisibility( View.VISIBLE );

            if( !Global.SDK_FOR.equals( Global.PPTAKE ) )
            {
                initPopWindow();
            }
            getCouponNum();
        }
        else
        {
            settingRelativeLayout.setVisibility( View.GONE );
        }
    }

    /**
     * In non-PPTAKE builds this also clears the menu's coupon badge, whose views exist only after
     * initPopWindow has run through setSettingRelativeLayoutVisibility(true).
     */
    protected void setSettingButtonNullResuorce()
    {
        settingButton.setBackgroundResource( R.drawable.navigation_setting );
        if( !Global.SDK_FOR.equals( Global.PPTAKE ) )
        {
            refreshPopWindowCoupon( "0" );
        }
    }

    /**
     * Chooses the settings icon from the "CouponNum" string: for "3" it shows
     * navigation_setting_have and, outside PPTAKE builds, a menu badge reading 3; for "0" it shows
     * the plain icon and hides the badge. A missing key throws JSONException, which leaves the
     * icon unchanged.
     */
    protected void setSettingButtonResource( JSONObject settingObject )
    {
        Log.e( TAG , "setSettingButtonResource : " + settingObject.toString() );
        try
        {
            String couponNum = settingObject.getString( "CouponNum" );
            if( !couponNum.equals( "0" ) )
            {
                settingButton.setBackgroundResource( R.drawable.navigation_setting_have );
            }
            else
            {
                settingButton.setBackgroundResource( R.drawable.navigation_setting );
            }

            if( !Global.SDK_FOR.equals( Global.PPTAKE ) )
            {
                refreshPopWindowCoupon( couponNum );
            }
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
    }

    protected void setSettingButtonResource( int backgroundID )
    {
        settingButton.setBackgroundResource( backgroundID );
    }

    protected void setRightTextRelativeLayoutVisibility( boolean visibile )
    {
        if( visibile )
        {
            rightTextRelativeLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            rightTextRelativeLayout.setVisibility( View.GONE );
        }
    }

    /**
     * 设置右文本按钮名称
     *
     * @param content
     */
    protected void setRightTextContent( String content )
    {
        rightTextView.setText( content );
    }

    /**
     * 设置右文本按钮颜色
     *
     * @param colorID
     */
    protected void setRightTextColor( int colorID )
    {
        // The argument goes straight to TextView.setTextColor, so it is used as an ARGB colour
        // value and is not resolved as a resource.
        rightTextView.setTextColor( colorID );
    }

    protected void setRightImageRelativeLayoutVisibility( boolean visibile )
    {
        if( visibile )
        {
            rightImageRelativeLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            rightImageRelativeLayout.setVisibility( View.GONE );
        }
    }

    /**
     *
     * @param backgroundID
     */
    protected void setRightImageResource( int backgroundID )
    {
        // Sets the background drawable of the right image button from a drawable resource id.
        rightImageBtn.setBackgroundResource( backgroundID );
    }

    /**
     * 左边文本按钮点击
     *
     * @param view
     */
    public void leftTextBtnClick( View view )
    {

    }

    /**
     * back键的点击事件
     *
     * @param view
     */
    public void backToParent( View view )
    {

    }

    /**
     * 右文本按钮点击
     *
     * @param view
     */
    public void rightTextBtnClick( View view )
    {

    }

    /**
     * 右Image按钮点击
     *
     * @param view
     */
    public void rightImageBtnClick( View view )
    {

    }

    /**
     * One listener serves both the navigation bar buttons and the drop-down menu buttons,
     * branching on the clicked view's id.
     */
    private Button.OnClickListener baseClickListener = new Button.OnClickListener()
	{
        @SuppressLint("InlinedApi")
        @Override
        public void onClick( View view )
        {
            int clickID = view.getId();
            if( clickID == R.id.button_activityBase_trolleyBtn )
            {
                // Without a logged-in user, the login listener is installed and the cart is
                // remembered as the target, so the cart opens after login completes.
                if( Global.userInfo != null )
                {
                    startShoppingActivity();
                }
                else
                {
                    SDKTools.setOnLoginListener( loginListener );
                    SDKTools.loginToSystem( BaseActivity.this );
                    startLoginType = LOGIN_SHOPPING;
                }
            }
            else if( clickID == R.id.button_activityBase_settingBtn )
            {
                // The PPTAKE build sends the settings button to the personal center behind the
                // same login gate; other builds use it to toggle the drop-down menu.
                if( Global.SDK_FOR.equals( Global.PPTAKE ) )
                {
                    if( Global.userInfo != null )
                    {
                        startPersonalActivity();
                    }
                    else
                    {
                        SDKTools.setOnLoginListener( loginListener );
                        SDKTools.loginToSystem( BaseActivity.this );
                        startLoginType = LOGIN_PERSONAL;
                    }
                }
                else
                {
                    if( isShowPopwindow() )
                    {
                        dismissPopWindow();
                    }
                    else
                    {
                        showPopWindow( view );
                    }
                }
            }
            else if( clickID == R.id.button_PopWindow_order )
            {
                // Each menu entry starts its screen first and then closes the menu.
                Intent orderIntent = new Intent( BaseActivity.this , MyOrderListActivity.class );
                startActivity( orderIntent );
                dismissPopWindow();
            }
            else if( clickID == R.id.button_PopWindow_coupon )
            {
                Intent quanIntent = new Intent( BaseActivity.this , MyCouponAcitiviy.class );
                startActivity( quanIntent );
                dismissPopWindow();
            }
            else if( clickID == R.id.button_PopWindow_addr )
            {
                Intent addrIntent = new Intent( BaseActivity.this , ManageAddrActivity.class );
                startActivity( addrIntent );
                dismissPopWindow();
            }
            else if( clickID == R.id.button_PopWindow_clear )
            {
                // Clears the app cache and replaces the image loader's in-memory cache, then
                // confirms with an alert.
                PPtakeManager.getInstance().clearCache( BaseActivity.this );
                NativeImageLoader.getInstance().createNewCache();
                dismissPopWindow();
                showSingleButtonMessageAlert( "提示" , "清空成功" , "知道了" );
            }
            else if( clickID == R.id.button_PopWindow_service )
            {
                // The menu is closed before the permission check, so it is gone whichever branch
                // follows.
                dismissPopWindow();
                int permission = ContextCompat.checkSelfPermission( BaseActivity.this ,
                                                                    Manifest.permission.CALL_PHONE );
                if( permission != PackageManager.PERMISSION_GRANTED )
                {
                    // The platform returns true here after an earlier denial, so in that case the
                    // user is sent to this app's details page in system settings instead of being
                    // asked again.
                    if( ActivityCompat.shouldShowRequestPermissionRationale( BaseActivity.this ,
                                                                             Manifest.permission.CALL_PHONE ) )
                    {
                        Toast.makeText( BaseActivity.this , "请授权！" , Toast.LENGTH_LONG ).show();
                        Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                        Uri uri = Uri.fromParts( "package" , getPackageName() , null );
                        intent.setData( uri );
                        startActivity( intent );
                    }
                    else
                    {
                        // The outcome of this request arrives in onRequestPermissionsResult, which
                        // places the call only if permission was granted.
                        ActivityCompat.requestPermissions( BaseActivity.this ,
                                                           new String[]{Manifest.permission.CALL_PHONE} ,
                                                           MY_PERMISSIONS_REQUEST_CALL_PHONE );
                    }
                }
                else
                {
                    CallPhone();
                }
            }
        }
    };

    private void startShoppingActivity()
    {
        Intent shopping = new Intent( this , ShoppingCartActivity.class );
        startActivity( shopping );
    }

    private void startPersonalActivity()
    {
        Intent personal = new Intent( this , PersonalCenterActivity.class );
        startActivity( personal );
    }

    private void CallPhone()
    {
        // ACTION_CALL dials the number immediately without a confirmation screen, which is why
        // CALL_PHONE must already be granted before this runs.
        Intent intent = new Intent( Intent.ACTION_CALL , Uri.parse( "tel:" + Global.serviceNum ) );
        startActivity( intent );
    }

    protected void getCouponNum()
    {
        Log.e( TAG , "getCouponNum" );
        // Asks the server only when a user is logged in with a UserID other than the empty string;
        // otherwise the icon and the badge are reset to the no-coupon state.
        if( Global.userInfo != null && !Global.userInfo.opt( "UserID" ).equals( "" ) )
        {
            // Raises the progress counter by one; callFinish lowers it again when the reply
            // arrives.
            showProgressDialog();
            couponNumCaller = new PPtakeCallService( this );
            JSONObject cartNumObject = new JSONObject();
            try
            {
                cartNumObject.put( "UserID" , Global.userInfo.get( "UserID" ) );
            }
            catch( JSONException e )
            {
                e.printStackTrace();
            }
            // The returned id is saved so that callFinish can pick the coupon reply out of other
            // finished calls.
            couponNumCallId = couponNumCaller.callOAService( "" ,
                                                             "GetCouponNumReq" ,
                                                             cartNumObject );
            Log.e( TAG , cartNumObject.toString() );
        }
        else
        {
            settingButton.setBackgroundResource( R.drawable.navigation_setting );
            if( !Global.SDK_FOR.equals( Global.PPTAKE ) )
            {
                refreshPopWindowCoupon( "0" );
            }
        }
    }

    private boolean isShowPopwindow()
    {
        return settingPopWindow != null && settingPopWindow.isShowing();
    }

    @SuppressLint("InflateParams")
    private void initPopWindow()
    {
        // The menu is built only once per activity; later calls leave it, and the button
        // references taken from it, unchanged.
        if( settingPopWindow == null )
        {
            View contentView = LayoutInflater.from( this ).inflate( R.layout.popwindow_setting , null );
            // The final true makes the popup focusable, so it takes key input while it is shown.
            settingPopWindow = new PopupWindow( contentView , LinearLayout.LayoutParams.WRAP_CONTENT ,
                                                LinearLayout.LayoutParams.WRAP_CONTENT ,
                                                true );
            // A background drawable is set so that a touch outside the popup can dismiss it.
            settingPopWindow.setBackgroundDrawable( new BitmapDrawable() );
            orderBtn = (Button)contentView.findViewById( R.id.button_PopWindow_order );
            orderBtn.setOnClickListener( baseClickListener );
            addrBtn = (Button)contentView.findViewById( R.id.button_PopWindow_addr );
            addrBtn.setOnClickListener( baseClickListener );
            serviceBtn = (Button)contentView.findViewById( R.id.button_PopWindow_service );
            serviceBtn.setOnClickListener( baseClickListener );
            couponBtn = (Button)contentView.findViewById( R.id.button_PopWindow_coupon );
            couponBtn.setOnClickListener( baseClickListener );
            clearBtn = (Button)contentView.findViewById( R.id.button_PopWindow_clear );
            clearBtn.setOnClickListener( baseClickListener );

            // Coupon badge views inside the menu; refreshPopWindowCoupon writes to them.
            couponRelativeLayout = (RelativeLayout)contentView.findViewById( R.id.relativeLayout_PopWindow_couponCount );
            couponTextView = (TextView)contentView.findViewById( R.id.textView_PopWindow_couponCount );
        }
    }

    private void refreshPopWindowCoupon( String couponNum )
    {
        // Any count other than the exact string "0" is shown as text, so "5" shows a badge reading
        // 5, while "0" hides the badge.
        if( !couponNum.equals( "0" ) )
        {
            couponRelativeLayout.setVisibility( View.VISIBLE );
            couponTextView.setText( couponNum );
        }
        else
        {
            couponRelativeLayout.setVisibility( View.GONE );
        }
    }

    private void showPopWindow( View view )
    {
        if( settingPopWindow != null && !settingPopWindow.isShowing() )
        {
            // Shows the menu anchored just below the clicked settings button.
            settingPopWindow.showAsDropDown( view );
        }
    }

    private void dismissPopWindow()
    {
        if( settingPopWindow != null && settingPopWindow.isShowing() )
        {
            settingPopWindow.dismiss();
        }
    }

    /**
     * 显示进度条
     */
    @SuppressLint("InlinedApi")
    public void showProgressDialog()
    {
        // The dialog is created once and reused; it cannot be cancelled with the back key, so it
        // stays until the counter drops to zero.
        if( progressDialog == null )
        {
            progressDialog = new ProgressDialog( this , ProgressDialog.THEME_HOLO_LIGHT );
            progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            progressDialog.setMessage( "请稍后..." );
            progressDialog.setCancelable( false );
        }
        if( !progressDialog.isShowing() )
        {
            progressDialog.show();
        }
        // Every call raises the count, even when the dialog was already showing: two requests give
        // 2, and the dialog stays up until both have finished.
        callerCount += 1;
        Log.e( "progress show num" , "num : " + callerCount );
    }

    /**
     * 关闭进度条
     */
    public void dismissProgressDialog()
    {
        // The dialog closes only when the count reaches zero or lower: from 2, the first call
        // leaves 1 and keeps it up, the second leaves 0 and closes it.
        callerCount -= 1;
        Log.e( "progress dismiss num" , "num : " + callerCount );
        if( callerCount <= 0 )
        {
            if( progressDialog != null )
            {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Forwards a back key press on the progress dialog to the back button's click handler;
     * returning false leaves the key event to the dialog's own handling.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey( DialogInterface dialog , int keyCode , KeyEvent event )
        {
            if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
            {
                backButton.performClick();
            }
            return false;
        }
    };

    /**
     * 设置onKeyListener
     */
    public void setOnKeyListenerOnProgressDialog()
    {
        // Has an effect only once showProgressDialog has created the dialog; called earlier, it
        // does nothing.
        if( progressDialog != null )
        {
            progressDialog.setOnKeyListener( onKeyListener );
        }
    }

    /**
     * 显示MessageDialog
     *
     * @param title 标题
     * @param msg 信息
     * @param positive 正向按钮的文字
     */
    public void showSingleButtonMessageAlert( String title , String msg , String positive )
    {
        CustomDialog.Builder builder = new CustomDialog.Builder( BaseActivity.this );
        builder.setTitle( title );
        builder.setMessage( msg );
        builder.setPositiveButton( positive , new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog , int which )
            {
                dialog.dismiss();
            }
        } );
        builder.create().show();
    }

    /**
     * Each button closes the dialog and posts USER_POSITIVE or USER_NEGATIVE to the given handler,
     * so the handler must not be null.
     */
    public void showDoubleButtonMessageAlert( String title , String msg , String positive , String negative , final Handler handler )
    {
        CustomDialog.Builder builder = new CustomDialog.Builder( BaseActivity.this );
        builder.setTitle( title );
        builder.setMessage( msg );
        builder.setPositiveButton( positive , new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog , int which )
            {
                dialog.dismiss();
                Message msg = new Message();
                msg.what = USER_POSITIVE;
                handler.sendMessage( msg );
            }
        } );
        builder.setNegativeButton( negative , new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog , int which )
            {
                dialog.dismiss();
                Message msg = new Message();
                msg.what = USER_NEGATIVE;
                handler.sendMessage( msg );
            }
        } );
        builder.create().show();
    }

    /**
     * 分离出来的Toast方法
     *
     * @param name
     */
    public void toast( String name )
    {
        // Uses the application context and centres the toast on screen.
        Toast toast = Toast.makeText( getApplicationContext() , name , Toast.LENGTH_SHORT );
        toast.setGravity( Gravity.CENTER , 0 , 0 );
        toast.show();
    }

    /**
     * 网络异常提示
     */
    public void showNetErrorToast()
    {
        // A text toast has no view of its own from Android 11 on, so a horizontal container is
        // given to it and the image is appended there.
        Toast toast = Toast.makeText( getApplicationContext() , "" , Toast.LENGTH_SHORT );
        // The toast text is empty; the net-error image, sized from two dimension resources, is
        // what the user sees.
        toast.setGravity( Gravity.CENTER , 0 , 0 );
        LinearLayout toastLayout = new LinearLayout( getApplicationContext() );
        toast.setView( toastLayout );
        toastLayout.setOrientation( LinearLayout.HORIZONTAL );
        toastLayout.setGravity( Gravity.CENTER_VERTICAL );
        toastLayout.setBackgroundColor( Color.TRANSPARENT );
        ImageView imageView = new ImageView( getApplicationContext() );
        imageView.setLayoutParams( new ViewGroup.LayoutParams( (int)getResources().getDimension( R.dimen.neterror_background_width ) ,
                                                               (int)getResources().getDimension( R.dimen.neterror_background_height ) ) );
        imageView.setImageResource( R.drawable.neterror );
        toastLayout.addView( imageView );
        toast.show();
    }

    @Override
    public boolean onKeyDown( int keyCode , KeyEvent event )
    {
        switch( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // Routes the hardware back key to the back button's click handler, then still
                // passes the event to super, so the platform's own back handling also runs.
                backButton.performClick();
                break;
            }
            default:
            {
                break;
            }
        }
        return super.onKeyDown( keyCode , event );
    }

    @Override
    public void callFinish( CallService.CallData data )
    {
        // Lowers the progress count for every finished call, whatever its id, so each request must
        // be paired with exactly one showProgressDialog call.
        dismissProgressDialog();
        if( couponNumCallId == data.id )
        {
            // Drops the finished caller; a new one is created by the next getCouponNum call.
            couponNumCaller = null;
            // Any HTTP status other than 200 shows the net-error toast and leaves the settings
            // icon as it was.
            if( data.responseCode != 200 )
            {
                showNetErrorToast();
            }
            else
            {
                CouponNumResponseBean couponNum = new CouponNumResponseBean( new String( data.responseBody ) );
                // A status other than 1 means the server rejected the request, and its errorMsg is
                // shown in an alert; only a status of 1 updates the settings icon and the badge.
                if( couponNum.status != 1 )
                {
                    showSingleButtonMessageAlert( "提示" , couponNum.errorMsg , "知道了" );
                }
                else
                {
                    setSettingButtonResource( couponNum.couponNum );
                }
            }
        }
    }
}
