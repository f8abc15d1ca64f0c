package com.torvomex.citybrain.function.appraise.fragment

/**
 * One citizen appraisal; service_manner is the number of stars.
 */
data class InfoRow(
    val nickName: String?,
    val create_time: String,
    val message_des: String,
    val service_manner: Int
)
