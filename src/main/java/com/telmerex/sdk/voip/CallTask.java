/*
 * Drives one outgoing SIP voice or video call from server request to dial. makeCall sends the call
 * request on a background task and arms a 60-second timeout. The server's reply decides whether
 * the current SIP registration is reused or redone, and a registration success marks the local
 * side ready. A server callback status marks the remote side ready, and toInvite dials only when
 * both are ready. Every failure goes through callFailed, which notifies the listener and tears the
 * task down; hangup, the timeout and these callbacks are serialized on the instance lock.
 */
package com.telmerex.sdk.voip;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.voip.model.CallResponse;
import com.telmerex.sdk.voip.model.CallbackInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnUriUtils;
import org.json.JSONException;

class CallTask {

	private String number;
	private String nickName;
	private String callId;


	/**
	 * Set by toInvite when the SIP side (localReady) or the called party (remoteReady) becomes
	 * ready, in either order. The call is dialled only once both are true, and neither flag is
	 * ever reset.
	 */
	private boolean localReady = false;
	private boolean remoteReady = false;
	/**
	 * Once true it never returns to false. It stops later dialling, listener reports and
	 * registration handling.
	 */
	private boolean canceled = false;
	/**
	 * Allows one resend after a 610 reply; any other reply clears it again.
	 */
	private boolean resend = false;

	/**
	 * Passed to toInvite to say which side became ready.
	 */
	private static final int READY_TAG_LOCAL = 1002111;
	private static final int READY_TAG_REMOTE = 1002112;

	/**
	 * Runs the 60-second timeout. destroy cancels it and sets it to null, so later uses must check
	 * for null.
	 */
	private Timer timer;
	private NgnMediaType mediaType;

	private final long XX = 3000L;
	private CallListener callListener;
	private SendCall sendCall;
	/**
	 * Created when the local side becomes ready; null before that and after destroy.
	 */
	private NgnAVSession mAVSession;

	/**
	 * Each instance gets a fresh random UUID as its call id. It is sent with the server request
	 * and passed back in every listener call.
	 */
	protected CallTask(String number, String nickName, CallListener callListener, NgnMediaType mediaType){
		this.number = number;
		this.nickName = nickName;
		this.callListener = callListener;
		this.mediaType = mediaType;

		timer = new Timer();
		callId = UUID.randomUUID().toString();

		print("创建 CallTask:" + callId);
	}


	private void print(String msg){
		Connection.getInstance().print("CallTask", msg);
	}


	/**
	 * Reports a call's outcome to the owner of the task; each method receives this task's call id.
	 */
	interface CallListener{
		public void callFailed(String callId, String message, String number, int errorCode);
		public void confFailed(String callId, int errorCode);
		public void badNetwork(String callId);
	}



	/**
	 * Returns this task's call id once the request has started. Returns null when the number is
	 * empty, no listener is set, or the stored phone number, access code or app code is missing.
	 * Works once per instance: a TimerTask cannot be scheduled twice, so a second successful pass
	 * would throw from timer.schedule.
	 */
	protected String makeCall(){
		String callId = null;

		print("makeCall");

		if(TextUtils.isEmpty(number)){
			print("语音呼叫号码为空");
		} else if(callListener != null){
			print("检测用户信息");
			String phoneNumber = Connection.getInstance().getPhonenumber();
			String accessCode = Connection.getInstance().getAccessCode();
			String appCode = Connection.getInstance().getAppCode();
			if(!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(accessCode) && !TextUtils.isEmpty(appCode)){

				print("sendCall");

				sendCall = new SendCall();

				print("sendCall.execute");

				// The argument order must match the indexes read in SendCall.doInBackground.
				sendCall.execute(phoneNumber, accessCode, appCode, nickName);

				Connection.getInstance().sendHeartForCall();

				// If the call is not dialled within 60 seconds, mTimerTaskCall fails it with code
				// 12001.
				timer.schedule(mTimerTaskCall, 60000L);

				callId = this.callId;


			} else {
				print("语音呼叫失败，请检测是否注册");
			}
		}
		return callId;
	}

