package com.quadelor.main.main.models

/**
 * this interface necessary as a marker for assigned objects of promo blocks.
 */
interface IPromoBlockAssignedObject
