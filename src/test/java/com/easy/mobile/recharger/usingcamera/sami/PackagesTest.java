/*
 * Robolectric checks that drive the Packages tab of the main activity. openPackages builds the
 * activity and selects the tab, and row lays out an ExpandableListView so a child row exists.
 * buyForSelf and openGift press that row's buttons and the confirmation sheet, after which the
 * tests read the started intents, services, toasts and AlertDialogs. online and accessibility must
 * run before the step they affect: opening the tab while connected already asks for version.json,
 * while the accessibility settings are read at each purchase. StandInServer keeps one static
 * request list, cleared in setUp, and is stopped after every test.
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
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.easy.mobile.recharger.usingcamera.sami.accessability.PlayVidTutActivity;
import com.easy.mobile.recharger.usingcamera.sami.accessability.USSDService;
import com.easy.mobile.recharger.usingcamera.sami.adapter.ExpandableGebetaALLAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

// The Packages tab: package lists per telecom, buying for self through USSDService or the settings dialog,
// gifts, the data refresh from the stand-in server, and USSDService filling a USSD dialog.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PackagesTest {
    /**
     * Package name given to the app-window event that ussdDialog sends before the phone dialog
     * event.
     */
    private static final String APP = "com.easy.mobile.recharger.usingcamera.sami";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivityNavigator activity;

    @Before
    public void setUp() {
        // The AsyncTasks of the tab run at once, so each test sees their results in order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The list is static and shared across tests, so it is emptied here;
        // openingOnlineWithTheSameVersionReportsNoUpdate compares it as a whole.
        StandInServer.requests.clear();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.stop();
    }

    private void online(boolean on) {
        // Online is a connected Wi-Fi network; offline is no active network at all, and with it
        // opening the tab makes no request.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void openPackages() {
        activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_packages);
        // Selecting the item goes through the navigation listener as a tap would; idling then
        // finishes the fragment change.
        shadowOf(getMainLooper()).idle();
    }

    private void saveInt(String key, int value) {
        // commit writes at once, so the value is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(key, value).commit();
    }

    private void accessibility(int enabled, String services) {
        // ACCESSIBILITY_ENABLED holds 0 or 1, and ENABLED_ACCESSIBILITY_SERVICES holds a
        // colon-separated list of service names.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, enabled);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
    }

    private List<String> tabs(int tabsId) {
        TabLayout tabs = activity.findViewById(tabsId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private ExpandableListView list(int pagerId) {
        // Both telecom pagers contain an lvExp list, so the search starts from the pager to pick
        // the right one.
        return activity.findViewById(pagerId).findViewById(R.id.lvExp);
    }

    private List<String> groups(int pagerId) {
        ExpandableListView list = list(pagerId);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            headers.add((String) list.getExpandableListAdapter().getGroup(i));
        }
        return headers;
    }

    // The row of an offer as the list shows it once its group is opened.
    private View row(int pagerId, int group, int child) {
        ExpandableListView list = list(pagerId);
        list.expandGroup(group);
        // Expanding a group does not make child views by itself; measuring and laying out at a
        // fixed 1080 by 4000 pixels attaches the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The packed position becomes a flat list position that counts headers and open children;
        // with group 0 open, its child 0 sits at flat position 1, just under the header.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Child views exist only for visible rows, hence the offset from the first visible
        // position.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private void click(View view) {
        view.performClick();
        // Idling runs the dialogs and posted work that the click set off.
        shadowOf(getMainLooper()).idle();
    }

    private void buyForSelf(int pagerId) {
        click(row(pagerId, 0, 0).findViewById(R.id.self_buy));
        // The first offer of the first group is bought through its Buy button and then the sheet's
        // Yes button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes));
    }

    private EditText openGift(int group, int child) {
        click(row(R.id.viewpager, group, child).findViewById(R.id.gift_buy));
        // Returns the gift sheet's number field so tests can type into it or read the picked
        // contact.
        return ShadowDialog.getLatestDialog().findViewById(R.id.contact_number_gift);
    }

    private void clickDialogButton(int which) {
        // which is one of the DialogInterface.BUTTON_ constants, applied to the latest
        // AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tabListsThePackagesOfTheChosenTelecomAndSwitches() {
        // Offline, so no download runs and the packages built into the app are listed.
        online(false);
        openPackages();
        assertEquals(activity.getString(R.string.gebeta_title), String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals(List.of("Internet", "Voice & SMS"), tabs(R.id.tabs));
        assertEquals(List.of("Daily", "Weekly"), groups(R.id.viewpager));
        assertEquals("100 MB", ((TextView) row(R.id.viewpager, 0, 0).findViewById(R.id.self_mb)).getText().toString());
        assertFalse(activity.findViewById(R.id.viewpager_safaricom).isShown());

        click(activity.findViewById(R.id.safaricom));
        assertEquals(List.of("Data", "Voice & SMS"), tabs(R.id.tabs_safaricom));
        assertEquals(List.of("Daily", "Monthly"), groups(R.id.viewpager_safaricom));
        assertTrue(activity.findViewById(R.id.viewpager_safaricom).isShown());
        assertFalse(activity.findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void savedSecondTelecomShowsItsPackagesAtStart() {
        online(false);
        // A saved chosenTelecom of 1 opens on the second telecom: its pager is shown, and the
        // first telecom's pager and tabs are hidden.
        saveInt("chosenTelecom", 1);
        openPackages();
        assertEquals(List.of("Daily", "Monthly"), groups(R.id.viewpager_safaricom));
        assertTrue(activity.findViewById(R.id.viewpager_safaricom).isShown());
        assertFalse(activity.findViewById(R.id.viewpager).isShown());
        assertFalse(activity.findViewById(R.id.tabs).isShown());
    }

    @Test
    public void buyForSelfWithTheServiceOnQueuesTheInputsAndDialsTheBaseCode() {
        online(false);
        // The app's service comes second in the colon-separated list, so the check has to look
        // past the first entry.
        accessibility(1, "other.app/other.app.Reader:" + ExpandableGebetaALLAdapter.ACCESSIBILITY_SERVICE_NAME);
        openPackages();
        buyForSelf(R.id.viewpager);

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(USSDService.class.getName(), service.getComponent().getClassName());
        // With the service on, the digits after the base code go to USSDService as one string and
        // the call dials only "*999#"; the service types them into the dialogs that follow.
        assertEquals("1*1*1*1*1*1", service.getStringExtra("ussdCodeList"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*999#", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void buyForSelfWithTheServiceOffOffersSettingsTutorialAndTheFullCode() {
        online(false);
        openPackages();
        buyForSelf(R.id.viewpager);
        // With the service off no service starts; an AlertDialog appears whose positive button
        // opens accessibility settings, neutral the tutorial, and negative the full code.
        assertNull(shadowOf(activity).getNextStartedService());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        buyForSelf(R.id.viewpager);
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVidTutActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial intent is opened to check that its video view is shown.
        PlayVidTutActivity video = Robolectric.buildActivity(PlayVidTutActivity.class, tutorial).setup().get();
        assertTrue(video.findViewById(R.id.video_view).isShown());

        buyForSelf(R.id.viewpager);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The full code is the base joined to the queued digits: "*999" + "*" + "1*1*1*1*1*1" +
        // "#".
        assertEquals("*999*1*1*1*1*1*1#", call.getData().getSchemeSpecificPart());
    }


    @Test
    public void giftToAPickedContactCallsTheGiftCode() {
        online(false);
        // TransferTest.PhoneBook answers contacts queries, so the picked data/5 URI resolves to a
        // number.
        Robolectric.setupContentProvider(TransferTest.PhoneBook.class, ContactsContract.AUTHORITY);
        openPackages();
        EditText number = openGift(0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.select_contact_gift));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExpandableGebetaALLAdapter.PICK_CONTACT, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult hands the picker's answer back to the activity under the same request
        // code, which fills the gift field.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/5")));
        assertEquals("0911234567", number.getText().toString());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes_gift));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The gift code places the picked number just before "*1#".
        assertEquals("*999*1*2*1*1*1*0911234567*1#", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void giftOfAnotherTypeOpensTheDialerAndShortNumbersAreRefused() {
        online(false);
        openPackages();
        EditText number = openGift(1, 1);
        number.setText("0911223");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes_gift));
        // Seven digits are refused with a toast and nothing is started; ten digits are accepted
        // below.
        assertEquals("Please Check the Contact Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        number.setText("0911223344");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_yes_gift));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // This offer's gift opens the dialer with ACTION_DIAL instead of calling.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("*999*1*2*1*2*2*0911223344*1#", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void safaricomDialsStar777AndOffersNoGift() {
        online(false);
        saveInt("chosenTelecom", 1);
        openPackages();
        // Rows of the second telecom hide the Gift button entirely.
        assertEquals(View.GONE, row(R.id.viewpager_safaricom, 0, 0).findViewById(R.id.gift_buy).getVisibility());
        buyForSelf(R.id.viewpager_safaricom);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Its full code uses the base "*777": "*777" + "*" + "1*1*1*1*1" + "#".
        assertEquals("*777*1*1*1*1*1#", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());

        // Enabling the service after the tab is open still counts, because the check runs at
        // purchase time.
        accessibility(1, ExpandableGebetaALLAdapter.ACCESSIBILITY_SERVICE_NAME);
        buyForSelf(R.id.viewpager_safaricom);
        assertEquals("1*1*1*1*1", shadowOf(activity).getNextStartedService().getStringExtra("ussdCodeList"));
        assertEquals("*777#", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void accessibilityCountsOnlyWhenEnabledAndTheServiceIsListed() {
        activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        // With nothing set the check is false; it also stays false for a list without the app's
        // service and for a listed service with the flag at 0.
        assertFalse(ExpandableGebetaALLAdapter.isAccessibilityEnabled());
        accessibility(1, "other.app/other.app.Reader");
        assertFalse(ExpandableGebetaALLAdapter.isAccessibilityEnabled());
        accessibility(0, ExpandableGebetaALLAdapter.ACCESSIBILITY_SERVICE_NAME);
        assertFalse(ExpandableGebetaALLAdapter.isAccessibilityEnabled());
        accessibility(1, "other.app/other.app.Reader:" + ExpandableGebetaALLAdapter.ACCESSIBILITY_SERVICE_NAME.toUpperCase());
        // The name match ignores case, so the upper-cased service name still counts.
        assertTrue(ExpandableGebetaALLAdapter.isAccessibilityEnabled());
    }

    @Test
    public void fabDownloadsNewerPackagesAndCachesThem() throws Exception {
        StandInServer.start();
        online(false);
        openPackages();
        assertTrue(StandInServer.requests.isEmpty());
        // These view objects are kept from before the click, so the loop below watches the same
        // ones.
        View oldFab = activity.findViewById(R.id.fab), oldProgress = activity.findViewById(R.id.fabProgress);

        online(true);
        oldFab.performClick();
        boolean downloading = false;
        // Tasks run one at a time so the in-between state, progress shown and FAB gone, can be
        // caught; idling all at once would pass over it.
        while (!shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).runOneTask();
            downloading |= oldProgress.getVisibility() == View.VISIBLE && oldFab.getVisibility() == View.GONE;
        }
        assertTrue(downloading);
        String dir = "/wp-content/uploads/easyEtApp/";
        // containsAll checks that all three files were asked for, without fixing their order.
        assertTrue(StandInServer.requests.containsAll(List.of(dir + "version.json", dir + "etApp.json", dir + "saApp.json")));

        SharedPreferences cache = app.getSharedPreferences("etAppGebeta", Context.MODE_PRIVATE);
        // The downloaded version and both telecoms' JSON are cached under the etAppGebeta
        // preferences, and the tab is rebuilt from them.
        assertEquals(22, cache.getInt("etAppGebetaVersion", 0));
        assertTrue(cache.getString("etAppGebetaJSON", "").contains("Night Bundles"));
        assertTrue(cache.getString("safariAppGebetaJSON", "").contains("Daily Bundles"));
        assertEquals(List.of("Internet", "Voice"), tabs(R.id.tabs));
        assertEquals(List.of("Night Bundles", "Weekly Bundles"), groups(R.id.viewpager));
        // The latest AlertDialog carries the gdu_title message.
        assertEquals(activity.getString(R.string.gdu_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void openingOnlineWithTheSameVersionReportsNoUpdate() throws Exception {
        StandInServer.start();
        // A cached version of 22, the same number the first download test ends up caching, makes
        // opening fetch only version.json.
        app.getSharedPreferences("etAppGebeta", Context.MODE_PRIVATE).edit().putInt("etAppGebetaVersion", 22).commit();
        online(true);
        openPackages();
        assertEquals(List.of("/wp-content/uploads/easyEtApp/version.json"), StandInServer.requests);

        click(activity.findViewById(R.id.fab));
        assertEquals(activity.getString(R.string.congra_gebeta_updated),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clicking the FAB reports that the packages are current, and the built-in tabs stay.
        assertEquals(List.of("Internet", "Voice & SMS"), tabs(R.id.tabs));
    }

    // A phone USSD dialog with a text field and a Send button, seen by the service as the system would show it.
    private AccessibilityEvent ussdDialog(USSDService service, List<String> sent) {
        EditText input = new EditText(activity);
        // The positive button records the field's text in sent, so sent shows exactly what the
        // service typed and sent.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("1. Buy\n2. Gift").setView(input)
                .setPositiveButton("Send", (d, w) -> sent.add(input.getText().toString())).show();
        input.requestFocus();
        shadowOf(getMainLooper()).idle();
        View root = dialog.getWindow().getDecorView();
        // Marking the window visible lets its accessibility nodes be queried.
        root.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(getMainLooper()).idle();
        // The first call switches Robolectric to real nodes that query the window; the second node is one.
        root.createAccessibilityNodeInfo().setQueryFromAppProcessEnabled(root, true);
        AccessibilityNodeInfo node = root.createAccessibilityNodeInfo();
        node.setQueryFromAppProcessEnabled(root, true);
        // The service's active-window root is that same node.
        shadowOf(service).setRootInActiveWindow(node);

        AccessibilityEvent appWindow = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        appWindow.setPackageName(APP);
        appWindow.setClassName(MainActivityNavigator.class.getName());
        // The service first sees a window change from the app's own main activity, then gets the
        // phone dialog event returned here.
        service.onAccessibilityEvent(appWindow);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.phone");
        event.setClassName("android.app.AlertDialog");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        return event;
    }

    @Test
    public void ussdServiceTypesEachQueuedInputAndSendsThenStops() {
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabled(true);
        activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        ServiceController<USSDService> controller = Robolectric.buildService(USSDService.class,
                new Intent(activity, USSDService.class).putExtra("ussdCodeList", "7"));
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        USSDService service = controller.create().startCommand(0, 1).get();
        List<String> sent = new ArrayList<>();
        service.onAccessibilityEvent(ussdDialog(service, sent));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("7"), sent);
        // After one dialog nothing more is queued, yet the service keeps running until a further
        // dialog arrives, which stops it.
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.onAccessibilityEvent(ussdDialog(service, sent));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void ussdServiceSkipsADialogWithoutSourceAndSendsWithoutActiveWindowRoot() {
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabled(true);
        activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        USSDService service = Robolectric.buildService(USSDService.class,
                new Intent(activity, USSDService.class).putExtra("ussdCodeList", "7")).create().startCommand(0, 1).get();
        List<String> sent = new ArrayList<>();
        AccessibilityEvent noSource = ussdDialog(service, sent);
        ((ShadowAccessibilityRecord) Shadow.extract(noSource)).setSourceNode(null);
        // A dialog event with no source node is passed over without sending.
        service.onAccessibilityEvent(noSource);

        AccessibilityEvent noRoot = ussdDialog(service, sent);
        shadowOf(service).setRootInActiveWindow(null);
        // With no active-window root the input is still sent, so sent ends with the single "7".
        service.onAccessibilityEvent(noRoot);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("7"), sent);
    }

    @Test
    public void downloadWithoutTabArrayIsNotTakenAsUpdate() throws Exception {
        StandInServer.start();
        online(false);
        openPackages();
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Both data addresses answer with a JSON object that has no "Tab" array.
        ReflectionHelpers.setField(tab, "urlEthioTelecomPackageDataUrl", "https://packages.example/wp-content/uploads/easyEtApp/content.json");
        ReflectionHelpers.setField(tab, "urlSafariPackageDataUrl", "https://packages.example/wp-content/uploads/easyEtApp/content.json");
        online(true);
        click(activity.findViewById(R.id.fab));

        SharedPreferences cache = app.getSharedPreferences("etAppGebeta", Context.MODE_PRIVATE);
        // Without a Tab array no version is saved and no dialog is shown; the first body is still
        // kept under etAppGebetaJSON, the second telecom's key stays unset, and the FAB is back
        // with its progress hidden.
        assertFalse(cache.contains("etAppGebetaVersion"));
        assertTrue(cache.getString("etAppGebetaJSON", "").contains("Tab"));
        assertNull(cache.getString("safariAppGebetaJSON", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.findViewById(R.id.fab).isShown());
        assertFalse(activity.findViewById(R.id.fabProgress).isShown());
    }

    @Test
    public void cachedTabWithoutGroupsShowsAnEmptyList() {
        online(false);
        app.getSharedPreferences("etAppGebeta", Context.MODE_PRIVATE).edit()
                .putString("etAppGebetaJSON", "{\"Tab\":[{\"Internet\":[]}]}").commit();
        openPackages();
        assertEquals(List.of("Internet"), tabs(R.id.tabs));
        assertEquals(List.of(), groups(R.id.viewpager));
    }

    @Test
    public void updateFinishingWhileInBackgroundShowsOnReturn() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTasks are queued in background instead of running, so the test decides when each
        // one runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        StandInServer.start();
        online(false);
        ActivityController<MainActivityNavigator> controller = Robolectric.buildActivity(MainActivityNavigator.class).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_packages);
        shadowOf(getMainLooper()).idle();
        online(true);
        click(activity.findViewById(R.id.fab));
        // The first queued task runs while the activity is in front; the rest run only after it is
        // paused and stopped.
        background.remove(0).run();
        shadowOf(getMainLooper()).idle();

        controller.pause().stop();
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(getMainLooper()).idle();
        }
        // On return the downloaded groups are shown.
        controller.start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Night Bundles", "Weekly Bundles"), groups(R.id.viewpager));
    }
}
