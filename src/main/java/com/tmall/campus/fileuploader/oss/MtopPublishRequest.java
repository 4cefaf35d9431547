package com.tmall.campus.fileuploader.oss;

import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

/**
 * Asks the server for the address under which an uploaded OSS object is published; the answer's
 * data holds it as "module".
 */
public interface MtopPublishRequest {
    @Api(value = "mtop.alibaba.lst.oss.publish.url.get", post = true)
    NetResult getPublishUrl(@Param("objectKey") String objectKey);
}
