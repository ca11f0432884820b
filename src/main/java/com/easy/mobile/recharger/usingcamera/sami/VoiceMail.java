/*
 * Gives InfoScreen the title and text strings for voice mail codes.
 */
package com.easy.mobile.recharger.usingcamera.sami;

/**
 * Information screen: voice mail and call forwarding codes.
 */
public class VoiceMail extends InfoScreen {
    public VoiceMail() {
        super(R.string.info_voice_mail_title, R.string.info_voice_mail_text);
    }
}
