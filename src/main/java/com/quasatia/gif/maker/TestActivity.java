/*
 * Shows a fixed layout with resources in a locale read from a shared setting, and defines a cell
 * that stacks an icon over a white label. The cell reads the activity's context field for dip
 * conversion, so it must be built after onCreate sets that field.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LocaleHelper;

public class TestActivity extends Activity {
	private Button btnAlbum;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_view_layout2);
		
		context=this;
	}
	
	private class MyView extends LinearLayout {
	    public ImageView iv;
	    public ImageView arrow; 
	    
		public MyView(Context con,int res, String name,int size) {
			super(con);
			
			// Zero width with weight 1 makes sibling cells split the parent's width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			params.gravity = Gravity.CENTER;
			this.setOrientation(LinearLayout.VERTICAL);
			this.setLayoutParams(params);
			
			iv = new ImageView(con);
			// The icon is a fixed 35 by 25 dip, converted with the outer context rather than con.
			params = new LinearLayout.LayoutParams(CommonUtil.dipToint(context,35), CommonUtil.dipToint(context,25));
			params.gravity = Gravity.CENTER;
			params.setMargins(0, 0, 0,0);
			iv.setLayoutParams(params);
			iv.setImageResource(res);
			iv.setFocusable(false);
			
		    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			// setMargins takes pixels, so this pulls the label 5 px up against the icon.
			params.setMargins(0,-5,0,0);
		    TextView tv = new TextView(con);
		    tv.setLayoutParams(params);
		    tv.setText(name);
		    tv.setTextSize(size);
		    tv.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		    tv.setTextColor(Color.parseColor("#FFFFFF"));
		    tv.setFocusable(false);
		    
			this.addView(iv);
			this.addView(tv);
		}
		
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// attachBaseContext runs before onCreate, so the layout's resources resolve in the chosen
		// locale.
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}
	
}
