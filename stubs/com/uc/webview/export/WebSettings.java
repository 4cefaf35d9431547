// Stand-in for the UC WebView core's WebSettings (com.uc.webview.export): the settings API of the UC
// engine, the same members as the platform's. The UC core does not load in this build (see WebView).
package com.uc.webview.export;

public abstract class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    public abstract boolean getAllowContentAccess();
    public abstract boolean getAllowFileAccess();
    public abstract boolean getAllowFileAccessFromFileURLs();
    public abstract boolean getAllowUniversalAccessFromFileURLs();
    public abstract boolean getBlockNetworkImage();
    public abstract boolean getBlockNetworkLoads();
    public abstract boolean getBuiltInZoomControls();
    public abstract int getCacheMode();
    public abstract String getCursiveFontFamily();
    public abstract boolean getDatabaseEnabled();
    public abstract int getDefaultFixedFontSize();
    public abstract int getDefaultFontSize();
    public abstract String getDefaultTextEncodingName();
    public abstract boolean getDisplayZoomControls();
    public abstract boolean getDomStorageEnabled();
    public abstract String getFantasyFontFamily();
    public abstract String getFixedFontFamily();
    public abstract boolean getJavaScriptCanOpenWindowsAutomatically();
    public abstract boolean getJavaScriptEnabled();
    public abstract LayoutAlgorithm getLayoutAlgorithm();
    public abstract boolean getLoadWithOverviewMode();
    public abstract boolean getLoadsImagesAutomatically();
    public abstract boolean getMediaPlaybackRequiresUserGesture();
    public abstract int getMinimumFontSize();
    public abstract int getMinimumLogicalFontSize();
    public abstract String getSansSerifFontFamily();
    public abstract boolean getSaveFormData();
    public abstract boolean getSavePassword();
    public abstract String getSerifFontFamily();
    public abstract String getStandardFontFamily();
    public abstract int getTextZoom();
    public abstract boolean getUseWebViewBackgroundForOverscrollBackground();
    public abstract boolean getUseWideViewPort();
    public abstract String getUserAgentString();
    public abstract void setAllowContentAccess(boolean value);
    public abstract void setAllowFileAccess(boolean value);
    public abstract void setAllowFileAccessFromFileURLs(boolean value);
    public abstract void setAllowUniversalAccessFromFileURLs(boolean value);
    public abstract void setAppCacheEnabled(boolean value);
    public abstract void setAppCacheMaxSize(long value);
    public abstract void setAppCachePath(String value);
    public abstract void setBlockNetworkImage(boolean value);
    public abstract void setBlockNetworkLoads(boolean value);
    public abstract void setBuiltInZoomControls(boolean value);
    public abstract void setCacheMode(int value);
    public abstract void setCursiveFontFamily(String value);
    public abstract void setDatabaseEnabled(boolean value);
    public abstract void setDefaultFixedFontSize(int value);
    public abstract void setDefaultFontSize(int value);
    public abstract void setDefaultTextEncodingName(String value);
    public abstract void setDisplayZoomControls(boolean value);
    public abstract void setDomStorageEnabled(boolean value);
    public abstract void setFantasyFontFamily(String value);
    public abstract void setFixedFontFamily(String value);
    public abstract void setGeolocationDatabasePath(String value);
    public abstract void setGeolocationEnabled(boolean value);
    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean value);
    public abstract void setJavaScriptEnabled(boolean value);
    public abstract void setLayoutAlgorithm(LayoutAlgorithm value);
    public abstract void setLoadWithOverviewMode(boolean value);
    public abstract void setLoadsImagesAutomatically(boolean value);
    public abstract void setLowPriWpkBid(String value);
    public abstract void setMediaPlaybackRequiresUserGesture(boolean value);
    public abstract void setMinimumFontSize(int value);
    public abstract void setMinimumLogicalFontSize(int value);
    public abstract void setMixedContentMode(int value);
    public abstract void setNeedInitialFocus(boolean value);
    public abstract void setPluginsEnabled(boolean value);
    public abstract void setRenderPriority(RenderPriority value);
    public abstract void setSansSerifFontFamily(String value);
    public abstract void setSaveFormData(boolean value);
    public abstract void setSavePassword(boolean value);
    public abstract void setSerifFontFamily(String value);
    public abstract void setStandardFontFamily(String value);
    public abstract void setSupportMultipleWindows(boolean value);
    public abstract void setSupportZoom(boolean value);
    public abstract void setTextZoom(int value);
    public abstract void setUseWebViewBackgroundForOverscrollBackground(boolean value);
    public abstract void setUseWideViewPort(boolean value);
    public abstract void setUserAgentString(String value);
    public abstract boolean supportMultipleWindows();
    public abstract boolean supportZoom();
}
