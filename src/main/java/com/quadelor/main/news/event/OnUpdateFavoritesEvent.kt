/*
 * Event object carrying no data, signalling that favourites need updating.
 */
package com.quadelor.main.news.event

import com.quadelor.main.framework.base.BaseEvent

class OnUpdateFavoritesEvent : BaseEvent()
