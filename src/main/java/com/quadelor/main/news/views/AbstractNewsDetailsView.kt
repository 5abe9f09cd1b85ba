/*
 * Details view for a News model that must also expose the image it shows, or null.
 */
package com.quadelor.main.news.views

import android.graphics.Bitmap

import com.quadelor.main.common.view.views.AbstractDetailsView
import com.quadelor.main.news.models.News

abstract class AbstractNewsDetailsView : AbstractDetailsView<News>() {
    abstract val image: Bitmap?
}
