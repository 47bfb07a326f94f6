// Stand-in for Google Mobile Ads' ad request parameters, the base of ContextualAdRequest.
package app.adrequest;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class BaseAdRequest {
    private final Context context;
    private final String adUnitId;
    private final Bundle credentials;
    private final Bundle networkExtras;
    private final boolean isTestRequest;
    private final Location location;
    private final int tagForChildDirectedTreatment;
    private final int tagForUnderAgeOfConsent;
    private final String maxAdContentRating;
    private final String desiredAdSize;

    public BaseAdRequest(Context context, String adUnitId, Bundle credentials, Bundle networkExtras, boolean isTestRequest, Location location, int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, String maxAdContentRating, String desiredAdSize) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.credentials = credentials;
        this.networkExtras = networkExtras;
        this.isTestRequest = isTestRequest;
        this.location = location;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.maxAdContentRating = maxAdContentRating;
        this.desiredAdSize = desiredAdSize;
    }
}
