package sg.com.selsadex.platform.android.panoptes.core

/**
 * The analytics services Panoptes dispatches to.
 */
enum class AnalyticsServiceType {
    GoogleAnalytics,
    Neuron,
    Gfk,
    Lotame,
    Comscore,
    Chartbeat,
    Welredor,
    Singular,
    MoEngage,
}
