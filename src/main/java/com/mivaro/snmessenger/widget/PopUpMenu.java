/*
 * Builds a full-screen popup menu from the popup_menu layout in one of two forms: a middle block
 * with title, content, OK and cancel, or a bottom list of menu entries. The constructor only
 * stores its arguments. initPopMenu must run before showMenu, dismissMenu or isShowing, because it
 * inflates the views, fills the view fields and creates the PopupWindow. Callers then reach the
 * views through the getters to set texts and click listeners, and showMenu places the window at
 * the bottom, anchored to parentView. A tap on the root view that no child handles closes the
 * menu.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

public class PopUpMenu
{
    /**
     * Each view field stays null until initPopMenu fills it. The setters only swap the reference
     * and do not put a view into the layout.
     */
    private TextView title;
    
    private TextView menu1;
    
    private TextView menu2;
    
    private TextView menu3;
    
    private Button cancleButton;
    
    private Button okButton;
    
    private Button menu4;
    
    private Button menu5;
    
    private TextView content;
    
    /**
     * Chooses which part of the layout initPopMenu shows. Only 0, 2, 3 and 4 change visibility;
     * any other value leaves the visibility set in the layout file.
     */
    private final int menuCounts;
    
    private final Context mContext;
    
    /**
     * Created by the first initPopMenu call and reused by later ones, which only replace its
     * content view.
     */
    private PopupWindow mpopupWindow;
    
    private final View parentView;
    
    /**
     * 
     * @param context
     * @param menuCounts 要显示的menu数量，如果为2，菜单就底部，只有两个菜单可以显示，如果要显示title和content，则使用0
     * @param parentView
     */
    public PopUpMenu(final Context context, final int menuCounts, final View parentView)
    {
        super();
        mContext = context;
        this.menuCounts = menuCounts;
        this.parentView = parentView;
    }
    
    public TextView getMenu1()
    {
        return menu1;
    }
    
    public void setMenu1(final TextView menu1)
    {
        this.menu1 = menu1;
    }
    
    public TextView getMenu2()
    {
        return menu2;
    }
    
    public void setMenu2(final TextView menu2)
    {
        this.menu2 = menu2;
    }
    
    public TextView getMenu3()
    {
        return menu3;
    }
    
    public void setMenu3(final TextView menu3)
    {
        this.menu3 = menu3;
    }
    
    public Button getMenu4()
    {
        return menu4;
    }
    
    public void setMenu4(final Button menu4)
    {
        this.menu4 = menu4;
    }
    
    public Button getMenu5()
    {
        return menu5;
    }
    
    public void setMenu5(final Button menu5)
    {
        this.menu5 = menu5;
    }
    
    public TextView getTitle()
    {
        return title;
    }
    
    public void setTitle(final TextView title)
    {
        this.title = title;
    }
    
    public TextView getContent()
    {
        return content;
    }
    
    public void setContent(final TextView content)
    {
        this.content = content;
    }
    
    public Button getCancleButton()
    {
        return cancleButton;
    }
    
    public void setCancleButton(final Button cancleButton)
    {
        this.cancleButton = cancleButton;
    }
    
    public Button getOkButton()
    {
        return okButton;
    }
    
    public void setOkButton(final Button okButton)
    {
        this.okButton = okButton;
    }
    
    public void initPopMenu()
    {
        final View view = View.inflate(mContext, R.layout.popup_menu, null);
        final View midPopMenu = view.findViewById(R.id.mid_pop_menu);
        title = (TextView) view.findViewById(R.id.menutitle);
        content = (TextView) view.findViewById(R.id.content);
        cancleButton = (Button) view.findViewById(R.id.cancleMenu);
        okButton = (Button) view.findViewById(R.id.okMenu);
        
        final View bottomPopMenu = view.findViewById(R.id.bottom_popup_menu);
        menu1 = (TextView) view.findViewById(R.id.menu1);
        menu2 = (TextView) view.findViewById(R.id.menu2);
        menu3 = (TextView) view.findViewById(R.id.menu3);
        menu4 = (Button) view.findViewById(R.id.menu4);
        menu5 = (Button) view.findViewById(R.id.menu5);
        
        // For 2, menu1 to menu3 are hidden and menu4 is shown. menu5 is never touched here, so it
        // keeps its visibility from the layout in every case.
        if (2 == menuCounts)
        {
            midPopMenu.setVisibility(View.GONE);
            bottomPopMenu.setVisibility(View.VISIBLE);
            menu1.setVisibility(View.GONE);
            menu2.setVisibility(View.GONE);
            menu3.setVisibility(View.GONE);
            menu4.setVisibility(View.VISIBLE);
            
        }
        else if (3 == menuCounts)
        {
            // For 3, menu2 and menu4 are hidden, leaving menu1, menu3 and menu5.
            midPopMenu.setVisibility(View.GONE);
            bottomPopMenu.setVisibility(View.VISIBLE);
            menu2.setVisibility(View.GONE);
            menu4.setVisibility(View.GONE);
        }
        else if (4 == menuCounts)
        {
            // For 4, only menu4 is hidden, leaving menu1 to menu3 and menu5.
            midPopMenu.setVisibility(View.GONE);
            bottomPopMenu.setVisibility(View.VISIBLE);
            menu4.setVisibility(View.GONE);
        }
        else if (0 == menuCounts) 
        {
            // 0 switches to the middle block with title, content and the two buttons, and hides
            // the bottom list.
            midPopMenu.setVisibility(View.VISIBLE);
            bottomPopMenu.setVisibility(View.GONE);
        }
        
        view.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(final View v)
            {
                // mpopupWindow is read at click time, so this works even though the listener is
                // attached before the window is created on the first call.
                mpopupWindow.dismiss();
                
            }
        });
        
        /* 设置弹出窗口特征动画 */
        view.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        if (null == mpopupWindow)
        {
            mpopupWindow = new PopupWindow(mContext);
            mpopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // A background drawable, even an empty one, lets outside touches and Back dismiss the
            // window. Focusable lets the window receive Back.
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        
        // The content view is set on every call, so a reused window shows the newly inflated views
        // that the fields now point to.
        mpopupWindow.setContentView(view);
        mpopupWindow.update();
    }
    
    /**
     * 关闭菜单
     */
    public void dismissMenu()
    {
        mpopupWindow.dismiss();
    }
    
    /**
     * 显示菜单
     */
    public void showMenu()
    {
        // Nothing is shown when no parent view was given. Gravity.BOTTOM with zero offsets places
        // the full-size window against the bottom of the window that parentView belongs to.
        if (parentView != null)
        {
            mpopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }
    
    public boolean isShowing()
    {
        return mpopupWindow.isShowing();
    }
    
}
