/*
 * Hosts a picture editor in which a doodle fragment and a crop fragment share one container and
 * are swapped with hide and show transactions. onCreate reads either a Media extra or a plain file
 * path, decodes the bitmap and hands it to the doodle fragment, finishing with a toast when the
 * file or bitmap is missing. The doodle fragment calls save first, which writes the edited bitmap
 * to a temporary file and records its path in mOutPath, and only then calls send or sendOrSave,
 * which both read that path. With a Media extra the edited file goes back to the caller as a list
 * of send entities; otherwise a pop-up menu offers saving to the album or forwarding.
 */
package com.mivaro.snmessenger.picture.edit;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lidroid.snim.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.picture.browser.Media;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.picture.edit.fagment.CropFragment;
import com.mivaro.snmessenger.picture.edit.fagment.DoodleFragment;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ForwardListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.SavePicListener;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditPictureActivity extends BaseActivity implements DoodleFragment.DoodleFragmentCallBack,
        CropFragment.CropFragmentCallback {
    private static final String TAG = EditPictureActivity.class.getSimpleName();
    private DoodleFragment mDoodleFragment;
    private CropFragment mCropFragment;
    private FragmentManager mFragmentManager;
    /**
     * Path of the last file written by save; send and sendOrSave both open it, so save has to run
     * before either of them.
     */
    private String mOutPath;

    /**
     * Adds rather than replaces, so the doodle fragment stays in the container underneath and
     * keeps its state while the crop fragment covers it; commitAllowingStateLoss lets the change
     * go through even after the activity state has been saved.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Asks before returning a large file over a non-Wi-Fi network; the negative button only closes
     * the dialog and leaves the editor open, while OK returns the prepared intent with RESULT_OK
     * and finishes.
     */
    private void showConfirmSelectionDialog(final Intent intent) {
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.media_send_big_file_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).create();
        dialog.show(getFragmentManager(), null);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Leaves cropping without applying it: the doodle fragment reappears with its bitmap unchanged
     * and the crop fragment is only hidden, to be removed by the next startCrop.
     */
    @Override
    public void cancel() {
        showFragment(mDoodleFragment);
        hideFragment(mCropFragment);
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picture);

        // The Media extra wins over the path extra when both are present, and its presence also
        // picks selection mode further down.
        final Intent intent = getIntent();
        Media picture = intent.getParcelableExtra(EventUtils.EXTRA_EDIT_PICTURE);
        String filePath = intent.getStringExtra(EventUtils.EXTRA_EDIT_FILE_PATH);
        if (picture != null) {
            filePath = picture.getPath();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            finish();
            Toast.makeText(SnApp.getAppContext(), R.string.no_photos, Toast.LENGTH_SHORT).show();
            return;
        }

        mDoodleFragment = new DoodleFragment();
        // This must be assigned before it is used.
        mFragmentManager = getFragmentManager();
        // replace rather than add, so whatever already sits in the container is dropped and the
        // doodle fragment is the only one there at start.
        mFragmentManager.beginTransaction().replace(R.id.fragment_container, mDoodleFragment).commitAllowingStateLoss();

        Bitmap bitmap;
        if (picture != null) {
            // For a Media picture the memory cache is asked first with a requested size of display
            // width by four display heights, e.g. 1080 x 7680 on a 1080 x 1920 screen; a miss
            // falls back to decoding the file.
            int w = DisplayUtils.getDisplayWidth();
            int h = DisplayUtils.getDisplayHeight() * 4;
            bitmap = PictureDisplayer.getBitmapFromMemoryCache(filePath, new BitmapSize(w, h), false);
            if (bitmap == null) {
                bitmap = BitmapDecoder.decodeFileDescriptor(filePath);
            }
            // Selection mode true makes the send button call send and return the file to the
            // caller; false makes it call sendOrSave and show the save/forward menu.
            mDoodleFragment.setSelectionMode(true);
        } else {
            bitmap = BitmapDecoder.decodeFileDescriptor(filePath);
            mDoodleFragment.setSelectionMode(false);
        }
        // setDoodleBitmap only stores the bitmap; the committed transaction runs later on the main
        // thread, so the bitmap is in place by the time the fragment builds its view and reads it.
        if (bitmap != null) {
            mDoodleFragment.setDoodleBitmap(bitmap);
        } else {
            finish();
            Toast.makeText(SnApp.getAppContext(), R.string.no_photos, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean save(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = FileUtil.saveTemporaryBitmap(bitmap, null);

        mOutPath = file.getAbsolutePath();
        if (!TextUtils.isEmpty(mOutPath)) {
            FileUtil.scanFileAsync(mOutPath);
        }
        return true;
    }

    @Override
    public void send() {
        File file = new File(mOutPath);
        if (file.exists()) {
            ArrayList<MediaSendEntity> entities = new ArrayList<>();
            entities.add(new MediaSendEntity(mOutPath, true, "media_image", null, 0L));

            long startSize = file.length();
            final Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES, entities);
            intent.putExtras(mBundle);
            // 200 MB upper limit, 5 MB threshold for asking on non-Wi-Fi networks
            if (startSize > 209715200L) {
                Toast.makeText(this, getString(R.string.file_exceeds_not_supported_format, 200), Toast.LENGTH_LONG).show();
            } else if (startSize > 5242880L && !NetworkUtil.isWifiConnected(this)) {
                showConfirmSelectionDialog(intent);
            } else {
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void sendOrSave(final View view) {
        File file = new File(mOutPath);
        if (!file.exists()) {
            return;
        }
        // The size recorded in the message is the length of the file that
        // MediaTools.compressImageIfNeeded returns for the edited file.
        long dataSize = MediaTools.compressImageIfNeeded(file).length();
        MessageBean messageBean = MessageFactory.createImageMessage(mOutPath, dataSize);
        // Parses the new message body back into an ImageMessageJex so the session entity carries
        // both the bean and its parsed extension.
        ImageMessageJex messageJex = ImageMessageJex.parseMessageJexFromJsonBody(messageBean.getMsgBody());
        final SessionItemEntity sessionItemEntity = new SessionItemEntity("", messageBean, messageJex);
        List<PopMenuItem> itemList = new ArrayList<>();

        itemList.add(new PopMenuItem(R.string.ttf_picture_solid, R.string.save_to_album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SavePicListener(sessionItemEntity, true).onClick(v);
                EditPictureActivity.this.finish();
            }
        }));
        itemList.add(new PopMenuItem(R.string.ttf_transmit_solid, R.string.forward, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForwardListener(EditPictureActivity.this, sessionItemEntity, true).onClick(v);
                EditPictureActivity.this.finish();
            }
        }));

        LongClickPopUpMenu mPopMenuWindow = new LongClickPopUpMenu(this, itemList);
        // Anchored on the view passed in, which is the send button the doodle fragment hands over.
        mPopMenuWindow.show(view);
    }

    @Override
    public void setCropResult(Bitmap bitmap) {
        mDoodleFragment.reset(bitmap);
        showFragment(mDoodleFragment);
        hideFragment(mCropFragment);
    }

    @Override
    public void startCrop(Bitmap bitmap) {
        if (mCropFragment != null) {
            mFragmentManager.beginTransaction().remove(mCropFragment).commitAllowingStateLoss();
        }
        mCropFragment = new CropFragment();
        mCropFragment.setCropSrcBitmap(bitmap);
        addFragment(mCropFragment);
        hideFragment(mDoodleFragment);
    }
}
