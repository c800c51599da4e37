package com.obtavio.imagepicker;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The gallery screen.
 */
// Completed by the gallery-picker issue
public class PictureSelectorActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
