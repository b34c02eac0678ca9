package identity

/**
 * The user as MoEngage knows them, handed to configurators when it changes.
 */
data class UserIdentity(val uniqueId: String)
