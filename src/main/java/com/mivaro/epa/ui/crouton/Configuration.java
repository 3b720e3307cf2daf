package com.mivaro.epa.ui.crouton;

/**
 * How long a crouton stays: durationInMilliseconds, or -1 to stay until it is hidden.
 */
public class Configuration {

    public static final int DURATION_INFINITE = -1;
    public static final int DURATION_SHORT = 3000;

    public static final Configuration DEFAULT = new Builder().build();

    public final int durationInMilliseconds;

    private Configuration(Builder builder) {
        this.durationInMilliseconds = builder.durationInMilliseconds;
    }

    public static class Builder {
        private int durationInMilliseconds = DURATION_SHORT;

        public Builder setDuration(int duration) {
            this.durationInMilliseconds = duration;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
