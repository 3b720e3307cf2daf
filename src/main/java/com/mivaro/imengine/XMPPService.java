/*
 * Hosts the XMPP engine as an Android service: onCreate registers stanza parsers in Smack's global
 * ProviderManager, makes the default roster subscription mode manual and creates the XmppEngine
 * binder that onBind hands to clients. The connection wrapper is created lazily through
 * createConnection, which the engine calls on its first getConnection, and is shut down in
 * onDestroy. Binding and unbinding toggle foreground state on older platforms. A static weak
 * reference to the newest instance lets other code reach a Context through getContext.
 */
package com.mivaro.imengine;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;

import com.mivaro.imengine.aidl.IXmppEngine;
import com.mivaro.imengine.packet.AdvanceMessageProcessProvider;
import com.mivaro.imengine.packet.AppSvrNoChangedProvider;
import com.mivaro.imengine.packet.AtMeSeqProvider;
import com.mivaro.imengine.packet.AtProvider;
import com.mivaro.imengine.packet.AutoReplyProvider;
import com.mivaro.imengine.packet.BurnControlProvider;
import com.mivaro.imengine.packet.BurnProvider;
import com.mivaro.imengine.packet.BusinessCodeProvider;
import com.mivaro.imengine.packet.BusinessStatusProvider;
import com.mivaro.imengine.packet.IAPPMsgIQ;
import com.mivaro.imengine.packet.InvitePacketIExtension;
import com.mivaro.imengine.packet.OfflineFileToEmailMessageExtension;
import com.mivaro.imengine.packet.OfflineMessageExtension;
import com.mivaro.imengine.packet.PingIQ;
import com.mivaro.imengine.packet.RoomIdProvider;
import com.mivaro.imengine.packet.RoomImgProvider;
import com.mivaro.imengine.packet.RosterChangedProvider;
import com.mivaro.imengine.packet.SeqProvider;
import com.mivaro.imengine.packet.SeqRegionProvider;
import com.mivaro.imengine.packet.SrvCodeProvider;
import com.mivaro.imengine.packet.SrvMsgNotifyIQ;
import com.mivaro.imengine.packet.SrvTypeProvider;
import com.mivaro.imengine.packet.SubjectProvider;
import com.mivaro.imengine.packet.VCardProvider;
import com.mivaro.imengine.packet.VcardChangedProvider;
import com.mivaro.imengine.provider.ForwardProvider;

import java.io.File;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCNewAdminProvider;
import org.jivesoftware.smackx.provider.MUCNewOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.provider.MessageEventProvider;

public class XMPPService extends Service {
    private final static String TAG = XMPPService.class.getSimpleName();

    /**
     * Set in the constructor; weak so this static field alone does not keep a destroyed service
     * reachable.
     */
    private static WeakReference<XMPPService> mService = null;
    /**
     * Created lazily by createConnection and handed out to XmppEngine.
     */
    private XmppConnectionWrapper mConnection;
    private IXmppEngine.Stub mBind;
    
    public XMPPService() {
        mService = new WeakReference<XMPPService>(this);
    }

    /**
     * <p>启动一个新的Service，这不会连接XMPP服务器，只有调用bindService后，才会连接XMPP</p>
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand().");
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return Service.START_STICKY;
    }

    /**
     * <p>调用bindService后，返回已创建好的XMPP Binder引用</p>
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        // Foreground is raised before returning so a bound client keeps the process at high
        // priority on older platforms.
        setServiceForeground();
        // mBind is created in onCreate, which the system runs before onBind.
        return mBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind()");
        // Returning true makes later binds go through onRebind instead of onBind, so onRebind
        // repeats the foreground setup for them.
        stopForeground(true);
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind()");
        setServiceForeground();
    }
    
    private void setServiceForeground(){
        // On API 17 and later nothing is done, so the service is not put in the foreground there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            Notification notification = new Notification();
            notification.tickerText = "";
            try{
                // Any exception from building or posting the notification is logged and the
                // service continues without foreground state.
                notification.setLatestEventInfo(this, "", "", PendingIntent.getActivity(this, 0, new Intent(), 0));
                // The instance hash code serves as the notification id, and stopForeground(true)
                // in onUnbind removes this same notification.
                startForeground(this.hashCode(), notification); 
            }catch(Exception e){
                Log.e(TAG, "startForeground() fail ", e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Create XMPPService");
        ProviderManager mPM = ProviderManager.getInstance();
        // Providers are registered before any connection is created, since Smack looks up the
        // global ProviderManager when parsing incoming stanzas.
        configure(mPM);
        // Static setting read by RosterWrapper's presence listener, which handles subscribe
        // requests itself only in manual mode.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
        mBind = new XmppEngine(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        try {
            // The connection exists only if createConnection ran; shutdown failures are printed
            // and do not stop destruction.
            if (null != mConnection)
                mConnection.shutDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public XmppConnectionWrapper createConnection(){
        if (null == mConnection) {
            try {
                // The policy applies to the calling thread and only logs disk and network access
                // there without throwing; failures to install it are ignored.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                        .detectNetwork()
                        .penaltyLog().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
            }

            // Later calls return this same wrapper.
            mConnection = new XmppConnectionWrapper(this);
        }
        
        return mConnection;
    }
    
    public XmppConnectionWrapper getConnection(){
        // Returns null until createConnection has run.
        return mConnection;
    }

    public IXmppEngine getBind() {
        return mBind;
    }

    private void connectAsync() {
        try {
            // A false result stops the service; a RemoteException is only logged and the service
            // keeps running.
            boolean ret = mConnection.connectAsync();
            if (!ret) {
                stopSelf();
                return;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "unable to connect", e);
        }

    }

    /**
     * Maps element name and namespace pairs to parsers; the same element name, such as x or query,
     * resolves to different parsers by namespace.
     */
    private void configure(ProviderManager pm) {

        Log.d(TAG,"configure");

        // Service Discovery # Items
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());

