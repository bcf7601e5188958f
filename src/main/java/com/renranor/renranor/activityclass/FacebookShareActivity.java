/*
 * A screen with no layout: it reads the UserProfile from the "bundle" extra and shares its
 * referral link to Facebook through MiniCertificateActivity.shareToFacebook. When there is no link
 * it shows a short notice instead, then finishes at once.
 */
package com.renranor.renranor.activityclass;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.model.UserProfile;

public class FacebookShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        UserProfile user = (UserProfile) bundle.getSerializable("user");
        if (user.getReferralLink() != null) {
            MiniCertificateActivity.shareToFacebook(this, "", user.getReferralLink());
        } else {
            Toast.makeText(this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u09ab\u09be\u09b0\u09c7\u09b2 \u09b2\u09bf\u0982\u0995 \u099f\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf", Toast.LENGTH_SHORT).show();
        }
        // finish runs on both branches, so this activity never stays on screen.
        finish();
    }
}
