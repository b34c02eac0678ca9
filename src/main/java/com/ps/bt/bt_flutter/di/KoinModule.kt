/*
 * Declares three Koin modules that wire the ePaper client, the native channels and the local
 * database. Single definitions are built once and then shared, while factory definitions build a
 * new instance on every request. The PaperBoy single is shared by EPaperChannelImpl and
 * MainActivityViewModel, and every BookmarkDao comes from the one BTAppDatabase. Modules with
 * definitions that others resolve through get() must therefore be loaded together.
 */
package com.ps.bt.bt_flutter.di

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.ps.bt.bt_flutter.MainActivityViewModel
import com.ps.bt.bt_flutter.channels.AuthorizationChannel
import com.ps.bt.bt_flutter.channels.EPaperChannel
import com.ps.bt.bt_flutter.channels.LayoutChannel
import com.ps.bt.bt_flutter.channels.MigrationChannel
import com.ps.bt.bt_flutter.channels.MobileServicesChannel
import com.ps.bt.bt_flutter.channels.ServiceConfigChannel
import com.ps.bt.bt_flutter.channels.impl.AuthorizationChannelImpl
import com.ps.bt.bt_flutter.channels.impl.EPaperChannelImpl
import com.ps.bt.bt_flutter.channels.impl.LayoutChannelImpl
import com.ps.bt.bt_flutter.channels.impl.MigrationChannelImpl
import com.ps.bt.bt_flutter.channels.impl.MobileServicesChannelImpl
import com.ps.bt.bt_flutter.channels.impl.ServiceConfigChannelImpl
import com.ps.bt.bt_flutter.data.model.db.BTAppDatabase
import com.ps.bt.bt_flutter.data.model.db.repo.BookmarkDao
import com.ps.bt.bt_flutter.view.epaper.BTEPaperViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.room.Room
import okhttp3.Cache
import java.io.File
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.database.EPaperDatabase
import sg.com.selsadex.platform.android.epaper.database.PaperBoyIssueDao
import sg.com.selsadex.platform.android.epaper.share.DialogViewModel
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperSharedPreference
import sg.com.selsadex.platform.android.netrunner.isNetworkAvailable

val ePaperModule = module {

    // A factory, so every injection gets its own DialogViewModel that starts hidden.
    factory<DialogViewModel> {
        DialogViewModel(isVisible = false)
    }

    // Kept as a single, so the HTTP cache setup runs once and every consumer shares the same
    // client.
    single<PaperBoy> {
        //For ePaper
        PaperBoy(context = androidContext()).configure {
            // 10 MiB HTTP cache in its own subdirectory of the app's cache directory
            cache = Cache(File(androidContext().cacheDir, "http_cache"), 10L * 1024 * 1024)
        }
    }

    single<EPaperChannel> {
        EPaperChannelImpl(get<PaperBoy>())
    }

    // The stored archive covers that PaperBoy's cover repository reads from the root scope.
    single<EPaperDatabase> {
        Room.databaseBuilder(androidContext(), EPaperDatabase::class.java, "epaper-db").build()
    }

    factory<PaperBoyIssueDao> {
        get<EPaperDatabase>().getIssueDao()
    }

    factory<BTEPaperViewModel> {
        // Seeded with the current availability so the flow is correct before any callback fires.
        val isNetworkAvailable = MutableStateFlow(androidApplication().isNetworkAvailable())
        // The callback only writes true or false into the flow. Nothing in this module registers
        // it; it is handed to the view model along with the ConnectivityManager.
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                isNetworkAvailable.value = true
            }

            override fun onLost(network: Network) {
                isNetworkAvailable.value = false
            }

        }
        val settings = EPaperSharedPreference(androidApplication())
        val connectivityManager =
            androidApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        BTEPaperViewModel(
                androidApplication(),
                settings,
                isNetworkAvailable,
                networkCallback,
                connectivityManager
        )
    }

    factory<MainActivityViewModel> {
        MainActivityViewModel(get<PaperBoy>())
    }
}

val nativeChannelModule = module {
    single<ServiceConfigChannel> {
        ServiceConfigChannelImpl()
    }

    single<AuthorizationChannel> {
        AuthorizationChannelImpl()
    }

    single<LayoutChannel> {
        LayoutChannelImpl(context = androidContext())
    }

    single<MobileServicesChannel> {
        MobileServicesChannelImpl(context = androidContext())
    }
}

val appModule = module {
    single<MigrationChannel> {
        // The second argument is resolved by its parameter type from the Koin graph.
        MigrationChannelImpl(context = androidContext(), get())
    }
   
    single<BTAppDatabase> {
        BTAppDatabase.buildDatabase(androidApplication())
    }

    // Each request calls bookMarksDao() again on the same database single.
    factory<BookmarkDao> {
        get<BTAppDatabase>().bookMarksDao()
    }

}
