/*
 * Runs a full-screen video player over a playlist of MediaMeta entries passed in the intent,
 * playing them one after another and remembering a resume position for each entry. onCreate wires
 * the views, the playlist drawer, the bitrate and volume popups, the lock button and a gesture
 * detector for volume, brightness and seek swipes. initializePlayer creates the ExoPlayer and
 * builds one MediaSource per entry, and play() prepares the source at playIndex, seeking to any
 * position saved in seekmap. Player callbacks then drive the UI: onPlayerStateChanged advances the
 * playlist and toggles the loading and replay tips, and updateButtonVisibilities refreshes the
 * track buttons and the bitrate button. releasePlayer runs from onPause or onStop (depending on
 * SDK level) and from onDestroy, and keeps play-when-ready, window and position for the next
 * player.
 */
package com.unicom.wocloud.videoplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.MediaApi;
import com.evberia.wocloud.android.lib.apis.OuterShareApi;
import com.evberia.wocloud.android.lib.apis.PrivacyApi;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareRequest;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareResult;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelections;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudDeleteVipDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ShareUtils;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own player and track-selector listener, so the same instance is registered on both
 * objects each time initializePlayer builds a new player.
 */
public class PlayerActivity extends WoCloudBaseActivity implements View.OnClickListener, ExoPlayer.EventListener, TrackSelector.EventListener<MappingTrackSelector.MappedTrackInfo>, PlaybackControlView.VisibilityListener, BandwidthMeter.EventListener {
    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
    public static final String ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST";
    public static final String URI_LIST_EXTRA = "uri_list";
    public static final String EXTENSION_LIST_EXTRA = "extension_list";
    public static final String EXTENSION_EXTRA = "extension";
    public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    public static final String DRM_LICENSE_URL = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
    /**
     * Intent extra read in initializePlayer when a new player is created; when absent it is false,
     * so extension decoders are not preferred.
     */
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";
    /**
     * Static, so one bandwidth meter is shared by every instance and outlives releasePlayer; it
     * feeds adaptive video track selection and every data source built with the meter enabled.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter(new Handler(), new BandwidthMeter.EventListener() {
        public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        }
    });
    /**
     * Installed as the process-wide CookieHandler in onCreate, so HTTP requests made by the data
     * sources keep cookies, accepting them only from the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();
    public static String TAG;

    static {
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        TAG = "tempa";
    }

    /**
     * One listener reused for every share; each outcome shows a toast and resumes playback two
     * seconds later.
     */
    private MyUMShareListener mMyUMShareListener = new MyUMShareListener();
    /**
     * Taken from the "isPrivacy" intent extra; it selects the private-space delete API and dialog,
     * and it is passed along with download requests.
     */
    private boolean mIsPrivacy = false;


    private Context mContext;
    private SimpleExoPlayerView simpleExoPlayerView;
    private boolean isTimelineStatic;
    private LinearLayout debugRootView;
    private TextView debugTextView;
    private Button retryButton;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private Handler mainHandler;
    private MappingTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private DebugTextViewHelper debugViewHelper;
    /**
     * Starts true; releasePlayer copies the old player's play-when-ready here, so a recreated
     * player comes back playing or paused as before.
     */
    private boolean shouldAutoPlay;
    private EventLogger eventLogger;
    /**
     * True after a new player is created or after a playback error; initializePlayer then loads
     * the playlist and calls play(), and while true the retry button is shown.
     */
    private boolean playerNeedsSource;
    /**
     * Saved by releasePlayer and restored only when the last timeline was static; C.TIME_UNSET
     * means the window was not seekable, and the player then seeks to the default position.
     */
    private long playerPosition;
    private int playerWindow;
    /**
     * Scratch object reused for Timeline.getWindow lookups, so queries do not allocate.
     */
    private Timeline.Window window;
    DrawerLayout drawer_layout;
    ListView mDrawerList;
    ArrayAdapter mArrayAdapter;
    ArrayAdapter bitrateAdapter;

    /**
     * Labels shown in the bitrate popup, rebuilt from entities on every click of the bitrate
     * button; row i matches entities.get(i).
     */
    private List<String> mbitratelist = new ArrayList<>();
    /**
     * Display names in the same order as plist and playlist; play() reads the title for playIndex
     * from here.
     */
    private List<String> mPlanetTitles = new ArrayList<>();
    /**
     * Media metadata filled once from the intent; index i here, in mPlanetTitles and in playlist
     * refers to the same file, and the download, share and delete actions read the entry at
     * playIndex.
     */
    List<MediaMeta> plist = new ArrayList<>();
    /**
     * Index of the entity that was checked when the bitrate popup last opened, or -1 if none was
     * checked; the popup's item click switches from this entry to the tapped one.
     */
    int lastCheckBitratePos = -1;
    Button switch_brirate;
    AudioManager audioManager;
    View controlView;
    WoCloudProgressBarDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldAutoPlay = true;
        // This factory carries the bandwidth meter and serves media and chunk data;
        // buildMediaSource gives DASH and SmoothStreaming manifests a separate factory without the
        // meter.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();
        window = new Timeline.Window();
        // Installs the shared cookie manager only if it is not already the default, so recreating
        // the activity does not reset it.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // Watches system settings, which include the volume levels, so the volume slider follows
        // changes made with hardware keys; the observer is removed in onDestroy.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volume_ob);
        // Hardware volume keys act on the music stream, the same stream the swipe gestures and the
        // slider change.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.player_activity);
        mContext = this;
        View rootView = findViewById(R.id.root);
        rootView.setOnClickListener(this);
        debugRootView = (LinearLayout) findViewById(R.id.controls_root);
        debugTextView = (TextView) findViewById(R.id.debug_text_view);

