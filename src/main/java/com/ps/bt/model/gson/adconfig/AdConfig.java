/*
 * Gson-mapped holder for four integer ad settings read by JSON key; a key that is absent leaves
 * its field at zero.
 */
package com.ps.bt.model.gson.adconfig;

import com.google.gson.annotations.SerializedName;

public class AdConfig {

    @SerializedName("inheadlinecount")
    public int inheadlinecount;

    @SerializedName("interstitialcap")
    public int interstitialcap;

    @SerializedName("interstitialswipe")
    public int interstitialswipe;

    @SerializedName("listingvideoadsflag")
    public int listingvideoadsflag;

}
