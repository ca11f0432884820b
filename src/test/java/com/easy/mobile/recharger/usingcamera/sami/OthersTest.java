/*
 * Robolectric checks of the Others tab, the Settings theme list and the UsefulNumbers screen.
 * launchOn builds the main activity and clicks a bottom tab, and clickRow clicks a list position
 * and hands back the intent it started. open turns such an explicit intent into a running
 * activity, so the next screen can be checked in turn. lastHistoryRow reads the newest row of the
 * history table through DBHelper, which is how the tests see that a support message or a call was
 * logged.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OthersTest {
    private static final String STORE_PAGE = "play.google.com/store/apps/details?id=com.easy.mobile.recharger.usingcamera.sami";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted for the useful-number call, which is expected to start as ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private MainActivityNavigator launchOn(int tab) {
        MainActivityNavigator activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        activity.findViewById(tab).performClick();
        // Lets the tab switch and any posted work finish before the activity is returned.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private Intent clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // No row view is passed, so the item listener only gets the position; the returned intent
        // is null when the click starts nothing.
        list.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so only explicit intents can be
        // opened; the cast is unchecked because Class.forName yields Class<?>.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The intent is passed to the controller so the new activity sees its extras and data.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private String[] lastHistoryRow() {
        // Both the helper and the cursor are closed by try-with-resources; ORDER BY id DESC puts
        // the newest row first.
        try (DBHelper db = new DBHelper(app);
             Cursor c = db.getReadableDatabase().rawQuery("SELECT title, detail FROM history ORDER BY id DESC", null)) {
            // Gives null when the table has no rows, as the two-digit test expects.
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        }
    }

    private int color(int colorId) {
        return app.getResources().getColor(colorId);
    }

    private int background(View view) {
        // Assumes the background is a plain ColorDrawable, as the theme checks below need.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void othersTabListsElevenRows() {
        MainActivityNavigator activity = launchOn(R.id.navigation_others);
        assertEquals("Others \u120d\u12e9\u120d\u12e9", activity.getSupportActionBar().getTitle().toString());
        ListView list = activity.findViewById(R.id.other_list_view);
        // Eleven rows means positions 0 to 10, and position 10 is the last one, Tell a Friend.
        assertEquals(11, list.getAdapter().getCount());
        View last = list.getAdapter().getView(10, null, list);
        assertEquals("Tell a Friend.", ((TextView) last.findViewById(R.id.english)).getText().toString());
    }

    @Test
    public void telecomSupportOpensSmsTo8994AndLogsIt() {
        MainActivityNavigator activity = launchOn(R.id.navigation_others);
        Intent sms = clickRow(activity, R.id.other_list_view, 0);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("8994", sms.getStringExtra("address"));
        assertEquals("Hello EthioTelcom,\n I would like a support on ", sms.getStringExtra("sms_body"));
        // The logged detail is the address followed by a space.
        assertEquals("8994 ", lastHistoryRow()[1]);
    }

    @Test
    public void rowsOpenTheirScreensEachWithItsOwnText() throws Exception {
        MainActivityNavigator activity = launchOn(R.id.navigation_others);
        Class<?>[] screens = {SecretCodes.class, VSMS.class, VoiceMail.class, Help.class, CRBT.class, ConferenceCall.class, About.class};
        int[] texts = {R.string.info_secret_codes_text, R.string.info_vsms_text, R.string.info_voice_mail_text,
                R.string.info_help_text, R.string.info_crbt_text, R.string.info_conference_call_text, R.string.info_about_text};
        for (int i = 0; i < screens.length; i++) {
            // Positions 1 to 7 match the two parallel arrays in order, hence i + 1; position 0 is
            // the telecom support row.
            Intent intent = clickRow(activity, R.id.other_list_view, i + 1);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            TextView text = open(intent).findViewById(R.id.info_text);
            assertEquals(app.getString(texts[i]), text.getText().toString());
        }

        Intent appsIntent = clickRow(activity, R.id.other_list_view, 8);
        Activity apps = open(appsIntent);
        // Position 8 opens OtherMyApps, whose own list has two entries; the second one opens its
        // market details page.
        assertEquals(OtherMyApps.class.getName(), appsIntent.getComponent().getClassName());
        ListView list = apps.findViewById(R.id.my_apps_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Easy App Two", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.myAppName)).getText().toString());
        assertEquals("market://details?id=com.example.myapp.two", clickRow(apps, R.id.my_apps_list, 1).getDataString());
    }

    @Test
    public void rateOpensTheStoreAndTellAFriendSharesTheLink() {
        MainActivityNavigator activity = launchOn(R.id.navigation_others);
        Intent rate = clickRow(activity, R.id.other_list_view, 9);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Position 9 rates through the market scheme with the app's own package id, and position
        // 10 shares.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        Intent chooser = clickRow(activity, R.id.other_list_view, 10);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and its text holds the store
        // page link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + STORE_PAGE));
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStore() {
        MainActivityNavigator activity = launchOn(R.id.navigation_others);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, Robolectric starts only intents that resolve; the browser was
        // registered for the http page alone, so the market intent fails and the row falls back to
        // the web address.
        shadowOf(app).checkActivities(true);

        assertEquals("http://" + STORE_PAGE, clickRow(activity, R.id.other_list_view, 9).getDataString());
    }

    @Test
    public void settingsThemeIsSavedAndTakenByTheScreens() throws Exception {
        MainActivityNavigator activity = launchOn(R.id.navigation_home);
        shadowOf(activity).clickMenuItem(R.id.options_menu_setting);
        Activity setting = open(shadowOf(activity).getNextStartedActivity());
        ListView themes = setting.findViewById(R.id.theme_list);
        assertEquals(6, themes.getAdapter().getCount());
        // Themes count from 1: position 5 shows colorPrimary6, and below, position 2 saves
        // CurrentTheme 3.
        assertEquals(color(R.color.colorPrimary6), background(themes.getAdapter().getView(5, null, themes).findViewById(R.id.myAppIcon)));

        Intent restart = clickRow(setting, R.id.theme_list, 2);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("CurrentTheme", 0));
        // Picking a theme finishes the settings screen, and the intent it started relaunches the
        // main activity.
        assertTrue(setting.isFinishing());

        MainActivityNavigator themed = (MainActivityNavigator) open(restart);
        int primary3 = color(R.color.colorPrimary3);
        assertEquals(primary3, background(themed.findViewById(R.id.toolbar)));
        themed.findViewById(R.id.navigation_packages).performClick();
        shadowOf(getMainLooper()).idle();
        // The saved theme reaches the toolbar, the Packages tab strip and the Amole balance dialog
        // alike.
        assertEquals(primary3, background(themed.findViewById(R.id.tabs)));
        themed.findViewById(R.id.navigation_amole).performClick();
        shadowOf(getMainLooper()).idle();
        themed.findViewById(R.id.amole_check_balance).performClick();
        assertEquals(primary3, background(ShadowDialog.getLatestDialog().findViewById(R.id.toolbar_balance)));
    }

    @Test
    public void usefulNumbersKeepOneGroupOpenAndCallTheLocalNumber() {
        UsefulNumbers screen = Robolectric.buildActivity(UsefulNumbers.class).setup().get();
        ExpandableListView groups = screen.findViewById(R.id.lvUsefulNumbers);
        assertEquals(15, groups.getExpandableListAdapter().getGroupCount());
        groups.expandGroup(0);
        groups.expandGroup(14);
        // Opening group 14 closed group 0, so at most one group is open at a time.
        assertFalse(groups.isGroupExpanded(0));
        assertTrue(groups.isGroupExpanded(14));

        // Child 1 of group 14 is built straight from the adapter, without laying out the list.
        View entry = groups.getExpandableListAdapter().getChildView(14, 1, false, null, groups);
        entry.findViewById(R.id.calluserfulnumber).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0115443000", call.getDataString());
        // The call dials the local form, but history keeps it with the leading 0 replaced by 251:
        // 0115443000 becomes 251115443000.
        assertEquals("251115443000", lastHistoryRow()[1]);
    }

    @Test
    public void usefulNumberOfTwoDigitsIsIgnored() {
        UsefulNumbers screen = Robolectric.buildActivity(UsefulNumbers.class).setup().get();
        ExpandableListView groups = screen.findViewById(R.id.lvUsefulNumbers);
        View entry = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        TextView number = entry.findViewById(R.id.useful_number);
        number.setText("12");
        // A number of two digits starts no call and writes no history row.
        number.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(lastHistoryRow());
    }
}
