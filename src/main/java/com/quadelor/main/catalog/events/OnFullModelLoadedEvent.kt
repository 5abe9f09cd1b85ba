/*
 * Event carrying one CatalogModel value, exposed as the model property.
 */
package com.quadelor.main.catalog.events

import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.framework.base.BaseEvent

class OnFullModelLoadedEvent(val model: CatalogModel): BaseEvent()
