/*
 * Keeps one map filter request form and tests catalog points against it. It checks whether work
 * hours must be checked at all, whether a place's hours cover the requested span on a requested
 * day, and whether the place lies within the requested distance of the form's coordinates. The
 * form is held in singleton state, so the latest form set applies to every later check.
 */
package com.quadelor.main.catalog.utils

import com.quadelor.main.catalog.api.GetMapFilterRequestForm
import com.quadelor.main.common.findDistance
import com.google.android.gms.maps.model.LatLng

object MapRequestFilter {

    val DEFAULT_SEQRCH_QUERY: String = ""
    val DEFAULT_REMOTNESS: Int = 5
    val DEFAULT_CHECK_WORK_TIME = false
    val DEFAULT_WORK_TIME_FROM: Int = 9
    val DEFAULT_WORK_TIME_UP_TO: Int = 18
    val DEFAULT_WORK_DAYS: BooleanArray = booleanArrayOf(true, true, true, true, true, false, false)
    val DEFAULT_ONLY_WITH_PHONE: Boolean = true
    val DEFAULT_ONLY_WITH_PHOTO: Boolean = false

    private var requestForm: GetMapFilterRequestForm? = null
    /** The form's coordinates when the check runs: the map sets them after the filter screen. */
    private val currentCoord: LatLng?
        get() = requestForm!!.getCoordinates()

    /**
     * Must be called before any other method here, because they all dereference requestForm with !!.
     */
    fun setRequestForm(mRequestForm: GetMapFilterRequestForm) {
        requestForm = mRequestForm
    }

    fun needCheckWorkSchedule(): Boolean {
        return requestForm!!.needCheckWorkTime()
    }

    /**
     * All three arrays and the form's workDays need at least seven entries, and one matching day
     * is enough; for example, hours of 8 to 20 against a requested 9 to 18 give 8 <= 9 and 20 >=
     * 18, so the result is true.
     */
    fun checkWorkTime(timeStart : IntArray, timeFinish :IntArray, workDays: BooleanArray) : Boolean {
        for (i in 0..6) {
            if(workDays[i] && requestForm!!.workDays!![i]) {
                if(timeStart[i] <= requestForm!!.workTimeFrom && timeFinish[i] >= requestForm!!.workTimeUpTo) {
                    return true
                }
            }
        }
        return false
    }

    fun checkDistance(lat: Double, lng : Double) : Boolean {
        return requestForm!!.distance!!.toDouble() >=
                findDistance(lat, lng, currentCoord!!.latitude, currentCoord!!.longitude)
    }

}
