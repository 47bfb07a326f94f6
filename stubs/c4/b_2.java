// Stand-in for Google Mobile Ads' initialization status.
package c4;

public class b_2 {
}
