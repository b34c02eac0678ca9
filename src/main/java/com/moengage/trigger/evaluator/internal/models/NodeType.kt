package com.moengage.trigger.evaluator.internal.models

/**
 * A trigger path's node: the primary condition that starts the path, or a secondary one after it.
 */
enum class NodeType {
    PRIMARY,
    SECONDARY,
}
