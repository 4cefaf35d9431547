/*
 * Scans codes and hands every decoded result to a single ScanResultProcess chain. A result can
 * come from the live camera preview or from a gallery image picked through the album button. The
 * chain is built in initScanProcess, and this activity is passed to its handlers as the Router
 * they use to open links. init has to run initView and initScanProcess before it subscribes,
 * because the subscription uses both scanView and scanResultProcess. Gallery images pass through a
 * permission check, then ImageBrowser, then onActivityResult, then decodeImage. The decode runs on
 * an io thread and its result is processed on the main thread. onDestroy disposes the live
 * subscription and any pending decodes.
 */
package com.alibaba.mmc.ruyistore.ruyi.scan

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog
import com.alibaba.mmc.ruyistore.ruyi.scan.handler.ScanForParticFormatHandler
import com.alibaba.mmc.ruyistore.ruyi.view.MCameraPreviewAndScanView
import com.alibaba.wireless.lst.common.extensions.navigationSettings
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser
import com.alipay.android.phone.lst.scan.QRScannedHandler
import com.alipay.android.phone.lst.scan.Router
import com.alipay.android.phone.lst.scan.ScanForResultHandler
import com.alipay.android.phone.lst.scan.ScanResultHandlerListWrapper
import com.alipay.android.phone.lst.scan.ScanResultProcess
import com.alipay.android.phone.lst.scan.ScanResultThenNavHandler
import com.alipay.mobile.bqcscanservice.BQCCameraParam
import com.alipay.mobile.mascanengine.MaScanResult
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl
import com.taobao.login4android.scan.QrScanActivity
import com.taobao.runtimepermission.PermissionUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ScanAndRoutActivity : AppCompatActivity(), Router {

    private lateinit var back: View
    private var scanView: MCameraPreviewAndScanView? = null
    /**
     * The live-preview subscription, disposed in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Holds one subscription per gallery decode. It is cleared in onDestroy so that a decode
     * finishing after teardown does not reach the handlers or the dialog.
     */
    private val decodeDisposables = CompositeDisposable()
    internal var scanResultProcess: ScanResultProcess? = null
    /**
     * Stays true only when the launching intent has no data URI. When a URI is present, the value
     * is set from the releaseCam parameter.
     */
    private var isReleaseCamWhenDestroy = true
    private lateinit var album: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ry_scan_layout)
        init()
    }

    private fun init() {
        initView()
        initScanProcess()
        // Needs scanView from initView and scanResultProcess from initScanProcess. If this ran
        // earlier, either !! would throw.
        disposable = scanView!!.scanMaResultObservable.subscribe { result -> scanResultProcess!!.process(result) }
        scanView!!.setMaEngineType(scanMaEngineType)

        if (intent != null && intent.data != null) {
            // Only the exact string "true" turns on one-shot mode. A value such as "1", or a
            // missing parameter, leaves it off.
            scanView!!.setOneShootScan("true" == intent.data!!.getQueryParameter("oneShootScan"))
            // If a data URI is present but has no releaseCam parameter, this becomes false even
            // though the field defaults to true.
            isReleaseCamWhenDestroy = "true" == intent.data!!.getQueryParameter("releaseCam")
            scanView?.setReleaseCamera(isReleaseCamWhenDestroy)
        }
        // hideAlbum is read as a string extra on the intent, not from the URI, and again only the
        // exact "true" counts.
        if (intent != null && "true" == intent.getStringExtra("hideAlbum")) {
            album.visibility = View.GONE
        }
    }

    /**
     * Reads the scanType query parameter. For example, "qr" or "qrScan" gives QRCODE and "bar" or "barScan" gives BAR. A
     * missing or unknown value falls back to DEFAULT.
     */
    private val scanMaEngineType: BQCCameraParam.MaEngineType
        get() {
            val scanTypeValue =
                when {
                    intent != null && intent.data != null -> intent.data!!.getQueryParameter("scanType")
                    else -> null
                } ?: "default"
            return when (scanTypeValue) {
                "default" -> BQCCameraParam.MaEngineType.DEFAULT
                "bar", "barScan" -> BQCCameraParam.MaEngineType.BAR
                "qr", "qrScan" -> BQCCameraParam.MaEngineType.QRCODE
                else -> BQCCameraParam.MaEngineType.DEFAULT
            }
        }

    private fun initScanProcess() {
        // The first four handlers are registered in this order and are given the launching intent
        // and this activity. The shared list from ScanResultHandlerListWrapper is added after
        // them.
        scanResultProcess = ScanResultProcess()
        scanResultProcess!!.addScanResultHandler(ScanForResultHandler(this, intent))
        scanResultProcess!!.addScanResultHandler(ScanForParticFormatHandler(this, intent))
        scanResultProcess!!.addScanResultHandler(QRScannedHandler(intent, this) )
        scanResultProcess!!.addScanResultHandler(ScanResultThenNavHandler(intent, this))
        scanResultProcess!!.addScanResultHandlerList(ScanResultHandlerListWrapper.getScanResultHandlerList())
    }

    private fun initView() {
        scanView = findViewById(R.id.scan_view)
        back = findViewById(R.id.scan_back)
        album = findViewById(R.id.album)
        back.setOnClickListener { finish() }
        album.setOnClickListener {
            // Read-storage permission is requested on every tap. On denial a dialog points the
            // user to settings. On grant, ImageBrowser opens with REQUEST_LOCAL_PHOTO, so the
            // picked image comes back through onActivityResult.
            PermissionUtil.buildPermissionTask(this, arrayOf("android.permission.READ_EXTERNAL_STORAGE"))
                    .setBizName(getString(R.string.app_name))
                    .setShowRational(true)
                    .setRationalStr(getString(R.string.rational_scan_func_permission))
                    .setTaskOnPermissionDenied {
                        showPermDeniedDialog(this,
                                getString(R.string.title_grant_storage_permission), getString(R.string.read_storage_no_permission))
                    }.setTaskOnPermissionGranted {
                        ImageBrowser.show(this, 1, REQUEST_LOCAL_PHOTO)
            }.execute()
        }
    }

    private fun showPermDeniedDialog(activity: Activity, title: String, content: String) {
        val dialog = CommDialog(activity)
        dialog.show()
        dialog.setTitle(title)
        dialog.setContent(content)
        // Hides the cancel button, which leaves confirm as the only action. Confirm opens the
        // settings screen through navigationSettings and then dismisses the dialog.
        dialog.setCancelBtnInVisible(View.GONE)
        dialog.setConfirmAction(activity.getString(R.string.btn_positive)) { dialog ->
            activity.navigationSettings();
            dialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Goes on only if the request code matches, the result is RESULT_OK and extras are
        // present. From "image_list" only the first path is decoded. A missing or empty list is
        // ignored.
        if (requestCode == REQUEST_LOCAL_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
            val extras = data.extras
            val list: List<String>? = extras!!.getStringArrayList("image_list")
            if (list != null && !list.isEmpty()) {
                decodeImage(list[0])
            }
        }
    }

    private fun decodeImage(path: String) {
        // An empty path returns before any progress dialog is created.
        if (TextUtils.isEmpty(path)) {
            return
        }
        val dialog = ProgressDialog(this)
        // The picture engine runs on an io thread. Its result is delivered on the main thread,
        // where it goes through the same ScanResultProcess as a live scan.
        Observable.create<MaScanResult> { emitter ->
            val maPictureEngineService = MaPictureEngineServiceImpl()
            val process = maPictureEngineService.process(path)
            emitter.onNext(process)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<MaScanResult> {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is registered before the dialog is shown, so onDestroy can
                    // cancel a decode that is still running.
                    decodeDisposables.add(d)
                    dialog.show()
                }

                override fun onNext(maScanResult: MaScanResult) {
                    scanResultProcess!!.process(maScanResult)
                }

                // A failed decode only dismisses the dialog, and nothing is passed to the
                // handlers.
                override fun onError(e: Throwable) {
                    dialog.dismiss()
                }

                override fun onComplete() {
                    dialog.dismiss()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) {
            disposable!!.dispose()
        }
        decodeDisposables.clear()
    }

    override fun router(link: String) {
        // Links with the login QR-check prefix open QrScanActivity, with the whole link under
        // "key_scanParam". Every other link goes to the shared app router.
        if (link.startsWith("https://login.m.taobao.com/qrcodeCheck.htm")) {
            val intent = Intent(this, QrScanActivity::class.java)
            intent.putExtra("key_scanParam", link)
            startActivity(intent)
        } else {
            com.alibaba.wireless.lst.router.Router.getInstance().route(this, link)
        }

    }

    companion object {
        /**
         * Request code given to ImageBrowser.show and matched in onActivityResult.
         */
        private const val REQUEST_LOCAL_PHOTO = 0x8979
    }
}
