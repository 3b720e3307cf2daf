/*
 * Shows a single-choice list of topic classification names and tells the hosting TopicMainActivity
 * which classification to display. In onCreate it fills the adapter from names already stored
 * through OperationTopic. In onActivityCreated it shows the host's dialog and runs
 * RequestTopicClassifyRunnable on the thread pool, which reports back through ActivityHandler. The
 * handler rebinds the adapter to the names carried in the message, reloads the classification
 * beans from storage, dismisses the dialog and selects the row in mCurCheckPosition. Clicks and
 * the handler read the classify id from topicClassifyBean at the same position as the adapter row,
 * and the checked position survives recreation under the "curChoice" key.
 */
package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.RequestTopicClassifyRunnable;
import com.mivaro.snmessenger.database.operation.OperationTopic;
import com.mivaro.snmessenger.friendcircle.request.topic.TopicClassifyBean;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class TopicListFragment extends ListFragment {
	/**
	 * Held weakly so the fragment does not keep its host alive; clicks and the handler skip their
	 * host work when it has been cleared.
	 */
	private WeakReference<TopicMainActivity> searchTopicActivity = null;
	/**
	 * Row last chosen; saved under "curChoice", restored in onCreate, and used by the handler to
	 * reselect the row once data arrives.
	 */
	private int mCurCheckPosition = 0;
	private TopicClassifyAdaper adapter = null;
	private ListView lv;
	/**
	 * Beans read from storage when the fragment is constructed and read again on every handler
	 * message; clicks index it by adapter row position.
	 */
	private List<TopicClassifyBean> topicClassifyBean = OperationTopic.newInstance(SnApp.getAppContext()).getAllClassifyTopic();
		
	/**
	 * Static nested handler holding the fragment weakly, so a pending result message does not pin
	 * a destroyed fragment.
	 */
	private Handler topicListHandler = new ActivityHandler(this);
	
	@Override
	public void onAttach(Activity myActivity) {
	    super.onAttach(myActivity);
	    // The cast throws ClassCastException if the host is any other activity.
	    searchTopicActivity = new WeakReference<TopicMainActivity>((TopicMainActivity) myActivity);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (icicle != null) {
		    mCurCheckPosition = icicle.getInt("curChoice", 0);
		}
		
		OperationTopic operaTopic = OperationTopic.newInstance(SnApp.getAppContext());
		List <String>topicClassify = operaTopic.getAllClassifyText();
		// The adapter is only created when stored names exist; otherwise it stays null,
		// onActivityCreated sets no adapter, and the first handler message creates one.
		if(topicClassify != null && topicClassify.size() != 0){
		    adapter = new TopicClassifyAdaper();
		    adapter.bindData(topicClassify);
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
            return inflater.inflate(R.layout.topic_classify_list, null);
    }

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);
        TopicMainActivity activity = searchTopicActivity.get();
        if(activity != null){
            // The dialog stays up until the handler dismisses it after the request answers.
            activity.mDialog.show(activity.getFragmentManager(), null);        
        }
        RequestTopicClassifyRunnable requestClassifyRunnable = new RequestTopicClassifyRunnable(topicListHandler);
        ThreadPoolManager.execute(requestClassifyRunnable);
        lv = getListView();
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Transparent selector and cache colour hint leave the adapter's own row colouring as the
        // only selection mark.
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));  
        lv.setCacheColorHint(Color.TRANSPARENT);
        if(adapter != null){
            setListAdapter(adapter); 
        }
    }
    
    private TopicClassifyAdaper newMyAdaper(){
        return new TopicClassifyAdaper();
    }
    
	@Override
	public void onSaveInstanceState(Bundle icicle) {
	    super.onSaveInstanceState(icicle);
	    icicle.putInt("curChoice", mCurCheckPosition);
	}
	
    public void onListItemClick(ListView l, View v, int pos, long id) {
    	// deleteMoreTopicItem runs on every click, before the host is checked.
    	OperationTopic.newInstance(searchTopicActivity.get()).deleteMoreTopicItem();
       	TopicMainActivity activity = searchTopicActivity.get();
    	if(activity != null){
    		 String classifyId = topicClassifyBean.get(pos).getTopicClassifyId();
    		 mCurCheckPosition = pos;
    		 // Invalidating redraws every visible row with the new highlight. Example: clicking
    		 // row 2 stores 2, highlights row 2 and passes the parsed id and 2 to showOneTopic.
    		 adapter.setSelectionPos(pos);
    		 adapter.notifyDataSetInvalidated();
    		 // Long.parseLong throws NumberFormatException if the id is not a decimal number.
    		 activity.showOneTopic(Long.parseLong(classifyId), pos);
    	}
    }
	
    private class TopicClassifyAdaper extends BaseAdapter {
        private List<String> list;
        /**
         * -1 matches no position, so every row draws unselected until setSelectionPos is called.
         */
        private int selectionPos = -1;
        public void bindData(List<String> list){
            this.list = list;
        }
        
        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
           return position;
        }
        
        public void setSelectionPos(int position){
            selectionPos = position;
        }

        @Override
        public View getView(final int position, View convertView,
            ViewGroup parent) {
            String currentString = list.get(position);
            View view;
            if(convertView == null){
                LayoutInflater inflate = LayoutInflater.from(getActivity());
                view = inflate.inflate(R.layout.topic_classify_item, null);
                // The row stores itself as its tag, so a recycled convertView yields its own view.
                view.setTag(view);
            }else{
                view = (View)convertView.getTag();
            }
                TextView group = (TextView)view.findViewById(R.id.topic_text);
                RelativeLayout title = (RelativeLayout)view.findViewById(R.id.topic_classify);
                 // Both branches set colours explicitly because a recycled row may still carry the
                 // previous highlight.
                 if (selectionPos == position){
                    title.setBackgroundColor(getResources().getColor(R.color.list_item_press_color));
                    group.setTextColor(getResources().getColor(R.color.dark_gray));
                 }else {
                     title.setBackgroundDrawable(null);
                     group.setTextColor(getResources().getColor(R.color.main_theme_color_alpha));
                 }
                group.setText(currentString);
                return view;
        }

    }
    
    private static class ActivityHandler extends Handler{
        protected final WeakReference<TopicListFragment> mActivity;
        
        private ActivityHandler(TopicListFragment activity){
            mActivity = new WeakReference<TopicListFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TopicListFragment frag = mActivity.get();
           
            if (frag != null) {
                // Beans are reloaded on every message, even when the fragment is detached.
                frag.topicClassifyBean = OperationTopic.newInstance(SnApp.getAppContext()).getAllClassifyTopic();
                if(!frag.isDetached()){
                                
                    @SuppressWarnings("unchecked")
                    List <String>s = (List<String>)msg.obj;
                    // Only a non-empty list replaces the rows; a null or empty one keeps the
                    // current data.
                    if(s != null && s.size() != 0){
                        if(frag.adapter == null){
                            frag.adapter = frag.newMyAdaper();
                        }
                        frag.adapter.bindData(s);
                        frag.lv.setAdapter(frag.adapter);
                    }
                    // Ensures the selection code below has an adapter even if no data ever
                    // arrived.
                    if(frag.adapter == null){
                        frag.adapter = frag.newMyAdaper();
                    }
                    frag.adapter.notifyDataSetChanged();

                    if(frag.searchTopicActivity != null){
                        TopicMainActivity activity = frag.searchTopicActivity.get();
                        // The dialog is dismissed only while the host is alive and not finishing.
                        if(activity != null && !activity.isFinishing()){
                            activity.mDialog.dismiss();
                            if(frag.topicClassifyBean!=null&&frag.topicClassifyBean.size()!=0){
                                // Highlights and shows the row in mCurCheckPosition, which can be
                                // non-zero after a restore. Falls back to row 0 if it is out of range.
                                if(frag.mCurCheckPosition < 0 || frag.mCurCheckPosition >= frag.topicClassifyBean.size()){
                                    frag.mCurCheckPosition = 0;
                                }
                                frag.adapter.setSelectionPos(frag.mCurCheckPosition);
                                frag.adapter.notifyDataSetInvalidated();
                                // The chosen row is shown straight away, so the host displays one
                                // classification as soon as data arrives.
                                String classifyId = frag.topicClassifyBean.get(frag.mCurCheckPosition).getTopicClassifyId();
                                activity.showOneTopic(Long.parseLong(classifyId), frag.mCurCheckPosition);
                            
                            }
                        }
                    }
                }
            }
        }
    }
}
