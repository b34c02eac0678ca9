/*
 * Wraps a list of campaigns whose elements carry no declared type.
 */
package pelrotro.model

class CampaignList(val campaigns: List<Any>)
