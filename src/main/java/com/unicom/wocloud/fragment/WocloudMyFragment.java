/*
 * Builds the user's cloud-drive page from three lists: media categories, phone sync (contacts and
 * notes) and backup. initAdapter first fills each list with placeholder rows. DataSyncTask then
 * rebuilds the first two lists in the background from the home screen controller's visible sync
 * sources, counting each source's items with a content provider query or a directory listing.
 * onActivityCreated fixes the call order: initView builds the adapters, initController sets
 * homeScreenController, and only then does the task start, because it needs both. The fragment
 * also acts as the sync framework's HomeScreen and UISyncSourceContainer, but almost every
 * callback from those interfaces is empty.
 */
package com.unicom.wocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.android.AndroidAppSyncSource;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.activities.AndroidAloneUISyncSource;
import com.gallavio.android.activities.AndroidUISyncSource;
import com.gallavio.android.controller.AndroidHomeScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.HomeScreenController;
import com.gallavio.client.controller.UISyncSourceController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.AppSyncSource;
import com.gallavio.client.ui.Bitmap;
import com.gallavio.client.ui.HomeScreen;
import com.gallavio.client.ui.UISyncSourceContainer;
import com.unicom.wocloud.activity.WoCloudMyBackupActivity;
import com.unicom.wocloud.fragment.adapter.MyWocloudAdapter;
import com.unicom.wocloud.fragment.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class WocloudMyFragment  extends   Fragment implements HomeScreen, UISyncSourceContainer {

	private static final String TAG = WocloudMyFragment.class.getSimpleName();
	
	/**
	 * Icons for the category rows. initAdapter indexes this array with the same i as
	 * myCatlogTitles, so the two arrays must stay the same length. DataSyncTask picks entries by
	 * fixed index: 0 image, 1 music, 2 video, 3 document.
	 */
	private  static int[] myCatlogImgIds = {
			R.drawable.wocloud_image,
			R.drawable.wocloud_music,
			R.drawable.wocloud_video,
			R.drawable.wocloud_document
	};
	
	/**
	 * Index 0 is contacts and index 1 is notes, both in initAdapter and in DataSyncTask.
	 */
	private static int[] phonySyncImgIds = {
			R.drawable.wocloud_contactor,
			R.drawable.wocloud_bianqian
	};
	
	private static int[] myBackupImgIds = {
			R.drawable.folder_icon
	};
	
	private static String[] myCatlogTitles = {"图片","音乐","视频","文档"};
	private static String[] phonySyncTitles = {"联系人","便签"};
	/**
	 * The single backup row has an empty title, matching the one icon in myBackupImgIds.
	 */
	private static String[] myBackupTitles = {""};
	
	private ListView myCatlogListView ;
	private ListView phoneSyncListView;
	private ListView myBackupListView ;
	
	private MyWocloudAdapter myCatlogAdapter;
	private MyWocloudAdapter phonySyncAdapter;
	private MyWocloudAdapter myBackupAdapter;
	
	private SlidingMenu sm;
	
	private LinearLayout myRootView ;
	
	/**
	 * These lists are handed to the adapters in initAdapter. DataSyncTask clears and refills the
	 * same list objects in place and then calls notifyDataSetChanged, so the fields should not be
	 * reassigned.
	 */
	private List<MyWocloudModel> myCatlotList = new ArrayList<MyWocloudModel>();
	private List<MyWocloudModel> phonySyncList = new ArrayList<MyWocloudModel>();
	private List<MyWocloudModel> myBackupAdapterList = new ArrayList<MyWocloudModel>();
	
	/**
	 * Assigned in initController. DataSyncTask reads it, so the task has to start after
	 * initController.
	 */
	private AndroidHomeScreenController homeScreenController;
	
	private View view ;
	private ImageView openView;
	
	private Localization localization;
	
	
	private Customization customization;
	
	/**
	 * Leaves sm unset. Only the SlidingMenu constructor supplies the menu that the drawer button
	 * opens.
	 */
	public WocloudMyFragment(){
	}
	
	public WocloudMyFragment(SlidingMenu sm){
		this.sm=sm;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		// The view is kept so the init methods can look up children with findViewById.
		view = inflater.inflate(R.layout.wocloud_my_fragment, container,false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView creates the adapters that DataSyncTask later notifies, and initController sets
		// the controller the task reads, so these two calls must come before execute.
		initView();
		initController();
		new DataSyncTask().execute();
	}
	
	/**
	 * Creates placeholder rows so the lists show something before the real counts load. Every row
	 * gets a fixed count string and timestamp; the category rows all use the image wording, even
	 * music. Only the phone sync adapter has setShowSync(true).
	 */
	private void initAdapter(){
		for(int i=0;i<myCatlogImgIds.length;i++){
			MyWocloudModel model = new MyWocloudModel();
			model.setCountStr("0张图片");
			model.setImgId(myCatlogImgIds[i]);
			model.setTitleStr(myCatlogTitles[i]);
			model.setTimeStr("2014-04-22 12:23:44");
			myCatlotList.add(model);
		}
		
		for(int i=0;i<phonySyncImgIds.length;i++){
			MyWocloudModel model = new MyWocloudModel();
			model.setCountStr("0个联系人");
			model.setImgId(phonySyncImgIds[i]);
			model.setTitleStr(phonySyncTitles[i]);
			model.setTimeStr("2014-04-22 12:23:44");
			phonySyncList.add(model);
		}
		
		for(int i=0;i<myBackupImgIds.length;i++){
			MyWocloudModel model = new MyWocloudModel();
			model.setCountStr("0个文件");
			model.setImgId(myBackupImgIds[i]);
			model.setTitleStr(myBackupTitles[i]);
			model.setTimeStr("2014-04-22 12:23:44");
			myBackupAdapterList.add(model);
		}
		
		// getActivity is non-null here because this runs from onActivityCreated.
		myCatlogAdapter = new MyWocloudAdapter(getActivity(),myCatlotList);
		phonySyncAdapter = new MyWocloudAdapter(getActivity(),phonySyncList);
		myBackupAdapter = new MyWocloudAdapter(getActivity(),myBackupAdapterList);
		phonySyncAdapter.setShowSync(true);
		
	}
	
	/*
	 * Rebuilds the root view with one sync source item per visible source,
	 * each followed by a separator line.
	 */
			private void  initRootView() {
				this.myRootView.removeAllViews();

		Vector appSources = homeScreenController.getVisibleItems();
		Enumeration iter = appSources.elements();
		int idx = 0;
		while (iter.hasMoreElements()) {
			AppSyncSource appSource = (AppSyncSource) iter.nextElement();

			AndroidAppSyncSource source=(AndroidAppSyncSource)appSource;

			UISyncSourceController itemController = appSource
					.getUISyncSourceController();

			Bitmap sourceIcon = null;

			if (appSource.isWorking() && appSource.isEnabled()) {
				sourceIcon = customization.getSourceIcon(appSource.getId());
			} else {
				sourceIcon = customization.getSourceDisabledIcon(appSource
						.getId());
			}

			LinearLayout.LayoutParams lp;
			AndroidUISyncSource item = null;
			//Add alone ui source
			if (idx == 0 && (!iter.hasMoreElements())) {
				item = (AndroidUISyncSource) appSource
						.createAloneUISyncSource(this);
				if (item != null) {
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int margin = adaptSizeToDensity(1);
					lp.setMargins(0, 0, 0, margin);
					itemController.disableStatusAnimation();
					if (item instanceof AndroidAloneUISyncSource) {
						AndroidAloneUISyncSource aloneItem = (AndroidAloneUISyncSource) item;
						aloneItem.setLocalization(localization);
						aloneItem.setCustomization(customization);
					}
				}
			}
			//Add button ui source
			if (item == null) {
				item = (AndroidUISyncSource) appSource
						.createButtonUISyncSource(this);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemController.enableStatusAnimation();
			}

			item.setCustomization(customization);
			item.setHomeScreenController(homeScreenController);
			itemController.setUISyncSource(item);
			item.setSource(appSource);
			item.setContainer(this);
			if (sourceIcon != null) {
				item.setIcon(sourceIcon);
			}
			item.setTitle(appSource.getName());
			item.setSourceCount();
			
			item.setId(appSource.getId());

			this.myRootView.addView(item);

			LinearLayout lineLayout = new LinearLayout(getActivity());
			lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			lineLayout.setBackgroundResource(R.drawable.line);
			myRootView.addView(lineLayout);
			idx += 1;

		}
	}
	
			/**
			 * Converts a dp size to pixels and truncates the result. For example, density 2.0 and
			 * size 1 give 2, density 1.5 gives 1, and density 0.75 gives 0.
			 */
			private int adaptSizeToDensity(int size) {
				float density = getResources().getDisplayMetrics().density;
				float fSize = density * (float) size;
				return (int) fSize;
			}
			
	private void initView(){
		hiddenBackView();
		hiddenRightView();
		setTitle("我的沃家云盘 ");
		openView = (ImageView) view.findViewById(R.id.drawerlayout_list);

		myRootView = (LinearLayout) view.findViewById(R.id.my_root_view);
		myCatlogListView = (ListView) view.findViewById(R.id.my_catlog_list);
		phoneSyncListView = (ListView) view.findViewById(R.id.phone_sync_list);
		myBackupListView = (ListView) view.findViewById(R.id.my_backup_list);
		
		myCatlogListView.setOnItemClickListener(new MyCatlogItemClicListener());
		
		myBackupListView.setOnItemClickListener(onMyBackupListener);
		phoneSyncListView.setOnItemClickListener(onPhoneSyncListener);
		// Must run before the setAdapter calls below, which read the adapter fields it creates.
		initAdapter();
		
		myCatlogListView.setAdapter(myCatlogAdapter);
		phoneSyncListView.setAdapter(phonySyncAdapter);
		myBackupListView.setAdapter(myBackupAdapter);
		// openView is the same view, R.id.drawerlayout_list, that hiddenRightView gave an empty
		// listener. This later call replaces that listener, so a tap opens the sliding menu.
		openView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("click..");
				sm.showMenu();
			}
		});
		
	}
	
	private void initController(){
		// init runs with the activity before the controller, customization and localization are
		// read from the initializer.
		AppInitializer initializer = App.i().getAppInitializer();
		initializer.init(getActivity());
		Controller controller = initializer.getController();

		// Cache the pointers to the customization components
		customization = initializer.getCustomization();
		localization = initializer.getLocalization();
		// Get the home screen controller
		homeScreenController = (AndroidHomeScreenController) controller
				.getHomeScreenController();
	}
	
	/**
	 * doInBackground rebuilds the category and phone sync lists on a worker thread. onPostExecute
	 * then runs on the main thread and refreshes all three adapters; the backup list itself is
	 * never rebuilt.
	 */
	private class DataSyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Clearing first removes the placeholder rows from initAdapter, so the real rows
			// replace them instead of being appended after them.
			myCatlotList.clear();
			phonySyncList.clear();
			
			Vector appSources = homeScreenController.getVisibleItems();
			Enumeration iter = appSources.elements();
			
			while (iter.hasMoreElements()) {
				AppSyncSource appSource = (AppSyncSource) iter.nextElement();
				AndroidAppSyncSource appSyncSource=(AndroidAppSyncSource)appSource;
				
				// A source whose id is in neither group keeps a count of 0.
				int count = 0;
				int sourceid = appSyncSource.getId();
				// Provider-backed sources are counted via the content resolver,
				// media/file sources via their data directory
				if(sourceid==1 || sourceid==2 || sourceid==8){
					count = getAppSourceCount(appSyncSource);
				}else if(sourceid==16 ||
						sourceid==128||
						sourceid==256||
						sourceid==512){
					count = getFileSourceCount(appSyncSource);
				}
				
				// A model is created for every source, but it is added only when the source name
				// matches one of the titles below; any other source is dropped. For example, a
				// source named "音乐" with 12 items gets icon index 1, the text "12首音乐" and a place
				// in the category list.
				MyWocloudModel model = new MyWocloudModel();
				model.setTitleStr(appSource.getName());
				model.setTimeStr(sdf.format(new Date( )));
				model.setAppSource(appSource);
				
				if("图片".equals(appSource.getName())){
					model.setImgId(myCatlogImgIds[0]);
					model.setCountStr(count +"张图片");
					myCatlotList.add(model);
				}else if ("音乐".equals(appSource.getName())) {
					model.setImgId(myCatlogImgIds[1]);
					model.setCountStr(count +"首音乐");
					myCatlotList.add(model);
				}else if ("视频".equals(appSource.getName())) {
					model.setImgId(myCatlogImgIds[2]);
					model.setCountStr(count +"个视频");
					myCatlotList.add(model);
				}else if ("文件".equals(appSource.getName())) {
					model.setImgId(myCatlogImgIds[3]);
					model.setCountStr(count +"个文件");
					myCatlotList.add(model);
				}else if ("联系人".equals(appSource.getName())) {
					model.setImgId(phonySyncImgIds[0]);
					model.setCountStr(count +"个联系人");
					phonySyncList.add(model);
				}else if ("便笺".equals(appSource.getName())) {
					// The title is rewritten to the notes title used in phonySyncTitles, replacing
					// the source's own name.
					model.setTitleStr("便签");
					model.setImgId(phonySyncImgIds[1]);
					model.setCountStr(count +"个便签");
					phonySyncList.add(model);
				}
				// This runs once per visible source, each time passing the same controller.
				phonySyncAdapter.setHomeController(homeScreenController);
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			myCatlogAdapter.notifyDataSetChanged();
			phonySyncAdapter.notifyDataSetChanged();
			myBackupAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Returns the row count of an unfiltered query on the source's provider URI. It returns 0
		 * when the fragment has no activity or the query returns null, and closes the cursor after
		 * counting.
		 */
		private int getAppSourceCount(final AndroidAppSyncSource appSource){
			Activity activity = getActivity();
			if (activity == null) {
				return 0;
			}
			Cursor cursor = activity.getContentResolver().query(appSource.getProviderUri(), null, null, null, null);
			if (cursor == null) {
				return 0;
			}
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		
		/**
		 * Counts the matching direct entries of the source's data directory. File.list returns
		 * null when the path is not a directory or cannot be read, and that gives a count of 0.
		 * Matching lowercases only the file name, so extensions must be lowercase: with {".jpg"},
		 * "a.JPG" counts and "b.txt" does not.
		 */
		private int getFileSourceCount(final AndroidAppSyncSource appSyncSource){
			int count = 0;
			File dataDir = new File(appSyncSource.getDataDirectory());
			final String[] extensions = appSyncSource.getExtensions();
			String[] list = dataDir.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					boolean filterResult = false;
					// Rebuilt for each file name. When the source's directory is this MediaHub
					// folder, the test is inverted and a file is accepted only if it matches none
					// of the extensions.
					String mediahub = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MediaHub-Files" ;
					if(appSyncSource.getDataDirectory().equals(mediahub)){
						// In the MediaHub folder, accept only files not matching the extensions
						boolean continueLoop = false;
						for (String extension : extensions) {
							if(filename.toLowerCase().endsWith(extension)){
								continueLoop = true;
								break;
							}
						}
						filterResult = !continueLoop;
					}else{
						// Outside MediaHub, a null or empty extension list accepts every entry.
						if(extensions!=null && extensions.length>0){
							 for (String extension : extensions) {
								if(filename.toLowerCase().endsWith(extension)){
									filterResult = true;
									break;
								}
							}
						}else{
							filterResult = true;
						}
					}
					return filterResult;
				}
			});
			
			if(list==null){
				count = 0;
			}else
				count = list.length;
			return count;
		}
	}
	/**
	 * Used by doInBackground for each row's timestamp; it is initialized when the fragment is
	 * constructed, well before the task runs.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Returns the host activity, which is null while the fragment is detached.
	 */
	@Override
	public Object getUiScreen() {
		return getActivity();
	}
	/**
	 * This and the remaining HomeScreen and UISyncSourceContainer callbacks do nothing, and
	 * isLocked always reports false.
	 */
	@Override
	public void redraw() {
		
	}
	@Override
	public void initialize(HomeScreenController controller) {
		
	}
	@Override
	public void setSelectedIndex(int index) {
		
	}
	@Override
	public void deselectIndex(int index) {
		
	}
	@Override
	public void addSyncAllButton(String text, Bitmap icon, Bitmap bg,
			Bitmap bgSel) {
		
	}
	@Override
	public void setSyncAllText(String text) {
		
	}
	@Override
	public void setSyncAllEnabled(boolean enabled) {
		
	}
	@Override
	public void setSyncAllSelected(boolean selected) {

	}
	@Override
	public void setSyncMenuText(String text) {

	}
	@Override
	public void updateVisibleItems() {

	}
	@Override
	public void lock() {

	}
	@Override
	public void unlock() {
		
	}
	@Override
	public boolean isLocked() {
		return false;
	}

	/**
	 * Position 0 opens the system contact picker with request code 1, and position 1 starts an
	 * activity by the action string built below, in a new task. Other positions are ignored.
	 * Positions follow the order DataSyncTask adds rows, so position 0 is contacts only when the
	 * contacts source comes before the notes source.
	 */
	private AdapterView.OnItemClickListener onPhoneSyncListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);
			} else if (position == 1) {
				String NOTES_CLASSNAME = "AndroidNotesView";
				String NOTES_STRING = "com.gallavio.android." + NOTES_CLASSNAME;
				Intent intent = new Intent(NOTES_STRING);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

	};
	/**
	 * Every row, whatever its position, opens the backup screen.
	 */
	private AdapterView.OnItemClickListener onMyBackupListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),WoCloudMyBackupActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Taps on the category rows are accepted but have no effect.
	 */
	private class MyCatlogItemClicListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		
	}

	/**
	 * Each header helper checks for null so that a layout without that view is simply skipped.
	 */
	private void hiddenBackView() {
		ImageView backView = (ImageView) view.findViewById(R.id.head_left);
		if (backView != null) {
			backView.setVisibility(View.GONE);
		}
	}

	private void setTitle(String title) {
		TextView titleView = (TextView) view.findViewById(R.id.head_middle);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	private void hiddenRightView() {
		//右上角图标
		Button rightView = (Button) view.findViewById(R.id.head_right);
		if (rightView != null) {
			rightView.setVisibility(View.GONE);
		}
		
		//右抽屉
		RelativeLayout	drawerLayout=(RelativeLayout) view.findViewById(R.id.drawer_right_layout);
		if(drawerLayout!= null){
			drawerLayout.setVisibility(View.VISIBLE);
		}

		ImageView rightImageView = (ImageView) view.findViewById(R.id.drawerlayout_list);
		if (rightImageView != null) {
			rightImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}
	}
}
