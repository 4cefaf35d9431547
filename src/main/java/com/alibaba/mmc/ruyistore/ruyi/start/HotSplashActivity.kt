/*
 * Shows a hot-start splash ad and closes itself when the ad ends. After loading the layout, it
 * configures SplashAdManager and registers an end listener that unregisters and finishes. It then
 * waits for the container's first layout pass before showing the ad. Resume and pause are
 * forwarded to the manager.
 */
package com.alibaba.mmc.ruyistore.ruyi.start

import android.app.Activity
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.alibaba.mmc.ruyistore.R
import com.tmall.campus.ad.ubixad.splashad.manager.SplashAdManager

class HotSplashActivity : Activity() {

    private lateinit var adsParent: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initView()
    }
    private fun initView() {
        adsParent = findViewById(R.id.adsFl)
        SplashAdManager.initAdConfig(true)
        SplashAdManager.setOnAdShowEndListener {
            SplashAdManager.unRegisterListener()
            finish()
        }
        //确保渲染到window后显示广告
        adsParent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Removing itself first means the ad is shown only once, though global layout
                // fires again on later layout passes.
                adsParent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                SplashAdManager.showHotSplashAd(this@HotSplashActivity, adsParent)
            }
        })

    }
    override fun onResume() {
        super.onResume()
        SplashAdManager.onResume()
    }
    override fun onPause() {
        super.onPause()
        SplashAdManager.onPause()
    }
}
