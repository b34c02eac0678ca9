/*
 * Holds and validates the two navigation arguments of the issue overview fragment. fromBundle
 * requires issueId and parentActivity as non-null strings and stores them in a map, the getters
 * read that map, and equals, hashCode and toString are all built on the two values.
 */
package com.valtalia.enews.reader.issue_overview;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IssueOverviewFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; an instance built directly, not through fromBundle, starts empty, so
     * both getters return null.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    @NonNull
    public static IssueOverviewFragmentArgs fromBundle(@NonNull Bundle bundle) {
        IssueOverviewFragmentArgs __result = new IssueOverviewFragmentArgs();
        // Sets the class loader before any value is read, so unparcelling uses this class's
        // loader.
        bundle.setClassLoader(IssueOverviewFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("issueId")) {
            String issueId;
            issueId = bundle.getString("issueId");
            if (issueId == null) {
                throw new IllegalArgumentException("Argument \"issueId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("issueId", issueId);
        } else {
            throw new IllegalArgumentException("Required argument \"issueId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("parentActivity")) {
            String parentActivity;
            parentActivity = bundle.getString("parentActivity");
            if (parentActivity == null) {
                throw new IllegalArgumentException("Argument \"parentActivity\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("parentActivity", parentActivity);
        } else {
            throw new IllegalArgumentException("Required argument \"parentActivity\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getIssueId() {
        return (String) arguments.get("issueId");
    }

    @SuppressWarnings("unchecked")
    public String getParentActivity() {
        return (String) arguments.get("parentActivity");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        IssueOverviewFragmentArgs that = (IssueOverviewFragmentArgs) object;
        // Key presence is compared on its own because an absent key and a null value both make the
        // getter return null.
        if (arguments.containsKey("issueId") != that.arguments.containsKey("issueId")) {
            return false;
        }
        // Null-tolerant comparison: two null ids count as equal, while a null and a non-null id do
        // not.
        if (getIssueId() != null ? !getIssueId().equals(that.getIssueId()) : that.getIssueId() != null) {
            return false;
        }
        if (arguments.containsKey("parentActivity") != that.arguments.containsKey("parentActivity")) {
            return false;
        }
        if (getParentActivity() != null ? !getParentActivity().equals(that.getParentActivity()) : that.getParentActivity() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes in order; with both values null the result is 31 * (31 * 1 + 0)
        // + 0 = 961.
        int result = 1;
        result = 31 * result + (getIssueId() != null ? getIssueId().hashCode() : 0);
        result = 31 * result + (getParentActivity() != null ? getParentActivity().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IssueOverviewFragment_Args{"
                + "issueId=" + getIssueId()
                + ", parentActivity=" + getParentActivity()
                + "}";
    }
}
