package com.ixsavel.android.customtabs.launcher;

import java.util.Set;

public interface CustomTabsProvider {

  /**
   * Returns the package names of the Custom Tabs browsers to consider.
   */
  Set<String> invoke();
}
