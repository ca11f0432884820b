/*
 * Robolectric tests for airtime transfer (home row 3) and call-back requests (home row 2). Screens
 * are opened through RechargeCardTest.openFromHome, which checks the saved SIM and telecom extras.
 * The tests check the dialled USSD string, the slot extra, history rows and whether the USSD
 * accessibility service is started. PhoneBook stands in for the contacts provider so that a picked
 * contact always resolves to the same number. Both permissions are granted before every test, and
 * one test later revokes CALL_PHONE.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.widget.TextView;

import com.easy.mobile.recharger.usingcamera.sami.accessability.USSDService;
import com.easy.mobile.recharger.usingcamera.sami.adapter.ExpandableGebetaALLAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Issue 5: transfer airtime (home row 3) and request a call back (home row 2).
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    // The phone book: every picked contact reads as one Ethiopian number in international form.
    public static class PhoneBook extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER});
            cursor.addRow(new Object[]{"+251 91 123 4567"});
            return cursor;
        }
        public String getType(Uri uri) { return Phone.CONTENT_ITEM_TYPE; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void grantCalls() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Opening also asserts that the home row started the expected class with the given SIM and
     * telecom.
     */
    private void open(int row, Class<? extends Activity> target, int sim, int telecom) {
        screen = RechargeCardTest.openFromHome(row, target, sim, telecom);
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Registers PhoneBook under the contacts authority, expects an ACTION_PICK intent and returns
     * a phone URI with id 7. The id has no effect because PhoneBook ignores the URI.
     */
    private void pickContact(int button) {
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        screen.findViewById(button).performClick();
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
    }

    /**
     * Consumes the next started activity, so the call must be the first intent left in the
     * screen's queue.
     */
    private void assertCall(String data, int sim) {
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(data, call.getDataString());
        assertEquals(sim, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void transferDialsCodeOnSavedSimAndLogs() {
        open(3, TransferMoney.class, 1, 0);
        type(R.id.phoneNumberInput, "0911234567");
        type(R.id.how_much_money, "50");
        screen.findViewById(R.id.send_request).performClick();
        // The code, number and amount are joined by *, and # is encoded as %23.
        assertCall("tel:*806*0911234567*50%23", 1);
        // The title embeds the amount, and the detail is the recipient number.
        assertEquals(1, RechargeCardTest.historyRows("You have transferred 50 birr to ", "0911234567"));
        // With no accessibility service enabled, no service is started.
        assertNull(shadowOf(MainActivityNavigator.activity).getNextStartedService());
    }

    @Test
    public void transferToPickedContactUsesLocalNumber() {
        open(3, TransferMoney.class, 0, 0);
        pickContact(R.id.getContactsList);
        // The contact's "+251 91 123 4567" becomes "0911234567": the country code is replaced by 0
        // and the spaces are removed.
        assertEquals("0911234567", text(R.id.phoneNumberInput));
        type(R.id.how_much_money, "25");
        screen.findViewById(R.id.send_request).performClick();
        assertCall("tel:*806*0911234567*25%23", 0);
    }

    @Test
    public void withUssdServiceOnSecondTelecomTransferStartsServiceFirst() {
        // Accessibility is switched on with this app's service listed, so the screen treats the
        // USSD service as enabled.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                ExpandableGebetaALLAdapter.ACCESSIBILITY_SERVICE_NAME);
        open(3, TransferMoney.class, 0, 1);
        type(R.id.phoneNumberInput, "0911234567");
        type(R.id.how_much_money, "10");
        screen.findViewById(R.id.send_request).performClick();
        Intent service = shadowOf(MainActivityNavigator.activity).getNextStartedService();
        assertEquals(USSDService.class.getName(), service.getComponent().getClassName());
        // The service gets the string "1" as ussdCodeList, and the call still follows with telecom
        // 1's code 706 on slot 0.
        assertEquals("1", service.getStringExtra("ussdCodeList"));
        assertCall("tel:*706*0911234567*10%23", 0);
    }

    @Test
    public void transferWithEmptyAmountDialsNothing() {
        open(3, TransferMoney.class, 0, 0);
        type(R.id.phoneNumberInput, "0911234567");
        screen.findViewById(R.id.send_request).performClick();
        // An empty amount is refused with the same toast as an empty number, and nothing is
        // dialled.
        assertEquals("Please Check the Number", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void transferThatIsNotDialledIsNotLogged() {
        open(3, TransferMoney.class, 0, 0);
        type(R.id.phoneNumberInput, "0911234567");
        screen.findViewById(R.id.send_request).performClick();
        // With an empty amount the title would read "transferred  birr" with two spaces; no such
        // row exists.
        assertEquals(0, RechargeCardTest.historyRows("You have transferred  birr to ", "0911234567"));

        // Even a complete request writes no history row when CALL_PHONE is denied.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        type(R.id.how_much_money, "50");
        screen.findViewById(R.id.send_request).performClick();
        assertEquals(0, RechargeCardTest.historyRows("You have transferred 50 birr to ", "0911234567"));
    }

    @Test
    public void callBackRequestForPickedContactDialsOnSavedSim() {
        open(2, RequestCallMeBack.class, 1, 0);
        pickContact(R.id.call_me_back_contacts);
        assertEquals("0911234567", text(R.id.call_me_back_number));
        screen.findViewById(R.id.call_me_back_send).performClick();
        // The call-back code for telecom 0 is 807, with no amount field.
        assertCall("tel:*807*0911234567%23", 1);
    }

    @Test
    public void callBackUses707OnSecondTelecomAndRefusesEmptyNumber() {
        open(2, RequestCallMeBack.class, 0, 1);
        // The number field starts empty, so the first click is refused.
        screen.findViewById(R.id.call_me_back_send).performClick();
        assertEquals("Please Check the Number", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        type(R.id.call_me_back_number, "0911234567");
        screen.findViewById(R.id.call_me_back_send).performClick();
        // Telecom 1 changes the call-back code from 807 to 707.
        assertCall("tel:*707*0911234567%23", 0);
    }
}
