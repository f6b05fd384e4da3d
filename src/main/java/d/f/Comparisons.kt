/*
 * Returns the larger of two ints, and the first one when they are equal.
 */
@file:JvmName("Comparisons")

package d.f

fun maxOf(a: Int, b: Int): Int = if (a >= b) a else b
