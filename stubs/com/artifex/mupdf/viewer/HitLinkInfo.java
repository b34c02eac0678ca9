/*
 * Stand-in for the MuPDF viewer's hit link (customised MuPDF viewer library, not served by any
 * registry): the link of a page a tap hit.
 */
package com.artifex.mupdf.viewer;

public class HitLinkInfo {
    public final MuPDFCore.LinkInfo link;

    public HitLinkInfo(MuPDFCore.LinkInfo link) {
        this.link = link;
    }
}
