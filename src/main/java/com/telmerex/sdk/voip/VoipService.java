/*
 * Coordinates point-to-point voice and video calls and conferences over a SIP engine, as a single
 * shared instance that holds at most one outgoing call task, one incoming session and one
 * conference task. Server push messages (receiveCallMsg, receiveConfMsg), engine invite events and
 * CallTask callbacks are all turned into Messages for a main-looper handler, which notifies the
 * CallStateListeners and clears the call slot whose callId matches. Registration is driven on
 * demand: a "call" push commits the assigned server and registers, and the registration listener
 * retries after unregistration while toRegister is set. The registration listener then reports
 * once to every pending RegisterListener and sends the waiting callers a callback. init() must
 * succeed, which needs a started engine, and commitUserInfo should be committed before registerSip
 * so the identity exists when registering.
 */
package com.telmerex.sdk.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.JSONUtils;
import com.telmerex.sdk.voip.model.CallInfo;
import com.telmerex.sdk.voip.model.CallbackInfo;
import com.telmerex.sdk.voip.model.ConferenceInfo;
import com.telmerex.sdk.voip.model.HangupInfo;
import com.telmerex.sdk.voip.model.UpdateConfInfo;
import com.telmerex.sdk.voip.model.UpdateInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnInviteSession;
import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.tinyWRAP.MediaSessionMgr;
import org.fenvavia.tinyWRAP.SipStack;
import org.fenvavia.tinyWRAP.tdav_codec_id_t;
import org.fenvavia.tinyWRAP.tmedia_mode_t;
import org.fenvavia.tinyWRAP.tmedia_pref_video_size_t;
import org.fenvavia.tinyWRAP.tmedia_profile_t;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯服务实现类
 */
public class VoipService implements CallTask.CallListener {
  /**
   * Tag under which print() hands every log line to Connection.
   */
  private static final String TAG = VoipService.class.getSimpleName();
  /**
   * 实例
   */
  private static VoipService instance;
  /**
   * 域名后缀,与appCode拼接成域名
   */
  private final String REALM = ".voip-sdk.example";
  /**
   * 注销成功后是否需要再注册
   */
  private boolean toRegister;
  /**
   * 是否已注册sip注册状态监听
   */
  private boolean registeredSipReceiver;
  /**
   * 号码对应的callId,用于回拨通知
   */
  private Map<String, String> callIdToPhone = new HashMap<String, String>();
  /**
   * 来电号码对应的callId
   */
  private Map<String, String> callIdToPhoneForIncoming = new HashMap<String, String>();
  /**
   * 对方已挂断的通话信息
   */
  private List<HangupInfo> hangupInfos = new ArrayList<HangupInfo>();
  /**
   * 来电号码对应的媒体类型
   */
  private Map<String, MediaType> typeMap = new HashMap<String, MediaType>();
  /**
   * 被叫通话
   */
  private NgnAVSession receiveCall;
  /**
   * 主叫通话任务,没有时为空
   */
  private CallTask mCallTask;

