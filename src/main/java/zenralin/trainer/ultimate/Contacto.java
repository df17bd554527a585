/*
 * Runs the contact screen: it checks the name, email and comment fields, sends them with the app's
 * package name and today's date as JSON by HTTP POST, and shows one toast before closing. The
 * screen also shows the app version and has extra controls. A long press toggles a stored debug
 * flag, and another long press opens PruebaSpeak. One button uploads the local database and
 * another imports one from a fixed file path. Both background tasks share the progress dialog
 * field, and each task creates a fresh dialog and stores it there before it runs.
 */
package zenralin.trainer.ultimate;

import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Actividad;
import zenralin.util.Constantes;
import zenralin.util.EnvioBaseDatos;
import zenralin.util.RestClient;
import zenralin.util.Util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class Contacto extends Actividad { 
	
	
	/**
	 * btn_enviar is never looked up, so only btn_send is wired to the send task.
	 */
	private Button btn_cancel, btn_enviar, btn_send;
	private EditText edt_nombre, edt_correo, edt_pais, edt_comentario;
	/**
	 * The datos_* fields are filled by task_envio_contacto.onPreExecute on the UI thread and later
	 * read by its doInBackground, so they carry the form values across threads.
	 */
	private String datos_fecha, datos_pais, datos_nombre="", datos_appname="", datos_mail;
	private StringBuilder  datos_mensaje;
	private ProgressDialog pdialog;
	private DatabaseManager manager;
	private LinearLayout ln_debug;
	private TextView tv_debug, tv_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacto);
		
		this.btn_cancel = (Button)this.findViewById(R.id.buttonCancel_contacto);
		this.btn_send = (Button)this.findViewById(R.id.buttonSend_contacto);

		this.edt_nombre = (EditText)this.findViewById(R.id.editTextNombreContacto_contacto);
		this.edt_correo = (EditText)this.findViewById(R.id.editTextCorreo_Contacto);
		this.edt_pais = (EditText)this.findViewById(R.id.editTextPais_contacto);
		this.edt_comentario = (EditText)this.findViewById(R.id.editTextComentario_contacto);
		
		ln_debug = (LinearLayout)this.findViewById(R.id.ln_debug);
		tv_debug = (TextView)this.findViewById(R.id.tv_debug);
		tv_version = (TextView)this.findViewById(R.id.tv_version);
		
		// Builds text such as "2.1 v15" from versionName and versionCode; if the package lookup
		// fails, that part is left out and the label may show only the version word.
		String numeroVersion = "";
		try {	numeroVersion += getPackageManager().getPackageInfo(getPackageName(), 0).versionName;	} 
		catch (PackageManager.NameNotFoundException e1) { }
		
		try {	numeroVersion += " v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;}
		catch (PackageManager.NameNotFoundException e1) { }

		tv_version.setText( 
						this.getResources().getString(R.string.versi_n) + " " + numeroVersion);

	
		this.manager = DatabaseManager.getInstance();
	
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Returning false from this long-press handler leaves the event unconsumed.
		LinearLayout ln_speak = (LinearLayout)this.findViewById(R.id.ln_speak);
		
		ln_speak.setOnLongClickListener(new View.OnLongClickListener()
		{
			
			public boolean onLongClick(View v) {
				startActivity(new Intent(Contacto.this, PruebaSpeak.class)); 			

				return false;
			}
		});
		
		btn_send.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				if(validarIngreso()){
					new task_envio_contacto().execute();
				}
			}
		});
		
		// The flag is stored as the string "true" or "false" and defaults to "false", so a missing
		// preference reads as debug off.
		if(Util.LoadPreferences("DEBUGMODE", "false", mContext).equals("true"))
		{
			tv_debug.setText("DEBUG MODE  YES");
		}
		else 
		{
			tv_debug.setText("DEBUG MODE  NO");
		}
		
		// Each long press flips the stored flag and updates the label to match, so the label
		// reflects the saved value.
		ln_debug.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v) {
				try
				{
					if(Util.LoadPreferences("DEBUGMODE", "false", mContext).equals("true"))
					{
						Util.SavePreferences("DEBUGMODE", "false", mContext);
						Toast.makeText(mContext, "Log DESACTIVADO", Toast.LENGTH_SHORT).show();
						tv_debug.setText("DEBUG MODE  NO");
					}
					else 
					{
						Util.SavePreferences("DEBUGMODE", "true", mContext);
						Toast.makeText(mContext, "Log activado", Toast.LENGTH_SHORT).show();
						tv_debug.setText("DEBUG MODE  YES");
					}
				}
				catch(Exception e)
				{
					
				}
				return false;
			}
		});
			
	
		findViewById(R.id.btn_db).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// The empty-string argument is ignored by task_envio, which takes its data from
				// manager and mContext.
				new task_envio().execute("");
			}
		});

		findViewById(R.id.btn_db_import).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// The import file path is fixed by constants; if no file is there, the button does
				// nothing and shows no message.
				final String db_sdcard_import = Constantes.RUTA_COMPLETA + Constantes.DB_IMPORT_FILENAME;
				Environment.getExternalStorageDirectory();
				
				File f = new File(db_sdcard_import);
				if(f.exists())
				{
					AlertDialog dialog = new AlertDialog.Builder(Contacto.this)
					.setMessage("Import database")
					.setPositiveButton(Contacto.this.getString(R.string.si), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// manager comes from DatabaseManager.getInstance() in onCreate; when
							// it is null, the dialog just closes and nothing is imported.
							if(manager!=null)
							{
								manager.ImportarDB(Contacto.this, db_sdcard_import);
								
							}

							dialog.dismiss();
						}
					})	
					.setNegativeButton(Contacto.this.getString(R.string.no), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();
						}
					})	
					.create();
					dialog.show();
				}
				
			}
		});
	} 
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing the menu and returning false means no options menu is shown for this screen.
		menu.clear();
		return false;
	}



	/**
	 * Each of the three required fields gets its own error check first, so every empty field is
	 * flagged at once rather than only the first one. The country field is optional. Returns false
	 * and shows a toast if any required field is empty.
	 */
	public boolean validarIngreso() {
		boolean ret=true;
		if (this.edt_nombre.getText().toString().equals("")) {
			this.edt_nombre.setError(this.getString(R.string.required_field));
		}
		else {
			this.edt_nombre.setError(null);
		}

		if (this.edt_correo.getText().toString().equals("")) {
			this.edt_correo.setError(this.getString(R.string.required_field));
		}
		else {
			this.edt_correo.setError(null);
		}

		if (this.edt_comentario.getText().toString().equals("")) {
			this.edt_comentario.setError(this.getString(R.string.required_field));
		}
		else {
			this.edt_comentario.setError(null);
		}

		if (this.edt_nombre.getText().toString().equals("") || 
				this.edt_correo.getText().toString().equals("") || 
				this.edt_comentario.getText().toString().equals("")) 
		{
			ret=false;
			Toast.makeText(getApplicationContext(), this.getString(R.string.complete_all_fields_to_continue), Toast.LENGTH_LONG).show();
		}
		return ret;
	}
	
	/**
	 * Sends the contact form. The result is 1 on success, -1 if the request fails, -2 if the reply
	 * can't be split or its code is not a number, and 0 if the reply has no body. Any other number
	 * is the server's own code.
	 */
	class task_envio_contacto extends AsyncTask<String, Boolean, Integer>
	{
		private static final int TIMEOUT_MILLISEC = 10000;
		private String result_message;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Contacto.this);
			pdialog.setMessage(getString(R.string.aguarde));
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.show();
			// Reads the form on the UI thread before doInBackground starts. Name, country and
			// comment are uppercased, but the email is kept as typed. If an exception occurs here,
			// the fields keep their earlier values.
			try
			{
				String val_pais = "";
				if (edt_pais.getText()!=null) 
				{
					val_pais = edt_pais.getText().toString().toUpperCase();
				}
				datos_mensaje = new StringBuilder();
				datos_mensaje.append(edt_comentario.getText().toString().toUpperCase());
				
				datos_appname = getApplicationContext().getPackageName();
				datos_nombre = edt_nombre.getText().toString().toUpperCase();
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				// The date is formatted as year-month-day in the device's local time.
				datos_fecha = sdf.format(new Date());
				datos_pais = val_pais;
				datos_mail = edt_correo.getText().toString();
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		protected Integer doInBackground(String... param) {
			// Stays 0 when the reply has no entity, which onPostExecute reports as a failure.
			Integer ret = 0;
			try
			{
	            JSONObject json = new JSONObject();
	            json.put("user", "YOUR_WS_USER");
	            json.put("pass", "YOUR_WS_PASSWORD");

	            json.put("datos_appname", datos_appname);
	            
	            json.put("datos_nombre", datos_nombre);
	            json.put("datos_fecha", datos_fecha);
	            json.put("datos_pais", datos_pais);
	            json.put("datos_mensaje", datos_mensaje.toString());
	            json.put("datos_mail", datos_mail);
	            
	            // 1. create HttpParams
	            HttpParams httpParams = new BasicHttpParams();
	            // Both the connect wait and the wait between reads are capped at 10 seconds, so a
	            // stalled server ends in an exception and the result -1.
	            HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
	            HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
	            // 2. create HttpClient
	            HttpClient httpclient = new DefaultHttpClient(httpParams);
	            String url = "https://trainer-server.example/ws_setContacto.php";
	            HttpPost request = new HttpPost(url);
	            // The same JSON text is sent both as the UTF-8 request body and in a "json"
	            // header.
	            request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
	            request.setHeader("json", json.toString());
	            HttpResponse response = httpclient.execute(request);

	            // get Content (String)
	            HttpEntity entity = response.getEntity();
	            if(entity!=null)
	            {    
	                InputStream instream = entity.getContent();
	                String result= RestClient.convertStreamToString(instream);
					try 
					{
						
						// Splits the reply on "|" and reads only the first field. For example,
						// "1|ok" gives 1, while "error|x" fails to parse and keeps -2.
						String[] arr_id = result.split("\\|");
						// If the code cannot be parsed, the send counts as failed
						int resultado = -2;
						 try{ resultado = Integer.parseInt(arr_id[0].trim()); }catch(Exception e){}
		                
						 // Any reply whose first field is not exactly "1" is printed to standard
						 // output.
						 if(!arr_id[0].equals("1"))
						 {
							 if(arr_id[0].equals("-1")) 
							 {
								 System.out.println("RESULT_" + result);
							 }
							 else
							 {
								 System.out.println("RESULT_" + result);
							 }
						 }
						 ret = resultado;
					}
					catch(Exception e)
					{
						
						e.printStackTrace();
						ret = -2;
					}
	
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            ret = -1;
	        }
			
			return ret;	
		}
		@Override
		protected void onPostExecute(Integer ret) {
			 
			String mensaje = null;
			// Only 1 counts as success; every other code shows the same apology. The activity then
			// closes either way, so the typed text is lost on failure.
			if(ret==1) mensaje = getString(R.string.the_message_was_send);
			else mensaje = getString(R.string.we_re_sorry_we_couldn_t_send_the_message_please_try_again_later);
			
			pdialog.dismiss();
			Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
			finish();
		}
		
		
	}


	/**
	 * Uploads the local database through EnvioBaseDatos on a worker thread. The result is "" on
	 * success and null if any exception occurs.
	 */
	class task_envio extends AsyncTask<String, String, String>
	{
		String resultado = "";
		@Override
		protected void onPreExecute()
		{
			pdialog = new ProgressDialog(Contacto.this);
			pdialog.setMessage(getString(R.string.aguarde));
			pdialog.show();   
		}

		@Override
		protected String doInBackground(String... url) 
		{
			
			try{
				
						// If no manager was obtained in onCreate, the database manager is
						// initialised here with mContext before use.
						if(manager==null)
						{
							DatabaseManager.init(mContext);
							manager = DatabaseManager.getInstance();
						}
								
						EnvioBaseDatos envioBaseDatos = new EnvioBaseDatos(mContext, manager);
						envioBaseDatos.EnviarBase();

			} catch(Exception e)

			{

				e.printStackTrace();
				resultado = null;

			}

			return resultado;

		}

		@Override
	    protected void onPostExecute(String resultado) 
		{
           try{
        	   // Dismissing is wrapped in a try block, and any exception it throws is caught and
        	   // ignored.
        	   if(pdialog.isShowing()) pdialog.dismiss();
           }
           catch(Exception e)
           {
        	  
           }
            
           // Only success shows a toast; after a failure the dialog just closes with no message.
           if(resultado!=null)
           {
        	   Toast.makeText(getApplicationContext(), "Upload Ok", Toast.LENGTH_LONG).show();
           }
     
        }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
