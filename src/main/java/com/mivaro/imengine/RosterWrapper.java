/*
 * Exposes an XMPP roster to remote clients over Binder and reacts to presence and vCard stanzas on
 * the connection. The constructor hooks a roster listener and two packet listeners onto the
 * connection. Roster presence changes are fanned out to the registered remote listeners, and vCard
 * set IQs become a broadcast intent carrying the sender's bare JID. Incoming subscription requests
 * are answered automatically only when the roster already shows a relationship with the sender.
 * The remote listener list is shared by the Binder methods and the roster callback.
 */
package com.mivaro.imengine;

import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.mivaro.imengine.aidl.IRoster;
import com.mivaro.imengine.aidl.IRosterWrapperListener;
import com.mivaro.imengine.entity.RosterPresence;
import com.mivaro.imengine.packet.VCard;

import java.util.Collection;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

public class RosterWrapper extends IRoster.Stub{

    private static final String TAG = "RosterWrapper";
    private final XMPPConnection mConnection;
    private final Roster mRoster;
    private final XMPPService mService;
    /**
     * RemoteCallbackList drops entries whose client process dies, and each broadcast iterates a
     * snapshot while registrations continue.
     */
    private final RemoteCallbackList<IRosterWrapperListener> mRemoteRosListeners = new RemoteCallbackList<IRosterWrapperListener>();
    private final MyRosterListener mRosterListener = new MyRosterListener();
    private final PresencePacketListener presencePacketListener = new PresencePacketListener();

    private final VCardUpdateListener mVCardUpdateListener = new VCardUpdateListener();

    public RosterWrapper(Roster roster, XMPPConnection connection,XMPPService service) {
        mRoster = roster;

        // With a null roster no presence fan-out happens, and subscribe requests below find no
        // entry.
        if (mRoster != null) {
            roster.addRosterListener(mRosterListener);
        }

        mConnection = connection;
        // Excludes presences carrying an x element in the MUC user namespace, so room occupant
        // presence never reaches the subscription handling.
        AndFilter presenceFilter = new AndFilter(new PacketTypeFilter(Presence.class), new NotFilter(new PacketExtensionFilter("x","http://jabber.org/protocol/muc#user")));

        mConnection.addPacketListener(presencePacketListener, presenceFilter);
        // Only vCard IQs of type set are passed on; get and result vCards are ignored here.
        AndFilter vCardFilter = new AndFilter(new PacketTypeFilter(VCard.class), new IQTypeFilter(IQ.Type.SET));
        mConnection.addPacketListener(mVCardUpdateListener, vCardFilter);

        mService = service;
    }

    @Override
    public void addRosterListener(IRosterWrapperListener listen) throws RemoteException {
        // Null listeners are ignored; registering the same binder again does not add a second
        // entry.
        if (null != listen) {
            Log.d(TAG, "addRosterListener");
            mRemoteRosListeners.register(listen);
        }
    }

    @Override
    public void removeRosterListener(IRosterWrapperListener listen) throws RemoteException {
        if (null != listen) {
            mRemoteRosListeners.unregister(listen);
        }
    }
    public class PresencePacketListener implements PacketListener{

        @Override
        public void processPacket(Packet packet) {
            Presence presence = (Presence)packet;
            String from = presence.getFrom();
            // The default mode is a static Roster setting; XMPPService.onCreate sets it to manual,
            // which is what enables the subscribe branch below.
            Roster.SubscriptionMode subscriptionMode = Roster.getDefaultSubscriptionMode();
            if(presence.getType() == Presence.Type.available){
                Log.d(TAG, "From: " + packet.getFrom() + " available" + "\n");
            } else if (presence.getType() == Presence.Type.unavailable) {
                Log.d(TAG, "From: " + packet.getFrom() + " unavailable" + "\n");
            } else if (presence.getType() == Presence.Type.subscribe && subscriptionMode == Roster.SubscriptionMode.manual) {
                RosterEntry rosterEntry = mRoster != null ? mRoster.getEntry(from) : null;
                if(rosterEntry != null){
                    RosterPacket.ItemType itemType = rosterEntry.getType();
                    if(itemType != null){
                        if(itemType == RosterPacket.ItemType.to){
                            Log.d(TAG, "From: " + packet.getFrom() + " subscribe" + "\n");
                            Presence answerPresence = new Presence(Presence.Type.subscribed);
                            answerPresence.setTo(presence.getFrom());
                            mConnection.sendPacket(answerPresence);
                            Log.d(TAG, "send: " + answerPresence.toXML() + " subscribe" + "\n");
                            return;
                        }
                    }
                    RosterPacket.ItemStatus itemStatus = rosterEntry.getStatus();
                    if(itemStatus != null){
                        if(itemStatus == RosterPacket.ItemStatus.SUBSCRIPTION_PENDING){
                            Log.d(TAG, "From: " + packet.getFrom() + " subscribe" + "\n");
                            Presence answerPresence = new Presence(Presence.Type.subscribed);
                            answerPresence.setTo(presence.getFrom());
                            mConnection.sendPacket(answerPresence);
                            Log.d(TAG, "send: " + answerPresence.toXML() + " subscribe" + "\n");
                            return;
                        }
                    }
                }
                // Reached when there is no entry or neither condition matched; nothing is sent.
                Log.d(TAG, "not ask yet, need user to accept!");
            }
        }

    }

    public class VCardUpdateListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            try {
                // The cast is inside the try, so a ClassCastException, like any failure while
                // broadcasting, is only printed.
                VCard card = (VCard) packet;

                if (card != null) {
                    String from = card.getFrom();
                    // Drops the resource part, e.g. user@host/res becomes user@host, so receivers
                    // get one key per contact.
                    String jid = StringUtils.parseBareAddress(from);

                    Log.d(TAG,"has vcard update");
                    Intent intent = new Intent("com.mivaro.IM.intent.VCARD_UPDATE");
                    intent.putExtra("com.mivaro.IM.extra.JID", jid);
                    mService.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only presence changes are forwarded; entry additions, deletions and updates are received and
     * ignored.
     */
    private class MyRosterListener implements RosterListener {

        public MyRosterListener() {
        }

        @Override
        public void entriesAdded(Collection<String> addresses) {

        }

        @Override
        public void entriesDeleted(Collection<String> addresses) {

        }

        @Override
        public void entriesUpdated(Collection<String> addresses) {

        }

        @Override
        public void presenceChanged(Presence presence) {
            // beginBroadcast must be paired with finishBroadcast, and only one broadcast may be
            // active on this list at a time.
            final int N = mRemoteRosListeners.beginBroadcast();

            for(int i = 0; i< N; i++){
                IRosterWrapperListener listener  = mRemoteRosListeners.getBroadcastItem(i);
                try {
                    // A fresh RosterPresence is built for each listener from the same Presence.
                    RosterPresence rosPresence = new RosterPresence(presence);
                    listener.onPresenceChanged(rosPresence);
                } catch (RemoteException e) {
                    Log.w(TAG, "Error while updating roster presence entries", e);
                }
            }

            mRemoteRosListeners.finishBroadcast();
        }

    }
}
