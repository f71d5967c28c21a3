package com.brivara.digitalprint.utils;

import android.content.Context;
import android.content.Intent;

import com.brivara.digitalprint.activity.DPApplicacation;
import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.calendar.CalendarProductActivity;
import com.brivara.digitalprint.activity.print.SelectPrintSizeMaterialActivity;
import com.brivara.digitalprint.activity.wood.WoodProductActivity;
import com.brivara.digitalprint.interfaces.OnClientListener;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnPayListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The print shop's entry for the host app. The host opens the shop (home page or one product with
 * its own cloud pictures) and registers an OnClientListener; the shop asks the host through it
 * for login, picture choice, upload progress and payment, and the host answers through
 * setSelectedImages and payComplete. Without a client listener those requests go nowhere.
 */
public class SDKTools {

	/**
	 * One listener of each kind for the whole process: the last one set replaces the previous.
	 */
	private static OnClientListener clientListener;
	private static OnSelectedImagesListener selectedListener;
	private static OnLoginListener loginListener;
	private static OnPayListener payListener;

	/** Opens the shop's home page for the host's user. */
	public static void showPPTakeWith(Context context, String userId, String token) {
		enter(context, userId, token, "main", null, null);
		context.startActivity(newTask(context, new Intent(context, PPtakeMainActivity.class)));
	}

	/**
	 * Opens one product ("photo", "wood" or "calendar") for pictures the host's user already chose
	 * in the cloud; callbackInfo goes back to the host's picker. Other types open the home page.
	 */
	public static void showPPTakeProductWith(Context context, String userId, String token,
			String productType, List<String> imageIds, Map<Object, Object> callbackInfo) {
		enter(context, userId, token, productType, imageIds, callbackInfo);
		Class<?> screen;
		if ("photo".equals(productType)) {
			screen = SelectPrintSizeMaterialActivity.class;
		} else if ("wood".equals(productType)) {
			screen = WoodProductActivity.class;
		} else if ("calendar".equals(productType)) {
			screen = CalendarProductActivity.class;
		} else {
			screen = PPtakeMainActivity.class;
		}
		context.startActivity(newTask(context, new Intent(context, screen)));
	}

	private static void enter(Context context, String userId, String token, String productType,
			List<String> imageIds, Map<Object, Object> callbackInfo) {
		// Runs before any screen starts, since the screens depend on the image loader and screen
		// size set here.
		DPApplicacation.initImageLoader(context.getApplicationContext());
		Global.SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
		Global.SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
		PPtakeManager.getInstance().enter(context, userId, token, productType, imageIds, callbackInfo);
		// the host has logged its user in: the shop knows the user by this id
		Global.userInfo = null;
		if (userId != null && userId.length() > 0) {
			try {
				Global.userInfo = new JSONObject().put("UserID", userId);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static Intent newTask(Context context, Intent intent) {
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android refuses it.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void setOnClientListener(OnClientListener listener) {
		clientListener = listener;
	}

	public static void setOnSelectedListener(OnSelectedImagesListener listener) {
		selectedListener = listener;
	}

	public static void setOnLoginListener(OnLoginListener listener) {
		loginListener = listener;
	}

	public static void setOnPayListener(OnPayListener listener) {
		payListener = listener;
	}

	/** Asks the host to log its user in; the host answers through the login listener. */
	public static void loginToSystem(Context context) {
		if (clientListener != null) {
			clientListener.loginToSystem(context);
		}
	}

	/**
	 * Like the other requests, this is dropped while no client listener is set.
	 */
	public static void logoutSystem(Context context, String loginType) {
		if (clientListener != null) {
			clientListener.logout(context, loginType);
		}
	}

	/** Opens the host's picture picker for pictures of at least width x height pixels. */
	public static void getSelectImageView(Context context, String width, String height, int maxCount,
			int minCount, Map<Object, Object> callbackInfo, boolean upload, String productType) {
		if (clientListener != null) {
			clientListener.getSelectImageView(context, width, height, maxCount, minCount, callbackInfo,
					upload, productType);
		}
	}

	/** The host's picker hands back the chosen cloud picture ids. */
	public static void setSelectedImages(Context context, List<String> imageIds, String token, String productType) {
		if (selectedListener != null) {
			selectedListener.setSelectedImages(context, imageIds, token, productType);
		}
	}

	public static void setImageRatioInfo(float rateX, float rateY) {
		if (clientListener != null) {
			clientListener.setImageRatioInfo(rateX, rateY);
		}
	}

	public static void setUploadProcess(Context context, String process, String total) {
		if (clientListener != null) {
			clientListener.setUploadProcess(context, process, total);
		}
	}

	/** Hands an order to the host's pay screen. */
	public static void payForPPTakeProduct(Context context, Map<Object, Object> payInfo) {
		if (clientListener != null) {
			clientListener.payForPPTakeProduct(context, payInfo);
		}
	}

	/** The host's pay screen reports "statecode=..;order_no=..;notify=..;". */
	public static void payComplete(String result) {
		// A result that arrives while no pay listener is set is lost.
		if (payListener != null) {
			payListener.payComplete(result);
		}
	}
}
