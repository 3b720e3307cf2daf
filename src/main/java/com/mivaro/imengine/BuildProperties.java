/*
 * Holds build-time switches and the mutable server environment; changeServerTypeAndUpdateConstants
 * swaps the environment and then has HttpConstants and IMConstants recompute their derived values.
 */
package com.mivaro.imengine;

import com.mivaro.imengine.http.util.HttpConstants;

public final class BuildProperties {

    public static final boolean IS_EXTERNAL_VERSION = false;
    public static final VersionType VERSION_TYPE = VersionType.OFFICIAL;

    public static final boolean VIDEO_ENABLE = false;

    public static final boolean PERFORMANCE_LOG_ON = false;
    public static ServerType SERVER_TYPE;

    static {
        ServerType type = ServerType.PRD;
        // PRD has ordinal 0, so this first test fails and SERVER_TYPE starts as PRD; the nested
        // branches run only if PRD stops being the first constant.
        if (type.ordinal() != 0) {
            type = ServerType.SIT;
            if (type.ordinal() != 0) {
                type = ServerType.PRE;
                if (type.ordinal() != 0) {
                    type = ServerType.PDE;
                }
            }
        }
        SERVER_TYPE = type;
    }

    public static void changeServerTypeAndUpdateConstants(ServerType serverType) {
        SERVER_TYPE = serverType;
        // update other constants
        HttpConstants.updateHttpConstants();
        IMConstants.updateIMConstants();
    }

    public enum VersionType {
        OFFICIAL, TRIAL
    }

    public enum ServerType {
        PRD, SIT, PRE, PDE
    }
}
