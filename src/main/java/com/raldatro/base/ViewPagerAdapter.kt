/*
 * Serves a FragmentPagerAdapter from two parallel lists, one of fragments and one of page titles.
 * getCount uses only the fragment list, and getPageTitle reads the title list at the same index.
 */
package com.raldatro.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    /**
     * Adds a title without a fragment, which shifts titles against fragments. Pairing by index
     * holds only if the two lists grow in the same order.
     */
    fun addFragment( title: String) {
        mFragmentTitleList.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }

    /**
     * Exposes the backing list itself, so changes made through it change what the pager serves.
     */
    val fragmentList: ArrayList<Fragment>
        get() = mFragmentList
}
