/*
 * Builds a tabbed registration screen: five SJRegisterFragment instances, each created with a
 * category label, are paired by position with five two-line tab titles, handed to a
 * FragmentAdapter on the ViewPager, and the TabLayout is then bound to that pager.
 */
package com.belmero.qzhq.Activity.Activity.Account.ShopAccount

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.FragmentAdapter

import java.util.ArrayList

class SJRegisterActivity : BaseActivity() {
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var fragments = ArrayList<Fragment>()
    private val list_Title = ArrayList<String>()

    /**
     * Must run before init, which dereferences both views with !!.
     */
    private fun findViews(){
        tabLayout = findViewById(R.id.mTabLayout)
        viewPager = findViewById(R.id.viewPager)
    }

    private fun init(){
        fragments.add(SJRegisterFragment().newInstance("婚礼从业者"))
        fragments.add(SJRegisterFragment().newInstance("婚宴酒店"))
        fragments.add(SJRegisterFragment().newInstance("婚礼服务商"))
        fragments.add(SJRegisterFragment().newInstance("婚礼车队"))
        fragments.add(SJRegisterFragment().newInstance("其他服务"))
        list_Title.add("婚礼\n从业者");
        list_Title.add("婚宴\n酒店");
        list_Title.add("婚礼\n服务商");
        list_Title.add("婚礼\n车队");
        list_Title.add("其他\n服务");
        // Fragments and list_Title are matched by index, so adding a category needs an entry in
        // both lists at the same position.
        viewPager!!.adapter = FragmentAdapter(supportFragmentManager,this,fragments,list_Title)
        viewPager!!.currentItem = 0
        // Binding after the adapter is set lets the tabs be built from the adapter attached just
        // above.
        tabLayout!!.setupWithViewPager(viewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sjregister
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"商家免费入驻")
        findViews()
        init()
    }

}
