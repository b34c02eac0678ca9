package app.flutter.plugins

import app.legacyauth.LegacyAuthPlugin
import app.moengage.MoEngagePlugin
import com.selsadex.flutter.flutter_solririo.FlutterSolririoPlugin
import com.selsadex.flutter.flutter_sph_mobile.FlutterSphMobilePlugin
import com.selsadex.flutter_prebid_ads.FlutterPrebidAdsPlugin
import com.selsadex.flutter_sph_ads.FlutterSphAdsPlugin
import com.selsadex.flutter_mysph.MysphPlugin
import io.flutter.embedding.engine.FlutterEngine

/**
 * Adds every plug-in of the app to an engine that was created with automatic registration off.
 * Each plug-in attaches to the engine, and opens its channels, as it is added.
 */
object FlutterPluginRegistrar {

    fun registerWith(engine: FlutterEngine) {
        engine.plugins.add(LegacyAuthPlugin())
        engine.plugins.add(MysphPlugin())
        engine.plugins.add(MoEngagePlugin())
        engine.plugins.add(FlutterSolririoPlugin())
        engine.plugins.add(FlutterPrebidAdsPlugin())
        engine.plugins.add(FlutterSphAdsPlugin())
        engine.plugins.add(FlutterSphMobilePlugin())
    }
}
