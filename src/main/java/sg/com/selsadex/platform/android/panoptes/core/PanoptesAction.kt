package sg.com.selsadex.platform.android.panoptes.core

/**
 * Requests a dispatcher answers through Panoptes.handleAction.
 */
enum class PanoptesAction {
    GetPseudoUserId,
    GetUserSegments,
    GetLotameId,
    GetWelredorInstance,
    NotifyComscoreUxActive,
    NotifyComscoreUxInactive,
    PauseChartbeatTracker,
}
