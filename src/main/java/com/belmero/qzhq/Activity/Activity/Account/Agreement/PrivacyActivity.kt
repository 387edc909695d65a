/*
 * Sets the back bar titled with the privacy policy, then loads Utils.privacyUrl into the layout's
 * plain WebView with no further setup.
 */
package com.belmero.qzhq.Activity.Activity.Account.Agreement

import android.os.Bundle
import android.webkit.WebView
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Utils

/*
* 隐私政策
* */
class PrivacyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy1
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"隐私政策")
        findViewById<WebView>(R.id.webView).loadUrl(Utils.privacyUrl)
    }

}
