/*
 * One app group: name, description, id, ienble, iindex and its FunctionsBean entries; the time and
 * user fields are typed Any.
 */
package com.torvomex.citybrain.function.more

import com.torvomex.citybrain.main.home.model.FunctionsBean

data class Data(
    val appinfolist: List<FunctionsBean>,
    val createtime: Any,
    val des: String,
    val groupname: String,
    val id: Int,
    val ienble: Int,
    val iindex: Int,
    val lastupdatetime: Any,
    val userid: Any
)
