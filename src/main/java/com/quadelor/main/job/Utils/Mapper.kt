/*
 * Picks an icon resource for a job from the id of its first category, and falls back to a general
 * work icon when no branch matches.
 */
package com.quadelor.main.job.Utils

import com.quadelor.main.R
import com.quadelor.main.job.model.JobCategory

object Mapper {

    fun getDrawableId(categories: List<JobCategory>?): Int {
        // This default is kept for a null list, an empty list, and any id with no branch below,
        // such as 2, 7 or 17.
        var drawableId = R.drawable.ic_work
        if (categories != null && !categories.isEmpty()) {
            // Only the first category counts, so later entries never change the icon.
            when (categories[0].id) {
                1 -> drawableId = R.drawable.ic_it
                3 -> drawableId = R.drawable.ic_bank
                6 -> drawableId = R.drawable.ic_safety
                8 -> drawableId = R.drawable.ic_sport
                9 -> drawableId = R.drawable.ic_build
                10 -> drawableId = R.drawable.ic_sales
                11 -> drawableId = R.drawable.ic_transport
                12 -> drawableId = R.drawable.ic_ads
                // Ids 13 and 14 both map to the same icon.
                13 -> drawableId = R.drawable.ic_personal
                14 -> drawableId = R.drawable.ic_personal
                15 -> drawableId = R.drawable.ic_other
                16 -> drawableId = R.drawable.ic_logistic
                18 -> drawableId = R.drawable.ic_tourism
                19 -> drawableId = R.drawable.ic_education
                20 -> drawableId = R.drawable.ic_services
                21 -> drawableId = R.drawable.ic_law
                22 -> drawableId = R.drawable.ic_culture
                23 -> drawableId = R.drawable.ic_management
                24 -> drawableId = R.drawable.ic_production
                25 -> drawableId = R.drawable.ic_connect
                26 -> drawableId = R.drawable.ic_students
                27 -> drawableId = R.drawable.ic_traktor
                28 -> drawableId = R.drawable.ic_veterinary
            }
        }
        // The result is always a drawable resource id, so it can go straight to setImageResource.
        return drawableId
    }
}
