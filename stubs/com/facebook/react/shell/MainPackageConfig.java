package com.facebook.react.shell;

import com.facebook.react.modules.network.NetworkInterceptorCreator;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for React Native's MainPackageConfig (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Settings of the main package.
 */
public class MainPackageConfig {

    private final List<NetworkInterceptorCreator> interceptorCreators;
    private final com.facebook.imagepipeline.core.ImagePipelineConfig frescoConfig;

    private MainPackageConfig(Builder builder) {
        interceptorCreators = builder.interceptorCreators;
        frescoConfig = builder.frescoConfig;
    }

    public com.facebook.imagepipeline.core.ImagePipelineConfig getFrescoConfig() {
        return frescoConfig;
    }

    public List<NetworkInterceptorCreator> getNetworkInterceptorCreators() {
        return interceptorCreators;
    }

    public static class Builder {
        private final List<NetworkInterceptorCreator> interceptorCreators = new ArrayList<>();
        private com.facebook.imagepipeline.core.ImagePipelineConfig frescoConfig;

        public Builder setFrescoConfig(com.facebook.imagepipeline.core.ImagePipelineConfig frescoConfig) {
            this.frescoConfig = frescoConfig;
            return this;
        }

        public Builder setNetworkInterceptorCreators(List<NetworkInterceptorCreator> creators) {
            interceptorCreators.clear();
            interceptorCreators.addAll(creators);
            return this;
        }

        public MainPackageConfig build() {
            return new MainPackageConfig(this);
        }
    }
}
