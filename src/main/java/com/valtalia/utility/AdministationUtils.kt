/*
 * Helpers that toggle an issue's lock against auto-delete, report the change as a reading event,
 * check whether a selection shares one lock state, and show a lock overlay. Every lookup goes
 * through IssueManager's singleton by issue id. The toggle changes the stored IssueDataState in
 * place before the event is built.
 */
package com.valtalia.utility

import android.content.Context
import android.view.View
import android.widget.ImageView

import analytics.event.CCIEventWithInfoModel
import c9.IssueManager
import com.valtalia.enews.R
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.model.IssueDataState
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.AnalyticsEventHelper
import com.valtalia.enews.util.SystemInformationUtil
import download.DownloadRegistry
import n8.IssueState

class AdministationUtils {


    companion object {

          /**
           * Flips lockedFromAutoDelete by casting to the concrete IssueDataState, then sends a
           * lock event through Notifier. The same event is sent whether the issue ended up locked
           * or unlocked.
           */
          fun changeStatusAndThrowEvent(issueId: String,context: Context) {
            val issuedState = getIssueDataStateByissueId(issueId)
            (issuedState as IssueDataState).isLockedFromAutoDelete = !issuedState.isLockedFromAutoDelete

            // The issue itself is fetched to fill the event's name and its issue details.
            val issue = IssueManager.getInstance().get(issueId)
            val eventName = issue.issueName
            val eventType = CCIEventActionEnum.CCIEventActionNetworkingLockIssue
            val eventPath = CCIEventContextEnum.CCIEventContextNetworkingDownloadedCollectionView
            val details = emptyMap<String, Any>()
            val infoObject = SystemInformationUtil.getEnvironmentInformation(context)
            val issueInfo = AnalyticsEventHelper.toIssueInfo(issue)

            var issoue = CCIEventWithInfoModel(
                eventPath,
                eventType,
                eventName,
                -1.0f,
                details,
                infoObject,
                issueInfo
            )
            DownloadRegistry.track(issoue)
        }

          /**
           * Returns a pair of whether all lock states are the same and the first issue's lock
           * state. For locked, locked, unlocked, it stops at the third and gives (false, true). A
           * null or empty list gives (true, false).
           */
          fun checkIfAllStatusSameOrNot(selectedIssues : List<String>?) : Pair<Boolean,Boolean>{
              var status = true // all are the same
              var isStatus = false // not locked as default
              if(!selectedIssues.isNullOrEmpty() && selectedIssues.size > 0 ) {
                  isStatus = getIssueDataStateByissueId(selectedIssues[0]).isLockedFromAutoDelete
                  for (firstISsueDownload in selectedIssues) {
                      val istatusUpdated = getIssueDataStateByissueId(firstISsueDownload).isLockedFromAutoDelete

                      // Compares the two Booleans through their text form, which gives the same
                      // result as plain equality.
                      if (isStatus.toString() == istatusUpdated.toString()) {
                          status = true
                      } else {
                          status = false

                          break
                      }
                  }
              }

              return Pair(status , isStatus)
          }

        fun getIssueDataStateByissueId(issueId: String) : IssueState {
            return IssueManager.getInstance().getState(issueId)
        }

        /**
         * Does nothing when auto-delete is disabled in the embed-kit settings, leaving the marker
         * as it was. A null marker is ignored.
         */
        fun setLockMarker(issueDataState: IssueState, lockMarker: ImageView?) {
            if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().issueAutoDeleteEnabled) {
                if(issueDataState.isLockedFromAutoDelete){
                    lockMarker?.visibility = View.VISIBLE
                    lockMarker?.setImageResource(R.drawable.overlay_locked )
                }else{
                    // INVISIBLE keeps the marker's layout space, and resource 0 clears the image.
                    lockMarker?.visibility = View.INVISIBLE
                    lockMarker?.setImageResource(0 )

                }
            }
        }


    }
}
