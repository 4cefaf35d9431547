/*
 * Shows a RuyiStoreMapView full-screen for manual testing, but only once location permissions are
 * granted. onCreate asks for them, and the granted callback runs doOnCreate. doOnCreate sets the
 * map as content, forwards the saved state and marks the AMap location privacy policy as shown and
 * agreed. It then requests a position fix and logs every camera change as JSON. The map view is
 * lazy and first touched in doOnCreate, so it is not built before permission is granted.
 */
package com.tmall.campus.map.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.model.LatLng
import com.taobao.runtimepermission.PermissionUtil
import com.tmall.campus.map.R
import com.tmall.campus.map.widget.RuyiStoreMapView
import com.tmall.campus.map.widget.currZoomLevel

class MapTestActivity : AppCompatActivity() {
    val TAG: String = "MapTestActivity"

    private val mapView by lazy {
        RuyiStoreMapView(this)
    }
    val locationPermissions: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MapTestActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a granted callback is set here, so content and all map setup wait for it.
        PermissionUtil.buildPermissionTask(
            this,
            locationPermissions
        )
            .setRationalStr(getString(R.string.rational_location_permission))
            .setTaskOnPermissionGranted { //定位权限许可回调
                doOnCreate(savedInstanceState)
                //执行onCreate的操作
            }.execute()
    }

    /*测试我的定位*/
    private fun testLocateMyPosition() {
        //调起一次定位
        mapView.locateMyLocation()

        //调起定位服务
        mapView.startLocationUpdater()

        // The once-listener recentres the map on the first reported location at currZoomLevel; a
        // null location leaves the camera where it is.
        mapView.registerOnceListener {
            it?.let { nonNullLocation ->
                //定位成功，将地图中心定位到当前位置
                mapView.centerSwitchTo(
                    LatLng(
                        nonNullLocation.latitude,
                        nonNullLocation.longitude
                    ), currZoomLevel
                )
                return@registerOnceListener
            }
        }
    }

    private fun doOnCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "doOnCreate")
        setContentView(mapView)
        mapView.onCreate(savedInstanceState)

        //地图隐私政策同意
        AMapLocationClient.updatePrivacyAgree(AppInfo.application(), true);
        //隐私政策已展示
        AMapLocationClient.updatePrivacyShow(AppInfo.application(), true, true)

        testLocateMyPosition()

        // Each camera change is serialized with fastjson only for the debug log.
        mapView.registerCameraChangeListener {
            Log.d(TAG, " cameraChange:${JSON.toJSONString(it)}")
        }
    }
}
