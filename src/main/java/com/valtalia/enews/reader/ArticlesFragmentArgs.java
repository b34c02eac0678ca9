/*
 * Reads the two required string arguments, issueId and parentActivity, from a navigation Bundle
 * into a map and exposes them through typed getters. fromBundle is the only code shown that fills
 * the map. equals, hashCode and toString then compare, hash and print instances by those two
 * values alone.
 */
package com.valtalia.enews.reader;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ArticlesFragmentArgs
  implements NavArgs
{
  /**
   * Keyed by argument name. After fromBundle it holds exactly the two keys, each mapped to a
   * non-null String.
   */
  public final HashMap args = new HashMap();
  
  @NonNull
  public static ArticlesFragmentArgs fromBundle(@NonNull Bundle bundle)
  {
    ArticlesFragmentArgs __result = new ArticlesFragmentArgs();
    // Set before any value is read, so that parcelled contents of the bundle are unpacked with
    // this class's loader.
    bundle.setClassLoader(ArticlesFragmentArgs.class.getClassLoader());
    // A missing key and a key mapped to null both throw IllegalArgumentException, so a partly
    // filled instance is never returned.
    if (bundle.containsKey("issueId"))
    {
      String issueId = bundle.getString("issueId");
      if (issueId == null) {
        throw new IllegalArgumentException("Argument \"issueId\" is marked as non-null but was passed a null value.");
      }
      __result.args.put("issueId", issueId);
    }
    else
    {
      throw new IllegalArgumentException("Required argument \"issueId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("parentActivity"))
    {
      String parentActivity = bundle.getString("parentActivity");
      if (parentActivity == null) {
        throw new IllegalArgumentException("Argument \"parentActivity\" is marked as non-null but was passed a null value.");
      }
      __result.args.put("parentActivity", parentActivity);
    }
    else
    {
      throw new IllegalArgumentException("Required argument \"parentActivity\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }
  
  public String getIssueId()
  {
    return (String)args.get("issueId");
  }
  
  public String getParentActivity()
  {
    return (String)args.get("parentActivity");
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (this == object) {
      return true;
    }
    if ((object == null) || (getClass() != object.getClass())) {
      return false;
    }
    ArticlesFragmentArgs that = (ArticlesFragmentArgs)object;
    // Key presence is compared before the values. An instance made with new, whose map is empty,
    // therefore differs from one filled by fromBundle.
    if (args.containsKey("issueId") != that.args.containsKey("issueId")) {
      return false;
    }
    if (getIssueId() != null ? !getIssueId().equals(that.getIssueId()) : that.getIssueId() != null) {
      return false;
    }
    if (args.containsKey("parentActivity") != that.args.containsKey("parentActivity")) {
      return false;
    }
    if (getParentActivity() != null ? !getParentActivity().equals(that.getParentActivity()) : that.getParentActivity() != null) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    int result = 1;
    // Uses the usual multiply-by-31 fold. With both values null the result is 31 * (31 * 1 + 0) +
    // 0 = 961.
    result = 31 * result + (getIssueId() != null ? getIssueId().hashCode() : 0);
    result = 31 * result + (getParentActivity() != null ? getParentActivity().hashCode() : 0);
    return result;
  }
  
  @Override
  public String toString()
  {
    return "ArticlesFragment_Args{issueId=" + getIssueId() + ", parentActivity=" + getParentActivity() + "}";
  }
}
