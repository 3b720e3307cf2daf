/*
 * Shows a checkable list of searched staff and returns the picked ones to the caller. onCreate
 * reads the staff list and the already-invited jids from the intent. MemberListAdapter draws each
 * bean, and a row tap toggles the bean in mChosenBeans before redrawing the list. The sure button
 * returns mChosenBeans under EXTRA_SELECTED_LIST with RESULT_OK. Rows whose jid is pre-selected
 * show as checked and ignore taps, and beans without a company code cannot be chosen.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class InviteMemberSelectionActivity extends BaseActivity implements OnClickListener {
	private MemberListAdapter mAdapter;
	private ListView mListView;
	/**
	 * Null when the intent lacks the member list; getCount then reports zero rows.
	 */
	private ArrayList<StaffBean> mStaffBeans;
	private ArrayList<StaffBean> mChosenBeans = new ArrayList<>();
	/**
	 * Defaults to empty so contains() works when the intent has no pre-selected jids.
	 */
	private ArrayList<String> mPreSelectedJids = new ArrayList<>();

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.select);
		findViewById(R.id.sure).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.invite_list);
		mAdapter = new MemberListAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Finishing without setResult leaves the caller with RESULT_CANCELED, so it adds
			// nothing.
			finish();
			break;
		case R.id.sure:
			Intent intent = new Intent();
			// Only beans chosen on this screen are returned, not the pre-selected ones.
			intent.putExtra(EventUtils.EXTRA_SELECTED_LIST, mChosenBeans);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_member_selection);

		Intent intent = getIntent();
		mStaffBeans = intent.getParcelableArrayListExtra(EventUtils.EXTRA_MEMBER_LIST);
		ArrayList<String> preSelectedJids = intent.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_JID);
		if (preSelectedJids != null) {
			mPreSelectedJids = preSelectedJids;
		}

		initView();
	}

	// 群成员项
	public class ViewHolder {
		private CircleView userHeader;
		private TextView userName;
		private TextView companyName;
		private View outerLabel;
		private CheckBox choose;

		private ViewHolder() {}
	}

	public class MemberListAdapter extends BaseAdapter {
		/**
		 * Both placeholders use the same default portrait and are loaded once per adapter.
		 */
		private Drawable loadingDrawable = getResources().getDrawable(R.drawable.portrait_default);
		private Drawable failedDrawable = getResources().getDrawable(R.drawable.portrait_default);

		@Override
		public int getCount() {
			return mStaffBeans == null ? 0 : mStaffBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mStaffBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Inflates and looks up views only for a new row. Recycled rows get their holder back
			// from the view tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.invite_member_selection_item, parent, false);

				holder = new ViewHolder();
				holder.userHeader = (CircleView) view.findViewById(R.id.user_header);
				holder.userName = (TextView) view.findViewById(R.id.user_name);
				holder.outerLabel = view.findViewById(R.id.outer_label);
				holder.companyName = (TextView) view.findViewById(R.id.company_name);
				holder.choose = (CheckBox) view.findViewById(R.id.choose);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final StaffBean bean = mStaffBeans.get(position);
			String portraitId = bean.getPortraitId();
			// With no portrait id, the default image is set directly, which also replaces a
			// recycled row's old picture.
			if (!TextUtils.isEmpty(portraitId)) {
				PictureDisplayer.displayPortrait(holder.userHeader, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120,
						loadingDrawable, failedDrawable, null);
			} else {
				holder.userHeader.setImageResource(R.drawable.portrait_default);
			}
			// An empty company code marks a personal account, and its checkbox is hidden, not
			// removed, so the row keeps its layout.
			if (TextUtils.isEmpty(bean.getCompanyCode())) {
				holder.companyName.setText(R.string.personal_account);
				holder.choose.setVisibility(View.INVISIBLE);
			} else {
				holder.companyName.setText(bean.getCompanyName());
				holder.choose.setVisibility(View.VISIBLE);
			}
			// The outer label shows only when notPartner returns false.
			if (!StaffUtils.notPartner(bean)) { // 合作伙伴
				holder.outerLabel.setVisibility(View.VISIBLE);
			} else {
				holder.outerLabel.setVisibility(View.GONE);
			}
			holder.userName.setText(bean.getName());

			// 选择按钮
			if (mChosenBeans.contains(bean) || mPreSelectedJids.contains(bean.getJid())) {
				// A row is checked if it was chosen here or was invited earlier.
				holder.choose.setChecked(true);
			} else {
				holder.choose.setChecked(false);
			}

			// Setting a null listener replaces any listener left on a recycled view, so a
			// pre-selected row cannot be toggled.
			if (mPreSelectedJids.contains(bean.getJid())) {
				view.setOnClickListener(null);
			} else {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Personal accounts are rejected on tap, matching their hidden checkbox.
						if (TextUtils.isEmpty((bean.getCompanyCode()))) {
							Toast.makeText(InviteMemberSelectionActivity.this, R.string.personal_user_can_not_be_added, Toast.LENGTH_LONG).show();
							return;
						}
						if (mChosenBeans.contains(bean)) {
							mChosenBeans.remove(bean);
						} else {
							mChosenBeans.add(bean);
						}
						// Redraws every row so each checkbox reflects the updated chosen list.
						mAdapter.notifyDataSetChanged();
					}
				});
			}
			return view;
		}
	}
}
