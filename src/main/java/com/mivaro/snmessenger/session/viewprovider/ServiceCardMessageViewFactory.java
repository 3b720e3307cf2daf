/*
 * Turns a service card message payload into Android views and handles what the user does with
 * them. getServiceCardMessageSubView dispatches each widget entity by its type string to a
 * builder. The builder wraps the widget in a full-width ConstraintLayout, places it by margins and
 * rect alignment, and returns a GONE placeholder when showType hides it for the current screen.
 * Containers, check boxes and panels call back into the dispatcher for their children. Input
 * widgets write the user's values back into their entity objects, and submit later walks the same
 * payload through setSubmitParams to build request parameters from them. Clicks go through
 * clickAction, and network work runs on ThreadPoolManager, reporting through Handlers bound to the
 * calling thread while a ProgressBarDialogFragment, which needs an Activity context, is shown.
 */
package com.mivaro.snmessenger.session.viewprovider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview_new.TimePickerView;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetCardContentRspEntity;
import com.mivaro.imengine.entity.http.GetWorkTaskRspEntity;
import com.mivaro.imengine.entity.http.ServiceCardMessageSubmitRspEntity;
import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageApprovalProcessSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageButtonSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageCheckBoxSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageCheckItemSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageContainerSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageDropdownBoxSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageFileSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageIconFontSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageImagePickerSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageImgSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageListViewSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessagePanelBoxSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSeparatorSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSliderSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageTextInputSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageTextSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageTimePickerSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageWebViewSubEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.SubmitInfo;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkTaskBean;
import com.mivaro.imengine.model.WorkTaskUserBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.WorkCardEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.RouterManager;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.CompleteWorkTaskRunnable;
import com.mivaro.snmessenger.businessunit.GetAccessUrlRunnable;
import com.mivaro.snmessenger.businessunit.GetCardContentRunnable;
import com.mivaro.snmessenger.businessunit.GetWorkTaskRunnable;
import com.mivaro.snmessenger.businessunit.ServiceCardMessageSubmitRunnable;
import com.mivaro.snmessenger.command.GetAccessUrlHandler;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.WorkCardApprovalProcessView;
import com.mivaro.snmessenger.session.WorkCardImagePickerView;
import com.mivaro.snmessenger.session.WorkCardListViewAdapter;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.DropDownSelectPopupWindow;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.ScrollChangeWebView;
import com.mivaro.snmessenger.widget.TextInputDialog;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardChatActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardDetailActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardListActivity;
import com.mivaro.snmessenger.workcard.actitivy.WorkCardNotifyDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stateless holder of static builders. Each method takes the Context it needs, and all per-card
 * state lives in the ServiceCardMessageJex payload and its widget entities, which the builders'
 * listeners change in place, so the same payload object must be reused between building views and
 * submitting.
 */
public class ServiceCardMessageViewFactory {

    /**
     * Private so the class is never instantiated; callers use the static methods only.
     */
    private ServiceCardMessageViewFactory() {
    }

    /**
     * Looks up the widget named by the click's changePanelInfo and, if it is a panel box, sets its
     * showState to the requested value. getServiceCardMessagePanelView draws only the child whose
     * id equals that showState, so the switch becomes visible only after listeners of
     * UpdateWorkCardLayoutEvent rebuild the card for cardId. The caller must ensure
     * getClickInfo().getChangePanelInfo() is non-null; clickAction checks that before calling.
     */
    public static void changePanel(ServiceCardMessageSubEntity messageSubEntity, ServiceCardMessageJex payloadEntity, String cardId) {

        // The search covers the list, then the bottom list, then the top list, descending into
        // panels, containers and check-box item contents; the first widget with a matching id
        // wins.
        ServiceCardMessageSubEntity temp = getItemByItemId(messageSubEntity.getClickInfo().getChangePanelInfo().getWidgetId(), payloadEntity);

        // A match of any other type is ignored and no event is posted. Because TextUtils.equals
        // treats two nulls as equal, a null widget id can match a widget that has no id; this
        // instanceof test then drops it unless that widget is a panel.
        if (temp != null && temp instanceof ServiceCardMessagePanelBoxSubEntity) {

            ServiceCardMessagePanelBoxSubEntity panelBoxSubEntity = (ServiceCardMessagePanelBoxSubEntity) temp;

            if ((TextUtils.equals(panelBoxSubEntity.getId(), messageSubEntity.getClickInfo().getChangePanelInfo().getWidgetId()))) {

                // The change is made on the shared payload object, so every later build or submit
                // that uses the same payload sees the new state, including setSubmitParams.
                panelBoxSubEntity.setShowState(messageSubEntity.getClickInfo().getChangePanelInfo().getShowState());

                // Posted only after the state is set, so a rebuild triggered by the event renders
                // the newly selected child rather than the old one.
                EventManager.postEvent(new WorkCardEvents.UpdateWorkCardLayoutEvent(cardId));
            }
        }
    }

