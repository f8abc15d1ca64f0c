/*
 * Has no presenter and no click handlers; the pager adapter gets the activity along with the two
 * drawable lists.
 */
package com.torvomex.citybrain.main

import androidx.viewpager.widget.ViewPager
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.main.adapter.GuidePageViewPagerAdapter

/**
 * First-run guide: three pages; the third page's text opens the agreement dialog.
 */
class GuidePageActivity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_guide_page)
    }

    override fun initPresent() {
    }

    override fun initData() {
        // Both lists hold three drawables in the same page order and go to the adapter together.
        val images = listOf(R.drawable.view_guide_1, R.drawable.view_guide_2, R.drawable.view_guide_3)
        val texts = listOf(R.drawable.view_guide_text_1, R.drawable.view_guide_text_2, R.drawable.view_guide_text_3)
        findViewById<ViewPager>(R.id.guideViewPager).adapter = GuidePageViewPagerAdapter(images, texts, this)
    }

    override fun onViewClick() {
    }
}
