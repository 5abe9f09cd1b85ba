package com.quadelor.main.banners

import com.quadelor.main.banners.models.BannerInfo
import com.quadelor.main.framework.base.BaseEvent

/**
 * Уведомление о нажатии на баннер
 */
class OnBannerClickEvent(val banner: BannerInfo) : BaseEvent()
