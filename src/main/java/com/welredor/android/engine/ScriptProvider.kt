package com.welredor.android.engine

import io.reactivex.Observable

/** The engine's current script (the project's query definition); empty until one is loaded. */
interface ScriptProvider {
    val script: Observable<String>
}
