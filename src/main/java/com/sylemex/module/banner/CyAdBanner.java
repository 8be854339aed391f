/*
 * Builds an ad banner inside a host FrameLayout from settings fetched from a server. A constructor
 * validates its inputs, checks the network and starts ChkBannerTask, whose success callback
 * requires eight BannerData fields to be non-empty before calling settingBannerView. That method
 * chooses by show_lib_state between a direct banner ("C"), an Adlib container alone ("A") or both
 * shown in turn ("B"), and by banner_kind between a web page ("I"), one network view ("S") or a
 * random pick among several ("R"). The set*Banner methods create each view and attach it to
 * fBannerLayout or to the inner fBothBannerLayout, depending on show_lib_state. bSettingSuccess,
 * set once views are built, gates getBannerData, the rolling methods and the lifecycle forwarders,
 * while the web banner exposes a JavaScript bridge named "Android".
 */
package com.sylemex.module.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.rentanix.adlib.AdlibAdViewContainer;
import com.rentanix.adlib.AdlibConfig;
import com.rentanix.adlib.AdlibManager;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;

import java.util.ArrayList;
import java.util.Random;

import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.AdView.AnimationType;
import net.daum.adam.publisher.AdView.OnAdClickedListener;
import net.daum.adam.publisher.AdView.OnAdClosedListener;
import net.daum.adam.publisher.AdView.OnAdFailedListener;
import net.daum.adam.publisher.AdView.OnAdLoadedListener;
import net.daum.adam.publisher.AdView.OnAdWillLoadListener;
import net.daum.adam.publisher.impl.AdError;

/**
 * Suppresses the lint check on the object passed to addJavascriptInterface in setWebViewBanner.
 */
@SuppressLint("JavascriptInterface")
public class CyAdBanner
{
	/***************************************************************************************
	*  서버에서 정보를 받아 설정하고 화면에 보일 레이아웃을 세팅함.
	*
	* @param     Activity ac 광고를 붙일 액티비티
	*            Context ctx 컨텍스트
	*            String url 배너정보를 받아와야 하는 배너정보url
	*            String market 마켓정보
	*            FrameLayout bannerLayout 배너를 감싸는 뷰 (FrameLayout형식으로만 받음)
	*            BannerIdData idData 애드포스트, 애드몹, 아담, 애드립 아이디 정보
	* @return  없음
	*
	* @uses
	***************************************************************************************/
	Activity activity;
	/**
	 * Used to build every view and to start the ACTION_VIEW intents raised by the web banner.
	 */
	Context context;
	
	String bannerUrl;
	/**
	 * Sent to the server check and returned unchanged in meaning to page scripts through
	 * DownloadMarket.
	 */
	String bannerMarket;
	
	/**
	 * Each network id is copied from BannerIdData; an empty or null id makes the matching
	 * set*Banner call a no-op or skips it, so that network never appears.
	 */
	String bannerAdPostId;
	String bannerAdMobId;
	String bannerAdamId;
	String bannerAdlibId;
	
	/**
	 * Stays false until views are built, so any early return in a constructor leaves getBannerData
	 * returning null and turns the rolling and lifecycle methods into no-ops.
	 */
	boolean bSettingSuccess;
	
	FrameLayout fBannerLayout;
	/**
	 * Inner layout used only in "B" mode; it holds the network or web views so they can be hidden
	 * as one unit while the Adlib container shows.
	 */
	FrameLayout fBothBannerLayout;
	
	MobileAdView banner_adpostview;
	AdlibAdViewContainer avc;
	AdlibManager _amanager;
	
	AdInterstitial mAdamAdInterstitial;
	
	/**
	 * Names of the networks built in "R" mode, drawn from "adpost", "admob", "adam" and "web";
	 * bannerRolling matches these exact strings.
	 */
	ArrayList<String> rollingBannerData;
	Random randomRolling;
	/**
	 * Index and name of the most recent random pick in bannerRolling.
	 */
	int randomNum;
	String randomString;
	
	BannerData bannerData;
	
	/**
	 * Boxed Boolean, so the comparison with false unboxes the value returned by
	 * CommonUtil.networkCheck.
	 */
	Boolean bNetwork;
	
	com.google.android.gms.ads.AdView banner_admobview;
	AdView banner_adamview;
	
	WebView banner_webview;
	
	/**
	 * Copied from BannerData in settingBannerView; banner_kind is set later by showCyAd or
	 * showBothAd and read again by StartBannerRolling.
	 */
	String banner_lib_state;
	String banner_kind;
	
	/**
	 * Stays null with the six-argument constructor, so failures there are only logged and page
	 * commands go nowhere.
	 */
	CyBannerListener cyBannerListner; 
	
