package analytics.eventmap

import org.junit.Assert.assertEquals
import org.junit.Test
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType.GoogleAnalytics
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType.Neuron
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent

class RulesetTest {

    private val ruleset = PanoptesEventMappings.getEventMappings()

    // An event's expected keys for a service are the only keys that service gets; a service the
    // event lists none for gets every key.
    @Test
    fun expectedKeysFilterThePayload() {
        val keys = setOf("scrollDepthPercentage", "screenName", "url")
        assertEquals(setOf("scrollDepthPercentage"), ruleset.filterPayloadKeys(Neuron, PanoptesEvent.ScrollDepth, keys))
        assertEquals(keys, ruleset.filterPayloadKeys(Neuron, PanoptesEvent.ScreenView, keys))
    }

    // A key excluded from a service, generally or for the event, is never allowed; a custom name
    // renames the key for every service.
    @Test
    fun exclusionsAndRenames() {
        val destined = Ruleset(eventDestinations = setOf(GoogleAnalytics, Neuron)) .let {
            it.copy(eventRuleset = ruleset.eventRuleset, generalPayloadKeyRuleset = ruleset.generalPayloadKeyRuleset)
        }
        assertEquals(false, destined.isPayloadKeyAllowed(GoogleAnalytics, PanoptesEvent.ScreenView, "mySPHUserId"))
        assertEquals(true, destined.isPayloadKeyAllowed(Neuron, PanoptesEvent.ScreenView, "mySPHUserId"))
        assertEquals(false, destined.isPayloadKeyAllowed(Neuron, PanoptesEvent.ScreenView, "clickLabel"))
        assertEquals("search_term", destined.getPayloadKeyName(Neuron, PanoptesEvent.Search, "searchTerm"))
    }
}
