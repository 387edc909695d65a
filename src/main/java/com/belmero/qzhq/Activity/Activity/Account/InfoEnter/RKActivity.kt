/*
 * Builds a two-page tabbed screen. initData sets the title bar and finds the TabLayout and
 * ViewPager, then init fills matching fragment and title lists, gives them to FragmentAdapter and
 * binds the tabs to the pager.
 */
package com.belmero.qzhq.Activity.Activity.Account.InfoEnter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.FragmentAdapter

/*
* 商家免费入驻界面
* */
class RKActivity : BaseActivity() {
    private var tabLayout:TabLayout?=null
    private var viewPager:ViewPager?=null
    private var fragments = ArrayList<Fragment>()
    private val list_Title = ArrayList<String>()
    private fun findViews(){
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_rk
    }

    private fun init() {
        /*
        * 添加页面和titles
        * */

        fragments.add(RKFragment().newInstance("企业入口"))
        fragments.add(RKFragment().newInstance("个人入口"))
        // Titles are added in the same order as the fragments, so index i of each list describes
        // one page.
        list_Title.add("企业入口")
        list_Title.add("个人入口")
        viewPager!!.adapter = FragmentAdapter(supportFragmentManager,this,fragments,list_Title)
        viewPager!!.currentItem = 0
        tabLayout!!.setupWithViewPager(viewPager)
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"商家免费入驻")
        // findViews must come before init, which dereferences both views with !!.
        findViews()
        init()
    }

}
