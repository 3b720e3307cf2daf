/*
 * ListFragment that holds no skin state of its own and forwards registration of views built in
 * code to its host activity. onAttach keeps the host as an IDynamicNewView when it implements that
 * interface, and otherwise keeps null, in which case dynamicAddView throws. getLayoutInflater
 * returns the activity's inflater, so the fragment's views pass through whatever skin factory the
 * activity installed.
 */
package cn.seldato.skin.manager.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.ListFragment;

import cn.seldato.skin.manager.entity.DynamicAttr;
import cn.seldato.skin.manager.listener.IDynamicNewView;

import java.util.List;

/**
 * 提供换肤功能
 * however this is a simple wrapper to hold support for dynamic view has no skin attrs
 **/
public class SkinBaseListFragment extends ListFragment implements IDynamicNewView{
    private IDynamicNewView mIDynamicNewView;
    private LayoutInflater mLayoutInflater;

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if(mIDynamicNewView == null){
            // Reached when the host activity does not implement IDynamicNewView, or before
            // onAttach has run.
            throw new RuntimeException("IDynamicNewView should be implements !");
        }
        mIDynamicNewView.dynamicAddView(view,pDAttrs);
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // Reuses the activity's inflater so the skin factory set in the activity's onCreate also
        // sees fragment views; getActivity is null when the fragment is detached.
        return getActivity().getLayoutInflater();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A failed cast is caught and stored as null, so attaching to a host without skin
            // support does not fail here.
            mIDynamicNewView = (IDynamicNewView) activity;
        } catch (ClassCastException e) {
            mIDynamicNewView = null;
        }
    }
}
