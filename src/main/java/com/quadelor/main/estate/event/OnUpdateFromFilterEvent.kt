package com.quadelor.main.estate.event

import com.quadelor.main.estate.model.EstateRequestForm
import com.quadelor.main.framework.base.BaseEvent

/**
 * Событие, вызываемое для обновления отфильтрованного списка объектов недвижимости
 * */
class OnUpdateFromFilterEvent(val requestForm: EstateRequestForm) : BaseEvent()
