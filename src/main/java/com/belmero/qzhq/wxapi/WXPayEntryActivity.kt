/*
 * WeChat Pay callback screen: it creates the WeChat API with Utils.APPID and hands each incoming
 * intent to it, and the SDK then calls onResp. onResp shows a toast for the payment outcome and
 * finishes, so the screen closes after any response.
 */
package com.belmero.qzhq.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class WXPayEntryActivity : RxAppCompatActivity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Utils.APPID)
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return the new intent; api is already set because onCreate
        // runs before onNewIntent.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        // For pay responses, errCode 0 shows "payment succeeded", -1 "payment failed" and -2
        // "payment cancelled"; any other code shows no toast. Every other response type is
        // reported as a failure, and both branches finish the activity.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.e("resptype", "----===" + resp.errCode + "=====" + resp.errStr + "=====" + resp.transaction)
            if (resp.errCode == 0) {
                CustomToast.showToast(this, "支付成功")
            } else if (resp.errCode == -1) {
                CustomToast.showToast(this, "支付失败")
            } else if (resp.errCode == -2) {
                CustomToast.showToast(this, "支付取消")
            }
            finish()
        } else {
            CustomToast.showToast(this, "支付失败")
            finish()
        }
    }

}
