/*
 * Runs the app's launch screen: it first checks whether the user has agreed to the privacy terms,
 * and if not, walks them through a chain of consent dialogs. Once consent exists, it configures
 * the ad SDKs and shows a cold-start splash ad inside the adsFl container. SplashAdManager's
 * show-end listener then calls start(), which waits for InitEngine's async init before routing to
 * the home page and watching the login result. Lifecycle callbacks are forwarded to
 * SplashAdManager, and onDestroy unregisters the async init listener.
 */
package com.alibaba.mmc.ruyistore.ruyi.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.common.core.login.LoginUtil
import com.alibaba.mmc.ruyistore.common_ui.dialog.LstAlertDialog
import com.alibaba.mmc.ruyistore.ruyi.util.StatusBarUtil
import com.alibaba.wireless.lst.common.extensions.launch
import com.alibaba.wireless.lst.common.loign.goHomePageWithUCPreparedListener
import com.alibaba.wireless.lst.common.loign.LoginStatusProvider
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.initengine.InitEngine
import com.anythink.core.api.ATSDK
import com.anythink.network.baidu.BaiduATCustomController
import com.anythink.network.baidu.BaiduATInitManager
import com.anythink.network.ks.KSATCustomController
import com.anythink.network.ks.KSATInitManager
import com.anythink.network.toutiao.TTATInitManager
import com.bytedance.sdk.openadsdk.TTCustomController
import com.kwad.sdk.api.KsCustomController
import com.qq.e.comm.managers.setting.GlobalSetting
import com.taobao.tao.log.TLog
import com.tmall.campus.ad.ubixad.splashad.manager.SplashAdManager
import com.tmall.campus.ad.utils.SDKUtil
import com.ut.device.UTDevice

import kotlinx.coroutines.Dispatchers

import rx.subscriptions.CompositeSubscription

