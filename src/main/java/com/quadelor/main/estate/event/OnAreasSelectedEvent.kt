package com.quadelor.main.estate.event

import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.BaseEvent

/**
 * @param selectedAreas список выбранных районов. Представляет собой список пар <code>StringPair</code>
 * */
class OnAreasSelectedEvent(val selectedAreas: List<StringPair>) : BaseEvent()
