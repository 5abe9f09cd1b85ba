/*
 * Search categories, each with the name used in JSON, which also serves as its display text.
 */
package com.quadelor.main.main.search.models

enum class SearchableType(val jsonName: String){

    CATALOG("Catalog"), NEWS("News"), VACANCIES("Vacancies"),
    RESUME("Resume"), ADS("Ads"), AFISHA("Afisha");

    override fun toString() = jsonName

    companion object {
        fun typeOf(name: String): SearchableType {
            // Matches names case-insensitively, so "news" returns NEWS. An unknown name throws
            // IllegalArgumentException.
            for (i in values().indices.reversed()) {
                val enumType = values()[i]
                if (name.equals(enumType.jsonName, ignoreCase = true)) {
                    return enumType
                }
            }
            throw IllegalArgumentException("No enum constant " + SearchableType::class.java.canonicalName + "." + name)
        }
    }
}
