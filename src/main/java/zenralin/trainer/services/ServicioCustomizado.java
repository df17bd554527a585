/*
 * Runs a repeating background job driven by AlarmManager. onCreate stores the application context
 * in a static field, and setAlarms needs it to register mEnviar for ACTION_NAME and schedule that
 * broadcast, so the service must be created first. Each broadcast starts a thread that calls
 * invocarServicio, which checks WiFi or internet through EstadoConexion. onDestroy cancels the
 * shared pending intent.
 */
package zenralin.trainer.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class ServicioCustomizado extends Service {
	
	
	public static final String ACTION_NAME = "chess.samdeposito";
	static final String FILENAME = "register.reg";
    private static Context mContext = null;    
    private static int frecuenciaServicio = 60;    
    private static IntentFilter myFilter = new IntentFilter(ACTION_NAME);
    private static AlarmManager alarm_PhoneAlarmServiceReporte;
	private static PendingIntent pendingIntent_phoneAlarmServiceReporte;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate(){
		mContext = getApplicationContext();
    }
	
	public  static void setAlarms(int frecuencia){
	    Intent in = new Intent(ACTION_NAME);		
		mContext.registerReceiver(mEnviar, myFilter);
		// Request code 0 with FLAG_UPDATE_CURRENT gives back the same pending intent on repeated
		// calls, so setRepeating replaces the earlier schedule instead of adding a second one.
		pendingIntent_phoneAlarmServiceReporte = PendingIntent.getBroadcast(mContext, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
		alarm_PhoneAlarmServiceReporte = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		// frecuencia en minutos, convertida a milisegundos
		frecuenciaServicio = (1000*60)*frecuencia;
		// For example, frecuencia 5 gives 300000 ms between alarms, and the first alarm fires 5
		// seconds after this call.
		alarm_PhoneAlarmServiceReporte.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(1000*5),frecuenciaServicio, pendingIntent_phoneAlarmServiceReporte);
	}	
	
	public static BroadcastReceiver mEnviar = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			// onReceive runs on the main thread, so the connectivity checks are moved to a new
			// thread.
			Thread thReporte = new Thread(){
				public void run () {
					invocarServicio();
				}
			};
		thReporte.start();
		}
	};
	
	public static void invocarServicio(){
		if (EstadoConexion.verificarConexionWIFI(mContext) || EstadoConexion.verificarConexionInternet()){
			try{
				new Thread(){
					public void run () {
					}
				}.start();
			}
			catch(Exception e){}
		}	
	}
    
	public void onDestroy() {
        super.onDestroy();
		try{
			// Exceptions are swallowed here, for example when setAlarms never ran and these fields
			// are still null.
			alarm_PhoneAlarmServiceReporte.cancel(pendingIntent_phoneAlarmServiceReporte);   
		}catch(Exception e){}
    }	
		
}
