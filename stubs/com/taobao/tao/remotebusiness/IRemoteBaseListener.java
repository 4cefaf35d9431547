// Stand-in for the MTOP business layer (com.taobao.tao.remotebusiness): also hears system errors
// (network, gateway) apart from the API's own errors.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}
