/*
 * Collects a customer's registration details and two cropped images (an ID card and a personal
 * photo), checks every field, and submits everything to a remote service in a fixed order. The
 * Register button scores each check, and only when all of them pass does it send the fields as an
 * escaped tag string in the query of a registration request. A "Success" acknowledgement starts
 * the ID card upload (type KI). That upload's success loads and uploads the personal photo (type
 * PH), and only that last success hides the progress bar and confirms registration. Images reach
 * the form through a gallery pick followed by a crop screen, and the idOrPhoto field decides which
 * slot receives each crop.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmoleRegistrationActivity extends AppCompatActivity {
    EditText firstName, mobileNumber, city, address, birthDate, amoleCustRegIdcard_idNumber;
    EditText amoleCustRegIdcard_issueDate, amoleCustRegIdcard_ExpirationDate;
    Spinner country, nationality, residency, gender;
    LinearLayout nationalityLayout, residencyLayout;
    Button register;
    final int CAMERA_CAPTURE = 91;
    final int PIC_CROP = 2;
    /**
     * Request code for the image chooser. Its result is forwarded to the crop screen rather than
     * used directly.
     */
    int PICK_IMAGE_REQUEST_GALLERY = 2227, PICK_IMAGE_REQUEST_TAKE_PHOTO = 2122;
    ProgressBar progressBar;
    Bitmap customerUploadedBitmapPicture;
    String customerPictureByteArray;
    ImageView customerProfile, customerProfileSelf;
    /**
     * Content URIs of the cropped ID card and personal photo. The uploads read their bitmaps back
     * from these, and the image validation requires both to have been set before registration is
     * sent.
     */
    private Uri customerProfileResultUri, customerProfileSelfResultUri;
    /**
     * Retry count for the registration request. It is reset to 0 only when retries are exhausted.
     */
    private int errorLogCounter = 0;
    /**
     * Set to true only by a crop result. The image validation requires both flags.
     */
    private boolean idCardImageSet = false, profileImageSet = false;
    /**
     * Which image view asked for a picture: 1 for the ID card, 2 for the personal photo, 0 before
     * any tap. It is read when the crop result arrives.
     */
    private int idOrPhoto = 0;
    /**
     * Retry count for the image uploads, shared by the KI and PH stages. It is reset to 0 only
     * when retries are exhausted.
     */
    private int amoleRegErrorCount = 0;
    private TextView how_to_register;
    private DatePicker picker;
    AdView mAdView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so only the home item has an effect, which is closing this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.amole_registration);
        progressBar = findViewById(R.id.loadingProgressBarAmoleRegistration);
        firstName = findViewById(R.id.amoleCustRegFirstName);
        mobileNumber = findViewById(R.id.amoleCustRegMobileNumber);
        city = findViewById(R.id.amoleCustRegCity);
        address = findViewById(R.id.amoleCustRegAddres);
        country = findViewById(R.id.amoleCustRegCountry);
        nationality = findViewById(R.id.amoleCustRegNationality);
        residency = findViewById(R.id.amoleCustRegResidency);
        gender = findViewById(R.id.amoleCustRegGender);
        birthDate = findViewById(R.id.amoleCustRegBirthDate);
        // Each date field gets its own Calendar, so its picker reopens at the date last chosen for
        // that field.
        final Calendar calendar = Calendar.getInstance();
        datePickerPopup(birthDate, calendar);

        register = findViewById(R.id.amoleCustRegButton);
        nationalityLayout = findViewById(R.id.amoleCustRegNationality_Layout);
        residencyLayout = findViewById(R.id.amoleCustRegResidency_Layout);
        customerProfile = findViewById(R.id.customer_profile);
        customerProfileSelf = findViewById(R.id.customer_profile_self);

        customerProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProfile("Kebele Id, Driver License, Employee ID ...");
                // idOrPhoto is assigned after the chooser is launched. This still works because
                // startActivityForResult returns at once and the result arrives later in
                // onActivityResult.
                idOrPhoto = 1;
            }
        });
        customerProfileSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProfile("Your Photo");
                idOrPhoto = 2;
            }
        });

        //Country Combo Box
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides nationality and residency, and any later country shows them.
                // The hidden spinners still keep a selection, and their values are sent either
                // way.
                if (position >= 1) {
                    nationalityLayout.setVisibility(LinearLayout.VISIBLE);
                    residencyLayout.setVisibility(LinearLayout.VISIBLE);
                } else {
                    nationalityLayout.setVisibility(LinearLayout.GONE);
                    residencyLayout.setVisibility(LinearLayout.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String custFullname = firstName.getText().toString();
                // Only the first two space-separated words are used. "Abebe Kebede Tola" gives
                // first "Abebe" and last "Kebede". A double space yields an empty second entry,
                // which then fails the length check.
                String[] nameArray = custFullname.split(" ");
                String custFirstName = "", custLastName = "";
                // Counts passed checks: up to two for the name, one each for mobile, city, address
                // and birth date, and one for the ID section, seven in all. The mobile number
                // needs 9 or more characters starting with "09", so substring(0,2) never runs on
                // shorter text.
                int scoreCounter = 0;
                // When offline, no field is checked and only the connection alert is shown.
                if (isOnline()) {
                    if (nameArray.length < 2) {
                        firstName.setError("Write your full name ሙሉ ስሞን ያስገቡ");
                    } else {
                        custFirstName = nameArray[0];
                        custLastName = nameArray[1];
                        // Each name part must have at least 3 characters to score a point.
                        if (custFirstName.length() <= 2)
                            firstName.setError("Check first name ስሞን ያስገቡ");
                        else
                            scoreCounter++;
                        if (custLastName.length() <= 2)
                            firstName.setError("Check last name የአባት ስም ያስገቡ");
                        else
                            scoreCounter++;
                    }
                    //Mobile Number input Validation Check
                    if (mobileNumber.getText().length() < 9)
                        mobileNumber.setError("Please check your Mobile Number 09...");
                    else if (mobileNumber.getText().toString().substring(0,2).compareToIgnoreCase("09") != 0)
                        mobileNumber.setError("Mobile Number must start with 09");
                    else
                        scoreCounter++;

                    //City input Validation Check
                    if (city.getText().length() < 2)
                        city.setError("Please write your city");
                    else
                        scoreCounter++;

                    //Address 1 input validation check
                    if (address.getText().length() < 2)
                        address.setError("Please write your Address");
                    else
                        scoreCounter++;

                    //Birth Date input validation
                    String birthDateString = birthDate.getText().toString();
                    // The birth date is not parsed here, only measured and searched for "/".
                    // "1/1/1990" passes with 8 characters, while "1/1/90" fails.
                    if (birthDateString.length() < 8)
                        birthDate.setError("Please use format MM/DD/YEAR eg. 12/21/1990");
                    else if (!birthDateString.contains("/"))
                        birthDate.setError("Please use format MM/DD/YEAR eg. 12/21/1990");
                    else
                        scoreCounter++;

                    // Adds one point only when the ID number, both ID dates and both images all
                    // pass. That method also shows its own alerts for missing images.
                    if (amoleCustomerImageSetValidation())
                        scoreCounter++;

                    // Greater than 6 means all seven points are required. For example, a correct
                    // form with a two-letter first name scores 6 and ends at the toast.
                    if (scoreCounter > 6) {
                        // Connectivity is checked again just before sending.
                        if (isOnline()) {
                            // The progress bar stays visible until the last stage of the
                            // registration and upload chain ends or a stage gives up.
                            progressBar.setVisibility(View.VISIBLE);
                            // Gender sends only the first character of the selected label, e.g.
                            // "Male" becomes "M". Typed values are escaped so that characters such as
                            // '&' or '<' stay text inside their tags.
                            amoleCustomerRegistration("<FirstName>" + TextUtils.htmlEncode(custFirstName) + "</FirstName>"
                                    + "<SecondName>" + TextUtils.htmlEncode(custLastName) + "</SecondName>"
                                    + "<MobileNumber>" + TextUtils.htmlEncode(mobileNumber.getText().toString()) + "</MobileNumber>"
                                    + "<City>" + TextUtils.htmlEncode(city.getText().toString()) + "</City>"
                                    + "<Address1>" + TextUtils.htmlEncode(address.getText().toString()) + "</Address1>"
                                    + "<Country>" + country.getSelectedItem().toString() + "</Country>"
                                    + "<Nationality>" + nationality.getSelectedItem().toString() + "</Nationality>"
                                    + "<Residency>" + residency.getSelectedItem().toString() + "</Residency>"
                                    + "<Language>EN</Language>"
                                    + "<BirthDate>" + TextUtils.htmlEncode(birthDate.getText().toString()) + "</BirthDate>"
                                    + "<Gender>" + gender.getSelectedItem().toString().charAt(0) + "</Gender>");
                        } else {
                            popupAlert(getString(R.string.amole_warrning_connect_internet_title),
                                    getString(R.string.amole_warrning_connect_internet_msg_reg));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please check every input, ስህተት ስለተገኘ ያስገቡትን ያረጋግጡ", Toast.LENGTH_LONG).show();
                    }

                } else {
                    popupAlert(getString(R.string.amole_warrning_connect_internet_title),
                            getString(R.string.amole_warrning_connect_internet_msg_reg));
                }
            }
        });
        setHowToRegisterTextView();

        mAdView = findViewById(R.id.adViewBannerAmoleRegistration);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is shown once an ad loads and removed from the layout if loading fails.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError){
                mAdView.setVisibility(View.GONE);
            }
        });

        amoleCustRegIdcard_idNumber = findViewById(R.id.amoleCustRegIdcard_idNumber);
        amoleCustRegIdcard_issueDate = findViewById(R.id.amoleCustRegIdcard_issueDate);
        amoleCustRegIdcard_ExpirationDate = findViewById(R.id.amoleCustRegIdcard_ExpirationDate);
        Calendar issueDateCalendar = Calendar.getInstance();
        datePickerPopup(amoleCustRegIdcard_issueDate, issueDateCalendar);
        final Calendar expirationDateCalendar = Calendar.getInstance();
        datePickerPopup(amoleCustRegIdcard_ExpirationDate, expirationDateCalendar);

        amoleCustRegIdcard_issueDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the issue date overwrites the expiration date with the issue
                // date plus two years, or with an empty string if the issue date fails to parse. A
                // date picked directly for expiration is therefore replaced on the next issue date
                // change.
                amoleCustRegIdcard_ExpirationDate.setText(calculateExpirationDate(amoleCustRegIdcard_issueDate.getText().toString()));
            }
        });
    }
    /**
     * Parses MM/dd/yyyy, adds two years and formats the result the same way. "03/15/2020" gives
     * "03/15/2022", and "02/29/2020" gives "02/28/2022" because Calendar clamps to the last valid
     * day. Unparseable input returns the empty string.
     */
    private String calculateExpirationDate(String issueDateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date issueDate;
        String formattedExpDate = "";
        try {
            issueDate = sdf.parse(issueDateStr);
            Date expDate = addYear(issueDate, 2);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            formattedExpDate = sdf2.format(expDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedExpDate;
    }
    // Adds the given number of years to a date
    public Date addYear(Date date, int year) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A negative year count moves the date back by the same rule.
        c.add(Calendar.YEAR, year);
        return c.getTime();
    }

    /**
     * Wires a date field so that tapping it opens a spinner-style picker seeded from calendar. A
     * chosen date is stored back into that calendar and written as MM/dd/yyyy, the format
     * calculateExpirationDate parses and the birth date check expects.
     */
    private void datePickerPopup(EditText dateId, Calendar calendar) {
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                // Formatting with MM adds one, so 0 prints as 01.
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                // Locale.US keeps the digits and separators in ASCII whatever the device language.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                dateId.setText(sdf.format(calendar.getTime()));
            }

        };
        dateId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(AmoleRegistrationActivity.this,
                        android.R.style.Theme_Holo_Dialog,
                        date,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Hides the calendar grid so only the spinners show.
                dialog.getDatePicker().setCalendarViewShown(false);
                dialog.getDatePicker().setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
                dialog.setIcon(R.drawable.icon_mini);
                dialog.setTitle("Please select date.");
                dialog.show();
            }
        });
    }

    /**
     * Starts at 1 and loses that point if the ID number is shorter than 2 characters. Issue date
     * and expiration date (8 or more characters each), the ID image and the photo each add one,
     * for at most 5. Each missing image raises its own alert, so two dialogs may appear.
     */
    private boolean amoleCustomerImageSetValidation() {
        int scoreCounter = 1;
        if(amoleCustRegIdcard_idNumber.getText().toString().length() < 2){
            amoleCustRegIdcard_idNumber.setError("Please check your ID Card number, የመታወቂያ ቁጥሮን ያስገቡ");
            scoreCounter--;
        }
        if(amoleCustRegIdcard_issueDate.getText().toString().length() < 8){
            amoleCustRegIdcard_issueDate.setError("Please check ID Card Issued Date");
        }else
            scoreCounter++;
        if(amoleCustRegIdcard_ExpirationDate.getText().toString().length() < 8){
            amoleCustRegIdcard_ExpirationDate.setError("Please check ID Card Expiration Date");
        }else
            scoreCounter++;

        if(idCardImageSet)
            scoreCounter++;
        else {
            popupAlert("Upload ID Card, መታወቂያ ያስገቡ",
                    "Please Attach your ID Card, እባክዎ የመታወቂያዎን ፎቶ ያስገቡ");
        }
        if (profileImageSet)
            scoreCounter++;
        else {
            popupAlert("Upload Your Photo, ፎቶዎን ያስገቡ",
                    "Please Attach your Photo, እባክዎ ፎቶዎን ያስገቡ");
        }
        // Only a full 5 returns true. For example, a short ID number with everything else valid
        // gives 0 + 4 = 4, which returns false.
        if(scoreCounter <= 4)
            return false;

        return true;
    }

    /**
     * Shows an HTML-formatted hint that blinks and opens the full instructions in a dialog when
     * tapped.
     */
    private void setHowToRegisterTextView(){
        how_to_register = findViewById(R.id.how_to_register);
        how_to_register.setText(Html.fromHtml(getResources().getString(R.string.how_to_register2)));
        how_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAlert(getString(R.string.how_to_register),
                        getString(R.string.how_to_register_body));
            }
        });
        blinkingAnim(how_to_register);
    }
    private void blinkingAnim(TextView textView){
        // Fades from invisible to fully visible. REVERSE with INFINITE repeats makes it fade back
        // and forth, with one full cycle taking 1.4 seconds.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(anim);
    }
    /**
     * Opens a chooser of apps that can pick an image. The result returns under
     * PICK_IMAGE_REQUEST_GALLERY.
     */
    private void selectProfile(String chooserTitle){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);

        startActivityForResult(Intent.createChooser(
                intent, chooserTitle),
                PICK_IMAGE_REQUEST_GALLERY);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including the user cancelling the chooser or the crop
        // screen, shows the retry toast.
        if (resultCode == RESULT_OK) {
            // The crop screen's result. The cropped image URI goes to whichever view idOrPhoto
            // names and marks that image as set.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (idOrPhoto == 1) {
                    customerProfileResultUri = result.getUri();
                    customerProfile.setImageURI(customerProfileResultUri);
                    idCardImageSet = true;
                }else if(idOrPhoto == 2) {
                    customerProfileSelfResultUri = result.getUri();
                    customerProfileSelf.setImageURI(customerProfileSelfResultUri);
                    profileImageSet = true;
                }
            }

            // Decodes temp.jpg from the top of external storage into the ID card view and keeps
            // the bitmap in customerUploadedBitmapPicture. If no file matches, f stays the
            // directory itself.
            if (requestCode == PICK_IMAGE_REQUEST_TAKE_PHOTO) {
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : Objects.requireNonNull(f.listFiles())) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    Bitmap bitmap;
                    BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();

                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapFactoryOptions);
                    customerUploadedBitmapPicture = bitmap;
                    customerProfile.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PICK_IMAGE_REQUEST_GALLERY) {
                // The picked image goes to the crop screen, whose own result comes back under
                // CropImage's request code.
                Uri fileUri = data.getData();
                CropImage.activity(fileUri).start(this);
            }

        } else {
            Toast.makeText(this, "Please try again later.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Scales to fit 350x250 keeping the aspect ratio, then compresses as JPEG at quality 80 out
     * of 100. Base64.DEFAULT inserts line breaks into the output.
     */
    public String encodeToBase64(Bitmap image) {
        // A 1000x500 image gives scale min(0.35, 0.5) = 0.35 and ends up 350x175. A 100x100 image
        // gives 2.5 and is enlarged to 250x250.
        float scale = Math.min(350f / image.getWidth(), 250f / image.getHeight());
        // Math.max keeps each side at least 1 pixel, because createScaledBitmap needs positive
        // sizes.
        int newWidth = Math.max(1, Math.round(image.getWidth() * scale)), newHeight = Math.max(1, Math.round(image.getHeight() * scale));
        image = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();

        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.d("LOOK", imageEncoded);
        return imageEncoded;
    }

    /**
     * Sends one image as a form POST and, on success, drives the next stage. A KI (ID card)
     * success loads the personal photo from its URI and uploads it as PH. A PH success ends the
     * chain with the confirmation dialog. Any other type with a successful reply shows the error
     * alert.
     */
    public boolean uploadCustomerIDCardAndProfile(final Bitmap bitmap,
                                                  final String customerPhoneNumber, final String imageType) {
        final boolean[] ret_bool = {false};
        final String imageString = encodeToBase64(bitmap);
        System.out.println("ImageString: " + imageString);
        Log.d("ImageString:-", imageString);
        final String URL = "https://registration-api.example/amole/amole_upload_cus_img_service.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any response text containing "Success" counts. Otherwise the progress
                        // bar is hidden and the error alert is shown.
                        if (response.contains("Success")) {
                            if(imageType.compareToIgnoreCase("KI") == 0){
                                try {
                                    // The photo bitmap is read from the cropped photo's URI, which
                                    // the image validation required before registration was sent.
                                    Bitmap bitmapSelf = MediaStore.Images.Media.getBitmap(
                                            getContentResolver(), customerProfileSelfResultUri);
                                    uploadCustomerIDCardAndProfile(bitmapSelf, mobileNumber.getText().toString(), "PH");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ret_bool[0] = true;
                            }else if(imageType.compareToIgnoreCase("PH") == 0){
                                System.out.println("Uploaded Successful " + response);
                                progressBar.setVisibility(View.GONE);

                                popupAlert("Registered ተመዝግበዋል",
                                        "Thank you for registering, you can now go a nearby Bank or Agent and load money on your new Amole account. " +
                                                "ስለተመዘገቡ እናመሰግናለን አሁን አቅራቢያዎ ወዳለ ባንክ ወይም ኤጀንት በመሄድ ገንዘብ ወደ አዲሱ አካውንቶ ማስቀመጥ እና መጠቀም ይችላሉ፡፡");
                                 ret_bool[0] = true;
                            }else{
                                System.out.println("Some error occurred! " + response);
                                popupAlert("Error", "Please try again. እባክዎ ከእንደገና ይሞክሩ");
                            }
                        } else {
                            System.out.println("Some error occurred! " + response);
                            progressBar.setVisibility(View.GONE);
                            popupAlert("Error", "Please try again. እባክዎ ከእንደገና ይሞክሩ");
                        }
                    }
                },
                //Unable to connect with server handling
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Each failure while the count is below 3 re-sends the same image, so one
                        // image is tried at most four times. The counter is shared with the other
                        // image type and reset only when giving up.
                        if (amoleRegErrorCount < 3) {
                                uploadCustomerIDCardAndProfile(bitmap, customerPhoneNumber, imageType);
                                amoleRegErrorCount++;
                                Toast.makeText(getApplicationContext(),
                                        "Trying again.", Toast.LENGTH_LONG).show();
                        } else {
                            System.out.println("Volley Error: " + volleyError);
                            Toast.makeText(getApplicationContext(),
                                    "Unable to get to server, Please try Again later.",
                                    Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            amoleRegErrorCount = 0;
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the ID fields are read at
                // send time rather than when the upload method was called.
                Map<String, String> map = new HashMap<String, String>();
                //Adding parameters
                map.put("ImageType", imageType);
                map.put("image", imageString);
                map.put("KeyValue", customerPhoneNumber);
                map.put("IssueDate",amoleCustRegIdcard_issueDate.getText().toString());
                map.put("ExpirationDate", amoleCustRegIdcard_ExpirationDate.getText().toString());
                map.put("IDNumber", amoleCustRegIdcard_idNumber.getText().toString());

                //returning parameters
                System.out.println("Parameters: " + imageType + " " + map);
                return map;
            }

        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 30 seconds.
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            // No Volley retries: the error goes to the error listener, which sends the upload
            // again.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        //Creating a RequestQueue
        com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        //Adding the string request to the queue
        requestQueue.add(stringRequest);
        return ret_bool[0];
    }

    private void amoleCustomerRegistration(final String customerFields) {
        // The customer data is URL-encoded so characters such as '&' or '#' keep the query intact
        String url = "https://registration-api.example/amole/amole_service.php?BODY_ServiceRequest=<Service>CustomerAdd</Service>" + Uri.encode(customerFields);
        System.out.println("RegistrationServiceINFO: " + url);

        // A new queue is created for each call, including each retry.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        // POST with no body. All data travels in the query string, and the reply must be a JSON
        // array.
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(Request.Method.POST,
                url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {


                System.out.println("RegResponse: " + response);
                try {
                    // An empty array or a missing key throws JSONException, which ends in the
                    // error popup.
                    JSONObject object = response.getJSONObject(0);
                    // compareToIgnoreCase returning 0 means the strings are equal ignoring case.
                    // Success starts the ID card upload, which leads to the photo upload, and the
                    // progress bar stays visible for that chain.
                    if (object.getString("HDR_Acknowledge")
                            .compareToIgnoreCase("Success") == 0) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(), customerProfileResultUri);
                            uploadCustomerIDCardAndProfile(bitmap, mobileNumber.getText().toString(), "KI");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (object.getString("HDR_Acknowledge")
                            .compareToIgnoreCase("SuccessWithWarning") == 0) {
                        // SuccessWithWarning is treated as an existing account for this mobile
                        // number, and no images are uploaded.
                        popupAlert("You already have Amole Account",
                                "በዚህ ስልክ ቁጥር የተመዘገበ የአሞሌ አካውንት አሎት ስለዚህም በዚህ አፕ በኩል የአሞሌ አገልግሎቶችን መጠቀም ይችላሉ \n\n " +
                                        "Since you already have Amole account you can continue using Amole on this App or on *996# and 8833");
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Any other acknowledgement shows the server's own short and long messages
                        // as the title and body.
                        popupAlert(object.getString("MSG_ShortMessage"),
                                object.getString("MSG_LongMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    popupAlert("Error", "Please try again. እባክዎ ከእንደገና ይሞክሩ");
                }
                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                System.out.println("Error: " + error);
                // Up to 3 re-sends of the same fields, four attempts in all. The counter resets to
                // 0 only when giving up, so a later tap starts a fresh budget.
                if (errorLogCounter < 3) {
                    amoleCustomerRegistration(customerFields);
                    errorLogCounter++;
                    Toast.makeText(getApplicationContext(), "Trying...", Toast.LENGTH_LONG).show();
                } else {
                    progressBar.setVisibility(View.GONE);
                    errorLogCounter = 0;
                    popupAlert(getString(R.string.amole_unable_to_connect_server_title),
                            "Slow or no Internet : " + getString(R.string.amole_unable_to_connect_server));
                }
            }
        });

        // 30 second timeout and zero Volley retries. Retrying is left to the error listener above.
        jsArrayRequest.setRetryPolicy(
                new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsArrayRequest);
    }

    public boolean isOnline() {
        // Requires MainActivityNavigator.activity to be set, because the connectivity service is
        // taken from that activity rather than from this one.
        ConnectivityManager cm = (ConnectivityManager) MainActivityNavigator.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when a manager exists and the active network is present and connected or
        // connecting.
        return (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    public void popupAlert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title, message and button label all go through Html.fromHtml, so callers may pass markup
        // such as <br> or <b>. Plain text passes through unchanged, but a literal "<" would be
        // read as the start of a tag.
        builder.setTitle(Html.fromHtml(title));
        // Not cancelable: the back key and outside taps do not close the dialog, only the Ok
        // button does.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.icon_mini);
        builder.setMessage(Html.fromHtml(msg));
        builder.setNeutralButton(
                Html.fromHtml("<font color='#000'>\uD83D\uDC4D Ok </font>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
