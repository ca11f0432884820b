/*
 * Drives the Amole tab of MainActivityNavigator under Robolectric, opening each payment tile's
 * dialog, filling its fields and tapping its buttons as a user would. StandInServer answers the
 * requests and records each one as a path-and-query string. Assertions compare those strings
 * literally, so parameter names, their order and number formatting are all checked, along with the
 * popups, toasts, field errors and enabled states the app shows. Replies come from background
 * work, so every check on them goes through waitFor, which idles the main looper until a condition
 * holds. The helpers open, click, type, text and popup keep each test a short script of user
 * steps.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

// The Amole tab's payments, run as a user does against the stand-in Amole service.
@RunWith(RobolectricTestRunner.class)
public class AmolePaymentsTest {
    /**
     * Path and query start shared by payment and lookup requests, so expectations only spell out
     * the parameters.
     */
    private static final String S = "/amole/amole.php?";
    private MainActivityNavigator activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The recorded list is static and outlives each test, so it is emptied here for request
        // indexes to start at 0.
        StandInServer.requests.clear();
        activity = Robolectric.buildActivity(MainActivityNavigator.class).setup().get();
        click(activity, R.id.navigation_amole);
        // Draining the pending started-for-result intents means each test's
        // getNextStartedActivityForResult sees only what its own steps launched.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the home tab's permission requests
        }
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.stop();
    }

    @Test
    public void balanceShowsBalanceTransactionsAndStatus() throws Exception {
        // A card payment of 5 from 911223344 gives the wallet a transaction first; its nine digits
        // go out as 251911223344, the same key the balance lookup uses below.
        Dialog airtime = open(R.id.amole_airtime_purchase);
        click(airtime, R.id.radio_card);
        type(airtime, R.id.amole_card_mob_num, "911223344");
        type(airtime, R.id.amole_card_pin, "1357");
        click(airtime, R.id.amole_request_buy_airtime);
        assertTrue(popup().startsWith("Payment successful"));
        // Clearing here makes the balance lookup request 0.
        StandInServer.requests.clear();
        Dialog d = open(R.id.amole_check_balance);
        TextView wallet = type(d, R.id.amoleWalletNumberCheckBalance, "09112233");
        click(d, R.id.amoleCheckBalanceBtn);
        // Eight digits are refused before any request is sent, which the request count of 1 below
        // confirms.
        assertEquals("Please check amole wallet number", wallet.getError().toString());
        type(d, R.id.amoleWalletNumberCheckBalance, "0911223344");
        click(d, R.id.amoleCheckBalanceBtn);
        TextView status = d.findViewById(R.id.amole_account_status);
        waitFor(() -> status.length() > 0);
        // The typed 0911223344 goes out as 251911223344, the leading 0 replaced by 251.
        assertEquals("/amole/amole_service.php?BODY_ServiceRequest=<Service>AccountGet</Service><KeyValue>251911223344</KeyValue>",
                StandInServer.requests.get(0));
        assertEquals(1, StandInServer.requests.size());
        // The 5.00 airtime paid above is the only transaction listed, and the balance reads
        // 4995.00 after it.
        assertEquals("Your Current Balance is: 4995.00", text(d, R.id.amole_current_balance));
        assertEquals("Last five Transactions: \n Amount  =  5.00 \n Detail  =  airtime for 251911223344 \n",
                text(d, R.id.amole_transactions_list));
        assertEquals("Your Account Status is: Active", status.getText().toString());
    }

    @Test
    public void airtimeWithWalletAsksOtpThenPays() throws Exception {
        // Spinner index 4 is the 50 Birr amount, as AmountX=50 in the payment shows; action 09
        // asks for the OTP.
        Dialog d = airtimeOtpRequested(4);
        assertEquals(S + "BODY_CardNumber=251911223344&BODY_PaymentAction=09", StandInServer.requests.get(0));
        click(d, R.id.amole_request_buy_airtime_);
        // Paying with the OTP field empty gives this popup; the real payment being request 1 means
        // that tap sent nothing.
        assertEquals("OTP is not correct.", popup().split("\n")[0]);
        type(d, R.id.amole_card_pin_, "4821");
        click(d, R.id.amole_request_buy_airtime_);
        assertEquals("Payment successful\n50.00 Birr paid from 251911223344 for airtime for 251911223344.", popup());
        // Action 20 is the airtime payment; on the wallet flow the OTP travels as BODY_PIN.
        assertEquals(S + "BODY_PIN=4821&BODY_AdditionalInfo1=P&BODY_PaymentAction=20&BODY_AmountX=50&BODY_CardNumber=251911223344",
                StandInServer.requests.get(1));
    }

    @Test
    public void airtimeWithCardToPickedContact() throws Exception {
        Robolectric.setupContentProvider(TransferTest.PhoneBook.class, "contacts.test");
        Dialog d = open(R.id.amole_airtime_purchase);
        click(d, R.id.radio_card);
        assertEquals(View.VISIBLE, d.findViewById(R.id.otp_pin_layout).getVisibility());
        type(d, R.id.amole_card_mob_num, "922334455");
        type(d, R.id.amole_card_pin, "1357");
        click(d, R.id.topup_self_or_other);
        click(d, R.id.contact_picker_gift);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(21, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts.test/1")));
        assertEquals("0911234567", text(d, R.id.topup_other_person_num));
        click(d, R.id.amole_request_buy_airtime);
        // The card flow has no OTP step: one request carries the card PIN 1357 and the picked
        // number as AdditionalInfo2.
        assertEquals("Payment successful\n5.00 Birr paid from 251922334455 for airtime for 251911234567.", popup());
        assertEquals(S + "BODY_CardNumber=251922334455&BODY_AdditionalInfo2=251911234567&BODY_PaymentAction=20"
                + "&BODY_AdditionalInfo1=P&BODY_AmountX=5&BODY_PIN=1357", StandInServer.requests.get(0));
    }

    @Test
    public void dstvLooksUpThePriceThenPays() throws Exception {
        Dialog d = open(R.id.amole_dstv_purchase);
        // Pay stays disabled until a price lookup has answered.
        assertFalse(d.findViewById(R.id.amole_pay_dstv).isEnabled());
        type(d, R.id.amole_card_mob_num_dstv, "0911223344");
        ((Spinner) d.findViewById(R.id.dstv_packages_list)).setSelection(3);
        ((Spinner) d.findViewById(R.id.dstv_number_of_months)).setSelection(1);
        // Package index 3 and month index 1 go out as COMPACTPLUS and 2; here the wallet number is
        // sent as typed, without 251.
        click(d, R.id.amole_dstv_fetch_price);
        // The lookup, action 30, is followed by an OTPSend request, so a count of two means both
        // are done.
        waitFor(() -> StandInServer.requests.size() == 2);
        assertEquals(S + "BODY_CardNumber=0911223344&BODY_AdditionalInfo1=DSTV&BODY_AdditionalInfo2=COMPACTPLUS"
                + "&BODY_AdditionalInfo3=2&BODY_PaymentAction=30", StandInServer.requests.get(0));
        assertTrue(StandInServer.requests.get(1).contains("<Service>OTPSend</Service><MobileNumber>0911223344</MobileNumber>"));
        assertTrue(text(d, R.id.dstv_amount).startsWith("Amount to Pay = 3500.00 Birr"));
        assertTrue(d.findViewById(R.id.amole_pay_dstv).isEnabled());
        type(d, R.id.smart_card_number, "7012345678");
        type(d, R.id.amole_dstv_OTP, "5678");
        click(d, R.id.amole_pay_dstv);
        assertEquals("Payment successful\n3500.00 Birr paid from 0911223344 for DSTV COMPACTPLUS.", popup());
        // Payment is action 31 and repeats the looked-up 3500.00 in Amount and AmountX, with the
        // smart card number as VendorAccount.
        assertEquals(S + "BODY_CardNumber=0911223344&BODY_PIN=5678&BODY_AdditionalInfo1=DSTV&BODY_AdditionalInfo2=COMPACTPLUS"
                + "&BODY_AdditionalInfo3=2&BODY_PaymentAction=31&BODY_Amount=3500.00&BODY_AmountX=3500.00"
                + "&BODY_VendorAccount=7012345678", StandInServer.requests.get(2));
    }

    @Test
    public void airlinesLooksUpThePnrThenPays() throws Exception {
        Dialog d = open(R.id.amole_et_airlines_purchase);
        type(d, R.id.amole_card_mob_num_airlines, "0911223344");
        TextView pnr = type(d, R.id.amole_airlines_pnr_referance, "AB");
        // A two-letter PNR is refused with a field error before any request, as request 0 below is
        // the abc123 lookup.
        click(d, R.id.amole_pay_airlines);
        assertEquals(activity.getString(R.string.error_enter_pnr_num), pnr.getError().toString());
        type(d, R.id.amole_airlines_pnr_referance, "abc123");
        click(d, R.id.amole_pay_airlines);
        waitFor(() -> StandInServer.requests.size() == 2);
        // The PNR lookup carries no card number; the wallet number appears only in the OTPSend
        // request that follows.
        assertEquals(S + "&BODY_AdditionalInfo1=ETAIR&BODY_AdditionalInfo2=abc123&BODY_PaymentAction=30", StandInServer.requests.get(0));
        assertTrue(StandInServer.requests.get(1).contains("<Service>OTPSend</Service><MobileNumber>0911223344</MobileNumber>"));
        assertTrue(text(d, R.id.amole_airlines_amount).startsWith("Amount to Pay = 4500.00 Birr"));
        type(d, R.id.amole_airlines_OTP, "2468");
        click(d, R.id.amole_pay_airlines_pay);
        assertEquals("Payment successful\n4500.00 Birr paid from 0911223344 for ETAIR abc123.", popup());
        assertEquals(S + "BODY_PIN=2468&BODY_CardNumber=0911223344&BODY_AdditionalInfo1=ETAIR&BODY_AdditionalInfo2=abc123"
                + "&BODY_PaymentAction=31&BODY_Amount=4500.00&BODY_AmountX=4500.00", StandInServer.requests.get(2));
    }

    @Test
    public void payWaitsForALookupOfThePackageOrPnrItShows() throws Exception {
        // A package or PNR changed after its lookup must disable Pay again, so a payment can only
        // carry the price looked up for what is on screen.
        Dialog dstv = open(R.id.amole_dstv_purchase);
        type(dstv, R.id.amole_card_mob_num_dstv, "0911223344");
        click(dstv, R.id.amole_dstv_fetch_price);
        waitFor(() -> dstv.findViewById(R.id.amole_pay_dstv).isEnabled());
        ((Spinner) dstv.findViewById(R.id.dstv_packages_list)).setSelection(4);
        // Idling lets the new selection reach its listener before Pay is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dstv.findViewById(R.id.amole_pay_dstv).isEnabled());
        Dialog airlines = open(R.id.amole_et_airlines_purchase);
        assertFalse(airlines.findViewById(R.id.amole_pay_airlines_pay).isEnabled());
        type(airlines, R.id.amole_card_mob_num_airlines, "0911223344");
        type(airlines, R.id.amole_airlines_pnr_referance, "ABC123");
        click(airlines, R.id.amole_pay_airlines);
        waitFor(() -> airlines.findViewById(R.id.amole_pay_airlines_pay).isEnabled());
        type(airlines, R.id.amole_airlines_pnr_referance, "XYZ789");
        // Typing alone disables Pay, with no tap and no idle, so the check runs as the text
        // changes.
        assertFalse(airlines.findViewById(R.id.amole_pay_airlines_pay).isEnabled());
    }

    @Test
    public void giftTopupWithTooShortRecipientIsNotSent() throws Exception {
        Dialog d = airtimeOtpRequested(0);
        click(d, R.id.topup_self_or_other);
        // Four digits is too short for a gift recipient.
        type(d, R.id.topup_other_person_num, "0911");
        type(d, R.id.amole_card_pin_, "4821");
        click(d, R.id.amole_request_buy_airtime_);
        assertEquals("Please check phone number", ShadowToast.getTextOfLatestToast());
        // The pause gives a wrongly sent request time to reach the server before the count is
        // checked to show only the OTP request.
        Thread.sleep(300);
        assertEquals(1, StandInServer.requests.size());
    }

    // The service handles each payment, but its reply is lost: the payment is not sent again.
    @Test
    public void paymentsWhoseReplyIsLostAreNotSentAgain() throws Exception {
        Dialog airtime = open(R.id.amole_airtime_purchase);
        click(airtime, R.id.radio_card);
        type(airtime, R.id.amole_card_mob_num, "0911223344");
        type(airtime, R.id.amole_card_pin, "1357");
        // Set right before each paying tap, after any lookup has finished, so the lost reply is
        // the payment's.
        StandInServer.lostReplies.set(1);
        click(airtime, R.id.amole_request_buy_airtime);
        String unable = activity.getString(R.string.amole_unable_to_connect_server_title);
        assertEquals(unable, popup().split("\n")[0]);

        Dialog dstv = open(R.id.amole_dstv_purchase);
        type(dstv, R.id.amole_card_mob_num_dstv, "0911223344");
        click(dstv, R.id.amole_dstv_fetch_price);
        // Waiting for the progress bar to go makes sure the lookup and OTP replies have arrived
        // before the next loss is set.
        waitFor(() -> dstv.findViewById(R.id.amole_pay_dstv).isEnabled()
                && dstv.findViewById(R.id.loadingProgressBarAmoleDstv).getVisibility() == View.GONE);
        type(dstv, R.id.smart_card_number, "7012345678");
        type(dstv, R.id.amole_dstv_OTP, "5678");
        StandInServer.lostReplies.set(1);
        click(dstv, R.id.amole_pay_dstv);
        assertEquals(unable, popup().split("\n")[0]);

        Dialog airlines = open(R.id.amole_et_airlines_purchase);
        type(airlines, R.id.amole_card_mob_num_airlines, "0911223344");
        type(airlines, R.id.amole_airlines_pnr_referance, "XYZ789");
        click(airlines, R.id.amole_pay_airlines);
        waitFor(() -> text(airlines, R.id.amole_airlines_amount).startsWith("Amount to Pay")
                && airlines.findViewById(R.id.loadingProgressBarAmoleAirlines).getVisibility() == View.GONE);
        type(airlines, R.id.amole_airlines_OTP, "2468");
        StandInServer.lostReplies.set(1);
        click(airlines, R.id.amole_pay_airlines_pay);
        // The airline flow reports the lost payment reply with its own title, and its progress bar
        // must be hidden.
        assertEquals("Please try Again", popup().split("\n")[0]);
        assertEquals(View.GONE, airlines.findViewById(R.id.loadingProgressBarAmoleAirlines).getVisibility());
        // Action 20 or 31 marks a paying request; a count of three means none of the three
        // payments went out twice.
        assertEquals(3, StandInServer.requests.stream().filter(r -> r.matches(".*PaymentAction=(20|31).*")).count());
    }

    @Test
    public void reopenedDialogsPayWithTheWalletTheirRadioShows() throws Exception {
        // Each dialog is opened once with its card radio picked and then dismissed; when reopened,
        // each must follow the wallet flow that its radio shows.
        for (int[] tileAndCard : new int[][]{{R.id.amole_airtime_purchase, R.id.radio_card},
                {R.id.amole_dstv_purchase, R.id.dstv_radio_card}, {R.id.amole_et_airlines_purchase, R.id.radio_card_airlines}}) {
            Dialog d = open(tileAndCard[0]);
            click(d, tileAndCard[1]);
            d.dismiss();
        }
        // Waiting for the OTP row shows the airtime dialog is back on the wallet flow.
        airtimeOtpRequested(0);
        Dialog dstv = open(R.id.amole_dstv_purchase);
        type(dstv, R.id.amole_card_mob_num_dstv, "0911223344");
        click(dstv, R.id.amole_dstv_fetch_price);
        // Request 0 is the airtime OTP request and 1 and 2 the DSTV lookup and OTPSend, so request
        // 3 is the payment.
        waitFor(() -> StandInServer.requests.size() == 3);
        type(dstv, R.id.smart_card_number, "7012345678");
        type(dstv, R.id.amole_dstv_OTP, "5678");
        click(dstv, R.id.amole_pay_dstv);
        assertTrue(popup().startsWith("Payment successful"));
        // The payment must not carry PaymentCardType, since the radio shows the wallet.
        assertFalse(StandInServer.requests.get(3).contains("PaymentCardType"));
        Dialog airlines = open(R.id.amole_et_airlines_purchase);
        type(airlines, R.id.amole_card_mob_num_airlines, "0911223344");
        type(airlines, R.id.amole_airlines_pnr_referance, "XYZ789");
        click(airlines, R.id.amole_pay_airlines);
        // Requests 4 and 5 are the airline lookup and its OTPSend; the test expects that OTPSend
        // as proof of the wallet flow.
        waitFor(() -> StandInServer.requests.size() == 6);
        assertTrue(StandInServer.requests.get(5).contains("<Service>OTPSend</Service>"));
    }

    @Test
    public void otpFromSmsConsentFillsTheFieldOfItsFlow() throws Exception {
        Dialog airtime = airtimeOtpRequested(0);
        // For airtime the OTP is taken from the digits in the message, and the payment goes out at
        // once without a tap.
        smsArrives("Your Amole OTP is 7391.");
        assertEquals("7391", text(airtime, R.id.amole_card_pin_));
        assertTrue(popup().startsWith("Payment successful"));
        assertTrue(StandInServer.requests.get(1).startsWith(S + "BODY_PIN=7391&BODY_AdditionalInfo1=P&BODY_PaymentAction=20"));

        Dialog dstv = open(R.id.amole_dstv_purchase);
        type(dstv, R.id.amole_card_mob_num_dstv, "0911223344");
        click(dstv, R.id.amole_dstv_fetch_price);
        // Requests 2 and 3 are the DSTV lookup and its OTPSend.
        waitFor(() -> StandInServer.requests.size() == 4);
        smsArrives("Amole: 5102 is your OTP");
        assertEquals("5102", text(dstv, R.id.amole_dstv_OTP));

        Dialog airlines = open(R.id.amole_et_airlines_purchase);
        type(airlines, R.id.amole_card_mob_num_airlines, "0911223344");
        type(airlines, R.id.amole_airlines_pnr_referance, "XYZ789");
        click(airlines, R.id.amole_pay_airlines);
        waitFor(() -> StandInServer.requests.size() == 6);
        smsArrives("OTP 8844");
        assertEquals("8844", text(airlines, R.id.amole_airlines_OTP));
        // The DSTV and airline OTPs only fill their fields; six requests mean neither of them paid
        // on its own.
        assertEquals(6, StandInServer.requests.size());
    }

    @Test
    public void walletNumbersUsedBeforeAreOffered() throws Exception {
        // Using wallet 0911223344 once is meant to store it; switching tabs away and back checks
        // that the number is still offered.
        airtimeOtpRequested(0).dismiss();
        click(activity, R.id.navigation_home);
        click(activity, R.id.navigation_amole);
        AutoCompleteTextView wallet = (AutoCompleteTextView) type(open(R.id.amole_check_balance), R.id.amoleWalletNumberCheckBalance, "091");
        // Suggestions arrive later, so the test waits for the single match of the prefix 091.
        waitFor(() -> wallet.getAdapter().getCount() == 1);
        assertEquals("0911223344", wallet.getAdapter().getItem(0));
    }

    @Test
    public void unreachableServiceEndsInUnableToConnectPopup() throws Exception {
        // Stopping the server before the tap makes the connection fail; tearDown stops it again.
        StandInServer.stop();
        Dialog d = open(R.id.amole_check_balance);
        type(d, R.id.amoleWalletNumberCheckBalance, "0911223344");
        click(d, R.id.amoleCheckBalanceBtn);
        assertEquals(activity.getString(R.string.amole_unable_to_connect_server_title) + "\nSlow or no Internet : "
                + activity.getString(R.string.amole_unable_to_connect_server), popup());
        // The progress bar must be hidden on failure too, not only after a reply.
        assertEquals(View.GONE, d.findViewById(R.id.loadingProgressBarAmoleBalance).getVisibility());
    }


    // The OTP SMS comes through the user-consent broadcast; the user allows it and its text goes back.
    private void smsArrives(String message) throws InterruptedException {
        // The request reaching the stand-in comes before its reply registers the receiver.
        waitFor(() -> shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION)));
        // The broadcast carries a SUCCESS status and a consent intent with the plain action
        // consent, which the app must launch for a result.
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent")));
        // Idling delivers the broadcast to the app's receiver, which starts the consent intent.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("consent", consent.intent.getAction());
        // Exactly one activity may be started for the consent.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // RESULT_OK with EXTRA_SMS_MESSAGE plays the user allowing the message; the idle after it
        // lets the app read the OTP and act on it before the caller checks.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        shadowOf(getMainLooper()).idle();
    }

    // Airtime paid from the wallet 0911223344: the OTP is asked for and its row shows.
    private Dialog airtimeOtpRequested(int amount) throws InterruptedException {
        Dialog d = open(R.id.amole_airtime_purchase);
        type(d, R.id.amole_card_mob_num, "0911223344");
        ((Spinner) d.findViewById(R.id.topup_amount)).setSelection(amount);
        click(d, R.id.amole_request_buy_airtime);
        // Waiting for the OTP row means the reply to the OTP request has been handled, so callers
        // can type the OTP right away.
        waitFor(() -> d.findViewById(R.id.otp_pin_LL).getVisibility() == View.VISIBLE);
        return d;
    }

    private Dialog open(int tile) {
        click(activity, tile);
        // The most recent dialog is taken to be the one the tile opened during the click.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Finds the view in a dialog or an activity and idles the main looper after the tap, so work
     * the click posted has run before the next step.
     */
    private static void click(Object in, int id) {
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets the text without idling and returns the field, so its error can be checked.
     */
    private static TextView type(Dialog d, int id, String text) {
        TextView field = d.findViewById(id);
        field.setText(text);
        return field;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // Title and message of the next popup.
    private static String popup() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting makes the next popup call wait for a new dialog instead of returning this one
        // again.
        ShadowAlertDialog.reset();
        // Title and message are joined by a newline, which is why callers split on it to read the
        // title alone.
        return shadowOf(alert).getTitle() + "\n" + shadowOf(alert).getMessage();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each round so
        // replies posted from background work are handled.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test when the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }
}
