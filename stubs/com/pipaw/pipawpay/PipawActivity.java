// Stand-in for the Pipaw SDK's login and pay pages: a plain activity started for a result (shows nothing).
package com.pipaw.pipawpay;

import android.app.Activity;

public class PipawActivity extends Activity {
}
