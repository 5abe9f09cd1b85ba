/*
 * Gives list entries a common view: an id and a display name.
 */
package com.quadelor.main.reference.model

interface ReferenceItem {

  val itemId: String
  val itemName: String

}
