// Stand-in for Google Mobile Ads' interstitial load callback.
package h4;

import w3.m_2;

public class b_2 {
    // failed to load
    public void a(m_2 error) {
    }

    // loaded
    public void b(a_2 ad) {
    }
}
