/*
 * Shows stored workouts for a period picked in a spinner, with a totals summary above the list,
 * and lets the user open or delete each workout. onCreate builds the spinner and selects this
 * week; each selection calls cargarLista, which queries DatabaseManager, deletes records lacking
 * distance or duration, binds the rest to GridAdapter and fills the summary through
 * cargaResumenWk. GridAdapter formats each row and attaches two handlers: a tap opens
 * ResumenEntrenamiento with the workout id, and a long press asks to confirm a deletion and then
 * reloads the same period. The parts share listWorkout, whose positions match the adapter rows,
 * the static workout_selected id and seleccion_listadoWorkout.
 */
package zenralin.trainer.ultimate;

import zenralin.application.Application;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.ActividadBaseEnvioWorkout;
import zenralin.trainer.resumen.ResumenEntrenamiento;
import zenralin.util.Util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends ActividadBaseEnvioWorkout, whose hierarchy supplies typeface_roboto_regular and
 * typeface_roboto_bold used for all styling here.
 */
public class Historico extends ActividadBaseEnvioWorkout
{
	/**
	 * Receives a new GridAdapter on each load that finds workouts, and a null adapter when a load
	 * finds none.
	 */
	private ListView list;
	/**
	 * Used for both period queries and deletions; cargarLista and checkDatabaseManager may replace
	 * it with a freshly fetched instance.
	 */
	private DatabaseManager manager;
	/**
	 * Its selected position, 0 to 4, is the period code passed to cargarLista.
	 */
	private Spinner sp;
	String[] listaSelecta = null;
	public static WorkoutDao[] wkItem;

	/**
	 * Column header labels; onCreate restyles them and upper-cases the text they get from the
	 * layout.
	 */
	private TextView histrico_tv_title_workout, histrico_tv_title_calorias, histrico_tv_title_distancia, histrico_tv_title_mejordistancia, histrico_tv_title_velmax, histrico_tv_title_velprom;

	/** TAGS */
	private String TAG = "| historico |";

	/**
	 * Workouts currently shown, replaced by a new list on each load and handed to GridAdapter as
	 * the same object, so an index here equals a row position, which the row handlers rely on.
	 */
	private List<WorkoutDao> listWorkout = new ArrayList<WorkoutDao>();
	/**
	 * Static, so it outlives the activity instance; it is only rebuilt when a load finds at least
	 * one workout.
	 */
	private static GridAdapter adapter;
	/**
	 * Id of the workout last tapped or long-pressed, -1 when none; cargarLista resets it and the
	 * delete dialog acts only when it is not -1.
	 */
	private static int workout_selected = -1;
	/**
	 * Stores the spinner position last loaded by cargarLista. The delete dialog reloads the list with it.
	 */
	private int seleccion_listadoWorkout = 4;

