package com.quadelor.main.banners.models

import com.quadelor.main.main.models.IMainBlockItem
import java.io.Serializable

/**
 * Common interface for banner info
 */
interface BannerInfo: IMainBlockItem, Serializable
