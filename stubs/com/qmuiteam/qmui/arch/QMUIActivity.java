// Stand-in for QMUI's arch module (not served here): its base activity, a plain AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This stub adds nothing to AppCompatActivity, unlike QMUI's base activity.
 */
public class QMUIActivity extends AppCompatActivity {
}
