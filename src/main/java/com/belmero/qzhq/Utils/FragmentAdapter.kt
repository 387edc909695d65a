/*
 * Backs a ViewPager from two parallel lists given by the caller: page fragments and their tab
 * titles. Only the current page is resumed.
 */
package com.belmero.qzhq.Utils

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * @Name:FragmentAdapter
 * @Package:com.belmero.qzhq.Utils
 * ViewPager的Fragment适配器: page i shows fragments[i] under the tab title titles[i].
 **/
class FragmentAdapter(
    fm: FragmentManager,
    context: Context,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * The page count follows fragments alone, so titles needs at least as many entries, or
     * getPageTitle throws.
     */
    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
