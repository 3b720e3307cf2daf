/*
 * Animates a vertical ticker of payment attempts in four reusable slot views. changeStatus queues
 * incoming infos and posts message 1001, and FastPayHandler then runs startUpdateUi only while
 * isIdle holds. Each run builds one 500 ms AnimatorSet that moves each occupied slot one step
 * through animatorStatus 3 (middle), 2 (centre), 1 (leaving) and 0 (gone). When the set ends,
 * activeInfo gets a spinner and then a result icon, and after 500 ms either the next step starts
 * or, for final status "0" or "4", isIdle is restored and the listener is told. A slot left at
 * state 0 becomes pendingContainer and is refilled from the queue.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayCirclePayInfo;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.CircleProgressView.CircleProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Every constructor calls initViews, so the slot views and messageHandler exist before
 * changeStatus can post to the handler.
 */
public class SdkFastPayView extends FrameLayout {
    public Context context;
    /**
     * FIFO of entries still waiting to enter a slot; it is null until the first accepted
     * changeStatus call, which also seeds it with a placeholder. Entries leave it only through
     * poll in startUpdateUi and addEnterAnimators.
     */
    public Queue<SingleClickPayCirclePayInfo> pendingQueue;
    /**
     * Every payInfos entry already handed to the queue, in order. Its size is compared with each
     * new list to find where new entries begin, and its last element is matched against the new
     * list's first entry.
     */
    public ArrayList<SingleClickPayCirclePayInfo> displayedList;

    /**
     * Info shown in slot 1; null means the slot has never been filled. A slot keeps its info after
     * it animates out, until addEnterAnimators overwrites it with a new one, and the other three
     * slots follow the same rule.
     */
    public SingleClickPayCirclePayInfo slot1Info;
    public View slot1Container;
    public TextView slot1Title;
    public CircleProgressBar slot1Loading;
    public ImageView slot1Icon;
    public TextView slot1Status;
    public TextView slot1Tips;

    public SingleClickPayCirclePayInfo slot2Info;
    public View slot2Container;
    public TextView slot2Title;
    public CircleProgressBar slot2Loading;
    public ImageView slot2Icon;
    public TextView slot2Status;
    public TextView slot2Tips;

    public SingleClickPayCirclePayInfo slot3Info;
    public View slot3Container;
    public TextView slot3Title;
    public CircleProgressBar slot3Loading;
    public ImageView slot3Icon;
    public TextView slot3Status;
    public TextView slot3Tips;

    public SingleClickPayCirclePayInfo slot4Info;
    public View slot4Container;
    public TextView slot4Title;
    public CircleProgressBar slot4Loading;
    public ImageView slot4Icon;
    public TextView slot4Status;
    public TextView slot4Tips;

    //即将出来的那一个的状态
    public View pendingContainer;
    /**
     * Set together with pendingContainer; an empty slot 4 stores null here at the end of
     * startUpdateUi.
     */
    public SingleClickPayCirclePayInfo waitingInfo;
    /**
     * Offsets computed in initViews: positive values sit below the centre on the entry side,
     * negative ones above it on the exit side, and 0 is the centre where the active entry is
     * shown.
     */
    public float topTranslationY;
    public float midTranslationY;
    public float exitTranslationY;
    public float exitMidTranslationY;
    /**
     * Entry at the centre and its slot, read by animatorEndListener when a set finishes; both are
     * set on every path that moves an entry into state 2.
     */
    public SingleClickPayCirclePayInfo activeInfo;
    public View activeContainer;
    public  FastPayHandler messageHandler;

    /**
     * Must be set before an entry with final status "0" or "4" reaches changeCurrentViewStatus,
     * which calls it directly.
     */
    public SdkFastPayAnimatorListener payListener;
    /**
     * Told once the centre entry carries a final status: "0" leads to onPaySuccessFinsh and "4" to
     * onPayFailed, each after isIdle has been set back to true.
     */
    public interface SdkFastPayAnimatorListener{
        void onPayFailed();
        void onPaySuccessFinsh();
    }

