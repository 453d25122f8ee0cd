// Stand-in for MoPub's error codes: the ones a load without an ad network can end in.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL,
	NETWORK_INVALID_STATE
}
