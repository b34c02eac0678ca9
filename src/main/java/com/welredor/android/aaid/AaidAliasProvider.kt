package com.welredor.android.aaid

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.welredor.android.Alias
import com.welredor.android.AliasProvider

/**
 * The Google advertising id as the "aaid" alias; none when ad tracking is limited or the id
 * cannot be read (no Play services).
 */
class AaidAliasProvider(context: Context) : AliasProvider {
    private val context = context.applicationContext

    override fun aliases(): List<Alias> = try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        val id = info.id
        if (info.isLimitAdTrackingEnabled || id.isNullOrBlank()) emptyList() else listOf(Alias.create("aaid", id, 0))
    } catch (e: Exception) {
        Log.d("Welredor", "Advertising id not available: ${e.message}")
        emptyList()
    }
}
