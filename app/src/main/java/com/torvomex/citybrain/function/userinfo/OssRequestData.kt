/*
 * Holds the temporary OSS credentials that getOssToken parses from the token response.
 */
package com.torvomex.citybrain.function.userinfo

data class OssRequestData(
    val AccessKeyId: String,
    val AccessKeySecret: String,
    val Expiration: String,
    val SecurityToken: String,
    val StatusCode: String
)
