/*
 * Holds one compile-time int constant, bookmark_menu, naming a menu id.
 */
package com.valtalia.bookmark;

public abstract class MenuIds {
    public static final int bookmark_menu = 2131689473;
}
