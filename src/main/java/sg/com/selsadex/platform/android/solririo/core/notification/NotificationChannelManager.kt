/*
 * Registers Android notification channels from NotificationChannelConfig entries and looks
 * channels up by id through the system NotificationManager. For each config, createChannels builds
 * a channel from its id, name and mapped importance, and sets the description if there is one. It
 * then hands the channel to the config's callback, registers it, and logs it.
 */
package sg.com.selsadex.platform.android.solririo.core.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.models.NotificationChannelConfig

internal class NotificationChannelManager(private val logger: AndroidLogger) {
    
    fun createChannels(
        context: Context, 
        channelConfigs: List<NotificationChannelConfig>
    ) {
        // An empty list returns before the system service is fetched.
        if (channelConfigs.isEmpty()) {
            return
        }
        
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        channelConfigs.forEach { config ->
            val channel = NotificationChannel(
                config.channelId,
                config.channelName,
                config.importance.toAndroidImportance()
            ).apply {
                config.description?.let { description = it }
            }
            
            // The callback runs before registration, since changes made to the channel object
            // afterwards are not applied.
            config.customizationCallback(channel)
            
            notificationManager.createNotificationChannel(channel)
            
            logger.tag(TAG).info("""
                Created notification channel: ${config.channelId} - ${config.channelName} 
                with importance: ${config.importance}
            """.trimIndent())
        }
    }
    
    fun getChannel(context: Context, channelId: String): NotificationChannel? {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returns null when no channel with that id is registered.
        return notificationManager.getNotificationChannel(channelId)
    }
    
    private companion object {
        private const val TAG = "Solririo.NotificationChannelManager"
    }
}
