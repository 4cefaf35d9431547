/*
 * Exposes one set of web view settings calls over two back ends: the Android platform WebSettings
 * and the UC WebSettings. Each instance is built around one of them, and methods forward their
 * argument to whichever back end is present. Where the two libraries declare separate enums,
 * values are converted by constant name. When a setting exists on only one back end, its setter
 * quietly does nothing on the other, while its getter throws NullPointerException there. No state
 * is kept besides the two references, so reads reflect the wrapped object.
 */
package com.alibaba.wireless.lst.wc.core;

import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * Both constructors are package-private, so instances can only be created from code in this
 * package. Some methods are synchronized on this wrapper and others are not, so the lock only
 * orders calls among the synchronized ones.
 */
public class LstWebSettings {

    /**
     * Platform back end; non-null only when the first constructor received a non-null argument.
     * Most dispatching methods test this field first, so it takes precedence whenever set.
     */
    private final WebSettings mSettings;

    /**
     * UC back end. At most one of the two fields is non-null because each constructor assigns null
     * to the other. If a constructor is handed null, both fields are null: setters become no-ops
     * and getters throw NullPointerException.
     */
    private final com.uc.webview.export.WebSettings mUcSettings;

    /**
     * Selects the platform back end; the UC field is fixed to null so later dispatch never reaches
     * it.
     */
    LstWebSettings(WebSettings settings) {
        mSettings = settings;
        mUcSettings = null;
    }

    /**
     * Selects the UC back end. The platform field is fixed to null, which is what lets the UC-only
     * methods below test mSettings == null to recognise this mode.
     */
    LstWebSettings(com.uc.webview.export.WebSettings settings) {
        mUcSettings = settings;
        mSettings = null;
    }

    /**
     * Setters here check the platform back end first, then UC, and do nothing if neither is
     * present. A call on an empty wrapper therefore has no effect instead of throwing.
     */
    public void setSupportZoom(boolean support) {
        if (mSettings != null) {
            mSettings.setSupportZoom(support);
        } else if (mUcSettings != null) {
            mUcSettings.setSupportZoom(support);
        }
    }

    /**
     * Unlike the other getters, this one checks the UC field first, and with only the platform
     * back end present the else branch is taken. If both fields are null, the call on mSettings
     * itself raises the NullPointerException instead of an explicit throw.
     */
    public boolean supportZoom() {
        if (mUcSettings != null) {
            return mUcSettings.supportZoom();
        } else {
            return mSettings.supportZoom();
        }
    }

