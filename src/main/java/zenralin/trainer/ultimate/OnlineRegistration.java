/*
 * A preference screen shows the locally stored user name and numeric password and lets the user
 * register the app with a remote service. onCreate loads the first user row from DatabaseManager
 * into the two fields and makes a click on the "online_registration" preference open a confirm
 * dialog. Accepting the dialog runs save_values, which writes the entered password, country code
 * and time zone into that same row. Only when the save succeeds and the app is not yet registered
 * does it start task_registroOnline with the row's fields. The task posts them as JSON, parses a
 * pipe-separated reply, and on success stores the returned id and sets KEY_ISREGISTERED, which
 * then locks the password field.
 */
package zenralin.trainer.ultimate;

import zenralin.dao.UserWorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.PreferenceActividad;
import zenralin.util.RestClient;
import zenralin.util.Util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.List;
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
import org.json.JSONObject;

public class OnlineRegistration extends PreferenceActividad{

	static final int NOTIFICATION_ID = 1593;
	private CheckBoxPreference chk_notificacion;
	private ListPreference listp_languageCoach;
	private Configuration config;
	private SharedPreferences settings;
	private EditTextPreference edt_pass, edt_mailC, edt_mailT;
	private EditTextPreference edt_user, edt_frec;
	private EditTextPreference edt_timegpsintervals;
	private Locale locale = null;
	private SharedPreferences sp;
	private UserWorkoutDao user_edit;
	private DatabaseManager manager;
	private Util utilman;
	Dialog customDialog;
	/**
	 * Mirrors the KEY_ISREGISTERED preference: read in onCreate, set true by the background task
	 * after a successful reply, and checked by the OK button before any new request.
	 */
	private boolean isRegistered;
	/**
	 * Used as both the connection timeout and the socket read timeout, so each phase may wait up
	 * to 10 seconds.
	 */
	int TIMEOUT_MILLISEC = 10000;
	private String txt_user="",txt_pass="",txt_mail="",txt_pass2="";
	private Context mContext;
/**
 * Set true when the confirm dialog is opened and cleared on the ways the dialog closes.
 */
private boolean espera_showdialogoncancel=false;
/**
 * True only after save_values has written the user row in the current attempt; the OK button needs
 * it before it starts registration.
 */
private boolean isChangeData=false;
/**
 * Written by doInBackground and shown by onPostExecute; it keeps its earlier value when the
 * request fails before a message is set.
 */
private String result_message="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application context used for toasts and the Util preference helpers, including from the
		// background task.
		mContext=this.getApplicationContext();
	manager=DatabaseManager.getInstance();
 		addPreferencesFromResource(R.xml.preference_settings);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		config = getBaseContext().getResources().getConfiguration();
		// With readAgain false, the XML defaults are applied only if they have not been applied
		// before, so stored values are not overwritten.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings,false);
		 edt_user=(EditTextPreference)findPreference("userSettings");
		 edt_pass=(EditTextPreference)findPreference("passSettings");
		edt_timegpsintervals = (EditTextPreference)findPreference("gps_interval");
		edt_frec=(EditTextPreference)findPreference("mail_frecuencia");
		edt_mailT=(EditTextPreference)findPreference("mail_title");

		StringBuilder sb = new StringBuilder();
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		sb.append("\n" + sp.getString("userSettings", "NULL"));
		sb.append("\n" + sp.getString("passSettings", "NULL"));
		// The password editor accepts digits only, so every password entered here is numeric.
		edt_pass.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		try {
			// The flag is stored as a string; anything other than "true" (ignoring case) parses to
			// false, and the default "false" covers a missing key.
			String res_isRegistered=Util.LoadPreferences("KEY_ISREGISTERED","false",mContext);
			isRegistered=Boolean.parseBoolean(res_isRegistered);
			
			// Once registered, the password can no longer be edited from this screen.
			if(isRegistered==true)
			{
				edt_pass.setEnabled(false);
			}
			
			
			PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			boolean check = sharedPref.getBoolean(" chk_notificacion", true);
			
		} catch (Exception ex) {
			// On any failure while reading the flag, the screen behaves as if the app were
			// unregistered.
			isRegistered=false;
			ex.printStackTrace();
		}

		  // manager came from getInstance above; this call only initializes the database when that
		  // returned null.
		  checkDatabaseManager();
		
		
		// Only the first user row is used, here, in save_values and in the task; with no rows the
		// fields keep their persisted preference values.
		List<UserWorkoutDao> luser=manager.getAllUsers();
	 
