/*
 * Declares the read-only display strings and the JobCategory list that implementers must expose,
 * on top of the ViewModel, Searchable and IPromoBlockAssignedObject contracts.
 */
package com.quadelor.main.job.model

import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.main.models.IPromoBlockAssignedObject
import com.quadelor.main.main.search.models.Searchable

interface IJobModel : ViewModel, Searchable, IPromoBlockAssignedObject {

    abstract val icon: String
    abstract val title: String
    abstract val payment: String
    abstract val categories: List<JobCategory>
    abstract val dateNumber: String
}
