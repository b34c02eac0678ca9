/*
 * Stand-in for Radaee PDF's Global (the Radaee PDF library is not served by any registry): the
 * library's settings; no native library is loaded.
 */
package com.radaee.pdf;

public class Global {
    /** Scale added by one zoom step of a double tap. */
    public static float zoomStep = 1;
}
