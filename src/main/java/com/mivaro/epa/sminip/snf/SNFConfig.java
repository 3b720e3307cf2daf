/*
 * Holds five service implementations (common utils, login, navigator, request and switch),
 * assembled through a fluent Builder. Each Builder setter stores one implementation and returns
 * the same builder so calls can chain. build() copies the builder's current values into a new
 * SNFConfig, which has only getters, so its references cannot be changed afterwards. Any interface
 * that was never set stays null and build() does not check for it, so users of the getters must
 * allow for null. Building again after more setter calls yields a separate config and leaves
 * earlier ones as they were.
 */
package com.mivaro.epa.sminip.snf;

import com.mivaro.epa.sminip.snf.module.interfaces.SNFCommonUtilsInterface;
import com.mivaro.epa.sminip.snf.module.interfaces.SNFLoginInterface;
import com.mivaro.epa.sminip.snf.module.interfaces.SNFNavigatorInterface;
import com.mivaro.epa.sminip.snf.module.interfaces.SNFRequestInterface;
import com.mivaro.epa.sminip.snf.module.interfaces.SNFSwitchInterface;

public class SNFConfig {
    private SNFCommonUtilsInterface snfCommonUtilsInterface;
    private SNFLoginInterface snfLoginInterface;
    private SNFNavigatorInterface snfNavigatorInterface;
    private SNFRequestInterface snfRequestInterface;
    private SNFSwitchInterface snfSwitchInterface;

    /**
     * Private, so instances come only from Builder.build(); it copies the references, not the
     * objects behind them.
     */
    private SNFConfig(Builder builder) {
        this.snfNavigatorInterface = builder.snfNavigatorInterface;
        this.snfSwitchInterface = builder.snfSwitchInterface;
        this.snfLoginInterface = builder.snfLoginInterface;
        this.snfRequestInterface = builder.snfRequestInterface;
        this.snfCommonUtilsInterface = builder.snfCommonUtilsInterface;
    }

    public SNFCommonUtilsInterface getSnfCommonUtilsInterface() {
        return snfCommonUtilsInterface;
    }

    public SNFLoginInterface getSnfLoginInterface() {
        return snfLoginInterface;
    }

    public SNFNavigatorInterface getSnfNavigatorInterface() {
        return snfNavigatorInterface;
    }

    public SNFRequestInterface getSnfRequestInterface() {
        return snfRequestInterface;
    }

    public SNFSwitchInterface getSnfSwitchInterface() {
        return snfSwitchInterface;
    }

    /**
     * The builder is mutable and reusable: a later call to the same setter overwrites the earlier
     * value, and passing null clears it.
     */
    public static class Builder {
        private SNFCommonUtilsInterface snfCommonUtilsInterface;
        private SNFLoginInterface snfLoginInterface;
        private SNFNavigatorInterface snfNavigatorInterface;
        private SNFRequestInterface snfRequestInterface;
        private SNFSwitchInterface snfSwitchInterface;


        /**
         * Each call creates a new config from the builder's fields as they are at that moment.
         */
        public SNFConfig build() {
            return new SNFConfig(this);
        }

        /**
         * Returns this so setup chains, for example new
         * Builder().setSnfLoginInterface(login).setSnfRequestInterface(request).build().
         */
        public Builder setSnfCommonUtilsInterface(SNFCommonUtilsInterface snfCommonUtilsInterface) {
            this.snfCommonUtilsInterface = snfCommonUtilsInterface;
            return this;
        }

        public Builder setSnfLoginInterface(SNFLoginInterface snfLoginInterface) {
            this.snfLoginInterface = snfLoginInterface;
            return this;
        }

        public Builder setSnfNavigatorInterface(SNFNavigatorInterface snfNavigatorInterface) {
            this.snfNavigatorInterface = snfNavigatorInterface;
            return this;
        }

        public Builder setSnfRequestInterface(SNFRequestInterface snfRequestInterface) {
            this.snfRequestInterface = snfRequestInterface;
            return this;
        }

        public Builder setSnfSwitchInterface(SNFSwitchInterface snfSwitchInterface) {
            this.snfSwitchInterface = snfSwitchInterface;
            return this;
        }
    }
}
