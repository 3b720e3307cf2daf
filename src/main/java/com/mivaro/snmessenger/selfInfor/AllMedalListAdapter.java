/*
 * Lists medals in a RecyclerView as selectable rows, each with a head view, a name and a check
 * box, and reports taps to the hosting context through Callback. Row 0 is drawn as the "no frame"
 * choice with the user's portrait, and every later row shows its medal's label. A tapped medal is
 * stored in mSelectedMedal, which then decides which check box is ticked when rows are bound.
 * Before any tap, the medals' own wear flags decide.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.http.MedalEntity;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class AllMedalListAdapter extends RecyclerView.Adapter<AllMedalListAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<MedalEntity> mMedalEntityList;
    private final Callback mCallback;
    private final String mPortraitId;

    /**
     * Stays null until a row is tapped, unless the caller passes a medal in. It is compared by
     * reference, so it ticks a row only if it is one of the list's own instances.
     */
    private MedalEntity mSelectedMedal;

    public AllMedalListAdapter(Context context, ArrayList<MedalEntity> medalEntityList,
                               MedalEntity selectedMedal, String portraitId) {
        mContext = context;
        mMedalEntityList = medalEntityList;
        mSelectedMedal = selectedMedal;
        // The context must implement Callback, otherwise this cast throws ClassCastException when
        // the adapter is built.
        mCallback = (Callback) context;
        mPortraitId = portraitId;
    }

    /**
     * With no selected medal, a row is ticked when its medal is worn. Once one is set, only that
     * same instance is ticked: after tapping row 2, every other row reads false even if its medal
     * is worn.
     */
    private boolean medalIsSelected(MedalEntity medalEntity) {
        boolean isSelected;
        if (mSelectedMedal == null) {
            isSelected = medalEntity.isWear();
        } else {
            isSelected = mSelectedMedal == medalEntity;
        }
        return isSelected;
    }

    @Override
    public int getItemCount() {
        return mMedalEntityList == null ? 0 : mMedalEntityList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MedalEntity medalEntity = mMedalEntityList.get(position);
        // Row 0 still takes list entry 0, which click and selection handle like any other row.
        // Only its look changes: the portrait and the no-frame text replace the medal label and
        // name.
        if (position == 0) {
            holder.headView.setPortraitId(mPortraitId);
            holder.headView.setPortraitVisibility(View.VISIBLE);
            holder.headView.setLabelVisibility(View.INVISIBLE);
            holder.nameView.setText(R.string.no_head_picture_frame);
        } else {
            holder.headView.setPortraitVisibility(View.INVISIBLE);
            holder.headView.setLabelId(medalEntity.getHeadObjectId());
            holder.nameView.setText(medalEntity.getMedalSubName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is recorded before the callback runs, so medalIsSelected ticks this
                // row the next time rows are bound.
                mSelectedMedal = medalEntity;
                mCallback.onItemClick(medalEntity);
            }
        });
        holder.selected.setChecked(medalIsSelected(medalEntity));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.all_medal_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CommonHeadView headView;
        private TextView nameView;
        private CheckBox selected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.medal_head_view);
            selected = itemView.findViewById(R.id.selected);
            nameView = itemView.findViewById(R.id.medal_name);
        }
    }

    public interface Callback {
        void onItemClick(MedalEntity medalEntity);
    }
}
