// Stand-in for the legacy AdMob SDK's com.google.ads.Ad: a type only, nothing is fetched.
package com.google.ads;

public interface Ad {
}
