package com.torvomex.citybrain.util.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.TabHost
import androidx.fragment.app.FragmentManager

/**
 * Bottom tab host of MainActivity. Each tab's fragment is added the first time its tab is shown and
 * afterwards only hidden or shown, so its view, its requests and its EventBus registration live on.
 */
class MainFragmentTabHost(context: Context, attrs: AttributeSet?) : TabHost(context, attrs), TabHost.OnTabChangeListener {

    private lateinit var fragmentManager: FragmentManager
    private var containerId = 0
    private val tabs = LinkedHashMap<String, Pair<Class<*>, Bundle?>>()

    fun setup(context: Context, manager: FragmentManager, containerId: Int) {
        setup()
        fragmentManager = manager
        this.containerId = containerId
        setOnTabChangedListener(this)
    }

    fun addTab(tabSpec: TabSpec, clss: Class<*>, args: Bundle?) {
        tabSpec.setContent { View(context) }
        tabs[tabSpec.tag] = clss to args
        addTab(tabSpec)
    }

    override fun onTabChanged(tabId: String) {
        val transaction = fragmentManager.beginTransaction()
        tabs.keys.mapNotNull { fragmentManager.findFragmentByTag(it) }.forEach { transaction.hide(it) }
        val shown = fragmentManager.findFragmentByTag(tabId)
        if (shown == null) {
            val (clss, args) = tabs.getValue(tabId)
            val fragment = fragmentManager.fragmentFactory.instantiate(context.classLoader, clss.name)
            fragment.arguments = args
            transaction.add(containerId, fragment, tabId)
        } else {
            transaction.show(shown)
        }
        transaction.commitAllowingStateLoss()
    }
}
