/*
 * Event carrying the photo place model that the user selected.
 */
package com.quadelor.main.photoreports.event

import com.quadelor.main.framework.base.BaseEvent
import com.quadelor.main.photoreports.model.PhotoPlaceModel

class OnPlaceSelectedEvent(val model: PhotoPlaceModel) : BaseEvent()
