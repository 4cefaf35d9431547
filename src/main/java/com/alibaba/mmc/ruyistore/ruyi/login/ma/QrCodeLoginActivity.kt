/*
 * Lets the signed-in user confirm or reject a scanned QR-code login, and reports the device's
 * location while the screen is open. On creation, the activity shows the stored login id, wires
 * both buttons and asks for location permission. Once permission is granted, a location fix is
 * reverse-geocoded, and the listener passes the resulting address to reportAddress. Each button
 * sends the intent's "token" with an authorization state, then finishes with a matching result
 * when the response arrives. mLatLonPoint is the state the location callback shares with
 * reportAddress.
 */
package com.alibaba.mmc.ruyistore.ruyi.login.ma

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.ruyi.login.bean.LocationData
import com.alibaba.mmc.ruyistore.ruyi.login.bean.convertLocationData
import com.alibaba.mmc.ruyistore.ruyi.login.ma.mtop.ComTaobaoMtopLoginScanSyncLoginInfoResponseData
import com.alibaba.mmc.ruyistore.ruyi.login.ma.mtop.LocationSyncApi
import com.alibaba.mmc.ruyistore.ruyi.login.ma.mtop.TaobaoLoginScanRequestApi
import com.alibaba.wireless.lst.common.extensions.launch
import com.alibaba.wireless.lst.common.utils.Handler_
import com.alibaba.wireless.util.LoginStorage
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.taobao.runtimepermission.PermissionUtil
import com.taobao.tao.log.TLog
import com.tmall.campus.map.wrapper.LocationService

import kotlinx.coroutines.Dispatchers

class QrCodeLoginActivity : Activity(), View.OnClickListener {
    private lateinit var loginBtn: Button
    private lateinit var cancleBtn: Button
    private lateinit var loginNameTV: TextView
    /**
     * Built in initView before requestLocationPermissions runs, because the permission-granted
     * task calls getFromLocationAsyn on it.
     */
    lateinit var geocodeSearch: GeocodeSearch
    /**
     * Written only by the location callback and read by reportAddress, so a report carries the
     * coordinates of the fix that was geocoded.
     */
    var mLatLonPoint: LatLonPoint? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qr_code_login_layout)
        initView()
    }

    private fun initView() {
        loginBtn = findViewById(R.id.qr_code_login_btn)
        cancleBtn = findViewById(R.id.qr_code_cancle_btn)
        loginBtn.setOnClickListener(this)
        cancleBtn.setOnClickListener(this)
        loginNameTV = findViewById(R.id.qr_code_login_name)
        val loginId = LoginStorage.getLoginId()
        if (loginId != null) {
            loginNameTV.text = "登录名：${loginId}"
        }

        // The listener must be attached before the permission request, or a reverse-geocode result
        // arriving afterwards would have no receiver.
        geocodeSearch = GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // The status code is ignored; a null result converts to null LocationData, which
            // reportAddress drops.
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, code: Int) {
                TLog.logi("Login", TAG, "onRegeocodeSearched:" + regeocodeResult?.regeocodeAddress?.formatAddress);
                reportAddress(regeocodeResult?.regeocodeAddress?.convertLocationData())
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, code: Int) {
            }

        })
        requestLocationPermissions()
    }

    override fun onClick(v: View) {
        // Read on each click and passed on as is, including null when the intent has no "token"
        // extra.
        val token = intent.getStringExtra("token");
        when (v.id) {
            R.id.qr_code_login_btn -> {
                TaobaoLoginScanRequestApi.requestSyncLoginInfo(token, QR_LOGIN_CODE_STATE_AUTHORIZATION, object : V5RequestListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData> {
                    override fun onUIProgress(apicontext: Any, desc: String, size: Int, total: Int) {
                    }

                    override fun onUIDataArrive(apicontext: Any?, res: ComTaobaoMtopLoginScanSyncLoginInfoResponseData?) {
                        // setResult and finish are posted through Handler_ instead of running
                        // inside the network callback.
                        Handler_.getInstance().post(Runnable {
                            setResult(SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS)
                            this@QrCodeLoginActivity.finish()
                        })
                    }

                })
            }
            R.id.qr_code_cancle_btn -> {
                // Rejection is also sent to the server, with state 0, before the activity finishes
                // with RESULT_CANCELED.
                TaobaoLoginScanRequestApi.requestSyncLoginInfo(token, QR_LOGIN_CODE_STATE_UNAUTHORIZATION, object : V5RequestListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData> {
                    override fun onUIProgress(apicontext: Any, desc: String, size: Int, total: Int) {
                    }

                    override fun onUIDataArrive(apicontext: Any?, res: ComTaobaoMtopLoginScanSyncLoginInfoResponseData?) {
                        Handler_.getInstance().post(Runnable {
                            setResult(Activity.RESULT_CANCELED)
                            this@QrCodeLoginActivity.finish()
                        })
                    }

                })
            }
        }
    }

    private fun requestLocationPermissions() {
        // The rationale text is shown before the system prompt, and the location lookup runs only
        // on grant.
        PermissionUtil.buildPermissionTask(this, locationPermissions).setBizName(getString(R.string.app_name)).setShowRational(true).setRationalStr(getString(R.string.rational_location_permission)).setTaskOnPermissionGranted {
            // The lookup is launched on the IO dispatcher; a null fix stops the chain, so nothing
            // is geocoded or reported.
            launch(Dispatchers.IO) {
                LocationService.getMyLocationByThirdParty(this@QrCodeLoginActivity) {
                    if (it != null) {
                        TLog.logi("Login", TAG, "latitude:${it}");
                        mLatLonPoint = LatLonPoint(it.latitude, it.longitude);
                        // reverse geocode within a 200 m radius
                        val query = RegeocodeQuery(mLatLonPoint, 200f, GeocodeSearch.AMAP);
                        // Asynchronous: the answer comes back through onRegeocodeSearched, which
                        // then calls reportAddress.
                        geocodeSearch.getFromLocationAsyn(query);
                    }
                }
            }
        }.execute()
    }

    fun reportAddress(localData: LocationData?) {
        // If the address does not serialize to a JSON object, including when it is null, the
        // method returns without reporting.
        var map = JSON.toJSON(localData) as? JSONObject ?: return;
        map.put("resource", "APP");
        // The coordinates come from the stored fix, not from the geocoded address, and become null
        // entries if no fix was stored.
        map.put("latitude", mLatLonPoint?.latitude);
        map.put("longitude", mLatLonPoint?.longitude);
        LocationSyncApi.reportLocation(map.toMutableMap());
    }

    companion object {
        private const val QR_LOGIN_CODE_STATE_UNAUTHORIZATION = 0
        /**
         * Sent as the state argument of requestSyncLoginInfo: 1 confirms the scanned login and 0
         * rejects it.
         */
        private const val QR_LOGIN_CODE_STATE_AUTHORIZATION = 1
        val locationPermissions: Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        /**
         * Equal to Activity.RESULT_FIRST_USER (1), so the caller can tell it apart from RESULT_OK
         * (-1) and RESULT_CANCELED (0).
         */
        private const val SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS = 1
        const val TAG: String = "QrCodeLoginActivity";
    }
}
