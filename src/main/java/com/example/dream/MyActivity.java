package com.example.dream;

import android.app.Activity;

/**
 * Base of the app's screens; each screen sets itself up (declare, handler) in its own onCreate.
 */
public class MyActivity extends Activity {
}
