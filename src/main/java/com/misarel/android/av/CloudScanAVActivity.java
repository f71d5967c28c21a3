/*
 * Runs a cloud malware scan of every installed app and lets the user uninstall what the server
 * flags. onCreate starts cloudScan at once. Its worker thread lists the packages, posts batches of
 * MD5 records to the scan URL through getJsonDataV2, getJsonDataV3 and submitJsonDate, then
 * fetches one detail record per flagged app with getVirusDes. The worker shares scanItems,
 * scanVirusItems, virusDesList, the counters and the isScaning flag with the UI thread, and it
 * reports only through progressHandler and mHandler, whose message 3 leads to cloudScanFinish.
 * Uninstalls are started with ACTION_DELETE, and onResume counts their outcome by checking which
 * packages are gone.
 */
package com.misarel.android.av;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen has three states: scanning (cloudScanLL shown), result (resultLL shown) and
 * completed. The single button's label and listener are swapped for each state, so every
 * transition must set both.
 */
public class CloudScanAVActivity extends Activity {

    /**
     * Both URLs pass through Util.serverUrl in onCreate before first use. URL_VIRUS_DETAIL is a
     * prefix: getVirusDes appends the flagged name straight after it.
     */
    private String URL_CLOUD_SCAN = "http://cloud.avscan.example:8086/cloudsafe";
    private String URL_VIRUS_DETAIL = "http://cloud.avscan.example:8086/malware/";