	/**
	 * Returns false while no session exists.
	 */
	protected boolean onVolumeChanged(boolean bDown){
		return mAVSession != null ? mAVSession.onVolumeChanged(bDown) : false;
	}

	/**
	 * canceled is set before the listener is called and is never cleared, so the listener hears of
	 * at most one failure. destroy then releases the session and the timer.
	 */
	private synchronized void callFailed(String message, int errorCode){
		print("呼叫失败:" + message);
		if(canceled){
			print("已经取消了");
		} else {
			canceled = true;
			if(callListener != null){
				callListener.callFailed(callId, message, number, errorCode);
			} else{
				print("callListener null");
			}

			destroy();
		}
	}



	/**
	 * Both callers, callFailed and hangup, hold the instance lock. Clearing callListener keeps
	 * later callbacks silent.
	 */
	private void destroy(){
		if(mAVSession != null && mAVSession.isActive()){
			mAVSession.hangUpCall();
		}
		canceled = true;
		sendCall = null;
		callListener = null;
		timer.cancel();
		timer = null;
		mAVSession = null;
	}

	protected String getCallId(){
		return this.callId;
	}

	/**
	 * Maps the server's status for this call. failure gives 12002, busy gives 12003, registered
	 * marks the callee ready, and any other status gives 12000. Messages are string resources
	 * looked up by name; getIdentifier returns 0 when the name is missing, and an empty message is
	 * sent instead.
	 */
	protected void receiveCallBack(CallbackInfo message) {
		if(message != null){
			Resources r = LinkApplication.getInstance().getResources();
			if(message.status.equals("failure")){
				int id = r.getIdentifier("opposide_not_online_or_busying", "string", LinkApplication.getInstance().getPackageName());
				if(id > 0){
					callFailed(r.getString(id), 12002);
				} else {
					callFailed("", 12002);
				}
			} else if(message.status.equals("busy")){
				int id = r.getIdentifier("user_is_calling", "string", LinkApplication.getInstance().getPackageName());
				if(id > 0){
					callFailed(r.getString(id), 12003);
				} else {
					callFailed("", 12003);
				}
			} else if(message.status.equals("registered")){
				toInvite(READY_TAG_REMOTE);
			} else {
				int id = r.getIdentifier("call_failed", "string", LinkApplication.getInstance().getPackageName());
				if(id > 0){
					callFailed(r.getString(id), 12000);
				} else {
					callFailed("", 12000);
				}
			}
		}
	}


