/*
 * Shows one stored workout, chosen by the "workoutid" int extra, as a four-page ViewPager mirrored
 * by action bar tabs: a summary with share actions, a speed chart, a lap list from stored splits,
 * and a map with the route and a marker where each lap closes. onCreate loads the workout into the
 * static wkdao and the static DatabaseManager, and the nested static fragments read that state and
 * the other statics instead of receiving arguments. Several pages reload the workout's points into
 * the shared listaRegistrosPuntosReco, and the map's lap markers read whatever list is there. A
 * photo gallery fragment pages images from the same points, and a background task compresses and
 * uploads a chosen photo.
 */
package zenralin.trainer.resumen;

import zenralin.application.Application;
import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Actividad;
import zenralin.trainer.clases.ActividadBaseEnvioWorkout;
import zenralin.trainer.clases.Datasource;
import zenralin.trainer.clases.FotoVO;
import zenralin.trainer.clases.HttpFileUploader;
import zenralin.trainer.clases.ViewHolder;
import zenralin.trainer.services.EnviaEntrenamiento;
import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends ActividadBaseEnvioWorkout and is the tab listener for its own action bar, so tab taps
 * and pager swipes drive each other.
 */
@SuppressLint("NewApi")
public class ResumenEntrenamiento extends ActividadBaseEnvioWorkout implements ActionBar.TabListener {

	/**
	 * File name handed to HttpFileUploader with every photo upload from UploadPhotoTask.
	 */
	static final String uploadFileName = "prueba.jpg";
	/**
	 * Workout re-read from the database right before sending, so the send uses the stored row
	 * rather than wkdao.
	 */
	static WorkoutDao wkFinal;
	/**
	 * Workout shown on every page, set in onCreate from the workoutid extra; the nested fragments
	 * take its id, date, duration, pace and photo count from here.
	 */
	public static WorkoutDao wkdao;
	/**
	 * Id from the "workoutid" extra; every point query in this activity uses it.
	 */
	public static int workoutid_int;
	/**
	 * Shared DatabaseManager; each fragment's checkDatabaseManager sets it when it is still null.
	 */
	private static DatabaseManager manager;

	/**
	 * Summary values filled by ResumenFragment; textoFace is later built from their displayed
	 * text, so they must be filled first.
	 */
	public static TextView contenidoFecha, contenidoDistancia, contenidoDuracion, contenidoCalorias, contenidoVelocidad, contenidoMaxSpeed,contenidoRitmo;
	/**
	 * Application context from onCreate, replaced by the hosting activity in
	 * ResumenFragment.onCreateView; the map info windows and the network check use it.
	 */
	public static Context mContext;
	/**
	 * Progress dialog shown by UploadPhotoTask while a photo is compressed and sent, dismissed in
	 * its onPostExecute.
	 */
	public static ProgressDialog pdialog;
	/**
	 * Facebook share dialog bound to this activity in onCreate; ResumenFragment registers its
	 * result callback on callbackManager.
	 */
	public static ShareDialog shareDialog;
	 /**
	  * Absolute path of the photo chosen in dialogEnviaFoto; it goes with filemanagerstring, the
	  * bare file name, to UploadPhotoTask as its two parameters.
	  */
	 private static String selectedImagePath           = null;	
	 private static String filemanagerstring           = null;
	  private MapFragment mapFragment;

	public static ActionBar actionBar;
	PagerViewAdapter mAppSectionsPagerAdapter;
	private static ViewPager mViewPager;
	/**
	 * Plain share text built in the phone's language by ResumenFragment and sent by the share
	 * button.
	 */
	public static String textoFace;
	private static LinearLayout ln_subirAmigos;
	private static PuntosDao puntoDao_photoSelection;
	private static ImageButton
							   resumen_imagebutton_share,
							   resumen_imagebutton_uploadFacebook,
							   resumen_imagebutton_sendAmigos;
	
	public static String title_map, title_workout,title_stats,title_split;
	public static Datasource datasource;
	/**
	 * Photo entries of this workout built by the gallery fragment; Datasource pages out of this
	 * list.
	 */
	private static ArrayList<FotoVO> arraylist_link;
	/**
	 * Adapter of the gallery list; LoadNextPage appends each new page to it, and its count is the
	 * start offset of the next page.
	 */
	public static ResumenGalleryFragment.GalleryAdapter adapterGallery;

	/**
	 * Both names refer to the same gallery ListView, assigned together in
	 * ResumenGalleryFragment.onCreateView.
	 */
	public static ListView grid,gridWorkoutGallery;
	/**
	 * Title typed in the upload dialog and sent as the fourth upload item; an empty text field
	 * gives an empty title.
	 */
	private static String tituloFoto = "";
	/**
	 * Logged-in user id read from preferences in UploadPhotoTask; -1 means no user, and the upload
	 * then returns -2.
	 */
	private static int usuarioLogueado = -1;

	private static Dialog customDialog;
	private static ArrayList<PuntosDao> listFotos;
	/**
	 * Points of the workout, shared between pages: the stats, split and summary code reload it,
	 * and the map's procesaLaps reads whatever list was loaded last.
	 */
	private static List<PuntosDao> listaRegistrosPuntosReco;
	/**
	 * Number of chart points from the last cargaEstadistica run; the stats onResume draws exactly
	 * this many entries.
	 */
	private static int cuentaPuntosSeries = 0;
	private static LineChart chart;
	/**
	 * Group keys (x) and average speeds (y) from cargaEstadistica, matched index for index.
	 */
	private static float[] lista_punto_x;
	private static float[] lista_punto_y;

