package cn.seldato.skin.manager.listener;

import android.view.View;

import cn.seldato.skin.manager.entity.DynamicAttr;

import java.util.List;

public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);
}
