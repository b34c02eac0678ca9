/*
 * Lets an implementing reader close itself when a local broadcast with the close-reader action
 * arrives. The receiver holds its target only weakly. Pair each registerCloseReaderReceiver with
 * unregisterCloseReaderReceiver, which also clears that reference.
 */
package com.valtalia.enews.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public abstract interface ReaderCloseHandler
{
  default void registerCloseReaderReceiver(CloseReaderReceiver receiver, Context context)
  {
    // Registered with LocalBroadcastManager, so it only sees broadcasts sent through the same
    // in-process manager.
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("com.stibodx.action.close_reader"));
  }
  
  default void unregisterCloseReaderReceiver(CloseReaderReceiver receiver, Context context)
  {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    // Clearing after unregistering means any later onReceive finds no target and does nothing.
    receiver.clear();
  }
  
  public abstract void closeReader();
  
  public abstract boolean isReaderOpen();
  
  // Closes the referenced reader when the close-reader broadcast arrives while it is open
  public class CloseReaderReceiver
    extends BroadcastReceiver
  {
    public final WeakReference target;
    
    public CloseReaderReceiver(WeakReference target)
    {
      this.target = target;
    }
    
    public void clear()
    {
      if (target != null) {
        target.clear();
      }
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Every check must pass. A null intent, another action, a missing or collected target, or a
      // reader that reports closed all skip closeReader.
      if ((intent != null) && ("com.stibodx.action.close_reader".equals(intent.getAction())) && (target != null) && (target.get() != null) && (((ReaderCloseHandler)target.get()).isReaderOpen())) {
        ((ReaderCloseHandler)target.get()).closeReader();
      }
    }
  }
}