        // Service Discovery # Info
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());

        // Service Data Object (vCard)
        pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());

        // Delayed Delivery
        pm.addExtensionProvider("delay", "jabber:client", new DelayInfoProvider());

        // Chat State
        ChatStateExtension.Provider chatStateProvider = new ChatStateExtension.Provider();
        // One provider instance serves all five chat state element names.
        pm.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", chatStateProvider);
        pm.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", chatStateProvider);
        pm.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", chatStateProvider);
        pm.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", chatStateProvider);
        pm.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", chatStateProvider);

        // Offline Message Indicator
        pm.addExtensionProvider("x", "jabber:x:delay", new OfflineMessageExtension.Provider());
        // Room Invitation
        pm.addExtensionProvider("x", "jabber:x:conference", new InvitePacketIExtension.Provider());
        // Participant status
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
        // Master/Owner relationship
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#admin", new MUCNewAdminProvider());
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#owner", new MUCNewOwnerProvider());
        // Message Event
        pm.addExtensionProvider("x", "jabber:client", new MessageEventProvider());

         // IQ Provider
         pm.addIQProvider("ping", "urn:xmpp:ping", new PingIQ.Provider());
         pm.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());
         // These providers are constructed with this service instance, unlike the others here.
         pm.addIQProvider("query", "jabber:iq:rosterChanged", new RosterChangedProvider(this));
         pm.addIQProvider("query", "jabber:iq:vcardChanged", new VcardChangedProvider(this));
         pm.addIQProvider("query", "jabber:iq:subscription", new AppSvrNoChangedProvider(this));
         pm.addIQProvider("query", "jabber:iq:srvMsgNotify", new SrvMsgNotifyIQ.Provider());
         pm.addIQProvider("query", "jabber:iq:iappMsg", new IAPPMsgIQ.Provider(this));
         
         // Each element name below is registered under jabber:client, so registering the same pair
         // again would replace its parser.
         pm.addExtensionProvider("amp", "jabber:client", new AdvanceMessageProcessProvider());
         pm.addExtensionProvider("seq", "jabber:client", new SeqProvider());
         pm.addExtensionProvider("burn", "jabber:client", new BurnProvider());
         pm.addExtensionProvider("autoReply", "jabber:client", new AutoReplyProvider());
         pm.addExtensionProvider("at", "jabber:client", new AtProvider());
         pm.addExtensionProvider("seqRegion", "jabber:client", new SeqRegionProvider());
         pm.addExtensionProvider("burn-control", "jabber:client", new BurnControlProvider());
         pm.addExtensionProvider("atMeSeq", "jabber:client", new AtMeSeqProvider());
         pm.addExtensionProvider("srvCode", "jabber:client", new SrvCodeProvider());
         pm.addExtensionProvider("forward", "jabber:client", new ForwardProvider());
         pm.addExtensionProvider("subject", "jabber:client", new SubjectProvider());
         pm.addExtensionProvider("roomId", "jabber:client", new RoomIdProvider());
         pm.addExtensionProvider("img", "jabber:client", new RoomImgProvider());
         
         pm.addExtensionProvider("x", "http://jabber.org/protocol/chat#transAttach", new OfflineFileToEmailMessageExtension.Provider());
         pm.addExtensionProvider("srvType", "jabber:client", new SrvTypeProvider());
         pm.addExtensionProvider("businessCode", "jabber:client", new BusinessCodeProvider());
         pm.addExtensionProvider("status", "jabber:client", new BusinessStatusProvider());
        // Entity capabilities cache directory
        File file = new File(getCacheDir(), "entityCaps");
        // mkdirs creates the entityCaps directory in the cache if absent; the File is not kept.
        file.mkdirs();
    }
    public static Context getContext(){
        // Returns null once the referenced service has been garbage-collected.
        return mService.get();
    }

}
