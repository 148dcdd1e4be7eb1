// Stand-in for Google's User Messaging Platform (ad consent, an ad service no registry here serves).
// It answers as for a user whom no consent form concerns; only a test sets requestError to make the
// consent request fail.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public static final int NOT_REQUIRED = 1;

    public static FormError requestError = null;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public boolean canRequestAds() {
        return requestError == null;
    }

    public int getConsentStatus() {
        return NOT_REQUIRED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (requestError == null) onSuccess.onConsentInfoUpdateSuccess();
        else onFailure.onConsentInfoUpdateFailure(requestError);
    }
}
