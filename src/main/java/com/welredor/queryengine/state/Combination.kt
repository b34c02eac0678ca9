/*
 * Merges two optional values, or two equal-position tuples of extended numbers, in three ways:
 * Append and Join combine both sides, while Delta cuts the left side down to what the right side
 * lacks. maybeTraverse handles the nullable wrappers and calls fn only when both sides are
 * present. operation merges the tuples element by element through ExtendedAlgebra.map2, passing
 * the combination itself so that flatMap2 applies the matching Null and Error rules. For Max and
 * Min it compares the whole tuples and returns one of them unchanged.
 */
package com.welredor.queryengine.state

sealed interface Combination {

  fun <A> maybeTraverse(a: A?, b: A?, fn: (A, A) -> A): A?

  fun operation(op: PrimitiveOperation, tupA: List<ExtendedAlgebra<Num>>, tupB: List<ExtendedAlgebra<Num>>): List<ExtendedAlgebra<Num>>

  object Append : Combination {
    // A missing side yields the other side, so fn never sees a null.
    override fun <A> maybeTraverse(a: A?, b: A?, fn: (A, A) -> A): A? =
      when {
        a == null && b == null -> null
        a == null -> b
        b == null -> a
        else -> fn(a, b)
      }

    // zip drops the extra tail of a longer tuple. Each sum or product is capped at op.bound, so 3
    // + 4 with bound 5 gives 5. Min uses the nulls-high order, so a Null element does not make its
    // tuple the minimum.
    override fun operation(op: PrimitiveOperation, tupA: List<ExtendedAlgebra<Num>>, tupB: List<ExtendedAlgebra<Num>>): List<ExtendedAlgebra<Num>> =
      when (op) {
        is PrimitiveOperation.Add -> tupA.zip(tupB).map { (x, y) -> ExtendedAlgebra.map2(Append, x, y) { xx, yy -> op.bound?.let { minOf(xx + yy, it) } ?: xx + yy} }
        is PrimitiveOperation.Max -> maxOf(tupA, tupB, listComparator(ExtendedAlgebra.comparator<Num>()))
        is PrimitiveOperation.Min -> minOf(tupA, tupB, listComparator(ExtendedAlgebra.nullsHighComparator<Num>()))
        is PrimitiveOperation.Mul -> tupA.zip(tupB).map { (x, y) -> ExtendedAlgebra.map2(Append, x, y) { xx, yy -> op.bound?.let { minOf(xx * yy, it) } ?: xx * yy} }
      }
  }

  // Keeps only the parts of tupA that would change tupB; the rest becomes Null.
  object Delta : Combination {
    override fun <A> maybeTraverse(a: A?, b: A?, fn: (A, A) -> A): A? {
      // This is not symmetric: a missing b passes a through, but a missing a gives null even when
      // b is present.
      return if (b == null) a else if (a == null) null else fn(a, b)
    }

    override fun operation(op: PrimitiveOperation, tupA: List<ExtendedAlgebra<Num>>, tupB: List<ExtendedAlgebra<Num>>): List<ExtendedAlgebra<Num>> =
      when (op) {
        is PrimitiveOperation.Min -> if (listComparator(ExtendedAlgebra.nullsHighComparator<Num>()).compare(tupA, tupB) >= 0) tupB.map { ExtendedAlgebra.Null } else tupA
        is PrimitiveOperation.Max -> if (listComparator(ExtendedAlgebra.comparator<Num>()).compare(tupA, tupB) <= 0) tupB.map { ExtendedAlgebra.Null } else tupA
        is PrimitiveOperation.Bounded -> tupA.zip(tupB).map { (x, y) ->
          val xx = if (op.bound != null && x.value() != null)
            // tupA's value is clipped before the comparison. With bound 5, x=7 and y=5 give Null,
            // while y=3 keeps 5.
            ExtendedAlgebra.Value(minOf(x.value()!!, op.bound!!))
          else
            x
          // Null and Error sort before any value here, so such an x always becomes Null.
          if (ExtendedAlgebra.comparator<Num>().compare(xx, y) <= 0) ExtendedAlgebra.Null else xx
        }
      }
  }

  object Join : Combination {
    override fun <A> maybeTraverse(a: A?, b: A?, fn: (A, A) -> A): A? =
      when {
        a == null && b == null -> null
        a == null -> b
        b == null -> a
        else -> fn(a, b)
      }

    /**
     * Add and Mul both take the per-element maximum, capped by the bound, so 3 and 4 with bound 10
     * give 4.
     */
    override fun operation(op: PrimitiveOperation, tupA: List<ExtendedAlgebra<Num>>, tupB: List<ExtendedAlgebra<Num>>): List<ExtendedAlgebra<Num>> =
      when (op) {
        is PrimitiveOperation.Add -> tupA.zip(tupB).map { (x, y) -> ExtendedAlgebra.map2(Join, x, y) { xx, yy -> op.bound?.let { minOf(it, maxOf(xx, yy)) } ?: maxOf(xx, yy) } }
        is PrimitiveOperation.Max -> maxOf(tupA, tupB, listComparator(ExtendedAlgebra.comparator<Num>()))
        is PrimitiveOperation.Min -> minOf(tupA, tupB, listComparator(ExtendedAlgebra.nullsHighComparator<Num>()))
        is PrimitiveOperation.Mul -> tupA.zip(tupB).map { (x, y) -> ExtendedAlgebra.map2(Join, x, y) { xx, yy ->  op.bound?.let { minOf(it, maxOf(xx, yy)) } ?: maxOf(xx, yy) } }
      }
  }
}
