/*
 * Shows one photo loaded from a URL with its title and like count, lets the user like it, and
 * lists and posts comments on it. Every server call is an AsyncTask that posts a JSON object, with
 * a "funcion" name and numbered "param" fields, to the same endpoint. Each reads back a reply
 * whose text before the first "|" is parsed as an integer status. onCreate reads the photo data
 * from the launching Intent, wires the buttons, and starts a Handler Runnable that fetches
 * comments at once and then every two minutes until onDestroy sets the exit flag. Posting a
 * comment adds a local row, sends the text, and reschedules that Runnable so the list is refetched
 * immediately.
 */
package zenralin.trainer.ultimate;

import zenralin.trainer.clases.Actividad;
import zenralin.trainer.clases.MensajeFoto;
import zenralin.util.Constantes;
import zenralin.util.RestClient;
import zenralin.util.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

public class FullImageActivity extends Actividad {
	ImageView iv;
	private String url;
	/**
	 * Photo id from the Intent extra "id"; every request sends it as "param".
	 */
	private int idfoto=0;
	private Handler customHandler = new Handler();
	private TextView textView_cuentalike,textView_title;
	private EditText editText_comenta;
	private LinearLayout llChangeBG,ll_comentarios;
	LayoutInflater linflater;
	private LinearLayout llDisplayData,ll_ingresa_comentario;
	private ImageButton btn_send;
	
