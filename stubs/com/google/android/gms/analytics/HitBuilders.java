// Stand-in for the analytics SDK (no analytics service here): builds hits.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class HitBuilders {
    public static class AppViewBuilder {
        public Map<String, String> build() {
            return Collections.singletonMap("type", "screenview");
        }
    }
}