	/**
	 * The lock keeps the two readiness signals from dialling twice. For example, if the callee's
	 * registered status arrives first, only remoteReady is set. When SIP registration later
	 * succeeds, the session is built, both flags are true, and the call is placed.
	 */
	private synchronized void toInvite(int tag){
		if(canceled){
			print("toInvite, 取消了, tag:" + tag);
			return;
		}

		if(tag == READY_TAG_LOCAL){
			print("callId:" + callId + ", sip注册好了");
			localReady = true;
			// A null uri means the number cannot form a SIP address. The call then fails with code
			// 0 before any session exists.
			String uri = NgnUriUtils.makeValidSipUri(number);
			if(uri == null) {
				print("语音呼叫生成呼叫连接失败");
				Resources r = LinkApplication.getInstance().getResources();
				int id = r.getIdentifier("voice_call_failed2", "string", LinkApplication.getInstance().getPackageName());
				if(id > 0){
					callFailed(r.getString(id), 0);
				} else {
					callFailed("", 0);
				}

				return;
			}

			print("创建 NgnAVSession");

			final INgnSipService sipService = NgnEngine.getInstance().getSipService();
			final NgnSipStack sipStack =  sipService.getSipStack();

			mAVSession = NgnAVSession.createOutgoingSession(sipStack, mediaType);

			mAVSession.setRemotePartyUri(uri);

			mAVSession.setContext(NgnApplication.getContext());

			mAVSession.setCallId(callId);

		} else if(tag == READY_TAG_REMOTE){
			print("callId:" + callId + ", 被叫准备好了");
			remoteReady = true;
		}
		if(localReady & remoteReady){
			// mAVSession is non-null here because localReady is set only on the path that creates
			// it. Another active call, looked up while excluding this session's id, is hung up
			// first.
			NgnAVSession incall=NgnAVSession.getFirstActiveCallAndNot(mAVSession.getId());
			if(incall!=null) {
				incall.hangUpCall();
			}
			String toUri = mAVSession.getRemotePartyUri();

			print("callId:" + callId + ", makeCall-uri" + toUri);

			boolean result = mAVSession.makeCall(toUri);

			print("callId:" + callId + ", makeCall " + result);

			if(!result){
				Resources r = LinkApplication.getInstance().getResources();
				int id = r.getIdentifier("voice_call_failed2", "string", LinkApplication.getInstance().getPackageName());
				if(id > 0){
					callFailed(r.getString(id), 0);
				} else {
					callFailed("", 0);
				}
			} else {
				// Balanced by decRef in hangup, which runs only when both ready flags are set.
				mAVSession.incRef();
			}

			// callFailed may already have released the timer
			if(timer != null){
				timer.cancel();
			}

		}
	}


	/**
	 * Returns true at once if the task is already canceled. Otherwise it stops the timeout and
	 * either hangs up the outgoing session or, before a session exists, cancels the running server
	 * request. destroy runs only when the hang-up reports success. On false, canceled stays true,
	 * so a repeat call returns true without trying again.
	 */
	protected synchronized boolean hangup(){
		boolean result;
		if(canceled){
			result = true;
		} else {
			canceled = true;
			if(timer != null){
				timer.cancel();
			}
			print("准备挂断:" + callId);
			if(mAVSession != null && mAVSession.isOutgoing()) {
				mAVSession.setContext(null);
				// Pairs with the incRef taken after a successful makeCall.
				if(localReady && remoteReady){
					mAVSession.decRef();
				}
				result = mAVSession.hangUpCall();
			} else {
				if(sendCall.getStatus() == AsyncTask.Status.RUNNING){
					sendCall.cancel(true);
				}
				result = true;
			}
			if(result){
				destroy();
			}
		}
		return result;
	}


	protected void setSpeakerphoneOn(boolean enable){
		if(mAVSession != null){
			mAVSession.setSpeakerphoneOn(enable);
		}
	}
	protected void setOnMute(boolean enable){
		if(mAVSession != null){
			mAVSession.setOnMute(enable);
		}
	}

	protected String getNumber() {
		return number;
	}

	protected NgnAVSession getAvSession(){
		return this.mAVSession;
	}

	/**
	 * Returns -1 while no session exists.
	 */
	protected long getSessionId(){
		return mAVSession == null ? -1 : mAVSession.getId();
	}

	/**
	 * Runs on the Timer thread 60 seconds after makeCall, unless the timer was cancelled first. It
	 * stops listening for registration results and then takes the lock. A call already placed is
	 * left alone. In every other case the call fails with 12001, and an existing session is hung
	 * up first only when SIP registration is connected.
	 */
	private TimerTask mTimerTaskCall = new TimerTask() {

		@Override
		public void run() {
			print("时间到，取消通话");

			VoipService.getInstance().removeRegisterListener(registerListener);

			synchronized (CallTask.this) {
			if (mAVSession != null){
				if(localReady && remoteReady){
					print("已经呼出了，不用管");
					return;
				}
				NgnSipSession.ConnectionState state = NgnEngine.getInstance().getSipService().getRegistrationState();
				switch (state) {
				case CONNECTED: {// 已连接
					print("时间到，取消通话,挂断");
					mAVSession.hangUpCall();
					break;
				}
				case CONNECTING:// 正在连接
					break;
				case TERMINATING:// 正在注销
					break;
				default:
					break;
				}
			}
			Resources r = LinkApplication.getInstance().getResources();
			int id = r.getIdentifier("opposide_not_online_or_busying", "string", LinkApplication.getInstance().getPackageName());
			if(id > 0){
				callFailed(r.getString(id), 12001);
			} else {
				callFailed("", 12001);
			}
			}
		}
	};

