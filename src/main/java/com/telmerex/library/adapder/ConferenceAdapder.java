/*
 * Shows the members of a conference as list rows, built from a map of member name to a boolean
 * flag, with the compere's own name left out. For each row, getView reads that member's flag. A
 * true flag gives the colored portrait and no invite button. A false flag gives the gray portrait,
 * and the invite button is shown only when the logged-in user is the compere. The adapter is the
 * click listener for every invite button. A click sends the row's member name as a one-element
 * JSON array to VoipService.inviteConf and then shows a toast. setData swaps in a new map and
 * rebuilds the row list.
 */
package com.telmerex.library.adapder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.library.R;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.voip.VoipService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;

public class ConferenceAdapder extends BaseAdapter implements OnClickListener{
    
    /**
     * Row names in the map's iteration order, without the compere. setMemberList fills it, and
     * getCount and getView index into it.
     */
    private List<String> members;
    /**
     * Name from the last row bound with a false flag. onClick falls back to it only when the
     * clicked view carries no tag.
     */
    private String number;
    private Context context;
    /**
     * Flag lookup per name. getView unboxes the value for every row, so each name in members needs
     * a non-null entry here.
     */
    private Map<String, Boolean> map;

    public ConferenceAdapder(Context c, Map<String, Boolean> map) {
        this.context = c;
        this.map = map;
        members = new ArrayList<String>();
        setMemberList(map);
    }
    
    
    /**
     * @param map
     */
    public void setData(Map<String, Boolean> map) {
        this.map = map;
        // A fresh list is needed because setMemberList only appends. Reusing the old list would
        // keep names from the previous map.
        members = new ArrayList<String>();
        setMemberList(map);
    }



    @Override
    public int getCount() {
        // The compere is excluded from the count. For example, a map of three names that includes
        // the compere gives 2 rows.
        return members.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @SuppressLint({
            "ViewHolder", "InflateParams"
    })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the view tag, so the three findViewById lookups
        // happen only when a row is first inflated.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_conference_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.member_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.member_name);
            holder.invite = (Button) convertView.findViewById(R.id.bt_invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (map.get(members.get(position))) {
            holder.avatar.setBackgroundResource(R.drawable.ic_foresight_portrait);
            holder.invite.setVisibility(View.GONE);
        } else {
            holder.avatar.setBackgroundResource(R.drawable.ic_foresight_gray);
            // Compares the conference task's compere with the logged-in username, so only the
            // compere sees invite buttons.
            if (VoipService.getInstance().getConferenceTask().getCompere().equals(
                    LinkApplication.getUsername())) {
                holder.invite.setVisibility(View.VISIBLE);
                holder.invite.setOnClickListener(this);
            }
            number = members.get(position);
            // remember which member this row's invite button belongs to
            holder.invite.setTag(number);
        }
        holder.name.setText(members.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
        Button invite;
    }
    
    /**
     * Appends every key except the compere to members. A null map leaves the list as it was. The
     * compere is read from VoipService once per entry.
     */
    private void setMemberList(Map<String, Boolean> map) {
        if (map != null) {
            Set<Entry<String, Boolean>> maps = map.entrySet();
            if(maps != null){
	            Iterator<Entry<String, Boolean>> iterator = maps.iterator();
	            if (members == null) {
	                members = new ArrayList<String>();
	            }
	            
	            while (iterator.hasNext()) {
	                Entry<String, Boolean> entry = iterator.next();
	                String key = entry.getKey();
	                if(!key.equals(VoipService.getInstance().getConferenceTask().getCompere())){
	                    members.add(key);
	                }
	            }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        JSONArray jsonArray = new JSONArray();
        // Builds a one-element array from the button's tag. For example, tag "1002" produces the
        // payload ["1002"].
        jsonArray.put(tag != null ? tag : number);
        VoipService.getInstance().inviteConf(jsonArray.toString());
        Toast toast = Toast
                .makeText(context, "invite failure", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
