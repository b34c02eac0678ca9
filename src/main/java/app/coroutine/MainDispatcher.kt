/*
 * Wraps a coroutine dispatcher as a main dispatcher that also handles delays, and forwards every
 * dispatch, yield, dispatch check and delay request to the wrapped one. The wrapped dispatcher is
 * kept in a ConcurrentValue, and read() is called on it for each forwarded call. Delay requests go
 * to the wrapped dispatcher if it implements Delay, and otherwise to the library's default delay.
 * The suppression at the top lets the file use internal kotlinx.coroutines declarations such as
 * DefaultDelay.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
internal class MainDispatcher(val dispatcher: CoroutineDispatcher) : MainCoroutineDispatcher(), Delay
{
    override fun dispatch(context: CoroutineContext, runnable: Runnable) = delegate.read().dispatch(context, runnable)

    override fun dispatchYield(context: CoroutineContext, runnable: Runnable) =
        delegate.read().dispatchYield(context, runnable)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = delegate.read().isDispatchNeeded(context)

    // If the wrapped dispatcher is itself a main dispatcher, this hands out its immediate variant.
    // For any other dispatcher, such as a plain thread pool, it returns this wrapper, so callers
    // still get a MainCoroutineDispatcher.
    override val immediate: MainCoroutineDispatcher
        get() = (delegate.read() as? MainCoroutineDispatcher)?.immediate ?: this

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        getDelegate().scheduleResumeAfterDelay(timeMillis, continuation)
    }

    private var delegate: ConcurrentValue<CoroutineDispatcher> = ConcurrentValue("Dispatchers.Main", dispatcher)

    // Falls back to the default delay when the wrapped dispatcher does not support delays.
    fun getDelegate(): Delay = delegate.read() as? Delay ?: DefaultDelay

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        getDelegate().invokeOnTimeout(timeMillis, block, context)

    companion object {
    }
}

/**
 * Holds a value in volatile fields that are accessed through atomic field updaters. It tracks a
 * stack trace of the last reader and a count of reads in progress.
 */
private class ConcurrentValue<T : Any>(private val description: String, value: T) {
    @Volatile
    private var exceptionWhenReading: Any? = null

    @Volatile
    private var reader: Any? = null

    @Volatile
    private var readers: Int = 0

    @Volatile
    private var writer: Any? = null

    @Volatile
    private var _value: T = value

    private fun concurrentUseError(error: Throwable): IllegalStateException =
        IllegalStateException("$description is used concurrently with setting it", error)

    /**
     * Returns the current value and raises the reader count before the read, then lowers it after.
     * If a writer trace is present at that moment, an error wrapping it is stored in
     * exceptionWhenReading instead of being thrown.
     */
    fun read(): T {
        // Creating the Throwable captures the caller's stack trace, which is then kept as the last
        // reader location.
        val currentReaders = Throwable("reader location")
        readerUpdater.set(this, currentReaders)
        readersUpdater.incrementAndGet(this)
        val currentWriter = writerUpdater.get(this) as Throwable?
        if (currentWriter != null) {
            exceptionUpdater.set(this, concurrentUseError(currentWriter))
        }
        // The unchecked cast holds because _value is only ever set from the constructor's T.
        val value = valueUpdater.get(this) as T
        readersUpdater.decrementAndGet(this)
        return value
    }

    /**
     * The updaters find their fields by name string, so renaming readers, reader, writer,
     * exceptionWhenReading or _value makes the companion fail when it is initialized. The updaters
     * also need those fields to stay volatile.
     */
    companion object {
        private val readersUpdater: AtomicIntegerFieldUpdater<ConcurrentValue<*>> =
            AtomicIntegerFieldUpdater.newUpdater(
                ConcurrentValue::class.java,
                "readers",
            )

        private val readerUpdater: AtomicReferenceFieldUpdater<ConcurrentValue<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                ConcurrentValue::class.java,
                Any::class.java,
                "reader",
            )

        private val writerUpdater: AtomicReferenceFieldUpdater<ConcurrentValue<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                ConcurrentValue::class.java,
                Any::class.java,
                "writer",
            )

        private val exceptionUpdater: AtomicReferenceFieldUpdater<ConcurrentValue<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                ConcurrentValue::class.java,
                Any::class.java,
                "exceptionWhenReading",
            )

        private val valueUpdater: AtomicReferenceFieldUpdater<ConcurrentValue<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                ConcurrentValue::class.java,
                Any::class.java,
                "_value",
            )
    }
}
