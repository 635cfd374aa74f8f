/*
 * Serves a ViewPager2 from a list of fragment instances filled by addFragment, one page per
 * instance.
 */
package com.raldatro.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter2(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    override fun getItemCount(): Int {
        return mFragmentList.size
    }

    /**
     * Returns the stored instance at that index rather than building a new one. The page count is
     * the list size.
     */
    override fun createFragment(position: Int): Fragment {
        return mFragmentList[position]
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

}
