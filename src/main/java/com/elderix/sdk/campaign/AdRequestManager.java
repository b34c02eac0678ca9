/*
 * Answers ad requests for placements with campaigns from a CampaignCache, or parks them until a
 * campaign can serve them. doRequest checks readiness and looks up a READY campaign for the
 * placement, answering at once if one is found. Otherwise, with a positive timeout and queueing
 * allowed, it adds the request to pendingRequests under a group name and schedules an expiry task
 * on the TimedTaskQueue. Queued requests are answered by flushPendingRequests, which runs when a
 * campaign reaches PROFILE_READY or a campaign task fires, or are failed with code 9 by their
 * expiry task. Session and data-change events reset or rebuild the cache, and requestAd preloads a
 * campaign's images through CampaignLoader before reporting success.
 */
package com.elderix.sdk.campaign;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;

import com.elderix.sdk.campaign.AdManager.RequestParams;
import com.elderix.sdk.campaign.EventDispatcher.EventListener;
import com.elderix.sdk.campaign.EventDispatcher.EventType;
import com.elderix.sdk.campaign.ResultData.BundleListener;
import com.elderix.sdk.campaign.ResultData.CoreState;
import com.elderix.sdk.campaign.ResultData.StateListener;
import com.elderix.sdk.campaign.filter.CampaignFilter;
import com.elderix.sdk.config.AppConfig;
import com.elderix.sdk.config.SdkSettings;
import com.elderix.sdk.config.SessionState;
import com.elderix.sdk.config.effect.AdEffectSettings;
import com.elderix.sdk.model.AdConfig;
import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.AdGroupType;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.AdModel.CampaignState;
import com.elderix.sdk.model.CampaignType;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.Asset.AssetType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.creative.CreativeTypes;
import com.elderix.sdk.model.effect.EffectParam;
import com.elderix.sdk.spi.Expirable;
import com.elderix.sdk.store.ConnectionState;
import com.elderix.sdk.ui.AdViewManager;
import com.elderix.sdk.ui.AdViewManager.AdViewListener;
import com.elderix.sdk.util.AssetValidator;
import com.elderix.sdk.util.CdnConfig;
import com.intowow.sdk.RequestInfo;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class AdRequestManager implements EventListener, BundleListener, StateListener {
   /**
    * Source of readiness, ad config, settings, time, user profile, filters and ad groups used by
    * every lookup.
    */
   private ConnectionState sdk = null;
   private CampaignCache campaignCache = null;
   private ResultData core = null;
   private AdViewManager adViewManager = null;
   /**
    * Queue for request expiry tasks and campaign re-offer tasks; until setListener supplies it,
    * neither kind is scheduled, so queued requests wait for a PROFILE_READY flush only.
    */
   private TimedTaskQueue listener = null;
   /**
    * Ids of campaigns whose assets were already checked this session; endSession clears it so they
    * are checked again in the next one.
    */
   private Set<String> shownCampaigns = new HashSet();
   /**
    * Queued requests keyed by group name. The map is also the lock for every read or change of the
    * queues, taken in doRequest, flushPendingRequests and cancelPending.
    */
   private Map<String, AdRequestManager.PendingGroup> pendingRequests = null;
   private boolean enabled = true;
   /**
    * Last campaign handed to requestCampaign's callback, or null after an error; requestCampaign
    * returns it.
    */
   private AdModel currentCampaign = null;
   /**
    * Events this instance subscribes to through getEventTypes; onEvent handles exactly these.
    */
   private final EventType[] observedEvents = new EventType[]{EventType.SESSION_START, EventType.SESSION_END, EventType.DATA_PH_CFG_CHANGED, EventType.DATA_ADLIST_CHANGED, EventType.DATA_SERVING_CFG_CHANGED};

   /**
    * When enabled is false, every collaborator stays null and no listeners are registered;
    * doRequest then answers code 8 before touching them, and setListener and onEvent do nothing.
    */
   public AdRequestManager(ResultData core, ConnectionState sdk, AdViewManager adViewManager, boolean enabled) {
      this.enabled = enabled;
      if(this.enabled) {
         this.core = core;
         this.sdk = sdk;
         this.campaignCache = new CampaignCache(this.sdk.getDataStore());
         this.adViewManager = adViewManager;
         this.pendingRequests = new HashMap();
         // Fills the cache from the stored campaigns before registering as a listener, so lookups
         // work right away.
         this.refreshCache();
         this.core.addListener((BundleListener)this);
         this.core.addListener((StateListener)this);
      }
   }

   /**
    * Serves a newly usable campaign to the requests waiting in the queues of the groups it lists.
    */
   private void flushPendingRequests(AdModel campaign) {
      // Nothing happens if the instance is disabled (these fields are null) or the campaign lists
      // no groups.
      if(this.sdk != null && this.adViewManager != null && this.pendingRequests != null && campaign != null && campaign.getGroupNames() != null) {
         long now = this.sdk.getTimeSource().now();
         // A campaign outside its time window or not matching the user profile leaves every queue
         // untouched.
         boolean active = CampaignFilter.isActive(campaign, now);
         boolean targeted = CampaignFilter.matchesTarget(campaign, this.sdk.getUserProfile());
         if(active && targeted) {
            synchronized(this.pendingRequests) {
               CampaignType type = campaign.getCampaignType();
               String[] groupNames = campaign.getGroupNames();
               AdRequestManager.PendingGroup oldestGroup = null;
               String oldestGroupName = null;
               // CPD and CPH campaigns are handed to every queued request of every listed group;
               // other types serve a single request.
               if(type != CampaignType.CPD && type != CampaignType.CPH) {
                  // Only the group holding the oldest request gets the campaign; the rest of that group fails.
                  String[] names = groupNames;
                  int count = groupNames.length;

                  for(int index = 0; index < count; ++index) {
                     String groupName = names[index];
                     AdRequestManager.PendingGroup group = (AdRequestManager.PendingGroup)this.pendingRequests.get(groupName);
                     // Empty or missing queues are skipped, and age is judged by each queue's
                     // first timestamp. Example: groups A and B with first timestamps 1000 and 900
                     // pick B; on a tie the group listed first wins because the comparison is
                     // strict.
                     if(group != null && group.requests.size() != 0) {
                        if(oldestGroup != null) {
                           if(((AdRequestManager.PendingRequest)oldestGroup.requests.get(0)).timestamp > ((AdRequestManager.PendingRequest)group.requests.get(0)).timestamp) {
                              oldestGroup = group;
                              oldestGroupName = groupName;
                           }
                        } else {
                           oldestGroup = group;
                           oldestGroupName = groupName;
                        }
                     }
                  }

                  // No listed group has a waiting request, so the campaign is not served.
                  if(oldestGroup == null) {
                     return;
                  }

                  // The delay comes from the chosen group's settings, or 0 without settings; after
                  // it the campaign is offered to the queues again through a campaign task.
                  long delay = this.getCampaignDelay(oldestGroupName);
                  // The dismiss time is resolved once, with the chosen group's effect settings.
                  AdModel resolved = this.applyDismissTime(this.sdk.getAdGroup(oldestGroupName), campaign);

                  for(int index = 0; index < oldestGroup.requests.size(); ++index) {
                     AdRequestManager.PendingRequest request = (AdRequestManager.PendingRequest)oldestGroup.requests.get(index);
                     // Only the first, oldest request is loaded: it stamps the served time and
                     // schedules the re-offer. Every later request in the same queue gets code 7.
                     if(index == 0) {
                        campaign.setServedTime(now);
                        if(this.listener != null) {
                           this.listener.schedule(this.createCampaignTask(campaign, this.deadlineFrom(delay)));
                        }

                        if(request.callback instanceof AdRequestManager.RequestCallback) {
                           ((AdRequestManager.RequestCallback)request.callback).onLoaded(request.placementId, resolved);
                        }
                     } else if(request.callback instanceof AdRequestManager.RequestCallback) {
                        ((AdRequestManager.RequestCallback)request.callback).onError((Object)null, 7);
                     }
                  }

                  // Every request is dropped, answered or failed; if their expiry tasks fire
                  // later, cancelPending finds no match and does nothing.
                  oldestGroup.requests.clear();
               } else {
                  String[] names = groupNames;
                  int count = groupNames.length;

                  for(int index = 0; index < count; ++index) {
                     String groupName = names[index];
                     AdRequestManager.PendingGroup group = (AdRequestManager.PendingGroup)this.pendingRequests.get(groupName);
                     // Each group gets its own resolved campaign, since the dismiss time depends
                     // on that group's effect settings.
                     if(group != null) {
                        AdGroup adGroup = this.sdk.getAdGroup(groupName);
                        AdGroupType groupType = null;
                        if(adGroup != null) {
                           groupType = adGroup.getType();
                        }

                        AdModel resolved = this.applyDismissTime(adGroup, campaign);
                        Iterator requestIterator = group.requests.iterator();

                        while(requestIterator.hasNext()) {
                           AdRequestManager.PendingRequest request = (AdRequestManager.PendingRequest)requestIterator.next();
                           if(request.callback instanceof AdRequestManager.RequestCallback) {
                              ((AdRequestManager.RequestCallback)request.callback).onLoaded(request.placementId, resolved);
                           }

                           // Stream groups record one impression per request, keyed by the request
                           // key, an underscore and the campaign type.
                           if(groupType != null && groupType == AdGroupType.STREAM) {
                              CampaignCache cache = this.campaignCache;
                              long time = this.sdk.getTimeSource().now();
                              StringBuilder key = new StringBuilder(String.valueOf(request.placementId));
                              cache.recordImpression(time, campaign, key.append("_").append(type).toString());
                           }
                        }

                        // Unlike the other branch, this one sets no served time and schedules no
                        // re-offer task.
                        group.requests.clear();
                     }
                  }
               }

            }
         }
      }
   }

   @Override
   public void onStateChanged(AdModel campaign, CoreState state) {
      // Only PROFILE_READY flushes queued requests; other states are ignored.
      switch(state) {
      case PROFILE_READY:
         this.flushPendingRequests(campaign);
         break;
      default:
         break;
      }

   }

   /**
    * Per-group delay before a served campaign is offered to the queues again; 0 when settings are
    * missing.
    */
   private long getCampaignDelay(String groupName) {
      return this.sdk.getSettings() != null?this.sdk.getSettings().getDelay(groupName):0L;
   }

   /**
    * Deadlines use elapsed time since boot, so wall-clock changes do not move them; e.g. a delay
    * of 5000 at 100000 gives 105000.
    */
   private long deadlineFrom(long delay) {
      return SystemClock.elapsedRealtime() + delay;
   }

   /**
    * Synchronous variant: timeout 0 means the request is never queued, so doRequest always answers
    * the callback before returning. The result is the campaign the callback stored, or null after
    * an error. status.state becomes 1 on success or the error code on failure.
    */
   public synchronized AdModel requestCampaign(String requestKey, String placement, int index, RequestParams params, final AdRequestManager.RequestStatus status) {
      final AdRequestManager.RequestCallback callback = new AdRequestManager.RequestCallback() {
         @Override
         public void onLoaded(String loadedKey, AdModel campaign) {
            // The loader starts preloading the campaign's images but gets no callback, so the
            // campaign is recorded at once without waiting for them.
            AdRequestManager.this.new CampaignLoader(loadedKey, campaign, (AdRequestManager.LoadCallback)null, (RequestInfo)null);
            AdRequestManager.this.currentCampaign = campaign;
            if(status != null) {
               status.state = 1;
            }

         }

         @Override
         public void onError(Object source, int code) {
            AdRequestManager.this.currentCampaign = null;
            if(status != null) {
               status.state = code;
            }

         }
      };
      this.doRequest(requestKey, placement, index, callback, params, 0L, (RequestInfo)null);
      return this.currentCampaign;
   }

   /**
    * Asynchronous variant: answers through callback once the campaign's images are loaded, or with
    * a failure code. With a positive timeout the request may first wait in a queue.
    */
   public synchronized void requestAd(String requestKey, String placement, int index, final AdRequestManager.AdCallback callback, RequestParams params, long timeout) {
      // A null or empty key falls back to placement and index, e.g. "home" and 3 give "home_3".
      // This key identifies the request in its queue and its expiry task.
      if(requestKey == null || requestKey.equals("")) {
         requestKey = String.format("%s_%d", new Object[]{placement, Integer.valueOf(index)});
      }

      final String key = requestKey;
      AdRequestManager.RequestCallback requestCallback = new AdRequestManager.RequestCallback() {
         @Override
         public void onLoaded(String loadedKey, AdModel campaign) {
            new AdRequestManager.CampaignLoader(loadedKey, campaign, new AdRequestManager.LoadCallback() {
               @Override
               public void onCampaignReady(String readyKey, AdModel readyCampaign, RequestInfo info) {
                  if(callback != null) {
                     callback.onSuccess(readyCampaign);
                  }

               }

               @Override
               public void onCampaignError(AdModel failedCampaign, int code) {
                  // A failed image load marks the campaign NEED_CREATIVE before the failure code,
                  // which CampaignLoader sets to 2, reaches the caller.
                  AdRequestManager.this.markNeedCreative(failedCampaign.getId());
                  if(callback != null) {
                     callback.onFailure(code);
                  }

               }
            }, (RequestInfo)null);
         }

         @Override
         public void onError(Object source, int code) {
            if(callback != null) {
               callback.onFailure(code);
            }

         }
      };
      this.doRequest(key, placement, index, requestCallback, params, timeout, (RequestInfo)null);
   }

   /**
    * Error codes chosen here: 8 when disabled, 4 when the SDK is not ready, 5 without ad config, 6
    * when the placement has no named group, and 2 when nothing is ready and queueing is not
    * allowed. A queued request is answered later by a flush, or by its expiry task with code 9.
    */
   private void doRequest(String requestKey, String placement, int index, AdRequestManager.RequestCallback callback, RequestParams params, long timeout, RequestInfo requestInfo) {
      if(!this.enabled) {
         callback.onError((Object)null, 8);
      } else if(!this.sdk.isReady()) {
         callback.onError((Object)null, 4);
      } else if(this.sdk.getAdConfig() == null) {
         callback.onError((Object)null, 5);
      } else {
         AdGroup adGroup = this.sdk.getPlacementGroup(placement);
         if(adGroup != null && adGroup.getName() != null) {
            // An event announcing the request is posted for the group before the lookup, whatever
            // the outcome.
            Bundle event = new Bundle();
            event.putInt("type", EventType.FLYING_AD_REQUEST.ordinal());
            event.putString("group", adGroup.getName());
            this.core.postEvent(event);
            String groupName = adGroup.getName();
            // Session state is read once and used for every lookup in this call.
            SessionState sessionState = this.sdk.getSettings().getSessionState();

            // The lookup and the queueing hold the queue's lock, so a campaign made ready between
            // them is flushed after the request is queued (or found ready), never before.
            synchronized(this.pendingRequests) {
            while(true) {
               int networkType = this.core.getNetworkType();
               List filters = this.sdk.getFilterList();

               AdModel campaign;
               // The lookup repeats while it returns a READY campaign. It stops with null or with
               // a campaign in another state, and that campaign then decides the queue group
               // below.
               for(campaign = this.campaignCache.findCampaign(this.sdk.getTimeSource().now(), requestKey, placement, index, this.sdk.getUserProfile(), networkType, true, sessionState, params, filters); campaign != null && campaign.getState() == CampaignState.READY; campaign = this.campaignCache.findCampaign(this.sdk.getTimeSource().now(), requestKey, placement, index, this.sdk.getUserProfile(), networkType, true, sessionState, params, filters)) {
                  // Assets are validated once per session for each campaign.
                  if(!this.shownCampaigns.contains(campaign.getId())) {
                     // The id is recorded before validation, so a campaign whose assets fail is
                     // not checked again this session; it is marked NEED_CREATIVE instead.
                     this.shownCampaigns.add(campaign.getId());
                     if(!AssetValidator.isValid(this.core.getContext(), campaign.getAssets())) {
                        this.reportInvalidAsset(campaign.getId(), (String)null);
                        // Looks up again, now that the failed campaign is marked NEED_CREATIVE.
                        continue;
                     }
                  }

                  // The refresh task is scheduled before the callback runs. The campaign handed
                  // over is a copy carrying the dismiss time when the group's effect settings name
                  // its format.
                  this.scheduleRefresh(placement, campaign);
                  callback.onLoaded(requestKey, this.resolveCampaign(placement, campaign));
                  return;
               }

               // Requests are queued only when the group allows queueing and timeout is positive;
               // requestCampaign's 0 always ends here with code 2 if nothing is ready.
               if(adGroup.isQueueDisabled() || timeout <= 0L) {
                  callback.onError((Object)null, 2);
                  return;
               }

               // No ready campaign: queue the request until one arrives or the timeout passes.
               synchronized(this.pendingRequests) {
                  // A CPH campaign found in a non-ready state sends the request to its first
                  // group's queue instead of the placement's group.
                  if(campaign != null && campaign.getCampaignType() == CampaignType.CPH) {
                     groupName = campaign.getGroupNames()[0];
                  }

                  if(!this.pendingRequests.containsKey(groupName)) {
                     this.pendingRequests.put(groupName, new AdRequestManager.PendingGroup(groupName));
                  }

                  AdRequestManager.PendingRequest request = new AdRequestManager.PendingRequest();
                  // placementId holds the request key; addRequest, removeRequest and cancelPending
                  // match on it.
                  request.placementId = requestKey;
                  request.callback = callback;
                  request.requestInfo = requestInfo;
                  ((AdRequestManager.PendingGroup)this.pendingRequests.get(groupName)).addRequest(request);
                  if(this.listener != null) {
                     // The expiry task carries the group and key; its reset fails this request
                     // with code 9 if it is still waiting.
                     this.listener.schedule(this.createDelayedTask(groupName, request.placementId, this.deadlineFrom(timeout)));
                  }
               }

               return;
            }
            }
         } else {
            // The placement maps to no named group.
            callback.onError((Object)null, 6);
         }
      }
   }

   private void startSession() {
      this.campaignCache.onSessionStart();
   }

   /**
    * Ending a session clears the shown set, so assets are checked again next session, and removes
    * all ad views.
    */
   private void endSession() {
      this.campaignCache.onSessionEnd();
      this.shownCampaigns.clear();
      AdViewManager.clearAll();
   }

   /**
    * Leaves the cache as it was unless ad config, settings and serving config are all present.
    */
   private void refreshCache() {
      List campaigns = this.core.getCampaignStore().getCampaigns();
      AdConfig adConfig = this.sdk.getAdConfig();
      SdkSettings settings = this.sdk.getSettings();
      if(adConfig != null && settings != null && settings.getServingConfig() != null) {
         this.campaignCache.update(campaigns, adConfig, settings.getServingConfig());
      }

   }

   @Override
   public void onEvent(Bundle bundle) {
      if(this.enabled) {
         // The bundle's "type" int must be an EventType ordinal; doRequest and DownloadStrategy
         // write the same key.
         EventType type = EventType.values()[bundle.getInt("type")];
         if(type == EventType.SESSION_START) {
            this.startSession();
         } else if(type == EventType.SESSION_END) {
            this.endSession();
         } else if(type == EventType.DATA_PH_CFG_CHANGED || type == EventType.DATA_ADLIST_CHANGED || type == EventType.DATA_SERVING_CFG_CHANGED) {
            this.refreshCache();
         }
      }

   }

   @Override
   public List<EventType> getEventTypes() {
      return Arrays.asList(this.observedEvents);
   }

   private Context getContext() {
      return this.core != null?this.core.getContext():null;
   }

   /**
    * Schedules the campaign to be offered to the queues again after the group's refresh interval,
    * 15000 ms by default. CPD and CPH campaigns, an interval of 0, or no task queue schedule
    * nothing.
    */
   private void scheduleRefresh(String placement, AdModel campaign) {
      AdGroup adGroup = AdManager.getInstance(this.getContext()).getPlacementGroup(placement);
      if(this.listener != null && this.sdk != null) {
         CampaignType type = campaign.getCampaignType();
         if(type != CampaignType.CPD && type != CampaignType.CPH) {
            long interval = 15000L;
            if(adGroup != null && this.core != null && this.core.getRefreshSettings() != null) {
               interval = this.core.getRefreshSettings().getRefreshInterval(adGroup.getName());
            }

            if(interval != 0L) {
               this.listener.schedule(this.createCampaignTask(campaign, this.deadlineFrom(interval)));
            }
         }
      }

   }

   /**
    * The group is taken from the AdManager instance rather than sdk, then the dismiss time is
    * applied as it is for queued requests.
    */
   private AdModel resolveCampaign(String placement, AdModel campaign) {
      AdGroup adGroup = AdManager.getInstance(this.getContext()).getPlacementGroup(placement);
      return this.applyDismissTime(adGroup, campaign);
   }

   // Returns a copy of the campaign carrying the group's dismiss time when its creative type is listed.
   private AdModel applyDismissTime(AdGroup adGroup, AdModel campaign) {
      // Only the first format entry that fits decides: "VIDEO" fits a video creative and "IMAGE"
      // any other. If none fits, the campaign is returned unchanged. Example: formats ["IMAGE"]
      // and an image creative give a copy whose effect_setting holds dismissTime.
      JSONObject copy;
      if(adGroup != null) {
         SdkSettings settings = AdManager.getInstance(this.getContext()).getSettings();
         if(settings != null) {
            AdEffectSettings effectSettings = settings.getEffectSettings(adGroup.getName());
            if(effectSettings != null) {
               long dismissTime = effectSettings.getDismissTime();
               String[] formats = effectSettings.getFormats();
               boolean video = CreativeTypes.isVideo(campaign.getFormat());
               int count = formats.length;
               int index = 0;

               while(true) {
                  if(index >= count) {
                     return campaign;
                  }

                  String format = formats[index];
                  if(!format.equals("VIDEO") || !video) {
                     if(format.equals("IMAGE") && !video) {
                        copy = null;

                        try {
                           // The copy is made by serialising the JSON and parsing it again, so the
                           // campaign's own JSON object is not changed.
                           JSONObject source = campaign.getJson();
                           Object instrumented = source;

                           String json;
                           if(instrumented instanceof JSONObject) {
                              json = JSONObjectInstrumentation.toString((JSONObject)instrumented);
                           } else {
                              json = source.toString();
                           }

                           // If parsing throws, copy stays null and the original campaign is
                           // returned; a failure after parsing keeps the copy as far as it got.
                           copy = JSONObjectInstrumentation.init(json);
                           JSONObject effect = copy.optJSONObject("effect_setting");
                           if(effect == null) {
                              effect = new JSONObject();
                              copy.put("effect_setting", effect);
                           }

                           // A missing effect_setting object is created; the key is the
                           // lower-cased name of the dismiss-time parameter.
                           effect.put(EffectParam.DISMISS_TIME.toString().toLowerCase(), dismissTime);
                        } catch (Exception e) {
                           ;
                        }
                        break;
                     }
                  } else {
                     copy = null;

                     try {
                        JSONObject source = campaign.getJson();
                        Object instrumented = source;

                        String json;
                        if(instrumented instanceof JSONObject) {
                           json = JSONObjectInstrumentation.toString((JSONObject)instrumented);
                        } else {
                           json = source.toString();
                        }

                        copy = JSONObjectInstrumentation.init(json);
                        JSONObject effect = copy.optJSONObject("effect_setting");
                        if(effect == null) {
                           effect = new JSONObject();
                           copy.put("effect_setting", effect);
                        }

                        effect.put(EffectParam.DISMISS_TIME.toString().toLowerCase(), dismissTime);
                     } catch (Exception e) {
                        ;
                     }
                     break;
                  }

                  ++index;
               }

               // A campaign built from the copy replaces the original only here; the early return
               // inside the loop skips this step.
               if(copy != null) {
                  campaign = AdModel.fromJson(copy);
               }
            }
         }
      }

      return campaign;
   }

   /**
    * Logs only in debug builds with a debug log present; the campaign is marked NEED_CREATIVE in
    * every case.
    */
   private void reportInvalidAsset(String campaignId, String assetName) {
      if(AppConfig.DEBUG && this.core.getDebugLog() != null) {
         StringBuilder message = (new StringBuilder("Campaign(")).append(campaignId).append(") Asset not valid mark NEED_CREATIVE ");
         String suffix;
         if(assetName != null) {
            suffix = "name(" + assetName + ")";
         } else {
            suffix = "";
         }

         this.core.getDebugLog().log(message.append(suffix).toString());
      }

      this.markNeedCreative(campaignId);
   }

   /**
    * Does nothing if sdk is null or the store no longer holds the id. Otherwise the core
    * invalidates the campaign and the store records NEED_CREATIVE.
    */
   private void markNeedCreative(String campaignId) {
      if(this.sdk != null) {
         AdModel campaign = this.core.getCampaignStore().getCampaign(campaignId);
         if(campaign != null) {
            this.core.invalidate(campaign);
            this.core.getCampaignStore().setState(campaign, CampaignState.NEED_CREATIVE);
         }
      }

   }

   /**
    * Ignored when disabled, so a disabled instance never schedules tasks.
    */
   public void setListener(TimedTaskQueue listener) {
      if(this.enabled) {
         this.listener = listener;
      }

   }

   /**
    * Expiry task for one queued request; its key is the request key and its deadline an
    * elapsed-time value from deadlineFrom.
    */
   private Expirable createDelayedTask(final String groupName, final String requestKey, final long deadline) {
      return new Expirable() {
         @Override
         public void reset() {
            // Fails the waiting request with code 9 and removes it from its group's queue.
            AdRequestManager.this.cancelPending(groupName, this.getKey());
         }

         @Override
         public long getInterval() {
            return deadline;
         }

         @Override
         public String getKey() {
            return requestKey;
         }

         @Override
         public boolean isExpired(long time) {
            // Expired once time reaches the deadline; comparing the difference with zero keeps the
            // test right even if the values wrap around.
            return time - this.getInterval() >= 0L;
         }
      };
   }

   /**
    * Re-offer task for a served campaign, keyed by campaign id.
    */
   private Expirable createCampaignTask(final AdModel campaign, final long deadline) {
      return new Expirable() {
         @Override
         public void reset() {
            // Reads the campaign from the store again, so later state or asset changes are seen; a
            // campaign no longer stored is dropped.
            AdModel stored = AdRequestManager.this.core.getCampaignStore().getCampaign(campaign.getId());
            if(stored != null) {
               // Invalid assets mark it NEED_CREATIVE instead of serving it to waiting requests.
               if(!AssetValidator.isValid(AdRequestManager.this.getContext(), stored.getAssets())) {
                  AdRequestManager.this.reportInvalidAsset(stored.getId(), (String)null);
               } else {
                  AdRequestManager.this.flushPendingRequests(stored);
               }
            }

         }

         @Override
         public long getInterval() {
            return deadline;
         }

         @Override
         public String getKey() {
            return campaign.getId();
         }

         @Override
         public boolean isExpired(long time) {
            return time - this.getInterval() >= 0L;
         }
      };
   }

   private void cancelPending(String groupName, String requestKey) {
      if(this.pendingRequests != null) {
         synchronized(this.pendingRequests) {
            AdRequestManager.PendingGroup group = (AdRequestManager.PendingGroup)this.pendingRequests.get(groupName);
            if(group == null) {
               return;
            }

            // Matches are collected first and removed afterwards, since removing while iterating
            // the list would throw ConcurrentModificationException. addRequest keeps keys unique
            // within a group.
            ArrayList matches = new ArrayList();
            Iterator requestIterator = group.requests.iterator();

            while(requestIterator.hasNext()) {
               AdRequestManager.PendingRequest request = (AdRequestManager.PendingRequest)requestIterator.next();
               if(request.placementId.equals(requestKey)) {
                  matches.add(request);
               }
            }

            Iterator matchIterator = matches.iterator();

            while(matchIterator.hasNext()) {
               AdRequestManager.PendingRequest request = (AdRequestManager.PendingRequest)matchIterator.next();
               if(request.callback instanceof AdRequestManager.RequestCallback) {
                  ((AdRequestManager.RequestCallback)request.callback).onError((Object)null, 9);
               }

               group.removeRequest(request);
            }
         }
      }

   }

   /**
    * Returns the map itself, null when disabled; it is the same object this class locks on for
    * queue access.
    */
   @Override
   public synchronized Map<String, AdRequestManager.PendingGroup> getPendingRequests() {
      return this.pendingRequests;
   }

   /**
    * Completion of CampaignLoader's image preloading.
    */
   private interface LoadCallback {
      void onCampaignReady(String requestKey, AdModel campaign, RequestInfo requestInfo);

      void onCampaignError(AdModel campaign, int code);
   }

   /**
    * Outcome of a lookup: onLoaded with the request key and the campaign, or onError with a code.
    */
   private interface RequestCallback {
      void onLoaded(String requestKey, AdModel campaign);

      void onError(Object source, int code);
   }

   public static class RequestStatus {
      /**
       * Starts at 2, the code doRequest uses when nothing ready is found; requestCampaign sets 1
       * on success or the error code on failure.
       */
      public int state = 2;
   }

   /**
    * onFailure receives doRequest's codes, 9 on expiry, 7 when another request of the group was
    * served, or 2 when an image fails.
    */
   public interface AdCallback {
      void onSuccess(AdModel campaign);

      void onFailure(int code);
   }

   // Preloads every image asset of a campaign before reporting it ready.
   class CampaignLoader {
      /**
       * May be null, as in requestCampaign; loading then runs without reporting anything.
       */
      public LoadCallback listener;
      /**
       * One listener per image asset, kept so every load can be cancelled on the first error.
       */
      private ArrayList<AdViewListener> pendingImages;
      public AdModel campaign;
      /**
       * Images still loading; reaching 0 reports the campaign ready.
       */
      public int remaining;
      /**
       * Holds the key given to the constructor, which callers pass as the request key.
       */
      public String campaignId;
      public RequestInfo requestInfo;

      /**
       * Loading starts inside the constructor; callers only create the object.
       */
      public CampaignLoader(final String campaignId, final AdModel campaign, LoadCallback listener, RequestInfo requestInfo) {
         this.campaignId = campaignId;
         this.campaign = campaign;
         this.listener = listener;
         this.requestInfo = requestInfo;
         this.pendingImages = new ArrayList();
         Iterator entries = campaign.getAssets().entrySet().iterator();

         while(entries.hasNext()) {
            Entry entry = (Entry)entries.next();
            Asset asset = (Asset)entry.getValue();
            // Only IMAGE assets are preloaded; other assets do not count.
            if(asset.getType() == AssetType.IMAGE) {
               final String fileName = ((ImageAsset)asset).getFileName();
               StringBuilder keyBuilder = new StringBuilder(String.valueOf(campaign.getId()));
               // The cache key joins campaign id and file name with an underscore, so the same
               // file of different campaigns is cached apart.
               final String cacheKey = keyBuilder.append("_").append(fileName).toString();
               String path;
               if(AdRequestManager.this.getContext() != null) {
                  // The URL is the CDN base path followed by the file name; without a context it
                  // is null.
                  StringBuilder pathBuilder = new StringBuilder(String.valueOf(CdnConfig.getInstance(AdRequestManager.this.getContext()).getBasePath()));
                  path = pathBuilder.append(fileName).toString();
               } else {
                  path = null;
               }

               final String url = path;
               this.pendingImages.add(new AdViewListener() {
                  @Override
                  public void onStart() {
                  }

                  @Override
                  public void onBitmapLoaded(Bitmap bitmap) {
                     CampaignLoader.this.onImageLoaded();
                  }

                  @Override
                  public String getCacheKey() {
                     return cacheKey;
                  }

                  @Override
                  public String getUrl() {
                     return url;
                  }

                  // On a failing image, every load of this campaign is cancelled and the failure
                  // is reported with code 2.
                  @Override
                  public void onError(int code, String name) {
                     if(AppConfig.DEBUG && AdRequestManager.this.core.getDebugLog() != null) {
                        StringBuilder message = new StringBuilder("Campaign(");
                        message = message.append(CampaignLoader.this.campaign.getId()).append(") Asset not valid mark NEED_CREATIVE ");
                        String suffix;
                        if(name != null) {
                           suffix = "name(" + name + ")";
                        } else {
                           suffix = "";
                        }

                        AdRequestManager.this.core.getDebugLog().log(message.append(suffix).toString());
                     }

                     Iterator imageIterator = CampaignLoader.this.pendingImages.iterator();

                     while(imageIterator.hasNext()) {
                        AdViewListener image = (AdViewListener)imageIterator.next();
                        AdRequestManager.this.adViewManager.cancel(image);
                     }

                     CampaignLoader.this.onCampaignFailed(campaign);
                  }
               });
            }
         }

         // The count is set before any load starts, so callbacks only decrement a fixed total.
         this.remaining = this.pendingImages.size();
         // A campaign without images is reported ready at once, inside the constructor.
         if(this.remaining == 0) {
            if(this.listener != null) {
               this.listener.onCampaignReady(this.campaignId, this.campaign, this.requestInfo);
            }
         } else {
            Iterator imageIterator = this.pendingImages.iterator();

            while(imageIterator.hasNext()) {
               AdViewListener image = (AdViewListener)imageIterator.next();
               AdRequestManager.this.adViewManager.load(image);
            }
         }

      }

      public void onCampaignFailed(AdModel campaign) {
         if(this.listener != null) {
            this.listener.onCampaignError(campaign, 2);
         }

      }

      /**
       * Called once per loaded bitmap; readiness is reported when the last one arrives.
       */
      public void onImageLoaded() {
         --this.remaining;
         if(this.remaining == 0 && this.listener != null) {
            this.listener.onCampaignReady(this.campaignId, this.campaign, this.requestInfo);
         }

      }
   }

   /**
    * Waiting requests of one group, oldest first, since addRequest appends.
    */
   class PendingGroup {
      public String key = null;
      public List<AdRequestManager.PendingRequest> requests = null;

      public PendingGroup(String key) {
         this.key = key;
         this.requests = new ArrayList();
      }

      // Ignores a request whose key is already queued.
      public void addRequest(AdRequestManager.PendingRequest request) {
         Iterator requestIterator = this.requests.iterator();

         AdRequestManager.PendingRequest existing;
         do {
            if(!requestIterator.hasNext()) {
               // Only accepted requests get a timestamp, taken from the wall clock;
               // flushPendingRequests compares the first ones across groups.
               request.timestamp = System.currentTimeMillis();
               this.requests.add(request);
               return;
            }

            // The loop ends at the first request with the same key, leaving the list unchanged.
            existing = (AdRequestManager.PendingRequest)requestIterator.next();
         } while(!existing.placementId.equals(request.placementId));

      }

      /**
       * Removes the first request with the same key, whatever its object identity.
       */
      public void removeRequest(AdRequestManager.PendingRequest request) {
         Iterator requestIterator = this.requests.iterator();

         while(requestIterator.hasNext()) {
            AdRequestManager.PendingRequest existing = (AdRequestManager.PendingRequest)requestIterator.next();
            if(existing.placementId.equals(request.placementId)) {
               // Breaking right after the removal avoids using the iterator on a changed list.
               this.requests.remove(existing);
               break;
            }
         }

      }
   }

   class PendingRequest {
      public String placementId;
      /**
       * Wall-clock milliseconds set by addRequest.
       */
      public long timestamp;
      /**
       * Typed as Object; only RequestCallback instances are answered, and others are dropped
       * silently when flushed or cancelled.
       */
      public Object callback;
      public RequestInfo requestInfo;
   }
}
