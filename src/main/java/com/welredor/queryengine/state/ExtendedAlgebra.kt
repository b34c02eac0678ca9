/*
 * Holds a value that is either absent (Null), failed with a message (Error), or present (Value).
 * map and value pass Null and Error through, or treat them as having no value. The companion
 * supplies two orderings and the pairwise merge flatMap2, whose handling of Null and Error depends
 * on the Combination given. map2 is the form of flatMap2 for functions that cannot fail.
 */
package com.welredor.queryengine.state

sealed interface ExtendedAlgebra<out A : Any> {

  object Null : ExtendedAlgebra<Nothing>
  data class Error(val error: String) : ExtendedAlgebra<Nothing>
  data class Value<A : Any>(val v: A) : ExtendedAlgebra<A>

  fun <B : Any> map(f: (A) -> B): ExtendedAlgebra<B> =
    when (this) {
      is Error -> this
      is Value -> Value(f(v))
      is Null -> Null
    }

  fun value(): A? =
    when (this) {
      is Error -> null
      is Value -> v
      is Null -> null
    }

  companion object {
    fun <A : Any> create(a: A?): ExtendedAlgebra<A> =
      if (a == null) Null else Value(a)

    /**
     * Null and Error both map to null and compare equal to each other. Here they sort after every
     * value, while in comparator() they sort before it.
     */
    fun <A: Comparable<A>> nullsHighComparator(): Comparator<ExtendedAlgebra<A>> =
      compareBy(nullsLast<A>()) { a: ExtendedAlgebra<A> ->
        when (a) {
          is Null -> null
          is Value -> a.v
          is Error -> null
        }
      }

    fun <A: Comparable<A>> comparator(): Comparator<ExtendedAlgebra<A>> =
      compareBy { a: ExtendedAlgebra<A> ->
        when (a) {
          is Null -> null
          is Value -> a.v
          is Error -> null
        }
      }

    // Errors win over values and values over Null; of two errors the larger one is kept.
    // Delta first applies its own rules for Null and errors.
    fun <A : Any> flatMap2(c: Combination, a: ExtendedAlgebra<A>, b: ExtendedAlgebra<A>, f: (A, A) -> ExtendedAlgebra<A>): ExtendedAlgebra<A> =
      when {
        // Errors are ordered by their message strings. Equal messages fall through to the general
        // error rule and give that same error.
        c == Combination.Delta && a is Error && b is Error && a.error < b.error -> Null
        c == Combination.Delta && a is Error && b is Error && a.error > b.error -> a
        c == Combination.Delta && b is Null -> a
        // Under Delta a Null left side stays Null even when b is an Error.
        c == Combination.Delta && a is Null -> Null
        a is Value && b is Value -> f(a.v, b.v)
        a is Value && b is Null -> a
        a is Value && b is Error -> b
        a is Null -> b
        a is Error && b is Error -> Error(maxOf(a.error, b.error))
        a is Error -> a
        else -> throw NoWhenBranchMatchedException()
      }

    fun <A : Any> map2(c: Combination, a: ExtendedAlgebra<A>, b: ExtendedAlgebra<A>, f: (A, A) -> A): ExtendedAlgebra<A> =
      flatMap2(c, a, b) { aa, bb -> create(f(aa, bb)) }
  }
}
