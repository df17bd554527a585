package zenralin.trainer.services;

import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.RestClient;
import zenralin.util.Util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On creation, registers the device with the server once. It sends the Android ID, the time zone
 * ID and the three-letter country code.
 */
public class ServicioRegistro extends Service {
	
	protected Context mContext=null;		
	protected static DatabaseManager manager;		
	private static IntentFilter myFilter = new IntentFilter("zenralin.strainer2");
	private String TAG = ServicioRegistro.class.getSimpleName();;
	private String aux_imei = "";
	/**
	 * Used for both the connect timeout and the read timeout, 10 seconds each.
	 */
	int TIMEOUT_MILLISEC = 10000;
	
	public void onCreate(){
    	mContext = getApplicationContext();
        manager = DatabaseManager.getInstance();
		mContext.registerReceiver(mEnviar, myFilter);			
		// If the ID lookup fails, aux_imei keeps its initial value and registration still
		// proceeds.
		try{			
			aux_imei= Settings.Secure.getString(ServicioRegistro.this.getContentResolver(),Settings.Secure.ANDROID_ID);			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		 TimeZone tz = TimeZone.getDefault();
         String countryCode = Locale.getDefault().getISO3Country();
         String TimezoneID = tz.getID();
         // AsyncTask runs the HTTP call off the main thread, where Android disallows network
         // access.
         new task_registraLogea().execute(aux_imei, TimezoneID, countryCode);
	}
	
	@Override
	@Nullable
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Registered in onCreate for the "zenralin.strainer2" action. It only checks connectivity.
	 */
	public BroadcastReceiver mEnviar = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			if (EstadoConexion.verificarConexionWIFI(mContext) || EstadoConexion.verificarConexionInternet()){
				
			}	
		}
	};
	
	/**
	 * Result is the stored user id, or null if any step fails.
	 */
	class task_registraLogea extends AsyncTask<String, String, String> {
		 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG,"Inicio logeo registro "+aux_imei);
        }
 
        /**
         * Registra el dispositivo en el servidor y guarda el id y nombre devueltos
         * */
        protected String doInBackground(String... param) {
            // Building Parameters
            try {
            JSONObject json = new JSONObject();
            HttpPost request;
            json.put("imei", param[0]);
            json.put("time_zone", param[1]);
            json.put("country_code", param[2]);
            HttpParams httpParameters = new BasicHttpParams();
		     
		     // Set the timeout in milliseconds until a connection is established.
		    HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MILLISEC);
		    // Set the default socket timeout (SO_TIMEOUT) 
		    // in milliseconds which is the timeout for waiting for data.
		    HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);            
            String urlmovil = "https://registro.example/trainer/ws_registrologin.php";
            request = new HttpPost(urlmovil);
            // The same JSON goes both in the UTF-8 body and in a "json" header.
            request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
            request.setHeader("json", json.toString());
            HttpResponse response = httpclient.execute(request);
		    HttpEntity entity = response.getEntity();
		    InputStream instream = null;
		    if (entity != null) {
		        instream = entity.getContent();
		        String result= RestClient.convertStreamToString(instream);
		        Log.i(TAG,result);
		        Log.i("Read from server", result);
		        try {
		            // respuesta separada por "|"
		        	String arr_id [] = result.split("\\|");
		        	
		        	if(arr_id.length>0){
		        		// Field 1 is saved as the user id and field 2 as the name. For example,
		        		// "x|42|guest" saves 42 and guest. A reply with fewer than three fields
		        		// throws here, before anything is saved, and is caught below, so null is returned.
		        		Util.SavePreferences(Util.KEY_REGISTRATION_NAME, arr_id[2], mContext);
		        		Util.SavePreferences(Util.KEY_REGISTRATION_USERID, arr_id[1], mContext);
		        		return arr_id[1];
		        	}		        	
		        }
		        catch(Exception e)
		        {
		        	e.printStackTrace();
		        }
		    }
		    
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
            // Reached on any exception, on an unusable reply, or when the response has no entity.
            return null;            
        }
 
        protected void onPostExecute(String data) {
        	super.onPostExecute(data);
        }		
	}
}
