package com.quadelor.main.events.utils

/**
 * A helper to determine if a position in the tablet events grid is a top position.
 */
object EventsTabletPositionHelper {
    private val topLargePositions = listOf(4, 7, 13, 16, 20)
    private val topPosition = listOf(4, 8, 16, 21, 26)

    /**
     * Determine if the current position needs a top position.
     */
    fun isTopPosition(position: Int, columns: Int) = if (columns > 4) {
        // Above four columns the large list applies; four or fewer use the other. Unlisted
        // positions are never top.
        topLargePositions.contains(position)
    } else {
        topPosition.contains(position)
    }
}