        retryButton = (Button) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
        // Defaults to true; when false the right-hand panel with download, share and delete is
        // hidden.
        action = getIntent().getBooleanExtra("action", true);
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "正在处理...");
        progressDialog.setCanceledOnTouchOutside(false);
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        simpleExoPlayerView.setControllerVisibilityListener(this);
        simpleExoPlayerView.requestFocus();

        findViewById(R.id.title_lay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        controlView = findViewById(R.id.control_lay);
        control_lay_volume = findViewById(R.id.control_lay_volume);
        control_lay_bright = findViewById(R.id.control_lay_bright);
        control_lay_ward = (ImageView) findViewById(R.id.control_lay_ward);
        control_lay_txt = ((TextView) findViewById(R.id.control_lay_txt));
        titlelay = findViewById(R.id.title_lay);
        titleview = (TextView) findViewById(R.id.title_lay_txt);
        tip_lay = findViewById(R.id.tip_lay);
        tip_lay_repeat_play = findViewById(R.id.tip_lay_repeat_play);
        // Replay restarts the playlist from its first entry with every saved position cleared. If
        // the player was released (onResume skips initializePlayer once playback has ended), it is
        // rebuilt. Otherwise play() prepares entry 0 again, and the controller and touch listener
        // removed at the end of the playlist are restored.
        tip_lay_repeat_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the swipe-seek anchor, so the next horizontal swipe starts from the real
                // playback position.
                tempPostion = 0;
                seekmap.clear();
                playIndex = 0;
                if (player == null) {
                    initializePlayer();
                } else {
                    play();
                    player.setPlayWhenReady(true);
                    simpleExoPlayerView.setUseController(true);
                    simpleExoPlayerView.ShowController(true);
                    simpleExoPlayerView.setOnTouchListener(PlayerActivity.this.ontouchlistener);
                }
            }
        });
        debug_lay = findViewById(R.id.debug_lay);
        if (isDebug) {
            debug_lay.setVisibility(View.VISIBLE);
        }
        View play_right_rootlay = findViewById(R.id.play_right_rootlay);
        Log.i(TAG, "onCreate: action=>" + action);
        play_right_rootlay.setVisibility(action ? View.VISIBLE : View.GONE);

        play_right_action = findViewById(R.id.play_right_action);
        play_right_action_download = findViewById(R.id.play_right_action_download);
        play_right_action_share = findViewById(R.id.play_right_action_share);
        play_right_action_del = findViewById(R.id.play_right_action_del);

        play_right_action_download.setOnClickListener(this);
        play_right_action_share.setOnClickListener(this);
        play_right_action_del.setOnClickListener(this);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Locked closed, so edge swipes do not open the playlist drawer; it can still be opened
        // from code.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer_layout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mDrawerList.requestFocus();
                mDrawerList.setItemsCanFocus(true);
                mDrawerList.setSelection(playIndex);

            }
        });
        mDrawerList = (ListView) findViewById(R.id.list);
        // Highlights the row at playIndex with translucent white. Rows are recycled, so every
        // other row must be reset to transparent here.
        mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mPlanetTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position == playIndex) {
                    view.setBackgroundColor(Color.parseColor("#45ffffff"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#00000000"));
                }
                return view;
            }
        };
        mDrawerList.setAdapter(mArrayAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Choosing another entry first stores or drops the current entry's resume point, then
            // plays the chosen one. The drawer closes even when the same entry is tapped.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer_layout.closeDrawers();
                if (position != playIndex) {
                    Log.i(TAG, "onItemClick: playIndex=>" + playIndex + ",CurrentPosition=>" + player.getCurrentPosition() + ",Duration=>" + player.getDuration());
                    // A position is kept only if at least one second remains: with a 60,000 ms
                    // duration, 58,500 is saved (1,500 ms left), while 59,200 is dropped (800 ms
                    // left), so that entry restarts from the beginning next time.
                    if (player.getCurrentPosition() < player.getDuration() && player.getDuration() - player.getCurrentPosition() >= 1000) {
                        seekmap.put(playlist.get(playIndex), player.getCurrentPosition());
                    } else {
                        seekmap.remove(playlist.get(playIndex));
                    }
                    playIndex = position;
                    play();
                }
            }
        });

        View dia_lay = getLayoutInflater().inflate(R.layout.simple_listview, null);

        listview2 = (ListView) dia_lay.findViewById(R.id.simple_view_list);
        listview2.setBackgroundColor(getResources().getColor(R.color.colorControl));
        // Highlights the row whose label matches the bitrate button's current text, which
        // play-time track changes keep up to date.
        bitrateAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1_textview, mbitratelist) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (switch_brirate.getText().equals(mbitratelist.get(position))) {
                    view.setBackgroundColor(getResources().getColor(R.color.seek_pro));
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.colorControl));
                }
                return view;
            }
        };

        listview2.setAdapter(bitrateAdapter);
        listview2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        progressdia = new ProgressDialog(this);
        progressdia.setIndeterminate(true);
        progressdia.setMessage("wait...");
        seekdialog = new AlertDialog.Builder(this).create();
        // Tapping a different quality asks trackSelectionHelper to switch the video renderer from
        // the entry checked when the popup opened to the tapped one, then updates the button label
        // and the highlight. Tapping the current row only closes the popup.
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick: lastCheckBitratePos=>" + lastCheckBitratePos + ",position=>" + position);
                pop.dismiss();
                if (lastCheckBitratePos != position) {
                    TrackSelectionHelper.BitrateEntity trackIndexChecked = entities.get(lastCheckBitratePos);
                    TrackSelectionHelper.BitrateEntity trackIndexTarget = entities.get(position);
                    Log.i(TAG, "onItemClick: trackIndexChecked=>" + JSON.toJSONString(trackIndexChecked, true));
                    Log.i(TAG, "onItemClick: trackIndexTarget=>" + JSON.toJSONString(trackIndexTarget, true));
                    trackSelectionHelper.switchTrack(trackSelector.getCurrentSelections().info, videoTrackIndex, trackIndexChecked, trackIndexTarget);
                    switch_brirate.setText(mbitratelist.get(position));
                    bitrateAdapter.notifyDataSetChanged();

                }

            }
        });
        bitrateDialog = new AlertDialog.Builder(this).setView(dia_lay).create();
        // Popup holding the bitrate list, 250 px wide and as tall as its rows; the bitrate
        // button's click positions it.
        pop = new PopupWindow(this);

        pop.setWidth(250);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setContentView(dia_lay);
        pop.setOutsideTouchable(true);
        // A touch outside closes the popup. While playing it calls ShowControllerNoTimeMs(false,
        // true), the counterpart of the (true, true) call made when the popup opens. It returns
        // true so the outside touch is consumed.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    pop.dismiss();
                    if (player.getPlayWhenReady()) {
                        simpleExoPlayerView.ShowControllerNoTimeMs(false, true);
                    }

                    Log.i(TAG, "onTouch: pop ACTION_OUTSIDE");

                    flag = true;
                }
                return flag;
            }
        });

        switch_brirate = (Button) findViewById(R.id.switch_brirate);
        // Rebuilds the labels from entities (type -1 auto, 1, 2 and 3 the fixed quality names),
        // selects the checked row and remembers its index for the item-click handler. It then
        // shows the popup just above the control bar.
        switch_brirate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "onClick: switch_brirate");

                List<String> strings = new ArrayList<String>();
                int checkedIndex = -1;
                for (TrackSelectionHelper.BitrateEntity entity : entities) {
                    if (entity.isChecked) {
                        checkedIndex = entities.indexOf(entity);
                    }
                    switch (entity.type) {

                        case -1:
                            strings.add(getString(R.string.bitrate_auto));
                            break;
                        case 1:
                            strings.add(getString(R.string.bitrate_real));
                            break;
                        case 2:
                            strings.add(getString(R.string.bitrate_better));
                            break;

                        case 3:

                            strings.add(getString(R.string.bitrate_normal));

                            break;
                    }
                }
                mbitratelist.clear();
                mbitratelist.addAll(strings);
                bitrateAdapter.notifyDataSetChanged();
                if (checkedIndex != -1)
                    listview2.setItemChecked(checkedIndex, true);
                lastCheckBitratePos = checkedIndex;

                getScreenWH();
                View view = simpleExoPlayerView.findViewById(R.id.exo_playback_control_view_lay);
                int y2 = (int) view.getY();
                Log.i(TAG, "onClick: y2=>" + y2);
                // Each row is taken as 40 dp high, so the popup's top is the control bar's y minus
                // rows × height; for example four entries at density 2 give 4 × 80 = 320 px above
                // the bar, and x is 40 px left of the button.
                int ph = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                int entiry = entities.size() * ph;

                Log.i(TAG, "onClick: entiry=>" + entiry);
                Log.i(TAG, "onClick: pop.isShowing()=>" + pop.isShowing());
                if (!pop.isShowing()) {
                    pop.showAtLocation(simpleExoPlayerView, Gravity.NO_GRAVITY, (int) switch_brirate.getX() - 40, y2 - entiry);
                    simpleExoPlayerView.ShowControllerNoTimeMs(true, true);
                }
            }
        });

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Volume popup: a vertical seek bar whose range is 0 to the music stream's maximum,
        // starting at the current level.
        View pop_volume_lay = getLayoutInflater().inflate(R.layout.pop_volume_lay, null);

        seekbar = (VerticalSeekBar) pop_volume_lay.findViewById(R.id.pop_volume_lay_seekbar);
        seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        Log.i(TAG, "onCreate: seekbar max=>" + seekbar.getMax());
        sys_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekbar.setProgress(sys_volume);


        // Dragging writes the level straight to the music stream with no flags, so no system
        // volume UI or sound appears; volume_r and setAudio move this bar when the level changes
        // elsewhere.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i(TAG, "seek onProgressChanged: progress=>" + progress);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volume_pop = new PopupWindow(this);
        volume_pop.setContentView(pop_volume_lay);
        volume_pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        volume_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        volume_pop.setOutsideTouchable(true);

        volumeview = findViewById(R.id.action_volume);
        // Same outside-touch handling as the bitrate popup: dismiss, hand the controller back
        // while playing, and consume the event.
        volume_pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    volume_pop.dismiss();
                    if (player.getPlayWhenReady()) {
                        simpleExoPlayerView.ShowControllerNoTimeMs(false, true);
                    }
                    Log.i(TAG, "onTouch: volume_pop ACTION_OUTSIDE");

                    flag = true;
                }
                return flag;
            }
        });
        // Shows the slider only if hidden. Its vertical position comes from
        // Utils.calculatePopWindowPos anchored on the bitrate button, raised by 50 px, and it sits
        // 40 px left of the volume button.
        volumeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!volume_pop.isShowing()) {
                    int[] xy = Utils.calculatePopWindowPos(switch_brirate, volume_pop.getContentView());
                    volume_pop.showAtLocation(volumeview, Gravity.NO_GRAVITY, (int) volumeview.getX() - 40, xy[1] - 50);
                    simpleExoPlayerView.ShowControllerNoTimeMs(true, true);
                }
            }
        });
        final ImageView lock_img = (ImageView) findViewById(R.id.lock_screen_img);
        lock_screen_lay = findViewById(R.id.lock_screen_lay);
        // Locking hides and disables the controller and schedules r to hide the lock button after
        // 2 s; unlocking cancels r and re-enables the controller. While locked, scroll and
        // double-tap gestures do nothing.
        lock_screen_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isLockScreen) {
                    isLockScreen = true;
                    lock_img.setImageResource(R.drawable.lock);
                    simpleExoPlayerView.ShowController(false);
                    simpleExoPlayerView.setUseController(false);
                    mainHandler.removeCallbacks(r);
                    mainHandler.postDelayed(r, 2000);
                } else {
                    mainHandler.removeCallbacks(r);
                    isLockScreen = false;
                    lock_img.setImageResource(R.drawable.unlock);
                    simpleExoPlayerView.ShowController(true);
                    simpleExoPlayerView.setUseController(true);
                }

            }
        });
        // Keeps the title bar, the right action panel and the lock button in step with the
        // controller. When the controller hides, both popups are dismissed, and the lock button
        // stays visible only while the screen is locked.
        simpleExoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                Log.i(TAG, "onVisibilityChange: ");
                if (visibility == View.GONE) {

                    if (titlelay.isShown())
                        titlelay.setVisibility(View.GONE);
                    if (play_right_action.isShown()) {
                        play_right_action.setVisibility(View.GONE);
                    }
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                    if (volume_pop.isShowing()) {
                        volume_pop.dismiss();
                    }
                    if (!isLockScreen)
                        lock_screen_lay.setVisibility(View.GONE);
                } else {

                    if (!titlelay.isShown())
                        titlelay.setVisibility(View.VISIBLE);
                    if (!play_right_action.isShown()) {
                        play_right_action.setVisibility(View.VISIBLE);
                    }

                    if (!lock_screen_lay.isShown()) {
                        lock_screen_lay.setVisibility(View.VISIBLE);
                    }


                }
            }
        });

        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                if (!isLockScreen) {

                    if (Math.abs(distanceY) > 2 && Math.abs(distanceX) < 1) {

                        // A finger moving up from its start raises volume on the right half of the
                        // screen and brightness on the left; moving down lowers them. s_width
                        // comes from getScreenWH, called on every onDown.
                        if (e1.getY() - e2.getY() > 1) {

                            if (e1.getX() > s_width / 2) {
                                setAudio(1);
                            } else {
                                setLightness(3);
                            }

                        } else {
                            if (e1.getX() > s_width / 2) {
                                setAudio(-1);
                            } else {
                                setLightness(-3);
                            }
                        }
                    }
                    if (Math.abs(distanceX) > 2 && Math.abs(distanceY) < 1) {
                        // A finger now left of its start point seeks 2 s back per event; to the
                        // right, 2 s forward.
                        if (e1.getX() - e2.getX() > 1) {
                            setward(-2000);
                        } else {
                            setward(2000);
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {

                getScreenWH();
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                if (!isPlayEnd())
                    controllerViewAction();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                if (player != null && !isLockScreen) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    } else {
                        player.setPlayWhenReady(true);
                    }
                }
                return false;
            }
        });
        // Kept in a field so it can be attached again after the end-of-playlist state removes it.
        // On finger up it clears the seek anchor and hides the gesture overlay, and every event
        // still goes to the detector.
        ontouchlistener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tempPostion = 0;
                    if (controlView.isShown()) {
                        controlView.setVisibility(View.GONE);
                    }
                }
                return gestureDetector.onTouchEvent(event);
            }
        };
        simpleExoPlayerView.setOnTouchListener(ontouchlistener);
        if (getIntent() != null) {
            mIsPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        }

    }

    int s_height;
    int s_width;

    /**
     * Caches the display size in pixels; the swipe handler uses s_width to tell the left half from
     * the right half.
     */
    public void getScreenWH() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        s_height = metric.heightPixels;
        s_width = metric.widthPixels;
        Log.i(TAG, "getScreenWH: s_height=>" + s_height + ",s_width=>" + s_width);
    }

    /**
     * Shows the volume overlay and moves the level by at most one unit per call, depending on the
     * accumulated tag. The current level is read again each time, so changes made with hardware
     * keys are respected.
     */
    public void setAudio(int tag) {
        control_lay_bright.setVisibility(View.GONE);
        control_lay_ward.setVisibility(View.GONE);
        control_lay_volume.setVisibility(View.VISIBLE);
        controlView.setVisibility(View.VISIBLE);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        sys_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int sys_max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // accumulate swipe steps; the volume moves one unit per five steps
        this.tag += tag;
        if (this.tag >= 5) {
            this.tag = 0;
            sys_volume += 1;
        }
        if (this.tag <= -5) {
            this.tag = 0;
            sys_volume -= 1;
        }

        // Out-of-range levels are not written but are clamped for display: with a maximum of 15, a
        // level of 15 plus one step gives 16, the write is skipped and the bar and text show 15.
        if (sys_volume >= 0 && sys_volume <= sys_max_volume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sys_volume, AudioManager.FLAG_PLAY_SOUND);
        }
        if (sys_volume < 0)
            sys_volume = 0;
        if (sys_volume > sys_max_volume)
            sys_volume = sys_max_volume;
        seekbar.setProgress(sys_volume);
        // Percentage of the maximum, truncated: level 7 of 15 gives 700 / 15 = 46.67, shown as
        // "46%".
        String pro = (int) ((float) (sys_volume * 100) / (float) sys_max_volume) + "%";
        Log.i(TAG, "setAudio: pro=>" + pro);
        control_lay_txt.setText(pro);


    }

    /**
     * Adjusts only this window's brightness through its layout attributes; the system setting is
     * only read, never written.
     */
    public void setLightness(float progressy) {
        controlView.setVisibility(View.VISIBLE);
        control_lay_volume.setVisibility(View.GONE);
        control_lay_ward.setVisibility(View.GONE);
        control_lay_bright.setVisibility(View.VISIBLE);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The progressy argument is on a 0..255 scale, so ±3 moves brightness by about 1.2%. If
        // screenBrightness is unset (negative), it starts from the system brightness setting.
        if (wl.screenBrightness < 0) {
            wl.screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
        }
        wl.screenBrightness += progressy / 255.0f;
        // Clamped to the range 0.2 to 1, so the screen never goes darker than 20%: 0.21 − 3/255 ≈
        // 0.198 becomes 0.2 and shows "20%".
        if (wl.screenBrightness > 1) {
            wl.screenBrightness = 1;
        } else if (wl.screenBrightness < 0.2) {
            wl.screenBrightness = 0.2f;
        }

        String pro = (int) (wl.screenBrightness * 100) + "%";
        Log.i(TAG, "setLightness: pro=>" + pro);
        control_lay_txt.setText(pro);
        getWindow().setAttributes(wl);
    }

    long tempPostion = 0;

    /**
     * Moves a running seek target and seeks the player on every call. The first event after a
     * finger-up takes the current position as the anchor, and each event adds ±2,000 ms, clamped
     * to 0 and the duration. For example, starting at 10,000 ms, three forward events seek to
     * 12,000, 14,000 and then 16,000.
     */
    public void setward(int tag) {
        if (tag > 0)
            control_lay_ward.setImageResource(R.drawable.forward_icon);
        else
            control_lay_ward.setImageResource(R.drawable.backward_icon);
        control_lay_volume.setVisibility(View.GONE);
        control_lay_bright.setVisibility(View.GONE);
        control_lay_ward.setVisibility(View.VISIBLE);
        controlView.setVisibility(View.VISIBLE);


        if (player != null) {
            if (tempPostion == 0)
                tempPostion = player.getCurrentPosition();
            long t = player.getDuration();
            tempPostion += tag;
            if (tempPostion < 0) {
                tempPostion = 0;
            }
            if (tempPostion > t) {
                tempPostion = t;
            }

            String ts = stringForTime(t);
            String cur_ts = stringForTime(tempPostion);
            Log.i(TAG, "setward: ward=>" + tag + ",cur_ts=>" + cur_ts + ",ts=>" + ts);
            control_lay_txt.setText(cur_ts + "/" + ts);
            player.seekTo(tempPostion);
        }

    }

    StringBuilder formatBuilder;
    Formatter formatter;

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour up, rounding to the nearest second.
     * One builder and formatter are created lazily, reused, and cleared before each use.
     */
    public String stringForTime(long timeMs) {

        if (formatter == null) {
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }

        if (timeMs == C.TIME_UNSET) {
            timeMs = 0;
        }
        // Adding 500 before dividing rounds: 65,400 ms gives 65 s, shown as "01:05"; 3,725,600 ms
        // gives 3,726 s, which is 1 h 2 min 6 s, shown as "1:02:06".
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Unlocked, a tap toggles the controller together with the lock button. Locked, a tap shows
     * the lock button for 2 s (r hides it again), and a tap while it is visible hides it at once.
     */
    public void controllerViewAction() {
        if (!isLockScreen) {
            if (simpleExoPlayerView.haveShowController()) {
                simpleExoPlayerView.ShowController(false);
                lock_screen_lay.setVisibility(View.GONE);
            } else {
                simpleExoPlayerView.ShowController(true);
                lock_screen_lay.setVisibility(View.VISIBLE);
            }
        } else {
            if (!lock_screen_lay.isShown()) {
                lock_screen_lay.setVisibility(View.VISIBLE);
                mainHandler.removeCallbacks(r);
                mainHandler.postDelayed(r, 2000);
            } else {
                lock_screen_lay.setVisibility(View.GONE);
            }
        }

    }

    WoCloudDefaultDialog dialog;
    Dialog bitrateDialog;
    ProgressDialog progressdia;
    AlertDialog seekdialog;
    VerticalSeekBar seekbar;
    int sys_volume;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        if (bitrateDialog != null && bitrateDialog.isShowing()) {
            bitrateDialog.dismiss();
        }
        if (progressdia != null && progressdia.isShowing()) {
            progressdia.dismiss();
        }
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (volume_pop != null && volume_pop.isShowing()) {
            volume_pop.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        getContentResolver().unregisterContentObserver(volume_ob);
        releasePlayer();
    }

    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        isTimelineStatic = false;
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.i(TAG, "onResume: =>");
        if (Util.SDK_INT > 23 && player == null) {
        }

        // After the last entry has ended, the player is not rebuilt: the controller stays off and
        // the replay button stays visible. Otherwise initializePlayer creates the player if it was
        // released.
        if (isPlayEnd()) {
            simpleExoPlayerView.setUseController(false);
            tip_lay_repeat_play.setVisibility(View.VISIBLE);
        } else {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Saves the current entry's position before any release, so play() can seek back to it
        // when the player is rebuilt.
        if (player != null && !playlist.isEmpty()) {
            seekmap.put(playlist.get(playIndex), player.getCurrentPosition());
        }
        // Up to API 23 the player is released in onPause; above that it lives until onStop, to
        // match multi-window behaviour.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Result of a system permission request: granted starts the player, anything else
        // (including an empty result) closes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            finish();
        }
    }

    @Override
    public void requestPermissionResult(int permissionsRequestCode, boolean result) {
        super.requestPermissionResult(permissionsRequestCode, result);
        switch (permissionsRequestCode) {
            case 7:
                if (result) {
                    createControlDialog(1, "下载当前文件?");
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    showPromptDialog(PermissionCode.WRITE_EXTERNAL_STORAGE, 7);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The retry button rebuilds or reloads the player. Buttons in the debug row open a track
        // dialog for the renderer index stored in their tag.
        if (view == retryButton) {
            initializePlayer();
        } else if (view.getParent() == debugRootView) {
            trackSelectionHelper.showSelectionDialog(this, ((Button) view).getText(),
                    trackSelector.getCurrentSelections().info, (int) view.getTag());
        }
        switch (view.getId()) {
            case R.id.play_right_action_download:
                // Download pauses playback and asks for storage permission with code 7; the
                // download itself starts from requestPermissionResult after the user confirms.
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, 7);
                break;
            case R.id.play_right_action_share:
                String share_status = DataTool.getShareData("outshare_enable_status", "");
                String share_message = DataTool.getShareData("outshare_enable_message", "");
                // A stored share status of "0" shows the stored notice text and stops, so doShare
                // is not called; any other status, or none, goes on to share.
                if (!StringUtil.isNullOrEmpty(share_status) && share_status.equals("0")) {
                    WoCloudDefaultDialog dia = new WoCloudDefaultDialog(PlayerActivity.this, R.style.dialog, "\t\t" + share_message, true, false, "系统公告", 6, onClickDefaultLinstener);
                    dia.show();
                    return;
                }
                doShare();
                break;
            case R.id.play_right_action_del:

                // Delete pauses playback and picks the warning text: the private-space warning,
                // the group warning, or a recovery-period notice based on the stored vip level.
                // Every variant calls vipListener on OK.
                if (player != null) {
                    player.setPlayWhenReady(false);
                }

                if (mIsPrivacy) {
                    WoCloudDeleteVipDialog dia = new WoCloudDeleteVipDialog(PlayerActivity.this, R.style.dialog, "隐私空间文件删除后将无法恢复", "", false, vipListener);
                    dia.show();
                } else {

                    boolean isgroup = false;
                    String tid = plist.get(playIndex).getId();
                    // Finds the current file in the local database, then its parent folder; a
                    // parent whose ftype is "G" selects the group-share warning. If either lookup
                    // finds nothing, the plain delete notice is shown.
                    List<File> flist = GreenDaoHelper.getInstance().getDaoSession().getFileDao().queryBuilder().where(FileDao.Properties.Fileid.eq(tid)).list();
                    if (!flist.isEmpty()) {
                        String fid = flist.get(0).getPid();
                        List<Folder> folders = GreenDaoHelper.getInstance().getDaoSession().getFolderDao().queryBuilder().where(FolderDao.Properties.Folderid.eq(fid)).list();
                        if (!folders.isEmpty())
                            isgroup = "G".equals(folders.get(0).getFtype());
                    }
                    if (isgroup) {
                        WoCloudDeleteVipDialog dia = new WoCloudDeleteVipDialog(PlayerActivity.this, R.style.dialog, "所选文件及所包含文件在群空间中的分享将被同时删除", "", false, vipListener);
                        dia.show();
                        dia.setOKBunttonText("确认删除");
                    } else {
                        // A stored vip level of "0" (also the default when none is stored) shows
                        // the 7-day text with an upgrade button; any other level shows the 30-day
                        // text.
                        String vipl = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
                        WoCloudDeleteVipDialog dia = vipl.equals("0") ? new WoCloudDeleteVipDialog(PlayerActivity.this, R.style.dialog, "7天内可在网页端回收站中恢复", "开通白金会员延至30天", true, vipListener) : new WoCloudDeleteVipDialog(PlayerActivity.this, R.style.dialog, "30天内可在网页端回收站中恢复", "", false, vipListener);
                        dia.show();
                    }

                }
                break;
        }


    }

    /**
     * OK resumes playback and deletes the entry at playIndex; cancel only resumes; the upgrade
     * button opens VipPreviewActivity.
     */
    private WoCloudDeleteVipDialog.OnClickVipListener vipListener = new WoCloudDeleteVipDialog.OnClickVipListener() {
        @Override
        public void okBtnListener() {

            if (player != null)
                player.setPlayWhenReady(true);
            String id = plist.get(playIndex).getId();

            doDeleteFile(id);
        }

        @Override
        public void onTouchOutsideLintener() {

        }

        @Override
        public void cancelBtnListener() {
            if (player != null)
                player.setPlayWhenReady(true);
        }

        @Override
        public void goVipBtnListener() {
            startActivity(new Intent(PlayerActivity.this, VipPreviewActivity.class));
        }
    };

    /**
     * Pauses playback, shows the progress dialog and requests a public share link for the current
     * file alone, with an empty folder list. On success the link goes to ShareUtils.sendSNS with
     * the file name as the title (a default title when the name is empty). On failure a toast asks
     * the user to retry.
     */
    private void doShare() {
        if (!plist.isEmpty()) {
            if (player != null)
                player.setPlayWhenReady(false);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(getString(R.string.user_action));
                progressDialog.show();
            }
            String tid = plist.get(playIndex).getId();
            GetOuterShareRequest request = new GetOuterShareRequest();
            List<String> list = new ArrayList<String>(0);
            list.add(tid);
            request.setIds(list);
            request.setFolderids(new ArrayList<String>(0));
            request.setMessage("沃家云盘分享");
            OuterShareApi.getInstance().getOuterShare(request, new OuterShareApi.GetOuterShareListener() {
                @Override
                public void onSuccess(GetOuterShareResult o) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String shareName = "沃家云盘分享";
                    String shareDescription = "";
                    if (!TextUtils.isEmpty(plist.get(playIndex).getName())) {
                        shareName = plist.get(playIndex).getName();
                    }
                    ShareUtils.sendSNS(PlayerActivity.this, shareName, o.getUrl(), shareDescription, null, mMyUMShareListener);
                }

                @Override
                public void onError(int i, String s) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast("获取分享地址失败，请重试！");
                }
            });
        }
    }

    /**
     * Each share outcome shows a toast and resumes playback two seconds later. The resume is
     * posted as a Runnable on mhandler, so it runs directly and does not reach handleMessage.
     */
    private class MyUMShareListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            LogUtil.d("plat", "platform" + platform);
            String outString = "";
            // Only SMS and email get a platform word in the toast; other platforms leave it empty,
            // and WEIXIN_FAVORITE is matched by enum name to show the favourite wording.
            if (platform.equals(SHARE_MEDIA.SMS)) {
                outString = "短信";
            } else if (platform.equals(SHARE_MEDIA.EMAIL)) {
                outString = "邮件";
            }
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(PlayerActivity.this, outString + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PlayerActivity.this, outString + " 分享", Toast.LENGTH_SHORT).show();
            }
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (player != null)
                        player.setPlayWhenReady(true);
                }
            }, 2000);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PlayerActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                LogUtil.d("throw", "throw:" + t.getMessage());
            }
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (player != null)
                        player.setPlayWhenReady(true);
                }
            }, 2000);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PlayerActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (player != null)
                        player.setPlayWhenReady(true);
                }
            }, 2000);
        }
    }

    /**
     * Convenience overload that reuses an existing dialog instead of rebuilding it.
     */
    public void createControlDialog(final int type, String msg) {
        createControlDialog(type, msg, false);
    }

    /**
     * Type 1 confirms a download, type 0 a delete, and type 2 reports a playback error; only type
     * 2 passes false as the constructor's fourth argument. OK resumes playback and acts on the
     * entry at playIndex, and the "other" button closes the activity. An existing dialog gets only
     * its message replaced unless flag is true, in which case it is dismissed and rebuilt.
     */
    public void createControlDialog(final int type, String msg, boolean flag) {
        if (dialog == null || flag) {
            if (flag && dialog != null) {
                dialog.dismiss();
            }
            Log.i(TAG, "createControlDialog: type=>" + type);
            {

                WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                    @Override
                    public void onOkClickLintener() {

                        if (player != null)
                            player.setPlayWhenReady(true);
                        String id = plist.get(playIndex).getId();

                        if (type == 1) {
                            doDownloadFile(id);
                        } else if (type == 0) {
                            doDeleteFile(id);
                        }
                    }

                    @Override
                    public void onTouchOutsideLintener() {

                    }

                    @Override
                    public void onCancelClickLintener() {

                        if (player != null)
                            player.setPlayWhenReady(true);
                    }

                    @Override
                    public void onOtherClickLintener() {
                        finish();
                    }
                };
                dialog = new WoCloudDefaultDialog(this, R.style.playdialog, msg, type != 2, l);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        } else
            dialog.setMesssage(msg);
    }

    String url1 = "http://203.0.113.10:21322/demo/index.m3u8";

    /**
     * Queues a download of the single file id, passing the private-space flag, and tells the user
     * to look in the transfer list.
     */
    private void doDownloadFile(String id) {
        List<String> ids = new ArrayList<String>(0);
        ids.add(id);
        UDTaskWorkServiceHelper.getInstance().addNewDownloadTask(ids, mIsPrivacy);
        Toast.makeText(PlayerActivity.this, "请到传输列表中查看", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the file on the server through the private-space API (which needs the stored privacy
     * token) or the normal media API. On success it removes the matching local File rows and
     * closes the player; on failure it only shows a toast. A missing token stops the delete before
     * any request is made.
     */
    private void doDeleteFile(final String id) {
        List<String> ids = new ArrayList<>(0);
        ids.add(id);
        if (mIsPrivacy) {
            String mPrivacyToken = DataTool.getShareData("privacy_token", "");
            if (TextUtils.isEmpty(mPrivacyToken)) {
                Toast.makeText(PlayerActivity.this, "获取隐私空间信息失败", Toast.LENGTH_SHORT).show();
                return;
            }
            PrivacyApi.getInstance().deleteMedia(mPrivacyToken, ids, new ArrayList<String>(0), new PrivacyApi.DeleteMediaListener() {
                @Override
                public void onSuccess() {
                    // The greenDAO bulk delete removes the rows in SQL and leaves any already
                    // loaded File objects in the session cache.
                    GreenDaoHelper.getInstance().getDaoSession().getFileDao().queryBuilder()
                            .where(FileDao.Properties.Fileid.eq(id))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();

                    finish();
                    Toast.makeText(PlayerActivity.this, "文件已删除", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int i, String s) {
                    Toast.makeText(PlayerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            MediaApi.getInstance().deleteFolderAndFile(ids, new ArrayList<String>(0), new MediaApi.DeleteFolderAndFileListener() {
                @Override
                public void onSuccess() {
                    GreenDaoHelper.getInstance().getDaoSession().getFileDao().queryBuilder()
                            .where(FileDao.Properties.Fileid.eq(id))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();

                    finish();
                    Toast.makeText(PlayerActivity.this, "文件已删除", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int i, String s) {
                    Toast.makeText(PlayerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        debugRootView.setVisibility(visibility);
    }


    /**
     * Works in two phases. It creates a player when none exists, then loads sources when
     * playerNeedsSource is set. A brand-new player always sets playerNeedsSource, so play() runs;
     * an existing healthy player only refreshes the buttons.
     */
    private void initializePlayer() {
        Intent intent = getIntent();
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS, false);

            eventLogger = new EventLogger();

            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            // Track selection events are posted on mainHandler, which onCreate creates, so this
            // must run after onCreate.
            trackSelector = new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);
            trackSelector.addListener(this);
            trackSelector.addListener(eventLogger);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector,
                    new DefaultLoadControl(), null, preferExtensionDecoders);
            player.addListener(this);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(eventLogger);
            player.setId3Output(eventLogger);
            simpleExoPlayerView.setPlayer(player);
            simpleExoPlayerView.setOnTouchListener(ontouchlistener);
            // The saved window and position are restored only if the previous timeline was static;
            // play() seeks again afterwards from seekmap or to the default position.
            if (isTimelineStatic) {
                if (playerPosition == C.TIME_UNSET) {
                    player.seekToDefaultPosition(playerWindow);
                } else {
                    player.seekTo(playerWindow, playerPosition);
                }
            }
            player.setPlayWhenReady(shouldAutoPlay);
            debugViewHelper = new DebugTextViewHelper(player, debugTextView);
            debugViewHelper.start();
            playerNeedsSource = true;
        }
        if (playerNeedsSource) {

            // The list comes from the "plist" extra, or from a single "meta" extra when there is
            // no list, and is read only once. A later call keeps the entries already loaded.
            if (plist.isEmpty()) {
                List<MediaMeta> l = (List<MediaMeta>) intent.getSerializableExtra("plist");
                MediaMeta mediaMeta = (MediaMeta) intent.getSerializableExtra("meta");
                if (l != null) {
                    plist.addAll(l);
                } else if (mediaMeta != null) {
                    plist.add(mediaMeta);
                }
            }
            // Nothing to play, so the activity closes instead of indexing into an empty playlist.
            if (plist.isEmpty()) {
                finish();
                return;
            }

            // Titles and media sources are built only once. Recreated players therefore reuse the
            // same MediaSource objects, and the seekmap entries keyed on them keep matching.
            if (mPlanetTitles.isEmpty()) {
                for (int i = 0; i < plist.size(); i++) {
                    mPlanetTitles.add(plist.get(i).getName());

                    playlist.add(buildMediaSource(Uri.parse(plist.get(i).getViewurl()), null));

                }
                mArrayAdapter.notifyDataSetChanged();
            }
            play();

            playerNeedsSource = false;
        }
        updateButtonVisibilities();
    }

    List<MediaSource> playlist = new ArrayList<>();
    int playIndex = 0;

    /**
     * Prepares only the entry at playIndex, not a joined playlist, so onPlayerStateChanged
     * advances entries one by one. Position and timeline are reset unless the last timeline was
     * static. The method then seeks to the saved position or the default one and refreshes the
     * drawer highlight and the title.
     */
    public void play() {
        player.prepare(playlist.get(playIndex), !isTimelineStatic, !isTimelineStatic);


        if (seekmap.containsKey(playlist.get(playIndex))) {
            Log.i(TAG, "play: playIndex=>" + playIndex + ",seek=>" + String.valueOf(seekmap.get(playlist.get(playIndex))));
            player.seekTo(seekmap.get(playlist.get(playIndex)));
        } else {
            player.seekToDefaultPosition();
        }
        mDrawerList.setSelection(playIndex);
        mDrawerList.setSelected(true);
        mArrayAdapter.notifyDataSetChanged();
        String tile = mPlanetTitles.get(playIndex);

        // The extension runs from the last dot to the end, so "my_long_video_clip.mp4" (22
        // characters) gets ".mp4" and is shortened to its first nine characters plus ".." plus the
        // extension: "my_long_v...mp4". Names of 14 characters or fewer are shown whole, and names
        // without a dot get no extension.
        String ext = tile.lastIndexOf(".") != -1 & tile.length() > 0 ? tile.substring(tile.lastIndexOf("."), tile.length()) : "";
        Log.i(TAG, "play: ext=>" + ext);
        if (tile.length() > 14) {

            tile = tile.substring(0, 9) + ".." + ext;

        }
        titleview.setText(tile);
    }

    /**
     * The content type comes from the override extension when given, otherwise from the last path
     * segment. DASH and SmoothStreaming fetch manifests with a factory that has no bandwidth meter
     * and chunks with mediaDataSourceFactory; HLS and plain files use mediaDataSourceFactory. Any
     * other type throws.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case C.TYPE_DASH:
                return new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventLogger);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Saves play-when-ready, the window index, and the position only if that window is seekable
     * (otherwise C.TIME_UNSET), then releases the player. The selector, helper and logger are
     * dropped so the next initializePlayer builds new ones for the new player.
     */
    private void releasePlayer() {
        if (player != null) {
            debugViewHelper.stop();
            debugViewHelper = null;
            shouldAutoPlay = player.getPlayWhenReady();
            playerWindow = player.getCurrentWindowIndex();
            playerPosition = C.TIME_UNSET;
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null && timeline.getWindow(playerWindow, window).isSeekable) {
                playerPosition = player.getCurrentPosition();
            }
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }
    }


    /**
     * true attaches the shared bandwidth meter so transfers feed the adaptive track selection;
     * false builds the same factory without it.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    public DataSource.Factory buildDataSourceFactory(TransferListener<? super DataSource> bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * HTTP requests carry the user agent built by getUserAgent and report transfers to the given
     * listener, which may be null.
     */
    HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener<? super DataSource> bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(getUserAgent(this, "wocloud"), bandwidthMeter);
    }

    /**
     * Produces "wocloud/<versionName> (Linux;Android <release>) ExoPlayerLib/2.0.4", using "?" for
     * the version when the package lookup fails.
     */
    public String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "ExoPlayerLib/2.0.4";
    }

    // ExoPlayer.EventListener implementation

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    /**
     * While the last reported state is buffering, each message logs the buffered position and
     * percentage and sends itself again 200 ms later; the loop stops at the first message that
     * arrives after buffering ends. The same handler also runs the delayed resume Runnables posted
     * by the share listener.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playbackState2 == ExoPlayer.STATE_BUFFERING) {
                Log.d(TAG, "handleMessage: getBufferedPosition=>" + player.getBufferedPosition());
                Log.d(TAG, "handleMessage: getBufferedPercentage=>" + player.getBufferedPercentage());
                mhandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    };
    /**
     * Last playback state reported to onPlayerStateChanged; isPlayEnd compares it with STATE_ENDED
     * to block taps and skip the player rebuild in onResume.
     */
    int playbackState2;

    public boolean isPlayEnd() {
        return playbackState2 == ExoPlayer.STATE_ENDED;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        playbackState2 = playbackState;
        Log.i(TAG, "onPlayerStateChanged: playWhenReady=>" + playWhenReady + ",playbackState=>" + playbackState);
        // Ready or buffering hides the replay button and re-enables the controller unless the
        // screen is locked. Buffering schedules the loading tip for 1 s later and ready cancels
        // it, so stalls shorter than a second show no tip.
        if (playbackState == ExoPlayer.STATE_READY || playbackState == ExoPlayer.STATE_BUFFERING) {
            tip_lay_repeat_play.setVisibility(View.GONE);
            if (!isLockScreen)
                simpleExoPlayerView.setUseController(true);
            if (playbackState == ExoPlayer.STATE_READY) {
                mainHandler.removeCallbacks(pro_r);
                tip_lay.setVisibility(View.GONE);
            } else {
                mainHandler.postDelayed(pro_r, 1000);
            }
        }
        // The ended entry's resume point is dropped so it restarts from the beginning. With three
        // entries, an end at index 1 plays index 2, and an end at index 2 shows the final state:
        // controller and touch gestures off, replay button and title visible.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
            seekmap.remove(playlist.get(playIndex));
            if (playIndex < playlist.size() - 1) {
                playIndex++;
                play();
            } else {
                Log.i(TAG, "onPlayerStateChanged: end");
                controlView.setVisibility(View.GONE);
                simpleExoPlayerView.setUseController(false);
                simpleExoPlayerView.ShowController(false);
                simpleExoPlayerView.setOnTouchListener(null);
                tip_lay_repeat_play.setVisibility(View.VISIBLE);
                titlelay.setVisibility(View.VISIBLE);
            }
            mainHandler.removeCallbacks(pro_r);
            tip_lay.setVisibility(View.GONE);
        }
        if (playbackState == ExoPlayer.STATE_IDLE)
            tip_lay.setVisibility(View.GONE);
        updateButtonVisibilities();
    }

    /**
     * Renderer indexes recorded by parseRendererTrack; they stay -1 until a video or audio
     * renderer with tracks is seen, and the bitrate button is hidden while the video index is -1.
     */
    int videoTrackIndex = -1;
    int audioTrackIndex = -1;

    /**
     * Hides the lock button; scheduled 2 s after locking or after a tap that reveals it while
     * locked.
     */
    final Runnable r = new Runnable() {
        @Override
        public void run() {

            lock_screen_lay.setVisibility(View.GONE);

        }
    };
    View.OnTouchListener ontouchlistener;
    View volumeview;
    PopupWindow pop;
    PopupWindow volume_pop;

    /**
     * Reads the current music volume and moves the slider to it, so the popup shows levels changed
     * with hardware keys.
     */
    Runnable volume_r = new Runnable() {
        @Override
        public void run() {
            int sys_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int sys_max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            Log.i(TAG, "volume_r sys_volume=>" + sys_volume + ",sys_max_volume=>" + sys_max_volume);
            seekbar.setProgress(sys_volume);
        }
    };

    /**
     * Debounces settings changes: each change cancels any pending volume_r and schedules it 1 s
     * later, so a burst of key presses causes one slider update.
     */
    ContentObserver volume_ob = new ContentObserver(mainHandler) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Log.i(TAG, "volume_ob onChange: ");
            mainHandler.removeCallbacks(volume_r);
            mainHandler.postDelayed(volume_r, 1000);
        }


    };
    /**
     * While true, the controller stays disabled, and scroll and double-tap gestures are ignored.
     */
    boolean isLockScreen = false;
    ImageView control_lay_ward;
    TextView titleview;
    /**
     * Resume positions keyed by MediaSource. They are written on pause and when another entry is
     * picked, removed when an entry ends or has under a second left, and all cleared by the replay
     * button.
     */
    Map<MediaSource, Long> seekmap = new HashMap<>();
    boolean action = true;//true,分享/下载/删除按钮都可以点击,false ,只有切清晰度可以点击
    /**
     * When true, onCreate makes the debug layout visible; otherwise it keeps its layout
     * visibility.
     */
    boolean isDebug = false;

    /**
     * Passed to the share notice dialog; every button only closes the notice.
     */
    private WoCloudDefaultDialog.OnClickDefaultLinstener onClickDefaultLinstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
        @Override
        public void onOkClickLintener() {

        }

        @Override
        public void onCancelClickLintener() {

        }

        @Override
        public void onOtherClickLintener() {

        }

        @Override
        public void onTouchOutsideLintener() {

        }
    };

    @Override
    public void onPositionDiscontinuity() {
        // Do nothing.
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        isTimelineStatic = timeline != null && timeline.getWindowCount() > 0
                && !timeline.getWindow(timeline.getWindowCount() - 1, window).isDynamic;
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        // Do nothing.
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        // Sorts decoder start-up failures: without a decoder name, the cause is a failed decoder
        // query, a missing secure decoder, or no decoder for the MIME type; with a name, that
        // decoder could not be created.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }
        // flag true forces a fresh type-2 dialog even if a download or delete dialog exists.
        // Setting playerNeedsSource shows the retry button and makes the next initializePlayer
        // reload and replay the current entry.
        createControlDialog(2, "播放出错", true);
        if (dialog != null) {
            dialog.show();
        }
        playerNeedsSource = true;
        updateButtonVisibilities();
    }

    @Override
    @SuppressWarnings("ReferenceEquality")
    public void onTrackSelectionsChanged(TrackSelections<? extends MappingTrackSelector.MappedTrackInfo> trackSelections) {
        updateButtonVisibilities();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelections.info;
        if (mappedTrackInfo.hasOnlyUnplayableTracks(C.TRACK_TYPE_VIDEO)) {
        }
        if (mappedTrackInfo.hasOnlyUnplayableTracks(C.TRACK_TYPE_AUDIO)) {
        }
    }

    /**
     * Rebuilds the debug row from scratch: the retry button is added first and is visible only
     * while a source is needed, and parseRendererTrack inserts one button per renderer before it.
     * With no player, only the retry button remains.
     */
    private void updateButtonVisibilities() {
        debugRootView.removeAllViews();

        retryButton.setVisibility(playerNeedsSource ? View.VISIBLE : View.GONE);
        debugRootView.addView(retryButton);
        if (player == null) {
            return;
        }

        parseRendererTrack();

    }

    List<TrackSelectionHelper.BitrateEntity> entities;

    /**
     * Adds a button for each audio, video or text renderer that has tracks, tagged with its
     * renderer index for onClick, and records the audio and video indexes. It then asks
     * trackSelectionHelper for the video bitrate entries: the bitrate button shows the checked
     * entry's label, and is hidden when there is no video renderer or no entries.
     */
    public void parseRendererTrack() {
        TrackSelections<MappingTrackSelector.MappedTrackInfo> trackSelections = trackSelector.getCurrentSelections();

        Log.i(TAG, "parseRendererTrack: trackSelections == null=>" + (trackSelections == null));

        if (trackSelections == null)
            return;
        int length = trackSelections.length;

        for (int i = 0; i < length; i++) {
            TrackGroupArray trackGroups = trackSelections.info.getTrackGroups(i);
            if (trackGroups.length != 0) {
                Button button = new Button(this);
                int label;
                switch (player.getRendererType(i)) {
                    case C.TRACK_TYPE_AUDIO:
                        label = R.string.audio;
                        audioTrackIndex = i;
                        break;
                    case C.TRACK_TYPE_VIDEO:
                        label = R.string.video;
                        videoTrackIndex = i;
                        break;
                    case C.TRACK_TYPE_TEXT:
                        label = R.string.text;
                        break;
                    default:
                        continue;
                }
                button.setText(label);
                button.setTag(i);
                button.setOnClickListener(this);
                // Inserting at childCount − 1 places each track button before the retry button, so
                // retry stays last.
                debugRootView.addView(button, debugRootView.getChildCount() - 1);
            }

        }
        if (videoTrackIndex != -1) {
            entities = trackSelectionHelper.getVideoTracks(trackSelector.getCurrentSelections().info, videoTrackIndex);
            if (!entities.isEmpty()) {
                switch_brirate.setVisibility(View.VISIBLE);
                for (TrackSelectionHelper.BitrateEntity entity : entities) {
                    if (entity.isChecked) {

                        switch_brirate.setText(getBrirateString(entity));
                    }
                }
            } else switch_brirate.setVisibility(View.GONE);
        } else {
            switch_brirate.setVisibility(View.GONE);
        }

    }


    /**
     * Maps an entry type to its label: -1 auto, 1, 2 and 3 the fixed quality names; any other type
     * gives an empty string.
     */
    public String getBrirateString(TrackSelectionHelper.BitrateEntity entity) {
        String outString = "";
        switch (entity.type) {
            case -1:
                outString = getString(R.string.bitrate_auto);
                break;
            case 1:
                outString = getString(R.string.bitrate_real);
                break;
            case 2:
                outString = getString(R.string.bitrate_better);
                break;

            case 3:

                outString = getString(R.string.bitrate_normal);

                break;
        }
        return outString;
    }

    /**
     * Shows the debug row; onPlayerStateChanged calls it when an entry ends.
     */
    private void showControls() {
        debugRootView.setVisibility(View.VISIBLE);
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the loading tip; posted 1 s after a buffering state and cancelled when playback
     * becomes ready or ends.
     */
    Runnable pro_r = new Runnable() {
        @Override
        public void run() {
            tip_lay.setVisibility(View.VISIBLE);
        }
    };
    View control_lay_bright;
    TextView control_lay_txt;
    View control_lay_volume;
    View tip_lay;
    View tip_lay_repeat_play;
    View debug_lay;
    View titlelay;
    View lock_screen_lay;
    ListView listview2;
    /**
     * Running total of volume swipe steps for setAudio; it returns to 0 whenever it reaches +5 or
     * −5 and the volume moves one unit.
     */
    int tag;
    View play_right_action;
    View play_right_action_download;
    View play_right_action_share;
    View play_right_action_del;

}
