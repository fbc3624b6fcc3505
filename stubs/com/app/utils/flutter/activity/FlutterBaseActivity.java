// Stand-in for the app's host page of the Flutter engine (an outside engine that is not rebuilt here).
// It opens like the real host, with the Flutter route in "init_route" and the page's data under
// FLUTTER_MAIN_KEY, and shows the route's name; back closes it.
package com.app.utils.flutter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FlutterBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView route = new TextView(this);
        route.setGravity(Gravity.CENTER);
        route.setText(getIntent().getStringExtra("init_route"));
        setContentView(route);
    }
}
