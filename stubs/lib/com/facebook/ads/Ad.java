// Stand-in for the Audience Network SDK's Ad (the SDK isn't served here; an ad service isn't rebuilt).
package com.facebook.ads;

public interface Ad {
}
