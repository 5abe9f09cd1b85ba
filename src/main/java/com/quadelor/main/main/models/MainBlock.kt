/*
 * Describes one main-screen block: a type, plus either a single item or a list of items, and an
 * optional additional item. The primary constructor is private, so blocks come only from the two
 * builders reached through makeSingleBlock and makeMultiBlock, or from the BannersBlock subclass.
 * The builders turn a string key into a MainBlockType via fromKey, and isCorrectBlock then decides
 * whether a built block holds usable content.
 */
package com.quadelor.main.main.models

import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.ViewModel

open class MainBlock : ViewModel {

    val singleObject: IMainBlockItem?
    val multiListObjects: List<IMainBlockItem>

    val type: MainBlockType
    val additionalObject: IMainBlockItem?

    private constructor(
        singleObject: IMainBlockItem?,
        multiListObjects: List<IMainBlockItem>?,
        type: MainBlockType,
        additionalObject: IMainBlockItem?
    ) {
        this.singleObject = singleObject
        // A null list becomes an empty list, so multiListObjects is never null.
        this.multiListObjects = multiListObjects ?: emptyList()
        this.type = type
        this.additionalObject = additionalObject
    }

    fun isCorrectBlock(): Boolean {
        // True when the block has a single object, a non-empty list, or is a banner block, and its
        // type is not UNKNOWN. For example, a multi block built with type "foo" maps to UNKNOWN
        // and is rejected even with items, while a BANNER block passes with no items at all.
        return (this.singleObject != null || multiListObjects.isNotNullOrEmpty() || this.type == MainBlockType.BANNER) &&
                this.type != MainBlockType.UNKNOWN
    }

    fun isSingleBlock(): Boolean {
        return this.singleObject != null
    }

    /**
     * Banner blocks keep their content in banners rather than in singleObject or multiListObjects,
     * which is why isCorrectBlock lets the BANNER type through without items.
     */
    class BannersBlock(banners: BannerPack) : MainBlock(
        null,
        null,
        MainBlockType.BANNER,
        null
    ) {
        var banners: BannerPack

        init {
            this.banners = banners
        }
    }

    class MultiBlockBuilder {
        private var objects: List<IMainBlockItem>? = null
        private var type = ""
        private var additionalObject: IMainBlockItem? = null

        fun withType(type: String): MultiBlockBuilder {
            this.type = type
            return this
        }

        fun withObjectsList(objects: List<IMainBlockItem>?): MultiBlockBuilder {
            this.objects = objects
            return this
        }

        fun withAdditionalObject(item: IMainBlockItem?): MultiBlockBuilder {
            this.additionalObject = item
            return this
        }

        fun build(): MainBlock {
            // A multi block always has singleObject null, so isSingleBlock returns false for it. A
            // type string that matches no enum key becomes UNKNOWN.
            return MainBlock(null, objects, MainBlockType.fromKey(type), additionalObject)
        }
    }

    class SingleBlockBuilder {
        private var singleObject: IMainBlockItem? = null
        private var type = ""
        private var additionalObject: IMainBlockItem? = null

        fun withType(type: String): SingleBlockBuilder {
            this.type = type
            return this
        }

        fun withObject(item: IMainBlockItem?): SingleBlockBuilder {
            this.singleObject = item
            return this
        }

        fun withAdditionalObject(item: IMainBlockItem?): SingleBlockBuilder {
            this.additionalObject = item
            return this
        }

        fun build(): MainBlock {
            // A single block keeps an empty multiListObjects, and isSingleBlock reports true only
            // if a non-null object was given.
            return MainBlock(singleObject, null, MainBlockType.fromKey(type), additionalObject)
        }
    }

    companion object {

        fun makeSingleBlock(): SingleBlockBuilder {
            return SingleBlockBuilder()
        }

        fun makeMultiBlock(): MultiBlockBuilder {
            return MultiBlockBuilder()
        }
    }
}
