/*
 * Koin modules that wire the app's platform channels, its database layer and its e-paper view
 * models. Every definition is built lazily, the first time it is resolved. Singles are kept, while
 * factories build a new object on each request. One PaperBoy with a 10 MiB HTTP cache is shared by
 * the e-paper channel and the main activity view model. The shared network-status StateFlow feeds
 * each DialogViewModel. Each BTEPaperViewModel gets its own flow and callback pair instead. All
 * three modules must be loaded together, because definitions resolve types registered in other
 * modules.
 */
package app.di

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import channel.DeviceChannel
import channel.EPaperChannel
import channel.LayoutChannel
import channel.MigrationChannel
import channel.ServiceConfigurationChannel
import com.ps.bt.bt_flutter.MainActivityViewModel
import com.ps.bt.bt_flutter.channels.AuthorizationChannel
import com.ps.bt.bt_flutter.channels.impl.AuthorizationChannelImpl
import com.ps.bt.bt_flutter.channels.impl.EPaperChannelImpl
import com.ps.bt.bt_flutter.channels.impl.GmsChannelImpl
import com.ps.bt.bt_flutter.channels.impl.MigrationChannelImpl
import com.ps.bt.bt_flutter.channels.impl.ServiceConfigChannelImpl
import com.ps.bt.bt_flutter.channels.impl.TabletChannelImpl
import com.ps.bt.bt_flutter.data.model.db.BTAppDatabase
import com.ps.bt.bt_flutter.view.epaper.BTEPaperViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.network2.NetworkConnectivity
import okhttp3.Cache
import java.io.File
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import app.epaper.PaperBoyConfig
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.share.DialogViewModel
import sg.com.selsadex.platform.android.epaper.utils.NetworkCallbackManager
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperSharedPreference

/**
 * Exposes the four channel singletons to Koin under their interface types, so callers request them
 * by interface.
 */
val channelModule = module {
    defineChannelDefinitions(this)
}
private fun provideDefaultChannel(scope: Scope, parameterList: ParametersHolder): ServiceConfigurationChannel =
    ServiceConfigChannelImpl()

private fun provideAuthorizationChannel(scope: Scope, parameterList: ParametersHolder): AuthorizationChannel =
    AuthorizationChannelImpl()

private fun provideContextChannel(scope: Scope, parameterList: ParametersHolder): DeviceChannel =
    TabletChannelImpl(scope.androidContext())

private fun provideStorageChannel(scope: Scope, parameterList: ParametersHolder): LayoutChannel =
    GmsChannelImpl(scope.androidContext())

/**
 * Each single is created on first resolution and then reused. The two context-backed channels need
 * the Koin application to have been started with an Android context.
 */
private fun defineChannelDefinitions(module: Module) {
    module.single { provideDefaultChannel(this, it) }
    module.single { provideAuthorizationChannel(this, it) }
    module.single { provideContextChannel(this, it) }
    module.single { provideStorageChannel(this, it) }
}

val dataModule = module {
    defineDataDefinitions(this)
}

private fun provideMigrationChannel(scope: Scope, parameterList: ParametersHolder): MigrationChannel =
    MigrationChannelImpl(scope.androidContext(), scope.get())

private fun provideDatabase(scope: Scope, parameterList: ParametersHolder): BTAppDatabase =
    BTAppDatabase.getInstance(scope.androidApplication())

/**
 * Resolves the database single on every call and returns its dao, so the database is opened once
 * however often the dao is requested.
 */
private fun provideDao(scope: Scope, parameterList: ParametersHolder) = scope.get<BTAppDatabase>().dao

private fun defineDataDefinitions(module: Module) {
    module.single { provideMigrationChannel(this, it) }
    module.single { provideDatabase(this, it) }
    // Registered as a factory, so each injection re-reads the dao from the single database.
    module.factory { provideDao(this, it) }
}

val viewModelModule = module {
    defineViewModelDefinitions(this)
}

/**
 * Network Connectivity Status Flow, Network status change will passed through this
 */