class SplashActivity : Activity() {
    private val mSubscription = CompositeSubscription()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentStatus(this)
        setContentView(R.layout.activity_splash)
        initView()
    }

    /**
     * Assigned in initView() before either splash-ad call can run, so both the agreed path and
     * startInitEngine() can pass it to showColdSplashAd.
     */
    private lateinit var adsParent: FrameLayout
    private fun initView() {
        adsParent = findViewById(R.id.adsFl)
        SplashAdManager.initAdConfig(false)
        // The listener unregisters itself before calling start(), so the navigation in start() is
        // triggered from this callback only once.
        SplashAdManager.setOnAdShowEndListener {
            SplashAdManager.unRegisterListener()
            start()
        }
        // Only an earlier agreement goes straight to the ad; otherwise nothing ad-related runs
        // until the user confirms in the first privacy dialog.
        if (AppInfo.isAgreePrivacy()) {
            Aldconfig.queryAdvertiseEnable {
                launch(Dispatchers.Main) {
                    TLog.logi(
                        "Login",
                        SplashActivity.TAG,
                        "queryAdvertiseEnable:$it"
                    )
                    // The callback value may be null, and only a literal true disables ads: true
                    // gives setEnableAd(false), while false or null gives setEnableAd(true).
                    SplashAdManager.setEnableAd(!(it == true))
                    initTakuSDK()
                    SplashAdManager.showColdSplashAd(this@SplashActivity, adsParent)
                }
            }
        } else {
            showPrivacyAlert()
        }
    }

    /**
     * The custom map carrying the device utdid is set before SDKUtil.initSDK, and the app-list
     * controllers are installed before ATSDK.start(), so each network is configured by the time
     * the SDK starts.
     */
    private fun initTakuSDK() {
        val customController: MutableMap<String, Any> = HashMap()
        customController["user_id"] = UTDevice.getUtdid(AppInfo.application())
        ATSDK.initCustomMap(customController)
        SDKUtil.initSDK(this)
        disableAdSdkAppListCollection()
        ATSDK.start()
    }

    // 防止多方获取app应用列表，有些注册了应用列表获取权限
    private fun disableAdSdkAppListCollection() {
        // ks
        KSATInitManager.getInstance().setKSATCustomController(object : KSATCustomController() {
            // Returning a controller whose canReadInstalledPackages() is false is how the KS
            // network is told not to read installed packages.
            override fun getKsCustomeController(): KsCustomController {
                return object : KsCustomController() {
                    override fun canReadInstalledPackages(): Boolean {
                        return false
                    }
                }

            }
        })

        //头条聚合
        TTATInitManager.getInstance()
            .setTtCustomController(object : TTCustomController() {
                override fun alist(): Boolean {
                    //是否允许sdk采集上报设备安装的应用列表。
                    return false
                }
            })

        //优量汇
        GlobalSetting.setEnableCollectAppInstallStatus(false)

        //baidu
        BaiduATInitManager.getInstance()
            .setBaiduATCustomController(object : BaiduATCustomController() {
                override fun getPermissionAppList(): Boolean {
                    //是否允许SDK上传应用列表
                    return false
                }
            })
    }

    /**
     * Entry of a consent loop in which every dialog is non-cancelable: confirming here stores
     * agreement and starts the engine, while cancelling opens showPrivacyAlert2. That dialog and
     * showPrivacyAlert3 both lead back here on confirm, and only cancelling the third dialog
     * finishes the activity.
     */
    private fun showPrivacyAlert() {
        val showView: View =
            LayoutInflater.from(this).inflate(R.layout.lst_privacy_alert, null)
        val dialog = LstAlertDialog.Builder(this).setHasCloseButton(false)
            .setContentView(showView).setCancelable(false)
            .setTitle("温馨提示", Gravity.CENTER)
            .create()!!
        dialog.show()
        // The content views are looked up after show(), on the dialog rather than on showView.
        val textView: TextView = dialog.findViewById(R.id.privacyText)
        textView.text = spannableText
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan in
        // spannableText.
        textView.movementMethod = LinkMovementMethod.getInstance()
        dialog.findViewById<View>(R.id.confirmBut).setOnClickListener {
            AppInfo.setIsAgreePrivacy(true)
            dialog.dismiss()
            startInitEngine()
        }
        dialog.findViewById<View>(R.id.cancelBut).setOnClickListener {
            dialog.dismiss()
            showPrivacyAlert2()
        }
    }

    private fun showPrivacyAlert2() {
        val showView2: View =
            LayoutInflater.from(this).inflate(R.layout.lst_privacy_alert2, null)
        val dialog2: LstAlertDialog = LstAlertDialog.Builder(this).setHasCloseButton(false)
            .setContentView(showView2)
            .setTitle(
                "您需要同意本隐私政策才能继续使用" + resources.getString(R.string.app_name),
                Gravity.CENTER
            ).setCancelable(false)
            .create()!!
        dialog2.show()
        dialog2.findViewById<View>(R.id.confirmBut).setOnClickListener {
            dialog2.dismiss()
            showPrivacyAlert()
        }
        dialog2.findViewById<View>(R.id.cancelBut).setOnClickListener {
            dialog2.dismiss()
            showPrivacyAlert3()
        }
    }

    /**
     * This is the last step of the loop: cancelling it closes the splash activity without
     * recording consent.
     */
    private fun showPrivacyAlert3() {
        val showView3: View =
            LayoutInflater.from(this).inflate(R.layout.lst_privacy_alert3, null)
        val dialog3: LstAlertDialog = LstAlertDialog.Builder(this).setHasCloseButton(false)
            .setTitle("亲，要不要再想想？", Gravity.CENTER).setContentView(showView3)
            .setCancelable(false)
            .create()!!
        dialog3.show()
        dialog3.findViewById<View>(R.id.confirmBut).setOnClickListener {
            dialog3.dismiss()
            showPrivacyAlert()
        }
        dialog3.findViewById<View>(R.id.cancelBut).setOnClickListener {
            dialog3.dismiss()
            finish()
        }
    }

    /**
     * After first-time consent this authorizes InitEngine and shows the cold splash ad directly.
     * It does not go through queryAdvertiseEnable or initTakuSDK the way the already-agreed path
     * does.
     */
    private fun startInitEngine() {
        InitEngine.authorize()
        SplashAdManager.showColdSplashAd(this, adsParent)
    }

    /**
     * A getter, so a fresh builder with new span objects is built on every read; showPrivacyAlert
     * reads it once per dialog.
     */
    private val spannableText: SpannableStringBuilder
        get() {
            val appName = resources.getString(R.string.app_name)
            val stringBuilder = SpannableStringBuilder(
                "注册协议及隐私政策\n在您注册成为【${appName}】用户的过程中，您需要完成我们的注册流程并通过点击同意的形式在线签署以下协议。请您务必仔细阅读、充分理解协议中的条款内容后再点击同意（尤其是以粗体并下划线标识的条款，因为这些条款可能会明确您应履行的义务或对您的权利有所限制）：\n《隐私政策》\n\n【请您注意】如果您不同意上述协议或其中任何条款约定，请您停止注册。您停止注册后将无法享受我们的产品或服务。如您按照注册流程提示填写信息、阅读并点击同意上述协议且完成全部注册流程后，即表示您已充分阅读、理解并接受协议的全部内容；并表明您也同意【${appName}】可以依据以上的隐私政策内容来处理您的个人信息。如您对以上协议内容有任何疑问，您可随时与【${appName}】客服联系。\n点击同意即表示您已阅读并同意并将您的订单信息共享给为了完成此订单所有的第三方合作方。"
            )
            // The underline, click handler and colour all cover the same fixed character range,
            // [136, 143). SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
            // span.
            stringBuilder.setSpan(
                UnderlineSpan(),
                136,
                143,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(Intent(this@SplashActivity, PrivacyWebActivity::class.java))
                }
            }, 136, 143, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#00ACFF")),
                136,
                143,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return stringBuilder
        }

    /**
     * The registered block runs once InitEngine's async initialization reports back. It hands the
     * launch intent's data URI to UriNavHandler, registers a login listener and then calls
     * goHomePage().
     */
    private fun start() {
        InitEngine.registerAsyncInitListener {
            // 跳转到首页
            val handler = UriNavHandler(this)
            handler.startMainIfNeed(intent?.data)

            LoginStatusProvider.getInstance().registerLoginListener(object :
                LoginStatusProvider.LoginListener {
                // The splash finishes only on login success; failure is logged and the activity
                // stays.
                override fun success() {
                    TLog.logi("Login", "SplashActivity", "login success")
                    finish()
                }

                override fun failured(context: Context, bundle: Bundle) {
                    TLog.logi("Login", "SplashActivity", "login failured")
                }

                override fun cancel() {
                }

                override fun weedout() {
                }

                override fun isOnlyCallback(): Boolean = true
            }
            )
            goHomePage()
        }
    }

    /**
     * Ad display state follows the activity lifecycle, so resume and pause are forwarded to
     * SplashAdManager.
     */
    override fun onResume() {
        super.onResume()
        SplashAdManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        SplashAdManager.onPause()
    }

    /**
     * An auto-login is attempted only when LoginUtil already reports a login. The home-page
     * navigation runs in both cases.
     */
    private fun goHomePage() {
        if (LoginUtil.isLogin("Launch")) {
            LoginUtil.tryAutoLogin()
        }
        goHomePageWithUCPreparedListener()
    }

    /**
     * The InitEngine listener registered in start() is removed here, together with
     * SplashAdManager's resources, when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!mSubscription.isUnsubscribed) {
            mSubscription.unsubscribe()
        }
        SplashAdManager.onDestroy()
        InitEngine.unregisterAsyncInitListener()
    }

    /**
     * Returning true consumes Home and Back, so these keys cannot leave the splash through this
     * activity; all other keys fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        const val TAG = "SplashActivity"
    }
}
