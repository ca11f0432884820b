/*
 * Robolectric tests for the recharge-card screen, which is reached by clicking home row 0.
 * openFromHome saves the SIM and telecom preferences, builds the navigator and clicks the row. It
 * then checks that the started intent carries both values and builds the target activity from that
 * intent. Each test drives the card's views by id and consumes started intents one at a time
 * through next(). The checks cover USSD call strings, SIM slot extras, permission requests,
 * scanner launches and results, sharing, digit playback and the refill web page. historyRows
 * counts logged rows in the history table and is static so TransferTest can reuse it.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.samples.vision.ocrreader.MainActivity;
import com.google.android.gms.samples.vision.ocrreader.OcrCaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// Issue 4: the recharge-card screen, opened from home row 0.
@RunWith(RobolectricTestRunner.class)
public class RechargeCardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openCard; every helper below reads it, so each test must open the card before
     * typing, clicking or reading text.
     */
    private MainActivity card;

    // On a phone in touch mode, home row `row` opens `target` with the saved SIM and telecom as extras.
    static <T extends Activity> T openFromHome(int row, Class<T> target, int sim, int telecom) {
        // commit writes synchronously, so the values are stored before the navigator below is
        // built and reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("selectedSim", sim).putInt("chosenTelecom", telecom).commit();
        // This must come before the navigator is built so the activity is created in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MainActivityNavigator navigator = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        // Runs work posted during setup so the list is ready before the row click.
        shadowOf(getMainLooper()).idle();
        ((ListView) navigator.findViewById(R.id.main_list)).performItemClick(null, row, row);
        // The intent is read from the static MainActivityNavigator.activity field, not from the
        // local navigator built above.
        Intent intent = shadowOf(MainActivityNavigator.activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // A default of -1 makes a missing extra fail; with sim 0, a lost extra reads -1 rather
        // than matching 0.
        assertEquals(sim, intent.getIntExtra("selectedSim", -1));
        assertEquals(telecom, intent.getIntExtra("chosenTelecom", -1));
        // The target is built from the recorded intent, so it receives the same SIM and telecom
        // extras.
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    private void openCard(int sim, int telecom) {
        card = openFromHome(0, MainActivity.class, sim, telecom);
    }

    private void type(String number) {
        EditText field = card.findViewById(R.id.text_value);
        field.setText(number);
        field.requestFocus();
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Each call removes one intent from the card's started-activity queue and gives null once the
     * queue is empty.
     */
    private Intent next() {
        return shadowOf(card).getNextStartedActivity();
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst succeeds and the result is 0 when
     * nothing matches. Both title and detail must match exactly.
     */
    static int historyRows(String title, String detail) {
        try (Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM history WHERE title = ? AND detail = ?", new String[]{title, detail})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Tests that expect a dialled call must call this before openCard. Without it the screen
     * requests CALL_PHONE instead of dialling.
     */
    private void grantCalls() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void typedCardIsRechargedOnSavedSimAndLogged() {
        grantCalls();
        openCard(1, 0);
        type("1234 5678 9012 34");
        assertTrue(card.findViewById(R.id.recharge_account_btn).isEnabled());
        card.findViewById(R.id.recharge_account_btn).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The spaces are stripped, giving 14 digits after the telecom-0 code 805. The trailing #
        // is URL-encoded as %23.
        assertEquals("tel:*805*12345678901234%23", call.getDataString());
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        // The history detail keeps the number as typed, spaces included.
        assertEquals(1, historyRows("Balance Recharged", "1234 5678 9012 34"));
    }

    @Test
    public void secondTelecomRechargesWith705() {
        grantCalls();
        // Telecom 1 switches the prefix from 805 to 705, and SIM 0 gives slot 0.
        openCard(0, 1);
        type("123456789012");
        card.findViewById(R.id.recharge_account_btn).performClick();
        Intent call = next();
        assertEquals("tel:*705*123456789012%23", call.getDataString());
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void emptyOrShortNumbersAreRefused() {
        grantCalls();
        openCard(0, 0);
        type("");
        card.findViewById(R.id.recharge_account_btn).performClick();
        assertEquals("Please Check the Number", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // An empty field refuses the request without starting an intent or writing a history row.
        assertEquals(0, historyRows("Balance Recharged", ""));

        // Seven digits are too short for sharing, which uses its own toast text and opens no popup
        // menu.
        type("1234 567");
        card.findViewById(R.id.share).performClick();
        assertEquals("Please Check the Card Number", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void withoutPermissionsRechargeAsksForCallPhone() {
        openCard(0, 0);
        // Drains intents queued while the card opened, so the next intent examined comes from the
        // recharge click.
        while (next() != null) {
            // the home tab's own request
        }
        type("1234 5678 9012 34");
        card.findViewById(R.id.recharge_account_btn).performClick();
        // Only CALL_PHONE is requested, not READ_PHONE_STATE. Robolectric records the request as a
        // started activity carrying the permission names.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(next().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraOcrTextFillsGroupedDigits() {
        openCard(0, 0);
        // The recharge button starts disabled while the field is empty.
        assertFalse(card.findViewById(R.id.recharge_account_btn).isEnabled());
        ((CompoundButton) card.findViewById(R.id.use_flash)).setChecked(true);
        card.findViewById(R.id.read_text).performClick();
        Intent ocr = next();
        assertEquals(OcrCaptureActivity.class.getName(), ocr.getComponent().getClassName());
        // AutoFocus is set without the test touching any control, while UseFlash follows the
        // checked use_flash switch.
        assertTrue(ocr.getBooleanExtra("AutoFocus", false));
        assertTrue(ocr.getBooleanExtra("UseFlash", false));
        // The digits 12345678901234 are taken from "No: 1234-5678-9012-34" and regrouped 3-3-4-4.
        // This differs from the 4-4-4-2 grouping of typed text, which is kept as entered.
        shadowOf(card).receiveResult(ocr, CommonStatusCodes.SUCCESS, new Intent().putExtra("String", "No: 1234-5678-9012-34"));
        assertEquals("123 456 7890 1234", text(R.id.text_value));
        assertEquals(card.getString(R.string.ocr_success), text(R.id.status_message));
        assertTrue(card.findViewById(R.id.recharge_account_btn).isEnabled());
        assertTrue(card.findViewById(R.id.share).isEnabled());
    }

    @Test
    public void qrCodeTextFillsGroupedDigits() {
        openCard(0, 0);
        card.findViewById(R.id.qr_code_reader).performClick();
        Intent qr = next();
        assertEquals(QRScannerActivity.class.getName(), qr.getComponent().getClassName());
        // Each scanner is answered with its own success code: Activity.RESULT_OK here,
        // CommonStatusCodes.SUCCESS for OCR. Both send the text in the "String" extra.
        shadowOf(card).receiveResult(qr, Activity.RESULT_OK, new Intent().putExtra("String", "12345678901234"));
        assertEquals("123 456 7890 1234", text(R.id.text_value));
        assertEquals(card.getString(R.string.ocr_success), text(R.id.status_message));
    }

    @Test
    public void scannersWithoutEngineEndWithFailureShownOnCard() {
        openCard(0, 0);
        card.findViewById(R.id.read_text).performClick();
        Intent ocr = next();
        // Without a recognition engine, the capture activity finishes during create with ERROR.
        // The test forwards that code and result intent to the card by hand.
        Activity capture = Robolectric.buildActivity(OcrCaptureActivity.class, ocr).create().get();
        assertTrue(capture.isFinishing());
        assertEquals(CommonStatusCodes.ERROR, shadowOf(capture).getResultCode());
        shadowOf(card).receiveResult(ocr, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The error message is formatted with the status code's name, "ERROR".
        assertEquals(String.format(card.getString(R.string.ocr_error), "ERROR"), text(R.id.status_message));

        card.findViewById(R.id.qr_code_reader).performClick();
        Intent qr = next();
        Activity scanner = Robolectric.buildActivity(QRScannerActivity.class, qr).create().get();
        assertTrue(scanner.isFinishing());
        shadowOf(card).receiveResult(qr, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The QR scanner's result is not asserted directly; the card shows the generic failure
        // text for it.
        assertEquals(card.getString(R.string.ocr_failure), text(R.id.status_message));
    }

    @Test
    public void shareOffersTheCardNumberInAChooser() {
        openCard(0, 0);
        type("1234 5678 9012 34");
        card.findViewById(R.id.share).performClick();
        // The share_value item in the popup starts a chooser that wraps an ACTION_SEND intent.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.share_value, 0);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("1234 5678 9012 34", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void readAloudPlaysChosenLanguageDigitsInOrder() {
        // AsyncTask work now runs synchronously on the calling thread, so playback is queued
        // during the menu action. The looper idle that follows runs any posted steps.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        openCard(0, 0);
        // The spaces and dash are skipped, so only the digits 9, 0, 3, 1 and 5 are read aloud.
        type("9 0 3-1 5");
        card.findViewById(R.id.share).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(R.id.amharic_voice, 0);
        shadowOf(getMainLooper()).idle();
        // The private soundPool field is read by reflection because the card does not expose it.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(card, "soundPool"));
        // The array is indexed by digit, so amharic[d] is the raw sound for digit d.
        int[] amharic = {R.raw.zero, R.raw.one, R.raw.two, R.raw.three, R.raw.four, R.raw.five, R.raw.six, R.raw.seven, R.raw.eight, R.raw.nine};
        List<Integer> digits = new ArrayList<>();
        // Each sound in the shadow's play log is mapped back to its digit by finding which
        // resource's playbacks contain it. This keeps the order in which the sounds were played.
        for (ShadowSoundPool.Playback played : ReflectionHelpers.<List<ShadowSoundPool.Playback>>getField(pool, "playedSounds")) {
            for (int d = 0; d < 10; d++) {
                if (pool.getResourcePlaybacks(amharic[d]).contains(played)) {
                    digits.add(d);
                }
            }
        }
        assertEquals(Arrays.asList(9, 0, 3, 1, 5), digits);
    }

    @Test
    public void airtimeCreditDialsThroughNavigator() {
        grantCalls();
        openCard(1, 0);
        card.findViewById(R.id.airtime_credit_service).performClick();
        // This call is started from the navigator's activity, not the card. It needs no typed
        // number and uses the fixed code *810*1# on saved SIM 1.
        Intent call = shadowOf(MainActivityNavigator.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:*810*1%23", call.getDataString());
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void refillFromAbroadShowsChosenServicePage() {
        openCard(0, 0);
        card.findViewById(R.id.refilfromabroad).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The bottom sheet must contain all eight provider entries.
        for (int id : new int[]{R.id.ethioremit, R.id.sendittoo, R.id.worldremit, R.id.keepcalling,
                R.id.bossrevolution, R.id.tranglo, R.id.rebtel, R.id.mobilerecharge}) {
            assertNotNull(sheet.findViewById(id));
        }
        sheet.findViewById(R.id.worldremit).performClick();
        // Idling lets the dismissal and the page load posted by the click complete before the
        // assertions.
        shadowOf(getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        WebView page = card.findViewById(R.id.abroad_webview);
        assertEquals("https://www.worldremit.com/en/Ethiopia", shadowOf(page).getLastLoadedUrl());
        // The browser button reopens the URL last loaded in the web view, sent as an ACTION_VIEW
        // intent.
        card.findViewById(R.id.viewinbrowser).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.worldremit.com/en/Ethiopia", view.getDataString());
    }
}
