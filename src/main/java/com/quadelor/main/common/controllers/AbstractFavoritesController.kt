package com.quadelor.main.common.controllers

import com.quadelor.main.common.view.base.BaseActivity

/**
 * Класс-контроллер для работы с избранным
 * [T] - класс элемента
 */
abstract class AbstractFavoritesController<T>(val activity: BaseActivity): IFavoritesController<T>
