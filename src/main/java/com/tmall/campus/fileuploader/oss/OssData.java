/*
 * Reads and writes one OSS object, named by objectKey, using temporary STS credentials fetched
 * from an mtop service. Separate read and write OSSClients are created lazily on first use, each
 * under its own lock. Building a client first creates a credential provider and prefetches a
 * token, so the endpoint and bucket returned with the token are known before the client is built.
 * getPublishUrl and fetch use the read client and writeData uses the write client. A 403
 * credential error rebuilds the matching client for the next call, but the failing call still
 * reports failure.
 */
package com.tmall.campus.fileuploader.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.ta.utdid2.device.UTDevice;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

public final class OssData {

    private static final String TAG = "OssData";

    /**
     * Default endpoint, used whenever the read or write STS config is missing or its ossEndpoint
     * is empty.
     */
    private final String END_POINT = "oss-cn-hangzhou.aliyuncs.com";

    /**
     * Default bucket, used whenever the STS config is missing or its bucketName is empty.
     */
    private final String BUCKET_NAME = "ruyi-pos-ai";

    /**
     * 保存的文件名
     */
    private String objectKey = "";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; writeData rejects larger arrays before any client or
     * token work.
     */
    private final long MAX_OSS_DATA_SIZE = 50 * 1024 * 1024L;


    /**
     * Created by getPublishUrl or fetch on first use and replaced on token expiry; only creation
     * is locked, so calls on the client run outside the lock.
     */
    private OSSClient mOssReadClient;
    private OSSClient mOssWriteClient;

    /**
     * Each provider keeps the last successful StsConfig, which the endpoint and bucket getters
     * read.
     */
    private AiCredentialProvider mReadCredentialProvider;
    private AiCredentialProvider mWriteCredentialProvider;
    private final Context mContext;

    /**
     * Separate locks let a read client rebuild proceed without blocking write client creation.
     */
    private final Object mOssReadClientLock = new Object();
    private final Object mOssWriteClientLock = new Object();

    /**
     * Chooses which mtop token request is sent and which client and provider a path uses.
     */
    private enum AccessMethod {
        READ,
        WRITE
    }

    /**
     * Only captures the application context; no token or client is created until the first
     * operation.
     */
    public OssData() {
        mContext = ServiceProxyFactory.getProxy().getApplicationContext();
    }

    /**
     * Every operation (URL signing, fetch and write) uses this key, so set it before calling them.
     */
    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    /**
     * Order matters: the provider must prefetch before getReadEndPoint runs, or the endpoint falls
     * back to END_POINT. The config sets 15 s connect, 20 s socket, 5 concurrent requests and no
     * retries.
     */
    private void initOssReadClient() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时时间
        conf.setSocketTimeout(20 * 1000); // Socket超时时间
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(0); // 错误重试次数

        mReadCredentialProvider = new AiCredentialProvider(AccessMethod.READ);
        // Prefetch runs the mtop token request synchronously, so client creation blocks the
        // calling thread until it returns.
        mReadCredentialProvider.prefetchCredential();

