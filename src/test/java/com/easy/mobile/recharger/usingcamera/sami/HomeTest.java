/*
 * Checks the main activity's home screen under Robolectric: its list rows, the action bar title of
 * each bottom-navigation tab, the telecom and SIM toggles backed by default shared preferences,
 * and the calls placed from the list and from MakeACall. Calls are read back from the activity's
 * queue of started intents, skipping any other started activity. Balance checks are expected to
 * write a row to the history table, read back through DBHelper. Permission tests either grant
 * CALL_PHONE or leave it ungranted and expect request code 804 with no call.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so preferences and granted permissions
        // don't carry over.
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivityNavigator launch() {
        // Creates, starts and resumes the activity, then idles so the work posted at startup has
        // run.
        MainActivityNavigator activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void prefs(int telecom, int sim) {
        // commit is synchronous, so both values are stored before the next launch or call reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("chosenTelecom", telecom).putInt("selectedSim", sim).commit();
    }

    private String title(MainActivityNavigator activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private void clickHomeRow(MainActivityNavigator activity, int position) {
        ListView list = activity.findViewById(R.id.main_list);
        // With a null view, the item listener receives the position both as the position and as
        // the id.
        list.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    // The next call placed, skipping the permission requests that are started as activities too.
    private Intent nextCall(MainActivityNavigator activity) {
        Intent intent;
        // Consumes every intent up to and including the first ACTION_CALL; returns null once the
        // queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CALL.equals(intent.getAction())) return intent;
        }
        return null;
    }

    private String lastHistoryDetail() {
        // The newest row by id, or null when the table is empty; try-with-resources closes the
        // cursor and then the helper.
        try (DBHelper db = new DBHelper(app);
             Cursor c = db.getReadableDatabase().rawQuery("SELECT detail FROM history ORDER BY id DESC", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void startsOnHomeAndNavigatesToEachTab() {
        MainActivityNavigator activity = launch();
        assertEquals(app.getString(R.string.etel_home), title(activity));
        ListView list = activity.findViewById(R.id.main_list);
        assertEquals(4, list.getAdapter().getCount());
        // Row 1 is the balance check that clickHomeRow(activity, 1) uses in later tests.
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.mainPageEnglishTitle);
        assertEquals("Check Balance", row.getText().toString());

        // Each tab sets the action bar title; the loop ends on home, so the last title checked is
        // the one shown at launch.
        int[] tabs = {R.id.navigation_packages, R.id.navigation_others, R.id.navigation_amole, R.id.navigation_home};
        String[] titles = {app.getString(R.string.gebeta_title), "Others \u120d\u12e9\u120d\u12e9",
                app.getString(R.string.amole_title), app.getString(R.string.etel_home)};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(titles[i], title(activity));
        }
    }

    @Test
    public void togglesShowSavedChoiceAndSaveChanges() {
        // Reports a two-slot phone before launch so that a second SIM is a valid choice.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneCount(2);
        // Index 1 in both keys shows up as the second telecom button and sim2 being checked.
        prefs(1, 1);
        MainActivityNavigator activity = launch();
        MaterialButton safaricom = activity.findViewById(R.id.safaricom);
        MaterialButton sim2 = activity.findViewById(R.id.sim2);
        assertTrue(safaricom.isChecked());
        assertTrue(sim2.isChecked());

        // Clicking the first buttons writes index 0 back to both keys right away, with no
        // relaunch.
        activity.findViewById(R.id.ethiotelecom).performClick();
        activity.findViewById(R.id.sim1).performClick();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("chosenTelecom", -1));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("selectedSim", -1));
    }

    @Test
    public void checkBalanceCallsTheTelecomCodeOnTheSavedSimAndLogsIt() {
        // With the permission granted, the row dials at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivityNavigator activity = launch();
        clickHomeRow(activity, 1);
        Intent call = nextCall(activity);
        // # is percent-encoded in the tel URI, so *804# appears as *804%23.
        assertEquals("tel:*804%23", call.getData().toString());
        // No SIM was saved, so slot 0 is used, and the force flag is set with it.
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
        assertTrue(call.getBooleanExtra("com.android.phone.force.slot", false));
        // The history row stores the code followed by " on " and nothing after it.
        assertEquals("*804# on ", lastHistoryDetail());

        // Switching the telecom changes the code that the same row dials.
        activity.findViewById(R.id.safaricom).performClick();
        clickHomeRow(activity, 1);
        assertEquals("tel:*704%23", nextCall(activity).getData().toString());
        assertEquals("*704# on ", lastHistoryDetail());
    }

    @Test
    public void checkBalanceWithoutPermissionAsksAndDialsNothing() {
        MainActivityNavigator activity = launch();
        clickHomeRow(activity, 1);
        // Without CALL_PHONE, the click asks for it under code 804 and queues no call.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(804, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        assertNull(nextCall(activity));
    }

    @Test
    public void updateCheckWithoutStoreOffersNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivityNavigator activity = launch();
        // Ten rounds of 50 ms with idling let any asynchronous update check finish before the
        // checks below.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    // BaseActivity.setSelectedSIM through MakeACall: slot extras and the phone account of the chosen SIM.
    @Test
    public void setSelectedSimPutsSlotAndPhoneAccountOfEachSim() {
        // Both permissions are granted so the call path can read the phone accounts registered
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle[] handles = new PhoneAccountHandle[2];
        // Two enabled call-provider accounts in registration order; SIM i is expected to map to
        // handles[i].
        for (int i = 0; i < 2; i++) {
            handles[i] = new PhoneAccountHandle(new ComponentName(app, "Sim"), "sim" + i);
            telecom.registerPhoneAccount(PhoneAccount.builder(handles[i], "SIM " + i)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
            shadowOf(telecom).enablePhoneAccount(handles[i], true);
        }
        MainActivityNavigator activity = launch();
        for (int sim = 0; sim < 2; sim++) {
            prefs(0, sim);
            // Called after each preference change, so every round reads the newly saved SIM index.
            MainActivityNavigator.MakeACall(Uri.parse("tel:*810*1%23"));
            Intent call = nextCall(activity);
            assertEquals(sim, call.getIntExtra("slot", -1));
            assertEquals(sim, call.getIntExtra("simSlot", -1));
            assertEquals(handles[sim], call.getParcelableExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE"));
        }
    }

    @Test
    public void makeACallWithoutPermissionAsksAndDialsNothing() {
        MainActivityNavigator activity = launch();
        // Without the permission, the static call asks with the same code 804 as the list row and
        // dials nothing.
        MainActivityNavigator.MakeACall(Uri.parse("tel:*810*1%23"));
        shadowOf(getMainLooper()).idle();
        assertEquals(804, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(nextCall(activity));
    }
}