    /**
     * Takes effect only with the UC back end. On the platform back end the requested value is
     * dropped without any signal, so callers cannot rely on it being applied there.
     */
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        if (mSettings == null && mUcSettings != null) {
            mUcSettings.setMediaPlaybackRequiresUserGesture(require);
        }
    }

    /**
     * Mirrors the setter by reading only from the UC back end. It throws NullPointerException both
     * on the platform back end and when no back end is present, so callers on the platform path
     * must not call it or must catch the exception.
     */
    public boolean getMediaPlaybackRequiresUserGesture() {
        if (mSettings != null) {
            throw new NullPointerException();
        } else if (mUcSettings != null) {
            return mUcSettings.getMediaPlaybackRequiresUserGesture();
        }
        throw new NullPointerException();
    }

    public void setBuiltInZoomControls(boolean enabled) {
        if (mSettings != null) {
            mSettings.setBuiltInZoomControls(enabled);
        } else if (mUcSettings != null) {
            mUcSettings.setBuiltInZoomControls(enabled);
        }
    }

    /**
     * Getters throw NullPointerException explicitly when neither back end exists, whereas setters
     * do nothing in that case. Example: a wrapper built with a null UC object returns from
     * setBuiltInZoomControls(true) silently, then throws here.
     */
    public boolean getBuiltInZoomControls() {
        if (mSettings != null) {
            return mSettings.getBuiltInZoomControls();
        } else if (mUcSettings != null) {
            return mUcSettings.getBuiltInZoomControls();
        }
        throw new NullPointerException();
    }

    public void setDisplayZoomControls(boolean enabled) {
        if (mSettings != null) {
            mSettings.setDisplayZoomControls(enabled);
        } else if (mUcSettings != null) {
            mUcSettings.setDisplayZoomControls(enabled);
        }
    }

    public boolean getDisplayZoomControls() {
        if (mSettings != null) {
            return mSettings.getDisplayZoomControls();
        } else if (mUcSettings != null) {
            return mUcSettings.getDisplayZoomControls();
        }
        throw new NullPointerException();
    }

    public void setAllowFileAccess(boolean allow) {
        if (mSettings != null) {
            mSettings.setAllowFileAccess(allow);
        } else if (mUcSettings != null) {
            mUcSettings.setAllowFileAccess(allow);
        }
    }

    public boolean getAllowFileAccess() {
        if (mSettings != null) {
            return mSettings.getAllowFileAccess();
        } else if (mUcSettings != null) {
            return mUcSettings.getAllowFileAccess();
        }
        throw new NullPointerException();
    }

    public void setAllowContentAccess(boolean allow) {
        if (mSettings != null) {
            mSettings.setAllowContentAccess(allow);
        } else if (mUcSettings != null) {
            mUcSettings.setAllowContentAccess(allow);
        }
    }

    public boolean getAllowContentAccess() {
        if (mSettings != null) {
            return mSettings.getAllowContentAccess();
        } else if (mUcSettings != null) {
            return mUcSettings.getAllowContentAccess();
        }
        throw new NullPointerException();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        if (mSettings != null) {
            mSettings.setLoadWithOverviewMode(overview);
        } else if (mUcSettings != null) {
            mUcSettings.setLoadWithOverviewMode(overview);
        }
    }

    public boolean getLoadWithOverviewMode() {
        if (mSettings != null) {
            return mSettings.getLoadWithOverviewMode();
        } else if (mUcSettings != null) {
            return mUcSettings.getLoadWithOverviewMode();
        }
        throw new NullPointerException();
    }

    /**
     * Deprecated UC-only setter; the platform back end ignores it like the other UC-only setters.
     */
    @Deprecated
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
        if (mSettings == null && mUcSettings != null) {
            mUcSettings.setUseWebViewBackgroundForOverscrollBackground(view);
        }
    }

    /**
     * Throws on the platform back end even though the matching setter there is silent. A
     * set-then-get sequence that works on UC therefore fails on the platform path.
     */
    @Deprecated
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        if (mSettings != null) {
            throw new NullPointerException();
        } else if (mUcSettings != null) {
            return mUcSettings.getUseWebViewBackgroundForOverscrollBackground();
        }
        throw new NullPointerException();
    }

    public void setSaveFormData(boolean save) {
        if (mSettings != null) {
            mSettings.setSaveFormData(save);
        } else if (mUcSettings != null) {
            mUcSettings.setSaveFormData(save);
        }
    }

    public boolean getSaveFormData() {
        if (mSettings != null) {
            return mSettings.getSaveFormData();
        } else if (mUcSettings != null) {
            return mUcSettings.getSaveFormData();
        }
        throw new NullPointerException();
    }

    /**
     * UC-only like the overscroll setting; the value is forwarded only when the platform field is
     * null.
     */
    @Deprecated
    public void setSavePassword(boolean save) {
        if (mSettings == null && mUcSettings != null) {
            mUcSettings.setSavePassword(save);
        }
    }

    /**
     * Readable only from the UC back end; both the platform and the empty state throw.
     */
    @Deprecated
    public boolean getSavePassword() {
        if (mSettings != null) {
            throw new NullPointerException();
        } else if (mUcSettings != null) {
            return mUcSettings.getSavePassword();
        }
        throw new NullPointerException();
    }

    /**
     * From here many methods are synchronized on this wrapper, so concurrent calls to them through
     * the same instance run one at a time. The int is passed through unchanged to the selected
     * back end.
     */
    public synchronized void setTextZoom(int textZoom) {
        if (mSettings != null) {
            mSettings.setTextZoom(textZoom);
        } else if (mUcSettings != null) {
            mUcSettings.setTextZoom(textZoom);
        }
    }

    public synchronized int getTextZoom() {
        if (mSettings != null) {
            return mSettings.getTextZoom();
        } else if (mUcSettings != null) {
            return mUcSettings.getTextZoom();
        }
        throw new NullPointerException();
    }

    /**
     * Platform-only: there is no UC branch, so this throws NullPointerException whenever the
     * wrapper holds the UC settings or none.
     */
    public WebSettings.ZoomDensity getDefaultZoom() {
        if (mSettings != null) {
            return mSettings.getDefaultZoom();
        }
        throw new NullPointerException();
    }

    /**
     * Platform-only setter that is silently ignored on the UC back end, the reverse of the UC-only
     * setters.
     */
    @Deprecated
    public void setLightTouchEnabled(boolean enabled) {
        if (mSettings != null) {
            mSettings.setLightTouchEnabled(enabled);
        }
    }

    /**
     * Throws on the UC back end, following the same platform-only pattern as getDefaultZoom.
     */
    @Deprecated
    public boolean getLightTouchEnabled() {
        if (mSettings != null) {
            return mSettings.getLightTouchEnabled();
        }
        throw new NullPointerException();
    }

    public synchronized void setUseWideViewPort(boolean use) {
        if (mSettings != null) {
            mSettings.setUseWideViewPort(use);
        } else if (mUcSettings != null) {
            mUcSettings.setUseWideViewPort(use);
        }
    }

    /**
     * UC-only with no platform counterpart. It is also skipped for a null or empty bid, because
     * TextUtils.isEmpty is true for both, so an empty string never reaches the UC setter.
     */
    public synchronized void setLowPriWpkBid(String bid) {
        if (mUcSettings != null && !TextUtils.isEmpty(bid)) {
            mUcSettings.setLowPriWpkBid(bid);
        }
    }

    public synchronized boolean getUseWideViewPort() {
        if (mSettings != null) {
            return mSettings.getUseWideViewPort();
        } else if (mUcSettings != null) {
            return mUcSettings.getUseWideViewPort();
        }
        throw new NullPointerException();
    }

    public synchronized void setSupportMultipleWindows(boolean support) {
        if (mSettings != null) {
            mSettings.setSupportMultipleWindows(support);
        } else if (mUcSettings != null) {
            mUcSettings.setSupportMultipleWindows(support);
        }
    }

    public synchronized boolean supportMultipleWindows() {
        if (mSettings != null) {
            return mSettings.supportMultipleWindows();
        } else if (mUcSettings != null) {
            return mUcSettings.supportMultipleWindows();
        }
        throw new NullPointerException();
    }

    /**
     * The two libraries declare separate LayoutAlgorithm enums, so the UC branch converts by
     * constant name. For example, NORMAL becomes the UC constant returned by valueOf("NORMAL"). A
     * null argument stays null on both branches.
     */
    public synchronized void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
        if (mSettings != null) {
            mSettings.setLayoutAlgorithm(l);
        } else if (mUcSettings != null) {
            // valueOf throws IllegalArgumentException if the UC enum lacks a constant of the same
            // name, so the conversion relies on both enums sharing constant names. In that case
            // the exception propagates to the caller and the setting is not applied.
            mUcSettings.setLayoutAlgorithm(l == null ? null : com.uc.webview.export.WebSettings.LayoutAlgorithm.valueOf(l.name()));
        }
    }

    /**
     * Reverses the name mapping for the UC back end, so callers receive the platform enum type
     * whichever back end is active.
     */
    public synchronized WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        if (mSettings != null) {
            return mSettings.getLayoutAlgorithm();
        } else if (mUcSettings != null) {
            // Null is checked before calling name(), which would otherwise throw. A UC constant
            // absent from the platform enum makes valueOf throw IllegalArgumentException.
            com.uc.webview.export.WebSettings.LayoutAlgorithm algorithm = mUcSettings.getLayoutAlgorithm();
            return algorithm == null ? null : WebSettings.LayoutAlgorithm.valueOf(algorithm.name());
        }
        throw new NullPointerException();
    }

    /**
     * Font family strings, null included, are forwarded unchanged to whichever back end is
     * present. The getters below return the back end's current value rather than a cached copy.
     */
    public synchronized void setStandardFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setStandardFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setStandardFontFamily(font);
        }
    }

    public synchronized String getStandardFontFamily() {
        if (mSettings != null) {
            return mSettings.getStandardFontFamily();
        } else if (mUcSettings != null) {
            return mUcSettings.getStandardFontFamily();
        }
        throw new NullPointerException();
    }

    public synchronized void setFixedFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setFixedFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setFixedFontFamily(font);
        }
    }

    public synchronized String getFixedFontFamily() {
        if (mSettings != null) {
            return mSettings.getFixedFontFamily();
        } else if (mUcSettings != null) {
            return mUcSettings.getFixedFontFamily();
        }
        throw new NullPointerException();
    }

    public synchronized void setSansSerifFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setSansSerifFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setSansSerifFontFamily(font);
        }
    }

    public synchronized String getSansSerifFontFamily() {
        if (mSettings != null) {
            return mSettings.getSansSerifFontFamily();
        } else if (mUcSettings != null) {
            return mUcSettings.getSansSerifFontFamily();
        }
        throw new NullPointerException();
    }

    public synchronized void setSerifFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setSerifFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setSerifFontFamily(font);
        }
    }

    public synchronized String getSerifFontFamily() {
        if (mSettings != null) {
            return mSettings.getSerifFontFamily();
        } else if (mUcSettings != null) {
            return mUcSettings.getSerifFontFamily();
        }
        throw new NullPointerException();
    }

    public synchronized void setCursiveFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setCursiveFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setCursiveFontFamily(font);
        }
    }

    public synchronized String getCursiveFontFamily() {
        if (mSettings != null) {
            return mSettings.getCursiveFontFamily();
        } else if (mUcSettings != null) {
            return mUcSettings.getCursiveFontFamily();
        }
        throw new NullPointerException();
    }

    public synchronized void setFantasyFontFamily(String font) {
        if (mSettings != null) {
            mSettings.setFantasyFontFamily(font);
        } else if (mUcSettings != null) {
            mUcSettings.setFantasyFontFamily(font);
        }
    }

    public synchronized String getFantasyFontFamily() {
        if (mSettings != null) {
            return mSettings.getFantasyFontFamily();
        } else if (mUcSettings != null) {
            return mUcSettings.getFantasyFontFamily();
        }
        throw new NullPointerException();
    }

    /**
     * Sizes are passed through without range checks, so handling of values such as 0 or negatives
     * is left to the back end.
     */
    public synchronized void setMinimumFontSize(int size) {
        if (mSettings != null) {
            mSettings.setMinimumFontSize(size);
        } else if (mUcSettings != null) {
            mUcSettings.setMinimumFontSize(size);
        }
    }

    public synchronized int getMinimumFontSize() {
        if (mSettings != null) {
            return mSettings.getMinimumFontSize();
        } else if (mUcSettings != null) {
            return mUcSettings.getMinimumFontSize();
        }
        throw new NullPointerException();
    }

    public synchronized void setMinimumLogicalFontSize(int size) {
        if (mSettings != null) {
            mSettings.setMinimumLogicalFontSize(size);
        } else if (mUcSettings != null) {
            mUcSettings.setMinimumLogicalFontSize(size);
        }
    }

    public synchronized int getMinimumLogicalFontSize() {
        if (mSettings != null) {
            return mSettings.getMinimumLogicalFontSize();
        } else if (mUcSettings != null) {
            return mUcSettings.getMinimumLogicalFontSize();
        }
        throw new NullPointerException();
    }

    public synchronized void setDefaultFontSize(int size) {
        if (mSettings != null) {
            mSettings.setDefaultFontSize(size);
        } else if (mUcSettings != null) {
            mUcSettings.setDefaultFontSize(size);
        }
    }

    public synchronized int getDefaultFontSize() {
        if (mSettings != null) {
            return mSettings.getDefaultFontSize();
        } else if (mUcSettings != null) {
            return mUcSettings.getDefaultFontSize();
        }
        throw new NullPointerException();
    }

    public synchronized void setDefaultFixedFontSize(int size) {
        if (mSettings != null) {
            mSettings.setDefaultFixedFontSize(size);
        } else if (mUcSettings != null) {
            mUcSettings.setDefaultFixedFontSize(size);
        }
    }

    public synchronized int getDefaultFixedFontSize() {
        if (mSettings != null) {
            return mSettings.getDefaultFixedFontSize();
        } else if (mUcSettings != null) {
            return mUcSettings.getDefaultFixedFontSize();
        }
        throw new NullPointerException();
    }

    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        if (mSettings != null) {
            mSettings.setLoadsImagesAutomatically(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setLoadsImagesAutomatically(flag);
        }
    }

    public synchronized boolean getLoadsImagesAutomatically() {
        if (mSettings != null) {
            return mSettings.getLoadsImagesAutomatically();
        } else if (mUcSettings != null) {
            return mUcSettings.getLoadsImagesAutomatically();
        }
        throw new NullPointerException();
    }

    public synchronized void setBlockNetworkImage(boolean flag) {
        if (mSettings != null) {
            mSettings.setBlockNetworkImage(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setBlockNetworkImage(flag);
        }
    }

    public synchronized boolean getBlockNetworkImage() {
        if (mSettings != null) {
            return mSettings.getBlockNetworkImage();
        } else if (mUcSettings != null) {
            return mUcSettings.getBlockNetworkImage();
        }
        throw new NullPointerException();
    }

    public synchronized void setBlockNetworkLoads(boolean flag) {
        if (mSettings != null) {
            mSettings.setBlockNetworkLoads(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setBlockNetworkLoads(flag);
        }
    }

    public synchronized boolean getBlockNetworkLoads() {
        if (mSettings != null) {
            return mSettings.getBlockNetworkLoads();
        } else if (mUcSettings != null) {
            return mUcSettings.getBlockNetworkLoads();
        }
        throw new NullPointerException();
    }

    public synchronized void setJavaScriptEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setJavaScriptEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setJavaScriptEnabled(flag);
        }
    }

    public synchronized boolean getJavaScriptEnabled() {
        if (mSettings != null) {
            return mSettings.getJavaScriptEnabled();
        } else if (mUcSettings != null) {
            return mUcSettings.getJavaScriptEnabled();
        }
        throw new NullPointerException();
    }

    /**
     * UC-only: on the platform back end the file URL access flag is not forwarded, so that back
     * end keeps whatever value it already had.
     */
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        if (mSettings == null && mUcSettings != null) {
            mUcSettings.setAllowUniversalAccessFromFileURLs(allow);
        }
    }

    /**
     * A single combined condition means the platform back end and the empty wrapper both fall
     * through to the same throw.
     */
    public boolean getAllowUniversalAccessFromFileURLs() {
        if (mSettings == null && mUcSettings != null) {
            return mUcSettings.getAllowUniversalAccessFromFileURLs();
        }
        throw new NullPointerException();
    }

    public void setAllowFileAccessFromFileURLs(boolean allow) {
        if (mSettings == null && mUcSettings != null) {
            mUcSettings.setAllowFileAccessFromFileURLs(allow);
        }
    }

    public boolean getAllowFileAccessFromFileURLs() {
        if (mSettings == null && mUcSettings != null) {
            return mUcSettings.getAllowFileAccessFromFileURLs();
        }
        throw new NullPointerException();
    }

    /**
     * Deprecated and UC-only, with no matching getter in this class.
     */
    @Deprecated
    public synchronized void setPluginsEnabled(boolean flag) {
        if (mSettings == null && mUcSettings != null) {
            mUcSettings.setPluginsEnabled(flag);
        }
    }

    /**
     * This path and the app cache options that follow are write-only here. No getter is exposed,
     * so the value can only be read back from the underlying back end directly.
     */
    public synchronized void setGeolocationDatabasePath(String databasePath) {
        if (mSettings != null) {
            mSettings.setGeolocationDatabasePath(databasePath);
        } else if (mUcSettings != null) {
            mUcSettings.setGeolocationDatabasePath(databasePath);
        }
    }

    public synchronized void setAppCacheEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setAppCacheEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setAppCacheEnabled(flag);
        }
    }

    public synchronized void setAppCachePath(String appCachePath) {
        if (mSettings != null) {
            mSettings.setAppCachePath(appCachePath);
        } else if (mUcSettings != null) {
            mUcSettings.setAppCachePath(appCachePath);
        }
    }

    /**
     * UC-only; the long size is forwarded unchanged, with no narrowing to int.
     */
    @Deprecated
    public synchronized void setAppCacheMaxSize(long appCacheMaxSize) {
        if (mSettings == null && mUcSettings != null) {
            mUcSettings.setAppCacheMaxSize(appCacheMaxSize);
        }
    }

    public synchronized void setDatabaseEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setDatabaseEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setDatabaseEnabled(flag);
        }
    }

    public synchronized boolean getDatabaseEnabled() {
        if (mSettings != null) {
            return mSettings.getDatabaseEnabled();
        } else if (mUcSettings != null) {
            return mUcSettings.getDatabaseEnabled();
        }
        throw new NullPointerException();
    }

    public synchronized void setDomStorageEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setDomStorageEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setDomStorageEnabled(flag);
        }
    }

    public synchronized boolean getDomStorageEnabled() {
        if (mSettings != null) {
            return mSettings.getDomStorageEnabled();
        } else if (mUcSettings != null) {
            return mUcSettings.getDomStorageEnabled();
        }
        throw new NullPointerException();
    }

    public synchronized void setGeolocationEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setGeolocationEnabled(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setGeolocationEnabled(flag);
        }
    }

    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (mSettings != null) {
            mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
        }
    }

    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        if (mSettings != null) {
            return mSettings.getJavaScriptCanOpenWindowsAutomatically();
        } else if (mUcSettings != null) {
            return mUcSettings.getJavaScriptCanOpenWindowsAutomatically();
        }
        throw new NullPointerException();
    }

    public synchronized void setDefaultTextEncodingName(String encoding) {
        if (mSettings != null) {
            mSettings.setDefaultTextEncodingName(encoding);
        } else if (mUcSettings != null) {
            mUcSettings.setDefaultTextEncodingName(encoding);
        }
    }

    public synchronized String getDefaultTextEncodingName() {
        if (mSettings != null) {
            return mSettings.getDefaultTextEncodingName();
        } else if (mUcSettings != null) {
            return mUcSettings.getDefaultTextEncodingName();
        }
        throw new NullPointerException();
    }

    /**
     * The user agent string is forwarded unchanged, null included, with no defaulting done here.
     */
    public synchronized void setUserAgentString(String ua) {
        if (mSettings != null) {
            mSettings.setUserAgentString(ua);
        } else if (mUcSettings != null) {
            mUcSettings.setUserAgentString(ua);
        }
    }

    public synchronized String getUserAgentString() {
        if (mSettings != null) {
            return mSettings.getUserAgentString();
        } else if (mUcSettings != null) {
            return mUcSettings.getUserAgentString();
        }
        throw new NullPointerException();
    }

    /**
     * Not synchronized, unlike its neighbours, so it does not take the wrapper's lock.
     */
    public void setNeedInitialFocus(boolean flag) {
        if (mSettings != null) {
            mSettings.setNeedInitialFocus(flag);
        } else if (mUcSettings != null) {
            mUcSettings.setNeedInitialFocus(flag);
        }
    }

    /**
     * Deprecated UC-only setter that accepts the platform enum; on the platform back end the
     * priority is discarded.
     */
    @Deprecated
    public synchronized void setRenderPriority(WebSettings.RenderPriority priority) {
        if (mSettings == null && mUcSettings != null) {
            // Uses the same name-based enum conversion as setLayoutAlgorithm, with the same
            // IllegalArgumentException when a name has no UC counterpart.
            mUcSettings.setRenderPriority(priority == null ? null : com.uc.webview.export.WebSettings.RenderPriority.valueOf(priority.name()));
        }
    }

    /**
     * The mode int is passed unchanged to either back end. Unlike the enum-typed settings no
     * mapping is done, so the value must already be one the selected back end accepts.
     */
    public void setCacheMode(int mode) {
        if (mSettings != null) {
            mSettings.setCacheMode(mode);
        } else if (mUcSettings != null) {
            mUcSettings.setCacheMode(mode);
        }
    }

    public int getCacheMode() {
        if (mSettings != null) {
            return mSettings.getCacheMode();
        } else if (mUcSettings != null) {
            return mUcSettings.getCacheMode();
        }
        throw new NullPointerException();
    }

    /**
     * UC-only with no getter; on the platform back end the mode is dropped silently.
     */
    public void setMixedContentMode(int mode) {
        if (mSettings == null && mUcSettings != null) {
            mUcSettings.setMixedContentMode(mode);
        }
    }
}
