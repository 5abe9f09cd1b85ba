/*
 * Shared marker type for OfferPhoto and OfferPhotoAddButton; declares no members.
 */
package com.quadelor.main.offer.model

interface IOfferPhotoAdapterItem
