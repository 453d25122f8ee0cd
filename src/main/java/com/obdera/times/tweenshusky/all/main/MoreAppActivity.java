/*
 * Shows a full-screen list of other apps, each row with an icon, a title and an install button
 * that opens that app's store page. onCreate hides the title and system bars, binds the fixed
 * moreApps array to the list through MoreAppListAdapter, and wires the close button. Both ways of
 * closing, the close button and Back, finish the activity with a slide animation. The adapter's
 * buttons call the enclosing activity's startActivity, so the adapter is an inner class tied to
 * its activity.
 */
package com.obdera.times.tweenshusky.all.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.times.tweenshusky.all.R;

public class MoreAppActivity extends Activity {
	
	/**
	 * Rows appear in this order. Each entry pairs an icon drawable, a title string resource and
	 * the package id that the install button appends to the store link. Adding a row needs only a
	 * new entry here plus its two resources.
	 */
	private MoreApp[] moreApps = new MoreApp[]{
			new MoreApp(R.drawable.ma_cat_mania,	R.string.ma_cat_mania, 		"com.friends.catmania"),
			new MoreApp(R.drawable.ma_cat_run, 		R.string.ma_cat_run, 		"com.friends.catrun"),
			new MoreApp(R.drawable.ma_dragon_park, 	R.string.ma_dragon_park, 	"com.laugh.dragonpark"),
			new MoreApp(R.drawable.ma_cat_bubble, 	R.string.ma_cat_bubble, 	"com.friends.catbubble"),
			new MoreApp(R.drawable.ma_my_talking_cat,R.string.ma_my_talking_cat,"com.talking.kitten"),
			new MoreApp(R.drawable.ma_pet_match, 	R.string.ma_pet_match, 		"talking.toy.pet.match"),
			new MoreApp(R.drawable.ma_my_cat_go, 	R.string.ma_my_cat_go, 		"com.cat.go"),
			new MoreApp(R.drawable.ma_fruit_mania, 	R.string.ma_fruit_mania, 	"com.miro.match"),
			new MoreApp(R.drawable.ma_pet_pop, 		R.string.ma_pet_pop, 		"com.pororo.bubbles"),
			new MoreApp(R.drawable.ma_dragon_go, 	R.string.ma_dragon_go, 		"com.laugh.dragongo"),
			new MoreApp(R.drawable.ma_doris_pop,	R.string.ma_doris_pop,		"com.happybubble.sea.pop"),
			new MoreApp(R.drawable.ma_dog_run, 		R.string.ma_dog_run, 		"com.laugh.dogrun"),
			new MoreApp(R.drawable.ma_water_fun, 	R.string.ma_water_fun, 		"com.mantle.world"),
			new MoreApp(R.drawable.ma_my_talking_bear,R.string.ma_my_talking_bear,"com.aigame.talkingbear"),
			new MoreApp(R.drawable.ma_corps_defense,R.string.ma_corps_defense,	"com.game.defense.war"),
			new MoreApp(R.drawable.ma_parrot_bubble,R.string.ma_parrot_bubble,	"toy.funny.parrot.bubble"),
			new MoreApp(R.drawable.ma_fruit_legend,	R.string.ma_fruit_legend,	"com.forestfruit.crush"),
			new MoreApp(R.drawable.ma_star_fighter,	R.string.ma_star_fighter,	"com.space.starfighter3001free"),
			new MoreApp(R.drawable.ma_thunder_fighter,R.string.ma_thunder_fighter,"com.timelily.game.thunderfighter2048"),
			new MoreApp(R.drawable.ma_dragon_run, 	R.string.ma_dragon_run, 	"com.laugh.dragonrun"),
			new MoreApp(R.drawable.ma_panda_run, 	R.string.ma_panda_run, 		"talking.toy.panda.run"),
			new MoreApp(R.drawable.ma_panda_bubble,	R.string.ma_panda_bubble, 	"toy.funny.panda.bubble"),
			new MoreApp(R.drawable.ma_talking_cat, 	R.string.ma_talking_cat, 	"com.zone.talking.pets.cat"),
						
	};
			
	

	/**
	 * Serves rows straight from the array it is given, using position as both index and id. Row
	 * views are recycled through ViewHolder, so findViewById runs once per inflated row.
	 */
	class MoreAppListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private MoreApp[] moreApps;
		
		
		/**
		 * Keeps the caller's array reference rather than a copy, so each bind reads whatever that
		 * array holds at the time.
		 */
		public MoreAppListAdapter(Context context,MoreApp[] appLists) {
			inflater = LayoutInflater.from(context);
			moreApps = appLists;
		}

		
		@Override
		public int getCount() {
			return moreApps.length;
		}

		@Override
		public MoreApp getItem(int position) {
			// The ListView passes positions from 0 to getCount()-1. Any other value throws
			// ArrayIndexOutOfBoundsException.
			return moreApps[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means there is no row to reuse. The row is inflated against
			// parent but left unattached, its three views are looked up once and stored in the
			// tag. Otherwise the tag already holds them.
			if(null == convertView){
				viewHolder =new ViewHolder();
				convertView = inflater.inflate(R.layout.item, parent, false);
				viewHolder.item_icon = convertView.findViewById(R.id.item_icon);	
				viewHolder.item_appname = convertView.findViewById(R.id.item_title);
				viewHolder.item_install_button = convertView.findViewById(R.id.item_install_button);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final MoreApp currentApp = moreApps[position];
			viewHolder.item_icon.setImageResource(currentApp.getDrawableid());
			viewHolder.item_appname.setText(currentApp.getAppname());
			// Copied into a final local so the click listener below can capture it.
			final String packagename = currentApp.getPackagename();
			
			// The listener is set on every bind, not only on inflation, because a recycled row
			// must open the app it now shows, not the one it showed before.
			viewHolder.item_install_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {  
						// The market: scheme needs an installed store app. Without one,
						// startActivity throws ActivityNotFoundException and the web page for the
						// same id opens instead.
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packagename)));  
					} catch (ActivityNotFoundException anfe) {  
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));  
					}  
					
				}
			
				
			});

			return convertView;
		}
		
		class ViewHolder{
			public ImageView item_icon;
			public TextView item_appname;
			public Button item_install_button;
		}
		
	}
	
	private ImageButton close;
	private ListView listView;
	private MoreAppListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, so this step has to stay ahead
    	// of it.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	         WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	setContentView(R.layout.more_app);
    	hideBottomUIMenu();
    	listView = findViewById(R.id.more_list);
    	adapter= new MoreAppListAdapter(MoreAppActivity.this, moreApps);
    	listView.setAdapter(adapter);
    	
    	close = findViewById(R.id.close_button);
    	close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// No enter animation (0): the closing transition only plays up_to_down.
				overridePendingTransition(0, R.anim.up_to_down);

			}
		});
    	
	}
	
	 /**
	  * Hides the system bars according to API level. Levels 12 to 18 hide the navigation bar.
	  * Level 19 and up use immersive sticky mode, so bars pulled in by a swipe hide again. Level
	  * 11 and below keep the bars.
	  */
	 protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
	 
	 @Override
	public void onBackPressed(){
	 super.onBackPressed();
	 // Back plays down_to_up for the screen returning and up_to_down for this one leaving. The
	 // close button plays no entering animation.
	 overridePendingTransition(R.anim.down_to_up, R.anim.up_to_down);

	}
}
