// Stand-in for the Aliyun OSS service: an in-process object store. It keeps the buckets that a
// run or a test creates and the objects uploaded to them, issues STS tokens (which the app's
// token API hands out) and checks each request's token, answering as OSS does: 403
// InvalidAccessKeyId for an unknown or revoked key, 403 SecurityTokenExpired, 404 NoSuchBucket,
// 404 NoSuchKey.
package com.alibaba.sdk.android.oss.server;

import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class OssServer {
    private static final Map<String, Map<String, byte[]>> BUCKETS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();

    private OssServer() {
    }

    public static void createBucket(String bucketName) {
        BUCKETS.putIfAbsent(bucketName, new ConcurrentHashMap<String, byte[]>());
    }

    /**
     * A new STS token valid for the given seconds: accessKeyId, accessKeySecret, securityToken and
     * expiration (ISO-8601 UTC), as the STS service answers.
     */
    public static Map<String, String> issueToken(long validSeconds) {
        String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String secret = UUID.randomUUID().toString().replace("-", "");
        String securityToken = UUID.randomUUID().toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiration = format.format(new Date(System.currentTimeMillis() + validSeconds * 1000));
        TOKENS.put(id, new String[]{secret, securityToken, String.valueOf(System.currentTimeMillis() / 1000 + validSeconds)});
        Map<String, String> token = new LinkedHashMap<>();
        token.put("accessKeyId", id);
        token.put("accessKeySecret", secret);
        token.put("securityToken", securityToken);
        token.put("expiration", expiration);
        return token;
    }

    /** Every token issued so far stops working. */
    public static void revokeTokens() {
        TOKENS.clear();
    }

    /** The stored object, or null. */
    public static byte[] object(String bucketName, String objectKey) {
        Map<String, byte[]> bucket = BUCKETS.get(bucketName);
        return bucket == null ? null : bucket.get(objectKey);
    }

    /** The object's public address on an endpoint. */
    public static String url(String endpoint, String bucketName, String objectKey) {
        return "https://" + bucketName + "." + endpoint + "/" + objectKey;
    }

    public static String put(String endpoint, String bucketName, String objectKey, byte[] data,
                             OSSFederationToken token) throws ServiceException {
        check(token);
        bucket(bucketName).put(objectKey, data.clone());
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16).toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] get(String endpoint, String bucketName, String objectKey, OSSFederationToken token)
            throws ServiceException {
        check(token);
        byte[] data = bucket(bucketName).get(objectKey);
        if (data == null) {
            throw new ServiceException(404, "The specified key does not exist.", "NoSuchKey", requestId());
        }
        return data.clone();
    }

    /** Forgets all buckets, objects and tokens. */
    public static void reset() {
        BUCKETS.clear();
        TOKENS.clear();
    }

    private static Map<String, byte[]> bucket(String bucketName) throws ServiceException {
        Map<String, byte[]> bucket = BUCKETS.get(bucketName);
        if (bucket == null) {
            throw new ServiceException(404, "The specified bucket does not exist.", "NoSuchBucket", requestId());
        }
        return bucket;
    }

    private static void check(OSSFederationToken token) throws ServiceException {
        String[] issued = TOKENS.get(token.getTempAK());
        if (issued == null || !issued[0].equals(token.getTempSK())) {
            throw new ServiceException(403, "The OSS Access Key Id you provided does not exist in our records.",
                    "InvalidAccessKeyId", requestId());
        }
        if (!issued[1].equals(token.getSecurityToken())) {
            throw new ServiceException(403, "The security token you provided is invalid.", "InvalidSecurityToken", requestId());
        }
        if (System.currentTimeMillis() / 1000 > Long.parseLong(issued[2])) {
            throw new ServiceException(403, "The security token you provided has expired.", "SecurityTokenExpired", requestId());
        }
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }
}