	/**
	 * Map page root kept across fragment instances so the map fragment inside it is inflated only
	 * once.
	 */
	public static View map_roView = null;
	/**
	 * Facebook callback manager created in onCreate after the SDK is initialised; the share dialog
	 * reports to it.
	 */
	public static CallbackManager callbackManager;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumen_entrenamiento);
		// The SDK is initialised before the CallbackManager and ShareDialog below are created,
		// since both are Facebook SDK objects.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		// cuentaPuntosSeries is static and outlives the activity, so it is reset before the stats
		// page counts its points again.
		cuentaPuntosSeries = 0;
		mAppSectionsPagerAdapter = new PagerViewAdapter(getSupportFragmentManager());
		mContext = getApplicationContext();
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pts_main);
		pagerTabStrip.setDrawFullUnderline(false);
		
		// getActionBar returns null when the theme has no action bar; the catch lets the screen
		// run with the pager strip alone.
		try {
			actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		// Set up the ViewPager, attaching the adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		// Swiping the pager selects the matching action bar tab, while onTabSelected moves the
		// pager when a tab is tapped, keeping both in step.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
               try {
				// Errors here, such as a missing action bar, are ignored so that swiping keeps
				// working.
				actionBar.setSelectedNavigationItem(position);
			} catch (Exception e) {
				
			}
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            	
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
		// PagerViewAdapter.getPageTitle reads these static titles, so they are set before the tab
		// loop below asks for them.
		title_map = getApplication().getResources().getString(R.string.map);
		title_stats	=getApplication().getResources().getString(R.string.stats);
		title_workout=getApplication().getResources().getString(R.string.workout_summary);
		title_split = getResources().getString(R.string.Laps);
		
		Bundle extras = getIntent().getExtras();

		// Missing extras, no stored workout for the id, or a query error finish the activity; the
		// fragments rely on wkdao being set.
		if (extras != null) {
			try {
				manager = DatabaseManager.getInstance();
				// Bundle.getInt returns 0 when the key is absent, and that 0 then goes to
				// getWorkoutById as the id.
				workoutid_int = extras.getInt("workoutid");
				wkdao = manager.getWorkoutById(workoutid_int);
				if (wkdao == null) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else {
			finish();
		}
		
		// Adds one tab per pager page, four in all; the title is set on each pass, so the action
		// bar ends titled with the last page's name, the map.
		for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
			try {
				actionBar.addTab(
					    actionBar.newTab()
					            .setText(mAppSectionsPagerAdapter.getPageTitle(i))
					            .setTabListener(this));
				actionBar.setTitle(mAppSectionsPagerAdapter.getPageTitle(i));
			} catch (Exception e) {
				
			}
		}

		// Reports a screen view to Google Analytics under TrainerActivity's simple class name; a
		// failure is only printed.
		try {
			// Obtain the shared Tracker instance.
			Application application = (Application) getApplication();
			Tracker mTracker = application.getTracker(Application.TrackerName.APP_TRACKER);
			mTracker.setScreenName(TrainerActivity.class.getSimpleName());
		    mTracker.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		

	}
	
	
	 @Override
	    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	    }

	    @Override
	    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	    	// Tab positions equal pager indexes because the tabs were added in page order in
	    	// onCreate.
	    	int tabPosition = tab.getPosition();
	    	System.out.println("tabselected"+tabPosition);
			try {
				mViewPager.setCurrentItem(tab.getPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	    @Override
	    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	    }
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Speed chart page: averages point speeds per groupId1 value and plots them in onResume as one
	 * filled cubic line.
	 */
	public static class ResumenStatsFragment extends Fragment {
		
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View stats_rootView = inflater.inflate(R.layout.activity_resumen_entrenamiento_stats, container, false);
			// The chart is kept in a static field so onResume, which runs after this, can give it
			// data.
			ResumenEntrenamiento.chart = (LineChart) stats_rootView.findViewById(R.id.chart);
			ResumenEntrenamiento.chart.setBackgroundColor(getResources().getColor(R.color.transparent));
			ResumenEntrenamiento.chart.setBorderColor(getResources().getColor(R.color.transparent));
			ResumenEntrenamiento.chart.setDescription(getString(R.string.stats));
			ResumenEntrenamiento.chart.setDescriptionColor(getResources().getColor(R.color.darkergray2));
			ResumenEntrenamiento.chart.setDescriptionTextSize(14);
			ResumenEntrenamiento.chart.setNoDataTextDescription("no stats are available");
			try {
				// Ads load into the activity's rootAdview container unless the "ispro" custom
				// value is "1"; a failure reading it is only printed.
				String ispro = Util.procesaXml_customValuesVariant("ispro", getActivity().getApplicationContext());
				if (!ispro.equals("1")) {
					LinearLayout rootView = (LinearLayout) getActivity().findViewById(R.id.rootAdview);
					Util.loadAdsMob(rootView, getActivity().getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The grouping runs once here and again in onResume right before drawing.
			cargaEstadistica();
			return stats_rootView;
		}

		/**
		 * Groups consecutive points by groupId1 and stores one average speed per finished group in
		 * lista_punto_x and lista_punto_y. A point whose key equals the current key adds its
		 * speed; a point with a new key first turns the collected speeds into one average recorded
		 * under the old key, then makes its own key current without adding its own speed. Keys
		 * 0,0,1,1,1,2 with speeds 10,12,8,9,10,11 give x=[0,1] and y=[11,9.5].
		 */
		private void cargaEstadistica() {
			// The current key starts at 0, so group 0 points at the start are collected without
			// any key change.
			double aux = 0;
			double aux_acum = 0;
			double calc_velo = 0;
			List<Double> groupId1_minutos = new ArrayList<>();
			List<Double> groupId1_velocidad = new ArrayList<>();

			List<Double> y_velocidad = new ArrayList<>();
			List<Double> x_tiempo = new ArrayList<>();
			// On a failed query the method returns and the arrays keep the values of the previous
			// run.
			checkDatabaseManager();
			try {
				listaRegistrosPuntosReco = manager.getAllPuntosByHistoricoId(workoutid_int);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (listaRegistrosPuntosReco != null && listaRegistrosPuntosReco.size() != 0) {
				for (int i = 0; i < listaRegistrosPuntosReco.size(); i++) {
					if (aux == listaRegistrosPuntosReco.get(i).getGroupId1()) {
						groupId1_minutos.add(aux);
						groupId1_velocidad.add(listaRegistrosPuntosReco.get(i).getSpeed());
					} else {
						// Only a non-empty group is averaged, so a change from the starting key 0
						// straight to another key emits nothing.
						if (groupId1_minutos.size() > 0) {
							aux_acum = 0;
							for (int j = 0; j < groupId1_minutos.size(); j++) {
								aux_acum = aux_acum + groupId1_velocidad.get(j);
							}
							// Dividing by the group's size cannot hit zero here because the size
							// check above excludes empty groups.
							calc_velo = aux_acum / groupId1_velocidad.size();
							groupId1_minutos.clear();
							groupId1_velocidad.clear();
							y_velocidad.add(calc_velo);
							x_tiempo.add(aux);
						}

						aux = listaRegistrosPuntosReco.get(i).getGroupId1();
					}
				}
				// Both arrays are sized from the collected groups, so their lengths are equal; a
				// failed conversion leaves that slot at 0.
				lista_punto_x = new float[x_tiempo.size()];
				lista_punto_y = new float[x_tiempo.size()];
				for (int i = 0; i < x_tiempo.size(); i++) {
					try {
						lista_punto_x[i] = Util.convierte_doubleToFloat(x_tiempo.get(i));
						lista_punto_y[i] = Util.convierte_doubleToFloat(y_velocidad.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The count is updated only when points exist; with no points the previous count
				// and arrays remain.
				cuentaPuntosSeries = (x_tiempo.size());
			}
			
		}

		/**
		 * Rebuilds the chart each time the page resumes: y values are the average speeds, x
		 * indexes run 0, 1, 2 and the x labels are the group keys as text, so the grouping example
		 * gives entries (11,0) and (9.5,1) labelled "0.0" and "1.0".
		 */
		@Override
		public void onResume() {
			super.onResume();
			checkDatabaseManager();
			cargaEstadistica();
			ArrayList<Entry> valsComp1 = new ArrayList<>();
			
			ArrayList<String> xVals = new ArrayList<>();
			try {
				if (ResumenEntrenamiento.lista_punto_y.length > 0 && ResumenEntrenamiento.lista_punto_y.length > 0 && ResumenEntrenamiento.lista_punto_x != null
						&& ResumenEntrenamiento.lista_punto_x.length > 0) {

					int seriesLength = ResumenEntrenamiento.cuentaPuntosSeries;
					for (int k = 0; k < seriesLength; k++) {
						valsComp1.add(new Entry(ResumenEntrenamiento.lista_punto_y[k], k));
						xVals.add(String.valueOf(ResumenEntrenamiento.lista_punto_x[k]));
					}

				}

				// With no entries the chart gets an empty data set; the catch keeps any chart
				// error from closing the page.
				LineDataSet setComp1 = new LineDataSet(valsComp1, getResources().getString(R.string.avg_speed_min));
				setComp1.setCircleColor(getResources().getColor(R.color.orange));
				setComp1.disableDashedLine();
					setComp1.setDrawFilled(true);
					setComp1.setLineWidth(2);
					setComp1.setDrawCubic(true);
					setComp1.setFillColor(getResources().getColor(R.color.com_facebook_blue));
					setComp1.setColor(getResources().getColor(R.color.com_facebook_blue));
					setComp1.setFillAlpha(65);

				ArrayList<LineDataSet> dataSets = new ArrayList<>();
				dataSets.add(setComp1);
				LineData data = new LineData(xVals, dataSets);
				chart.setData(data);
				// invalidate redraws at once, and animateY then replays the Y axis over 3000 ms
				// with an overshooting ease.
				chart.invalidate();
					chart.animateY(3000, Easing.EasingOption.EaseOutBack);
			} catch (Exception e) {
				e.printStackTrace();
			}

			
		}

		/**
		 * Initialises DatabaseManager with this fragment's activity and stores its instance in the
		 * shared field only while that field is null, so the pages share one instance; errors are
		 * only printed.
		 */
		private void checkDatabaseManager() {
			try {
				if (ResumenEntrenamiento.manager == null) {
					DatabaseManager.init(getActivity());
					ResumenEntrenamiento.manager = DatabaseManager.getInstance();
			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Lap list page: one row per stored split of the workout, marking the fastest and the slowest
	 * pace.
	 */
	public static class ResumenSplitFragment extends Fragment {
		private ListView lv;
		private CustomAdapter adapter;
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View roView = inflater.inflate(R.layout.activity_resumen_split, container, false);
			lv = (ListView) roView.findViewById(R.id.list);
			
			try {
				String ispro = Util.procesaXml_customValuesVariant("ispro", getActivity().getApplicationContext());
				if (!ispro.equals("1")) {
					LinearLayout rootView = (LinearLayout) getActivity().findViewById(R.id.rootAdview);

					Util.loadAdsMob(rootView, getActivity().getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// The shared point list is reloaded here for the other pages; the lap rows below come
			// from splits instead.
			checkDatabaseManager();
			try {
				
				listaRegistrosPuntosReco = manager.getAllPuntosByHistoricoId(workoutid_int);
			} catch (Exception e) {
				e.printStackTrace();
			}
			recargaLista();
			return roView;
		}
		
		
		/**
		 * Builds one Laps per SplitDao, with pace from getRtime, time from getStime and distance
		 * from getKm, then flags a best and a worst lap.
		 */
		private void recargaLista(){
			List<Laps> listaLaps = new ArrayList<>();
			int num = 0;
			
			double best = 0;
			double worst = 0;
			
			// Splits are looked up by wkdao's id rather than workoutid_int, so wkdao must already
			// be loaded.
			List<SplitDao> listaSplit = manager.getAllSplitByWorkoutId(wkdao.getId());
			
			for(SplitDao split: listaSplit){
				num++;
				Laps laps = new Laps();
				laps.setRitmo(split.getRtime());
				laps.setTime((float) split.getStime());
				laps.setDistancia(split.getKm());
				
				listaLaps.add(laps);
				
				if(num == 1){
					best = split.getRtime();
				}
				// best starts at the first lap's pace and moves on every pace at or below it, so a
				// tie goes to the later lap; worst starts at 0 and moves on every strictly higher
				// pace. Clearing all earlier flags first leaves at most one of each. Paces 5.2,
				// 4.9, 5.5, 4.9 end with lap 4 best and lap 3 worst.
				if (split.getRtime() <= best) {
					for(Laps lapsAux: listaLaps){
						lapsAux.setBest(false);
					}
					laps.setBest(true);
					best = split.getRtime();
				}
				
				if(split.getRtime() > worst){
					for(Laps lapsAux: listaLaps){
						lapsAux.setWorst(false);
					}
					laps.setWorst(true);
					worst = split.getRtime();
				}
			}
			adapter = new CustomAdapter(listaLaps);
	        lv.setAdapter(adapter);
		}
		
		/**
		 * Renders Laps rows; its view fields are overwritten on each getView call, from a new
		 * inflation or from the recycled row's ViewHolder tag.
		 */
		public class CustomAdapter extends BaseAdapter{
			private List<Laps> list_items;
			LinearLayout ln_main;
			TextView tv_num;
			TextView tv_ritmo;
			ImageView imv_tt;
			public CustomAdapter(List<Laps> list_items){
				this.list_items = list_items;
			}
			@Override
			public int getCount() {
				// A null list shows no rows.
				return list_items !=null ? list_items.size() :0;
			}
			@Override
			public Object getItem(int position) {
				return list_items.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@SuppressLint("NewApi")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated and its views cached in a ViewHolder tag; a recycled row
				// takes its views back from that tag.
				if(convertView == null){
		        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.iconrow_lap, null);
					ln_main = (LinearLayout) convertView.findViewById(R.id.ln_main);
		            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		            tv_ritmo = (TextView) convertView.findViewById(R.id.tv_ritmo);
		            imv_tt = (ImageView) convertView.findViewById(R.id.imv_tt); 
					convertView.setTag(new ViewHolder(ln_main,tv_num,tv_ritmo,imv_tt));
		           
					
				}else{
					ViewHolder viewHolder = (ViewHolder) convertView.getTag();
					ln_main = viewHolder.ln_main;
					tv_num = viewHolder.tv_num;
					tv_ritmo = viewHolder.tv_ritmo;
					imv_tt = viewHolder.imv_tt;
				}			
				if(list_items.get(position) != null && list_items.size()>0){
		             imv_tt.setVisibility(View.VISIBLE);
		             // Best is checked before worst, so a lap flagged as both, as a lone lap with
		             // a positive pace is, shows as best.
		             if(list_items.get(position).isBest()){
		            	 tv_num.setTextColor(getResources().getColor(R.color.orange));
		            	 tv_ritmo.setTextColor(getResources().getColor(R.color.orange));
		            	 imv_tt.setImageDrawable(getResources().getDrawable(R.drawable.ic_fast));
		             }else if(list_items.get(position).isWorst()){
		            	 tv_num.setTextColor(getResources().getColor(R.color.darkergray2));
		            	 tv_ritmo.setTextColor(getResources().getColor(R.color.darkergray2));
		            	 imv_tt.setImageDrawable(getResources().getDrawable(R.drawable.ic_slow));
		            	 imv_tt.setColorFilter(getResources().getColor(R.color.darkergray2),PorterDuff.Mode.SRC_IN);
		             }else{
		            	 // Rows that are neither best nor worst hide the icon but keep its space,
		            	 // so the texts stay aligned.
		            	 imv_tt.setVisibility(View.INVISIBLE);
		            	 tv_num.setTextColor(getResources().getColor(R.color.darkergray));
		            	 tv_ritmo.setTextColor(getResources().getColor(R.color.darkergray));
		             }
		             try{
		             // The distance is followed directly by "km" with no space.
		             tv_num.setText(String.valueOf(list_items.get(position).getDistancia()+"km"));
		             StringBuilder aux_ritmoBuilder = new StringBuilder();
		             String aux_ritmo = "";
		             try {
                     	 // Any comma from a locale separator becomes a dot, and the two halves of the
                     	 // stored "minutes.seconds" pace are printed as minutes and seconds.
                     	 // 5.12 shows " 5m 12s" and 5.0 shows " 5m".
                     	 String[] a = Util.ritmoMinutosSegundos(list_items.get(position).getRitmo()).replace(",", ".").split("\\.");
							
							if (a != null && a.length > 1) {
								aux_ritmoBuilder.append(" ");
								aux_ritmoBuilder.append(a[0]);
								aux_ritmoBuilder.append("m");
								if(!a[1].equals("0")){
									aux_ritmoBuilder.append(" ");
									aux_ritmoBuilder.append(a[1]);
									aux_ritmoBuilder.append("s");
								}
								aux_ritmo = aux_ritmoBuilder.toString();
							}
						} catch (Exception e) {
						}
		             tv_ritmo.setText(String.valueOf(aux_ritmo));
		             }catch(Exception e){
		            	 e.printStackTrace();
		            	 
		             }
		           }
				return convertView;
			}
			
			
		}
		
		/**
		 * Inside this fragment, this nested ViewHolder hides the imported
		 * zenralin.trainer.clases.ViewHolder, so CustomAdapter's row tags are instances of this
		 * class. The gallery adapter, outside this fragment, uses the imported one.
		 */
		public class ViewHolder {
			LinearLayout ln_main;
			TextView tv_num;
			TextView tv_ritmo;
			ImageView imv_tt;
			  /**
			   * This three-view form leaves ln_main null; CustomAdapter uses the four-view form
			   * below.
			   */
			  public ViewHolder(TextView tv_num, TextView tv_ritmo, ImageView i) {
			      this.tv_num = tv_num;
			      this.tv_ritmo = tv_ritmo;
			      this.imv_tt = i;
			   }
			  public ViewHolder(LinearLayout ln_main,TextView tv_num, TextView tv_ritmo, ImageView i) {
				  this.ln_main = ln_main;
				  this.tv_num = tv_num;
			      this.tv_ritmo = tv_ritmo;
			      this.imv_tt = i;
			   }
			}
		/**
		 * Makes sure the shared manager exists when the page returns.
		 */
		@Override
		public void onResume() {
			super.onResume();
			checkDatabaseManager();
		}
		
		private void checkDatabaseManager() {
			try {
				if (ResumenEntrenamiento.manager == null) {
					DatabaseManager.init(getActivity());
					ResumenEntrenamiento.manager = DatabaseManager.getInstance();
			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Map page: once the map is ready and the button is pressed, draws the workout's route and one
	 * numbered marker per lap, then centers the camera on the route.
	 */
	public static class ResumenMapaFragment extends Fragment implements OnMapReadyCallback{
		/**
		 * A lap closes once the summed getDistanciaPtoAnterior values exceed this total; lap
		 * distances divide those sums by 1000.
		 */
		public int metros = 1000;
		private static GoogleMap mMap; // set once the map is ready
		private FragmentManager fm;
		private SupportMapFragment fragment;
		private Button btn_cargar_recorrido;
		private ProgressWheel wheel;
		private MapFragment mapFragment;
		
		/**
		 * Points last loaded for the route line by loadVueloPajaro.
		 */
		public static List<PuntosDao> arrayList_recorrido;
		/**
		 * Bounds of the parsed non-zero points, rebuilt by each loadVueloPajaro; cargaRecorrido
		 * centers the camera on them.
		 */
		private LatLngBounds.Builder builder;
		private LatLng puntoClienteCentrado;
		
		/**
		 * Polyline options that gather the route point by point; the list below keeps every
		 * Polyline added to the map from them so the next drawing can remove them.
		 */
		private static PolylineOptions options_arrPolylinesVueloPajaro;
		private static ArrayList<Polyline> arrPolylinesVueloPajaro = new ArrayList<>();
		
		/**
		 * Laps rebuilt by procesaLaps on each route load, one marker each.
		 */
		List<Laps> listaLaps = new ArrayList<>();
		@Override
		public void onMapReady(GoogleMap googleMap) {
			// A null map is ignored, so cargaRecorrido keeps doing nothing until a real map
			// arrives; being static, mMap stays set for later fragment instances.
			if(googleMap!= null){
				mMap = googleMap;
				// The location layer requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION to be
				// granted, so it is turned on only then.
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					mMap.setMyLocationEnabled(true);
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View onCreateView(final LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			try {
				// A view can have only one parent, so the kept root is detached from the container
				// it was last in before it is inflated again or returned.
				if (map_roView != null) {
					ViewGroup parent = (ViewGroup) map_roView.getParent();
					if (parent != null) {
						parent.removeView(map_roView);
					}
				}
				try {
					// On InflateException the earlier root and its button stay in use, and the
					// rest of the setup runs on them.
					map_roView = inflater.inflate(R.layout.activity_resumen_registration_mapa, container, false);
					btn_cargar_recorrido = (Button) map_roView.findViewById(R.id.btn_cargar_recorrido);
				} catch (InflateException e) {
					/* map is already there, just return view as it is */
				}

				// Without Google Play services the route button is hidden and no map is requested.
				if(Util.checkGooglePlayServicesAvailable(getActivity())){
				
				fm = getChildFragmentManager();
				// The SupportMapFragment is declared in the inflated layout and found through the
				// child fragment manager; getMapAsync later calls onMapReady on this fragment.
				fragment = (SupportMapFragment) fm.findFragmentById(R.id.mapView);
				wheel = (ProgressWheel) map_roView.findViewById(R.id.progress_wheel);
				
				if(fragment != null){
					fragment.getMapAsync(this);
				}
				
				
				// Each press reloads and redraws everything; with no map fragment found, only the
				// toast appears.
				btn_cargar_recorrido.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint({ "ResourceAsColor", "NewApi" })
					@Override
					public void onClick(View v) {
								Toast.makeText(getActivity(),getResources().getString(R.string.aguarde),Toast.LENGTH_SHORT).show();
								
								if(fragment!=null){
									cargaRecorrido();
			                  }
						}
				});
				
				}else{
					btn_cargar_recorrido.setVisibility(View.INVISIBLE);
				}
			} catch (InflateException e) {
				/* map is already there, just return view as it is */
			}catch (Exception e) {
			    e.printStackTrace();
			}

			return map_roView;
		}

		/**
		 * Draws the route only when a map exists and a location permission is granted, otherwise
		 * does nothing. The map is cleared first so lines and markers from an earlier press do not
		 * pile up, then the line is drawn, the laps are rebuilt and each lap gets a pin numbered
		 * "#1", "#2" and so on, carrying the lap's title and snippet for its info window.
		 */
		private void cargaRecorrido() {
	
	        if (mMap != null) {
					if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						mMap.clear();
						loadVueloPajaro();
						 listaLaps = new ArrayList<>();
				       	 procesaLaps();
				         int resIcon 				= 	R.drawable.ic_pin_orange_36dp;
					
						 LatLng latlng;
						 int num = 1;
						 for(Laps lap : listaLaps){
							 latlng = new LatLng(lap.getLatitude(), lap.getLongitude());
							 MarkerOptions markerOptions  = new MarkerOptions()
									 							.position(latlng)
									 							.title(lap.getStrbuilderTitle().toString())
									 							.snippet(lap.getStrbuilder1Snippet().toString());
									 	markerOptions = markerOptions.icon(BitmapDescriptorFactory.
								        		                 fromBitmap(writeTextOnDrawable(resIcon, "#"+num))
								        		           );
								        if (markerOptions  != null) {
								        	mMap.addMarker(markerOptions);
								        }
									 	num++;
						 }
				        // getInfoWindow returning null keeps the default frame, and
				        // getInfoContents fills it with the bold centered title above the gray
				        // snippet, so the multi-line lap text from procesaLaps shows all its
				        // lines.
				        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				        	
							@Override
							public View getInfoWindow(Marker arg0) {
								return null;
							}
							
							@Override
							public View getInfoContents(Marker marker) {
								LinearLayout info = new LinearLayout(mContext);
					            info.setOrientation(LinearLayout.VERTICAL);
					 
					            TextView title = new TextView(mContext);
					            title.setTextColor(Color.BLACK);
					            title.setGravity(Gravity.CENTER);
					            title.setTypeface(null, Typeface.BOLD);
					            title.setText(marker.getTitle());
					 
					            TextView snippet = new TextView(mContext);
					            snippet.setTextColor(Color.GRAY);
					            snippet.setText(marker.getSnippet());
					 
					            info.addView(title);
					            info.addView(snippet);
					 
					            return info;
							}
						});
					
				        try{
				        	 // The map fragment is shown before the camera moves; the empty catch
				        	 // also covers a failed show.
				        	 fm.beginTransaction().show(fragment).commit();
				        if (builder != null) {
	        					// The camera targets the center of the bounds of every parsed
	        					// point without a zero coordinate, at zoom 15 with a 30° tilt.
	        					// builder comes from loadVueloPajaro; if no point was included,
	        					// build() throws and the empty catch leaves the camera where it was.
	        					final CameraPosition cameraPosition = new CameraPosition.Builder().target(builder.build().getCenter()).zoom(15).bearing(0).tilt(30).build();
	        					mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	        			}}catch(Exception e){}
						}
	        }
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}

		/**
		 * Removes every polyline from the previous call, then reloads the workout's points and
		 * draws the route in dark gray, 10 px wide. Because the options object keeps every point
		 * added so far, each addPolyline call draws the path from the first point to the current
		 * one, and each of those is kept so the next call can remove it. A point whose coordinates
		 * do not parse is skipped; a point at 0 latitude or longitude is drawn but left out of the
		 * bounds.
		 */
		private void loadVueloPajaro() {
			try {
				if (arrPolylinesVueloPajaro != null) {
					for (Polyline puntolatLng : arrPolylinesVueloPajaro) {
						puntolatLng.remove();
					}
					arrPolylinesVueloPajaro.clear();
				}
				int color = getResources().getColor(R.color.darkergray);
				options_arrPolylinesVueloPajaro = new PolylineOptions().color(color).width(10);
				 // With no manager nothing is loaded or drawn, and builder keeps its previous
				 // value.
				 if (manager != null) {
					arrayList_recorrido = manager.getAllPuntosByHistoricoId(workoutid_int);
					builder =	new LatLngBounds.Builder();
		           	 
						LatLng pointMap = null;
						for (PuntosDao punto: arrayList_recorrido) {
							try {
								double dlat = Double.parseDouble(punto.getLat());
								double dlon = Double.parseDouble(punto.getLon());
								try {
									
									pointMap = new LatLng(dlat, dlon);
									
									try {
										if (dlat != 0 && dlon != 0)
											builder.include(pointMap);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									continue;
								}
							} catch (Exception e) {
								System.out.println("Error -> "+ e.getMessage());
								continue;
							}
							
							try {
								arrPolylinesVueloPajaro.add(mMap.addPolyline(options_arrPolylinesVueloPajaro.add(pointMap)));
							} catch (Exception e) {
							}				
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Draws text centered on a copy of a drawable resource for a marker icon. The decoded
		 * bitmap is copied as a mutable ARGB_8888 bitmap because a Canvas can draw only into a
		 * mutable one.
		 */
		private Bitmap writeTextOnDrawable(int drawableId, String text) {

	        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
	        Paint paint = new Paint();
	        paint.setStyle(Paint.Style.FILL);
	        paint.setColor(getResources().getColor(R.color.white));
	        paint.setTextAlign(Paint.Align.CENTER);
	        paint.setTextSize(convertToPixels(mContext, 16));

	        Rect textRect = new Rect();
	        paint.getTextBounds(text, 0, text.length(), textRect);

	        Canvas canvas = new Canvas(bm);

	        //If the text is bigger than the canvas , reduce the font size
	        if(textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
	            paint.setTextSize(convertToPixels(mContext, 7));        //Scaling needs to be used for different dpi's

	        //Calculate the positions
	        int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

	        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
	        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

	        canvas.drawText(text, xPos, yPos, paint);

	        return bm;
	    }

		/*
		* converting dp to pixel
		*/
		public static int convertToPixels(Context mContext, int nDP)
		    {
		        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 16 dp is
		        // exactly 24, and 7 dp is 10.5, which becomes 11 instead of truncating to 10.
		        final float conversionScale = mContext.getResources().getDisplayMetrics().density;

		        return (int) ((nDP * conversionScale) + 0.5f) ;

		    }
		
		/**
		 * Splits the shared point list into laps of just over metros: distance, calories, speed
		 * and pace are summed until the distance sum passes metros. The closing point gives the
		 * marker position, and its timestamp minus the workout start gives elapsed minutes, so the
		 * lap time is the difference from the previous lap's elapsed minutes. Nothing is built
		 * when the start date does not parse, and points after the last closed lap form no lap.
		 */
		private void procesaLaps() {	
			float distanciaTotal = 0;
			float distanciaAux = 0;
			float calTotal = 0;
			float velTotal = 0;
			
			float duration = 0;
			float duracionAnterior = 0;
			int num = 0;
			float best = 0;
			float worst = 0;
			double lat = 0, lon = 0;
			
			int cuentaLecturas = 0;
			double totritmo = 0;
			
			// The workout start is stored as "yyMMddHHmmss" while point dates use
			// "yy/MM/dd-HH:mm:ss", so the two are parsed with different patterns.
			String aux_date = wkdao.getDateStart();
			Date dateStart =null;
			try {
				dateStart	= Util.parseDate(aux_date,"yyMMddHHmmss");	
			} catch (Exception e) {}
			if(dateStart != null){
			for (PuntosDao gps : listaRegistrosPuntosReco) {
				
				
				distanciaTotal += (gps.getDistanciaPtoAnterior());
				calTotal += (gps.getCalories());
				velTotal += (gps.getSpeed());
				cuentaLecturas++;
				try {
					totritmo += gps.getRitmo();
				} catch (Exception e) {}
				
				
				// With sums of 600 m and then 1003 m, the second point closes the lap;
				// distanciaAux, the distance so far in km, becomes 1.003, and a next lap summing
				// 1002 makes it 2.005.
				if(distanciaTotal > metros){
					Laps laps = new Laps();
					
					distanciaAux += (distanciaTotal / 1000);
					// Pace and speed are averaged over the readings of this lap, while calories
					// stay a sum.
					laps.setRitmo(totritmo / cuentaLecturas);
					laps.setVel(velTotal / cuentaLecturas);
					laps.setCal(calTotal);
					
					
					
					try {
						lat = Double.parseDouble(gps.getLat());
						lon = Double.parseDouble(gps.getLon());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Date dateGps = Util.parseDate(gps.getDate(),"yy/MM/dd-HH:mm:ss");	
						// Whole seconds since the start become minutes: a point 330 s in gives
						// 5.5, and if that closed the previous lap, a lap closing at 660 s takes
						// 11.0 minus 5.5, so 5.5 minutes.
						long seconds =  (dateGps.getTime() - dateStart.getTime()) / 1000;
						System.out.println("parse date: "+dateGps);
						duration = seconds / 60.0F;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
                 float timeLap = duration - duracionAnterior;   
					laps.setTime(timeLap);
					num++;
					laps.setNum(num);
					laps.setLatitude(lat);
					laps.setLongitude(lon);
					
					
					laps.setDistancia(distanciaAux);
					// The title is the lap number, and the snippet has four lines, duration,
					// average speed, distance and pace, which the custom info window shows in
					// full.
					laps.strbuilderTitle = new StringBuilder();
					laps.strbuilderTitle.append("#"+laps.getNum());
				

					laps.strbuilder1Snippet = new StringBuilder();
					laps.strbuilder1Snippet.append(getResources().getString(R.string.duration));
					laps.strbuilder1Snippet.append(" "); 
					laps.strbuilder1Snippet.append(String.valueOf(Util.round1decimals(timeLap)+ "min."));
					laps.strbuilder1Snippet.append(System.getProperty("line.separator"));
					
					laps.strbuilder1Snippet.append(getResources().getString(R.string.avg_speed));
					laps.strbuilder1Snippet.append(" ");
					laps.strbuilder1Snippet.append(String.valueOf(Util.round1decimals(laps.getVel())));
					laps.strbuilder1Snippet.append(System.getProperty("line.separator"));
					
					laps.strbuilder1Snippet.append(getResources().getString(R.string.distance));
					laps.strbuilder1Snippet.append(" ");
					laps.strbuilder1Snippet.append(String.valueOf(Util.roundOneDecimalforce(distanciaAux)));
					laps.strbuilder1Snippet.append(System.getProperty("line.separator"));
					
					laps.strbuilder1Snippet.append(getResources().getString(R.string.ritmo));
					laps.strbuilder1Snippet.append(" ");
					laps.strbuilder1Snippet.append(String.valueOf(Util.roundOneDecimalforce(laps.getRitmo()) + " min/km"));
					
					
					
					listaLaps.add(laps);
					
					
					
					
					// best and worst work as in the split list but on lap minutes: a tie moves
					// best to the later lap, and only a strictly longer lap becomes worst.
					if(num ==1){
						best = timeLap;
					}
					
					if (timeLap <= best) {
						for(Laps lapsAux: listaLaps){
							lapsAux.setBest(false);
						}
						laps.setBest(true);
						best = timeLap;
					}
					
					if(timeLap > worst){
						for(Laps lapsAux: listaLaps){
							lapsAux.setWorst(false);
						}
						laps.setWorst(true);
						worst = timeLap;
					}
					
					
					//reset valores
					duracionAnterior = duration;
					// All sums restart for the next lap, while duracionAnterior keeps this lap's
					// end and distanciaAux keeps the running km.
					distanciaTotal = 0;
					calTotal = 0;
					velTotal = 0;
					cuentaLecturas = 0;
					duration = 0;
					totritmo = 0;
				}
				
				
			}}
		}
		
	}
	
	/**
	 * Summary page: shows wkdao's date, distance, duration, calories, top and average speed and
	 * pace, builds the share text from what it shows, and wires the send, Facebook and plain share
	 * buttons.
	 */
	public static class ResumenFragment extends Fragment {
		/**
		 * Folder under Constantes.RUTA_COMPLETA where the photo picked in the Facebook dialog and
		 * the spinner thumbnails are looked up.
		 */
		public String FolderCorreo = "Correo/";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View rootView = inflater.inflate(R.layout.activity_resumen_entrenamiento_sumary, container, false);
			// Facebook share results are only printed; the callback is registered again on each
			// view creation.
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					System.out.println(""+result.toString());
				}

				@Override
				public void onCancel() {
					System.out.println("cancel");
				}

				@Override
				public void onError(FacebookException error) {
					System.out.println(""+error.getMessage());
				}
			});
			
			try {
				String ispro = Util.procesaXml_customValuesVariant("ispro", getActivity().getApplicationContext());
				if (!ispro.equals("1")) {
					LinearLayout root = (LinearLayout) getActivity().findViewById(R.id.rootAdview);
					Util.loadAdsMob(root, getActivity().getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// These views are static fields of the activity, so textoFace can be built from their
			// text once they are filled below.
			contenidoFecha = (TextView) rootView.findViewById(R.id.resumen_fecha);
			contenidoDistancia = (TextView) rootView.findViewById(R.id.custominfo_textItem_1_1);
			contenidoDuracion = (TextView) rootView.findViewById(R.id.custominfo_textItem_1_2);
			contenidoCalorias = (TextView) rootView.findViewById(R.id.custominfo_textItem_2_1);
			contenidoMaxSpeed = (TextView) rootView.findViewById(R.id.custominfo_textItem_2_2);
			contenidoVelocidad = (TextView) rootView.findViewById(R.id.custominfo_textItem_3_1);
			contenidoRitmo = (TextView) rootView.findViewById(R.id.tv_ritmo);
			resumen_imagebutton_share = (ImageButton) rootView.findViewById(R.id.resumen_imagebutton_share);
			resumen_imagebutton_uploadFacebook = (ImageButton) rootView.findViewById(R.id.resumen_imagebutton_uploadFacebook);
			resumen_imagebutton_sendAmigos = (ImageButton) rootView.findViewById(R.id.resumen_imagebutton_sendAmigos);
			ln_subirAmigos = (LinearLayout) rootView.findViewById(R.id.ln_subir);
			mContext = getActivity();
			// Clears any photo path left by an earlier selection; showDialogFacebook sets it again
			// when a photo is picked.
			TrainerActivity.pathPhoto_forUploading = "";
			// With no workout loaded nothing is filled and no button gets a listener.
			if (wkdao != null) {

					contenidoFecha.setTypeface(Actividad.typeface_roboto_regular);
					contenidoDistancia.setTypeface(Actividad.typeface_roboto_regular);
					contenidoDuracion.setTypeface(Actividad.typeface_roboto_regular);
					contenidoCalorias.setTypeface(Actividad.typeface_roboto_regular);
					contenidoMaxSpeed.setTypeface(Actividad.typeface_roboto_regular);
					contenidoVelocidad.setTypeface(Actividad.typeface_roboto_regular);
					contenidoRitmo.setTypeface(Actividad.typeface_roboto_regular);
					
					TextView tv_titulo_contenidoFecha = (TextView) rootView.findViewById(R.id.resumen_fecha);
					TextView tv_titulo_contenidoDistancia = (TextView) rootView.findViewById(R.id.custominfo_titleItem_1_1);
					TextView tv_titulo_contenidoDuracion = (TextView) rootView.findViewById(R.id.custominfo_titleItem_1_2);
					TextView tv_titulo_contenidoCalorias = (TextView) rootView.findViewById(R.id.custominfo_titleItem_2_1);
					TextView tv_titulo_contenidoMaxSpeed = (TextView) rootView.findViewById(R.id.custominfo_titleItem_2_2);
					TextView tv_titulo_contenidoVelocidad = (TextView) rootView.findViewById(R.id.custominfo_titleItem_3_1);
					TextView tv_titulo_ritmo = (TextView) rootView.findViewById(R.id.tv_titulo_ritmo);
					
					
					tv_titulo_contenidoFecha.setTypeface(Actividad.typeface_roboto_bold);
					tv_titulo_contenidoDistancia.setTypeface(Actividad.typeface_roboto_bold);
					tv_titulo_contenidoDuracion.setTypeface(Actividad.typeface_roboto_bold);
					tv_titulo_contenidoCalorias.setTypeface(Actividad.typeface_roboto_bold);
					tv_titulo_contenidoMaxSpeed.setTypeface(Actividad.typeface_roboto_bold);
					tv_titulo_contenidoVelocidad.setTypeface(Actividad.typeface_roboto_bold);
					tv_titulo_ritmo.setTypeface(Actividad.typeface_roboto_bold);
					if (wkdao == null) {
						getActivity().finish();
					}
					try {
						String aux_date	=	wkdao.getDateStart();
						try {
							// The stored "yyMMddHHmmss" start is shown as "dd/MM/yyyy HH:mm:ss";
							// if it does not parse, the raw stored text is shown.
							Date date	= Util.parseDate(aux_date, "yyMMddHHmmss");	
						    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						    aux_date = sdf.format(date);
						} catch (Exception e) {
						    System.out.println("eXCEPTION HISTORICO "+e.getMessage());
						    aux_date	=	wkdao.getDateStart();
						}
						contenidoDistancia.setText(String.valueOf(wkdao.getDistance()));


						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

						// A stored duration of 0 falls back to the "mm:ss" or "h:mm:ss" text in
						// getDuration, shown as decimal minutes: "25:30" is 1530 s, shown as 25.5.
						if (wkdao.getDurationvalor() == 0) {

						
							String timestampStr;
							float hours = 0, minutes = 0, seconds = 0,
									totalSec = 0;
							try {
								timestampStr = wkdao.getDuration();
								String[] tokens = timestampStr.split(":");
								hours = tokens.length == 3 ? Integer.parseInt(tokens[0]) : 0;
								minutes = Integer.parseInt(tokens[tokens.length - 2]);
								seconds = Integer.parseInt(tokens[tokens.length - 1]);
								totalSec = hours * 3600 + minutes * 60 + seconds;
							      totalSec = totalSec / 60;

								contenidoDuracion.setText(String.valueOf(Util.round1decimals( totalSec)));
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							// A stored duration in seconds is shown as whole minutes plus
							// two-digit seconds: 3725 s is 1 h, 2 min and 5 s, shown as "62 min 05
							// sec".
							try {
								long totalsecBD = wkdao.getDurationvalor();
								long hours = totalsecBD / 3600;
							    long remainder = totalsecBD % 3600;
							    long minutes = remainder / 60;
							    long seconds = remainder % 60;
							
							    String dh = ( hours<10 ? "0" : "" ) + hours;
							    String dm = ( minutes<10 ? "0" : "" ) + minutes;
							    String ds = ( seconds<10 ? "0" : "" ) + seconds;

							    String minutestotal = String.valueOf((hours*60)+minutes);
  
							    String duracion_Str = ("") +minutestotal+" min "+ds+" sec";
							    contenidoDuracion.setText(duracion_Str);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						try {
							contenidoVelocidad.setText(String.valueOf(wkdao.getAvgPace()));
						} catch (Exception e) {
						}
						try {
							contenidoCalorias.setText(String.valueOf(wkdao.getCalories()));
						} catch (Exception e) {
						}
						try {
							contenidoMaxSpeed.setText(String.valueOf(wkdao.getMaxSpeed()));
						} catch (Exception e) {
						}
						try {
							// A pace of 0 shows "--". Otherwise the part before the decimal point
							// is shown as minutes and the part after it as seconds, without
							// rounding, two digits of seconds: 5.3 shows " 5 m 30 s" and 5.0 shows " 5 m".
							if(wkdao.getRitmo() == 0){
								contenidoRitmo.setText("--");
							}else{
							StringBuilder aux_ritmo_Builder = new StringBuilder();
							String aux_ritmo	=	"";
							try {
								String[] a = Util.ritmoMinutosSegundos(wkdao.getRitmo()).replace(",", ".").split("\\.");
								
								if (a != null && a.length > 1) {
									aux_ritmo_Builder.append(" ");
									aux_ritmo_Builder.append(a[0]);
									aux_ritmo_Builder.append(" ");
									aux_ritmo_Builder.append("m");
									if(!a[1].equals("0")){
										aux_ritmo_Builder.append(" ");
										aux_ritmo_Builder.append(a[1]);
										aux_ritmo_Builder.append(" ");
										aux_ritmo_Builder.append("s");
									}
									aux_ritmo = aux_ritmo_Builder.toString();
								}
							} catch (Exception e) {
							}
							
							contenidoRitmo.setText(aux_ritmo);}
						} catch (Exception e) {
						}
						
						contenidoFecha.setText(aux_date);
						Boolean checkIsUpload = Boolean.parseBoolean(wkdao.getUploaded());
						String codeLang     = mContext.getResources().getConfiguration().locale.getLanguage();
						// The share text repeats the displayed values, so it follows every
						// formatting step above; English, Spanish and Portuguese have their own
						// wording, and any other language gets the Spanish text.
						try {
							contenidoFecha.setText(aux_date);
							String tmpDistancia 	= 	contenidoDistancia.getText().toString();
							String tmpDuracion 		=	contenidoDuracion.getText().toString();
							String tmpCalorias 		=	contenidoCalorias.getText().toString();
							String tmpFecha 		=	contenidoFecha.getText().toString();
							String tmpVelocidad 	=	contenidoVelocidad.getText().toString();
							String tmpMaxSpaceed 	=	contenidoMaxSpeed.getText().toString();
							String ritmo = contenidoRitmo.getText().toString();
							if (codeLang.equals("en")) {
								textoFace = new StringBuilder()
								.append("New workout! "+tmpDistancia+" kms. ").append(" in ").
								append(tmpDuracion+", calories "+tmpCalorias+", avg speed ").
								append(tmpVelocidad+", Pace "+ ritmo +", date "+tmpFecha).toString();
							} else if (codeLang.equals("es")) {
								textoFace = new StringBuilder()
								.append("Tu nuevo entrenamiento! "+tmpDistancia+" kms. ").append(" en ").
								append(tmpDuracion+", calorias "+tmpCalorias+", velocidad promedio ").
								append(tmpVelocidad+", Ritmo "+ ritmo +", fecha "+tmpFecha).toString();

					
							}else if(codeLang.equals("pt")){
								textoFace = new StringBuilder()
								.append("Novo treino! "+tmpDistancia+" kms. ").append(" en ").
								append(tmpDuracion+", calorias "+tmpCalorias+", velocidade media. ").
								append(tmpVelocidad+", Ritmo "+ ritmo +", data "+tmpFecha).toString();
							}else {
								textoFace = new StringBuilder()
								.append("Tu nuevo entrenamiento! "+tmpDistancia+" kms. ").append(" en ").
								append(tmpDuracion+", calorias "+tmpCalorias+", velocidad promedio ").
								append(tmpVelocidad+", Ritmo "+ ritmo +", fecha "+tmpFecha).toString();
								
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The upload row and the send button do the same thing: send this workout
						// when a network is active and it has points.
						ln_subirAmigos.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
									EnviarRecorridoZENRALIN(workoutid_int);
								
							}
						});
						
						resumen_imagebutton_sendAmigos.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
									EnviarRecorridoZENRALIN(workoutid_int);
								
							}
						});

						resumen_imagebutton_uploadFacebook.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The duration for the share is in seconds. It comes from
								// getDurationvalor when that is non-zero, otherwise from the
								// "mm:ss" or "h:mm:ss" text, where "25:30" gives 1530.
								long duration = 0;
								long hours=0,minutes=0,seconds=0;
								long index = 0;
								if (wkdao.getDurationvalor()!= 0){
									try {
										long totalsecBD = wkdao.getDurationvalor();
									    hours = totalsecBD / 3600;
									    long remainder = totalsecBD % 3600;
									    minutes = remainder / 60;
									    seconds = remainder % 60;
									    duration = totalsecBD;
									    String dh = ( hours<10 ? "0" : "" ) + hours;
									    String dm = ( minutes<10 ? "0" : "" ) + minutes;
									    String ds = ( seconds<10 ? "0" : "" ) + seconds;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
								String timestampStr = "";
								try {
									timestampStr = wkdao.getDuration();
									String[] tokens = timestampStr.split(":");
								    hours = tokens.length == 3 ? Integer.parseInt(tokens[0]) : 0;
									minutes = Integer.parseInt(tokens[tokens.length - 2]);
									seconds = Integer.parseInt(tokens[tokens.length - 1]);
									duration = (3600 * hours) + (60 * minutes)+seconds;
								} catch (Exception e) {
									e.printStackTrace();
								}
								}
								String distr = "";
								try {
									distr = wkdao.getDistance();
									double d = Double.parseDouble(distr);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The average speed is read as km/h and converted to m/s for the
								// share: 10.8 km/h gives 10.8 * 1000 / 3600 = 3.0.
								double speedAVG = Double.parseDouble(wkdao.getAvgPace());
								double speed	=	(speedAVG*1000)/3600;   // km/h to m/s
								
								 // Builds an Open Graph fitness.runs object with the duration in
								 // seconds, the stored distance text in km and the speed in m/s;
								 // the route coordinates are added to the same builder below.
								 ShareOpenGraphObject.Builder object = new ShareOpenGraphObject.Builder()
								          .putString("og:type", "fitness.runs")
								          .putString("og:title", getString(R.string._new_workout_))
								          .putString("og:description", "con Sport Trainer Ultimate")
								          .putInt("fitness:duration:value", (int)duration)
								          .putString("fitness:duration:units", "s")
								          .putString("fitness:distance:value", wkdao.getDistance())
								          .putString("fitness:distance:units", "km")
								          .putDouble("fitness:speed:value", speed)
								          .putString("fitness:speed:units", "m/s");
								            // Every point's coordinates go in as
								            // fitness:metrics[i], with i counting from 0 in point
								            // order. A point whose latitude or longitude does not
								            // parse as a double is left out.
								            listaRegistrosPuntosReco = manager.getAllPuntosByHistoricoId(workoutid_int);
											if (listaRegistrosPuntosReco != null && listaRegistrosPuntosReco.size() != 0) {
												for (PuntosDao punto : listaRegistrosPuntosReco) {
													try {
													 double lat = Double.parseDouble(punto.getLat()), lon = Double.parseDouble(punto.getLon());
													 object.putDouble("fitness:metrics["+index+"]:location:latitude", lat);
											         object.putDouble("fitness:metrics["+index+"]:location:longitude", lon);
											         index++;
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}   
								              
								    // The dialog opens only when ShareDialog reports it can
								    // present Open Graph content; otherwise the press does
								    // nothing.
								    if( ShareDialog.canShow(ShareOpenGraphContent.class)) {
								        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
								            .setActionType("fitness.runs")
								            .putObject("fitness:course", object.build())
								            .build();                 
						
								        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
								            .setPreviewPropertyName("fitness:course")
								            .setAction(action)
								            .build();
						
								        shareDialog.show(content);
								    }
								
							}
						});
						
						// Sends textoFace through the system chooser as plain text, with the app
						// name as subject and chooser title.
						resumen_imagebutton_share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String shareBody 	=	getString(R.string.app_name);
							    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							    sharingIntent.setType("text/plain");
							    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,shareBody);
							    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textoFace);
							    startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.app_name)));
							}
						});

					
					} catch (Exception e) {
					}

			}

			return rootView;
		}


		/**
		 * Builds a non-cancelable dialog prefilled with text and, when the workout has photos, a
		 * spinner over listFotos. Picking a photo stores its full path under FolderCorreo in
		 * TrainerActivity.pathPhoto_forUploading. OK closes the dialog only when the trimmed text
		 * is not empty, otherwise a toast asks for all fields; Cancel just closes it. The dialog
		 * is returned, not shown.
		 */
		public Dialog showDialogFacebook(String text, final Context maincontext) {
			customDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			customDialog.setContentView(R.layout.facebook_dialog_publishtext);
			customDialog.setCancelable(false);
			TextView textview_imagen = (TextView) customDialog.findViewById(R.id.textview_imagen_facebookdialog);
			final EditText ed_text = (EditText) customDialog.findViewById(R.id.editText_text_facebookdialog);
			final Spinner sp_photo = (Spinner) customDialog.findViewById(R.id.spinner_imagen_facebookdialog);
			Button btn_ok = (Button) customDialog.findViewById(R.id.button_si_facebookdialog);
			Button btn_cancel = (Button) customDialog.findViewById(R.id.button_cancel_facebookdialog);
			
			if (wkdao.getCant_pic()>0) {
				FotoAdapter myAdapter = new FotoAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, listFotos);
			
				sp_photo.setAdapter(myAdapter);
			} else {
				textview_imagen.setVisibility(View.GONE);
				sp_photo.setVisibility(View.GONE);
			}
		
			sp_photo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					try {
						final String itemSelected = sp_photo.getSelectedItem().toString();
						// The selection is matched back to a point by comparing toString values;
						// the first point with a picture and the same text wins.
						for (PuntosDao item : listFotos) {
							
							if (item.getPic() != null) {
							
							if (item.toString().equals(itemSelected)) {
								item.getId();
								puntoDao_photoSelection = item;
								TrainerActivity.pathPhoto_forUploading = Constantes.RUTA_COMPLETA + "/" + FolderCorreo + puntoDao_photoSelection.getPic();
								break;
							}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			
			});
			ed_text.setText(text);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String desc = ed_text.getText().toString().trim();
					if (!desc.equals("")) {
						if (desc.length() > 0) {
							customDialog.cancel();
						}
					} else {
						Toast.makeText(maincontext, getString(R.string.complete_all_fields_to_continue), Toast.LENGTH_LONG).show();
					}
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					customDialog.cancel();
				}
			});
			return customDialog;
		}


		/**
		 * Reads the image size without allocating pixels, then decodes again with the sample size
		 * from calculateInSampleSize, so large photos load at reduced resolution.
		 */
		public Bitmap decodeScaledBitmapFromSdCard(String filePath, int reqWidth, int reqHeight) {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath, options);

		}


		/**
		 * Returns 1 when the image already fits, otherwise the smaller of the rounded height and
		 * width ratios, so neither side is cut far below the request. A 4000x3000 image requested
		 * at 1000x1000 gives ratios 3 and 4 and returns 3.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {
				final int heightRatio = Math.round((float) height / (float) reqHeight);
				final int widthRatio = Math.round((float) width / (float) reqWidth);
				inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			}
			return inSampleSize;
		}

		/**
		 * Spinner adapter for photo points: the closed spinner uses the default row, and dropdown
		 * rows show a thumbnail, the point's text, its global time and its global distance.
		 */
		public class FotoAdapter extends ArrayAdapter<PuntosDao> {
			private Activity context;
		    ArrayList<PuntosDao> data=null;
			public FotoAdapter(Activity context, int resource, ArrayList<PuntosDao> data) {
				super(context, resource, data);
				this.context=context;
				this.data=data;
				
			}
			public View getView(int position, View convertView, ViewGroup parent) {
			      return super.getView(position, convertView, parent);
			}
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				return initView(position, convertView, parent);
			}
			private View initView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				Drawable resImg = getResources().getDrawable(R.drawable.runingmaingris);
				if (row == null) {
					LayoutInflater inflater = context.getLayoutInflater();
					row = inflater.inflate(R.layout.spinner_layout, parent, false);
				}	
				PuntosDao item = data.get(position);
				if (item != null) {
					ImageView imv_foto = (ImageView) row.findViewById(R.id.ImageView_imageIcon_spinnerLayout);
					TextView text_title = (TextView) row.findViewById(R.id.textview_title_spinnerLayout);
					TextView text_text1 = (TextView) row.findViewById(R.id.textview_text1_spinnerLayout);
					TextView text_text2 = (TextView) row.findViewById(R.id.textview_text2_spinnerLayout);
					imv_foto.setImageDrawable(resImg);
					try {
						// Thumbnails come from TrainerActivity.arrayListPathPhotos at the same
						// position as the point; an empty entry or a missing file keeps the
						// default running icon.
						if (!TrainerActivity.arrayListPathPhotos.get(position).equals("")) {
							File file = new File(Constantes.RUTA_COMPLETA+"/"+FolderCorreo+TrainerActivity.arrayListPathPhotos.get(position));
							if (file.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							// A sample size of 8 decodes one pixel in eight along each side,
							// enough for a small spinner icon.
							options.inSampleSize = 8;
							FileInputStream fs = null;
							try {
								fs = new FileInputStream(file);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							 Bitmap preview_bitmap = BitmapFactory.decodeStream(fs,null,options);
							 imv_foto.setImageBitmap(preview_bitmap);
							 imv_foto.setTag(TrainerActivity.arrayListPathPhotos.get(position));}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					text_title.setText(item.toString());
					text_title.setTypeface(null, Typeface.BOLD);
					String resu_globaltime = getString(R.string.tiempo) + ":" + item.getGlobaltime();
					text_text1.setText(resu_globaltime);
					String resu_globalkm = getString(R.string.distance) + ":" + item.getGlobalkm();
					text_text2.setText(resu_globalkm);
				}
				return row;
			}
		}

		/**
		 * Sends the workout through EnviaEntrenamiento only when a network is active, the workout
		 * has stored points and its row still exists; every failure is printed or swallowed, so
		 * the user sees no error from here.
		 */
		private void EnviarRecorridoZENRALIN(int workoutid_int) {
			try {
				if (verficarConexion()) {
					try {
						listaRegistrosPuntosReco =manager.getAllPuntosByHistoricoId(workoutid_int);
						if (listaRegistrosPuntosReco != null && listaRegistrosPuntosReco.size() > 0) {
							wkFinal = manager.getWorkoutById(workoutid_int);
							if(wkFinal!=null){
							EnviaEntrenamiento enviaLaCarrera = new EnviaEntrenamiento(mContext,wkFinal,manager);
							enviaLaCarrera.Enviar();
							}
						}
					} catch (Exception e) {
						System.out.println(""+e.getMessage());
					}
				}
			} catch (Exception ex2) {
			}
		}

		/**
		 * Returns true whenever getActiveNetworkInfo gives an object; an exception from that call
		 * counts as no network.
		 */
		private boolean verficarConexion() {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = null;
			try {
				ni = connectivityManager.getActiveNetworkInfo();
			} catch (Exception e) {
			}

			return !(ni == null);
		}
		
		/**
		 * Facebook app events are activated here and deactivated in onPause, keeping the two calls
		 * paired with the time the page is visible.
		 */
		@Override
		public void onResume() {
			super.onResume();
			try {
				checkDatabaseManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppEventsLogger.activateApp(getActivity().getApplicationContext());
		}

		@Override
		public void onPause() {
			super.onPause();
			AppEventsLogger.deactivateApp(getActivity().getApplicationContext());
		}

		private void checkDatabaseManager() {
			try {
				if (ResumenEntrenamiento.manager == null) {
					DatabaseManager.init(getActivity());
					ResumenEntrenamiento.manager = DatabaseManager.getInstance();
			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Photo gallery of the workout's points, shown four at a time and extended by a page when the
	 * list is scrolled to a fully visible last row.
	 */
	public static class ResumenGalleryFragment extends Fragment {
		public ResumenGalleryFragment() {}
		
		// The number of items in each page
		protected static final int PAGESIZE = 4;
		protected View footerView;
		
		// Tells if we loading another page
		protected boolean loading = false;
		protected TextView textViewDisplaying;
		
		public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View photo_roView = inflater.inflate(R.layout.activity_fotos_tab, container, false);
			if (wkdao == null) {
				getActivity().finish();
			}
			
			try {
				String ispro = Util.procesaXml_customValuesVariant("ispro", getActivity().getApplicationContext());
				if (!ispro.equals("1")) {
					LinearLayout rootView = (LinearLayout) getActivity().findViewById(R.id.rootAdview);
					Util.loadAdsMob(rootView, getActivity().getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// grid and gridWorkoutGallery both refer to this one ListView.
			grid = gridWorkoutGallery = (ListView) photo_roView.findViewById(R.id.gridView1);
			String name = "";
			// Every entry gets user id 0, an empty name and a comment count of 0.
			int idUsuario	=	0,
				cuentaComentario	=	0;

			arraylist_link = new ArrayList<>();
			checkDatabaseManager();

			List<PuntosDao> listPuntos	=	manager.getAllPuntosByHistoricoId(workoutid_int);
			
			if (listPuntos != null && listPuntos.size() > 0) {
				int cuenta = 0;
				String fecha = "";
				String strFile = Constantes.RUTA_COMPLETA + "/CORREO/";
				int x = -1;
				// Photos are taken in point order until wkdao.getCant_pic() of them are found; x
				// is the point's index in the whole list, counting points without photos, and the
				// link is the picture name under RUTA_COMPLETA/CORREO/.
				for (PuntosDao items : listPuntos) {
					x++;
					if (cuenta < wkdao.getCant_pic()) {
						if (items.getPic() != null && !items.getPic().equals("")) {
							fecha	=	items.getDate();
							arraylist_link.add(new FotoVO(x, strFile + items.getPic(),0,0, items.getAuxStr(), idUsuario, name, cuentaComentario,fecha));
							cuenta++;
						}
					}else{
						break;
					}
				}
			}
			
			cargarLista_picasso();
			return photo_roView;
		}

		/**
		 * Feeds the collected photos to the Datasource singleton and shows the first page. The
		 * footer is added before setAdapter and removed right away because older ListView versions
		 * accept footers only before an adapter is set; onScroll can then add it back while a page
		 * loads.
		 */
		private void cargarLista_picasso() {
			if(arraylist_link != null){
			datasource = Datasource.getInstance(arraylist_link);
			datasource.setDataSource(arraylist_link);
			
			if(datasource.getData(0, PAGESIZE)!= null){
				try {
					adapterGallery = new GalleryAdapter(datasource.getData(0, PAGESIZE));
				} catch (Exception e) {
					return;
				}
				footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer, null, false);
				grid.addFooterView(footerView, null, false);
				grid.setAdapter(adapterGallery);
				grid.removeFooterView(footerView);
				grid.setOnScrollListener(new AbsListView.OnScrollListener() {
		            @Override
		            public void onScrollStateChanged(AbsListView arg0, int arg1) {
		            }

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
			            // When load reports the end of the list with more photos left, the loading
			            // footer is shown and the next page is fetched in the background.
			            if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
							grid.addFooterView(footerView, null, false);
							new LoadNextPage().execute("");
						}
					}
		        });
				adapterGallery.notifyDataSetChanged();
				updateDisplayingTextView();
			}}
			
		}
		protected void updateDisplayingTextView() {
			try {
				textViewDisplaying = (TextView) getActivity().findViewById(R.id.displaying);
				if (textViewDisplaying != null) {
					String displaying = getString(R.string.display);
					try {
						// The display string takes the shown count first and the total second, for
						// example 4 of 10.
						displaying = String.format(displaying, adapterGallery.getCount(),datasource.getSize());
						textViewDisplaying.setText(displaying);
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
			
		/**
		 * Returns true only when the last item is on screen with its bottom inside the list, the
		 * adapter shows fewer photos than Datasource holds and no page is loading. An empty list
		 * or a missing adapter returns false.
		 */
		protected boolean load(int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			//  Debemos mirar si estamos en la ultima posicion de la lista para añadir nuevas noticias
			//    y volver a hacer visible el footer
			boolean addInd = false;
			try {
				if(adapterGallery != null && totalItemCount > 0){
					boolean lastItem = firstVisibleItem + visibleItemCount == totalItemCount && gridWorkoutGallery.getChildAt(visibleItemCount - 1) != null && gridWorkoutGallery.getChildAt(visibleItemCount - 1).getBottom() <= gridWorkoutGallery.getHeight();
					boolean moreRows	= adapterGallery.getCount() < datasource.getSize();
					addInd   = moreRows && lastItem && !loading;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return addInd;
		}

		/**
		 * This version initialises DatabaseManager with the application context rather than the
		 * activity.
		 */
		private void checkDatabaseManager() {
			try {
				if (ResumenEntrenamiento.manager == null) {
					DatabaseManager.init(getActivity().getApplicationContext());
					ResumenEntrenamiento.manager = DatabaseManager.getInstance();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Adapter over a list of FotoVO that LoadNextPage extends; each row shows name, title,
		 * date, likes, the comment count and a photo thumbnail.
		 */
		public final class GalleryAdapter extends ArrayAdapter<FotoVO> {
	        private final List<FotoVO> lista;
	        String fbPhotoAddress = null;
	        private final LayoutInflater mInflater;

	        private Target target = null;

	        public GalleryAdapter(ArrayList<FotoVO> data) {
	        	super(getActivity(), 0, data);

	            this.mInflater = getActivity().getLayoutInflater();
	            this.lista = data;
	        }
	        @Override
	        public int getCount() {
	            return lista.size();
	        }

	        @Override
	        public FotoVO getItem(int position) {
	            return lista.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            ViewHolder viewHolder;
	            final FotoVO foto = getItem(position);

	            if (convertView == null) {
	                viewHolder = new ViewHolder();

	                convertView = this.mInflater.inflate(R.layout.iconrow_lista_fondos, parent, false);
                    viewHolder.setImage((ImageView) convertView.findViewById(R.id.flag));
	                viewHolder.setText_name((TextView) convertView.findViewById(R.id.txt));
	                viewHolder.setText_titulo((TextView) convertView.findViewById(R.id.txt_titulo));
	                viewHolder.setFecha((TextView) convertView.findViewById(R.id.txt_fecha));
	                viewHolder.setCuentaLike((TextView) convertView.findViewById(R.id.textView_cuentaLike));
	                viewHolder.setText_cuentaComentarios((TextView) convertView.findViewById(R.id.txt_cuentaComentarios));
	                
	                convertView.setTag(viewHolder);
	            } else {
	                viewHolder = (ViewHolder) convertView.getTag();
	            }

	            viewHolder.getImage().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent();
					    i.putExtra("url"    , lista.get(position).getLink());
					    i.putExtra("id"     , lista.get(position).getId());
					    i.putExtra("title"  , lista.get(position).getTitle());
					    i.putExtra("clike", lista.get(position).getLike());
					    i.setAction(android.content.Intent.ACTION_VIEW);
					    i.setDataAndType(Uri.parse("file://" + lista.get(position).getLink()), "image/*");
					    startActivity(i);
					}
	            	
	            });
	            String fecha = "";
	            try {
	            	fecha = Util.traerFechaWorkout(foto.getFecha());
				} catch (Exception e) {
					e.printStackTrace();
				}
	            viewHolder.getText_name().setText("" + foto.getName());
	            viewHolder.getFecha().setText(fecha);
	        	viewHolder.getText_titulo().setText("" + foto.getTitle());
	        	viewHolder.getCuentaLike().setText("" + foto.getLike());
	        	StringBuilder comentario =new StringBuilder();
				comentario.append(getString(R.string.view_all_0_comments));
				// A positive comment count is wrapped in bold colored HTML, while zero is appended
				// as plain text, before Html.fromHtml renders the line.
				if (foto.getCuentaComentarios() > 0) {
					comentario.append("<b><font color='#202c42'>");
					comentario.append(foto.getCuentaComentarios()).append("</b>");
				}else{
					comentario.append(foto.getCuentaComentarios());
				}
				comentario.append(getString(R.string._comentarios));
				Spanned spannedText = Html.fromHtml(comentario.toString());
			    viewHolder.getText_cuentaComentarios().setText(spannedText);
				 // Picasso loads the local file into a 250x250 center-cropped thumbnail, with a
				 // sync icon while loading and a close icon on error.
				 Picasso.with(getActivity())
				 .load(new File(foto.getLink()))
				 .placeholder(android.R.drawable.ic_popup_sync)
				 .resize(250, 250)
				 .centerCrop()
				 .error(android.R.drawable.ic_menu_close_clear_cancel)
				 .into(viewHolder.getImage());
				 
	            return convertView;
	        }

	        /**
	         * Replaces the contents of the static adapterGallery, not necessarily this instance,
	         * with events.
	         */
	        public void refill(List<FotoVO> events){
	        	adapterGallery.clear();
	        	adapterGallery.addAll(events);
	        	notifyDataSetChanged();
	        }
	        
	        /**
	         * The title defaults to the distance plus " km", and an empty title is stored as "".
	         * The chosen file's path and name go to UploadPhotoTask, which compresses and uploads
	         * it.
	         */
	        public void dialogEnviaFoto(final FotoVO foto,final String strDistancia){
				final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_opcion_titulo);			
				Button imbCamara =(Button)dialog.findViewById(R.id.dialog_foto);
				final EditText titulo    = (EditText)dialog.findViewById(R.id.editTextTitulo);
			    titulo.setText(strDistancia+" km");
				imbCamara.setOnClickListener(new View.OnClickListener() {
					   
					   public void onClick(View arg0) {
						   if(titulo.getText().toString().equals("")){
								   	tituloFoto = "";
							   }else{
								   tituloFoto = titulo.getText().toString();
							   }

						   File file = new File(foto.getLink());
						   try {
							   selectedImagePath 		= file.getAbsolutePath();
							   filemanagerstring= file.getName();
						  } catch (Exception e) {
							e.printStackTrace();
							return;
						}
					           
					        if (selectedImagePath != null) {
					        	  UploadPhotoTask uploadTask = new UploadPhotoTask();
				        		uploadTask.execute(selectedImagePath,filemanagerstring);
					        }else {
					        	System.out.println("selectedImagePath is null");
					        }
					        
					        // The dialog closes right after the upload starts; progress is shown
					        // by the task's own dialog.
					        dialog.cancel();
					      }
					});
				dialog.setCancelable(true);
				dialog.setTitle("");
				dialog.show();
			}
	    }
		
	    /**
	     * Compresses a photo and uploads it off the main thread: returns 1 after an upload
	     * attempt, -2 when no user is logged in and -1 on any error, and onPostExecute reacts to
	     * that code.
	     */
	    public class UploadPhotoTask extends AsyncTask<String, Long, Integer> {
			String path = "";
			String path_onlynamefile = "";
			File fileCompresed;
			FileOutputStream fOut;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pdialog = ProgressDialog.show(getActivity(), null,getString(R.string.please_wait_));
			}
					
						@Override
						protected Integer doInBackground(String... params) {
							path  = params[0];
							path_onlynamefile = params[1];
							new File(path);
							try {
						    File ff		=	new File(path);
						    // decode reads the photo at a quarter of its size; a null result makes
						    // compress throw, which ends in -1.
						    Bitmap bi	= 	decode(ff);
							fileCompresed = new File(Constantes.RUTA_COMPLETA+"/"+path_onlynamefile);
							 fOut = new FileOutputStream(fileCompresed);
							 // The JPEG at quality 85 is written to RUTA_COMPLETA under the
							 // original file name, then reopened as the stream that is uploaded.
							 bi.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
						        fOut.flush();
						        fOut.close();
						        FileInputStream fis = new FileInputStream(new File(Constantes.RUTA_COMPLETA+"/"+path_onlynamefile));
							    
						        System.out.println("Done");
						        
							   // The user id preference defaults to "-1", so a missing preference
							   // stops the task with -2 before any upload.
							   usuarioLogueado 					=   Integer.parseInt(Util.LoadPreferences(Constantes.KEY_USUARIO_CREADO,	"-1",getActivity()));
								if (usuarioLogueado == -1) {
									return -2;
								}

							      // The upload items are the user id, the literal "200", the file
							      // name and the title from the dialog.
							      String[] items = {String.valueOf(usuarioLogueado), "200", path_onlynamefile,tituloFoto};
							      HttpFileUploader htfu = new HttpFileUploader("http://photos.example/ws_subefoto.php", 
									      "noparamshere", uploadFileName, items);
							     if(fis != null){
									      htfu.doStart(fis);
							     }
					} catch (Exception e) {
						Log.e("Error Readingfile", e.toString());
						return -1;
					}
					return 1;
				}
				
				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					try {
						if (pdialog != null && pdialog.isShowing()) {
							pdialog.dismiss();
						}
						
						// Only non-negative results show the confirmation toast and delete the
						// compressed copy; -1 and -2 just close the progress dialog.
						if (result >= 0) {
							Util.getToast(getResources().getString(R.string.tu_imagen_aparecer_en_pocos_minutos), -1,getActivity()).show();
							
							try {
								fileCompresed.delete();
								}catch(Exception e){
									
								}
						}else{
							result.intValue();
						}
						
					} catch (Throwable e) {
					}
				}

			}
		
		/**
		 * Fetches the next page of photos after a 1.5 s pause, starting at the adapter's current
		 * count, then appends it, hides the loading footer and refreshes the count text.
		 */
		public class LoadNextPage extends AsyncTask<String, Void, String> {
	    	private List<FotoVO> newData = null;   	
	    	
			@Override
	    	protected String doInBackground(String... arg0) {
	    		try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					   Log.e("AbstractListActivity", e.getMessage());
				}
				newData = datasource.getData(adapterGallery.getCount(), PAGESIZE);
				return null;
	    	}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(String result) {
				GalleryAdapter customArrayAdapter = ResumenEntrenamiento.adapterGallery;
				for(FotoVO value : newData) {
					customArrayAdapter.add(value);
				}
				customArrayAdapter.notifyDataSetChanged();
				gridWorkoutGallery.removeFooterView(footerView);
				updateDisplayingTextView();
				// loading is cleared once the page is shown, so load can allow the next page.
				loading = false;
			}
			
		}

		
	}

	
	
	 /**
	  * Supplies the four pages in tab order: summary, stats, laps, map; titles come from the
	  * static strings set in onCreate, with "Workout" for any other index.
	  */
	 public class PagerViewAdapter extends FragmentPagerAdapter {
	        public PagerViewAdapter(FragmentManager fm) {
	            super(fm);
	        }
	        @Override
	        public Fragment getItem(int i) {
	        	// An index outside 0 to 3 yields null.
	        	Fragment fragment = null;
	            if(i == 0){
	                fragment = new ResumenFragment();
	            }else if(i == 1){
	                fragment = new ResumenStatsFragment();
	            } else if(i == 2){
	                 fragment = new ResumenSplitFragment();
	            }else if(i == 3){
	                 fragment = new ResumenMapaFragment();
	            }
	           
	            
	            return  fragment;
	        }
	        @Override
	        public int getCount() {
	            return 4;
	        }
	        @Override
	        public CharSequence getPageTitle(int position) {
	            String title = "Workout";
	            
	            switch (position) {
	            case 0:
	            	title = title_workout;
	            	break;
	            case 1:
	            	title = title_stats;
	            	break;
	            case 2:
	            	title = title_split;
	            	break;
	            case 3:
	            	title = title_map;
	            	break;
				default:
					break;
				}
	            
	            return title;
	        }
	    }
	 
	 
	 /**
	  * Returns null when the file cannot be opened; decodeStream also returns null for data it
	  * cannot decode.
	  */
	 private static Bitmap decode(File f) {
		   Bitmap b = null;
		   try {
		      // decode at a quarter of the original size
		      BitmapFactory.Options o = new BitmapFactory.Options();
		      o.inSampleSize = 4;
		      FileInputStream fis = new FileInputStream(f);
		      b = BitmapFactory.decodeStream(fis, null, o);
		   } catch (FileNotFoundException e) {}
		   return b;
		}
}
