/*
 * Checks that NativeObjectCleaner refuses a NativeObject subclass that has no registered cleaner,
 * and that a registered Handle's pointer reaches its cleaner exactly once after collection.
 */
package app.core.cleaner

import java.util.concurrent.LinkedBlockingQueue
import org.junit.Assert.*
import org.junit.Test

class NativeObjectCleanerTest {
    class Handle(pointer: Long) : NativeObject(pointer)

    @Test(timeout = 10000)
    fun collectedObjectIsCleanedOnceAndUnknownClassesAreRefused() {
        assertThrows(IllegalArgumentException::class.java) { NativeObjectCleaner.register(object : NativeObject(1) {}) }
        val cleaned = LinkedBlockingQueue<Long>()
        NativeObjectCleaner.registerCleaner(Handle::class.java) { cleaned.add(it) }
        NativeObjectCleaner.register(Handle(42))
        /**
         * Forces garbage collection until the cleaner fires; the test timeout bounds this loop.
         */
        while (cleaned.isEmpty()) System.gc()
        /**
         * Gives a duplicate cleanup time to appear before the list is checked.
         */
        Thread.sleep(100)
        assertEquals(listOf(42L), cleaned.toList())
    }
}
