/*
 * Names two content kinds, IMAGE and TEXT, as a Serializable enum.
 */
package com.quadelor.main.whats_new.model.descriptions

import java.io.Serializable

enum class ContentType : Serializable
{
    IMAGE, TEXT,
}
