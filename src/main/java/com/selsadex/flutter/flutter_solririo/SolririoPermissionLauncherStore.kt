package com.selsadex.flutter.flutter_solririo

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide slot for the currently registered permission launcher and its owner, plus the
 * callbacks waiting for the next permission result.
 */
internal object SolririoPermissionLauncherStore {

    @Volatile
    internal var launcher: Any? = null
        private set

    // Owner token, so a stale owner's late [unregister] can't clear a newer registration.
    @Volatile
    internal var owner: Any? = null
        private set

    private val pendingResults = CopyOnWriteArrayList<PendingResult>()

    /** Completes every pending request with [status]. */
    @JvmStatic
    fun deliverResult(status: Any?) {
        // CopyOnWriteArrayList iterates over a snapshot, so entries removing themselves in
        // complete() don't disturb the loop. Callbacks added during delivery wait for the next
        // result.
        for (pending in pendingResults) {
            pending.complete(status)
        }
    }

    /** Stores [launcher] against [owner], replacing any previous registration. */
    @JvmStatic
    fun register(owner: Any, launcher: Any) {
        this.owner = owner
        this.launcher = launcher
    }

    /** Clears the slot only if it still belongs to [owner]. */
    @JvmStatic
    fun unregister(owner: Any) {
        // Identity comparison: only the exact object passed to register can clear the slot.
        if (this.owner === owner) {
            this.owner = null
            launcher = null
        }
    }

    /** Registers [onResult] to be called once with the next delivered result. */
    internal fun awaitResult(onResult: (Any?) -> Unit): PendingResult {
        val result = PendingResult(onResult)
        pendingResults.add(result)
        return result
    }

    /** A one-shot callback: only the first [complete] call reaches [onResult]. */
    class PendingResult(private val onResult: (Any?) -> Unit) {
        private val done = AtomicBoolean(false)

        fun complete(status: Any?) {
            // compareAndSet lets exactly one caller through when deliverResult runs concurrently.
            // Later calls return without effect.
            if (!done.compareAndSet(false, true)) {
                return
            }
            // The entry is removed before onResult runs, so it leaves the list even if the
            // callback throws.
            pendingResults.remove(this)
            onResult(status)
        }
    }
}
