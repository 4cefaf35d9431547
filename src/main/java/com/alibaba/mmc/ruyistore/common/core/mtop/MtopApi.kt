/*
 * Wraps one mtop API call in a fluent builder: setters collect the API name, version, HTTP method,
 * project tag and parameters, and one of three entry points then sends the call. Each entry point
 * goes through buildInner, which turns the parameters into a JSON request body and gets a builder
 * from the Mtop instance held by MtopExtend, so MtopExtend.init must have run first. request hands
 * the outcome to an ApiCallback through a finish listener. syncRequest returns the raw response.
 * requestSingle runs a blocking call inside an Rx Single and yields an MtopResult.
 */
package com.alibaba.mmc.ruyistore.common.core.mtop

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.common.utils.AppInfo
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mtopsdk.mtop.common.MtopCallback
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.MtopBuilder
import mtopsdk.mtop.util.ErrorConstant
import org.json.JSONObject

@Suppress("unused")
class MtopApi(apiName: String, params: Map<String, Any?> = LinkedHashMap()) {

    /**
     * Copied into a new LinkedHashMap so that param can add entries without changing the caller's
     * map, and so keys keep their insertion order in the JSON body.
     */
    val params: MutableMap<String, Any?> = LinkedHashMap(params)

    /**
     * Because this is a fun interface, a Kotlin lambda can be passed wherever an ApiCallback is
     * expected.
     */
    fun interface ApiCallback {
        operator fun invoke(
            retCode: String?,
            retMessage: String?,
            dataJSONObject: JSONObject?,
            mtopResponse: MtopResponse
        )
    }

    private var onResultCallback: ((retCode: String?,
                                    retMessage: String?,
                                    dataJSONObject: JSONObject?,
                                    mtopResponse: MtopResponse) -> Unit)? =
        null


    private var projectTag: String? = null

    private var method: MethodEnum = MethodEnum.GET

    private val request = MtopRequest()

    /**
     * Runs after request has been created above, so the version defaults to "1.0" until version()
     * replaces it.
     */
    init {
        request.version = "1.0"
        request.apiName = apiName
    }

    private var apiCallback: ApiCallback? = null


    /**
     * Only request() reads this; syncRequest and requestSingle block whatever its value.
     */
    private var asyncMode = true

    fun projectTag(projectTag: String): MtopApi {
        this.projectTag = projectTag
        return this
    }

    fun version(version: String): MtopApi {
        request.version = version
        return this
    }

    fun asyncMode(): MtopApi {
        asyncMode = true
        return this
    }

    fun syncMode(): MtopApi {
        asyncMode = false
        return this
    }

    fun apiName(apiName: String): MtopApi {
        request.apiName = apiName
        return this
    }

    fun usePost(): MtopApi {
        method = MethodEnum.POST
        return this
    }

    fun useGet(): MtopApi {
        method = MethodEnum.GET
        return this
    }

    fun param(key: String, value: Any?): MtopApi {
        params.put(key, value)
        return this
    }

    fun onResult(callback: (retCode: String?, retMessage: String?, dataJSONObject: JSONObject?, mtopResponse: MtopResponse) -> Unit): MtopApi {
        onResultCallback = callback
        return this
    }

    fun apiCallback(apiCallback: ApiCallback): MtopApi {
        this.apiCallback = apiCallback
        return this
    }

    private fun buildInner(): MtopBuilder {
        // The body is built again from params on every build, so parameters added between calls
        // are sent; for example, param("id", 5) then param("q", "x") gives {"id":5,"q":"x"}.
        request.data = JSON.toJSONString(params)
        return MtopExtend.instance().build(request, AppInfo.ttid()).also { builder ->
            builder.reqMethod(method)

            // When a tag is set, it is sent both in the EagleEye-UserData header as
            // scm_project=tag and as a query parameter; with no tag, neither is added.
            projectTag?.let { projectTag ->
                builder.headers(mutableMapOf("EagleEye-UserData" to "scm_project=${projectTag}"))
                builder.addHttpQueryParameter("tb_eagleeyex_scm_project", projectTag)
            }

            // The listener is attached only if a callback is already stored at build time; it
            // passes on the response's retCode, retMsg and data object.
            apiCallback?.let { callback ->
                builder.addListener(MtopCallback.MtopFinishListener { mtopFinishEvent, _ ->
                    callback.invoke(retCode = mtopFinishEvent.mtopResponse.retCode, retMessage = mtopFinishEvent.mtopResponse.retMsg, dataJSONObject = mtopFinishEvent.mtopResponse.dataJsonObject, mtopFinishEvent.mtopResponse)
                })
            }
        }
    }

    /**
     * The callback is stored before building because buildInner only attaches a callback that is
     * already set; this replaces any callback given earlier through apiCallback.
     */
    fun request(callback: ApiCallback) {
        apiCallback(callback)
        val builder = buildInner()
        when (asyncMode) {
            true -> {
                builder.asyncRequest()
            }
            false -> {
                builder.syncRequest()
            }
        }
    }


    /**
     * Ignores asyncMode and blocks the calling thread; a callback set earlier through apiCallback
     * is still attached by buildInner.
     */
    fun syncRequest(): MtopResponse {
        return buildInner().syncRequest()
    }

    fun requestSingle(subscribeScheduler: Scheduler = Schedulers.io(),
                      observeScheduler: Scheduler = AndroidSchedulers.mainThread()
    ): Single<MtopResult> {
        // Nothing is sent until the Single is subscribed, and each subscription sends a new
        // request; the blocking call runs on subscribeScheduler and the result arrives on
        // observeScheduler.
        return Single.fromCallable {
            buildInner().syncRequest()
        }.map {
            MtopResult(it)
        }.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
    }


    /**
     * Fields default to the values in the given response, and a caller may pass in any of them to
     * replace that value.
     */
    class MtopResult(
        mtopResponse: MtopResponse,
        val retCode: String? = mtopResponse.retCode,
        val retMsg: String? = mtopResponse.retMsg,
        val dataJsonObject: JSONObject? = mtopResponse.dataJsonObject
    ) {
        /**
         * Computed from retCode on each read rather than stored.
         */
        val isSuccess: Boolean
            get() {
                return ErrorConstant.isSuccess(this.retCode)
            }
    }
}


/**
 * Converts by printing the org.json object to a string and parsing that string with fastjson.
 */
fun JSONObject.toFastJson(): com.alibaba.fastjson.JSONObject {
    return JSON.parseObject(this.toString())
}
