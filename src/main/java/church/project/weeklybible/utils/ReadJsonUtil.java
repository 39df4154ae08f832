/*
 * Fetches a JSON document from a URL on a background AsyncTask and hands one piece of it to a
 * ReadJsonUtilDelegate on the main thread. A read method stores the keys in fields and starts
 * GetJSONObjectFromServerAsyncTask. Its doInBackground downloads the text through
 * getJSONFromString, and its onPostExecute passes that text to readValueFromJSONObject. The mode
 * fixed in the constructor decides whether the delegate gets a key value or a key count; which
 * read method was called does not.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonUtil {

	private String mParentKey;
	private String mSubKey;
	private Context mContext;
	private ReadJsonUtilDelegate mReadJsonUtilDelegate;
	private String mUrl;
	private ReadJsonSType readJsonSType;
	
	public ReadJsonUtil(Context context, ReadJsonSType readJsonSType, ReadJsonUtilDelegate readJsonUtilDelegate) {
		mContext = context;
		this.readJsonSType = readJsonSType;
		mReadJsonUtilDelegate = readJsonUtilDelegate;
	}

	public void readStringFromUrlWithKey(String url, String parentKey){
		mParentKey = parentKey;
		GetJSONObjectFromServerAsyncTask task = new GetJSONObjectFromServerAsyncTask(url);
		task.execute();
	}

	/**
	 * mParentKey and mSubKey are fields that are read only in onPostExecute, so starting a second
	 * read before the first finishes changes the keys the first one uses.
	 */
	public void readStringFromUrlWithSubKey(String url, String parentKey, String subKey){
		mParentKey = parentKey;
		mSubKey = subKey;
		GetJSONObjectFromServerAsyncTask task = new GetJSONObjectFromServerAsyncTask(url);
		task.execute();
	}

	public void countItemInObjectFromServer(String url){
		GetJSONObjectFromServerAsyncTask task = new GetJSONObjectFromServerAsyncTask(url);
		task.execute();
	}

	public class GetJSONObjectFromServerAsyncTask extends AsyncTask<Void, Void, String>{
		private String mUrl;
		public GetJSONObjectFromServerAsyncTask(String url) {
			mUrl = url;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			return getJSONFromString(mUrl);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Xử lý object từ server
			readValueFromJSONObject(result);
		} 
	}

	/**
	 * A null string, from a failed download, ends here with no callback, so the delegate hears
	 * nothing on failure. Parse errors, missing keys and a JSONException thrown by the delegate
	 * are printed and also produce no further callback.
	 */
	private void readValueFromJSONObject(String strObj){
		if (strObj != null) {
			try {
				JSONObject jsonObject = new JSONObject(strObj);
				String keyValue = null;
				
				if (readJsonSType == ReadJsonSType.COUNT_ITEM) {
					// Only top-level keys are counted; e.g. {"a":1,"b":{"c":2}} gives 2.
					Iterator<String> it = jsonObject.keys();
					int count = 0;
					while ( it.hasNext() ) {
						it.next();
						count++;
					}
					mReadJsonUtilDelegate.returnJSONItemNumberFromURL(count);
				}
				else {
					switch (readJsonSType) {
					case SINGLE_KEY:
						keyValue = jsonObject.getString(mParentKey);
						break;
					case SUB_KEY:
						keyValue = jsonObject.getJSONObject(mParentKey).getString(mSubKey);
						break;
					default:
						break;
					}
					
					mReadJsonUtilDelegate.returnJSONValueFromURL(keyValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the body with a "\n" after each line, and only for HTTP 200 or 201; any other status
	 * or any exception gives null. The finally block disconnects the connection on every path,
	 * including the early return.
	 */
	private static String getJSONFromString(String url) {
		String data = null;
		HttpURLConnection urlConnection = null;
		try {
			URL contentURL = new URL(url);
			urlConnection = (HttpURLConnection) contentURL.openConnection();
			urlConnection.connect();
			int code = urlConnection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED ) {
				return null;
			}

			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream()));
			StringBuilder stringBuilder = new StringBuilder();

			String line;
			while ((line = bufferReader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}
			bufferReader.close();
			data = stringBuilder.toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return data.toString();
	}

	public enum ReadJsonSType {
		SINGLE_KEY,
		SUB_KEY,
		COUNT_ITEM
	}
	
	public interface ReadJsonUtilDelegate {
		public void returnJSONValueFromURL(String result) throws JSONException;
		public void returnJSONItemNumberFromURL(int totalItem) throws JSONException;
	}
}
