// Stand-in for Play in-app review's review info, handed from the request to the flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
}
