/*
 * Releases the native memory behind registered objects. Each object gets a cleaner that
 * `registerCleaner` must have stored for its class, since `register` looks the cleaner up there.
 * `register` then records a reference tied to the shared queue, together with a stack trace of
 * where the object was registered. References taken from that queue are passed to
 * `cleanupReference`, either by the single background loop or on the caller's thread through
 * `cleanupPending`.
 */
package app.core.cleaner

import android.util.Log
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object NativeObjectCleaner {

    class CleanerEntry(
        val cleaner: Cleaner,
        val trace: CleanupTrace?
    )

    class CleanupTrace(message: String) : RuntimeException(message)

    private object CleanupRunnable : Runnable {
        override fun run() {
            runCleanupLoop()
        }

    }

    /**
     * Removing an entry from this map is what claims a cleanup, so each reference is cleaned at
     * most once even when both the loop and `cleanupPending` receive it.
     */
    val cleanables = ConcurrentHashMap<NativeObjectReference<NativeObject>, CleanerEntry>()
    val cleanerByClass = ConcurrentHashMap<Class<*>, Cleaner>()
    /**
     * Raised in `register` and lowered in `cleanupReference`, even when the stored pointer is
     * zero.
     */
    val cleanupCount = AtomicInteger()
    /**
     * Its one thread runs the endless blocking loop started in `init`.
     */
    val executor = Executors.newFixedThreadPool(1)
    val referenceQueue = ReferenceQueue<Any>()

    init {
        executor.execute(CleanupRunnable)
    }

    fun cleanupReference(ref: NativeObjectReference<*>) {
        // The removal is atomic, so a reference that was already handled yields null here and is
        // skipped.
        val entry = cleanables.remove(ref)
        if (entry == null) {
            return
        }
        try {
            cleanupCount.decrementAndGet()
            val pointer = ref.pointer
            if (pointer == 0L) {
                return
            }
            // Prints the stack captured at registration, which shows where the object was
            // registered.
            entry.trace?.printStackTrace()

            // The reference's pointer is zeroed before the cleaner runs, so the log below reports
            // 0 if the cleanup throws.
            ref.pointer = 0L
            entry.cleaner.cleanup(pointer)
        } catch (t: Throwable) {
            Log.w("Cleaner", "cleanup error: ${ref.pointer}", t)
        }
    }

    fun register(nativeObject: NativeObject) {
        // The lookup uses the exact runtime class only, so a subclass needs its own
        // `registerCleaner` call.
        val cleaner = cleanerByClass[nativeObject.javaClass] ?: throw IllegalArgumentException("no cleaner for $nativeObject")
        val ref = NativeObjectReference(nativeObject, referenceQueue)
        ref.pointer = nativeObject.pointer
        nativeObject.nativeObjectReference = ref
        cleanables[ref] = CleanerEntry(cleaner, CleanupTrace("").apply {
            fillInStackTrace()
        })
        cleanupCount.incrementAndGet()
    }

    fun registerCleaner(clazz: Class<*>, cleaner: Cleaner) {
        cleanerByClass[clazz] = cleaner
    }

    fun cleanupPending() {
        while (true) {
            // `poll` does not block, so this drains only what is queued right now.
            val ref = referenceQueue.poll() as NativeObjectReference<*>? ?: break
            cleanupReference(ref)
        }
    }

    fun runCleanupLoop() {
        while (true) {
            // `remove` blocks until a reference is queued, so this loop keeps the executor thread
            // busy for good.
            val ref = referenceQueue.remove() as NativeObjectReference<*>?
            if (ref != null)
                cleanupReference(ref)
        }
    }
}
