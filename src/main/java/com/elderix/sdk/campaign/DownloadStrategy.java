/*
 * Turns network-type changes into a download strategy of none, Wi-Fi or mobile, and announces each
 * change of strategy to the core as a DOWNLOAD_STRATEGY_CHANGED event carrying the new value. A
 * repeated network type does nothing, and a new type that maps to the same strategy updates the
 * stored type without posting.
 */
package com.elderix.sdk.campaign;

import android.os.Bundle;

import com.elderix.sdk.campaign.EventDispatcher.EventType;
import com.elderix.sdk.common.NetworkUtils;

public class DownloadStrategy {
   public static int STRATEGY_NONE = 0;
   public static int STRATEGY_WIFI = 1;
   public static int STRATEGY_MOBILE = 2;
   private int strategy;
   private int networkType;
   private ResultData core;

   public DownloadStrategy(ResultData core) {
      this.strategy = STRATEGY_NONE;
      this.networkType = 0;
      this.core = null;
      this.core = core;
   }

   public void onNetworkChanged(int networkType) {
      boolean changed;
      if(this.networkType != networkType) {
         changed = true;
      } else {
         changed = false;
      }

      if(changed) {
         this.networkType = networkType;
         int newStrategy;
         if(!NetworkUtils.isConnected(this.networkType)) {
            newStrategy = STRATEGY_NONE;
         } else if(NetworkUtils.isWifi(this.networkType)) {
            newStrategy = STRATEGY_WIFI;
         } else {
            newStrategy = STRATEGY_MOBILE;
         }

         // The strategy starts at NONE, so a first report of a disconnected network posts nothing;
         // switching between two Wi-Fi types posts nothing either.
         if(newStrategy != this.strategy) {
            this.strategy = newStrategy;
            Bundle event = new Bundle();
            event.putInt("type", EventType.DOWNLOAD_STRATEGY_CHANGED.ordinal());
            event.putInt("download_strategy", this.strategy);
            this.core.postEvent(event);
         }
      }

   }

   public int getStrategy() {
      return this.strategy;
   }
}
