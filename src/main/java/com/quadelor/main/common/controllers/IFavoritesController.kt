package com.quadelor.main.common.controllers

/**
 * Contravariant in T, so a controller for a supertype can stand in where one for a subtype is
 * expected.
 */
interface IFavoritesController<in T> {
    /**
     *  Методы работы с избранным
     *  Добавление в избранное
     *  Удаление из избранного
     *  Проверка - есть ли значение в избранном
     */
    fun add(t: T): Boolean
    fun remove(t: T): Boolean
    fun isFavorite(t: T): Boolean
}
