package com.valtalia.enews.authentication

/** Where the access layer keeps its login data: values and string sets by key. */
interface CCIAccessStore {
    fun getData(key: String): CCIAccessStoreData

    fun getSetData(key: String): Set<String>?

    fun saveData(cciAccessStoreData: CCIAccessStoreData?)

    fun saveSetData(key: String, values: Set<String>?)

    fun clearData(key: String?)

    fun clearAllData()
}
