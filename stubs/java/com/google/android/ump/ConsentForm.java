// Stand-in for Google's User Messaging Platform (not served by any registry): consent is required
// only under the EEA debug geography, and obtained once the form has been shown.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