    private Button cloudScanBtn;
    private ImageView scanAnimView;
    private AnimationDrawable scanAnim;
    private TextView virusCountText,allAppsCountText;
    private LinearLayout cloudScanLL;
    private ProgressBar scaningProgress;
    private TextView percentText;
    /**
     * scanItems holds one ScanItem per installed package seen in the current run, and
     * scanVirusItems holds the subset whose server result began with "b". virusDesList holds one
     * VirusDes per entry of scanVirusItems, in the same order. The worker clears all three at the
     * start of each run.
     */
    private ArrayList<ScanItem> scanItems = new ArrayList<ScanItem>();
    private ArrayList<ScanItem> scanVirusItems = new ArrayList<ScanItem>();
    private ArrayList<VirusDes> virusDesList = new ArrayList<VirusDes>();
    private DefaultHttpClient httpClient;
    private HttpPost httpPost;
    private TextView restultTv,progressResultTv;
    private ImageView resultIv;
    private LinearLayout moreAppsLL , resultLL;
    private View positionChangeView;
    /**
     * virusCount - clearVirusCount is the number of flagged apps still installed. When it reaches
     * 0 the screen switches to the completed state, and the back key no longer asks for
     * confirmation.
     */
    private int virusCount = 0;//病毒个数
    private int virusAllScanCount = 0;//扫瞄个数
    private int clearVirusCount = 0;//清除个数
    /**
     * Only cloudScanFinish sets isFinished. onResume and the polling runnable do nothing until it
     * is true.
     */
    private boolean isFinished = false;
    private ListView scanLogLV;
    private Handler mHandler;
    private ViruseDetailListAdapter vAdapter;
    /**
     * The cancel listener writes this flag on the UI thread, and the worker loops read it,
     * stopping at their next check once it is false. The worker also clears it when it ends.
     */
    private boolean isScaning =  false;
    private Runnable refuslhRestultLL;
    private int resultDefautlHieght = 0;
    /**
     * Builds the UI, wires the two handlers, starts the result-panel polling runnable and starts a
     * scan immediately. initStatus runs first only to set the idle state, and cloudScan then
     * replaces its button listener with the cancel one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AvR.init runs before any AvR layout, id, string or drawable is read below.
        AvR.init(this.getApplicationContext());
        URL_CLOUD_SCAN = Util.serverUrl(this, URL_CLOUD_SCAN);
        URL_VIRUS_DETAIL = Util.serverUrl(this, URL_VIRUS_DETAIL);
        setContentView(AvR.layout.com_misarel_android_av_scan_step);

        cloudScanBtn = (Button) findViewById(AvR.id.left_btn);

        scanAnimView = (ImageView) findViewById(AvR.id.progressbar);
        // The progress image's background must be an AnimationDrawable, or this cast throws.
        scanAnim = (AnimationDrawable) scanAnimView.getBackground();
        positionChangeView = findViewById(AvR.id.scan_position_chang);
        cloudScanLL = (LinearLayout) findViewById(AvR.id.cloud_scan_ll);
        scaningProgress = (ProgressBar) findViewById(AvR.id.cloud_scan_progressbar);
        percentText = (TextView) findViewById(AvR.id.percent);
        virusCountText = (TextView) findViewById(AvR.id.virus_count);
        allAppsCountText = (TextView) findViewById(AvR.id.all_apps_count);

        resultLL = (LinearLayout) findViewById(AvR.id.result_ll);
        resultIv = (ImageView) findViewById(AvR.id.result_iv);
        restultTv = (TextView) findViewById(AvR.id.result_tv);
        progressResultTv = (TextView) findViewById(AvR.id.progress_result_tv);
        scanLogLV = (ListView) findViewById(AvR.id.scan_log);
        moreAppsLL = (LinearLayout) findViewById(AvR.id.more_apps);
        resultIv.setImageResource(AvR.drawable.com_misarel_android_av_scan_result_ok);
        restultTv.setText(AvR.string.com_misarel_android_av_remind_v3);
        restultTv.setTextColor(Color.parseColor("#59931c"));
        moreAppsLL.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(CloudScanAVActivity.this, MoreAppsActivity.class);
                startActivity(i);

            }
        });

        // mHandler handles four messages. 1 aborts connections and finishes the activity. 2, sent
        // when a batch upload gets no reply, shows a non-cancelable dialog whose OK does the same
        // as 1. 3 shows the results through cloudScanFinish, and 4 does nothing.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    closeConnect();
                    finish();
                } else if (msg.what == 2) {
                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(CloudScanAVActivity.this);
                    dialog.setCancelable(false);
                    dialog.setTitle(AvR.string.com_misarel_android_av_dialog_title);
                    dialog.setMessage(AvR.string.com_misarel_android_av_remind_v6);
                    dialog.setPositiveButton(AvR.string.com_misarel_android_av_btn_sure, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        closeConnect();
                                        finish();

                                    }catch(Exception e){
                                    }
                                }
                            });
                    // Any exception from showing the dialog is caught and ignored.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }

                } else if(msg.what == 3){
                    cloudScanFinish();
                }else if(msg.what == 4){

                }
                super.handleMessage(msg);
            }
        };
        initStatus();

        // Polls every 50 ms for as long as the activity lives, because it re-posts itself
        // unconditionally. Once the scan has finished with no flagged app left installed, it
        // resets resultLL to WRAP_CONTENT, undoing the fixed height set in onWindowFocusChanged.
        refuslhRestultLL = new Runnable() {

            @Override
            public void run() {
                if(isFinished && virusCount - clearVirusCount  == 0){
                    LayoutParams params = (LayoutParams) resultLL.getLayoutParams();
                    params.height = LayoutParams.WRAP_CONTENT;
                    resultLL.setLayoutParams(params);
                }
                resultLL.postDelayed(refuslhRestultLL, 50);
            }
        };

        resultLL.postDelayed(refuslhRestultLL, 50);
        restultTv.setText(AvR.string.com_misarel_android_av_nooperation);
        restultTv.setTextColor(Color.parseColor("#59931c"));
        progressResultTv.setText(String.format(getResources().getString(AvR.string.com_misarel_android_av_default_all_count), virusAllScanCount));
    	
    	// These are the same start steps as initStatusListener, but without its network check.
    	isScaning = true;
    	scanAnim.start();
    	cloudScan();
    	positionChangeView.setVisibility(View.GONE);

    }

    /**
     * Opens the system uninstall prompt for pkgName. The call returns at once and reports no
     * outcome; onResume detects the removal instead.
     */
    public static void unInstallApp(Context context, String pkgName) {
        Uri uri = Uri.fromParts("package", pkgName, null);
        Intent it = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(it);
    }

