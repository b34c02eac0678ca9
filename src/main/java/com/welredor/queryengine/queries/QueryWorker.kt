/*
 * Extension that builds a new map from both maps, letting the argument's values override duplicate
 * keys.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.Event
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.Combination
import com.welredor.queryengine.state.ExtendedAlgebra
import com.welredor.queryengine.state.Num
import com.welredor.queryengine.state.PrimitiveOperation

fun <T, U> Map<T, U>.merge(with: Map<T, U>): Map<T, U> {
    return buildMap {
        putAll(this@merge)
        putAll(with)
    }
}

/**
 * Folds events into the project's query states and works out each query's result: in the cohort
 * when an environment source activates it, or when its own state merged with the other devices'
 * state reaches its threshold. An event a query cannot read is reported and skipped.
 */
internal class QueryWorker(
    private val definition: ProjectDefinition,
    private val predicates: Predicates<*>,
    private val checksum: (String, QueryDefinition) -> String,
) {
    private val filters = definition.queries.mapValues { predicates.compile(it.value.filter) }
    private val values = definition.queries.mapValues { (_, query) -> query.value?.let(predicates::compile) }
    private val operations = definition.queries.mapValues { PrimitiveOperation.of(it.value.operation, it.value.bound) }

    fun operation(queryId: String): PrimitiveOperation? = operations[queryId]

    /** Starts from the stored states whose query is unchanged, then replays [events]. */
    fun bootstrap(
        states: Map<String, QueryState>,
        external: Map<String, CRDTState>,
        effects: QueryEffect,
        environment: PartialEnvironment,
        events: List<Event<Any>>,
    ): QueryManager.Result {
        val fresh = definition.queries.mapValues { (id, query) ->
            val sum = checksum(id, query)
            states[id]?.takeIf { it.checksum == sum } ?: QueryState(sum, CRDTState.Null, QueryResult(false), emptyMap())
        }
        return processMany(fresh, external, effects, events)
    }

    fun processMany(
        states: Map<String, QueryState>,
        external: Map<String, CRDTState>,
        effects: QueryEffect,
        events: List<Event<Any>>,
    ): QueryManager.Result {
        val errors = mutableListOf<String>()
        val current = states.toMutableMap()
        for (event in events) {
            val properties = predicates.objectOf(event.properties) ?: continue
            for ((id, query) in definition.queries) {
                val state = current[id] ?: continue
                if (query.eventType != null && query.eventType != event.type) continue
                try {
                    if (filters.getValue(id)(properties) != true) continue
                    val value = values[id]?.invoke(properties)?.let { (it as Number).toDouble() } ?: 1.0
                    val added = CRDTState(ExtendedAlgebra.Value(Num(value)))
                    current[id] = state.copy(state = state.state.combine(Combination.Append, operations.getValue(id), added))
                } catch (e: Exception) {
                    errors += "$id: $e"
                }
            }
        }
        return result(current, external, effects, errors)
    }

    fun updateExternalState(states: Map<String, QueryState>, external: Map<String, CRDTState>, effects: QueryEffect) =
        result(states, external, effects, emptyList())

    /** Activates each query that an environment source names as a segment of the user. */
    fun updateEnvironment(
        states: Map<String, QueryState>,
        external: Map<String, CRDTState>,
        effects: QueryEffect,
        environment: PartialEnvironment,
        setSegmentActivation: (String, Map<String, Set<String>>) -> Unit,
    ): QueryManager.Result {
        val segments = environment.segments ?: return result(states, external, effects, emptyList())
        val updated = states.mapValues { (id, state) ->
            val activations = segments.filterValues { it[id] == true }.mapValues { setOf(id) }
            setSegmentActivation(id, activations)
            state.copy(activations = activations)
        }
        return result(updated, external, effects, emptyList())
    }

    private fun result(
        states: Map<String, QueryState>,
        external: Map<String, CRDTState>,
        effects: QueryEffect,
        errors: List<String>,
    ): QueryManager.Result {
        val evaluated = states.mapValues { (id, state) ->
            val query = definition.queries[id] ?: return@mapValues state
            val merged = external[id]?.let { state.state.combine(Combination.Join, operations.getValue(id), it) } ?: state.state
            val value = merged.state.value()
            state.copy(result = QueryResult(state.activations.isNotEmpty() || (value != null && value.value >= query.threshold)))
        }
        return QueryManager.Result(UserState.create(QueryStates.create(evaluated), external, effects), errors)
    }
}
