package com.obtavio.bklib.tools.screenfit;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompatActivity under BKActivity.
 */
public class BKFitterActivity extends AppCompatActivity {
}