    /**
     * Runs on every focus change, not only the first. Each time it gives resultLL a fixed height
     * equal to the root view's height minus the result-height dimension; for example, a root of
     * 800 px minus 120 px gives 680 px. It also restarts the scan animation.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	LayoutParams params = (LayoutParams) resultLL.getLayoutParams();
		resultDefautlHieght = params.height;
    	DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout rootView = (LinearLayout) findViewById(AvR.id.av_root_view);
         params.height = rootView.getHeight() - getResources().getDimensionPixelSize(AvR.dimen.com_misarel_android_av_resutl_height);
        resultLL.setLayoutParams(params);
        scanAnim.start();
    }

    @Override
	protected void onResume() {
    	super.onResume();
		if(isFinished){
			// For each scanned package that getPackageInfo no longer finds, every not-yet-deleted
			// VirusDes with the same apkName is marked deleted and counted once. The deleted flag
			// stops a later resume from counting it again. For example, with 3 flagged apps of
			// which the user uninstalled 2, clearVirusCount becomes 2 and the remainder is 1, so
			// the screen stays in the result state.
			for(int i = scanItems.size() - 1 ;i>=0 ;i--){
				try {
					getPackageManager().getPackageInfo(scanItems.get(i).getPkgName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					for(int j = 0 ; j<virusDesList.size() ;j++){
						if(!virusDesList.get(j).deleted && virusDesList.get(j).apkName.equals(scanItems.get(i).getApkName())){
							clearVirusCount ++;
							virusDesList.get(j).deleted = true;
						}
					}
				}
			}

			// When nothing flagged remains installed, the screen switches to the completed state.
			// The text then reports how many apps were removed, or shows the plain OK text when
			// none were flagged.
			if(virusCount - clearVirusCount  == 0){
				mHandler.sendEmptyMessage(4);
				cloudScanBtn.setText(AvR.string.com_misarel_android_av_cloud_complete);
				cloudScanBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				resultLL.setBackgroundResource(AvR.drawable.com_misarel_android_av_restule_bg);
				resultIv.setImageResource(AvR.drawable.com_misarel_android_av_scan_result_ok);
				if(virusCount > 0){
					restultTv.setText(String.format(getResources().getString(AvR.string.com_misarel_android_av_clear_all_virus),virusCount));	 
				}else{
					restultTv.setText(AvR.string.com_misarel_android_av_remind_v3);
				}
				restultTv.setTextColor(Color.parseColor("#59931c"));
				scanLogLV.setVisibility(View.GONE);
				moreAppsLL.setVisibility(View.VISIBLE);
				positionChangeView.setVisibility(View.VISIBLE);
			}
			// notifyDataSetChanged lets the list redraw entries whose deleted flag was just set.
			if(vAdapter != null){
				vAdapter.notifyDataSetChanged();
			}
		}

	}
    /**
     * Runs on the UI thread through mHandler message 3 after the worker is done. It builds the
     * list adapter over virusDesList and scanItems. It then picks the completed state when nothing
     * was flagged, and otherwise the threat state with a clear button.
     */
    private void cloudScanFinish(){
    	isFinished = true;
    	scanAnim.stop();
    	vAdapter = new ViruseDetailListAdapter(mHandler,CloudScanAVActivity.this, virusDesList, 0, scanItems);
		scanLogLV.setAdapter(vAdapter);
		cloudScanLL.setVisibility(View.GONE);
		resultLL.setVisibility(View.VISIBLE);
		progressResultTv.setText(String.format(getResources().getString(AvR.string.com_misarel_android_av_default_all_count),virusAllScanCount));
		if (virusCount == 0) {
			cloudScanBtn.setText(AvR.string.com_misarel_android_av_cloud_complete);
			cloudScanBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// The height is reset here because onWindowFocusChanged gave the panel a fixed height.
			LayoutParams params = (LayoutParams) resultLL.getLayoutParams();
			params.height = LayoutParams.WRAP_CONTENT;
			resultLL.setLayoutParams(params);
			resultLL.setBackgroundResource(AvR.drawable.com_misarel_android_av_restule_bg);
			resultIv.setImageResource(AvR.drawable.com_misarel_android_av_scan_result_ok);
			restultTv.setText(AvR.string.com_misarel_android_av_remind_v3);
			restultTv.setTextColor(Color.parseColor("#59931c"));
			scanLogLV.setVisibility(View.GONE);
			moreAppsLL.setVisibility(View.VISIBLE);
		} else {
			resultLL.setBackgroundResource(AvR.drawable.com_misarel_android_av_empty_bg);
			resultIv.setImageResource(AvR.drawable.com_misarel_android_av_scan_result_hasvirus);
			restultTv.setText(String.format(getResources().getString(AvR.string.com_misarel_android_av_default_conut),virusCount));	 
			restultTv.setTextColor(Color.parseColor("#c93535"));
			scanLogLV.setVisibility(View.VISIBLE);
			moreAppsLL.setVisibility(View.GONE);
			cloudScanBtn.setText(AvR.string.com_misarel_android_av_clear);
			// The clear button opens one uninstall prompt per entry that is checked and not yet
			// deleted. The prompts are independent of each other, and onResume counts which ones
			// went through.
			cloudScanBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int size = virusDesList.size();
					for(int i = 0 ; i < size ; i ++){
						if(virusDesList.get(i).checked && !virusDesList.get(i).deleted)
						unInstallApp(CloudScanAVActivity.this, virusDesList.get(i).pkgName);
					}
				}
			});
		}
		positionChangeView.setVisibility(View.VISIBLE);
    }
    /**
     * 初始化云扫描
     */
    public void initStatus() {
        // Sets the idle state: scan panel hidden, result panel shown, and the button labelled to
        // start a scan. refushMoreAppsVisible picks the panel contents from the current
        // virusCount.
        cloudScanLL.setVisibility(View.GONE);
        refushMoreAppsVisible();
        resultLL.setVisibility(View.VISIBLE);
        cloudScanBtn.setText(AvR.string.com_misarel_android_av_cloud);
        cloudScanBtn.setOnClickListener(initStatusListener);
    }

    /**
     * With network state 0 this listener only shows a toast. Otherwise it starts the same scan
     * sequence that onCreate uses.
     */
    private OnClickListener initStatusListener = new OnClickListener() {
        public void onClick(View v) {
            if(Util.getNetworkState(getApplicationContext())==0){
                Toast.makeText(getApplication(), AvR.string.com_misarel_android_av_remind_v4, 3000).show();
            }else{
            	isScaning = true;
                scanAnim.start();
                cloudScan();
                positionChangeView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 云扫描
     */
    public void cloudScan() {
        // This UI part runs on the calling thread. It shows the scan panel and turns the button
        // into cancel before the worker starts.
        refushMoreAppsVisible();
        cloudScanLL.setVisibility(View.VISIBLE);
        resultLL.setVisibility(View.GONE);
        moreAppsLL.setVisibility(View.GONE);
        cloudScanBtn.setText(AvR.string.com_misarel_android_av_btn_cancel);
        cloudScanBtn.setOnClickListener(cancelCloudScanListener);
        // All package and network work happens on this thread, which touches views only through
        // progressHandler and mHandler.
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Results from any previous run are discarded at the start of each run.
                scanItems.clear();
                scanVirusItems.clear();
                virusDesList.clear();
                virusCount = 0;
                virusAllScanCount = 0;
                clearVirusCount = 0;
                progressHandler.sendEmptyMessage(1);
                List<PackageInfo> pkgInfoList = getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
                int mTotalApkCount = pkgInfoList.size();
                // Collection stops as soon as isScaning is false, so a cancel leaves scanItems
                // partly filled.
                for (int i = 0; i < mTotalApkCount && isScaning; i++) {
                    PackageInfo info = pkgInfoList.get(i);
                    ScanItem item = new ScanItem(CloudScanAVActivity.this.getApplicationContext(), info);
                    item.setVersionName(info.versionName);
                    scanItems.add(item);
                }
                // Progress message 3 shows the app count before the upload starts.
                progressHandler.sendEmptyMessage(3);
                // getJsonDataV2 fills scanVirusItems. If it returns early because the network is
                // down, the run still goes on to message 3 with whatever was flagged so far.
                getJsonDataV2(scanItems);
                virusCount = scanVirusItems.size();
                virusAllScanCount = scanItems.size();
                // Makes one detail request per flagged item, in order. A cancel between requests
                // sends message 1, which closes the connections and finishes the activity without
                // showing results.
                if (virusCount > 0) {
                    for (int i = 0; i < virusCount; i++) {
                    	if(!isScaning){
                    		mHandler.sendEmptyMessage(1);
                    		return;
                    	}
                        virusDesList.add(getVirusDes(scanVirusItems.get(i)));
                    }
                }
                mHandler.sendEmptyMessage(3);
                isScaning = false;
            }
        });
        t.start();
    }

    private OnClickListener clearVirusListener = new OnClickListener() {
        public void onClick(View v) {
        }
    };

    /**
     * Asks for confirmation before cancelling. On OK it stops the worker's loops through
     * isScaning, redraws the idle state, then sends message 1, so the activity finishes right
     * afterwards. The negative button only dismisses the dialog.
     */
    private OnClickListener cancelCloudScanListener = new OnClickListener() {
        public void onClick(View v) {

            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(CloudScanAVActivity.this);
            dialog.setCancelable(false);
            dialog.setTitle(AvR.string.com_misarel_android_av_dialog_title);
            dialog.setMessage(AvR.string.com_misarel_android_av_remind_v5);
            dialog.setPositiveButton(AvR.string.com_misarel_android_av_btn_sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            scanAnim.stop();
                            isScaning = false;
                            initStatus();
                            restultTv.setText(AvR.string.com_misarel_android_av_remind_v2);
                            restultTv.setTextColor(Color.parseColor("#59931c"));
                            progressResultTv.setText(String.format(getResources().getString(AvR.string.com_misarel_android_av_default_all_count),virusAllScanCount));
                            positionChangeView.setVisibility(View.VISIBLE);
                            setScanResultView();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
            dialog.setNegativeButton(AvR.string.com_misarel_android_av_btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dialog.show();
        }
    };

    /**
     * Chooses the result panel's background and whether the threat list or the more-apps link is
     * shown. It goes only by virusCount, the number of apps flagged, not the number still
     * installed.
     */
    private void refushMoreAppsVisible() {
        if (virusCount == 0) {
            resultLL.setBackgroundResource(AvR.drawable.com_misarel_android_av_restule_bg);
            scanLogLV.setVisibility(View.GONE);
            moreAppsLL.setVisibility(View.VISIBLE);
        } else {
            resultLL.setBackgroundResource(AvR.drawable.com_misarel_android_av_empty_bg);
            scanLogLV.setVisibility(View.VISIBLE);
            moreAppsLL.setVisibility(View.GONE);
        }

    }
    /**
     * Sets the result icon and text from virusCount: 0 gives the OK text, and anything else gives
     * the count text. Both use the same color pairs as cloudScanFinish.
     */
    private void setScanResultView(){
    	if (virusCount == 0) {
            resultIv.setImageResource(AvR.drawable.com_misarel_android_av_scan_result_ok);
            restultTv.setText(AvR.string.com_misarel_android_av_remind_v3);
            restultTv.setTextColor(Color.parseColor("#59931c"));
        } else {
            resultIv.setImageResource(AvR.drawable.com_misarel_android_av_scan_result_hasvirus);
            restultTv.setText(String.format(getResources().getString(AvR.string.com_misarel_android_av_default_conut), virusCount));
            restultTv.setTextColor(Color.parseColor("#c93535"));
        }
        refushMoreAppsVisible();
    }

    /**
     * The worker posts three messages here. 1 sets an indeterminate bar while packages are listed.
     * 2 shows progress, with arg1 as the total item count and arg2 as the index just uploaded. 3
     * shows the total app count.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                virusCountText.setText("正在获取应用信息");
                scaningProgress.setIndeterminate(true);
            } else if (msg.what == 2) {
                virusCountText.setText(String.format(getResources().getString(AvR.string.com_misarel_android_av_default_conut), scanVirusItems.size()));
                scaningProgress.setIndeterminate(false);
                scaningProgress.setMax(msg.arg1);
                scaningProgress.setProgress(msg.arg2 + 1);
                // The percent is index*100/total plus one, capped at 100. With 10 apps, index 4
                // gives 41%. The final message, whose arg2 equals the total, gives 101, shown as
                // 100%.
                int pCont = msg.arg2 * 100 / msg.arg1 + 1;
                if(pCont > 100){pCont = 100;}
                percentText.setText(pCont + "%");
            }else if(msg.what == 3){
            	allAppsCountText.setVisibility(View.VISIBLE);
            	allAppsCountText.setText(String.format(getResources().getString(AvR.string.com_misarel_android_av_apps_count), scanItems.size()));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 根据Md5获得文件项
     */
    public ScanItem getItemByMd5(String md5) {
        // A linear search that returns the first item whose stored MD5 equals md5, or null when
        // none does. md5 must not be null.
        for (ScanItem item : scanItems) {
            if (md5.equals(item.getFileMd5())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获得病毒详细信息
     */
    public VirusDes getVirusDes(ScanItem scanItem) {
        // Builds the detail record for one flagged app. It always returns a VirusDes with apkName,
        // filePath and pkgName set. The remaining fields are filled only when the GET returns 200
        // with a non-empty JSON body.
        String url = URL_VIRUS_DETAIL + scanItem.getVirusName();
        HttpGet httpGet = new HttpGet(url);
        VirusDes virusDes = new VirusDes();
        virusDes.apkName = scanItem.getApkName();
        virusDes.filePath = scanItem.getFilePath();
        virusDes.pkgName = scanItem.getPkgName();
        // The request is registered so that closeConnect can abort it from the UI thread. The
        // finally block removes it whatever happens.
        httpGetList.add(httpGet);
        try {
            HttpResponse httpResponse = getHttpClient().execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder builder = new StringBuilder();
                InputStreamReader is = new InputStreamReader(httpResponse.getEntity().getContent());
                BufferedReader reader = new BufferedReader(is);
                // Lines are joined without separators, which is enough for JSON parsing.
                for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                    builder.append(s);
                }
                String virusDesStr = builder.toString();
                if (virusDesStr != null && !virusDesStr.equals("")) {
                    JSONObject sourceObj = new JSONObject(virusDesStr);
                    // Fields are read in order, and a missing key throws JSONException, so every
                    // field after the first missing one stays unset. For example, without "alias"
                    // only name and the icon are filled.
                    virusDes.name = sourceObj.getString("name");
                    try {
                        // The icon comes from the installed app. If the package is already gone,
                        // the bundled cloud icon is used.
                        ApplicationInfo appInfo = getPackageManager().getApplicationInfo(scanItem.getPkgName(), 0);
                        virusDes.iconDw = appInfo.loadIcon(getPackageManager());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        virusDes.iconDw = getResources().getDrawable(AvR.drawable.av_cloud_icon_72);
                    }
                    virusDes.alias = sourceObj.getString("alias");
                    virusDes.summary = sourceObj.getString("summary").getBytes("UTF-8");
                    virusDes.description = sourceObj.getString("description").getBytes("UTF-8");
                    virusDes.type = sourceObj.getString("type");

                    // Sets the default selection for the clear button. Names that getVirusType
                    // puts in its first two labels are pre-checked. Otherwise checked is cleared
                    // only when the server type equals the third label, and any other type leaves
                    // checked as VirusDes initialised it.
                    String virusType = getVirusType(virusDes.name);
                    if (virusType.equals("病毒") || virusType.equals("木马")) {
                        virusDes.checked = true;
                    } else {
                        if (virusDes.type.equals("谨慎")) {
                            virusDes.checked = false;
                        }
                    }

                    virusDes.level = sourceObj.getString("level");
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }finally{
        	httpGetList.remove(httpGet);
        }
        return virusDes;
    }

    private List<HttpGet> httpGetList = new ArrayList<HttpGet>();

    /**
     * Uploads scanItems in batches and reports progress after each one. A batch is sent whenever i
     * % 4 == 0, so the first batch holds one item and later ones hold four. With 10 items, sends
     * happen at i = 0 (item 0), 4 (items 1-4) and 8 (items 5-8), and item 9 goes in the final send
     * after the loop. Network state 0 makes it return at once, skipping the remaining batches.
     */
    public void getJsonDataV2(List<ScanItem> scanItems) {
        List<ScanItem> tempItem = new ArrayList<ScanItem>();
        int batchSize = 4;
        for (int i = 0; i < scanItems.size() && isScaning; i++) {
            tempItem.add(scanItems.get(i));
            if (i % batchSize == 0) {
                if(Util.getNetworkState(getApplicationContext())==0){
                    return;
                }
                getJsonDataV3(tempItem);
                Message msg = new Message();
                msg.arg1 = scanItems.size();
                msg.arg2 = i;
                msg.what = 2;
                progressHandler.sendMessage(msg);
                tempItem.clear();
            }
        }
        if(Util.getNetworkState(getApplicationContext())==0){
            return ;
        }
        if (tempItem != null && tempItem.size() > 0) {
            getJsonDataV3(tempItem);
            Message msg = new Message();
            msg.arg1 = scanItems.size();
            msg.arg2 = scanItems.size();
            msg.what = 2;
            progressHandler.sendMessage(msg);
            // Uptime 100 ms is already past, so message 3 is delivered right away and refreshes
            // the app count.
            progressHandler.sendEmptyMessageAtTime(3, 100);
        }
    }

    /**
     * Sends one batch and records the flagged items. A null reply while the scan is still running
     * triggers the failure dialog through mHandler message 2.
     */
    public void getJsonDataV3(List<ScanItem> scanItems) {
    	String submitJson = getJsonData(scanItems);
    	String result = submitJsonDate(submitJson);
    	if (result == null) {
    		if(isScaning){
    			mHandler.sendEmptyMessage(2);
    		}
        } else {
            // The reply is scanned as text rather than parsed as JSON. In each segment from md5"
            // to the next }, the first quoted value is taken as the MD5 and the value after
            // "res":" as the result.
            ArrayList<String> strs = TextUtil.getElements(new StringBuffer(result), "md5\"", "}");
            if (strs != null && strs.size() != 0) {
                Iterator<String> iterator = strs.iterator();
                while (iterator.hasNext() && isScaning) {
                    String string = iterator.next();
                    String md5 = TextUtil.getTowStringCenter(string, "\"", "\"");
                    String res = TextUtil.getTowStringCenter(string, "\"res\":\"", "\"");
                    // Only results starting with "b" flag an item, and the matched ScanItem is
                    // marked with scan result 1. The text after the last colon becomes the virus
                    // name: "b:x:Name" gives "Name", and a result with no colon keeps its whole
                    // text.
                    if (res.startsWith("b")) {
                        ScanItem item = getItemByMd5(md5);
                        if (item != null) {
                            int start = res.lastIndexOf(":") + 1;
                            res = res.substring(start, res.length());
                            item.setmScanResult(1);
                            item.setVirusName(res);
                            scanVirusItems.add(item);
                        }
                    }

                }
            }
        }

    }

    /**
     * Fills the json.xml template with the device id and a fixed serial. #apps is replaced with
     * one appItem.xml record per item, each hashing the APK file for #md5 and using its length for
     * #size. Returns null if cancelled mid-batch; after an IOException it returns whatever result
     * held at that point.
     */
    public String getJsonData(List<ScanItem> scanItems) {

        String result = null;
        try {
            InputStream modelIps = getAssets().open("model/appItem.xml");
            String model = Utility.readInputStream(modelIps, "utf8");
            InputStream ips = getAssets().open("model/json.xml");
            String imei = TelephoneUtil.getDeviceId(getApplicationContext());
            result = Utility.readInputStream(ips, "utf8");
            result = result.replace("#终端设备ID", imei);
            result = result.replace("#序列号", "xuliehao");
            StringBuffer apps = new StringBuffer();
            int len = scanItems.size();
            for (int i = 0; i < len; i++) {
            	if(!isScaning){
            		return null;
            	}
                ScanItem item = scanItems.get(i);
                // Items for which hasClear is true are left out of the upload and are not hashed
                // here.
                if(item.hasClear(getApplication())){
                	continue;
                }
                File f = new File(item.getFilePath());
                String md5 = MD5.getFileMD5(f);
                item.setFileMd5(md5);
                String pkgName = item.getPkgName();
                // A missing or empty versionName is sent as "001".
                String version = "001";
                if (item.getVersionName() != null && !item.getVersionName().equals("")) {
                    version = item.getVersionName();
                }
                long size = f.length();
                String md = model.replace("#md5", md5);
                md = md.replace("#apkName", item.getApkName());
                md = md.replace("#pkgName", pkgName);
                md = md.replace("#version", version);
                md = md.replace("#size", String.valueOf(size));
                apps.append(md);
                // A separator goes after every index but the last, so skipped trailing items can
                // leave a trailing ",\n", which the check below trims. For example, with three
                // items and the third skipped, the text ends right after the second record.
                if (i != len - 1) {
                    apps.append(",\n");
                }

            }
            if(apps.toString().endsWith(",\n")){
            	apps.setLength(apps.length()-2);
            }
            result = result.replace("#apps", apps.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Lazily creates one client that the POST and GET requests share. It uses a 30 s connect
     * timeout, a 50 s read timeout and an 8 KB socket buffer, and it follows redirects.
     */
    private DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 50000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            HttpClientParams.setRedirecting(params, true);
            httpClient = new DefaultHttpClient(params);
        }
        return httpClient;
    }

    /**
     * Posts the batch JSON as UTF-8 and returns the body on 200; any other status or any exception
     * gives null. The request is kept in httpPost so that closeConnect can abort it from the UI
     * thread. The finally block calls closeConnect after the body has been read, which also aborts
     * any GET still listed in httpGetList.
     */
    private String submitJsonDate(String jsonData) {
        httpPost = new HttpPost(URL_CLOUD_SCAN);
        try {
            StringEntity sEntity = new StringEntity(jsonData, HTTP.UTF_8);
            httpPost.setEntity(sEntity);
            HttpResponse httpResponse = getHttpClient().execute(httpPost);
            int resultCode = httpResponse.getStatusLine().getStatusCode();
            if (resultCode != HttpStatus.SC_OK) {
                return null;
            } else {
                return EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            Log.d(this.getPackageName(), "err", e);
            return null;
        }finally{
        	closeConnect();
        }
    }

    /**
     * Aborts the current POST and every GET in httpGetList. Any exception from iterating the list,
     * which the worker thread also modifies, is ignored.
     */
    public void closeConnect() {
        if (httpPost != null) {
            httpPost.abort();
            httpPost = null;
        }
        try{
        	for (HttpGet httpGet : httpGetList) {
        		httpGet.abort();
            }

        }catch(Exception e){}

    }

    /**
     * Maps the category in a dotted name to one of three labels. "a.privacy.b" gives the second
     * label and "a.mointer.b" gives the third. A name with fewer than two dots yields an empty
     * category, which falls through to the first label, the same fallback used for any unknown
     * category.
     */
    public static String getVirusType(String virusName) {
        int fPos = virusName.indexOf(".");
        // category is the segment between the first and second dot
        int sPos = virusName.indexOf(".", fPos + 1);
        String type = sPos < 0 ? "" : virusName.substring(fPos + 1, sPos);
        if (type.equals("payment") || type.equals("spread") || type.equals("expense") || type.equals("system") || type.equals("fraud") || type.equals("rogue")) {
            return "病毒";
        } else if (type.equals("privacy") || type.equals("remote")) {
            return "木马";
        } else if (type.equals("mointer")) {
            return "谨慎";
        } else if (type.equals("malware")) {
            return "病毒";
        }
        return "病毒";

    }


    /**
     * Warns before leaving while flagged apps remain installed. OK finishes the activity, and the
     * negative button only closes the dialog.
     */
    private void virusNotClearDlg(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(AvR.string.com_misarel_android_av_dialog_title)
				   .setMessage(AvR.string.com_misarel_android_av_remind_v7);
		builder.setPositiveButton(AvR.string.com_misarel_android_av_btn_sure, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    finish();
			}
		});
		builder.setNegativeButton(AvR.string.com_misarel_android_av_btn_cancel, null);
		builder.show();
	}
    /**
     * Handles the first back press, not repeats. While scanning it only shows a toast. After a
     * scan with flagged apps still installed, it asks for confirmation instead. In both cases it
     * returns false without calling super, so the default back handling is skipped; all other keys
     * get normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(isScaning){
                Toast.makeText(getApplication(), AvR.string.com_misarel_android_av_remind_v1, Toast.LENGTH_SHORT).show();
                return false;
            }else{
            	if(virusCount - clearVirusCount  > 0){
            		virusNotClearDlg();
            		return false;
            	}
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
