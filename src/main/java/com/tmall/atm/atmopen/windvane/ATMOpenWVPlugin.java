/*
 * Exposes device, configuration, tracking and message-acknowledgement calls to JavaScript running
 * in a WindVane web view. execute routes each action name to a private handler that queries
 * AtmClient and answers through the callback context. Config-change subscriptions share one
 * ConfigChangedListener per plugin instance, which reaches the web view captured in initialize
 * through a weak reference and pushes changes back as page events. careKeys records the subscribed
 * keys so onDestroy can unregister them, and failures come back as WVResult.FAILED results
 * carrying errorCode "-1" and a message.
 */
package com.tmall.atm.atmopen.windvane;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;
import com.tmall.atm.atmopen.AtmClient;
import com.tmall.atm.atmopen.IConfigChangedListener;
import com.tmall.atm.atmopen.utils.TrackUtil;
import com.tmall.ighw.wc.annotations.Version;
import com.tmall.ighw.wc.plugins.JsResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@Version(2)
public class ATMOpenWVPlugin extends WVApiPlugin {

	private static final String ACTION_GET_VERSION = "getClientVersion";//获取客户端版本号

	private static final String ACTION_GET_CONFIG = "getConfig";//获取key对应配置值

	private static final String ACTION_GET_DEVICE_SN = "getDeviceSn";//获取设备SN

	private static final String ACTION_GET_GPS = "getAtmGpsInfo";//获取定位信息

	private static final String ACTION_ADD_CONFIG_LISTENER = "addConfigListener";//add

	private static final String ACTION_REMOVE_CONFIG_LISTENER = "removeConfigListener";//remove

	private static final String ACTION_GET_TOTAL_CONFIG = "getTotalConfig";//获取全部的配置

	private static final String ACTION_TRACK_POINT = "trackPoint";//打点

	private static final String ACTION_RESPONSE_ATMP_MSG = "responseAtmpMsg";//处理应答消息

	/**
	 * Set in initialize; doAddListener copies it into the listener's weak reference when the
	 * listener is first created, so initialize must have run before the first addConfigListener or
	 * the wrapped reference is null and every later event is dropped.
	 */
	private IWVWebView iwvWebView;
	/**
	 * Created lazily on the first addConfigListener and reused for every later key, so AtmClient
	 * sees the same listener object for all keys of this page.
	 */
	private ConfigChangedListener configChangedListener;
	/**
	 * Distinct keys registered with AtmClient by this instance; duplicates are skipped on add, so
	 * onDestroy unregisters each key once.
	 */
	private List<String> careKeys;

	/**
	 * Binds the JavaScript-visible name "ATMOpenWVPlugin" to this class; the same name prefixes
	 * the event that ConfigChangedListener fires.
	 */
	public static void register() {
		WVPluginManager.registerPlugin("ATMOpenWVPlugin", ATMOpenWVPlugin.class);
	}

