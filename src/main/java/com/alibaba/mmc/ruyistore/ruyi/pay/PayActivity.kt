/*
 * Lets the user pay one order through a cashier screen, with WeChat or Alipay. initData parses the
 * order JSON from the launch URI into payParamBean, and initView uses it to show the allowed
 * channels and the amount. onClick keeps at most one channel icon selected, and the pay button
 * routes to that channel. Both pay paths, the back arrow and the back key all return RESULT_OK.
 * Only a pay path adds a "payChannel" extra naming the channel used.
 */
package com.alibaba.mmc.ruyistore.ruyi.pay

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.ruyi.pay.bean.PayParams
import com.alibaba.mmc.ruyistore.ruyi.util.centToYuan
import com.alibaba.wireless.lst.common.activity.BaseActivity
import com.alibaba.wireless.lst.common.extensions.launch
import com.alibaba.wireless.lst.common.utils.Env
import com.alibaba.wireless.lst.common.utils.ENV_KEY_ONLINE
import com.alibaba.wireless.lst.common.utils.StatusBarSwitcher
import com.alibaba.wireless.lst.wc.utils.ToastUtil
import com.alipay.mobile.verifyidentity.ui.utils.DensityUtil
import com.alipay.sdk.app.PayTask
import com.taobao.tao.log.TLog
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 支付页面
 */
class PayActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "PayActivity"

    private lateinit var mImageBack: ImageView

    /**
     * Lazy, so the view is looked up on first use, after the layout set by getLayoutId exists.
     */
    private val mViewTotalAmount by lazy { findViewById<TextView>(R.id.bill_amount) }

    private val mPayPresenter by lazy { RyPayPresenter() }

    private lateinit var checkedIconWx: ImageView
    private lateinit var checkedIconAlipay: ImageView

    private lateinit var mItemAlipay: View
    private lateinit var mItemWxPay: View
    private lateinit var mBtnPay: Button

    /**
     * Stays null until initData finds an "order" query parameter. Every null-safe read below then
     * does nothing.
     */
    private var payParamBean: PayParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarSwitcher.setActivityStatusBar(this, true, Color.WHITE, false)
    }

    override fun initView() {
        super.initView()
        mImageBack = findViewById(R.id.image_back)

        checkedIconWx = findViewById(R.id.img_checked_wx)
        checkedIconAlipay = findViewById(R.id.img_checked_alipay)

        mItemWxPay = findViewById(R.id.item_wx_pay)
        mItemAlipay = findViewById(R.id.item_alipay)

        mBtnPay = findViewById(R.id.btn_pay)

        mImageBack.setOnClickListener(this)
        checkedIconWx.setOnClickListener(this)
        checkedIconAlipay.setOnClickListener(this)

        mBtnPay.setOnClickListener(this)

        // Each item is shown only if payType contains that channel's name. Only the first entry is
        // pre-selected, so a list that starts with some other value leaves both icons unselected.
        payParamBean?.payType?.let { payType ->
            mItemWxPay.visibility = if (payType.contains("wechat")) View.VISIBLE else View.GONE
            mItemAlipay.visibility = if (payType.contains("alipay")) View.VISIBLE else View.GONE

            //默认勾选列表中的第一种支付方式
            if (payType.firstOrNull().equals("alipay")) {
                checkedIconAlipay.isSelected = true
            } else if (payType.firstOrNull().equals("wechat")) {
                checkedIconWx.isSelected = true
            }
        }

        // With a null or empty payType the Alipay row is hidden, and the WeChat row keeps whatever
        // visibility the layout gives it.
        if (payParamBean?.payType.isNullOrEmpty()) {
            mItemAlipay.visibility = View.GONE
        }

        payParamBean?.actualPayFee?.let {
            setAmountView("¥${it.toInt().centToYuan()}")
        }
    }

    // 跳转微信小程序完成支付
    private fun toWxClientPay() {
        val query = StringBuilder()
        query.append("orderId=").append(payParamBean?.orderId)
                .append("&serviceType=").append(payParamBean?.serviceType)
                .append("&isAppOrder=").append(payParamBean?.isAppOrder)

        // The whole "k=v&k=v" string is percent-encoded, so '&' and '=' travel as one value of the
        // outer query parameter rather than splitting it.
        val queryString = URLEncoder.encode(query.toString(), StandardCharsets.UTF_8.toString())
        // The trial build of the mini program is targeted unless the app's Env index equals
        // ENV_KEY_ONLINE.
        val envVersion = if (Env.getEnv().index == ENV_KEY_ONLINE) "release" else "trial"

        val appId = "YOUR_WX_APP_ID"
        val jumpPath = "pages/AppPay/index"

        val jumpWxUrl = "weixin://dl/business/?appid=$appId&path=$jumpPath&query=$queryString&env_version=$envVersion"
        val jumpIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(jumpWxUrl)
        }
        // The result is set and the page closed right after the jump, before the payment outcome
        // in WeChat is known. If nothing can open the URI, the page stays open with a toast.
        if (jumpIntent.resolveActivity(packageManager) != null) {
            startActivity(jumpIntent)

            val data = Intent().apply {
                putExtra("payChannel", "wechat")
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            ToastUtil.show("请安装微信")
        }
    }

    private suspend fun toAlipay() {
        payParamBean?.let {
            val order = mPayPresenter.fetchOrderParams(it.orderId,
                    it.serviceType,
                    "",
                    "ALIPAY")

            // This is called from the IO dispatcher launched in onClick, because payV2 blocks this
            // thread while the Alipay flow runs. order may be null, and then a null order string
            // is passed.
            val result = PayTask(this@PayActivity).payV2(order?.orderStr, true)
            val payResult = PayResult(result)

            TLog.logi("ryCashier", TAG, "pay result:" + result)

            // Toasts, setResult and finish must run on the main thread.
            withContext(Dispatchers.Main) {
                // Only status "9000" closes the page as paid. Any other status shows its memo and
                // leaves the page open, so the user can retry.
                when (payResult.resultStatus) {
                    "9000" -> {
                        ToastUtil.show(R.string.pay_success)
                        val data = Intent().apply {
                            putExtra("payChannel", "alipay")
                        }
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                    else -> {
                        ToastUtil.show(payResult.memo)
                    }
                }
            }
        }
    }


    private fun setAmountView(amount: String) {
        val span1 = SpannableStringBuilder(amount)

        // Only the character at index 0 is resized to 20sp. For "¥12.50" that is the "¥", and the
        // digits keep the TextView's own size.
        span1.setSpan(
                AbsoluteSizeSpan(DensityUtil.sp2px(this, 20f)),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        mViewTotalAmount.text = span1
    }

    override fun initData() {
        super.initData()
        // The "order" query parameter holds a JSON string, which fastjson maps onto PayParams. A
        // missing parameter or missing URI leaves payParamBean null.
        intent.data?.let {
            val orderParams = it.getQueryParameter("order")

            if (orderParams != null) {
                payParamBean = JSON.parseObject(orderParams, PayParams::class.java)
                TLog.logi("ryCashier", TAG, "orderParams:" + payParamBean)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_ruyi_pay
    }


    /**
     * Returns RESULT_OK like the pay paths, but with no "payChannel" extra, so a caller can only
     * tell an exit from a payment by that extra.
     */
    override fun onBackPressed() {
        val data = Intent()
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPayPresenter.onDestroy()
    }

    override fun onClick(v: View?) {

        when (v) {
            mImageBack -> {
                val data = Intent()
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            mBtnPay -> {
                // If neither icon is selected, tapping pay does nothing.
                if (checkedIconWx.isSelected) {
                    toWxClientPay()
                } else if (checkedIconAlipay.isSelected) {
                    launch(Dispatchers.IO) {
                        toAlipay()
                    }
                }
            }

            checkedIconAlipay -> {
                // Tapping a selected icon clears it. The other icon is always cleared, so the two
                // never end up both selected.
                checkedIconAlipay.isSelected = !checkedIconAlipay.isSelected
                checkedIconWx.isSelected = false
            }

            checkedIconWx -> {
                checkedIconWx.isSelected = !checkedIconWx.isSelected
                checkedIconAlipay.isSelected = false
            }
        }
    }
}
