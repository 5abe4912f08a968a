// Stands in for the consent SDK's error; never made here, since updates and forms succeed.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    private FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
