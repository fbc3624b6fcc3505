package com.tencent.beacon.event.open;

/**
 * Stand-in for the Tencent Beacon analytics SDK's configuration (not served by any registry).
 * Only the builder that App calls; it carries no settings.
 */
public class BeaconConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}
