package com.alibaba.wireless.lst.wc.core;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a resource request from either the system WebView or the UC WebView.
 */
public class LstWebResourceRequest {

  /**
   * Exactly one delegate is non-null. Each getter reads the UC request when present, otherwise the
   * system one.
   */
  private final WebResourceRequest webResourceRequest;
  private final com.uc.webview.export.WebResourceRequest ucWebResourceRequest;

  LstWebResourceRequest(com.uc.webview.export.WebResourceRequest request) {
    this.ucWebResourceRequest = request;
    this.webResourceRequest = null;
  }

  LstWebResourceRequest(WebResourceRequest request) {
    this.webResourceRequest = request;
    this.ucWebResourceRequest = null;
  }

  /**
   * Builds a new UC request from values read now, so it is a snapshot. toWebResourceRequest
   * differs: it forwards every call.
   */
  com.uc.webview.export.WebResourceRequest toUcWebResourceRequest() {
    return new com.uc.webview.export.WebResourceRequest(
        getMethod(),
        (HashMap<String, String>) getRequestHeaders(),
        getUrl(),
        hasGesture(),
        isForMainFrame()
    );
  }

  WebResourceRequest toWebResourceRequest() {
    // Anonymous implementation that forwards each getter back here, so a UC request can be passed
    // where the platform interface is expected.
    return new WebResourceRequest() {
      @Override public Uri getUrl() {
        return LstWebResourceRequest.this.getUrl();
      }

      @Override public boolean isForMainFrame() {
        return LstWebResourceRequest.this.isForMainFrame();
      }

      @Override public boolean isRedirect() {
        return LstWebResourceRequest.this.isRedirect();
      }

      @Override public boolean hasGesture() {
        return LstWebResourceRequest.this.hasGesture();
      }

      @Override public String getMethod() {
        return LstWebResourceRequest.this.getMethod();
      }

      @Override public Map<String, String> getRequestHeaders() {
        return LstWebResourceRequest.this.getRequestHeaders();
      }
    };
  }

  /**
   * Gets the URL for which the resource request was made.
   */
  public Uri getUrl() {
    if (ucWebResourceRequest != null) {
      return ucWebResourceRequest.getUrl();
    } else {
      return webResourceRequest.getUrl();
    }
  }

  /**
   * Gets whether the request was made for the main frame.
   *
   * @return {@code true} if the request was made for the main frame.
   */
  public boolean isForMainFrame() {
    if (ucWebResourceRequest != null) {
      return ucWebResourceRequest.isForMainFrame();
    } else {
      return webResourceRequest.isForMainFrame();
    }
  }

  /**
   * Returns true if the request was initiated by a user gesture, such as
   * a user clicking a link.
   */
  public boolean hasGesture() {
    if (ucWebResourceRequest != null) {
      return ucWebResourceRequest.hasGesture();
    } else {
      return webResourceRequest.hasGesture();
    }
  }

  /**
   * Gets the method associated with the request, for example "GET".
   */
  public String getMethod() {
    if (ucWebResourceRequest != null) {
      return ucWebResourceRequest.getMethod();
    } else {
      return webResourceRequest.getMethod();
    }
  }

  /**
   * Gets the headers associated with the request.
   */
  public Map<String, String> getRequestHeaders() {
    if (ucWebResourceRequest != null) {
      return ucWebResourceRequest.getRequestHeaders();
    } else {
      return webResourceRequest.getRequestHeaders();
    }
  }

  public boolean isRedirect() {
    return webResourceRequest.isRedirect();
  }

}
