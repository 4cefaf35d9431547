// Stand-in for the Aliyun OSS Android SDK's OSSClient: signs each request with the STS token of its
// credential provider and sends it to the in-process OSS server (oss.server.OssServer) of its
// endpoint, which stores the objects and refuses what real OSS refuses (bad or expired token, no
// such bucket or key) with a ServiceException.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.server.OssServer;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.replaceFirst("^https?://", "");
        this.credentialProvider = credentialProvider;
    }

    private OSSFederationToken token() throws ClientException {
        if (!(credentialProvider instanceof OSSFederationCredentialProvider)) {
            throw new ClientException("no credential provider");
        }
        return ((OSSFederationCredentialProvider) credentialProvider).getValidFederationToken();
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        if (request.getUploadData() == null) {
            throw new ClientException("no upload data");
        }
        String eTag = OssServer.put(endpoint, request.getBucketName(), request.getObjectKey(),
                request.getUploadData(), token());
        return new PutObjectResult(200, eTag);
    }

    public GetObjectResult getObject(GetObjectRequest request) throws ClientException, ServiceException {
        byte[] content = OssServer.get(endpoint, request.getBucketName(), request.getObjectKey(), token());
        return new GetObjectResult(200, content);
    }

    /** A URL that reads the object until expiredTimeInSeconds from now, signed as OSS signs one. */
    public String presignConstrainedObjectURL(String bucketName, String objectKey, long expiredTimeInSeconds)
            throws ClientException {
        OSSFederationToken token = token();
        long expires = System.currentTimeMillis() / 1000 + expiredTimeInSeconds;
        String resource = "/" + bucketName + "/" + objectKey + "?security-token=" + token.getSecurityToken();
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(token.getTempSK().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(("GET\n\n\n" + expires + "\n" + resource)
                    .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new ClientException("cannot sign", e);
        }
        return OssServer.url(endpoint, bucketName, objectKey) + "?OSSAccessKeyId=" + Uri.encode(token.getTempAK())
                + "&Expires=" + expires + "&Signature=" + Uri.encode(signature)
                + "&security-token=" + Uri.encode(token.getSecurityToken());
    }
}
