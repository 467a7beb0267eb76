/* Stand-in for the ad service (Google AdMob's com.google.ads): no ad is ever loaded. */
package com.google.ads;

public interface Ad {
}
