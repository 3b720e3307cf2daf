/*
 * Shows the images, mixed-message images and videos of one chat session in a grid grouped by
 * month, and lets the user open, download, multi-select and delete them. onCreate reads the
 * session id, builds the views and loads the first page. If that page yields nothing it shows a
 * toast and closes; otherwise it scrolls to the last item and registers an event-bus handler.
 * loadData pages through message storage with mLastTimeStamp as a cursor, and runs again when the
 * grid comes to rest at its last item. Selection state lives in mSelectedMediaMap and mFreeSize,
 * which setItemSelected keeps in step. Video downloads started from this screen are tracked in
 * mDownloadKeys, so only their progress, finish and failure events reach the adapter and the
 * progress dialog.
 */
package com.mivaro.snmessenger.session.chatpictures;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.BatchDeleteMessageRunnable;
import com.mivaro.snmessenger.emoji.activity.EmojiDetailActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.entity.SessionMediaEntity;
import com.mivaro.snmessenger.session.SessionGalleryActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPictureListActivity extends BaseActivity implements View.OnClickListener, SessionTools.IDownloadInterface {
    private static final String TAG = ChatPictureListActivity.class.getSimpleName();

    /**
     * Read from the "sid" extra; onCreate finishes before initView or loadData when it is empty,
     * so every later use sees a non-empty id.
     */
    private String mSessionId;
    /**
     * Upper bound on messages requested from storage by one loadData call.
     */
    private static final int MESSAGE_SCAN_PAGE_SIZE = 1000;
    /**
     * Paging cursor: after each non-empty page it holds the timestamp of that page's last bean,
     * which the next query starts after.
     */
    private long mLastTimeStamp=0;//默认0


    private GridView mGridView;//展示所有图片
    /**
     * The same list instance is handed to the adapter, so additions in loadData and removals on
     * delete show up once notifyDataSetChanged is called.
     */
    private final ArrayList<ChatPictureListItem> mItemList = new ArrayList<>();
    private ChatPictureListAdapter mAdapter;
    /**
     * Next section number to hand out, starting at 1; it and mSectionMap survive across pages, so
     * a month split over two pages keeps one section.
     */
    private int mSection=1;
    /**
     * Maps a formatted month label to its section number.
     */
    private Map<String,Integer> mSectionMap=new HashMap<>();

    private TextView mFreeSizeTxt;//可释放大小 view
    private TextView mSelectAllTxt;//全选 view
    private TextView mDeleteTxt;//删除 view
    private View mBottomBar;//底部 bar
    /**
     * Keyed by message id in insertion order; a second entity whose id is already present is
     * ignored by setItemSelected.
     */
    private LinkedHashMap<String,SessionMediaEntity> mSelectedMediaMap =new LinkedHashMap<>();//需要释放的图片或视频信息
    /**
     * Running sum of getFileSize of every entry in mSelectedMediaMap; reset to 0 after a delete.
     */
    private long mFreeSize=0;//需要释放的大小

    private TextView mSelectTxt;//"选择" view
    /**
     * Flipped on each select-all click and applied to every loaded item.
     */
    public boolean mIsSelectAll =false;

    /**
     * Non-null only while the dialog is shown; showProgressDialog uses that to avoid stacking a
     * second dialog, and the download event handler nulls it on dismiss.
     */
    private ProgressBarDialogFragment mProgressDialog;

    //下载key set
    private HashSet<DownloadKey> mDownloadKeys = new HashSet<>();


    private void initView() {
        //返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.chat_pictures);

        mGridView = (GridView) findViewById(R.id.chat_grid_view);
        // The adapter shares mItemList and the session id; its selection callback below is the
        // path by which tapping an item's checkbox reaches setItemSelected.
        mAdapter=new ChatPictureListAdapter(ChatPictureListActivity.this,mItemList, mSessionId);
        mFreeSizeTxt = (TextView) findViewById(R.id.free_size);
        mSelectAllTxt = (TextView) findViewById(R.id.select_all);
        mDeleteTxt = (TextView) findViewById(R.id.delete_medias);
        mBottomBar = findViewById(R.id.bottom_layout);

        mSelectAllTxt.setOnClickListener(this);
        mDeleteTxt.setOnClickListener(this);

        //从adapter中获取 当前 点击是否是选中状态
        mAdapter.setOnSelectedListener(new ChatPictureListAdapter.OnSelectedListener() {
            @Override
            public void onSelected(boolean isSelected, SessionMediaEntity emdeia) {
                setItemSelected(isSelected,emdeia);
            }
        });

        // Shows the free-size label with the current total, which is 0 at this point.
        mFreeSizeTxt.setText(String.format(getResources().getString(R.string.free_size_format), CommonUtils.formatFileSize(mFreeSize)));
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped with the last item visible.
                // For example, with 40 items and getLastVisiblePosition() == 39 it loads; a grid
                // of one item never triggers it.
                int itemCount = view.getCount();
                //滚动到底部
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState && itemCount > 1 && (itemCount - 1) == view.getLastVisiblePosition()) {
                    //加载数据
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0) {
                    return;
                }
                // Position indexes mItemList directly, which matches the adapter because both
                // share the list.
                ChatPictureListItem chatpictureListItem = mItemList.get(position);
                SessionMediaEntity entiry = chatpictureListItem.getSessionMediaEntity();
                MessageBean msgb = entiry.getMessageBean();
                MessageJex msgj = entiry.getMessageJex();
                Intent intent = new Intent();
                // Type 7 is handled as video, so its jex is cast to VideoMessageJex.
                if (7 == msgb.getMsgType()) {
                    VideoMessageJex messageJex = (VideoMessageJex) msgj;
                    // For a video with direction 1, the first stored upload path is played at once
                    // if that file still exists on disk.
                    if (msgb.getDirection() == 1) {  //发送的视频,先判断本地文件是否有效
                        String localAddr = msgb.getLocalUploadPath();
                        if (!TextUtils.isEmpty(localAddr)) {
                            ArrayList<String> localPathList = CommonUtils.getStringArrayListByListString(localAddr);
                            if (localPathList != null && !localPathList.isEmpty()) {
                                String path = localPathList.get(0);
                                if (new File(path).exists()) {
                                    UiUtils.startVideoPlayActivity(ChatPictureListActivity.this, messageJex.getDuration(), path);
                                    return;
                                }
                            }
                        }
                    }
                    //判断文件是否已经下载
                    String fileId = messageJex.getUrl();
                    if (TextUtils.isEmpty(fileId)) {
                        return;
                    }
                    // A stored download record means the file was already fetched, so its local
                    // path is played.
                    FileDownloadBean downloadBean = FileDownloadStorage.getDownloadFile(fileId);
                    if (downloadBean != null) {
                        UiUtils.startVideoPlayActivity(ChatPictureListActivity.this, messageJex.getDuration(), downloadBean.getLocalPath());
                        return;
                    }
                    //未开始下载 则进行下载
                    if (DownloadManager.getDownloadDataEntity(DownloadKey.generateByFileId(fileId)) == null) {
                        showProgressDialog();
                        SessionTools.downloadAttachment(ChatPictureListActivity.this,mSessionId,msgb);
                    }
                } else {
                    //判断一下是否是表情消息
                    if(msgj!=null && msgj instanceof ImageMessageJex) {
                        String packetId = ((ImageMessageJex) msgj).getPacketId();
                        if(!TextUtils.isEmpty(packetId)) {
                            intent.setClass(ChatPictureListActivity.this, EmojiDetailActivity.class);
                            intent.putExtra(EventUtils.EXTRA_EMOJI_NAME, ((ImageMessageJex) msgj).getFileName());
                            intent.putExtra(EventUtils.EXTRA_EMOJI_FILE_ID, ((ImageMessageJex) msgj).getFileId());
                            intent.putExtra(EventUtils.EXTRA_EMOJI_PACKET_ID, ((ImageMessageJex) msgj).getPacketId());
                            intent.putExtra(EventUtils.EXTRA_MESSAGE_BEAN, msgb);
                            startActivity(intent);
                            return;
                        }
                    }


                    // Every other item opens the gallery at its message, passing the burn flag and
                    // the item's index inside a mixed message.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(ChatPictureListActivity.this, SessionGalleryActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MSG_ID, msgb.getId());
                    intent.putExtra("sid",mSessionId);
                    intent.putExtra(EventUtils.EXTRA_IS_BURN_MSG, msgb.isBurnMsg());
                    intent.putExtra(EventUtils.EXTRA_MIXED_MESSAGE_POSITION, entiry.getMixedImageMessagePosition());
                    startActivity(intent);
                }

            }
        });


        mSelectTxt = (TextView) findViewById(R.id.select);
        mSelectTxt.setOnClickListener(this);
    }

    private void loadData() {
        LogX.i(TAG, "loadData()");
        // Fetches types 3, 4, 1 and 7 after the cursor and turns each into one or more
        // SessionMediaEntity objects, then into month-sectioned list items appended to mItemList.
        ArrayList<SessionMediaEntity> medias = new ArrayList<>();
        ArrayList<Integer> messageTypes = new ArrayList<>();
        messageTypes.add(3);
        messageTypes.add(4);
        messageTypes.add(1);
        messageTypes.add(7);
        List<MessageBean> beans = MessageStorage.getTypedMessagesAfterTimestamp(mSessionId, messageTypes, mLastTimeStamp, true, MESSAGE_SCAN_PAGE_SIZE);
        if (beans == null || beans.isEmpty()) {
            return;
        }
        // The cursor advances before filtering, so a page that yields no media still moves paging
        // forward.
        mLastTimeStamp = beans.get(beans.size() - 1).getTimestamp();
        for (MessageBean bean : beans) {
            MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(bean);

            switch (bean.getMsgType()) {
                case 7:
                case 3:
                case 4:
                case 1:
                    // Type 1 is treated as a mixed message: each ImageMessageJex part becomes its
                    // own entity carrying its index i, and non-image parts are skipped. One
                    // message can therefore produce several grid items that share one message id.
                    if (bean.getMsgType() == 1) {
                        MixedMessageJex mixed = (MixedMessageJex)jex;
                        List<MessageJex> mixeds = mixed.getMessages();
                        int size = mixeds.size();
                        for (int i = 0; i < size; i++) {
                            MessageJex mjex =mixeds.get(i);
                            if (mjex instanceof ImageMessageJex) {
                                SessionMediaEntity gallery = new SessionMediaEntity();
                                gallery.setMessageJex(mjex);
                                gallery.setMessageBean(bean);
                                gallery.setMixedImageMessagePosition(i);
                                medias.add(gallery);
                            }
                        }
                    } else {
                        SessionMediaEntity gallery = new SessionMediaEntity();
                        gallery.setMessageJex(jex);
                        gallery.setMessageBean(bean);
                        medias.add(gallery);
                    }
                    break;
                default:
                    break;
            }
        }

        // Nothing to append, so the adapter is left unnotified.
        if (medias.isEmpty()) {
            return;
        }

        for (SessionMediaEntity entitys:medias) {
            MessageBean b = entitys.getMessageBean();
            // The month label is both the item's displayed time and the section key. For example,
            // page one holding two months gives sections 1 and 2; a later page whose first month
            // equals the second reuses 2, and a new month gets 3.
            SimpleDateFormat g = new SimpleDateFormat(getString(R.string.yyyy_year_MM_month));
            String dateTime = g.format(new Date(b.getTimestamp()));
            ChatPictureListItem item=new ChatPictureListItem();
            item.setTime(dateTime);
            item.setSessionGalleryEntity(entitys);
            //判断 headView 显示 section
            if(!mSectionMap.containsKey(dateTime)){
                item.setSection(mSection);
                mSectionMap.put(dateTime,mSection);
                mSection++;
            }else{
                item.setSection(mSectionMap.get(dateTime));
            }

            mItemList.add(item);
        }
        mAdapter.notifyDataSetChanged();


    }

    //要删除的图片或者视频集合
    private void setItemSelected(boolean selected, SessionMediaEntity entity) {
        // Adds or removes one entity and adjusts mFreeSize by its file size. The early returns
        // keep the size and the map in step when an entity is selected or deselected twice. For
        // example, selecting a 2 MB image and a 5 MB video gives 7 MB, and deselecting the image
        // leaves 5 MB.
        MessageBean bean = entity.getMessageBean();
        // 如果复选框被选中 则将底部条上的 "可释放空间" 添加 消除选择 删除数据源 去掉 选中标志
        if (selected) {
            if (mSelectedMediaMap.containsKey(bean.getMsgId())) {
                return;
            }
            // Type 7 entities hold a VideoMessageJex; all others are cast to ImageMessageJex,
            // which matches the parts kept from mixed messages.
            if (bean.getMsgType() == 7) {
                VideoMessageJex jex = (VideoMessageJex) entity.getMessageJex();
                mFreeSize += jex.getFileSize();
            } else {
                ImageMessageJex jex = (ImageMessageJex) entity.getMessageJex();
                mFreeSize += jex.getFileSize();
            }
            mSelectedMediaMap.put(bean.getMsgId(), entity);
        } else {
            if (!mSelectedMediaMap.containsKey(bean.getMsgId())) {
                return;
            }
            if (bean.getMsgType() == 7) {
                VideoMessageJex jex = (VideoMessageJex) entity.getMessageJex();
                mFreeSize -= jex.getFileSize();
            } else {
                ImageMessageJex jex = (ImageMessageJex) entity.getMessageJex();
                mFreeSize -= jex.getFileSize();
            }
            mSelectedMediaMap.remove(bean.getMsgId());
        }
        // Reached only when the map changed, so the entity flag follows the map.
        entity.setIsSelected(selected);
        mFreeSizeTxt.setText(String.format(getResources().getString(R.string.free_size_format), CommonUtils.formatFileSize(mFreeSize)));
    }

    //设置 item 选择展示与显示 以及底部bar隐藏显示
    private void setMode(int workMode){
        // Mode 101 shows the "select" label and hides the bottom bar; any other value puts the
        // adapter in 102 with a "cancel" label and a visible bar.
        if(workMode==101){
            mAdapter.setMode(101);
            mSelectTxt.setText(R.string.select);
            mBottomBar.setVisibility(View.GONE);
        }else{
            mAdapter.setMode(102);
            mSelectTxt.setText(R.string.cancel);
            mBottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        // Not cancelable, so it closes only through the download event handler.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            // Asks for confirmation, then deletes every selected entry.
            case R.id.delete_medias://删除选中的 图片 或视频
                CustomDialogFragment fragment = new CustomDialogFragment.TwoButtonsBuilder(ChatPictureListActivity.this)
                        .setTitle(R.string.delete_ensure)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the delete batch from the map's values before the map is
                                // cleared below.
                                ArrayList<SessionItemEntity> entities = new ArrayList<>();
                                // Confirming with nothing selected leaves everything unchanged.
                                if(mSelectedMediaMap.size() ==0){
                                    return ;
                                }
                                for (SessionMediaEntity entity :mSelectedMediaMap.values()) {
                                    entities.add(new SessionItemEntity(mSessionId, entity.getMessageBean(), entity.getMessageJex()));
                                }
                                //删除数据ui
                                Iterator<ChatPictureListItem> it=mItemList.iterator();
                                while(it.hasNext()){
                                    ChatPictureListItem item=it.next();
                                    MessageBean bean=item.getSessionMediaEntity().getMessageBean();
                                    if(mSelectedMediaMap.containsKey(bean.getMsgId())){
                                        it.remove();
                                    }
                                }
                                //删除数据estore
                                BatchDeleteMessageRunnable runnable = new BatchDeleteMessageRunnable(entities, false);
                                ThreadPoolManager.execute(runnable);
                                mSelectedMediaMap.clear();
                                mFreeSize = 0;
                                mFreeSizeTxt.setText(String.format(getResources().getString(R.string.free_size_format), CommonUtils.formatFileSize(mFreeSize)));
                                setMode(101);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .create();
                fragment.show(getFragmentManager(), null);
                break;
            case R.id.select://多选
                // Toggles between browsing and multi-select; notifying the adapter lets it redraw
                // items for the new mode.
                if (mAdapter.getMode() == 101) {
                    setMode(102);
                } else {
                    setMode(101);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.select_all://全选
                // Every loaded item goes through setItemSelected, whose duplicate checks keep
                // mFreeSize from counting an already selected entity twice.
                mIsSelectAll =!mIsSelectAll;
                for(int i=0;i<mItemList.size(); i++){
                    ChatPictureListItem item=mItemList.get(i);
                    SessionMediaEntity entity=item.getSessionMediaEntity();
                    entity.setIsSelected(mIsSelectAll);
                    setItemSelected(mIsSelectAll, entity);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_picture_list);
        // Session id under the same "sid" key this screen passes on to the gallery.
        mSessionId = getIntent().getStringExtra("sid");
        if (TextUtils.isEmpty(mSessionId)) {
            finish();
            return;
        }
        initView();
        loadData();
        // With no media in the first page, the screen closes before the event handler is
        // registered, which is why onDestroy checks for null.
        if (mItemList.isEmpty()) {
            //没有图片或视频 则提示并finish
            Toast.makeText(this, R.string.no_photos, Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {
            // Starts the grid at the last loaded item.
            mGridView.setSelection(mItemList.size()-1);
        }

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early, so there is nothing to unregister.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private EventBusHandler mEventBusHandler;

    /**
     * Receives file-transfer events on the main thread and forwards those for tracked keys to the
     * adapter and progress dialog.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownLoadEvent(FileTransferEvent.DownloadEvent event) {
            LogX.i(TAG, "onDownloadEvent() event type is " + event.getEventType());
            DownloadKey key = event.getKey();
            // Drops events for downloads this screen did not start.
            if (!mDownloadKeys.contains(key)) {
                return;
            }
            // The callback object is expected to be the MessageBean passed when the download
            // started.
            MessageBean bean = (MessageBean) event.getCallbackObj();
            int type = event.getEventType();
            switch (type) {
                case 3://下载进度
                    DownloadDataEntity entity = event.getEntity();
                    // Whole-number percentage; for example, current 256 of total 1024 gives 25.
                    int percent = (int) (entity.getCurrent() * 100.0f / entity.getTotal());
                    mAdapter.onPercentChanged(mSessionId, bean, percent, ChatPictureListActivity.this);
                    break;
                // Types 2 and 4 both close the dialog, stop tracking the key and let the adapter
                // refresh the item's transfer state.
                case 2:
                case 4:

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    mDownloadKeys.remove(key);
                    mAdapter.onTransferStateChanged(mSessionId, bean, ChatPictureListActivity.this);
                    break;
                case 5://下载失败
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // Error status 470 also shows a one-button dialog with the expired-or-cleared
                    // message; other failures only close the progress dialog.
                    if (event.getEntity().getErrorStatus() == 470) {
                        CustomDialogFragment fragment = new CustomDialogFragment.SingleButtonBuilder(ChatPictureListActivity.this)
                                .setMessage(R.string.video_has_expired_or_been_cleared)
                                .setNegativeButton(R.string.ok, null)
                                .create();
                        fragment.show(getFragmentManager(), null);
                    }
                    // The key is dropped so a later download of the same file is tracked anew
                    // through onDownloadTaskStarted.
                    mDownloadKeys.remove(key);
                    mAdapter.onTransferStateChanged(mSessionId, bean, ChatPictureListActivity.this);
                    break;
            }
        }
    }

    @Override
    public void onDownloadTaskStarted(DownloadKey key) {
        // Records the key so the event handler will accept events for this download.
        mDownloadKeys.add(key);
    }

}
