package com.telvovan.appracer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import com.telvovan.appracer.R;
import com.telvovan.appracer.backends.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First-launch screen. The "got it" button clears the first-entry flag, then takes device settings
 * from the bundled JSON, the online JSON or the preflight check, in that order.
 */
public class FirstEntryActivity extends Activity {

	/**
	 * Set when parseJSON shows the incompatible-handset dialog, which then closes this screen.
	 */
	private boolean incompatible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_first_entry);
	
	}

    /**
	 * open the product web site
	 * 
	 * @param v - the view that fired the event
	 */
    public void gotoSite(View v) {
    	String url = "http://www.gadgetworks.example/touch/#products/AppRacer";
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(url));
    	startActivity(i);
    }
	
    /**
	 * when the user clicks "got it" we will read device settings from json file
	 * 
	 * @param v - the view that fired the event
	 */
	public void onBack(View v) {
		// Committed before the lookup, so the flag stays cleared even when the lookup throws and
		// this screen stays open.
		Settings.getSharedPreferences(this).edit().putBoolean(Settings.IS_FIRST_ENTRY, false).commit();
		checkJSON();
	}
	
    /**Method for settings from the json files stored locally or online;
    * IOException and JSONException are logged and fall back to the preflight check.
    */
    private void checkJSON(){

    	try {
    		// Check if settings can be found locally.
    		if(applyLocalSettings()){
    			Toast.makeText(this, R.string.device_configured, Toast.LENGTH_SHORT).show();
    			startActivity(new Intent(this, MainMenuActivity.class));
    			finish();
    		}
    		else if(incompatible){
    			// The incompatible-handset dialog stays up until its button closes this screen.
    		}
    		else if(isOnline()){ 
				// If there is no settings are not available locally try online.
    			if(!applyNetworkSettings()){
    				if(incompatible) return;
    				Toast.makeText(this, R.string.cannot_persist_settings, 3).show();
    				startActivity(new Intent(this, PreFlightCheckActivity.class));
    				finish();
    			}
    			else{
    				Toast.makeText(this, R.string.device_configured, Toast.LENGTH_SHORT).show();
    				startActivity(new Intent(this, MainMenuActivity.class));
    				finish();
    			}
    		}
    		else{
    			// settings not available so set settings to default values.
    			Toast.makeText(this, R.string.cannot_persist_settings, 3).show();
		        startActivity(new Intent(this, PreFlightCheckActivity.class));
		        finish();
    		}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.cannot_persist_settings, 3).show();
			startActivity(new Intent(this, PreFlightCheckActivity.class));
			finish();
		}
    }

    public boolean isOnline() {
    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Also true while still connecting, so the request can still fail with an IOException.
	    return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
	}
    
    /**
    * Method for getting the current settings for the device from a JSON source online.
    * @throws IOException 
    * @throws ClientProtocolException 
    * @return returns true if the search includes a current setting, otherwise false. 
    */
    public boolean applyNetworkSettings() throws JSONException, ClientProtocolException, IOException{
    	
    	// Download the JSON from an Online source
    	boolean foundSettings = false;
    	String url = "http://www.gadgetworks.example/appcopter/device_settings_appcopter.json";
    	
    	// Allow the network request on the calling thread, bounded by the timeouts below
    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
	    {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
    	HttpGet get = new HttpGet(url);
    	HttpClient client = new DefaultHttpClient();
    	HttpConnectionParams.setConnectionTimeout(client.getParams(), 2000);
    	HttpConnectionParams.setSoTimeout(client.getParams(), 2000);
    	 HttpResponse response = client.execute(get);
    	 // Any status other than 200 returns false without parsing.
    	 if (response.getStatusLine().getStatusCode() == 200) {   
              HttpEntity entity = response.getEntity(); 
              foundSettings = parseJSON(new JSONObject(EntityUtils.toString(entity)));
		}
		client.getConnectionManager().shutdown();

		return foundSettings;
	}
	
    /**
    * Method for getting the current settings for the device from the local JSON source
    * @throws IOException 
    * @return returns true if the search includes a current setting, otherwise false. 
    * @throws JSONException 
    */
    public boolean applyLocalSettings() throws IOException, JSONException{
		StringBuilder sb = new StringBuilder();
		// Lines are joined without separators, which JSON tolerates outside string values.
		BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("device_settings.json")));
		String line;
		while((line = in.readLine()) != null) {
		    sb.append(line);
		}
		in.close();

		// convert the text to json
		JSONObject json = new JSONObject(sb.toString());
		return parseJSON(json);
	}

	/*Search through JSON file and retrieve all required settings
	*/
	public boolean parseJSON(JSONObject json) throws JSONException{

		boolean foundSettings = false;

		// Gather JSON
		JSONArray settings = json.getJSONArray("SETTINGS");

		// SETTINGS must hold the manufacturer list at index 1 and the model list at index 2; index
		// 0 is not read. A missing index or key throws JSONException.
		JSONObject manufacturers = settings.getJSONObject(1);
		JSONArray modelJSON = settings.getJSONObject(2).getJSONArray("MODELSEARCH");

		JSONArray manufacturerJSON = manufacturers.getJSONArray("MANUFACTURERSEARCH");

      	for(int i = 0; i < modelJSON.length(); i++){
      		// Check via model then os version which could confuse handsets
      	    JSONObject model = modelJSON.getJSONObject(i);
      	    String DEVICE = Build.DEVICE.toUpperCase();

				// Build.DEVICE is upper-cased but Build.VERSION.RELEASE is not, while the stored
				// OS is. So the release must equal the stored OS in upper case.
				if(DEVICE.equals(model.getString("MODEL").toUpperCase()) && Build.VERSION.RELEASE.equals(model.getString("OS").toUpperCase())){
					// INVERTED -1 marks an incompatible model: a dialog offers only to close the
					// screen, and the search goes on. Any other non-zero value means inverted, and
					// the preflight check is skipped.
					if(model.getInt("INVERTED")!=-1){
						// Use local database
						foundSettings = true;
	    				Settings.getSharedPreferences(this).edit().putBoolean(Settings.SHOW_PREFLIGHT_CHECK, false).putBoolean(Settings.IS_INVERTED, (model.getInt("INVERTED") != 0)).commit();
	    				return foundSettings;
	    				}
	    			else{
	    				incompatible = true;
	    				// Inject dialog to alert user issues
	    				AlertDialog dialog = new AlertDialog.Builder(this).create();
	    				dialog.setTitle(R.string.handset_incompatible);
	    				dialog.setMessage(getText(R.string.incompatible_message));
	    				dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getText(R.string.ok), new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
	    						// Quit the app when neutral is pressed
	    						FirstEntryActivity.this.finish();
	    					}
	    				});
	    				dialog.show();

	    			}
	    		}
			}
		// Json manufacturerJSON is an array gathered from above
		// length of jsonmanufacturer contains the properties of the JSONObject item
		for(int i = 0; i < manufacturerJSON.length(); i++){
			JSONObject item = manufacturerJSON.getJSONObject(i);
	        String manufacturer = item.getString("MANUFACTURER").toUpperCase();
			String phoneManufacturer = Build.MANUFACTURER.toUpperCase();
			if(phoneManufacturer.equals(manufacturer)){
				Settings.getSharedPreferences(this).edit().putBoolean(Settings.SHOW_PREFLIGHT_CHECK, true).putBoolean(Settings.IS_INVERTED, item.getBoolean("INVERTED")).commit();
				return foundSettings;
			}
		}
        return foundSettings;
	}

}
