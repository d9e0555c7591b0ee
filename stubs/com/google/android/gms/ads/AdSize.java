// Stand-in for the ads SDK (no ads service here): a banner's size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
