package com.selterel.base.androidcomponent.lifecycle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the live SDK's screens: an AppCompatActivity, so it is a LifecycleOwner that
 * presenters can follow.
 */
public class LifecycleActivity extends AppCompatActivity {
}
