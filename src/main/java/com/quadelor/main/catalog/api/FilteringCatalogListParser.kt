/*
 * Turns the response's "enterprise" array into catalog models and filters them against the shared
 * MapRequestFilter settings as it parses. Gson builds each model. A model is dropped when its work
 * schedule fails the filter. An address is dropped when its coordinates fail the distance check.
 * The icon, the kept addresses and the commented flag are then copied from the raw JSON onto the
 * model. Results therefore depend on the filter's state at the moment parsing runs.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.catalog.model.CatalogAddress
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.utils.MapRequestFilter
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class FilteringCatalogListParser : CatalogListParser() {

	override fun parseModels(response: JsonObject): List<CatalogModel> {
		// When there is no usable "enterprise" field, this throws EmptyDataException instead of
		// returning an empty list.
		if (!response.hasNotNull("enterprise")) {
			throw EmptyDataException()
		}

		val result = ArrayList<CatalogModel>()
		for (el in response.getAsJsonArray("enterprise")) {
			// Elements for which attempt yields null are skipped without a trace.
			val model: CatalogModel? = attempt { Gson().fromJson<CatalogModel>(el, object : TypeToken<CatalogModel>() {}.type) }
			if (model != null) {
				val o = el.asJsonObject

				//filter work time
				if (!checkWorkTime(o)) {
					// The work-time check runs before anything else is read, so a rejected entry
					// costs no further parsing.
					continue
				}

				//image
				if (o.hasNotNull("logo")) {
					val obj = o.get("logo").asJsonObject
					if (obj.hasNotNull("large")) {
						model.icon = obj.get("large").asString
					}
				}
				//addresses
				if (o.hasNotNull("address")) {
					val addresses = o.get("address").asJsonArray
					// For an empty array, catalogAddresses is not assigned and keeps whatever Gson
					// set.
					if (addresses.size() > 0) {
						val catalogAddresses = ArrayList<CatalogAddress>()
						for (addressObj in addresses) {
							val addressJson = addressObj.asJsonObject
							if (addressJson.hasNotNull("coordinates")) {
								val coord = addressJson.get("coordinates").asJsonObject

								//filter distance
								if (!checkDistance(coord)) {
									// Only this address is dropped. The model is still kept, even
									// when every address fails and the list ends up empty.
									continue
								}

								val address = CatalogAddress()
								address.name = addressJson.get("name").asString
								address.companyName = model.name
								address.longitude = coord.getString("geo_coord_lng") ?: ""
								address.latitude = coord.getString("geo_coord_lat") ?: ""
								catalogAddresses.add(address)
							}
						}
						model.catalogAddresses = catalogAddresses
					}
				}

				// A missing "is_commented" is read as "0".
				val commented = el.asJsonObject.getString("is_commented", "0")
				model.isCommented = commented.parseBoolean()!!
				result.add(model)
			}
		}
		return result
	}

	/**
	 * Passes everything when the filter needs no schedule check. Otherwise an entry without
	 * "work_schedule" is rejected. Index i holds the keys day_(i+1)_from and day_(i+1)_to. A day
	 * that is missing or unparsable stays false.
	 */
	private fun checkWorkTime(obj: JsonObject): Boolean {
		val filter = MapRequestFilter
		if (!filter.needCheckWorkSchedule()) {
			return true
		} else if (obj.hasNotNull("work_schedule")) {
			val workObj = obj.getAsJsonObject("work_schedule")
			val days = BooleanArray(7)
			val from = IntArray(7)
			val to = IntArray(7)
			for (i in 0..6) {
				if (workObj.hasNotNull("day_%d_from".format(i + 1)) && workObj.hasNotNull("day_%d_to".format(i + 1))) {
					val fromStr = workObj.getAsJsonPrimitive("day_%d_from".format(i + 1)).asString
					val toStr = workObj.getAsJsonPrimitive("day_%d_to".format(i + 1)).asString
					try {
						// Only the hour before the first colon is kept, so "09:30" becomes 9 and
						// the minutes are ignored.
						from[i] = fromStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
						to[i] = toStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
						days[i] = true
					} catch (e: NumberFormatException) {
					}

				} else {
					days[i] = false
				}
			}
			return filter.checkWorkTime(from, to, days)
		} else {
			return false
		}
	}

	private fun checkDistance(coord: JsonObject): Boolean {
		// A missing latitude or longitude is passed as 0.0.
		return MapRequestFilter.checkDistance(coord.getDouble("geo_coord_lat", 0.0), coord.getDouble("geo_coord_lng", 0.0))
	}
}
