/*
 * Event carrying a single Boolean flag, exposed as isShould.
 */
package com.quadelor.main.catalog.events

import com.quadelor.main.framework.base.BaseEvent

class OnShouldCloseSubCategoryEvent(val isShould: Boolean) : BaseEvent()
