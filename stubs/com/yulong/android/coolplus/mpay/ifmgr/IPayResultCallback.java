// Stand-in for the Coolpad pay SDK's pay result callback (the iapppay stand-in's).
package com.yulong.android.coolplus.mpay.ifmgr;

public interface IPayResultCallback extends com.iapppay.mpay.ifmgr.IPayResultCallback {
}
