/*
 * Robolectric checks of the older package screens: each test places one package fragment in the
 * main activity's frame with host, reads a row's texts, then taps the row or one of its buttons
 * and answers the confirmation sheet. host must run first, since it sets the list field that row
 * and tapRow scroll and read. It also clears earlier started intents, so confirm sees only the
 * call made by the tap. confirm types NUMBER into the gift field when the sheet has one and
 * returns the code part of the ACTION_CALL intent, which each test compares with the expected USSD
 * string.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.fragments.GebetaInternet;
import com.easy.mobile.recharger.usingcamera.sami.fragments.GebetaPackageGift;
import com.easy.mobile.recharger.usingcamera.sami.fragments.GebetaPackageSelf;
import com.easy.mobile.recharger.usingcamera.sami.fragments.GebetaSMS;
import com.easy.mobile.recharger.usingcamera.sami.fragments.GebetaVoice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// The older package screens, hosted in the main activity: a row shows its package, and confirming it dials that package's code.
// Internet, SMS and Voice rows are bought through their own Buy/Gift buttons (the row's buttons take the tap).
@RunWith(RobolectricTestRunner.class)
public class OlderPackageScreensTest {
    /**
     * Typed into every gift sheet; the expected gift codes put it just before the closing "*1#",
     * as in "*999*1*2*2*3*3*" + NUMBER + "*1#".
     */
    private static final String NUMBER = "0911223344";
    private MainActivityNavigator activity;
    private ListView list;

    @Before
    public void setUp() {
        // Granted before the activity is built, because confirm expects each confirmation to start
        // an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
    }

    private void host(Fragment screen, int listId) {
        // commitNow runs the transaction at once, so the fragment's list view exists for
        // findViewById on the next line; a queued commit would leave list null.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, screen).commitNow();
        list = activity.findViewById(listId);
        // Drops intents started while the screen was set up, so the next getNextStartedActivity in
        // confirm returns the call made by the tap.
        shadowOf(activity).clearNextStartedActivities();
    }

    // Scrolls the row into view and returns it.
    private View row(int position) {
        list.setSelection(position);
        // Idling the main looper lets the list lay out after setSelection, so the selected row is
        // attached as a child.
        shadowOf(getMainLooper()).idle();
        // ListView keeps only visible rows as children, so the adapter position is made relative
        // to the first visible one; for row 40 with first visible 38 the child index is 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String shown(View row, int... textIds) {
        StringBuilder shown = new StringBuilder();
        for (int id : textIds) {
            // Each text is followed by '|', so three ids give "a|b|c|" with a trailing bar, and a
            // text with a line break keeps it.
            shown.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return shown.toString();
    }

    // Presses a button of the open confirmation sheet, after typing the gift number if it has a field, and returns the dialled code.
    private String confirm(int buttonId) {
        TextView number = ShadowDialog.getLatestDialog().findViewById(R.id.contact_number_gift);
        // The self sheet has no gift field, so the lookup gives null and no number is typed.
        if (number != null) {
            number.setText(NUMBER);
        }
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // For a tel: URI the scheme-specific part is the dialled code itself, such as
        // "*999*1*1*2*2*2*1#".
        return call.getData().getSchemeSpecificPart();
    }

    private String tapRow(int position, int buttonId) {
        // Passes the row view, with its position as both position and id, the way a tap reaches
        // the list's item listener.
        list.performItemClick(row(position), position, position);
        return confirm(buttonId);
    }

    @Test
    public void packageSelfRowDialsItsCode() {
        host(new GebetaPackageSelf(), R.id.gebeta_package_self_list);
        assertEquals("250 MB|50.00 Birr|For 1 Week|", shown(row(8), R.id.self_mb, R.id.self_birr, R.id.self_day_length));
        // The digit after "*999*1*" tells self from gift: 1 in this self code, 2 in every gift
        // code below.
        assertEquals("*999*1*1*2*2*2*1#", tapRow(8, R.id.confirm_yes));
    }

    @Test
    public void packageGiftRowDialsItsCodeForTheNumber() {
        host(new GebetaPackageGift(), R.id.gebeta_package_gift_list);
        assertEquals("2 GB|320.00 Birr|For 1 Month|", shown(row(11), R.id.gift_mb, R.id.gift_birr, R.id.gift_day_length));
        assertEquals("*999*1*2*2*3*3*" + NUMBER + "*1#", tapRow(11, R.id.confirm_yes_gift));
        // The gift list also holds voice bundles further down; row 40's first text has a line
        // break, and no length text is compared for it.
        assertEquals("450 Min + 5MB + \n50 SMS|250.00 Birr|", shown(row(40), R.id.gift_mb, R.id.gift_birr));
        assertEquals("*999*1*2*1*4*6*" + NUMBER + "*1#", tapRow(40, R.id.confirm_yes_gift));
    }

    @Test
    public void internetRowBuysAndGiftsTheSamePackage() {
        host(new GebetaInternet(), R.id.gebeta_package_list_);
        View night = row(17);
        assertEquals("50 MB|3 Birr|Night 12 AM - 6 AM|", shown(night, R.id.self_mb, R.id.self_birr, R.id.self_day_length));
        // The Buy and Gift buttons of the same row view dial the same package: the self code
        // "*999*1*1*2*4*1*1#" becomes "*999*1*2*2*4*1*" + NUMBER + "*1#" for a gift.
        night.findViewById(R.id.self_buy).performClick();
        assertEquals("*999*1*1*2*4*1*1#", confirm(R.id.confirm_yes));
        night.findViewById(R.id.gift_buy).performClick();
        assertEquals("*999*1*2*2*4*1*" + NUMBER + "*1#", confirm(R.id.confirm_yes_gift));
    }

    @Test
    public void internetFirstRowTapDialsWhenConfirmed() {
        host(new GebetaInternet(), R.id.gebeta_package_list_);
        // A tap on row 0 itself, once confirmed, dials the same code as the Buy button of night
        // row 17.
        assertEquals("*999*1*1*2*4*1*1#", tapRow(0, R.id.confirm_yes));
    }

    @Test
    public void smsRowDialsItsCode() {
        host(new GebetaSMS(), R.id.gebeta_package_list_);
        View weekly = row(3);
        assertEquals("140 SMS|10 Birr|Weekly, 7 Days|", shown(weekly, R.id.self_mb, R.id.self_birr, R.id.self_day_length));
        weekly.findViewById(R.id.self_buy).performClick();
        assertEquals("*999*1*1*3*2*1*1#", confirm(R.id.confirm_yes));
    }

    @Test
    public void voiceRowDialsItsCode() {
        host(new GebetaVoice(), R.id.gebeta_package_list_);
        View monthly = row(21);
        // Voice rows are compared by their English and Amharic length texts rather than by a
        // price.
        assertEquals("1,380 Minutes + 50MB + \n80 SMS|Monthly, 30 Days|የወር, 30 ቀናት|", shown(monthly, R.id.self_mb, R.id.self_day_length, R.id.self_day_length_amh));
        monthly.findViewById(R.id.self_buy).performClick();
        assertEquals("*999*1*1*1*4*12*1#", confirm(R.id.confirm_yes));
    }
}
