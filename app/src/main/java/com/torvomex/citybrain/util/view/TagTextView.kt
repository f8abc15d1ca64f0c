/*
 * setContentAndTag builds one spannable text. Each tag gets a space on both sides and its own
 * colours, then a plain separator space follows. The content comes last, and with no tags the text
 * is the content alone.
 */
package com.torvomex.citybrain.util.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text preceded by small coloured tag labels.
 */
class TagTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setContentAndTag(content: String, tags: List<String>) {
        val builder = SpannableStringBuilder()
        for (tag in tags) {
            // The spans cover the tag and its two padding spaces but not the separator; e.g. tag
            // "A" spans 0..3 with white text on #FF8A00, and the next tag starts at 4.
            val start = builder.length
            builder.append(" ").append(tag).append(" ")
            builder.setSpan(BackgroundColorSpan(Color.parseColor("#FF8A00")), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(Color.WHITE), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" ")
        }
        builder.append(content)
        text = builder
    }
}
