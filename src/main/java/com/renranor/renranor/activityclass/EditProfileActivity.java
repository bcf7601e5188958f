/*
 * Lets a signed-in user edit their profile: name, 11-digit phone, email, gender, district and
 * photo. onCreate binds the views, fills them from the UserProfile passed in the intent's "bundle"
 * extra, and loads the district list into the spinner. On submit the data moves through a fixed
 * chain: validateForm checks the fields locally, loadUsers fetches matching users from the server,
 * checkTakenValues rejects a phone or email held by someone else, and only then does updateProfile
 * POST the changes. The validity flags, the gender and district selection, and the picked photo
 * are fields that these steps and the UI callbacks share.
 */
package com.renranor.renranor.activityclass;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;
import app.ui.model.DistrictItem;
import app.ui.model.UserProfile;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    ImageView profileImage;
    EditText firstNameEdit, lastNameEdit, phoneEdit, emailEdit;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (OPEN_IMAGE) from a camera
     * capture (TAKE_PHOTO); PERMISSIONS_REQUEST_CAMERA pairs the permission prompt with
     * onRequestPermissionsResult.
     */
    protected static final int OPEN_IMAGE = 201;
    protected static final int TAKE_PHOTO = 2;
    protected static final int PERMISSIONS_REQUEST_CAMERA = 3;
    /**
     * Non-null only once an image has been picked or captured; updateProfile sends a photo only in
     * that case, and onActivityResult clears it when the bitmap cannot be read.
     */
    protected Uri photoUri;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    Spinner districtSpinner;
    /**
     * Starts as the stored photo value from the profile and is URL-encoded in place before being
     * appended to the uploads path.
     */
    String photoName;
    /**
     * Other users returned by loadUsers, minus the current user's own contact; isPhoneTaken and
     * isEmailTaken search only this list.
     */
    ArrayList<UserProfile> users;
    ArrayList<String> districtNames;
    ArrayAdapter adapter;
    UserProfile user;
    RadioButton maleRadio, femaleRadio;
    ArrayList<DistrictItem> districts;
    /**
     * Bitmap that updateProfile JPEG-encodes and uploads; set from the gallery stream or from the
     * camera's result extras.
     */
    Bitmap selectedBitmap;
    /**
     * Character pool for randomString; each call picks positions in this string at random.
     */
    String alphabet
            = "ABCDE56489716FGHIJKLMNOP12345QRSTUVWXYZasdfghjklmnbvcxzqwertyuiop";
    Random random;
    /**
     * Set by validateForm and read again by checkTakenValues, so both steps must run in that order
     * within one submit.
     */
    private boolean phoneValid;
    private boolean emailValid;
    private boolean emailUnique;
    private boolean phoneUnique;
    /**
     * Defaults to "Male" and is changed only by the radio click listeners and populateFields.
     */
    private String gender = "Male";
    /**
     * Null until populateFields or a spinner selection sets it; validateForm rejects null and the
     * spinner's placeholder entry.
     */
    private String selectedDistrict = null;
    /**
     * Zero until a profile or a spinner selection supplies an id; the dummy DistrictItem at index
     * 0 also has id 0.
     */
    private int districtId = 0;


    /**
     * Compresses at JPEG quality 100 and Base64-encodes with DEFAULT flags, which insert line
     * breaks into the output; the result goes into the "photo" request field.
     */
    public static String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Empty or null input is rejected before the Android EMAIL_ADDRESS pattern is applied, which
     * must match the whole string.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Exact, case-sensitive comparison with each fetched user's email; an empty list always gives
     * false.
     */
    private boolean isEmailTaken(String enteredEmail) {
        for (int i = 0; i < users.size(); i++) {
            String email = "" + enteredEmail;
            if (users.get(i).getEmail().equals(email)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Stored numbers carry the "88" prefix, so the entered 11-digit phone is prefixed before
     * comparing; e.g. "01712345678" is looked up as "8801712345678".
     */
    private boolean isPhoneTaken(String enteredPhone) {
        for (int i = 0; i < users.size(); i++) {

            if (users.get(i).getContactNo().equals("88" + enteredPhone)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Must run before populateFields and setupDistrictSpinner, which write into these views; the
     * radio listeners keep the gender field in step with the checked button.
     */
    private void bindViews() {
        districtSpinner = findViewById(R.id.spDistrict);
        maleRadio = findViewById(R.id.rbMail);
        femaleRadio = findViewById(R.id.rbFemail);
        firstNameEdit = findViewById(R.id.etFirstName);
        lastNameEdit = findViewById(R.id.etLastName);
        emailEdit = findViewById(R.id.etNumber);
        phoneEdit = findViewById(R.id.etPhone);
        profileImage = findViewById(R.id.profile_image);
        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maleRadio.isChecked()) {
                    gender = "Male";
                }
            }
        });
        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (femaleRadio.isChecked()) {
                    gender = "Female";
                }
            }
        });

    }

    /**
     * Runs entirely on the UI thread; on success it only starts the server lookup, and the update
     * itself happens later in checkTakenValues.
     */
    private void validateForm() {
        String firstName = firstNameEdit.getText().toString();
        String lastName = lastNameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();

        // Only the length is checked, so any 11 characters pass here; the stored form later gains
        // the "88" prefix.
        phoneValid = phone != null && phone.length() == 11;
        if (!phoneValid) {
            phoneEdit.setError("\u0985\u0995\u09be\u09b0\u09cd\u09af\u0995\u09b0");
        }
        emailValid = isValidEmail(email);
        if (!emailValid) {
            emailEdit.setError("\u0985\u0995\u09be\u09b0\u09cd\u09af\u0995\u09b0");
        }
        // Any missing field, the spinner's placeholder entry, or a failed phone or email check
        // blocks the lookup; the branch below marks each empty field and shows one toast.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(email)
                || TextUtils.isEmpty(gender) || selectedDistrict == null
                || selectedDistrict.equals("\u099c\u09c7\u09b2\u09be \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8")
                || !phoneValid || !emailValid) {
            if (TextUtils.isEmpty(firstName)) {
                firstNameEdit.setError("\u09a8\u09be\u09ae\u09c7\u09b0 \u09aa\u09cd\u09b0\u09a5\u09ae \u0985\u0982\u09b6 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");
            }
            if (TextUtils.isEmpty(lastName)) {
                lastNameEdit.setError("\u09a8\u09be\u09ae\u09c7\u09b0 \u09b6\u09c7\u09b7\u09be\u0982\u09b6 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");
            }
            if (TextUtils.isEmpty(email)) {
                emailEdit.setError("\u0987-\u09ae\u09c7\u0987\u09b2 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");
            }
            if (TextUtils.isEmpty(phone)) {
                phoneEdit.setError("\u09ab\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");
            }
            if (selectedDistrict != null && selectedDistrict.equals("\u099c\u09c7\u09b2\u09be \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8")) {
                // The spinner's selected view is taken to be a TextView, which holds for the
                // simple_list_item_1 layout set in setupDistrictSpinner; its text is replaced in
                // red until the user picks again.
                TextView errorText = (TextView) districtSpinner.getSelectedView();
                errorText.setError("");
                errorText.setTextColor(Color.RED);
                errorText.setText("\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u099c\u09c7\u09b2\u09be \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8");
            }
            Toast.makeText(this, "\u09b8\u09ae\u09b8\u09cd\u09a4 \u09a4\u09a5\u09cd\u09af \u09a6\u09bf\u09a8 \u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7", Toast.LENGTH_SHORT).show();
        } else {
            // Uniqueness needs server data, so the field values are carried through loadUsers to
            // checkTakenValues.
            loadUsers(firstName, lastName, email, phone);
        }
    }

    /**
     * Called from the loadUsers response once the users list holds the fresh results; both
     * uniqueness flags are reset first so an earlier submit cannot carry them over.
     */
    private void checkTakenValues(String firstName, String lastName, String email, String phone) {
        phoneUnique = false;
        emailUnique = false;
        if (!isPhoneTaken(phone)) {
            phoneUnique = true;
        } else {
            phoneEdit.setError("\u09ab\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u0986\u0997\u09c7 \u09a5\u09c7\u0995\u09c7\u0987 \u0986\u099b\u09c7");
        }
        if (!isEmailTaken(email)) {
            emailUnique = true;
        } else {
            emailEdit.setError("\u0987-\u09ae\u09c7\u0987\u09b2 \u0986\u0997\u09c7 \u09a5\u09c7\u0995\u09c7\u0987 \u0986\u099b\u09c7");
        }
        // Also rechecks the validity flags from validateForm; if either value is taken, its field
        // shows an error and nothing is sent.
        if (emailValid && phoneValid && emailUnique && phoneUnique) {
            updateProfile(firstName, lastName, email, phone);
        }
    }

    private void populateFields() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The caller must put a Serializable UserProfile under "user" inside a "bundle" extra; a
        // missing bundle would throw here.
        user = (UserProfile) bundle.getSerializable("user");
        if (user != null) {
            firstNameEdit.setText("" + user.getFirstName());
            lastNameEdit.setText("" + user.getLastName());
            // drop the leading "88" country code
            char[] arr = String.valueOf(user.getContactNo()).toCharArray();
            String removedText = "";
            // Copies every character except the first two; e.g. "8801712345678" becomes
            // "01712345678".
            for (int i = 0; i < arr.length; i++) {
                if (i != 0 && i != 1) {
                    removedText = removedText + arr[i];
                }
            }
            // The literal "null" string is also treated as missing, in which case the phone field
            // is left empty.
            if (user.getContactNo() != null && !user.getContactNo().equals("null")) {
                phoneEdit.setText("" + removedText);
            }
            emailEdit.setText("" + user.getEmail());
            if ("Male".equals(user.getGender())) {
                maleRadio.setChecked(true);
                gender = "Male";
            } else if ("Female".equals(user.getGender())) {
                femaleRadio.setChecked(true);
                gender = "Female";
            }
            // Seeding selectedDistrict before setupDistrictSpinner runs lets the loadDistricts
            // response preselect this district.
            districtId = user.getDistrictId();
            selectedDistrict = user.getDistrictName();
            String photo = user.getPhoto();
            photoName = photo;
            // Values that do not match the web-URL pattern are URL-encoded, with "+" changed to
            // "%20" for spaces; both branches load from the same uploads base path.
            if (photo != null && !photo.equals("null") && !photoName.equals("")) {
                if (!android.util.Patterns.WEB_URL.matcher(photoName).matches()) {
                    try {
                        photoName = URLEncoder.encode(photoName, "utf-8").replace("+", "%20");
                        Picasso.with(EditProfileActivity.this).load( "https://backend.example/public/uploads/user/" + photoName).into(profileImage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Picasso.with(EditProfileActivity.this).load( "https://backend.example/public/uploads/user/" + photoName).into(profileImage);
                }
            }
        }
    }

    /**
     * The adapter wraps districtNames directly, so later additions show after
     * notifyDataSetChanged; a placeholder takes index 0 before loadDistricts appends the real
     * names.
     */
    private void setupDistrictSpinner() {
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, districtNames);
        districtSpinner.setAdapter(adapter);
        if (districtNames.isEmpty()) {
            districtNames.add("\u099c\u09c7\u09b2\u09be \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8");
            adapter.notifyDataSetChanged();
            loadDistricts();
        }

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // While only the placeholder exists, a selection leaves selectedDistrict as
                // populateFields set it.
                if (districtNames.size() > 1) {
                    selectedDistrict = districtNames.get(i);
                }
                // districts has a dummy item at index 0 lined up with the placeholder, so spinner
                // position i maps straight to districts[i]; position 0 gives id 0.
                if (districts.size() > 0) {
                    districtId = districts.get(i).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Inserts the bitmap into the shared MediaStore image collection with title "Title" and
     * returns the content URI that insertImage reports.
     */
    public Uri saveBitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Builds the request as a flat JSON object from the map; the progress dialog is dismissed on
     * every response or error path.
     */
    public void updateProfile(String fName, String lName, String email, String phone) {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String encodedImage;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(sessionManager.getUserId()));
        params.put("first_name", fName);
        params.put("last_name", lName);
        // Restores the "88" prefix removed in populateFields, so the server gets the same form it
        // stores.
        params.put("contact_no", "88" + phone);
        params.put("email", email);
        params.put("gender", gender);
        params.put("district_id", String.valueOf(districtId));
        // photoUri gates the upload, but the data sent is selectedBitmap; the file name is 20
        // random characters plus ".jpg".
        if (photoUri != null) {
            encodedImage = encodeImage(selectedBitmap);
            params.put("image_name", randomString(20) + ".jpg");
            params.put("photo", encodedImage);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/updateProfile", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String msg = response.getString("message");
                    // Success is recognised only by this exact message text; any other message is
                    // shown as it arrives and the screen stays open.
                    if (msg != null && msg.equals("User Profile Update Successfully")) {
                        Toast.makeText(EditProfileActivity.this, "" + getResources().getString(R.string.profile_update_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error :  ", "" + error);
                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * getActiveNetworkInfo returns null with no active network, which gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void btnSubmit(View view) {
        validateForm();
    }

    /**
     * Each position draws independently from alphabet; e.g. len 20 gives a 20-character string.
     */
    public String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(
                    alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    /**
     * Handles results from the picker dialog started in takePhoto or onRequestPermissionsResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures usually return no Intent, so this return leaves the
        // previous photo and photoUri unchanged.
        if (data == null) {
            return;
        }

        // The view shows the URI at once, while the bitmap is decoded separately for upload; the
        // local photoUri only shadows the field for the decode call.
        if (requestCode == OPEN_IMAGE && resultCode == RESULT_OK) {
            photoUri = data.getData();
            profileImage.setImageURI(data.getData());
            Uri photoUri = data.getData();
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
            } catch (IOException e) {
                e.printStackTrace();
                // With no readable bitmap the field is cleared, so updateProfile will not try to
                // send an image.
                this.photoUri = null;
            }

        } else if (requestCode == TAKE_PHOTO) {
            // Without an output URI the camera returns a thumbnail bitmap under the "data" extra;
            // when no URI comes back the bitmap is written to MediaStore so photoUri is non-null
            // and the photo is uploaded.
            selectedBitmap = (Bitmap) data.getExtras().get("data");
            Uri imageUri = data.getData();
            if (imageUri != null) {
                profileImage.setImageBitmap(selectedBitmap);
            } else {
                profileImage.setImageBitmap(selectedBitmap);
                imageUri = saveBitmapToUri(this, selectedBitmap);
            }
            photoUri = imageUri;
        }
    }

    /**
     * The lists and Random must exist before the calls below, and populateFields must come before
     * setupDistrictSpinner so the stored district can be preselected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setTitle("\u09aa\u09cd\u09b0\u09cb\u09ab\u09be\u0987\u09b2 \u098f\u09a1\u09bf\u099f");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new SessionManager(this);
        districtNames = new ArrayList<>();
        districts = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        users = new ArrayList<UserProfile>();
        random = new Random();
        bindViews();
        populateFields();
        setupDistrictSpinner();
    }

    /**
     * Every menu item is reported as handled; only the action-bar home button acts, closing the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Instead of reading grantResults, the permission is checked again; if it was granted the
     * camera starts straight away, otherwise nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, TAKE_PHOTO);
                }
            }
        }
    }

    /**
     * The server filters by email and by phone with the "88" prefix, both URI-encoded; the four
     * field values pass through unchanged to checkTakenValues.
     */
    public void loadUsers(final String firstName, final String lastName, final String enteredEmail, final String enteredPhone) {
        progressDialog.setMessage("Please Wait");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                "https://backend.example/api/userList?email=" + Uri.encode(enteredEmail) + "&contact_no=88" + Uri.encode(enteredPhone), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray usersArray = response.getJSONArray("users");
                    // Cleared on every response so users from an earlier submit are not counted.
                    users.clear();
                    for (int i = 0; i < usersArray.length(); i++) {
                        JSONObject object = usersArray.getJSONObject(i);
                        String phone = object.getString("contact_no");
                        String email = object.getString("email");
                        UserProfile userProfile = new UserProfile(email, phone);
                        // the current user's own contact does not count as taken
                        if (user == null || !phone.equals(user.getContactNo())) {
                            users.add(userProfile);
                        }
                    }
                    // Any exception while parsing is caught and ignored, so checkTakenValues and
                    // the update do not run for that submit.
                    checkTakenValues(firstName, lastName, enteredEmail, enteredPhone);
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Appends to districts and districtNames rather than replacing them; setupDistrictSpinner
     * calls it only while the name list is empty.
     */
    public void loadDistricts() {
        progressDialog.setMessage("Please Wait");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                "https://backend.example/api/districtList", new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray array = response.getJSONArray("districtList");
                    int defaultSelectedZilla = 0;
                    // Dummy entry that keeps districts aligned with the placeholder at
                    // districtNames index 0.
                    districts.add(new DistrictItem(0, ""));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        String zilla = object.getString("bn_name");
                        String zillaEng = object.getString("name");
                        districtNames.add(zilla + "(" + zillaEng + ")");
                        // Only the bn_name part is compared with the stored district name; the
                        // last match wins, and with no match the index stays 0.
                        if (zilla != null && (selectedDistrict != null && zilla.equals(selectedDistrict))) {
                            defaultSelectedZilla = i;
                        }

                        // The id comes as a string and is parsed; a non-numeric value would throw
                        // NumberFormatException, which this catch block does not handle.
                        districts.add(new DistrictItem(Integer.valueOf(object.getString("id")), zilla + "(" + zillaEng + ")"));
                    }
                    adapter.notifyDataSetChanged();
                    // Array index i is spinner position i + 1 because of the placeholder; e.g. a
                    // match at i = 2 selects position 3, and no match selects position 1.
                    if (user.getDistrictName() != null && !user.getDistrictName().equals("null")) {
                        districtSpinner.setSelection(defaultSelectedZilla + 1);
                    }
                    VolleyLog.d("Response:%n %s", response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast appears only when the device has no active connection; other failures
                // are only logged.
                if (!isNetworkAvailable(EditProfileActivity.this)) {
                    Toast.makeText(EditProfileActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Shows a dialog with camera, gallery and cancel choices; every choice dismisses it.
     */
    public void takePhoto(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_add_image);
        LinearLayout takePhoto = (LinearLayout) dialog.findViewById(R.id.llTakePhoto);
        LinearLayout fromGallery = (LinearLayout) dialog.findViewById(R.id.llFromGallery);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionCheck = ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.CAMERA);
                // Without the permission the request is made and the camera opens later from
                // onRequestPermissionsResult; otherwise it opens now.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, TAKE_PHOTO);
                }
                dialog.dismiss();
            }
        });
        fromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, OPEN_IMAGE);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
