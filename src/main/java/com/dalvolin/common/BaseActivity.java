package com.dalvolin.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: the screen in front is ObserverManager's root and shared context.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.setRoot(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ObserverManager.setRoot(this);
    }
}
