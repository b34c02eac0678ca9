/*
 * Keeps the current UserPayload in an AtomicReference, so reads, whole replacements and field
 * merges are each atomic across threads. updateUserPayload merges only its non-null arguments into
 * the stored payload, and starts from a default UserPayload when none is set.
 */
package com.selsadex.flutter.flutter_sph_mobile.domains.managers

import com.selsadex.flutter.flutter_sph_mobile.models.UserPayload

import java.util.concurrent.atomic.AtomicReference

class UserSessionManager {
    private val userPayloadRef: AtomicReference<UserPayload?> = AtomicReference(null)

    var userPayload: UserPayload?
        get() = userPayloadRef.get()
        set(value) {
            userPayloadRef.set(value)
        }

    /**
     * Update existing payload
     */
    fun updateUserPayload(
        userType: String? = null,
        visitorId: String? = null,
        deviceId: String? = null,
        svc: String? = null,
        visitorCategory: String? = null
    ) {
        // updateAndGet may rerun this lambda when threads race, so it has no side effects and only
        // returns a merged copy.
        userPayloadRef.updateAndGet {
            val current = it ?: UserPayload()
            current.copy(
                userType = userType ?: current.userType,
                visitorId = visitorId ?: current.visitorId,
                deviceId = deviceId ?: current.deviceId,
                svc = svc ?: current.svc,
                visitorCategory = visitorCategory ?: current.visitorCategory
            )
        }
    }
}
