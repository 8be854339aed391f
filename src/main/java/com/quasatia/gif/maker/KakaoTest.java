/*
 * Test screen that ties a Kakao login button to a session callback, a Google login button, and a
 * button that fetches the current Facebook user's profile and logs its id and email. The Google
 * and Facebook checks and logins are inherited from BaseActivity. On each resume the Kakao session
 * is initialized: while it is renewing, the Kakao button is hidden; otherwise an already open
 * session calls onSessionOpened. The callback shows toasts and shows the Kakao button again when
 * the session closes.
 */
package com.quasatia.gif.maker;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.kakao.SessionCallback;
import com.kakao.exception.KakaoException;
import com.kakao.widget.LoginButton;

public class KakaoTest extends BaseActivity {
    private LoginButton loginButton;
    /**
     * One callback instance is given both to the login button and to session initialization in
     * onResume, so both report to the same handler.
     */
    private final SessionCallback mySessionCallback = new MySessionStatusCallback();
	private Button btnLoginFacebook;
	private Button btnLoginGoogle;
	private Button btnGetInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kakaotest);
		
        loginButton = (LoginButton) findViewById(R.id.com_kakao_login);
        loginButton.setLoginSessionCallback(mySessionCallback);
        
        btnLoginFacebook = (Button)findViewById(R.id.btnLoginFacebook);
        btnLoginFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        
        btnLoginGoogle = (Button)findViewById(R.id.btnLoginGoogle);
        btnLoginGoogle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login starts only when the check says the user is not logged in, so repeated
				// taps do not restart it.
				if (!CyGoogleIsLogin())
					CyGoogleLogin();
			}
		});
        
      btnGetInfo = (Button)findViewById(R.id.btnGetInfo);
      btnGetInfo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(CyFacebookIsLogin()) {
				// The request runs asynchronously on the active Facebook session, and its callback
				// fires later with the user, or with null if none came back.
				Request.newMeRequest(Session.getActiveSession(),new Request.GraphUserCallback() {
					   @Override
					   public void onCompleted(GraphUser user, Response response) {
					     if (user != null) {
					    	 try{
					    		 LOG.i("###[MakeGIF]###","id = " + user.getId());
					    		 LOG.i("###[MakeGIF]###", " Email " + user.asMap().get("email"));
					    		 String email = user.asMap().get("email").toString();
					    		 String fid   = user.getId().toString();
					    		 if(email != null && !email.equals("") && fid != null && !fid.equals("")) {
					    			 LOG.e("###[MakeGIF]###", "받은 사용자 이메일 : " + email +" fid : " + fid);
						     	}
					    	 }catch(Exception e) {
					    		LOG.printStackTrace(e);
					    	 }
					     }
					    }
					  }).executeAsync();
			}
		}
	});
        
	}
    @Override
    protected void onResume() {
        super.onResume();
        if (com.kakao.Session.initializeSession(this, mySessionCallback)) {
            // 세션 갱신 중
            loginButton.setVisibility(View.GONE);
        } else if (com.kakao.Session.getCurrentSession().isOpened()) {
            onSessionOpened();
        }
        // Logs the Facebook login state on every resume.
        CommonUtil.e("###[MakeGIF]###","FACEBOOK IS LOGIN : " + CyFacebookIsLogin());
        
    }
    
    protected void onSessionOpened() {
        Toast.makeText(KakaoTest.this, "세션이 오픈되어 액티비티로 이동", Toast.LENGTH_SHORT).show();
     
    }
    private class MySessionStatusCallback implements SessionCallback {

        @Override
        public void onSessionOpened() {
        	Toast.makeText(KakaoTest.this, "onSessionOpened()", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionClosed(final KakaoException exception) {
            // 세션 오픈 실패, 재로그인버튼이 보임
            loginButton.setVisibility(View.VISIBLE);
            Toast.makeText(KakaoTest.this, "onSessionClosed()", Toast.LENGTH_SHORT).show();
        }

    }   
}
