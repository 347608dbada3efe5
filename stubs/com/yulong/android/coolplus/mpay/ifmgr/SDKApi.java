// Stand-in for the Coolpad pay SDK: the same as the iapppay stand-in (no pay screen; startPay answers
// unpaid, 1003, unless a test set nextResultCode), whose state it shares.
package com.yulong.android.coolplus.mpay.ifmgr;

public class SDKApi extends com.iapppay.mpay.ifmgr.SDKApi {
}
