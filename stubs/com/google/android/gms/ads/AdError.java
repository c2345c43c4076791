// Stand-in for Google Mobile Ads' class of this name (an ad error). Never reported.
package com.google.android.gms.ads;

public class AdError {
}
