/*
 * Extends BaseAdRequest with one extra value. All targeting, consent and size arguments go
 * straight to the base constructor, and the j20 argument is kept in a private final field of this
 * subclass.
 */
package app.adrequest;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.j20;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class ContextualAdRequest extends BaseAdRequest {
    public ContextualAdRequest(Context context, String adUnitId, Bundle credentials, Bundle networkExtras, boolean isTestRequest, Location location, int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, String maxAdContentRating, String desiredAdSize, j20 clickConfig) {
        super(context, adUnitId, credentials, networkExtras, isTestRequest, location, tagForChildDirectedTreatment, tagForUnderAgeOfConsent, maxAdContentRating, desiredAdSize);
        this.config = clickConfig;
    }
    private final j20 config;
}
