package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.interfaces.OnClientListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ClickUtils;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.print.PrintServer;

/**
 * One visit to the print shop in a test (a rule): the print server stand-in on a free loopback port, the
 * shop's print_server setting pointing at it, and the host's side of the client listener (the
 * host's picker hands back cloud pictures made for the run, its pay screen is recorded).
 */
public final class PrintShopRun extends ExternalResource {

	static final String USER = "1001";

	Application app;
	public PrintServer server;
	/** The shop's user: the host's user id as the host hands it on entry. */
	public String user = USER;
	private File dir;
	final Host host = new Host();
	/**
	 * Each screen built by next() keeps its controller, so resume() can drive its lifecycle.
	 */
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** The host app's side of SDKTools: what its picker and pay screen were asked. */
	static final class Host implements OnClientListener {
		Context pickerContext;
		String pickerProduct;
		int pickerMax;
		Map<Object, Object> payment;
		Context paymentContext;

		@Override
		public void logout(Context context, String message) {
		}

		@Override
		public void loginToSystem(Context context) {
		}

		@Override
		public void setUploadProcess(Context context, String done, String total) {
		}

		@Override
		public void getSelectImageView(Context context, String width, String height, int maxCount, int minCount,
				Map<Object, Object> callbackInfo, boolean upload, String productType) {
			// A non-null pickerContext means the shop opened the picker; pick() clears it.
			pickerContext = context;
			pickerProduct = productType;
			pickerMax = maxCount;
		}

		@Override
		public void setImageRatioInfo(float rateX, float rateY) {
		}

		@Override
		public void payForPPTakeProduct(Context context, Map<Object, Object> payInfo) {
			paymentContext = context;
			payment = payInfo;
		}
	}

	@Override
	protected void before() throws IOException {
		app = RuntimeEnvironment.getApplication();
		dir = Files.createTempDirectory("print-server").toFile();
		// Port 0 gives a free port, known only once the server runs, so the setting is written
		// after the start.
		server = PrintServer.start(0, dir);
		app.getSharedPreferences(PPtakeManager.PREFS, Context.MODE_PRIVATE).edit()
				.putString(PPtakeManager.PREF_SERVER, "http://127.0.0.1:" + server.port()).commit();
		// The host is in place before any screen can open the picker or pay screen.
		SDKTools.setOnClientListener(host);
	}

	@Override
	protected void after() {
		// SDKTools holds the listener statically; clearing it keeps this run's host out of the
		// next test.
		SDKTools.setOnClientListener(null);
		// the shop's windows left: a view that an answer reaches after the test is laid out nowhere
		WindowManagerGlobal.getInstance().closeAll(null, null, null);
		server.stop();
		delete(dir);
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		// listFiles is null for a plain file, which ends the recursion.
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	/** The host's print entry: the shop's home page, once its first answers are in. */
	PPtakeMainActivity enterShop() {
		SDKTools.showPPTakeWith(app, USER, "woyun_notoken");
		PPtakeMainActivity home = next(PPtakeMainActivity.class);
		return home;
	}

	/** The screen started next (by any screen), built and shown, its requests answered. */
	<T extends Activity> T next(Class<T> screen) {
		waitForNextScreen();
		// Taking the intent consumes it, so started screens are taken one at a time in order.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
		controllers.put(controller.get(), controller);
		settle();
		return controller.get();
	}

	/** A screen started for a result closed: its result goes back to the screen that started it. */
	void returnResult(Activity caller, Activity closed) {
		settle();
		// A result is delivered only by a closed screen that is finishing.
		assertEquals(true, closed.isFinishing());
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
				shadowOf(closed).getResultIntent());
		settle();
	}

	/** Adds an address through the shop's own call, as the address screen sends it. */
	public void addAddress(String provId, String cityId, String countyId, String address) throws Exception {
		JSONObject info = new JSONObject().put("ProVID", provId).put("CityID", cityId).put("CountyID", countyId)
				.put("Address", address).put("Mobile", "13800000001").put("AcceptPerson", "张三")
				.put("PSMode", "快递送货上门").put("IsDefault", "0");
		JSONObject added = call("AddUserAddrReq", new JSONObject().put("UserID", user).put("AddrInfo", info.toString()));
		// The answer goes in the failure message.
		assertEquals(added.toString(), 1, added.getInt("Status"));
	}

	/** A screen shown again after the one it started closed. */
	void resume(Activity screen) {
		controllers.get(screen).pause().resume();
		settle();
	}

