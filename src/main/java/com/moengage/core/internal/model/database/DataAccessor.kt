package com.moengage.core.internal.model.database

import android.content.SharedPreferences
import com.moengage.core.internal.storage.database.DbAdapter

/** An SDK instance's storage: its key-value preferences and its database. */
class DataAccessor(val preference: SharedPreferences, val dbAdapter: DbAdapter)
