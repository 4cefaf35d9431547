/*
 * Registers the app with WeChat, launches the payment mini program and shares web links to a chat.
 * regToWx fills the shared api field and adds a receiver that re-registers when WeChat broadcasts
 * a refresh. share sends through that field, so it returns false until regToWx has run.
 * openMiniProgram builds its own API object and does not depend on registration.
 */
package com.tmall.campus.pay.wxapi

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import androidx.core.content.ContextCompat

import com.alibaba.wireless.lst.common.utils.AppInfo
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tmall.campus.pay.Constants

/**
 *  description: 向微信注册&小程序相关.
 *  */
object WechatManager {
    /**
     * 网页分享的类型
     */
    private const val TYPE_WEBPAGE = "webpage"

    //region register

    internal var api: IWXAPI? = null

    /**
     * Each call builds a new API object that replaces the field, and registers one more receiver
     * on the application context.
     */
    fun regToWx() {
        //context 建议用application 上下文。
        val app: Application = AppInfo.application()
        //是否校验签名 true-是，false-否
        api = WXAPIFactory.createWXAPI(app, Constants.APP_ID, true)

        // 将该appId 注册到微信
        api?.registerApp(Constants.APP_ID)

        //监听微信的刷新广播，重新将应用注册到微信
        ContextCompat.registerReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // 将该appId 注册到微信
                api?.registerApp(Constants.APP_ID)
            }
        }, IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP), ContextCompat.RECEIVER_EXPORTED)
    }

    //endregion

    //region 一、启动小程序



    /**
     * 启动小程序
     */
    fun openMiniProgram(context: Context) {
        // A fresh API object without the shared registration; the result of sendReq is not
        // returned.
        val api = WXAPIFactory.createWXAPI(context, Constants.APP_ID)
        val req = WXLaunchMiniProgram.Req()
        req.userName = Constants.MINI_PROGRAM_APP_ID// 填小程序原始ID
        req.path = "pages/AppPay/index"                         //拉起小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
        api.sendReq(req)
    }

    //endregion

    //region 二、分享

    /**
     * 分享链接
     */
    fun share(url: String, title: String, description: String, thumbImage: String) : Boolean{

        //初始化一个WXWebpageObject，填写url
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url

        //用WXWebpageObject 对象初始化一个WXMediaMessage 对象
        val msg = WXMediaMessage(webpage)


        msg.title = title
        msg.description = description

        // thumbImage must be Base64 text; android.util.Base64 throws IllegalArgumentException on
        // bad input, and share does not catch it.
        msg.thumbData = Base64.decode(thumbImage, Base64.DEFAULT)
        val req = SendMessageToWX.Req()

        //传入唯一的事务ID
        req.transaction = buildTransaction(TYPE_WEBPAGE)
        req.message = msg

        //分享给朋友
        req.scene = SendMessageToWX.Req.WXSceneSession

        return api?.sendReq(req) ?: false
    }

    //endregion


    /**
     * 构建用于区分的唯一标识
     */
    private fun buildTransaction(type: String?): String {
        // For type "webpage" at 123 ms this gives "webpage123"; a null type gives just "123".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

}
