package com.easy.mobile.recharger.usingcamera.sami;

/**
 * Information screen: how to read a recharge card with the camera.
 */
public class Help extends InfoScreen {
    public Help() {
        super(R.string.info_help_title, R.string.info_help_text);
    }
}
