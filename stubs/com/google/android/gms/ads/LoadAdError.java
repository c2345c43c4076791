// Stand-in for Google Mobile Ads' class of this name (a load error). Never reported.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
