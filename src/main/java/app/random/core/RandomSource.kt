package app.random.core

import kotlin.random.Random

/** A [Random] over a [java.util.Random]; subclasses say which one. */
abstract class RandomSource : Random() {
    abstract val random: java.util.Random

    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else random.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = random.nextInt()

    override fun nextInt(until: Int): Int = random.nextInt(until)

    override fun nextLong(): Long = random.nextLong()

    override fun nextBoolean(): Boolean = random.nextBoolean()

    override fun nextDouble(): Double = random.nextDouble()

    override fun nextFloat(): Float = random.nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { random.nextBytes(it) }
}
