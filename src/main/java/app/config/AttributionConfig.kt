package app.config

/**
 *  Used to configure the campaign attribution feature.
 */
class AttributionConfig(
    // for push
	val indirectNotificationAttributionWindow: Int? = null,
	val notificationLimit: Int? = null,

    // for inapp
	val indirectIAMAttributionWindow: Int? = null,
	val iamLimit: Int? = null,

    // other flags, optional
	val isDirectEnabled: Boolean? = null,
	val isIndirectEnabled: Boolean? = null,
	val isUnattributedEnabled: Boolean? = null
)
