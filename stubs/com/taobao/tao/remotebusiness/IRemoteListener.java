// Stand-in for the MTOP business layer (com.taobao.tao.remotebusiness): hears how a request ended.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener {
    void onSuccess(int requestType, MtopResponse response, BaseOutDo outputObject, Object requestContext);

    void onError(int requestType, MtopResponse response, Object requestContext);
}