    public void setSdkFastPayAnimatorListener(SdkFastPayAnimatorListener listener){
        payListener=listener;
    }

    /**
     * True when no animation chain is running. Only message 1001 clears it, just before a run
     * starts; it is set again when a final status is shown or addEnterAnimators finds the queue
     * empty, so a later changeStatus can restart the chain.
     */
    public boolean isIdle=true;

    /**
     * Inner, non-static Handler created through the implicit Handler() constructor, so it runs on
     * the constructing thread's Looper and reads and writes the outer view's isIdle directly.
     */
    public class FastPayHandler extends Handler{
        public WeakReference<SdkFastPayView> viewRef;
        public FastPayHandler(SdkFastPayView view){
            viewRef=new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id=msg.what;
            // Message 1001 is the only one acted on, and the isIdle check means repeated posts
            // from changeStatus are ignored while a chain is already animating.
            if(id==1001){
                if(isIdle){
                    isIdle=false;
                    startUpdateUi();
                }
            }
        }
    }

    /**
     * Accepts only lists with two or more entries; a null or single-entry list is ignored. New
     * entries are queued and recorded in displayedList, and the handler is then asked to start the
     * animation chain.
     */
    public void changeStatus(ArrayList<SingleClickPayCirclePayInfo> payInfos){
        if(payInfos!=null&&payInfos.size()>1){
            // Index of the first entry not yet queued. Index 0 is skipped on the first call, and
            // later the shown entries are taken to map to indices 1 up to their count; with two
            // entries shown and a new list of four, firstNew is 3 and only index 3 is queued.
            int firstNew=displayedList==null?1:displayedList.size()+1;
            // First call: both collections are created and the queue is seeded with a placeholder
            // in status "2" and result "3", so the chain always opens with a loading step.
            if(pendingQueue==null){
                pendingQueue=new LinkedList<>();
                displayedList=new ArrayList<>();
                SingleClickPayCirclePayInfo infoIng=new SingleClickPayCirclePayInfo();
                infoIng.setPayStatus("2");
                infoIng.setPayResult("3");
                infoIng.setBankName("智能风控检测中");
                pendingQueue.offer(infoIng);

            }else{
                // A list of the same length as what is already shown means nothing new, and the
                // call returns before posting 1001.
                if(displayedList.size()==payInfos.size()){
                    return;
                }
                // If the newest shown entry has the same bank name and card number as the new
                // list's first entry, that first entry is queued too, with payResult copied from
                // payStatus. Both getters on the shown entry must return non-null for this
                // comparison.
                if(displayedList.size()>0) {
                    SingleClickPayCirclePayInfo info1 = displayedList.get(displayedList.size() - 1);
                    SingleClickPayCirclePayInfo info2 = payInfos.get(0);
                    if (info1.getBankName().equals(info2.getBankName()) && info1.getCardNo().equals(info2.getCardNo())) {
                        info2.setPayResult(info2.getPayStatus());
                        pendingQueue.offer(info2);
                        displayedList.add(info2);
                    }
                }
            }
            // Example: on the first call with three infos, displayedList gets entries 1 and 2
            // (size 2), and the queue holds the placeholder plus one or two entries for each of
            // them. Later calls start the loop after the entries already shown.
            if(displayedList.size()<payInfos.size()){
                for(int i=firstNew;i<payInfos.size();i++){
                    enqueueInfo(payInfos.get(i));
                    displayedList.add(payInfos.get(i));
                }
            }

            // Posted even when nothing new was queued; the handler starts a chain only if none is
            // running.
            messageHandler.sendEmptyMessage(1001);

        }
    }

    public SdkFastPayView(Context context) {
        super(context, null);
        this.initViews(context);
    }