  /**
   * The current conference, or null. makeConfCall and receiveConf replace it, and while it is
   * non-null both isBusy variants report busy.
   */
  private ConferenceTask conferenceTask;
  /**
   * 接收到呼叫请求时使用的监听器
   */
  private NgnEngine.InviteListener inviteListener = new NgnEngine.InviteListener() {
    @Override
    public void inviteEvent(NgnInviteEventArgs args) {
      // The engine only calls this while registered, because sipRegListener adds this listener on
      // REGISTRATION_OK and removes it on UNREGISTRATION_OK.
      onInviteEvent(args);
    }
  };
  /**
   * 再注册次数
   */
  int times = 0;
  /**
   * sip注册状态监听
   */
  private NgnEngine.RegistrationListener sipRegListener = new NgnEngine.RegistrationListener() {

    // Runs for each registration state change of the SIP engine. It is added by registerSip() and
    // removed again in registerResult() when registeredSipReceiver is set.
    @Override
    public void state(NgnRegistrationEventArgs args) {
      if (args == null) {
        return;
      }
      // The failure text is looked up before the switch because three branches and the retry task
      // report it.
      print("语音服务注册状态:" + args.getEventType().toString());
      Resources res = LinkApplication.getInstance().getResources();
      int resId = res.getIdentifier("voice_service_regist_failed", "string", LinkApplication.getInstance()
          .getPackageName());
      String registerFailedStr = res.getString(resId);
      print("register times:" + times);

      // REGISTRATION_OK resets the retry state. REGISTRATION_NOK and UNREGISTRATION_NOK end the
      // attempt with a failure. UNREGISTRATION_OK re-registers only while toRegister is set.
      // Trace: times 0, 1 and 2 each start a retry and become 1, 2 and 3. At times 3 the check
      // "times > 2" reports a failure instead. A successful registration in between resets the
      // count to 0.
      switch (args.getEventType()) {
        case REGISTRATION_OK:
          toRegister = false;
          times = 0;
          // Incoming INVITEs are handled only from this point on, so a caller can be answered only
          // after registration succeeds.
          NgnEngine.getInstance().addInviteListeners(inviteListener);
          int id = res.getIdentifier("voice_service_regist_success", "string", LinkApplication.getInstance()
              .getPackageName());
          // getIdentifier returns 0 when the app defines no success string, so the listeners then
          // get an empty message.
          if (id == 0) {
            registerResult(true, "");
          } else {
            registerResult(true, res.getString(id));
          }
          break;
        case REGISTRATION_NOK:
        case UNREGISTRATION_NOK:
          toRegister = false;
          times = 0;
          registerResult(false, registerFailedStr);
          break;
        case UNREGISTRATION_OK:
          // After unregistering, later invites are no longer routed to onInviteEvent until the
          // next REGISTRATION_OK.
          NgnEngine.getInstance().removeInviteListener(inviteListener);
          if (times > 2) {
            registerResult(false, registerFailedStr);
            times = 0;
            toRegister = false;
            return;
          }
          if (toRegister) {
            print("需要再注册");
            times++;
            // Re-registration waits 500 ms in RegisterSipTask and then calls register on the main
            // thread. Only a false return from register is reported here. Any later failure comes
            // back through this listener.
            new RegisterSipTask(registerFailedStr).execute();
          }
          break;
        case UNREGISTRATION_INPROGRESS:
          break;
        default:
          break;
      }
    }
  };
  /**
   * 记录注册结果广播接收者
   */
  private BroadcastReceiver sipReceiver = new BroadcastReceiver() {

    // Applies the same rules as sipRegListener, but reads the event from the broadcast's embedded
    // extra and does not touch the invite listener.
    @Override
    public void onReceive(Context context, Intent intent) {
      final NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
      if (args == null) {
        return;
      }
      print("语音服务注册状态:" + args.getEventType().toString());
      Resources res = LinkApplication.getInstance().getResources();
      int resId = res.getIdentifier("voice_service_regist_failed", "string", LinkApplication.getInstance()
          .getPackageName());
      String registerFailedStr = res.getString(resId);
      print("register times:" + times);

      switch (args.getEventType()) {
        case REGISTRATION_OK:
          toRegister = false;
          times = 0;
          int id = res.getIdentifier("voice_service_regist_success", "string", LinkApplication.getInstance()
              .getPackageName());
          if (id == 0) {
            registerResult(true, "");
          } else {
            registerResult(true, res.getString(id));
          }
          break;
        case REGISTRATION_NOK:
        case UNREGISTRATION_NOK:
          toRegister = false;
          times = 0;
          registerResult(false, registerFailedStr);
          break;
        case UNREGISTRATION_OK:
          if (times > 2) {
            registerResult(false, registerFailedStr);
            times = 0;
            toRegister = false;
            return;
          }
          if (toRegister) {
            print("需要再注册");
            times++;
            // A fresh Timer is made for each retry. Its task calls register on the timer's own
            // thread after 500 ms.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
              @Override
              public void run() {
                print("进行再注册");
                // The failure text captured before the switch is reused here when register returns
                // false.
                boolean result = NgnEngine.getInstance().getSipService().register(LinkApplication.getContext());
                if (!result) {
                  times = 0;
                  toRegister = false;
                  registerResult(false, registerFailedStr);
                }
              }
            }, 500);
          }
          break;
        case UNREGISTRATION_INPROGRESS:
          break;
        default:
          break;
      }
    }
  };

  /**
   * Message codes for MainHandler. They are only compared for equality in handleMessage, so each
   * must stay distinct.
   */
  private final int HANDLER_WHAT_BAD_NETWORK = 2397123 * 100 + 11;
  private final int HANDLER_WHAT_CALL_FAILED = 2397123 * 100 + 12;
  private final int HANDLER_WHAT_INCOMING = 2397123 * 100 + 13;
  private final int HANDLER_WHAT_TERMINATED = 2397123 * 100 + 16;
  private final int HANDLER_WHAT_CONNECTED = 2397123 * 100 + 17;
  private final int HANDLER_WHAT_CANCELED = 2397123 * 100 + 18;
  private final int HANDLER_WHAT_RECEIVE_MSG = 2397123 * 100 + 19;
  private final int HANDLER_WHAT_NO_RESPONSE = 2397123 * 100 + 20;
  private final int HANDLER_WHAT_DECLINE = 2397123 * 100 + 21;
  private final int HANDLER_WHAT_RECEIVE_CONF_MSG = 2397123 * 100 + 23;
  /**
   * Bundle keys shared by every message sender and MainHandler. A sender that leaves a key out
   * makes the handler read null or 0.
   */
  private final String PARAM_CALLID = "callId";
  private final String PARAM_FAILED_MSG = "msg";
  private final String PARAM_NUMBER = "number";
  private final String PARAM_INCOMING_MEDIATYPE = "mediatype";
  private final String PARAM_CODE = "code";

  /**
   * 通话状态监听
   */
  private Set<CallStateListener> callStateListeners = Collections
      .synchronizedSet(new HashSet<CallStateListener>());

  /**
   * Only one conference UI listener is kept. addConfStateListener overwrites it rather than adding
   * to a set.
   */
  private ConfStateListener confStateListener;
  /**
   * 注册结果监听
   */
  private Set<RegisterListener> registerListeners = Collections
      .synchronizedSet(new HashSet<VoipService.RegisterListener>());
  /**
   * 主线程handler
   */
  private MainHandler handler = new MainHandler(Looper.getMainLooper());

  /**
   * Private so that getInstance() is the only way to obtain the service.
   */
  private VoipService() {
  }

  /**
   * Created on the first call and returned on every later call.
   */
  public static VoipService getInstance() {
    if (instance == null) {
      instance = new VoipService();
    }
    return instance;
  }

  /**
   * Housekeeping. It drops references to sessions already in TERMINATED state, and it drops hangup
   * records older than 300000 ms, which is five minutes. For example, a record received at time t
   * is removed by a check at t + 300001 ms but kept at t + 299999 ms.
   */
  public void check() {
    if (receiveCall != null) {
      NgnAVSession session = receiveCall;
      if (session.getState() == NgnInviteSession.InviteState.TERMINATED) {
        receiveCall = null;
        print("清理接听过期通话");
      }
    }
    if (mCallTask != null) {
      NgnAVSession session = mCallTask.getAvSession();
      if (session != null) {
        if (session.getState() == NgnInviteSession.InviteState.TERMINATED) {
          mCallTask = null;
          print("清理呼出过期通话");
        }
      }
    }
    // Expired records are gathered first and removed after the loop, because removing during the
    // for-each would throw ConcurrentModificationException. The lock matches the other code that
    // uses hangupInfos.
    synchronized (hangupInfos) {
      List<HangupInfo> infos = new ArrayList<HangupInfo>();
      for (HangupInfo info : hangupInfos) {
        if (System.currentTimeMillis() - info.receiveTime > 300000) {
          print(info.callId);
          infos.add(info);
        }
      }
      hangupInfos.removeAll(infos);
    }
  }

  /**
   * Returns false when the engine has not started. Otherwise it returns whether the default SIP
   * configuration was committed.
   */
  public boolean init() {
    if (!NgnEngine.getInstance().isStarted()) {
      print("服务未启动121");
      return false;
    }
    return commitDefaultSipConfig();
  }

  public void registerInviteListener() {
  }

  /**
   * Turns engine invite events into MainHandler messages. The callId comes from the session, or
   * from whichever task owns the session id, and the number is the user part of the remote SIP
   * URI. Events that are not audio or video are ignored.
   */
  public void onInviteEvent(final NgnInviteEventArgs args) {
    NgnMediaType mediaType = args.getMediaType();
    if (!NgnMediaType.isAudioVideoType(mediaType)) {
      print("不是音视频信息");
      return;
    }
    // When no session exists for the id, callId and number stay empty. Most branches then send
    // nothing.
    long sessionId = args.getSessionId();
    NgnAVSession avSession = NgnAVSession.getSession(sessionId);
    String callId = "";
    if (avSession != null) {
      callId = avSession.getCallId();
    }
    print("eventType:" + args.getEventType().toString());
    String number = "";
    if (avSession != null) {
      String url = avSession.getRemotePartyUri();
      if (!TextUtils.isEmpty(url)) {
        number = getPhoneFromRemote(url);
      }
    }

    switch (args.getEventType()) {
      // An INVITE is accepted only from a number that a prior "call" push announced, with both a
      // typeMap entry and a callId. The pushed callId then replaces the session's own.
      case INCOMING:
        if (TextUtils.isEmpty(number)) {
          return;
        }
        final MediaType type = typeMap.get(number);
        if (type == null) {
          return;
        }
        // The push asked for audio only, so the session is downgraded before it is offered to the
        // listeners.
        if (type == MediaType.audio) {
          avSession.toAudio();
        }
        Connection.getInstance().print("checkId", "incoming---sessionid:" + avSession.getId());
        // Uses the overload without a number, so a system phone call does not count as busy here.
        if (isBusy()) {
          print("当前正忙，挂断:" + number);
          avSession.hangUpCall();
          return;
        } else {
          callId = callIdToPhoneForIncoming.get(number);
          if (TextUtils.isEmpty(callId)) {
            print("被叫没有callid纪录，直接挂断");
            avSession.hangUpCall();
            return;
          }
          // A "hangup" push for this callId arrived before the INVITE, so the call is refused and
          // the record is consumed.
          synchronized (hangupInfos) {
            for (HangupInfo info : hangupInfos) {
              if (info.callId.equals(callId)) {
                print("这个通话对方已经取消了，" + callId);
                avSession.hangUpCall();
                hangupInfos.remove(info);
                return;
              }
            }
          }
          avSession.setCallId(callId);
          avSession.setContext(NgnApplication.getContext());
          // Takes a reference that handUp or the TERMINATED and CANCELED handling releases with
          // decRef.
          avSession.incRef();
          receiveCall = avSession;
          Message mMessage = handler.obtainMessage();
          mMessage.what = HANDLER_WHAT_INCOMING;
          Bundle bundle = new Bundle();
          bundle.putString(PARAM_CALLID, callId);
          bundle.putString(PARAM_NUMBER, number);
          // The enum travels as its int mValue. MainHandler turns it back with MediaType.getType.
          bundle.putInt(PARAM_INCOMING_MEDIATYPE, type.mValue);
          mMessage.setData(bundle);
          handler.sendMessage(mMessage);
        }
        break;
      // No-answer is reported only when a callId could be found, preferring the outgoing task's
      // callId for its session.
      case NOBODYRESPONSE:
        if (mCallTask != null && mCallTask.getSessionId() == sessionId) {
          callId = mCallTask.getCallId();
        }
        if (!TextUtils.isEmpty(callId)) {
          Message mMessage = handler.obtainMessage();
          mMessage.what = HANDLER_WHAT_NO_RESPONSE;
          Bundle bundle = new Bundle();
          bundle.putString(PARAM_CALLID, callId);
          bundle.putString(PARAM_NUMBER, number);
          mMessage.setData(bundle);
          handler.sendMessage(mMessage);
        }
        break;
      case DECLINE:
        if (mCallTask != null && mCallTask.getSessionId() == sessionId) {
          callId = mCallTask.getCallId();
        }
        if (!TextUtils.isEmpty(callId)) {
          Message mMessage = handler.obtainMessage();
          mMessage.what = HANDLER_WHAT_DECLINE;
          Bundle bundle = new Bundle();
          bundle.putString(PARAM_CALLID, callId);
          bundle.putString(PARAM_NUMBER, number);
          mMessage.setData(bundle);
          handler.sendMessage(mMessage);
        }
        break;
      // Rejected parameters are reported as a call failure with the fixed code 12005. The
      // conference task is also searched, because it is not covered by NOBODYRESPONSE or DECLINE.
      case NOT_ACCEPTABLE://参数不对
        if (mCallTask != null && mCallTask.getSessionId() == sessionId) {
          callId = mCallTask.getCallId();
          print("mCallTask:" + callId);
        } else if (conferenceTask != null && conferenceTask.getSessionId() == sessionId) {
          callId = conferenceTask.getCallId();
          print("conferenceTask:" + callId);
        }
        if (!TextUtils.isEmpty(callId)) {
          Message mMessage = handler.obtainMessage();
          mMessage.what = HANDLER_WHAT_CALL_FAILED;
          Bundle bundle = new Bundle();
          bundle.putString(PARAM_CALLID, callId);
          bundle.putString(PARAM_NUMBER, number);
          bundle.putInt(PARAM_CODE, 12005);
          mMessage.setData(bundle);
          handler.sendMessage(mMessage);
        }
        break;
      // Sent without checking which task owns the session, so callId may be empty. MainHandler
      // picks the conference or point-to-point callback depending on whether a conference exists.
      case CONNECTED:
        Message connected = handler.obtainMessage();
        connected.what = HANDLER_WHAT_CONNECTED;
        Bundle bundleCon = new Bundle();
        bundleCon.putString(PARAM_CALLID, callId);
        bundleCon.putString(PARAM_NUMBER, number);
        connected.setData(bundleCon);
        handler.sendMessage(connected);
        break;
      // Both states are reported as a termination. The incoming session is matched first, then the
      // outgoing task, then the conference.
      case TERMWAIT:
      case TERMINATED:
        if (receiveCall != null && receiveCall.getId() == sessionId) {
          callId = receiveCall.getCallId();
          print("receiveCall:" + callId);
        } else if (mCallTask != null && mCallTask.getSessionId() == sessionId) {
          callId = mCallTask.getCallId();
          print("mCallTask:" + callId);
        } else if (conferenceTask != null && conferenceTask.getSessionId() == sessionId) {
          callId = conferenceTask.getCallId();
          print("conferenceTask:" + callId);
        }
        if (!TextUtils.isEmpty(callId)) {
          Message mMessage = handler.obtainMessage();
          mMessage.what = HANDLER_WHAT_TERMINATED;
          Bundle bundle = new Bundle();
          bundle.putString(PARAM_CALLID, callId);
          bundle.putString(PARAM_NUMBER, number);
          mMessage.setData(bundle);
          handler.sendMessage(mMessage);
        }
        break;
      // Cancellation is looked up only for the incoming session and the outgoing task. Conferences
      // are not searched here.
      case CANCELED:
        if (receiveCall != null && receiveCall.getId() == sessionId) {
          callId = receiveCall.getCallId();
        } else if (mCallTask != null && mCallTask.getSessionId() == sessionId) {
          callId = mCallTask.getCallId();
        }
        if (!TextUtils.isEmpty(callId)) {
          Message mMessage = handler.obtainMessage();
          mMessage.what = HANDLER_WHAT_CANCELED;
          Bundle bundle = new Bundle();
          bundle.putString(PARAM_CALLID, callId);
          bundle.putString(PARAM_NUMBER, number);
          mMessage.setData(bundle);
          handler.sendMessage(mMessage);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 设置注销后需要再注册的标识为true
   */
  public void toRegister() {
    // The flag is read when unregistration completes, to decide whether to register again.
    toRegister = true;
  }

  /**
   * 注销sip
   **/
  boolean unRegisterSip(boolean toRegister) {
    // The flag must be set before unRegister() so that the UNREGISTRATION_OK event finds it.
    this.toRegister = toRegister;
    return getSipService().unRegister();
  }

  /**
   * The listener is notified by the next registerResult and then dropped, because registerResult
   * clears the set.
   */
  public boolean unRegisterSip(boolean toRegister, RegisterListener listener) {
    if (listener != null) {
      registerListeners.add(listener);
    }
    return unRegisterSip(toRegister);
  }

  /**
   * 接收服务器推送的语音信令消息
   *
   * @param json
   */
  public void receiveCallMsg(JSONObject json) {
    // May be called from any thread. Posting to the main-looper handler puts push messages in
    // order with the invite-event messages.
    if (json == null) {
      print("receiveCallMsg------json is null");
      return;
    }
    print("receiveCall:" + json.toString());
    Message mMessage = handler.obtainMessage();
    mMessage.what = HANDLER_WHAT_RECEIVE_MSG;
    mMessage.obj = json;
    handler.sendMessage(mMessage);
  }

  /**
   * 进行回拨通知
   *
   * @param callbackType
   */
  private void callback(String callbackType) {
    // Does nothing when no caller is waiting for a registration answer.
    if (callIdToPhone.isEmpty()) {
      return;
    }
    backCall(callbackType);
  }

  /**
   * Keys and values are copied in the same order into two parallel lists, so tos.get(i) matches
   * callIds.get(i). For example, a map {A=c1, B=c2} gives tos [A, B] and callIds [c1, c2]. The map
   * is cleared before the task runs, so new "call" pushes start a new batch.
   */
  private void backCall(String callbackType) {
    Set<String> keySet = callIdToPhone.keySet();

    List<String> tos = new ArrayList<String>(keySet.size());
    List<String> callIds = new ArrayList<String>(keySet.size());
    tos.addAll(keySet);
    for (String key : tos) {
      callIds.add(callIdToPhone.get(key));
    }
    callIdToPhone.clear();
    new CallbackTask(tos, callIds, callbackType).execute();
  }

  /**
   * 当前是否有会议或通话进行中
   *
   * @return true：正忙
   */
  private boolean isBusy() {
    // A conference is always busy. An outgoing task counts as busy even if its session has ended.
    // An incoming session that is no longer active is cleared, and the method reports not busy.
    if (conferenceTask != null) {
      return true;
    }
    boolean result = true;
    if (mCallTask != null) {
      print("正在通话，主叫");
    } else if (receiveCall != null) {
      if (receiveCall.isActive()) {
        print("正在通话，被叫");
      } else {
        receiveCall = null;
        result = false;
      }
    } else {
      result = false;
    }
    return result;
  }

  /**
   * 是否正忙,当系统通话时也算
   */
  private boolean isBusy(String phone) {
    // A ringing or off-hook system call makes the service busy first. If the same number already
    // has an active call, that call is hung up, but the result stays true, so the new request is
    // still answered "busy".
    if (LinkApplication.getTelephonyManager().getCallState() != TelephonyManager.CALL_STATE_IDLE) {
      print("系统通话中");
      return true;
    }
    if (conferenceTask != null) {//会议期间都算正忙
      return true;
    }
    boolean result = true;

    if (mCallTask != null) {
      if (mCallTask.getAvSession() != null && mCallTask.getAvSession().isActive()) {
        print("正在通话，主叫");
        if (mCallTask.getNumber().equals(phone)) {
          print("号码相同，挂断当前");
          mCallTask.hangup();
        }
      }
    } else if (receiveCall != null) {
      if (receiveCall.isActive()) {
        print("正在通话，被叫");
        if (receiveCall.getNumber().equals(phone)) {
          print("号码相同，挂断当前");
          receiveCall.hangUpCall();
        }
      } else {
        receiveCall = null;
        result = false;
      }
    } else {
      result = false;
    }
    return result;
  }

  /**
   * 设置扬声或耳机音量
   *
   * @param bDown 是否向下调节
   * @return 是否设置成功
   */
  public boolean onVolumeChanged(boolean bDown) {
    // The outgoing task has priority. An incoming session adjusts volume only once it is
    // connected, and the method returns false otherwise.
    boolean result = false;
    if (mCallTask != null) {
      result = mCallTask.onVolumeChanged(bDown);
    } else if (receiveCall != null) {
      if (receiveCall.isConnected()) {
        result = receiveCall.onVolumeChanged(bDown);
      }
    }
    return result;
  }

  /**
   * The listener set is synchronized, and MainHandler iterates over a snapshot, so listeners may
   * be added from any thread.
   */
  public void addCallStateListener(CallStateListener listener) {
    callStateListeners.add(listener);
  }

  public void addConfStateListener(ConfStateListener listener) {
    confStateListener = listener;
  }

  public void removeCallStateListener(CallStateListener listener) {
    callStateListeners.remove(listener);
  }

  /**
   * Removes every call-state listener. The conference listener and the register listeners are
   * kept.
   */
  public void clear() {
    callStateListeners.clear();
  }

  /**
   * 发起点对点通话请求
   *
   * @param phoneNumber 要呼叫的手机号
   * @param nickName    昵称
   * @param isAudio     是否语音
   * @return callId
   */
  public String makeCall(String phoneNumber, String nickName, boolean isAudio) {

    // Any existing outgoing call, conference or incoming call is hung up and dropped first, so
    // only one call exists at a time. The returned callId is the one CallTask.makeCall produced.
    // Failures come back through callFailed and badNetwork.
    if (mCallTask != null) {
      print("mCallTask != null ......  hangup");
      mCallTask.hangup();
      mCallTask = null;
    }
    if (conferenceTask != null) {
      print("conferenceTask != null ......  hangup");
      conferenceTask.hangup();
      conferenceTask = null;
    }
    if (receiveCall != null) {
      print("receiveCall != null ......  hangup");
      receiveCall.hangUpCall();
      receiveCall = null;
    }
    mCallTask = new CallTask(phoneNumber, nickName, this,
        isAudio ? NgnMediaType.Audio : NgnMediaType.AudioVideo);

    return mCallTask.makeCall();
  }

  /**
   * 进行会议
   *
   * @param topic   会议主题
   * @param members 参加人信息的json数组
   * @param compere 主持人
   * @param isVideo 是否视频会议,false为音频会议
   */
  public void makeConfCall(String topic, String members, String compere, boolean isVideo) {
    // Tears down every other call in the same way as makeCall before the conference task starts.
    if (conferenceTask != null) {
      print("conferenceTask ！＝ null ......  hangup");
      conferenceTask.hangup();
      conferenceTask = null;
    }

    if (mCallTask != null) {
      print("mCallTask ！＝ null ......  hangup");
      mCallTask.hangup();
      mCallTask = null;
    }
    if (receiveCall != null) {
      print("receiveCall != null ......  hangup");
      receiveCall.hangUpCall();
      receiveCall = null;
    }
    conferenceTask = new ConferenceTask(topic, members, compere, this,
        isVideo ? NgnMediaType.AudioVideo : NgnMediaType.Audio);
    conferenceTask.makeConfCall();
  }

  /**
   * 接收到会议请求
   */
  public void receiveConf(final String confId, final String ip, final int port, String topic,
      final String compere,
      final JSONArray members, boolean isAudio) {
    // handConfMsg calls this only after isBusy() returned false, and isBusy() is true whenever a
    // conference exists, so no conference is replaced on that path.
    conferenceTask = new ConferenceTask(this, isAudio ? NgnMediaType.Audio : NgnMediaType.AudioVideo);
    // The live listener set is handed over, so the task notifies the same listeners that
    // MainHandler uses.
    conferenceTask.receiveConfCall(confId, ip, port, topic, compere, members, callStateListeners);
  }

  /**
   * Forwards the invite only while a conference task exists. Otherwise the call is ignored.
   */
  public void receiveConfInvite(String confId, boolean isVideo) {
    if (conferenceTask != null) {
      conferenceTask.confInvite(confId);
    }
  }

  public void inviteConf(String number) {
    if (conferenceTask != null) {
      conferenceTask.inviteConf(number);
    }
  }

  /**
   * 接收到会议控制推送的消息,如 加入或退出成员
   */
  public void receiveConfMsg(JSONObject json) {
    // Goes through the main-thread handler like receiveCallMsg, so conference updates are handled
    // in the same order as call events.
    if (json == null) {
      print("receiveConfMsg------json is null");
      return;
    }
    print("conference Call:" + json.toString());
    Message mMessage = handler.obtainMessage();
    mMessage.what = HANDLER_WHAT_RECEIVE_CONF_MSG;
    mMessage.obj = json;
    handler.sendMessage(mMessage);
  }

  /**
   * Only drops the reference. Hanging up is left to the caller, as outConference shows.
   */
  public void clearConfTask() {

    if (conferenceTask != null) {
      conferenceTask = null;
    }
  }

  public ConferenceTask getConferenceTask() {
    return conferenceTask;
  }

  public void setConferenceTask(ConferenceTask conferenceTask) {
    this.conferenceTask = conferenceTask;
  }

  /**
   * 接收到会议信息,包括会议邀请、成员信息、成员变更
   */
  private void handConfMsg(JSONObject jsonObject) {
    // Handles three signals: "sendconf" is an invitation, "add2conf" brings the host's member
    // list, and "updateconf" reports a member change. Other signals are ignored. Any exception,
    // including JSON parse errors, is logged and swallowed.
    try {
      String signal = JSONUtils.getString(jsonObject, "signal", "");
      ConferenceInfo info = new ConferenceInfo(jsonObject.toString());
      String confId = info.confId;
      if (signal.equals("sendconf")) {//被叫，会议邀请
        if (isBusy()) {
          return;
        }
        // An ICE-enabled registration still in progress means a point-to-point call is being set
        // up, since the "call" push turns ICE on, so the invitation is dropped.
        NgnSipSession.ConnectionState state = getSipService().getRegistrationState();
        if (state == NgnSipSession.ConnectionState.CONNECTING && isICEOpen()) {
          print("当前正在注册, 给p2p用的,不处理本次会议邀请");
          return;
        }
        String topic = info.topic;
        JSONArray members = info.conventioneer;
        String sipIP = info.serverIp;
        int port = info.serverPort;
        MediaType mediaType = info.mediaType;
        String compere = info.from;
        receiveConf(confId, sipIP, port, topic, compere, members, MediaType.isAudio(mediaType));
      } else if (signal.equals("add2conf")) {//主持人成员信息
        if (conferenceTask == null) {
          return;
        }
        // Member lists for a conference other than the current one are ignored.
        if (!confId.equals(conferenceTask.getConfId())) {
          return;
        }
        String from = info.fromUserName;
        JSONArray members = info.conventioneer;
        conferenceTask.saveMembers(members, false);
        if (confStateListener != null) {
          confStateListener.updateConfUI(from, members);
        }
      } else if (signal.equals("updateconf")) {//成员列表变更信息
        UpdateConfInfo confInfo = new UpdateConfInfo(jsonObject.toString());
        conferenceTask.saveMembers(confInfo.getConventioneer(), true);
        String action = JSONUtils.getString(jsonObject, "action", "");
        // Only the action "add-member" counts as a join. Every other action marks the member as
        // left and updates the UI with false.
        if (action.equals("add-member")) {
          if (confStateListener != null) {
            confStateListener.updateConfUI(confInfo.getFrom(), true);
          }
        } else {
          conferenceTask.updateMemberState(confInfo.getFrom(), false);
          if (confStateListener != null) {
            confStateListener.updateConfUI(confInfo.getFrom(), false);
          }
        }
      }

    } catch (Exception e) {
      print("receiveCall:" + e.getMessage() + "\r\n" + e.getLocalizedMessage());
    }
  }

  /**
   * 接听语音通话
   *
   * @param callId 接听的通话id
   */
  public BaseInfo acceptCall(String callId) {
    // The callId must match the pending incoming session. On success, typeMap is emptied, so
    // further INVITEs from announced numbers no longer pass the INCOMING check. The result carries
    // code 200 on success and 0 otherwise.
    BaseInfo baseInfo;
    if (receiveCall == null) {
      baseInfo = new BaseInfo(false, "没有待接听的通话", 0);
      return baseInfo;
    }
    if (!receiveCall.getCallId().equals(callId)) {
      baseInfo = new BaseInfo(false, "该语音通话不存在或已过期", 0);
      return baseInfo;
    }
    boolean result = receiveCall.acceptCall();
    if (result) {
      typeMap.clear();
    }
    baseInfo = new BaseInfo(result, result ? "接听成功" : "接听失败", result ? 200 : 0);
    return baseInfo;
  }

  /**
   * 通话挂断,无论是被动接听还是主动呼叫都使用该方法。
   *
   * @param callId 通话id
   */
  public boolean handUp(String callId) {
    // The outgoing task is checked first, then the incoming session. An unknown callId returns
    // true without doing anything. After a hang-up SIP is unregistered, and toRegister is cleared
    // first so that UNREGISTRATION_OK does not start a new registration.
    boolean result;
    boolean isCallTask = mCallTask != null && mCallTask.getCallId().equals(callId);//主叫通话挂断
    if (isCallTask) {
      result = mCallTask.hangup();
      print("主叫挂断" + (result ? "成功" : "失败"));
      mCallTask = null;
      if (toRegister) {
        print("设置注销后不需要再注册");
        toRegister = false;
      }
      if (getSipService().isRegisteredOrRegistering()) {
        getSipService().unRegisterSip();
      }
    } else {
      boolean isReceiverCall = receiveCall != null && receiveCall.getCallId().equals(callId);
      if (isReceiverCall) {//被叫挂断
        result = receiveCall.hangUpCall();
        print("被叫挂断" + (result ? "成功" : "失败"));
        // Releases the context and the reference taken in onInviteEvent before the slot is
        // cleared.
        receiveCall.setContext(null);
        receiveCall.decRef();
        receiveCall = null;
        // Removes the first number mapped to this callId. The keys are copied to an array first
        // because the map is changed inside the loop.
        Set<String> phones = callIdToPhoneForIncoming.keySet();
        String[] ps = new String[phones.size()];
        phones.toArray(ps);
        for (String phone : ps) {
          if (callIdToPhoneForIncoming.get(phone).equals(callId)) {
            callIdToPhoneForIncoming.remove(phone);
            break;
          }
        }
        if (toRegister) {
          print("设置注销后不需要再注册");
          toRegister = false;
        }
        if (getSipService().isRegisteredOrRegistering()) {
          getSipService().unRegisterSip();
        }

      } else {
        result = true;
      }
    }
    return result;
  }

  /**
   * 主动退出当前参与的会议
   */
  public boolean outConference() {
    // Returns false when there is no conference. In every case ICE is turned back on, SIP is
    // unregistered if needed and the task is dropped.
    boolean result = false;
    if (conferenceTask != null) {
      result = conferenceTask.hangup();
    }
    setICE(true);
    if (getSipService().isRegisteredOrRegistering()) {
      getSipService().unRegisterSip();
    }
    clearConfTask();
    return result;
  }

  /**
   * 拒绝参加当前会议
   */
  public boolean refuseConference() {
    // Returns the unregister result, which is false when SIP was neither registered nor
    // registering.
    setICE(true);
    clearConfTask();
    boolean result = false;
    if (getSipService().isRegisteredOrRegistering()) {
      result = getSipService().unRegisterSip();
    }
    return result;
  }

  protected void removeCall(String callId) {
  }

  /**
   * Each pending RegisterListener is called once. The set is copied and cleared before the calls,
   * so a listener that registers again waits for the next result. Callers waiting for a callback
   * then get "registered" or "failure" depending on the result.
   */
  private void registerResult(boolean result, String message) {
    print("语音服务注册结束:" + result + "/" + message);
    if (registeredSipReceiver) {
      print("注销语音注册广播接受者");
      NgnEngine.getInstance().removeRegistrationListener(sipRegListener);
    }
    RegisterListener[] tempListeners = new RegisterListener[registerListeners.size()];
    print("RegisterListener:" + tempListeners.length);
    registerListeners.toArray(tempListeners);
    registerListeners.clear();
    for (RegisterListener listener : tempListeners) {
      listener.registerResult(new BaseInfo(result, message, result ? 200 : 0));
    }
    if (callIdToPhone.size() > 0) {
      callback(result ? "registered" : "failure");
    }
  }

  /**
   * Receives one registration result per request: success with code 200, or failure with code 0
   * and the failure text.
   */
  public interface RegisterListener {
    void registerResult(BaseInfo baseInfo);
  }

  /**
   * 保存默认的sip配置
   */
  private boolean commitDefaultSipConfig() {
    // Writes the fixed defaults to the engine configuration: realm from the manifest app code, TCP
    // over IPv4, no STUN for SIP, a combined codec mask and a registration timeout of 1700. The
    // media-session defaults are applied only when the commit succeeds. Returns false when the app
    // code is missing.
    INgnConfigurationService mConfigurationService = NgnEngine.getInstance().getConfigurationService();
    String appCode = getMetaDataValue("LINKUS_APPCODE");
    print("appCode:" + appCode);
    if (appCode == null) {
      print("appcode 配置不正确");
      return false;
    }
    mConfigurationService.putString(NgnConfigurationEntry.NETWORK_REALM, appCode + REALM);
    mConfigurationService.putBoolean(NgnConfigurationEntry.GENERAL_AUTOSTART, true);
    mConfigurationService.putString(NgnConfigurationEntry.MEDIA_PROFILE, tmedia_profile_t
        .tmedia_profile_default.toString());
    mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_EARLY_IMS, false);
    mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
    mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_3G, true);
    mConfigurationService.putString(NgnConfigurationEntry.NETWORK_IP_VERSION, "ipv4");
    mConfigurationService.putString(NgnConfigurationEntry.QOS_PREF_VIDEO_SIZE,
        tmedia_pref_video_size_t.tmedia_pref_video_size_cif.toString());
    mConfigurationService.putString(NgnConfigurationEntry.NETWORK_TRANSPORT, "TCP");
    mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_DISCOVERY, "None");
    // The codec ids are ORed into one bit mask. The same value goes into the configuration and to
    // SipStack so that both use the same codec set.
    int codecs = tdav_codec_id_t.tdav_codec_id_isac.swigValue() |
        tdav_codec_id_t.tdav_codec_id_h264_bp.swigValue();
    mConfigurationService.putInt(NgnConfigurationEntry.MEDIA_CODECS, codecs);
    SipStack.setCodecs_2(codecs);
    mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_REGISTRATION_TIMEOUT, 1700);
    mConfigurationService.putBoolean(NgnConfigurationEntry.NATT_USE_STUN_FOR_SIP, false);
    mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, "12345678");
    boolean result = mConfigurationService.commit();
    print("保存sip配置信息" + (result ? "成功" : "失败"));
    if (result) {
      MediaSessionMgr.defaultsSetStunEnabled(false);
      MediaSessionMgr.defaultsSetVideoFps(12);
      MediaSessionMgr.defaultsSetJbMargin(80L);
      MediaSessionMgr.defaultsSetJbMaxLateRate(4L);
      MediaSessionMgr.defaultsSetVideoZeroArtifactsEnabled(true);
    }
    return result;
  }

  /**
   * Returns null when the application context is missing, the key is absent or the package is not
   * found. A value that is not a String is converted with toString, so a number in the manifest
   * comes back as its text.
   */
  private String getMetaDataValue(String key) {
    String result = null;
    Context context = LinkApplication.getContext();
    if (context == null) {
      print("LinkApplication没有被继承");
      return result;
    }
    PackageManager packageManager = context.getPackageManager();
    try {
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo != null && applicationInfo.metaData != null) {
        Object data = applicationInfo.metaData.get(key);
        if (data == null) {
          print("manifest中<" + key + ">对应的内容为null");
        } else {
          result = data.toString();
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      print("manifest中没有配置" + key);
    }
    return result;
  }

  /**
   * The public identity is "sip:" + number + "@" + appCode + REALM. getPhoneFromRemote reverses
   * this by taking the text between "sip:" and "@".
   */
  public boolean commitUserInfo(String number, String appCode) {
    print("tag----number:" + number + "/ appCode:" + appCode);
    INgnConfigurationService mConfigurationService = NgnEngine.getInstance().getConfigurationService();
    mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_DISPLAY_NAME, number);
    mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU,
        "sip:" + number + "@" + appCode + REALM);
    mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI, number);
    boolean result = mConfigurationService.commit();
    print("保存用户信息" + (result ? "成功" : "失败") + ", number:" + number);
    return result;
  }

  /**
   * 移除注册结果监听
   *
   * @param listener 被删除的监听器
   */
  protected void removeRegisterListener(RegisterListener listener) {
    registerListeners.remove(listener);
  }

  /**
   * 增加注册结果监听
   *
   * @param listener 被增加的监听器
   */
  protected void addRegisterListener(RegisterListener listener) {
    registerListeners.add(listener);
  }

  /**
   * 注册语音通讯服务
   *
   * @param serverIp 通讯服务地址IP
   * @param port     服务端口
   * @param listener 注册结果监听,可为null
   * @return 是否请求了通讯服务
   */
  public boolean registerSip(String serverIp, int port, RegisterListener listener) {
    // The listener is added before the state check, so even when a registration is already running
    // it receives that registration's result. The host and port are then not changed, and true is
    // returned.
    if (listener != null) {
      registerListeners.add(listener);
    }
    NgnSipSession.ConnectionState state = NgnEngine.getInstance().getSipService().getRegistrationState();
    if (state == NgnSipSession.ConnectionState.CONNECTING) {
      print("当前sip正在注册中");
      return true;
    }
    INgnConfigurationService mConfigurationService = NgnEngine.getInstance().getConfigurationService();
    mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, serverIp);
    mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, port);
    boolean commit = mConfigurationService.commit();
    print("保存sip信息:" + commit);
    boolean result = false;
    if (commit) {
      toRegister = true;
      result = registerSip();
      print("register result : " + result);
      // register returned false, so no registration event will arrive and the listener would never
      // be called. It is removed here.
      if (!result && listener != null) {
        removeRegisterListener(listener);
      }
    }
    return result;
  }

  /**
   * 设置是否是p2p点对点通信
   */
  public void setICE(boolean ice) {
    // ICE on enables ICE, STUN and TURN and adds the vp8 codec with CIF video size. ICE off drops
    // vp8 and uses QCIF. The configuration is committed first, then the same settings are pushed
    // to the media-session defaults and to SipStack.
    print("setICE " + ice);
    INgnConfigurationService mConfigurationService = NgnEngine.getInstance().getConfigurationService();
    int codecs = 0;
    mConfigurationService.putBoolean(NgnConfigurationEntry.NATT_USE_ICE, ice);
    mConfigurationService.putBoolean(NgnConfigurationEntry.NATT_USE_STUN_FOR_ICE, ice);
    mConfigurationService.putBoolean(NgnConfigurationEntry.NATT_USE_TURN_FOR_ICE, ice);
    if (ice) {
      codecs = tdav_codec_id_t.tdav_codec_id_vp8.swigValue() |
          tdav_codec_id_t.tdav_codec_id_h264_bp.swigValue() |
          tdav_codec_id_t.tdav_codec_id_ilbc.swigValue() |
          tdav_codec_id_t.tdav_codec_id_isac.swigValue();
      mConfigurationService.putString(NgnConfigurationEntry.QOS_PREF_VIDEO_SIZE,
          tmedia_pref_video_size_t.tmedia_pref_video_size_cif.toString());

    } else {
      codecs = tdav_codec_id_t.tdav_codec_id_ilbc.swigValue() |
          tdav_codec_id_t.tdav_codec_id_isac.swigValue() |
          tdav_codec_id_t.tdav_codec_id_h264_bp.swigValue();
      mConfigurationService.putString(NgnConfigurationEntry.QOS_PREF_VIDEO_SIZE,
          tmedia_pref_video_size_t.tmedia_pref_video_size_qcif.toString());
    }
    mConfigurationService.putInt(NgnConfigurationEntry.MEDIA_CODECS, codecs);


    mConfigurationService.commit();
    MediaSessionMgr.defaultsSetIceEnabled(ice);
    MediaSessionMgr.defaultsSetStunEnabled(ice);
    MediaSessionMgr.defaultsSetIceStunEnabled(ice);
    MediaSessionMgr.defaultsSetIceTurnEnabled(ice);
    MediaSessionMgr.defaultsSetAvpfMode(tmedia_mode_t.tmedia_mode_none);

    SipStack.setCodecs_2(codecs);
  }

  /**
   * When the entry has never been written, ICE counts as on.
   */
  private boolean isICEOpen() {
    INgnConfigurationService mConfigurationService = NgnEngine.getInstance().getConfigurationService();
    return mConfigurationService.getBoolean(NgnConfigurationEntry.NATT_USE_ICE, true);
  }

  /**
   * 向sip服务器发起注册
   */
  private boolean registerSip() {
    // Registration events reach sipRegListener, which reports through registerResult. An exception
    // from register is logged and treated as failure.
    if (!registeredSipReceiver) {
      print("注册语音注册广播接受者");
      NgnEngine.getInstance().addRegistrationListener(sipRegListener);
    }
    boolean result;
    try {
      result = NgnEngine.getInstance().getSipService()
          .register(LinkApplication.getContext());
    } catch (Exception e) {
      print("注册语音服务异常:" + e.getLocalizedMessage());
      result = false;
    }
    return result;
  }

  /**
   * Called by CallTask. The failure is handled on the main thread, where it is ignored unless its
   * callId matches the current call.
   */
  @Override
  public void callFailed(String callId, String msg, String number, int code) {
    Message mMessage = handler.obtainMessage();
    mMessage.what = HANDLER_WHAT_CALL_FAILED;
    Bundle bundle = new Bundle();
    bundle.putString(PARAM_CALLID, callId);
    bundle.putString(PARAM_FAILED_MSG, msg);
    bundle.putString(PARAM_NUMBER, number);
    bundle.putInt(PARAM_CODE, code);
    mMessage.setData(bundle);
    handler.sendMessage(mMessage);
  }

  @Override
  public void badNetwork(String callId) {
    Message mMessage = handler.obtainMessage();
    mMessage.what = HANDLER_WHAT_BAD_NETWORK;
    Bundle bundle = new Bundle();
    bundle.putString(PARAM_CALLID, callId);
    mMessage.setData(bundle);
    handler.sendMessage(mMessage);
  }

  /**
   * && binds tighter than ||, so this is true when either the outgoing task or the incoming
   * session has this callId.
   */
  public boolean isRunning(String callId) {
    return mCallTask != null && mCallTask.getCallId().equals(callId)
        || receiveCall != null && receiveCall.getCallId().equals(callId);
  }

  /**
   * Use this method only when there is an active audio/video session
   * 点对点视频通话中对方的视频
   *
   * @param callId 通话id
   * @return 可用于界面展示的surfaceview, 可能为null
   */
  public View startVideoConsumerPreview(String callId) {
    // The outgoing task is checked before the incoming session. Returns null when neither has this
    // callId.
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      return mCallTask.getAvSession().startVideoConsumerPreview();
    } else if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      return receiveCall.startVideoConsumerPreview();
    }
    return null;
  }

  /**
   * 视频会议界面, 根据视频会议id获取用于预览的surfaceview
   *
   * @param videoConfId 会议通话id
   * @return 可用于界面展示的surfaceview, 可能为null
   */
  public View startConfVideoConsumerPreview(String videoConfId) {
    // Only the current conference's callId is matched. Otherwise the method returns null.
    if (conferenceTask != null && conferenceTask.getCallId().equals(videoConfId)) {
      return conferenceTask.getAvSession().startVideoConsumerPreview();
    }
    return null;
  }

  /**
   * Use this method only when there is an active audio/video session
   * 获取自己手机上的预览视频
   *
   * @param callId 通话id
   * @return 可用于界面展示的surfaceview, 可能为null
   */
  public View startVideoProducerPreview(String callId) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      return mCallTask.getAvSession().startVideoProducerPreview();
    } else if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      return receiveCall.startVideoProducerPreview();
    }
    return null;
  }

  /**
   * 视频会议界面,获取自己手机上的预览视频
   *
   * @param videoConfId 会议通话id
   * @return 可用于界面展示的surfaceview, 可能为null
   */
  public View startConfVideoProducerPreview(String videoConfId) {
    if (conferenceTask != null && conferenceTask.getCallId().equals(videoConfId)) {
      return conferenceTask.getAvSession().startVideoProducerPreview();
    }
    return null;
  }

  /**
   * id对应的通话是否正在发送视频
   *
   * @param callId 通话id
   * @return 是否正在发送视频
   */
  public boolean isSendingVideo(String callId) {
    // Returns false when no call has this callId.
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      return mCallTask.getAvSession().isSendingVideo();
    } else if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      return receiveCall.isSendingVideo();
    }
    return false;
  }

  /**
   * Gives access to the session for this callId, from the outgoing task first, or null.
   */
  public NgnAVSession getSession(String callId) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      return mCallTask.getAvSession();

    } else if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      return receiveCall;
    }
    return null;
  }

  /**
   * 设置是否发送视频
   *
   * @param sendingVideo 是否发送视频
   */
  public void setSendingVideo(boolean sendingVideo, String callId) {
    // Both slots are checked on their own, unlike the preview methods, which stop at the first
    // match.
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      mCallTask.getAvSession().setSendingVideo(sendingVideo);
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      receiveCall.setSendingVideo(sendingVideo);
    }
  }

  /**
   * 输出日志
   **/
  protected void print(String msg) {
    Connection.getInstance().print(TAG, msg);
  }

  /**
   * 从sip地址中取出号码
   */
  private String getPhoneFromRemote(String remoteParty) {
    // Example: "sip:1001@host" gives "1001". Any other form gives "", which the INCOMING branch
    // rejects.
    if (remoteParty.startsWith("sip:") && remoteParty.contains("@")) {
      int index = remoteParty.indexOf("@");
      return remoteParty.substring(4, index);
    }
    return "";
  }

  /**
   * Returns false when no call has this callId.
   */
  public boolean isSecure(String callId) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      return mCallTask.getAvSession().isSecure();
    } else if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      return receiveCall.isSecure();
    }
    return false;
  }

  /**
   * Runs on the main looper, so listener callbacks and all slot clearing triggered by messages
   * happen on the main thread.
   */
  private class MainHandler extends Handler {

    public MainHandler(Looper mainLooper) {
      super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == HANDLER_WHAT_RECEIVE_MSG) {
        if (msg.obj == null || !(msg.obj instanceof JSONObject)) {
          return;
        }
        handReceiveMsg((JSONObject) msg.obj);
      } else if (msg.what == HANDLER_WHAT_RECEIVE_CONF_MSG) {
        if (msg.obj == null || !(msg.obj instanceof JSONObject)) {
          return;
        }
        handConfMsg((JSONObject) msg.obj);
      } else {
        Bundle data = msg.getData();
        String callId = data.getString(PARAM_CALLID);
        String number = data.getString(PARAM_NUMBER);
        // Listeners are copied into an array, so a listener can add or remove listeners during its
        // callback.
        CallStateListener[] listeners = new CallStateListener[callStateListeners.size()];
        callStateListeners.toArray(listeners);
        print("event:" + msg.what + "    number:" + number + "   callId:" + callId + ", CallStateListener"
            +
            " size:" + listeners.length);
        switch (msg.what) {
          case HANDLER_WHAT_BAD_NETWORK:// 网络状态不好
            UpdateInfo diffInfo = new UpdateInfo(callId, "badNetwork");
            for (CallStateListener listener : listeners) {
              listener.onMediaChanged(diffInfo);
            }
            break;
          case HANDLER_WHAT_CALL_FAILED:// 拨号失败
          {
            // A failure is handled only when its callId belongs to the current outgoing call or
            // conference, or has no callId (a conference failure; ConferenceTask.confFailed has
            // already cleared the task). Otherwise it is stale and ignored.
            if (mCallTask != null) {//对主动呼叫的情况进行处理
              print("有个人通话");
              if (!mCallTask.getCallId().equals(callId)) {
                print("通话id不同,不需要处理." + mCallTask.getCallId());
                return;
              }
            } else if (conferenceTask != null || callId == null) {
              print("有会议");
              if (callId != null && !conferenceTask.getCallId().equals(callId)) {
                print("会议id不同,不需要处理." + conferenceTask.getCallId());
                return;
              } else {
                // A null callId comes from confFailed, so the conference task is cleared.
                clearConfTask();
              }
            } else {
              print("当前无活跃通话");
              return;
            }
            // Reached for a matching outgoing call or a conference failure. In the conference case
            // mCallTask is already null.
            mCallTask = null;
            String msg1 = data.getString(PARAM_FAILED_MSG);
            int code = data.getInt(PARAM_CODE);
            for (CallStateListener l : listeners) {
              l.onDialFailed(msg1, callId, code);
            }
            if (getSipService().isRegisteredOrRegistering()) {
              getSipService().unRegister();
            }
          }
          break;
          // A media value that maps to none is dropped without notifying anyone.
          case HANDLER_WHAT_INCOMING:// 来电事件
            int mediaType = data.getInt(PARAM_INCOMING_MEDIATYPE);
            MediaType type = MediaType.getType(mediaType);
            if (type == MediaType.none) {
              return;
            }
            for (CallStateListener listener : listeners) {
              listener.onIncomingCall(number, callId, type);
            }
            break;
          case HANDLER_WHAT_TERMINATED:// 通话挂断
          {
            // TERMINATED is only sent with a non-empty callId, so the match here is safe to call.
            // The number's incoming mapping is removed before the listeners hear about the
            // hang-up.
            Set<String> phones = callIdToPhoneForIncoming.keySet();
            String[] ps = new String[phones.size()];
            phones.toArray(ps);
            for (String phone : ps) {
              if (callIdToPhoneForIncoming.get(phone).equals(callId)) {
                callIdToPhoneForIncoming.remove(phone);
                break;
              }
            }
            for (CallStateListener listener : listeners) {
              listener.onHangUp(callId, CallStateListener.HangUpTag.SYSTEM_HANDUP, null);
            }
            // Only the slot owning this callId is cleared and SIP unregistered. For the incoming
            // session, decRef balances the incRef from onInviteEvent.
            if (mCallTask != null && callId.equals(mCallTask.getCallId())) {
              mCallTask = null;
              if (getSipService().isRegisteredOrRegistering()) {
                getSipService().unRegisterSip();
              }
            } else if (receiveCall != null
                && callId.equals(receiveCall.getCallId())
                ) {
              receiveCall.decRef();
              receiveCall = null;
              if (getSipService().isRegisteredOrRegistering()) {
                getSipService().unRegisterSip();
              }
            } else if (conferenceTask != null
                && callId.equals(conferenceTask.getCallId())) {
              conferenceTask = null;
              if (getSipService().isRegisteredOrRegistering()) {
                getSipService().unRegisterSip();
              }
            }
          }
          break;
          // A connection is reported as a conference connection whenever a conference task exists,
          // whatever the callId.
          case HANDLER_WHAT_CONNECTED:// 通话已接听
            if (conferenceTask != null) {
              for (CallStateListener listener : listeners) {
                listener.onConfDialConnected();
              }
            } else {
              for (CallStateListener listener : listeners) {
                listener.onDialConnected(callId);
              }
            }
            break;
          case HANDLER_WHAT_CANCELED:
            for (CallStateListener listener : listeners) {
              listener.onHangUp(callId, CallStateListener.HangUpTag.CALL_CANCELED, null);
            }
            // The listeners are always notified, but slots are cleared only for the outgoing task
            // or incoming session with this callId.
            if (mCallTask
                != null
                && callId.equals(mCallTask.getCallId())) {
              mCallTask = null;
              if (getSipService().isRegisteredOrRegistering()) {
                getSipService().unRegisterSip();
              }
            } else if (receiveCall
                != null
                && callId.equals(receiveCall.getCallId())
                ) {
              receiveCall.decRef();
              receiveCall = null;
              if (getSipService().isRegisteredOrRegistering()) {
                getSipService().unRegisterSip();
              }
            }
            break;
          case HANDLER_WHAT_DECLINE://对方拒接
          {
            // A decline fails only the matching outgoing call, with fixed code 10098.
            if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
              mCallTask = null;
              for (CallStateListener l : listeners) {
                l.onDialFailed("", callId, 10098);
              }
              if (getSipService().isRegisteredOrRegistering()) {
                getSipService().unRegister();
              }
            }
          }
          break;
          case HANDLER_WHAT_NO_RESPONSE:// 对方无应答
          {

            // No answer fails only the matching outgoing call, with fixed code 10099.
            if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
              mCallTask = null;
              for (CallStateListener l : listeners) {
                l.onDialFailed("", callId, 10099);
              }
              if (getSipService().isRegisteredOrRegistering()) {
                getSipService().unRegister();
              }
            }
          }
          break;
        }
      }
    }
  }

  /**
   * Handles four push signals: "call" is an incoming request, "callback" is the answer to our own
   * request, "update" is a media change and "hangup" means the other side hung up. Exceptions are
   * logged and swallowed.
   */
  private void handReceiveMsg(JSONObject json) {
    try {
      String signal = JSONUtils.getString(json, "signal", "");
      if (signal.equals("call")) {
        CallInfo callInfo = new CallInfo(json.toString());
        String callId = callInfo.callId;
        // Both maps are keyed by caller number. callIdToPhone holds callers waiting for a
        // registration answer. callIdToPhoneForIncoming lasts until the call ends, so the INVITE
        // can be matched.
        callIdToPhone.put(callInfo.from, callId);
        callIdToPhoneForIncoming.put(callInfo.from, callId);
        // A second waiting caller means a registration is already under way for the first. For
        // example, if A is pending and B's push arrives, the size is 2 and B returns here.
        // registerResult later answers both A and B in one callback.
        if (callIdToPhone.size() > 1) {
          print("有人等待callback");
          Set<String> phones = callIdToPhone.keySet();
          String[] ps = new String[phones.size()];
          phones.toArray(ps);
          for (String phone : ps) {
            print(phone);
          }
          return;
        }
        // Busy is answered right away through callback, which sends it to everyone currently
        // waiting.
        if (isBusy(callInfo.from)) {//通话中 busy
          callback("busy");
          return;
        }
        INgnSipService sipService = getSipService();
        // A registration in progress with ICE off belongs to a conference, so a point-to-point
        // caller is told the service is busy.
        if (sipService.getRegistrationState() == NgnSipSession.ConnectionState.CONNECTING && !isICEOpen()) {
          print("当前正在注册, 有会议需要. 正忙");
          callback("busy");
          return;
        }
        // The media type is stored for the INVITE check, and ICE is turned on before any
        // registration below.
        typeMap.put(callInfo.from, callInfo.type);
        setICE(true);
        // Chooses how to reach a registered state on the server from the push. The answer to the
        // caller then comes from registerResult, except when the connection can be reused
        // directly.
        switch (sipService.getRegistrationState()) {
          case CONNECTING:// 正在连接 registration in progress
            print("本地正在连接...");
            // Same host: the running registration can finish and its result answers the caller.
            // Different host: the new address is saved and SIP unregistered with re-registration
            // requested.
            boolean isSame = SipUtils.isSameHost(callInfo.turnIp, callInfo.serverIp, callInfo.serverPort);
            if (!isSame) {
              print("但是新分配的地址或端口与当前的不同,保存新的");
              boolean saveResult = SipUtils.commitNatt(callInfo.turnIp, callInfo.serverIp, callInfo.serverPort);
              if (!saveResult) {
                print("保存失败");
                callback("failure");
                return;
              } else {
                print("注销重新注册");
                unRegisterSip(true);
              }
            }
            break;
          case CONNECTED:// 连接已经建立
            print("本地检测已连接...");
            boolean res = SipUtils.isSameHost(callInfo.turnIp, callInfo.serverIp, callInfo.serverPort);
            // Only when the server sees us online and the host is unchanged is the caller answered
            // at once. Otherwise the new address is saved and SIP is registered again through
            // unregistration.
            if (callInfo.online && res) {//服务器认为在线且地址相同时直接回拨,否则注销后再注册
              print("服务器认为在线,并且分配的ip都相同, 直接callback");
              callback("registered");
            } else {
              print("服务器认为不在线或者分配的服务地址、端口不同, 需要注销后再注册");
              boolean result = SipUtils.commitNatt(callInfo.turnIp, callInfo.serverIp, callInfo.serverPort);
              if (!result) {
                print("保存失败");
                callback("failure");
                return;
              }
              unRegisterSip(true);
            }
            break;
          case TERMINATING:// 正在挂断 unregistration in progress
            print("正在注销..., 保存新的地址");
            // Unregistration is already running, so setting toRegister makes its UNREGISTRATION_OK
            // event register again with the newly saved address.
            boolean result = SipUtils.commitNatt(callInfo.turnIp, callInfo.serverIp, callInfo.serverPort);
            if (!result) {
              print("保存失败");
              callback("failure");
              return;
            }
            print("切换为需要再注册");
            toRegister = true;
            break;
          default:
            print("sip registration state:" + sipService.getRegistrationState().toString());

            print("保存分配的服务器地址");
            result = SipUtils.commitNatt(callInfo.turnIp, callInfo.serverIp, callInfo.serverPort);
            if (!result) {
              print("保存失败");
              callback("failure");
              return;
            }
            // No listener is passed, because the answer to the caller is sent from registerResult
            // through callback.
            boolean isOK = registerSip(callInfo.serverIp, callInfo.serverPort, null);
            if (!isOK) {
              print("注册语音服务失败");
              callback("failure");
            }

            break;
        }
      } else if (signal.equals("callback")) {
        // Accepted only when both the number and the callId match the current outgoing task.
        CallbackInfo callbackInfo = new CallbackInfo(json.toString());
        if (mCallTask == null || callbackInfo == null) {
          return;
        }
        print(callbackInfo.fromUserName + "---" + callbackInfo.callId);
        if (mCallTask.getNumber().equals(callbackInfo.fromUserName)
            && mCallTask.getCallId().equals(callbackInfo.callId)) {
          mCallTask.receiveCallBack(callbackInfo);
        }
      } else if (signal.equals("update")) {//视频开关
        UpdateInfo info = new UpdateInfo(json.toString());
        print("receiveCallMsg: update 发送");
        // Every listener receives the media change, whichever call it concerns.
        for (CallStateListener callStateListener : callStateListeners.toArray(new CallStateListener[0])) {
          callStateListener.onMediaChanged(info);
        }
      } else if (signal.equals("hangup")) {//对方挂断电话
        HangupInfo info = new HangupInfo(json);
        boolean isReceiverCall = receiveCall != null && receiveCall.getCallId().equals(info.callId);
        boolean isCallTask = mCallTask != null && mCallTask.getCallId().equals(info.callId);
        // The hangup arrived before its INVITE. Recording it lets onInviteEvent refuse that call
        // later, and check() discards the record after five minutes.
        if (!isReceiverCall && !isCallTask) {//挂断消息先于来电到达时记录下来
          synchronized (hangupInfos) {
            print("添加对方挂断的callId:" + info.callId);
            hangupInfos
                .add(info);
          }
        }
        // Listeners are told of the hang-up even when it concerns no current call.
        for (CallStateListener callStateListener : callStateListeners) {
          callStateListener.onHangUp(info.callId, CallStateListener.HangUpTag.MSG_HANDUP, info);
        }
      }
    } catch (Exception e) {
      print("receiveCall:" + e.getMessage() + "\r\n" + e.getLocalizedMessage());
    }
  }

  /**
   * Looked up from the engine on every use rather than cached.
   */
  private INgnSipService getSipService() {
    return NgnEngine.getInstance().getSipService();
  }

  /**
   * Starts the engine's sound service; stopPlay below stops it.
   */
  public void startPlay() {
    NgnEngine.getInstance().getSoundService().startPlay();
  }

  public void stopPlay() {
    NgnEngine.getInstance().getSoundService().stopPlay();
  }

  /**
   * Returns 0 when no call matches or the outgoing task has no session yet.
   */
  public int compensCamRotation(String callId) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      return mCallTask.getAvSession() != null ? mCallTask.getAvSession().compensCamRotation(true) : 0;
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      return receiveCall.compensCamRotation(true);
    }
    return 0;
  }

  /**
   * Returns 0 unless the id is the current conference's and it has a session.
   */
  public int getCamRotation(String videoConfId) {
    if (conferenceTask == null || !conferenceTask.getCallId().equals(videoConfId)) {
      return 0;
    }
    return conferenceTask.getAvSession() != null ?
        conferenceTask.getAvSession().compensCamRotation(true) : 0;
  }

  /**
   * Both slots are checked on their own, so the rotation applies to whichever one has this callId.
   */
  public void setRotation(int rot, String callId) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      mCallTask.getAvSession().setRotation(rot);
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      receiveCall.setRotation(rot);
    }
  }

  public void setConfRotation(int rotation, String videoConfId) {
    if (conferenceTask != null && conferenceTask.getCallId().equals(videoConfId)) {
      conferenceTask.getAvSession().setRotation(rotation);
    }
  }

  /**
   * Pushes a blank packet into the session for this callId. Nothing happens when no call matches.
   */
  public void pushBlankPacket(String callId) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      mCallTask.getAvSession().pushBlankPacket();
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      receiveCall.pushBlankPacket();
    }
  }

  /**
   * Only acts when the id matches the current conference.
   */
  public void pushConfBlankPacket(String videoConfId) {
    if (conferenceTask != null && conferenceTask.getCallId().equals(videoConfId)) {
      conferenceTask.getAvSession().pushBlankPacket();
    }
  }

  /**
   * Both slots are checked independently. The outgoing task's session receives the context
   * directly.
   */
  public void setContext(String callId, Context context) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      mCallTask.getAvSession().setContext(context);
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      // The incoming session keeps the single reference taken in onInviteEvent.
      receiveCall.setContext(context);
    }
  }

  /**
   * callId is the receiver of equals here, so it must not be null when an outgoing task exists.
   */
  public void setSpeakerphoneOn(boolean on, String callId) {
    if (mCallTask != null && callId.equals(mCallTask.getCallId())) {
      mCallTask.setSpeakerphoneOn(on);
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      receiveCall.setSpeakerphoneOn(on);
    }
  }

  /**
   * Only acts when the id matches the current conference.
   */
  public void setSpeakerOn(boolean on, String videoConfId) {
    if (conferenceTask != null && conferenceTask.getCallId().equals(videoConfId)) {
      conferenceTask.setSpeakerphoneOn(on);
    }
  }

  /**
   * Applies mute to whichever slot has this callId.
   */
  public void setOnMute(String callId, boolean bOnMute) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      mCallTask.setOnMute(bOnMute);
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      receiveCall.setOnMute(bOnMute);
    }
  }

  public void setConfOnMute(String videoConfId, boolean bOnMute) {
    if (conferenceTask != null && conferenceTask.getCallId().equals(videoConfId)) {
      conferenceTask.setOnMute(bOnMute);
    }
  }

  public void toggleConfCamera(String videoConfId) {
    if (conferenceTask != null && conferenceTask.getCallId().equals(videoConfId)) {
      conferenceTask.getAvSession().toggleCamera();
    }
  }

  /**
   * An outgoing task without a session returns early, so the incoming check after it is skipped as
   * well.
   */
  public void toggleCamera(String callId) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      if (mCallTask.getAvSession() == null) {
        return;
      }
      mCallTask.getAvSession().toggleCamera();
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      receiveCall.toggleCamera();
    }
  }

  /**
   * Reads the engine setting, and returns false when it was never set.
   */
  public boolean canSendDeviceInfo() {
    return NgnEngine.getInstance().getConfigurationService()
        .getBoolean(NgnConfigurationEntry.GENERAL_SEND_DEVICE_INFO, false);
  }

  /**
   * If both slots match, the incoming session wins because it is checked last. Orientation 1 sends
   * a portrait info message and 2 a landscape one. Any other value only sets the rotation.
   */
  public void sendOrientationInfo(String callId, int mLastOrientation) {
    NgnAVSession session = null;
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      session = mCallTask.getAvSession();
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      session = receiveCall;
    }
    if (session != null) {
      session.setRotation(mLastOrientation);
      switch (mLastOrientation) {
        case 1: {
          session.sendInfo("orientation:portrait\r\n" + "lang:fr-FR\r\n",
              "fenvavia/device-info");
          break;
        }

        case 2: {
          session.sendInfo("orientation:landscape\r\n" + "lang:fr-FR\r\n",
              "fenvavia/device-info");
          break;
        }

        default: {
          break;
        }
      }
    }
  }

  /**
   * Runs only for a current call. The request goes to a new thread so the caller's thread, often
   * the UI thread, is not blocked by the network.
   */
  public void audioToVideo(final String callId, final String toNumber) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)
        || receiveCall != null && receiveCall.getCallId().equals(callId)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          CallRequest.audioToVideo(toNumber, callId);
        }
      }).start();
    }
  }

  /**
   * Same guard and background thread as audioToVideo, for switching back to audio.
   */
  public void videoToAudio(final String callId, final String toNumber) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)
        || receiveCall != null && receiveCall.getCallId().equals(callId)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          CallRequest.videoToAudio(toNumber, callId);
        }
      }).start();
    }
  }

  /**
   * Same guard and background thread. Only the request sent differs.
   */
  public void toAudio(final String callId, final String toNumber) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)
        || receiveCall != null && receiveCall.getCallId().equals(callId)
        ) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          CallRequest.toAudio(toNumber, callId);
        }
      }).start();
    }
  }

  /**
   * Sends the heartbeat for a current call on a new thread so the caller is not blocked.
   */
  public void sendHeart(final String callId, final String toNumber) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)
        || receiveCall != null && receiveCall.getCallId().equals(callId)
        ) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          CallRequest.sendHeart(toNumber, callId);
        }
      }).start();
    }
  }

  /**
   * Unlike the requests above, this runs on the caller's thread. The sender's number, access code
   * and app code come from Connection.
   */
  public void sendHandupMsg(final String to, final String nickName, String callId, final int alertMsg) {
    final String from = Connection.getInstance().getPhonenumber();
    final String accessCode = Connection.getInstance().getAccessCode();
    final String appCode = Connection.getInstance().getAppCode();
    CallRequest.hangUpMsg(from, nickName, to, accessCode, appCode, callId, alertMsg);
  }

  /**
   * Returns false when no call matches or the outgoing task has no session.
   */
  public boolean isPlaying(String callId) {
    if (mCallTask != null && mCallTask.getCallId().equals(callId)) {
      return mCallTask.getAvSession() == null ? false : mCallTask.getAvSession().isPlaying();
    }
    if (receiveCall != null && receiveCall.getCallId().equals(callId)) {
      return receiveCall.isPlaying();
    }
    return false;
  }

  /**
   * No callId is put in the bundle, and the CALL_FAILED handling reads that null as a conference
   * failure and clears the conference task.
   */
  @Override
  public void confFailed(String msg, int code) {
    Message mMessage = handler.obtainMessage();
    mMessage.what = HANDLER_WHAT_CALL_FAILED;
    Bundle bundle = new Bundle();
    bundle.putString(PARAM_FAILED_MSG, msg);
    bundle.putInt(PARAM_CODE, code);
    mMessage.setData(bundle);
    handler.sendMessage(mMessage);
  }

  /**
   * Waits 500 ms on a background thread and then registers on the main thread in onPostExecute. If
   * register returns false, the retry count and toRegister are reset and the failure is reported.
   * An interrupted sleep only shortens the wait.
   */
  class RegisterSipTask extends AsyncTask<Void, Void, Void> {
    private String registerFailedStr = "";

    public RegisterSipTask(String registerFailedStr) {
      this.registerFailedStr = registerFailedStr;
    }

    @Override
    protected Void doInBackground(Void... voids) {
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      print("进行再注册");
      boolean result = NgnEngine.getInstance().getSipService().register(LinkApplication.getContext());
      if (!result) {
        times = 0;
        toRegister = false;
        registerResult(false, registerFailedStr);
      }
    }
  }
}
