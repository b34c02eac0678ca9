/*
 * Builds condition and attribute JSON as text, parses both with kotlinx.serialization, passes them
 * to ConditionEvaluator.evaluate and asserts the boolean it returns.
 */
package com.moengage.condition.evaluator

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

// A campaign's filter condition against a tracked event's attributes (the rules the
// trigger module's evaluation rests on).
class ConditionEvaluatorTest {

    private fun json(text: String): JsonObject = Json.parseToJsonElement(text).jsonObject

    private fun evaluate(condition: String, attributes: String) =
        ConditionEvaluator().evaluate(json(condition), json(attributes))

    /**
     * Defaults are JSON literals spliced in raw, so string values must arrive already quoted while
     * numbers stay bare; case_sensitive is always false here.
     */
    private fun filter(
        name: String, type: String, operator: String, value: String, value1: String = "null",
        negate: Boolean = false, valueType: String = "null", arrayType: String = "null",
    ) = """{"name":"$name","negate":$negate,"case_sensitive":false,"value":$value,"value1":$value1,
        "value_type":$valueType,"operator":"$operator","data_type":"$type","array_filter_type":$arrayType}"""

    @Test
    fun andOrAndNestedFilters() {
        val section = filter("section", "string", "is", "\"Markets\"")
        val price = filter("price", "double", "between", "10", value1 = "20")
        val and = """{"filter_operator":"and","filters":[$section,$price]}"""
        // "Markets" matches "markets" because matching ignores case; 12 lies between 10 and 20,
        // while 20 fails, so the upper bound is excluded.
        assertEquals(true, evaluate(and, """{"section":"markets","price":12}"""))
        assertEquals(false, evaluate(and, """{"section":"markets","price":20}"""))

        val tags = filter("tags", "array_string", "in", """["a","b"]""", arrayType = "\"all_of\"")
        val nested = """{"filter_operator":"and","name":"article","data_type":"object","filters":[$section]}"""
        val or = """{"filter_operator":"or","filters":[$tags,$nested]}"""
        // For the or: tags ["a","c"] lack "b", so all_of fails, but the nested article section
        // matches, giving true; with "tech" both branches fail.
        assertEquals(true, evaluate(or, """{"tags":["a","c"],"article":{"section":"MARKETS"}}"""))
        assertEquals(false, evaluate(or, """{"tags":["a","c"],"article":{"section":"tech"}}"""))
        // A missing nested object does not matter once one branch passes, and all_of also ignores
        // case.
        assertEquals(true, evaluate(or, """{"tags":["A","b"]}"""))
    }

    @Test
    fun missingNegatedDateAndMalformedFilters() {
        // A condition with no filters at all passes.
        assertEquals(true, evaluate("{}", """{"x":1}"""))
        val notExists = filter("user", "string", "exists", "null", negate = true)
        // A negated exists passes when the attribute is absent and fails when it is present.
        assertEquals(true, evaluate("""{"filters":[$notExists]}""", "{}"))
        assertEquals(false, evaluate("""{"filters":[$notExists]}""", """{"user":"u"}"""))

        val recent = filter("read_at", "datetime", "inTheLast", "\"2\"", valueType = "\"relative_past\"")
        val now = java.time.Instant.now()
        // One hour ago falls inside the relative window, and five days ago does not.
        assertEquals(true, evaluate("""{"filters":[$recent]}""", """{"read_at":"${now.minusSeconds(3600)}"}"""))
        assertEquals(false, evaluate("""{"filters":[$recent]}""", """{"read_at":"${now.minusSeconds(5 * 86400)}"}"""))

        // An unknown operator cannot be decoded: the condition fails rather than passing.
        assertEquals(false, evaluate("""{"filters":[${filter("a", "string", "like", "\"x\"")}]}""", """{"a":"x"}"""))
    }
}
