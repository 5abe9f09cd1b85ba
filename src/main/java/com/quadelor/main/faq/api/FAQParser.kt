/*
 * Turns the questions response into a list of QuestionModel through Gson, plus the last page
 * index. Entries that fail to parse are skipped instead of failing the whole response. A response
 * with no usable question throws EmptyDataException.
 */
package com.quadelor.main.faq.api

import com.quadelor.main.common.attempt
import com.quadelor.main.faq.model.QuestionModel
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class FAQParser : AbstractParser<FAQDataResponse.Result>() {

    override fun parseJSON(data: String): FAQDataResponse.Result {

        val questionsList = ArrayList<QuestionModel>()
        val dataJson = getResponse(data)

        // parseQuestion yields null for a bad entry, and return@forEach skips it.
        dataJson["questions"].asJsonArray
            .forEach { questionsList.add(parseQuestion(it)?:return@forEach) }

        if(questionsList.isEmpty()) throw EmptyDataException()

        return FAQDataResponse.Result(
            questionsList,
            itemsToPages(dataJson["questionsCount"].asInt)
        )
    }

    /**
     * Counts pages of ten, rounding up, then subtracts one, giving a zero-based last page index:
     * 25 items give 2 + 1 = 3 pages and return 2; 20 items return 1.
     */
    private fun itemsToPages(itemsCount: Int) : Int {
        var pagesCount = itemsCount / 10
        if(itemsCount % 10 != 0) pagesCount++
        return --pagesCount
    }

    companion object {

        fun parseQuestion(questionItem: JsonElement) : QuestionModel? = attempt {
            Gson().fromJson<QuestionModel>(questionItem, object : TypeToken<QuestionModel>() {}.type)
        }
    }
}
