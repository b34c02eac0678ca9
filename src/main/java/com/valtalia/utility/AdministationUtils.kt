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

import com.valtalia.administration.R
import com.valtalia.enews.api.CCIIssueDataState
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.events.CCIIssueEvent
import com.valtalia.enews.events.EventIssueInformation
import com.valtalia.enews.events.notification.Notifier
import com.valtalia.enews.model.IssueDataState
import com.valtalia.enews.protocol.internal.IssueManager
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.SystemInformationUtil

class AdministationUtils {


    companion object {

          /**
           * Flips lockedFromAutoDelete by casting to the concrete IssueDataState, then sends a
           * lock event through Notifier. The same event is sent whether the issue ended up locked
           * or unlocked.
           */
          fun changeStatusAndThrowEvent(issueId: String,context: Context) {
            val issuedState = getIssueDataStateByissueId(issueId)
            (issuedState as IssueDataState).lockedFromAutoDelete = !issuedState.lockedFromAutoDelete

            // The issue itself is fetched to fill the event's name and its issue details.
            val issue = IssueManager.getInstance().get(issueId)
            val eventName = issue.issueName
            val eventType = CCIEventActionEnum.CCIEventActionNetworkingLockIssue
            val eventPath = CCIEventContextEnum.CCIEventContextNetworkingDownloadedCollectionView
            val details = emptyMap<String, Any>()
            val infoObject = SystemInformationUtil.getEnvironmentInformation(context)
            val issueInfo = EventIssueInformation(
                issue.publicationName,
                issue.issueName,
                issue.zoneCont,
                issue.editionCont,
                issue.date,
                issue.dataState.cciObjectsJsonUrl,
                issue.id,
                issue.id,
                issue.issueInternalId
            )

            var issoue = CCIIssueEvent(
                eventPath,
                eventType,
                eventName,
                -1.0f,
                details,
                infoObject,
                issueInfo
            )
            Notifier.readingEventOccurred(issoue)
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
                  isStatus = getIssueDataStateByissueId(selectedIssues[0]).lockedFromAutoDelete
                  for (firstISsueDownload in selectedIssues) {
                      val istatusUpdated = getIssueDataStateByissueId(firstISsueDownload).lockedFromAutoDelete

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

        fun getIssueDataStateByissueId(issueId: String) : CCIIssueDataState {
            return IssueManager.getInstance().getIssueDataState(issueId)
        }

        /**
         * Does nothing when auto-delete is disabled in the embed-kit settings, leaving the marker
         * as it was. A null marker is ignored.
         */
        fun setLockMarker(issueDataState: CCIIssueDataState, lockMarker: ImageView?) {
            if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isIssueAutoDeleteEnabled) {
                if(issueDataState.lockedFromAutoDelete){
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
