// Stand-in for the AppLovin MAX SDK (see README): no ad is ever loaded, so no MaxAd is ever made.
package com.applovin.mediation;

/**
 * Empty here, unlike the SDK's MaxAd, which has getters such as getAdUnitId.
 */
public interface MaxAd {
}
