/*
 * Shows one stored workout's route on a Google map inside an expandable card. loadViewData stores
 * the workout and activity, sets up the database manager and requests the map asynchronously. When
 * onMapReady fires, cargaRecorrido reads the recorded GPS points, draws a small dot for every
 * seventh valid point, aims the camera at their bounds, splits the points into laps with a
 * numbered pin per lap, and writes distance and duration into the detail text. The dot markers and
 * the point list sit in static fields, so all instances share them and each reload replaces them.
 */
package zenralin.reportes.workout_cards;

import zenralin.dao.PuntosDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.resumen.Laps;
import zenralin.trainer.ultimate.R;
import zenralin.util.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LinearMapa extends LinearLayout implements OnMapReadyCallback {

	private GoogleMap 			map;
	/**
	 * Bounds of the nonzero route points, rebuilt by loadVueloPajaro and read afterwards to center
	 * the camera; null until the first load.
	 */
	private LatLngBounds.Builder builder;
	private LatLng puntoMarker;

	private BitmapDescriptor icon_run;
	private BitmapDescriptor icon_pause;
	private MapFragment mapFragment;

	public static final int  LAYOUT_ID = R.layout.widget_mapa;
	/*
	 * VARIABLES PARA LA VISTA DE RECORRIDO
	 */
	public static List<PuntosDao> arrayList_recorrido;
	/**
	 * Dot markers from the last load, kept so the next load can remove them from the map before
	 * adding new ones.
	 */
	public static List<Marker> arrayList_markers = new ArrayList<Marker>();
	private LinearLayout compactViewContainer;
	private LinearLayout fullViewContainer;
	private TextView tvTitulo;
	private WorkoutDao wh;

	private ImageView imv_expand;
	private ImageView imv_expand_run;
	private Button btn_cargar_recorrido;
	private TextView tv_detalle;

	private TextView compactCodPdv;
	private Context ctx;
	private ProgressWheel wheel;

	/**
	 * Lap threshold, compared with the summed getDistanciaPtoAnterior values; a lap closes once
	 * that sum exceeds it, and the sum is divided by 1000 for the lap distance.
	 */
	public int metros = 1000;

	/**
	 * Laps built by procesaLaps; cargaRecorrido replaces it with a fresh list before each build so
	 * pins from an earlier load are not repeated.
	 */
	List<Laps> listaLaps = new ArrayList<Laps>();
	private static List<PuntosDao> listaRegistrosPuntosReco;
	private Activity actividad;

	private final String TAG = LinearMapa.class.getSimpleName();

	private DatabaseManager manager;

	/**
	 * Used when inflated from XML; any failure while inflating or wiring the listener is printed
	 * and swallowed, leaving the card only partly set up.
	 */
	public LinearMapa(Context context, AttributeSet attrs){
		super(context, attrs);
		try {
			this.ctx = context;
			loadViewComponents();
			loadListeners();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadViewComponents(){
		try {
			LayoutInflater.from(getContext()).inflate(R.layout.widget_mapa,this);
			icon_run  = BitmapDescriptorFactory.fromResource(R.drawable.punto_10px);
			icon_pause  = BitmapDescriptorFactory.fromResource(R.drawable.punto_10px_gris);
			compactViewContainer = (LinearLayout) findViewById(R.id.compactViewContainer);
			fullViewContainer = (LinearLayout) findViewById(R.id.fullViewContainer);
			tvTitulo = (TextView) findViewById(R.id.tv_titulo);
			tv_detalle = (TextView) findViewById(R.id.tv_detalle);
			imv_expand = (ImageView) findViewById(R.id.imv_expand);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadListeners(){

		imv_expand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchView();
			}
		});
	}

	/**
	 * Runs the vertical expand transformation on the full-view container each time the expand icon
	 * is tapped.
	 */
	public final void switchView() {
		AnimationUtils.verticalExpandTransformation(fullViewContainer);
	}

	/**
	 * Must run before the map is ready, because cargaRecorrido reads wh, actividad and manager.
	 * The MapFragment is looked up by id in the activity's fragment manager, so the activity
	 * layout has to contain it; the map itself arrives later in onMapReady.
	 */
	public final void loadViewData(final WorkoutDao wh, Activity activity, ViewPager viewpager){

		Log.d(TAG, "LinearMapa viewpagerItem"+viewpager.getCurrentItem());

		this.wh = wh;
		this.actividad = activity;


		checkDatabaseManager();
		mapFragment = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapView));
		mapFragment.getMapAsync(this);

	}

	/**
	 * Initializes the shared database manager once per card, using the application context rather
	 * than the activity.
	 */
	private void checkDatabaseManager(){
		try {
			if (manager == null) {
				DatabaseManager.init(actividad.getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clears whatever was left on the map, then draws the route only when a workout has been
	 * supplied.
	 */
	@Override
	public void onMapReady(GoogleMap googlemap) {

		if (googlemap != null) {

			try {
				map = googlemap;

				map.clear();
				try {

					if (map != null && wh != null) {
						cargaRecorrido();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	private void cargaRecorrido(){

		if (map != null) {
			// Nothing is drawn and the detail text is left unchanged unless fine or coarse
			// location permission is granted.
			if (ActivityCompat.checkSelfPermission(actividad,
					android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(actividad,
					android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				

				map.clear();

				// Dots and bounds come first because the camera step below reads the builder they
				// fill.
				loadVueloPajaro();
				listaLaps = new ArrayList<Laps>();
				procesaLaps();

				int resIcon = R.drawable.ic_pin_orange_36dp;
				int num=1;

				// Each lap becomes a pin labelled #1, #2 and so on, painted onto the orange pin
				// drawable; procesaLaps already prepared its title and snippet.
				for(Laps lap: listaLaps){
					
					LatLng latlng = new LatLng(lap.getLatitude(), lap.getLongitude());
					MarkerOptions options = new MarkerOptions()
							.position(latlng)
							.title(lap.getStrbuilderTitle().toString())
							.snippet(lap.getStrbuilder1Snippet().toString());

					MarkerOptions markerOptions = options.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(resIcon, "#"+num++)));
					if(markerOptions != null){
						map.addMarker(markerOptions);
						
					}

				}
				
				String str_duration="";

				// A zero numeric duration falls back to parsing the stored text; otherwise the
				// value is treated as seconds.
				if(wh.getDurationvalor()==0){
					String timeStamp="";

					float horas=0, segundos=0, minutos=0;

					try{
						// the stored duration is read as "minutes:seconds" or "hours:minutes:seconds"
						timeStamp = wh.getDuration();
						String[] tokens = timeStamp.split(":");
						horas = tokens.length == 3 ? Integer.parseInt(tokens[0]) : 0;
						minutos = Integer.parseInt(tokens[tokens.length - 2]); 
						segundos = Integer.parseInt(tokens[tokens.length - 1]);

						// Converts to minutes with one decimal, e.g. "5:30" gives 5.5 and "1:05:30" 65.5.
						str_duration = String.valueOf(Util.round1decimals((horas*60*60 + minutos*60 +segundos)/60));

					}catch (Exception e){
						e.printStackTrace();
					}

				}else{
					try {
						// Worked example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds,
						// shown as "62 min 05 sec"; hours are folded into the minutes and seconds
						// are padded to two digits.
						long seg = wh.getDurationvalor();
						long horas = seg / 3600;
						long minutos = (seg % 3600) / 60;
						long segundos = seg % 60;
						String str_horas, str_minutos, str_segundos;
						str_horas = (horas < 10 ? "0" : "") + horas;
						str_minutos = (minutos < 10 ? "0" : "") + minutos;
						str_segundos = (segundos < 10 ? "0" : "") + segundos;
						
						String str_total_minutos   = String.valueOf((horas*60)+minutos);
						
						str_duration = "" + str_total_minutos +" min " + str_segundos + " sec";
						
					} catch (Exception e) {
						e.printStackTrace();
					}


				}

				// Shows the distance with a km suffix and the duration string; if parsing failed
				// above, the duration part is empty.
				tv_detalle.setText(ctx.getResources().getString(R.string.distance)+":"+wh.getDistance()+"km\n"+ ctx.getResources().getString(R.string.duration)+":"+ str_duration);

				/********** info window with title and snippet **********/
				map.setInfoWindowAdapter(new InfoWindowAdapter() { 

					@Override
					public View getInfoWindow(Marker marker) {
						return null;
					}

					@Override
					public View getInfoContents(Marker marker) {

						LinearLayout info = new LinearLayout(ctx);
						info.setOrientation(LinearLayout.VERTICAL);

						TextView title = new TextView(ctx);
						title.setTextColor(Color.BLACK);
						title.setGravity(Gravity.CENTER);
						title.setTypeface(null, Typeface.BOLD);
						title.setText(marker.getTitle());

						TextView snippet = new TextView(ctx);
						snippet.setTextColor(Color.GRAY);
						snippet.setText(marker.getSnippet());

						info.addView(title);
						info.addView(snippet);

						return info;
					}

				});

				try {
					// Centers on the middle of the route bounds at a fixed zoom of 12 rather than
					// fitting the bounds. build() throws when no point was included, and the catch
					// below then leaves the camera where it was.
					if (builder!=null) {
						CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(builder.build().getCenter())
						.zoom(12)                   // Sets the zoom
						.bearing(0)                // Sets the orientation of the camera to north
						.tilt(0)                   // Sets the tilt of the camera to 0 degrees
						.build();                   // Creates a CameraPosition from the builder
						map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));	
					}

				} catch (Exception e) {

				}


			}
		}
	}

	/**
	 * Removes the previous load's dots, reloads the workout's points and rebuilds the bounds,
	 * adding a dot on every seventh valid point. The dot is gray while paused and uses the run
	 * icon otherwise, with the global time and state as its title.
	 */
	private void loadVueloPajaro() {
		try {

			if (arrayList_markers!=null) {
				for(Marker puntolatLng : arrayList_markers){
					puntolatLng.remove();
				}

				arrayList_markers.clear();
			}

			int color  = ctx.getResources().getColor(R.color.darkergray);

			if(manager!=null){
				// Points with a zero coordinate, recorded before a fix, are left out of the bounds.
				// Those points still advance the counter but never get a marker.
				arrayList_recorrido  = manager.getAllPuntosByHistoricoId(wh.getId());

				builder = new LatLngBounds.Builder();

				LatLng pointMap;

				double dlat,dlon;
				int cuentaPuntos = 0;

				for(PuntosDao punto: arrayList_recorrido){

					try {

						dlat = Double.parseDouble(punto.getLat());
						dlon = Double.parseDouble(punto.getLon());
						try {
							pointMap = new LatLng(dlat, dlon);
							try {
								if (dlat != 0 && dlon != 0)
									builder.include(pointMap);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// only every seventh point gets a marker
							if (cuentaPuntos == 0 && dlat != 0 && dlon != 0) {
								puntoMarker = new LatLng(dlat, dlon);
								MarkerOptions markeroption = new MarkerOptions()
								.position(puntoMarker)
								.icon(punto.isEnpausa()?icon_pause:icon_run)
								.title(""+punto.getGlobaltime()+(punto.isEnpausa()?"en pausa":"corriendo"));
								arrayList_markers.add(map.addMarker(markeroption));
							}
							
							cuentaPuntos++;
							if(cuentaPuntos>6) cuentaPuntos=0;

						} 
						catch (Exception e) {
						}

					} catch (Exception e) {
						// A point whose coordinates do not parse is skipped without advancing the
						// dot counter.
						System.out.println("Error -> "+e.getMessage());
					}
				}
			}



		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the drawable and copies it into a mutable ARGB_8888 bitmap, since a Canvas can only
	 * draw on a mutable bitmap, then centers the text on it in white.
	 */
	private Bitmap writeTextOnDrawable(int drawableId, String text) {

		Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), drawableId)
				.copy(Bitmap.Config.ARGB_8888, true);

		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(ctx.getResources().getColor(R.color.white));
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(convertToPixels(ctx, 16));

		Rect textRect = new Rect();
		paint.getTextBounds(text, 0, text.length(), textRect);

		Canvas canvas = new Canvas(bm);

		// If the text is bigger than the canvas , reduce the font size
		if(textRect.width() >= (canvas.getWidth() - 4))     // the padding on either sides is considered as 4, so as to appropriately fit in the text
			paint.setTextSize(convertToPixels(ctx, 7));        // Scaling needs to be used for different dpi's

		// Calculate the positions
		int xPos = (canvas.getWidth() / 2) - 2;     // -2 is for regulating the x position offset

		// "- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;
		canvas.drawText(text, xPos, yPos, paint);

		return  bm;
	}

	/**
	 * Converts density-independent pixels to pixels, rounding to the nearest value; at density
	 * 1.5, 7 dp gives 10.5 + 0.5 = 11.
	 */
	public static int convertToPixels(Context context, int nDP)
	{
		final float conversionScale = context.getResources().getDisplayMetrics().density;
		return (int) ((nDP * conversionScale) + 0.5f) ;
	}

	/**
	 * Walks the workout's points in order, summing per-point distance, calories, speed and pace.
	 * When the running distance passes metros, it closes a lap at that point's coordinates and
	 * resets the sums. Example: point distances of 400, 400 and 300 reach 1100 on the third point,
	 * which adds 1.1 to the cumulative distance. Points after the last closed lap form no lap, and
	 * nothing is built if the workout start date does not parse.
	 */
	private void procesaLaps() {
		
		float distanciaTotal=0, distanciaAux=0, calTotal=0, velTotal=0, duration=0, duracionAnterior=0, best=0, worst=0;
		int num=0;
		double totritmo=0, lat=0, lon=0;
		int cuentaLecturas=0;
		String aux_date;
		Date dateStart = null, dateGps;
		aux_date = wh.getDateStart();
		
		try {
			dateStart = Util.parseDate(aux_date,"yyMMddHHmmss");
		} catch (Exception e) {}

		if(dateStart!=null){

			if (wh!=null) {
				listaRegistrosPuntosReco = manager.getAllPuntosByHistoricoId(wh.getId());
			}

			for (PuntosDao gps : listaRegistrosPuntosReco) {
				distanciaTotal += gps.getDistanciaPtoAnterior();
				calTotal+= gps.getCalories();
				velTotal+= gps.getSpeed();
				cuentaLecturas++;
				try {
					totritmo += gps.getRitmo();	
				} catch (Exception e) {}
				
				if(distanciaTotal>metros){
					Laps laps = new Laps();
					
					distanciaAux+=distanciaTotal/1000;
					// Pace and speed are means over the readings since the previous lap, while
					// calories are a plain sum.
					laps.setRitmo(totritmo/cuentaLecturas);
					laps.setVel(velTotal/cuentaLecturas);
					laps.setCal(calTotal);
					
					try {
						lat = Double.parseDouble(gps.getLat());
						lon = Double.parseDouble(gps.getLon());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// Lap time is the minutes since the workout start at this point minus the
						// same value at the previous lap; 6.0 and then 11.5 minutes give a second
						// lap of 5.5.
						dateGps = Util.parseDate(gps.getDate(), "yy/MM/dd-HH:mm:ss");
						long diff = dateGps.getTime() - dateStart.getTime();
						long seconds = diff/1000;
						System.out.println("parse date: "+dateGps);
						duration = seconds/60f;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					float timeLap = duration-duracionAnterior;
					
					laps.setTime(timeLap);
					
					num++;
					laps.setNum(num);
					laps.setLatitude(lat);
					laps.setLongitude(lon);
					laps.setDistancia(distanciaAux);
					/************ titulo marker*******/
					laps.strbuilderTitle = new StringBuilder();
					laps.strbuilderTitle.append("#"+laps.getNum());
					
					/*****snippet detalle del marker**********/
					laps.strbuilder1Snippet = new StringBuilder();
					laps.strbuilder1Snippet.append(ctx.getResources().getString(R.string.duration));
		            laps.strbuilder1Snippet.append(" ");
		            laps.strbuilder1Snippet.append(String.valueOf(Util.round1decimals(timeLap)+"min."));
		            laps.strbuilder1Snippet.append(System.getProperty("line.separator"));
		            laps.strbuilder1Snippet.append(ctx.getResources().getString(R.string.avg_speed));
		            laps.strbuilder1Snippet.append(" ");
		            laps.strbuilder1Snippet.append(String.valueOf(Util.round1decimals(laps.getVel())));
		            laps.strbuilder1Snippet.append(System.getProperty("line.separator"));
		            laps.strbuilder1Snippet.append(ctx.getResources().getString(R.string.distance));
		            laps.strbuilder1Snippet.append(" ");
		            laps.strbuilder1Snippet.append(String.valueOf(Util.roundOneDecimalforce(distanciaAux)));
		            laps.strbuilder1Snippet.append(System.getProperty("line.separator"));
		            laps.strbuilder1Snippet.append(ctx.getResources().getString(R.string.ritmo));
		            laps.strbuilder1Snippet.append(" ");
		            laps.strbuilder1Snippet.append(String.valueOf(Util.roundOneDecimalforce(laps.getRitmo())+" min/km"));
		    

					listaLaps.add(laps);
					
					// The first lap seeds best. With <= a later tying lap takes the best flag,
					// while worst uses > so a tie keeps the earlier lap flagged. Flags are cleared
					// on every lap before one is set, so at most one lap holds each flag.
					if(num==1) best = timeLap;					
					if(timeLap<=best){
						for(Laps lap: listaLaps){
							lap.setBest(false);
						}
						laps.setBest(true);
						best=timeLap;
					}
					if(timeLap>worst){	
						for(Laps lap: listaLaps){
							lap.setWorst(false);
						}
						laps.setWorst(true);
						worst=timeLap;
					}

					duracionAnterior=duration;
					
					distanciaTotal = 0;
					calTotal = 0;
					velTotal = 0;
					cuentaLecturas = 0;
					duration=0;
					totritmo = 0;
				}
			}

		}
	}
}
