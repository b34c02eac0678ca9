package sg.com.selsadex.platform.android.panoptes.dispatcher;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function1;

import logging.Logger2;

import time.Clock;

public interface DispatcherFactory {
    /**
     * The clock is passed in rather than read globally, so the caller chooses the time source.
     */
    Dispatcher createDispatcher(
            Context context,
            Logger2 logger,
            String str,
            Clock clock,
            Function1 callback,
            CoroutineScope coroutineScope
    );
}
