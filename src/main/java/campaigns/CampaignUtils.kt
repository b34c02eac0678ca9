/*
 * Reports whether a spoken-feedback accessibility service is active, and turns any failure into
 * false. Also converts identity-related user-state data into UserIdentifiers and throws for every
 * other state.
 */
package campaigns

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.network.UserIdentifiers
import com.moengage.core.internal.notifier.userstate.UserState
import com.moengage.core.internal.notifier.userstate.UserStateData

/**
 * Returns the status of accessibility screen reader on the device
 *
 * @param context context used to access device accessibility service
 *
 * @return true if screen reader is enabled else false
 * */
fun isTalkbackEnabled(context: Context): Boolean {
    return try {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
            as AccessibilityManager
        // When accessibility is off overall, the enabled-service lookup is skipped and the result
        // is false.
        if (!accessibilityManager.isEnabled) return false
        val accessibilityServicesList = accessibilityManager.getEnabledAccessibilityServiceList(
            AccessibilityServiceInfo.FEEDBACK_SPOKEN
        )
        // Any enabled service giving spoken feedback, such as a screen reader, makes the result
        // true.
        accessibilityServicesList.isNotEmpty()
    } catch (e: Throwable) {
        Logger.print(1, e) {
            "CAMPAIGNS_CORE_1.6.0_Utils isTalkbackEnabled(): Error while checking screen reader status"
        }

        // Errors, including a failed cast of the system service, become false instead of reaching
        // the caller.
        false
    }
}

internal fun mapToUserIdentifiers(userStateData: UserStateData): UserIdentifiers {
    // Any state other than these three throws IllegalStateException, so callers must pass only
    // identity or unique-id updates.
    if (userStateData.state !in arrayOf(
            UserState.USER_IDENTITY_SET, UserState.USER_IDENTITY_UPDATED, UserState.USER_UNIQUE_ID_SET
        )
    ) {
        throw IllegalStateException("Cannot map data with ${userStateData.state} to UserIdentifiers")
    }

    // The uid, identities and previousIdentities keys are read directly from the state's data.
    return UserIdentifiers(
        uid = userStateData.data.getString("uid"),
        identities = userStateData.data.getMap("identities"),
        previousIdentities = userStateData.data.getMap("previousIdentities")
    )
}