        mOssReadClient = new OSSClient(mContext, getReadEndPoint(), mReadCredentialProvider, conf);
    }

    /**
     * Mirrors initOssReadClient with a WRITE provider, so the write endpoint comes from the write
     * token response.
     */
    private void initOssWriteClient() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时时间
        conf.setSocketTimeout(20 * 1000); // Socket超时时间
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(0); // 错误重试次数


        mWriteCredentialProvider = new AiCredentialProvider(AccessMethod.WRITE);
        mWriteCredentialProvider.prefetchCredential();

        mOssWriteClient = new OSSClient(mContext, getWriteEndPoint(), mWriteCredentialProvider, conf);
    }

    /**
     * mtop配置自动下发bucketName
     */
    private String getReadBucketName() {
        // For example, a token response with bucketName "b1" returns "b1", while a null provider,
        // null config or empty field returns BUCKET_NAME.
        String bucketName = BUCKET_NAME;
        if (mReadCredentialProvider != null && mReadCredentialProvider.stsConfig != null) {
            String confBucket = mReadCredentialProvider.stsConfig.bucketName;
            if (!TextUtils.isEmpty(confBucket)) {
                bucketName = confBucket;
            }
        }
        return bucketName;
    }

    private String getWriteBucketName() {
        String bucketName = BUCKET_NAME;
        if (mWriteCredentialProvider != null && mWriteCredentialProvider.stsConfig != null) {
            String confBucket = mWriteCredentialProvider.stsConfig.bucketName;
            if (!TextUtils.isEmpty(confBucket)) {
                bucketName = confBucket;
            }
        }
        return bucketName;
    }

    /**
     * mtop配置自动下发oss endpoint
     */
    private String getReadEndPoint() {
        // Called during client construction after prefetch, so a server-supplied ossEndpoint takes
        // effect only when the token fetch succeeded.
        String endPoint = END_POINT;
        if (mReadCredentialProvider != null && mReadCredentialProvider.stsConfig != null) {
            String confEndPoint = mReadCredentialProvider.stsConfig.ossEndpoint;
            if (!TextUtils.isEmpty(confEndPoint))
                endPoint = confEndPoint;
        }
        return endPoint;
    }

    private String getWriteEndPoint() {
        String endPoint = END_POINT;
        if (mWriteCredentialProvider != null && mWriteCredentialProvider.stsConfig != null) {
            String confEndPoint = mWriteCredentialProvider.stsConfig.ossEndpoint;
            if (!TextUtils.isEmpty(confEndPoint))
                endPoint = confEndPoint;
        }
        return endPoint;
    }

    /**
     * Always builds a new provider and client, fetching a fresh token, and replaces the field
     * under the lock.
     */
    private void recreateOssReadClient() {
        synchronized (mOssReadClientLock) {
            initOssReadClient();
        }
    }

    private void recreateOssWriteClient() {
        synchronized (mOssWriteClientLock) {
            initOssWriteClient();
        }
    }

    /**
     * ---------------------------------读操作 -------------------------------
     */

    /**
     * 当 accessToken 失效时调用此方法
     */
    private void onReadTokenExpired() {
        recreateOssReadClient();
    }

    /**
     * 当 accessToken 失效时调用此方法
     */
    private void onWriteTokenExpired() {
        recreateOssWriteClient();
    }


    static class StsConfig {
        private final String accessId;
        private final String accessSecret;
        private final String securityToken;
        private final String expireTime;
        private final String ossEndpoint;
        private final String bucketName;

        public StsConfig(String accessId, String accessSecret, String securityToken, String expireTime, String endPoint, String bucket) {
            this.accessId = accessId;
            this.accessSecret = accessSecret;
            this.securityToken = securityToken;
            this.expireTime = expireTime;
            this.ossEndpoint = endPoint;
            this.bucketName = bucket;
        }
    }

    /**
     * Sends a blocking POST mtop request for a read or write token and turns the "module" object
     * of the response data into an StsConfig. Returns null when the response is absent or
     * unsuccessful, "module" is missing, or any of the three key fields is empty.
     */
    private StsConfig getStsConfig(AccessMethod method) {
        JSONObject ossTokenObj;
        final IMTOPDataObject request;
        if (method == AccessMethod.WRITE) {
            request = new MtopPutOssTokenRequest();
        } else {
            request = new MtopGetOssTokenRequest();
        }
        // Builds the request with the device utdid from UTDevice as the second argument.
        final MtopBuilder mtopBuilder = Mtop.instance(mContext).build(request, UTDevice.getUtdid(mContext));
        mtopBuilder.reqMethod(MethodEnum.POST);

        final MtopResponse mtopResponse = mtopBuilder.syncRequest();

        String accessKeyId, accessKeySecret, securityToken, expiration = null, ossEndpoint = null, bucketName = null;
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            final JSONObject jsonObject = mtopResponse.getDataJsonObject();
            if (jsonObject != null && (ossTokenObj = jsonObject.optJSONObject("module")) != null) {
                accessKeyId = ossTokenObj.optString("accessKeyId");
                accessKeySecret = ossTokenObj.optString("accessKeySecret");
                securityToken = ossTokenObj.optString("securityToken");
                // The null fallback makes absent optional keys null rather than "", and the
                // getters treat both as empty.
                expiration = ossTokenObj.optString("expiration", null);
                ossEndpoint = ossTokenObj.optString("ossEndpoint", null);
                bucketName = ossTokenObj.optString("bucketName", null);


                // The three key fields are required for an OSSFederationToken; a tracker event
                // records the gap before returning null.
                if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(securityToken)) {
                    LstTracker.newCustomEvent(TAG).control("cargoCVResult").property("result", "accessId,accessSecret,securityToken has null").send();
                    return null;
                }
            } else {
                return null;
            }
            return new StsConfig(accessKeyId, accessKeySecret, securityToken, expiration, ossEndpoint, bucketName);
        }
        return null;
    }


    private StsConfig getReadStsConfig() {
        return getStsConfig(AccessMethod.READ);
    }

    private StsConfig getWriteStsConfig() {
        return getStsConfig(AccessMethod.WRITE);
    }

    // 使用访问凭证。访问获得的临时凭证有访问期限,需要重新构造OSSClient

    /**
     * 从服务端获取 STS 临时凭证
     */
    private class AiCredentialProvider extends OSSFederationCredentialProvider {

        /**
         * Fixed at construction; decides whether getFederationToken asks for a read or a write
         * token.
         */
        AccessMethod method;
        /**
         * Read by the outer endpoint and bucket getters; stays null until a token fetch succeeds.
         */
        StsConfig stsConfig;

        public AiCredentialProvider(AccessMethod method) {
            this.method = method;
        }


        /**
         * Invoked by the SDK when it needs credentials; returning null means no token could be
         * obtained.
         */
        @Override
        public OSSFederationToken getFederationToken() {
            StsConfig stsConfig;
            if (method == AccessMethod.WRITE) {
                stsConfig = getWriteStsConfig();
            } else {
                stsConfig = getReadStsConfig();
            }
            if (stsConfig != null) {
                // Assigned only on success, so a failed refresh keeps the previous endpoint and
                // bucket.
                this.stsConfig = stsConfig;
                return new OSSFederationToken(stsConfig.accessId, stsConfig.accessSecret, stsConfig.securityToken, stsConfig.expireTime);
            }
            return null;
        }

        /**
         * Fetches a token before the client exists; a ClientException is only printed, so the
         * client is still built, with default endpoint and bucket.
         */
        public void prefetchCredential() {
            try {
                getValidFederationToken();
            } catch (ClientException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取对象的签名访问 Url
     */
    public String getPublishUrl() {
        // 初始化 OSSClient
        synchronized (mOssReadClientLock) {
            // Lazy creation under the lock, so concurrent first calls build only one read client.
            if (mOssReadClient == null) {
                initOssReadClient();
            }
        }

        try {
            String bucketName = getReadBucketName();
            // 365 * 24 * 3600 = 31,536,000 seconds, so the signed URL stays valid for one year; a
            // ClientException yields null.
            return mOssReadClient.presignConstrainedObjectURL(bucketName, objectKey, 365 * 24 * 3600);
        } catch (ClientException e) {
            logOssException("READ:ClientException:" + e.getMessage(), e);
        }
        return null;
    }


    /**
     * 从OSS下载对象的二进制数据
     */
    public byte[] fetch(String key, String userId) {
        // key and userId appear only in this log line; the object actually read is the one named
        // by the objectKey field.
        Log.d(TAG, "oss read request -key:" + key + "  -content:" + userId);

        // 初始化 OSSClient
        synchronized (mOssReadClientLock) {
            if (mOssReadClient == null) {
                initOssReadClient();
            }
        }

        byte[] res = null;
        InputStream objectContent = null;
        try {
            String bucketName = getReadBucketName();
            GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
            GetObjectResult getResult = mOssReadClient.getObject(get);
            final int responseCode = getResult.getStatusCode();
            // Any status other than 200 returns null without reading the body.
            if (responseCode != 200) {
                logOssException("READ:StatusCodeNotOk:" + responseCode, null);
                return null;
            }
            final long objectSize = getResult.getContentLength();
            objectContent = getResult.getObjectContent();
            // A content length of 0 or less, such as an empty object, logs and leaves the result
            // null.
            if (objectSize > 0) {
                if (objectContent != null) {
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    // The buffer is sized to the declared length. If the stream yields more bytes,
                    // put throws an overflow exception that the Throwable clause logs, and null is
                    // returned.
                    ByteBuffer bb = ByteBuffer.allocate((int) objectSize);
                    try {
                        while ((len = objectContent.read(buffer)) != -1) {
                            bb.put(buffer, 0, len);
                        }
                        // array() returns the whole backing array, so if fewer bytes arrive than
                        // declared, the tail stays zero-filled.
                        res = bb.array();
                    } catch (IOException e) {
                        logOssException("READ:IoException:" + e.getMessage(), e);
                    }
                } else {
                    logOssException("READ:InputStreamNull:", null);
                }
            } else {
                logOssException("READ:ContentLengthLessThan0:" + objectSize, null);
            }
        } catch (OutOfMemoryError e) {
            logOssException("READ:OomException:" + e.getMessage(), e);
        } catch (ClientException e) {
            logOssException("READ:ClientException:" + e.getMessage(), e);
        } catch (ServiceException e) {
            // The client is rebuilt before logging, but this call still returns null; the next
            // fetch uses the new credentials.
            if (isNeedRefreshStsException(e)) {
                onReadTokenExpired();
            }
            logOssException("READ:ServiceException:" + e.getErrorCode(), e);
        } catch (Throwable t) {
            logOssException("READ:Throwable:" + t.getMessage(), t);
        } finally {
            // Runs on every path, including early returns, so the object stream is closed whenever
            // it was obtained.
            if (objectContent != null) {
                try {
                    objectContent.close();
                } catch (IOException e) {
                    logOssException("READ:CloseIoException:" + e.getMessage(), e);
                }
            }
        }
        return res;
    }

    private void logOssException(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /**
     * Refresh is requested only for status 403 when the error code appears in the listed codes,
     * such as "SecurityTokenExpired". Because contains is a substring check, fragments of those
     * codes also match.
     */
    private boolean isNeedRefreshStsException(ServiceException se) {
        final int statusCode = se.getStatusCode();
        final String errorCode = se.getErrorCode();
        return statusCode == 403 && "\"InvalidAccessKeyId,InvalidSecurityToken,AccessDenied,AccessKeyIdAndSecurityTokenNotMatch,SecurityTokenExpired".contains(errorCode);
    }

    /**
     * ---------------------------------写操作 -------------------------------
     */


    /**
     * 将二进制数据上传到OSS
     */
    public Boolean writeData(byte[] byteData) {
        Boolean flagSuccess = false;
        // For example, an array of 52,428,801 bytes is rejected and false is returned with no
        // network call.
        if (byteData.length > MAX_OSS_DATA_SIZE) {
            logOssException("WRITE:ContentLengthMax:" + byteData.length, null);
            return flagSuccess;
        }
        // 初始化OSSClient
        synchronized (mOssWriteClientLock) {
            if (mOssWriteClient == null) {
                initOssWriteClient();
            }
        }

        // Read after client creation, so a bucket supplied with the write token is used.
        String bucketName = getWriteBucketName();
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, byteData);

        try {
            // putObject is a blocking upload; only status 200 counts as success.
            final int responseCode = mOssWriteClient.putObject(put).getStatusCode();
            if (responseCode == 200) {
                flagSuccess = true;
            } else {
                logOssException("WRITE:StatusCodeNotOk:" + responseCode, null);
            }
        } catch (OutOfMemoryError e) {
            logOssException("WRITE:OomException:" + e.getMessage(), e);
        } catch (ClientException e) {
            logOssException("WRITE:ClientException:" + e.getMessage(), e);
        } catch (ServiceException e) {
            // Rebuilds the write client for later calls; this upload still returns false.
            if (isNeedRefreshStsException(e)) {
                onWriteTokenExpired();
            }
            logOssException("WRITE:ServiceException:" + e.getErrorCode(), e);
        }
        return flagSuccess;

    }
}
