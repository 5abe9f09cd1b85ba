/*
 * Carries no data; it only fills a slot in an IBoardPhotoAdapterItem list next to BoardPhoto
 * entries.
 */
package com.quadelor.main.board.model

class BoardPhotoAddButton : IBoardPhotoAdapterItem
