package com.alibaba.wireless.lst.wc.core;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Map;

/**
 * Engine-neutral, mutable response that keeps its own fields and builds a new system or UC
 * response on each conversion. Fields start null and the status code starts at 0 until set.
 */
public class LstWebResourceResponse {

    private String mMimeType;
    private String mEncoding;
    private int mStatusCode;
    private String mReasonPhrase;
    private Map<String, String> mResponseHeaders;
    private InputStream mInputStream;

    /**
     * Returns null for null input so a missing response stays missing. Status and headers are
     * copied in after construction because the three-argument constructor takes neither.
     */
    static LstWebResourceResponse from(WebResourceResponse response) {
        if (response == null) {
            return null;
        }

        LstWebResourceResponse result = new LstWebResourceResponse(response.getMimeType(), response.getEncoding(),
                response.getData());

        result.setResponseHeaders(response.getResponseHeaders());

        result.setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());

        return result;
    }

    /**
     * The data stream goes through setData here too, so a StringBufferInputStream from either
     * engine is rejected with IllegalArgumentException.
     */
    static LstWebResourceResponse from(com.uc.webview.export.WebResourceResponse response) {
        if (response == null) {
            return null;
        }

        return new LstWebResourceResponse(
                response.getMimeType(), response.getEncoding(),
                response.getStatusCode(), response.getReasonPhrase(),
                response.getResponseHeaders(), response.getData());
    }

    WebResourceResponse toNativeWebResourceResponse() {
        // The same stream object goes into every response built here, so two conversions share one
        // read position.
        WebResourceResponse response = new WebResourceResponse(mMimeType, mEncoding, mInputStream);
        try {
            response.setStatusCodeAndReasonPhrase(mStatusCode, mReasonPhrase);
        } catch (IllegalArgumentException e) {
            // the system response rejects some status codes and reason phrases
            e.printStackTrace();
        }
        // Runs even when the status was rejected above, so headers are kept and the response is
        // still returned.
        response.setResponseHeaders(mResponseHeaders);

        return response;
    }

    com.uc.webview.export.WebResourceResponse toUcWebResourceResponse() {
        com.uc.webview.export.WebResourceResponse res =
                new com.uc.webview.export.WebResourceResponse(mMimeType, mEncoding, mInputStream);
        res.setStatusCodeAndReasonPhrase(mStatusCode, mReasonPhrase);
        res.setResponseHeaders(mResponseHeaders);
        return res;
    }

    /**
     * Constructs a resource response with the given MIME type, encoding, and
     * input stream.
     *
     * @param encoding The resource response's encoding
     * @param data     The input stream that provides the resource response's data. Must not be a
     *                 StringBufferInputStream.
     */
    public LstWebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        setData(data);
    }

    /**
     * Constructs a resource response with the given MIME type, encoding, status,
     * response headers, and input stream.
     *
     * @param encoding The resource response's encoding
     * @param data     The input stream that provides the resource response's data. Must not be a
     *                 StringBufferInputStream.
     */
    public LstWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        // Delegating first means setData checks the stream before status or headers are stored.
        this(mimeType, encoding, data);
        setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        setResponseHeaders(responseHeaders);
    }

    /**
     * Sets the resource response's MIME type, for example "text/html"
     *
     * @param mimeType The resource response's MIME type
     */
    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    /**
     * Gets the resource response's MIME type.
     *
     * @return The resource response's MIME type
     */
    public String getMimeType() {
        return mMimeType;
    }

    /**
     * Sets the resource response's encoding, for example "UTF-8".
     *
     * @param encoding The resource response's encoding
     */
    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    /**
     * Gets the resource response's encoding.
     *
     * @return The resource response's encoding
     */
    public String getEncoding() {
        return mEncoding;
    }

    /**
     * Sets the status code and reason phrase for the response.
     *
     * @param statusCode   The status response's status code
     * @param reasonPhrase The status response's reason phrase
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    /**
     * Sets the headers for the response.
     *
     * @param headers A Map representing the response headers.
     */
    public void setResponseHeaders(Map<String, String> headers) {
        mResponseHeaders = headers;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    /**
     * Sets the input stream that represents the response data.
     *
     * @param data The input stream that provides the resource response's data. Must not be a
     *             StringBufferInputStream.
     */
    public void setData(InputStream data) {
        // isAssignableFrom also rejects subclasses of StringBufferInputStream. Null is accepted
        // and stored.
        if (data != null && StringBufferInputStream.class.isAssignableFrom(data.getClass())) {
            throw new IllegalArgumentException("StringBufferInputStream is deprecated and must not be"
                    + " passed to a LstWebResourceResponse");
        }
        mInputStream = data;
    }

    public InputStream getData() {
        return mInputStream;
    }

}
