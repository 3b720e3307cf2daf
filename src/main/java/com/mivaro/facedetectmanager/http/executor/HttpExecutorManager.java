/*
 * Static entry points for each face-service call. Every method wraps its arguments in the matching
 * BaseHttpTask subclass and runs it synchronously through HttpTaskRunner, which always sends it as
 * POST. The result is the task's parsed entity, or null when no response arrives, when parsing
 * fails or when the task's exception hook returns null. Calls block the calling thread until the
 * exchange ends or times out.
 */
package com.mivaro.facedetectmanager.http.executor;

import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.facedetectmanager.http.entity.ComparesInGroupEntity;
import com.mivaro.facedetectmanager.http.entity.FindPersonEntity;
import com.mivaro.facedetectmanager.http.entity.GetFaceDetectConfigEntity;
import com.mivaro.facedetectmanager.http.entity.HttpEntity;
import com.mivaro.facedetectmanager.http.entity.RecognizeEntity;
import com.mivaro.facedetectmanager.http.entity.RegisterEntity;
import com.mivaro.facedetectmanager.http.entity.UnregisterEntity;
import com.mivaro.facedetectmanager.http.entity.UpdateEntity;
import com.mivaro.facedetectmanager.http.task.BaseHttpTask;
import com.mivaro.facedetectmanager.http.task.HttpCompareInGroupTask;
import com.mivaro.facedetectmanager.http.task.HttpComparesInGroupTask;
import com.mivaro.facedetectmanager.http.task.HttpFindPersonTask;
import com.mivaro.facedetectmanager.http.task.HttpGetFaceDetectConfigTask;
import com.mivaro.facedetectmanager.http.task.HttpRecognizeTask;
import com.mivaro.facedetectmanager.http.task.HttpRegisterTask;
import com.mivaro.facedetectmanager.http.task.HttpSubmitLogAnonymousTask;
import com.mivaro.facedetectmanager.http.task.HttpUnregisterTask;
import com.mivaro.facedetectmanager.http.task.HttpUpdateTask;

public class HttpExecutorManager {

    /**
     * A new HttpTaskRunner is made for each call, so runner state such as retryCount is never
     * shared between tasks; the result type follows the task's generic parameter.
     */
    public static final <T extends HttpEntity> T executeTask(BaseHttpTask<T> task) {
        return new HttpTaskRunner<T>(task).execute();
    }

    public static CompareInGroupEntity compareInGroup(String appId, String groupId, String ctfNo, String fileData) {
        return executeTask(new HttpCompareInGroupTask(appId, groupId, ctfNo, fileData));
    }

    /**
     * Only the first person in the server's persons array ends up in the returned entity.
     */
    public static ComparesInGroupEntity comparesInGroup(String appId, String groupId, String[] ctfNos, String fileData) {
        return executeTask(new HttpComparesInGroupTask(appId, groupId, ctfNos, fileData));
    }

    public static FindPersonEntity findPerson(String appId, String groupId, String ctfNo) {
        return executeTask(new HttpFindPersonTask(appId, groupId, ctfNo));
    }

    /**
     * The version is passed as the task's version parameter alongside a fixed dcType of mobile;
     * the task's parse returns null unless the server's code is 0.
     */
    public static GetFaceDetectConfigEntity getFaceDetectConfig(long version) {
        return executeTask(new HttpGetFaceDetectConfigTask(version));
    }

    public static RecognizeEntity recognize(String appId, String groupId, String fileData) {
        return executeTask(new HttpRecognizeTask(appId, groupId, fileData));
    }

    public static RegisterEntity register(String appId, String groupId, String ctfNo, String ctfName, String ctfDesc, int instanceNo, String fileData) {
        return executeTask(new HttpRegisterTask(appId, groupId, ctfNo, ctfName, ctfDesc, instanceNo, fileData));
    }

    /**
     * The submitLogAnonymous overloads differ only in which task constructor receives the fields;
     * their parsed results are discarded, so callers get no sign of success or failure.
     */
    public static void submitLogAnonymous(int businessId, String userId, int status, long time, String ctfNo) {
        executeTask(new HttpSubmitLogAnonymousTask(businessId, userId, status, time, ctfNo));
    }

    public static void submitLogAnonymous(int businessId, String userId, int status, String pname, String pversion, String sn, String ctfNo, String memo) {
        executeTask(new HttpSubmitLogAnonymousTask(businessId, userId, status, pname, pversion, sn, ctfNo, memo));
    }

    public static void submitLogAnonymous(int businessId, String userId, int status, int errorCode, String ctfNo, String memo) {
        executeTask(new HttpSubmitLogAnonymousTask(businessId, userId, status, errorCode, ctfNo, memo));
    }

    public static UnregisterEntity unregister(String appId, String groupId, String faceId) {
        return executeTask(new HttpUnregisterTask(appId, groupId, faceId));
    }

    public static UpdateEntity update(String appId, String groupId, String faceId, String ctfNo, String ctfName, int instanceNo, String fileData) {
        return executeTask(new HttpUpdateTask(appId, groupId, faceId, ctfNo, ctfName, instanceNo, fileData));
    }

}
