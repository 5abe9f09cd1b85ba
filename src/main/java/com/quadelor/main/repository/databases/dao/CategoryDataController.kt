/*
 * Keeps the locally stored category lists in step with an UpdatesEntity and reads them back as
 * model objects. saveUpdates clears every category table through deleteAllCategories and then
 * refills each one, while the findAll methods turn stored entities back into models whose ids and
 * parent ids are strings. isUpdatesTablesNotEmpty looks up each table by a name built from its
 * entity class and calls isEmpty, which BaseDataController provides. Subclasses do the actual
 * storage work by implementing the abstract get, add and delete hooks, and the public methods here
 * only run them in order and convert the results.
 */
package com.quadelor.main.repository.databases.dao

import com.quadelor.main.repository.databases.entities.BoardCategoryEntity
import com.quadelor.main.repository.databases.entities.CatalogCategoryEntity
import com.quadelor.main.repository.databases.entities.CatalogSubCategoryEntity
import com.quadelor.main.repository.databases.entities.EventsCategoryEntity
import com.quadelor.main.repository.databases.entities.FaqCategoryEntity
import com.quadelor.main.repository.databases.entities.JobCategoryEntity
import com.quadelor.main.repository.databases.entities.LeisureCategoryEntity
import com.quadelor.main.repository.databases.entities.LeisureSubCategoryEntity
import com.quadelor.main.repository.databases.entities.NewsCategoryEntity
import com.quadelor.main.repository.databases.entities.ReferenceAreaEntity
import com.quadelor.main.repository.databases.entities.ReferenceCategoryEntity
import com.quadelor.main.splash.models.BoardCategory
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.splash.models.CatalogSubCategory
import com.quadelor.main.splash.models.EventsCategory
import com.quadelor.main.splash.models.FAQCategory
import com.quadelor.main.splash.models.JobCategory
import com.quadelor.main.splash.models.LeisureCategory
import com.quadelor.main.splash.models.LeisureSubCategory
import com.quadelor.main.splash.models.NewsCategory
import com.quadelor.main.splash.models.ReferenceArea
import com.quadelor.main.splash.models.ReferenceCategory
import com.quadelor.main.splash.models.UpdatesEntity

import java.util.Locale

/**
 * Subclasses must implement every get, add and delete hook below, and each hook handles exactly
 * one category table.
 */
abstract class CategoryDataController : BaseDataController() {
    /**
     * A null updatesEntity does nothing, so the tables stay as they were and are not cleared. A
     * non-null one is cleared first so that repeated calls replace the rows instead of adding to
     * them. Catalog and leisure parents are inserted before their subcategories.
     */
    fun saveUpdates(updatesEntity: UpdatesEntity?) {
        updatesEntity?.let {

            // Delete data
            deleteAllCategories()

            // Add News Categories
            addNewsCategories(it.getNewsCategoryList().map { NewsCategoryEntity(it) })

            // Add Events Categories
            addEventsCategories(it.getEventsCategoryList().map { EventsCategoryEntity(it) })

            // Add Areas
            addAreas(it.getReferenceAreaList().map{ ReferenceAreaEntity(it) })

            // Add Reference Categories
            addReferenceCategories(it.getReferenceCategoryList().map { ReferenceCategoryEntity(it) })

            // Board Categories
            addBoardCategories(it.getBoardCategoryList().map { BoardCategoryEntity(it) })

            // Job categories
            addJobCategories(it.getJobCategoryList().map { JobCategoryEntity(it) })

            // FAQ Categories
            addFaqCategories(it.getFaqCategoryList().map { FaqCategoryEntity(it) })

            // Catalogue Categories
            addCatalogCategories(it.getCatalogCategoryList().map { CatalogCategoryEntity(it) })

            // Catalogue Sub Categories
            it.getCatalogCategoryList().forEach {
                // Each parent gets its own add call, and the inner it shadows the outer one. For
                // example, three catalog categories holding 2, 0 and 4 subcategories lead to three
                // calls with lists of 2, 0 and 4 entities, so the empty list is passed on as well.
                addCatalogSubCategories(it.subCategories.map { CatalogSubCategoryEntity(it) })
            }

            // Leisure Categories
            addLeisureCategories(it.getLeisureCategoryList().map { LeisureCategoryEntity(it) })

            // Leisure Sub Categories
            it.getLeisureCategoryList().forEach {
                // Leisure subcategories are added per parent in the same way as catalog
                // subcategories, one add call for each leisure category, including calls with an
                // empty list.
                addLeisureSubCategories(it.subCategories.map { LeisureSubCategoryEntity(it) })
            }

        }
    }

