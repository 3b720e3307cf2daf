/*
 * Activity that forwards soft-keyboard height changes to observers that register with it. onCreate
 * builds a KeyboardHeightProvider and starts it later through a posted runnable. onResume makes
 * this activity the provider's observer and onPause detaches it, so heights reach the list only
 * while the activity is in the foreground. onDestroy closes the provider.
 */
package com.mivaro.mobile.mp;

import android.os.Bundle;

import com.mivaro.mobile.mp.keyboard.KeyboardHeightObserver;
import com.mivaro.mobile.mp.keyboard.KeyboardHeightProvider;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;

import java.util.ArrayList;
import java.util.List;

public class SMPActivity extends PreLoadReactActivity implements KeyboardHeightObserver {

  private KeyboardHeightProvider mKeyboardHeightProvider;

  private List<KeyboardHeightObserver> mKeyboardHeightObservers;


  public void addKeyboardHeightObserver(KeyboardHeightObserver keyboardHeightObserver) {
    if (mKeyboardHeightObservers == null) {
      mKeyboardHeightObservers = new ArrayList<>();
    }
    // Uses equals, so registering the same observer again adds no second callback.
    if (!mKeyboardHeightObservers.contains(keyboardHeightObserver)) {
      mKeyboardHeightObservers.add(keyboardHeightObserver);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mKeyboardHeightProvider = new KeyboardHeightProvider(this);
    // Starting is posted to the decor view's message queue, so it runs after onCreate has returned
    // rather than inside it.
    getWindow().getDecorView().post(new Runnable() {
      @Override
      public void run() {
        mKeyboardHeightProvider.start();
      }
    });
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    mKeyboardHeightProvider.close();
  }


  @Override
  public void onKeyboardHeightChanged(int orientation, int height) {
    // The list stays null until an observer registers, so heights arriving before that are
    // dropped.
    if (mKeyboardHeightObservers != null) {
      for (KeyboardHeightObserver keyboardHeightObserver : mKeyboardHeightObservers) {
        keyboardHeightObserver.onKeyboardHeightChanged(orientation, height);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mKeyboardHeightProvider.setKeyboardHeightObserver(null);
  }

  @Override
  public void onResume() {
    super.onResume();
    mKeyboardHeightProvider.setKeyboardHeightObserver(this);
  }
}
