/*
 * Operations a reader host exposes: routing touch events, returning the current PhysicalIssue,
 * showing or hiding the toolbar, locking, and selecting, scrolling to, indexing and refreshing
 * pages.
 */
package com.valtalia.enews.reader;

import android.view.MotionEvent;

import com.valtalia.enews.activities.pageview.digital.PhysicalIssue;

public abstract interface ReaderHost
{
  public abstract boolean dispatchTouch(MotionEvent event);
  
  public abstract PhysicalIssue getIssue();
  
  public abstract void hideToolbar();
  
  public abstract void onPageSelected(int position);
  
  public abstract void refreshPages();
  
  public abstract void scrollToPage(int position);
  
  public abstract void setLocked(boolean locked);
  
  public abstract void setPageIndex(int index);
  
  public abstract void showToolbar();

  /** Whether the next page move is animated. */
  public abstract void setFlag(boolean animated);
}