    /**
     * Clears the same eleven tables that isUpdatesTablesNotEmpty checks. It is public, so callers
     * outside saveUpdates can wipe the categories without refilling them.
     */
    fun deleteAllCategories() {
        deleteNewsCategories()
        deleteEventsCategories()
        deleteCatalogCategories()
        deleteCatalogSubCategories()
        deleteLeisureCategories()
        deleteLeisureSubCategories()
        deleteAreas()
        deleteReferenceCategories()
        deleteBoardCategories()
        deleteJobCategories()
        deleteFaqCategories()
    }

    fun findAllReferenceCategories(): List<ReferenceCategory> {
        return getReferenceCategories().map {
            ReferenceCategory().apply {
                // The stored id is copied into the model as its string form, and the same
                // conversion is used by every findAll method in this class.
                categoryId = it.id.toString()
                categoryName = it.name
            }
        }
    }

    fun findAllBoardCategories(): List<BoardCategory> {
        return getBoardCategories().map {
            BoardCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
            }
        }
    }

    fun findAllCatalogCategories(): List<CatalogCategory> {
        return getCatalogCategories().map {
            CatalogCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
                // A null image becomes an empty string, so callers always get a non-null icon.
                icon = it.image ?: ""
            }
        }
    }

    fun findAllCatalogSubCategories(parentId: String): List<CatalogSubCategory> {

        // parentId is handed to the hook exactly as given. On the way back, each entity's parentId
        // is turned into a string again.
        return getCatalogSubCategories(parentId).map {
            CatalogSubCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
                this.parentId = it.parentId.toString()
            }
        }
    }

    fun findAllLeisureCategories(): List<LeisureCategory> {
        return getLeisureCategories().map {
            LeisureCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
                // Like catalog categories, a leisure category with no image gets an empty icon
                // string instead of null.
                icon = it.image ?: ""
            }
        }
    }

    fun findAllLeisureSubCategories(parentId: String): List<LeisureSubCategory> {
        // Returns only the subcategories that the hook finds for this parentId, and an unknown
        // parent gives an empty list.
        return getLeisureSubCategories(parentId).map {
            LeisureSubCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
                this.parentId = it.parentId.toString()
            }
        }
    }

    fun findAllReferenceArea(): List<ReferenceArea> {
        return getAllReferenceArea().map {
            ReferenceArea().apply {
                categoryId = it.id.toString()
                categoryName = it.name
            }
        }
    }

    fun findAllFAQCategories(): List<FAQCategory> {
        return getAllFaqCategories().map {
            FAQCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
            }
        }
    }

    fun findAllJobCategories(): List<JobCategory> {
        return getAllJobCategories().map {
            JobCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
            }
        }
    }

    fun findAllEventsCategories(): List<EventsCategory> {
        return getAllEventsCategories().map {
            EventsCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
            }
        }
    }

    fun findAllNewsCategories(): List<NewsCategory> {
        return getAllNewsCategories().map {
            NewsCategory().apply {
                categoryId = it.id.toString()
                categoryName = it.name
            }
        }
    }

    // Returns false only when every category table reports empty
    fun isUpdatesTablesNotEmpty(): Boolean {
        // Inside with, this is the default locale, and toLowerCase uses it to build each table
        // name from the entity's simple name. For example, NewsCategoryEntity becomes
        // "newscategoryentity".
        with(Locale.getDefault()) {
            // The && chain stops at the first table that is not empty and goes on to return true.
            // Only when all eleven checks report empty does the method return false.
            if (isEmpty(NewsCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(EventsCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(CatalogCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(CatalogSubCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(LeisureCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(LeisureSubCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(ReferenceAreaEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(ReferenceCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(BoardCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(JobCategoryEntity::class.simpleName!!.toLowerCase(this)) &&
                isEmpty(FaqCategoryEntity::class.simpleName!!.toLowerCase(this))
            ) {
                return false
            }
        }

        // Reached as soon as any one category table holds rows.
        return true
    }

    /**
     * This getter and getAllEventsCategories are public, unlike the other getters, so callers can
     * read those raw entities without converting them to models.
     */
    abstract fun getAllNewsCategories(): List<NewsCategoryEntity>

    abstract fun getAllEventsCategories(): List<EventsCategoryEntity>

    protected abstract fun getAllFaqCategories(): List<FaqCategoryEntity>

    protected abstract fun getAllJobCategories(): List<JobCategoryEntity>

    protected abstract fun getCatalogCategories(): List<CatalogCategoryEntity>

    /**
     * Implementations must return only the rows whose parent matches parentId, because
     * findAllCatalogSubCategories does no filtering of its own.
     */
    protected abstract fun getCatalogSubCategories(parentId: String): List<CatalogSubCategoryEntity>

    protected abstract fun getLeisureCategories(): List<LeisureCategoryEntity>

    /**
     * Must return only the rows whose parent matches parentId, as findAllLeisureSubCategories
     * passes the value through without checking it.
     */
    protected abstract fun getLeisureSubCategories(parentId: String): List<LeisureSubCategoryEntity>

    protected abstract fun getAllReferenceArea(): List<ReferenceAreaEntity>

    protected abstract fun getReferenceCategories(): List<ReferenceCategoryEntity>

    protected abstract fun getBoardCategories(): List<BoardCategoryEntity>

    /**
     * The add hooks are called only from saveUpdates, right after the tables are cleared. They may
     * receive empty lists and must accept them.
     */
    protected abstract fun addNewsCategories(data: List<NewsCategoryEntity>)

    protected abstract fun addEventsCategories(data: List<EventsCategoryEntity>)

    protected abstract fun addAreas(data: List<ReferenceAreaEntity>)

    protected abstract fun addReferenceCategories(data: List<ReferenceCategoryEntity>)

    protected abstract fun addBoardCategories(data: List<BoardCategoryEntity>)

    protected abstract fun addJobCategories(data: List<JobCategoryEntity>)

    protected abstract fun addFaqCategories(data: List<FaqCategoryEntity>)

    protected abstract fun addCatalogCategories(data: List<CatalogCategoryEntity>)

    /**
     * Can be called several times in one update, once for each catalog category, so each call must
     * add to the rows already stored instead of replacing them.
     */
    protected abstract fun addCatalogSubCategories(data: List<CatalogSubCategoryEntity>)

    protected abstract fun addLeisureCategories(data: List<LeisureCategoryEntity>)

    /**
     * Like addCatalogSubCategories, this is called once for each leisure parent and must add to
     * the rows already stored.
     */
    protected abstract fun addLeisureSubCategories(data: List<LeisureSubCategoryEntity>)

    /**
     * The delete hooks are run only by deleteAllCategories, each one clearing a single table.
     */
    protected abstract fun deleteNewsCategories()

    protected abstract fun deleteEventsCategories()

    protected abstract fun deleteCatalogCategories()

    protected abstract fun deleteCatalogSubCategories()

    protected abstract fun deleteLeisureCategories()

    protected abstract fun deleteLeisureSubCategories()

    protected abstract fun deleteAreas()

    protected abstract fun deleteReferenceCategories()

    protected abstract fun deleteBoardCategories()

    protected abstract fun deleteJobCategories()

    /**
     * Last in the deletion order. deleteAllCategories has no early exit, so every hook before this
     * one has already run.
     */
    protected abstract fun deleteFaqCategories()
}