	public CyAdBanner(Activity ac, Context ctx
					 , String url, String market
					 , FrameLayout bannerLayout
			 		 , BannerIdData idData)
	{
		// Fields get empty defaults first, so a failed check below still leaves every string
		// non-null.
		bannerUrl = "";
		bannerMarket = "";
		bannerAdPostId = "";
		bannerAdMobId = "";
		bannerAdamId = "";
		bannerAdlibId = "";
		bSettingSuccess = false;
		
		activity = ac;
		context = ctx;
		bannerUrl = url;
		bannerMarket = market;
		fBannerLayout = bannerLayout;
		
		rollingBannerData = null;
		randomRolling = null;
		randomNum = 0;
		randomString = "";
		
		// Created before the checks so getBannerData and the task callback always have an object
		// to read, even when setup stops early.
		bannerData = new BannerData();

		// Checks run in a fixed order and each failure returns without starting the server
		// request; note the ids are copied before activity and context are checked.
		if(idData == null)
		{
			LOG.e("BannerIdData객체가 null입니다.");
			return;
		}
		
		bannerAdPostId = idData.getBannerAdPostId();
		bannerAdMobId = idData.getBannerAdmobId();
		bannerAdamId = idData.getBannerAdamId();
		bannerAdlibId = idData.getBannerAdLibId();
		
		if(activity == null)
		{
			LOG.e("activity객체가 null입니다.");
			return;
		}
		
		if(context == null)
		{
			LOG.e("context객체가 null입니다.");
			return;
		}
		
		if(bannerUrl == null || bannerUrl.equals(""))
		{
			LOG.e("bannerurl정보가 없습니다.");
			return;
		}
		
		if(bannerMarket == null || bannerMarket.equals(""))
		{
			LOG.e("market정보가 없습니다.");
			return;
		}
		
		
		
		if(fBannerLayout == null)
		{
			LOG.e("배너를 감쌀뷰가 없습니다.");
			return;
		}
		
		// Without a network no request is made and no view is created, leaving bSettingSuccess
		// false.
		bNetwork = CommonUtil.networkCheck(context);
		if(bNetwork == false)
		{
			LOG.e("네트워크 연결이 되어있지 않습니다.");
			return;
		}
		
		// The task is given bannerData and this listener; onChkSuccess reads the fields back from
		// bannerData, so the task is expected to fill it before calling back.
		new ChkBannerTask(bannerUrl, bannerMarket, bannerData, new CyBannerChkListener() {
			
			@Override
			public void onChkSuccess()
			{					
				LOG.d("libstate: " + bannerData.getShow_lib_state());
				LOG.d("state: "    + bannerData.getBanner_state());
				LOG.d("kind: " 	   + bannerData.getBanner_kind());
				LOG.d("adpost: "   + bannerData.getBanner_adpost());
				LOG.d("admob: "    + bannerData.getBanner_admob());
				LOG.d("adam: "     + bannerData.getBanner_adam());
				LOG.d("web: "      + bannerData.getBanner_web());
				LOG.d("url: " 	   + bannerData.getBanner_url());
				
				// Each getter result is compared with equals, so every field must come back
				// non-null; the first empty field stops setup before any view is created.
				if(bannerData.getShow_lib_state().equals(""))
				{
					LOG.e("show_lib_state정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_state().equals(""))
				{
					LOG.e("banner_state정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_kind().equals(""))
				{
					LOG.e("banner_kind정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_adpost().equals(""))
				{
					LOG.e("banner_adpost정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_admob().equals(""))
				{
					LOG.e("banner_admob정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_adam().equals(""))
				{
					LOG.e("banner_adam정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_web().equals(""))
				{
					LOG.e("banner_web정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_url().equals(""))
				{
					LOG.e("banner_url정보가 빈 값입니다.");
					return;
				}
				
				// Runs only when all eight fields are non-empty.
				settingBannerView();
			}
			
			@Override
			public void onChkFail()
			{	
				LOG.e("배너정보를 불러오지 못했습니다.");
				// Keeps getBannerData returning null after a failed fetch.
				bSettingSuccess = false;
			}
		}).execute();
	}
	
	/**
	 * Same flow as the constructor above, but every failure is reported through
	 * CyBannerListener.onFail with the message the other constructor only logs.
	 */
	public CyAdBanner(Activity ac, Context ctx
					 , String url, String market
					 , FrameLayout bannerLayout
			 		 , BannerIdData idData
			 		 , CyBannerListener cybannerlistner)
	{
		bannerUrl = "";
		bannerMarket = "";
		bannerAdPostId = "";
		bannerAdMobId = "";
		bannerAdamId = "";
		bannerAdlibId = "";
		bSettingSuccess = false;
		
		activity = ac;
		context = ctx;
		bannerUrl = url;
		bannerMarket = market;
		fBannerLayout = bannerLayout;
		
		rollingBannerData = null;
		randomRolling = null;
		randomNum = 0;
		randomString = "";
		
		cyBannerListner = cybannerlistner;
		
		bannerData = new BannerData();

		// Without a listener nothing is validated or fetched, and no banner is ever built.
		if(cyBannerListner == null)
		{
			LOG.e("CyBannerListener 객체가 null입니다.");
			return;
		}
		
		if(idData == null)
		{
			cyBannerListner.onFail("BannerIdData객체가 null입니다.");
			return;
		}

		
		bannerAdPostId = idData.getBannerAdPostId();
		bannerAdMobId = idData.getBannerAdmobId();
		bannerAdamId = idData.getBannerAdamId();
		bannerAdlibId = idData.getBannerAdLibId();
		
		if(activity == null)
		{
			cyBannerListner.onFail("activity객체가 null입니다.");
			return;
		}
		
		if(context == null)
		{
			cyBannerListner.onFail("context객체가 null입니다.");
			return;
		}
		
		if(bannerUrl == null || bannerUrl.equals(""))
		{
			cyBannerListner.onFail("bannerurl정보가 없습니다.");
			return;
		}
		
		if(bannerMarket == null || bannerMarket.equals(""))
		{
			cyBannerListner.onFail("market정보가 없습니다.");
			return;
		}
		
		
		
		if(fBannerLayout == null)
		{
			cyBannerListner.onFail("배너를 감쌀뷰가 없습니다.");
			return;
		}
		
		bNetwork = CommonUtil.networkCheck(context);
		if(bNetwork == false)
		{
			cyBannerListner.onFail("네트워크 연결이 되어있지 않습니다.");
			return;
		}
		
		// Identical to the check in the first constructor, with failures routed to onFail instead
		// of the log.
		new ChkBannerTask(bannerUrl, bannerMarket, bannerData, new CyBannerChkListener() {
			
			@Override
			public void onChkSuccess()
			{					
				LOG.d("libstate: " + bannerData.getShow_lib_state());
				LOG.d("state: "    + bannerData.getBanner_state());
				LOG.d("kind: " 	   + bannerData.getBanner_kind());
				LOG.d("adpost: "   + bannerData.getBanner_adpost());
				LOG.d("admob: "    + bannerData.getBanner_admob());
				LOG.d("adam: "     + bannerData.getBanner_adam());
				LOG.d("web: "      + bannerData.getBanner_web());
				LOG.d("url: " 	   + bannerData.getBanner_url());
				
				if(bannerData.getShow_lib_state().equals(""))
				{
					cyBannerListner.onFail("show_lib_state정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_state().equals(""))
				{
					cyBannerListner.onFail("banner_state정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_kind().equals(""))
				{
					cyBannerListner.onFail("banner_kind정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_adpost().equals(""))
				{
					cyBannerListner.onFail("banner_adpost정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_admob().equals(""))
				{
					cyBannerListner.onFail("banner_admob정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_adam().equals(""))
				{
					cyBannerListner.onFail("banner_adam정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_web().equals(""))
				{
					cyBannerListner.onFail("banner_web정보가 빈 값입니다.");
					return;
				}
				
				if(bannerData.getBanner_url().equals(""))
				{
					cyBannerListner.onFail("banner_url정보가 빈 값입니다.");
					return;
				}
				
				settingBannerView();
			}
			
			@Override
			public void onChkFail()
			{	
				cyBannerListner.onFail("배너정보를 불러오지 못했습니다.");
				bSettingSuccess = false;
			}
		}).execute();
	}
	
	/***************************************************************************************
	*  배너데이터 리턴
	*
	* @param     없음
	* @return    BannerData
	*
	* @uses
	***************************************************************************************/
	public	BannerData getBannerData()
	{
		// Returns the data only after views were built; while the fetch is still running, or after
		// any failure, the result is null.
		return (bSettingSuccess == false) ? null : bannerData;
	}
	
	/***************************************************************************************
	*  배너를 세팅함
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void settingBannerView()
	{
		// Any banner_state other than "Y" builds nothing; onSuccess is still called in both
		// branches, so a listener learns whether a banner was shown only through getBannerData.
		if(bannerData.getBanner_state().equals("Y"))
		{
			banner_lib_state = bannerData.getShow_lib_state();
			
			// "C" places one kind of banner straight into fBannerLayout, "A" adds only the Adlib
			// container, and "B" runs showBothAd; any other value builds nothing and leaves
			// bSettingSuccess false.
			if(banner_lib_state.equals("C"))
			{
				showCyAd();
			}
			else if(banner_lib_state.equals("A"))
			{
				if(bannerAdlibId != null && !bannerAdlibId.equals(""))
				{
					setAdLibBanner();
				}
				
				// Set even when the Adlib id is empty, in which case no view was added.
				bSettingSuccess = true;
			}
			else if(banner_lib_state.equals("B"))
			{
				// In "B" mode bSettingSuccess is set inside showBothAd, only when banner_kind is
				// "I", "S" or "R".
				if(bannerAdlibId != null && !bannerAdlibId.equals(""))
				{
					showBothAd();
				}
			}	
			
			if (cyBannerListner != null)
			{
				// Called once the branch has finished, whether or not any view was added.
				cyBannerListner.onSuccess();
			}
			
			LOG.d("banner_state값이 Y입니다.");
		}	
		else
		{
			bSettingSuccess = false;
			
			if(cyBannerListner != null)
			{
				cyBannerListner.onSuccess();
			}
			
			LOG.w("banner_state값이 N입니다.");
		}
	}
	
	/***************************************************************************************
	* C타입 광고 노출을 위한 함수 
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void showCyAd()
	{	
		
		// Stored in a field because StartBannerRolling reads it later to decide whether to roll or
		// reload.
		banner_kind = bannerData.getBanner_kind();
		
		// "I" builds only the web banner; "S" builds one network view; "R" builds every enabled
		// one and shows one at random.
		if (banner_kind.equals("I"))
		{
			LOG.d("WebView 배너(자체배너) 입니다.");
			
			setWebViewBanner();
			bSettingSuccess = true;
		}
		else if(banner_kind.equals("S"))
		{
			// The else-if chain means only the first network flagged "Y" is built, checked in the
			// order adpost, admob, adam; the web flag is ignored in this mode.
			if(bannerData.getBanner_adpost().equals("Y"))
			{
				LOG.d("AdPost 배너 입니다.");
				
				if(bannerAdPostId != null && !bannerAdPostId.equals(""))
				{
					setAdPostBanner();
				}
			}
			else if(bannerData.getBanner_admob().equals("Y"))
			{
				LOG.d("AdMob 배너 입니다.");
				
				if(bannerAdMobId != null && !bannerAdMobId.equals(""))
				{
					setAdMobBanner();
				}
			}
			else if(bannerData.getBanner_adam().equals("Y"))
			{
				LOG.d("Adam 배너 입니다.");
				
				if(bannerAdamId != null && !bannerAdamId.equals(""))
				{
					setAdamBanner();
				}
			}
			
			// Set even when the chosen network has no id and no view was added.
			bSettingSuccess = true;
		}
		else if(banner_kind.equals("R"))
		{
			// A fresh list and Random are created each time this branch runs, so the names
			// collected below decide which views bannerRolling can pick from.
			rollingBannerData = new ArrayList<String>();
			randomRolling = new Random();
			
			// Unlike the "S" chain these are separate ifs, so every network flagged "Y" with a
			// non-empty id is built and named. For example, adpost=Y, admob=N, adam=Y and web=Y
			// give ["adpost","adam","web"], and nextInt(3) picks index 0, 1 or 2.
			if(bannerData.getBanner_adpost().equals("Y"))
			{
				LOG.d("AdPost 배너 입니다.");
				
				if(bannerAdPostId != null && !bannerAdPostId.equals(""))
				{
					setAdPostBanner();
					rollingBannerData.add("adpost");
				}
			}
			if(bannerData.getBanner_admob().equals("Y"))
			{
				LOG.d("AdMob 배너 입니다.");
				
				if(bannerAdMobId != null && !bannerAdMobId.equals(""))
				{
					setAdMobBanner();
					rollingBannerData.add("admob");
				}
			}
			if(bannerData.getBanner_adam().equals("Y"))
			{
				LOG.d("Adam 배너 입니다.");
				
				if(bannerAdamId != null && !bannerAdamId.equals(""))
				{
					setAdamBanner();
					rollingBannerData.add("adam");
				}
			}
			// The web banner needs no id, so it joins the rotation whenever its flag is "Y".
			if(bannerData.getBanner_web().equals("Y"))
			{
				LOG.d("Adam 배너 입니다.");
				
				setWebViewBanner();
				rollingBannerData.add("web");
			}
			
			// Must be set before bannerRolling, which does nothing while the flag is false.
			bSettingSuccess = true;
			
			bannerRolling();
		}
	}
	
	/***************************************************************************************
	* B타입(자체배너 + 애드립) 광고 노출을 위한 함수 
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void showBothAd()
	{
		// Runs first so avc exists and sits in fBannerLayout before the toggle at the end of this
		// method uses it.
		setAdLibBanner();
		
		// Created before the kind branches because the set*Banner methods, seeing show_lib_state
		// "B", add their views into this layout and skip it while it is null.
		fBothBannerLayout = new FrameLayout(context);
		fBothBannerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The branches repeat showCyAd exactly; only the parent layout their views land in
		// differs.
		banner_kind = bannerData.getBanner_kind();
		
		if (banner_kind.equals("I"))
		{
			LOG.d("WebView 배너(자체배너) 입니다.");
			
			setWebViewBanner();
			bSettingSuccess = true;
		}
		else if(banner_kind.equals("S"))
		{
			if(bannerData.getBanner_adpost().equals("Y"))
			{
				LOG.d("AdPost 배너 입니다.");
				
				if(bannerAdPostId != null && !bannerAdPostId.equals(""))
				{
					setAdPostBanner();
				}
			}
			else if(bannerData.getBanner_admob().equals("Y"))
			{
				LOG.d("AdMob 배너 입니다.");
				
				if(bannerAdMobId != null && !bannerAdMobId.equals(""))
				{
					setAdMobBanner();
				}
			}
			else if(bannerData.getBanner_adam().equals("Y"))
			{
				LOG.d("Adam 배너 입니다.");
				
				if(bannerAdamId != null && !bannerAdamId.equals(""))
				{
					setAdamBanner();
				}
			}
			
			bSettingSuccess = true;
		}
		else if(banner_kind.equals("R"))
		{
			rollingBannerData = new ArrayList<String>();
			randomRolling = new Random();
			
			if(bannerData.getBanner_adpost().equals("Y"))
			{
				LOG.d("AdPost 배너 입니다.");
				
				if(bannerAdPostId != null && !bannerAdPostId.equals(""))
				{
					setAdPostBanner();
					rollingBannerData.add("adpost");
				}
			}
			if(bannerData.getBanner_admob().equals("Y"))
			{
				LOG.d("AdMob 배너 입니다.");
				
				if(bannerAdMobId != null && !bannerAdMobId.equals(""))
				{
					setAdMobBanner();
					rollingBannerData.add("admob");
				}
			}
			if(bannerData.getBanner_adam().equals("Y"))
			{
				LOG.d("Adam 배너 입니다.");
				
				if(bannerAdamId != null && !bannerAdamId.equals(""))
				{
					setAdamBanner();
					rollingBannerData.add("adam");
				}
			}
			if(bannerData.getBanner_web().equals("Y"))
			{
				LOG.d("Adam 배너 입니다.");
				
				setWebViewBanner();
				rollingBannerData.add("web");
			}
			
			bSettingSuccess = true;
			
			bannerRolling();
		}
		
		// Added after avc, so within the FrameLayout it is stacked on top of the Adlib container.
		fBannerLayout.addView(fBothBannerLayout);
		
		randomRolling = new Random();
		// nextInt(2) yields 0 or 1, giving an even chance of starting with the Adlib container (0)
		// or with the inner layout (1); exactly one of the two is visible afterwards.
		int firstRolling = randomRolling.nextInt(2);
		
		switch(firstRolling)
		{
			case 0:
				fBothBannerLayout.setVisibility(View.GONE);
				avc.setVisibility(View.VISIBLE);
				break;
		
			case 1:
				fBothBannerLayout.setVisibility(View.VISIBLE);
				avc.setVisibility(View.GONE);
				break;
		}
	}
	
	/***************************************************************************************
	*  배너 롤링을 위한 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void StartBannerRolling()
	{
		// Does nothing until setup has succeeded; each call rechecks the network first.
		if(bSettingSuccess == true)
			{
			bNetwork = CommonUtil.networkCheck(context);
			
			if(bNetwork)
			{
				// Restores a layout hidden by an earlier call made while offline.
				if(fBannerLayout.getVisibility() == View.GONE)
				{
					fBannerLayout.setVisibility(View.VISIBLE);
				}
				
				// In "C" mode only bannerRolling acts, and it changes views only when banner_kind
				// is "R"; in "A" mode a call just restores visibility.
				if(bannerData.getShow_lib_state().equals("C"))
				{
					bannerRolling();
				}
				else if(bannerData.getShow_lib_state().equals("B"))
				{
					// In "B" mode each call flips between the Adlib container and the inner
					// layout. When switching back to Adlib, the inner content is refreshed while
					// hidden: a new random pick for "R", otherwise a reload of the web banner if
					// one exists.
					if(avc.getVisibility() == View.VISIBLE)
					{
						fBothBannerLayout.setVisibility(View.VISIBLE);
						avc.setVisibility(View.GONE);
					}
					else
					{
						if(banner_kind.equals("R"))
						{
							bannerRolling();
						}
						else
						{
							if(banner_webview != null)
							{
								banner_webview.reload();
							}
						}
						
						fBothBannerLayout.setVisibility(View.GONE);
						avc.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				LOG.e("네트워크가 연결되어있지 않습니다. 배너레이아웃을 GONE시킵니다.");
				
				// Hides the whole banner area while offline; a later call with the network back
				// makes it visible again.
				if(fBannerLayout.getVisibility() == View.VISIBLE)
				{
					fBannerLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/***************************************************************************************
	* 배너레이아웃을 보이게 세팅
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public	void visibleBanner()
	{
		fBannerLayout.setVisibility(View.VISIBLE);
	}
	
	/***************************************************************************************
	* 배너레이아웃을 보이지 않게 세팅
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public	void goneBanner()
	{
		fBannerLayout.setVisibility(View.GONE);
	}
	
	/***************************************************************************************
	*  자체배너 웹뷰의 리턴을 위한 함수
	*
	* @param     없음
	* @return    banner_webview 자체웹뷰객체
	*
	* @uses
	***************************************************************************************/
	public	WebView getCyWebView()
	{
		return banner_webview;
	}
	/***************************************************************************************
	*  애드포스트 배너의 리턴을 위한 함수
	*
	* @param     없음
	* @return    banner_adpostview 애드포스트뷰객체
	*
	* @uses
	***************************************************************************************/
	public	MobileAdView getCyAdPostView()
	{
		return banner_adpostview;
	}
	/***************************************************************************************
	*  admob 배너의 리턴을 위한 함수
	*
	* @param     없음
	* @return    admob뷰객체
	*
	* @uses
	***************************************************************************************/
	public	com.google.android.gms.ads.AdView getCyAdMobView()
	{
		return banner_admobview;
	}
	/***************************************************************************************
	*  아담배너 리턴을 위한 함수
	*
	* @param     없음
	* @return    아담뷰객체
	*
	* @uses
	***************************************************************************************/
	public	AdView getCyAdamView()
	{
		return banner_adamview;
	}
	/***************************************************************************************
	*  아담 전면 이미지배너 리턴을 위한 함수
	*
	* @param     없음
	* @return    아담배너객체
	*
	* @uses
	***************************************************************************************/
	public	AdInterstitial getAdamInterstitial()
	{
		return mAdamAdInterstitial;
	}
	
	/***************************************************************************************
	*  애드립 관리자 객체 리턴
	*
	* @param     없음
	* @return    애드립 관리자객체
	*
	* @uses
	***************************************************************************************/
	public	AdlibManager getAdlibManager()
	{
		return _amanager;
	}
	
	/***************************************************************************************
	*  애드립 광고 컨테이너의 리턴을 위한 함수
	*
	* @param     없음
	* @return    애드립광고컨테이너
	*
	* @uses
	***************************************************************************************/
	public	AdlibAdViewContainer getAdlibAdViewContainer()
	{
		return avc;
	}
	
	/***************************************************************************************
	* 액티비티의 라이프 사이클과 동일하게 광고 컨테이너의 사이클을 관리할 함수(onResume)
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public	void bannerOnResume()
	{
		if(bSettingSuccess == true)
		{
			// Both forwarders do nothing before setup succeeds, and the Adlib manager is called
			// only when its container was created too.
			if(banner_admobview != null) banner_admobview.resume();
			 
			if(_amanager != null && avc != null) _amanager.onResume(context);
		}
	}
	
	/***************************************************************************************
	* 액티비티의 라이프 사이클과 동일하게 광고 컨테이너의 사이클을 관리할 함수(1)
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public	void bannerOnPause()
	{
		if(bSettingSuccess == true)
		{
			if(banner_admobview != null) banner_admobview.pause();
			 
			// Mirrors bannerOnResume for the pause step.
			if(_amanager != null && avc != null) _amanager.onPause();
		}
	}
	
	/***************************************************************************************
	* 액티비티의 라이프 사이클과 동일하게 광고 컨테이너의 사이클을 관리할 함수(2)
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public	void bannerOnDestroyTop()
	{
		if(bSettingSuccess == true)
		{
			// Destroys the AdMob view and the Adlib manager but leaves the fields set; the Adam
			// and AdPost views are released separately in bannerOnDestroyBottom.
			if(banner_admobview != null) banner_admobview.destroy();
			 
			if(_amanager != null && avc != null) _amanager.onDestroy(context);
		}
	}
	
	/***************************************************************************************
	* 액티비티의 라이프 사이클과 동일하게 광고 컨테이너의 사이클을 관리할 함수(3)
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void bannerOnDestroyBottom()
	{
		if(bSettingSuccess == true)
		{
			// Destroyed views are set to null, so a later bannerRolling call skips them through
			// its null checks.
			if(banner_adamview != null)
			{
				banner_adamview.destroy();
				
				banner_adamview = null;	
			}
			
			if(mAdamAdInterstitial != null)
			{
				// Only the reference is dropped; no destroy call is made on the interstitial.
				mAdamAdInterstitial = null;
			}
		}
		
		if(bSettingSuccess == true)
		{
			if(banner_adpostview != null)
			{
				banner_adpostview.destroy();
				
				banner_adpostview = null;
			}
		}
	}
	
	/***************************************************************************************
	* 애드포스트를 생성하고 세팅하는 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void setAdPostBanner()
	{
		// Repeats the caller's id check, so calling this directly with an empty id does nothing.
		if (bannerAdPostId != null && !bannerAdPostId.equals(""))
		{
			banner_adpostview = new MobileAdView(context);
			banner_adpostview.setChannelID(bannerAdPostId);

			
			// The listener only logs the result code; 0 is logged at debug level, 104 as a
			// warning, the other listed codes as errors, and any unlisted code is ignored.
			banner_adpostview.setListener(new MobileAdListener()
			{
				@Override
				public void onReceive(int result)
				{	

					switch(result)
					{
		
						case 0:
							LOG.d("애드포스트 : 성공");
						break;
						
						case 3:
							LOG.e("애드포스트 : 네트워크 오류가 발생한 경우");
						break;
		
						case 4:
							LOG.e("애드포스트 : 광고 영역 설정이 잘못된 경우");
						break;
						
						case 5:
							LOG.e("애드포스트 : 함수 호출이 올바르지 않은 경우");
						break;
						
						case 101:
							LOG.e("애드포스트 : 광고 서버에서 오류가 발생한 경우");
						break;
						
						case 102:
							LOG.e("애드포스트 : 채널 아이디 설정하지 않은 경우");
						break;
						
						case 103:
							LOG.e("애드포스트 : 유효한 광고가 없는 경우");
						break;
						
						case 104:
							LOG.w("애드포스트 : 검수 중인 경우");
						break;
						
						case 105:
							LOG.e("애드포스트 : 유효하지 않은 퍼블리셔, 미디어, 채널인 경우, 검수보류중인경우, 제재중인경우");
						break;
						
						case 106:
							LOG.e("애드포스트 : 채널 아이디가 잘못 설정된 경우, 채널 아이디가 유효한 패키지가 아닌 경우");
						break;
						
						case -1:
							LOG.e("애드포스트 : 알수 없는 오류");
						break;
						
					}
				}
			});
			
			// Started before being attached to a layout.
			banner_adpostview.start();
			
			// show_lib_state decides the parent: fBannerLayout for "C", the inner layout for "B";
			// for any other value the view is created and started but never attached.
			if(bannerData.getShow_lib_state().equals("C"))
			{
				fBannerLayout.addView(banner_adpostview, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			}
			else if(bannerData.getShow_lib_state().equals("B"))
			{
				if(fBothBannerLayout != null)
				{
					fBothBannerLayout.addView(banner_adpostview, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				}
			}
		}
	}
	
	/***************************************************************************************
	* 애드몹 뷰를 생성하고 세팅하는 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void setAdMobBanner()
	{
		if(bannerAdMobId != null && !bannerAdMobId.equals(""))
		{							
			banner_admobview = new com.google.android.gms.ads.AdView(context);
			// SMART_BANNER lets the library size the banner to the screen width.
			banner_admobview.setAdSize(AdSize.SMART_BANNER);
			banner_admobview.setAdUnitId(bannerAdMobId);
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			
			
			// Attached to its parent before loadAd is called, using the same "C"/"B" choice as the
			// other set*Banner methods.
			if(bannerData.getShow_lib_state().equals("C"))
			{
				fBannerLayout.addView(banner_admobview);
			}
			else if(bannerData.getShow_lib_state().equals("B"))
			{
				if(fBothBannerLayout != null)
				{
					fBothBannerLayout.addView(banner_admobview);
				}
			}
			
			banner_admobview.loadAd(adRequestBuilder.build());
		}
	}
	
	/***************************************************************************************
	* 아담 이미지뷰를 생성하고 세팅하는 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void setAdamBanner()
	{
		if(bannerAdamId != null && !bannerAdamId.equals(""))
		{						
			banner_adamview = new AdView(CyAdBanner.this.context);
			
			// Every Adam listener here only logs, so a failed load leaves an empty view in place
			// rather than hiding it.
			banner_adamview.setOnAdClickedListener(new OnAdClickedListener() {
				
				@Override
				public void OnAdClicked() 
				{
					LOG.d("광고를 클릭했습니다." );
				}
			});
									
			banner_adamview.setOnAdFailedListener(  new OnAdFailedListener()
			{
				@Override
				public void OnAdFailed(AdError errorcode, String errormessage ) 			
				{
					LOG.e(errormessage);
				}
			});
	
			banner_adamview.setOnAdLoadedListener(  new OnAdLoadedListener() {
				
				@Override
				public void OnAdLoaded() {
					LOG.d("광고가 정상적으로 로딩되었습니다.");
				}
			});
	
			banner_adamview.setOnAdWillLoadListener( new OnAdWillLoadListener() {
				
				@Override
				public void OnAdWillLoad(String url) {
					LOG.d("광고를 불러옵니다. : " + url);			
				}
			});
	
			banner_adamview.setOnAdClosedListener( new OnAdClosedListener() {
				
				@Override
				public void OnAdClosed() {			
					LOG.d("광고를 닫았습니다.");
				}
			});
			
			// Id, refresh interval and animation are set before the view is attached below.
			banner_adamview.setClientId(bannerAdamId);
			banner_adamview.setRequestInterval(12);
			banner_adamview.setAnimationType(AnimationType.FLIP_HORIZONTAL);
			banner_adamview.setVisibility(View.VISIBLE);
			banner_adamview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			if(bannerData.getShow_lib_state().equals("C"))
			{
				fBannerLayout.addView(banner_adamview);
			}
			else if(bannerData.getShow_lib_state().equals("B"))
			{
				if(fBothBannerLayout != null)
				{
					fBothBannerLayout.addView(banner_adamview);
				}
			}
		}
	}
	
	/***************************************************************************************
	* 아담뷰의 전면광고를 생성하고 세팅하는 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void setAdamInterstitial()
	{
		// Only builds and configures the interstitial; showAdamInterstitial must run after this
		// with a non-empty id, since it uses the field without a check.
		if (bannerAdamId != null && !bannerAdamId.equals(""))
		{
			mAdamAdInterstitial = new AdInterstitial(activity);
			mAdamAdInterstitial.setClientId(bannerAdamId);
			
			mAdamAdInterstitial.setOnAdLoadedListener(new OnAdLoadedListener() {
				
				@Override
				public void OnAdLoaded() {
					LOG.d("아담 전면형 광고 : 로딩 되었습니다." );
				}
			});
			
			mAdamAdInterstitial.setOnAdFailedListener(new OnAdFailedListener() {
	
				@Override
				public void OnAdFailed(AdError errorcode, String errormessage) {
					LOG.e("아담 전면형 광고 : " + errormessage);
				}
			});
		}
	}
	
	/***************************************************************************************
	* 아담뷰의 전면광고를 노출하기 위한 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void showAdamInterstitial()
	{
		// Loads through the object created in setAdamInterstitial; no display step is made here,
		// so the library decides when to show it.
		mAdamAdInterstitial.loadAd();
	}
	
	/***************************************************************************************
	* 애드립 매니저를 생성하고 세팅하는 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void setAdLibBanner()
	{
		// No id check here; callers check bannerAdlibId first. A new manager and container are
		// created on every call.
		_amanager = new AdlibManager();
		
		_amanager.onCreate(context);
		// The key is written to the AdlibConfig singleton, so it is shared by every banner in the
		// process.
		AdlibConfig.getInstance().setAdlibKey(bannerAdlibId);	
		
		avc = new AdlibAdViewContainer(context);
		// Added straight to fBannerLayout whatever show_lib_state is, unlike the other set*Banner
		// methods.
		fBannerLayout.addView(avc);
		
		_amanager.bindAdsContainer(avc);
	}
	
	/***************************************************************************************
	* 애드립 전면광고를 노출하기 위한 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void loadFullInterstitialAd()
	{
		// Needs setAdLibBanner to have run; before that both fields are null and the call is
		// skipped.
		if(_amanager != null && avc != null)
		{
			_amanager.loadFullInterstitialAd(context);
		}
	}
	
	/***************************************************************************************
	* 자체배너(웹뷰)를 생성하고 세팅하는 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void setWebViewBanner()
	{
		// A new WebView is built on every call, so each run of this method adds another view to
		// the chosen parent.
		banner_webview = new WebView(context);
		banner_webview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// Clearing the cache forces the banner page to be fetched again rather than served from
		// disk.
		banner_webview.clearCache(true);
		banner_webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JavaScriptInterface under the name "Android", so a page can call
		// OpenBrowser, PhoneNetworkName, DownloadMarket and Command.
		banner_webview.addJavascriptInterface(new JavaScriptInterface(), "Android");	
		banner_webview.setWebViewClient(new CyWebViewClient());

		// 메인 화면에 맞게 줌 설정
		banner_webview.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		banner_webview.getSettings().setUseWideViewPort(true);
		banner_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		banner_webview.setScrollbarFadingEnabled(true);
				
		banner_webview.setVerticalScrollBarEnabled(false);
		banner_webview.setHorizontalScrollBarEnabled(false);
		banner_webview.setVerticalScrollbarOverlay(false);
		banner_webview.setHorizontalScrollbarOverlay(false);
		// 100 sets the initial zoom to 100 percent, overriding the wide-viewport scaling above.
		banner_webview.setInitialScale(100);
		
		// Loading starts before the view is attached; the URL comes from the server data checked
		// non-empty in the constructor callback.
		banner_webview.loadUrl(bannerData.getBanner_url());
		
		if(bannerData.getShow_lib_state().equals("C"))
		{
			fBannerLayout.addView(banner_webview);
		}
		else if(bannerData.getShow_lib_state().equals("B"))
		{
			if(fBothBannerLayout != null)
			{
				fBothBannerLayout.addView(banner_webview);
			}
		}
	}
	
	/***************************************************************************************
	* 배너의 롤링을 위한 함수
	*
	* @param     없음
	* @return    없음
	*
	* @uses
	***************************************************************************************/
	public void bannerRolling()
	{
		// Does nothing before setup succeeds or for any banner_kind other than "R", apart from
		// hiding or showing the layout with the network state.
		if(bSettingSuccess == true)
		{
			bNetwork = CommonUtil.networkCheck(context);
			
			if(bNetwork)
			{
				if(bannerData.getBanner_kind().equals("R"))
				{
					if(rollingBannerData != null)
					{
						if(rollingBannerData.size() != 0)
						{
							// Picks uniformly among the names built in "R" mode; with an empty
							// list nothing changes. For a list of 3 names, nextInt(3) returns 0, 1
							// or 2.
							randomNum = randomRolling.nextInt(rollingBannerData.size());
							randomString = rollingBannerData.get(randomNum);
						
							// Exactly one of the four views is made visible and the rest hidden; a
							// view whose field is null (never built or already destroyed) is
							// skipped.
							if(randomString.equals("adpost"))
							{
								if(banner_adpostview != null) banner_adpostview.setVisibility(View.VISIBLE);
								if(banner_admobview != null) banner_admobview.setVisibility(View.GONE);
								if(banner_adamview != null) banner_adamview.setVisibility(View.GONE);
								if(banner_webview != null) banner_webview.setVisibility(View.GONE);
							}
							else if(randomString.equals("admob"))
							{
								if(banner_adpostview != null) banner_adpostview.setVisibility(View.GONE);
								if(banner_admobview != null) banner_admobview.setVisibility(View.VISIBLE);
								if(banner_adamview != null) banner_adamview.setVisibility(View.GONE);
								if(banner_webview != null) banner_webview.setVisibility(View.GONE);
							}
							else if(randomString.equals("adam"))
							{
								if(banner_adpostview != null) banner_adpostview.setVisibility(View.GONE);
								if(banner_admobview != null) banner_admobview.setVisibility(View.GONE);
								if(banner_adamview != null) banner_adamview.setVisibility(View.VISIBLE);
								if(banner_webview != null) banner_webview.setVisibility(View.GONE);
							}
							else if(randomString.equals("web"))
							{
								if(banner_adpostview != null) banner_adpostview.setVisibility(View.GONE);
								if(banner_admobview != null) banner_admobview.setVisibility(View.GONE);
								if(banner_adamview != null) banner_adamview.setVisibility(View.GONE);
								
								if(banner_webview != null)
								{
									// The web banner is reloaded each time it is picked, so it
									// shows fresh content.
									banner_webview.reload();
									banner_webview.setVisibility(View.VISIBLE);	
								}	
							}
							
							// Brings back a layout hidden by an earlier offline call.
							if(fBannerLayout.getVisibility() == View.GONE)
							{
								fBannerLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			else
			{
				LOG.e("네트워크가 연결되어있지 않습니다. 배너레이아웃을 GONE시킵니다.");
				
				if(fBannerLayout.getVisibility() == View.VISIBLE)
				{
					fBannerLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Links clicked inside the banner page are routed out of the WebView.
	 */
	class CyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
		    boolean bResult = false;
		    
		    // http, https and market links are handed to another app through ACTION_VIEW, and
		    // returning true stops the WebView from opening them itself; the prefix match is
		    // case-sensitive. Any other URL falls back to the default WebViewClient behavior.
		    if( url.startsWith("http://")  || url.startsWith("https://")  || url.startsWith("market://") ) 
		    {
		    	Intent intent = new Intent(Intent.ACTION_VIEW);
		    	intent.setData(Uri.parse(url));
		    	context.startActivity(intent);
		    	
		    	bResult = true;
		    }
		    else
		    {
		    	bResult = super.shouldOverrideUrlLoading(view, url);
		    }
	
		    return bResult;
		}
	}
	
	/**
	 * Object exposed to page scripts; its annotated methods are called by the WebView on a
	 * background thread, not on the UI thread.
	 */
	class JavaScriptInterface
	{
		@JavascriptInterface
		public boolean OpenBrowser(String param)
		{
			// Returns false without starting anything unless the URL has an http, https or market
			// scheme.
			if(!isBrowsableUrl(param))
			{
				return false;
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(param));
			context.startActivity(intent);
	        
			return true;
		}
		
		private boolean isBrowsableUrl(String param)
		{
			if(param == null)
			{
				return false;
			}
			
			String scheme = Uri.parse(param).getScheme();
			
			return scheme != null
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("market"));
		}
		
		@JavascriptInterface
		public String PhoneNetworkName()
		{
			// Starts empty, so any exception below, including a missing telephony service, makes
			// the method return "".
			String networkname = ""; 
			
			try
			{
				TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

				networkname = telManager.getNetworkOperatorName();
				
				// Operator names starting with "SK" or "LG" become that prefix, and names starting
				// with "KT" or "oll" become "KT". Any other name is returned as read, so "LG…"
				// yields "LG" while an unmatched name passes through whole.
				if(networkname.startsWith("SK") )
				{
					networkname = "SK";
				}
		        else if(networkname.startsWith("LG") )
				{
		    	  	networkname = "LG";
				}
		        else if(networkname.startsWith("KT") || networkname.startsWith("oll") )
				{
					networkname = "KT";
				}
			}
			catch(Exception e)
			{
				return "";
			}         
			
			// Like DownloadMarket, the value passes through CommonUtil.UTF8Endcoding before
			// reaching the page.
			return CommonUtil.UTF8Endcoding(networkname);
		}

		@JavascriptInterface
		public String DownloadMarket()
		{
			return CommonUtil.UTF8Endcoding(bannerMarket);
		}
		
		@JavascriptInterface
		public void Command(String param)
		{
			// The raw string from the page is passed on unparsed; it reaches onCallback only when
			// the seven-argument constructor supplied a listener, and runs on the WebView's bridge
			// thread.
			LOG.e("CyAdBanner","param : " + param);

			if(cyBannerListner != null)
			{
				cyBannerListner.onCallback(param);
			}
		}
	}
	
	/**
	 * Callback pair handed to ChkBannerTask; onChkSuccess leads to the field checks and
	 * settingBannerView, while onChkFail keeps bSettingSuccess false.
	 */
	public interface CyBannerChkListener
	{
		void onChkSuccess();
		void onChkFail();	
	}
	
	/**
	 * onSuccess fires when settingBannerView finishes, onFail carries the message of the first
	 * failed check, and onCallback receives strings sent by the banner page through Command.
	 */
	public interface CyBannerListener
	{
		void onSuccess();
		void onFail(String failMessage);
		void onCallback(String callbackJson);
	}
}
