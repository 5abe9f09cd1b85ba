package com.quadelor.main.authorization.events

import com.quadelor.main.framework.base.BaseEvent

/**
 * Выход из аккаунта пользователя
 */
class OnExitEvent: BaseEvent() {
}
