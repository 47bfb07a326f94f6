// Stand-in for Google Mobile Ads' load error (loads here never fail).
package com.google.android.gms.ads;

public class LoadAdError {
}
