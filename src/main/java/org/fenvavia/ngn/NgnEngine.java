package org.fenvavia.ngn;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventTypes;
import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnHistoryService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.services.INgnSoundService;
import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SIP engine: its services (settings, SIP registration, call history, ring tone) and the
 * listeners that hear registration and call events (delivered on the main thread).
 */
public class NgnEngine {

    public interface InviteListener {
        void inviteEvent(NgnInviteEventArgs args);
    }

    public interface RegistrationListener {
        void state(NgnRegistrationEventArgs args);
    }

    private static NgnEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<InviteListener> inviteListeners = new CopyOnWriteArrayList<>();
    private final List<RegistrationListener> registrationListeners = new CopyOnWriteArrayList<>();
    private ConfigurationService configurationService;
    private final SipService sipService = new SipService();
    private final HistoryService historyService = new HistoryService();
    private final SoundService soundService = new SoundService();
    private boolean started;

    public static synchronized NgnEngine getInstance() {
        if (instance == null) {
            instance = new NgnEngine();
        }
        return instance;
    }

    public synchronized boolean start() {
        started = true;
        return true;
    }

    public synchronized boolean stop() {
        sipService.unRegisterSip();
        started = false;
        return true;
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized INgnConfigurationService getConfigurationService() {
        if (configurationService == null) {
            configurationService = new ConfigurationService(NgnApplication.getContext());
        }
        return configurationService;
    }

    public INgnSipService getSipService() {
        return sipService;
    }

    public INgnHistoryService getHistoryService() {
        return historyService;
    }

    public INgnSoundService getSoundService() {
        return soundService;
    }

    public void addInviteListeners(InviteListener listener) {
        if (listener != null && !inviteListeners.contains(listener)) {
            inviteListeners.add(listener);
        }
    }

    public void removeInviteListener(InviteListener listener) {
        inviteListeners.remove(listener);
    }

    public void addRegistrationListener(RegistrationListener listener) {
        if (listener != null && !registrationListeners.contains(listener)) {
            registrationListeners.add(listener);
        }
    }

    public void removeRegistrationListener(RegistrationListener listener) {
        registrationListeners.remove(listener);
    }

    public void fireInvite(final NgnInviteEventArgs args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (InviteListener l : inviteListeners) {
                    l.inviteEvent(args);
                }
            }
        });
    }

    public void fireRegistration(final NgnRegistrationEventArgs args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RegistrationListener l : registrationListeners) {
                    l.state(args);
                }
            }
        });
    }

    /**
     * Settings in the "ngn_configuration" preferences; changes are kept until commit().
     */
    static final class ConfigurationService implements INgnConfigurationService {
        private final SharedPreferences prefs;
        private SharedPreferences.Editor editor;

        ConfigurationService(Context context) {
            prefs = context.getSharedPreferences("ngn_configuration", Context.MODE_PRIVATE);
        }

        private synchronized SharedPreferences.Editor editor() {
            if (editor == null) {
                editor = prefs.edit();
            }
            return editor;
        }

        @Override
        public boolean putString(String entry, String value) {
            editor().putString(entry, value);
            return true;
        }

        @Override
        public boolean putInt(String entry, int value) {
            editor().putInt(entry, value);
            return true;
        }

        @Override
        public boolean putBoolean(String entry, boolean value) {
            editor().putBoolean(entry, value);
            return true;
        }

        @Override
        public String getString(String entry, String defaultValue) {
            return prefs.getString(entry, defaultValue);
        }

        @Override
        public int getInt(String entry, int defaultValue) {
            return prefs.getInt(entry, defaultValue);
        }

        @Override
        public boolean getBoolean(String entry, boolean defaultValue) {
            return prefs.getBoolean(entry, defaultValue);
        }

        @Override
        public synchronized boolean commit() {
            if (editor == null) {
                return true;
            }
            boolean ok = editor.commit();
            editor = null;
            return ok;
        }
    }

    /**
     * Registration through the SIP stack made from the identity and proxy settings.
     */
    final class SipService implements INgnSipService {
        private NgnSipStack sipStack;
        private NgnSipSession.ConnectionState state = NgnSipSession.ConnectionState.NONE;

        @Override
        public synchronized boolean register(Context context) {
            INgnConfigurationService config = getConfigurationService();
            String realm = config.getString(NgnConfigurationEntry.NETWORK_REALM, "");
            String impi = config.getString(NgnConfigurationEntry.IDENTITY_IMPI, "");
            String impu = config.getString(NgnConfigurationEntry.IDENTITY_IMPU, "");
            if (realm.isEmpty() || impi.isEmpty() || impu.isEmpty()) {
                return false;
            }
            if (sipStack == null) {
                sipStack = new NgnSipStack(realm, impi, impu);
                sipStack.setProxyCSCF(config.getString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, ""),
                        config.getInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 5060),
                        config.getString(NgnConfigurationEntry.NETWORK_TRANSPORT, "UDP"),
                        config.getString(NgnConfigurationEntry.NETWORK_IP_VERSION, "ipv4"));
            }
            state = NgnSipSession.ConnectionState.CONNECTING;
            fireRegistration(new NgnRegistrationEventArgs(0, NgnRegistrationEventTypes.REGISTRATION_INPROGRESS, (short) 0, "registering"));
            if (!sipStack.isValid() || !sipStack.start()) {
                state = NgnSipSession.ConnectionState.TERMINATED;
                fireRegistration(new NgnRegistrationEventArgs(0, NgnRegistrationEventTypes.REGISTRATION_NOK, (short) 503, "SIP stack not available"));
                return false;
            }
            state = NgnSipSession.ConnectionState.CONNECTED;
            fireRegistration(new NgnRegistrationEventArgs(0, NgnRegistrationEventTypes.REGISTRATION_OK, (short) 200, "OK"));
            return true;
        }

        @Override
        public synchronized boolean unRegister() {
            if (state != NgnSipSession.ConnectionState.CONNECTED && state != NgnSipSession.ConnectionState.CONNECTING) {
                return false;
            }
            state = NgnSipSession.ConnectionState.TERMINATING;
            fireRegistration(new NgnRegistrationEventArgs(0, NgnRegistrationEventTypes.UNREGISTRATION_INPROGRESS, (short) 0, "unregistering"));
            state = NgnSipSession.ConnectionState.TERMINATED;
            fireRegistration(new NgnRegistrationEventArgs(0, NgnRegistrationEventTypes.UNREGISTRATION_OK, (short) 200, "OK"));
            return true;
        }

        @Override
        public synchronized boolean unRegisterSip() {
            boolean left = unRegister();
            stopStack();
            return left;
        }

        @Override
        public synchronized boolean isRegistered() {
            return state == NgnSipSession.ConnectionState.CONNECTED;
        }

        @Override
        public synchronized boolean isRegisteredOrRegistering() {
            return state == NgnSipSession.ConnectionState.CONNECTED || state == NgnSipSession.ConnectionState.CONNECTING;
        }

        @Override
        public synchronized NgnSipSession.ConnectionState getRegistrationState() {
            return state;
        }

        @Override
        public synchronized NgnSipStack getSipStack() {
            return sipStack;
        }

        @Override
        public synchronized boolean stopStack() {
            if (sipStack != null) {
                sipStack.stop();
                sipStack = null;
            }
            state = NgnSipSession.ConnectionState.NONE;
            return true;
        }
    }

    /**
     * The calls of this run, newest last.
     */
    static final class HistoryService implements INgnHistoryService {
        private final List<NgnHistoryEvent> events = new CopyOnWriteArrayList<>();

        @Override
        public void addEvent(NgnHistoryEvent event) {
            if (event != null) {
                events.add(event);
            }
        }

        @Override
        public void deleteEvent(NgnHistoryEvent event) {
            events.remove(event);
        }

        @Override
        public List<NgnHistoryEvent> getEvents() {
            return new ArrayList<>(events);
        }
    }

    /**
     * Plays the phone's ring tone for an incoming call.
     */
    static final class SoundService implements INgnSoundService {
        private Ringtone ringtone;

        @Override
        public synchronized void startPlay() {
            Context context = NgnApplication.getContext();
            if (context == null || ringtone != null) {
                return;
            }
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.setStreamType(AudioManager.STREAM_RING);
                ringtone.play();
            }
        }

        @Override
        public synchronized void stopPlay() {
            if (ringtone != null) {
                ringtone.stop();
                ringtone = null;
            }
        }
    }
}