	/**
	 * Taps a button that the shop guards against double taps (ClickUtils): as a person would, not
	 * within half a second of the last guarded tap, which the guard would drop.
	 */
	public void tapGuarded(View button) throws Exception {
		// The guard's last tap time is a private static, so it is read by reflection.
		final java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		waitFor("the double-tap guard", () -> {
			try {
				// 500 ms: the guard's half second.
				return System.currentTimeMillis() - last.getLong(null) >= 500;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		button.performClick();
	}

	/** Waits until a screen starts another (after work off the main thread). */
	void waitForNextScreen() {
		waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
	}

	/** The grid (of a product tab page) that shows a product of this name. */
	public static android.widget.GridView gridShowing(View root, String productName) {
		if (root instanceof android.widget.GridView) {
			android.widget.GridView grid = (android.widget.GridView) root;
			// getView with no view to reuse builds each item, so items off screen are searched
			// too.
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
				if (texts(grid.getAdapter().getView(i, null, grid)).contains(productName)) {
					return grid;
				}
			}
		}
		// Depth first: the first matching grid wins, and null means none.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				android.widget.GridView found = gridShowing(((ViewGroup) root).getChildAt(i), productName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The position of a product of this name in a grid. */
	public static int positionOf(android.widget.GridView grid, String productName) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (texts(grid.getAdapter().getView(i, null, grid)).contains(productName)) {
				return i;
			}
		}
		throw new AssertionError("no " + productName);
	}

	/** Runs the main thread until no call to the print server is under way. */
	void settle() {
		// Starting at -1 means the first check never passes.
		final int[] calls = {-1};
		waitFor("the print server's answers", () -> {
			// Quiet means no call thread alive, CALL_ID unchanged since the last check, and an
			// idle main looper, so a call that starts and ends between checks still holds the
			// wait.
			boolean quiet = !callsUnderWay() && Global.CALL_ID == calls[0]
					&& shadowOf(Looper.getMainLooper()).isIdle();
			calls[0] = Global.CALL_ID;
			return quiet;
		});
	}

	public void waitFor(String what, Check check) {
		// After 60 seconds the test fails rather than hangs.
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			// Runs what other threads posted to the main thread before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (check.ok()) {
				// Runs work that the met condition has just posted before returning.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			try {
				// Lets the call threads progress between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public interface Check {
		boolean ok();
	}

	private static boolean callsUnderWay() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Call threads are named with CallService.TAG and a dash.
			if (t.getName().startsWith(CallService.TAG + "-") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A picture of the user's cloud, as the host's picker knows it: its id, with the picture (a
	 * plain one-colour PNG) already in the shop's download folder under its cloud address.
	 */
	public String cloudPicture(String id, int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				img.setRGB(x, y, 0x5b8fd0);
			}
		}
		File folder = PPtakeManager.getInstance().getImageParentFile();
		folder.mkdirs();
		// Both the picture's address and its thumbnail's get a file, each named by the MD5 of its
		// address.
		for (String url : new String[] {ImageBean.WoCloudImageReqAddress + id,
				ImageBean.WoCloudImageReqAddress + id + ImageBean.WoCloudImageThumbnail}) {
			ImageIO.write(img, "png", new File(folder, StringUtils.getMd5Password(url) + ".jpg"));
		}
		return id;
	}

	/** The host's picker (a screen of its own) hands back the chosen cloud pictures. */
	void pick(String... ids) {
		// Fails if the shop never opened the picker; clearing makes each pick need a fresh
		// opening.
		assertNotNull("the shop did not open the host's picker", host.pickerContext);
		host.pickerContext = null;
		// A plain Activity serves as the picker's screen that hands the pictures back.
		Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
		SDKTools.setSelectedImages(picker, new ArrayList<String>(Arrays.asList(ids)), "woyun_notoken",
				host.pickerProduct);
		settle();
	}

	/** Sends one request with the shop's own call service and gives its answer's content element. */
	JSONObject call(String type, JSONObject params) throws Exception {
		// A one-element array lets the listener hand back the answer.
		final CallService.CallData[] answer = new CallService.CallData[1];
		new PPtakeCallService(new CallService.CallServiceListener() {
			@Override
			public void callFinish(CallService.CallData data) {
				answer[0] = data;
			}
		}).callOAService("", type, params);
		waitFor(type, () -> answer[0] != null);
		// Anything but HTTP 200 fails the test here.
		assertEquals(200, answer[0].responseCode);
		// The answer is SMPM XML whose MessageContent is URL-encoded XML; the element named by
		// MessageType is returned.
		JSONObject smpm = XMLUtils.ReadXmlString(new String(answer[0].responseBody, "UTF-8")).getJSONObject("SMPM");
		String content = URLDecoder.decode(smpm.getString("MessageContent"), "UTF-8");
		return XMLUtils.ReadXmlString(content).getJSONObject(smpm.getString("MessageType"));
	}

	/**
	 * Puts a line in the user's cart the way the shop's screens do: each cloud picture uploaded
	 * (UploadBaiduPrintPictureReq), then AddShoppingCartReq. Type "1" is a print of a material
	 * (its SizeID), the others a product of that type.
	 */
	void addToCart(String type, String productId, int number, String... cloudIds) throws Exception {
		JSONArray photos = new JSONArray();
		for (String id : cloudIds) {
			JSONObject info = new JSONObject(call("UploadBaiduPrintPictureReq", new JSONObject()
					.put("ProductID", productId).put("UserID", USER).put("PictureName", id).put("PicturePath", "")
					.put("Token", "woyun_notoken")).getString("PhotoInfo"));
			// One copy of each picture.
			photos.put(info.put("PhotoNum", "1"));
		}
		JSONObject added = call("AddShoppingCartReq", new JSONObject().put("ProductID", productId)
				.put("ProductName", "").put("ProductType", type).put("PhotoList", photos)
				.put("Number", "1".equals(type) ? "0" : String.valueOf(number)).put("UserID", USER)
				.put("CutType", "2").put("TemplateID", "0").put("DiyID", "0"));
		assertEquals(added.toString(), 1, added.getInt("Status"));
	}

	/** Clicks the item at a position of a list or grid, as a tap on it would. */
	public static void clickItem(AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		View item = adapter.getView(position, null, (ViewGroup) list);
		// The item id comes from the adapter, so the listener gets what a tap would give.
		list.performItemClick(item, position, adapter.getItemId(position));
	}

	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// Texts are gathered depth first, nested ones included.
		if (v instanceof android.widget.TextView) {
			texts.add(((android.widget.TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
