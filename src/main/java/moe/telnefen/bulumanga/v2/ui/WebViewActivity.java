/*
 * Only inflates the activity_web layout; the class adds no behaviour of its own.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;

import moe.telnefen.bulumanga.v4.R;

public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }
}
