/*
 * Shows the details of one detected item and offers to uninstall it. onCreate reads the virus_des,
 * scan_item and mode extras, binds the views, then fills them. In the two file-scan modes it takes
 * size, icon and permissions from the APK file, and in any other mode from the installed package.
 * The clear button opens the system uninstall screen. When the user comes back, onResume checks
 * whether the package is still installed and closes the screen if it is gone.
 */
package com.misarel.android.av;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class ViruseDetailActivity extends Activity {
	
	public static final int MODE_SCAN_SDCARD = 11;
	
	public static final int MODE_SCAN_DIR = 13;
	
	/**
	 * Marks the onResume that follows onCreate, which must not run the uninstall check.
	 */
	private boolean firstFlag = true;
	
	private VirusDes virusDes;
	private ScanItem scanItem;
	private TextView nameTv;
	private ImageView iconIv;
	private TextView sizeTv;
	private TextView typeTv;
	private TextView introductionTv;
	private TextView desTv;
	private TextView permissionTv;
	private Button clearBtn;
	
	private int mode;
	
	private PackageManager pm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AvR.layout.com_misarel_android_avirus_detail);
		// The virus_des extra is required; its description and summary bytes are decoded later and
		// must be non-null.
		virusDes = (VirusDes)this.getIntent().getExtras().getSerializable("virus_des");
		scanItem = (ScanItem)this.getIntent().getExtras().getSerializable("scan_item");
		mode = this.getIntent().getExtras().getInt("mode");
		pm = getPackageManager();
		initControl();
		initData();
	}

	@Override
    protected void onResume() {
        super.onResume();
        if (firstFlag)
            firstFlag = false;
        else if (mode != MODE_SCAN_SDCARD && mode != MODE_SCAN_DIR){
            // Close once the package has been uninstalled
            try {
            	// Throws NameNotFoundException once the package is gone; scanItem must be present
            	// in the extras in these modes.
            	getPackageManager().getPackageInfo(scanItem.getPkgName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // finish is posted to the main looper and runs after onResume returns, and the
                // button stops taking clicks in the meantime.
                handler.post(new Runnable() {                    
                    @Override
                    public void run() {
                        finish();
                    }
                });
                clearBtn.setClickable(false);
            }
        }
    }
	
    /**
     * Created during construction on the main thread, so its posts run on the UI looper.
     */
    private Handler handler = new Handler() {
    };
	
	private void initControl() {
		nameTv = (TextView)findViewById(AvR.id.name_tv);
		sizeTv = (TextView)findViewById(AvR.id.size_tv);
		typeTv = (TextView)findViewById(AvR.id.type_tv);
		introductionTv = (TextView)findViewById(AvR.id.introduction_tv);
		desTv = (TextView)findViewById(AvR.id.des_tv);
		permissionTv = (TextView)findViewById(AvR.id.permission_tv);
		
		clearBtn = (Button)findViewById(AvR.id.clear_btn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the system to uninstall the package named by scanItem; the outcome is seen
				// in onResume.
				Uri uri = Uri.fromParts("package", scanItem.getPkgName(), null);
				Intent it = new Intent(Intent.ACTION_DELETE, uri);  
                startActivity(it);
			}
		});
		iconIv = (ImageView)findViewById(AvR.id.icon_iv);
	}
	
	private void initData() {
		String name = virusDes.apkName;
		nameTv.setText(name);
		try {
			if (mode == MODE_SCAN_SDCARD || mode == MODE_SCAN_DIR) {
				File file = new File(virusDes.filePath);  
				long size = file.length();  
				// Rounds to two decimals: 5,000,000 bytes is 4.768 MB, times 100 is 476.8, rounded
				// to 477, shown as 4.77M.
				float sizeMb = (float)(size/1024.0/1024.0);
				sizeMb = Math.round(sizeMb * 100) / (float)100.0;
				sizeTv.setText("大小：" + sizeMb + "M");
				
				// Parses the archive itself, since a file found on storage need not be installed.
				PackageInfo appInfo = pm.getPackageArchiveInfo(virusDes.filePath, PackageManager.GET_ACTIVITIES);
				if (appInfo != null) {
					ApplicationInfo applicationInfo = appInfo.applicationInfo;
					if (applicationInfo != null) {
						virusDes.iconDw = pm.getApplicationIcon(applicationInfo);
						iconIv.setBackgroundDrawable(virusDes.iconDw);
						String permissionText="";
						String[] requestedPermissions = appInfo.requestedPermissions;
						if(requestedPermissions!=null){
						   int length=requestedPermissions.length;
						   StringBuffer sb=new StringBuffer();
						   // Each permission is turned into display text by
						   // Utility.permissionTransform and followed by a blank line.
						   for(int i=0;i<length;i++){
							  sb.append(Utility.permissionTransform(requestedPermissions[i]));
							  sb.append("\n\n");
						   }
						   permissionText=sb.toString();
						   permissionTv.setText(permissionText);
					    }
					}
				}
			} else {
                // Throws NameNotFoundException when the package is not installed, which the catch
                // below handles.
                android.content.pm.ApplicationInfo info = pm.getApplicationInfo(virusDes.pkgName, 0);
				if (info != null) {
					virusDes.iconDw = info.loadIcon(pm);
					iconIv.setBackgroundDrawable(virusDes.iconDw);
	                PackageInfo pInfo = pm.getPackageInfo(virusDes.pkgName, PackageManager.GET_PERMISSIONS);
					String[] permissions = pInfo.requestedPermissions;
					if(permissions!=null){
						int length=permissions.length;
						StringBuffer sb=new StringBuffer();
						for(int i=0;i<length;i++){
							sb.append(Utility.permissionTransform(permissions[i]));
							sb.append("\n\n");
						}
						permissionTv.setText(sb.toString());
					}
                    
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to the bundled logo drawable in virusDes; the type and text fields below
			// are filled either way.
			virusDes.iconDw = this.getResources().getDrawable(AvR.drawable.com_misarel_android_av_logo);
		}
		
		String type = "安全类别：<font color=\"red\">" + CloudScanAVActivity.getVirusType(virusDes.name) + "</font>";
		typeTv.setText(Html.fromHtml(type));
		// new String uses the platform default charset to decode the stored bytes.
		introductionTv.setText(new String(virusDes.description));
		desTv.setText(new String(virusDes.summary));
	}
}