	/**
	 * Passed to registerSip or unRegisterSip in SendCall and removed on its first result, so each
	 * attempt is handled once. Success marks the local side ready; failure passes the
	 * registration's own code to callFailed.
	 */
	private VoipService.RegisterListener registerListener = new VoipService.RegisterListener() {
		@Override
		public void registerResult(BaseInfo baseInfo) {
			print("sip注册回调:" + baseInfo.isSuccess());
			VoipService.getInstance().removeRegisterListener(registerListener);
			if(canceled){
				print("取消了");
			} else {
				if(baseInfo.isSuccess()){
					toInvite(READY_TAG_LOCAL);
				} else {
					Resources r = LinkApplication.getInstance().getResources();
					int id = r.getIdentifier("voice_service_regist_failed", "string", LinkApplication.getInstance().getPackageName());
					callFailed(id > 0 ? r.getString(id) : "", baseInfo.getCode());
				}
			}
		}
	};

	/**
	 * Sends the call request off the main thread, and onPostExecute handles the reply on the main
	 * thread. Each request needs a new instance because an AsyncTask executes only once.
	 */
	private class SendCall extends AsyncTask<String, Void, String>{

		private String[] params;
		private long time;


		@Override
		protected String doInBackground(String... params) {
			// Kept so the 610 resend can repeat the same arguments.
			this.params = params;

			final String phoneNumber = params[0];
			final String accessCode = params[1];
			final String appCode = params[2];
			final String nickName = params[3];
			final long start = System.currentTimeMillis();

			String result;

			if(NgnMediaType.Audio == mediaType){
				result = CallRequest.call(phoneNumber , nickName, number, accessCode, appCode, MediaType.audio, callId);
			} else {
				result = CallRequest.call(phoneNumber , nickName, number, accessCode, appCode, MediaType.video, callId);
			}

			final long end = System.currentTimeMillis();
			// Request time in milliseconds. Above 3000, for example 3500, badNetwork is reported
			// once the call moves on to dialling or registration.
			time = end - start;

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);


