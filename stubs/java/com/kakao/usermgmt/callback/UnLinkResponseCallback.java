// Stand-in for the Kakao SDK 1.x UnLinkResponseCallback (com.kakao.usermgmt.callback), which Maven does not serve.
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> {
}
