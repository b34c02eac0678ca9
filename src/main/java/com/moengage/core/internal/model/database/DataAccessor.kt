package com.moengage.core.internal.model.database

import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.core.internal.storage.preference.SharedPrefHandler

/** An SDK instance's storage: its key-value preferences and its database. */
class DataAccessor(val preference: SharedPrefHandler, val dbAdapter: DbAdapter)
