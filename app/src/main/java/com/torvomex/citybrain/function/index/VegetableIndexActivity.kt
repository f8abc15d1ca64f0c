/*
 * Hosts two tabs in R.id.container: a VegetableFragment added at start and an IndexFragment
 * created on first use. initPresent adds the vegetable tab, or takes up restored tabs by tag. The
 * title clicks set up in initData call setTabSelection, which hides every existing tab and then
 * shows or adds the chosen one in a single transaction. The tags "vegetable" and "index" tie the
 * cached fields to the fragments the manager keeps.
 */
package com.torvomex.citybrain.function.index

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.github.zackratos.ultimatebar.UltimateBar
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.function.index.fragments.index.IndexFragment
import com.torvomex.citybrain.function.index.fragments.vegetables.VegetableFragment
import kotlinx.android.synthetic.main.activity_vegetindex.*

class VegetableIndexActivity : BaseActivity() {

    companion object {
        fun start(context : Context){
            val intent = Intent(context, VegetableIndexActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Assigned in initPresent. setTabSelection uses it with !!, so initPresent has to have run
    // before any tab click.
    private var fragmentManager: FragmentManager? = null

    private var indexFragment: IndexFragment? = null
    private var vegetableFragment: VegetableFragment? = null


    override fun setContentView() {
        setContentView(R.layout.activity_vegetindex)
    }

    // Back closes the activity at once, whatever tab is showing.
    override fun onBackPressed() {
        finish()
    }

    private fun statusBar(){
        val ultimateBar = UltimateBar.with(this)
        ultimateBar.statusDark(false)
                .create().immersionBar()
    }

    // The color argument is ignored. The bar is always made immersive with statusDark set to
    // false.
    override fun setStatusBar(color: String) {
        statusBar()
    }

    override fun initPresent() {
        fragmentManager = supportFragmentManager
        // After a recreation the restored tabs are taken up again instead of adding a new one.
        vegetableFragment = fragmentManager!!.findFragmentByTag("vegetable") as VegetableFragment?
        indexFragment = fragmentManager!!.findFragmentByTag("index") as IndexFragment?
        if (vegetableFragment != null) return
        val transaction = fragmentManager!!.beginTransaction()
        vegetableFragment = VegetableFragment()
        transaction.add(R.id.container,vegetableFragment!!, "vegetable")
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // such a change may then be missing after a recreation.
        transaction.commitAllowingStateLoss()
    }

    override fun initData() {
        titleName.setOnClickListener {
            // The selected title grows to 18sp and the other drops to 14sp to mark the active tab.
            titleName.textSize = 18f
            titleIndex.textSize = 14f
            setTabSelection(0)
        }
        titleIndex.setOnClickListener {

            titleIndex.textSize = 18f
            titleName.textSize = 14f
            setTabSelection(1)
        }
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun onViewClick() {
    }

    // Position 0 is the vegetable tab and 1 the index tab; any other value only hides both. The
    // first click on titleIndex hides the vegetable fragment and adds a new IndexFragment. Later
    // clicks only toggle hide and show, so each fragment keeps its views and data between
    // switches.
    fun setTabSelection(position: Int) {
        val transaction = fragmentManager!!.beginTransaction()
        hideFragments(transaction)
        when (position) {

            0 -> {
                if (vegetableFragment == null) {
                    vegetableFragment = VegetableFragment()
                    transaction.add(R.id.container, vegetableFragment!!, "vegetable")
                } else {
                    transaction.show(vegetableFragment!!)
                }

            }
            1 ->
                if (indexFragment == null) {
                    indexFragment = IndexFragment()
                    transaction.add(R.id.container, indexFragment!!, "index")
                } else {
                    transaction.show(indexFragment!!)
                }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * 将所有的Fragment都隐藏起来。
     *
     * @param transaction
     * 用于对Fragment执行操作的事务
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        // Hiding every cached tab first means only the one shown or added below stays visible,
        // even though both live in the same container.
        vegetableFragment?.let {
            transaction.hide(it)
        }
        indexFragment?.let {
            transaction.hide(it)
        }
    }
}
