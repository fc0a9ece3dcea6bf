// Stand-in for the WeChat SDK's WXAPIFactory (the real IWXAPI hands requests to the installed WeChat app,
// which does not exist here): the IWXAPI it makes behaves as on a device without WeChat. registerApp and
// sendReq return false, so a WeChat payment is never started and billing stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
