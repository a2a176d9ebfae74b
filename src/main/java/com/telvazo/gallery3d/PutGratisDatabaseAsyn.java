/*
 * Posts a device id on a background thread to the address given at construction, and logs the
 * result. doInBackground reads only arg0[0], so the caller must pass the device id as the first
 * execute argument. The server's last word only picks a log line, and onPostExecute logs the
 * returned string.
 */
package com.telvazo.gallery3d;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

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

public class PutGratisDatabaseAsyn extends AsyncTask<String, Integer, String>{
	String address;
	SharedPreferences pref;

	public PutGratisDatabaseAsyn(SharedPreferences pref,String address){
		this.pref=pref;
		this.address=address;
	}
	@Override
	protected String doInBackground(String... arg0) {
		log(arg0[0]);
		String result=insertState(arg0[0]);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.v("asynresult", result);
	}
	
	
	public String insertState(String deviceId) {
		// Returns "success" whenever the post and read finish, whatever the server's last word.
		// Only a protocol or I/O exception leaves "connection error".
		String returnValue = "connection error";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(address);
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			// the server's answer is the last word of the response
			String responseString = new String(baf.toByteArray());
			String[] lastWord=  responseString.split(" ");
			String state= lastWord[lastWord.length-1];
			
			
			// Known answers only pick a log line; an unknown answer matches neither branch and
			// still reaches "went through".
			if(state.equals("inserted")||state.equals("alreadyThere")){
				log("inserted");
			}
			else if(state.equals("isThere")){
				log("already there");
			}
			
			log("went through");
			return "success";

		} catch (ClientProtocolException e) {
			returnValue="connection error";
		} catch (IOException e) {
			returnValue="connection error";
		}
		return returnValue;
	}
	void log(String s){
		Log.v("golauncherasyn", s);
	}
}
