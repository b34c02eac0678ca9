/*
 * Reads the language stored in the properties model, falling back to the device language when it
 * is null; setting it writes only to the model.
 */
package user.language

import com.onesignal.user.internal.properties.PropertiesModelStore
import com.onesignal.core.internal.language.ILanguageContext

internal class LanguageProvider(private val _propertiesModelStore: PropertiesModelStore) :
    ILanguageContext {
    private var deviceLanguageProvider: DeviceLanguageProvider = DeviceLanguageProvider()

    override var language: String
        get() =
            _propertiesModelStore.model.language
                ?: deviceLanguageProvider.language
        set(value) {
            // After a write, reads return this value instead of the device language.
            _propertiesModelStore.model.language = value
        }
}
