// Stand-in for the AppLovin MAX SDK (see README): the reason handed to onAdLoadFailed.
package com.applovin.mediation;

/**
 * Lacks the SDK's getCode and getMessage.
 */
public interface MaxError {
	/** Every load ends with this: the stand-in has no ads to give. */
	MaxError NO_FILL = new MaxError() {
		@Override
		public String toString() {
			return "no fill";
		}
	};
}