    public SdkFastPayView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        this.initViews(context);
    }

    public SdkFastPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    /**
     * Looks up the four slot containers and their title, spinner, icon, status and tips children
     * by id. The same container ids are compared later to tell the slots apart.
     */
    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = inflate(this.context, R.layout.paysdk_fastpay_layout, this);
        this.slot1Container = view.findViewById(R.id.singlepay_item_animator1_container);
        this.slot1Title = (TextView) this.slot1Container.findViewById(R.id.singlepay_item_animator1_txt);
        this.slot1Loading = (CircleProgressBar) this.slot1Container.findViewById(R.id.singlepay_item_animator1_loading);
        this.slot1Icon = (ImageView) this.slot1Container.findViewById(R.id.singlepay_item_animator1_pic);
        this.slot1Status = (TextView) this.slot1Container.findViewById(R.id.singlepay_item_animator1_container_status);
        this.slot1Tips = (TextView) this.slot1Container.findViewById(R.id.singlepay_item_animator1_container_tips);
        this.slot2Container = view.findViewById(R.id.singlepay_item_animator2_container);
        this.slot2Title = (TextView) this.slot2Container.findViewById(R.id.singlepay_item_animator2_txt);
        this.slot2Loading = (CircleProgressBar) this.slot2Container.findViewById(R.id.singlepay_item_animator2_loading);
        this.slot2Icon = (ImageView) this.slot2Container.findViewById(R.id.singlepay_item_animator2_pic);
        this.slot2Status = (TextView) this.slot2Container.findViewById(R.id.singlepay_item_animator2_container_status);
        this.slot2Tips = (TextView) this.slot2Container.findViewById(R.id.singlepay_item_animator2_container_tips);
        this.slot3Container = view.findViewById(R.id.singlepay_item_animator3_container);
        this.slot3Title = (TextView) this.slot3Container.findViewById(R.id.singlepay_item_animator3_txt);
        this.slot3Loading = (CircleProgressBar) this.slot3Container.findViewById(R.id.singlepay_item_animator3_loading);
        this.slot3Icon = (ImageView) this.slot3Container.findViewById(R.id.singlepay_item_animator3_pic);
        this.slot3Status = (TextView) this.slot3Container.findViewById(R.id.singlepay_item_animator3_container_status);
        this.slot3Tips = (TextView) this.slot3Container.findViewById(R.id.singlepay_item_animator3_container_tips);
        this.slot4Container = view.findViewById(R.id.singlepay_item_animator4_container);
        this.slot4Title = (TextView) this.slot4Container.findViewById(R.id.singlepay_item_animator4_txt);
        this.slot4Loading = (CircleProgressBar) this.slot4Container.findViewById(R.id.singlepay_item_animator4_loading);
        this.slot4Icon = (ImageView) this.slot4Container.findViewById(R.id.singlepay_item_animator4_pic);
        this.slot4Status = (TextView) this.slot4Container.findViewById(R.id.singlepay_item_animator4_container_status);
        this.slot4Tips = (TextView) this.slot4Container.findViewById(R.id.singlepay_item_animator4_container_tips);

        // Offsets come from 140 dp, with integer division done before 0.5f is added. If dip2px
        // gives 420 px, top is 210.5, mid 105.5, exit -209.5 and exitMid -104.5, because -topY/2
        // is -210 before the add.
        int topY = ResUtil.dip2px(getContext(),140);

        this.topTranslationY = topY/2+0.5f;
        this.midTranslationY = topY/4+0.5f;
        this.exitTranslationY = -topY/2+0.5f;
        this.exitMidTranslationY = -topY/4+0.5f;
        // Created last; changeStatus posts to it, so it has to exist before any status change
        // arrives.
        messageHandler=new FastPayHandler(this);


    }
    /**
     * Scratch values written by an animator builder just before it creates its ObjectAnimators;
     * they are read only right after being set, so their values between calls carry no meaning.
     */
    public float animFromY;
    public float animToY;
    public float animFromAlpha;
    public float animToAlpha;
    /**
     * Shared by every AnimatorSet. Only the end callback acts, handing the current activeInfo and
     * activeContainer to startCurrentViewLoading, so those two must already point at the centre
     * entry when the set finishes.
     */
    public final Animator.AnimatorListener animatorEndListener = new Animator.AnimatorListener() {
        public void onAnimationStart(Animator animation) {
        }

        public void onAnimationEnd(Animator animation) {
            LogUtils.e("SdkFastPayView","-------------onAnimationEnd--------");
            startCurrentViewLoading(activeInfo,activeContainer);
        }
        public void onAnimationCancel(Animator animation) {
        }
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * For a status "2" entry, shows the spinner in the slot whose container id matches and keeps
     * that slot's icon and spinner; for any other status both stay null. After 500 ms, through a
     * Handler on the calling thread's Looper, it passes them to changeCurrentViewStatus, which
     * only touches them for status "2".
     */
    public final void startCurrentViewLoading(final SingleClickPayCirclePayInfo info, View activeContainer){
        LogUtils.e("SdkFastPayView","-------------startCurrentViewLoading--------");
        ImageView imageView = null;
        CircleProgressBar loadingBar = null;
        if(info.getPayStatus().equals("2")){
            if(activeContainer.getId()==R.id.singlepay_item_animator1_container){
                slot1Loading.setVisibility(View.VISIBLE);
                imageView = slot1Icon;
                loadingBar = slot1Loading;
            }else if(activeContainer.getId()==R.id.singlepay_item_animator2_container) {
                slot2Loading.setVisibility(View.VISIBLE);
                imageView = slot2Icon;
                loadingBar = slot2Loading;
            }else if(activeContainer.getId()==R.id.singlepay_item_animator3_container) {
                slot3Loading.setVisibility(View.VISIBLE);
                imageView = slot3Icon;
                loadingBar = slot3Loading;
            }else if(activeContainer.getId()==R.id.singlepay_item_animator4_container) {
                slot4Loading.setVisibility(View.VISIBLE);
                imageView = slot4Icon;
                loadingBar = slot4Loading;
            }
        }
        final ImageView finalIcon = imageView;
        final CircleProgressBar finalLoading = loadingBar;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeCurrentViewStatus(info, finalIcon,finalLoading);
            }
        },500);
    }

    /**
     * Decides what follows the spinner. Status "2" hides the spinner and picks the icon from
     * payResult: "0" or "3" shows success, "1" shows failed, and anything else shows none. For
     * example, the first-call placeholder has result "3", so it ends on the success icon.
     */
    public final void changeCurrentViewStatus(final SingleClickPayCirclePayInfo info, ImageView imageView,CircleProgressBar loadingBar){
        LogUtils.e("SdkFastPayView","-------------changeCurrentViewStatus--------");
        if(info.getPayStatus().equals("2")){
            loadingBar.setVisibility(View.GONE);
            switch (info.getPayResult()) {
                case "0":
                case "3":
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.paysdk_fastpayview_success));
                    break;
                case "1":
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.paysdk_fastpayview_failed));
                    break;
                case "2":
                default:
                    imageView.setVisibility(View.GONE);
                    break;
            }
            //应该延时500毫秒在执行这个，要不然还没到动画结束就变了
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The next step starts only if this entry is still in state 2, still at the
                    // centre. If a later step has already moved it on, this delayed call does
                    // nothing.
                    if(info.getAnimatorStatus()==2){
                        //应该延时500毫秒在执行这个，要不然还没到动画结束就变了
                        startUpdateUi();
                    }
                }
            },500);
        }else{
            // Statuses "0" and "4" end the chain: isIdle becomes true before the listener is
            // called, so a listener that calls changeStatus can start a new chain, and no further
            // startUpdateUi is scheduled from here.
            if(info.getPayStatus().equals("0")){
                isIdle=true;
                payListener.onPaySuccessFinsh();
            }else if(info.getPayStatus().equals("4")){
                isIdle=true;
                payListener.onPayFailed();
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(info.getAnimatorStatus()==2){
                            //应该延时500毫秒在执行这个，要不然还没到动画结束就变了
                            startUpdateUi();
                        }
                    }
                },500);
            }
        }
    }

    /**
     * payResult is set to payStatus first. Status "0" or "1" queues two entries, a copy switched
     * to status "2" that shows the spinner and then the original with its final status. Status "2"
     * is queued once, and other statuses are not queued, though changeStatus still adds them to
     * displayedList.
     */
    public final void enqueueInfo(SingleClickPayCirclePayInfo info){
        info.setPayResult(info.getPayStatus());
        switch (info.getPayStatus()){
            case "0":
            case "1":
                SingleClickPayCirclePayInfo payInfo=new SingleClickPayCirclePayInfo();
                payInfo.copyData(info);
                payInfo.setPayStatus("2");
                pendingQueue.offer(payInfo);
                pendingQueue.offer(info);
                break;
            case "2":
                pendingQueue.offer(info);
                break;
        }
    }

    /**
     * Advances every slot by one state in a single animator set. slot4Occupied is read before
     * anything changes, because addEnterAnimators may fill slot 4 during this call and that fresh
     * entry must not be advanced again in the same step.
     */
    public final void startUpdateUi() {
        LogUtils.e("SdkFastPayView","-------------startUpdateUi--------");
        ArrayList<Animator> animators = new ArrayList();
        boolean slot4Occupied=slot4Info!=null;
        // Only on the first run: slot 1 takes the head of the queue, which after the first
        // changeStatus is the placeholder. It slides from the entry offset straight to the centre
        // at full opacity and becomes activeInfo, while slots 2 and 3 are left alone.
        if(slot1Info==null){
            slot1Info=pendingQueue.poll();
            slot1Info.setAnimatorStatus(2);
            // 进入哪个view，给那个设置值
            animFromY = topTranslationY;
            animToY = 0;
            animFromAlpha = 0;
            animToAlpha = 1;
            updateItemView(slot1Info, slot1Container);
            activeContainer = slot1Container;
            activeInfo = slot1Info;

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.activeContainer, "translationY", new float[]{animFromY, animToY});
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.slot1Container, "alpha", new float[]{animFromAlpha, animToAlpha});
            objectAnimator.setDuration(500);
            alphaAnimator.setDuration(500);
            animators.add(objectAnimator);
            animators.add(alphaAnimator);
        }else{
            // Slots are advanced in order 1 to 3. A slot found in state 0 sets pendingContainer,
            // and a later slot that moves from 2 to 1 refills that container in the same call.
            updateNextViewAnimator(slot1Info, slot1Container, animators);
            // An empty slot 2 takes the next entry straight to the centre, like slot 1 on the
            // first run.
            if(slot2Info==null&&!pendingQueue.isEmpty()){
                slot2Info=pendingQueue.poll();
                slot2Info.setAnimatorStatus(2);
                // 进入哪个view，给那个设置值
                animFromY = topTranslationY;
                animToY = 0;
                animFromAlpha = 0;
                animToAlpha = 1;
                updateItemView(slot2Info, slot2Container);
                activeContainer = slot2Container;
                activeInfo = slot2Info;

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.activeContainer, "translationY", new float[]{animFromY, animToY});
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.slot2Container, "alpha", new float[]{animFromAlpha, animToAlpha});
                objectAnimator.setDuration(500);
                alphaAnimator.setDuration(500);
                animators.add(objectAnimator);
                animators.add(alphaAnimator);
            }else{
                updateNextViewAnimator(slot2Info, slot2Container, animators);
            }
            // An empty slot 3 takes the following entry only as far as the middle offset at half
            // opacity (state 3), so it reaches the centre on the next step.
            if(slot3Info==null&&!pendingQueue.isEmpty()){
                slot3Info=pendingQueue.poll();
                slot3Info.setAnimatorStatus(3);
                // 进入哪个view，给那个设置值
                animFromY = topTranslationY;
                animToY = midTranslationY;
                animFromAlpha = 0;
                animToAlpha = 0.5f;
                updateItemView(slot3Info, slot3Container);
                ObjectAnimator translatorAnimator = ObjectAnimator.ofFloat(this.slot3Container, "translationY", new float[]{animFromY, animToY});
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.slot3Container, "alpha", new float[]{animFromAlpha, animToAlpha});
                translatorAnimator.setDuration(500);
                alphaAnimator.setDuration(500);
                animators.add(translatorAnimator);
                animators.add(alphaAnimator);
            }else{
                updateNextViewAnimator(slot3Info, slot3Container, animators);
            }

        }
        // An empty slot 4 is offered as the container for the next entry that addEnterAnimators
        // brings in.
        if(slot4Info==null){
            waitingInfo=slot4Info;
            pendingContainer=slot4Container;
        }else if(slot4Occupied){
            updateNextViewAnimator(slot4Info, slot4Container, animators);
        }

        // All collected animators run together for 500 ms. The listener is added after start(),
        // and only its end callback does any work.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
        animatorSet.addListener(animatorEndListener);
    }

    /**
     * Moves one slot to its next state and adds its two animators. State 3 goes to the centre and
     * becomes activeInfo, 2 rises to exitMid at half opacity, and 1 fades to the exit offset and
     * becomes 0; a slot already at 0 only becomes pendingContainer and gets no animator. For
     * example, a centre entry at translation 0 and alpha 1 ends at exitMid with alpha 0.5 and
     * status 1.
     */
    public final void updateNextViewAnimator(SingleClickPayCirclePayInfo currentInfo,View currentView,ArrayList<Animator> animators){
            LogUtils.e("SdkFastPayView",currentInfo.getPayIndex()+"-------------updateNextViewAnimator--------"+currentInfo.getAnimatorStatus());
            boolean hasAnimator=false;
            switch (currentInfo.getAnimatorStatus()){
                case 0:
                    this. waitingInfo=currentInfo;
                    pendingContainer=currentView;
                    break;

                case 1:
                    animFromY = exitMidTranslationY;
                    animToY = exitTranslationY;
                    animToAlpha = 0.0f;
                    animFromAlpha = 0.5f;
                    currentInfo.setAnimatorStatus(0);
                    hasAnimator=true;
                    break;
                case 2:
                    // 完成的那个动画移出去,status 2=> 1
                    animFromY = 0;
                    animToY = exitMidTranslationY;
                    animFromAlpha = 1f;
                    animToAlpha = 0.5f;
                    currentInfo.setAnimatorStatus(1);
                    hasAnimator=true;
                    break;
                case 3:
                    // 中部的移动到顶部
                    // status 3=> 2，
                    animFromY = midTranslationY;
                    animToY = 0;
                    animFromAlpha = 0.5f;
                    animToAlpha = 1f;
                    updateItemView(currentInfo, currentView);
                    activeContainer = currentView;
                    activeInfo = currentInfo;
                    currentInfo.setAnimatorStatus(2);
                    hasAnimator=true;
                    break;
                default:
                    hasAnimator=false;
                    break;
            }
            if(hasAnimator){
                ObjectAnimator translatorAnimator = ObjectAnimator.ofFloat(currentView, "translationY", new float[]{animFromY, animToY});
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(currentView, "alpha", new float[]{animFromAlpha, animToAlpha});
                translatorAnimator.setDuration(500);
                alphaAnimator.setDuration(500);
                animators.add(translatorAnimator);
                animators.add(alphaAnimator);
            }
            // A slot that has just left the centre (now state 1) brings the next queued entry in
            // at the middle offset.
            if(currentInfo.getAnimatorStatus()==1){
                addEnterAnimators(animators);
            }
    }

    /**
     * Puts the queue head into whichever slot pendingContainer names, overwriting that slot's old
     * info, and animates it from the entry offset to the middle at half opacity in state 3.
     * pendingContainer must be set whenever the queue is non-empty. An empty queue adds nothing
     * and sets isIdle, so the next 1001 message can start startUpdateUi.
     */
    public final void addEnterAnimators(ArrayList<Animator> animators){
        if(!pendingQueue.isEmpty()){
            float finalTranTo;
            float finalTranFrom;
            SingleClickPayCirclePayInfo nextInfo =null;
            View nextView = null;
            if(pendingContainer.getId()==R.id.singlepay_item_animator1_container){
                nextInfo= pendingQueue.poll();
                slot1Info=nextInfo;
                nextView=slot1Container;
            }else if(pendingContainer.getId()==R.id.singlepay_item_animator2_container){
                nextInfo= pendingQueue.poll();
                slot2Info=nextInfo;
                nextView=slot2Container;
            }else if(pendingContainer.getId()==R.id.singlepay_item_animator3_container){
                nextInfo= pendingQueue.poll();
                slot3Info=nextInfo;
                nextView=slot3Container;
            }else if(pendingContainer.getId()==R.id.singlepay_item_animator4_container){
                nextInfo= pendingQueue.poll();
                slot4Info=nextInfo;
                nextView=slot4Container;
            }
            nextInfo.setAnimatorStatus(3);
            finalTranFrom = topTranslationY;
            finalTranTo = midTranslationY;
            updateItemView(nextInfo, nextView);
            ObjectAnimator translatorAnimator = ObjectAnimator.ofFloat(nextView, "translationY", new float[]{finalTranFrom, finalTranTo});
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(nextView, "alpha", new float[]{0f, 0.5f});
            translatorAnimator.setDuration(500);
            alphaAnimator.setDuration(500);
            animators.add(translatorAnimator);
            animators.add(alphaAnimator);
        }else{
            isIdle=true;
        }
    }


    /**
     * Routes an info to the child views of the slot whose container id matches; a container with
     * any other id is left as it is.
     */
    public final void updateItemView(SingleClickPayCirclePayInfo item, View container) {
        LogUtils.e("SdkFastPayView","-------------updateItemView--------");
                if (container.getId() == R.id.singlepay_item_animator1_container) {
                    this.updateStatusView(item, slot1Title,slot1Loading,slot1Icon,slot1Status,slot1Tips);
                } else if (container.getId() == R.id.singlepay_item_animator2_container) {
                    this.updateStatusView(item, slot2Title,slot2Loading,slot2Icon,slot2Status,slot2Tips);
                } else if (container.getId() == R.id.singlepay_item_animator3_container) {
                    this.updateStatusView(item, slot3Title,slot3Loading,slot3Icon,slot3Status,slot3Tips);
                } else if (container.getId() == R.id.singlepay_item_animator4_container) {
                    this.updateStatusView(item, slot4Title,slot4Loading,slot4Icon,slot4Status,slot4Tips);
                }
    }

    /**
     * Fills one slot's views from payStatus. "0" shows the bank name with the last four card
     * digits, the success icon, the fail copy text and a fixed tips text; "1" shows only the fail
     * copy text; "2" shows the title alone, with digits only when a card number is present. Any
     * other status changes nothing. Bank "X" with card "6222001234" gives the title X(1234), and
     * card numbers used here must have at least four characters.
     */
    public final void updateStatusView(SingleClickPayCirclePayInfo info, TextView titleView, CircleProgressBar loadingView, ImageView iconView, TextView mResultTextView, TextView mResultMessageTextView) {
        LogUtils.e("SdkFastPayView","-------------updateStatusView--------");
        String payStatus=info.getPayStatus();
        switch (payStatus) {
            case "0":
                //支付成功
                String cardNo=info.getCardNo();
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(info.getBankName()+"("+cardNo.substring(cardNo.length()-4,cardNo.length())+")");
                loadingView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.paysdk_fastpayview_success));
                mResultTextView.setVisibility(View.VISIBLE);
                mResultTextView.setText(info.getFailCopywriter());
                mResultMessageTextView.setVisibility(View.VISIBLE);
                mResultMessageTextView.setText("sidshidi");
                break;
            case "1":
                //支付失败
                titleView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                mResultTextView.setVisibility(View.VISIBLE);
                mResultTextView.setText(info.getFailCopywriter());
                mResultMessageTextView.setVisibility(View.GONE);
                break;
            case "2":
                titleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(info.getCardNo())) {
                    titleView.setText(info.getBankName());
                } else {
                    cardNo = info.getCardNo();
                    titleView.setText(info.getBankName() + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");
                }
                loadingView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                mResultTextView.setVisibility(View.GONE);
                mResultMessageTextView.setVisibility(View.GONE);
                break;
        }
    }
}
