/*
 * Shows the user's favourites as ten tabs, one FragmentCollection per service category key, paged
 * by a ViewPager and labelled by a TabLayout. initData sets the title, binds both views, then
 * builds the fragments and titles and attaches a FragmentAdapter. The "location" intent extra
 * chooses the opening tab and defaults to the first.
 */
package com.belmero.qzhq.Activity.Activity.Mime.Collection

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.FragmentAdapter

class CollectionActivity : BaseActivity() {
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Filled only by init; calling init a second time would append duplicate pages and titles.
     */
    private var fragments =ArrayList<Fragment>()
    private val list_Title =ArrayList<String>()


    override fun getLayoutId(): Int {
        return (R.layout.activity_collection)
    }


    /**
     * Must run before init, which dereferences both views with !!.
     */
    private fun findViews() { //绑定当前控件id
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
    }

    private fun init() { //自定义Fragment中添加内容设置

        // Fragments and titles are matched by position, so the key at index i must line up with
        // the title at index i. When adding or removing a category, change both lists together so
        // their counts stay equal.
        fragments.add(FragmentCollection().newInstance("hotel"))
        fragments.add(FragmentCollection().newInstance("photography"))
        fragments.add(FragmentCollection().newInstance("car"))
        fragments.add(FragmentCollection().newInstance("dress"))
        fragments.add(FragmentCollection().newInstance("plan"))
        fragments.add(FragmentCollection().newInstance("cosmetics"))
        fragments.add(FragmentCollection().newInstance("emcee"))
        fragments.add(FragmentCollection().newInstance("shoot"))
        fragments.add(FragmentCollection().newInstance("performance"))
        fragments.add(FragmentCollection().newInstance("other"))
        list_Title.add("婚礼酒店")
        list_Title.add("婚纱摄影")
        list_Title.add("婚车预定")
        list_Title.add("婚纱礼服")
        list_Title.add("婚礼策划")
        list_Title.add("婚礼彩妆")
        list_Title.add("婚礼司仪")
        list_Title.add("婚礼跟拍")
        list_Title.add("婚礼演艺")
        list_Title.add("其他服务")
        viewPager!!.adapter = FragmentAdapter(
            supportFragmentManager,
            this,
            fragments,
            list_Title
        )
        // "location" is a page index from 0 to 9. ViewPager clamps out-of-range values, and it is
        // set before linking so the TabLayout starts on the same page.
        viewPager!!.currentItem = intent.getIntExtra("location", 0)
        tabLayout!!.setupWithViewPager(viewPager)
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"收藏夹")
        findViews()
        init()
    }
}
