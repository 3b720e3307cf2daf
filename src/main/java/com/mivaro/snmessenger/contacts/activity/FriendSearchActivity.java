/*
 * Searches the server for users matching the typed text and shows the hits in a list with labels
 * for friends, personal users and external staff. Each edit rewrites the search button through
 * afterTextChanged; tapping it shows a progress dialog and runs FriendSearchUserRunnable on the
 * thread pool with mHandler. InnerHandler dismisses the dialog and switches the screen between a
 * no-result state, where an invite row appears, and a result list backed by UserListAdapter.
 * Tapping a result opens a staff info page, a toast or the add-friend page, depending on
 * friendship and company openness. The invite row shares an invite text through the system
 * chooser.
 */
package com.mivaro.snmessenger.contacts.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.FriendSearchUserEntity;
import com.mivaro.imengine.entity.http.FriendSearchUserInfoEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.FriendSearchUserRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.SaasStaffInfoActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

public class FriendSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Search field in the title bar; its current text is both shown on the search button and sent
     * as the query.
     */
    private EditText mEditText;

    /**
     * Serves as both the search trigger and a status line: it shows the formatted query, turns
     * into a disabled no-result label after an empty search, and is hidden once results are
     * listed.
     */
    private TextView mSearchButton;

    /**
     * Non-null only while a search is running; showProgressDialog uses it to avoid a second dialog
     * and InnerHandler clears it.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Created during activity construction, so its messages are handled on the main thread and may
     * update views.
     */
    private InnerHandler mHandler = new InnerHandler();

    private ListView mUserListView;

    private LinearLayout mSearchResultLayout;

    /**
     * Invite row; visible only in the no-result state and hidden again by the delete icon or when
     * results arrive.
     */
    private LinearLayout mInviteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search);
        
        init();
    }

    private void init() {
        // ---------------------------title begin----------------------
        IconText back = (IconText) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        IconText deleteIcon = (IconText) findViewById(R.id.title_delete);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteIcon.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.title_text);
        mEditText.addTextChangedListener(this);
        mEditText.setHint("");
        mSearchButton = (TextView) findViewById(R.id.search_button);
        mSearchButton.setOnClickListener(this);
        mInviteView = (LinearLayout) findViewById(R.id.invite_view);
        mInviteView.setOnClickListener(this);

        mSearchResultLayout = (LinearLayout) findViewById(R.id.search_result_Layout);
        mUserListView = (ListView) findViewById(R.id.user_list);
    }

    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // The dialog is dismissed for every message code before the switch, so the wait ends
            // even for codes that fall to default.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // Code 374 and a 373 result with a null or empty list lead to the same state: the
                // button shows the no-result text and is disabled so it cannot resend the same
                // query, and the invite row replaces the list.
                case 374:
                    mSearchButton.setText(R.string.no_search_result);
                    mSearchButton.setEnabled(false);
                    mInviteView.setVisibility(View.VISIBLE);
                    mSearchResultLayout.setVisibility(View.GONE);
                    break;
                case 373:
                    FriendSearchUserEntity entity = (FriendSearchUserEntity) msg.obj;
                    // The list is kept final so the click listener below indexes the same list the
                    // adapter draws, keeping position and entity in step.
                    final ArrayList<FriendSearchUserInfoEntity> infos = entity.getUserInfos();
                    if (infos == null || infos.isEmpty()) {
                        mSearchButton.setText(R.string.no_search_result);
                        mSearchButton.setEnabled(false);
                        mInviteView.setVisibility(View.VISIBLE);
                        mSearchResultLayout.setVisibility(View.GONE);
                    } else {
                        // The button is hidden rather than disabled here; afterTextChanged shows
                        // it again on the next edit of the field.
                        mSearchButton.setVisibility(View.GONE);
                        mInviteView.setVisibility(View.GONE);
                        mSearchResultLayout.setVisibility(View.VISIBLE);
                        mUserListView.setAdapter(new UserListAdapter(infos));
                        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                FriendSearchUserInfoEntity entity = infos.get(position);
                                //判断当前的userId是否是好友, 通过工具判断
                                if (StaffUtils.isFriend(entity.getUserId())) {
                                    Intent intent = new Intent(FriendSearchActivity.this, SaasStaffInfoActivity.class);
                                    intent.putExtra(EventUtils.EXTRA_FRIEND_JID, entity.getUserId());
                                    startActivity(intent);
                                } else if (!entity.isCompanyOpen()) {
                                    //  员工未公开信息
                                    Toast.makeText(FriendSearchActivity.this, R.string.search_friend_in_close_company,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(FriendSearchActivity.this, SearchAddFriendInfoActivity.class);
                                    intent.putExtra(EventUtils.EXTRA_FRIEND_SEARCH_ENTITY, entity);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                    break;
                default:
                    break;
            }
        };
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field hides the button. Any other text shows it, re-enables it after a
        // no-result search, and fills the format string with the text, so typing "li" makes the
        // label server_search_format applied to "li".
        final String searchString = mEditText.getText().toString();
        if (TextUtils.isEmpty(searchString)) {
            mSearchButton.setVisibility(View.GONE);
        } else {
            mSearchButton.setVisibility(View.VISIBLE);
            mSearchButton.setEnabled(true);
            mSearchButton.setText(getString(R.string.server_search_format, searchString));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_delete:
                // Clearing the field fires afterTextChanged, which hides the search button, so
                // only the result list and invite row need hiding here.
                mEditText.setText("");
                mSearchResultLayout.setVisibility(View.GONE);
                mInviteView.setVisibility(View.GONE);
                break;
            case R.id.search_button:
                showProgressDialog();
                // The query is the field's text at tap time, the same text the button label was
                // built from.
                ThreadPoolManager.execute(new FriendSearchUserRunnable(mHandler, mEditText.getText().toString()));
                break;
            case R.id.invite_view:
                showInviteConfirmDialog();
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        // A second tap while a search is running returns here without another dialog; cancel is
        // disabled so the dialog stays until InnerHandler dismisses it.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void showInviteConfirmDialog() {
        // The negative button has no listener; the positive one builds a plain-text ACTION_SEND
        // intent carrying getInviteContent and wraps it in a chooser titled with this activity's
        // title.
        new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(R.string.invite_remind).setNegativeButton(
                R.string.cancel, null).setPositiveButton(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getInviteContent());
                shareIntent.setType("text/plain");
                ActivityUtils.startActivitySafely(FriendSearchActivity.this, Intent.createChooser(shareIntent,
                        getTitle()));
            }
        }).create().show(getFragmentManager(), null);
    }

    private String getInviteContent() {
        // An account in an open company, on the white list or with no company code gets the
        // formatted invite that embeds the login account. A non-white-listed account with a
        // company code whose company is not open gets the fixed invite text.
        if (LoginAccountManager.getAccount().isOpenCompany() || LoginAccountManager.getAccount().isInWhiteList()
                || TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())) {
            return getString(R.string.invite_remind_content_format, LoginUtils.getLoginAccount(this));
        }
        return getString(R.string.invite_remind_content);
    }

    /**
     * Caches the four row views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {

        private CircleView userHeader;

        private TextView userName;

        private TextView outerLaber;

        private TextView companyName;

        private ViewHolder() {
        }
    }

    public class UserListAdapter extends BaseAdapter {

        /**
         * Same list reference InnerHandler captured for item clicks, so adapter positions match
         * click positions.
         */
        private ArrayList<FriendSearchUserInfoEntity> searchUsers;
        private Drawable loadingDrawable;
        private Drawable failedDrawable;

        public UserListAdapter(ArrayList<FriendSearchUserInfoEntity> searchUsers) {
            this.searchUsers = searchUsers;
            // The default portrait serves as both loading and failure image and is loaded once per
            // adapter instead of once per row.
            loadingDrawable = getResources().getDrawable(R.drawable.portrait_default);
            failedDrawable = getResources().getDrawable(R.drawable.portrait_default);
        }

        @Override
        public int getCount() {
            // A null list gives an empty list view rather than an exception.
            return searchUsers == null ? 0 : searchUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return searchUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; no stable id comes from the entity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated against the parent for layout params but not attached, as AdapterView
                // requires.
                convertView = getLayoutInflater().inflate(R.layout.friend_search_item, parent, false);
                holder = new ViewHolder();
                holder.userHeader = (CircleView) convertView.findViewById(R.id.user_header);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.outerLaber = (TextView) convertView.findViewById(R.id.outer_label);
                holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FriendSearchUserInfoEntity entity = searchUsers.get(position);
            String headerImg = entity.getPhotoName();
            // A non-empty photo name loads the 120x120 thumbnail; otherwise the default portrait
            // is set so a recycled row does not keep another user's picture.
            if (!TextUtils.isEmpty(headerImg)) {
                PictureDisplayer.displayPortrait(holder.userHeader, headerImg, "permanent",
                        DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failedDrawable, null);
            } else {
                holder.userHeader.setImageResource(R.drawable.portrait_default);
            }
            // 公司编码为空时显示用户
            if (TextUtils.isEmpty(entity.getCompanyCode())) {
                holder.companyName.setText(R.string.user);
            } else {
                holder.companyName.setText(entity.getCompanyName());
            }
            holder.userName.setText(entity.getNickName());
            final String companyId = entity.getCompanyCode();
            // 好友标签显示
            if (StaffUtils.isFriend(entity.getUserId())) {
                // 好友
                holder.outerLaber.setText(R.string.friend);
                holder.outerLaber.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
                holder.outerLaber.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(companyId)) {
                // 个人用户
                holder.outerLaber.setText(R.string.personal);
                holder.outerLaber.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
                holder.outerLaber.setVisibility(View.VISIBLE);
            } else if (!TextUtils.equals(companyId, LoginAccountManager.getAccount().getCompanyCode())) {
                // 外部员工
                holder.outerLaber.setText(R.string.external);
                holder.outerLaber.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                holder.outerLaber.setVisibility(View.VISIBLE);
            } else {
                // 内部员工
                holder.outerLaber.setVisibility(View.GONE);
            }

            return convertView;
        }

    };
}
