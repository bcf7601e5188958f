/*
 * Runs a user registration screen: it collects name, phone, email, password, birth date, district
 * and gender, checks the entries locally, then asks the server whether the phone or email is
 * already used before it submits the registration. Years and districts are fetched from the server
 * into lists that back the spinners, and each spinner listener writes the chosen value into fields
 * read later by the date checks. The registration button calls validateForm, which sets validity
 * flags and calls checkExistingUsers; that request's callback calls registerUser only when every
 * flag is true. Each step after the first happens in a Volley response callback, so the flags and
 * text fields carry the state between steps.
 */
package com.renranor.renranor.activityclass;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import app.ui.model.CoinFormatter;
import app.ui.model.DistrictItem;
import app.ui.model.UserProfile;

import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    EditText firstNameField;
    EditText lastNameField;
    EditText passwordField;
    EditText rePasswordField;
    EditText phoneField;
    EditText emailField;
    Spinner yearSpinner;
    Spinner monthSpinner;
    Spinner daySpinner;
    Spinner districtSpinner;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    CheckBox confirmationCheckBox;
    TextView checkBoxErrorView;
    TextView dateRestrictionView;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Snapshots of the text fields, taken by validateForm and read again inside the
     * checkExistingUsers callback and passed to registerUser.
     */
    String firstName, lastName, password, rePassword, phone, email;
    ArrayAdapter yearAdapter;
    ArrayAdapter districtAdapter;
    ArrayAdapter dayAdapter;
    /**
     * Shown district labels, with a placeholder at index 0; once districts load, index n lines up
     * with index n of districtItems.
     */
    ArrayList<String> districtNames;
    /**
     * allDayNames is the full day list and is never trimmed; dayItems is the adapter's list,
     * rebuilt from it each time the month or year changes.
     */
    ArrayList<String> allDayNames;
    ArrayList<String> dayItems;
    ArrayList<String> monthNames;
    ArrayList<String> yearNames;
    /**
     * Kept parallel to yearNames: the same position in both lists gives the shown label and the
     * numeric year string used for the age check.
     */
    ArrayList<String> yearValues;
    /**
     * Refilled from the server by each checkExistingUsers response and scanned by isPhoneTaken and
     * isEmailTaken.
     */
    ArrayList<UserProfile> userList;
    ArrayList<DistrictItem> districtItems;
    private String selectedDistrict;
    /**
     * Stays 0 until districts have loaded and a row is selected.
     */
    private int selectedDistrictId;
    private String gender;
    /**
     * Starts equal to the string updateDateRestriction treats as "no day chosen", so the age
     * warning stays hidden until a real day is picked.
     */
    private String selectedDay = "\u09a6\u09bf\u09a8";
    private String selectedMonth = "\u09ae\u09be\u09b8";
    /**
     * Null until the year spinner first reports a selection; updateDayOptions checks for null
     * before reading it.
     */
    private String selectedYear = null;
    private String selectedYearValue = null;
    /**
     * Both indices are spinner positions, and position 0 is the placeholder row.
     */
    private int selectedMonthIndex = 0;
    private int selectedDayIndex = 0;
    /**
     * These flags are set by validateForm and by the checkExistingUsers callback; registration
     * goes ahead only when all five are true.
     */
    private boolean phoneValid;
    private boolean emailValid;
    private boolean phoneAvailable;
    private boolean emailAvailable;
    private boolean passwordMatches;

    public static final boolean isValidEmail(CharSequence e) {
        // Null or empty input fails before the pattern is tried.
        return !TextUtils.isEmpty(e) && Patterns.EMAIL_ADDRESS.matcher(e).matches();
    }

    /**
     * Linear scan that stops at the first match; with an empty userList it returns false.
     */
    private boolean isEmailTaken(String mail) {
        for (int u = 0; u < userList.size(); u++) {
            if (userList.get(u).getEmail().equals("" + mail)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gregorian rule: 2000 is divisible by 4 and 400, so true; 1900 is divisible by 4 and 100 but
     * not 400, so false; 2024 is true; 2023 fails the first test, so false.
     */
    public static boolean isLeapYear(int year) {
        if ((year % 4) == 0) {
            if ((year % 400) == 0)
                return true;
            else if ((year % 100) == 0)
                return false;
            else
                return true;
        } else
            return false;
    }

    /**
     * Stored numbers carry a leading "88" that the typed number lacks, so an 11-character entry is
     * compared as a 13-character string.
     */
    private boolean isPhoneTaken(String phnNumber) {
        for (int u = 0; u < userList.size(); u++) {
            if (userList.get(u).getContactNo().equals("88" + phnNumber)) {
                return true;
            }
        }

        return false;
    }

    // Index 0 of the day list is the placeholder, so index n holds day n.
    private void updateDayOptions(String month) {

        // Months in this first group, and the empty string, get every day in the list.
        if (month.equals("\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09c0") || (month.equals("")) || (month.equals("\u09ae\u09be\u09b0\u09cd\u099a")) || (month.equals("\u09ae\u09c7")) || month.equals("\u099c\u09c1\u09b2\u09be\u0987")
                || month.equals("\u0985\u0997\u09be\u09b8\u09cd\u099f") || month.equals("\u0985\u0995\u09cd\u099f\u09cb\u09ac\u09b0") || (month.equals("\u09a1\u09bf\u09b8\u09c7\u09ae\u09cd\u09ac\u09b0"))) {
            dayItems.clear();
            dayItems.addAll(allDayNames);
        } else if (month.equals("\u098f\u09aa\u09cd\u09b0\u09bf\u09b2") || (month.equals("")) || month.equals("\u099c\u09c1\u09a8") || month.equals("\u09b8\u09c7\u09aa\u09cd\u099f\u09c7\u09ae\u09cd\u09ac\u09b0") || month.equals("\u09a8\u09ac\u09c7\u09ae\u09cd\u09ac\u09b0")) {
            dayItems.clear();
            dayItems.addAll(allDayNames);
            dayItems.remove(31);
        } else if (month.equals("\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09df\u09be\u09b0\u09c0")) {
            dayItems.clear();
            dayItems.addAll(allDayNames);
            if (selectedYear != null) {
                if (!selectedYear.equals("\u09ac\u099b\u09b0")) {
                    if (!isLeapYear(Integer.valueOf(selectedYear))) {
                        // Indices are removed from the highest down, so each removal leaves the
                        // lower positions unshifted; if the full list runs from the placeholder at
                        // 0 to day 31, this leaves days up to 28.
                        dayItems.remove(31);
                        dayItems.remove(30);
                        dayItems.remove(29);
                    } else {
                        dayItems.remove(31);
                        dayItems.remove(30);
                    }
                } else {
                    dayItems.remove(31);
                    dayItems.remove(30);
                }
            } else {
                dayItems.remove(31);
                dayItems.remove(30);
            }

        } else {
            dayItems.clear();
            dayItems.addAll(allDayNames);
        }
        // Tells the spinner to redraw from the trimmed or restored list.
        dayAdapter.notifyDataSetChanged();
    }

    private void updateDateRestriction() {
        // The OR short-circuits, so selectedYear is read only once both day and month differ from
        // their placeholders.
        if (selectedDay.equals("\u09a6\u09bf\u09a8") || selectedMonth.equals("\u09ae\u09be\u09b8") || selectedYear.equals("\u09ac\u099b\u09b0")) {
            dateRestrictionView.setVisibility(View.GONE);
        } else {
            // Uses the numeric year from yearValues, not the shown label, plus the raw spinner
            // positions of month and day.
            int age = CoinFormatter.calculateAge(Integer.valueOf(selectedYearValue), selectedMonthIndex, selectedDayIndex);

            // An age of 3 or more hides the warning; only ages below 3 show it.
            if (age < 3) {
                dateRestrictionView.setVisibility(View.VISIBLE);
            } else
                dateRestrictionView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks only for the SMS permissions not yet granted, in one request with request code 1, and
     * returns true only when all three were already granted.
     */
    private boolean requestSmsPermissions() {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int receiveSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1);
            return false;
        }

        return true;
    }

    private void bindViews() {

        //------------------------Widget Initialization----------------------------------------------------------
        TextView termsAndCondition = (TextView) findViewById(R.id.text2);
        // Needed so links inside the terms text react to taps.
        termsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        districtSpinner = (Spinner) findViewById(R.id.spDistrict);
        dateRestrictionView = findViewById(R.id.tvDateOfBirthRestriction);
        maleRadio = findViewById(R.id.rbMail);
        femaleRadio = findViewById(R.id.rbFemail);
        confirmationCheckBox = findViewById(R.id.cbConfermation);
        checkBoxErrorView = findViewById(R.id.tvCheckBoxError);
        firstNameField = findViewById(R.id.etFirstName);
        lastNameField = findViewById(R.id.etLastName);
        // The email input is the view with id etNumber; the phone input is etPhone.
        emailField = findViewById(R.id.etNumber);
        passwordField = findViewById(R.id.etPassword);
        rePasswordField = findViewById(R.id.etRePassword);
        phoneField = findViewById(R.id.etPhone);

        //---------------------OnClick Listeners--------------------------------------------------------------------
        confirmationCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the terms error on each tap; validateForm also shows it when the
                        // box is unchecked.
                        if (confirmationCheckBox.isChecked()) {
                            checkBoxErrorView.setVisibility(View.GONE);
                        } else {
                            checkBoxErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );

        maleRadio.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // gender stays null until one of the two radio buttons is tapped.
                        if (maleRadio.isChecked()) {
                            gender = "Male";
                        }
                    }
                }
        );

        femaleRadio.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (femaleRadio.isChecked()) {
                            gender = "Female";
                        }
                    }
                }
        );

    }

    /**
     * Fetches year labels keyed by year number and rebuilds yearNames and yearValues in step; the
     * response arrives after onCreate returns, by which time setupDateSpinners has created
     * yearAdapter.
     */
    private void loadYears() {

        progressDialog.setMessage("Please Wait");

        String url = "https://service.example/api/years";
        JsonObjectRequest request = new
                JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject years = response.getJSONObject("years");
                            int sizeOfYearArray = response.getInt("sizeOfArray");
                            yearNames.clear();
                            yearValues.clear();

                            // With sizeOfArray 3 this reads keys 1910, 1911 and 1912, adding each
                            // label alongside its numeric string.
                            for (int i = 1910; i < 1910 + sizeOfYearArray; i++) {
                                yearNames.add(years.getString(String.valueOf(i)));
                                yearValues.add(String.valueOf(i));
                            }

                            //--------------------------Adding last item in the list-------------------------------
                            yearNames.add("\u09ac\u099b\u09b0");
                            yearValues.add("year");
                            Collections.reverse(yearNames);
                            Collections.reverse(yearValues);
                            yearAdapter.notifyDataSetChanged();
                            districtAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a missing connection produces a message; other errors are silent.
                if (!isNetworkAvailable(RegistrationActivity.this))
                    Toast.makeText(RegistrationActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();

            }
        });

        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Reads every field, marks each invalid or empty one with an error, and goes on to the server
     * check only when all required input is present and well formed.
     */
    private void validateForm() {

        firstName = firstNameField.getText().toString();
        lastName = lastNameField.getText().toString();
        password = passwordField.getText().toString();
        rePassword = rePasswordField.getText().toString();
        phone = phoneField.getText().toString();
        email = emailField.getText().toString();

        // Only the length is checked: exactly 11 characters, digits or not.
        phoneValid = (phone != null) && (phone.length() == 11);
        if (!phoneValid) {
            phoneField.setError("\u0985\u0995\u09be\u09b0\u09cd\u09af\u0995\u09b0");
        }

        emailValid = isValidEmail(email);
        if (!emailValid)
            emailField.setError("\u0985\u0995\u09be\u09b0\u09cd\u09af\u0995\u09b0");


        // Every field must be non-empty, phone and email must pass their format checks, and the
        // terms box must be ticked.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(rePassword)
                && phoneValid && emailValid && confirmationCheckBox.isChecked()) {

            //---------------Set availability flag----------------------------------------------
            phoneAvailable = false;
            emailAvailable = false;
            //-------------Set password matched or not flag-----------------------------------
            passwordMatches = false;
            // A mismatch does not stop the server check; the callback refuses to register while
            // passwordMatches is false.
            if (password.equals(rePassword)) {
                passwordMatches = true;
            } else {
                rePasswordField.setError("\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09ae\u09c7\u09b2\u09c7\u09a8\u09bf");
            }
            checkExistingUsers();
        } else {
            // Format errors for phone and email were already set above; this branch adds the
            // empty-field errors and the terms warning.
            if (TextUtils.isEmpty(firstName))
                firstNameField.setError("\u09a8\u09be\u09ae\u09c7\u09b0 \u09aa\u09cd\u09b0\u09a5\u09ae \u0985\u0982\u09b6 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");

            if (TextUtils.isEmpty(lastName))
                lastNameField.setError("\u09a8\u09be\u09ae\u09c7\u09b0 \u09b6\u09c7\u09b7\u09be\u0982\u09b6 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");

            if (TextUtils.isEmpty(email))
                emailField.setError("\u0987-\u09ae\u09c7\u0987\u09b2 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");

            if (TextUtils.isEmpty(phone))
                phoneField.setError("\u09ab\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");

            if (TextUtils.isEmpty(password))
                passwordField.setError("\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");

            if (TextUtils.isEmpty(rePassword))
                rePasswordField.setError("\u0986\u09ac\u09be\u09b0 \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");
            if (!confirmationCheckBox.isChecked())
                checkBoxErrorView.setVisibility(View.VISIBLE);

            Toast.makeText(RegistrationActivity.this, "\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u09b8\u09ae\u09b8\u09cd\u09a4 \u09a4\u09a5\u09cd\u09af \u09a6\u09bf\u09a8 ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after bindViews, which sets districtSpinner, and after onCreate creates
     * districtNames.
     */
    private void setupDistrictSpinner() {
        // Creating adapter for spinner

        districtAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, districtNames);

        // Attaching data adapter to spinner
        districtSpinner.setAdapter(districtAdapter);
        // On first setup the list is empty, so the placeholder goes in first and loadDistricts
        // later appends the real districts after it.
        if (districtNames.isEmpty()) {
            districtNames.add("\u099c\u09c7\u09b2\u09be \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8");
            districtAdapter.notifyDataSetChanged();
            loadDistricts();
        }


        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // On selecting a spinner item
                selectedDistrict = districtNames.get(pos);
                //--------------Get the corresponding district id from list-------------------
                if (districtItems.size() > 0) {
                    selectedDistrictId = districtItems.get(pos).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Builds the three date spinners over the shared lists and wires listeners that keep the
     * selected values, the day list and the age warning in step.
     */
    private void setupDateSpinners() {
        //--------Adding extra item in the last of the list--------------------------
        yearNames.add("\u09ac\u099b\u09b0");
        yearValues.add("year");

        daySpinner = findViewById(R.id.spDay);
        monthSpinner = findViewById(R.id.spMonth);
        yearSpinner = findViewById(R.id.spYear);

        // Creating adapter for spinner
        dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dayItems);
        ArrayAdapter monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, monthNames);
        yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, yearNames);


        // Attaching data adapter to spinner
        daySpinner.setAdapter(dayAdapter);
        yearSpinner.setAdapter(yearAdapter);


        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Because index 0 is the placeholder, pos is also the day of the month.
                selectedDay = dayItems.get(pos);
                selectedDayIndex = pos;

                updateDateRestriction();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A month change re-trims the day list, then rechecks the age with the new month.
                selectedMonth = monthNames.get(pos);
                selectedMonthIndex = pos;
                updateDayOptions(monthNames.get(pos));

                updateDateRestriction();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedYear = yearNames.get(pos);
                selectedYearValue = yearValues.get(pos);
                // Runs the day trimming again with the current month, since its day count can
                // depend on the year.
                updateDayOptions(selectedMonth);
                updateDateRestriction();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Posts the registration and either closes the screen or opens code verification, based on the
     * token in the response.
     */
    public void registerUser(String fName, String lName, final String mail, final String phn, String pass) {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        String url = "https://service.example/api/submitregi";

        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("first_name", fName);
        userInfo.put("last_name", lName);
        // The same "88" prefix is used here as in the existence check.
        userInfo.put("contact_no", "88" + phn);
        userInfo.put("password", pass);
        userInfo.put("email", mail);

        JsonObjectRequest request = new
                JsonObjectRequest(Request.Method.POST, url, new JSONObject(userInfo),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String server_response = response.getString("message");
                            // A missing or non-numeric token throws into the catch below, which
                            // only dismisses the dialog.
                            int token = Integer.valueOf(response.getString("token"));
                            Log.e("response : ", "" + server_response);

                            // Token 0 finishes the screen with a success message; any other token
                            // opens VerifyCodeSubmitionActivity with the prefixed number and the
                            // email, leaving this screen on the back stack.
                            if ((server_response != null) && server_response.equals("Success")) {
                                if (token == 0) {
                                    Toast.makeText(RegistrationActivity.this, "\u09a8\u09ae\u09c1\u09a8\u09be \u0985\u09cd\u09af\u09be\u09aa \u098f\u09b0 \u09b8\u09a6\u09b8\u09cd\u09af \u09b9\u09bf\u09b8\u09be\u09ac\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u099c\u09bf\u09b8\u09cd\u099f\u09cd\u09b0\u09c7\u09b6\u09a8 \u09b8\u09ab\u09b2 \u09b9\u09af\u09bc\u09c7\u099b\u09c7, \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6\u0964", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    startActivity(new Intent(RegistrationActivity.this, VerifyCodeSubmitionActivity.class).putExtra("number", "88" + phn).putExtra("email", "" + mail));
                                }
                            } else
                                Toast.makeText(RegistrationActivity.this, "" + server_response, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();

                        } catch (Exception e) {
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isNetworkAvailable(RegistrationActivity.this)) {
                    Toast.makeText(RegistrationActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the string form of the VolleyError when the device is online.
                    String errorMsg = ("" + error);
                    Toast.makeText(RegistrationActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });

        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Reports true only when there is an active network and it is connected; getActiveNetworkInfo
     * returns null when nothing is active.
     */
    public boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void tvTakePhoto(View view) {
    }

    /**
     * Registration entry point; all later steps run from network callbacks started by
     * validateForm.
     */
    public void btnRegistration(View view) {
        validateForm();
    }

    public void etDatePicker(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created before bindViews and the setup methods because the adapters and
        // listeners wrap these same list objects.
        setContentView(R.layout.activity_regitration);

        getSupportActionBar().setTitle(getResources().getString(R.string.user_registration));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new SessionManager(this);
        progressDialog = new ProgressDialog(this);

        districtNames = new ArrayList<>();
        allDayNames = new ArrayList<>();
        dayItems = new ArrayList<>();
        monthNames = new ArrayList<>();
        yearNames = new ArrayList<>();
        yearValues = new ArrayList<>();
        userList = new ArrayList<>();
        districtItems = new ArrayList<>();

        //---------------------------Load day and month names------------------------------------------------------------
        Collections.addAll(allDayNames, getResources().getStringArray(R.array.day_bn));
        Collections.addAll(dayItems, getResources().getStringArray(R.array.day_bn));
        Collections.addAll(monthNames, getResources().getStringArray(R.array.months));
        //------------------------------------------------------------------------------------------------------
        //---------------------------------Initialize widget------------------------------------------------------
        bindViews();

        //---------------------------------Load years---------------------------------------------------------------
        loadYears();

        //----------------------------Setup district spinner-------------------------------------------------------
        setupDistrictSpinner();

        //----------------------------Setup day and months spinner-------------------------------------------------------
        setupDateSpinners();


        //--------------Request SMS read/write permission----------------------------------
        requestSmsPermissions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button finishes the screen, but every item is reported as handled.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so if a session exists when the user returns here, for example
        // from verification, this screen closes.
        if (sessionManager.isLoggedIn()) {
            finish();
        }
    }

    /**
     * Fetches users matching the entered email or number, refills userList, sets the availability
     * flags and registers only when all checks pass.
     */
    public void checkExistingUsers() {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        // Both values are URL-encoded; the number gets the same "88" prefix used when it is
        // stored.
        String url = "https://service.example/api/userList?email=" + Uri.encode(email) + "&contact_no=88" + Uri.encode(phone);
        JsonObjectRequest jsonObReq = new JsonObjectRequest(Request.Method.GET,
                url, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray userArray = response.getJSONArray("users");

                    // Cleared first so entries from an earlier check cannot count as matches.
                    userList.clear();
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject userObject = userArray.getJSONObject(i);
                        String userPhone = userObject.getString("contact_no");
                        String userEmail = userObject.getString("email");
                        UserProfile profile = new UserProfile(userEmail, userPhone);
                        userList.add(profile);
                    }

                    //-----------------Check if the entered phone number is taken or not---------------
                    if (!isPhoneTaken(phone)) {
                        phoneAvailable = true;
                    } else {
                        phoneField.setError("\u09ab\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u0986\u0997\u09c7 \u09a5\u09c7\u0995\u09c7\u0987 \u0986\u099b\u09c7");
                    }

                    //----------------Check if the entered email is taken or not-------------------------------
                    if (!isEmailTaken(email)) {
                        emailAvailable = true;
                    } else {
                        emailField.setError("\u0987-\u09ae\u09c7\u0987\u09b2 \u0986\u0997\u09c7 \u09a5\u09c7\u0995\u09c7\u0987 \u0986\u099b\u09c7");
                    }

                    //----------------------Check if all the requirement is fulfilled to make user--------------------
                    if (passwordMatches && emailValid && phoneValid && emailAvailable && phoneAvailable) {
                        progressDialog.dismiss();
                        registerUser(firstName, lastName, email, phone, password);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(RegistrationActivity.this, "\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u09b8\u09a0\u09bf\u0995 \u09a4\u09a5\u09cd\u09af \u09a6\u09bf\u09a8 ", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any parsing or lookup failure only dismisses the dialog, with no message.
                    progressDialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The generic message is always shown; the connection message is added when
                // offline, and the dialog is dismissed in both cases.
                Toast.makeText(RegistrationActivity.this, "internal error", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
                if (!isNetworkAvailable(RegistrationActivity.this))
                    Toast.makeText(RegistrationActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObReq);
    }

    /**
     * Appends the server's districts to districtNames and districtItems after the placeholder,
     * then refreshes the spinner.
     */
    public void loadDistricts() {
        progressDialog.setMessage("Please Wait");

        String url = "https://service.example/api/districtList";
        JsonObjectRequest request = new
                JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray districts = response.getJSONArray("districtList");
                            // Dummy entry so index 0 of districtItems lines up with the
                            // placeholder in districtNames.
                            districtItems.add(new DistrictItem(0, ""));
                            for (int i = 0; i < districts.length(); i++) {
                                JSONObject district = (JSONObject) districts.get(i);
                                // Each label is the bn_name value followed by the name value in
                                // parentheses, such as "A(B)".
                                districtNames.add(district.getString("bn_name") + "(" + district.getString("name") + ")");
                                // The id is read as a string and parsed, so a non-numeric id
                                // throws NumberFormatException, which this JSONException catch
                                // does not handle.
                                districtItems.add(new DistrictItem(Integer.valueOf(district.getString("id")), district.getString("bn_name") + "(" + district.getString("name") + ")"));
                            }
                            districtAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isNetworkAvailable(RegistrationActivity.this))
                    Toast.makeText(RegistrationActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();

            }
        });

        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
}
