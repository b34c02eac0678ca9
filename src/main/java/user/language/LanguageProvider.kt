package user.language

import com.onesignal.user.internal.properties.PropertiesModelStore
import language.LanguageStore

internal class LanguageProvider(private val _propertiesModelStore: PropertiesModelStore) :
    LanguageStore {
    private var deviceLanguageProvider: DeviceLanguageProvider = DeviceLanguageProvider()

    /**
     * The stored language wins. The device language is used only while the stored one is null.
     */
    override var language: String
        get() =
            _propertiesModelStore.model.language
                ?: deviceLanguageProvider.language
        set(value) {
            _propertiesModelStore.model.language = value
        }
}
