// Stand-in for Play in-app review's manager factory.
package com.google.android.play.core.review;

import android.content.Context;

import x6.b_2;

public class a_2 {
    // create the review manager
    public static b_2 a(Context context) {
        return new b_2();
    }
}
