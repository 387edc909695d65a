/*
 * Sets the back bar titled with the merchant entry agreement, then loads Utils.shopInUrl into the
 * layout's plain WebView, with no lifecycle forwarding or other web setup.
 */
package com.belmero.qzhq.Activity.Activity.Account.Agreement

import android.os.Bundle
import android.webkit.WebView
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Utils

/*
* 商家入驻协议
* */
class ShopInActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_shop_in
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"商家入驻协议")
        findViewById<WebView>(R.id.webView).loadUrl(Utils.shopInUrl)
    }

}
