/*
 * Sets up and tears down one SIP conference call, either started locally or joined from a received
 * invitation, and reports any failure to a CallListener. makeConfCall runs SendConfCall in the
 * background to request a conference from the server; its onPostExecute then registers SIP against
 * the server address in the reply. receiveConfCall instead registers directly against the given
 * address through ReceiveConfCall. Both paths hand registerListener to registerSip, and its result
 * goes through toInvite: the local path dials the conference with confInvite, and the remote path
 * notifies the CallStateListeners. A 60-second TimerTask and the shared canceled flag bound the
 * setup, and confFailed, destroy and hangup all set canceled so that later callbacks stop.
 */
package com.telmerex.sdk.voip;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.voip.model.ConferenceResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnSipSession;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnUriUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ConferenceTask {
    /**
     * Set to true only by ReceiveConfCall after registerSip returns true. registerListener reads
     * it to choose REMOTE_CONF_READY over LOCAL_CONF_READY.
     */
    private boolean sip_invite = false;
    /**
     * Once true, it is never reset. confFailed, destroy and hangup set it, and onPostExecute,
     * registerListener and toInvite return early when it is set, so a task cannot be restarted
     * after it ends.
     */
    private boolean canceled = false;
    /**
     * Guards the single retry on response code 610. It is set before the retry starts and cleared
     * when any other code arrives.
     */
    private boolean resend = false;
    /**
     * True only between a successful makeCall with incRef in confInvite and the matching decRef in
     * hangup, so the reference is released exactly once.
     */
    private boolean callRefHeld = false;

    /**
     * Tags passed to toInvite and only compared for equality there.
     */
    private static final int LOCAL_CONF_READY = 3002111;
    private static final int REMOTE_CONF_READY = 3002112;
    private ReceiveConfCall receiveConfCall;
    private SendConfCall sendConfCall;
    /**
     * A random UUID for each task. confInvite attaches it to the session through setCallId.
     */
    private String callId;

    private String confId;
    private String sipIP;
    private int sipPort;
    private String topic;
    private String compere;

    private MediaType type;

    private NgnMediaType mediaType;
    /**
     * One Timer per task runs mTimerConfCallTask. confInvite and hangup cancel it, and destroy
     * cancels it and then sets it to null.
     */
    private Timer timer;
    // 会议发起超时处理
    private TimerTask mTimerConfCallTask = new TimerTask() {
        @Override
        public void run() {
            // Runs 60000 ms after makeConfCall or receiveConfCall schedules it. It always drops
            // the register listener. It hangs up only a session that is not outgoing, and only
            // while registration is CONNECTED. With no session or an outgoing one, the failure
            // is reported through confFailed.
            print("时间到，会议发起失败");
            VoipService.getInstance().removeRegisterListener(registerListener);
            if (mAVSession != null) {
                if (mAVSession.isOutgoing()) {
                    print("邀请已经发出，不用管了");
                    timeoutFailed();
                } else {
                    NgnSipSession.ConnectionState state = NgnEngine.getInstance().getSipService()
                            .getRegistrationState();
                    switch (state) {
                        case CONNECTED:
                            print("时间到，取消就一邀请");
                            mAVSession.hangUpCall();
                            break;
                        default:
                            break;
                    }
                }
            } else {
                timeoutFailed();
            }
        }
    };

    /**
     * Receives confFailed. destroy sets it to null, so it hears of at most one failure.
     */
    private CallTask.CallListener callListener;

    private NgnAVSession mAVSession;
    private String members;
    /**
     * Maps each member number to whether that member has joined. It is null until saveMembers runs
     * and again after clearMembers.
     */
    private Map<String, Boolean> memberMap=null;

    /**
     * Assigned only in receiveConfCall and iterated in toInvite on the remote path. On the locally
     * started path it stays null.
     */
    private Set<CallStateListener> callStateListeners;
    private final long limitTime = 3000;

    /**
     * 接收
     *
     * @param listener
     */
    protected ConferenceTask(CallTask.CallListener listener, NgnMediaType mediaType) {
        // Used for incoming invitations: topic, members and the server data stay unset until
        // receiveConfCall fills them in.
        print("创建ConferenceTask");
        callId = UUID.randomUUID().toString();
        this.callListener = listener;
        this.mediaType = mediaType;
        timer = new Timer();
    }

    /**
     * 呼叫
     *
     * @param listener
     */
    protected ConferenceTask(String topic, String members, String compere, CallTask.CallListener listener, NgnMediaType mediaType) {
        // Used for outgoing conferences. members must be JSON array text of numbers; the raw
        // string is sent by SendConfCall, and it is also parsed into memberMap with every flag set
        // to false.
        print("创建ConferenceTask");
        this.topic = topic;
        this.members = members;
        this.callListener = listener;
        this.mediaType = mediaType;
        this.compere = compere;
        try {
            // If members is not a valid JSON array, the constructor throws before saveMembers
            // runs. The exception is only printed, memberMap stays null, and the raw string is
            // still sent later.
            JSONArray jsonArray=new JSONArray(members);
            saveMembers(jsonArray,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        timer = new Timer();
        callId = UUID.randomUUID().toString();
    }

    /**
     * 保存当前会议相关数据
     * @param topic
     * @param compere
     * @param confId
     * @param sipIP
     * @param sipPort
     * @param type
     */
    public void saveConfData(String topic,String compere,String confId,String sipIP,int sipPort,MediaType type){
        // SendConfCall.onPostExecute calls this on the task that VoipService currently holds. It
        // stores the server-assigned confId and SIP address, which confInvite and ConfInviteTask
        // read later.
        this.topic=topic;
        this.compere=compere;
        this.confId=confId;
        this.sipIP=sipIP;
        this.sipPort=sipPort;
        this.type=type;
    }
    /**
     * 保存会议成员
     * @param jsonArray
     * @param isActive 是否参加了会议
     * @throws JSONException
     */
    public void saveMembers(JSONArray jsonArray, boolean isActive) throws JSONException {
        // The map is created lazily, so repeated calls merge into it. A number listed twice keeps
        // the flag from the last call.
        if (memberMap==null){
            memberMap=new HashMap<>();
        }
        // A null or empty array adds nothing, but the map still exists afterwards.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                memberMap.put(jsonArray.getString(i),isActive);
            }
        }
    }

    /**
     * 更新成员状态信息
     * @param number 电话号码
     * @param isActive 是否参加了会议
     */
    public void updateMemberState(String number,boolean isActive){
        // Does nothing while memberMap is null, so an update never recreates a cleared map.
        if (memberMap!=null) {
            memberMap.put(number, isActive);
        }
    }
    /**
     * 获取会议成员
     */
    public Map<String, Boolean> getMembers(){
        // Returns the live map, not a copy, or null. receiveConfCall relies on this when it adds
        // the compere through it.
        return memberMap;
    }

    public JSONArray getMemberArray(){
        JSONArray array=new JSONArray();
        // A null map yields an empty array. Only the numbers are exported, in HashMap iteration
        // order, and the joined flags are dropped.
        Set<Map.Entry<String, Boolean>> entries=memberMap==null ? null : memberMap.entrySet();
        if (entries!=null){
            Iterator iterator= entries.iterator();
            while (iterator.hasNext()){
                Map.Entry act= (Map.Entry) iterator.next();
                String key=(String)act.getKey();
                array.put(key);
            }
            return array;
        }
        return array;
    }

    /**
     * 清除成员
     */
    public void clearMembers(){
        // After this, getMembers returns null and updateMemberState does nothing until saveMembers
        // runs again.
        memberMap=null;
    }
    public String getConfId() {
        return confId;
    }

    public String getSipIP() {
        return sipIP;
    }

    public int getSipPort() {
        return sipPort;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
    public String getTopic() {
        return topic;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    public String getCompere() {
        return compere;
    }

    public NgnMediaType getMediaType(){
        return  mediaType;
    }


    private void print(String msg){
        Connection.getInstance().print("ConferenceTask", msg);
    }
    public String getCallId() {
        return callId;
    }

    public void makeConfCall() {
        // Credentials come from Connection. If any is empty, the method returns without starting
        // the timer and without notifying callListener.
        String phone=Connection.getInstance().getPhonenumber();
        String access_token=Connection.getInstance().getAccessCode();
        String app_key=Connection.getInstance().getAppCode();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(access_token) ||TextUtils.isEmpty(app_key)){
            print("会议邀请失败，请检查是否注册");
            return;
        }
        sendConfCall = new SendConfCall();
        sendConfCall.execute(members, phone, access_token, app_key);
        // A 60 s deadline covers the request, the SIP registration and the start of dialing.
        // confInvite cancels the timer once makeCall has been tried.
        timer.schedule(mTimerConfCallTask,60000);
    }


    public void receiveConfCall(String confId, String sipIP, int sipPort,String conf_name,String compere,JSONArray array,Set<CallStateListener> callStateListeners) {
        print("receiveConfCall 收到会议邀请");
        // The fields are stored before validation, so the getters reflect the invitation even when
        // it is rejected below.
        this.callStateListeners=callStateListeners;
        this.confId=confId;
        this.sipIP=sipIP;
        this.sipPort=sipPort;
        this.topic=conf_name;
        this.compere=compere;
        try {
            saveMembers(array,false);
            //将主持人也记录到会议成员
            getMembers().put(compere,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing IP, a zero port or an empty confId only logs. No listener is told, and no
        // timer is started.
        if (TextUtils.isEmpty(sipIP) || sipPort == 0 || TextUtils.isEmpty(confId) ) {
            print("会议邀请接收失败ip:"+sipIP+"\nport:"+sipPort+"\nconfId:"+confId);
        }else {
            String phone=Connection.getInstance().getPhonenumber();
            String access_token=Connection.getInstance().getAccessCode();
            String app_key=Connection.getInstance().getAppCode();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(access_token) ||TextUtils.isEmpty(app_key)){
                print("receiveConfCall 会议接收邀请失败，请检查是否注册");
                return;
            }
            receiveConfCall=new ReceiveConfCall();
            // The port travels as a String because the AsyncTask parameters are Strings;
            // doInBackground parses it back.
            receiveConfCall.execute(confId, sipIP, String.valueOf(sipPort));
            timer.schedule(mTimerConfCallTask,60000);
        }
    }

    private class ReceiveConfCall extends AsyncTask<String, Void, String> {
        private long time;

        @Override
        protected String doInBackground(String... params) {
            String confId = params[0];
            String sipIP = params[1];
            int sipPort = Integer.parseInt(params[2]);
            Resources res = LinkApplication.getInstance().getResources();
            // The failure text is an app string resource looked up by name. An id of 0 means the
            // resource is missing, and the prompt stays empty.
            int id = res.getIdentifier("conf_call_failed", "string",
                    LinkApplication.getInstance().getPackageName());
            String confCallFailed = "";
            if (TextUtils.isEmpty(confId)) {
                if (id > 0) {
                    confCallFailed = res.getString(id);
                }
                print("confId is null");
                // confFailed is invoked here from doInBackground, on the background thread.
                confFailed(confCallFailed, 0);
            } else {
                // ICE is turned off before registering with the conference server. The
                // registration and dialing failure branches that follow call setICE(true).
                VoipService.getInstance().setICE(false);
                boolean sipResult = VoipService.getInstance().registerSip(sipIP,
                        sipPort, registerListener);
                if (!sipResult) {
                    print("sip注册失败");
                    mAVSession = null;
                    VoipService.getInstance().setICE(true);
                    confFailed(confCallFailed, 0);
                } else {
                    // For video, the session is made here ahead of time. confInvite creates an
                    // AudioVideo session only when mAVSession is null, so it keeps this one; audio
                    // sessions are always created in confInvite.
                    if (mediaType != NgnMediaType.Audio) {
                        mAVSession = NgnAVSession
                                .createOutgoingSession(NgnEngine.getInstance().getSipService()
                                                .getSipStack(),
                                        NgnMediaType.AudioVideo);
                    }
                    // Marks the remote path so that a successful registration routes to
                    // REMOTE_CONF_READY.
                    sip_invite = true;
                }

            }
            return null;
        }
    }

    /**
     * 发送会议邀请
     */
    private class SendConfCall extends AsyncTask<String, Void, String> {
        private long time;
        private String[] params;
        String members;
        String username;
        String accessCode;
        String appCode;

        @Override
        protected String doInBackground(String... params) {
            this.params = params;
            this.members = params[0];
            this.username = params[1];
            this.accessCode = params[2];
            this.appCode= params[3];
            // The elapsed time of the request is kept in time.
            long startTime = System.currentTimeMillis();
            String resultStr;
            // NgnMediaType.Audio maps to MediaType.audio, and every other media type maps to
            // video.
            if (NgnMediaType.Audio == mediaType) {
                resultStr= ConferenceRequest.sendConfMsg(username,
                        members,topic, accessCode,
                        appCode, MediaType.audio);
            } else {
                resultStr= ConferenceRequest.sendConfMsg(username,
                        members,topic, accessCode,
                        appCode, MediaType.video);
            }
            long endTime = System.currentTimeMillis();
            time = endTime - startTime;

            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // hangup or a failure may have set canceled while the request ran. The result is then
            // ignored.
            if (canceled) {
                print("SendConfCall   canceled");
                return;
            }
            Resources res = LinkApplication.getInstance().getResources();
            int id = res.getIdentifier("conf_call_failed", "string",
                    LinkApplication.getInstance().getPackageName());
            String confCallFailed = "";
            if (id > 0) {
                confCallFailed = res.getString(id);
            }
            if (TextUtils.isEmpty(result)) {
                // A null or empty body is a generic failure with code 0.
                confFailed(confCallFailed, 0);
            } else {
                try {
                    ConferenceResponse info = new ConferenceResponse(result);
                    // A 610 reply is retried once, with the same params, on a fresh SendConfCall.
                    // resend is set first, so a second 610 falls through to the checks below like
                    // any other code.
                    if (info.getCode() == 610 && !resend) {
                        print("连接被reset,重发一次");
                        resend = true;
                        sendConfCall = new SendConfCall();
                        sendConfCall.execute(params);
                        return;
                    }
                    resend = false;
                    // 431 is reported with an empty prompt and 408 with the resource text. Every
                    // other code is judged by isSuccess.
                    if (info.getCode() == 431) {
                        confFailed("", 431);
                        return;
                    } else if (info.getCode() == 408) {
                        confFailed(confCallFailed, 408);
                        print(confCallFailed+info.getError()+"---->"+408);
                        return;
                    }
                    if (!info.isSuccess()) {
                        confFailed(confCallFailed, 0);
                        return;
                    }
                    // 将信息存入会议任务对象
                    VoipService.getInstance()
                            .getConferenceTask()
                            .saveConfData(topic,username,info.confId,info.serverIp,info.serverPort, (NgnMediaType.Audio == mediaType)?MediaType.audio:MediaType.video);
                    // 会议sip注册

                    INgnSipService sipService=NgnEngine.getInstance().getSipService();
                    // saveConfData above writes to whichever task VoipService holds. Any current
                    // registration is then dropped before registering with the server address from
                    // the reply.
                    if (sipService.isRegistered()){
                        print("注销sip");
                        sipService.unRegister();
                    }
                    VoipService.getInstance().setICE(false);
                    boolean sipResult = VoipService.getInstance()
                            .registerSip(info.serverIp,
                                    info.serverPort, registerListener);
                    // Only a false return from registerSip is handled here. The asynchronous
                    // outcome arrives later in registerListener.
                    if (!sipResult) {
                        print("sip注册失败");
                        VoipService.getInstance().setICE(true);
                        confFailed(confCallFailed, 0);
                    }
                } catch (Exception e) {
                    // Any exception while parsing the reply or registering restores ICE and ends
                    // the task with a generic failure.
                    VoipService.getInstance().setICE(true);
                    confFailed(confCallFailed, 0);
                }
            }
        }
    }

    /**
     * A one-shot listener: it removes itself on the first callback, even when the task was
     * canceled, so later registration events do not reach this task.
     */
    private VoipService.RegisterListener registerListener = new VoipService.RegisterListener() {

        @Override
        public void registerResult(BaseInfo result) {
            print("sip注册回调:" + result.isSuccess());
            VoipService.getInstance().removeRegisterListener(registerListener);
            if (canceled) {
                print("取消了");
                return;
            }
            if (result.isSuccess()) {
                if (sip_invite) {
                    toInvite(REMOTE_CONF_READY);

                } else {
                    toInvite(LOCAL_CONF_READY);
                }
            } else {
                VoipService.getInstance().setICE(true);
                Resources res = LinkApplication.getInstance().getResources();
                int id = res.getIdentifier("voice_service_regist_failed",
                        "string", LinkApplication.getInstance().getPackageName());
                // The registration result's own code is forwarded with the failure text.
                confFailed(res.getString(id), result.getCode());
            }
        }
    };


    /**
     * The local path dials confId itself; confInvite turns it into a SIP URI.
     */
    private void toInvite(int tag) {
        if (!canceled) {
            if (LOCAL_CONF_READY == tag) {
                print( "LOCAL_CONF_READY ----->sip注册成功");
                confInvite(confId);
            }
            if (REMOTE_CONF_READY ==tag) {
                print("REMOTE_CONF_READY ----->sip注册成功");
                // With no listeners, VoipService.outConference is called, and the loop below does
                // nothing.
                if(callStateListeners.size()<1){
                    VoipService.getInstance().outConference();
                }
                for (CallStateListener act : callStateListeners){
                    if (mediaType==NgnMediaType.Audio) {
                        act.onInComingConfCall(confId,MediaType.audio);
                    }else {
                        act.onInComingConfCall(confId,MediaType.video);
                    }
                }
            }
        }
    }

    protected void confInvite(String uri) {
        // An empty result from makeValidSipUri is treated as an invitation failure.
        String validUri = NgnUriUtils.makeValidSipUri(uri);
        if (TextUtils.isEmpty(validUri)) {
            print("会议邀请失败");
            VoipService.getInstance().setICE(true);
            Resources res = LinkApplication.getInstance().getResources();
            int id = res.getIdentifier("voice_call_failed2", "string",
                    LinkApplication.getInstance().getPackageName());
            if (id > 0) {
                confFailed(res.getString(id),0);
            } else {
                confFailed("",0);
            }
        } else {
            print("创建 NgnAVSession");
            //开始会议
            // 创建音频/视频会话
            INgnSipService sipService = NgnEngine.getInstance()
                    .getSipService();
            NgnSipStack sipStack = sipService.getSipStack();
            // Audio always gets a new session. Video reuses one already present, such as the one
            // ReceiveConfCall created.
            if (mediaType == NgnMediaType.Audio) {
                mAVSession = NgnAVSession.createOutgoingSession(
                        sipStack, NgnMediaType.Audio);
            } else if (mAVSession == null) {
                mAVSession = NgnAVSession.createOutgoingSession(sipStack,
                        NgnMediaType.AudioVideo);
            }
            mAVSession.setRemotePartyUri(validUri);
            mAVSession.setContext(LinkApplication.getContext());
            mAVSession.setCallId(callId);
            // 挂断其他正在进行的呼叫
            NgnAVSession callSession=NgnAVSession.getFirstActiveCallAndNot(mAVSession.getId());
            if (callSession!=null){
                callSession.hangUpCall();
            }
            // 呼叫
            String to=mAVSession.getRemotePartyUri();
            print("makeConfCall-uri" + to);
            boolean result = mAVSession.makeCall(to);
            if (!result) {
                print("make conference call failed");
                mAVSession = null;
                VoipService.getInstance().setICE(true);
                Resources res = LinkApplication.getInstance().getResources();
                int id = res.getIdentifier("voice_call_failed2", "string",
                        LinkApplication.getInstance().getPackageName());
                if (id > 0) {
                    confFailed(res.getString(id),0);
                } else {
                    confFailed("",0);
                }
            } else {
                print("make conference call incRef()");
                // The extra reference is taken only on success and released in hangup through
                // callRefHeld.
                mAVSession.incRef();
                callRefHeld = true;
            }
            // Reached after both outcomes of makeCall. On failure, confFailed has already run
            // destroy, which set timer to null, so the check avoids calling cancel on null.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Only the first call acts: it sets canceled, notifies the listener, has VoipService clear its
     * task and runs destroy. Later calls only log.
     */
    private void confFailed(String prompt, int code) {
        print("呼叫失败:" + prompt);
        if (canceled) {
            print( "已经取消了");
        } else {
            canceled=true;
            if (callListener !=null){
                callListener.confFailed(prompt, code);
            }
            VoipService.getInstance().clearConfTask();
            destroy();
        }
    }

    /**
     * Ends the task with the generic conference failure text, or an empty string when the resource
     * is missing, and code 0.
     */
    private void timeoutFailed() {
        Resources res = LinkApplication.getInstance().getResources();
        int id = res.getIdentifier("conf_call_failed", "string",
                LinkApplication.getInstance().getPackageName());
        confFailed(id > 0 ? res.getString(id) : "", 0);
    }

    /**
     * Runs at most once, because both callers check and set canceled first. That matters, because
     * it calls cancel on timer before setting timer to null.
     */
    private void destroy() {
        if (mAVSession != null && mAVSession.isActive()) {
            mAVSession.hangUpCall();
        }
        canceled = true;
        sendConfCall=null;
        receiveConfCall=null;
        callListener = null;
        timer.cancel();
        timer=null;
        mAVSession=null;

    }

    /**
     * Does nothing when there is no session.
     */
    protected void setSpeakerphoneOn(boolean on){
        if (mAVSession != null){
            mAVSession.setSpeakerphoneOn(on);
        }
    }

    protected void setOnMute(boolean on){
        if (mAVSession != null) {
            mAVSession.setOnMute(on);
        }
    }

    /**
     * The raw JSON string given at construction. It is null for tasks built to receive an
     * invitation.
     */
    protected String getMember(){
        return members;
    }

    protected NgnAVSession getAvSession(){
        return mAVSession;
    }

    /**
     * -1 means there is no session.
     */
    protected long getSessionId(){
        return mAVSession == null ? -1 : mAVSession.getId();
    }

    /**
     * Conference data is read from VoipService's current task, while the media type and member
     * list come from this task.
     */
    private class ConfInviteTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            String toUser = params[0];
            ConferenceTask conferenceTask=VoipService.getInstance().getConferenceTask();
            String username=LinkApplication.getUsername();
            String confId=conferenceTask.getConfId();
            String compere=conferenceTask.getCompere();
            String sipIP=conferenceTask.getSipIP();
            String topic=conferenceTask.getTopic();
            int sipPort=conferenceTask.getSipPort();
            String appCode= Connection.getInstance().getAppCode();
            String accessCode= Connection.getInstance().getAccessCode();
            MediaType mediaType;
            if (NgnMediaType.Audio==ConferenceTask.this.mediaType){
                mediaType=MediaType.audio;
            }else {
                mediaType=MediaType.video;
            }
            JSONArray memberArray=getMemberArray();
            // The whole member list is sent with each invitation, without the joined flags.
            String result=ConferenceRequest.inviteConfMsg(sipIP,sipPort,confId,topic,username,compere,toUser,memberArray,accessCode,appCode,mediaType);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The outcome is only logged; no listener is told.
            if (TextUtils.isEmpty(result)) {
                print("send conference invite failed:"+result);
            } else {
                try {
                    BaseInfo info = new BaseInfo(result);
                    if (info.isSuccess()) {
                        print("conference invite success");
                    } else {
                        print("conference invite failed");
                    }
                } catch (JSONException e) {
                    print("conference invite response exception:"+e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call starts a separate AsyncTask, so invitations run independently.
     */
    protected void inviteConf(String user) {
        new ConfInviteTask().execute(user);
    }

    protected boolean hangup() {
        // Returns true when the task has already ended. Otherwise, canceled is set before anything
        // else so that in-flight callbacks stop.
        if(canceled) return true;
        canceled=true;
        boolean result=true;
        if (registerListener!=null){
            VoipService.getInstance().removeRegisterListener(registerListener);
        }
        if (timer !=null) {
            timer.cancel();
        }
        print("准备挂断");
        // An outgoing session is detached, released and hung up. Without one, setup has not
        // reached dialing, so any still-running request tasks are cancelled instead.
        if (mAVSession != null && mAVSession.isOutgoing()) {
            mAVSession.setContext(null);
            if (callRefHeld) {
                callRefHeld = false;
                mAVSession.decRef();
            }
            result = mAVSession.hangUpCall();
        } else {
            if (sendConfCall != null && sendConfCall.getStatus() == AsyncTask.Status.RUNNING){
                sendConfCall.cancel(true);
            }
            if (receiveConfCall != null && receiveConfCall.getStatus() == AsyncTask.Status.RUNNING){
                receiveConfCall.cancel(true);
            }
        }
        // If hangUpCall returns false, destroy is skipped and the session stays. Because canceled
        // is already true, a second hangup returns true at once.
        if (result) {
            destroy();
        }
        return result;
    }
}
