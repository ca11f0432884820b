/*
 * Drives the registration and content-purchase screens under Robolectric and checks both their
 * widgets and the raw requests that StandInServer records. Each screen is opened from a tile on
 * the main activity after setUp selects its bottom-navigation tab. Every test starts with an empty
 * StandInServer.requests list, so request counts and indexes count from zero within each test,
 * while the server is stopped only once, after the whole class. Helpers build screens from the
 * intents the main activity started, poll with waitFor for work that finishes asynchronously, and
 * lay out the expanded list by hand to reach the buy dialog of an item.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.easy.mobile.recharger.usingcamera.sami.fragments.AmoleContentList;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

// Amole sign-up and content (tickets) screens, opened from the Amole tab, against the stand-in server.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmoleRegistrationContentTest {
    /**
     * Main activity built fresh for every test; open() clicks its tiles and smsRetrieved()
     * broadcasts through it.
     */
    private MainActivityNavigator main;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Requests left by an earlier test would shift every index and size asserted below, so the
        // list is cleared before each test.
        StandInServer.requests.clear();
        main = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_amole);
        // Flushes the main looper so whatever the tab selection posted has run before a test
        // clicks a tile.
        shadowOf(getMainLooper()).idle();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        StandInServer.stop();
    }

    /**
     * Robolectric records started activities instead of launching them, so the tile click only
     * queues an intent; this takes that intent off the queue and builds the screen from it. Each
     * call therefore consumes the next queued intent.
     */
    private <T extends Activity> T open(int tile, Class<T> screen) {
        main.findViewById(tile).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds in all, idling the main looper each round so
     * posted callbacks run. It then asserts the condition, so a timeout fails the test instead of
     * returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns an empty string when no alert was created or the newest one was dismissed, so
     * waitFor conditions can compare titles without null checks.
     */
    private static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getTitle().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers as typing would; the expiration date checked in
     * invalidFormIsRefusedWithoutSending is computed that way.
     */
    private static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /**
     * Order of the values fill() takes: name, mobile number, city, address, birth date, ID number,
     * ID issue date.
     */
    private static final int[] FORM = {R.id.amoleCustRegFirstName, R.id.amoleCustRegMobileNumber, R.id.amoleCustRegCity,
            R.id.amoleCustRegAddres, R.id.amoleCustRegBirthDate, R.id.amoleCustRegIdcard_idNumber, R.id.amoleCustRegIdcard_issueDate};

    /**
     * Needs at least seven values; fewer throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(View form, String... values) {
        for (int i = 0; i < FORM.length; i++) {
            type(form, FORM[i], values[i]);
        }
    }

    // Taps the image, answers the gallery pick with a PNG file, then crops it on the replacement crop screen.
    private static void pickAndCrop(AmoleRegistrationActivity reg, int imageView, int color) throws Exception {
        // The colour is part of the file name so the two pictures of one registration don't
        // overwrite each other.
        File png = new File(reg.getCacheDir(), "picked" + color + ".png");
        // 60x40 is not square, so the square image asserted later shows that the crop changed the
        // shape.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The click starts the gallery pick for result; receiveResult answers it with the file
        // URI, after which the activity starts the crop screen for result, read on the next line.
        reg.findViewById(imageView).performClick();
        ShadowActivity shadow = shadowOf(reg);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        // Built from the crop intent, so the crop screen loads the PNG written above.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // Walks the crop layout by position: the third child of the content root holds the
        // buttons, and its second child finishes the crop. Any change to that child order breaks
        // this.
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        // Delivers the crop screen's own result code and intent back to the registration activity
        // as the answer to its crop request.
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void registrationSendsCustomerThenBothImages() throws Exception {
        AmoleRegistrationActivity reg = open(R.id.amole_sign_up, AmoleRegistrationActivity.class);
        View v = reg.getWindow().getDecorView();
        // Dates use MM/dd/yyyy; the issue date 03/15/2020 produces the expiration date 03/15/2022
        // that is checked in the second request.
        fill(v, "Abebe Kebede", "0911223344", "Addis Ababa", "Bole 03", "12/21/1990", "ID4455", "03/15/2020");
        // One crop per image view; the server must then receive the customer, ID-card and photo
        // requests in that order.
        pickAndCrop(reg, R.id.customer_profile, Color.BLUE);
        pickAndCrop(reg, R.id.customer_profile_self, Color.RED);
        v.findViewById(R.id.amoleCustRegButton).performClick();
        // Only the start of the success title is checked.
        waitFor(() -> alertTitle().startsWith("Registered"));
        // Snapshot of the three requests, taken before the second click adds a fourth.
        List<String> sent = new ArrayList<>(StandInServer.requests);
        assertEquals(3, sent.size());
        // The full name is split at the space into first and second names; the first argument
        // prints the whole request if the check fails.
        assertTrue(sent.get(0), sent.get(0).contains("<Service>CustomerAdd</Service><FirstName>Abebe</FirstName>"
                + "<SecondName>Kebede</SecondName><MobileNumber>0911223344</MobileNumber>"));
        // Neither country nor gender is typed into the form, so both values come from the activity
        // itself.
        assertTrue(sent.get(0).contains("<Country>Ethiopia</Country>") && sent.get(0).contains("<Gender>M</Gender>"));
        // Expiration is the issue date plus two years: 03/15/2020 gives 03/15/2022.
        assertTrue(sent.get(1).contains("ImageType=KI") && sent.get(1).contains("ExpirationDate=03/15/2022"));
        // The square crop is sent square.
        byte[] idCard = java.util.Base64.getMimeDecoder().decode(sent.get(1).replaceAll("(?s).*image=([^&]*).*", "$1"));
        Bitmap sentIdCard = BitmapFactory.decodeByteArray(idCard, 0, idCard.length);
        assertEquals(sentIdCard.getWidth(), sentIdCard.getHeight());
        // The photo request is keyed by the mobile number.
        assertTrue(sent.get(2).contains("ImageType=PH") && sent.get(2).contains("KeyValue=0911223344"));

        // Dismissed so alertTitle reads the next dialog rather than this one, which would still be
        // showing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Submitting the same form again reaches the server once more, as the fourth request, with
        // no image uploads after it, and its reply is shown as an already-registered dialog.
        v.findViewById(R.id.amoleCustRegButton).performClick();
        waitFor(() -> alertTitle().equals("You already have Amole Account"));
        assertEquals(4, StandInServer.requests.size());
    }

    @Test
    public void invalidFormIsRefusedWithoutSending() throws Exception {
        AmoleRegistrationActivity reg = open(R.id.amole_sign_up, AmoleRegistrationActivity.class);
        View v = reg.getWindow().getDecorView();
        // Each field gets a value the form should refuse: a single name, a number not starting
        // with 09, one-letter city and address, a birth date with dashes, and an empty ID number.
        fill(v, "Abebe", "0811223344", "A", "B", "12-21-1990", "", "01/31/2019");
        // The expiration field is still filled from the issue date, two years later, even though
        // the rest of the form is invalid.
        assertEquals("01/31/2021", text(v, R.id.amoleCustRegIdcard_ExpirationDate));
        v.findViewById(R.id.amoleCustRegButton).performClick();
        // Validation runs synchronously on the click, so one idle replaces waitFor.
        shadowOf(getMainLooper()).idle();
        assertEquals("Write your full name ሙሉ ስሞን ያስገቡ", ((EditText) v.findViewById(R.id.amoleCustRegFirstName)).getError().toString());
        assertEquals("Mobile Number must start with 09", ((EditText) v.findViewById(R.id.amoleCustRegMobileNumber)).getError().toString());
        for (int id : new int[]{R.id.amoleCustRegCity, R.id.amoleCustRegAddres, R.id.amoleCustRegBirthDate}) {
            assertTrue(((EditText) v.findViewById(id)).getError() != null);
        }
        assertEquals("Upload Your Photo, ፎቶዎን ያስገቡ", alertTitle());
        // Two alert dialogs are showing together; only the newest one's title is checked above.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please check every input"));
        // Gives any background request time to arrive before asserting that nothing was sent.
        Thread.sleep(300);
        assertTrue(StandInServer.requests.isEmpty());
    }

    // The content screen with its tabs, the first tab's first group expanded, and the buy dialog of its item.
    private AmoleContentActivity contentScreen() throws Exception {
        // The pager gets its adapter only after the ContentGet reply, so the wait covers the
        // network round trip.
        AmoleContentActivity content = open(R.id.amole_tickets_purchase, AmoleContentActivity.class);
        ViewPager pager = content.findViewById(R.id.viewpager_amole_content);
        waitFor(() -> pager.getAdapter() != null);
        // One more idle lets the pager create the views of its first page, which list() reads.
        shadowOf(getMainLooper()).idle();
        return content;
    }

    private static ExpandableListView list(AmoleContentActivity content) {
        ViewPager pager = content.findViewById(R.id.viewpager_amole_content);
        // Takes the pager child at the current item index; on the first tab, which these tests
        // use, that child is the shown page.
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.lvExp);
    }

    // The OTP SMS arrives through the user-consent broadcast, carrying the given consent screen.
    private void smsRetrieved(Intent consent) {
        // Builds the broadcast the SMS consent flow expects: a SUCCESS status and the consent
        // intent as an extra. If no receiver is registered yet, the broadcast reaches nothing.
        main.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        // Receivers run on the main looper, so idling is what delivers the broadcast.
        shadowOf(getMainLooper()).idle();
    }

    // Opens the buy dialog of the item at the given row of the expanded first category.
    private static Dialog buy(AmoleContentActivity content, int item) {
        ExpandableListView list = list(content);
        // Expanding the first group and laying the list out by hand at 1000x3000 makes it create
        // row views, which getChildAt needs.
        list.expandGroup(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        // Child 0 is the group header, so item n is child 1 + n; the click opens the buy dialog,
        // taken as the latest dialog.
        list.getChildAt(1 + item).findViewById(R.id.amole_purcase).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void contentListsTabsCategoriesAndItemsWithBoundedQuantity() throws Exception {
        AmoleContentActivity content = contentScreen();
        // The first recorded request is the content fetch made when the screen opens.
        assertTrue(StandInServer.requests.get(0).contains("<Service>ContentGet</Service>"));
        TabLayout tabs = content.findViewById(R.id.tabs_amole_content);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Events", tabs.getTabAt(0).getText().toString());
        assertEquals("Vouchers", tabs.getTabAt(1).getText().toString());
        // Item 1 is the second row, the VIP ticket; its dialog starts at quantity 1.
        Dialog dialog = buy(content, 1);
        ExpandableListView list = list(content);
        assertEquals("Concerts", text(list.getChildAt(0), R.id.lblListHeader));
        assertEquals("Regular Ticket", text(list.getChildAt(1), R.id.amole_content_title));
        assertEquals("Price: 150", text(list.getChildAt(1), R.id.amole_content_unit_price));
        assertEquals("VIP Ticket", text(list.getChildAt(2), R.id.amole_content_title));

        View minus = dialog.findViewById(R.id.quantity_minus), plus = dialog.findViewById(R.id.quantity_plus);
        // Quantity starts at 1, so minus is refused with a toast.
        minus.performClick();
        assertEquals("Quantity can not be below 1.", ShadowToast.getTextOfLatestToast());
        // From 1, three clicks reach 4; the fourth is refused by the item's limit of 4, which
        // leaves 4 and a toast.
        for (int i = 0; i < 4; i++) {
            plus.performClick();
        }
        assertEquals("4", text(dialog.getWindow().getDecorView(), R.id.quantity_amole_content_confirmation));
        assertEquals("Quantity can not exceed 4 for this item.", ShadowToast.getTextOfLatestToast());
        // Going down from the cap works again: 4 becomes 3.
        minus.performClick();
        assertEquals("3", text(dialog.getWindow().getDecorView(), R.id.quantity_amole_content_confirmation));
    }

    @Test
    public void walletBuyLooksUpPriceTakesConsentOtpAndPays() throws Exception {
        AmoleContentActivity content = contentScreen();
        Dialog dialog = buy(content, 0);
        View d = dialog.getWindow().getDecorView();
        // No radio button is clicked, so the default wallet form is used and only the number is
        // typed.
        type(d, R.id.amole_card_mob_num_amole_content_confirmation, "0911223344");
        // Quantity becomes 2, so the total is 2 x 150 = 300.00.
        d.findViewById(R.id.quantity_plus).performClick();
        // This first buy click sends the OTP request and shows the looked-up total and the OTP
        // field; it does not pay.
        d.findViewById(R.id.buy_amole_content).performClick();
        waitFor(() -> StandInServer.requests.stream().anyMatch(r -> r.contains("<Service>OTPSend</Service>")));
        waitFor(() -> text(d, R.id.amole_content_total_payment).startsWith("Total Price: 300.00 Birr"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.amole_content_otp_pin_LL).getVisibility());

        // The consent SMS arrives; its screen returns the message for request 124.
        Intent consent = new Intent("consent");
        // The SMS receiver is registered only after the OTP reply, so broadcasting earlier would
        // be lost.
        waitFor(() -> shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION)));
        smsRetrieved(consent);
        // The content activity takes the digits out of the SMS body and fills the OTP field with
        // them.
        shadowOf(content).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your Amole OTP is 4821."));
        assertEquals("4821", text(d, R.id.amole_content_wallet_otp));
        // The second button pays, sending the OTP as the PIN.
        d.findViewById(R.id.amole_content_buy_using_mobile_wallet).performClick();
        waitFor(() -> alertTitle().equals("Payment successful"));
        assertEquals("300.00 Birr paid from 0911223344 for CONTENT EV1001.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The payment is the last request; AdditionalInfo3 carries the quantity, and this path
        // formats the amount with two decimals.
        String pay = StandInServer.requests.get(StandInServer.requests.size() - 1);
        assertTrue(pay, pay.endsWith("?BODY_CardNumber=0911223344&BODY_AdditionalInfo1=CONTENT&BODY_AdditionalInfo2=EV1001"
                + "&BODY_AdditionalInfo3=2&BODY_PaymentAction=31&BODY_Amount=300.00&BODY_AmountX=300.00 BODY_PIN=4821"));
    }

    @Test
    public void eachPriceCheckOtpSmsOpensOneConsentScreen() throws Exception {
        AmoleContentActivity content = contentScreen();
        View d = buy(content, 0).getWindow().getDecorView();
        type(d, R.id.amole_card_mob_num_amole_content_confirmation, "0911223344");
        // Drains the intents already queued, so the checks below see only the ones each broadcast
        // starts.
        while (shadowOf(content).getNextStartedActivityForResult() != null) {
            // the screens opened so far
        }
        // Two price checks in a row: each must start exactly one consent screen, so the second
        // broadcast must not trigger an extra one.
        for (int check = 1; check <= 2; check++) {
            d.findViewById(R.id.buy_amole_content).performClick();
            // Copied to a final local so the lambda can use it.
            final int sent = check;
            // The OTP request's reply registers the receiver and hides the progress bar.
            waitFor(() -> StandInServer.requests.stream().filter(r -> r.contains("<Service>OTPSend</Service>")).count() == sent
                    && d.findViewById(R.id.loadingProgressBarAmoleContent).getVisibility() == View.GONE);
            smsRetrieved(new Intent("consent"));
            // The started intent is the consent intent itself, and the assertNull proves that no
            // second screen was started.
            assertEquals("consent", shadowOf(content).getNextStartedActivityForResult().intent.getAction());
            assertNull(shadowOf(content).getNextStartedActivityForResult());
        }
    }

    @Test
    public void cardBuyNeedsPinAndSendsUnitPriceTimesQuantity() throws Exception {
        AmoleContentActivity content = contentScreen();
        Dialog dialog = buy(content, 1);
        View d = dialog.getWindow().getDecorView();
        d.findViewById(R.id.radio_card_amole_content_confirmation).performClick();
        type(d, R.id.amole_card_mob_num_amole_content_confirmation, "0922334455");
        // With no PIN, the click shows an alert synchronously and sends nothing, so the only
        // request is still the content fetch.
        d.findViewById(R.id.buy_amole_content).performClick();
        assertEquals("PIN is Required", alertTitle());
        // Gives any stray request time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(1, StandInServer.requests.size());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(d, R.id.amole_card_pin_amole_content_confirmation, "5678");
        // Two plus clicks from 1 make the quantity 3, and 3 x 500 = 1500.0, which the card path
        // sends with one decimal.
        d.findViewById(R.id.quantity_plus).performClick();
        d.findViewById(R.id.quantity_plus).performClick();
        d.findViewById(R.id.buy_amole_content).performClick();
        waitFor(() -> alertTitle().equals("Payment successful"));
        // Index 1 because no price check comes before a card payment: the payment follows the
        // content fetch directly.
        String pay = StandInServer.requests.get(1);
        assertTrue(pay, pay.endsWith("?BODY_CardNumber=0922334455&BODY_PaymentCardType=Prepaid&BODY_AdditionalInfo1=CONTENT"
                + "&BODY_AdditionalInfo2=EV1002&BODY_AdditionalInfo3=3&BODY_PaymentAction=31&BODY_Amount=1500.0&BODY_AmountX=1500.0 BODY_PIN=5678"));
    }

    // The card form with number and PIN filled, on the buy dialog of the VIP ticket (500 each).
    private static View cardForm(AmoleContentActivity content) {
        View d = buy(content, 1).getWindow().getDecorView();
        // Selecting the card option shows the PIN field, which is typed next.
        d.findViewById(R.id.radio_card_amole_content_confirmation).performClick();
        type(d, R.id.amole_card_mob_num_amole_content_confirmation, "0922334455");
        type(d, R.id.amole_card_pin_amole_content_confirmation, "5678");
        return d;
    }

    @Test
    public void cardBuyTakesTheTypedQuantity() throws Exception {
        View d = cardForm(contentScreen());
        // An empty quantity is refused with an alert before any request is made.
        type(d, R.id.quantity_amole_content_confirmation, "");
        d.findViewById(R.id.buy_amole_content).performClick();
        assertEquals("Fix Quantity", alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A typed quantity is priced the same as one set with the buttons: 3 x 500 = 1500.0.
        type(d, R.id.quantity_amole_content_confirmation, "3");
        d.findViewById(R.id.buy_amole_content).performClick();
        waitFor(() -> alertTitle().equals("Payment successful"));
        // The content fetch plus exactly one payment.
        assertEquals(2, StandInServer.requests.size());
        assertTrue(StandInServer.requests.get(1).contains("&BODY_AdditionalInfo3=3&BODY_PaymentAction=31&BODY_Amount=1500.0&"));
    }

    @Test
    public void paymentWhoseReplyIsLostIsNotSentAgain() throws Exception {
        View d = cardForm(contentScreen());
        // Set before the click so that the reply to the payment is lost.
        StandInServer.lostReplies.set(1);
        d.findViewById(R.id.buy_amole_content).performClick();
        waitFor(() -> "Please Try Again, Slow or No Internet ".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar is hidden again after the failure.
        assertEquals(View.GONE, d.findViewById(R.id.loadingProgressBarAmoleContent).getVisibility());
        // Waits and idles so that any resend would already have been recorded, then checks that
        // the payment went out exactly once.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, StandInServer.requests.stream().filter(r -> r.contains("BODY_PaymentAction=31")).count());
    }

    @Test
    public void priceCheckWithoutServerEndsWithMessage() throws Exception {
        View d = buy(contentScreen(), 0).getWindow().getDecorView();
        type(d, R.id.amole_card_mob_num_amole_content_confirmation, "0911223344");
        // Stopping the server before the click makes the OTP request fail; setUp starts the server
        // again for the next test.
        StandInServer.stop();
        d.findViewById(R.id.buy_amole_content).performClick();
        waitFor(() -> "Please Try Again, Slow or No Internet ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, d.findViewById(R.id.loadingProgressBarAmoleContent).getVisibility());
    }

    // A tab as AmoleContentActivity passes it: the category array text under "tabValue".
    private static ExpandableListAdapter tab(AmoleContentActivity content, String tabValue) {
        // Builds the fragment directly from the given JSON instead of from a server reply.
        Bundle args = new Bundle();
        args.putString("tabValue", tabValue);
        // The tab name is never checked.
        args.putString("tabName", "Tab");
        AmoleContentList fragment = new AmoleContentList();
        fragment.setArguments(args);
        // commitNow creates the fragment's view at once, so getView() is not null on the next
        // line.
        content.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return ((ExpandableListView) fragment.getView().findViewById(R.id.lvExp)).getExpandableListAdapter();
    }

    @Test
    public void contentTabsTakeMissingFieldsOddTextAndEmptyTabs() throws Exception {
        AmoleContentActivity content = contentScreen();
        // Only the first item of the first category survives: neither the bare number 7 nor the
        // item after it is listed. Braces inside names stay as written.
        ExpandableListAdapter list = tab(content, "[{\"Category\":\"Talks\",\"DetailItems\":[{\"Name\":\"Talk {1}\",\"ID\":\"T1\"},7,"
                + "{\"Name\":\"Late\",\"ID\":\"T2\"}]},{\"Category\":\"Shows\",\"CategoryID\":\"S\",\"Location\":\"Hall \\\"A\\\", $5 entry\","
                + "\"EventBegin\":\"May 1\",\"EventEnd\":\"May 2\",\"DetailItems\":[{\"Name\":\"Show\",\"ID\":\"S1\"}]}]");
        assertEquals(2, list.getGroupCount());
        assertEquals(1, list.getChildrenCount(0));
        assertEquals("Talk {1}", ((Map<?, ?>) list.getChild(0, 0)).get("Name"));
        // Group entries are the category names.
        assertEquals("Shows", list.getGroup(1));
        // The location gets an italic label, and its escaped quotes arrive unescaped.
        assertEquals("<i>Location: </i>Hall \"A\", $5 entry", ((Map<?, ?>) list.getChild(1, 0)).get("Location"));
        // An empty array and text that is not JSON both give a list with no groups rather than an
        // exception.
        assertEquals(0, tab(content, "[]").getGroupCount());
        assertEquals(0, tab(content, "none").getGroupCount());
    }
}
