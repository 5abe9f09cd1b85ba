/*
 * Keeps the local and global contact models in a preferences file named "contacts", each stored
 * under its own key as a JSON string with a null default. Each property is bound to
 * TransformingDelegate with a transformer whose to method serializes with AbstractParser.toJson
 * and whose from method parses the string back with Gson inside attempt.
 */
package com.quadelor.main.repository.preferences

import android.content.Context
import com.quadelor.main.common.BasePreferences
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.splash.models.Contacts
import com.quadelor.main.splash.models.GlobalContacts
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ContactsPrefs(context: Context) : BasePreferences(context) {

    override val filename: String = "contacts"

    var contacts: Contacts? by TransformingDelegate("local_contacts", null, ContactsTransformer())
    var globalContacts: GlobalContacts? by TransformingDelegate("global_contacts", null, GlobalContactsTransformer())

    class ContactsTransformer : Transformer<Contacts?, String> {

        override fun to(data: Contacts?): String {
            return AbstractParser.toJson(data)
        }

        override fun from(data: String): Contacts? {
            // The anonymous TypeToken subclass hands Gson the target type, and
            // GlobalContactsTransformer follows the same pattern.
            return attempt { Gson().fromJson<Contacts>(data, object : TypeToken<Contacts>() {}.type) }
        }
    }

    class GlobalContactsTransformer : Transformer<GlobalContacts?, String> {

        override fun to(data: GlobalContacts?): String {
            return AbstractParser.toJson(data)
        }

        override fun from(data: String): GlobalContacts? {
            return attempt { Gson().fromJson<GlobalContacts>(data, object : TypeToken<GlobalContacts>() {}.type) }
        }
    }

}
