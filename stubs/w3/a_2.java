// Stand-in for Google Mobile Ads' ad error (ads here never fail to show).
package w3;

public class a_2 {
}
