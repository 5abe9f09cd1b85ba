/*
 * Memberless adapter item, separate from OfferPhoto entries.
 */
package com.quadelor.main.offer.model

class OfferPhotoAddButton : IOfferPhotoAdapterItem
