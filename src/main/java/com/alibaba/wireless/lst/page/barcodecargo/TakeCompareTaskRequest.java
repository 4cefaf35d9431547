/*
 * Declares remote calls: each method's @Api names a gateway API that is sent by POST, each
 * argument travels under its @Param key, and the JSON reply arrives as an rx Observable.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface TakeCompareTaskRequest {

  /**
   * Four boolean flags are sent as separate parameters alongside the task group id, and the reply
   * comes back as one JSON object.
   */
  @Api(value = "mtop.lst.task.gateway.task.store.info.get",
      post = true)
  Observable<JSONObject> request(
      @Param(value = "taskGroupId") String taskGroupId,
      @Param(value = "queryTaskAttributes") boolean queryTaskAttributes,
      @Param(value = "queryTaskStoreMotivationConfig") boolean queryTaskStoreMotivationConfig,
      @Param(value = "queryTaskRunTimeData") boolean queryTaskRunTimeData,
      @Param(value = "queryTaskInstanceRunTimeData") boolean queryTaskInstanceRunTimeData
  );

  /**
   * This call and getCircleInfo both take an msCode plus a params string, and differ only in the
   * API they post to.
   */
  @Api(value = "mtop.alibaba.lst.tac.longtimeexecute",
      post = true)
  Observable<JSONObject> cargoPicImageRecognitionRequest(@Param(value = "msCode") String msCode,@Param(value = "params") String params);

  @Api(value = "mtop.alibaba.lst.tac.execute",
      post = true)
  Observable<JSONObject> getCircleInfo(@Param(value = "msCode") String msCode,@Param(value = "params") String params);

  /**
   * Takes only an image URL, unlike the msCode-based calls above.
   */
  @Api(value = "mtop.alibaba.lst.pos.purchase.ocr.excute", post = true)
  Observable<JSONObject> get2CircleInfo(@Param(value = "imgUrl") String imgUrl);

  @Api(value = "mtop.alibaba.lst.pos.ocr.oss.image.url.get", post = true)
  Observable<JSONObject> getOcrImageUrl(@Param(value = "osskey") String osskey);

}
