package app.random

import app.random.core.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    /**
     * Upper bound is exclusive; from must be less than until or ThreadLocalRandom throws.
     */
    override fun nextInt(from: Int, until: Int) = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(from: Long, until: Long) = ThreadLocalRandom.current().nextLong(from, until)

    // Looked up on every access, since each thread has its own instance
    override val random: Random
        get() = ThreadLocalRandom.current()
}