	@Override
	public void initialize(Context context, IWVWebView webView) {
		super.initialize(context, webView);
		this.iwvWebView = webView;
	}

	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		// An unknown action returns false so the bridge knows the call was not handled; every
		// known action returns true even when its handler reports an error through the callback.
		switch (action) {
			case ACTION_GET_VERSION:
				getAppVersion(callbackContext);
				return true;
			case ACTION_GET_DEVICE_SN:
				doGetDeviceSn(callbackContext);
				return true;
			case ACTION_GET_GPS:
				doGetGps(callbackContext);
				return true;
			case ACTION_GET_CONFIG:
				doGetConfig(params, callbackContext);
				return true;
			case ACTION_GET_TOTAL_CONFIG:
				getTotalConfig(params, callbackContext);
				return true;
			case ACTION_ADD_CONFIG_LISTENER:
				doAddListener(params, callbackContext);
				return true;
			case ACTION_REMOVE_CONFIG_LISTENER:
				removeAddListener(params, callbackContext);
				return true;
			case ACTION_TRACK_POINT:
				doTrackPoint(params, callbackContext);
				return true;
			case ACTION_RESPONSE_ATMP_MSG:
				responseMsg(params,callbackContext);
				return true;
			default:
				return false;
		}
	}

	private void doGetGps(WVCallBackContext callbackContext) {
		JsResult jsResult;
		WVResult wvResult = new WVResult();
		com.alibaba.fastjson.JSONObject jsonObject;
		try {
			// Both branches wrap the answer in a JsResult under the "data" key, so the page reads
			// the same shape on success and failure; any exception from the lookup or the JSON
			// parse takes the error branch.
			jsonObject = JSON.parseObject(AtmClient.getInstance().getAtmGpsInfo());
			jsResult = new JsResult(true, jsonObject, "操作成功");
			wvResult.addData("data", jsResult.getJSON());
			callbackContext.success(wvResult);

		} catch (Throwable e) {
			e.printStackTrace();
			jsResult = new JsResult(false, null, "操作失败");
			wvResult.addData("data", jsResult.getJSON());
			callbackContext.error(wvResult);
		}
	}

	private void responseMsg(String params,WVCallBackContext callbackContext){
		try {
			Log.d("plugindebug","param:"+params);
			// Any parse failure of params ends in the catch below, whose error message carries the
			// exception text.
			JSONObject jsonObject = new JSONObject(params);
			String id = jsonObject.optString("id","");
			String result = jsonObject.optString("result","");
			String msg = jsonObject.optString("msg","");
			// id and result are required while msg defaults to empty: {"id":"a1","result":"ok"} is
			// acknowledged with msg "", and {"id":"a1"} fails with "param is error".
			if (TextUtils.isEmpty(id) || TextUtils.isEmpty(result)){
				callbackContext.error(genErrorResult("-1","param is error"));
				return;
			}
			RAtmpMsgNotify notify = new RAtmpMsgNotify();
			notify.setId(id);
			notify.setResult(result);
			// The type is fixed to 1 for every acknowledgement sent from the page.
			notify.setType(1);
			notify.setMsg(msg);
			AtmClient.getInstance().ackCmdAppMsg(JSON.toJSONString(notify));
			callbackContext.success();
		}catch (Exception e){
			e.printStackTrace();
			callbackContext.error(genErrorResult("-1", "error : " +e.getMessage()));
		}
	}

	private void getTotalConfig(String params,WVCallBackContext callbackContext){
		// params is only checked for null and is never parsed; its content does not affect the
		// result.
		if (params == null) {
			callbackContext.error(genErrorResult("-1", "param invalid!"));
			return;
		}
		// Before the client is ready, a non-empty cached config set is still returned as success,
		// and an empty or null set yields "not ready!".
		if (!AtmClient.getInstance().isReady()){
			//未就绪时，若已有配置则直接返回
			JSONObject jsonObject = AtmClient.getInstance().getConfigs();
			if (jsonObject!=null && jsonObject.length()>0){
				WVResult result = new WVResult(WVResult.SUCCESS);
				Iterator iterator = jsonObject.keys();
				while (iterator.hasNext()){
					String key = (String) iterator.next();
					// Every value is flattened with optString, so numbers and nested objects reach
					// the page as their string forms.
					result.addData(key,jsonObject.optString(key));
				}
				callbackContext.success(result);
				return;
			}
			callbackContext.error(genErrorResult("-1","not ready!"));
			return;
		}

		JSONObject jsonObject = AtmClient.getInstance().getConfigs();
		// Once ready, only a null config set fails; an empty object succeeds with no data entries.
		if (jsonObject==null){
			callbackContext.error(genErrorResult("-1","no configs"));
			return;
		}
		WVResult result = new WVResult(WVResult.SUCCESS);
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()){
			String key = iterator.next();
			result.addData(key,jsonObject.optString(key));
		}
		callbackContext.success(result);
	}

	private void doTrackPoint(String params, WVCallBackContext callbackContext) {
		if (params == null) {
			callbackContext.error(genErrorResult("-1", "param invalid!"));
			return;
		}
		// The raw params string goes to AtmClient unparsed, and its boolean result alone decides
		// between success and "track failed!".
		if (AtmClient.getInstance().trackPoint(params)){
			callbackContext.success();
			return;
		}
		callbackContext.error(genErrorResult("-1","track failed!"));

	}

	private void doGetDeviceSn(WVCallBackContext callbackContext) {
		String deviceSn = AtmClient.getInstance().getDeviceSn();
		if (TextUtils.isEmpty(deviceSn)){
			// An empty or null SN is reported as "not ready" when the client is not ready, and as
			// "other error" otherwise; the readiness flag is also sent through TrackUtil.
			callbackContext.error(genErrorResult("-1", AtmClient.getInstance().isReady()?"other error":"not ready"));
			TrackUtil.truck("ATMOpenWVPlugin", "doGetDeviceSn AtmClient.getInstance().isReady():"+ (AtmClient.getInstance().isReady()));
			return;
		}
		callbackContext.success(genSuccessResult("deviceSn",deviceSn));
	}

	private void doGetConfig(String params, WVCallBackContext callbackContext) {
		String key;
		try {
			// Any exception while building the JSON or reading "key", including a missing key, is
			// reported as "param invalid!".
			JSONObject paramsObj = new JSONObject(params);
			key = paramsObj.getString("key");
		} catch (Exception e) {
			callbackContext.error(genErrorResult("-1", "param invalid!"));
			TrackUtil.truck("ATMOpenWVPlugin", "doGetConfig", "param invalid!");
			return;
		}
		// An empty key is not rejected here, unlike in add and remove, and is passed straight to
		// getObjectConfig.
		Object value = AtmClient.getInstance().getObjectConfig(key);
		// A null config value is reported as the error "empty"; any other value is returned under
		// "value".
		if (value == null) {
			callbackContext.error(genErrorResult("-1","empty"));
			return;
		}
		callbackContext.success(genSuccessResult("value",value));
	}

	private void doAddListener(String params, WVCallBackContext callbackContext) {
		String key;
		try {
			JSONObject paramsObj = new JSONObject(params);
			key = paramsObj.getString("key");
		} catch (Exception e) {
			callbackContext.error(genErrorResult("-1", "param invalid!"));
			TrackUtil.truck("ATMOpenWVPlugin", "doAddListener", "param invalid!");
			return;
		}
		if (TextUtils.isEmpty(key)) {
			callbackContext.error(genErrorResult("-1", "param invalid!"));
			TrackUtil.truck("ATMOpenWVPlugin", "doAddListener", "param invalid!");
			return;
		}

		if (configChangedListener == null) {
			configChangedListener = new ConfigChangedListener();
			// The web view is captured only when the listener is created; every later key reuses
			// this reference.
			configChangedListener.webViewWeakReference = new WeakReference<>(iwvWebView);
		}
		// AtmClient registration runs on every call, even for keys already in careKeys; only
		// careKeys itself is kept free of duplicates.
		AtmClient.getInstance().addKVListener(key, configChangedListener);
		if (careKeys == null) {
			careKeys = new ArrayList<>(5);
			careKeys.add(key);
		} else if (!careKeys.contains(key)) {
			careKeys.add(key);
		}
		callbackContext.success();
	}


	private void removeAddListener(String params, WVCallBackContext callbackContext) {
		// With no listener created, nothing can be registered, so the call succeeds without
		// validating params.
		if (configChangedListener == null) {
			callbackContext.success();
			return;
		}
		String key;
		try {
			JSONObject paramsObj = new JSONObject(params);
			key = paramsObj.getString("key");
		} catch (Exception e) {
			callbackContext.error(genErrorResult("-1", "param invalid!"));
			TrackUtil.truck("ATMOpenWVPlugin", "doAddListener", "param invalid!");
			return;
		}
		if (TextUtils.isEmpty(key)) {
			callbackContext.error(genErrorResult("-1", "param invalid!"));
			TrackUtil.truck("ATMOpenWVPlugin", "doAddListener", "param invalid!");
			return;
		}
		AtmClient.getInstance().removeKVListener(key, configChangedListener);
		if (careKeys != null) {
			// key is a String, so this is List.remove(Object): it drops one entry equal to key and
			// ignores keys that are absent.
			careKeys.remove(key);
		}
		callbackContext.success();
	}

	private void getAppVersion(WVCallBackContext callback) {
		WVResult result = new WVResult(WVResult.SUCCESS);
		result.addData("version", GlobalConfig.getInstance().getAppVersion());
		callback.success(result);
	}

	/**
	 * Turns AtmClient config callbacks into JSON page events. All three callbacks fire the same
	 * event name and differ by "type": "changed" carries "newValue", "now" carries "value", and
	 * "removed" carries only the key. Being static, it holds no reference to the plugin, and any
	 * exception is swallowed, so a failed event never reaches AtmClient.
	 */
	private static class ConfigChangedListener implements IConfigChangedListener {

		WeakReference<IWVWebView> webViewWeakReference;

		@Override
		public void onConfigChanged(String key, Object o) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", "changed");
				jsonObject.put("newValue", o);
				jsonObject.put("key", key);
				fireEvent(jsonObject.toString());
			} catch (Exception ignore) {
			}
		}

		@Override
		public void onConfigRemoved(String key) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", "removed");
				jsonObject.put("key", key);
				fireEvent(jsonObject.toString());
			} catch (Exception ignore) {
			}

		}

		@Override
		public void onConfigNow(String key, Object o) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", "now");
				jsonObject.put("value", o);
				jsonObject.put("key", key);
				fireEvent(jsonObject.toString());
			} catch (Exception ignore) {
			}
		}

		private void fireEvent(String values) {
			Object weakObj = webViewWeakReference.get();
			// If the web view has been garbage-collected, the event is dropped.
			if (weakObj != null) {
				IWVWebView webView = (IWVWebView) weakObj;
				try {
					webView.fireEvent("ATMOpenWVPlugin.onConfigChanged", values);
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Every caller in this class passes "-1" as the code, so pages tell errors apart only by
	 * errorMessage.
	 */
	private WVResult genErrorResult(String errCode, String errMsg) {
		WVResult result = new WVResult(WVResult.FAILED);
		result.addData("errorCode", errCode);
		result.addData("errorMessage", errMsg);
		return result;
	}

	private WVResult genSuccessResult(String key,Object value){
		WVResult result = new WVResult(WVResult.SUCCESS);
		result.addData(key,value);
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters every tracked key from AtmClient using the shared listener; nothing runs if
		// no key was ever added.
		if (careKeys != null && configChangedListener != null) {
			for (String key : careKeys) {
				AtmClient.getInstance().removeKVListener(key, configChangedListener);
			}
		}
	}
}
