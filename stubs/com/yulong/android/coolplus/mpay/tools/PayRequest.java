// Stand-in for the Coolpad pay SDK's pay request: signed and checked as the iapppay stand-in's
// (params k=v&..., "&sign=" MD5(params + key)).
package com.yulong.android.coolplus.mpay.tools;

public class PayRequest extends com.iapppay.mpay.tools.PayRequest {
}
