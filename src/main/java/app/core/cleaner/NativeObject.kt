/*
 * Pairs objects that hold a native pointer with phantom references that carry their own pointer
 * field, because get() on a phantom reference always returns null.
 */
package app.core.cleaner

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

abstract class NativeObject(val pointer: Long) {
    var nativeObjectReference: NativeObjectReference<NativeObject>? = null
}

class NativeObjectReference<T>(referent: T, queue: ReferenceQueue<in T>) : PhantomReference<T>(referent, queue) {
    var pointer = 0L
}

fun interface Cleaner {
    fun cleanup(pointer: Long)
}
