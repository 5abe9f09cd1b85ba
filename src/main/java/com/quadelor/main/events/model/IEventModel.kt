/*
 * An event model type that adds nothing beyond the Searchable contract it extends.
 */
package com.quadelor.main.events.model

import com.quadelor.main.main.search.models.Searchable

interface IEventModel : Searchable
