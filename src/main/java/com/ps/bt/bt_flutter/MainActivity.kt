package com.ps.bt.bt_flutter

import com.ps.bt.bt_flutter.channels.AuthorizationChannel
import com.ps.bt.bt_flutter.channels.EPaperChannel
import com.ps.bt.bt_flutter.channels.LayoutChannel
import com.ps.bt.bt_flutter.channels.MigrationChannel
import com.ps.bt.bt_flutter.channels.MobileServicesChannel
import com.ps.bt.bt_flutter.channels.ServiceConfigChannel
import com.ps.bt.bt_flutter.view.epaper.EPaperPlatformViewFactory
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.koin.android.ext.android.get

/**
 * The launcher activity: the Flutter UI hosted on the cached engine of FlutterEngineManager. The
 * bridge channels (the singles of the Koin modules) are bound to that engine's messenger.
 */
class MainActivity : BTBaseFragmentActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor
        get<LayoutChannel>().setup(MethodChannel(messenger, LAYOUT_CHANNEL))
        get<MobileServicesChannel>().setup(MethodChannel(messenger, MOBILE_SERVICES_CHANNEL))
        get<ServiceConfigChannel>().setup(MethodChannel(messenger, SERVICE_CONFIG_CHANNEL))
        get<AuthorizationChannel>().setup(MethodChannel(messenger, AUTHORIZATION_CHANNEL))
        get<MigrationChannel>().setup(MethodChannel(messenger, MIGRATION_CHANNEL))
        get<EPaperChannel>().setup(MethodChannel(messenger, EPAPER_CHANNEL))
        flutterEngine.platformViewsController.registry
            .registerViewFactory(EPAPER_VIEW_TYPE, EPaperPlatformViewFactory())
    }

    companion object {
        // The tree names no channel names for the bridge; these are this build's (see README).
        const val LAYOUT_CHANNEL = "com.ps.bt/layout"
        const val MOBILE_SERVICES_CHANNEL = "com.ps.bt/mobile_services"
        const val SERVICE_CONFIG_CHANNEL = "com.ps.bt/service_config"
        const val AUTHORIZATION_CHANNEL = "com.ps.bt/authorization"
        const val MIGRATION_CHANNEL = "com.ps.bt/migration"
        const val EPAPER_CHANNEL = "com.ps.bt/epaper"
        // The e-paper home's platform view type (chosen here too).
        const val EPAPER_VIEW_TYPE = "com.ps.bt/epaper_view"
    }
}
