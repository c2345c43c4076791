// Stand-in for AppLovin's MAX SDK interface of this name (a loaded ad). No ad is ever loaded, so
// nothing implements it.
package com.applovin.mediation;

public interface MaxAd {
}
