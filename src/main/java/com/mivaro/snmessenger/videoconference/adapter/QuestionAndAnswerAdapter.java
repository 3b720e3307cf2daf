/*
 * Shows question-and-answer pairs in a RecyclerView, one row per QaMessageEntity, with the
 * question's sender, its emoji-converted text and its time, plus the answer block when one exists.
 * An optional footer view is added as one extra last item. getItemCount, getItemViewType and
 * onCreateViewHolder all depend on whether mFooterView is set. Unanswered questions show a reply
 * button when setShowReplyBtn(true) has been called, and tapping it passes the entity to
 * OnReplyListener.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.http.QaMessageEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiTextView;

import java.util.List;

/**
 * 直播间问答Adapter
 */
public class QuestionAndAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<QaMessageEntity> mQaMessages;  //问答数据源
    private Context mContext;

    /**
     * View types used to tell the footer item apart from question rows.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;

    private View mFooterView;

    private OnReplyListener mReplyListener;
    private boolean isShowReplyBtn = false;//是否显示回复按钮

    public QuestionAndAnswerAdapter(Context context, List<QaMessageEntity> messageEntityList, OnReplyListener listener) {
        mContext = context;
        mQaMessages = messageEntityList;
        mReplyListener = listener;
    }

    @Override
    public int getItemCount() {
        // With a footer, the count is the list size plus one. For example, 3 messages plus a
        // footer give 4 items, with the footer at index 3. A null list gives 0 even when a footer
        // is set.
        return mFooterView == null ? (mQaMessages == null ? 0 : mQaMessages.size()) :
                mQaMessages == null ? 0 : mQaMessages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }

        // Only the last position is the footer, so every earlier position maps straight to a list
        // index.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    /**
     * An empty photo id shows the default portrait. Otherwise PictureDisplayer loads the 120x120
     * thumbnail, using the default drawable as both the placeholder and the failure image.
     */
    private void setCircleViewImage(String photoId, CircleView circleView) {
        if (!TextUtils.isEmpty(photoId)) {
            Drawable defaultPortrait = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable loadingFailPortrait = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(circleView, photoId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultPortrait, loadingFailPortrait, null);
        } else {
            circleView.setImageResource(R.drawable.portrait_default);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The footer has nothing to bind. Because it is always last, positions of question rows
        // equal their list indexes.
        if (holder instanceof FooterViewHolder) return;
        QuestionAndAnswerHolder qaHolder = (QuestionAndAnswerHolder) holder;
        final QaMessageEntity messageEntity = mQaMessages.get(position);
        String photoId = messageEntity.getQuestionCtrPhoto();
        MessageBean questionBean = messageEntity.getQuestionMsgBean();

        setCircleViewImage(photoId, qaHolder.mQuestionCircle);
        qaHolder.mQuestionNameTv.setText(questionBean.getSenderNick());

        String body = questionBean.getMsgBody();
        qaHolder.mQuestionContentTv.setText(EmojiSwitcher.replaceTextWithGif(body, qaHolder.mQuestionContentTv, true));
        qaHolder.mQuestionTimeTv.setText(SessionTool.formatDateString(questionBean.getTimestamp(), false));
        // Unanswered questions hide the answer block, and the reply button follows the flag. Both
        // views are set in each branch because holders are recycled.
        if (messageEntity.getAnswerMsgBean() == null) {
            qaHolder.mAnswerRl.setVisibility(View.GONE);
            if (isShowReplyBtn) {
                qaHolder.mQuestionReplyTv.setVisibility(View.VISIBLE);
            } else {
                qaHolder.mQuestionReplyTv.setVisibility(View.GONE);
            }
        } else {
            // Answered questions never show the reply button.
            qaHolder.mAnswerRl.setVisibility(View.VISIBLE);
            qaHolder.mQuestionReplyTv.setVisibility(View.GONE);
            photoId = messageEntity.getAnswerCtrPhoto();
            MessageBean answerBean = messageEntity.getAnswerMsgBean();

            setCircleViewImage(photoId, qaHolder.mAnswerCircle);
            qaHolder.mAnswerNameTv.setText(answerBean.getSenderNick());
            qaHolder.mAnswerContentTv.setText(EmojiSwitcher.replaceTextWithGif(answerBean.getMsgBody(), qaHolder.mAnswerContentTv, true));
            qaHolder.mAnswerTimeTv.setText(SessionTool.formatDateString(answerBean.getTimestamp(), false));
        }

        //设置回复按钮点击事件
        qaHolder.mQuestionReplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on every bind, so it captures this row's entity rather than
                // the one the recycled holder first showed.
                mReplyListener.onReplyQuestion(messageEntity);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer holder wraps the same view instance each time one is created.
        if(mFooterView != null && viewType == TYPE_FOOTER){
            return new FooterViewHolder(mFooterView);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.question_answer_item, parent, false);
        return new QuestionAndAnswerHolder(view);
    }

    /**
     * Swaps the data reference without notifying the RecyclerView, so the caller must trigger a
     * refresh.
     */
    public void setQaMessages(List<QaMessageEntity> dataList) {
        mQaMessages = dataList;
    }

    /**
     * Redraws all rows so that the reply buttons of unanswered questions match the new flag.
     */
    public void setShowReplyBtn(boolean showReplyBtn) {
        isShowReplyBtn = showReplyBtn;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView){
        // Acts only when footer presence changes. Replacing one non-null footer with another does
        // nothing. For example, with 3 items, adding a footer makes the count 4 and then inserts
        // at index 3. Removing it notifies index 3 while the footer is still counted, and only
        // then clears it.
        if (footerView == null ? mFooterView != null : mFooterView == null) {
            if (footerView == null) {
                notifyItemRemoved(getItemCount() - 1);
                mFooterView = null;
            } else {
                mFooterView = footerView;
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    /**
     * Holds the question views and the answer block views of one row.
     */
    public class QuestionAndAnswerHolder extends RecyclerView.ViewHolder {
        private CircleView mQuestionCircle;
        private TextView mQuestionNameTv;
        private EmojiTextView mQuestionContentTv;
        private TextView mQuestionTimeTv;
        private TextView mQuestionReplyTv;
        private RelativeLayout mAnswerRl;
        private CircleView mAnswerCircle;
        private TextView mAnswerNameTv;
        private EmojiTextView mAnswerContentTv;
        private TextView mAnswerTimeTv;

        public QuestionAndAnswerHolder(@NonNull View itemView) {
            super(itemView);
            mQuestionCircle = (CircleView) itemView.findViewById(R.id.question_circle);
            mQuestionNameTv = (TextView) itemView.findViewById(R.id.question_name);
            mQuestionContentTv = (EmojiTextView) itemView.findViewById(R.id.question_content);
            mQuestionTimeTv = (TextView) itemView.findViewById(R.id.question_time);
            mQuestionReplyTv = (TextView) itemView.findViewById(R.id.question_reply);
            mAnswerRl = (RelativeLayout) itemView.findViewById(R.id.answer_rl);
            mAnswerCircle = (CircleView) itemView.findViewById(R.id.answer_circle);
            mAnswerNameTv = (TextView) itemView.findViewById(R.id.answer_name);
            mAnswerContentTv = (EmojiTextView) itemView.findViewById(R.id.answer_content);
            mAnswerTimeTv = (TextView) itemView.findViewById(R.id.answer_time);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Called with the question whose reply button was tapped.
     */
    public interface OnReplyListener {
        void onReplyQuestion(QaMessageEntity messageEntity);
    }
}
