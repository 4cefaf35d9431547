/*
 * Runs the web stack's setup in a fixed order. WindVane is initialized first, then the
 * error-reporting listener and the app's handlers are attached, then bridge plugins and
 * subscribers are registered. The printer and map modules are started after that, and the Weex
 * modules come last.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.service.WVEventService;

import com.alibaba.mmc.ruyistore.common.core.jsbridge.CameraView;
import com.alibaba.mmc.ruyistore.common.core.jsbridge.MMCNavigatorPlugin;
import com.alibaba.mmc.ruyistore.ruyi.wv.WebAccountHandler;
import com.alibaba.mmc.ruyistore.ruyi.wv.WebAliPayHandler;
import com.alibaba.mmc.ruyistore.ruyi.wv.WebBadgeHandler;
import com.alibaba.mmc.ruyistore.ruyi.wv.WebBaseHandler;
import com.alibaba.mmc.ruyistore.ruyi.wv.WebShareHandler;
import com.alibaba.mmc.ruyistore.ruyi.wv.WebStorageHandler;
import com.alibaba.mmc.windvane.AdSwitchJsBridge;
import com.alibaba.mmc.windvane.intercepter.AliWVSchemeIFilter;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.page.barcodecargo.plugin.CargoPicImageRecognitionPlugin;
import com.alibaba.wireless.lst.snapshelf.bridge.VideoRecordPlugin;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.AliPaySubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.AppInfoSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.DeviceSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.KeyboardSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.MainScreenSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.NavSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.NetworkSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.ToolSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.subscribe.TooltipSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliAccountPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliBarPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliLoginPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AliPayPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.AppInfoPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.BadgePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.BaseExtPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.CameraViewEmbededBridge;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ClearAppUserDataPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.DialogPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.KeyboardPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LoadingPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LocationPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LoginPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LstMemoryCache;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.MapPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.NativeHeaderPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.NavigatorPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.SharePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.StoragePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.UIPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.UrlViewPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVCameraExt;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVClientPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WVNativePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WebAppInterfacePlugin;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.WifiPlugin;
import com.tmall.campus.pay.PayJsBridge;
import com.bumptech.glide.Glide;
import com.milavan.btlibrary.app.PrinterInitializer;
import com.tmall.campus.map.MapPluginManager;
import com.alibaba.lstywy.app.weex.jsbridge.WXCameraModule;
import com.alibaba.lstywy.app.weex.jsbridge.WXLocation;
import com.alibaba.lstywy.app.weex.jsbridge.WXScanModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstNavigatorModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstUIAdapterModule;
import com.alibaba.wireless.lst.weex.jsbridge.LstWXDialogModule;
import com.taobao.weex.WXSDKEngine;
import com.tmall.atm.atmopen.windvane.ATMOpenWVPlugin;

/**
 * Sets up the web container before any page opens: WindVane with the filter that reports page
 * load errors (AliWVSchemeIFilter), the app's handlers that plugins call, and the bridge plugins pages call by name (a plugin class's
 * name without "Plugin", unless it names itself) together with the objects of the page's "ali1688"
 * bridge, and the Weex modules that Weex pages call.
 */
public class WindVaneInitJob implements IJob {
    @Override
    public void start(Application application) {
        // This comes before the event listener, the plugin manager calls and the embed view below,
        // all of which come from the same WindVane package.
        WindVaneSDK.init(application);
        // The listener is added once, to the process-wide event service instance, and is not tied
        // to any single page.
        WVEventService.getInstance().addEventListener(new AliWVSchemeIFilter());
        // Each setter returns the container, so one chain installs all six handlers.
        WebContainer.get().setBaseHandler(new WebBaseHandler()).setStorageHandler(new WebStorageHandler())
                .setAccountHandler(new WebAccountHandler()).setAliPayHandler(new WebAliPayHandler())
                .setShareHandler(new WebShareHandler()).setBadgeHandler(new WebBadgeHandler());
        registerPlugins();
        registerSubscribers();
        // Bluetooth label printing: the printer module registers its "STBluetoothModule" plugin; images
        // in print templates load through Glide (on the print thread)
        PrinterInitializer.init(application, url -> {
            try {
                // with(application) ties the load to the application rather than to a screen, so
                // closing a page doesn't cancel it. The get() call blocks the calling thread until
                // the bitmap has been decoded.
                return Glide.with(application).asBitmap().load(url).submit().get();
            } catch (Exception e) {
                // Every failure, including a bad URL, a failed load or an interrupted wait, comes
                // back as null instead of an exception, so the printer receives a null bitmap for
                // that image.
                return null;
            }
        });
        // the engine runs this job only once the user has agreed to the privacy terms
        MapPluginManager.INSTANCE.init();
        registerWeexModules();
    }

