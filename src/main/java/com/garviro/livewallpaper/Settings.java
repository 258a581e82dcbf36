/*
 * Builds a preference screen from the settings XML and, in the background, fills its
 * "targetCategory" with one entry per app listed by the apps server. FetchAppsListTask downloads
 * the JSON through fetchAppsList and readUrl, creates an IconPreferenceScreen for each entry, and
 * hands each one to the UI thread for insertion. Each entry's icon is fetched separately by
 * setImageAsync, which decodes it with loadFromInternet and redraws the matching row when it
 * arrives. Tapping an entry opens a market details page for its package. The activity registers
 * itself for preference changes in onCreate and unregisters in onDestroy, and calls run360Ad on a
 * new Prm when created.
 */
package com.garviro.livewallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import com.baakqp.hqazn822017.Prm;
import com.garviro.livewallpaper.dancinggirl.BuildConfig;
import com.garviro.livewallpaper.dancinggirl.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings extends PreferenceActivity implements OnSharedPreferenceChangeListener
{

		Prm adManager=null;

		@Override

	    protected void onCreate(Bundle icicle)

	    {

	      super.onCreate(icicle);

	      // Preferences must be inflated before the task starts, because the task looks up
	      // "targetCategory" in this hierarchy.
	      addPreferencesFromResource(R.xml.settings);
	      // Paired with the unregister call in onDestroy; the callback itself does nothing in this
	      // class.
	      getPreferenceManager().getSharedPreferences()

	        .registerOnSharedPreferenceChangeListener(this);
	      
	      // Runs the app-list download off the UI thread, so the static preferences show at once
	      // and list entries appear as they are added.
	      new FetchAppsListTask().execute();
	      
	      
	      adManager = new Prm(this,null,true);
	        if(adManager != null)
	            adManager.run360Ad(this, 0, false, null);

	    }



	    @Override

	    protected void onDestroy()

	    {

	      getPreferenceManager().getSharedPreferences()

	        .unregisterOnSharedPreferenceChangeListener(this);

	      super.onDestroy();

	    }



	    @Override

	    protected void onRestart() {
	    	super.onRestart();
	    }

	    @Override

	    protected void onResume() {

	      super.onResume();

	    }



	    @Override

	    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,

	      String key)

	    {

	    }
	    
	    /**
	     * Reads the whole response as text in 1024-char chunks until read returns -1, using the
	     * platform default charset; the finally block closes the reader even when reading throws,
	     * and any error propagates to the caller.
	     */
	    private static String readUrl(String urlString) throws Exception {
	        BufferedReader reader = null;
	        try {
	            URL url = new URL(urlString);
	            reader = new BufferedReader(new InputStreamReader(url.openStream()));
	            StringBuffer buffer = new StringBuffer();
	            int read;
	            char[] chars = new char[1024];
	            while ((read = reader.read(chars)) != -1)
	                buffer.append(chars, 0, read); 

	            return buffer.toString();
	        } finally {
	            if (reader != null)
	                reader.close();
	        }
	    }
	    
	    /**
	     * Expects a top-level JSON object whose "apps" field is an array; bad JSON or a missing
	     * field makes the org.json calls throw rather than return null.
	     */
	    private JSONArray fetchAppsList() throws Exception {
	    	
	    	 String url = BuildConfig.APPS_SERVER + "/api/apps.php";
	    	
	    	
	    	String json = readUrl(url);
	    	
	    	JSONObject orig = new JSONObject(json);
	    	
	    	return orig.getJSONArray("apps");

	    }
	    
	    /**
	     * Downloads the icon on a worker thread and applies it on the UI thread; a failed download
	     * leaves the entry without an icon.
	     */
	    public void setImageAsync(final IconPreferenceScreen item, final String imageUrl){
	       
	    	AsyncTask<String, Integer, Drawable> newTask = new AsyncTask<String, Integer, Drawable>() {

	            @Override
	            protected void onPreExecute() {

	            }

	            @Override
	            protected Drawable doInBackground(String... params) {

	                return loadFromInternet(imageUrl);

	            }

	            @Override
	            @SuppressLint("NewApi")
	            protected void onPostExecute(Drawable result) {

	                if (result != null) {
	                	item.setIcon(result);
	                	// Child i of the list view shows adapter position firstVisible + i, e.g.
	                	// with first visible position 3, child 0 holds item 3; only the child
	                	// whose item equals this preference is invalidated so it redraws with the
	                	// new icon.
	                	ListView vp = getListView();
	                	for(int i=0;i<vp.getChildCount();i++){
	                		if(vp.getItemAtPosition(vp.getFirstVisiblePosition()+i).equals(item))
	                			vp.getChildAt(i).invalidate();
	                			
	                	}
	                }

	            }
	        };

	        newTask.execute();
	    }
	    
	    /**
	     * Returns null when the URL is malformed or reading fails, which onPostExecute treats as
	     * no icon; the stream is closed in every path that opened it.
	     */
	    private Drawable loadFromInternet(String urlString) {

	        Bitmap bitmap = null;
	        InputStream stream = null;
	        try {
	            stream = (InputStream) new URL(urlString).getContent();
	            bitmap = BitmapFactory.decodeStream(stream);
	            return new BitmapDrawable(getResources(), bitmap);

	        } catch (MalformedURLException e) {

	            e.printStackTrace();

	        } catch (IOException e) {
	            e.printStackTrace();

	        } finally {
	            try {
	                if (stream != null)
	                    stream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }

	        return null;

	    }
	    
	    /**
	     * Raw AsyncTask: all work happens in doInBackground and no result is returned.
	     */
	    private class FetchAppsListTask extends AsyncTask{
			@Override
			protected Object doInBackground(Object... params) {
				// Looked up once before the loop; every new entry is added to this category.
				final PreferenceCategory targetCategory = (PreferenceCategory)findPreference("targetCategory");
				
				try {
					JSONArray jsonArray = fetchAppsList();
					
					if(jsonArray != null){
						
						
						
						for (int i=0; i < jsonArray.length(); i++)
						{
						    
							final IconPreferenceScreen myPref = new IconPreferenceScreen(getApplicationContext(),null);
							// Each array element must be an object with an "app" object holding
							// "title", "desc", "id" and "package"; a missing key throws and ends
							// the loop, keeping entries already posted.
							final JSONObject app_obj = ((JSONObject) jsonArray.get(i)).getJSONObject("app");
						    myPref.setTitle(app_obj.getString("title"));
						    myPref.setSummary(app_obj.getString("desc"));
						    
						    String id = app_obj.getString("id");
						    
						    // The icon address follows the id, e.g. id "12" gives APPS_SERVER +
						    // "/images/12.png".
						    setImageAsync(myPref,BuildConfig.APPS_SERVER + "/images/"+id+".png");
						    
						    final String packageName = app_obj.getString("package");
						    myPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					            public boolean onPreferenceClick(Preference preference) {
					            	// packageName is captured per iteration, so each entry opens
					            	// the details page for its own package.
					            	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
					            	startActivity(myIntent);
					                return true;
					            }
					        });
						    // Adding to the preference hierarchy is posted to the UI thread
						    // because this loop runs on the worker thread.
						    runOnUiThread(new Runnable() {
					            public void run() {
								    targetCategory.addPreference(myPref);
					            }
					        });
						    
						}
					}
				} catch (Exception e) {
					// Any failure, network or JSON, is only logged; the category keeps whatever
					// entries were posted before it.
					e.printStackTrace();
				}
      
				return null;
			}
			
		}
	}
