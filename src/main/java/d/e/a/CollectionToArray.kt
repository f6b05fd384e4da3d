/*
 * Copies a collection into an array even when the collection's size does not match what its
 * iterator really yields. The code trusts the iterator rather than size: it grows the array when
 * more elements arrive and trims it when fewer do. The second form fills the caller's array if it
 * is large enough and puts null after the last element.
 */
@file:JvmName("CollectionToArray")

package d.e.a

import java.util.Arrays

private val EMPTY = arrayOfNulls<Any>(0)

/**
 * An empty collection returns one shared zero-length array instead of allocating a new one.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    if (collection.isEmpty())
        return EMPTY
    val iterator = collection.iterator()
    if (!iterator.hasNext())
        return EMPTY
    var result = arrayOfNulls<Any>(collection.size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by half, capped just below Int.MAX_VALUE
            var newSize = ((i * 3) + 1).ushr(1)
            // If i * 3 + 1 overflows, the shifted value is no larger than i, so the size jumps to
            // the cap instead; reaching the cap again throws OutOfMemoryError. Normal case: i = 4
            // gives (13) ushr 1 = 6.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            // The iterator yielded fewer elements than size reported, so the array is trimmed to
            // the count read; for example, size 5 with 3 elements returns length 3.
            if (!iterator.hasNext()) return Arrays.copyOf(result, i)
        }
    }
}

/**
 * A null array throws at once; otherwise a new array is made only when size exceeds the given
 * array, and it keeps that array's runtime component type.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) {
        throw NullPointerException()
    }
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) {
            // With nothing to copy, the first slot is set to null so callers can see where the
            // contents end.
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    var result: Array<Any?> = when {
        size <= array.size -> array
        else -> java.lang.reflect.Array.newInstance(array.javaClass.getComponentType(), size) as Array<Any?>
    }

    var j: Int = 0

    while(true) {
        result[j++] = iterator.next()
        if (j >= result.size) {
            if (!iterator.hasNext()) break
            // grow by half, capped just below Int.MAX_VALUE
            val newSize = (j * 3 + 1) ushr 1
            result = Arrays.copyOf(result, if (newSize > j) {
                newSize
            } else {
                if (j >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                Int.MAX_VALUE - 2
            })
        } else {
            if (!iterator.hasNext()) {
                // When the caller's array had room, the slot after the last element is nulled; a
                // newly made array is trimmed instead.
                return if (result === array) {
                    result[j] = null
                    result
                } else {
                    result.copyOf(j)
                }
            }
        }
    }
    // Reached only through the break, when the last element exactly filled the array.
    return result
}