    /**
     * Each call binds the name a page uses to a plugin class. Most names are literals, but four
     * plugins take the name from their own PLUGIN_NAME constant, so for those the page-facing name
     * is defined in the plugin class.
     */
    private void registerPlugins() {
        // The name comes from AdSwitchJsBridge.PLUGIN_NAME, so changing that constant changes what
        // pages have to call.
        WVPluginManager.registerPlugin(AdSwitchJsBridge.PLUGIN_NAME, AdSwitchJsBridge.class);
        WVPluginManager.registerPlugin("AliAccount", AliAccountPlugin.class);
        WVPluginManager.registerPlugin("AliBar", AliBarPlugin.class);
        WVPluginManager.registerPlugin("AliLogin", AliLoginPlugin.class);
        WVPluginManager.registerPlugin("AliPay", AliPayPlugin.class);
        WVPluginManager.registerPlugin("AppInfo", AppInfoPlugin.class);
        WVPluginManager.registerPlugin("Badge", BadgePlugin.class);
        WVPluginManager.registerPlugin("BaseExt", BaseExtPlugin.class);
        // This one is registered under its full class name, because the name doesn't end in
        // "Plugin"; the same holds for LstMemoryCache and WVCameraExt below.
        WVPluginManager.registerPlugin("CameraViewEmbededBridge", CameraViewEmbededBridge.class);
        WVPluginManager.registerPlugin("CargoPicImageRecognition", CargoPicImageRecognitionPlugin.class);
        WVPluginManager.registerPlugin("ClearAppUserData", ClearAppUserDataPlugin.class);
        WVPluginManager.registerPlugin(DeviceJsBridge.PLUGIN_NAME, DeviceJsBridge.class);
        WVPluginManager.registerPlugin("Dialog", DialogPlugin.class);
        WVPluginManager.registerPlugin("Keyboard", KeyboardPlugin.class);
        WVPluginManager.registerPlugin("Loading", LoadingPlugin.class);
        WVPluginManager.registerPlugin("Location", LocationPlugin.class);
        WVPluginManager.registerPlugin("Login", LoginPlugin.class);
        WVPluginManager.registerPlugin("LstMemoryCache", LstMemoryCache.class);
        WVPluginManager.registerPlugin("Map", MapPlugin.class);
        // MMCNavigator and Navigator are separate names bound to separate classes, so a page picks
        // one by the name it calls.
        WVPluginManager.registerPlugin("MMCNavigator", MMCNavigatorPlugin.class);
        WVPluginManager.registerPlugin("NativeHeader", NativeHeaderPlugin.class);
        WVPluginManager.registerPlugin("Navigator", NavigatorPlugin.class);
        WVPluginManager.registerPlugin(PayJsBridge.PLUGIN_NAME, PayJsBridge.class);
        WVPluginManager.registerPlugin("Scan", ScanPlugin.class);
        WVPluginManager.registerPlugin("Share", SharePlugin.class);
        WVPluginManager.registerPlugin("Storage", StoragePlugin.class);
        WVPluginManager.registerPlugin(TCWVPhoto.PLUGIN_NAME, TCWVPhoto.class);
        WVPluginManager.registerPlugin("UI", UIPlugin.class);
        WVPluginManager.registerPlugin("UrlView", UrlViewPlugin.class);
        WVPluginManager.registerPlugin("VideoRecord", VideoRecordPlugin.class);
        WVPluginManager.registerPlugin("WVCameraExt", WVCameraExt.class);
        // WVClient and WVNative keep their WV prefix in the page name; only the "Plugin" suffix is
        // dropped.
        WVPluginManager.registerPlugin("WVClient", WVClientPlugin.class);
        WVPluginManager.registerPlugin("WVNative", WVNativePlugin.class);
        WVPluginManager.registerPlugin("WebAppInterface", WebAppInterfacePlugin.class);
        WVPluginManager.registerPlugin("Wifi", WifiPlugin.class);
        // The camera view goes in as an embed view under "cameraView" rather than as a plugin,
        // with false passed as the third argument.
        WVEVManager.registerEmbedView("cameraView", CameraView.class, false);
        // This plugin registers itself through its own static method, so its page-facing name is
        // set inside that class.
        ATMOpenWVPlugin.register();
    }

    /**
     * Subscribers go into LstJsBridgeDispatcher's own registry, apart from WVPluginManager. That
     * is why AliPay, AppInfo and Keyboard are registered both here and as plugins above.
     */
    private void registerSubscribers() {
        LstJsBridgeDispatcher.register("AliPay", AliPaySubscriber.class);
        LstJsBridgeDispatcher.register("AppInfo", AppInfoSubscriber.class);
        LstJsBridgeDispatcher.register("Device", DeviceSubscriber.class);
        LstJsBridgeDispatcher.register("Keyboard", KeyboardSubscriber.class);
        LstJsBridgeDispatcher.register("MainScreen", MainScreenSubscriber.class);
        LstJsBridgeDispatcher.register("Nav", NavSubscriber.class);
        LstJsBridgeDispatcher.register("Network", NetworkSubscriber.class);
        LstJsBridgeDispatcher.register("Tool", ToolSubscriber.class);
        LstJsBridgeDispatcher.register("Tooltip", TooltipSubscriber.class);
    }

    /**
     * Weex pages reach the same bridges through modules: each under its class name without
     * "Module" (if it has it); the app's navigator replaces Weex's own "navigator".
     */
    private void registerWeexModules() {
        WXSDKEngine.registerModule("navigator", LstNavigatorModule.class);
        WXSDKEngine.registerModule("LstUIAdapter", LstUIAdapterModule.class);
        WXSDKEngine.registerModule("LstWXDialog", LstWXDialogModule.class);
        WXSDKEngine.registerModule("WXCamera", WXCameraModule.class);
        WXSDKEngine.registerModule("WXLocation", WXLocation.class);
        WXSDKEngine.registerModule("WXScan", WXScanModule.class);
    }
}
