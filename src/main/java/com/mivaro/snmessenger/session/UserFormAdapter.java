/*
 * Shows the forms a user has submitted in a RecyclerView. Each form gets a card with its submit
 * time, processing status, optional processing result and a row for each content field. A
 * refresh_footer row is added when mHasMore is set. The adapter keeps the caller's list by
 * reference; the caller changes it and calls updateData to set the footer flag and redraw. File
 * fields open UserFormFileViewActivity with the file's download state and this adapter's session
 * id.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.UserFormContentEntity;
import com.mivaro.imengine.entity.http.UserFormEntity;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileIconUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用户提交的表单列表
 */
public class UserFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private ArrayList<UserFormEntity> mUserFormList;
	private String mSessionId; //本adapter属于哪个session
    private SimpleDateFormat mSimpleDateFormat;
    
	private static int VIEW_TYPE_FOOT = 1;
	private static int VIEW_TYPE_NORMAL = 2;
	private boolean mHasMore = false;
	
	public UserFormAdapter(ArrayList<UserFormEntity> userFormList, String sessionId) {
		mUserFormList = userFormList;
		mSessionId = sessionId;
		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	@Override
	public int getItemCount() {
		// With mHasMore set, one extra position is counted for the footer, but only if there is at
		// least one form; an empty list shows nothing. For example, 5 forms with mHasMore give 6
		// items, and position 5 is the footer.
		if (mHasMore) {
			if (mUserFormList == null || mUserFormList.size() == 0) {
				return 0;
			} else {
				return mUserFormList.size()+1;
			}
		} else {
			return mUserFormList == null ? 0 : mUserFormList.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (mHasMore) {
			// The footer is the last position, matching the extra item counted in getItemCount.
			if (position == getItemCount() - 1) {
				return VIEW_TYPE_FOOT;
			} else {
				return VIEW_TYPE_NORMAL;
			}
		} else {
			return VIEW_TYPE_NORMAL;
		}
	};
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders are not FormViewHolder, so nothing is bound for them.
		if (holder instanceof FormViewHolder){
		    final FormViewHolder formViewHolder = (FormViewHolder) holder;
    		final UserFormEntity userForm = mUserFormList.get(position);
    		
    		// Submit time goes to Date(long), so it is read as milliseconds since the epoch and
    		// shown in the default time zone.
    		Date date = new Date(userForm.getSubmitTime());
    		formViewHolder.timeTv.setText(mSimpleDateFormat.format(date));
    		// Only the exact status finished counts as processed; any other value, including null,
    		// shows the untreated label with the view disabled.
    		if (TextUtils.equals(userForm.getFormStatus(), "finished")) {
    			formViewHolder.formStatusTv.setEnabled(true);
    			formViewHolder.formStatusTv.setText(holder.itemView.getResources().getText(R.string.processed));
    		} else {
    			formViewHolder.formStatusTv.setEnabled(false);
    			formViewHolder.formStatusTv.setText(holder.itemView.getResources().getText(R.string.untreated));
    		}
    		if (!TextUtils.isEmpty(userForm.getProcessResult())) {
    			formViewHolder.processResultTv.setVisibility(View.VISIBLE);
    			formViewHolder.processResultTitleTv.setVisibility(View.VISIBLE);
    			formViewHolder.processResultTv.setText(userForm.getProcessResult());
    		} else {
    			formViewHolder.processResultTv.setVisibility(View.GONE);
    			formViewHolder.processResultTitleTv.setVisibility(View.GONE);
    		}
    		// Holders are reused across forms, so rows added for a previous form must be removed
    		// before this form's rows go in.
    		formViewHolder.mixContent.removeAllViews();
    		for (final UserFormContentEntity userFormContent : userForm.getUserFormContentList()) {
    			// Fields of type file always get a clickable row; other fields get a title and
    			// value row only when the value is non-empty.
    			if (userFormContent.getTp().equals("file")) {
    				LinearLayout fileLayout = (LinearLayout)LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.user_form_content_file_layout, null);
    				TextView titleTv = (TextView) fileLayout.findViewById(R.id.title);
    				titleTv.setText(userFormContent.getFn());
    				
    				TextView fileNameTv = (TextView) fileLayout.findViewById(R.id.file_name);
    				fileNameTv.setText(userFormContent.getFn());
    				IconText fileIconTv = (IconText) fileLayout.findViewById(R.id.file_icon);
    				FileIconUtil.setFileTypeIcon(userFormContent.getFn(), fileIconTv, false);
    				fileLayout.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						// Mode 3 and length -1 are the defaults when the file has no download
    						// record; a stored record switches to mode 2 with its saved size.
    						int fileMode = 3;
    						long fileLength = -1;
    						String uid = LoginAccountManager.getAccount().getUid();
    						String fileId = userFormContent.getVal();
    						if (TextUtils.isEmpty(fileId)) {
    							return;
    						}
    						FileDownloadBean bean = FileDownloadStorage.getDownloadFile(fileId);
    						if (bean != null) {
    							fileLength = bean.getFileSize();
    							fileMode = 2;
    						} else {
    						    // With no download record the user must be logged in; otherwise a
    						    // toast is shown and no screen opens.
    						    if (!SnApp.getApplication().isLoginOK()) {
    						        Toast.makeText(SnApp.getAppContext(), R.string.you_need_login, Toast.LENGTH_SHORT).show();
    						        return;
    						    }
    						}
    						Intent intent = new Intent();
    						intent.setClass(formViewHolder.itemView.getContext(), UserFormFileViewActivity.class);
    						intent.putExtra(EventUtils.EXTRA_FILE_MODE, fileMode);
    						intent.putExtra(EventUtils.EXTRA_FILE_NAME, userFormContent.getFn());
    						intent.putExtra(EventUtils.EXTRA_FILE_ID, fileId);
    						intent.putExtra(EventUtils.EXTRA_LOGIN_USER, uid);
    						intent.putExtra(EventUtils.EXTRA_FILE_LENGTH, fileLength);
    						intent.putExtra("sid", mSessionId);
    						formViewHolder.itemView.getContext().startActivity(intent);
    					}
    				});

    				formViewHolder.mixContent.addView(fileLayout);
    			} else {
    				if (!TextUtils.isEmpty(userFormContent.getVal())) {
        				LinearLayout notFileLayout = (LinearLayout)LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.user_form_content_not_file_layout, null);
        				TextView titleTv = (TextView) notFileLayout.findViewById(R.id.title);
        				titleTv.setText(userFormContent.getFn());
        				TextView contentTv = (TextView) notFileLayout.findViewById(R.id.content);
        				contentTv.setText(userFormContent.getVal());
        				formViewHolder.mixContent.addView(notFileLayout);
    				}
    			}
    		}
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than VIEW_TYPE_NORMAL gets the footer layout in a holder with no
		// fields.
		if (viewType == VIEW_TYPE_NORMAL) {
			View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_form_item, parent, false);
			return new FormViewHolder(normalView);
		} else {
			View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_footer, parent, false);
			return new RecyclerView.ViewHolder(footView) {};
		}
	}

	public class FormViewHolder extends RecyclerView.ViewHolder {
		private TextView formStatusTv;
		private TextView processResultTv;
		private TextView processResultTitleTv;
		private TextView timeTv;
		private ViewGroup mixContent;
		public FormViewHolder(View itemView) {
			super(itemView);
			mixContent = (ViewGroup) itemView.findViewById(R.id.form_content);
			formStatusTv = (TextView) itemView.findViewById(R.id.form_status);
			processResultTv = (TextView) itemView.findViewById(R.id.process_result);
			processResultTitleTv = (TextView) itemView.findViewById(R.id.process_result_title);
			timeTv = (TextView) itemView.findViewById(R.id.form_time);
		}
	}
	
	/**
	 * Redraws every row, since the footer may appear or disappear and the shared list may have
	 * changed in place.
	 */
	public void updateData(boolean hasMore) {
		mHasMore = hasMore;
		notifyDataSetChanged();
	}
}
