/*
 * Turns a board-list JSON reply into a BoardResponse.Result. parseJSON takes the object from
 * getResponse, reads the total count and the "dosks" array, maps each entry through
 * parseBoardItem, and turns the count into a page limit. parseBoardItem lets Gson fill a
 * BoardModel, then sets categories, contact, medium photos and paid flags by hand from nested
 * fields when they are present. It sits in the companion so it can be called without a parser
 * instance.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.Gson
import com.google.gson.JsonElement

class BoardParser : AbstractParser<BoardResponse.Result>() {
  override fun parseJSON(data: String): BoardResponse.Result {
    val items = mutableListOf<BoardModel>()
    var itemsCount = 0

    getResponse(data).apply {
      // count_dosks is the total across all pages, not the size of this array, so it only feeds
      // the page limit.
      itemsCount = get("count_dosks").asInt

      get("dosks").apply {
        // A JSON null list stops parsing with EmptyDataException, while an empty array gives an
        // empty result list.
        if (isJsonNull) throw EmptyDataException()

        this.asJsonArray.forEach {
          // Entries for which parseBoardItem returns null are dropped, so data can be shorter than
          // the array.
          BoardParser.parseBoardItem(it)?.let {
            items.add(it)
          }
        }
      }
    }

    val pagesLimit = itemsToPages(itemsCount)

    return BoardResponse.Result(items, pagesLimit)
  }


  // The API returns 30 items per page
  private fun itemsToPages(itemsCount: Int): Int {
    // Ceiling division by the page size: 61 items gives 61 / 30 = 2 with remainder 1, so 3 pages;
    // 60 gives exactly 2; 0 gives 0.
    var pagesCount = (itemsCount / 30)

    if (itemsCount % 30 != 0) pagesCount++

    return pagesCount
  }

  companion object {
    fun parseBoardItem(boardItem: JsonElement): BoardModel? {
      var item: BoardModel? = null

      (attempt {
        item = Gson().fromJson(boardItem, BoardModel::class.java)
      })

      if (item != null) {
        boardItem.asJsonObject.apply {
          if (hasNotNull("cat_name")) {
            val array = ArrayList<String>()
            val categories = boardItem.asJsonObject.get("cat_name")

            // cat_name is an object, not an array; only its values are kept, in entry order, and
            // its keys are ignored.
            categories.asJsonObject.entrySet().forEach {
              array.add(it.value.asJsonPrimitive.asString)
            }

            item!!.categories = array
          }
        }

        boardItem.asJsonObject.apply {
          if (hasNotNull("firm_id")) {
            val contact = boardItem.asJsonObject.get("firm_id")
            item!!.contact = contact.asJsonObject.get("name").asString
          }
        }

        boardItem.asJsonObject.apply {
          if (hasNotNull("photos") && get("photos").asJsonObject.hasNotNull("medium")) {
            val array = ArrayList<String>()

            val mediumPhotos = boardItem.asJsonObject.get("photos")
            val categories = mediumPhotos.asJsonObject.get("medium")

            val photoArray = categories.asJsonArray

            for (i in 0 until photoArray.size()) {
              array.add(photoArray[i].asString)
            }

            item!!.mediumPhotos = array
          }
        }

        boardItem.asJsonObject.apply {
          if (hasNotNull("paid")) {
            // The array is turned into its JSON text, so each flag is set when its word appears
            // anywhere in that text.
            val paid = boardItem.asJsonObject.get("paid").asJsonArray.toString()

            item!!.isTop = paid.contains("top")
            item!!.isHighlight = paid.contains("highlight")
            item!!.isUrgent = paid.contains("urgent")
            item!!.isTeaser = paid.contains("teaser")
          }
        }
      }

      return item
    }
  }
}
