/*
 * Fills the inherited event details screen from an OtherEventModel: header image, poster, title
 * and subtitle, description with a ticket button, per-place session sections, then comments. build
 * casts the model and calls the builders in a fixed order. The builders write into views and a
 * listener held by EventCinemaDetailsView. Images load through Picasso, with white placeholders
 * sized to each target. Session sections are appended to informationContainer, and then the last
 * divider is removed.
 */
package com.quadelor.main.events.views

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.view.isVisible
import com.quadelor.main.R
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.events.model.IEventModel
import com.quadelor.main.events.model.OtherEventModel
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.TitleValueView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class OtherEventDetailsView : EventCinemaDetailsView() {

	override fun build(model: IEventModel) {
		// Throws ClassCastException unless the model is an OtherEventModel. The later cast to
		// EventSimpleModel means the model must be both types.
		val eventSimpleModel = model as OtherEventModel
		buildHeaderView(eventSimpleModel)
		buildTitleView(eventSimpleModel)
		buildDescriptionView(eventSimpleModel)
		buildSessionsView(eventSimpleModel)
		buildCommentsView(model as EventSimpleModel)
	}

	private fun buildHeaderView(eventSimpleModel: OtherEventModel) {
		buildImageHeader(eventSimpleModel)
		buildPosterImage(eventSimpleModel)
	}

	private fun buildImageHeader(eventSimpleModel: OtherEventModel) {
		// The header shows only when hasImage() is true. The play button is always hidden for this
		// event type.
		UIController.switchViewState(headerView, eventSimpleModel.hasImage())
		UIController.switchViewState(youtubePlayButton, false)

		// The header is the full screen width and 250dp high, so centerCrop fills the whole band.
		val height = dpToPixels(250f).toInt()
		val width = ScreenParams.getScreenWidth(context!!)
		val errorDrawable = PlaceHolders.whiteRect(width, height)

		// An empty iconForBlur starts no load, so headerImageTarget receives nothing.
		if (eventSimpleModel.iconForBlur.isNotEmpty()) {
			Picasso.get()
					.load(eventSimpleModel.iconForBlur)
					.error(errorDrawable)
					.placeholder(errorDrawable)
					.resize(width, height)
					.centerCrop()
					.into(headerImageTarget)
		}
	}

	private fun buildPosterImage(eventSimpleModel: OtherEventModel) {
		// Visibility checks isNotEmpty, while the load below checks isNotNullOrEmpty.
		posterImageView?.isVisible = eventSimpleModel.icon.isNotEmpty()

		if (eventSimpleModel.icon.isNotNullOrEmpty()) {
			val imageHeight = dpToPixels(185f).toInt()
			val imageWidth = dpToPixels(120f).toInt()
			val errorDrawable = PlaceHolders.whiteRect(imageWidth, imageHeight)

			Picasso.get()
					.load(eventSimpleModel.icon)
					.error(errorDrawable)
					.placeholder(errorDrawable)
					.resize(imageWidth, imageHeight)
					.centerCrop()
					.into(
							posterImageView!!,
							object : Callback{
								override fun onSuccess() {
									// Checked again because the callback runs later, when the view
									// may be gone or have no drawable. The cast assumes the
									// drawable is a BitmapDrawable.
									if (posterImageView != null && posterImageView!!.drawable != null) {
										setIcon((posterImageView!!.drawable as BitmapDrawable).bitmap)
									}
								}
								override fun onError(e: Exception) {}
							})

			posterImageView?.setOnClickListener {
				// The gallery opens on a one-item list holding the poster URL, at index 0.
				listener?.onOpenGallery(arrayListOf(eventSimpleModel.icon), 0)
			}
		}
	}

	private fun buildTitleView(eventSimpleModel: OtherEventModel) {
		// Text is set only when non-empty. Otherwise the view keeps its old text but is hidden
		// below.
		if (eventSimpleModel.name.isNotNullOrEmpty()) titleTextView!!.text = eventSimpleModel.name
		if (eventSimpleModel.resume.isNotNullOrEmpty()) subTitleTextView!!.text = eventSimpleModel.resume

		UIController.switchViewState(titleTextView, eventSimpleModel.name.isNotNullOrEmpty())
		UIController.switchViewState(subTitleTextView, eventSimpleModel.resume.isNotNullOrEmpty())
	}

	// Views -------------------------------------------------------------------------------------------
	private fun buildSessionsView(eventSimpleModel: OtherEventModel) {
		val formattedSessions = eventSimpleModel.formattedSessions
		if (formattedSessions != null && formattedSessions.isNotEmpty()) {
			// Each place entry adds up to three sections, in the order place, time, price.
			for ((placeName, sessionsList) in formattedSessions) {
				val stringBuilderTimes = StringBuilder()
				val stringBuilderPrices = StringBuilder()

				// Empty parts are skipped, and a separator is added only after existing content.
				// For example, pairs ("10:00","5"), ("","7") and ("12:00","") give times "10:00,
				// 12:00" and prices "5, 7".
				for (timeAndPrice in sessionsList) {
					if (timeAndPrice.first.isNotNullOrEmpty()) {
						if (stringBuilderTimes.isNotEmpty()) stringBuilderTimes.append(", ")
						stringBuilderTimes.append(timeAndPrice.first)
					}
					if (timeAndPrice.second.isNotNullOrEmpty()) {
						if (stringBuilderPrices.isNotEmpty()) stringBuilderPrices.append(", ")
						stringBuilderPrices.append(timeAndPrice.second)
					}
				}

				val times = stringBuilderTimes.toString()
				val prices = stringBuilderPrices.toString()
				if (placeName.isNotNullOrEmpty()) {
					val session = eventSimpleModel.getSessionByName(placeName)
					// A CatalogModel carries the place id and comment flag. isCommented becomes
					// true only when commented equals "1".
					val place = CatalogModel()
					if (session != null) {
						if (session.placeId.isNotNullOrEmpty()) place.id = session.placeId
						if (session.commented.isNotNullOrEmpty()) place.isCommented = session.commented == "1"
					}

					// Passing true asks for a clickable section, but addSection attaches a click
					// only if the place id was filled.
					informationContainer!!.addView(this.addSection(getString(R.string.place), placeName, true, place))
				}
				if (times.isNotNullOrEmpty()) {
					informationContainer!!.addView(addSection(getString(R.string.time), times, false, null))
				}
				if (prices.isNotNullOrEmpty()) {
					informationContainer!!.addView(addSection(getString(R.string.price), prices, false, null))
				}
			}

			// Remove last divider
			removeLastDividerFromInfoContainer()
		}
	}

	private fun buildDescriptionView(eventSimpleModel: OtherEventModel) {
		if (eventSimpleModel.description.isNotNullOrEmpty()) descriptionTextView!!.text = eventSimpleModel.description

		UIController.switchViewState(descriptionContainer, eventSimpleModel.description.isNotNullOrEmpty())
		UIController.switchViewState(buyTickets, eventSimpleModel.ticketsUrl.isNotNullOrEmpty())

		if (eventSimpleModel.ticketsUrl.isNotNullOrEmpty()) {
			buyTickets!!.setOnClickListener {
				// The site opens only when the context is a CISBaseActivity. Otherwise the click
				// does nothing.
				if (context is CISBaseActivity) (context as CISBaseActivity).onOpenWebSite(eventSimpleModel.ticketsUrl)
			}
		}
	}

	/**
	 * When clickable is true, model must be non-null. With an empty id, the view gets no listener.
	 * The model is stored in tag, and the click handler reads it back from the view.
	 */
	protected fun addSection(title: String, value: String, clickable: Boolean, model: CatalogModel?): TitleValueView {
		val titleValueView = TitleValueView(context!!)
		titleValueView.setBackground(drawable(R.drawable.white_selector))

		if (clickable) {
			if (model!!.id.isNotNullOrEmpty()) {
				titleValueView.isClickable = true
				titleValueView.tag = model
				titleValueView.setOnClickListener { v -> if (listener != null) listener!!.onPlaceSectionClick(v.tag as CatalogModel) }
			}
		} else {
			titleValueView.isClickable = false
		}

		titleValueView.setTitle(title)
		titleValueView.setValue(value)
		// Every section gets a divider. buildSessionsView removes the trailing one after its loop.
		titleValueView.setShowDivider(true)

		return titleValueView
	}
}
