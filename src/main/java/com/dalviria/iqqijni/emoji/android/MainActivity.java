/*
 * Shows one portrait screen, sized from the display's shorter side, with a guide image and a
 * single button whose label and action depend on whether a matching keyboard package is installed.
 * onCreate lays out the views and then calls isIQQIInstalled. That method scans the installed
 * non-system packages under a fixed prefix and asks checkPackageName about each one. A click
 * either opens the store listing or finishes the activity, and in both cases then disables this
 * activity's component.
 */
package com.dalviria.iqqijni.emoji.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		
		ImageView title_icon = (ImageView) findViewById(R.id.emoji_android_title_icon);
		TextView title = (TextView) findViewById(R.id.emoji_android_title);
		ImageView img_preview= (ImageView)findViewById(R.id.emoji_android_preview);
		TextView bt_apply = (TextView) findViewById(R.id.emoji_android_apply);
		img_preview.setImageResource(R.drawable.emoji_android_guide);
		bt_apply.setTextColor(Color.WHITE);
		
		int width, height,shortest_length;
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// The shorter side keeps sizes the same whichever way the display reports width and
		// height; for 1080x1920 it is 1080, so the icon is 108 px square and the title text is 63
		// px.
		if (width > height) {
			shortest_length = height;
		} else {
			shortest_length = width;
		}
		title.setTextColor(Color.WHITE);
		title_icon.setImageResource(R.drawable.iqqi_emoji_icon);
		title.setText(R.string.app_name);
		title_icon.getLayoutParams().width = shortest_length/10;
		title_icon.getLayoutParams().height = shortest_length/10;
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortest_length/17);
        
		// At a shorter side of 1080 the preview is 918 px square.
		img_preview.getLayoutParams().width = (int)(shortest_length*0.85f);
        img_preview.getLayoutParams().height = (int)(shortest_length*0.85f);
        
        // At 1080 the button is 702 px wide, and its text size below comes out at 918/17 = 54 px.
        bt_apply.getLayoutParams().width = (int)(shortest_length*0.65f);
        bt_apply.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // 8 dp of vertical padding is converted to pixels with the system density, so a density of
        // 3 gives 24 px.
        bt_apply.setPadding(0, (int)(8 * Resources.getSystem().getDisplayMetrics().density), 0, (int)(8 * Resources.getSystem().getDisplayMetrics().density));
        
        bt_apply.setTextSize(TypedValue.COMPLEX_UNIT_PX,img_preview.getLayoutParams().height/17);
        bt_apply.setTextColor(Color.WHITE);
        
        // The install check runs here for the label and runs again on every click, so the click
        // action follows the current install state even if the label is stale.
        if(false==isIQQIInstalled(MainActivity.this))
        	bt_apply.setText(getString(R.string.iqqi_emoji_install)+" IQQI Keyboard");
        else
        	bt_apply.setText(R.string.iqqi_emoji_finish);
        
		bt_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(false==isIQQIInstalled(MainActivity.this))
				{
					// The market scheme needs a store app to handle it; when none does,
					// ActivityNotFoundException falls back to the web listing.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.dalviria.iqqijni.international"));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.dalviria.iqqijni.international"));
						startActivity(intent);
					}
				}
				else
				{
					finish();
				}
				
				// Disable this activity's component so its launcher icon is hidden
				PackageManager pm = getPackageManager();
				ComponentName componentName = new ComponentName(MainActivity.this,
						MainActivity.this.getClass());
				// DONT_KILL_APP keeps the process alive, so the store launch or finish already
				// requested still goes ahead.
				pm.setComponentEnabledSetting(componentName,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
				
			}
		});
		
	}
	
    /**
     * Returns true at the first accepted package and false when nothing matches or the list is
     * empty.
     */
    private static boolean isIQQIInstalled(Activity c){
        boolean bInstalledIQQI = false;
    	PackageManager pManager = c.getPackageManager();

        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for(int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            //check if this is a System App. If it IS a System App they are filtered
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 &&
            	pak.packageName.startsWith("com.dalviria.iqqijni")
            	)
            {
            	bInstalledIQQI = checkPackageName(pak.packageName);
            	if(bInstalledIQQI)
            	{
            		return bInstalledIQQI;
            	}   
            }
        }
    	return bInstalledIQQI;
    }
    
	/**
	 * Exact, case-sensitive comparison against fixed names, so a package that only shares the
	 * prefix returns false; pack must not be null.
	 */
	private static boolean checkPackageName(String pack)
	{
		if(pack.equals("com.dalviria.iqqijni.f"))
			return true;
		else if(pack.equals("com.dalviria.iqqijni.arabic"))//아랍어
			return true;
		else if(pack.equals("com.dalviria.iqqijni.japanese"))//일본어
			return true;
		else if(pack.equals("com.dalviria.iqqijni.international"))//국제어
			return true;
		else if(pack.equals("com.dalviria.iqqijni.hw.chinese5in1.pro"))//중국어 5in1
			return true;	
		else if(pack.equals("com.dalviria.iqqijni.japanese"))//일본어
			return true;
		else
			return false;
	}

}