				if(luser!=null && luser.size()>0)
				{
			txt_user=luser.get(0).getUserName();
			// With no user name yet, the field stays empty and its summary tells the user to register.
			if(txt_user==null || txt_user.equals("") )
			{
				
				edt_user.setText("");
				edt_user.setSummary(getString(R.string.register_to_obtain_your_user_name));
				
			}else
			{
				edt_user.setText(txt_user);
				edt_user.setSummary(txt_user);
				
				edt_pass.setText(luser.get(0).getPassword());
				edt_pass.setSummary(luser.get(0).getPassword());
				
				
			}
			// The user name is never editable here; after registration it is filled from the
			// server reply.
			edt_user.setEnabled(false);
				}
	
		// Only records the new text; returning true lets the preference persist it, and clearing
		// isChangeData means an earlier save no longer counts.
		edt_pass.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override			
			public boolean onPreferenceChange(Preference oldvalue, final Object newValue) 
			{
				isChangeData=false;
				
				txt_pass=newValue.toString();
				
				
			return true;
					
			}
		});
		
		if(espera_showdialogoncancel==true)
		{
			try{customDialog.cancel();}catch(Exception ex){}
		}
		Preference button_onlineRegistration = findPreference("online_registration");
		// Each click first cancels any previous dialog; when customDialog is null the cancel
		// throws and the exception is only logged.
		button_onlineRegistration.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				 espera_showdialogoncancel=true;
				try{
											customDialog.cancel();
											customDialog=null;
											
											}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
				
				showDialogOkCancel(getString(R.string.online_registration), getString(R.string.do_you_want_to_register_this_app_),getApplicationContext());
			
				return true;
			}


		});

		
       
	}  

	/**
	 * Returns true only when the password field holds at least four characters and a user row
	 * exists to update. Example: "123" shows the too-short toast and returns false; "1234" with a
	 * row updates it and returns true. An empty field returns false silently; a null text throws
	 * and is caught here.
	 */
	private boolean save_values() {
	
		try{
				int resultado=-1;
				if(!edt_pass.getText().toString().equals(""))
				{
					if(edt_pass.getText().length()>3)
					{
	
						txt_user=edt_user.getText().toString();

						txt_pass=edt_pass.getText().toString();
						// If manager is null or the table has no users, resultado stays -1 and the
						// method returns false.
						if(manager!=null)
						{
							List<UserWorkoutDao> luser=manager.getAllUsers();
							if(luser!=null && luser.size()>0)
							{
								user_edit=luser.get(0);
								user_edit.setUserName(txt_user);
								user_edit.setPassword(txt_pass);
								// getISO3Country gives a three-letter country code, such as "USA".
								user_edit.setCountryCode(Locale.getDefault().getISO3Country());
								TimeZone tz = TimeZone.getDefault();
								String timeZoneId = tz.getID();
								System.out.println("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID());
								// Stores the device's time zone ID (such as "Europe/Madrid")
								// rather than its short display name.
								user_edit.setTimeZoneId(timeZoneId);
								
								manager.updateUser(user_edit);
								isChangeData=true;
								toastMessage(getString(R.string.saved));
							
								resultado=0;
							}
						}
						
					}else
					{
						
						toastMessage(getString(R.string.the_password_is_too_short_you_must_have_at_least_4_letters_));
						isChangeData=false;
					}
				}else{
					isChangeData=false;
				}
				// resultado stays -1 whenever no user row was written, which forces the result to
				// false.
				if(resultado<0)
				{
					isChangeData=false;
				 
				}
		}catch(NullPointerException ex)
		{
			toastMessage(getString(R.string.you_must_complete_the_password_fields));
			return false;
		}
  	return isChangeData;
	
	}
	private void toastMessage(String string) {
		Toast.makeText(mContext, string, Toast.LENGTH_LONG).show();
	}



	/**
	 * Builds a new dialog into customDialog, replacing any earlier reference, so later cancel
	 * calls act on the newest dialog.
	 */
	public void showDialogOkCancel(String title,String message, final Context mContext) {

		customDialog = new Dialog(this);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//La vista de la ventana personalizada
		customDialog.setContentView(R.layout.dialog_generico_okcancel);
		// With setCancelable(false), back presses and outside taps do nothing; only the two
		// buttons close the dialog.
		customDialog.setCancelable(false);
		//Recogemos los elementos para poder manejarlos
		final TextView tv_title = (TextView) customDialog.findViewById(R.id.dialog_generico_okcancel_textview_title);
		final TextView tv_text = (TextView) customDialog.findViewById(R.id.dialog_generico_okcancel_textview_text);
		final Button btn_ok = (Button) customDialog.findViewById(R.id.dialog_generico_okcancel_ok);
		final Button btn_okcancel = (Button) customDialog.findViewById(R.id.dialog_generico_okcancel_cancel);
		//Cambiamos el texto del mensaje
		tv_title.setText(title);
		tv_text.setText(message);
		btn_ok.setText(getString(R.string.aceptar));
		btn_okcancel.setText(getString(R.string.cancel));
		//Guardar y registrar
		btn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				// The save always runs first; a failed save closes the dialog without contacting
				// the server.
				if(save_values()==false)
    			{
            		
            		customDialog.cancel();
            		espera_showdialogoncancel=false;
            	}else{
            		
            		
            		// Even after a successful save, an already registered app only gets a toast.
            		if(isRegistered==true)
                	{
                		Toast.makeText(getApplicationContext(), getString(R.string.you_are_already_registered),Toast.LENGTH_LONG).show();
                		customDialog.cancel();
                	}else
                	{
                		if(isChangeData)
                		{
		            		List<UserWorkoutDao> luser=manager.getAllUsers();
		            			if(luser!=null)
		            			{
		            			try{
		            				
		            					                    		 
					                    	// Argument order must match the param indexes read in
					                    	// doInBackground: 0 install id, 1 password, 2 start
					                    	// date, 3 pro flag, 4 device id, 5 time zone, 6
					                    	// country, 7 mail. An empty list makes get(0) throw;
					                    	// that is caught below and the dialog stays open.
					                    	new task_registroOnline().execute(
					                    									Util.getInstallationId(getApplicationContext()).toString(),
					                    									luser.get(0).getPassword(),
					                    									luser.get(0).getDateInit(),
					                    									String.valueOf(luser.get(0).isPro()),
					                    									String.valueOf(luser.get(0).getDeviceId()),
					                    									String.valueOf(luser.get(0).getTimeZoneId()),
					                    									String.valueOf(luser.get(0).getCountryCode()),
					                    									String.valueOf(luser.get(0).getCorreoEnvio())
							                    									);
					                    	
					                    	
					                    	// The dialog closes as soon as the task is queued; the
					                    	// result arrives later in onPostExecute.
					                    	customDialog.cancel();
					                    	Toast.makeText(getApplicationContext(), getString(R.string.aguarde),Toast.LENGTH_LONG).show();
		            					
		            					}
		            			catch(Exception ex)
				    					{
	            							ex.printStackTrace();
	            							
	            							espera_showdialogoncancel=false;
	            							
	            					}
		            				
				    				}
                		}else
                		{
	            		
	            			Toast.makeText(getApplicationContext(), getString(R.string.you_must_click_save_before_register),Toast.LENGTH_LONG).show();
	            		
                		}
	            	}
            		  // Reached on every path after a successful save, whatever branch ran.
            		  espera_showdialogoncancel=false;
            		
            		
         }
            	

			}
		});
		//Cancelar
		btn_okcancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				espera_showdialogoncancel=false;
				
				
				customDialog.cancel();
				
			}
		});	

		customDialog.show();


	}

	@Override
	protected void onResume() {
		super.onResume();


	
		// Reacquires the database manager if the field was left null when the screen returns to
		// the foreground.
		checkDatabaseManager();



	}

	/**
	 * Initializes the database only when manager is null; failures are logged and manager may stay
	 * null.
	 */
	private void checkDatabaseManager() {

	try{
		if(manager==null)
		{
			DatabaseManager.init(getApplicationContext());
			manager = DatabaseManager.getInstance();
		}}catch(Exception ex){ex.printStackTrace();}
	}




	/**
	 * Takes the eight strings built by the OK button and returns 1 on success, -1 on a taken name
	 * or a request failure, -2 on an unparseable reply, 0 when the response has no body, or any
	 * other code the server sends; onPostExecute maps these to messages.
	 */
	class task_registroOnline extends AsyncTask<String, Void, Integer> {

		private Exception exception;


		private ProgressDialog pdialog;


		@Override
		protected void onPreExecute() 
		{

			// Bound to the activity and not cancellable by the user, so only onPostExecute closes
			// it.
			pdialog= new ProgressDialog(OnlineRegistration.this);
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setCancelable(false);
			pdialog.setMessage(getString(R.string.we_re_working_please_wait_until_processing_is_complete));
			pdialog.setIcon(R.drawable.ic_logo);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			setProgressBarVisibility(true);

			pdialog.show();

			//Decide si mostrar numero y porcentaje segun version de Android SDK
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				pdialog.setProgressNumberFormat( null);
				pdialog.setProgressPercentFormat(null);
			}

			super.onPreExecute();

		}//onPreExecute()

		@Override
		protected Integer doInBackground(String... param) {
			Integer iResult = 0;
			
            try 
            {
            	JSONObject json = new JSONObject();
         
                json.put("installId", param[0]);    
               
                json.put("pass",  param[1]); 
                json.put("dateInit",  param[2]); 
                json.put("isPro",  param[3]); 
                json.put("registration_userId",  param[4]); 
                json.put("time_zone",  param[5]);               
                json.put("country_code",  param[6]);
                json.put("mail",  param[7]);

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
                HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
                HttpClient httpclient = new DefaultHttpClient(httpParams);
                // Prepare a request object                    
                String url="https://registration.example/trainer/ws_online_registrarion.php";
               
                HttpPost request = new HttpPost(url); 
                // The body is the JSON in UTF-8, and the same JSON is also sent in a "json"
                // header.
                request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
                request.setHeader("json", json.toString());

                                   
                 
                HttpResponse response = httpclient.execute(request);
                
                HttpEntity entity = response.getEntity();
                if (entity != null) 
                {
                    InputStream instream = entity.getContent();                    
                    String result= RestClient.convertStreamToString(instream);
                    
                    Log.i(TAG, result);
                    Log.i("Read from server", result);
                   
                    
                    try{
                    	  
                        // The reply is split as code|message|id: "1|ok|ABC123" gives iResult 1 and
                        // id "ABC123", while a reply with no "|" makes arr_id[1] throw, which
                        // yields -2.
                        String[] arr_id=result.split("\\|");
                        String sInstall_validate=arr_id[1];
                       
                        iResult=-2;
                        // A non-numeric code leaves iResult at -2 and falls to the final branch.
                        try{iResult=Integer.parseInt(arr_id[0].trim());}catch(Exception ex){}                
                        if(iResult==1)
                        {
                        	// Runs on the background thread; it updates the user row and both
                        	// preferences before onPostExecute reads user_edit.
                        	List<UserWorkoutDao> luser=manager.getAllUsers();
                        	 user_edit=luser.get(0);      
                        	 
                        	 String sdeviceId=arr_id[2];
                        	 
                        	 
                        	 user_edit.setDeviceId(sdeviceId);
                        	 
                        	
                        	 // The returned id becomes both the device id and the user name shown
                        	 // on screen.
                        	 user_edit.setUserName(sdeviceId);                       	
                        	 manager.updateUser(user_edit); 
                        	 result_message=getString(R.string.registration_complete);
                        	 Util.SavePreferences("KEY_REGISTRATION_USERID", sdeviceId, mContext);
                        	 Util.SavePreferences("KEY_ISREGISTERED", "true", mContext);
                        	
                        	 
         				 isRegistered=true;
                        }else if(iResult==-1)
                        {
                        	result_message=getString(R.string.username_is_aready_taken);
                        	
                        	
                        }else
                        {
                        	 // For any other code, the message field of the reply is shown as the
                        	 // failure text.
                        	 result_message=sInstall_validate;
                        }
                    }catch (Exception e) {
                    	iResult=-2;
                    	e.printStackTrace();}
                    					        
                }                
            }
            catch (Exception e){
                   e.printStackTrace();
                        // Network and JSON errors return -1, the same code as a taken name.
                        iResult=-1;
            }

                return iResult;

          
		}

		@Override
		protected void onPostExecute(Integer ret) 
		{
			// Errors while dismissing are ignored so the result is still reported.
			if(pdialog.isShowing()){try{pdialog.dismiss();}catch(Exception ex){};}

			// Only a result of 1 refreshes the fields, using the user_edit that doInBackground
			// updated.
			if(ret==1){

				

				Toast.makeText(mContext, result_message,Toast.LENGTH_LONG).show();
				    	
				edt_user.setSummary(user_edit.getUserName());
				edt_user.setDefaultValue(user_edit.getUserName());
				edt_user.setText(user_edit.getUserName());
				
				
				edt_pass.setText(user_edit.getPassword());
				edt_pass.setSummary(user_edit.getPassword());
				edt_pass.setDefaultValue(user_edit.getPassword());
				
				Util.dialogGenericoOK(OnlineRegistration.this,getString(R.string.app_name), 
						getString(R.string.your_app_is_ready_to_keep_on_tracking_your_workout_now_go_to_trainer_amalgamesoft_com_)+
						" usercode:"+user_edit.getUserName()+
						"   "+getString(R.string.password)+" "+edt_pass.getText().toString()+" ");
               
				if(isRegistered==true)
            	{
					edt_pass.setEnabled(false);
				}
				
			} else if(ret==-1) {
				// Both a taken name and a request failure land here and show result_message, which
				// may be empty or stale after a network error.
				Toast.makeText(mContext,"Request failed: " + result_message,Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "Request failed: " + result_message, Toast.LENGTH_LONG).show();
			}
			
		}//onPostExecute()
	}



	
}
