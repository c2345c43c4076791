// Stand-in for AppLovin's MAX SDK interface of this name (a load or display error). Never reported.
package com.applovin.mediation;

public interface MaxError {
}
