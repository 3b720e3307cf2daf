/*
 * Wraps one Smack XMPPConnection behind a remote binder interface, covering login, the packet
 * listeners that turn incoming traffic into package-local broadcasts, and blocking
 * request/response queries. Login runs from loginSync or the background thread started by
 * connectAsync into internalConnectSync. That method runs memberAuth (an HTTP account request
 * whose JSON is parsed and stored, then resetConnection), then internalConnect, then
 * internalLogin, which installs listeners, IQ providers, roster and multi-user-chat wrappers.
 * mConnection, mIsConnecting and the three error fields are shared across binder threads; callers
 * read getErrorCode, getErrorMessage and getLogMessage after a failed call. Each query registers
 * an IQ provider, opens a collector before sending, waits with a timeout, then cancels the
 * collector and removes the provider.
 */
package com.mivaro.imengine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.imengine.aidl.IMultiUserChat;
import com.mivaro.imengine.aidl.IRoster;
import com.mivaro.imengine.aidl.IXMPPConnectionWrapperListener;
import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.entity.RosterPresence;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.entity.SrvMsgNotify;
import com.mivaro.imengine.entity.XMPPAccount;
import com.mivaro.imengine.packet.AdvanceMessageProcessExtension;
import com.mivaro.imengine.packet.AtReadCountNotifyIQ;
import com.mivaro.imengine.packet.AutoReplyExtension;
import com.mivaro.imengine.packet.BurnControlExtension;
import com.mivaro.imengine.packet.BurnExtension;
import com.mivaro.imengine.packet.BusinessCodeExtension;
import com.mivaro.imengine.packet.BusinessStatusExtension;
import com.mivaro.imengine.packet.DeleteRecentSession;
import com.mivaro.imengine.packet.DynamicCountNotifyIQ;
import com.mivaro.imengine.packet.EntityTime;
import com.mivaro.imengine.packet.FileIdExtension;
import com.mivaro.imengine.packet.ForwardExtension;
import com.mivaro.imengine.packet.GetAtReadCount;
import com.mivaro.imengine.packet.GetAtReadersIQ;
import com.mivaro.imengine.packet.GetReadSeqRegion;
import com.mivaro.imengine.packet.Lottery2014IQ;
import com.mivaro.imengine.packet.OfflineFileToEmailMessageExtension;
import com.mivaro.imengine.packet.OfflineMessageExtension;
import com.mivaro.imengine.packet.PanActivateNotifyIQ;
import com.mivaro.imengine.packet.PingIQ;
import com.mivaro.imengine.packet.PresenceIQ;
import com.mivaro.imengine.packet.RecallErrorIQ;
import com.mivaro.imengine.packet.RecentRosterIQ;
import com.mivaro.imengine.packet.RecentRosterResult;
import com.mivaro.imengine.packet.RoomIdExtension;
import com.mivaro.imengine.packet.RoomImgExtension;
import com.mivaro.imengine.packet.RosterIQ;
import com.mivaro.imengine.packet.RosterPresenceIQ;
import com.mivaro.imengine.packet.SeqExtension;
import com.mivaro.imengine.packet.SeqRegionExtension;
import com.mivaro.imengine.packet.SetFilterRuleIQ;
import com.mivaro.imengine.packet.SmallVcardIQ;
import com.mivaro.imengine.packet.SrvCodeExtension;
import com.mivaro.imengine.packet.SrvMsgNotifyIQ;
import com.mivaro.imengine.packet.SrvTypeExtension;
import com.mivaro.imengine.packet.SubjectExtension;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.packet.MessageEvent;
import org.json.JSONException;

/**
 * Implements Smack's ConnectionListener so that stream-level closures of the current connection
 * reach connectionClosedOnError and then onDisconnect. The listener is attached only after a
 * successful connect and detached again by disconnect.
 */
