/*
 * Throttles trigger dispatches per campaign key, trigger key and trigger type. recordTrigger
 * creates a CampaignTriggers entry on the first call for a campaign key and forwards to trigger.
 * trigger dispatches a bundle built from the campaign's trigger response through the
 * EventDispatcher. The last fire time is stored unless the response is repeatable, so repeatable
 * triggers are never throttled.
 */
package com.elderix.sdk.campaign;

import android.os.Bundle;

import com.elderix.sdk.common.TriggerBundleFactory;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.store.ConnectionState;
import com.elderix.sdk.tracking.TriggerType;

import java.util.HashMap;
import java.util.Map;

public class TriggerCache {
   private ConnectionState sdk = null;
   private EventDispatcher eventBus = null;
   private long throttleMs;
   private Map<String, TriggerCache.CampaignTriggers> triggerStates;

   public TriggerCache(ConnectionState sdk, EventDispatcher eventBus) {
      this.throttleMs = 15000L;
      this.sdk = sdk;
      this.eventBus = eventBus;
      this.triggerStates = new HashMap();
   }

   /**
    * Read at each check, so a new value applies to existing entries at once; 0 lets every trigger
    * through as long as the clock does not go back.
    */
   public void setThrottle(long throttleMs) {
      this.throttleMs = throttleMs;
   }

   public void recordTrigger(AdModel campaign, int code, String source, String campaignKey, String triggerKey, String target, TriggerType type, boolean flag) {
      // The campaign kept is the one from the first call with this key; campaign arguments of
      // later calls are ignored.
      if((TriggerCache.CampaignTriggers)this.triggerStates.get(campaignKey) == null) {
         this.triggerStates.put(campaignKey, new TriggerCache.CampaignTriggers(campaign));
      }

      ((TriggerCache.CampaignTriggers)this.triggerStates.get(campaignKey)).trigger(code, source, triggerKey, target, type, flag);
   }

   class CampaignTriggers {
      private Map<String, Map<TriggerType, Long>> lastTriggers;
      private AdModel campaign;

      public CampaignTriggers(AdModel campaign) {
         this.campaign = campaign;
         this.lastTriggers = new HashMap();
      }

      // Fires a trigger at most once per throttle window for each key and type.
      public void trigger(int code, String source, String triggerKey, String target, TriggerType type, boolean flag) {
         if((Map)this.lastTriggers.get(triggerKey) == null) {
            this.lastTriggers.put(triggerKey, new HashMap());
         }

         Map times = (Map)this.lastTriggers.get(triggerKey);
         long now = System.currentTimeMillis();
         // Example with 15000 ms: a trigger at 1000 dispatches, one at 10000 is dropped, and one
         // at 16000 dispatches again.
         if(!times.containsKey(type) || now - ((Long)times.get(type)).longValue() >= TriggerCache.this.throttleMs) {
            boolean repeatable = false;
            if(this.campaign != null) {
               TriggerResponse response = this.campaign.getTriggerResponse(triggerKey, type);
               if(response != null) {
                  Bundle bundle = TriggerBundleFactory.create(target, this.campaign, type, code, source, flag, response);
                  TriggerCache.this.eventBus.dispatch(bundle);
                  repeatable = response.isRepeatable();
               }
            }

            // The time is recorded even when the campaign has no response for this key and type,
            // so such triggers are throttled too, though nothing is sent.
            if(!repeatable) {
               times.put(type, Long.valueOf(now));
            }
         }

      }
   }
}
