/*
 * Gives InfoScreen the title and text strings for the phone detail codes.
 */
package com.easy.mobile.recharger.usingcamera.sami;

/**
 * Information screen: dial codes that show phone details on Android.
 */
public class SecretCodes extends InfoScreen {
    public SecretCodes() {
        super(R.string.info_secret_codes_title, R.string.info_secret_codes_text);
    }
}
