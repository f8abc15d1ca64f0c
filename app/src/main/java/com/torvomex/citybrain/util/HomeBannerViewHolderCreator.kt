/*
 * Gives ConvenientBanner a new HomeBannerViewHolder for each page that
 * HomeBannerUtil.setBannerData sets up.
 */
package com.torvomex.citybrain.util

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator

internal object HomeBannerViewHolderCreator: CBViewHolderCreator<Any> {
    override fun createHolder(): HomeBannerUtil.HomeBannerViewHolder {
        return HomeBannerUtil.HomeBannerViewHolder()
    }
}
