package com.easy.mobile.recharger.usingcamera.sami;

/**
 * Information screen: what this app does.
 */
public class About extends InfoScreen {
    public About() {
        super(R.string.info_about_title, R.string.info_about_text);
    }
}
