/*
 * Persists key/value strings and string sets in an optional SharedPreferences, where a null store
 * makes reads return null and writes do nothing.
 */
package com.valtalia.enews.authentication

import android.content.SharedPreferences

class CCILocalAccessStore(var storage: SharedPreferences?): CCIAccessStore {
    override fun getData(key: String): CCIAccessStoreData {
        // A missing key or absent store still yields a data object, just with a null value.
        val data = storage?.getString(key, null)
        return CCIAccessStoreData(key, data)
    }

    override fun getSetData(key: String): Set<String>? {
        return if (storage != null && storage is SharedPreferences) storage?.getStringSet(key, null) else null
    }

    override fun saveData(cciAccessStoreData: CCIAccessStoreData?) {
        if (storage is SharedPreferences) {
            val editSharedPreferences = storage?.edit()
            // Callers must pass non-null data whenever a store is set, because the !! throws
            // otherwise.
            editSharedPreferences?.putString(cciAccessStoreData!!.key, cciAccessStoreData.value)
            editSharedPreferences?.apply()
        }
    }

    override fun saveSetData(key: String, values: Set<String>?) {
        if (storage is SharedPreferences) {
            val editSharedPreferences = storage?.edit()
            editSharedPreferences?.putStringSet(key, values)
            editSharedPreferences?.apply()
        }
    }

    override fun clearData(key: String?) {
        storage?.edit()?.remove(key)?.apply()
    }

    override fun clearAllData() {
        // Wipes every key in the store, not just those written through this class.
        storage?.edit()?.clear()?.apply()
    }
}
