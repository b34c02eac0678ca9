package com.welredor.android.engine.model

import com.welredor.queryengine.queries.QueryStates

/** Lookalike models the user is scored by, with their weights. */
data class LookalikeData(val models: List<LookalikeModel> = emptyList())

data class LookalikeModel(val id: String, val weights: Any)

/** The cohorts the query states place the user in. */
fun QueryStates.cohorts(): List<String> = segments()
