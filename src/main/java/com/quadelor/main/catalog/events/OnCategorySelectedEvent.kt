/*
 * Event carrying one ICategory value, exposed as selectedCategory.
 */
package com.quadelor.main.catalog.events

import com.quadelor.main.framework.base.BaseEvent
import com.quadelor.main.splash.models.ICategory

class OnCategorySelectedEvent(val selectedCategory: ICategory) : BaseEvent()
