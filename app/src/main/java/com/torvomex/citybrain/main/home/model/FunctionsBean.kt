/*
 * Describes one home-screen app entry for a multi-type list adapter. getItemType reports the
 * mutable type field, so one list can mix title and item rows.
 */
package com.torvomex.citybrain.main.home.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class FunctionsBean (


    val app_img: String = "",   // 图片
    val app_index: Int,    // 顺序
    val app_name: String = "",  // 模块名字
    val app_url: String = "",
    val id: Int,          // id
    val app_introduction: String = "",
    val app_introduction_url: String = "",
    val avg_score: Double,
    var type :Int = OPTIONS_ITEM

) : MultiItemEntity {


    // "更多" 入口
    constructor() : this("", 0, "更多", "", 0, "", "", 0.0)
    /**
     * Both constructors leave type at OPTIONS_ITEM, so a title row needs type reassigned after
     * creation.
     */
    companion object {
        const val OPTIONS_TITLE = 1
        const val OPTIONS_ITEM = 2
    }

    override fun getItemType(): Int {
        return type
    }

}
