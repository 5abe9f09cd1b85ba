/*
 * Computes banner pixel sizes from the screen, with each height a fraction of the width and
 * truncated to an Int.
 */
package com.quadelor.main.banners

import android.content.Context
import com.quadelor.main.R
import com.quadelor.main.framework.utils.ScreenParams
import kotlin.math.min

class BannerSize private constructor(val width: Int, val height: Int) {

	companion object {

		/**
		 * A tablet splits the width across the news columns and uses 0.9 for height; a 1080-wide
		 * phone gives 1080 by 302.
		 */
		fun getDefault(context: Context): BannerSize {
			val isTablet = context.resources.getBoolean(R.bool.isTablet)
			val width = if (isTablet) {
				ScreenParams.getScreenWidth(context) / context.resources.getInteger(R.integer.news_columns)
			} else {
				ScreenParams.getScreenWidth(context)
			}
			val proportion = if (isTablet) 0.9 else 0.28

			return BannerSize(width, (width * proportion).toInt())
		}

		/**
		 * The smaller screen side keeps the size the same in either orientation.
		 */
		fun getForTabletEvents(context: Context): BannerSize {
			val width = min(
				ScreenParams.getScreenWidth(context),
				ScreenParams.getScreenHeight(context)
			)
			return BannerSize(width, (width * 0.28).toInt())
		}

		/**
		 * widthPart must be nonzero, since integer division by zero throws.
		 */
		fun getCustom(context: Context, widthPart: Int, aspectRatio: Double): BannerSize {
			val width = ScreenParams.getScreenWidth(context) / widthPart
			return BannerSize(width, (width * aspectRatio).toInt())
		}
	}
}
