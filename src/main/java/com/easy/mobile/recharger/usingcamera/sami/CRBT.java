package com.easy.mobile.recharger.usingcamera.sami;

/**
 * Information screen: the caller ring back tone service.
 */
public class CRBT extends InfoScreen {
    public CRBT() {
        super(R.string.info_crbt_title, R.string.info_crbt_text);
    }
}
