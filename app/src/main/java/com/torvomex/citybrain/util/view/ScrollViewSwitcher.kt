/*
 * A vertical text ticker: each page is a LinearLayout with two TextView rows, and each flip fills
 * the hidden page and slides it in. Each row takes its next string from its own list in textLists,
 * prefixed by an image of a tag label. Timing runs through a Handler loop that reposts itself. The
 * call order is setAnimTime while textLists is still null, then setTextStillTime, setTextList and
 * startAutoScroll; stopAutoScroll also needs the handler to exist.
 */
package com.torvomex.citybrain.util.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import com.torvomex.citybrain.R
import com.torvomex.citybrain.util.UIHelper

class ScrollViewSwitcher : ViewSwitcher, ViewSwitcher.ViewFactory {
    private var mHandler: Handler? = null
    /**
     * The outer index selects both the TextView row on a page and the entry in tags used for that
     * row.
     */
    private var textLists: List<ArrayList<String>>? = null
    private val FLAG_START_AUTO_SCROLL = 0
    private val FLAG_STOP_AUTO_SCROLL = 1
    private val FLAG_START_FIRST_SCROLL = 2
    private val mTextSize = 14f
    private val mPadding = 2
    private val textColor = Color.BLACK //textview字体颜色
    private val maxLines = 1         //textview字体显示行数


    /**
     * One counter is shared by all rows and rises once per non-empty list on each flip. With two
     * lists of three items, flip one shows indexes 0 and 1, and flip two shows 2 and 0.
     */
    private var currentId = -1


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Installs the factory and 200-pixel slide-up animations only while no list is set; it returns
     * false and changes nothing after setTextList.
     */
    fun setAnimTime(animDuration: Long): Boolean {

        if (textLists == null) {
            setFactory(this)
            val inAnim = TranslateAnimation(0f, 0f, 200f, 0f)
            inAnim.duration = animDuration
            inAnim.interpolator = AccelerateInterpolator()
            val outAnim = TranslateAnimation(0f, 0f, 0f, -200f)
            outAnim.duration = animDuration
            outAnim.interpolator = AccelerateInterpolator()
            inAnimation = inAnim
            outAnimation = outAnim
            return true
        } else {
            return false
        }

    }

    @SuppressLint("HandlerLeak")
    fun setTextStillTime(time: Long, tags: List<String>) {

        // Handler() binds to the calling thread's Looper, and tags is captured here for every
        // later flip; time is the delay in milliseconds between flips.
        mHandler = object : Handler() {
            override
            fun handleMessage(msg: Message) {
                when {
                    msg.what == FLAG_START_AUTO_SCROLL -> {
                        setText(tags)
                        // Each flip schedules the next one, so the loop runs until
                        // FLAG_STOP_AUTO_SCROLL removes the pending message.
                        mHandler!!.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, time)
                        // 开始自动翻页
                    }
                    msg.what == FLAG_STOP_AUTO_SCROLL -> // 停止自动翻页
                        mHandler!!.removeMessages(FLAG_START_AUTO_SCROLL)
                    msg.what == FLAG_START_FIRST_SCROLL -> // 开始第一次翻页，之后自动翻页
                        mHandler!!.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, 0)
                }
            }
        }
    }

    private fun setText(tags: List<String>) {

        // nextView is the hidden page; it is filled before showNext brings it in.
        val newView = nextView as LinearLayout

        var i = 0
        for (l in textLists!!) {
            val currentTextView = newView.getChildAt(i) as TextView
            // An empty list leaves whatever that row already showed and does not advance
            // currentId.
            if (l.size > 0) {
                currentId++
                currentTextView.text = setContentAndTag("${l[currentId % l.size]}", tags[i])
            }
            i++
        }
        showNext()
    }

    fun setTextList(list: List<ArrayList<String>>) {
        textLists = list
        // Starting at -1 makes the first increment land on index 0.
        currentId = -1
    }

    fun startAutoScroll() {
        // Does nothing until setTextList has been called.
        if (textLists != null) {
            mHandler!!.sendEmptyMessage(FLAG_START_FIRST_SCROLL)
        }
    }

    fun stopAutoScroll() {
        mHandler!!.sendEmptyMessage(FLAG_STOP_AUTO_SCROLL)
    }

    /**
     * Called by setFactory to create each page: two equally weighted rows stacked vertically.
     */
    override fun makeView(): View {
        val ll = LinearLayout(context)
        ll.orientation = LinearLayout.VERTICAL
        val tvOne = newTextView()
        val tvTow = newTextView()
        ll.addView(tvOne)
        ll.addView(tvTow)
        ll.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.NO_GRAVITY
        )
        return ll
    }

    private fun newTextView(): TextView {
        val tv = TextView(context)
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.maxLines = maxLines
        tv.setPadding(mPadding, mPadding, mPadding, mPadding)
        tv.setTextColor(textColor)
        tv.textSize = mTextSize
        tv.isClickable = false
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        layoutParams.setMargins(0, 0, 0, UIHelper.dip2Pixel(2))
        tv.layoutParams = layoutParams
        return tv
    }

    /**
     * The leading space is a one-character slot; the ImageSpan at index 0 covers it with a bitmap
     * of marquee_item showing the tag text.
     */
    private fun setContentAndTag(content: String, tags: String?): SpannableString {
        val mSpannableString = SpannableString(" $content")
        val view = LayoutInflater.from(context).inflate(R.layout.marquee_item, null)
        val textView = view.findViewById<TextView>(R.id.tv_tag)
        textView.text = tags
        val bitmap = convertViewToBitmap(view)
        val drawable = BitmapDrawable(bitmap)
        // textView.right and bottom are only set by the layout pass inside convertViewToBitmap, so
        // the bitmap has to be built before the bounds are read.
        drawable.setBounds(0, 0, textView.right, textView.bottom)
        mSpannableString.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return mSpannableString
    }

    private fun convertViewToBitmap(view: View): Bitmap {
        // Measuring with UNSPECIFIED lets the view take its natural size; the layout call then
        // gives it bounds so the drawing cache has something to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }
}
