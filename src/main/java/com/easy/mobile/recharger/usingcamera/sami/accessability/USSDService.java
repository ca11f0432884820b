/*
 * Fills in USSD dialogs automatically through the accessibility API. onStartCommand turns the
 * "ussdCodeList" extra into a queue of entries. Later, each AlertDialog window event that follows
 * an event from this app's package takes the next entry, types it into the focused input field and
 * clicks every node whose text matches "Send". The queue is the state shared between the start
 * command and the event callbacks, so the list has to arrive before the dialogs do. Once the queue
 * is empty or absent, the service calls stopSelf.
 */
package com.easy.mobile.recharger.usingcamera.sami.accessability;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class USSDService extends AccessibilityService {

    private static final String TAG = "USSDService";
    /**
     * Set to this on every event, which gives other code a static handle to the running service
     * instance.
     */
    public static USSDService ctx;
    /**
     * Entries still to be typed, taken from the front; null until onStartCommand receives a list.
     */
    ArrayList<String> tobeInsertedList;
    /**
     * Collects the package of every event received and is cleared only when a dialog is handled.
     */
    ArrayList<String> packageNamesList = new ArrayList<>();

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        ctx = this;

        AccessibilityNodeInfo nodeInfo = event.getSource();

        String eventText = event.getText().toString();

        String currentPackageName = event.getPackageName().toString();
        packageNamesList.add(currentPackageName);

        // A dialog is handled only after at least one window change from this app's own package
        // since the last handled dialog; dialogs from the phone app alone do not trigger typing.
        if (event.getClassName().equals("android.app.AlertDialog") && packageNamesList.contains("com.easy.mobile.recharger.usingcamera.sami")) {
            packageNamesList.clear();
            Log.d(TAG, eventText);
            insertInputAndClickSend(event, nodeInfo);
        }

    }

    private void insertInputAndClickSend(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {

        // The dialog's node may already be gone when the event arrives; the event is then skipped.
        if (nodeInfo == null) {
            return;
        }
        AccessibilityNodeInfo inputInfo = nodeInfo.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
        if (inputInfo != null) {
            // An input whose type is exactly TYPE_CLASS_NUMBER is left untouched, and the queue is
            // not consumed.
            if (inputInfo.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                return;

            } else {
                System.out.println("Collection: " + tobeInsertedList);
                Bundle arguments = new Bundle();

                if (tobeInsertedList != null) {

                    if (!tobeInsertedList.isEmpty()) {


                        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, tobeInsertedList.get(0));
                        // Removing the entry right after reading it gives each dialog the next
                        // entry: a queue of ["215","1"] puts "215" into the first dialog and "1"
                        // into the second.
                        tobeInsertedList.remove(0);

                        inputInfo.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
                        // The active window's root may not be available yet; Send is still
                        // clicked below through the event's own node.
                        AccessibilityNodeInfo rootNode = getRootInActiveWindow();
                        AccessibilityNodeInfo nodeInfoForFocus = rootNode == null ? null : rootNode.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);

                        try {
                            // The search starts at the dialog's node, and
                            // findAccessibilityNodeInfosByText matches contained text ignoring
                            // case, so every matching node is clicked, not only one button.
                            clickScreenOnSend(event, nodeInfo, "Send");
                        } catch (Exception e) {
                            System.err.println("Exception: " + e.getMessage());
                        }
                    } else
                        stopSelf();
                } else {
                    // A null queue means no list came through onStartCommand, so the service stops
                    // instead of typing.
                    stopSelf();

                }

            }
        }
    }

    protected void clickScreenOnSend(final AccessibilityEvent event, AccessibilityNodeInfo parent, String sendText) {

        List<AccessibilityNodeInfo> list = parent.findAccessibilityNodeInfosByText(sendText);
        for (final AccessibilityNodeInfo n : list) {
            n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.d(TAG, "onServiceConnected");

        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        config.flags = AccessibilityServiceInfo.DEFAULT;

        // setServiceInfo replaces the declared configuration, so onAccessibilityEvent receives
        // only window state changes from the phone app and from this app.
        config.packageNames = new String[]{"com.android.phone", "com.easy.mobile.recharger.usingcamera.sami"};
        config.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        setServiceInfo(config);


    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.hasExtra("ussdCodeList")) {

            Bundle extras = intent.getExtras();

            if (extras != null) {
                String neededCode = extras.getString("ussdCodeList");

                // '*' and ',' both act as separators: "215*1" becomes "215,1" and then
                // ["215","1"]. A leading '*' gives an empty first entry, while String.split drops
                // trailing empty entries.
                neededCode = neededCode.replace("*", ",");
                String[] dialingCodes = neededCode.split(",");
                this.tobeInsertedList = new ArrayList<>(Arrays.asList(dialingCodes));
            }
        }else {

            // An intent without the "ussdCodeList" extra, or a null intent, stops the service
            // without touching the queue.
            stopSelf();
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        stopSelf();
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }
}
