// Stand-in for the Kakao SDK 1.x MeResponseCallback (com.kakao.usermgmt.callback), which Maven does not serve.
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public abstract class MeResponseCallback extends ApiResponseCallback<UserProfile> {
}
