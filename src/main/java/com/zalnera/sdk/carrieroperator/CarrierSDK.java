package com.zalnera.sdk.carrieroperator;

import android.content.Context;
import com.zalnera.sdk.carrieroperator.model.CarrierParams;
import com.zalnera.sdk.carrieroperator.status.ConfirmChoiceStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmContinueStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Mobile-data playback confirmation. While mobile playback is allowed for the process (from the
 * start, since no screen of the app answers a choice; {@link #setMobilePlayAllowed}), sessions
 * start in Continue at the requested quality (or at the quality a free-data plan covers,
 * {@link #setFreeFlowFt}); otherwise they start in Choice and wait for {@link ConfirmSession#confirm}.
 */
public final class CarrierSDK {
    private static volatile CarrierSDK instance;

    private final Set<ConfirmSession> sessions = new CopyOnWriteArraySet<>();
    private volatile boolean mobilePlayAllowed = true;
    /** Quality the carrier's free-data plan covers, -1 = any. */
    private volatile int freeFlowFt = -1;
    private volatile int choiceCount;
    private volatile int continueCount;

    private CarrierSDK() {
    }

    public static CarrierSDK getInstance(Context context) {
        if (instance == null) {
            synchronized (CarrierSDK.class) {
                if (instance == null) {
                    instance = new CarrierSDK();
                }
            }
        }
        return instance;
    }

    public void setMobilePlayAllowed(boolean allowed) {
        mobilePlayAllowed = allowed;
    }

    /** The quality (ft) a carrier free-data plan covers; -1 when it covers any. */
    public void setFreeFlowFt(int ft) {
        freeFlowFt = ft;
    }

    public boolean isMobilePlayAllowed() {
        return mobilePlayAllowed;
    }

    public ConfirmSession getConfirmSession(CarrierParams params) {
        if (params == null) {
            return null;
        }
        ConfirmStatus status;
        if (mobilePlayAllowed) {
            status = new ConfirmContinueStatus(freeFlowFt >= 0 ? freeFlowFt : params.ft);
            synchronized (this) {
                continueCount++;
            }
        } else {
            status = new ConfirmChoiceStatus(params.bitStreams);
            synchronized (this) {
                choiceCount++;
            }
        }
        ConfirmSession session = new ConfirmSession(params, status);
        sessions.add(session);
        return session;
    }

    public void removeConfirmSession(ConfirmSession session) {
        if (session != null) {
            session.release();
            sessions.remove(session);
        }
    }

    public int getActiveSessionCount() {
        return sessions.size();
    }

    /** Counters for play statistics. */
    public Map<String, String> getStatisticsParams() {
        Map<String, String> m = new HashMap<>();
        m.put("carrierAllowed", mobilePlayAllowed ? "1" : "0");
        m.put("carrierChoice", String.valueOf(choiceCount));
        m.put("carrierContinue", String.valueOf(continueCount));
        return m;
    }

    /**
     * Extra play-request parameters for carrier free-data streams. Without a carrier order there
     * are none (an empty map); freeFlow asks for the carrier's free-data CDN when one is ordered.
     */
    public Map<String, String> getPlayOrDownloadParams(boolean freeFlow, SourceType sourceType) {
        Map<String, String> m = new HashMap<>();
        if (freeFlow && mobilePlayAllowed) {
            m.put("carrier", "1");
            m.put("sourceType", String.valueOf(sourceType));
        }
        return m;
    }
}
