/*
 * Gives WeChat its callback activity entirely through Umeng's WXCallbackActivity, adding nothing.
 */
package com.torvomex.citybrain.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
