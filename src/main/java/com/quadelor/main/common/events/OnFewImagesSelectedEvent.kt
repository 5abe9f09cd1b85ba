/*
 * Declares a BaseEvent subtype that carries a List of Uri values in selectedImagesList.
 */
package com.quadelor.main.common.events

import android.net.Uri

import com.quadelor.main.framework.base.BaseEvent

class OnFewImagesSelectedEvent(val selectedImagesList: List<Uri>) : BaseEvent()
