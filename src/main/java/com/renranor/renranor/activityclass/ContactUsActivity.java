/*
 * Configures the inherited FAQ screen's title resource and settings key before onCreate runs.
 */
package com.renranor.renranor.activityclass;

import com.renranor.renranor.R;

// The FAQ screen with the settings' contact text under the contact title.
public class ContactUsActivity extends FAQActivity {

    public ContactUsActivity() {
        titleId = R.string.contact_us;
        settingsKey = "contact";
    }
}
