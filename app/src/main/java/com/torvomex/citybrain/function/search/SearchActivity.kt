/*
 * Search screen that takes a keyword from the text field, a history chip, a hot-search chip or
 * press-and-hold speech, and passes it to SearchPresenter, which calls back into the View methods
 * with hot terms, recognized speech and matching functions. Past terms live in an
 * insertion-ordered set that onResume reloads from CacheUtils and redraws as chips newest first,
 * and onPause writes back. Voice input depends on the RECORD_AUDIO permission, and results replace
 * the suggestion panel with a grid.
 */
package com.torvomex.citybrain.function.search

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.main.home.model.FunctionsBean
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.TextViewUtil
import com.torvomex.citybrain.util.UIHelper
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), SearchContract.View, View.OnKeyListener {
    // Search history in insertion order; adding a term that is already present keeps its old
    // position, so a repeated search does not move its chip. getRecordSearch replaces the whole
    // set with the cached copy.
    private var mutableSet: MutableSet<String> = LinkedHashSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    // Binds this activity to the presenter before asking it to load, so presenter callbacks have a
    // view to reach.
    override fun initPresent() {
        presenter.setView(this)
        presenter.initData()
    }

    val presenter = SearchPresenter()
    override fun setContentView() {
        setContentView(R.layout.activity_search)
    }

    // Asks for hot terms, then gives the field focus and asks for the soft keyboard as an implicit
    // request.
    override fun initData() {
        presenter.getHotSearch()
        etSearch.isFocusable = true
        etSearch.isFocusableInTouchMode = true
        etSearch.requestFocus()
        etSearch.findFocus()
        etSearch.setOnKeyListener(this)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onViewClick() {
        tvBack.setOnClickListener {
            finish()
        }
        // Clears the chips, the memory and the cache together; saving the now-empty set stops
        // onResume from reloading old terms.
        iv_search_delete_record.setOnClickListener {
            fblRecord.removeAllViews()
            mutableSet.clear()
            CacheUtils.putlist(this, "recordSearch", mutableSet as LinkedHashSet<String>)
        }
        //语音识别

        iv_delete_text.setOnClickListener {
            // When requestPermissions returns true, the voice panel opens at once and the keyboard
            // is hidden; onRequestPermissionsResult also opens the panel once RECORD_AUDIO is
            // granted.
            if (presenter.requestPermissions()) {
                ll_voice.visibility = View.VISIBLE
                closeKeyboard()
            }
        }
        // Press-and-hold recording: DOWN starts recognition and returns true, so the rest of the
        // gesture is delivered here; UP or CANCEL stops it, so a gesture taken over by a parent
        // still ends recording.
        ll_voice.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    presenter.startRecognizer()
                    rl_listenHint.visibility = View.VISIBLE
                    rl_listenHint.bringToFront()
                    tv_pressHint.text = "请您说话，正在收听"
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_MOVE -> {
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP -> {

                    presenter.stopRecognizer(v)
                    tv_pressHint.text = "按住说出您要查找的内容"
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_CANCEL -> {
                    presenter.stopRecognizer(v)
                    tv_pressHint.text = "按住说出您要查找的内容"
                    return@setOnTouchListener true
                }
            }

            return@setOnTouchListener false
        }
    }

    // Searches on Enter only for ACTION_DOWN, so one key press gives one search, not two.
    // Returning false leaves the event unconsumed, and an empty field only shows a toast.
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER)
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                val s = etSearch.text.toString()
                if (s.isEmpty()) {
                    UIHelper.showToastAsCenter(this, "请输入搜索内容")
                } else {
                    tvResultContent.text = "根据关键词“${s}”为您搜索到以下功能"
                    // Added to history in memory only; its chip appears after the next onResume,
                    // and the cache is written in onPause.
                    mutableSet.add(s)
                    closeKeyboard()
                    presenter.getFunctions(s)
                }
            }
        return false
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }


    // Swaps the suggestion panel for the result grid; a tapped item opens its url with
    // Variable.parameter appended, only when ActivityIntel.gotoLogin returns true.
    override fun setFunctionsList(bean: ArrayList<FunctionsBean>) {
        llSearchResult.visibility = View.VISIBLE
        llSeekSearch.visibility = View.GONE
        tabRecycler.setRecyclerView(bean, 4, null)
        tabRecycler.setOnItemClickListener { url, title ->
            if (ActivityIntel.gotoLogin(this)) {
                ActivityIntel.gotoWebView(this, url + Variable.parameter, title)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The reload has to come before the redraw so the chips reflect the cached set.
        getRecordSearch()
        recordSearch()
    }

    override fun onPause() {
        super.onPause()
        //  保存历史搜索
        CacheUtils.putlist(this, "recordSearch", mutableSet as LinkedHashSet<String>)
    }

    //读取缓存的历史搜索
    private fun getRecordSearch() {
        // An empty cache string leaves the in-memory set as it is; the TypeToken makes Gson build
        // an insertion-ordered set.
        var str = CacheUtils.getString("recordSearch")
        var type = object : TypeToken<LinkedHashSet<String>>() {}.type
        if (str.isNotEmpty()) {
            val recordSearch: LinkedHashSet<String> = Gson().fromJson(str, type)
            mutableSet = recordSearch
        }
    }

    //添加历史搜索
    private fun recordSearch() {
        // Chips from an earlier onResume are replaced, so each saved term shows once.
        fblRecord.removeAllViews()
        val searchList = mutableSet.toMutableList()
        // Reversed so the most recently added term comes first, e.g. a set [a, b, c] shows chips
        // c, b, a.
        searchList.reverse()
        for (i in 0  until searchList.size) {
            val tv = LayoutInflater.from(this).inflate(R.layout.item_text, null) as TextView
            tv.text = searchList[i]
            tv.setOnClickListener {
                etSearch.setText(searchList[i])
                // A history chip search adds nothing to history, since the term is already there.
                presenter.getFunctions(searchList[i])
                tvResultContent.text = "根据关键词“${searchList[i]}”为您搜索到以下功能"
            }
            fblRecord.addView(tv)
        }
    }

    //关闭软键盘
    private fun closeKeyboard() {
        // peekDecorView gives null before the window has a decor view, and the hiding is then
        // skipped.
        val view = window.peekDecorView()
        if (view != null) {
            val inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun setHotSearch(list: List<SearchModel.SearchHotBean>) {

        for (i in 0  until list.size) {
            val tv = LayoutInflater.from(this).inflate(R.layout.item_text, null) as TextView
            val str = list[i].searchcontent
            tv.text = str
            // Only the first hot term gets the hot icon; hot-term searches are not recorded in
            // history.
            if (i == 0) {
                TextViewUtil.setCompoundDrawable(R.mipmap.ic_hot, this, tv)
            }
            tv.setOnClickListener {
                etSearch.setText(str)
                presenter.getFunctions(str)
                tvResultContent.text = "根据关键词“${str}”为您搜索到以下功能"
            }
            fblHotRecord.addView(tv)
        }
    }

    /**
     * 获取语音转文本
     */
    override fun setSpeechRecognitionResult(result: String) {
        // Hides the listening overlay, fills the field with the cursor at the end, and searches,
        // recording the term in memory as a typed search does.
        rl_listenHint.visibility = View.GONE
        etSearch.setText(result)
        etSearch.setSelection(result.length)
        tvResultContent.text = "根据关键词“${result}”为您搜索到以下功能"
        mutableSet.add(result)
        presenter.getFunctions(result)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks RECORD_AUDIO directly instead of reading grantResults, so every request code is
        // handled the same way; a denial shows a dialog whose positive button opens this app's
        // details page in system settings.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            ll_voice.visibility = View.VISIBLE
            closeKeyboard()

        } else {
            MaterialDialog.Builder(this)
                    .content("在设置中打开所需权限，以正常使用语音识别功能")
                    .positiveText("设置")
                    .onPositive { dialog, which ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.parse("package:$packageName")
                        intent.data = uri
                        startActivity(intent)
                    }.negativeText(R.string.cancel)
                    .show()
        }
    }
}
