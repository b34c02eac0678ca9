/*
 * Abstracts how a Dispatcher is built, handing it an Android context, a logger, a string, a clock,
 * a coroutine scope and a callback that receives a Throwable and returns Unit.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function1;

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger;

import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock;

public interface DispatcherFactory {
    Dispatcher createDispatcher(
            Context context,
            AndroidLogger logger,
            String str,
            Clock clock,
            Function1<Throwable, kotlin.Unit> callback,
            CoroutineScope coroutineScope
    );
}