    /**
     * Fetches the task behind a card's taskInfo, then hands it to doneTask, which decides which
     * completion or restart flow to offer. The fetch runs on the thread pool and answers through a
     * Handler created here, so this must run on a thread with a Looper, and context must be an
     * Activity because of the fragment-manager cast below.
     */
    private static void changeTaskStatus(Context context, String taskId) {

        // An empty id returns before any dialog is shown, so there is nothing to dismiss.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        ProgressBarDialogFragment progressDialogFragment = ProgressBarDialogFragment.getInstance(context);

        // The no-argument Handler binds to the current thread's Looper; handleMessage therefore
        // runs on the thread that called this method, where dialogs and toasts may be touched.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {

                super.handleMessage(msg);
                // Dismissed first for every message, so the progress dialog closes on both the
                // success and the failure path.
                progressDialogFragment.dismiss();
                // Only what == 1635 is read as a GetWorkTaskRspEntity; any other value falls
                // through to the failure toast below.
                if (msg.what == 1635) {

                    GetWorkTaskRspEntity rsp = (GetWorkTaskRspEntity) msg.obj;
                    WorkTaskBean taskBean = rsp.getData();
                    // A response without task data just closes the dialog: no toast and no
                    // follow-up dialog.
                    if (taskBean != null) {

                        doneTask(context, taskBean);
                    }
                } else {
                    Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The dialog is shown before the request is queued, so a fast reply never tries to dismiss
        // a dialog that has not been shown yet.
        progressDialogFragment.show(((Activity) context).getFragmentManager(), null);
        // GetWorkTaskRunnable posts its result to this handler; the message code and obj type it
        // sends are the ones tested in handleMessage above.
        ThreadPoolManager.execute(new GetWorkTaskRunnable(handler, taskId));
    }

    /**
     * Dispatches a widget's clickInfo to exactly one action by fixed priority: jump to a related
     * card, submit, change panel, route URL, open session, then task status. Only the first
     * non-null sub-info runs and later ones are ignored even when present. Example: a clickInfo
     * carrying both submitInfo and routeInfo only submits; one carrying routeInfo and sessionInfo
     * only navigates.
     */
    private static void clickAction(Context context, ServiceCardMessageSubEntity entity, String sessionId, long seqId, ServiceCardMessageJex payloadEntity, boolean isNotifyDetail, String cardId) {

        if (entity.getClickInfo().getJumpRelatedCardInfo() != null) {

            jumpToRelateCard(context, entity.getClickInfo().getJumpRelatedCardInfo().getCardId());

        } else if (entity.getClickInfo().getSubmitInfo() != null) {

            submit(context, sessionId, seqId, entity.getClickInfo().getSubmitInfo(), entity, payloadEntity, isNotifyDetail);

        } else if (entity.getClickInfo().getChangePanelInfo() != null && !TextUtils.isEmpty(cardId)) {

            // Needs a non-empty cardId because the layout update event is keyed by it. The text
            // input builder passes a null cardId, so a changePanelInfo from there is skipped and
            // the chain goes on to routeInfo, sessionInfo and taskInfo instead.
            changePanel(entity, payloadEntity, cardId);

        } else if (entity.getClickInfo().getRouteInfo() != null) {//路由跳转

            // Route URLs go through RouterManager; an empty URL is silently ignored and no other
            // branch runs.
            String url = entity.getClickInfo().getRouteInfo().getUrl();

            if (!TextUtils.isEmpty(url)) {

                RouterManager.navigation(context, url);

            }

        } else if (entity.getClickInfo().getSessionInfo() != null) {

            // Opens the chat session named by the click; an empty session id does nothing.
            String tempSessionId = entity.getClickInfo().getSessionInfo().getSessionId();

            if (!TextUtils.isEmpty(tempSessionId)) {

                Intent intent = new Intent();
                intent.setClass(context, SessionActivity.class);
                // Marks the opened session to return to home on back, and passes the session id
                // under the extra key "sid".
                intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
                intent.putExtra("sid", tempSessionId);
                context.startActivity(intent);

            }
        } else if (entity.getClickInfo().getTaskInfo() != null) {

            // The task id is checked by changeTaskStatus, which returns early when it is empty.
            changeTaskStatus(context, entity.getClickInfo().getTaskInfo().getTaskId());
        }
    }

    /**
     * Normalises a URI that may be encoded several times, appends the given values as query pairs,
     * then re-encodes the tails after three nested-URL parameters. Three decode passes undo up to
     * three levels of percent-encoding: "%252520" becomes "%2520", then "%20", then a space;
     * URLDecoder also turns "+" into a space at each pass. Entries are appended in the map's
     * iteration order, each as "&key=" plus the UTF-8 encoded value; keys themselves are not
     * encoded.
     */
    private static String decodeAndEncodeUri(String uri, Map<String, String> value) throws UnsupportedEncodingException {

        String temp = URLDecoder.decode(uri, "UTF-8");

        temp = URLDecoder.decode(temp, "UTF-8");

        StringBuilder targetUrl = new StringBuilder(URLDecoder.decode(temp, "UTF-8"));

        Set<String> keys = value.keySet();

        for (String key : keys) {

            String v = value.get(key);
            targetUrl.append("&");
            // URLEncoder.encode throws NullPointerException for a null value, so every map value
            // must be non-null here.
            targetUrl.append(key)
                    .append("=")
                    .append(URLEncoder.encode(v, "UTF-8"));
        }

        String result = targetUrl.toString();

        // Each marker is handled only when split yields exactly two pieces. split drops trailing
        // empty strings, so a marker at the very end gives one piece and is left alone; a marker
        // that occurs twice gives three pieces and is skipped; a marker at the very start gives an
        // empty first piece and is handled.
        String[] targetUrlArray = result.split("targetUrl=");

        if (targetUrlArray.length == 2) {
            // Everything after the marker, later parameters included, is encoded as one value. The
            // order of the three steps matters: encoding turns "=" into "%3D", so a state= or
            // redirect_uri= inside the target URL no longer matches later splits. Example:
            // "a?targetUrl=x&state=y" becomes "a?targetUrl=x%26state%3Dy", and the state step then
            // finds no marker.
            result = targetUrlArray[0] + "targetUrl=" + URLEncoder.encode(targetUrlArray[1], "UTF-8");
        }

        String[] originArray = result.split("state=");

        if (originArray.length == 2) {

            // Same rule for state: the whole tail after a single "state=" is encoded, which also
            // absorbs a redirect_uri= that comes after it.
            result = originArray[0] + "state=" + URLEncoder.encode(originArray[1], "UTF-8");

        }

        String[] originArray1 = result.split("redirect_uri=");

        if (originArray1.length == 2) {

            // Final step; only a redirect_uri left unencoded by the two earlier steps can still be
            // split here.
            result = originArray1[0] + "redirect_uri=" + URLEncoder.encode(originArray1[1], "UTF-8");

        }
        return result;
    }

    /**
     * Asks for confirmation with a titled dialog, then sends a CompleteWorkTaskRunnable with the
     * flag pair "0","1". doneAll, doneOnlyMine, reDoneAll and reDoneOnlyMine share one shape and
     * differ only in this pair and the dialog text; the flags are passed through as given. Context
     * must be an Activity and the caller's thread must have a Looper for the Handler.
     */
    private static void doneAll(Context context, String taskId) {

        ProgressBarDialogFragment progressDialogFragment = ProgressBarDialogFragment.getInstance(context);

        // Created before the dialog so the OK listener can hand it to the runnable; replies are
        // handled on the calling thread.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {

                super.handleMessage(msg);
                progressDialogFragment.dismiss();
                // Only code 1639 shows the processed toast; nothing else on screen is updated by
                // this handler.
                if (msg.what == 1639) {
                    Toast.makeText(context, R.string.processed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Cancel has a null listener, so it only closes the dialog and no request is sent.
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(context);
        builder.setTitle("完成任务")
                .setMessage("还有责任人未完成任务，是否确认完成整个任务？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The progress dialog appears only after the user confirms, and the
                        // handler dismisses it on any reply.
                        progressDialogFragment.show(((Activity) context).getFragmentManager(), null);
                        ThreadPoolManager.execute(new CompleteWorkTaskRunnable(handler, taskId, "0", "1"));
                    }
                });
        CustomDialogFragment dialogFragment = builder.create();
        dialogFragment.show(((Activity) context).getFragmentManager(), null);
    }

    /**
     * Confirm-and-send flow for the flag pair "1","1" with a message-only dialog and no title;
     * otherwise the same as doneAll.
     */
    private static void doneOnlyMine(Context context, String taskId) {

        ProgressBarDialogFragment progressDialogFragment = ProgressBarDialogFragment.getInstance(context);

        Handler handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {

                super.handleMessage(msg);
                progressDialogFragment.dismiss();
                if (msg.what == 1639) {
                    Toast.makeText(context, R.string.processed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                }
            }
        };

        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(context);
        builder.setMessage("是否确认完成？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressDialogFragment.show(((Activity) context).getFragmentManager(), null);
                        ThreadPoolManager.execute(new CompleteWorkTaskRunnable(handler, taskId, "1", "1"));
                    }
                });
        CustomDialogFragment dialogFragment = builder.create();
        dialogFragment.show(((Activity) context).getFragmentManager(), null);
    }

    /**
     * Chooses among the four task flows from the fetched task, the signed-in uid, each owner's
     * status and whether that user created the task. Owner status 0 counts as undone and 1 as
     * done; any other status counts toward neither, so isAllDone can be false while unDoneCount is
     * 0, and then no branch below matches and nothing happens.
     */
    private static void doneTask(Context context, WorkTaskBean task) {

        String myUid = LoginAccountManager.getAccount().getUid();

        boolean isCreator = false;
        boolean hasContainMe = false;

        int doneCount = 0;
        int unDoneCount = 0;
        WorkTaskUserBean myTaskUser = null;
        // One pass counts both totals and finds the signed-in user's own owner entry; if that user
        // is listed twice, the last entry wins.
        for (WorkTaskUserBean temp : task.getTaskOwner()) {

            if (temp.getStatus() == 0) {
                unDoneCount++;
            } else if (temp.getStatus() == 1) {
                doneCount++;
            }

            if (temp.getUserId().contentEquals(myUid)) {
                myTaskUser = temp;
                hasContainMe = true;
            }

        }

        // True only when every owner has status 1. With an empty owner list 0 == 0 makes it true.
        boolean isAllDone = (doneCount == task.getTaskOwner().size()) ? true : false;

        // A task without a creator is treated as not created by the signed-in user.
        if (task.getCreator() != null && task.getCreator().getUserId().contentEquals(myUid)) {

            isCreator = true;
        }

        if (isCreator) {

            if (hasContainMe) {

                // Built up front but shown only in the branches that offer a choice; the
                // single-action branches never call show.
                IMMenu menu = new IMMenu(context);
                // Example: owners me=0 and A=1 give unDoneCount 1, so only my own entry is open
                // and completing it needs no choice; the confirmation opens directly.
                if (myTaskUser.getStatus() == 0 && unDoneCount == 1) {
                    doneOnlyMine(context, task.getTaskId());

                } else if (myTaskUser.getStatus() == 0 && unDoneCount > 1) {

                    // Example: me=0 and A=0 give unDoneCount 2. The menu offers completing only my
                    // entry (doneOnlyMine) or everyone's (doneAll), plus a cancel entry with no
                    // listener.
                    menu.addChild(IMMenu.ChildStyle.MID, context.getResources().getColor(R.color.snim_black_121a2c), "仅我完成", v -> doneOnlyMine(context, task.getTaskId()));
                    menu.addChild(IMMenu.ChildStyle.MID, context.getResources().getColor(R.color.snim_black_121a2c), "全部完成", v -> doneAll(context, task.getTaskId()));
                    menu.addChild(IMMenu.ChildStyle.ALONE, context.getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                    menu.show();

                } else if (myTaskUser.getStatus() == 1 && unDoneCount > 0) {

                    menu.addChild(IMMenu.ChildStyle.MID, context.getResources().getColor(R.color.snim_black_121a2c), "仅我重启", v -> reDoneOnlyMine(context, task.getTaskId()));
                    menu.addChild(IMMenu.ChildStyle.MID, context.getResources().getColor(R.color.snim_black_121a2c), "全部完成", v -> doneAll(context, task.getTaskId()));
                    menu.addChild(IMMenu.ChildStyle.ALONE, context.getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                    menu.show();

                } else if (isAllDone) {

                    // A sole owner who is also the creator has nothing to choose between, so the
                    // single restart confirmation opens directly.
                    if (task.getTaskOwner().size() == 1) {

                        reDoneOnlyMine(context, task.getTaskId());

                    } else {

                        // Several owners, all done: offer restarting only my entry
                        // (reDoneOnlyMine) or everyone's (reDoneAll).
                        menu.addChild(IMMenu.ChildStyle.MID, context.getResources().getColor(R.color.snim_black_121a2c), "仅我重启", v -> reDoneOnlyMine(context, task.getTaskId()));
                        menu.addChild(IMMenu.ChildStyle.MID, context.getResources().getColor(R.color.snim_black_121a2c), "全部重启", v -> reDoneAll(context, task.getTaskId()));
                        menu.addChild(IMMenu.ChildStyle.ALONE, context.getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                        menu.show();
                    }
                }

            } else {

                // A creator who is not an owner acts on the whole task only: restart all when
                // every owner is done, otherwise complete all. With no owners at all isAllDone is
                // true, so this path offers a restart.
                if (isAllDone) {
                    reDoneAll(context, task.getTaskId());

                } else {
                    doneAll(context, task.getTaskId());
                }
            }

        } else {

            // A non-creator who is not among the owners has no action and the method returns
            // silently.
            if (myTaskUser == null) return;
            // Non-creators act only on their own entry: status 0 completes it, any other status
            // restarts it.
            if (myTaskUser.getStatus() == 0) {

                doneOnlyMine(context, task.getTaskId());
            } else {

                reDoneOnlyMine(context, task.getTaskId());
            }
        }


    }

    /**
     * Placeholder returned by every builder when a widget is hidden for the current display mode.
     * Being GONE it takes no layout space, and returning a real View rather than null lets callers
     * add it without a null check.
     */
    private static View getEmptyView(Context context) {

        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Returns the first widget with the given id, searching the list, then the bottom list, then
     * the top list; a null list is skipped and a null payload gives null. When two widgets share
     * an id, the one met first in this order wins.
     */
    private static ServiceCardMessageSubEntity getItemByItemId(String itemId, ServiceCardMessageJex payloadEntity) {

        if (payloadEntity == null) {
            return null;
        }

        if (payloadEntity.getList() != null) {
            for (ServiceCardMessageSubEntity temp : payloadEntity.getList()) {

                ServiceCardMessageSubEntity result = getItemWithItemId(itemId, temp);

                if (result != null) {
                    return result;
                }
            }
        }

        if (payloadEntity.getBottomList() != null) {
            for (ServiceCardMessageSubEntity temp : payloadEntity.getBottomList()) {

                ServiceCardMessageSubEntity result = getItemWithItemId(itemId, temp);

                if (result != null) {
                    return result;
                }
            }
        }

        if (payloadEntity.getTopList() != null) {
            for (ServiceCardMessageSubEntity temp : payloadEntity.getTopList()) {

                ServiceCardMessageSubEntity result = getItemWithItemId(itemId, temp);

                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Depth-first search from one widget: the widget itself is compared before its children. Only
     * panels, containers and check boxes are descended into, so children of other types, such as
     * list_view widgets, are not searched. For a check box the search goes into each item's
     * content, so an id set on the content is found but an id on the check item itself is not.
     */
    private static ServiceCardMessageSubEntity getItemWithItemId(String itemId, ServiceCardMessageSubEntity temp) {

        if (TextUtils.equals(temp.getId(), itemId)) {
            return temp;
        } else {

            // A switch on a String throws NullPointerException when the value is null, so every
            // widget that reaches this point needs a type string.
            switch (temp.getType()) {

                case "panel":

                    // The cast assumes the entity's class matches its type string; a different
                    // class throws ClassCastException.
                    ServiceCardMessagePanelBoxSubEntity panelSub = (ServiceCardMessagePanelBoxSubEntity) temp;

                    for (ServiceCardMessageSubEntity panelSubItem : panelSub.getWidgets()) {

                        ServiceCardMessageSubEntity result = getItemWithItemId(itemId, panelSubItem);
                        if (result != null) {
                            return result;
                        }
                    }
                    break;

                case "container":

                    ServiceCardMessageContainerSubEntity containerSub = (ServiceCardMessageContainerSubEntity) temp;

                    for (ServiceCardMessageSubEntity containerSubItem : containerSub.getWidgets()) {

                        ServiceCardMessageSubEntity result = getItemWithItemId(itemId, containerSubItem);
                        if (result != null) {
                            return result;
                        }
                    }
                    break;

                case "check_box":

                    ServiceCardMessageCheckBoxSubEntity checkBoxSubEntity = (ServiceCardMessageCheckBoxSubEntity) temp;

                    for (ServiceCardMessageCheckItemSubEntity checkBoxSubItem : checkBoxSubEntity.getItems()) {

                        ServiceCardMessageSubEntity result = getItemWithItemId(itemId, checkBoxSubItem.getContent());

                        if (result != null) {
                            return result;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        return null;
    }

    /**
     * Inflated with a null parent, so the layout root's layout_ attributes are not applied; the
     * caller supplies layout params when it adds the view.
     */
    public static View getServiceAIUpdateView(Context context) {

        return LayoutInflater.from(context).inflate(R.layout.service_message_update_view, null);
    }

    /**
     * Wraps a WorkCardApprovalProcessView built from the payload's flow nodes, not from fields of
     * the widget itself, so every approval widget in one card shows the same process.
     */
    private static View getServiceCardMessageApprovalProcessView(Context context, String cardId, ServiceCardMessageJex payloadEntity, ServiceCardMessageApprovalProcessSubEntity entity, boolean isNotifyDetail) {

        // showType rule shared by all builders: 1 hides the widget in notification detail, 2 hides
        // it everywhere else, and any other value shows it in both. A missing or empty flow node
        // list also yields the empty placeholder.
        if ((isNotifyDetail && entity.getShowType() == 1) || (!isNotifyDetail && entity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        if (payloadEntity.getFlowNodeList() == null || payloadEntity.getFlowNodeList().isEmpty()) {
            return getEmptyView(context);
        }


        // A full-width, wrap-height ConstraintLayout wrapper holding one constrained child, the
        // same pattern as the other builders.
        ViewGroup view = new ConstraintLayout(context);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WorkCardApprovalProcessView approvalProcessView = new WorkCardApprovalProcessView(context, cardId, payloadEntity.getFlowNodeList());

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Constraining all four edges centres the process view in the wrapper while it fills the
        // width.
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        approvalProcessView.setLayoutParams(layoutParams);

        view.addView(approvalProcessView);

        return view;
    }

    /**
     * Builds a full-width button from the widget: a label, or an icon glyph followed by the label,
     * with colors and shape from the entity and fixed fallbacks, plus a click listener when the
     * widget has something to do. The widget id, when present, becomes the view tag.
     */
    private static View getServiceCardMessageButtonView(Context context, String cardId, String sessionId, long seqId, ServiceCardMessageButtonSubEntity buttonSubEntity, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && buttonSubEntity.getShowType() == 1) || (!isNotifyDetail && buttonSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        IconText button = new IconText(context);
        if (buttonSubEntity.getId() != null) {
            button.setTag(buttonSubEntity.getId());
        }

        // Height defaults to 36dp when the entity gives 0 or less; width always fills the wrapper.
        // Margins come from the entity in dp.
        ConstraintLayout.LayoutParams buttonParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSubEntity.getHeight() > 0 ? DensityUtils.dip2px(buttonSubEntity.getHeight()) : DensityUtils.dip2px(36));
        buttonParams.setMargins(DensityUtils.dip2px(buttonSubEntity.getMargin().left), DensityUtils.dip2px(buttonSubEntity.getMargin().top), DensityUtils.dip2px(buttonSubEntity.getMargin().right), DensityUtils.dip2px(buttonSubEntity.getMargin().bottom));

        // Rect alignment maps to parent constraints: LEFT_ anchors the left edge, RIGHT_ the right
        // edge, CENTER_ both; _TOP anchors the top, _BOTTOM the bottom, _CENTER both. Example:
        // RIGHT_CENTER sets rightToRight, topToTop and bottomToBottom, centring vertically against
        // the right edge. A null alignment, as passed for check-box contents and panel children,
        // matches no branch and leaves the child unconstrained, so ConstraintLayout puts it at the
        // top-left.
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                buttonParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                buttonParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                buttonParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                buttonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                buttonParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                buttonParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                buttonParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                buttonParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                buttonParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            }
        } else {

            // Without alignment the button is anchored to the left and centred vertically.
            buttonParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            buttonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            buttonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        button.setLayoutParams(buttonParams);

        // Color.parseColor throws IllegalArgumentException for an unknown string; the catch only
        // logs, leaving the default text color.
        try {
            if (!TextUtils.isEmpty(buttonSubEntity.getColor())) {
                button.setTextColor(Color.parseColor(buttonSubEntity.getColor().trim()));
            } else {
                button.setTextColor(context.getResources().getColor(R.color.snim_white));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (buttonSubEntity.getSize() > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSubEntity.getSize());
        } else {
            // Text size defaults to 14sp when the entity gives 0 or less.
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        button.setGravity(Gravity.CENTER);
        // Disabling the button also stops its click listener from firing, since a disabled View
        // does not dispatch clicks.
        button.setEnabled(buttonSubEntity.isEnabled());
        view.setEnabled(buttonSubEntity.isEnabled());

        try {

            // One GradientDrawable carries corners, border and fill. The corner radius defaults to
            // 5dp when not positive; a negative border width falls back to 1dp while 0 is kept;
            // border and fill both fall back to the same fixed hex color when empty.
            GradientDrawable shape = new GradientDrawable();
            String temp = "#2FC19F";

            String color = TextUtils.isEmpty(buttonSubEntity.getBorderColor()) ? temp : buttonSubEntity.getBorderColor();
            shape.setCornerRadius(DensityUtils.dip2px(buttonSubEntity.getCornerRadius() > 0 ? buttonSubEntity.getCornerRadius() : 5));
            // parseColor runs inside the try: a bad border or background color aborts before
            // setBackground, so the button keeps its default background.
            shape.setStroke(DensityUtils.dip2px(buttonSubEntity.getBorderWidth() >= 0 ? buttonSubEntity.getBorderWidth() : 1), Color.parseColor(color.trim()));

            if (!TextUtils.isEmpty(buttonSubEntity.getBgColor())) {
                shape.setColor(Color.parseColor(buttonSubEntity.getBgColor().trim()));
            } else {
                shape.setColor(Color.parseColor(temp));
            }
            button.setBackground(shape);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        boolean icon = false;
        // iconText holds a decimal code point. The unsigned parse, hex conversion and hex parse
        // give back the same number for values up to Integer.MAX_VALUE; e.g. "59000" becomes
        // "e678" and back to 59000, giving the single glyph U+E678. These calls are outside any
        // try, so a non-numeric iconText throws NumberFormatException out of this builder.
        if (!TextUtils.isEmpty(buttonSubEntity.getIconText())) {

            String value = buttonSubEntity.getIconText();

            int iconInt = Integer.parseUnsignedInt(value);
            String hexString = Integer.toHexString(iconInt);

            int unicode = Integer.parseInt(hexString, 16);
            String iconString = new String(Character.toChars(unicode));

            // Glyph and label share one text separated by two spaces, so one text size and color
            // apply to both.
            button.setText(new StringBuilder(iconString).append("  ").append(buttonSubEntity.getText()));
            icon = true;
        }


        // Bold is applied only without an icon; with an icon no typeface is set here.
        if (!icon) {

            if (buttonSubEntity.isBold()) {
                button.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                button.setTypeface(Typeface.DEFAULT);
            }

            button.setText(buttonSubEntity.getText());
        }

        // A click listener is attached only when one of four sources is present: clickInfo,
        // submitInfo, uri or mobileUri.
        boolean canClick = false;

        if (buttonSubEntity.getClickInfo() != null) {
            canClick = true;
        } else if (buttonSubEntity.getSubmitInfo() != null) {
            canClick = true;
        } else if (!TextUtils.isEmpty(buttonSubEntity.getUri())) {
            canClick = true;
        } else if (!TextUtils.isEmpty(buttonSubEntity.getMobileUri())) {
            canClick = true;
        }

        if (canClick) {

            button.setOnClickListener(v -> {

                // Same priority as the canClick test: clickInfo first, then submitInfo, then URLs.
                // A button with both clickInfo and submitInfo goes through clickAction, and its
                // own submitInfo is then used only if clickInfo holds none of the earlier kinds.
                if (buttonSubEntity.getClickInfo() != null) {

                    clickAction(context, buttonSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, cardId);

                } else if (buttonSubEntity.getSubmitInfo() != null) {

                    submit(context, sessionId, seqId, buttonSubEntity.getSubmitInfo(), buttonSubEntity, payloadEntity, isNotifyDetail);

                } else if (!TextUtils.isEmpty(buttonSubEntity.getUri()) || !TextUtils.isEmpty(buttonSubEntity.getMobileUri())) {

                    String url;

                    // mobileUri is preferred over uri when both are set.
                    if (!TextUtils.isEmpty(buttonSubEntity.getMobileUri())) {
                        url = buttonSubEntity.getMobileUri();
                    } else if (!TextUtils.isEmpty(buttonSubEntity.getUri())) {
                        url = buttonSubEntity.getUri();
                    } else {
                        return;
                    }

                    RouterManager.navigation(context, url);
                }
            });
        }

        view.addView(button);

        return view;
    }

    /**
     * Builds a group of check items, laid out in a row by default or in a column when direction is
     * "vertical". Each item is a CheckBox followed by the view of its content widget; the
     * selection lives in each item's select flag, which setSubmitParams reads at submit time.
     * Items that are hidden or fail the permission check are left out before layout.
     */
    public static View getServiceCardMessageChekcBoxView(Context context, String cardId, ServiceCardMessageCheckBoxSubEntity checkBoxSubEntity, String sessionId, long seqId, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && checkBoxSubEntity.getShowType() == 1) || (!isNotifyDetail && checkBoxSubEntity.getShowType() == 2)) {

            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dip2px(checkBoxSubEntity.getMargin().left), DensityUtils.dip2px(checkBoxSubEntity.getMargin().top), DensityUtils.dip2px(checkBoxSubEntity.getMargin().right), DensityUtils.dip2px(checkBoxSubEntity.getMargin().bottom));
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        rootLayout.setLayoutParams(layoutParams);

        // Any direction other than the exact string "vertical", including null, lays the items out
        // in a row.
        if (!TextUtils.equals(checkBoxSubEntity.getDirection(), "vertical")) {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // proportion holds one weight string per item. "2:1:1" gives weights 2, 1 and 1; with no
        // proportion each item gets "1"; a shorter list is padded with "1" so every item index has
        // a weight.
        ArrayList<String> proportion = new ArrayList<>();
        if (!TextUtils.isEmpty(checkBoxSubEntity.getProportion())) {

            String proportionStr = checkBoxSubEntity.getProportion();

            String[] temp = proportionStr.split(":");

            proportion.addAll(Arrays.asList(temp));

        } else {

            int size = checkBoxSubEntity.getItems().size();

            while (size > 0) {

                proportion.add("1");
                size--;
            }

        }

        // Entries beyond the item count are kept but never read.
        if (proportion.size() < checkBoxSubEntity.getItems().size()) {

            while (proportion.size() < checkBoxSubEntity.getItems().size()) {
                proportion.add("1");
            }

        }

        // Staff record of the signed-in user for permission checks; it is read only when an item
        // carries a permission string.
        SmallStaffBean smallStaffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());

        ArrayList<ServiceCardMessageSubEntity> items = new ArrayList<>();
        ArrayList<String> newProportion = new ArrayList<>();
        // Filters items while keeping weights aligned by the original index. Example: proportion
        // "2:1", three items with the second hidden: padded weights [2, 1, 1], visible items 0 and
        // 2, so newProportion is [2, 1].
        for (int i = 0; i < checkBoxSubEntity.getItems().size(); i++) {

            ServiceCardMessageSubEntity temp = checkBoxSubEntity.getItems().get(i);

            boolean permission = true;

            if (!TextUtils.isEmpty(temp.getPermission())) {
                // containsCode decides whether the user's employee code is allowed by the item's
                // permission string; items with no permission are kept unless hidden.
                permission = WorkCardListViewAdapter.containsCode(temp.getPermission(), smallStaffBean.getEmployeeCode());
            }

            if (!temp.getIsHidden() && permission) {

                items.add(temp);
                newProportion.add(proportion.get(i));
            }
        }

        // All CheckBox views of this group, used to clear the others in single-select mode.
        List<CheckBox> checkBoxList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {

            // Items are cast to check items; an entry of another class throws ClassCastException.
            ServiceCardMessageCheckItemSubEntity temp = (ServiceCardMessageCheckItemSubEntity) items.get(i);

            LinearLayout container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            rootLayout.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setOrientation(LinearLayout.HORIZONTAL);

            CheckBox checkBox = new CheckBox(context);
            checkBox.setButtonDrawable(R.drawable.circle_gray_stroke_greenish_blue_button);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The new state is taken from the model before any clearing, so a tap toggles
                    // the item. In single-select mode every item and box is cleared first.
                    // Example: items A (selected) and B; tap B gives A false, B true; tap B again
                    // gives both false, so the user can leave the group empty.
                    boolean checked = !temp.getSelect();
                    if (!checkBoxSubEntity.getMultiSelect()) {
                        for (int i = 0; i < items.size(); i++) {

                            ServiceCardMessageCheckItemSubEntity temp = (ServiceCardMessageCheckItemSubEntity) items.get(i);
                            temp.setSelect(false);
                        }

                        for (int i = 0; i < checkBoxList.size(); i++) {

                            CheckBox temp = checkBoxList.get(i);
                            temp.setChecked(false);
                        }
                    }
                    temp.setSelect(checked);
                    // Setting the box explicitly keeps the view equal to the model after the
                    // clearing loop, overriding the CheckBox's own toggle.
                    checkBox.setChecked(checked);

                    // The group's clickInfo runs after the selection is stored, so a submit
                    // started here sees the new selection.
                    if (checkBoxSubEntity.getClickInfo() != null) {

                        clickAction(context, checkBoxSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, cardId);
                    }
                }
            });
            // The initial checked state comes from the model, so a rebuilt card shows the
            // selection made before the rebuild.
            checkBox.setChecked(temp.getSelect());
            checkBoxList.add(checkBox);

            // Content is built with alignment enabled but a null alignment, so it gets no parent
            // constraints inside its own wrapper.
            View contentView = getServiceCardMessageSubView(context, cardId, temp.getContent(), sessionId, seqId, payloadEntity, true, null, isNotifyDetail);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // In a row each item gets width 0 and its weight, so space is shared in proportion:
            // weights [2, 1] give two thirds and one third. Integer.parseInt needs numeric
            // proportion parts and throws NumberFormatException for anything else.
            if (!TextUtils.equals(checkBoxSubEntity.getDirection(), "vertical")) {
                containerParams.width = 0;
                containerParams.weight = Integer.parseInt(newProportion.get(i));
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            container.setLayoutParams(containerParams);
            container.addView(checkBox);
            // A content type the dispatcher does not know returns null, leaving only the CheckBox
            // in that item.
            if (contentView != null) {
                container.addView(contentView, params);
            }

            rootLayout.addView(container);
        }

        view.addView(rootLayout);

        return view;
    }

    /**
     * Lays out child widgets in a row or column with weights, on a rounded and optionally bordered
     * background. Children are filtered and weighted as in the check-box builder, and each child
     * receives the container's own alignment. A clickInfo on the container makes the whole wrapper
     * tappable.
     */
    public static View getServiceCardMessageContainerView(Context context, String cardId, ServiceCardMessageContainerSubEntity containerSubEntity, String sessionId, long seqId, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && containerSubEntity.getShowType() == 1) || (!isNotifyDetail && containerSubEntity.getShowType() == 2)) {

            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dip2px(containerSubEntity.getMargin().left), DensityUtils.dip2px(containerSubEntity.getMargin().top), DensityUtils.dip2px(containerSubEntity.getMargin().right), DensityUtils.dip2px(containerSubEntity.getMargin().bottom));

        // The corner radius is used as given, with no default. A border is drawn only for a
        // positive width, transparent when no color is set; the fill is transparent when bgColor
        // is empty. A bad color string skips the whole background.
        try {

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DensityUtils.dip2px(containerSubEntity.getCornerRadius()));

            if (containerSubEntity.getBorderWidth() > 0) {

                int color = context.getResources().getColor(R.color.snim_transparent);

                if (!TextUtils.isEmpty(containerSubEntity.getBorderColor())) {
                    color = Color.parseColor(containerSubEntity.getBorderColor().trim());
                }

                shape.setStroke(DensityUtils.dip2px(containerSubEntity.getBorderWidth()), color);
            }

            if (!TextUtils.isEmpty(containerSubEntity.getBgColor())) {
                shape.setColor(Color.parseColor(containerSubEntity.getBgColor().trim()));
            } else {
                shape.setColor(context.getResources().getColor(R.color.snim_transparent));
            }
            rootLayout.setBackground(shape);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Placement follows the alignment mapping described in the button builder; without
        // alignment the row is anchored left and centred vertically.
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        rootLayout.setLayoutParams(layoutParams);

        if (!TextUtils.equals(containerSubEntity.getDirection(), "vertical")) {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // Weights are built as in the check-box builder: split on ":", otherwise one "1" per
        // widget, padded up to the widget count.
        ArrayList<String> proportion = new ArrayList<>();

        if (!TextUtils.isEmpty(containerSubEntity.getProportion())) {

            String proportionStr = containerSubEntity.getProportion();

            String[] temp = proportionStr.split(":");

            proportion.addAll(Arrays.asList(temp));

        } else {

            int size = containerSubEntity.getWidgets().size();

            while (size > 0) {

                proportion.add("1");
                size--;
            }
        }

        if (proportion.size() < containerSubEntity.getWidgets().size()) {

            while (proportion.size() < containerSubEntity.getWidgets().size()) {
                proportion.add("1");
            }

        }


        // Staff record used only for children that carry a permission string.
        SmallStaffBean smallStaffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());

        ArrayList<ServiceCardMessageSubEntity> widgets = new ArrayList<>();
        ArrayList<String> newProportion = new ArrayList<>();
        for (int i = 0; i < containerSubEntity.getWidgets().size(); i++) {

            ServiceCardMessageSubEntity temp = containerSubEntity.getWidgets().get(i);

            boolean permission = true;

            if (!TextUtils.isEmpty(temp.getPermission())) {
                permission = WorkCardListViewAdapter.containsCode(temp.getPermission(), smallStaffBean.getEmployeeCode());
            }

            if (!temp.getIsHidden() && permission) {

                widgets.add(temp);
                newProportion.add(proportion.get(i));
            }
        }

        for (int i = 0; i < widgets.size(); i++) {

            // Each child is built with alignment enabled and the container's own alignment, so the
            // child is placed by that alignment inside its own wrapper.
            View contentView = getServiceCardMessageSubView(context, cardId, widgets.get(i), sessionId, seqId, payloadEntity, true, containerSubEntity.getAlignment(), isNotifyDetail);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (!TextUtils.equals(containerSubEntity.getDirection(), "vertical")) {
                layoutParams1.width = 0;
                layoutParams1.weight = Integer.parseInt(newProportion.get(i));
                layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Unknown widget types return null and are skipped, so they take no slot in the row or
            // column.
            if (contentView != null) {
                rootLayout.addView(contentView, layoutParams1);
            }
        }

        view.addView(rootLayout);

        // The listener sits on the outer wrapper; children that are clickable themselves consume
        // taps on their own area, so the container's action fires where no child takes the touch.
        if (containerSubEntity.getClickInfo() != null) {
            view.setOnClickListener(view1 -> clickAction(context, containerSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, cardId));
        }

        return view;
    }

    /**
     * Shows the chosen value in a bordered TextView with an arrow glyph and, when enabled, opens a
     * popup of the comma-separated options. The chosen text is written into the entity's value,
     * which setSubmitParams reads, and the entity's clickInfo then runs.
     */
    private static View getServiceCardMessageDropDownView(Context context, String cardId, ServiceCardMessageDropdownBoxSubEntity dropdownBoxSubEntity, String sessionId, long seqId, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && dropdownBoxSubEntity.getShowType() == 1) || (!isNotifyDetail && dropdownBoxSubEntity.getShowType() == 2)) {

            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView dropDownTv = new TextView(context);
        dropDownTv.setEllipsize(TextUtils.TruncateAt.END);

        if (dropdownBoxSubEntity.getSize() > 0) {
            dropDownTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropdownBoxSubEntity.getSize());
        } else {
            // Text size defaults to 14sp when the entity gives 0 or less.
            dropDownTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        if (dropdownBoxSubEntity.isBold()) {
            dropDownTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            dropDownTv.setTypeface(Typeface.DEFAULT);
        }

        if (!TextUtils.isEmpty(dropdownBoxSubEntity.getColor())) {

            try {
                dropDownTv.setTextColor(Color.parseColor(dropdownBoxSubEntity.getColor().trim()));
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }

        } else {

            dropDownTv.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));

        }

        // A switch on a String needs a non-null getAlignment(), or it throws NullPointerException.
        // "right" maps to END, "center" to CENTER, anything else to START.
        switch (dropdownBoxSubEntity.getAlignment()) {
            case "right":
                dropDownTv.setGravity(Gravity.END);
                break;
            case "center":
                dropDownTv.setGravity(Gravity.CENTER);
                break;
            default:
                dropDownTv.setGravity(Gravity.START);
                break;
        }

        try {

            GradientDrawable shape = new GradientDrawable();
            String temp = "#B9BDC4";

            // Border color falls back to a fixed hex color, radius to 5dp when not positive, width
            // to 1dp only when negative.
            String color = TextUtils.isEmpty(dropdownBoxSubEntity.getBorderColor()) ? temp : dropdownBoxSubEntity.getBorderColor();
            shape.setCornerRadius(DensityUtils.dip2px(dropdownBoxSubEntity.getCornerRadius() > 0 ? dropdownBoxSubEntity.getCornerRadius() : 5));
            shape.setStroke(DensityUtils.dip2px(dropdownBoxSubEntity.getBorderWidth() >= 0 ? dropdownBoxSubEntity.getBorderWidth() : 1), Color.parseColor(color.trim()));

            dropDownTv.setBackground(shape);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Padding comes from the entity in dp and controls the space between the border and the
        // text.
        dropDownTv.setPadding(DensityUtils.dip2px(dropdownBoxSubEntity.getPadding().left), DensityUtils.dip2px(dropdownBoxSubEntity.getPadding().top), DensityUtils.dip2px(dropdownBoxSubEntity.getPadding().right), DensityUtils.dip2px(dropdownBoxSubEntity.getPadding().bottom));

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dip2px(dropdownBoxSubEntity.getMargin().left), DensityUtils.dip2px(dropdownBoxSubEntity.getMargin().top), DensityUtils.dip2px(dropdownBoxSubEntity.getMargin().right), DensityUtils.dip2px(dropdownBoxSubEntity.getMargin().bottom));
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            // Without alignment the dropdown is constrained on all four sides, while the button
            // builder leaves its right edge free.
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        dropDownTv.setLayoutParams(layoutParams);

        // The placeholder stays visible while no value is set, because an empty value leaves the
        // text unset.
        dropDownTv.setHint(dropdownBoxSubEntity.getPlaceHolder());

        if (!TextUtils.isEmpty(dropdownBoxSubEntity.getValue())) {
            dropDownTv.setText(dropdownBoxSubEntity.getValue());
        }

        // Arrow glyph overlaid 20dp from the right edge and centred vertically; it is a sibling in
        // the wrapper, not part of the text view.
        IconText iconText = new IconText(context);
        String temp = context.getString(R.string.ttf_arrows3_down);
        iconText.setText(temp);
        ConstraintLayout.LayoutParams iconParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(20), DisplayUtils.dp2px(20));
        iconParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        iconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        iconParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        iconParams.rightMargin = DisplayUtils.dp2px(20);
        iconText.setLayoutParams(iconParams);
        iconText.setGravity(Gravity.CENTER);
        iconText.setTextColor(Color.parseColor("#E8EAEE"));
        iconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // Options come from splitting values on commas. "a,,b" yields "a", "" and "b"; picking the
        // empty entry is ignored by the listener below.
        String valueStr = dropdownBoxSubEntity.getValues();

        List<String> options = new ArrayList<>();
        if (!TextUtils.isEmpty(valueStr)) {

            String[] tempArray = valueStr.split(",");

            for (int i = 0; i < tempArray.length; i++) {

                String result = tempArray[i];
                options.add(result);
            }
        }

        // A disabled dropdown gets no listener and only displays the stored value.
        if (dropdownBoxSubEntity.isEnabled()) {

            dropDownTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no options the tap does nothing and the arrow is not flipped.
                    if (options.size() == 0) {
                        return;
                    }

                    // The arrow flips to up while the popup is open; the dismiss listener flips it
                    // back however the popup closes.
                    iconText.setText(context.getString(R.string.ttf_arrows3_up));

                    // The popup is given the measured width of the text view, so the list is as
                    // wide as the field.
                    DropDownSelectPopupWindow popupWindow = new DropDownSelectPopupWindow(context, options, dropDownTv.getMeasuredWidth(), new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                            iconText.setText(context.getString(R.string.ttf_arrows3_down));
                        }
                    });

                    popupWindow.setOnItemClickListener(new DropDownSelectPopupWindow.OnItemClickListener() {
                        @Override
                        public void onItemClick(String text) {

                            if (!TextUtils.isEmpty(text)) {

                                dropDownTv.setText(text);
                                // Stored on the entity before clickAction so a submit run by that
                                // action includes the new value.
                                dropdownBoxSubEntity.setValue(text);

                                if (dropdownBoxSubEntity.getClickInfo() != null) {

                                    clickAction(context, dropdownBoxSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, cardId);
                                }
                            }
                        }
                    });

                    popupWindow.show(dropDownTv);
                }
            });

        }

        view.addView(dropDownTv);

        view.addView(iconText);

        return view;
    }

    /**
     * Shows a file-type glyph and the file name; tapping opens the file by one of two paths
     * depending on which ids the widget has. File widgets take no clickInfo; the tap always runs
     * the open logic below.
     */
    private static View getServiceCardMessageFileView(Context context, ServiceCardMessageFileSubEntity fileSubEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && fileSubEntity.getShowType() == 1) || (!isNotifyDetail && fileSubEntity.getShowType() == 2)) {

            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dip2px(fileSubEntity.getMargin().left), DensityUtils.dip2px(fileSubEntity.getMargin().top), DensityUtils.dip2px(fileSubEntity.getMargin().right), DensityUtils.dip2px(fileSubEntity.getMargin().bottom));
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        rootLayout.setLayoutParams(layoutParams);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        try {
            if (!TextUtils.isEmpty(fileSubEntity.getTextColor())) {
                textView.setTextColor(Color.parseColor(fileSubEntity.getTextColor().trim()));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (fileSubEntity.getTextSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fileSubEntity.getTextSize());
        } else {
            // Name text defaults to 16sp; the 12dp left padding separates it from the glyph.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        textView.setText(fileSubEntity.getFileName());
        textView.setPadding(DensityUtils.dip2px(12), 0, 0, 0);

        IconText fileIcon = new IconText(context);
        fileIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String displayFileName = fileSubEntity.getFileName();

        // FileIconUtil picks the glyph from the file name.
        FileIconUtil.setFileTypeIcon(displayFileName, fileIcon, false);

        rootLayout.addView(fileIcon);
        rootLayout.addView(textView);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String fileDocId = fileSubEntity.getDocId();
                String fileId = fileSubEntity.getId();

                TodoFileEntity todoFileEntity = new TodoFileEntity();
                todoFileEntity.setFileName(fileSubEntity.getFileName());
                todoFileEntity.setFileSize(fileSubEntity.getSize());
                todoFileEntity.setRequestId(fileId);
                todoFileEntity.setDocId(fileDocId);

                if (!TextUtils.isEmpty(fileDocId)) {

                    ThreadPoolManager.execute(new GetAccessUrlRunnable(new GetAccessUrlHandler(context, fileSubEntity.getFileName()), fileId));
                } else if (!TextUtils.isEmpty(fileId)) {

                    // Looked up at tap time, so the mode reflects downloads finished after the
                    // view was built.
                    FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(fileId);

                    Intent intent = new Intent();
                    intent.setClass(context, SNFileViewActivity.class);
                    intent.putExtra(EventUtils.EXTRA_FILE_MODE, fileDownloadBean == null ? 3 : 2);
                    intent.putExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY, todoFileEntity);
                    context.startActivity(intent);
                }

            }
        });

        view.addView(rootLayout);

        return view;
    }

    /**
     * Shows a single glyph from iconText with color and size from the entity, and runs clickInfo
     * on tap. Unlike in the button builder, the code point conversion here is inside a try: a
     * non-numeric iconText only logs, leaves the glyph empty and also skips the color step after
     * it.
     */
    private static View getServiceCardMessageIconFontView(Context context, String cardId, String sessionId, long seqId, ServiceCardMessageIconFontSubEntity iconFontSubEntity, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && iconFontSubEntity.getShowType() == 1) || (!isNotifyDetail && iconFontSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        IconText iconFont = new IconText(context);
        if (iconFontSubEntity.getId() != null) {

            iconFont.setTag(iconFontSubEntity.getId());
        }

        // Wrap-content size, so the alignment positions the glyph within the full-width wrapper.
        ConstraintLayout.LayoutParams iconFontLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconFontLayoutParams.setMargins(DensityUtils.dip2px(iconFontSubEntity.getMargin().left), DensityUtils.dip2px(iconFontSubEntity.getMargin().top), DensityUtils.dip2px(iconFontSubEntity.getMargin().right), DensityUtils.dip2px(iconFontSubEntity.getMargin().bottom));
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                iconFontLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                iconFontLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                iconFontLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                iconFontLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                iconFontLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                iconFontLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                iconFontLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                iconFontLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                iconFontLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                iconFontLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            }
        } else {

            iconFontLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            iconFontLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            iconFontLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        iconFont.setLayoutParams(iconFontLayoutParams);

        try {
            if (!TextUtils.isEmpty(iconFontSubEntity.getIconText())) {

                String value = iconFontSubEntity.getIconText();

                int iconInt = Integer.parseUnsignedInt(value);
                String hexString = Integer.toHexString(iconInt);

                int unicode = Integer.parseInt(hexString, 16);
                String iconString = new String(Character.toChars(unicode));
                iconFont.setText(iconString);
            }

            if (!TextUtils.isEmpty(iconFontSubEntity.getColor())) {
                iconFont.setTextColor(Color.parseColor(iconFontSubEntity.getColor().trim()));
            } else {
                iconFont.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (iconFontSubEntity.getIconSize() > 0) {
            iconFont.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconFontSubEntity.getIconSize());
        } else {
            // Glyph size defaults to 16sp.
            iconFont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        if (iconFontSubEntity.getClickInfo() != null) {

            iconFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iconFontSubEntity.getClickInfo() != null) {
                        clickAction(context, iconFontSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, cardId);
                    }
                }
            });
        }

        view.addView(iconFont);

        return view;
    }

    /**
     * Wraps a WorkCardImagePickerView for the widget. The context is cast to Activity, so any
     * other Context throws ClassCastException. The picker is constrained on all four edges and no
     * alignment is applied; setSubmitParams later reads the entity's picIds.
     */
    private static View getServiceCardMessageImagePickerView(Context context, ServiceCardMessageImagePickerSubEntity imagePickerSubEntity, boolean isNotifyDetail) {

        if ((isNotifyDetail && imagePickerSubEntity.getShowType() == 1) || (!isNotifyDetail && imagePickerSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rootLayout = new WorkCardImagePickerView((Activity) context, imagePickerSubEntity);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(DensityUtils.dip2px(imagePickerSubEntity.getMargin().left), DensityUtils.dip2px(imagePickerSubEntity.getMargin().top), DensityUtils.dip2px(imagePickerSubEntity.getMargin().right), DensityUtils.dip2px(imagePickerSubEntity.getMargin().bottom));
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        rootLayout.setLayoutParams(layoutParams);

        view.addView(rootLayout);

        return view;
    }

    /**
     * Shows a server picture loaded by the widget id, sized to fit the message bubble, with an
     * optional rounded background and click handling in the same order as text widgets: clickInfo,
     * then mobileUri, then uri.
     */
    private static View getServiceCardMessageImgView(Context context, String cardId, String sessionId, long seqId, ServiceCardMessageImgSubEntity imgSubEntity, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && imgSubEntity.getShowType() == 1) || (!isNotifyDetail && imgSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(context);
        if (imgSubEntity.getId() != null) {
            imageView.setTag(imgSubEntity.getId());
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Available width: screen width minus the avatar size, a 5dp gap, the message padding, the
        // bubble head margin and the widget's own left and right margins.
        int imageViewWidth = DisplayUtils.getDisplayWidth() - context.getResources().getDimensionPixelSize(R.dimen.snim_circleview_size) - DensityUtils.dip2px(5) - context.getResources().getDimensionPixelSize(R.dimen.snim_service_msg_20_padding) - context.getResources().getDimensionPixelSize(R.dimen.snim_session_bubble_name_margin_head) - DensityUtils.dip2px(imgSubEntity.getMargin().left) - DensityUtils.dip2px(imgSubEntity.getMargin().right);

        // Square by default when the entity gives no size.
        int imageViewHeight = imageViewWidth;

        // With both sizes given, width is capped at the available width and height keeps the
        // aspect ratio with integer division. Example: if dip2px(200) is 400px and 300px is
        // available, an entity of 200x100 gives width 300 and height 300*100/200 = 150.
        if (imgSubEntity.getWidth() > 0 && imgSubEntity.getHeight() > 0) {

            imageViewWidth = Math.min(DensityUtils.dip2px(imgSubEntity.getWidth()), imageViewWidth);

            imageViewHeight = imageViewWidth * imgSubEntity.getHeight() / imgSubEntity.getWidth();

        }

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(imageViewWidth, imageViewHeight);
        layoutParams.setMargins(DensityUtils.dip2px(imgSubEntity.getMargin().left), DensityUtils.dip2px(imgSubEntity.getMargin().top), DensityUtils.dip2px(imgSubEntity.getMargin().right), DensityUtils.dip2px(imgSubEntity.getMargin().bottom));

        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        imageView.setLayoutParams(layoutParams);

        // Rounded background only for a positive radius; the shape has no fill color.
        if (imgSubEntity.getCornerRadius() > 0) {

            GradientDrawable shape = new GradientDrawable();

            shape.setCornerRadius(DensityUtils.dip2px(imgSubEntity.getCornerRadius()));

            imageView.setBackground(shape);
        }


        Drawable defaultBitmap = context.getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable errorBitmap = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure);

        // Loads the picture for the widget id with the "permanent" argument at original size,
        // showing the loading drawable first and the failure drawable on error.
        PictureDisplayer.displaySrvBitmap(imageView, imgSubEntity.getId(), "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultBitmap, errorBitmap, null, null);
        view.addView(imageView);

        boolean canClick = false;

        if (imgSubEntity.getClickInfo() != null) {
            canClick = true;
        } else if (!TextUtils.isEmpty(imgSubEntity.getUri())) {
            canClick = true;
        } else if (!TextUtils.isEmpty(imgSubEntity.getMobileUri())) {
            canClick = true;
        }

        if (canClick) {

            imageView.setOnClickListener(v -> {

                if (imgSubEntity.getClickInfo() != null) {

                    clickAction(context, imgSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, cardId);

                } else if (!TextUtils.isEmpty(imgSubEntity.getUri()) || !TextUtils.isEmpty(imgSubEntity.getMobileUri())) {

                    String url;

                    if (!TextUtils.isEmpty(imgSubEntity.getMobileUri())) {
                        url = imgSubEntity.getMobileUri();
                    } else if (!TextUtils.isEmpty(imgSubEntity.getUri())) {
                        url = imgSubEntity.getUri();
                    } else {
                        return;
                    }

                    RouterManager.navigation(context, url);
                }
            });
        }

        return view;
    }

    /**
     * Hosts a RecyclerView over the widget's child widgets, rendered by WorkCardListViewAdapter
     * with the same card, session and payload. The height is fixed, 300dp by default, so the list
     * scrolls inside the card instead of growing it.
     */
    private static View getServiceCardMessageListView(Context context, String cardId, String sessionId, long seqId, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageListViewSubEntity listViewSubEntity, boolean isNotifyDetail) {

        if ((isNotifyDetail && listViewSubEntity.getShowType() == 1) || (!isNotifyDetail && listViewSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView listView = new RecyclerView(context);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(listViewSubEntity.getHeight() > 0 ? listViewSubEntity.getHeight() : 300));
        layoutParams.setMargins(DensityUtils.dip2px(listViewSubEntity.getMargin().left), DensityUtils.dip2px(listViewSubEntity.getMargin().top), DensityUtils.dip2px(listViewSubEntity.getMargin().right), DensityUtils.dip2px(listViewSubEntity.getMargin().bottom));
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        listView.setLayoutParams(layoutParams);

        listView.setAdapter(new WorkCardListViewAdapter(context, cardId, sessionId, seqId, payloadEntity, canUseAlignment, listViewSubEntity.getWidgets()));

        listView.setLayoutManager(new LinearLayoutManager(context));

        view.addView(listView);

        return view;
    }

    /**
     * Renders one child of the panel: the widget whose id equals the panel's showState, if it is
     * visible and permitted. changePanel updates showState and posts a layout event, so switching
     * is done by rebuilding rather than by toggling visibility. A showState that matches no child
     * gives an empty panel.
     */
    @SuppressLint("WrongConstant")
    private static View getServiceCardMessagePanelView(Context context, String cardId, ServiceCardMessagePanelBoxSubEntity panelBoxSubEntity, ServiceCardMessageJex payloadEntity, String sessionId, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {
        if ((isNotifyDetail && panelBoxSubEntity.getShowType() == 1) || (!isNotifyDetail && panelBoxSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String showState = panelBoxSubEntity.getShowState();

        // Looked up once per build; used only for children that carry a permission string.
        SmallStaffBean smallStaffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());

        for (int i = 0; i < panelBoxSubEntity.getWidgets().size(); i++) {

            ServiceCardMessageSubEntity temp = panelBoxSubEntity.getWidgets().get(i);

            boolean permission = true;

            if (!TextUtils.isEmpty(temp.getPermission())) {
                permission = WorkCardListViewAdapter.containsCode(temp.getPermission(), smallStaffBean.getEmployeeCode());
            }

            // Every visible child whose id equals showState is added, so duplicate ids render more
            // than one child in the same wrapper.
            if (!temp.getIsHidden() && permission) {

                if (TextUtils.equals(showState, temp.getId())) {

                    // Built with seqId 0 because this builder receives no seqId, so a submit
                    // started from a panel child sends "0" as seqId. The null alignment leaves the
                    // child without constraints.
                    View contentView = getServiceCardMessageSubView(context, cardId, temp, sessionId, 0, payloadEntity, true, null, isNotifyDetail);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (contentView != null) {
                        view.addView(contentView, params);
                    }
                }
            }


        }

        return view;
    }

    /**
     * Draws a full-width line, as tall as the entity's height in dp or 1dp by default, in the
     * entity's color or the separator color resource. A bad color string leaves the line without a
     * background.
     */
    private static View getServiceCardMessageSeparatorView(Context context, ServiceCardMessageSeparatorSubEntity separatorSubEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && separatorSubEntity.getShowType() == 1) || (!isNotifyDetail && separatorSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View separator = new View(context);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(separatorSubEntity.getHeight() > 0 ? separatorSubEntity.getHeight() : 1));
        layoutParams.setMargins(DensityUtils.dip2px(separatorSubEntity.getMargin().left), DensityUtils.dip2px(separatorSubEntity.getMargin().top), DensityUtils.dip2px(separatorSubEntity.getMargin().right), DensityUtils.dip2px(separatorSubEntity.getMargin().bottom));
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        separator.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(separatorSubEntity.getColor())) {

            try {
                separator.setBackgroundColor(Color.parseColor(separatorSubEntity.getColor().trim()));
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        } else {
            separator.setBackgroundColor(context.getResources().getColor(R.color.snim_separator));
        }

        view.addView(separator);

        return view;
    }

    /**
     * Builds a SeekBar with an optional value label; moving the bar or confirming a typed value
     * writes the value back to the entity as a string, which setSubmitParams later sends.
     */
    @SuppressLint("WrongConstant")
    private static View getServiceCardMessageSliderView(Context context, ServiceCardMessageSliderSubEntity sliderSubEntity, ServiceCardMessageJex payloadEntity, String sessionId, long seqId, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && sliderSubEntity.getShowType() == 1) || (!isNotifyDetail && sliderSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rootLayout = new LinearLayout(context);

        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Centres the bar and the label vertically against each other in the row.
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dip2px(sliderSubEntity.getMargin().left), DensityUtils.dip2px(sliderSubEntity.getMargin().top), DensityUtils.dip2px(sliderSubEntity.getMargin().right), DensityUtils.dip2px(sliderSubEntity.getMargin().bottom));
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        rootLayout.setLayoutParams(layoutParams);

        SeekBar seekBar = new SeekBar(context);
        IconText progressTv = new IconText(context);

        // Weight 1 with width 0 gives the bar all width left after the fixed-size label.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        // isEnable controls only the bar; tapping the label to type a value depends on
        // isTextEnable.
        seekBar.setEnabled(sliderSubEntity.isEnable());
        // setMaxHeight on ProgressBar exists only from Android Q, so older devices keep the
        // drawable's own height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            seekBar.setMaxHeight(DisplayUtils.dp2px(4));
        }
        // maxValue must be an integer string; parseInt throws NumberFormatException outside any
        // try.
        seekBar.setMax(Integer.parseInt(sliderSubEntity.getMaxValue()));
        String value = sliderSubEntity.getValue();
        // A non-numeric initial value is caught and leaves the progress at its default.
        if (!TextUtils.isEmpty(value)) {

            try {

                seekBar.setProgress(Integer.parseInt(value));

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.card_seekbar_progress));
        seekBar.setThumb(context.getResources().getDrawable(R.drawable.card_seekbar_thumb));
        seekBar.setLayoutParams(layoutParams1);
        seekBar.setPadding(DisplayUtils.dp2px(7), 0, DisplayUtils.dp2px(7), 0);
        // setMin exists only from Android O; below that the minimum stays 0 and miniValue is not
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(Integer.parseInt(sliderSubEntity.getMiniValue()));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The listener is attached after the initial setProgress, so building the view
                // does not rewrite the entity. Each later change stores the progress as a string,
                // e.g. 42 becomes "42", and shows "42%" when showPercen is set.
                sliderSubEntity.setValue(progress + "");
                progressTv.setText(progress + (sliderSubEntity.isShowPercen() ? "%" : ""));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The initial label shows the stored value or "0"; it is not clamped to the bar's range.
        String text = TextUtils.isEmpty(sliderSubEntity.getValue()) ? "0" : sliderSubEntity.getValue();

        progressTv.setText(text + (sliderSubEntity.isShowPercen() ? "%" : ""));

        ConstraintLayout.LayoutParams layoutParams2 = new ConstraintLayout.LayoutParams(DensityUtils.dip2px(50), DensityUtils.dip2px(26));

        progressTv.setLayoutParams(layoutParams);

        layoutParams2.leftMargin = DensityUtils.dip2px(5);
        progressTv.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));
        progressTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        progressTv.setPadding(DisplayUtils.dp2px(4), 0, DisplayUtils.dp2px(4), 0);
        progressTv.setGravity(Gravity.CENTER);
        // The label is GONE unless showText is set, and a hidden label cannot be tapped.
        progressTv.setVisibility(sliderSubEntity.isShowText() ? View.VISIBLE : View.GONE);

        GradientDrawable shape = new GradientDrawable();
        int color = Color.parseColor("#2FC19F");
        shape.setCornerRadius(DensityUtils.dip2px(5));
        // A stroke width of 1 here is raw pixels, not dp as for the other borders in this class.
        shape.setStroke(1, color);
        progressTv.setBackground(shape);

        progressTv.setLayoutParams(layoutParams2);

        if (sliderSubEntity.isTextEnable()) {

            progressTv.setOnClickListener(v -> {

                // Typed entry updates only the entity and the label; the SeekBar position does not
                // move. Values above maxValue are clamped: max "100" and input "150" give value
                // "100" and label "100%" with showPercen. An empty entry gives "0". parseInt
                // throws for non-numeric text, so entries must be numeric.
                TextInputDialog textInputDialog = new TextInputDialog(context, sliderSubEntity.getValue(), sliderSubEntity.getPlaceHolder(), 3, 2, new TextInputDialog.OnComfirmClickListener() {
                    @Override
                    public void onConfirmClicked(String text) {

                        if (!TextUtils.isEmpty(text)) {

                            int inputLose = Integer.parseInt(text);

                            if (inputLose > Integer.parseInt(sliderSubEntity.getMaxValue())) {

                                progressTv.setText(sliderSubEntity.getMaxValue() + "" + (sliderSubEntity.isShowPercen() ? "%" : ""));
                                sliderSubEntity.setValue(sliderSubEntity.getMaxValue());
                                return;
                            }

                            progressTv.setText((TextUtils.isEmpty(text) ? "0" : text) + (sliderSubEntity.isShowPercen() ? "%" : ""));
                            sliderSubEntity.setValue(text);
                        } else {

                            progressTv.setText("0" + (sliderSubEntity.isShowPercen() ? "%" : ""));
                            sliderSubEntity.setValue("0");
                        }
                    }
                });

                textInputDialog.showDialog();

                // The keyboard is requested 200ms after showDialog through the label's message
                // queue rather than at once.
                progressTv.postDelayed(() -> textInputDialog.showKeyboard(), 200);
            });
        }

        rootLayout.addView(seekBar);
        rootLayout.addView(progressTv);

        view.addView(rootLayout);

        return view;
    }

    /**
     * Central dispatcher: picks the builder by the widget's type string and casts the entity to
     * the matching class. Returns null for a null context or entity and for any unknown type; the
     * builders here that nest it check for null before adding the result. Containers, check boxes
     * and panels call back into this method for their children, so widgets can nest to any depth.
     */
    public static View getServiceCardMessageSubView(Context context, String cardId, ServiceCardMessageSubEntity subEntity, String sessionId, long seqId, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {
        if (context == null || subEntity == null) {
            return null;
        }

        // A null type matches no branch and yields null.
        String cardType = subEntity.getType();

        if (TextUtils.equals(cardType, "text")) {
            return getServiceCardMessageTextView(context, cardId, (ServiceCardMessageTextSubEntity) subEntity, payloadEntity, sessionId, seqId, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "image")) {
            return getServiceCardMessageImgView(context, cardId, sessionId, seqId, (ServiceCardMessageImgSubEntity) subEntity, payloadEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "file")) {
            return getServiceCardMessageFileView(context, (ServiceCardMessageFileSubEntity) subEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "button")) {
            return getServiceCardMessageButtonView(context, cardId, sessionId, seqId, (ServiceCardMessageButtonSubEntity) subEntity, payloadEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "separator_line")) {
            return getServiceCardMessageSeparatorView(context, (ServiceCardMessageSeparatorSubEntity) subEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "iconfont")) {
            return getServiceCardMessageIconFontView(context, cardId, sessionId, seqId, (ServiceCardMessageIconFontSubEntity) subEntity, payloadEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "web")) {
            return getServiceCardMessageWebView(context, (ServiceCardMessageWebViewSubEntity) subEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "time_picker")) {
            return getServiceCardMessageTimePickerView(context, (ServiceCardMessageTimePickerSubEntity) subEntity, cardId, sessionId, seqId, payloadEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "text_input")) {
            return getServiceCardMessageTextInputView(context, sessionId, seqId, (ServiceCardMessageTextInputSubEntity) subEntity, payloadEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "container")) {
            return getServiceCardMessageContainerView(context, cardId, (ServiceCardMessageContainerSubEntity) subEntity, sessionId, seqId, payloadEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "check_box")) {
            return getServiceCardMessageChekcBoxView(context, cardId, (ServiceCardMessageCheckBoxSubEntity) subEntity, sessionId, seqId, payloadEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "dropdown_box")) {
            return getServiceCardMessageDropDownView(context, cardId, (ServiceCardMessageDropdownBoxSubEntity) subEntity, sessionId, seqId, payloadEntity, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "panel")) {
            // The panel builder takes no seqId or canUseAlignment; its children are always built
            // with alignment enabled.
            return getServiceCardMessagePanelView(context, cardId, (ServiceCardMessagePanelBoxSubEntity) subEntity, payloadEntity, sessionId, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "slider")) {
            return getServiceCardMessageSliderView(context, (ServiceCardMessageSliderSubEntity) subEntity, payloadEntity, sessionId, seqId, canUseAlignment, alignment, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "image_picker")) {
            return getServiceCardMessageImagePickerView(context, (ServiceCardMessageImagePickerSubEntity) subEntity, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "list_view")) {
            return getServiceCardMessageListView(context, cardId, sessionId, seqId, payloadEntity, canUseAlignment, (ServiceCardMessageListViewSubEntity) subEntity, isNotifyDetail);
        } else if (TextUtils.equals(cardType, "approval_process")) {
            return getServiceCardMessageApprovalProcessView(context, cardId, payloadEntity, (ServiceCardMessageApprovalProcessSubEntity) subEntity, isNotifyDetail);
        }
        return null;
    }

    /**
     * Shows the entered text in a plain TextView, not an editable field; tapping opens
     * TextInputDialog, and the confirmed text is stored on the entity and shown. The border style
     * picks either an underline view below the text or a rounded stroked background.
     */
    private static View getServiceCardMessageTextInputView(Context context, String sessionId, long seqId, ServiceCardMessageTextInputSubEntity textInputSubEntity, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && textInputSubEntity.getShowType() == 1) || (!isNotifyDetail && textInputSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        if (textInputSubEntity.getId() != null) {
            textView.setTag(textInputSubEntity.getId());
        }
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View separatorView = new View(context);
        // The underline's height follows borderWidth in dp, with 1dp only when negative; it stays
        // GONE unless the style is UNDER_LINE.
        ViewGroup.LayoutParams separatorViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(textInputSubEntity.getBorderWidth() >= 0 ? textInputSubEntity.getBorderWidth() : 1));

        separatorView.setVisibility(View.GONE);
        separatorView.setLayoutParams(separatorViewLayoutParams);

        linearLayout.addView(textView);
        linearLayout.addView(separatorView);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dip2px(textInputSubEntity.getMargin().left), DensityUtils.dip2px(textInputSubEntity.getMargin().top), DensityUtils.dip2px(textInputSubEntity.getMargin().right), DensityUtils.dip2px(textInputSubEntity.getMargin().bottom));

        if (textInputSubEntity.getSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textInputSubEntity.getSize());
        } else {
            // Text size defaults to 14sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        textView.setPadding(DensityUtils.dip2px(textInputSubEntity.getPadding().left), DensityUtils.dip2px(textInputSubEntity.getPadding().top), DensityUtils.dip2px(textInputSubEntity.getPadding().right), DensityUtils.dip2px(textInputSubEntity.getPadding().bottom));

        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        linearLayout.setLayoutParams(layoutParams);

        if (textInputSubEntity.isBold()) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }

        try {

            if (!TextUtils.isEmpty(textInputSubEntity.getColor())) {
                textView.setTextColor(Color.parseColor(textInputSubEntity.getColor().trim()));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));
            }

            GradientDrawable shape = new GradientDrawable();
            String borderColor = "#B9BDC4";

            borderColor = TextUtils.isEmpty(textInputSubEntity.getBorderColor()) ? borderColor : textInputSubEntity.getBorderColor();

            // The switch is inside the try, so a null border style (NullPointerException) or a bad
            // color is logged and the field just gets no border.
            switch (textInputSubEntity.getBorderStyle()) {
                case UNDER_LINE:

                    separatorView.setVisibility(View.VISIBLE);
                    separatorView.setBackgroundColor(Color.parseColor(borderColor.trim()));

                    break;
                case ROUND_RECT:

                    shape.setCornerRadius(DensityUtils.dip2px(textInputSubEntity.getCornerRadius() > 0 ? textInputSubEntity.getCornerRadius() : 5));
                    shape.setStroke(DensityUtils.dip2px(textInputSubEntity.getBorderWidth() >= 0 ? textInputSubEntity.getBorderWidth() : 1), Color.parseColor(borderColor.trim()));

                    textView.setBackground(shape);

                    break;
                default:
                    break;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (!TextUtils.isEmpty(textInputSubEntity.getText())) {
            textView.setText(textInputSubEntity.getText());
        }

        // As in the other text-like widgets, a null alignment string throws NullPointerException
        // here.
        switch (textInputSubEntity.getAlignment()) {
            case "right":
                textView.setGravity(Gravity.END);
                break;
            case "center":
                textView.setGravity(Gravity.CENTER);
                break;
            default:
                textView.setGravity(Gravity.START);
                break;
        }

        textView.setHint(textInputSubEntity.getPlaceHolder());

        // maxLines applies only when positive; otherwise the text can grow to any number of lines.
        if (textInputSubEntity.getMaxLines() > 0) {
            textView.setMaxLines(textInputSubEntity.getMaxLines());
        }

        // Line spacing defaults to 4dp here, while the plain text builder adds none unless it is
        // set.
        int spacing = DensityUtils.dip2px(textInputSubEntity.getLineSpacing() > 0 ? textInputSubEntity.getLineSpacing() : 4);
        textView.setLineSpacing(spacing, 1);

        if (textInputSubEntity.isEnabled()) {
            textView.setOnClickListener(v -> {

                // The dialog opens with the current text and the entity's maxCount as its limit.
                TextInputDialog textInputDialog = new TextInputDialog(context, textInputSubEntity.getText(), textInputSubEntity.getPlaceHolder(), textInputSubEntity.getMaxCount(), 1, new TextInputDialog.OnComfirmClickListener() {
                    @Override
                    public void onConfirmClicked(String text) {

                        // Stored before clickAction so a submit run by the click includes the new
                        // text; an empty result is stored too, and a required handBack then
                        // rejects it at submit.
                        textInputSubEntity.setText(text);
                        textView.setText(text);

                        if (textInputSubEntity.getClickInfo() != null) {

                            // cardId is null here, so clickAction skips a changePanelInfo and
                            // moves on to the later click kinds.
                            clickAction(context, textInputSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, null);
                        }
                    }
                });

                textInputDialog.showDialog();


                textView.postDelayed(() -> textInputDialog.showKeyboard(), 200);
            });
        }

        view.addView(linearLayout);

        return view;
    }

    /**
     * Renders styled text with an optional copy control: when copyText is set, " copy" is appended
     * and drawn as an icon, and copyType 2 appends an extra label. Tapping the icon or label
     * copies to the clipboard or, for copyType 2, posts an event carrying the text. The whole view
     * can also carry clickInfo or a URL, as images and buttons do.
     */
    private static View getServiceCardMessageTextView(Context context, String cardId, ServiceCardMessageTextSubEntity textSubEntity, ServiceCardMessageJex payloadEntity, String sessionId, long seqId, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && textSubEntity.getShowType() == 1) || (!isNotifyDetail && textSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        if (textSubEntity.getId() != null) {
            textView.setTag(textSubEntity.getId());
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);

        String temp = textSubEntity.getText();
        if (!TextUtils.isEmpty(textSubEntity.getCopyText())) {

            // The four letters "copy" only reserve room for the icon span set below; they are
            // drawn as the icon instead.
            temp += " copy";

            if (textSubEntity.getCopyType() == 2) {
                temp += context.getString(R.string.click_to_type);
            }
        }

        SpannableString stringBuilder = new SpannableString(temp);

        if (textSubEntity.isUnderLine()) {
            // Underline and strikethrough cover the whole string, including the icon and the extra
            // label.
            stringBuilder.setSpan(new UnderlineSpan(), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (textSubEntity.isDeleteLine()) {
            stringBuilder.setSpan(new StrikethroughSpan(), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(textSubEntity.getCopyText())) {

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.copy_icon);

            float size = textSubEntity.getSize() > 0 ? textSubEntity.getSize() : 14;
            // The icon is a square of the text size in dp, 14 by default, with its top edge at
            // 4px.
            drawable.setBounds(0, 4, DensityUtils.dip2px(size), DensityUtils.dip2px(size));

            ImageSpan icon = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

            // The icon covers exactly the indices of "copy". Example: text "abc" gives "abc copy",
            // and the span runs from 4 to 8.
            stringBuilder.setSpan(icon, textSubEntity.getText().length() + 1, (textSubEntity.getText() + " copy").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (textSubEntity.getCopyType() == 2) {
                // The extra label runs from the end of " copy" to the end of the string, in a
                // fixed hex color.
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#30C0A0")), (textSubEntity.getText() + " copy").length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Gives the clickable range the snim_worm_blue color and turns off the default
                    // link underline.
                    ds.setColor(context.getResources().getColor(R.color.snim_worm_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {

                    // copyType 2 hands the text to listeners of CopyTextToMessageInputEvent; any
                    // other type copies it to the clipboard and toasts using the application
                    // context.
                    if (textSubEntity.getCopyType() == 2) {
                        EventManager.postEvent(new WorkCardEvents.CopyTextToMessageInputEvent(textSubEntity.getCopyText()));
                    } else {
                        SysApplication.copyToClipboard(textSubEntity.getCopyText());
                        Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                    }
                }
            }, textSubEntity.getText().length() + 1, (stringBuilder.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Needed for the ClickableSpan to receive taps; without a movement method the span is
            // drawn but not clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (textSubEntity.getSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSubEntity.getSize());
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        if (textSubEntity.getLineSpacing() > 0) {
            textView.setLineSpacing(DensityUtils.dip2px(textSubEntity.getLineSpacing()), 1);
        }

        if (textSubEntity.getMaxLines() > 0) {
            textView.setMaxLines(textSubEntity.getMaxLines());
        }

        if (textSubEntity.isBold()) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }

        switch (textSubEntity.getAlignment()) {
            case "right":
                textView.setGravity(Gravity.END);
                break;
            case "center":
                textView.setGravity(Gravity.CENTER);
                break;
            default:
                textView.setGravity(Gravity.START);
                break;
        }

        textView.setPadding(0, 0, 0, 0);
        textView.setText(stringBuilder);

        if (!TextUtils.isEmpty(textSubEntity.getColor())) {

            try {
                // Set after the text; spans that set their own color keep it over this base color.
                textView.setTextColor(Color.parseColor(textSubEntity.getColor().trim()));
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        } else {

            textView.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));
        }

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(DensityUtils.dip2px(textSubEntity.getMargin().left), DensityUtils.dip2px(textSubEntity.getMargin().top), DensityUtils.dip2px(textSubEntity.getMargin().right), DensityUtils.dip2px(textSubEntity.getMargin().bottom));

        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            // Without alignment the text is constrained on all four sides, so it is centred in the
            // wrapper.
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        textView.setLayoutParams(layoutParams);

        boolean canClick = false;

        if (textSubEntity.getClickInfo() != null) {
            canClick = true;
        } else if (!TextUtils.isEmpty(textSubEntity.getUri())) {
            canClick = true;
        } else if (!TextUtils.isEmpty(textSubEntity.getMobileUri())) {
            canClick = true;
        }

        if (canClick) {

            textView.setOnClickListener(v -> {

                if (textSubEntity.getClickInfo() != null) {

                    clickAction(context, textSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, cardId);

                } else if (!TextUtils.isEmpty(textSubEntity.getUri()) || !TextUtils.isEmpty(textSubEntity.getMobileUri())) {

                    String url;

                    if (!TextUtils.isEmpty(textSubEntity.getMobileUri())) {
                        url = textSubEntity.getMobileUri();
                    } else if (!TextUtils.isEmpty(textSubEntity.getUri())) {
                        url = textSubEntity.getUri();
                    } else {
                        return;
                    }

                    RouterManager.navigation(context, url);
                }
            });
        }

        view.addView(textView);

        return view;
    }

    /**
     * Shows a formatted date-time in a bordered TextView and, when enabled, opens a date-time
     * picker. The chosen moment is stored on the entity as epoch milliseconds, which
     * setSubmitParams sends as a decimal string.
     */
    private static View getServiceCardMessageTimePickerView(Context context, ServiceCardMessageTimePickerSubEntity timePickerSubEntity, String cardId, String sessionId, long seqId, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && timePickerSubEntity.getShowType() == 1) || (!isNotifyDetail && timePickerSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView timePicker = new TextView(context);
        if (timePickerSubEntity.getId() != null) {
            timePicker.setTag(timePickerSubEntity.getId());
        }

        // Height defaults to 44dp when the entity gives 0 or less.
        ConstraintLayout.LayoutParams timePickerLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, timePickerSubEntity.getHeight() > 0 ? DensityUtils.dip2px(timePickerSubEntity.getHeight()) : DensityUtils.dip2px(44));
        timePickerLayoutParams.setMargins(DensityUtils.dip2px(timePickerSubEntity.getMargin().left), DensityUtils.dip2px(timePickerSubEntity.getMargin().top), DensityUtils.dip2px(timePickerSubEntity.getMargin().right), DensityUtils.dip2px(timePickerSubEntity.getMargin().bottom));
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                timePickerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                timePickerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                timePickerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                timePickerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                timePickerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                timePickerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                timePickerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                timePickerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                timePickerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                timePickerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            timePickerLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            timePickerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            timePickerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        timePicker.setLayoutParams(timePickerLayoutParams);

        timePicker.setPadding(DensityUtils.dip2px(8), DensityUtils.dip2px(4), DensityUtils.dip2px(8), DensityUtils.dip2px(4));

        switch (timePickerSubEntity.getAlignment()) {
            case "right":
                timePicker.setGravity(Gravity.END);
                break;
            case "center":
                timePicker.setGravity(Gravity.CENTER);
                break;
            default:
                timePicker.setGravity(Gravity.START);
                break;
        }

        if (timePickerSubEntity.getSize() > 0) {
            timePicker.setTextSize(TypedValue.COMPLEX_UNIT_SP, timePickerSubEntity.getSize());
        } else {
            // Text size defaults to 16sp.
            timePicker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        if (timePickerSubEntity.isBold()) {
            timePicker.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            timePicker.setTypeface(Typeface.DEFAULT);
        }

        try {
            GradientDrawable shape = new GradientDrawable();

            if (!TextUtils.isEmpty(timePickerSubEntity.getColor())) {
                timePicker.setTextColor(Color.parseColor(timePickerSubEntity.getColor().trim()));
            } else {
                timePicker.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));
            }

            String borderColor = "#B9BDC4";
            borderColor = TextUtils.isEmpty(timePickerSubEntity.getBorderColor()) ? borderColor : timePickerSubEntity.getBorderColor();
            // Border color falls back to a fixed hex color, radius to 5dp when not positive, width
            // to 1dp only when negative.
            shape.setCornerRadius(DensityUtils.dip2px(timePickerSubEntity.getCornerRadius() > 0 ? timePickerSubEntity.getCornerRadius() : 5));
            shape.setStroke(DensityUtils.dip2px(timePickerSubEntity.getBorderWidth() >= 0 ? timePickerSubEntity.getBorderWidth() : 1), Color.parseColor(borderColor.trim()));

            timePicker.setBackground(shape);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Keeps the horizontal part of the gravity chosen from the alignment and adds vertical
        // centring. Example: "right" gave END, so the result is END | CENTER_VERTICAL.
        timePicker.setGravity((timePicker.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
        timePicker.setHint(timePickerSubEntity.getPlaceHolder());
        long time = timePickerSubEntity.getTime();
        // A time of 0 or less means unset, and the placeholder shows instead.
        if (time > 0) {
            timePicker.setText(SessionTool.formatFullyDateStringByFormat(time, timePickerSubEntity.getFormat()));
        }

        if (timePickerSubEntity.isEnabled()) {

            timePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The picker opens at the stored time, or at the current time when none is
                    // set.
                    Calendar selectedDate = Calendar.getInstance();
                    if (timePickerSubEntity.getTime() > 0) {
                        selectedDate.setTimeInMillis(timePickerSubEntity.getTime());
                    }

                    // Six column flags are passed with the first five on and the last off, and
                    // every unit label is blank.
                    TimePickerView timePickerView = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {

                            // Stored before clickAction so a submit run by that action includes
                            // the new time.
                            timePickerSubEntity.setTime(date.getTime());
                            timePicker.setText(SessionTool.formatFullyDateStringByFormat(date.getTime(), timePickerSubEntity.getFormat()));

                            if (timePickerSubEntity.getClickInfo() != null) {

                                clickAction(context, timePickerSubEntity, sessionId, seqId, payloadEntity, isNotifyDetail, cardId);
                            }
                        }
                    }).setDate(selectedDate).setLabel("", "", "", "", "", "").setType(new boolean[]{true, true, true, true, true, false}).isCenterLabel(false).setSubmitColor(context.getResources().getColor(R.color.worm_blue)).setCancelColor(context.getResources().getColor(R.color.worm_blue)).setLineSpacingMultiplier(1.5f).build();

                    timePickerView.show();
                }
            });
        }

        view.addView(timePicker);

        return view;
    }

    /**
     * Builds the card header row: an optional logo, then the title, with height from the payload
     * or 44dp. The background color and the payload text color apply only in notification detail;
     * elsewhere the row has no background and the title uses the snim_black_121a2c color.
     */
    public static View getServiceCardMessageTitleView(Context context, ServiceCardMessageJex payloadEntity, boolean isNotifyDetail) {

        LinearLayout titleLayout = new LinearLayout(context);

        int height = payloadEntity.getHeight() > 0 ? DensityUtils.dip2px(payloadEntity.getHeight()) : DensityUtils.dip2px(44);

        ViewGroup.MarginLayoutParams viewGroupParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewGroupParams.setMargins(0, 0, 0, 0);
        titleLayout.setLayoutParams(viewGroupParams);

        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        if (isNotifyDetail) {

            if (!TextUtils.isEmpty(payloadEntity.getBgColor())) {

                try {
                    titleLayout.setBackgroundColor(Color.parseColor(payloadEntity.getBgColor().trim()));
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                }
            } else {
                // Falls back to a fixed hex color when the payload sets none.
                titleLayout.setBackgroundColor(Color.parseColor("#2EC19F"));
            }
        }

        if (!TextUtils.isEmpty(payloadEntity.getLogoId())) {

            ImageView imageView = new ImageView(context);

            // The logo is square, 18dp by default, inset 12dp from the start.
            int width = DensityUtils.dip2px(payloadEntity.getLogoWidth() > 0 ? payloadEntity.getLogoWidth() : 18);

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, width);
            params.setMarginStart(DensityUtils.dip2px(12));
            imageView.setLayoutParams(params);

            Drawable defaultBitmap = context.getResources().getDrawable(R.drawable.douya_logo);
            Drawable errorBitmap = context.getResources().getDrawable(R.drawable.douya_logo);

            // Shows the douya_logo drawable while loading and again on failure.
            PictureDisplayer.displaySrvBitmap(imageView, payloadEntity.getLogoId(), "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultBitmap, errorBitmap, null, null);

            titleLayout.addView(imageView);
        }

        if (!TextUtils.isEmpty(payloadEntity.getTitle())) {

            TextView textView = new TextView(context);
            textView.setText(payloadEntity.getTitle());
            // Single line with no ellipsis, so a long title is clipped.
            textView.setSingleLine(true);

            try {

                if (isNotifyDetail) {

                    if (!TextUtils.isEmpty(payloadEntity.getColor())) {
                        textView.setTextColor(Color.parseColor(payloadEntity.getColor().trim()));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));
                    }

                } else {

                    textView.setTextColor(context.getResources().getColor(R.color.snim_black_121a2c));
                }

                if (payloadEntity.isBold()) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }

                if (payloadEntity.getSize() > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, payloadEntity.getSize());
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            ViewGroup.MarginLayoutParams textViewLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.setMargins(DensityUtils.dip2px(12), 0, DensityUtils.dip2px(12), 0);
            textView.setLayoutParams(textViewLayoutParams);

            titleLayout.addView(textView);
        }

        return titleLayout;
    }

    /**
     * Inflates the header layout and styles it by the hosting activity: chat, list and
     * notify-detail hosts get their own backgrounds, and any other host gets a default background
     * with the right container hidden. In chat the title text is black and tapping it finishes the
     * activity.
     */
    public static View getServiceCardMessageTitleViewByActivity(Context context, ServiceCardMessageJex payloadEntity) {

        View titleView = LayoutInflater.from(context).inflate(R.layout.workcard_message_title_view, null);
        LinearLayout rootLayout = titleView.findViewById(R.id.ll_title_container);
        LinearLayout leftContainer = titleView.findViewById(R.id.ll_title_left_container);
        RelativeLayout rightContainer = titleView.findViewById(R.id.rl_title_right_container);
        IconText message = titleView.findViewById(R.id.it_message);

        // Fixed 36dp height; the payload height is not used here, unlike in
        // getServiceCardMessageTitleView.
        int height = DensityUtils.dip2px(36);

        ViewGroup.MarginLayoutParams viewGroupParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewGroupParams.height = height;
        rootLayout.setLayoutParams(viewGroupParams);

        if (!TextUtils.isEmpty(payloadEntity.getLogoId())) {

            ImageView imageView = new ImageView(context);

            int width = DensityUtils.dip2px(payloadEntity.getLogoWidth() > 0 ? payloadEntity.getLogoWidth() : 18);

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, width);
            params.setMarginStart(DensityUtils.dip2px(12));
            imageView.setLayoutParams(params);

            Drawable defaultBitmap = context.getResources().getDrawable(R.drawable.douya_logo);
            Drawable errorBitmap = context.getResources().getDrawable(R.drawable.douya_logo);

            PictureDisplayer.displaySrvBitmap(imageView, payloadEntity.getLogoId(), "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultBitmap, errorBitmap, null, null);

            leftContainer.addView(imageView);
        }

        // Styling depends on the Context's own class, so an application context or a wrapped
        // context falls to the default branch.
        if (context instanceof WorkCardChatActivity) {

            rootLayout.setBackgroundResource(R.drawable.workcard_chat_card_right);
            message.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (context instanceof WorkCardListActivity ||
                context instanceof WorkCardNotifyDetailActivity) {

            rootLayout.setBackgroundResource(R.drawable.workcard_header_bg);
            message.setTextColor(Color.parseColor("#FFFFFF"));
        } else {

            rootLayout.setBackgroundResource(R.drawable.workcard_head_default_bg);
            rightContainer.setVisibility(View.GONE);
        }

        // A missing title falls back to the work_cards string, so the header always has text.
        String titleString = !TextUtils.isEmpty(payloadEntity.getTitle()) ? payloadEntity.getTitle() : context.getString(R.string.work_cards);

        TextView textView = new TextView(context);
        textView.setText(titleString);
        textView.setSingleLine(true);

        try {

            if (context instanceof WorkCardChatActivity) {
                // In chat the payload color is ignored; elsewhere it is used when set, else white.
                textView.setTextColor(context.getResources().getColor(R.color.black));
            } else {

                if (!TextUtils.isEmpty(payloadEntity.getColor())) {
                    textView.setTextColor(Color.parseColor(payloadEntity.getColor().trim()));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                }

            }

            if (payloadEntity.isBold()) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setTypeface(Typeface.DEFAULT);
            }

            if (payloadEntity.getSize() > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, payloadEntity.getSize());
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        ViewGroup.MarginLayoutParams textViewLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(DensityUtils.dip2px(12), 0, DensityUtils.dip2px(12), 0);
        textView.setLayoutParams(textViewLayoutParams);

        leftContainer.addView(textView);

        // Only in chat does tapping the title close the screen.
        if (context instanceof WorkCardChatActivity) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((WorkCardChatActivity) context).finish();
                }
            });
        }

        return titleView;
    }

    /**
     * Inflated with no parent, like the AI update view; the caller supplies layout params when
     * adding it.
     */
    public static View getServiceCardMessageUnsupportView(Context context) {

        return LayoutInflater.from(context).inflate(R.layout.card_message_unsupport_view, null);
    }

    /**
     * Embeds a WebView for the widget's URL with JavaScript on and the page fitted to the view.
     * Height defaults to 200dp, and the widget's isCanInteract is passed to setEnabled.
     */
    private static View getServiceCardMessageWebView(Context context, ServiceCardMessageWebViewSubEntity webViewSubEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment, boolean isNotifyDetail) {

        if ((isNotifyDetail && webViewSubEntity.getShowType() == 1) || (!isNotifyDetail && webViewSubEntity.getShowType() == 2)) {
            return getEmptyView(context);
        }

        ViewGroup view = new ConstraintLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new ScrollChangeWebView(context);
        if (webViewSubEntity.getId() != null) {
            webView.setTag(webViewSubEntity.getId());
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocusFromTouch();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewSubEntity.getHeight() > 0 ? DensityUtils.dip2px(webViewSubEntity.getHeight()) : DensityUtils.dip2px(200));
        layoutParams.setMargins(DensityUtils.dip2px(webViewSubEntity.getMargin().left), DensityUtils.dip2px(webViewSubEntity.getMargin().top), DensityUtils.dip2px(webViewSubEntity.getMargin().right), DensityUtils.dip2px(webViewSubEntity.getMargin().bottom));
        if (canUseAlignment) {

            if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_TOP) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_TOP) {

                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.CENTER_BOTTOM) {

                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_TOP) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_CENTER) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            } else if (alignment == ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.RIGHT_BOTTOM) {

                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            }
        } else {

            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        webView.setLayoutParams(layoutParams);

        // Wide viewport with overview mode scales the page to the view width; pinch zoom is
        // allowed while the built-in zoom buttons stay off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView load the link itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // An empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(webViewSubEntity.getUrl())) {
            webView.loadUrl(webViewSubEntity.getUrl());
        }

        webView.setEnabled(webViewSubEntity.isCanInteract());

        view.addView(webView);

        return view;
    }

    /**
     * Fetches another card's content by id and opens it in WorkCardDetailActivity. The fetch runs
     * on the thread pool and answers through a Handler bound to the calling thread, which needs a
     * Looper; context must be an Activity for the progress dialog.
     */
    private static void jumpToRelateCard(Context context, String cardId) {

        if (TextUtils.isEmpty(cardId)) {

            return;
        }

        ProgressBarDialogFragment progressDialogFragment = ProgressBarDialogFragment.getInstance(context);

        Handler handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {

                super.handleMessage(msg);
                progressDialogFragment.dismiss();

                // Only what == 1585 is read as a GetCardContentRspEntity; any other value shows
                // the failure toast.
                if (msg.what == 1585) {

                    GetCardContentRspEntity rspEntity = (GetCardContentRspEntity) msg.obj;

                    // Null or empty data counts as failure and gets the same toast as a failed
                    // request.
                    if (rspEntity.getData() == null || rspEntity.getData().isEmpty()) {

                        Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Records a click event with a fixed id before opening the card.
                    LogReportingManager.getInstance().setCustomClickEvent("12_6_1");

                    CardNotifyEntity cardNotifyEntity = CardNotifyEntity.convertDataByOriginJsonBody(rspEntity.getData());

                    // A notify-detail screen finishes itself before the detail opens, so back does
                    // not return to it.
                    if (context instanceof WorkCardNotifyDetailActivity) {
                        ((Activity) context).finish();
                    }

                    Intent intent = new Intent(context, WorkCardDetailActivity.class);

                    // The card is handed over through LoginAccountManager rather than the Intent,
                    // and is set before startActivity so it is in place when the detail screen
                    // starts.
                    LoginAccountManager.setCurrentCardNotifyEntity(cardNotifyEntity);
                    context.startActivity(intent);

                } else {

                    Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                }
            }
        };

        progressDialogFragment.show(((Activity) context).getFragmentManager(), null);

        // The runnable is run synchronously inside a BusinessRunnable on the pool thread; only
        // cardId and the handler carry values, the other arguments are empty or zero.
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                new GetCardContentRunnable(cardId, "", "", 0L, "", handler).run();
            }
        });
    }

    /**
     * Confirm-and-send flow with the flag pair "0","0" and a titled dialog; otherwise the same as
     * doneAll.
     */
    private static void reDoneAll(Context context, String taskId) {

        ProgressBarDialogFragment progressDialogFragment = ProgressBarDialogFragment.getInstance(context);

        Handler handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {

                super.handleMessage(msg);
                progressDialogFragment.dismiss();
                if (msg.what == 1639) {
                    Toast.makeText(context, R.string.processed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                }
            }
        };

        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(context);
        builder.setTitle("重启任务")
                .setMessage("所有责任人的任务将回到未完成状态，是否确认重启？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressDialogFragment.show(((Activity) context).getFragmentManager(), null);
                        ThreadPoolManager.execute(new CompleteWorkTaskRunnable(handler, taskId, "0", "0"));
                    }
                });
        CustomDialogFragment dialogFragment = builder.create();
        dialogFragment.show(((Activity) context).getFragmentManager(), null);
    }

    /**
     * Confirm-and-send flow with the flag pair "1","0" and a message-only dialog; otherwise the
     * same as doneAll.
     */
    private static void reDoneOnlyMine(Context context, String taskId) {

        ProgressBarDialogFragment progressDialogFragment = ProgressBarDialogFragment.getInstance(context);

        Handler handler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {

                super.handleMessage(msg);
                progressDialogFragment.dismiss();
                if (msg.what == 1639) {
                    Toast.makeText(context, R.string.processed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                }
            }
        };

        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(context);
        builder.setMessage("是否确认重启？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressDialogFragment.show(((Activity) context).getFragmentManager(), null);
                        ThreadPoolManager.execute(new CompleteWorkTaskRunnable(handler, taskId, "1", "0"));
                    }
                });
        CustomDialogFragment dialogFragment = builder.create();
        dialogFragment.show(((Activity) context).getFragmentManager(), null);
    }

    /**
     * Collects the submit values of one check item's content into checkBoxStatus. Containers are
     * walked recursively; text gives its text, image its id, file its id else docId else "",
     * text_input its text when non-empty, and time_picker its time as a decimal string when
     * positive. Only widgets with a non-empty handBack add anything, other types add nothing, and
     * unlike setSubmitParams showType is not consulted.
     */
    private static void setCheckBoxParamesWith(ServiceCardMessageSubEntity subEntity, List<String> checkBoxStatus) {

        if (TextUtils.equals(subEntity.getType(), "container")) {

            ServiceCardMessageContainerSubEntity containerSubEntity = (ServiceCardMessageContainerSubEntity) subEntity;

            for (ServiceCardMessageSubEntity temp : containerSubEntity.getWidgets()) {

                setCheckBoxParamesWith(temp, checkBoxStatus);
            }

        } else if (TextUtils.equals(subEntity.getType(), "text")) {

            ServiceCardMessageTextSubEntity textSubEntity = (ServiceCardMessageTextSubEntity) subEntity;

            if (!TextUtils.isEmpty(textSubEntity.getHandBack())) {
                // A text adds its displayed text, not the handBack key; the handBack only switches
                // collection on.
                checkBoxStatus.add(textSubEntity.getText());
            }

        } else if (TextUtils.equals(subEntity.getType(), "image")) {

                ServiceCardMessageImgSubEntity imgSubEntity = (ServiceCardMessageImgSubEntity) subEntity;

                if (!TextUtils.isEmpty(imgSubEntity.getHandBack())) {
                    checkBoxStatus.add(imgSubEntity.getId());
                }

            } else if (TextUtils.equals(subEntity.getType(), "file")) {

                ServiceCardMessageFileSubEntity fileSubEntity = (ServiceCardMessageFileSubEntity) subEntity;

                if (!TextUtils.isEmpty(fileSubEntity.getHandBack())) {
                    checkBoxStatus.add(TextUtils.isEmpty(fileSubEntity.getId()) ? (TextUtils.isEmpty(fileSubEntity.getDocId()) ? "" : fileSubEntity.getDocId()) : fileSubEntity.getId());
                }

            } else if (TextUtils.equals(subEntity.getType(), "text_input")) {

                ServiceCardMessageTextInputSubEntity textInputSubEntity = (ServiceCardMessageTextInputSubEntity) subEntity;

                if (!TextUtils.isEmpty(textInputSubEntity.getHandBack()) && !TextUtils.isEmpty(textInputSubEntity.getText())) {
                    checkBoxStatus.add(textInputSubEntity.getText());
                }

            } else if (TextUtils.equals(subEntity.getType(), "time_picker")) {

                ServiceCardMessageTimePickerSubEntity timePickerSubEntity = (ServiceCardMessageTimePickerSubEntity) subEntity;

                if (!TextUtils.isEmpty(timePickerSubEntity.getHandBack()) && timePickerSubEntity.getTime() > 0) {
                    checkBoxStatus.add(String.valueOf(timePickerSubEntity.getTime()));
                }
            }
    }

    /**
     * Adds this widget's value to params under its handBack when that handBack is listed as
     * required (targetHandBacks) or optional (optionalBacks), recursing into containers, list
     * views and panels. Returns true only when a required field is empty, after toasting its
     * placeholder; submit then aborts. Listing is a String.contains test on the raw strings, so a
     * handBack matches wherever it occurs as a substring, e.g. "age" matches "name,page".
     */
    private static boolean setSubmitParams(Context context, ServiceCardMessageSubEntity subEntity, Map<String, String> params, String targetHandBacks, String optionalBacks, boolean isNotifyDetail) {

        boolean result = false;

        if (TextUtils.equals(subEntity.getType(), "container")) {

            ServiceCardMessageContainerSubEntity containerSubEntity = (ServiceCardMessageContainerSubEntity) subEntity;

            // Children hidden for the current mode are skipped, as in submit. The loop does not
            // stop on a failure: later children still add values and may toast too, and the result
            // is true if any child failed.
            for (ServiceCardMessageSubEntity temp : containerSubEntity.getWidgets()) {

                if ((isNotifyDetail && temp.getShowType() == 1) || (!isNotifyDetail && temp.getShowType() == 2)) {
                    continue;
                }

                if (setSubmitParams(context, temp, params, targetHandBacks, optionalBacks, isNotifyDetail)) {
                    result = true;
                }
            }
        } else if (TextUtils.equals(subEntity.getType(), "list_view")) {

            ServiceCardMessageListViewSubEntity listViewSubEntity = (ServiceCardMessageListViewSubEntity) subEntity;

            for (ServiceCardMessageSubEntity temp : listViewSubEntity.getWidgets()) {

                if ((isNotifyDetail && temp.getShowType() == 1) || (!isNotifyDetail && temp.getShowType() == 2)) {
                    continue;
                }

                if (setSubmitParams(context, temp, params, targetHandBacks, optionalBacks, isNotifyDetail)) {
                    result = true;
                }
            }
        } else if (TextUtils.equals(subEntity.getType(), "panel")) {

            ServiceCardMessagePanelBoxSubEntity panelBoxSubEntity = (ServiceCardMessagePanelBoxSubEntity) subEntity;

            // Every panel child is visited, not just the one chosen by showState, so values of
            // panel states not on screen are still sent.
            for (ServiceCardMessageSubEntity temp : panelBoxSubEntity.getWidgets()) {

                if ((isNotifyDetail && temp.getShowType() == 1) || (!isNotifyDetail && temp.getShowType() == 2)) {
                    continue;
                }

                if (setSubmitParams(context, temp, params, targetHandBacks, optionalBacks, isNotifyDetail)) {
                    result = true;
                }
            }
        } else if (TextUtils.equals(subEntity.getType(), "text")) {
            ServiceCardMessageTextSubEntity textSubEntity = (ServiceCardMessageTextSubEntity) subEntity;
            // Text, image and file are never required: they are added when listed in either string
            // and never stop the submit.
            if (!TextUtils.isEmpty(textSubEntity.getHandBack()) && (targetHandBacks.contains(textSubEntity.getHandBack()) || optionalBacks.contains(textSubEntity.getHandBack()))) {
                params.put(textSubEntity.getHandBack(), textSubEntity.getText());
            }
        } else if (TextUtils.equals(subEntity.getType(), "image")) {
            ServiceCardMessageImgSubEntity imgSubEntity = (ServiceCardMessageImgSubEntity) subEntity;
            if (!TextUtils.isEmpty(imgSubEntity.getHandBack()) && (targetHandBacks.contains(imgSubEntity.getHandBack()) || optionalBacks.contains(imgSubEntity.getHandBack()))) {
                params.put(imgSubEntity.getHandBack(), imgSubEntity.getId());
            }
        } else if (TextUtils.equals(subEntity.getType(), "file")) {
            ServiceCardMessageFileSubEntity fileSubEntity = (ServiceCardMessageFileSubEntity) subEntity;
            if (!TextUtils.isEmpty(fileSubEntity.getHandBack()) && (targetHandBacks.contains(fileSubEntity.getHandBack()) || optionalBacks.contains(fileSubEntity.getHandBack()))) {
                // The file value prefers the widget id, then docId, then an empty string.
                params.put(fileSubEntity.getHandBack(), TextUtils.isEmpty(fileSubEntity.getId()) ? (TextUtils.isEmpty(fileSubEntity.getDocId()) ? "" : fileSubEntity.getDocId()) : fileSubEntity.getId());
            }
        } else if (TextUtils.equals(subEntity.getType(), "text_input")) {

            ServiceCardMessageTextInputSubEntity textInputSubEntity = (ServiceCardMessageTextInputSubEntity) subEntity;

            // A required text input with empty text stops the submit; an optional one is added
            // only when non-empty.
            if (!TextUtils.isEmpty(textInputSubEntity.getHandBack()) && targetHandBacks.contains(textInputSubEntity.getHandBack())) {

                if (!TextUtils.isEmpty(textInputSubEntity.getText())) {
                    params.put(textInputSubEntity.getHandBack(), textInputSubEntity.getText());
                } else {

                    Toast.makeText(context, textInputSubEntity.getPlaceHolder(), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (!TextUtils.isEmpty(textInputSubEntity.getHandBack()) && optionalBacks.contains(textInputSubEntity.getHandBack())) {

                if (!TextUtils.isEmpty(textInputSubEntity.getText())) {
                    params.put(textInputSubEntity.getHandBack(), textInputSubEntity.getText());
                }
            }
        } else if (TextUtils.equals(subEntity.getType(), "time_picker")) {

            ServiceCardMessageTimePickerSubEntity timePickerSubEntity = (ServiceCardMessageTimePickerSubEntity) subEntity;
            // Time is sent as epoch milliseconds in decimal; 0 or less counts as empty.
            if (!TextUtils.isEmpty(timePickerSubEntity.getHandBack()) && targetHandBacks.contains(timePickerSubEntity.getHandBack())) {

                if (timePickerSubEntity.getTime() > 0) {
                    params.put(timePickerSubEntity.getHandBack(), String.valueOf(timePickerSubEntity.getTime()));
                } else {

                    Toast.makeText(context, timePickerSubEntity.getPlaceHolder(), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (!TextUtils.isEmpty(timePickerSubEntity.getHandBack()) && optionalBacks.contains(timePickerSubEntity.getHandBack())) {

                if (timePickerSubEntity.getTime() > 0) {
                    params.put(timePickerSubEntity.getHandBack(), String.valueOf(timePickerSubEntity.getTime()));
                }
            }
        } else if (TextUtils.equals(subEntity.getType(), "check_box")) {

            ServiceCardMessageCheckBoxSubEntity checkBoxSubEntity = (ServiceCardMessageCheckBoxSubEntity) subEntity;

            // A required check box needs at least one selected item. Selected items add their
            // content values, joined by commas: two selected text items "A" and "B" give "A,B". If
            // items are selected but none yields a value, nothing is put and the submit still goes
            // on.
            if (!TextUtils.isEmpty(checkBoxSubEntity.getHandBack()) && targetHandBacks.contains(checkBoxSubEntity.getHandBack())) {

                List<String> values = new ArrayList<>();

                boolean hasCheck = false;

                for (ServiceCardMessageSubEntity temp : checkBoxSubEntity.getItems()) {

                    ServiceCardMessageCheckItemSubEntity checkItemSubEntity = (ServiceCardMessageCheckItemSubEntity) temp;

                    if (checkItemSubEntity.getSelect()) {

                        setCheckBoxParamesWith(checkItemSubEntity.getContent(), values);

                        hasCheck = true;
                    }
                }

                if (hasCheck) {

                    if (values.size() > 0) {
                        params.put(checkBoxSubEntity.getHandBack(), TextUtils.join(",", values));
                    }
                } else {

                    Toast.makeText(context, checkBoxSubEntity.getPlaceholder(), Toast.LENGTH_SHORT).show();
                    return true;
                }

            } else if (!TextUtils.isEmpty(checkBoxSubEntity.getHandBack()) && optionalBacks.contains(checkBoxSubEntity.getHandBack())) {

                // Optional check box: the same collection without the selection requirement;
                // nothing is put when no value is found.
                List<String> values = new ArrayList<>();

                for (ServiceCardMessageSubEntity temp : checkBoxSubEntity.getItems()) {

                    ServiceCardMessageCheckItemSubEntity checkItemSubEntity = (ServiceCardMessageCheckItemSubEntity) temp;

                    if (checkItemSubEntity.getSelect()) {

                        setCheckBoxParamesWith(checkItemSubEntity.getContent(), values);
                    }
                }

                if (values.size() > 0) {
                    params.put(checkBoxSubEntity.getHandBack(), TextUtils.join(",", values));
                }
            }
        } else if (TextUtils.equals(subEntity.getType(), "dropdown_box")) {

            ServiceCardMessageDropdownBoxSubEntity dropdownBoxSubEntity = (ServiceCardMessageDropdownBoxSubEntity) subEntity;

            if (!TextUtils.isEmpty(dropdownBoxSubEntity.getHandBack()) && targetHandBacks.contains(dropdownBoxSubEntity.getHandBack())) {

                if (!TextUtils.isEmpty(dropdownBoxSubEntity.getValue())) {
                    params.put(dropdownBoxSubEntity.getHandBack(), String.valueOf(dropdownBoxSubEntity.getValue()));
                } else {

                    Toast.makeText(context, dropdownBoxSubEntity.getPlaceHolder(), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (!TextUtils.isEmpty(dropdownBoxSubEntity.getHandBack()) && optionalBacks.contains(dropdownBoxSubEntity.getHandBack())) {

                if (!TextUtils.isEmpty(dropdownBoxSubEntity.getValue())) {
                    params.put(dropdownBoxSubEntity.getHandBack(), String.valueOf(dropdownBoxSubEntity.getValue()));
                }
            }
        } else if (TextUtils.equals(subEntity.getType(), "slider")) {

            ServiceCardMessageSliderSubEntity sliderSubEntity = (ServiceCardMessageSliderSubEntity) subEntity;

            // A slider never stops the submit, even when required; an empty value is simply left
            // out.
            if (!TextUtils.isEmpty(sliderSubEntity.getHandBack()) && targetHandBacks.contains(sliderSubEntity.getHandBack())) {

                if (!TextUtils.isEmpty(sliderSubEntity.getValue())) {
                    params.put(sliderSubEntity.getHandBack(), String.valueOf(sliderSubEntity.getValue()));
                }
            } else if (!TextUtils.isEmpty(sliderSubEntity.getHandBack()) && optionalBacks.contains(sliderSubEntity.getHandBack())) {

                if (!TextUtils.isEmpty(sliderSubEntity.getValue())) {
                    params.put(sliderSubEntity.getHandBack(), String.valueOf(sliderSubEntity.getValue()));
                }
            }
        } else if (TextUtils.equals(subEntity.getType(), "image_picker")) {

            ServiceCardMessageImagePickerSubEntity imagePickerSubEntity = (ServiceCardMessageImagePickerSubEntity) subEntity;

            if (!TextUtils.isEmpty(imagePickerSubEntity.getHandBack()) && targetHandBacks.contains(imagePickerSubEntity.getHandBack())) {

                // picIds is sent as stored, as a single string.
                if (!TextUtils.isEmpty(imagePickerSubEntity.getPicIds())) {
                    params.put(imagePickerSubEntity.getHandBack(), String.valueOf(imagePickerSubEntity.getPicIds()));
                } else {

                    Toast.makeText(context, imagePickerSubEntity.getPlaceHolder(), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (!TextUtils.isEmpty(imagePickerSubEntity.getHandBack()) && optionalBacks.contains(imagePickerSubEntity.getHandBack())) {

                if (!TextUtils.isEmpty(imagePickerSubEntity.getPicIds())) {
                    params.put(imagePickerSubEntity.getHandBack(), String.valueOf(imagePickerSubEntity.getPicIds()));
                }
            }
        }

        return result;
    }

    /**
     * Either navigates or sends a form request. A button whose submitInfo has no submitUri opens
     * its mobileUri, else its uri. Otherwise values are gathered from the payload's widgets,
     * merged with fixed parameters and sent through ServiceCardMessageSubmitRunnable while a
     * progress dialog shows, ending with an optional result toast.
     */
    public static void submit(Context context, String sessionId, long seqId, SubmitInfo submitInfo, ServiceCardMessageSubEntity subEntity, ServiceCardMessageJex payloadEntity, boolean isNotifyDetail) {

        if (submitInfo == null) {
            return;
        }

        // Only buttons take the navigation path; other widgets with an empty submitUri go on to
        // the request branch.
        if (TextUtils.isEmpty(submitInfo.getSubmitUri()) && subEntity instanceof ServiceCardMessageButtonSubEntity) {

            ServiceCardMessageButtonSubEntity buttonSubEntity = (ServiceCardMessageButtonSubEntity) subEntity;

            String url;

            if (!TextUtils.isEmpty(buttonSubEntity.getMobileUri())) {
                url = buttonSubEntity.getMobileUri();
            } else if (!TextUtils.isEmpty(buttonSubEntity.getUri())) {
                url = buttonSubEntity.getUri();
            } else {
                return;
            }

            RouterManager.navigation(context, url);

        } else {

            Map<String, String> params = new HashMap<>();

            // Widget values are gathered only when at least one of the two handBack strings is
            // non-empty; otherwise only backParams, seqId and sessionId are sent.
            if (!TextUtils.isEmpty(submitInfo.getHandBacks()) || !TextUtils.isEmpty(submitInfo.getOptionalHandBacks())) {

                boolean stop = false;

                // The main list is walked first and must be non-null; a widget that reports a
                // missing required field ends the walk and the whole submit.
                for (ServiceCardMessageSubEntity temp : payloadEntity.getList()) {

                    if ((isNotifyDetail && temp.getShowType() == 1) || (!isNotifyDetail && temp.getShowType() == 2)) {
                        continue;
                    }

                    stop = setSubmitParams(context, temp, params, submitInfo.getHandBacks(), submitInfo.getOptionalHandBacks(), isNotifyDetail);
                    if (stop) {
                        break;
                    }
                }

                if (stop) return;

                // The bottom list, then the top list, are walked the same way; a null list is
                // skipped.
                List<ServiceCardMessageSubEntity> otherList = new ArrayList<>();
                if (payloadEntity.getBottomList() != null) {
                    otherList.addAll(payloadEntity.getBottomList());
                }
                if (payloadEntity.getTopList() != null) {
                    otherList.addAll(payloadEntity.getTopList());
                }

                for (ServiceCardMessageSubEntity temp : otherList) {

                    if ((isNotifyDetail && temp.getShowType() == 1) || (!isNotifyDetail && temp.getShowType() == 2)) {
                        continue;
                    }
                    stop = setSubmitParams(context, temp, params, submitInfo.getHandBacks(), submitInfo.getOptionalHandBacks(), isNotifyDetail);
                    if (stop) {
                        break;
                    }
                }

                if (stop) return;
            }

            if (submitInfo.getBackParams() != null) {
                // backParams overwrite gathered widget values that use the same key.
                params.putAll(submitInfo.getBackParams());
            }

            ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());

            // seqId and sessionId are put last, so they override any same-named key from widgets
            // or backParams.
            params.put("seqId", String.valueOf(seqId));
            params.put("sessionId", sessionId);

            String url = submitInfo.getSubmitUri();

            ProgressBarDialogFragment progressDialogFragment = ProgressBarDialogFragment.getInstance(context);

            Handler handler = new Handler() {

                @Override
                public void handleMessage(@NonNull Message msg) {

                    // Dismissed before any other handling, so the dialog closes on every reply.
                    progressDialogFragment.dismiss();

                    super.handleMessage(msg);
                    // With code 1577 the reply is shown only if showResultMsg is set: the server
                    // message when present, else the failure toast when the response is flagged as
                    // an error. A successful reply without a message shows nothing.
                    if (msg.what == 1577) {

                        ServiceCardMessageSubmitRspEntity rspEntity = (ServiceCardMessageSubmitRspEntity) msg.obj;

                        if (submitInfo.isShowResultMsg()) {

                            if (rspEntity != null && !TextUtils.isEmpty(rspEntity.getMessage())) {
                                Toast.makeText(context, rspEntity.getMessage(), Toast.LENGTH_SHORT).show();
                            } else if (rspEntity != null && rspEntity.isError()) {
                                Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        Toast.makeText(context, R.string.network_request_failed_please_try_again_later, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            progressDialogFragment.show(((Activity) context).getFragmentManager(), null);

            // Method, URI encoding flag and parameter type come from submitInfo unchanged; the
            // request runs synchronously on the pool thread.
            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {

                    new ServiceCardMessageSubmitRunnable(url, params,
                            submitInfo.getRequestMethod(), submitInfo.isUriNeedEncode(), submitInfo.getParamsType(), handler).run();
                }
            });
        }
    }

    /**
     * The same as the full dispatcher with isNotifyDetail false, so widgets with showType 2 are
     * hidden and those with showType 1 are shown.
     */
    public static View getServiceCardMessageSubView(Context context, String cardId, ServiceCardMessageSubEntity subEntity, String sessionId, long seqId, ServiceCardMessageJex payloadEntity, boolean canUseAlignment, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment alignment) {

        return getServiceCardMessageSubView(context, cardId, subEntity, sessionId, seqId, payloadEntity, canUseAlignment, alignment, false);
    }
}