public class XmppConnectionWrapper extends IXmppConnectionWrapper.Stub
		implements ConnectionListener {
	
	private static final String TAG = XmppConnectionWrapper.class.getSimpleName();
	
	/**
	 * Reason codes passed to onDisconnect, which maps each one to a status string and a teardown
	 * depth. connectionClosedOnError passes only KICKOFF or UNKNOWN.
	 */
	private static final int DISCONNECT_NETWORK_DOWN = 0;
	private static final int DISCONNECT_KICKOFF = 1;
	private static final int DISCONNECT_UNKNOWN = 2;
	
	private final XMPPService mService;
	/**
	 * Error state is written by whichever step fails and read back through getLogMessage,
	 * getErrorMessage and getErrorCode. mErrorCode is reset to 0 only at the start of loginSync,
	 * so after connectAsync it can still hold the code of an earlier attempt.
	 */
	private String mLogMsg = null; // for debug
	private String mErrorMsg; // user-friendly
	private int mErrorCode;
	
	/**
	 * Holds client listeners added through addConnectionListener and removed through
	 * removeConnectionListener. Null listeners are ignored on both paths.
	 */
	private final RemoteCallbackList<IXMPPConnectionWrapperListener> 
			mRemoteConnListeners
			= new RemoteCallbackList<IXMPPConnectionWrapperListener>();
	/**
	 * Volatile because binder threads and the background connect thread read it without a lock.
	 * resetConnection replaces it and internalDisconnect sets it to null. After that,
	 * isAuthentificated and isConnected report false.
	 */
	private volatile XMPPConnection mConnection;
	private ConnectionConfiguration mConnectionConfiguration;

	/**
	 * Rebuilt by internalLogin after every successful login. getRoster and getMultiUserChat create
	 * them lazily if they are still null.
	 */
	private RosterWrapper mRoster;
	private IMultiUserChat mMultiUserChat;
	/**
	 * Static flag shared by every instance. It is true while a background connect thread started
	 * by internalConnectAsync_ is running, and that thread clears it as its last step.
	 */
	private static Boolean loginThread = false;
	/**
	 * True while a connect attempt is running. internalConnectAsync_ refuses to start a second
	 * attempt while it is set, and loginSync tears down a half-open connection when it sees it.
	 */
	private volatile boolean mIsConnecting = false;
	private volatile boolean mEnabled = false;
	/**
	 * Grants one extra attempt for login failures that are not 400, 403 or 409. The first such
	 * failure sets it and reconnects, and a second failure while it is set ends with -9003001. A
	 * successful login clears it.
	 */
	private boolean isAuthFailed = false;
	
	/**
	 * Target address for sendLottery2014. While it is null, that method returns 401 without
	 * sending anything.
	 */
	private String mJidYearParty = null;
	
	/**
	 * No connection exists yet. mConnection stays null until memberAuth or internalConnectSync
	 * calls resetConnection.
	 */
	public XmppConnectionWrapper(XMPPService service) {
		this.mService = service;
	}
	
	/**
	 * Drops the socket and nulls mConnection but, unlike disconnect, keeps the connection listener
	 * registered and leaves the stored account info in place.
	 */
	public void shutDown() {
		internalDisconnect();
	}

	// ---------------------------Internal methods
	private void resetConnection(XMPPAccount accountInfo) {
		// A null account leaves the current mConnection untouched. Otherwise a new, not yet opened
		// connection replaces it, and internalConnect opens it later.
		Log.d(TAG, "resetConnection");
		if (accountInfo != null) {

			mConnectionConfiguration = new ConnectionConfiguration(
					accountInfo.getNodeIp(), accountInfo.getNodePort());
			// Roster loading and the initial presence are both switched off at login. The client
			// appears online only after changeStatusOnline sends an explicit available presence.
			mConnectionConfiguration.setReconnectionAllowed(true);
			mConnectionConfiguration.setRosterLoadedAtLogin(false);
			mConnectionConfiguration.setSendPresence(false);
			mConnectionConfiguration.setSASLAuthenticationEnabled(true);
			mConnectionConfiguration.setCompressionEnabled(false);
			mConnectionConfiguration.setDebuggerEnabled(false);
			mConnectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			// From Ice Cream Sandwich on, TLS is verified against the system AndroidCAStore, which
			// needs no path or password. Older releases use a BKS file taken from
			// javax.net.ssl.trustStore, or else from java.home; for example, java.home "/system"
			// gives "/system/etc/security/cacerts.bks".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mConnectionConfiguration.setTruststoreType("AndroidCAStore");
				mConnectionConfiguration.setTruststorePassword(null);
				mConnectionConfiguration.setTruststorePath(null);
			} else {
				mConnectionConfiguration.setTruststoreType("BKS");
				String path = System.getProperty("javax.net.ssl.trustStore");
				if (path == null)
					path = System.getProperty("java.home") + File.separator + "etc"
							+ File.separator + "security" + File.separator
							+ "cacerts.bks";
				mConnectionConfiguration.setTruststorePath(path);
			}
			
			mConnection = new XMPPConnection(mConnectionConfiguration);
			
			// The manager is fetched only for its effect of being created for this connection; the
			// local reference itself is not used.
			@SuppressWarnings("unused")
			PrivacyListManager plm = PrivacyListManager.getInstanceFor(mConnection);
		}
	}

	/**
	 * Returns true only when the HTTP response parses into an account, which is then stored and
	 * used to build a fresh connection. If jbossLogin returns null, mErrorCode keeps whatever
	 * jbossLogin set: an IMException code, or -6000 for an expired passport.
	 */
	private boolean memberAuth() {
		boolean bSuccess = false;
		Log.d(TAG, "memberAuth()");
		String strResp = jbossLogin();
		if (strResp == null) {
			Log.d(TAG, "memberAuth, strResp is null");
			mErrorMsg = mService.getResources().getString(R.string.account_server_response_error);
			mLogMsg = "Jboss login failure.";
		} else {
			XMPPAccount xmppAccout = null;
			try {
				xmppAccout = XMPPAccount.parse(strResp, mService);
			} catch (IMException e) {
				LogX.e(TAG, e);
				mErrorMsg = e.getMessage();
				mLogMsg = LogX.throwableToPrintString(e);
				mErrorCode = e.getCode();
				// Code -3 from the account parser also broadcasts the client_version_low status,
				// so the UI can prompt for an upgrade in addition to seeing the error message.
				if (-3 == mErrorCode) {
					NetworkUtil.notifyConnectionStatus(mService, "client_version_low");
				}
				return bSuccess;
			} catch (JSONException e) {
				LogX.e(TAG, e);
				// JSON parse failures get their own code, -80051, but share the user-facing text
				// of a null server response.
				mErrorCode = -80051;
				mErrorMsg = mService.getResources().getString(R.string.account_server_response_error);
				mLogMsg = LogX.throwableToPrintString(e);
				return bSuccess;
			}
			
			if (xmppAccout != null) {
				XMPPAccountProvider ap = XMPPAccountProvider.getInstance(mService);
				ap.updateAccountInfo(xmppAccout);
				resetConnection(xmppAccout);
				bSuccess = true;
			} else {
				mErrorMsg = mService.getResources().getString(R.string.account_server_unreachable);
				mLogMsg = "No Xmpp account info returned.";
			}
		}
		
		return bSuccess;
	}

	/**
	 * Returns 0 when the package lookup fails. The value is sent as the "version" header in
	 * jbossLogin.
	 */
	private int getCurrentVersionCode(Context context) {
		int currentVersionCode = 0;
		try {
			PackageInfo mPackageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				currentVersionCode = mPackageinfo.versionCode;
				Log.d(TAG, "versionCode = " + currentVersionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return currentVersionCode;
	}

	// --------------------------- Stub methods
	@Override
	public void addConnectionListener(IXMPPConnectionWrapperListener listen)
			throws RemoteException {
		if (listen != null) {
			mRemoteConnListeners.register(listen);
		}
	}

	/**
	 * @param isCached
	 *            True if using the cached account info.
	 */
	@Override
	public boolean loginSync(boolean isCached) throws RemoteException {
		// Double-checked: the unlocked check keeps the call cheap once logged in, and the recheck
		// inside synchronized(this) stops two callers from logging in at once. internalConnectSync
		// also synchronizes on this, and the re-entrant monitor lets it run here. Returns true
		// immediately if already authenticated.
		boolean bResult = true;
		this.mErrorCode = 0;
		if (!isAuthentificated()) {
			synchronized (this) {
				if (!isAuthentificated()) {
					// A connected-but-unauthenticated or still-connecting state is torn down
					// first. disconnect also clears the stored account info when a data network is
					// up, so the next step usually re-authenticates over HTTP.
					if (isConnected() || mIsConnecting) {
						disconnect();
						mIsConnecting = false;
					}
					// Set after disconnect, which clears mEnabled, so that the flag ends up true
					// for this explicit login.
					this.mEnabled = true;
					this.mIsConnecting = true;
					bResult = internalConnectSync(isCached, 0);
					mIsConnecting = false;
				}
			}
		}
		return bResult;
	}

	@Override
	public boolean connectAsync() throws RemoteException {
		boolean bResult = false;
		// The return value only says whether an attempt was scheduled. It is true even when
		// nothing starts because the client is already authenticated or connecting. The background
		// thread always passes isCached=false to internalConnectSync, so this path always goes
		// through HTTP account auth.
		this.mEnabled = MemberAccountProvider.getInstance(mService).isEnabled();
		if (this.mEnabled) {
			internalConnectAsync_(false);
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Opens the socket if it is not already open. The connection listener is added only after
	 * connect succeeds. internalConnectSync ignores the return value and checks isConnected again
	 * instead.
	 */
	private boolean internalConnect() {
		boolean bSuccess= true;
		Log.d(TAG, "internalConnect() isConnected:" + isConnected());
		if (!isConnected()) {
			try {
				mConnection.connect();
				
				mConnection.addConnectionListener(this);
			} catch (XMPPException e) {
				LogX.e(TAG, e);
				mErrorCode = e.getErrorCode();
				XMPPAccountProvider ap = XMPPAccountProvider.getInstance(mService);
				// A failed connect discards the stored account info, so the next attempt cannot
				// take the cached fast-login route with the same node data.
				ap.removeAccountInfo();
				// The XMPPError can be null for transport failures. The resulting
				// NullPointerException is caught here because the condition is only logged.
				try {
					String xmpp_error_type = e.getXMPPError().getCondition();
					Log.d(TAG, xmpp_error_type);
				} catch (NullPointerException npe) {
					Log.d(TAG, "NullPointerException");	
				}
				mErrorMsg = mService.getResources().getString(R.string.internal_server_error);
				mLogMsg = LogX.throwableToPrintString(e);
				bSuccess = false;
			} catch (Exception ex) {
				LogX.e(TAG, ex);
				mErrorMsg = mService.getResources().getString(R.string.internal_server_error);
				mLogMsg = LogX.throwableToPrintString(ex);
				bSuccess = false;
			}
		}
		return bSuccess;
	}
	
	/**
	 * Logs in with the stored uid and node token under resource "mobile". The packet listeners and
	 * IQ providers are registered only after login succeeds. Failures retry through
	 * internalConnectSync with retryCount+1, which recurses back here, so retries hold the same
	 * monitor.
	 */
	private boolean internalLogin(int retryCount, boolean isCached) throws RemoteException {
		boolean bSuccess = false;
		Log.d(TAG, "internalLogin() isAuthenticated:" + isAuthentificated() + " isConnected:" + isConnected());
		if (isAuthentificated()) {
			bSuccess = true;
		} else if(!isConnected()) {
			mErrorCode = -9004;
			bSuccess = false;
		} else {
			try
			{
				mConnection.login(XMPPAccount.getUid(mService), XMPPAccount
						.getNodeToken(mService), "mobile");

				initPacketListeners();
				initDynamicCountNotifyPacketListeners();
				initPanActivateNotifyPacketListeners();
				initAtReadCountPacketListeners();
				initRecallErrorPacketListeners();

				this.mRoster = new RosterWrapper(mConnection.getRoster(),
						mConnection, mService);
				this.mMultiUserChat = new MultiUserChatWrapper(mConnection,
						mService);

				this.isAuthFailed = false;
				// Drop filters are set up for every mechanism except the one named in this
				// comparison.
				boolean isSASLXSNTAuth = TextUtils.equals(XMPPAccount.getMechanismUse(mService), "X-SUNING-TOKEN");
				if (!isSASLXSNTAuth) {
					setupDropFilters();
				}

				bSuccess = true;
			}
			catch (Exception exp)
			{
				LogX.e(TAG, exp);
				mLogMsg = LogX.throwableToPrintString(exp);
				if (exp instanceof XMPPException) {
					XMPPException ex = (XMPPException) exp;
					String errMsg = ex.getMessage();
					// Every XMPP login failure except one whose message contains "302" clears the
					// stored account info before the branches below are checked.
					if (!errMsg.contains("302")) {
						XMPPAccountProvider ap = XMPPAccountProvider.getInstance(mService);
						ap.removeAccountInfo();
					}
					// A message containing "400" is treated as a client that is too old. It fails
					// at once with -9003400 and also broadcasts client_version_low.
					if (errMsg.contains("400")) {
						mErrorMsg = mService.getString(R.string.login_server_client_version_too_low);
						mErrorCode = -9003400;
						NetworkUtil.notifyConnectionStatus(mService, "client_version_low");
						bSuccess = false;
					} else {
						if (errMsg.contains("403")) {
							// A "403" retries without setting isAuthFailed. Attempts with
							// retryCount 0, 1 and 2 each reconnect, and the one with retryCount 3
							// fails with -9003403, so there are four login attempts in all.
							if (retryCount > 2){
								mErrorMsg = mService.getString(R.string.error_login_forbidden);
								mErrorCode = -9003403;
								return false;
							}
						} else if (errMsg.contains("409")) {
							mErrorMsg = mService.getString(R.string.error_login_forbidden);
							mErrorCode = -9003409;
							return false;
						} else if (this.isAuthFailed) {
							mErrorMsg = mService.getString(R.string.internal_server_error);
							mErrorCode = -9003001;
							return false;
						} else if (retryCount > 4) {
							mErrorMsg = mService.getString(R.string.internal_server_error);
							mErrorCode = -9003002;
							return false;
						} else this.isAuthFailed = true;

						bSuccess = internalConnectSync(isCached, retryCount + 1);
					}
				} else {
					// Non-XMPP exceptions, such as a failure while building the wrappers, are not
					// retried and report -9003.
					mErrorMsg = mService.getString(R.string.account_server_unreachable);
					mErrorCode = -9003;
					bSuccess = false;
				}
			}
		}

		return bSuccess;
	}

	/**
	 * Synchronized, so the check of mIsConnecting and setting it are atomic with respect to
	 * loginSync and internalConnectSync. The thread is created before the loginThread check. If
	 * another login thread is already running, this one is never started and mIsConnecting is
	 * reset, so a later call can try again.
	 */
	private final synchronized void internalConnectAsync_(final boolean isCached) {
		Log.d(TAG, "internalConnectAsync() ---- isAuthenticated=" + isAuthentificated() + ", isConnected=" +
				isConnected() + ", mIsConnectiong=" + mIsConnecting);
		if (!isAuthentificated() && !mIsConnecting) {
			mIsConnecting = true;
			NetworkUtil.notifyConnectionStatus(mService, "connecting");
			Thread connectThread = new Thread(new Runnable() { 
				public void run() {
					try {
						// Each exit path clears mIsConnecting and broadcasts connect_success or
						// connect_fail, including the path where an unexpected exception escapes.
						if (!internalConnectSync(false, 0)) {
							
							NetworkUtil.notifyConnectionStatus(mService, "connect_fail");
						} else {
							NetworkUtil.notifyConnectionStatus(mService, "connect_success");
						}
						mIsConnecting = false;
					} catch (Exception e) {
						Log.e(TAG, "Error while connecting asynchronously", e);
						mIsConnecting = false;
						NetworkUtil.notifyConnectionStatus(mService, "connect_fail");
					}
					synchronized (loginThread) {
						loginThread = false;
					}
				}
			});
			// only one login thread may run at a time
			synchronized (loginThread) {
				if (!loginThread) {
					loginThread = true;
					connectThread.start();
				} else {
					mIsConnecting = false;
				}
			}
			
		}
	}

	/**
	 * If Account has be authorized
	 */
	private boolean isMemberAuth() {
		// Only the registration flag from the account provider is read here; it decides between
		// HTTP auth and fast login in internalConnectSync.
		Log.d(TAG, "isMemberAuth()");
		return XMPPAccountProvider.getInstance(mService).isRegistered();
	}

	/**
	 * @param isCached True if using the cached account info.
	 */
	private synchronized boolean internalConnectSync(boolean isCached, int retryCount) throws RemoteException {
		// Returns true at once if already authenticated. Otherwise it needs stored cookies,
		// refreshes the account over HTTP unless a cached fast login is possible, builds the
		// connection if needed, connects, and returns internalLogin's result. On every false
		// return, mErrorCode says which step failed.
		boolean bSuccess = false;
		Log.i(TAG, "internalConnectSync() ---- tid=" + Thread.currentThread().getId());
		if (isAuthentificated()) {
			bSuccess = true;

		} else {
			// An empty stored mechanism means there is no usable cached account, so any old
			// connection is dropped before re-authenticating.
			if (TextUtils.isEmpty(XMPPAccount.getMechanismUse(mService)))
				internalDisconnect();
			
			PersistentCookieStore cookieStore = new PersistentCookieStore(mService);
			// With no cookies, the HTTP account request cannot succeed. This broadcasts
			// passport_expired, fully disconnects, and returns false with -6000.
			if (cookieStore.getCookies().size() == 0) {
				Log.d(TAG, "internalConnectSync, cannot find cookies.");
				NetworkUtil.notifyConnectionStatus(mService, "passport_expired");
				disconnect();
				mErrorCode = -6000;
			} else {
				// HTTP auth runs when there is no stored mechanism, when the caller does not allow
				// cached data, or when the account is not registered. Otherwise the stored account
				// and any existing connection are reused.
				if (TextUtils.isEmpty(XMPPAccount.getMechanismUse(mService)) 
						|| !isCached
						|| !isMemberAuth()) {
					Log.i("SMACK", "AUTH HTTP >>>");
					if (!memberAuth()) {
						return bSuccess;
					}
				} else {
					Log.i("SMACK", "TRY FAST LOGIN >>>");
				}
				
				// Reached on the fast-login path, or after internalDisconnect, with no connection
				// object. It is rebuilt from the stored account; if that account is null,
				// mConnection stays null and the method falls through to -9004.
				if (mConnection == null) {
					XMPPAccountProvider ap = XMPPAccountProvider.getInstance(mService);
					XMPPAccount xmppAccountInfo = ap.getAccountInfo();
					resetConnection(xmppAccountInfo);
				}
	
				bSuccess = false;
				if (mConnection != null) {
					if (!isConnected()) {
						internalConnect();
					}
					if (isConnected()) {
						return internalLogin(retryCount, isCached);
					}
				}
				// Reached when no connection could be built or the socket did not open; -9004 is
				// the same code internalLogin uses for "not connected".
				mErrorCode = -9004;
			}
		}
		
		return bSuccess;
	}

	@Override
	public void changeStatusOnline() throws RemoteException {
		// Needed because the connection is configured not to send presence at login. Without this
		// call the server sees the client as offline. Does nothing unless authenticated.
		if (isAuthentificated()) {
			Presence p = new Presence(Presence.Type.available, "Android");
			p.setStatus("online");
			p.setMode(Presence.Mode.available);
			p.setPriority(0);
			mConnection.sendPacket(p);
		}
	}
	
	@Override
	public boolean disconnect() {
		// Full, user-level teardown: it disables the wrapper, detaches this listener so no further
		// close callbacks arrive from this connection, and clears the stored account info only
		// when a data network is available. A disconnect while offline therefore keeps the cached
		// account for a later fast login.
		this.mEnabled = false;
		Log.d(TAG, "disconnect");
		if (mConnection != null) {
			mConnection.removeConnectionListener(this);
		}
		if (NetworkUtil.isDataConnectionAvailable(mService)) {
			XMPPAccountProvider ap = XMPPAccountProvider.getInstance(mService);
			ap.removeAccountInfo();
		}
		return internalDisconnect();
	}

	/**
	 * Always returns true. After it, isAuthentificated and isConnected report false and the next
	 * login must build a new connection. Stored account info and the listener registration are
	 * left as they are.
	 */
	public boolean internalDisconnect() {
		boolean bSuccess = true;
		Log.d(TAG, "internalDisconnect()");
		Log.d(TAG, "mConnection=" + mConnection);
		if (mConnection != null) {
			mConnection.disconnect();
		}
		mConnection = null;
		
		return bSuccess;
	}

	@Override
	public IRoster getRoster() throws RemoteException {
		// Returns null when there is no connection. Otherwise it reuses the wrapper made at login
		// or builds one from the connection's Smack roster, which can itself be null.
		IRoster roster = null;
		
		if (this.mConnection != null) {
			if (this.mRoster != null) {
				roster = this.mRoster;
			} else {
				Roster roster_apater = this.mConnection.getRoster();
				if (roster_apater != null) {
					this.mRoster = new RosterWrapper(roster_apater,
							mConnection, mService);
					roster = this.mRoster;
				}
			}
		}
		
		return roster;
	}
	@Override
	public  IMultiUserChat getMultiUserChat() throws RemoteException{
		// Created once with whatever mConnection is at that moment and reused afterwards;
		// internalLogin replaces it on every successful login.
		if(this.mMultiUserChat==null){
			mMultiUserChat = new MultiUserChatWrapper(mConnection, mService);
		}
		return mMultiUserChat;
	}

	@Override
	public boolean isAuthentificated() {
		// Not synchronized, so binder threads can poll it while a connect holds the monitor. It is
		// false whenever no connection exists.
		return (mConnection != null) && (mConnection.isAuthenticated());
	}

	/**
	 * Synchronized on this, so a caller on another thread waits while internalConnectSync or
	 * internalConnectAsync_ holds the monitor.
	 */
	public synchronized boolean isConnected() {
		return (mConnection != null) && (mConnection.isConnected());
	}

	@Override
	public void removeConnectionListener(IXMPPConnectionWrapperListener listen)
			throws RemoteException {
		if (listen != null) {
			mRemoteConnListeners.unregister(listen);
		}
	}
	
	@Override
	public String getErrorMessage() {
		return this.mErrorMsg;
	}
	
	@Override
	public String getLogMessage() {
		return this.mLogMsg;
	}
	
	// --------------------------------------------------------------------------------------------
	// | utility methods
	// --------------------------------------------------------------------------------------------
	
	public static AdvanceMessageProcessExtension getAdvanceMessageProcessExtension(Packet packet) {
		// Each static getter below looks up one named element in the "jabber:client" namespace and
		// casts it to the matching extension type. A null packet or a missing element gives null.
		return (packet != null) ? (AdvanceMessageProcessExtension) packet.getExtension(
				"amp", "jabber:client")
				: null;
	}
	
	public static SeqExtension getSeqExtension(Packet packet) {
		return (packet != null) ? (SeqExtension) packet.getExtension(
				"seq", "jabber:client") : null;
	}
	
	public static SeqRegionExtension getSeqRegionExtension(Packet packet) {
		return (packet != null) ? (SeqRegionExtension) packet.getExtension(
				"seqRegion", "jabber:client") : null;
	}
	
	public static BurnExtension getBurnExtension(Packet packet) {
		return (packet != null) ? (BurnExtension) packet.getExtension(
				"burn", "jabber:client") : null;
	}
	// to process talk
	public static ForwardExtension getForwardExtension(Packet packet) {
		return (packet != null) ? (ForwardExtension) packet.getExtension(
				"forward", "jabber:client") : null;
	}
	
	public static BurnControlExtension getBurnControlExtension(Packet packet) {
		return (packet != null) ? (BurnControlExtension) packet.getExtension(
				"burn-control", "jabber:client") : null;
	}
	
	public static AutoReplyExtension getAutoReplyExtension(Packet packet) {
		return (packet != null) ? (AutoReplyExtension)packet.getExtension(
				"autoReply", "jabber:client") : null;
	}
	
	/**
	 * Despite its name, it returns any error attached to the packet, whatever its condition.
	 * Callers treat any non-null error as a 404.
	 */
	public static XMPPError getRecipientUnavailableError(Packet packet) {
		return (packet != null) ? packet.getError() : null;
	}
	
	public static SrvCodeExtension getSrvCodeExtension(Packet packet) {
		return (packet != null) ? (SrvCodeExtension) packet.getExtension(
				"srvCode", "jabber:client") : null;
	}
	
	public static RoomIdExtension getRoomIdExtension(Packet packet) {
		return (packet != null) ? (RoomIdExtension) packet.getExtension(
				"roomId", "jabber:client") : null;
	}
	
	public static RoomImgExtension getRoomImgExtension(Packet packet) {
		return (packet != null) ? (RoomImgExtension) packet.getExtension(
				"img", "jabber:client") : null;
	}
	
	public static SubjectExtension getSubjectExtension(Packet packet) {
		return (packet != null) ? (SubjectExtension) packet.getExtension(
				"subject", "jabber:client") : null;
	}
	
	public static BusinessCodeExtension getBusinessCodeExtension(Packet packet) {
		return (packet != null) ? (BusinessCodeExtension) packet.getExtension(
				"businessCode", "jabber:client") : null;
	}
	
	/**
	 * The element name here is the generic "status", so any "jabber:client" status extension is
	 * cast to the business status type.
	 */
	public static BusinessStatusExtension getBusinessStatusExtension(Packet packet) {
		return (packet != null) ? (BusinessStatusExtension) packet.getExtension(
				"status", "jabber:client") : null;
	}
	
	public static SrvTypeExtension getSrvTypeExtension(Packet packet) {
		return (packet != null) ? (SrvTypeExtension) packet.getExtension(
				"srvType", "jabber:client") : null;
	}
	
	/**
	 * Blocking send that waits up to 15 seconds for the delivery receipt. It returns null when not
	 * authenticated or offline. Otherwise it returns a makeResult map keyed by status, pktID, seq,
	 * an optional stamp, and an errorCode of 404 when the reply carried an error.
	 */
	@Override
	public Map<String, Object> sendMessageWithReceipt(String JID, String msgText,
			String senderNickName, String optPacketID, boolean isBurnChat, String fileId,
			String srvCode, boolean forward) throws RemoteException {
		/*Check if connection is OK*/
		if (!isAuthentificated()) return null;
		if (!NetworkUtil.isDataConnectionAvailable(mService)) return null;
		
		/* make message*/
		Message msg = new Message(JID, Message.Type.chat, mService);
		// Each message gets a new random 10-character thread id. The packet id is replaced only
		// when the caller supplies one, and the receipt is then matched on that id.
		String threadID = StringUtils.randomString(10);
		msg.setBody(msgText);
		msg.setThread(threadID);
		if (!TextUtils.isEmpty(optPacketID)) {
			msg.setPacketID(optPacketID);
		}
		// The delay element carries the send time and the sender nickname. MessagePacketListener
		// on the receiving side reads the nickname from it, and takes its timestamp when there is
		// no offline delay stamp.
		DelayInformation delayInfomatin = new DelayInformation(new Date(System.currentTimeMillis()));
		DelayInfo delayInfo = new DelayInfo(delayInfomatin);
		delayInfo.setNickName(senderNickName);
		msg.addExtension(delayInfo);
		if (isBurnChat) {
			msg.addExtension(new BurnExtension());
		}

		if (!TextUtils.isEmpty(srvCode)) {
			msg.addExtension(new SrvCodeExtension(srvCode));
		}
		
		if (!TextUtils.isEmpty(fileId)) {
			FileIdExtension fileIdExtension = new FileIdExtension(fileId);
			msg.addExtension(fileIdExtension);
		}
		
		if (forward) {
			ForwardExtension forwardExtension = new ForwardExtension();
			msg.addExtension(forwardExtension);
		}
		
		// The receipt must be a Message that has the same packet id and carries an amp element;
		// any other reply to this id is not collected.
		PacketFilter filter = new AndFilter(new PacketIDFilter(msg.getPacketID()),
				new PacketTypeFilter(Message.class),
				new PacketExtensionFilter("amp", "jabber:client"));
		
		/* collect delivery result */
		PacketCollector res = mConnection.createPacketCollector(filter);
		if (isBurnChat) {
			Log.d("BAR","--send sendMessageWithReceipt--id-->"+optPacketID);
		}
		mConnection.sendPacket(msg);

		HashMap<String, Object> map = null;
		String packetID = msg.getPacketID();
		Packet result = res.nextResult(15 * 1000); // wait up to 15 seconds
		res.cancel();
		if (result == null) { // time out
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", msg.toXML(), 
					null));
			// A timeout is reported as a failure with seq -1 and no stamp.
			map = makeResult(false, packetID, 0, -1);
		} else {
			Object obj = getAdvanceMessageProcessExtension(result);
			Object seqObj = getSeqExtension(result);
			if (obj != null && seqObj != null) {
				AdvanceMessageProcessExtension dr = (AdvanceMessageProcessExtension) obj; 
				// Any of the amp values receive, arrive or read counts as delivered. Example: amp
				// "arrive" with timestamp 5 and seq 42 gives {status=true, pktID=id, stamp=5,
				// seq=42}.
				if (TextUtils.equals("receive", dr.getValue())
						|| TextUtils.equals("arrive", dr.getValue())
						|| TextUtils.equals("read", dr.getValue())) {	// received
					long stamp = dr.getTimestamp();
					long seq = ((SeqExtension) seqObj).getSeq();
					map = makeResult(true, packetID, stamp, seq);
				} else {
					Log.e(TAG, "send message with receipt, results " + dr.getValue());
					map = makeResult(false, packetID, 0, -1);
					XMPPError err = getRecipientUnavailableError(result);
					if (err != null) {
						map.put("errorCode", 404);
					}
				}
			} else {
				// Since the collector filter already requires amp, this branch in practice means
				// the receipt had no seq element.
				Log.e(TAG, "send message with receipt, AMP or seq is null"); 
				map = makeResult(false, packetID, 0, -1);
				XMPPError err = getRecipientUnavailableError(result);
				if (err != null) {
					map.put("errorCode", 404);
				}
			}
		}
		return map;
	}

	/**
	 * The stamp is included only for a success with a positive stamp, while seq is always present.
	 * Example: makeResult(false, "abc", 0, -1) gives {status=false, pktID="abc", seq=-1}.
	 */
	public static HashMap<String, Object> makeResult(boolean status, 
			String pktID, long stamp, long seq) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("status", status ? Boolean.TRUE : Boolean.FALSE);
		result.put("pktID", pktID);
		if (status && stamp > 0) {	// only for success sending
			result.put("stamp", stamp);
		}
		result.put("seq", seq);
		return result;
	}
	
	@Override
	public boolean sendReceipt(String to, String seqRegion, String status) {
		boolean result = false;
		if (isAuthentificated() && NetworkUtil.isDataConnectionAvailable(mService)) {
			if (TextUtils.equals(to, StringUtils.parseBareAddress(mConnection.getUser()))) {
				// no receipt to ourselves
				result = true;
			} else {
				Message msg = new Message(to, Message.Type.chat, mService);
				try {
					msg.setFrom(mConnection.getUser());
					// A fresh packet id is used, so this receipt is not the reply that a sender's
					// sendMessageWithReceipt collector matches on.
					msg.setPacketID(Message.nextID());
					msg.addExtension(new SeqRegionExtension(seqRegion));
					msg.addExtension(new AdvanceMessageProcessExtension(status));
					DelayInformation delayInfomatin = new DelayInformation(new Date(System.currentTimeMillis()));
					DelayInfo delayInfo = new DelayInfo(delayInfomatin);
					delayInfo.setFrom(mConnection.getUser());
					msg.addExtension(delayInfo);
					mConnection.sendPacket(msg);
					
					result = true;
				} catch (Exception e) {
					LogX.customData4ServerAccessError(String.format(
							"Request: %s\n\nResponse: %s", msg.toXML(), 
							LogX.throwableToPrintString(e)));
				}
			}
		} 
		return result;
	}

	@Override
    public boolean sendBurnControl(String to, boolean burn) {
		boolean result = false;
		if (isAuthentificated() && NetworkUtil.isDataConnectionAvailable(mService)) {
			if (TextUtils.equals(to, StringUtils.parseBareAddress(mConnection.getUser()))) {
				// nothing to send to ourselves
				result = true;
			} else {
				Message msg = new Message(to, Message.Type.chat, mService);
				try {
					msg.setFrom(mConnection.getUser());
					msg.setPacketID(Message.nextID());
					msg.addExtension(new BurnControlExtension(burn));
					DelayInformation delayInfomatin = new DelayInformation(new Date(System.currentTimeMillis()));
					DelayInfo delayInfo = new DelayInfo(delayInfomatin);
					delayInfo.setFrom(mConnection.getUser());
					msg.addExtension(delayInfo);
					mConnection.sendPacket(msg);
					
					result = true;
				} catch (Exception e) {
					LogX.customData4ServerAccessError(String.format(
							"Request: %s\n\nResponse: %s", msg.toXML(), 
							LogX.throwableToPrintString(e)));
				}
			}
		}
		
		return result;
	}
	
	@Override
	public boolean sendChatState(String JID, boolean isComposing, boolean isSpeaking)
					throws RemoteException {
		boolean result = false;
		
		if (!isAuthentificated() || !NetworkUtil.isDataConnectionAvailable(mService))
			return result;
		
		Message msg = new Message(JID, Message.Type.chat, mService);
		String threadID = StringUtils.randomString(10);
		msg.setThread(threadID);
		msg.setFrom(mConnection.getUser());
		
	    MessageEvent messageEvent = new MessageEvent();
	    boolean setPaused = true;
	    if (isComposing) {
	    	messageEvent.setComposing(true);
	    	setPaused = false;
	    }
	    if (isSpeaking) {
	    	messageEvent.setSpeaking(true);
	    	messageEvent.setComposing(true);
	    	setPaused = false;
	    }
	    if (setPaused) {
	    	messageEvent.setPaused(true);
	    }
	    msg.addExtension(messageEvent);
	    // Chat-state messages all share this fixed packet id, so no collector can tell one from
	    // another; nothing waits for a reply here.
	    msg.setPacketID("ID_NOT_AVAILABLE");
		
	    this.mConnection.sendPacket(msg);
	    result = true;
	    
	    return result;
	}
	

	// --------------------------------------------------------------------------------------------
	// | notification
	// --------------------------------------------------------------------------------------------
	private void initPacketListeners() {
		// The message filter takes every non-groupchat message except those with muc#user or
		// muc#admin x elements, so room traffic is left to the multi-user-chat wrapper. Exceptions
		// are only logged, so a login can succeed with these listeners missing.
		try {
			// messages
			PacketFilter filter = new AndFilter(
					new PacketTypeFilter(Message.class),
					new NotFilter(new MessageTypeFilter(
							Message.Type.groupchat)),
					new NotFilter(new PacketExtensionFilter(
							"x",
							"http://jabber.org/protocol/muc#user")),
					new NotFilter(new PacketExtensionFilter(
							"x",
							"http://jabber.org/protocol/muc#admin")));
			mConnection.addPacketListener(new MessagePacketListener(), filter);

			// ping request
			filter = new PacketTypeFilter(PingIQ.class);
			mConnection.addPacketListener(new PingListener(), filter);

			// server messages
			filter = new PacketTypeFilter(SrvMsgNotifyIQ.class);
			mConnection.addPacketListener(new SrvMsgNotifyListener(), filter);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
	}
	
	/**
	 * ProviderManager is a process-wide singleton. Removing and then adding makes sure the
	 * provider bound to this service is the one that parses dynamic-count queries after each
	 * login.
	 */
	private void initDynamicCountNotifyPacketListeners() {
		// create instance
		DynamicCountNotifyIQ dynamicCountIQ = new DynamicCountNotifyIQ();
		dynamicCountIQ.setType(IQ.Type.GET);

		ProviderManager.getInstance().removeIQProvider(
				"query",
				"jabber:iq:dynamic");

		ProviderManager.getInstance().addIQProvider(
				"query",
				"jabber:iq:dynamic",
				new DynamicCountNotifyIQ.Provider(mService));
	}
	
	/**
	 * Registers the parser for error IQs in the recall namespace, bound to this service; it is
	 * replaced on each login like the other providers.
	 */
	private void initRecallErrorPacketListeners() {
		RecallErrorIQ recallErrorIQ = new RecallErrorIQ();
		recallErrorIQ.setType(IQ.Type.ERROR);

		ProviderManager.getInstance().removeIQProvider("error",
				"http://jabber.iq.recall");

		ProviderManager.getInstance().addIQProvider("error",
				"http://jabber.iq.recall", new RecallErrorIQ.Provider(mService));
	}
	
	
	/**
	 * Same remove-then-add pattern for read-notify queries, so each login leaves a single provider
	 * built with this service.
	 */
	private void initAtReadCountPacketListeners() {
		// create instance
		AtReadCountNotifyIQ atReadCountIQ = new AtReadCountNotifyIQ();
		atReadCountIQ.setType(IQ.Type.GET);

		ProviderManager.getInstance().removeIQProvider(
				"query",
				"jabber:iq:readnotify");

		ProviderManager.getInstance().addIQProvider(
				"query",
				"jabber:iq:readnotify",
				new AtReadCountNotifyIQ.Provider(mService));
	}
	
	/**
	 * Same remove-then-add pattern for the pan-bind-changed namespace; these notifications are
	 * parsed by the provider rather than by a packet listener.
	 */
	private void initPanActivateNotifyPacketListeners(){
		PanActivateNotifyIQ panActivateIQ = new PanActivateNotifyIQ();
		panActivateIQ.setType(IQ.Type.SET);

		ProviderManager.getInstance().removeIQProvider(
				"query",
				"jabber:iq:panbindchanged");

		ProviderManager.getInstance().addIQProvider(
				"query",
				"jabber:iq:panbindchanged",
				new PanActivateNotifyIQ.Provider(mService));
	}
	
	/**
	 * Message events are looked up as an "x" element in "jabber:client", which is where
	 * sendChatState's MessageEvent is read back on the receiving side.
	 */
	public static MessageEvent getMessageEventExtension(Packet packet) {
		return (packet != null) ? (MessageEvent) packet.getExtension("x",
				"jabber:client") : null;
	}
	
	@Override
	public String getUID() throws RemoteException {
		if (!isAuthentificated())
			return null;

		return XMPPAccount.getUid(mService);
	}

	@Override
	public String getIMServerPwd() throws RemoteException {
		// The connection logs in with the stored node token as its password.
		if (!isAuthentificated())
			return null;

		return XMPPAccount.getPwd(mService);
	}
	
	// |-------------------------------------------------------------------------|
	// | ConnectionListener |
	// |-------------------------------------------------------------------------|
	@Override
	public void connectionClosed() {
		// A normal close only logs; error closes are the ones that change state.
		Log.d(TAG, "ConnectionListener connectionClosed()");
	}

	@Override
	public void connectionClosedOnError(Exception ex, Context context) {
		Log.d(TAG, "connectionClosedOnError()...");
		
		if (ex instanceof XMPPException) {
			XMPPException xmppEx = (XMPPException) ex;
			
			StreamError error = xmppEx.getStreamError();
			if (null != error) {
				String reason = error.getCode();
				Log.w(TAG, "connectionClosedOnError()..." + reason);
				if ("conflict".equals(reason)) {
					onDisconnect(DISCONNECT_KICKOFF);
				} else {
					onDisconnect(DISCONNECT_UNKNOWN);
				}
				return;
			}
		} 
		onDisconnect(DISCONNECT_UNKNOWN);
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.d(TAG, "reconnectingIn()...");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.d(TAG, "reconnectionFailed()...");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(TAG, "reconnectionSuccessful()...");
	}

	/**
	 * Kickoff uses disconnect, which disables the wrapper and may clear the stored account.
	 * Network-down and unknown reasons use internalDisconnect, which keeps the account for a fast
	 * login. Each reason ends in one status broadcast, with "unknown_disconnect" as the default.
	 */
	private void onDisconnect(int reason) {
		Log.e(TAG, "onDisconnect reason " + reason);
		
		String strReason = "unknown_disconnect";
		if (DISCONNECT_KICKOFF == reason) {
			disconnect();
			strReason = "kickoff";
		} else if (DISCONNECT_NETWORK_DOWN == reason) {
			internalDisconnect();
			strReason = "network_down";
		} else if (DISCONNECT_UNKNOWN == reason) {
			internalDisconnect();
			strReason = "unknown_disconnect";
		}
		NetworkUtil.notifyConnectionStatus(mService, strReason);
	}

	
	/**
	 * Turns one incoming chat message into a RECEIVE_MESSAGE broadcast, limited to this app's
	 * package, with extras for sequence, timing, chat state and notice fields. Headline messages
	 * follow a separate path that only reports room image changes.
	 */
	private class MessagePacketListener implements PacketListener {
		@Override
		public void processPacket(Packet packet) {
			LogX.d(TAG, MessagePacketListener.class.getSimpleName() + ": " + packet.toXML());	
			Message messagePacket = (Message) packet;
			String message = messagePacket.getBody();
			String threadID = messagePacket.getThread();
			String messageFrom = messagePacket.getFrom();
			String messageTo = messagePacket.getTo();
			String packetID = messagePacket.getPacketID();
			boolean isSystemNotify = false;

			boolean isTakeScreen = messagePacket.isTakeScreen();

			// 0 means the packet carried no error; the value is always sent as the errorCode
			// extra.
			int error_code = 0;
			if (messagePacket.getError() != null) {
				error_code = messagePacket.getError().getCode();
			}
			
			if (!messagePacket.getType().equals(Message.Type.headline)) {
				
				// The stamp from the offline jabber:x:delay element takes priority. The delay
				// element's date is used only when there is no offline stamp, formatted in
				// XEP-0082 form.
				PacketExtension ext = packet.getExtension("x", "jabber:x:delay");
				String stamp = null;
				if (ext != null) {
					OfflineMessageExtension offlineMessage = (OfflineMessageExtension) ext;
					stamp = offlineMessage.getStamp();
					Log.d(TAG, "offline msg: " + stamp);
				} 
				
				SeqExtension seqExt = getSeqExtension(packet);
				// -1 marks a missing seq element, and the seq extra is added only for values 0 and
				// above.
				long seq = -1;
				if (seqExt != null) {
					seq = seqExt.getSeq();
				} 
				
				SeqRegionExtension seqRegionExt = getSeqRegionExtension(packet);
				String seqRegion = null;
				if (seqRegionExt != null) {
					seqRegion = seqRegionExt.getSeqRegion();
				}
				BurnControlExtension burnExt = getBurnControlExtension(packet);
				// Boxed on purpose so there are three states: null means no burn-control element
				// and no extra is added, and otherwise true or false is forwarded.
				Boolean burn = null;
				if(burnExt!=null){
					burn = burnExt.isBurn();
				}
				
				DelayInfo delayInfo = null;
				
				ext = messagePacket.getExtension("delay", "jabber:client");
				
				String nickName = null;
				String from = null;
				if (ext != null) {
					delayInfo = (DelayInfo) ext;
					nickName = delayInfo.getNickName();
					from = delayInfo.getFrom();
					if (stamp == null) {
						Date date = delayInfo.getStamp();
						stamp = StringUtils.formatXEP0082Date(date);
					}
				}
				
				SrvCodeExtension srvcodeExt = getSrvCodeExtension(packet);
				String srvCode = null;
				if (srvcodeExt != null) {
					srvCode = srvcodeExt.getSrvCode();
				}
				ForwardExtension forwardExtension = getForwardExtension(packet);
				boolean forwardSrv = false;
				if(forwardExtension != null){
					forwardSrv = true;
				}
				
				SubjectExtension subjectExt = getSubjectExtension(packet);
				String subject = null;
				if(subjectExt != null){
					subject = subjectExt.getSubject();
				}
				
				BusinessCodeExtension businessExt = getBusinessCodeExtension(packet);
				String businessCode = null;
				if(businessExt != null){
					businessCode = businessExt.getBusinessCode();
				}
				BusinessStatusExtension businessStatusExt = getBusinessStatusExtension(packet);
				int businessStatus = 0;
				if(businessStatusExt != null){
					businessStatus = businessStatusExt.getBusinessStatus();
				}

				SrvTypeExtension srvTypeExt = getSrvTypeExtension(packet);
				int srvType = 0;
				if(srvTypeExt != null){
					srvType = srvTypeExt.getSrvType();
				}
				
				String chatState = null;
				MessageEvent msgEvent = getMessageEventExtension(packet);
				// Only one state is reported, in the order speaking, composing, paused. An event
				// with none of these flags sets no chatState extra.
				if (msgEvent != null) {
					if (msgEvent.isSpeaking()) {
						chatState = "speaking";
					} else if (msgEvent.isComposing()) {
						chatState = "composing";
					} else if (msgEvent.isPaused()) {
						chatState = "paused";
					}
				};
				
				boolean isBurnChar =false;
				String ampStatus = null;
				AdvanceMessageProcessExtension ampExtension = getAdvanceMessageProcessExtension(packet);
				// Messages whose amp value is "receive" produce no broadcast at all. Other amp
				// values go through, and ampStatus is attached only when the message has no body
				// text.
				if(ampExtension!=null){
					ampStatus = ampExtension.getValue();
					Log.i(TAG, "MessagePacketListener:processPacket ---- ampStatus=" + ampStatus);
					if(TextUtils.equals("receive", ampStatus))
						return;
				}
				
				BurnExtension be = getBurnExtension(messagePacket);
				if(be!=null){
					isBurnChar=true;
				}
				 // An auto-reply element replaces the body with its content.
				 AutoReplyExtension ari = getAutoReplyExtension(messagePacket);
				 if(ari!=null){
					 message = ari.getContent();
				 }
				 
				// An attachment-to-mail result replaces the body with localized text built by
				// toMailFileResultText, where a code of 0 means success, and marks the broadcast
				// as a system notification.
				OfflineFileToEmailMessageExtension ret = (OfflineFileToEmailMessageExtension) messagePacket 
						.getExtension(
						"x",
						"http://jabber.org/protocol/chat#transAttach");
				if (ret != null) {
					message = XmppConnectionWrapper.toMailFileResultText(mService, 0 == ret.getCode(), 
							ret.getAttach()+"", ret.getSize());
					isSystemNotify = true;
				}
				// send result to chat activity or chat service
				
				Intent intent = new Intent("com.mivaro.IM.intent.RECEIVE_MESSAGE");
				intent.putExtra("take_screen", isTakeScreen);
				intent.putExtra("pktID", packetID);
				intent.putExtra("com.mivaro.IM.extra.JID", messageFrom);
				intent.putExtra("toJID", messageTo);
				intent.putExtra("threadID", threadID);
				intent.putExtra("message", message);
				intent.putExtra("errorCode", error_code);
				// The stamp string is converted by EntityTime before it is added, so receivers get
				// the converted value rather than the raw string.
				if (stamp != null) {
					intent.putExtra("stamp", EntityTime.convertGmtTimesamp(stamp));
				}
				if (seq >= 0) {
					intent.putExtra("seq", seq);
				}
				if(burn!=null){
					intent.putExtra("burn_control",burn);
				}
				if (!TextUtils.isEmpty(seqRegion)) {
					intent.putExtra("seqRegion", seqRegion);
				}
				if (!TextUtils.isEmpty(chatState)) {
					intent.putExtra("chatState", chatState);
				}
				if (!TextUtils.isEmpty(nickName)) {
					intent.putExtra("com.mivaro.IM.extra.NICKNAME", nickName);
				}
				
				if (!TextUtils.isEmpty(ampStatus) && TextUtils.isEmpty(message))
					intent.putExtra("ampStatus", ampStatus);
				
				if(isBurnChar){
					// burn Message
					intent.putExtra("burnMessage", isBurnChar);
				}

				if (messagePacket.getType().equals(Message.Type.autoReply)) {
					// auto reply message
					intent.putExtra("autoReply", "1");
				}
				if(isSystemNotify){
					intent.putExtra("isSystemNotify", "true");
				}
				
				// Notice extras are added only when a service code is present. srvType and
				// businessStatus default to 0 when their elements are missing, and the business
				// extras also require a business code.
				if (srvCode != null) {
					intent.putExtra("notice_message_srvcode", srvCode);
					intent.putExtra("notice_message_title", subject);
					intent.putExtra("notice_message_srvtype", srvType);
					intent.putExtra("notice_message_forward", forwardSrv);
					if(businessCode != null){
						intent.putExtra("notice_message_business_code", businessCode);
						intent.putExtra("notice_message_business_status", businessStatus);
					}
				}
				intent.setPackage(mService.getPackageName());
				mService.sendBroadcast(intent);
			} else {
				/*To Process Group Room Image Change*/
				
				RoomIdExtension roomIdExt = getRoomIdExtension(packet);
				String roomId = null;
				if(roomIdExt != null){	
					roomId = roomIdExt.getRoomId();
				}
				
				RoomImgExtension roomImgExt = XmppConnectionWrapper.getRoomImgExtension(packet);		
				String img = null;
				if(roomImgExt != null){	
					img = roomImgExt.getRoomImg();
				}
				SubjectExtension subjectExt = getSubjectExtension(packet);
				String subject = null;
				if(subjectExt != null){
					subject = subjectExt.getSubject();
				}
			
				if(!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(img)){
					Intent intent = new Intent("com.mivaro.IM.intent.ON_ROOM_IMG_CHANGED");
					intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roomId);
					intent.putExtra("com.mivaro.IM.extra.ROOM_IMG", img);
					intent.setPackage(mService.getPackageName());
					intent.putExtra("subject", subject);	
					mService.sendBroadcast(intent);
				}

			}
		}
	}
	
	
	/**
	 * Packet listener ---- Ping
	 */
	private class PingListener implements PacketListener {
		/**
		 * Answers each GET ping from the server with a RESULT carrying the same packet id, sent
		 * back to the sender. Other ping types, such as replies to pingServer, are left to that
		 * method's collector.
		 */
		@Override
		public void processPacket(Packet packet) {
			LogX.d(TAG, PingListener.class.getSimpleName() + ": "
					+ packet.toXML());	
			if (packet instanceof PingIQ) {
				PingIQ p = (PingIQ) packet;
				if (p.getType() == IQ.Type.GET) {
					PingIQ resp = new PingIQ();
					resp.setType(IQ.Type.RESULT);
					resp.setTo(p.getFrom());
					resp.setPacketID(p.getPacketID());

					mConnection.sendPacket(resp);
				}
			}
		}
	}
	
	/**
	 * Packet listener ---- Server Message
	 */
	private class SrvMsgNotifyListener implements PacketListener {
		/**
		 * Forwards the parsed server notification as a package-local broadcast. IQs whose payload
		 * did not parse into a notification object are ignored.
		 */
		@Override
		public void processPacket(Packet packet) {
			LogX.d(TAG, SrvMsgNotifyListener.class.getSimpleName() + ": "
					+ packet.toXML());	

			if (packet instanceof SrvMsgNotifyIQ) {
				SrvMsgNotifyIQ result = (SrvMsgNotifyIQ) packet;
				SrvMsgNotify srvMessage = result.getSrvMsgNotify();
				if (srvMessage != null) {
					Intent intent = new Intent("com.mivaro.IM.intent.ON_SERVICE_MESSAGE_NOTIFY");
					intent.putExtra("server_message_notify", srvMessage);
					intent.setPackage(mService.getPackageName());
					mService.sendBroadcast(intent);
				}
			}
		}
	}
	
	/**
	 * The chosen template receives two format arguments, the attachment name and the formatted
	 * size. Example: success with size 2048 passes "2.0KB" to the success template.
	 */
	public static String toMailFileResultText(Context context, boolean isSuccess, String attachName, long fileSize) {
		String template = context.getResources().getString(isSuccess ?
				R.string.offline_file_mail_ok : R.string.offline_file_mail_ng);
		return String.format(template, attachName, formatFileSize(fileSize));
	}
	
	/**
	 * Truncates rather than rounds, keeping one digit after the decimal point. Example: 1100 bytes
	 * gives 1.07421875, which becomes "1.0", and 1536 gives "1.5".
	 */
	public static String bytes2kb(long bytes) {
		String returnValue = String.valueOf(bytes / 1024.0);
		int index = returnValue.indexOf('.');
		if(index >= 0) {
			returnValue = returnValue.substring(0, index + 2);
		}

		return returnValue;
	}

	/**
	 * Same one-decimal truncation in megabytes. Example: 5767168 bytes is 5.5 MB and gives "5.5".
	 */
	public static String bytes2mb(long bytes) {
		String returnValue = String.valueOf(bytes / 1024.0 / 1024.0);
		int index = returnValue.indexOf('.');
		if(index >= 0) {
			returnValue = returnValue.substring(0, index + 2);
		}

		return returnValue;
	}

	/**
	 * Uses 1024-based thresholds. Example: 1023 gives "1023B", 2048 gives "2.0KB", and 1048576
	 * gives "1.0MB".
	 */
	public static String formatFileSize(long fileSize) {
		StringBuilder sb = new StringBuilder();
		if (fileSize >= 1024 * 1024) {
			sb.append(bytes2mb(fileSize)).append("MB");
		} else if (fileSize >= 1024) {
			sb.append(bytes2kb(fileSize)).append("KB");
		} else {
			sb.append(fileSize).append("B");
		}
		
		return sb.toString();
	}
	
	/**
	 * Posts the account request with the stored cookies and client identification headers. It
	 * returns the response body, or null on failure. An IMException stores its code and returns
	 * null.
	 */
	private String jbossLogin() {
		String retStr = null;

		MyHttpFactory httpClient = new MyHttpFactory();
		Log.d(TAG, IMConstants.URL_JBOSS_LOGIN);
		PersistentCookieStore cookieStore = new PersistentCookieStore(mService);
		if (cookieStore.getCookies().size() > 0) {
			Log.i(TAG, "cookies size:" + cookieStore.getCookies().size());
			httpClient.setCookieStore(cookieStore);
		}
		
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("version", String.valueOf(getCurrentVersionCode(mService)));
		header.put("platformname", "Android");
		header.put("productname", "MOBILE");
		header.put("isInteriorPan", "1");

		Log.d(TAG, header.toString());
		
		try {
			retStr = httpClient.post(IMConstants.URL_JBOSS_LOGIN, null, header, mService);
			// the response carries account credentials, so only its size is logged
			Log.d(TAG, "login response length: " + (retStr == null ? 0 : retStr.length()));
		} catch (IMException e) {
			LogX.e(TAG, e);
			mErrorCode = e.getCode();
			return retStr;
		}
		
		if (httpClient.getHttpResponse() != null) {
			// A response header flag of "true", compared case-insensitively, means the passport
			// has expired. The body is discarded, passport_expired is broadcast and the code is
			// set to -6000, even if a body was returned.
			Header passPortExpired = httpClient.getHttpResponse().getFirstHeader("passport.login.flag");
			if (passPortExpired != null && passPortExpired.getValue().equalsIgnoreCase("true")) {
				NetworkUtil.notifyConnectionStatus(mService, "passport_expired");
				retStr = null;
				mErrorCode = -6000;
			}
		}

		return retStr;
	}
	
	// ---------------------------- Customized Stub
	// |-------------------------------------------------------------|
	// | getErrorCode |
	// |-------------------------------------------------------------|
	@Override
	public int getErrorCode() throws RemoteException {
		return this.mErrorCode;
	}	
	
	// |-------------------------------------------------------------|
	// | setupDropFilters |
	// |-------------------------------------------------------------|
	@Override
	public void setupDropFilters() throws RemoteException {
		// Acts only when authenticated and a data network is available. It builds two drop rules
		// of type SET, one for messages with event x elements and one for presences with muc#user
		// elements, each with a pattern and a payload matcher.
		if (isAuthentificated() && NetworkUtil.isDataConnectionAvailable(mService)) {
			SetFilterRuleIQ dropMessageRuleIQ = new SetFilterRuleIQ("B",
					"drop",
					"message",
					".+@c.im.*",
					"<x xmlns=\"jabber:x:event\"/>");
			dropMessageRuleIQ.setType(IQ.Type.SET);
			
			SetFilterRuleIQ dropPresenceRuleIQ = new SetFilterRuleIQ("A",
					"drop",
					"presence",
					".+@im-node.example/pc",
					"<x xmlns=\"http://jabber.org/protocol/muc#user\"/>");
			dropPresenceRuleIQ.setType(IQ.Type.SET);
		}
	}
	
	/** (non-Javadoc)
	 * @see com.mivaro.imengine.aidl.IXmppConnectionWrapper#getVcards(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public List<SmallVcard> getVcards(String jids, String versions, boolean subscribe)
		throws RemoteException {
		// Returns null when not authenticated, on a 30-second timeout, or when the reply has
		// another type. The provider is registered only for this exchange, and the finally block
		// cancels the collector and unregisters the provider on every path.
		List<SmallVcard> users = null;
		// Check connection
		if (!isAuthentificated() || this.mConnection == null) 
			return users;
		// send IQ
		SmallVcardIQ sendVcardsIQ = new SmallVcardIQ(jids, versions, subscribe);
		String user = mConnection.getUser();
		sendVcardsIQ.setFrom(user);
		sendVcardsIQ.setTo(StringUtils.parseServer(user));
		sendVcardsIQ.setType(IQ.Type.GET);

		ProviderManager.getInstance()
				.addIQProvider("query", "urn:xmpp:vcard",
						new SmallVcardIQ.Provider());
		// receive result
		PacketFilter filter = new OrFilter(
				new PacketIDFilter(sendVcardsIQ.getPacketID()), 
				new AndFilter(new IQTypeFilter(IQ.Type.RESULT),
						new PacketExtensionFilter("query", "urn:xmpp:vcard")));
		PacketCollector pc = this.mConnection.createPacketCollector(filter);
		this.mConnection.sendPacket(sendVcardsIQ);
		
		try {
			// A timeout returns null, and the resulting NullPointerException is caught. An error
			// reply with the same id is not a Result, and the ClassCastException is caught. Either
			// way users stays null, and the request XML is logged below.
			SmallVcardIQ.Result result = (SmallVcardIQ.Result) pc
					.nextResult(30*1000);
			users = result.getUsers();
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "urn:xmpp:vcard");
		}
		
		if (users == null) {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", sendVcardsIQ.toXML(), 
					null));
		}
		return users;
	}
	
	/** (non-Javadoc)
	 * @see com.mivaro.imengine.aidl.IXmppConnectionWrapper#getRosterVcards()
	 */
	@Override
	public List<SmallVcard> getRosterVcards() throws RemoteException {
		// Same pattern as getVcards for the roster-vcard namespace. Only isAuthentificated is
		// checked, and it already implies a non-null connection.
		List<SmallVcard> users = null;
		// Check connection
		if (!isAuthentificated()) 
			return users;
		// send IQ
		RosterIQ sendVcardsIQ = new RosterIQ();
		String user = mConnection.getUser();
		sendVcardsIQ.setFrom(user);
		sendVcardsIQ.setTo(StringUtils.parseServer(user));
		sendVcardsIQ.setType(IQ.Type.GET);

		ProviderManager.getInstance()
				.addIQProvider("query", "urn:xmpp:roster-vcard",
						new RosterIQ.Provider());
		// receive result
		PacketFilter filter = new OrFilter(
				new PacketIDFilter(sendVcardsIQ.getPacketID()),
				new AndFilter(new IQTypeFilter(IQ.Type.RESULT),
						new PacketExtensionFilter("query", "urn:xmpp:roster-vcard")));
		PacketCollector pc = mConnection.createPacketCollector(filter);
		mConnection.sendPacket(sendVcardsIQ);

		
		try {
			RosterIQ.Result result = (RosterIQ.Result) pc
					.nextResult(30 * 1000);
			users = result.getUsers();
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "urn:xmpp:roster-vcard");
		}
		
		if (users == null) {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", sendVcardsIQ.toXML(), 
					null));
		}
		return users;
	}
	
	/** (non-Javadoc)
	 * @see com.mivaro.imengine.aidl.IXmppConnectionWrapper#getRecentSessions(long)
	 */
	@Override
	public RecentRosterResult getRecentSessions(long gmtTime)
			throws RemoteException {
		// The collected packet itself is cast to the result type, so the provider for this
		// namespace must produce a RecentRosterResult. Otherwise the call returns null.
		RecentRosterResult result = null;
		// Check connection
		if (!isAuthentificated()) 
			return result;
		// send IQ
		RecentRosterIQ sendRecentRosterIQ = new RecentRosterIQ(gmtTime);
		String user = mConnection.getUser();
		sendRecentRosterIQ.setFrom(user);
		sendRecentRosterIQ.setTo(StringUtils.parseServer(user));
		sendRecentRosterIQ.setType(IQ.Type.GET);

		ProviderManager.getInstance()
				.addIQProvider("query", "jabber:iq:mySessions", new RecentRosterIQ.Provider());
		// receive result
		PacketFilter filter = new OrFilter(
				new PacketIDFilter(sendRecentRosterIQ.getPacketID()),
				new AndFilter(new IQTypeFilter(IQ.Type.RESULT),
						new PacketExtensionFilter("query", "jabber:iq:mySessions")));
		PacketCollector pc = mConnection.createPacketCollector(filter);
		mConnection.sendPacket(sendRecentRosterIQ);
	
		try {
			result = (RecentRosterResult) pc.nextResult(30* 1000);
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "jabber:iq:mySessions");
		}
		
		if (result == null) {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s",
					sendRecentRosterIQ.toXML(), 
					null));
		}
		
		return result;
	}
	
	// |-------------------------------------------------------------|
	// | subscribeRosterPresence |
	// |-------------------------------------------------------------|
	@Override
	public boolean subscribeRosterPresence() throws RemoteException {
		// Returns true only when a presence list arrives and is broadcast as
		// RECEIVED_ROSTER_PRESENCE. A timeout, a reply of the wrong type, or a list that is not an
		// ArrayList returns false, and the finally block still cleans up.
		boolean res = false;
		// Check connection
		if (!isAuthentificated()) 
			return res;
		// send IQ
		RosterPresenceIQ sendRosterPresenceIQ = new RosterPresenceIQ();
		String user = this.mConnection.getUser();
		sendRosterPresenceIQ.setFrom(user);
		sendRosterPresenceIQ.setTo(StringUtils.parseServer(user));
		sendRosterPresenceIQ.setType(IQ.Type.GET);
		
		ProviderManager.getInstance()
		.addIQProvider("query", "urn:xmpp:roster-presence",
				new RosterPresenceIQ.Provider());
		// receive result
		PacketFilter filter = new OrFilter(
				new PacketIDFilter(sendRosterPresenceIQ.getPacketID()),
				new AndFilter(new IQTypeFilter(IQ.Type.RESULT),
						new PacketExtensionFilter("query", "urn:xmpp:roster-presence")));
		PacketCollector pc = mConnection.createPacketCollector(filter);
		mConnection.sendPacket(sendRosterPresenceIQ);
		
		ArrayList<RosterPresence> rosterPresence = null;
		try {
			RosterPresenceIQ.Result result = (RosterPresenceIQ.Result)pc
					.nextResult(30*1000);
			rosterPresence = (ArrayList<RosterPresence>)result.getRosterPresence();
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
			return res;
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
			return res;
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "urn:xmpp:roster-presence");
		}
		
		if (rosterPresence != null) {
			Intent intent = new Intent();
			intent.setAction("com.mivaro.IM.intent.action.RECEIVED_ROSTER_PRESENCE");
			intent.putParcelableArrayListExtra("extra_roster_presence", rosterPresence);
			intent.setPackage(mService.getPackageName());
			res = true;
			mService.sendBroadcast(intent);
		} else {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", sendRosterPresenceIQ.toXML(), 
					null));
		}
		
		return res;
	}
	
	/** (non-Javadoc)
	 * @see com.mivaro.imengine.aidl.IXmppConnectionWrapper#subscribePresence(java.util.List, boolean)
	 */
	@Override
	public boolean subscribePresence(List<String> userIds, boolean subscribe)
			throws RemoteException {
		// A null or empty id list returns false without sending anything. Otherwise it behaves
		// like subscribeRosterPresence, with the ids and subscribe flag carried in the request and
		// the same broadcast.
		boolean res = false;
		// Check connection
		if (!isAuthentificated()) 
			return res;
		// check parameter
		if (userIds == null || userIds.isEmpty()) {
			return res;
		}
		// send IQ
		PresenceIQ sendPresenceIQ = new PresenceIQ();
		String user = mConnection.getUser();
		sendPresenceIQ.setFrom(user);
		sendPresenceIQ.setTo(StringUtils.parseServer(user));
		sendPresenceIQ.setType(IQ.Type.GET);
		sendPresenceIQ.setUserIds(userIds);
		sendPresenceIQ.setSubscribe(subscribe);

		ProviderManager.getInstance()
		.addIQProvider("query", "urn:xmpp:presence",
				new PresenceIQ.Provider());
		// receive result
		PacketFilter filter = new OrFilter(
				new PacketIDFilter(sendPresenceIQ.getPacketID()),
				new AndFilter(new IQTypeFilter(IQ.Type.RESULT),
						new PacketExtensionFilter("query", "urn:xmpp:presence")));
		PacketCollector pc = mConnection.createPacketCollector(filter);
		mConnection.sendPacket(sendPresenceIQ);
		
		ArrayList<RosterPresence> rosterPresence = null;
		try {
			PresenceIQ.Result result = (PresenceIQ.Result)pc
					.nextResult(30*1000);
			rosterPresence = (ArrayList<RosterPresence>)result.getRosterPresence();
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
			return res;
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
			return res;
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "urn:xmpp:presence");
		}
		
		if (rosterPresence != null) {
			Intent intent = new Intent();
			intent.setAction("com.mivaro.IM.intent.action.RECEIVED_ROSTER_PRESENCE");
			intent.putParcelableArrayListExtra("extra_roster_presence", 
					rosterPresence);
			intent.setPackage(mService.getPackageName());
			res = true;
			mService.sendBroadcast(intent);
		} else {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", sendPresenceIQ.toXML(), 
					null));
		}
		return res;
	}
	
	// |-------------------------------------------------------------|
	// | deleteRecentSessions |
	// |-------------------------------------------------------------|
	@Override
	public boolean deleteRecentSessions(String sessionIDs)
			throws RemoteException {
		// Collects by packet id only and returns true only when the reply's result text is exactly
		// "true". Any other text, a timeout or an error reply returns false.
		boolean res = false;
		// Check connection
		if (!isAuthentificated()) 
			return res;
		String user = mConnection.getUser();
		
		DeleteRecentSession deletesessions = new DeleteRecentSession(sessionIDs);	
		deletesessions.setFrom(user);
		deletesessions.setTo(StringUtils.parseServer(user));
		deletesessions.setType(IQ.Type.GET);
		
		ProviderManager.getInstance()
				.addIQProvider("query", "jabber:iq:delMySession",
						new DeleteRecentSession.Provider());
		PacketCollector pc = mConnection.createPacketCollector(new PacketIDFilter(
				deletesessions.getPacketID()));
		mConnection.sendPacket(deletesessions);
		DeleteRecentSession.Result result;
		try {
			result = (DeleteRecentSession.Result)pc.nextResult(30*1000);
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
			return res;
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
			return res;
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "jabber:iq:delMySession");
		}
		if (result != null) {
			String msg = result.getResult();
			if (TextUtils.equals(msg, "true")) {
				res = true;
			}
		} else {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", deletesessions.toXML(),
					null));
		}
		
		return res;
	}
	// |-------------------------------------------------------------|
	// | getReadSeqRegion |
	// |-------------------------------------------------------------|
	@Override
	public String getReadSeqRegion(String sessionid, String seqStamp)
			throws RemoteException {
		// Returns the server's result string for the session and stamp, or null when not
		// authenticated, on timeout, or for a reply of the wrong type.
		String result = null;
		// Check connection
		if (!isAuthentificated()) 
			return result;
		String user = mConnection.getUser();
		
		GetReadSeqRegion getReadSeqRegion = new GetReadSeqRegion(
				sessionid, seqStamp);
		getReadSeqRegion.setFrom(user);
		getReadSeqRegion.setTo(StringUtils.parseServer(user));
		getReadSeqRegion.setType(IQ.Type.GET);
		
		ProviderManager.getInstance()
				.addIQProvider("query", "jabber:iq:seqRegion",
						new GetReadSeqRegion.Provider());
		PacketCollector pc = mConnection.createPacketCollector(new PacketIDFilter(
				getReadSeqRegion.getPacketID()));
		mConnection.sendPacket(getReadSeqRegion);
		
		GetReadSeqRegion.Result res = null;
		try {
			res = (GetReadSeqRegion.Result) pc.nextResult(30*1000);
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "jabber:iq:seqRegion");
		}
		if (res != null) {
			result = res.getResult();
		} else {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", getReadSeqRegion.toXML(),
					null));
		}
		
		return result;
	}
	
	/** (non-Javadoc)
	 * @see com.mivaro.imengine.aidl.IXmppConnectionWrapper#getAtReaders(java.lang.String, java.lang.String)
	 */
	@Override
	public Map<Long, String> getAtReaders(String sessionid, String seqList) {
		// Returns the readers map keyed by Long, or null on timeout or for a reply of the wrong
		// type. The filter also accepts any RESULT IQ that carries this namespace.
		Map<Long, String> readersMap = null;
		// Check connection
		if (!isAuthentificated()) {
			return readersMap;
		}
		// send IQ
		GetAtReadersIQ sendGetAtReadersIQ = new GetAtReadersIQ(sessionid, seqList);
		String user = mConnection.getUser();
		sendGetAtReadersIQ.setFrom(user);
		sendGetAtReadersIQ.setTo(StringUtils.parseServer(user));
		sendGetAtReadersIQ.setType(IQ.Type.GET);

		ProviderManager.getInstance()
				.addIQProvider("query", "jabber:iq:atReaders",
						new GetAtReadersIQ.Provider());
		// receive result
		PacketFilter filter = new OrFilter(
				new PacketIDFilter(sendGetAtReadersIQ.getPacketID()),
				new AndFilter(new IQTypeFilter(IQ.Type.RESULT),
						new PacketExtensionFilter("query", "jabber:iq:atReaders")));
		PacketCollector pc = mConnection.createPacketCollector(filter);
		mConnection.sendPacket(sendGetAtReadersIQ);

		GetAtReadersIQ.Result res = null;
		try {
			res = (GetAtReadersIQ.Result)pc.nextResult(30*1000);
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "jabber:iq:atReaders");
		}
		
		if (res != null) {
			readersMap = res.getReadersMap();
		} else {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", sendGetAtReadersIQ.toXML(),
					null));
		}
		
		return readersMap;	
	}
	
	// |-------------------------------------------------------------|
	// | getAtReadCount |
	// |-------------------------------------------------------------|
	@Override
	public Map<Long, Integer> getAtReadCount(String sessionid, String seqList)
			throws RemoteException {
		// Same pattern as getAtReaders, but returns a map of counts keyed by Long, or null on
		// failure.
		Map<Long, Integer> readCountMap = null;
		// Check connection
		if (!isAuthentificated()) {
			return readCountMap;
		}
		// send IQ
		GetAtReadCount sendGetAtReadCountIQ = new GetAtReadCount(sessionid, seqList);
		String user = mConnection.getUser();
		sendGetAtReadCountIQ.setFrom(user);
		sendGetAtReadCountIQ.setTo(StringUtils.parseServer(user));
		sendGetAtReadCountIQ.setType(IQ.Type.GET);

		ProviderManager.getInstance()
				.addIQProvider("query", "jabber:iq:atReadCount",
						new GetAtReadCount.Provider());
		// receive result
		PacketFilter filter = new OrFilter(
				new PacketIDFilter(sendGetAtReadCountIQ.getPacketID()),
				new AndFilter(new IQTypeFilter(IQ.Type.RESULT),
						new PacketExtensionFilter("query", "jabber:iq:atReadCount")));
		PacketCollector pc = mConnection.createPacketCollector(filter);
		mConnection.sendPacket(sendGetAtReadCountIQ);

		GetAtReadCount.Result res = null;
		try {
			res = (GetAtReadCount.Result)pc.nextResult(30*1000);
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
		} finally {
			pc.cancel();
			ProviderManager.getInstance().removeIQProvider("query", "jabber:iq:atReadCount");
		}
		
		if (res != null) {
			readCountMap = res.getReadCountMap();
		} else {
			LogX.customData4ServerAccessError(String.format(
					"Request: %s\n\nResponse: %s", sendGetAtReadCountIQ.toXML(),
					null));
		}
		
		return readCountMap;	
	}
		
	// |-------------------------------------------------------------|
	// | pingServer |
	// |-------------------------------------------------------------|
	@Override
	public boolean pingServer() throws RemoteException {
		// Any packet with the matching id within 30 seconds counts as success, including an error
		// reply. It returns false when not authenticated, offline, or on timeout.
		boolean result = false;
		
		// Check connection
		if (!isAuthentificated() || 
				!NetworkUtil.isDataConnectionAvailable(mService)) {
			return result;
		}
		
		// IQ
		PingIQ ping = new PingIQ();
		ping.setType(IQ.Type.GET);
		ping.setPacketID(PingIQ.shortID());
		PacketCollector pc =
				mConnection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		mConnection.sendPacket(ping);
		try {
			Packet pkt = pc.nextResult(30*1000);
			if (pkt != null) {
				result = true;
			} else {
				result = false;
			}
		} catch (ClassCastException e) {
			Log.e(TAG, "pingServer() ---- response error");
		} finally {
			pc.cancel();
		}
		
		return result;
	}
	
	// |-------------------------------------------------------------|
	// | sendLottery2014 |
	// |-------------------------------------------------------------|
	@Override
	public int sendLottery2014() throws RemoteException {
		// 503 is the default for offline, for a timeout and for unknown error codes. 401 is
		// returned when there is no target, 0 on a plain reply, and 400 or 401 are passed through
		// from an error reply. Example: an error with code 404 returns 503.
		int code = 503;
		
		// Check connection
		if (!isAuthentificated() || 
				!NetworkUtil.isDataConnectionAvailable(mService)) {
			return code;
		}
		
		if (mJidYearParty == null) {
			return 401;
		}
		
		// IQ
		Lottery2014IQ sf = new Lottery2014IQ();
		sf.setTo(mJidYearParty);
		sf.setType(IQ.Type.SET);

		ProviderManager.getInstance()
				.addIQProvider("take", "http://www.mivaro.com/yearparty/2014#lottery",
						new Lottery2014IQ.Provider());
		
		PacketCollector pc =
				mConnection.createPacketCollector(new PacketIDFilter(sf.getPacketID()));
		mConnection.sendPacket(sf);
		try {
			Packet pkt = pc.nextResult(20*1000);
			if (pkt != null) {
				code = 0;
				XMPPError error = pkt.getError();
				if (error != null) {	// => error code
					switch (error.getCode()) {
					case 0:
						code = 0;
						break;
					case 400:
						code = 400;
						break;
					case 401:
						code = 401;
						break;
					default:
						code = 503;
					}
				}
			} else {
				code = 503;
			}
		} catch (ClassCastException e) {
			LogX.e(TAG, e);
		} finally {
			pc.cancel();
			ProviderManager.getInstance()
					.removeIQProvider("take", "http://www.mivaro.com/yearparty/2014#lottery");
		}
		
		return code;
	}
	
	@Override
	public boolean sendNoAutoReply(String jid) throws RemoteException {
		// jid is a bare node name; the domain is taken from the user's own JID. Example: jid "bob"
		// with user "alice@host/mobile" is sent to "bob@host". Returns true once sent, and false
		// when not authenticated or offline.
		boolean result = false;
		if ((isAuthentificated()) && (NetworkUtil.isDataConnectionAvailable(mService))) {
			Message msg = new Message();
			String user = mConnection.getUser();
			msg.setFrom(user);
			msg.setTo(jid+"@" + StringUtils.parseServer(user));
			msg.setType(Message.Type.chat);
			msg.setNoAutoReply();
			msg.setBody("<![CDATA[<rejectAutoReply/>]]>");
			this.mConnection.sendPacket(msg);
			result = true;
		}
		return result;
	}
}
