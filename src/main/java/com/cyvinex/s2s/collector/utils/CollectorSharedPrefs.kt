/*
 * Keeps a generated identifier and a cached JSON string in the private "Settings" preferences
 * file, creating the identifier on first read so later calls return the same value.
 */
package com.cyvinex.s2s.collector.utils

import android.content.Context
import com.cyvinex.s2s.utils.IDGen

class CollectorSharedPrefs {
    companion object{

        const val SHARED_PREFS_FILE = "Settings"

        private const val ID = "sui_ac_id"
        private const val SUI_ID = "suiId"

        //get SUI ID from shared prefs. Generate new one if not present
        fun getCachedIDOrCreateNew(context: Context) : String{
            val sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE,Context.MODE_PRIVATE)
            // A missing key and a stored empty string are treated the same, so either one leads to
            // a new ID.
            var generatedID = sharedPreferences.getString(ID,"") ?: ""
            if (generatedID.isEmpty()) {
                generatedID  = IDGen.generateID()
                // apply() writes in the background, and the new ID is returned without waiting for
                // the write to finish.
                sharedPreferences.edit().putString(ID,generatedID).apply()
            }
            return generatedID
        }

        //get cached old SUI json
        fun getCachedOldSuiJson(context: Context): String?{
            val sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE,Context.MODE_PRIVATE)
            // This class never writes this key, so null here just means nothing is stored under
            // it.
            return sharedPreferences.getString(SUI_ID,null)
        }
    }
}
