package com.tmall.campus.fileuploader.oss;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for an STS token that reads from OSS; the answer's "module" holds the token,
 * the endpoint and the bucket.
 */
public class MtopGetOssTokenRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.lst.oss.token.read.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
}