	/**
	 * Built in onCreate; it starts a comment fetch and reposts itself on customHandler while sale
	 * is false.
	 */
	private Runnable updateTimerThread;
	private MensajeFoto mfoto;
	private ArrayList<MensajeFoto> arraylist_mensajeFoto;
	private String title;
	/**
	 * Like count from the Intent extra "clike". The like task shows this value plus one and
	 * restores it on status 0, but never changes the field itself.
	 */
	private int cuentaLike;
	private String nombreUsuario="";
	/**
	 * Stays -1 when no user id is stored under KEY_USUARIO_CREADO; sent as "param2" in the like
	 * and comment requests.
	 */
	private int usuarioLogueado=-1;
    /**
     * Written on the background thread of task_getMensajesFoto and read in its onPostExecute.
     * While it is still null, the rebuild loop throws, the exception is printed, and the comment
     * area is left empty.
     */
    List<MensajeFoto> listamensajeFoto;
    /**
     * Set true in onDestroy; the refresh Runnable checks it before reposting.
     */
    private boolean sale = false;
	static final int NOTIFICATION_ID = 1593;
	private ProgressDialog pdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_image_activity);
		cuentaLike=0;
		
		Intent i = getIntent();
		if(i!=null)
		{
			// Bundle.getInt returns 0 for a missing "id" or "clike", so a missing like count shows
			// as 0.
			url = i.getExtras().getString("url");
			idfoto = i.getExtras().getInt("id");
			title = i.getExtras().getString("title");
			cuentaLike	= i.getExtras().getInt("clike");
			sale=false;
		}else
			finish();
		
		try{
			// Ads go into rootAdview only when the custom value "ispro" is not "1". Any exception
			// from the lookup or the ad load is printed, and the screen carries on without ads.
			String 	ispro =  Util.procesaXml_customValuesVariant("ispro",getApplicationContext());
			if(!ispro.equals("1"))
			{
				LinearLayout rootView = (LinearLayout) findViewById(R.id.rootAdview);
				Util.loadAdsMob(rootView, getApplicationContext());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		Context c=getApplicationContext();
		nombreUsuario= Util.LoadPreferences("FNAME", "", c);
		usuarioLogueado= Integer.parseInt(Util.LoadPreferences(Constantes.KEY_USUARIO_CREADO, "-1", c));
		iv = (ImageView) findViewById(R.id.full_image_view);
		ll_ingresa_comentario = (LinearLayout) findViewById(R.id.linear_ingresa_comentario);
		ll_comentarios 		= (LinearLayout) findViewById(R.id.ll_comentarios);
		ImageButton btn_like 		= (ImageButton) findViewById(R.id.imageButton_like);
		ImageButton btn_unlike 		= (ImageButton) findViewById(R.id.imageButton_unlike);
		Button btn_enviar 		= (Button) findViewById(R.id.button_enviarmensaje);
		editText_comenta= (EditText) findViewById(R.id.editText_comenta);
		textView_title=(TextView)findViewById(R.id.textView_title);
		textView_cuentalike=(TextView)findViewById(R.id.textView_foto_clike);
		// Same view id as ll_comentarios, so rows added through llDisplayData appear in the
		// comment container.
		llDisplayData = (LinearLayout) findViewById(R.id.ll_comentarios);
		c=getApplicationContext();
		linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_comentarios.setVisibility(View.VISIBLE);
		ll_ingresa_comentario.setVisibility(View.VISIBLE);
		textView_title.setText(title);
		textView_cuentalike.setText(String.valueOf(cuentaLike));
		// Picasso shows a placeholder while loading and an error icon if the load fails, scaled to
		// 256x256. Exceptions thrown while building the request are ignored.
		try{
			Picasso.with(this)
			.load(url)
			.placeholder(android.R.drawable.ic_popup_sync) 
			.error(android.R.drawable.ic_menu_close_clear_cancel)	
			.resize(256, 256)     
			.into(iv);
		}catch (Exception e) {}
		btn_enviar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name comes from the "FNAME" preference read in onCreate; the text is
				// trimmed.
				addNewMessage(new MensajeFoto(nombreUsuario, editText_comenta.getText().toString().trim()));
			}
		});
		btn_like.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only two elements are passed, so the task constructor's parse of param[2]
				// throws, is caught, and leaves position at 0.
				new task_grabaLike_foto(new String[]{String.valueOf(idfoto), String.valueOf(usuarioLogueado)}).execute();
			}
		});
		
  	  updateTimerThread = new Runnable() {
			public void run() {
				System.out.println(">Actualiza mensajes updateTimerThread");
				
				new task_getMensajesFoto().execute();
				// 2*60*1000 = 120000 ms, two minutes between fetches.
				if(!sale)
					customHandler.postDelayed(this,2*60* 1000);//cada 2 minutos
			}
		};
		// A delay of 0 queues the first fetch on the main looper, so it runs once onCreate has
		// returned.
		customHandler.postDelayed(updateTimerThread, 0); 			
					
	}
	
	/**
	 * Reads the edit text again instead of relying on the argument; empty or whitespace-only input
	 * does nothing at all. Otherwise it appends a row stamped with the current time, clears the
	 * field, sends the message and forces a refresh.
	 */
	void addNewMessage(MensajeFoto messageServer) 
	{
		View vi;
		String newMessage = editText_comenta.getText().toString().trim();

		if (newMessage.length() > 0) 
		{
			try{
				vi = linflater.inflate(R.layout.inflator_layout, null);
				llChangeBG = (LinearLayout) vi.findViewById(R.id.llDIsplayForToDoInflater);
				LinearLayout lltop = (LinearLayout) vi.findViewById(R.id.lltop);
				TextView txt_comentario = (TextView) vi.findViewById(R.id.textView_mensaje_comentario);
				TextView txt_comentario_fecha = (TextView) vi.findViewById(R.id.textView_mensaje_fecha);
				// The user id is read again here, so a login that happened after onCreate is used
				// in the request.
				usuarioLogueado= Integer.parseInt(Util.LoadPreferences(Constantes.KEY_USUARIO_CREADO, "-1", getApplicationContext()));
				
				
				// The name is shown bold in one colour and the text in another, parsed as HTML
				// into a Spanned.
				Spanned spannedText = Html.fromHtml("<b><font color='#202c42'>"+messageServer.get_name()+"</b></font> <font color='#474747'>"+messageServer.get_texto()+"</font>");
				txt_comentario.setText(spannedText);		
				txt_comentario_fecha.setText(Util.traerHoraSeg(new Date()));
				
				llDisplayData.addView(vi);
				
				editText_comenta.setText("");
			}catch (Exception e) {}
			
			// The text comes from messageServer, captured before the edit text was cleared. The
			// task sends its own literal "200" as param4 rather than this fourth element.
			final String[] param = {String.valueOf(idfoto),String.valueOf(usuarioLogueado),messageServer.get_texto(),"200"};
			new task_insertarMensaje().execute(param);
			
			// Removing the pending callback and reposting it with delay 0 refreshes the list right
			// away. The two-minute cycle then restarts from this moment instead of firing twice.
			customHandler.removeCallbacks(updateTimerThread);
			customHandler.postDelayed(updateTimerThread, 0);
		}
	}
	
	/**
	 * Sends one comment with the function name graba_mensaje_foto. The result is the parsed
	 * status: 0 when the response has no entity, and -1 for a non-numeric prefix or any request or
	 * stream exception.
	 */
	class task_insertarMensaje extends AsyncTask<String, String, Integer> {
		 @Override
	      protected void onPreExecute() {
	            super.onPreExecute();
	        }
		@Override
		protected Integer doInBackground(final String... param) {
			int iResult=-2;
			try {
		   		 JSONObject json = new JSONObject();
		   		 json.put("funcion", "graba_mensaje_foto");
		   		 json.put("param", param[0]);
		   		 json.put("param2", param[1]);
		   		 json.put("param3", param[2]);//mensaje
		   		 json.put("param4", "200");
		   		 HttpParams httpParams = new BasicHttpParams();
		   		 // Set the timeout in milliseconds until a connection is established.
		   		 HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		   		 // Set the default socket timeout (SO_TIMEOUT) 
		   		 // in milliseconds which is the timeout for waiting for data.
		   		 HttpConnectionParams.setSoTimeout(httpParams, 30000);
		   		 HttpClient httpclient =  new DefaultHttpClient(httpParams); 
		   		 String URL_STRING = "http://backend.example/ws_getFondos.php";
		   		 HttpPost request = new HttpPost(URL_STRING);
		   		 // The same JSON string is sent both as the request body and in a "json" header.
		   		 request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
		   		 request.setHeader("json", json.toString());
		   		 HttpResponse response = httpclient.execute(request);
		   		 //leer resultados
		   		 HttpEntity entity = response.getEntity();
		   		 if (entity == null) {
		   			 return 0;	   			
		   		 }
		   		 InputStream instream = entity.getContent();
		   		 String result= RestClient.convertStreamToString(instream);
		   		 try{
		   			// split takes a regex, so "|" is escaped to split on the literal bar; a reply
		   			// of "1|ok" gives status 1.
		   			String[] arr_id = result.split("\\|");
		   			try{
		   				iResult=Integer.parseInt(arr_id[0].trim());
		   			}catch (Exception e) {
						iResult=-1;
					}
		   		 }catch(Exception e){
		   			 e.printStackTrace();
		   			 iResult=-2;
		   			 
		   		 }
		   		 return iResult;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		@Override
		protected void onPostExecute(Integer ret) {			
			// Any status other than 1, including 0, shows the error toast.
			if(ret==1){
			}else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.error_al_enviar_datos_intente_mas_tarde), Toast.LENGTH_LONG).show();
			}												
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops future reposts. A callback already queued still fires once, starts one last fetch,
		// and then does not repost.
		sale = true;
	}
	/**
	 * Records a like on the photo with graba_like_foto, showing the new count before the request
	 * finishes. Results: 1 is success; a server status of -1 becomes -3; -4 means no response
	 * entity; -5 means the request threw. A non-numeric prefix leaves the initial -2.
	 */
	class task_grabaLike_foto extends AsyncTask<String, Integer, Integer>{
		 String[] param_server;
		com.google.gson.Gson gson = new com.google.gson.Gson();
		JsonArray Jarray = null;
		int iResult=-2;
		int position=0;
		 task_grabaLike_foto(String[] param){
			 param_server=param;
			 try{
				 // Parse failures, including a missing third element, leave position at 0.
				 position=Integer.parseInt(param[2]);
			 }catch (Exception e) {}
		 }
		 @Override
	      protected void onPreExecute() {
	            super.onPreExecute();
	            // Optimistic display: with clike 5 the label shows 6 before the server answers.
	            textView_cuentalike.setText(String.valueOf(cuentaLike+1));
	        }
		@Override
		protected Integer doInBackground(final String... param) {
			
			try {
	   		 JSONObject json = new JSONObject();
	   		 json.put("funcion", "graba_like_foto");
	   		 json.put("param", param_server[0]);
	   		 json.put("param2", param_server[1]);
	   		 json.put("param3", "200");
	   		 json.put("param4", "0");
	   		 HttpParams httpParams = new BasicHttpParams();
	   		 // Set the timeout in milliseconds until a connection is established.
	   		 HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
	   		 // Set the default socket timeout (SO_TIMEOUT) 
	   		 // in milliseconds which is the timeout for waiting for data.
	   		 HttpConnectionParams.setSoTimeout(httpParams, 30000);
	   		 HttpClient httpclient =  new DefaultHttpClient(httpParams); 
	   		 String URL_STRING = "http://backend.example/ws_getFondos.php";
	   		 HttpPost request = new HttpPost(URL_STRING);
	   		 request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
	   		 request.setHeader("json", json.toString());
	   		 HttpResponse response = httpclient.execute(request);
	   		 //leer resultados
	   		 HttpEntity entity = response.getEntity();
	   		 if (entity == null) {
	   			 iResult=-4;
	   		     return iResult;	   			
	   		 }
	   		
	   		 InputStream instream = entity.getContent();
	   		 String result= RestClient.convertStreamToString(instream);
	   		 System.out.println("RESULT "+result);
	   		 Log.i("Read from server", result);
	   		 try{
		   			
	   			 	String[] arr_id = result.split("\\|");
		   			System.out.println("resppuesta:"+arr_id);
		   			try{
		   				iResult=Integer.parseInt(arr_id[0].trim());
		   			}catch (Exception e) {}
		   			
		   			// Status 1 returns early; every other parsed value falls through, and only -1
		   			// is remapped.
		   			if(iResult==1)
		   			{
    	    			 return iResult;
		   			}
		   			else if(iResult==-1)
		   			{
		   				iResult=-3;
		   			}
	   			 
	   		 }catch(Exception e){
	   			 e.printStackTrace();
	   			 iResult=-3;
	   			 
	   		 }
	   		return iResult;
	   		 
			} catch (Exception e) {
				e.printStackTrace();
				iResult=-5;
				return iResult;
			}
		}
		
		  @Override
	        protected void onPostExecute(Integer result) {
	            super.onPostExecute(result);
	            // Only status 0 restores the original count and shows the "already liked" toast.
	            // With clike 5 the label goes 6 then back to 5. Errors such as -3 or -5 leave the
	            // incremented number showing.
	            if(result==1)
	            {
	            }else if(result==0)
	            {
	            	textView_cuentalike.setText(String.valueOf(cuentaLike-1));
	              	Toast.makeText(getApplicationContext(), "Ya diste el like en esta publicación", Toast.LENGTH_LONG).show();
	            }
	        }
	
	}
	
	/**
	 * Same protocol as the photo like, using graba_like_mensaje with param_server[0] and [1]. It
	 * shows nothing beforehand and, on status 0, refetches the comment list.
	 */
	class task_grabaLike_mensaje extends AsyncTask<String, Integer, Integer>{
		 String[] param_server;
		com.google.gson.Gson gson = new com.google.gson.Gson();
		JsonArray Jarray = null;
		int iResult=-2;
		int position=0;
		 task_grabaLike_mensaje(String[] param){
			 param_server=param;
			 try{
				 position=Integer.parseInt(param[2]);
			 }catch (Exception e) {}
		 }
		 @Override
	      protected void onPreExecute() {
	            super.onPreExecute();
	        }
		@Override
		protected Integer doInBackground(final String... param) {
			
			try {
	   		 JSONObject json = new JSONObject();
	   		 json.put("funcion", "graba_like_mensaje");
	   		 json.put("param", param_server[0]);
	   		 json.put("param2", param_server[1]);
	   		 json.put("param3", "200");
	   		 json.put("param4", "0");
	   		 HttpParams httpParams = new BasicHttpParams();
	   		 // Set the timeout in milliseconds until a connection is established.
	   		 HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
	   		 // Set the default socket timeout (SO_TIMEOUT) 
	   		 // in milliseconds which is the timeout for waiting for data.
	   		 HttpConnectionParams.setSoTimeout(httpParams, 30000);
	   		 HttpClient httpclient =  new DefaultHttpClient(httpParams); 
	   		 String URL_STRING = "http://backend.example/ws_getFondos.php";
	   		 HttpPost request = new HttpPost(URL_STRING);
	   		 request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
	   		 request.setHeader("json", json.toString());
	   		 HttpResponse response = httpclient.execute(request);
	   		 //leer resultados
	   		 HttpEntity entity = response.getEntity();
	   		 if (entity == null) {
	   			 iResult=-4;
	   		     return iResult;	   			
	   		 }
	   		 InputStream instream = entity.getContent();
	   		 String result= RestClient.convertStreamToString(instream);
	   		 System.out.println("RESULT "+result);
	   		 Log.i("Read from server", result);
	   		 try{
		   			String[] arr_id = result.split("\\|");
		   			System.out.println("resppuesta:"+arr_id);
		   			try{
		   				iResult=Integer.parseInt(arr_id[0].trim());
		   			}catch (Exception e) {}
		   			
		   			if(iResult==1)
		   			{
		   			}
		   			else if(iResult==-1)
		   			{
		   				iResult=-3;
		   			}
	   			 
	   		 }catch(Exception e){
	   			 e.printStackTrace();
	   			 iResult=-3;
	   			 
	   		 }
	   		return iResult;
	   		 
			} catch (Exception e) {
				e.printStackTrace();
				iResult=-5;
				return iResult;
			}
		}
		
		  @Override
	        protected void onPostExecute(Integer result) {
	            super.onPostExecute(result);
	            if(result==1)
	            {
	            }else if(result==0)
	            {
	    			 // A fresh fetch redraws every row from server data, replacing any locally
	    			 // incremented count.
	    			 new task_getMensajesFoto().execute();
	            }
	        }

		
	}
	

	/**
	 * Fetches the comments of idfoto with obtener_mensajes_foto, parses them into
	 * listamensajeFoto, then rebuilds the comment rows on the UI thread. Results follow the like
	 * tasks: -4 when there is no entity, -3 for a bad reply or server -1, and -5 when the request
	 * throws.
	 */
	class task_getMensajesFoto extends AsyncTask<Integer, Integer, Integer> {
		 
		com.google.gson.Gson gson = new com.google.gson.Gson();
		JsonArray Jarray = null;
		int iResult=-2;
		
		@Override
		protected Integer doInBackground(final Integer... params) {
			try {
	    		 JSONObject json = new JSONObject();
		    	json.put("funcion", "obtener_mensajes_foto");
		    	json.put("param", ""+idfoto);
		    	json.put("param2", "200");
		   		json.put("param3", "0");
		    	json.put("param4", "0");
		   		 	
		   		HttpParams httpParams = new BasicHttpParams();
		   		// Set the timeout in milliseconds until a connection is established.
		   		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		   		 // Set the default socket timeout (SO_TIMEOUT) 
		   		// in milliseconds which is the timeout for waiting for data.
		   		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		   		HttpClient httpclient =  new DefaultHttpClient(httpParams); 
		   		String URL_STRING = "http://backend.example/ws_getFondos.php";
		   		HttpPost request = new HttpPost(URL_STRING);
		   		request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8"))); 
		   		request.setHeader("json", json.toString());
		   		HttpResponse response = httpclient.execute(request);
		   		//leer resultados
		   		HttpEntity entity = response.getEntity();
		   		
		   		if (entity == null) {
		   			iResult=-4;
		   		    return iResult;	   			
		   		}
		   		 InputStream instream = entity.getContent();
		   		String result= RestClient.convertStreamToString(instream);
		   		System.out.println("RESULT "+result);
		   		Log.i("Read from server", result);
		   		try{
		   			String[] arr_id = result.split("\\|");
		   			// Read before the status is parsed, so a reply with no "|" throws here and
		   			// ends as -3.
		   			String resultadojson= arr_id[1];
		   			System.out.println("resppuesta:"+arr_id);
		   			try{
		   				iResult=Integer.parseInt(arr_id[0].trim());
		   			}catch (Exception e) {}
		   			
		   			//Procesar.
		   			if(iResult==1)
		   			{
		   				 arraylist_mensajeFoto = new ArrayList<MensajeFoto>();
		   				// Only status 1 with a non-empty JSON array replaces listamensajeFoto. An
		   				// empty array or any other status keeps the previous list, so
		   				// onPostExecute redraws the old comments.
		   				Jarray=Util.procesarJson(arr_id[1]);
    	    			 	if(Jarray!=null)
    	    			 	if(Jarray.isJsonArray())
    	    			 	if(Jarray.size()>0)
    	    			 	{
    	    			 		try{listamensajeFoto= Util.procesaMensajeFoto(Jarray, getApplicationContext());
    	    			 		}catch (Exception e) {
								e.printStackTrace();
    	    			 		}
    	    			 	}
		   			}else if(iResult==-1)
		   				iResult=-3;
			   		 
			   	}catch (Exception e) {
					e.printStackTrace();
					iResult=-3;
				}
		   		
		   		return iResult;
				} catch (Exception e) {
					e.printStackTrace();
					iResult=-5;
					return iResult;
				}
				
			}
		
			@Override
		        protected void onPostExecute(Integer result) {
		            super.onPostExecute(result);
		            // Clears every row, including ones added locally by addNewMessage, before
		            // rebuilding from listamensajeFoto.
		            llDisplayData.removeAllViews();
		            try{
		            	for (final MensajeFoto item : listamensajeFoto) {
			            	View vi = linflater.inflate(R.layout.inflator_layout, null);
							llChangeBG = (LinearLayout) vi.findViewById(R.id.llDIsplayForToDoInflater);
							LinearLayout lltop = (LinearLayout) vi.findViewById(R.id.lltop);
							TextView txt_comentario = (TextView) vi.findViewById(R.id.textView_mensaje_comentario);
							TextView txt_comentario_fecha = (TextView) vi.findViewById(R.id.textView_mensaje_fecha);
							ImageButton imageButton_clike = (ImageButton) vi.findViewById(R.id.imageButton_mensaje_clike);
							final TextView textView_mensaje_cuentaLike = (TextView) vi.findViewById(R.id.textView_mensaje_cuentaLike);
							imageButton_clike.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									//asignar like.
									textView_mensaje_cuentaLike.setText(String.valueOf(item.get_cuentalike()+1));
									ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
									   NetworkInfo i = conMgr.getActiveNetworkInfo();
									  // Online means an active network exists, whatever its
									  // connection state.
									  boolean isOnline =(i == null ? false : true);
									  if(isOnline)
									  {
										  // Boolean.valueOf is true only for the string "true",
										  // ignoring case; the default "false" counts as not
										  // logged in.
										  Boolean isLoged =Boolean.valueOf(Util.LoadPreferences("ISLOGUEADO", "false",getApplicationContext()));
										  if(!isLoged||usuarioLogueado==-1){
				            			}
									  }
									
								}
							});
							Spanned spannedText = Html.fromHtml("<b><font color='#202c42'>"+item.get_name()+"</b></font> <font color='#474747'>"+item.get_texto()+"</font>");
							textView_mensaje_cuentaLike.setText(String.valueOf(item.get_cuentalike()));
							txt_comentario.setText(spannedText);		
							// The row shows the item's own date, formatted by Util.traerHora,
							// where addNewMessage uses the current time with seconds.
							txt_comentario_fecha.setText(Util.traerHora(item.get_fecha()));
							llDisplayData.addView(vi);
							
						}
		            }catch (Exception e) {
						e.printStackTrace();
					}
		        }
		}
	

}
