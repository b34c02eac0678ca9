/*
 * Empty abstract class that declares no members.
 */
package com.valtalia.enews.activities.narticleview;

public abstract class IssueListener {
}
