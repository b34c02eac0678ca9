package com.moengage.trigger.evaluator.internal.exceptions

/**
 * Thrown for a campaign module that has not registered its evaluation listener yet.
 */
class ModuleNotInitialisedException : Exception("Module not initialised for campaign evaluation")
