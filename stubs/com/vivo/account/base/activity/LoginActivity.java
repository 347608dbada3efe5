// Stand-in for the vivo account SDK's login page: a plain activity started for a result (shows nothing).
package com.vivo.account.base.activity;

import android.app.Activity;

public class LoginActivity extends Activity {
}
