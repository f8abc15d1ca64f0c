/*
 * Builds styled text. Two helpers append a string to a SpannableStringBuilder and style only the
 * appended range, one of them also doubling its size; a third colors a range of a new
 * SpannableString.
 */
package com.torvomex.citybrain.util

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

/**辅助工具
 * */

object TextStyleHelper {

    /**
     * 样式辅助：追加文本并设置样式
     */

    fun appendWithSpan(text: String, builder: SpannableStringBuilder, vararg styles: CharacterStyle) {
        // Empty text returns early, so no zero-length spans are added.
        if (TextUtils.isEmpty(text)) {
            return
        }

        val start = builder.length
        builder.append(text)
        val end = builder.length
        for (style in styles) {
            // With EXCLUSIVE_EXCLUSIVE, later appends do not pick up these styles. For example,
            // appending "ab" to 3 existing characters styles the range 3 to 5.
            builder.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 追加文本并设置样式，字号放大为两倍
     */
    fun appendWithDoubleSizeSpan(text: String, builder: SpannableStringBuilder, vararg styles: CharacterStyle) {
        if (TextUtils.isEmpty(text)) {
            return
        }

        val start = builder.length
        builder.append(text)
        val end = builder.length
        for (style in styles) {
            builder.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Applied on top of any caller styles, even when none are passed.
        builder.setSpan(RelativeSizeSpan(2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置文本颜色
     */
    fun getSpannableString(content: String, color: Int, start: Int, end: Int): SpannableString {
        val spannableString = SpannableString(content)
        // start and end must lie within content; the inclusive end lets text inserted at end also
        // take the color.
        spannableString.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableString
    }
}
