/*
 * Empty marker type shared by BoardPhoto and BoardPhotoAddButton so both can sit in one list.
 */
package com.quadelor.main.board.model

interface IBoardPhotoAdapterItem
