package sg.com.selsadex.platform.android.cablecar

/**
 * The Neuron events CableCar sends; the constant names are the names the ruleset gives Neuron.
 */
enum class CableCarEvent(val eventName: String) {
    ScreenLoad("screen_load"),
    VirtualScreenLoad("virtual_screen_load"),
    CustomAction("custom_action"),
    ScrollDepth("scroll_depth"),
}
