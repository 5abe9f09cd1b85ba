/*
 * Keeps one shared set of banner packs, loaded once by a background task that initialize starts,
 * and hands them to list screens. The top slot gets a native pack chosen by place, and other slots
 * fall back to teasers and then AdMob depending on the device. addBannerToList splices the chosen
 * packs into a mixed item list. Lookups return nothing until initialize has set the context.
 */
package com.quadelor.main.banners

import android.app.Activity
import android.content.Context
import com.quadelor.main.banners.api.BannersRequest
import com.quadelor.main.banners.api.BannersResponse
import com.quadelor.main.banners.models.AdMobInfo
import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.banners.models.NativeBanner
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.attempt
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.repository.net.BaseApiResponse

object BannerManager {

	private val hasBanners
		get() = natives != null || teasers != null || adMob != null

	private var natives: Map<NativeBannerPlace, BannerPack>? = null
	private var teasers: BannerPack? = null
	private var adMob: BannerPack? = null
	private lateinit var context: Context

	/**
	 * Must run before any lookup; an Activity is rejected, and the kept context is used to size
	 * the packs.
	 */
	fun initialize(applicationContext: Context) {
		if (applicationContext is Activity) {
			throw IllegalArgumentException("Don't use activity context in BannerManager.")
		}
		context = applicationContext
		BaseView.tasksController.execute(BannersLoaderTask())
	}

	fun resetBanners() {
		natives = null
		adMob = null
		teasers = null
	}

	/**
	 * Natives are replaced outright, even by null, while teasers and AdMob keep their old packs
	 * when the new value is null; every pack gets the default size for this device.
	 */
	private fun setBanners(natives: Map<NativeBannerPlace, List<NativeBanner>>?, teasers: List<BoardModel>?, adMobInfo: AdMobInfo?) {
		if (!this@BannerManager::context.isInitialized) return

		this.natives = natives?.let {
			LinkedHashMap<NativeBannerPlace, BannerPack>(natives.size).apply {
				natives.forEach { this[it.key] = BannerPack(it.value, BannerSize.getDefault(context)) }
			}
		}
		teasers?.let { this.teasers = BannerPack(it, BannerSize.getDefault(context)) }
		adMobInfo?.let { this.adMob = BannerPack(listOf(it), BannerSize.getDefault(context)) }
	}

	fun getBannerInfo(place: BannerPlace, isTop: Boolean, isTablet: Boolean): BannerPack? {
		if (!this@BannerManager::context.isInitialized) return null
		return if (isTablet) getTabletBannerInfo(place, isTop) else getPhoneBannerInfo(place, isTop)
	}

	private fun getPhoneBannerInfo(place: BannerPlace, isTop: Boolean): BannerPack? {
		return getPhoneNativeBannerInfo(place, isTop)
			?: teasers
			?: adMob
	}

	/**
	 * On tablets, list places without a native pack get nothing, and news details falls back to
	 * teasers only.
	 */
	private fun getTabletBannerInfo(place: BannerPlace, isTop: Boolean): BannerPack? {
		return getTabletNativeBannerInfo(place, isTop)
			?: when (place) {
				BannerPlace.NEWS_LIST,
				BannerPlace.EVENTS_LIST,
				BannerPlace.MAIN_PAGE -> null
				BannerPlace.NEWS_DETAILS -> teasers
				else -> teasers ?: adMob
			}
	}

	/**
	 * On phones only the top slot can be native; every other slot falls back to teasers or AdMob.
	 */
	private fun getPhoneNativeBannerInfo(place: BannerPlace, isTop: Boolean): BannerPack? {
		return if (isTop) {
			when (place) {
				BannerPlace.MAIN_PAGE -> natives?.get(NativeBannerPlace.MAIN)
				BannerPlace.NEWS_LIST -> natives?.get(NativeBannerPlace.NEWS)
				BannerPlace.NEWS_DETAILS -> natives?.get(NativeBannerPlace.NEWS_INNER)
				BannerPlace.EVENTS_LIST -> natives?.get(NativeBannerPlace.EVENT)
				else -> null
			}
		} else {
			null
		}
	}

	private fun getTabletNativeBannerInfo(place: BannerPlace, isTop: Boolean): BannerPack? {
		if (!isTop)
			return null

		return when (place) {
			BannerPlace.NEWS_LIST -> natives?.get(NativeBannerPlace.NEWS_TABLET)
			BannerPlace.NEWS_DETAILS -> natives?.get(NativeBannerPlace.NEWS_INNER)
			BannerPlace.EVENTS_LIST -> {
				// This changes the stored EVENT pack itself, so later lookups of that pack keep
				// the tablet events size.
				return natives?.get(NativeBannerPlace.EVENT)?.apply {
					bannerSize = BannerSize.getForTabletEvents(context)
				}
			}
			else -> null
		}
	}

	/**
	 * With STANDARD and 40 items, the top pack goes to index 0 (size 41). The counter then starts
	 * at 21 and inserts there (size 42), then appends at 42 (size 43), and stops because 63
	 * exceeds the size. A through of 1 or less adds only the top pack.
	 */
	fun addBannerToList(
		list: List<*>,
		place: BannerPlace,
		isTablet: Boolean,
		rule: BannerAddingRule = BannerAddingRule.STANDARD,
	) {
		if (list.isEmpty() || !hasBanners) return

		attempt {
			list as MutableList<in BannerPack>
			if (list.size < rule.from) return@attempt

			getBannerInfo(place, isTop = true, isTablet = isTablet)?.let {
				list.addToList(rule.from, rule.needReplace, it)
			}

			if (rule.through > 1) {
				// The loop reads list.size on every pass, so packs just inserted count toward both
				// the spacing and the bound.
				var counter = rule.from + rule.through + 1
				while (counter <= list.size) {
					getBannerInfo(place, isTop = false, isTablet = isTablet)?.let {
						list.addToList(counter, rule.needReplace, it)
					}
					counter += rule.through + 1
				}
			}
		}
	}

	/**
	 * An existing BannerPack at pos is overwritten only when needReplace is set and is otherwise
	 * left alone, so a slot that already holds a pack does not get a second one.
	 */
	private fun MutableList<in BannerPack>.addToList(pos: Int, needReplace: Boolean, banners: BannerPack) {
		when {
			size == pos -> add(banners)
			this[pos] !is BannerPack -> add(pos, banners)
			needReplace -> set(pos, banners)
		}
	}


	private class BannersLoaderTask : LoaderTaskCallback {
		override fun onPreExecute() {

		}

		override fun runTaskBody(): BaseApiResponse {
			return BannersRequest().executeRequest()
		}

		override fun onTaskFinish(response: BaseApiResponse) {
			(response as BannersResponse).result?.let {
				setBanners(it.natives, it.teasers, it.adMobInfo)
			}
		}

		override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {

		}

	}
}
