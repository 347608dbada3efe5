// Stand-in for the vivo pay SDK's payment page: a plain activity started for a result (shows nothing).
package com.bbkmobile.iqoo.payment;

import android.app.Activity;

public class PaymentActivity extends Activity {
}
