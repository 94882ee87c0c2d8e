/*
 * Hosts two fragments in a ViewPager under a tab strip, both driven by fragmentArray: its order
 * sets the pages, the tab count and each tab's title by index. Tapping a tab moves the pager, and
 * ViewPagerHelper.bind makes the indicator follow swipes. The back button's click reaches
 * aidHandleMessage and closes the screen.
 */
package com.almelix.daydaycook.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import com.almelix.daydaycook.R
import com.almelix.daydaycook.fragment.PGCListFragment
import com.almelix.daydaycook.fragment.PGCNewsFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 达人动态 / 达人列表: hosts PGCNewsFragment (tab 0) and PGCListFragment (tab 1); the extra INDEX
 * picks the tab shown first.
 */
class PGCActiveActivity : BaseActivity() {

    /**
     * The order must match titleTextArray, since both are read with the same index.
     */
    private val fragmentArray = arrayOf<Class<*>>(PGCNewsFragment::class.java, PGCListFragment::class.java)

    override fun aidHandleMessage(what: Int, obj: Any?) {
        when (what) {
            R.id.backButton -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pgc_active)
        initUi()
    }

    private fun initUi() {
        val titleTextArray = arrayOf(getString(R.string.pgc_active_news), getString(R.string.pgc_active_list))
        val viewpager = findViewById<ViewPager>(R.id.viewpager)!!
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)!!
        // The click is routed to aidHandleMessage under R.id.backButton.
        findViewById<View>(R.id.backButton)!!.setOnClickListener(this)

        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = fragmentArray.size

            // Fragments are created by class name with no arguments. FragmentPagerAdapter calls
            // this only when the fragment manager doesn't already hold that page's fragment.
            override fun getItem(position: Int): Fragment =
                    Fragment.instantiate(this@PGCActiveActivity, fragmentArray[position].name, null)
        }
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs over the full width, and a weight of 1.0 each gives the two
        // tabs equal halves.
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int = fragmentArray.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.setNormalColor(Color.BLACK)
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.main_style_color))
                titleView.setText(titleTextArray[index])
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // Tapping a title moves the pager to that page.
                titleView.setOnClickListener { viewpager.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(ContextCompat.getColor(context, R.color.main_style_color))
                indicator.setLineWidth(70f)
                return indicator
            }

            override fun getTitleWeight(context: Context, index: Int): Float = 1.0f
        })
        magicIndicator.setNavigator(commonNavigator)
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // Set after the adapters and bind, so the pager has pages to move to and the tab strip
        // follows the change. Without the extra, it starts on page 0.
        viewpager.currentItem = intent.getIntExtra(INDEX, 0)
    }

    companion object {
        /**
         * Key of the int extra that callers use to choose the starting tab.
         */
        val INDEX = "INDEX"
    }
}
