/*
 * Shows group members as a list of rows with a portrait, a display name and a letter header,
 * backed by a list of ContactsEntity that the caller owns and can refill. getView reads each
 * entity's staff record, and it shows the letter header only where a group's run of rows begins.
 * That only works if the caller has sorted the list so that equal group keys sit next to each
 * other. getPositionForSection lets an index bar jump to the first row whose key starts with a
 * given character.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.downloader.DownloadManager;

import java.util.List;

public class TransferAuthorityAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    /**
     * The adapter keeps the caller's list object itself. Changes that the owner makes to it show
     * up after notifyDataSetChanged.
     */
    private List<ContactsEntity> mContacts;

    public TransferAuthorityAdapter(Context context, List<ContactsEntity> mContactList) {
        mContext = context;
        mContacts = mContactList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the ContactsEntity, so callers read the entity from
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses its cached ViewHolder, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mHeadIcon = (CircleView) convertView.findViewById(R.id.item_header); 
            viewHolder.mNameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.mLetterText = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.mCutLine = convertView.findViewById(R.id.cut_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        ContactsEntity contact = mContacts.get(position);
        
        SmallStaffBean staff = contact.getStaff();
        // 取得首字母
        String catalog = staff.getCompareGroupKey();
        // 根据position获取分类的首字母
        if (position == 0) {
            viewHolder.mLetterText.setText(catalog);
            viewHolder.mLetterText.setVisibility(View.VISIBLE);
            viewHolder.mCutLine.setVisibility(View.GONE);
        } else {
        	// The header is shown only when this row's group key differs from the row above. For
        	// keys A, A, B, row 0 shows header A, row 1 shows only the cut line, and row 2 shows
        	// header B.
        	String lastCatalog = mContacts.get(position - 1).getStaff().getCompareGroupKey();
            if (catalog.equals(lastCatalog)) {
                viewHolder.mLetterText.setVisibility(View.GONE);
                viewHolder.mCutLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLetterText.setText(catalog);
                viewHolder.mLetterText.setVisibility(View.VISIBLE);
                viewHolder.mCutLine.setVisibility(View.GONE);
            }
        }
        viewHolder.mNameText.setText(staff.getDisplayName());
        String remotePath = staff.getPortraitId();
        // With an empty portrait id the default image is set directly. Otherwise DownloadManager
        // shows the default image while loading and again if loading fails.
        if (!TextUtils.isEmpty(remotePath)) {
            Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable failedDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            
            DownloadManager.displayPortrait(viewHolder.mHeadIcon, remotePath, 
            						"permanent", DownloadManager.PictureSize.THUM120X120, 
            						loadingDrawable, failedDrawable, null);
        } else {
            viewHolder.mHeadIcon.setImageResource(R.drawable.portrait_default);
        }
        return convertView;
    }
    
    /**
     * Holds the child views of one inflated row so that recycled rows skip the lookups.
     */
    private final static class ViewHolder {
        private CircleView mHeadIcon;
        private TextView mNameText;
        private TextView mLetterText;
        private View mCutLine;
    }
    
    @Override
    public Object[] getSections() {
        // No section objects are given. The index bar only calls getPositionForSection with raw
        // characters.
        return null;
    }
    
    @Override
    public int getPositionForSection(int sectionIndex) {
        // The index bar's '↑' entry jumps to the top. sectionIndex is compared as a character
        // code, not as a section number.
        if (sectionIndex == '↑') {
            return 0;
        }
        
        // Scans the list in order and returns the first row whose upper-cased key begins with the
        // requested character. For keys "a" and "b", the character 'B' gives row 1. A character
        // that matches no row gives -1.
        for (int i = 0; i < getCount(); i++) {
        	ContactsEntity content = mContacts.get(i);
        	String s = content.getStaff().getCompareGroupKey();
            char firstChar = s.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0, because sections are not tracked per row.
        return 0;
    }
}
