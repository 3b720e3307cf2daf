/*
 * Shows the accounts handed over in the intent as a list below a header row, marks the one whose
 * user id matches the logged-in account, and opens SwitchAccountActivity for any other row tapped.
 * initData runs before initView, so mEntities and mCurrentEntity are set before the list is
 * attached. The adapter and the click listener both read these two activity fields directly. The
 * phone number from the incoming intent is passed on unchanged to the switch screen.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 选择其它企业号列表
 */
public class SelectOtherAccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built in initView; it keeps no list of its own and reads the activity's mEntities and
	 * mCurrentEntity.
	 */
	private AccountListAdapter mAdapter;
	/**
	 * Null when the extra is absent; getCount then reports zero rows and selectDefaultAccount
	 * returns early.
	 */
	private ArrayList<VcardEntity> mEntities;
	private String mMobile;
	private ListView mListView;
	private ProgressBarDialogFragment mProgressDialog;
	/**
	 * Set only by selectDefaultAccount and left null when no uid matches. Rows and clicks compare
	 * against it by reference, so only this exact object from mEntities counts as current.
	 */
	private VcardEntity mCurrentEntity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_other_account);
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		mEntities = intent.getParcelableArrayListExtra(EventUtils.EXTRA_VCARD_ENTITIES);
		mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
		// Runs after both extras are read, so the current entry is known before any row is drawn.
		selectDefaultAccount();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.switch_enterprise);
		mListView = (ListView) findViewById(R.id.account_list);
		// Inflated against the list for its layout params but not attached; addHeaderView does the
		// insertion.
		View header = LayoutInflater.from(this).inflate(R.layout.select_other_account_header, mListView, false);
		mListView.addHeaderView(header);
		mAdapter = new AccountListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views first. Position 0 is the header and is
				// ignored while a header exists; other positions are shifted by the header count,
				// e.g. with one header, tapping position 3 reads mEntities index 2.
				int index = position;
				int count = mListView.getHeaderViewsCount();
				if (position == 0 && count > 0) {
					return;
				} else {
					index = position - count;
				}
				VcardEntity info = mEntities.get(index);
				// Tapping the account that is already current does nothing.
				if (mCurrentEntity == info) {
					return;
				}
				// Carries the chosen entity and the original phone number; this activity stays on
				// the back stack.
				Intent intent = new Intent(SelectOtherAccountActivity.this, SwitchAccountActivity.class);
				intent.putExtra(EventUtils.EXTRA_VCARD_ENTITY, info);
				intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
				startActivity(intent);
			}
		});
	}

	private void selectDefaultAccount() {
		if (mEntities == null) {
			return;
		}
		// Assumes an account is logged in, since getAccount() is used without a null check.
		final String uid = LoginAccountManager.getAccount().getUid();
		for (VcardEntity item : mEntities) {
			// The first match wins because of the break; later entries with the same id are never
			// marked.
			if (TextUtils.equals(item.getUserId(), uid)) {
				mCurrentEntity = item;
				break;
			}
		}
	}

	public class AccountListAdapter extends BaseAdapter {

		private AccountListAdapter() {
		}

		@Override
		public int getCount() {
			return mEntities == null ? 0 : mEntities.size();
		}

		@Override
		public Object getItem(int position) {
			// ListView wraps this adapter to add the header, so positions here start at the first
			// entity, not at the header.
			return mEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so the lookups run once per inflated
			// row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.other_account_list_item, parent, false);
				holder = new ViewHolder();
				holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
				holder.companyCode = (TextView) convertView.findViewById(R.id.company_code);
				holder.status = convertView.findViewById(R.id.select_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VcardEntity info = mEntities.get(position);
			// An entry with no company code is shown as the personal account, using fixed strings
			// instead of its company fields.
			if (TextUtils.isEmpty(info.getCompanyCode())) {
				holder.companyName.setText(R.string.personal_account);
				holder.companyCode.setText(R.string.user);
			} else {
				holder.companyName.setText(info.getCompanyName());
				holder.companyCode.setText(info.getCompanyCode());
			}
			
			// Both branches set every selection state, so a recycled row never keeps the highlight
			// of the entity it showed before. INVISIBLE keeps the marker's space so the rows stay
			// aligned.
			if (mCurrentEntity == info) {
				holder.companyName.setSelected(true);
				holder.companyCode.setSelected(true);
				holder.status.setVisibility(View.VISIBLE);
			} else {
				holder.companyName.setSelected(false);
				holder.companyCode.setSelected(false);
				holder.status.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	public class ViewHolder {
		private TextView companyName, companyCode;
		private View status;

		private ViewHolder() {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Returns without doing anything while a dialog is already showing, so at most one exists; it
	 * cannot be cancelled with back.
	 */
	public void showProgressDialog(int resId) {
		if (mProgressDialog != null) {
			return;
		}
		mProgressDialog = ProgressBarDialogFragment.getInstance(this);
		mProgressDialog.setMessage(resId);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(getFragmentManager(), null);
	}
	
}
