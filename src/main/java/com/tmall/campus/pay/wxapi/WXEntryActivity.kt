/*
 * Receives WeChat SDK callbacks. Each launch or new intent is passed to the WeChat API, which
 * calls back onReq or onResp, and then the activity finishes. Only responses from launching a mini
 * program are read, and their extra message is just logged.
 */
package com.tmall.campus.pay.wxapi

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.taobao.tao.log.TLog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tmall.campus.pay.Constants

/**
 * 微信回调入口
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

   private var api: IWXAPI? = null

   val TAG = "WXEntryActivity"
   override fun onCreate(savedInstanceState: Bundle?) {
     super.onCreate(savedInstanceState)
     // Built with signature checking off, unlike the shared instance in WechatManager.
     api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false)
     handleIntent()
   }

   override fun onReq(req: BaseReq?) {
     TLog.logd("wechat", TAG, "onReq:$req")
   }

   /**
    * Null responses and every type except a mini program launch are ignored.
    */
   override fun onResp(resp: BaseResp?) {
     resp?.let {
       //判断如果是启动微信小程序返回的类型，解析返回数据
       if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
         val wxMiniProgramResp = resp as WXLaunchMiniProgram.Resp
         val extraData = wxMiniProgramResp.extMsg
         processMiniProgramResult(extraData)
       }
     }
   }

   /**
    * 处理小程序返回的数据
    */
   private fun processMiniProgramResult(extraData: String?) {
     TLog.logd("wechat", TAG, "extraData:$extraData")
   }

   override fun onNewIntent(intent: Intent?) {
     super.onNewIntent(intent)
     // Replaces the stored intent so that handleIntent, which reads intent, handles the new one.
     setIntent(intent)
     handleIntent()
   }

   private fun handleIntent() {
     // Exceptions from handling the Intent are only printed, so the entry activity does not crash
     // on them. The callback is handled at once, so the screen closes after it.
     try {
       api?.handleIntent(
         intent,
         this
       )
     } catch (e: Exception) {
       e.printStackTrace()
     }
     finish()
   }

 }