			if(canceled){
				print("呼叫已被取消");
			} else {
				Resources r = LinkApplication.getInstance().getResources();
				int id = r.getIdentifier("voice_call_failed", "string", LinkApplication.getInstance().getPackageName());
				String errorInfo = "";
				if(id > 0){
					errorInfo = r.getString(id);
				}

				if(TextUtils.isEmpty(result)){
					callFailed(errorInfo, 0);
				} else {

					try {
						CallResponse callResponse = new CallResponse(result);
						// A second 610 in a row is not resent. It falls through to the checks
						// below and fails with code 0 unless the reply passes as a success.
						if(callResponse.getCode() == 610 && !resend){
							// 连接被reset，重发一次
							print("连接被reset,重发一次");
							resend = true;
							sendCall = new SendCall();
							sendCall.execute(params);
						} else {
							resend = false;
							// Code 431 is reported with no message. Codes 408, 433 and 432 carry
							// the generic failure text and are logged with the server's error.
							if (callResponse.getCode() == 431) {
								callFailed("", 431);
							} else if(callResponse.getCode() == 408){
								callFailed(errorInfo, 408);
								print(errorInfo + ", "+ callResponse.getError() + "---->" + 408);
							} else if(callResponse.getCode() == 433){
								callFailed(errorInfo, 433);
								print(errorInfo + ", "+ callResponse.getError() + "---->" + 433);
							} else if(callResponse.getCode() == 432){
								callFailed(errorInfo, 432);
								print(errorInfo + ", "+ callResponse.getError() + "---->" + 432);
							}	else if(!callResponse.isSuccess() || TextUtils.isEmpty(callResponse.serverIp) || callResponse.serverPort == 0){
								callFailed(errorInfo, 0);
							} else {
								final INgnSipService sipService = NgnEngine.getInstance().getSipService();
								VoipService.getInstance().setICE(true);
								// The registration state decides whether the current registration
								// is reused, redone with the newly assigned address, or started
								// fresh.
								final NgnSipSession.ConnectionState state = sipService.getRegistrationState();

								switch (state) {
								case CONNECTING://正在注册，地址不变时等待回调
									print("本地正在连接...");
									// When the host matches, nothing more starts here. If local
									// readiness never follows, the 60-second timer fails the call.
									if(!SipUtils.isSameHost(callResponse.turnIp, callResponse.serverIp, callResponse.serverPort)){
										print("但是新分配的地址或、端口与当前的不同,保存新的");
										boolean saved = SipUtils.commitNatt(callResponse.turnIp, callResponse.serverIp, callResponse.serverPort);
										if(saved){
											print("注销重新注册");
											VoipService.getInstance().unRegisterSip(true, registerListener);
										} else {
											print("保存失败");
											callFailed(errorInfo, 0);
										}
									}
									break;
								case CONNECTED: {// 已连接
									print("本地检测已连接...");
									final boolean same = SipUtils.isSameHost(callResponse.turnIp, callResponse.serverIp, callResponse.serverPort);
									// The live registration is reused only when the server reports
									// this client online and the assigned address matches.
									// Otherwise the new address is saved and SIP is unregistered,
									// and registerListener receives the later result.
									if(callResponse.online && same){
										print("服务器认为在线,并且分配的ip都相同, 直接callback");
										toInvite(READY_TAG_LOCAL);
										if(time > 3000 && callListener != null){
											callListener.badNetwork(callId);
										}
									} else {
										print("服务器认为不在线或者分配的服务地址、端口不同, 需要注销后再注册");
										boolean saved = SipUtils.commitNatt(callResponse.turnIp, callResponse.serverIp, callResponse.serverPort);
										if(saved){
											print("注销再注册");
											VoipService.getInstance().unRegisterSip(true, registerListener);
										} else {
											print("保存失败");
											callFailed(errorInfo, 0);
										}
									}
									break;
								}
								case TERMINATING: {//正在注销，保存新的地址
									print("正在注销..., 保存新的地址");
									boolean saved = SipUtils.commitNatt(callResponse.turnIp, callResponse.serverIp, callResponse.serverPort);
									if(saved){
										print("切换为需要再注册");
										// registerListener is not passed here.
										VoipService.getInstance().toRegister();
									} else {
										print("保存失败");
										callFailed(errorInfo, 0);
									}
									break;
								}

								default: {
									print("保存分配的服务器地址");
									boolean saved = SipUtils.commitNatt(callResponse.turnIp, callResponse.serverIp, callResponse.serverPort);
									if(saved){
										// If registerSip returns false, the call fails with 12004.
										// Otherwise the result arrives later through
										// registerListener.
										boolean result2 = VoipService.getInstance().registerSip(callResponse.serverIp,
												callResponse.serverPort, registerListener);
										if (!result2) {
											print("注册语音服务失败");
											callFailed(errorInfo, 12004);
										} else {
											if(time > 3000 && callListener != null){
												callListener.badNetwork(callId);
											}
										}
									} else {
										print("保存失败");
										callFailed(errorInfo, 0);
									}
									break;
								}
								}
							}
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON fails the call with code 0.
						callFailed(errorInfo, 0);
					}
				}
			}
		}
	}

}
