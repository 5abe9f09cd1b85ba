/*
 * Describes a selection as a BaseEvent whose fields have private setters, so only the companion
 * factories fill them in. The board factory sets category, caller and position, the card-list
 * factory also sets boardModel, and the weather factory sets only position and caller. Any field a
 * factory skips keeps its default: 0 for position and null for the others.
 */
package com.quadelor.main.common.events

import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.framework.base.BaseEvent

class SelectionEvent : BaseEvent() {

    var position: Int = 0
        private set

    /**
     * Typed as Enum<*> so it can hold either a WeatherCaller or a BoardCaller, and receivers must
     * check which one it is.
     */
    var caller: Enum<*>? = null
        private set


    var category: String? = null
        private set


    var boardModel: BoardModel? = null
        private set

    companion object {
        fun getSelectionEventForBoard(category: String, position: Int, caller: BoardCaller): SelectionEvent {
            val event = SelectionEvent()
            event.category = category
            event.caller = caller
            event.position = position
            return event
        }

        fun getSelectionEventForBoardCardList(category: String, position: Int, caller: BoardCaller,boardModel: BoardModel): SelectionEvent {
            val event = SelectionEvent()
            event.category=category
            event.caller = caller
            event.position = position
            event.boardModel = boardModel
            return event
        }

        fun getSelectionEventForWeather(position: Int, caller: WeatherCaller): SelectionEvent {
            val event = SelectionEvent()
            event.position = position
            event.caller = caller
            return event
        }
    }

    enum class WeatherCaller {
        DATE_LIST, VIEW_PAGER
    }

    enum class BoardCaller {
        CATEGORIES_LIST, CURRENT_CATEGORY, CARD_SMALL_LIST
    }
}
