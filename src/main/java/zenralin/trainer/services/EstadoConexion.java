/*
 * Reports whether the device has a usable network connection through static checks that other
 * services call. onCreate stores the application context and a ConnectivityManager in static
 * fields, and both checks read that manager. The service should therefore be created before
 * verificarConexionInternet is used.
 */
package zenralin.trainer.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

public class EstadoConexion extends Service {
	
	public static Context mContext=null;
	public static ConnectivityManager cm;	
	private static String TAG = "EstadoConexion";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate(){
		mContext = getApplicationContext();		
        cm = (ConnectivityManager)getSystemService (CONNECTIVITY_SERVICE);		
		verificarConexionInternet();
	}
		
	/**
	 * Returns true only when an active network exists, is available and is connected. If cm is
	 * still null, the resulting exception is caught and logged, and the result is false.
	 */
	public static boolean verificarConexionInternet()	{
		
        boolean mInternetAvailable=false;
        try    {
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            	Log.v("TAG", "Conexion Internet establecida");
            	mInternetAvailable=true;
            } else {
            	Log.v("TAG", "Conexion Internet no establecida");
            }
        } catch(Exception e)        {
            Log.i(TAG, "" + e.getMessage());
        }
   
        return mInternetAvailable; 
    }
     
     public static boolean verificarConexionWIFI(Context mContext){
    	 
    	 // The manager is fetched from the given context only if onCreate has not already set it.
    	 if(cm==null)
    		cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	            	
    	NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);    	
    	
    	return mWifi.isConnected();
    }    
	 	
}
