package com.quadelor.main.news.event

import com.quadelor.main.framework.base.BaseEvent

/**
 * Событие: необходимо принудительно развернуть эппбар
 */
class OnExpandAppBarEvent : BaseEvent()
