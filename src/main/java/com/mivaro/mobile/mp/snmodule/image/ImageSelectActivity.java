/*
 * Lets the user pick up to a set number of local JPEG or PNG images from a four-column grid, or
 * take a new photo, and returns the choice to the caller as a "selected_list" of LocalImageInfo.
 * onCreate reads the limit and the full-image flag from the launching intent, wires the buttons,
 * then checks read permission. Once read access is available, a background thread queries the
 * media store and posts this activity's run() to hand the list to the adapter. Grid position 0 is
 * always the camera tile and image i sits at position i+1. The preview screen receives its lists
 * through ImageInfoSingleton and answers via onActivityResult.
 */
package com.mivaro.mobile.mp.snmodule.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.SMPManager;
import com.mivaro.mobile.mp.util.CheckPermissionUtils;
import com.mivaro.mobile.mp.util.SMPLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing Runnable lets the loader thread post the activity itself to the UI thread through
 * runOnUiThread(this), so run() is where loaded images reach the adapter.
 */
public class ImageSelectActivity extends AppCompatActivity implements Runnable {
    /**
     * The first two codes tell onActivityResult which child screen returned; the last two tell
     * onRequestPermissionsResult which permission prompt was answered.
     */
    private static final int REQUEST_CODE_PREVIEW = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int CAMERA_PERMISSION = 3;
    private static final int READ_PERMISSION = 4;
    private RecyclerView mRecyclerView;
    private TextView mTVDone;
    private TextView mTVPreview;
    private CheckBox mCBFullImage;
    /**
     * Filled on the loader thread and then read on the UI thread in run(); both collections are
     * cleared at the start of every load so repeated loads do not duplicate entries.
     */
    private List<LocalImageInfo> mAllLocalImageList = new ArrayList<>();
    /**
     * Keyed by the absolute path of each image's parent directory; each entry holds its own
     * LocalImageInfo instances, equal by path to those in the flat list.
     */
    private Map<String, List<LocalImageInfo>> mAllLocalImageMap = new HashMap<>();
    private ImageAdapter mImageAdapter;
    /**
     * The absolute path the camera app was told to write to; it is set before the capture is
     * launched and returned as the single selection when the capture comes back OK.
     */
    private String pathFromCamera;
    /**
     * Defaults to 9 when the intent has no "count" extra; it caps selections in the status click
     * handler and is shown in the Done label.
     */
    private int MAX_SELECTED_NUM; //最大可选择个数
    /**
     * True when the caller's "sizeType" list contains "original"; it is later replaced by whatever
     * value the preview screen returns.
     */
    private boolean isFullImage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        Intent intent = getIntent();
        // A missing intent ends the screen before any view is wired or any permission is
        // requested.
        if (null == intent) {
            finish();
            return;
        }
        MAX_SELECTED_NUM = intent.getIntExtra("count", 9);
        ArrayList<String> size = intent.getStringArrayListExtra("sizeType");
        // A missing sizeType list counts as not full image.
        isFullImage = size != null && size.contains("original");
        intent.getStringArrayListExtra("sourceType");
        mRecyclerView = findViewById(R.id.rv_ais);
        // Four columns match the quarter-width cell size computed in onCreateViewHolder.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        mImageAdapter = new ImageAdapter(this);
        mRecyclerView.setAdapter(mImageAdapter);
        mCBFullImage = findViewById(R.id.cb_ais_full_image);
        updateIsFullImage();
        mTVDone = findViewById(R.id.tv_ais_top_done);
        mTVDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The selection is returned in ascending grid order, because getSelectedImageList
                // walks the sparse array's sorted keys, not the order of clicks.
                intent.putParcelableArrayListExtra("selected_list",mImageAdapter.getSelectedImageList());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        mTVPreview = findViewById(R.id.tv_ais_bottom_preview);
        mTVPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<LocalImageInfo> selectList = mImageAdapter.getSelectedImageList();
                // Preview shows only the selected images, so the same list is passed as both the
                // browse list and the selection, starting at index 0.
                toPreview(selectList,selectList,0,MAX_SELECTED_NUM,isFullImage);
            }
        });
        // Both buttons start disabled, because nothing is selected yet.
        updateSelectedNum(0);

        findViewById(R.id.iv_ais_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Images load only after this check, either at once or later from
        // onRequestPermissionsResult.
        requestWritePemission();
    }


    /**
     * Builds the path <public Pictures>/<app package>/smp/image, creating the missing directories
     * with mkdirs, and returns it as a string without a trailing separator.
     */
    private String ensureCacheDirExist() {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                File.separator + SMPManager.getInstance().getAppPackageName() + File.separator + "smp" + File.separator + "image";
        File file = new File(filePath, "");
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * Runs the media-store query off the UI thread, keeping only image/jpeg and image/png rows,
     * newest modified first, then posts run() so the adapter is touched only on the UI thread.
     */
    private void getAllLocalImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAllLocalImageList.clear();
                mAllLocalImageMap.clear();
                String[] IMAGE_PROJECTION = {
                        MediaStore.Images.ImageColumns._ID, // 图片Id
                        MediaStore.Images.ImageColumns.DATA, // 图片绝对路径
                        MediaStore.Images.ImageColumns.SIZE, //图片大小
                        MediaStore.Images.ImageColumns.DISPLAY_NAME, //图片名称
                        MediaStore.Images.ImageColumns.WIDTH,//图片宽度
                        MediaStore.Images.ImageColumns.HEIGHT//图片高度
                };
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

                // A null cursor skips straight to the UI update, which then shows only the camera
                // tile.
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        mAllLocalImageList.add(new LocalImageInfo(name,path,size,width,height));
                        // The grouping key is the parent directory, so /a/b/x.jpg and /a/b/y.png
                        // land in the same list under /a/b.
                        File parentFile = new File(path).getParentFile();
                        String absolutePath = parentFile.getAbsolutePath();
                        if (mAllLocalImageMap.containsKey(absolutePath)) {
                            mAllLocalImageMap.get(absolutePath).add(new LocalImageInfo(name,path,size,width,height));
                        } else {
                            List<LocalImageInfo> list = new ArrayList<>();
                            list.add(new LocalImageInfo(name,path,size,width,height));
                            mAllLocalImageMap.put(absolutePath, list);
                        }
                    }
                    cursor.close();
                }
                runOnUiThread(ImageSelectActivity.this);
            }
        }).start();
    }

    /**
     * Only API 23 and above needs the runtime READ_EXTERNAL_STORAGE grant; below that the images
     * load directly. A denial is handled in onRequestPermissionsResult, which closes the screen.
     */
    private void requestWritePemission(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                //没有权限 申请权限
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },READ_PERMISSION);
            }else{
                //已经申请过这个权限
                getAllLocalImages();
            }
        }else{
            //当前安卓版本低于6.0
            getAllLocalImages();
        }
    }

    /**
     * True only for an explicit PERMISSION_DENIED result.
     */
    private boolean lacksPermission(String s) {
        return ContextCompat.checkSelfPermission(this,s) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Stops at the first missing permission; an empty array yields false, so the camera opens
     * without a prompt.
     */
    public boolean lacksPermissions(String... permissions){
        boolean lacks =false;
        for (String permission : permissions) {
            if(lacksPermission(permission)){
                lacks = true;
                //有权限没有通过，需要申请
                break;
            }
        }
        return lacks;
    }

    //点击照相机或拍照
    public void startCamera(){
        // On API 23 and above the permissions to check come from CheckPermissionUtils over CAMERA
        // and WRITE_EXTERNAL_STORAGE. If any is missing, the flow continues in
        // onRequestPermissionsResult under CAMERA_PERMISSION.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //权限判断
            String[] neededPermission = CheckPermissionUtils.getNeededPermission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if(lacksPermissions(neededPermission)){
                //有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this,neededPermission,CAMERA_PERMISSION);
            }else{
                //权限都通过了
                goToCamera();
            }
        }else{
            //当前安卓版本低于6.0
            goToCamera();
        }
    }

    //前往相机拍照页面
    private void goToCamera() {
        // Any exception while building or launching the capture intent is only logged, and the
        // screen stays open.
        try{
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The file name is the current epoch milliseconds, for example
            // .../smp/image/1700000000000.jpg, so successive captures do not collide.
            String fileName = ensureCacheDirExist() + File.separator +System.currentTimeMillis() +".jpg";
            pathFromCamera = fileName;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                //针对Android7.0/7.0以上  写法
                Uri imageUri = FileProvider.getUriForFile(ImageSelectActivity.this, SMPManager.getInstance().getAppPackageName() + ".smp.fileprovider", new File(fileName));
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else{
                //针对Android7.0以下  写法
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(fileName)));
            }
            startActivityForResult(takePictureIntent,REQUEST_CODE_CAMERA);
        }catch (Exception e){
            SMPLog.e("ImageSelectActivity",e.getMessage());
        }

    }

    /**
     * The image lists travel through ImageInfoSingleton rather than intent extras; only the start
     * index, the limit and the full-image flag go in the intent. The answer arrives in
     * onActivityResult under REQUEST_CODE_PREVIEW.
     */
    private void toPreview(ArrayList<LocalImageInfo> allImageList, ArrayList<LocalImageInfo> selectedList,int currentIndex,int maxNum,boolean isFullImage){
        Intent intent = new Intent(this, SelectPreviewActivity.class);
        ImageInfoSingleton instance = ImageInfoSingleton.getInstance();
        instance.setAllImageList(allImageList);
        instance.setSelectedImageList(selectedList);
        intent.putExtra("current_index",currentIndex);
        intent.putExtra("max_select_num",maxNum);
        intent.putExtra("is_full_image",isFullImage);
        startActivityForResult(intent,REQUEST_CODE_PREVIEW);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED); // 放弃选择，返回原来的页面
        super.onBackPressed();
    }

    /**
     * Holds one grid cell: the thumbnail view and the selection status icon.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder{
        private final ImageView mmImage;
        private final ImageView mmStatus;

        /**
         * A null imageInfo marks the camera tile, which shows the camera icon and hides the status
         * icon. Otherwise Glide loads the file path and the icon reflects isSelected.
         */
        private void bind(Context context, LocalImageInfo imageInfo, boolean isSelected){
            if(null == imageInfo){
                //非图片 则为照相机
                mmImage.setImageResource(R.drawable.sminip_ic_camera);
                mmStatus.setVisibility(View.INVISIBLE);
            }else {
                Glide.with(context).load(imageInfo.filePath).into(mmImage);
                mmStatus.setVisibility(View.VISIBLE);
                mmStatus.setImageResource(isSelected ? R.drawable.ic_selected_green : R.drawable.ic_unselect_gray);
            }
        }
        private ImageHolder(@NonNull View itemView) {
            super(itemView);
            mmImage = itemView.findViewById(R.id.sdv_image);
            mmStatus = itemView.findViewById(R.id.iv_status);
        }
    }

    /**
     * Selection lives in mmSelectedArray, keyed by adapter position rather than list index, so
     * every lookup into mmImageInfoList subtracts 1 for the camera tile at position 0.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageHolder>{
        private static final int  VIEW_TYPE_CAMERA = 1;
        private final Context mmContext;
        private final ArrayList<LocalImageInfo> mmImageInfoList;
        private final SparseBooleanArray mmSelectedArray;

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mmContext).inflate(R.layout.item_image_select, null);
            // The cell side is a quarter of the parent width minus 5 px; for example, a 1080 px
            // wide grid gives 270 - 5 = 265 px.
            int realSize = (parent.getMeasuredWidth() >> 2) -5;
            ImageHolder holder = new ImageHolder(inflate);
            holder.mmImage.setLayoutParams(new FrameLayout.LayoutParams(realSize, realSize));
            return holder;
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, final int position) {
            // Stays null for the camera tile so that bind draws the camera icon.
            LocalImageInfo filePath = null;
            if (getItemViewType(position) == VIEW_TYPE_CAMERA) {
                holder.mmImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCamera();
                    }
                });
            } else {
                filePath = mmImageInfoList.get(position - 1);
                holder.mmImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a thumbnail previews the whole image list, starting at that
                        // image's list index.
                        toPreview(getAllImageList(),
                                getSelectedImageList(),
                                position - 1,
                                MAX_SELECTED_NUM,
                                isFullImage);
                    }
                });

                holder.mmStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unselecting always works. Selecting works only while the count is below
                        // MAX_SELECTED_NUM; for example, with a limit of 9 and 9 already selected,
                        // a toast shows instead. Unselect leaves a false key behind rather than
                        // removing it.
                        boolean isSelected = mmSelectedArray.get(position);
                        if (isSelected) {
                            // 已选中 则取消选择
                            mmSelectedArray.put(position,!isSelected);
                            //要更新所有状态
                            notifyDataSetChanged();
                            holder.mmStatus.setImageResource(R.drawable.ic_unselect_gray);
                            updateSelectedNum(getSelectedNum());
                        } else if (getSelectedNum() < MAX_SELECTED_NUM) {
                            mmSelectedArray.put(position,!isSelected);
                            holder.mmStatus.setImageResource(R.drawable.ic_selected_green);
                            updateSelectedNum(getSelectedNum());
                        } else {
                            String toastStr = "你最多只能选择" + MAX_SELECTED_NUM + "张照片";
                            Toast.makeText(mmContext, toastStr, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // For the camera tile, bind ignores the selection flag.
            holder.bind(mmContext, filePath, mmSelectedArray.get(position));
        }

        /**
         * Image cells fall through to the default view type 0, which differs from VIEW_TYPE_CAMERA
         * = 1.
         */
        @Override
        public int getItemViewType(int position) {
            if(position==0){
                return VIEW_TYPE_CAMERA;
            }else{
                return super.getItemViewType(position);
            }
        }

        private ImageAdapter(Context context) {
            mmContext = context;
            mmImageInfoList = new ArrayList<>();
            mmSelectedArray = new SparseBooleanArray();
        }

        /**
         * Returns the adapter's own list rather than a copy.
         */
        private ArrayList<LocalImageInfo> getAllImageList() {
            return mmImageInfoList;
        }

        /**
         * The result follows the ascending key order of the sparse array, which is grid order.
         */
        private ArrayList<LocalImageInfo> getSelectedImageList() {
            ArrayList<LocalImageInfo> selectedList = new ArrayList<>();
            for (int i = 0; i < mmSelectedArray.size(); i++) {
                if(mmSelectedArray.valueAt(i)){
                    //该角标位置的图片被选中 mmSelectedArray中的key是角标 需要实际图片的角标 需要-1
                    selectedList.add(mmImageInfoList.get(mmSelectedArray.keyAt(i)-1));
                }
            }
            return selectedList;
        }

        /**
         * Counts only true entries, because unselected positions remain as false keys; using
         * size() would overcount.
         */
        private int getSelectedNum() {
            int selectedNum = 0;
            for (int i = 0; i < mmSelectedArray.size(); i++) {
                if (mmSelectedArray.valueAt(i)) {
                    selectedNum++;
                }
            }
            return selectedNum;
        }

        @Override
        public int getItemCount() {
            // Adds 1 for the camera tile, so an empty image list still shows one cell.
            return mmImageInfoList.size() +1;
        }

        /**
         * Replacing the list also drops all selections, since the old positions would no longer
         * point at the same images.
         */
        public void updateImageList(List<LocalImageInfo> filePathList) {
            //先清除数据
            mmImageInfoList.clear();
            mmSelectedArray.clear();
            if (null != filePathList && !filePathList.isEmpty()) {
                mmImageInfoList.addAll(filePathList);
            }
            notifyDataSetChanged();
        }

        /**
         * Matches by LocalImageInfo.equals, which compares file paths only, so parceled copies
         * coming back from the preview find their grid entries. Paths not in the grid are ignored.
         */
        public void updateSelectedList(List<LocalImageInfo> selectedList) {
            //清除已选中的列表
            mmSelectedArray.clear();
            for (LocalImageInfo imageInfo : selectedList) {
                int index = mmImageInfoList.indexOf(imageInfo);
                if(index>=0){
                    //在原列表中找到该图片的角标，角标+1为该图片在RV中的角标
                    index = index+1;
                    //将对应角标置true
                    mmSelectedArray.put(index,true);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A count of zero or less disables Done and Preview and shows bare labels. Otherwise the
     * labels show counts; for example, 3 selected with a limit of 9 appends (3/9) to Done and (3)
     * to Preview.
     */
    private void updateSelectedNum(int selectedNum) {
        if(selectedNum<=0){
            mTVDone.setText("完成");
            mTVPreview.setText("预览");
            mTVDone.setEnabled(false);
            mTVPreview.setEnabled(false);
        }else{
            mTVDone.setText("完成 ("+selectedNum+"/"+MAX_SELECTED_NUM+")");
            mTVPreview.setText("预览 ("+selectedNum+")");
            mTVDone.setEnabled(true);
            mTVPreview.setEnabled(true);
        }
    }

    private void updateIsFullImage() {
        mCBFullImage.setChecked(isFullImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any preview result other than cancel syncs the flag and the selection back into this
        // grid. RESULT_OK also forwards the preview's own intent as this screen's result and
        // closes it, so the caller receives the preview's selected_list.
        if (REQUEST_CODE_PREVIEW == requestCode && resultCode != Activity.RESULT_CANCELED) {
            //拿到的已选中集合，更新isFullImage、mImageAdapter、选中数
            isFullImage = data.getBooleanExtra("is_full_image",false);
            ArrayList<LocalImageInfo> selectedList = data.getParcelableArrayListExtra("selected_list");
            mImageAdapter.updateSelectedList(selectedList);
            updateSelectedNum(mImageAdapter.getSelectedNum());
            updateIsFullImage();
            if(resultCode==Activity.RESULT_OK){
                setResult(Activity.RESULT_OK,data);
                finish();
            }
        }else if(REQUEST_CODE_CAMERA == requestCode){
            if(resultCode==Activity.RESULT_OK){
                ArrayList<LocalImageInfo> list = new ArrayList<>();
                list.add(new LocalImageInfo(pathFromCamera));
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selected_list",list);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denied entry is enough to show the toast and skip the camera.
        if(CAMERA_PERMISSION == requestCode){
            boolean havePermissionDenied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //有权限没有通过
                    havePermissionDenied=true;
                }
            }
            if(havePermissionDenied){
                Toast.makeText(this,R.string.sminip_no_camera_permission,Toast.LENGTH_SHORT).show();
            }else{
                //权限都通过了
                goToCamera();
            }
        }else if(READ_PERMISSION == requestCode){
            // Read access is mandatory for this screen: a refusal or an empty result closes it
            // after a toast.
            if(null!= grantResults
                    && grantResults.length >0
                    && grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                getAllLocalImages();
            }else{
                Toast.makeText(this,R.string.sminip_no_read_permission,Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on the UI thread after loading; the adapter copies the collected list and clears any
     * selection.
     */
    @Override
    public void run() {
        //获取的所有本地图片
        mImageAdapter.updateImageList(mAllLocalImageList);

    }
}