private fun provideNetworkStatusFlow(scope: Scope, parameterList: ParametersHolder): StateFlow<Boolean> =
    NetworkCallbackManager.networkAvailableState

/**
 * Creates a DialogViewModel that observes the shared network status flow
 */
fun provideDialogViewModel(scope: Scope, parameterList: ParametersHolder): DialogViewModel {
    // The StateFlow<Boolean> argument resolves to the single registered from
    // NetworkCallbackManager, so every dialog observes the same status. Each dialog starts hidden
    // and cancelable.
    return DialogViewModel(isShowing = false, isCancelable = true, networkAvailableState = scope.get())
}
private fun providePaperBoy(scope: Scope, parameterList: ParametersHolder): PaperBoy {
    // The config block runs with a PaperBoyConfig receiver, which is passed on so the cache is set
    // before the single is handed out.
    return PaperBoy(context = scope.androidContext()).config {
        configureHttpCache(scope, this)
    }
}

private fun provideEPaperChannel(scope: Scope, parameterList: ParametersHolder): EPaperChannel =
    EPaperChannelImpl(paperBoy = scope.get())

private fun configureHttpCache(scope: Scope, paperBoyConfig: PaperBoyConfig) {
    // 10L * 1024 * 1024 = 10,485,760 bytes (10 MiB); the L makes the product a Long. The cache
    // uses its own subdirectory of the app's cacheDir.
    paperBoyConfig.cache = Cache(directory = File(scope.androidContext().cacheDir, "http_cache"),
        maxSize = 10L * 1024 * 1024)
}

private fun provideEPaperViewModel(scope: Scope, parameterList: ParametersHolder): BTEPaperViewModel {
    // The flow is seeded with the current connectivity, so it holds a correct value before any
    // callback fires.
    val mutableNetworkStatusFlow = MutableStateFlow(value = NetworkConnectivity.isNetworkConnected(scope.androidApplication()))
    // The same flow instance goes to both the view model and the callback. Writes from the
    // callback are therefore seen by this view model only. The callback changes nothing until it
    // is registered with the supplied ConnectivityManager.
    return BTEPaperViewModel(application = scope.androidApplication(),
        preference = EPaperSharedPreference(scope.androidApplication()),
        networkStatusFlow = mutableNetworkStatusFlow, networkStateCallback = NetworkStateCallback(
            mutableNetworkStatusFlow
        ),connectivityManager = scope.androidApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
}

private fun provideMainActivityViewModel(scope: Scope, parameterList: ParametersHolder): MainActivityViewModel {
    // Resolves the same PaperBoy single that the e-paper channel uses, so both share one HTTP
    // cache.
    return MainActivityViewModel(paperBoy = scope.get())
}

/**
 * The status flow, PaperBoy and channel are singles. Each view model request builds a fresh
 * instance.
 */
private fun defineViewModelDefinitions(module: Module) {
    module.single { provideNetworkStatusFlow(this, it) }
    module.single { providePaperBoy(this, it) }
    module.single { provideEPaperChannel(this, it) }
    module.factory { provideDialogViewModel(this,it) }
    module.factory { provideEPaperViewModel(this,it) }
    module.factory { provideMainActivityViewModel(this, it) }
}

/**
 * Keeps a boolean flow in step with connectivity callbacks. The flag follows the most recent
 * callback, so a loss on one network sets false even if another network is still up.
 */
private class NetworkStateCallback(
    // Flow to emit network state changes
    private val networkState: MutableStateFlow<Boolean>
) : ConnectivityManager.NetworkCallback() {

    /**
     * Called when a network becomes available; marks the network as connected.
     *
     * @param network The network.
     */
    override fun onAvailable(network: Network) {
        // StateFlow ignores an assignment equal to its current value, so repeated availability
        // callbacks emit only once.
        networkState.value = true
    }

    /**
     * Called when a network disconnects or otherwise no longer satisfies this request or callback.
     *
     * @param network The network.
     */
    override fun onLost(network: Network) {
        networkState.value = false
    }
}
