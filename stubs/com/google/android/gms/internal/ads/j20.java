// Stand-in for Google Mobile Ads' click configuration, only held by ContextualAdRequest.
package com.google.android.gms.internal.ads;

public class j20 {
}
