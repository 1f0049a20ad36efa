// Stand-in for Google's User Messaging Platform (not served by any registry): consent is required
// only under the EEA debug geography, and obtained once the form has been shown.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
