package com.quadelor.main.main.models

/**
 * interface for any block items, even with complex data
 */
interface IMainBlockItem
