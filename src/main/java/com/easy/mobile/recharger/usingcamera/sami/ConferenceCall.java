package com.easy.mobile.recharger.usingcamera.sami;

/**
 * Information screen: how to hold a conference call.
 */
public class ConferenceCall extends InfoScreen {
    public ConferenceCall() {
        super(R.string.info_conference_call_title, R.string.info_conference_call_text);
    }
}
