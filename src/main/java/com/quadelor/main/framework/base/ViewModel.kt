package com.quadelor.main.framework.base

/**
 * Marks an item that a list adapter shows.
 */
interface ViewModel
