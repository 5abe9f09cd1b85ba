/*
 * Adds and removes reference models in the favorites list by handing storage to the injected
 * ReferenceDataController. Both add and remove check isFavorite first, so repeating an add or a
 * remove changes nothing and returns false. A storage error is logged and also reported as false.
 */
package com.quadelor.main.reference.utils

import com.quadelor.main.App
import com.quadelor.main.common.controllers.AbstractFavoritesController
import com.quadelor.main.common.log.log
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.reference.model.ReferenceModel
import com.quadelor.main.repository.databases.dao.ReferenceDataController
import javax.inject.Inject

class ReferenceFavoritesController(mActivity: BaseActivity) :
    AbstractFavoritesController<ReferenceModel>(mActivity) {

    @Inject
    lateinit var referenceDataController: ReferenceDataController

    init {
        // Injection runs in init so that referenceDataController is set before any method uses it;
        // without this step the lateinit access would throw.
        App.injector.inject(this)
    }

    override fun add(model: ReferenceModel): Boolean {

        if (!isFavorite(model)) {
            try {
                referenceDataController.saveReferenceToFavorites(model)
                return true
            } catch (throwable: Throwable) {
                log("Error adding reference to favorites $throwable")

            }
        }

        return false
    }

    override fun remove(model: ReferenceModel): Boolean {
        if (isFavorite(model)) {
            try {
                referenceDataController.deleteReferenceFromFavorites(model)
                return true
            } catch (throwable: Throwable) {
                log("Error removing reference from favorites $throwable")
            }
        }
        return false
    }

    override fun isFavorite(model: ReferenceModel): Boolean {
        return referenceDataController.isReferenceFavorite(model)
    }
}
