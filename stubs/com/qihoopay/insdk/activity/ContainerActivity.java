// Stand-in for the 360 game SDK's page activity (login, pay, settings, quit, ...): a plain Activity.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
