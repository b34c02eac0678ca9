package com.ixsavel.android.customtabs.launcher;

import java.util.Set;

public interface b_2 {

  /**
   * Returns a raw Set with no declared element type.
   */
  Set invoke();
}
