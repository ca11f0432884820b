/*
 * Gives InfoScreen the title and text strings for this service.
 */
package com.easy.mobile.recharger.usingcamera.sami;

/**
 * Information screen: the voice short message service.
 */
public class VSMS extends InfoScreen {
    public VSMS() {
        super(R.string.info_vsms_title, R.string.info_vsms_text);
    }
}
