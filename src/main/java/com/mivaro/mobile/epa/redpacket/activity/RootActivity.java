/*
 * Acts as a generic container that shows one Fragment chosen at runtime by its class name. start
 * packs a caller's Bundle and the fragment's class name into an Intent and launches this activity
 * for a result. onCreate then inflates the base layout, and initView calls replaceFragment with
 * that name, passing every extra as the fragment's arguments. Results delivered to the activity
 * are forwarded to the fragment that occupies layout_frament. While the activity is alive it
 * listens for the EXIT broadcast and finishes when it arrives, and onDestroy unregisters that
 * receiver and clears the that reference set in onCreate.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.R;

/**
 * 功能：动态加载各种 Fragment 的根 Activity
 */
public class RootActivity extends FragmentActivity {

  /**
   * Self-reference assigned in onCreate and set to null in onDestroy, for use by anonymous
   * listeners. It is null outside that span.
   */
  public FragmentActivity that;

  public static void start(Activity activity, Class fragment, Bundle bundle, int requestCode) {
    Intent intent = new Intent(activity, RootActivity.class);
    if(bundle!=null) {
      intent.putExtras(bundle);
    }
    // This is written after putExtras, so any "fragment" key in the caller's bundle is overwritten
    // by the class name.
    intent.putExtra("fragment", fragment.getName());
    activity.startActivityForResult(intent, requestCode);
  }

  public final void replaceFragment(String fragmentClassName, Bundle bundle, String fragmentTag,
      boolean addToBackStack) {
    if (fragmentClassName == null) {
      return;
    }

    try {
      // The named class must have a public no-argument constructor. When reflection throws one of
      // the caught exceptions, the stack trace is printed and nothing is added to the container.
      Fragment fragment =
          (Fragment) this.getClassLoader().loadClass(fragmentClassName).newInstance();
      if (fragment == null) {
        finish();
        return;
      }

      if (bundle != null) {
        fragment.setArguments(bundle);
      }
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // replace removes whatever fragment is in layout_frament. With addToBackStack, pressing back
      // pops this transaction and restores the previous fragment.
      transaction.replace(R.id.layout_frament, fragment, fragmentTag);
      if (addToBackStack) {
        transaction.addToBackStack(null);
      }

      // commitAllowingStateLoss does not throw if onSaveInstanceState has already run, but the
      // change may then be lost when the state is restored.
      transaction.commitAllowingStateLoss();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }


  public int getLayoutId() {
    return R.layout.redpackets_activity_base;
  }

  @Override
  public void finalize() throws Throwable {
    LogUtils.i("ContainerActivity", String.format("finalize %s", "ContainerActivity"));
    super.finalize();
  }

  public View getTopView() {
    return findViewById(R.id.layout_base);
  }

  public void initView() {
    // The whole extras bundle, including the "fragment" key itself, becomes the fragment's
    // arguments, with no tag and no back stack entry.
    replaceFragment(getIntent().getStringExtra("fragment"), getIntent().getExtras(), null, false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    FragmentManager manager = this.getSupportFragmentManager();
    // Only the fragment now in the container gets the result, with the requestCode unchanged, so
    // that fragment must recognise the codes it or start used.
    Fragment fragment = manager.findFragmentById(R.id.layout_frament);
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.i("ContainerActivity", String.format("onCreate %s", "ContainerActivity"));
    that = this;

    // This pairs with unregisterReceiver in onDestroy, which keeps one registration per instance.
    registerReceiver(exitReceiver, new IntentFilter("com.mivaro.mobile.epa.intent.action.EXIT"));

    //隐藏标题栏
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Applying a fresh default Configuration resets fields such as fontScale to their defaults for
    // this activity's resources, before the layout is inflated.
    Resources resources = this.getResources();
    Configuration configuration = new Configuration();
    configuration.setToDefaults();
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());

    // setContentView must come after requestWindowFeature. initView needs layout_frament from this
    // layout to exist before replaceFragment commits into it.
    setContentView(getLayoutId());
    initView();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // getTopView looks up layout_base, which is null if the inflated layout does not contain it.
    if (getTopView() != null) {
      unbindDrawables(getTopView());
    }
    LogUtils.i("ContainerActivity", String.format("onDestroy %s", "ContainerActivity"));
    unregisterReceiver(exitReceiver);
    that=null;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LogUtils.i("ContainerActivity", String.format("onNewIntent %s", "ContainerActivity"));
  }

  @Override public void onPause() {
    super.onPause();
    LogUtils.i("ContainerActivity", String.format("onPause %s", "ContainerActivity"));
  }

  @Override public void onRestart() {
    super.onRestart();
    LogUtils.i("ContainerActivity", String.format("onRestart %s", "ContainerActivity"));
  }

  @Override public void onResume() {
    super.onResume();
    LogUtils.i("ContainerActivity", String.format("onResume %s", "ContainerActivity"));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Copies the launch extras into the saved state and sets UnRestoreFragmentsState to true
    // before the superclass saves, so both end up in the Bundle the system keeps.
    if (outState == null) {
      outState = new Bundle();
    }
    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null) {
      outState.putAll(getIntent().getExtras());
    }
    outState.putBoolean("UnRestoreFragmentsState", true);
    super.onSaveInstanceState(outState);
  }

  @Override public void onStart() {
    super.onStart();
    LogUtils.i("ContainerActivity", String.format("onStart %s", "ContainerActivity"));
  }

  @Override public void onStop() {
    super.onStop();
    LogUtils.i("ContainerActivity", String.format("onStop %s", "ContainerActivity"));
  }

  public BroadcastReceiver exitReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      finish();
    }
  };

  /**
   * Clears only the given view's own background and, for a ViewGroup, detaches its direct
   * children; the children's own backgrounds stay as they are. System.gc is only a request to the
   * runtime.
   */
  public final void unbindDrawables(View view) {
    if (view != null) {
      view.setBackgroundDrawable(null);
    }
    if (view instanceof ViewGroup) {
      ((ViewGroup) view).removeAllViews();
    }
    System.gc();
  }


}
