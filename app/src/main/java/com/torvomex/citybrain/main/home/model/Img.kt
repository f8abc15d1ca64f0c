/*
 * Holds one image resource record that a multi-item list adapter can show.
 */
package com.torvomex.citybrain.main.home.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Img (
    val id: Int,
    val iindex: Int,//顺序
    val isdel: Int,
    val isuse: Int,//可用状态
    val resourcename: String,//名称
    val skiptype: Int,//类型
    val resourcetype: Int, //类型
    val resourceurl: String, //h5 webview url
    val appurl:String
):MultiItemEntity {
    /**
     * A body property, so it is left out of equals, hashCode and copy, and stays 0 until set.
     */
    var type = 0
    override fun getItemType(): Int = this.type
}
