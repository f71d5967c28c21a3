/*
 * Displays one sync source as a settings row with a title, a status icon, a status message and an
 * item count, built by inflating a layout into this RelativeLayout. The host activity must first
 * call setAndroidUISyncSourceSetting, which stores the activity and inflates the views, and must
 * call setMyClickData before the status area is tapped, because the click handler uses the stored
 * controller and index. The UISyncSource setters can be called from any thread: each one stores
 * its value in a single reusable Runnable and posts it with runOnUiThread. When a sync ends, the
 * item count is recounted from the source's files or from its content provider rows, then shown
 * through a localized format string.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.android.AndroidAppSyncSource;
import com.gallavio.android.AndroidAppSyncSourceManager;
import com.gallavio.android.AndroidLocalization;
import com.gallavio.android.controller.AndroidHomeScreenController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.source.AppSyncSource;
import com.gallavio.client.ui.Font;
import com.gallavio.client.ui.UISyncSource;
import com.gallavio.client.ui.UISyncSourceContainer;
import com.gallavio.util.Log;
import com.unicom.wocloud.activity.WoCloudActivitySettingMain;

import java.io.File;
import java.io.FilenameFilter;

public class AndroidUISyncSourceSetting extends RelativeLayout implements UISyncSource {
    
    private static final String TAG = "AndroidUISyncSource";
    
    /**
     * Font sizes of the title and status text
     */
    private static final int TITLE_FONT_SIZE = 22;
    private static final int STATUS_FONT_SIZE = 12;
    /**
     * ARGB values with full alpha: opaque black for enabled text and mid grey for disabled text.
     */
    private static final int ENABLED_TEXT_COLOR = 0xFF000000;
    private static final int DISABLED_TEXT_COLOR = 0xFF7F7F7F;
    

    /**
     * Sync source item container
     */
    protected RelativeLayout syncSourceItem;

    /**
     * A view to display the icon.
     */
    protected ImageView statusIconView;
    
    /**
     * A view to display the title
     */
    protected TextView titleTextView;

    /**
     * A view to display the status
     */
    protected TextView statusTextView;
    
    /**
     * A view to display the sync count
     */
    protected TextView syncNumTextView;

    /**
     * An instance of the UISyncSourceContainer that holds this source.
     */
    protected UISyncSourceContainer container;
    
    /**
     * Instance of the app sync source controlled
     */
    protected AppSyncSource appSyncSource;

    /**
     * The activity that displays this sync source setting
     */
    protected Activity activity;
    
    /**
     * The title to display
     */
    protected String title;
    
    /**
     * The color of the text when the source is enabled/disabled.
     */
    protected int enabledTitleColor = ENABLED_TEXT_COLOR;
    /**
     * The disabled colours are applied when SetEnabledUIThread runs with false; the enabled ones
     * are applied when it runs with true.
     */
    protected int disabledTitleColor = DISABLED_TEXT_COLOR;
    protected int enabledMessageColor= ENABLED_TEXT_COLOR;
    protected int disabledMessageColor= DISABLED_TEXT_COLOR;
    protected int enabledSyncCountColor= ENABLED_TEXT_COLOR;
    protected int disabledSyncCountColor = DISABLED_TEXT_COLOR;
    
    /**
     * Padding values
     */
    protected static final int SOURCE_ICON_LEFT_PADDING = 4;
    protected static final int SOURCE_ICON_RIGHT_PADDING = 4;
    protected static final int STATUS_ICON_R_PADDING = 4;
    protected static final int BOTTOM_PADDING = 0;
    protected static final int TOP_PADDING = 0;
    protected static final int TITLE_L_PADDING = 5;
    protected static final int STATUS_L_PADDING = 12;
    
    /**
     * It tells whether the source is enabled
     */
    protected boolean isEnabled;
    
    /**
     * UI threads
     */
    protected SetStatusIconUIThread setStatusIconUIThread = new SetStatusIconUIThread();
    protected SetStatusStringUIThread setStatusStringUIThread = new SetStatusStringUIThread();
    protected SetEnabledUIThread setEnabledUIThread = new SetEnabledUIThread();
    protected SetSelectedUIThread setSelectedUIThread = new SetSelectedUIThread();
    protected SetTitleUIThread setTitleUIThread = new SetTitleUIThread();
    protected RedrawUIThread redrawUIThread = new RedrawUIThread();
    protected SetSyncCountUIThread setSyncCountUIThread = new SetSyncCountUIThread();
    
    /**
     * Index of this row as passed to the home controller's buttonSelected; set through
     * setMyClickData.
     */
    protected int mIndex;
    protected AndroidHomeScreenController mHomeController;

    public AndroidUISyncSourceSetting(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    
    public AndroidUISyncSourceSetting(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    public AndroidUISyncSourceSetting(Context context) {
    	
        super(context);
    }
    
    /**
     * Must run before any other setter or click. Until it runs, activity and every view field are
     * null, so runOnUiThread or findViewById-based access would throw.
     */
    public void setAndroidUISyncSourceSetting(Activity activity) {
    	
    	this.activity = activity;
    	
    	initialize();
    }
    
    private void initialize() {
    	
    	LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// attachToRoot is true, so the inflated children become children of this layout and the
    	// findViewById calls below can find them.
    	layoutInflater.inflate(R.layout.wocloud_sync_source_setting, this, true);
    	
    	syncSourceItem = (RelativeLayout) findViewById(R.id.sync_source_item);
    	titleTextView = (TextView) findViewById(R.id.titleTextView);
    	statusIconView = (ImageView) findViewById(R.id.statusIconView);
    	statusTextView = (TextView) findViewById(R.id.statusTextView);
    	syncNumTextView = (TextView) findViewById(R.id.syncNumTextView);

    	//初始化statuslayout
    	LinearLayout statuslayout = (LinearLayout) findViewById(R.id.statuslayout);
		// The tap first selects this row's index on the controller, then either cancels the
		// running sync or starts one. mHomeController comes from setMyClickData and is null until
		// that is called.
		statuslayout.setOnClickListener(new OnClickListener() {		
			
			@Override
			public void onClick(View v) {
				System.out.println("创建备份11");
				//如果正在备份，则取消备份，否则执行备份
				if(mHomeController.isSynchronizing()) {
					
					mHomeController.buttonSelected(mIndex);
					mHomeController.cancelMenuSelected();
					                
				} else {
					
					mHomeController.buttonSelected(mIndex);
					// Only index 4 passes true as the first argument to syncMenuSelected; every
					// other index passes false.
					if(mIndex == 4)
					    mHomeController.syncMenuSelected(true, true);
					else
						mHomeController.syncMenuSelected(false, true);	
					
				}
			}
		});
		
		// Shows a default completion icon at most 32 dp square until setStatusIcon replaces it.
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_complete);
		statusIconView.setMaxWidth(adaptSizeToDensity(32));
		statusIconView.setMaxHeight(adaptSizeToDensity(32));
		statusIconView.setImageBitmap(bm);	
		
    }
    
    public void setMyClickData(int index, AndroidHomeScreenController homeController) {
    	mIndex = index;
    	mHomeController = homeController;
    }

    /**
     * Builds a standalone title view with the title font size, a density-scaled left padding and
     * the enabled colour. It does not attach the view to any parent.
     */
    protected TextView createTitleText(Activity activity) {
        TextView titleTextView = new TextView(activity, null, R.style.sync_title);
        titleTextView.setTextSize(TITLE_FONT_SIZE);

        titleTextView.setPadding(adaptSizeToDensity(TITLE_L_PADDING), 0, 0, 0);
        titleTextView.setTextColor(ENABLED_TEXT_COLOR);
        
        return titleTextView;
    }

    /**
     * adjustViewBounds lets the max width and height of 32 dp scale the image while keeping its
     * aspect ratio.
     */
    protected ImageView createStatusIcon(Activity activity) {
    	
        ImageView statusIconView = new ImageView(activity);
        statusIconView.setAdjustViewBounds(true);
        statusIconView.setMaxHeight(adaptSizeToDensity(32));
        statusIconView.setMaxWidth(adaptSizeToDensity(32));
        statusIconView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return statusIconView;
    }

    protected TextView createStatusText(Activity activity) {
    	
        TextView statusTextView = new TextView(activity, null, R.style.sync_message);
        statusTextView.setPadding(adaptSizeToDensity(STATUS_L_PADDING),0,0,0);
        statusTextView.setTextSize(STATUS_FONT_SIZE);
        statusTextView.setTextColor(ENABLED_TEXT_COLOR);
        return statusTextView;
    }
    
    /**
     * Like the other posting setters, this needs activity to be set, and the text changes only
     * once the UI thread runs the Runnable.
     */
    public void setTitle(String value) {
    	
        setTitleUIThread.setTitle(value);
        activity.runOnUiThread(setTitleUIThread);
    }

    public void setTitleEnabledColor(int color) {
    	
        enabledTitleColor = color;
    }

    public void setTitleDisabledColor(int color) {
    	
        disabledTitleColor = color;
    }

    /**
     * isEnabled is written only inside SetEnabledUIThread.run. It starts false, so this returns
     * true until a posted setEnabled(true) has actually run.
     */
    public boolean isDisabled() {
    	
        return !isEnabled;
    }

    public void setIcon(com.gallavio.client.ui.Bitmap image) {

    }

    public void setStatusIcon(com.gallavio.client.ui.Bitmap image) {
    	
        setStatusIconUIThread.setIcon(image);
        activity.runOnUiThread(setStatusIconUIThread);
    }

    public void setStatusString(String value) {
    	
        setStatusStringUIThread.setText(value);
        activity.runOnUiThread(setStatusStringUIThread);
    }

    /**
     * Changes the colours of all three texts and the focusable and clickable state of this whole
     * layout, not only a flag.
     */
    public void setEnabled(boolean flag) {
    	
        setEnabledUIThread.setEnabled(flag);
        activity.runOnUiThread(setEnabledUIThread);
    }

    /**
     * The fromUi argument is ignored; only the selected flag is stored and posted.
     */
    public void setSelection(boolean selected, boolean fromUi) {
    	
        setSelectedUIThread.setSelection(selected);
        activity.runOnUiThread(setSelectedUIThread);
    }

    public void setProgress(int percentage) {

    }

    public void redraw() {
    	
        activity.runOnUiThread(redrawUIThread);
    }

    public AppSyncSource getSource() {
    	
        return appSyncSource;
    }

    public void setSource(AppSyncSource source) {
    	
        this.appSyncSource = source;
    }

    public void setContainer(UISyncSourceContainer container) {
    	
        this.container = container;
    }

    public void setFont(Font font) {

    }

    public void setSourceChecked(boolean flag) {

    }

    public void syncStarted() {
    	
    	if(Log.isLoggable(Log.TRACE)) {
    	
    	    Log.trace(TAG, "syncStarted");
    	}
    }

    /**
     * Recounts items before asking the activity to refresh. The cast requires the activity passed
     * to setAndroidUISyncSourceSetting to be the settings activity class, otherwise it throws
     * ClassCastException.
     */
    public void syncEnded() {
    	
    	if(Log.isLoggable(Log.TRACE)) {
    	    Log.trace(TAG, "syncEnded");    
        }
    	setSourceCount();
    	((WoCloudActivitySettingMain)activity).updateVisibleItems();
    }
    
    /**
     * Return the given size densify adapted
     * 
     * @param size the size to adapt
     * 
     * @return the given size densify adapted
     */
    protected int adaptSizeToDensity(int size) {

        // Converts a dp value to pixels and truncates toward zero. For example, 32 at density 1.5
        // gives 48, and 5 at density 0.75 gives 3.75, which becomes 3.
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (size * density);
    }
    
    /**
     * Sets the sync source data count capturing the data from the file system
     * (works for media/file sources) or
     * from the content provider (works for contact/calendar sources).
     */
    public void setSourceCount() {
    	
        // Requires setSource to have been called. Ids that match no case leave the count text
        // unchanged.
        int sourceid = appSyncSource.getId();
        switch(sourceid) {
        
            case AndroidAppSyncSourceManager.CONTACTS_ID:
            case 2:
            case 8:
                setAppSourceCount();
                break;
            case AndroidAppSyncSourceManager.PICTURES_ID:
            case AndroidAppSyncSourceManager.MUSIC_ID:
            case AndroidAppSyncSourceManager.VIDEOS_ID:
            case AndroidAppSyncSourceManager.FILES_ID: 
            	setFileSourceCount();
                break;
        }
    }
    
    /**
     * Sets the sync source data count capturing the data for file
     * sources from the file system.
     * It works for media/file sources.
     */
    private void setFileSourceCount() {
        // Counts every name in the directory that passes the filter below, including
        // subdirectories, without recursing into them.
        File d = new File(appSyncSource.getDataDirectory());
      
        final String [] extensions = appSyncSource.getExtensions();
          
        String [] list = d.list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {

                // The MediaHub-Files directory excludes the given extensions
                if(appSyncSource.getDataDirectory().equals(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "MediaHub-Files")) {
            
                    if(extensions != null) {
                        for(String extension : extensions) {
                
                            if(filename.toLowerCase().endsWith(extension)) return false;
                        }
                    }
                    
                    return true;
                
                } else {
                
                    // In every other directory a match means inclusion: with {".jpg"}, "A.JPG" is
                    // kept and "notes.txt" is dropped. A null or empty list keeps every file.
                    if(extensions != null && extensions.length > 0) {
                        for(String extension : extensions) {
                            
                            if(filename.toLowerCase().endsWith(extension)) return true;
                    
                        }
                    
                        return false;
                    
                    } else return true;

                }

            }
        });

        // File.list returns null when the directory does not exist or cannot be read. In that case
        // nothing is posted and the previous count stays on screen.
        if(list != null) {
            
            int count = list.length;
            setSyncCountUIThread.setCount(count);
            activity.runOnUiThread(setSyncCountUIThread);

            return;
        }
    }
    
    /**
     * Sets the sync source data count capturing the data for content provider
     * sources from the content provider.
     * It works for pim sources.
     */
    private void setAppSourceCount() {
        
        // The cast requires the source to be an AndroidAppSyncSource. The query runs on the
        // calling thread, and only the final count is posted to the UI thread.
        AndroidAppSyncSource appSource = (AndroidAppSyncSource)appSyncSource;
        
        Uri uri = appSource.getProviderUri();
        
        ContentResolver cResolver = activity.getContentResolver();
        // With no projection, selection or sort order, every row under the provider URI is
        // counted.
        Cursor cursor = cResolver.query(uri,
                                        null,
                                        null, 
                                        null, 
                                        null); 
        // The cursor is closed right after reading the count, so it is not held open while the UI
        // update waits.
        int count = cursor.getCount();
        cursor.close();

        setSyncCountUIThread.setCount(count);
        activity.runOnUiThread(setSyncCountUIThread);
        
        return;
    }

    public void setItemHeight(int hegiht) {
    	
    	// Sets the minimum height on the inflated inner item, not on this layout, so it needs
    	// initialize to have run.
    	syncSourceItem.setMinimumHeight(hegiht);
    }
    
    private Customization customization;
    
    public void setCustomization(Customization customization) {
    	
    	this.customization = customization;
    }
    
    private AndroidHomeScreenController homeScreenController;
    
    public void setHomeScreenController(AndroidHomeScreenController homeScreenController) {
    	
    	this.homeScreenController = homeScreenController;
    }
    
    /**
     * UI threads
     */
    private class SetStatusIconUIThread implements Runnable {
    	
        private com.gallavio.client.ui.Bitmap image;

        public SetStatusIconUIThread() {
        }

        public void setIcon(com.gallavio.client.ui.Bitmap image) {
        	
            this.image = image;
        }

        /**
         * The image's opaque descriptor must be an Integer drawable resource id, otherwise the
         * cast throws. A null image sets resource 0, which clears the icon.
         */
        public void run() {

            if(image != null) {
            	
            	Integer id = (Integer)image.getOpaqueDescriptor();
            	statusIconView.setImageResource(id);
            	
            } else {
            	
            	statusIconView.setImageResource(0);
            }
        }
    }

    private class SetStatusStringUIThread implements Runnable {
    	
        private String text;

        public SetStatusStringUIThread() {
        }

        public void setText(String value) {
            text = value;
        }

        /**
         * As long as the view's text is empty, any call shows the start-backup label and the
         * stored text is not shown. For example, if the first post carries a progress message, the
         * label appears, and only the next post shows a message. Once the view has text, an empty
         * or null value restores the label and makes the view visible.
         */
        public void run() {
        	// 设置状态栏值
        	// 进入“开始同步”
        	if(statusTextView.getText().equals("") || statusTextView.getText() == null) {
        		
        		statusTextView.setText("开始备份");
        		
        	} else {
        		
        		// 进入“取消备份”
        		if(text == null || text.equals("")) {
        			
        			statusTextView.setVisibility(View.VISIBLE);
        			statusTextView.setText("开始备份");
        			
        		} else {
        			
        			/* 当同步等待网络稳定时隐藏状态栏，隐藏的view 不占用空间，view 消失的时候 周围的ui 会自动重新排布，填补view 消失后的空间*/
        			if(text.contains("请网络稳定")) {
        				statusTextView.setVisibility(View.GONE);
        			}
        			else {
        				statusTextView.setVisibility(View.VISIBLE);
        			}
        			
        			statusTextView.setText(text);
        		}
        	}
        	
        }
    }

    private class SetEnabledUIThread implements Runnable {
    	
        private boolean enabled;

        public SetEnabledUIThread() {
        }

        public void setEnabled(boolean enabled) {
        	
            this.enabled = enabled;
        }

        /**
         * Text colours, focus, clickability and the isEnabled flag all change together on the UI
         * thread, so isDisabled and the visual state stay in step.
         */
        public void run() {
        	
            if(enabled){
            	
                titleTextView.setTextColor(enabledTitleColor);
                statusTextView.setTextColor(enabledMessageColor);
                syncNumTextView.setTextColor(enabledSyncCountColor);
            }else{
            	
                titleTextView.setTextColor(disabledTitleColor);
                statusTextView.setTextColor(disabledMessageColor);
                syncNumTextView.setTextColor(disabledSyncCountColor);
            }
            
            setFocusable(enabled);
            setFocusableInTouchMode(enabled);
            setClickable(enabled);
            isEnabled = enabled;
        }
    }

    private class SetSelectedUIThread implements Runnable{
    	
        private boolean selected;

        public SetSelectedUIThread() {
        }

        public void setSelection(boolean selected) {
            this.selected = selected;
        }

        public void run() {

            
        }
    }

    private class SetTitleUIThread implements Runnable {
    	
        private String title;

        public SetTitleUIThread() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void run() {
        	
        	titleTextView.setText(title);
        }
    }

    private class RedrawUIThread implements Runnable {
    	
        public RedrawUIThread() {
        }

        public void run() {
        	
            invalidate();
        }
    }
    
    private class SetSyncCountUIThread implements Runnable {
        
        private int count;
        private String countTitle;
        private AndroidLocalization localization;

        public SetSyncCountUIThread() {
            // The localization instance is fetched once, when the enclosing view's field
            // initializers run, and is reused on every run.
            localization = AndroidLocalization.getInstance(getContext());
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void run() {
        	
            // The format key is built from the source id, so id 3 looks up "source_count_title_3".
            // The count is substituted with String.format, so the localized string needs a
            // matching placeholder such as %d, otherwise the count is not shown.
            countTitle = localization.getLanguage("source_count_title_"+appSyncSource.getId());
            syncNumTextView.setText(String.format(countTitle, count));
        }
    }

}
