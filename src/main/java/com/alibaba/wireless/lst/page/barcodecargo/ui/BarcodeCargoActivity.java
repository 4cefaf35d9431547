/*
 * Hosts one UploadCargoPicFragment and passes it a page URL picked by the current environment.
 * initView adds the fragment, stamps the entry time and registers a WindVane event listener.
 * onDestroy unregisters that listener and a TinyUI receiver and disposes both Rx containers. It
 * also sends a tracking event with the number of seconds since initView. The nested listener
 * answers only JS calls with id 3005 whose JSON "event" is "goCollectCargoPrice", and only while
 * the activity is still alive.
 */
package com.alibaba.wireless.lst.page.barcodecargo.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.common.activity.BaseActivity;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.common.utils.EnvKt;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tracker.LstTracker;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class BarcodeCargoActivity extends BaseActivity {

	/**
	 * Kept in a field so the same instance can be removed from the global WindVane service in
	 * onDestroy.
	 */
	private JSEventListener eventListener;
	private String refUrl;

	@Override
	public int getLayoutId() {
		return R.layout.activity_barcode_cargo;
	}

	@Override
	public void initView() {
		showFragment(new UploadCargoPicFragment());
		// Start of the visit whose length onDestroy reports.
		mEnterTime = System.currentTimeMillis();
		eventListener = new JSEventListener(this);
		WVEventService.getInstance().addEventListener(eventListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is deliberately not saved
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		// The URL goes into this inner bundle, which is stored under the key "extra" in the
		// fragment's arguments.
		Bundle wvBundle = new Bundle();

		// Environment index 0 is online, everything else uses the pre-release page
		String refUrl = Env.Companion.getEnv().getIndex() == EnvKt.ENV_KEY_ONLINE ? ONLINE_REFURL : PRE_REFURL;
		wvBundle.putString("refUrl", refUrl);
		bundle.putBundle("extra", wvBundle);
		fragment.setArguments(bundle);
		transaction.add(R.id.layout_container_scanner, fragment);
		// Commits even if the activity state was already saved, where a plain commit would throw
		// IllegalStateException.
		transaction.commitAllowingStateLoss();
	}

	private final String CONSTANT_SCENE = "scene";
	private final String CONSTANT_PARAMS = "params";
	private final String CONSTANT_REF_URL = "refUrl";
	private final String CONSTANT_BARCODE = "barCode";
	private static final String ONLINE_REFURL = "https://web.m.shop.example/app/store/m-webview/ocrIn-bound";
	private static final String PRE_REFURL = "https://web.pre.shop.example/app/store/m-webview/ocrIn-bound";

	public static final String PAGE_REPLENISHMENT_URL = "https://market.m.shop.example/app/store-app/scan-code-purchase/pages/index";

	private long mEnterTime = 0;

	@Override
	protected void onDestroy() {
		TinyUI.unregisterEventReceiver(this, "SAOMAGOU_addToCart");
		if (mCompositeSubscription != null) {
			mCompositeSubscription.unsubscribe();
		}
		if (mCompositeDisposable != null) {
			mCompositeDisposable.dispose();
		}

		Map<String, String> map = new HashMap<>();
		// Integer division truncates to whole seconds, e.g. 95,400 ms gives 95 and is sent as
		// "95s".
		map.put("time", (System.currentTimeMillis() - mEnterTime) / 1000 + "s");
		LstTracker.newCustomEvent(getPageName())
				.control("scan")
				.properties(map)
				.send();

		super.onDestroy();
		// Removed after super.onDestroy, so events can still reach the listener during the base
		// teardown. The weak reference tolerates that.
		WVEventService.getInstance().removeEventListener(eventListener);
	}

	/**
	 * Both containers are created eagerly and released in onDestroy.
	 */
	private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
	private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static class JSEventListener implements WVEventListener {
		/**
		 * A weak reference, so the globally registered listener does not keep a destroyed activity
		 * in memory.
		 */
		WeakReference<BarcodeCargoActivity> activityRef;

		public JSEventListener(BarcodeCargoActivity activity) {
			activityRef = new WeakReference<BarcodeCargoActivity>(activity);
		}

		@Override
		public WVEventResult onEvent(int eventId, WVEventContext evtContext, Object... extParams) {
			// 3005: a JS API call forwarded by WindVane
			if (eventId == 3005) {
				Object arg = extParams[0];
				if (arg instanceof String) {
					final String method = (String) arg;
					try {
						// Expects a JSON object string such as {"event":"goCollectCargoPrice"}.
						// Any parse error is caught below and returns a failed result.
						JSONObject jsonObject = JSON.parseObject(method);
						String event = jsonObject.getString("event");

						if (TextUtils.equals(event, "goCollectCargoPrice")) {
							// Success is returned only while the activity is still reachable.
							// Otherwise control falls through to return null.
							if (activityRef != null && activityRef.get() != null) {
								WVEventResult result = new WVEventResult(true);
								return result;
							}
						}
					} catch (Exception e) {
						WVEventResult result = new WVEventResult(false);
						return result;
					}
				}
			}
			// Returned for other event ids, non-string arguments, other event names, or a
			// collected activity.
			return null;
		}
	}
}
