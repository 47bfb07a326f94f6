// Stand-in for Google Mobile Ads' ad error (ads here never fail to show).
package com.google.android.gms.ads;

public class AdError {
}