	/** CREATE */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listaworkout);
		manager = DatabaseManager.getInstance();
		list = (ListView) findViewById(R.id.list);
		sp = (Spinner) findViewById(R.id.spinner);
		// A missing header view stops the remaining header styling at that point but not the rest
		// of onCreate.
		try
		{
			histrico_tv_title_workout = (TextView) findViewById(R.id.histrico_tv_title_workout);
			histrico_tv_title_calorias = (TextView) findViewById(R.id.histrico_tv_title_calorias);
			histrico_tv_title_distancia = (TextView) findViewById(R.id.histrico_tv_title_distancia);
			histrico_tv_title_mejordistancia = (TextView) findViewById(R.id.histrico_tv_title_mejordistancia);
			histrico_tv_title_velmax = (TextView) findViewById(R.id.histrico_tv_title_velmax);
			histrico_tv_title_velprom = (TextView) findViewById(R.id.histrico_tv_title_velprom);
			histrico_tv_title_workout.setTypeface(typeface_roboto_regular);
			histrico_tv_title_calorias.setTypeface(typeface_roboto_regular);
			histrico_tv_title_distancia.setTypeface(typeface_roboto_regular);
			histrico_tv_title_mejordistancia.setTypeface(typeface_roboto_regular);
			histrico_tv_title_velmax.setTypeface(typeface_roboto_regular);
			histrico_tv_title_velprom.setTypeface(typeface_roboto_regular);
			histrico_tv_title_workout.setTextSize(12);
			histrico_tv_title_calorias.setTextSize(12);
			histrico_tv_title_distancia.setTextSize(12);
			histrico_tv_title_mejordistancia.setTextSize(12);
			histrico_tv_title_velmax.setTextSize(12);
			histrico_tv_title_velprom.setTextSize(12);
			// Upper-casing reuses the text already set by the layout, so the wording stays in the
			// resources.
			histrico_tv_title_workout.setText(histrico_tv_title_workout.getText().toString().toUpperCase());
			histrico_tv_title_calorias.setText(histrico_tv_title_calorias.getText().toString().toUpperCase());
			histrico_tv_title_distancia.setText(histrico_tv_title_distancia.getText().toString().toUpperCase());
			histrico_tv_title_mejordistancia.setText(histrico_tv_title_mejordistancia.getText().toString().toUpperCase());
			histrico_tv_title_velmax.setText(histrico_tv_title_velmax.getText().toString().toUpperCase());
			histrico_tv_title_velprom.setText(histrico_tv_title_velprom.getText().toString().toUpperCase());
		}
		catch (Exception e) { }
		try
		{
			// Ads load only when the "ispro" custom value is not "1"; any failure in the check or
			// the ad load is only printed.
			if (!Util.procesaXml_customValuesVariant("ispro", getApplicationContext()).equals("1"))
			{
				LinearLayout rootView = (LinearLayout) findViewById(R.id.rootAdview);
				Util.loadAdsMob(rootView, getApplicationContext());
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		try
		{
			// Sends an analytics screen-view hit; a failure is printed and does not stop setup.
			Tracker t = ((Application) this.getApplication()).getTracker(Application.TrackerName.APP_TRACKER);
			t.setScreenName(TrainerActivity.class.getSimpleName());
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		// Order matters: each label's index is the code cargarLista switches on, 0 this month, 1
		// last month, 2 this week, 3 last week, 4 all workouts.
		String[] arr = new String[5];
		arr[0] = getString(R.string.este_mes);
		arr[1] = getString(R.string.mes_pasado);
		arr[2] = getString(R.string.esta_semana);
		arr[3] = getString(R.string.semana_pasada);
		arr[4] = getString(R.string.todos_los_entrenamientos);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(spinnerArrayAdapter);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id)
			{
				try
				{
					String items = sp.getSelectedItem().toString();
					Log.i("Selected item : ", items);
					// The spinner position is passed unchanged as the period code.
					cargarLista(position);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		// Index 2 makes this week the initial period; the first load happens through the selection
		// listener rather than a direct call.
		sp.setSelection(2);
	}

	/**
	 * Carga los workouts del periodo seleccionado y borra los que no tienen distancia o duracion
	 */
	private void cargarLista(int param_busqueda_workouts)
	{
		// Clears any earlier selection so an id from the previous list is not carried into the new
		// one.
		workout_selected = -1;
		// When a manager is already held, DatabaseManager is initialised again with the
		// application context and the instance re-read before querying.
		if (manager != null)
		{
			DatabaseManager.init(getApplicationContext());
			manager = DatabaseManager.getInstance();
		}
		try
		{
			int value = 0;
			Calendar cal = Calendar.getInstance(Locale.GERMAN);
			cal.setTime(new Date());
			// Months are zero-based, so January is 0. For the previous-period codes the calendar
			// itself is moved back before the year is read, so in January code 1 yields month 11
			// together with the previous year.
			switch (param_busqueda_workouts)
			{
				// este mes
				case 0:
					value = cal.get(Calendar.MONTH);
				break;
				// mes pasado
				case 1:
					cal.add(Calendar.MONTH, -1);
					value = cal.get(Calendar.MONTH);
				break;
				// esta semana
				case 2:
					value = cal.get(Calendar.WEEK_OF_YEAR);
				break;
				//semana pasada
				case 3:
					cal.add(Calendar.WEEK_OF_YEAR, -1);
					value = cal.get(Calendar.WEEK_OF_YEAR);
					break;
				// todo
				case 4:
					// This value is not used, since code 4 takes the query overload with no
					// arguments.
					value = 4;
				break;
			}
			int year = cal.get(Calendar.YEAR);
			// Remembered so the delete dialog can reload the same period after a deletion.
			seleccion_listadoWorkout = param_busqueda_workouts;
			List<WorkoutDao> preseleccion = null;
			if (param_busqueda_workouts == 4)
			{
				preseleccion = manager.getAllworkout();
			}
			else
			{
				// Passes the spinner position together with a zero-based month or a week-of-year
				// number, plus that period's year.
				preseleccion = manager.getAllworkout(param_busqueda_workouts, value, year);
			}
			listWorkout = new ArrayList<WorkoutDao>();
			// Records missing distance or duration are deleted from the database, not just hidden;
			// if that delete fails the message is printed and the record is still left out of the
			// list.
			for (WorkoutDao work : preseleccion)
			{
				if (work.getDistance() != null &&
					work.getDuration() != null)
				{
					listWorkout.add(work);
				}
				else
				{
					try
					{
						manager.deleteWorkoutId(work.getId());
					}
					catch (Exception e)
					{
						System.out.println(""+e.getMessage());
					}
				}
			}
			// An empty result shows a toast and detaches the list's adapter instead of binding an
			// empty one.
			if (listWorkout != null  &&
				listWorkout.size() > 0)
			{
				adapter = new GridAdapter(this, R.layout.iconrowpro, R.id.iconrowpro_txt_distance, listWorkout);
				list.setAdapter(adapter);
			}
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.there_is_no_workout_to_show_), Toast.LENGTH_LONG).show();
				list.setAdapter(null);
			}
			// limpiamos datos del resuumen de workouts
			TextView tv_cal = (TextView) findViewById(R.id.tv_cal);
			TextView tv_km = (TextView) findViewById(R.id.tv_km);
			TextView tv_bkm = (TextView) findViewById(R.id.tv_bkm);
			TextView tv_wk = (TextView) findViewById(R.id.tv_wk);
			TextView tv_bsp = (TextView) findViewById(R.id.tv_bsp);
			TextView tv_sp = (TextView) findViewById(R.id.tv_sp);
			// Blanking first means an empty period shows no totals left over from the previous
			// period, since the summary is only refilled when workouts exist.
			tv_cal.setText(""); tv_km.setText(""); tv_bkm.setText(""); tv_wk.setText(""); tv_bsp.setText(""); tv_sp.setText("");
			if (listWorkout != null)
			{
				if (!listWorkout.isEmpty())
				{
					cargaResumenWk(listWorkout);
				}
			}
			// Refreshes the current static adapter and asks the list to redraw.
			if (adapter != null) adapter.notifyDataSetChanged();
			list.postInvalidate();
		}
		catch (Exception e)
		{
			// Any failure during the load is printed and closes the activity.
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Computes the period totals in one pass and writes them to the six summary views. Each field
	 * is parsed in its own try block, so a value that fails to parse drops only that one
	 * contribution.
	 */
	private void cargaResumenWk(List<WorkoutDao> listaWk)
	{
		long calorias = 0;
		long bestMaxSpeed = 0;
		double kmrecorrido = 0;
		long bestLongDistance = 0;
		double bestLongDistanceDouble = 0;
		TextView tv_cal = (TextView) findViewById(R.id.tv_cal);
		TextView tv_km = (TextView) findViewById(R.id.tv_km);
		TextView tv_bkm = (TextView) findViewById(R.id.tv_bkm);
		TextView tv_wk = (TextView) findViewById(R.id.tv_wk);
		TextView tv_bsp = (TextView) findViewById(R.id.tv_bsp);
		TextView tv_sp = (TextView) findViewById(R.id.tv_sp);
		double avgSpeedAcum = 0;
		int cantWk = listaWk.size();
		double AVGspeedProm = 0;
		String aux_kmrecorrido = "";
		for (WorkoutDao wk : listaWk)
		{
			try
			{
				// Calories are parsed as double and truncated per workout before summing, so 120.9
				// and 80.5 add up to 200.
				int intCal = (int) Double.parseDouble(wk.getCalories());
				calorias = calorias + intCal;
			}
			catch (Exception e)
			{
				calorias += 0;
			}
			try
			{
				double auxKM = Double.parseDouble(wk.getDistance());
				kmrecorrido += auxKM;
			}
			catch (Exception e)
			{
				kmrecorrido += 0;
			}
			try
			{
				// Comparison is against the already truncated best and the new best is truncated
				// too, so 12.7 then 12.5 leaves 12, shown as a whole number.
				double aux = Double.parseDouble(wk.getMaxSpeed());
				if (aux > bestMaxSpeed)
				{
					bestMaxSpeed = (long) aux;
				}
			}
			catch (Exception e) { }
			try
			{
				// Longest distance is kept in km and also as whole metres, so 5.2345 km is stored
				// as 5234.
				double aux = Double.parseDouble(wk.getDistance());
				if (aux > bestLongDistanceDouble)
				{
					bestLongDistanceDouble = aux;
					bestLongDistance = (long) (aux * 1000);
				}
			}
			catch (Exception e) { e.printStackTrace(); }
			// Only parsable pace values are summed, yet the average below divides by the full list
			// size, so 5.0, 6.0 and one unparsable value give 11 / 3.
			try
			{
				double aux = Double.parseDouble(wk.getAvgPace());
				avgSpeedAcum += aux;
			}
			catch (Exception e) { }
			try
			{
				// The rounded total text is rebuilt every iteration, so the last pass leaves the
				// full total; if rounding fails the integer part is used instead.
				aux_kmrecorrido = String.valueOf(Util.roundOneDecimalforce(kmrecorrido));
			}
			catch (Exception e) { aux_kmrecorrido = String.valueOf((int) kmrecorrido); }
		}
		if (listaWk != null &&
			listaWk.size() > 0)
		{
			AVGspeedProm = avgSpeedAcum / listaWk.size();
		}
		double muestraBestLongDistance = 0;
		// The longest distance is shown only above 1000 m: 800 m or exactly 1000 m shows 0.0,
		// while 5234 m shows 5.234.
		if (bestLongDistance > 1000)
		{
			muestraBestLongDistance = (double)bestLongDistance / 1000;
		}
		tv_cal.setText(String.valueOf(calorias));
		tv_km.setText(aux_kmrecorrido);
		tv_bkm.setText(String.valueOf(muestraBestLongDistance));
		tv_wk.setText(String.valueOf(cantWk));
		tv_bsp.setText(String.valueOf(bestMaxSpeed));
		tv_sp.setText(String.valueOf(Util.roundOneDecimalforce((AVGspeedProm))));
	}
	
	/**
	 * Builds each row from lista, which is the listWorkout object the adapter was created with,
	 * filling date, distance, pace, calories, duration and upload state, and attaching tap and
	 * long-press handlers.
	 */
	private class GridAdapter extends ArrayAdapter<WorkoutDao>
	{
		private Context context;
		private List<WorkoutDao> lista;
		LinearLayout llmain;

		/**
		 * textViewResourceId is the distance view, which the base adapter fills with the item's
		 * toString before getView overwrites it.
		 */
		public GridAdapter(Context context, int resource, int textViewResourceId, List<WorkoutDao> items)
		{
			super(context, resource, textViewResourceId, items);
			this.context = context;
			this.lista = items;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			// The base class inflates the row or reuses convertView, so every field set below may
			// be overwriting values from another workout.
			View v = super.getView(position, convertView, parent);
			if (this.lista != null)
			{
				llmain = (LinearLayout) v.findViewById(R.id.iconrowpro_rl_main);
				final TextView txt_date = (TextView) v.findViewById(R.id.iconrowpro_date);
				final TextView txt_distance = (TextView) v.findViewById(R.id.iconrowpro_txt_distance);
				final TextView txt_duration = (TextView) v.findViewById(R.id.iconrowpro_txt_durtion);
				final TextView txt_avgspeed = (TextView) v.findViewById(R.id.iconrowpro_txt_avgspeed);
				TextView txt_calories = (TextView) v.findViewById(R.id.iconrowpro_txt_calorias);
				TextView txt_title_cal = (TextView) v.findViewById(R.id.iconrowpro_cal);
				TextView txt_ritmo = (TextView) v.findViewById(R.id.iconrowpro_txt_ritmo);
				TextView iconrowpro_date = (TextView) v.findViewById(R.id.iconrowpro_date);
				// Value views get size 20 and the titles in the next block size 12; a missing view
				// stops only the block it belongs to.
				try
				{
					txt_date.setTypeface(typeface_roboto_regular);
					txt_distance.setTypeface(typeface_roboto_regular);
					txt_duration.setTypeface(typeface_roboto_regular);
					txt_avgspeed.setTypeface(typeface_roboto_regular);
					txt_calories.setTypeface(typeface_roboto_regular);
					txt_title_cal.setTypeface(typeface_roboto_regular);
					txt_ritmo.setTypeface(typeface_roboto_regular);
					iconrowpro_date.setTypeface(typeface_roboto_bold);
					int size = 20;
					txt_date.setTextSize(size);
					txt_distance.setTextSize(size);
					txt_duration.setTextSize(size);
					txt_avgspeed.setTextSize(size);
					txt_calories.setTextSize(size);
					txt_title_cal.setTextSize(size);
					txt_ritmo.setTextSize(size);
				}
				catch (Exception e1) {}
				try
				{
					TextView tv_titulo_upload = (TextView) v.findViewById(R.id.tv_titulo_upload);
					TextView tv_titulo_ritmo = (TextView) v.findViewById(R.id.tv_titulo_ritmo);
					TextView iconrowpro_distance = (TextView) v.findViewById(R.id.iconrowpro_distance);
					TextView iconrowpro_duration = (TextView) v.findViewById(R.id.iconrowpro_duration);
					TextView iconrowpro_cal = (TextView) v.findViewById(R.id.iconrowpro_cal);
					TextView iconrowpro_avgspeed = (TextView) v.findViewById(R.id.iconrowpro_avgspeed);
					tv_titulo_upload.setTypeface(typeface_roboto_regular);
					tv_titulo_ritmo.setTypeface(typeface_roboto_regular);
					iconrowpro_distance.setTypeface(typeface_roboto_regular);
					iconrowpro_duration.setTypeface(typeface_roboto_regular);
					iconrowpro_cal.setTypeface(typeface_roboto_regular);
					iconrowpro_avgspeed.setTypeface(typeface_roboto_regular);
					tv_titulo_upload.setTextSize(12);
					tv_titulo_ritmo.setTextSize(12);
					iconrowpro_distance.setTextSize(12);
					iconrowpro_duration.setTextSize(12);
					iconrowpro_cal.setTextSize(12);
					iconrowpro_avgspeed.setTextSize(12);
					tv_titulo_upload.setText(tv_titulo_upload.getText().toString().toUpperCase());
					tv_titulo_ritmo.setText(tv_titulo_ritmo.getText().toString().toUpperCase());
					iconrowpro_distance.setText(iconrowpro_distance.getText().toString().toUpperCase());
					iconrowpro_duration.setText(iconrowpro_duration.getText().toString().toUpperCase());
					iconrowpro_cal.setText(iconrowpro_cal.getText().toString().toUpperCase());
					iconrowpro_avgspeed.setText(iconrowpro_avgspeed.getText().toString().toUpperCase());
				}
				catch (Exception e1) {}
				ImageView iconrowpro_imv_upload = (ImageView) v.findViewById(R.id.iconrowpro_imv_upload);
				// convertimos fecha a dd/MM HH:mm
				String aux_date = this.lista.get(position).getDateStart();
				try
				{
					Date date = Util.parseDate(aux_date, "yyMMddHHmmss");
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm");
					sdf.format(date);
				}
				catch (Exception e1)
				{
					System.out.println("eXCEPTION HISTORICO "+e1.getMessage());
					aux_date = this.lista.get(position).getDateStart();
				}
				// Zeros are shown only when both values are missing; when just one is missing the
				// row takes the formatting branch, where failing calls are caught.
				if (this.lista.get(position).getDistance() == null &&
					this.lista.get(position).getDuration() == null)
				{
					txt_distance.setText("0");
					txt_duration.setText("0");
					txt_avgspeed.setText("0");
					txt_calories.setText("0");
				}
				else
				{
					// The stored start time is read as yyMMddHHmmss and shown as dd/MM/yy HH:mm;
					// if parsing fails the raw stored text is shown.
					aux_date = this.lista.get(position).getDateStart();
					try
					{
						Date date = Util.parseDate(aux_date, "yyMMddHHmmss");
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
						aux_date = sdf.format(date);
					}
					catch (Exception e1)
					{
						System.out.println("eXCEPTION HISTORICO "+e1.getMessage());
						aux_date = this.lista.get(position).getDateStart();
					}
					txt_date.setText(aux_date);
					txt_date.setTextSize(20);
					try
					{
						// A null value here stops the remaining setText calls in this block,
						// leaving those views as they were.
						txt_distance.setText(this.lista.get(position).getDistance().toString() + "km");
						txt_avgspeed.setText(this.lista.get(position).getAvgPace().toString() + "");
						txt_calories.setText(this.lista.get(position).getCalories() + "");
					}
					catch (Exception e1) { e1.printStackTrace(); }
					try
					{
						// Boolean.parseBoolean returns true only for "true" ignoring case, so null
						// or any other text tints the upload icon dark gray, while uploaded rows
						// are tinted orange.
						if (!Boolean.parseBoolean(this.lista.get(position).getUploaded()))
						{
							iconrowpro_imv_upload.setColorFilter(new PorterDuffColorFilter(Historico.this.getResources().getColor(R.color.darkergray), PorterDuff.Mode.MULTIPLY));
						}
						else
						{
							iconrowpro_imv_upload.setColorFilter(new PorterDuffColorFilter(Historico.this.getResources().getColor(R.color.orange), PorterDuff.Mode.MULTIPLY));
						}
					}
					catch (Exception e1) { }
					try
					{
						// Pace text is split on the dot and the two fraction digits are used as
						// seconds text. For example, 5.3 gives " 5m 30s", 5.45 gives " 5m 45s", and
						// 5.0 gives " 5m". If the text has no dot, the label stays empty.
						if (this.lista.get(position).getRitmo() == 0)
						{
							// A pace of exactly 0 is shown as "--" rather than formatted.
							txt_ritmo.setText("--");
						}
						else
						{
							// Any failure while formatting leaves the label empty rather than
							// showing partial text.
							String aux_ritmo = "";
							try
							{
								String[] partesRitmo = Util.ritmoMinutosSegundos(this.lista.get(position).getRitmo()).replace(",", ".").split("\\.");
								if (partesRitmo != null)
								{
									if (partesRitmo.length > 1)
									{
										StringBuilder sb = new StringBuilder();
										sb.append(" ");
										sb.append(partesRitmo[0]);
										sb.append("m");
										if (!partesRitmo[1].equals("0"))
										{
											sb.append(" ");
											sb.append(partesRitmo[1]);
											sb.append("s");
										}
										aux_ritmo = sb.toString();
									}
								}
							}
							catch (Exception e1)
							{
							}
							txt_ritmo.setText(aux_ritmo);
						}
					}
					catch (Exception e1) { }
					// When no stored seconds exist, the "a:b" duration text is read as
					// minutes:seconds ("h:a:b" also with hours) and shown as decimal minutes. For
					// example, "12:30" gives 12.5.
					if (this.lista.get(position).getDurationvalor() == 0)
					{
						try
						{
							String timestampStr = this.lista.get(position).getDuration();
							String[] tokens = timestampStr.split(":");
							// Hours count only with three tokens, so "1:02:30" gives 62.5; text
							// without a colon fails on the token index and leaves the label as it
							// was.
							float hours = tokens.length == 3 ? Integer.parseInt(tokens[0]) : 0;
							float minutes = Integer.parseInt(tokens[tokens.length - 2]);
							float seconds = Integer.parseInt(tokens[tokens.length - 1]);
							float duration = (hours * 3600 + minutes * 60 + seconds) / 60;
							txt_duration.setText(String.valueOf(Util.round1decimals(duration)));
						}
						catch (Exception e) { e.printStackTrace(); }
					}
					else
					{
						try
						{
							// Stored seconds are shown as total minutes, a dot and two-digit
							// seconds rather than decimal minutes: 3725 s gives h 1, m 2, s 5, so
							// 62.05.
							long seconds = this.lista.get(position).getDurationvalor();
							long h = seconds / 3600;
							long m = (seconds % 3600) / 60;
							long s = seconds % 60;
							String seg = (s < 10 ? "0" : "") + s;
							long totalMinutes = m + (h * 60);
							txt_duration.setText(totalMinutes + "." + seg);
						}
						catch (Exception e) { e.printStackTrace(); }
					}
					try
					{
						// Value texts get one shared color because a recycled row may carry
						// another color.
						txt_avgspeed.setTextColor(getContext().getResources().getColor(R.color.darkergray2));
						txt_distance.setTextColor(getContext().getResources().getColor(R.color.darkergray2));
						txt_duration.setTextColor(getContext().getResources().getColor(R.color.darkergray2));
						txt_calories.setTextColor(getContext().getResources().getColor(R.color.darkergray2));
						txt_ritmo.setTextColor(getContext().getResources().getColor(R.color.darkergray2));
						txt_avgspeed.setTextColor(getContext().getResources().getColor(R.color.darkergray2));
					}
					catch (Exception e1) { }
					try
					{	
						Double.parseDouble(this.lista.get(position).getCalories());
					}
					catch (Exception e1) { }
				}
				// Handlers are attached on every getView so a recycled row captures its current
				// position; the tap reads listWorkout, the same list this adapter was built from.
				llmain.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The id is stored in the static field and the workout flagged as selected
						// before ResumenEntrenamiento is started with the id as the "workoutid"
						// extra.
						workout_selected = listWorkout.get(position).getId();
						listWorkout.get(position).setSelected(true);
						if (workout_selected != -1)
						{
							Intent intent = new Intent();
							intent.putExtra("workoutid", workout_selected);
							intent.setClass(Historico.this, ResumenEntrenamiento.class);
							Historico.this.startActivity(intent);
						}
					}
				});
				llmain.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						// The id is stored first because the confirm handler reads
						// workout_selected when pressed, not the row position.
						workout_selected = listWorkout.get(position).getId();
						AlertDialog.Builder dialog = new AlertDialog.Builder(Historico.this);
						dialog.setTitle(getString(R.string.please_confirm_this_action));
						dialog.setMessage(getString(R.string.do_you_want_to_delete_this_workout_));
						dialog.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Cuando pulsa cancelar
								dialog.cancel();
							}
						});
						dialog.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// After deleting, the list reloads with the remembered period so
								// both rows and summary drop the record; cargarLista then resets
								// workout_selected to -1.
								if (workout_selected != -1)
								{
									try
									{
										manager.deleteWorkoutId(workout_selected);
									}
									catch (Exception e)
									{
										System.out.println(""+e.getMessage());
									}
									try
									{
										cargarLista(seleccion_listadoWorkout);
									}
									catch (Exception e)
									{
										System.out.println(""+e.getMessage());
									}
								}
							}
						}).create();
						dialog.show();
						// Returning true consumes the long press so the tap handler does not also
						// run.
						return true;
					}
				});				
			}
			return v;
		}
	}
	
	
	/** Comprueba que Database Manager esta inicializado */
	private void checkDatabaseManager()
	{
		try
		{
			// Only a null manager triggers init; an existing instance is kept as is.
			if (manager == null)
			{
				DatabaseManager.init(this.getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	/** ON RESUME */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Makes sure a database manager exists each time the activity returns to the foreground,
		// before the user can tap or delete again.
		checkDatabaseManager();
	}
	
	
	
	/** ON PAUSE */
	@Override
	protected void onPause()
	{
		// Nothing beyond the base class behaviour runs when the activity pauses.
		super.onPause();
	}
	
}
