/*
 * Takes a four-character promo code and posts it with the device's ANDROID_ID from a background
 * task. When the server answers "true", all four purchase flags are saved as true. The activate
 * button stays unclickable until onPostExecute shows the task's message as a toast. The sync
 * button posts the device id through PutGratisDatabaseAsyn only while some purchase flag is still
 * false, and any other clicked view closes the screen.
 */
package com.telvazo.gallery3d;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class PromoActivity extends Activity implements View.OnClickListener {
	Button btn_activate, btn_back,btn_sync;
	EditText field;
	String promocode;
	SharedPreferences pref;
	String android_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_promo);
		btn_activate = (Button) findViewById(R.id.button1);
		btn_activate.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.imageButton1);
		btn_back.setOnClickListener(this);
		btn_sync= (Button) findViewById(R.id.button2);
		btn_sync.setOnClickListener(this);
		field = (EditText) findViewById(R.id.editText1);
		
		pref=getSharedPreferences("sharedpref", 0);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_activate) {
			promocode = field.getText().toString();
			// Only the char count is checked: "ab12" goes on to the server, while "ab1" or "ab123"
			// stops with a toast and leaves the button clickable.
			if (promocode.toCharArray().length != 4) {
				Toast.makeText(this, "Promocode not matched", Toast.LENGTH_SHORT).show();
				return;
			}
			makeQuerryOnPromoCode();
			v.setClickable(false);
			
		}

		else if(v==btn_sync){
			Toast.makeText(this, "trying to sync with database...", Toast.LENGTH_SHORT).show();
			synDatabase();
		}
			else {
			finish();
		}

	}
	
	
	public void makeQuerryOnPromoCode(){
		// The code and device id are stored in fields here, on the main thread, before execute,
		// because checkPromoAsyn reads them from these fields.
		promocode = field.getText().toString();
		android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		Toast.makeText(this, "Registering Promo-code Please wait...", Toast.LENGTH_LONG).show();
		new checkPromoAsyn().execute("");
	}
	public String checkPromoCode(String promocode,String deviceId) {
		String returnValue="";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.promo-server.example/promotion/promo_check_gallery3d.php");
		try {
		
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("pass", promocode));
			nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			// The whole body is read one byte at a time and then decoded with the platform default
			// charset.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			// the server's answer is the last word of the response
			String responseString = new String(baf.toByteArray());
			// split drops trailing empty strings, so "ok true " still ends in "true". An empty
			// body yields one empty string and falls through to the final else.
			String[] lastWord=  responseString.split(" ");
			String state= lastWord[lastWord.length-1];
			
			if(state.equals("false_deviceIdNotMatch")){
				returnValue="Promo Code is registered to another device";
			}
			else if(state.equals("true")){
				returnValue="Successfully registered, update applied";
				// commit writes synchronously, which here happens on checkPromoAsyn's background
				// thread.
				pref.edit().putBoolean(Constants.KEY_INAPP_COLLAGE, true).commit();
				pref.edit().putBoolean(Constants.KEY_INAPP_DROP, true).commit();
				pref.edit().putBoolean(Constants.KEY_INAPP_ROPE, true).commit();
				pref.edit().putBoolean(Constants.KEY_INAPP_PARTICLE, true).commit();
						finish();
			}
			else if(state.equals("false_passNotMatch")){
				returnValue="Registration failed, Promo code not match";
			}
			else{
				returnValue="mmm... sorry, don't know what's going, contact us if see this message.  ThankYou";
			}
			Log.d("Stringdata", lastWord[lastWord.length-1]);

		} catch (ClientProtocolException e) {
			returnValue="connection error";
		} catch (IOException e) {
			returnValue="connection error";
		}
		return returnValue;
	}
	
	
	
	/**
	 * Ignores its string argument and reads promocode and android_id from the activity, which
	 * makeQuerryOnPromoCode sets before calling execute.
	 */
	class checkPromoAsyn extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String result=checkPromoCode(promocode,android_id);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(PromoActivity.this, result, Toast.LENGTH_LONG).show();
			btn_activate.setClickable(true);
			
		}
	}
	
	
	
	/**
	 * True only when all four flags are true; a flag that was never stored counts as false.
	 */
	boolean isEverythingPurchased(){
		return pref.getBoolean(Constants.KEY_INAPP_COLLAGE, false)
				&&pref.getBoolean(Constants.KEY_INAPP_ROPE, false)
				&&pref.getBoolean(Constants.KEY_INAPP_PARTICLE, false)
				&&pref.getBoolean(Constants.KEY_INAPP_DROP, false);
	}
	
	
	
	void synDatabase(){
		if(!isEverythingPurchased()){
		// The task's result is only logged, so the user sees nothing beyond the earlier sync
		// toast.
		PutGratisDatabaseAsyn pg=new PutGratisDatabaseAsyn(pref,"http://www.promo-server.example/promotion/gallery3d_gratis_querry.php");
		//get deviceid
		pg.execute(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
	}
	}
	
	
	
}
