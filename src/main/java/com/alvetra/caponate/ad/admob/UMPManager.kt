package com.alvetra.caponate.ad.admob

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

object UMPManager {

    /**
     * Never cleared, so after the first initialization every later call returns early.
     */
    private var isMobileAdsInitializeCalled = AtomicBoolean(false)

    var consentObtained = false
    var initializing = false
    @JvmField
    var pendingAdEntities: MutableList<AdmobAdEntity> = ArrayList()

    @JvmStatic
    fun load(originalActivity: Activity) {
    	Log.d("XXXX", "UMP load")
		// Cleared on request error or after pending entities initialize; stays true if consent is
		// refused.
		initializing = true
		// Set tag for under age of consent. false means users are not under age
		// of consent.
		val params = ConsentRequestParameters
			.Builder()
			.setTagForUnderAgeOfConsent(false)
			.build()
		val consentInformation = UserMessagingPlatform.getConsentInformation(originalActivity)
		if (consentInformation.isConsentFormAvailable) Log.d("XXXX", "UMP ConsentForm Available") else Log.d("XXXX", "UMP ConsentForm Not Available!!!!")
		// The callbacks run later; the check after this call uses consent stored from an earlier
		// session.
		consentInformation.requestConsentInfoUpdate(
			originalActivity,
			params,
			{
				// The consent information state was updated.
				// You are now ready to check if a form is available.
				Log.d("XXXX", "OnConsentInfoUpdateSuccessListener")
				// The listener fires once the form is dismissed or not needed, with a null error
				// on success.
				UserMessagingPlatform.loadAndShowConsentFormIfRequired(
					originalActivity
				) { loadAndShowError ->
					Log.d(
						"XXXX",
						String.format(
							"%s: %s",
							loadAndShowError?.errorCode,
							loadAndShowError?.message
						)
					)
					if (consentInformation.canRequestAds()) {
						// Consent has been gathered.
						Log.d(
							"XXXX",
							"consentInformation.canRequestAds = true, consentStatus = " + consentInformation.consentStatus
						)
						initializeMobileAdsSdk()
					} else {
						Log.d(
							"XXXX",
							"consentInformation.canRequestAds = false, consentStatus = " + consentInformation.consentStatus
						)
					}
				}
			},
			{ requestConsentError ->
				initializing = false
				Log.d(
					"XXXX",
					String.format(
						"%s: %s",
						requestConsentError.errorCode,
						requestConsentError.message
					)
				)
				Log.d("XXXX", "OnConsentFormDismissedListener error present, emergency init")
				// Consent gathering failed; initialize anyway.
				initializeMobileAdsSdk()
			}
		)

		// Check if you can initialize the Google Mobile Ads SDK in parallel
		// while checking for new consent information. Consent obtained in
		// the previous session can be used to request ads.
		if (consentInformation.canRequestAds()) {
		    Log.d("XXXX","consentInformation.canRequestAds = true, consentStatus = " + consentInformation.getConsentStatus());
			initializeMobileAdsSdk()
		} else {
			Log.d(
				"XXXX",
				"consentInformation.canRequestAds = false, consentStatus = " + consentInformation.consentStatus
			)
		}
    }

    private fun initializeMobileAdsSdk() {
        // Reached from the startup check and from both callbacks; this flag stops a second call
        // from running realInit again.
        if (isMobileAdsInitializeCalled.get()) {
            return
        }
        isMobileAdsInitializeCalled.set(true)
        initializePendingAdEntities()
    }

    private fun initializePendingAdEntities() {
        Log.d("XXXX", "UMP ConsentStatus.OBTAINED")
        for (adEntity in pendingAdEntities) {
            adEntity.realInit()
            Log.d("XXXX", "UMP adEntity $adEntity realInit() called")
        }
        // Entities added after this never run here, since later calls return at the flag check.
        pendingAdEntities.clear()
        initializing = false
        consentObtained = true
    }
}
