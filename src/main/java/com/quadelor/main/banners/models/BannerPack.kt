package com.quadelor.main.banners.models

import com.quadelor.main.banners.BannerSize
import com.quadelor.main.framework.base.ViewModel

/**
 * Class for serving multiple banners; list access goes to a shuffled copy of the banners
 */
class BannerPack(private val banners: List<BannerInfo>, var bannerSize: BannerSize) : ViewModel, List<BannerInfo> by banners.shuffled()
