/*
 * One splash advert entry parsed from the server list; only resourceurl is read.
 */
package com.torvomex.citybrain.main.welcome

data class WelcomeImageBean(
    val id: Int,
    val iindex: Int,
    val isdel: Int,
    val isuse: Int,
    val resourcename: String,
    val resourcetype: Int,
    val resourceurl: String
)
