/*
 * Reads, writes, lists, copies and deletes the app's files under Constantes.RUTA_COMPLETA on
 * external storage, and builds KML documents from lists of points. Writers call checkExternalMedia
 * first, then create the directory and write through a BufferedWriter. saveGpsRecord turns one GPS
 * sample into a pipe-separated line and appends it, through writeToSDFile, to FILENAME_REGISTROS.
 * Most search methods share one pattern: a FileFilter keeps names whose text after the last dot
 * equals the extension, and the method then returns either the names or, through LeerArchivo, the
 * contents. Static fields carry state between calls, and EscribirKmlPunto must run before
 * EscribirKmlResumen, because it fills listaRegistrosResumen, which the summary reads and then
 * clears.
 */
package zenralin.trainer.clases;

import zenralin.dao.PuntosDao;
import zenralin.dao.WorkoutDao;
import zenralin.trainer.ultimate.TrainerActivity;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Every field is static, so an instance holds no state of its own. new Archivos() serves only as a
 * handle for the instance methods writeToSDFile and the KML writers.
 */
public class Archivos {

	/**
	 * Appends to, or overwrites, a file under Constantes.RUTA_COMPLETA. Returns 1 when done, 0 when
	 * the storage root cannot be written, -1 when external storage is not mounted writable, -2 if
	 * creating the directory throws, -3 if the file cannot be opened, and -4 on other I/O errors.
	 */
	public int writeToSDFile(String file, String data, boolean isAppend) {
		// result stays 0 unless the root check passes and the write completes; the catch blocks
		// replace it with -3 or -4.
		int result=0;
		// Checking SD card availability
		if (Archivos.checkExternalMedia() == false) {
			return -1;
		} else {
			// root is used only for the canWrite check; the file itself goes into RUTA_COMPLETA.
			File root = Environment.getExternalStorageDirectory();
			// Creating Directory
			try {
				File dir = new File(Constantes.RUTA_COMPLETA);
				// The boolean from mkdirs only goes to the log. False also means the directory
				// already existed, so it does not stop the write; only a thrown exception leads to
				// -2.
				Log.d("MAKE DIR", "" + dir.mkdirs());// Make a directory
				dir.mkdirs();

			} catch (Exception e) {
				Log.d("MAKE DIR", e.getMessage().toString());
				return -2;
			}
			try {
				// Write permission is checked on the storage root, not on RUTA_COMPLETA; if the
				// root is not writable, nothing is written and 0 comes back.
				if (root.canWrite()) {
					File f = new File(Constantes.RUTA_COMPLETA, file);
					if (!f.exists()) {
						f.createNewFile();
					}
					// With isAppend true, data goes after the existing content; with false, the
					// file is truncated first. No line break is added, so callers end their own
					// records, as saveGpsRecord does with \r\n.
					FileWriter fwriter = new FileWriter(f,isAppend);
					BufferedWriter writer = new BufferedWriter(fwriter);
					writer.write(data);
					writer.flush();
					writer.close();
					result=1;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(TAG1,
						"******* File not found. Did you"
								+ " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
				result=-3;
			} catch (IOException e) {
				e.printStackTrace();
				result=-4;
			}
		}
		return result;
	}

	/**
	 * Log tag for the storage-state and I/O-error messages; TAG below is used by guardaLog and
	 * saveGpsRecord.
	 */
	private static final String TAG1 = "Archivos";
	/**
	 * Subfolder, with a trailing slash, under RUTA_COMPLETA; the KML writers and the image search
	 * use it.
	 */
	public static String FolderCorreo = "Correo/";
	public static String FolderZip = "Zip/";
	public static final String FolderKml = "Points";
	/**
	 * Written as the folder name inside the route KML.
	 */
	public static final String FolderRecorrido = "Route";
	/**
	 * File to which saveGpsRecord appends each GPS record.
	 */
	public static String FILENAME_REGISTROS = "rec_workout.tx";
	public static String FILENAME_WORKOUT = "res_workout.tx";
	private static final String EXT_RECORRIDO = "reco";
	private static final String EXT_RESUMEN = "resu";
	/**
	 * contador_reg grows in the name searches and is reset only by CantidadDeArchivos; recCount
	 * holds the line count of the most recent LeerArchivo call.
	 */
	public static int contador_reg=0,id_registros=0,recCount=0;
	/**
	 * Filled by BuscarArchivosExtension with file names in the same newest-first order as the
	 * contents it returns, so one index points to the same file in both.
	 */
	public static String[] ArregloSeleccion = null;
	public static File[] fileSorted;
	private static String TAG = "ARCHIVOS";
	public static ArrayList<String> aux_listaContactos ;
	/**
	 * Holds a copy of the last point of the latest list given to EscribirKmlPunto;
	 * EscribirKmlResumen reads element 0 for its position and then empties the list.
	 */
	public static List<PuntosDao> listaRegistrosResumen;

	public Archivos() {

	}

	// Method to check whether external media available and writable.

	public static boolean checkExternalMedia() {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		// Only MEDIA_MOUNTED gives true. Read-only, shared over USB and every other state give
		// false, so callers stop whenever the card cannot be written.
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// Can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else if (Environment.MEDIA_SHARED.equals(state)) {
			// Shared over USB, not available
			mExternalStorageAvailable = false;
			mExternalStorageWriteable = false;
		} else {
			// Can't read or write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
			Log.i("err", "State="+state+" Not good");
		}
		Log.i(TAG1, "Available="+ mExternalStorageAvailable + " Writeable=" + mExternalStorageWriteable
				+ " State"+state);
		return  mExternalStorageAvailable && mExternalStorageWriteable;
	}

	// ////////Leer Archivo////

	public static String LeerArchivo(String archivo, boolean isRecorrido, Context context) {
		// Joins every line of RUTA_COMPLETA + archivo with the line breaks dropped; when
		// isRecorrido is true, a # follows each line, so lines a and b give "a#b#" and recCount 2.
		// An IOException is logged and the text read so far is returned, which is "" for a missing
		// file.
		String value = "";
		DataInputStream dis = null;

		// el archivo a leer
		FileInputStream fis = null;
		// Reset on each call, so recCount reflects only this file.
		recCount = 0;
		try {
			String record;
			// Plain concatenation with no separator added, so archivo is taken relative to
			// RUTA_COMPLETA exactly as written.
			fis = new FileInputStream(Constantes.RUTA_COMPLETA + archivo);
			BufferedInputStream bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);

			// DataInputStream.readLine turns each byte into a char without charset decoding, and
			// it accepts \n, \r or \r\n as line ends.
			while ((record = dis.readLine()) != null) {  // Lectura de la linea
				recCount++;
				value = value + record;
				if (isRecorrido)
					value += "#";
			}

		} catch (IOException e) {
			Log.i(TAG1, "Uh oh, got an IOException error!" + e.getMessage());
		} finally {
			// dis is assigned right after fis with constructors that cannot throw IOException, so
			// a non-null fis means dis is set too.
			if (fis != null) {
				try {
					dis.close();
					fis.close();
				} catch (IOException ex) {

				}
			}
		}
		return value;
	}

	/**
	 * Deletes a file named relative to RUTA_COMPLETA; only a successful delete is logged, and a
	 * failed one returns silently.
	 */
	public static void EliminarArchivo(String archivo) {
		try {
			File dir = new File(Constantes.RUTA_COMPLETA + archivo);
			if (dir.delete()) {
				Log.i("INFO", "File Deleted");
			}
		} catch (Exception e) {

			Log.d("Eliminar archivo", "Error");
		}
	}

    /**
     * Same as EliminarArchivo, but archivo is a full path rather than one under RUTA_COMPLETA.
     */
    public static void EliminarArchivoMultimedia(String archivo) {
        try {
            File dir = new File(archivo);
            if (dir.delete()) {
                Log.i("INFO", "File Deleted");
            }
        } catch (Exception e) {

            Log.d("Eliminar archivo", "Error");
        }
    }

	/**
	 * Returns, in listFiles order, the names of files in RUTA_COMPLETA + path whose extension
	 * matches exactly, or null when the folder is missing, cannot be read or has no match.
	 */
	public static String[] BuscarNombreArchivos(final String extension, String path) {
		final String[] arregloFilas;
		File files = new File(Constantes.RUTA_COMPLETA + path);
		FileFilter filtro = new FileFilter() {
			private final List<String> exts = java.util.Arrays
					.asList(new String[] { extension });

			@Override
			public boolean accept(File archivosFiltro) {
				String path = archivosFiltro.getPath();
				// The extension is the text after the last dot in the whole path, so /x/run.reco
				// gives reco. With no dot, lastIndexOf gives -1 and the full path is compared.
				// Matching is case-sensitive.
				String ext = path.substring(path.lastIndexOf(".") + 1);
				return exts.contains(ext);
			}
		};

		// Obtener la lista de documentos por extension de todos los ficheros
		// obtenidos de la carpeta
		File[] filesFound = files.listFiles(filtro);
		if (filesFound == null || filesFound.length <= 0)
			return null;

		arregloFilas = new String[filesFound.length];

		int id = 0;
		int i = 0;
		for (File file : filesFound) {
			// contador_reg is never reset here, so it keeps adding across calls.
			contador_reg++;
			arregloFilas[i] = file.getName();
			id++;
			i = i + 1;
		}
		return arregloFilas;
	}

    /**
     * Works like BuscarNombreArchivos, but path is a full folder path and any extension in
     * extensionList matches.
     */
    public static String[] BuscarNombreArchivosGenerico(final List<String> extensionList, String path) {
        final String[] arregloFilas;
        File files = new File(path);
        FileFilter filtro = new FileFilter() {
            // The caller's list is used by reference, so its contents at listFiles time decide the
            // match.
            private final List<String> exts = extensionList;

            @Override
            public boolean accept(File archivosFiltro) {
                String path = archivosFiltro.getPath();
                String ext = path.substring(path.lastIndexOf(".") + 1);
                return exts.contains(ext);
            }
        };

        // Obtener la lista de documentos por extension de todos los ficheros
        // obtenidos de la carpeta
        File[] filesFound = files.listFiles(filtro);
        if (filesFound == null || filesFound.length <= 0)
            return null;

        arregloFilas = new String[filesFound.length];

        int i = 0;
        for (File file : filesFound) {
            contador_reg++;
            arregloFilas[i] = file.getName();
            i = i + 1;
        }
        return arregloFilas;
    }


	/**
	 * Counts the files in RUTA_COMPLETA that have the extension. contador_reg is reset first and
	 * ends equal to the result, so three matching files give 3; an unlistable folder gives 0.
	 */
	public static int CantidadDeArchivos(final String extension) {
		contador_reg = 0;
		File files = new File(Constantes.RUTA_COMPLETA);
		FileFilter filtro = new FileFilter() {
			private final List<String> exts = java.util.Arrays
					.asList(new String[] { extension });

			@Override
			public boolean accept(File archivosFiltro) {
				String path = archivosFiltro.getPath();
				String ext = path.substring(path.lastIndexOf(".") + 1);
				return exts.contains(ext);
			}
		};

		// Obtener la lista de documentos por extension de todos los ficheros
		// obtenidos de la carpeta
		File[] filesFound = files.listFiles(filtro);
		if (filesFound == null || filesFound.length <= 0)
			return 0;

		for (File file : filesFound) {
			contador_reg++;
		}
		return contador_reg;
	}

	/**
	 * Returns the matching names in RUTA_COMPLETA. Each file is also read through LeerArchivo,
	 * which leaves recCount at the line count of the last file read.
	 */
	public static String[] BuscarNombreArchivosExtension(final String extension, Context context) {
		final String[] arregloFilas;
		File files = new File(Constantes.RUTA_COMPLETA);
		FileFilter filtro = new FileFilter() {
			private final List<String> exts = java.util.Arrays
					.asList(new String[] { extension });

			@Override
			public boolean accept(File archivosFiltro) {
				String path = archivosFiltro.getPath();
				String ext = path.substring(path.lastIndexOf(".") + 1);
				return exts.contains(ext);
			}
		};

		// Obtener la lista de documentos por extension de todos los ficheros
		// obtenidos de la carpeta
		File[] filesFound = files.listFiles(filtro);
		if (filesFound == null || filesFound.length <= 0)
			return null;

		arregloFilas = new String[filesFound.length];
		String[] arregloContenidos = new String[filesFound.length];
		int i = 0;
		for (File file : filesFound) {
			arregloFilas[i] = file.getName();
			// Lee el contenido del archivo
			arregloContenidos[i] = LeerArchivo(arregloFilas[i], false, context);
			i = i + 1;
		}
		return arregloFilas;
	}

	// //////////////Buscar nombre archivos por contenido ///////
	public static String BuscarNombreArchivosPorContenido(final String contenido, final String extension, Context context) {
		// Returns the name of the first file, in listFiles order, whose whole content equals
		// contenido, or "" when none matches or the folder cannot be listed.
		String nombreArchivo = "";
		File files = new File(Constantes.RUTA_COMPLETA);
		FileFilter filtro = new FileFilter() {
			private final List<String> exts = java.util.Arrays
					.asList(new String[] { extension });

			@Override
			public boolean accept(File archivosFiltro) {
				String path = archivosFiltro.getPath();
				String ext = path.substring(path.lastIndexOf(".") + 1);
				return exts.contains(ext);
			}
		};

		// Obtener la lista de documentos por extension de todos los ficheros
		// obtenidos de la carpeta
		File[] filesFound = files.listFiles(filtro);
		if (filesFound == null || filesFound.length <= 0)
			return nombreArchivo;

		String[] arregloFilas = new String[filesFound.length];
		String[] arregloContenidos = new String[filesFound.length];
		int i = 0;
		for (File file : filesFound) {
			arregloFilas[i] = file.getName();
			// Lee el contenido del archivo
			arregloContenidos[i] = LeerArchivo(arregloFilas[i], false, context);

			// The comparison uses LeerArchivo output with line breaks removed, so a file with
			// lines ab and c matches "abc".
			if (arregloContenidos[i].equals(contenido)) {

				nombreArchivo = arregloFilas[i];
				break;
			}
			i = i + 1;
		}
		return nombreArchivo;
	}

	// //////////////////////////////////////////////////////
	public static String[] LeerArchivos(String nombreArchivo ,
			int cantidadArchivos, Context context ) {
		// The array holds cantidadArchivos entries, each filled by reading nombreArchivo through
		// LeerArchivo. A count of 0 gives an empty array; a negative count throws
		// NegativeArraySizeException.
		String [] arregloArchivos = new String[cantidadArchivos];
		for (int j = 0; j < arregloArchivos.length; j++) {
			arregloArchivos[j]=LeerArchivo(nombreArchivo, false, context);
		}

		return  arregloArchivos;
	}

	/**
	 * Deletes by full path and reports to standard error whether the file was absent, deleted or
	 * left in place; a SecurityException is caught and reported the same way.
	 */
	public static void delete(String fileName) {
		try {
			// Construct a File object for the file to be deleted.
			File target = new File(fileName);
			if (!target.exists()) {
				System.err.println("File " + fileName
						+ " not present to begin with!");
			} else if (target.delete())
				System.err.println("** Deleted " + fileName + " **");
			else
				System.err.println("Failed to delete " + fileName);
		}
		// Catch block to handle the SecurityException.
		catch (SecurityException e) {
			System.err.println("Unable to delete " + fileName + "("
					+ e.getMessage() + ")");
		}
	}

	// Agrega una linea al log de depuracion si DEBUGMODE esta activo
	public static int guardaLog(String message, String tag, Context context) {
		int result=0;
		// Anything but the exact preference string "true" turns logging off and returns -1, the
		// same code as unwritable storage.
		if (!Util.LoadPreferences("DEBUGMODE", "false",context).equals("true")) 
			return -1;
		Date date= new Date(System.currentTimeMillis());

		// Each line reads tag | dd/MM/yy HH:mm:ss | message, followed by CRLF, and the same text
		// is also sent to logcat.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
		// Checking SD card availability
		if (checkExternalMedia() == false) {
			return -1;
		} else {
			File root = Environment.getExternalStorageDirectory();
			// Creating Directory
			try {
				File dir = new File(Constantes.RUTA_COMPLETA );
				Log.d("MAKE DIR", "" + dir.mkdirs());// Make a directory
				dir.mkdirs();

			} catch (Exception e) {
				Log.d("MAKE DIR", e.getMessage().toString());
				// -2, -3 and -4 match the meanings in writeToSDFile.
				return -2;
			}
			try {
				if (root.canWrite()) {
					// ANDROID_ID only names the log file per device: DB_BACKUP_FILENAME, an
					// underscore, the id, then _log.txt.
					String imei_fabrica = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);

					File f = new File(Constantes.RUTA_COMPLETA + Constantes.DB_BACKUP_FILENAME+"_"+imei_fabrica+"_log.txt");
					if(!f.exists()) {
						f.createNewFile();
					}
					// Opened in append mode, so the log keeps growing across calls and app runs.
					FileWriter fwriter = new FileWriter(f, true);
					BufferedWriter writer = new BufferedWriter(fwriter);
					writer.write(tag+" | "+format.format(date)+" | "+message+"\r\n");
					writer.flush();
					writer.close();
					Log.d(TAG, tag+" | "+format.format(date)+" | "+message+"\r\n");
				}
				result=1;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(TAG1,
						"******* File not found. Did you"
								+ " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
				result = -3;
			} catch (IOException e) {
				e.printStackTrace();
				result = -4;
			}
		}
		return result; 
	}


	// Guarda un registro GPS en el archivo de registros del recorrido.
	public static String aux_saveGPS_lat="",aux_saveGPS_lon="";
	/**
	 * var_aux_service holds latitude, longitude, speed, precision and altitude as strings at
	 * indexes 0 to 4; pathfoto is "" when no photo is attached.
	 */
	public static void saveGpsRecord(String[] var_aux_service, String pathfoto, Context context, String global_time, String global_km) {
		try {
			// Metodo nuevo para la seleccion de los puntos, los distintos a cero.
			String str_mensaje = "",lat="",lon="",velocidad="";
			String tipo;
			double latitud,longitud;
			String evento = "";

			// Parsing runs before any check, so a non-numeric coordinate throws
			// NumberFormatException and the outer catch drops the record.
			latitud = Double.parseDouble(var_aux_service[0]);
			longitud = Double.parseDouble(var_aux_service[1]);

			System.out.println("GPS: v"+var_aux_service[2]+" - l "+var_aux_service[0]+" lo "+var_aux_service[1]);
			// Si la posicion no cambio y no hay foto, no se guarda
			if (aux_saveGPS_lat.equals(var_aux_service[0])&&aux_saveGPS_lon.equals(var_aux_service[1]) && pathfoto.equals(""))
				System.out.println(" SAVEGPSRECORD (NO lat,lon ==) -> lat "+var_aux_service[0]+" -  Lon "+var_aux_service[1]);

			else {
				// Only the exact string "0" for latitude is rejected; "0.0" passes this check.
				if(var_aux_service[0].equals("0")){
					System.out.println("ERROR, VIENE CON 0 | "+var_aux_service[0]+","+var_aux_service[1]);
					return;
				}
				else{
					// Guardo las variables auxiliares.
					aux_saveGPS_lat=String.valueOf(latitud);
					// Updated only when a record is about to be written, so a skipped duplicate or
					// a rejected 0 keeps the previous position.
					aux_saveGPS_lon=String.valueOf(longitud);
					velocidad=var_aux_service[2];
					String precision=var_aux_service[3];
					String altitude=var_aux_service[4];

					System.out.println("lat-auxlat. "+latitud+" "+ TrainerActivity.auxlat+"| lon-auxlon. "+longitud+" "+ TrainerActivity.auxlon);

					// auxiliares para tomar la posicion actual.
					if (longitud != TrainerActivity.auxlon || latitud != TrainerActivity.auxlat){
						// These static TrainerActivity fields are shared with that activity and
						// follow the latest written position.
						TrainerActivity.auxlat = latitud;
						TrainerActivity.auxlon = longitud;
					}

					// Convierto a Int.
					int ilat = (int) (latitud * 1E6);
					int ilon = (int) (longitud * 1E6);
					tipo = "2";

					Date date = new Date() ;
					// The timestamp uses the device's default time zone and a two-digit year.
					SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd-HH:mm:ss");
					String str_fecha = sdf.format(date);

					lat = String.valueOf(ilat);
					lon = String.valueOf(ilon);

					// Record layout, split by pipes:
					// tipo|lat|lon|fecha|evento|velocidad|global_time|global_km|altitude|precision|photo,
					// then CRLF. evento is always empty here, for example
					// 2|-34603700|-58381600|fecha||5.2|t|1.5|25|10|0.
					str_mensaje+=tipo;
					str_mensaje+="|";
					str_mensaje+=lat;
					str_mensaje+="|";
					str_mensaje+=lon;
					str_mensaje+="|";
					str_mensaje+=str_fecha;
					str_mensaje+="|";
					str_mensaje+=evento+"";
					str_mensaje+="|";
					str_mensaje+=velocidad+"";
					str_mensaje+="|";
					str_mensaje+= global_time+"";
					str_mensaje+="|";
					str_mensaje+=global_km+"";
					str_mensaje+="|";
					str_mensaje+=altitude+"";
					str_mensaje+="|";
					str_mensaje+=precision+"";
					str_mensaje+="|";
					if(pathfoto.equals("")) { str_mensaje += "0";}// El 0 indica que no hay foto.
					else { str_mensaje += pathfoto;}
					str_mensaje+="\r\n";

					// An instance is created only because writeToSDFile is an instance method; its
					// status code is not read here.
					Archivos myFile = new Archivos ();
					/* Escribe el registro de recorrido*/
					myFile.writeToSDFile(FILENAME_REGISTROS, str_mensaje,true);

					System.out.println(str_mensaje);
				}
			}
		}catch (Exception e){
			// Any exception, including an index error from a var_aux_service with fewer than five
			// entries, is logged and not rethrown.
			Log.i(TAG, ""+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the contents of matching files in RUTA_COMPLETA, newest modification first, and
	 * stores their names at the same indexes in ArregloSeleccion. When nothing matches, it returns
	 * null and ArregloSeleccion keeps the previous call's names.
	 */
	public static String[] BuscarArchivosExtension(final String extension, Context context) {
		File files = new File(Constantes.RUTA_COMPLETA);
		FileFilter filtro = new FileFilter() {
			private final List<String> exts = java.util.Arrays
					.asList(new String[] { extension });

			@Override
			public boolean accept(File archivosFiltro) {
				String path = archivosFiltro.getPath();
				String ext = path.substring(path.lastIndexOf(".") + 1);
				return exts.contains(ext);
			}
		};

		// Obtener la lista de documentos por extension de todos los ficheros
		// obtenidos de la carpeta
		File[] filesFound = files.listFiles(filtro);
		if (filesFound == null || filesFound.length <= 0)
			return null;
		Arrays.sort(filesFound, new Comparator<Object>(){
			public int compare(Object o1, Object o2) {
				Long ln1 = ((File)o1).lastModified();
				Long ln2 = ((File)o2).lastModified();
				// Comparing ln2 with ln1 reverses the natural order, so times 100 and 200 sort as
				// 200, 100.
				return ln2.compareTo(ln1);
			}
		});

		String[] arregloFilas = new String[filesFound.length];
		String[] arregloContenidos = new String[filesFound.length];
		ArregloSeleccion = new String[filesFound.length];
		int i = 0;
		for (File file : filesFound) {
			ArregloSeleccion[i] = file.getName();
			arregloFilas[i] = file.getName();
			// Lee el contenido del archivo (Recorridos)
			arregloContenidos[i] = LeerArchivo(arregloFilas[i], false, context);

			i = i + 1;
		}
		return arregloContenidos;
	}

	public static String[] BuscarArchivosExtensionImagen(final String extension) {
		final String[] arregloFilas;
		// java.io.File collapses the doubled separator, so this names the FolderCorreo subfolder
		// of RUTA_COMPLETA.
		File files = new File(Constantes.RUTA_COMPLETA + "/" + FolderCorreo);
		FileFilter filtro = new FileFilter() {
			private final List<String> exts = java.util.Arrays
					.asList(new String[] { extension });

			@Override
			public boolean accept(File archivosFiltro) {
				String path = archivosFiltro.getPath();
				String ext = path.substring(path.lastIndexOf(".") + 1);
				return exts.contains(ext);
			}
		};

		// Obtener la lista de documentos por extension de todos los ficheros
		// obtenidos de la carpeta
		File[] filesFound = files.listFiles(filtro);
		if (filesFound == null || filesFound.length <= 0)
			return null;

		arregloFilas = new String[filesFound.length];

		int i = 0;
		for (File file : filesFound) {
			arregloFilas[i] = file.getName();
			i = i + 1;
		}
		return arregloFilas;
	}
	/*
	 * Este metodo crea y escribe en el archivo KML si la lista tiene elementos
	 */

	public void EscribirKmlPunto(String nombreKML,
			List<PuntosDao> arrayActualPuntos) {
		// Builds a KML Folder with one Placemark per point that has a picture, then overwrites
		// nombreKML.kml in FolderCorreo. Points whose getPic is null are left out, but they still
		// advance i, which serves as the Placemark id and name.
		String Final = "";
		String horacompleta = "";
		File f = null;
		String fechaInicial = "";
		
		// A null or empty list returns before anything is written, so the old file and
		// listaRegistrosResumen stay as they were.
		if (arrayActualPuntos == null || arrayActualPuntos.size() == 0)
			return;

		if (nombreKML != "") {
			f = new File(Constantes.RUTA_COMPLETA + "/" + FolderCorreo,
					nombreKML + ".kml");

			Final = "<?xml version='1.0' encoding='UTF-8'?><kml xmlns='http://earth.google.com/kml/2.1'><Document>";
			Final = Final + "<Folder><name>Points</name>";

			for (int i = 0; i < arrayActualPuntos.size(); i++) {
				try {
					horacompleta = arrayActualPuntos.get(i).getDate();
					fechaInicial= horacompleta;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (arrayActualPuntos.get(i).getPic() != null) {
					// The icon href is relative to the KML file, so the picture is looked up in
					// the folder that holds the KML.
					String RutaIcono = "./"
							+ arrayActualPuntos.get(i).getPic();

					Final = Final + "<Placemark id='" + i
							+ "'><name>Points of interest: " + i;
					Final = Final + "</name> <description> - Id. Points: "
							+ arrayActualPuntos.get(i).getId() + " -Time: " + fechaInicial
							+ " </description><LookAt><longitude>"
							+ arrayActualPuntos.get(i).getLon()
							+ "</longitude><latitude>"
							+ arrayActualPuntos.get(i).getLat()
							+ " </latitude><altitude>0</altitude> <range>5000</range> <tilt>1</tilt><heading>1</heading></LookAt> <Style><BalloonStyle><color>ffffffff</color></BalloonStyle> <IconStyle><color> ff";
					Final = Final + "ffffff";
					// KML coordinates put longitude first, then latitude, the same order as the
					// LookAt above.
					Final = Final
							+ "</color> <colorMode>normal</colorMode><scale>1.1</scale><Icon> <href>"
							+ RutaIcono
							+ "</href></Icon></IconStyle></Style><Point><altitudeMode>clampToGround</altitudeMode><coordinates> "
							+ arrayActualPuntos.get(i).getLon() + ", "
							+ arrayActualPuntos.get(i).getLat()
							+ "</coordinates></Point></Placemark>";

				}

				/*Guarda el ultimo punto para el kml para el resumen*/
				if (arrayActualPuntos.size() - 1 == i) {
					// subList(i, i + 1) is copied into a new ArrayList, so the kept last point
					// does not depend on the caller's list; EscribirKmlResumen needs it.
					listaRegistrosResumen = new ArrayList<PuntosDao>(arrayActualPuntos.subList(i, i + 1));
				}

			}

		}
		Final = Final + "</Folder>";
		Final = Final + "</Document></kml>";
		try {
			// false overwrites any earlier file of the same name.
			FileWriter fwriter = new FileWriter(f, false);
			BufferedWriter writer = new BufferedWriter(fwriter);
			writer.write(Final);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Este metodo crea y escribe en el archivo KML si la lista tiene elementos
	 */
	public void EscribirKmlRecorrido(
			List<PuntosDao> listaRegistrosPuntos, String nombreKMLRecorrido) {

		// Writes one LineString Placemark through every point in list order to
		// nombreKMLRecorrido.kml in FolderCorreo, overwriting that file.
		boolean primero = true;
		String Final = "";
		String coordenadas = "";
		File f = null;
		if (listaRegistrosPuntos == null || listaRegistrosPuntos.size() == 0)
			return;
		if (nombreKMLRecorrido != "") {
			f = new File(Constantes.RUTA_COMPLETA + "/" + FolderCorreo,
					nombreKMLRecorrido + ".kml");

			Final = "<?xml version='1.0' encoding='UTF-8'?><kml xmlns='http://earth.google.com/kml/2.1'><Document>";
			Final = Final + "<Folder><name>" + FolderRecorrido + "</name>";
			Final = Final + "<Placemark><name>" + nombreKMLRecorrido + "</name>";
			Final = Final
					+ "<visibility>1</visibility><open>0</open><Style><LineStyle>";
			Final = Final + "<color>" + "ffff0000" + "</color>";
			Final = Final + "<width>" + "3.5" + "</width>";
			Final = Final
					+ "</LineStyle></Style><LineString><extrude>1</extrude><tessellate>1</tessellate><coordinates>";

			for (int i = 0; i < listaRegistrosPuntos.size(); i++) {
				// primero keeps a comma from leading the string, so points (lon 1, lat 2) and (3,
				// 4) give 1,2,2357,3,4,2357.
				if (primero) {
					coordenadas = coordenadas + listaRegistrosPuntos.get(i).getLon()
							+ "," + listaRegistrosPuntos.get(i).getLat() + ",2357";
					primero = false;
				} else {
					coordenadas = coordenadas + ","
							+ listaRegistrosPuntos.get(i).getLon() + ","
							+ listaRegistrosPuntos.get(i).getLat() + ",2357";

				}

			}

			Final = Final + coordenadas;
		}
		Final = Final + "</coordinates></LineString></Placemark>";

		Final = Final + "</Folder></Document></kml>";
		try {

			FileWriter fwriter = new FileWriter(f, false);
			BufferedWriter writer = new BufferedWriter(fwriter);
			writer.write(Final);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Este metodo crea y escribe en el archivo KML si la lista tiene elementos
	 */

	public void EscribirKmlResumen(String nombreKML,
								   List<WorkoutDao> arrayActualResumenPunto) {
		// Writes one summary Placemark. Distance, duration, average pace and calories come from
		// element 0 of arrayActualResumenPunto, and the position comes from the point kept in
		// listaRegistrosResumen.
		String Final = "";
		File f = null;
		int puntoFinal = 0;
		Date fecha = new Date();

		// The date shown is the time of writing, not a time taken from the workout data.
		SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		String fechaCompleta = ft.format(fecha);

		if (arrayActualResumenPunto == null || arrayActualResumenPunto.size() == 0)
			return;

		if (nombreKML != "") {
			f = new File(Constantes.RUTA_COMPLETA + "/" + FolderCorreo,
					nombreKML + ".kml");

			Final = "<?xml version='1.0' encoding='UTF-8'?><kml xmlns='http://earth.google.com/kml/2.1'><Document>";
			Final = Final + "<Folder><name>Points</name>";

            String RutaIcono = "./resumen.gif";

			Final = Final + "<Placemark id='" + puntoFinal
					+ "'><name>Tour Summary / Sumario da viagem";
			Final = Final
                    + "</name> <description> "
                    + " \n  Date / Data:   " + fechaCompleta
					+ "  \n   Distance / Distancia:   " + arrayActualResumenPunto.get(puntoFinal).getDistance()
					+ "  \n   Duration / Tempo: " + arrayActualResumenPunto.get(puntoFinal).getDuration()
					+ "  \n   AVGSpeed / AVG velocidade: " + arrayActualResumenPunto.get(puntoFinal).getAvgPace()
					+ "   \n   Calories / Calorias: " + arrayActualResumenPunto.get(puntoFinal).getCalories()
					+ " </description><LookAt><longitude>"
                    + listaRegistrosResumen.get(puntoFinal).getLon()
					+ "</longitude><latitude>"
                    + listaRegistrosResumen.get(puntoFinal).getLat()
					+ " </latitude><altitude>0</altitude> <range>5000</range> <tilt>1</tilt><heading>1</heading></LookAt> <Style><BalloonStyle><color>ffffffff</color></BalloonStyle> <IconStyle><color> ff";
			Final = Final + "ffffff";
			Final = Final
					+ "</color> <colorMode>normal</colorMode><scale>1.1</scale><Icon> <href>"
					+ RutaIcono
					+ "</href></Icon></IconStyle></Style><Point><altitudeMode>clampToGround</altitudeMode><coordinates> "
                    + listaRegistrosResumen.get(puntoFinal).getLon() + ", "
                    + listaRegistrosResumen.get(puntoFinal).getLat()
					+ "</coordinates></Point></Placemark>";


			// Once cleared, a second summary needs a new EscribirKmlPunto call first, because
			// get(0) on the empty list throws IndexOutOfBoundsException.
			listaRegistrosResumen.clear();

		}
		Final = Final + "</Folder>";
		Final = Final + "</Document></kml>";
		try {
			FileWriter fwriter = new FileWriter(f, false);
			BufferedWriter writer = new BufferedWriter(fwriter);
			writer.write(Final);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the text before the first hyphen, so "10-20-30" gives "10"; with no hyphen,
	 * substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	private String calcularHora(String horacompleta) {
		int ini = 0;
		int end = horacompleta.indexOf("-", ini);
		String hora = horacompleta.substring(ini, end);

		ini = end + 1;
		end = horacompleta.indexOf("-", end);
		String min = horacompleta.substring(ini, end + ini);

		ini = ini + end;
		end = horacompleta.length();
		String seg = horacompleta.substring(ini, end);

		return hora;

	}

    /**
     * Copies through unbuffered streams one byte at a time; any IOException, including a missing
     * source, is caught and dropped without a report.
     */
    public static void FileCopy(String sourceFile, String destinationFile) {
        try {
            File inFile=new File(sourceFile);
            File outFile=new File(destinationFile);
            FileInputStream in=new FileInputStream(inFile);
            FileOutputStream out=new FileOutputStream(outFile);
            int c;
            // read returns -1 only at end of stream; every other value is one byte from 0 to 255,
            // written back unchanged.
            while ((c = in.read()) != -1)
                out.write(c);
            in.close();
            out.close();
        } catch (IOException e) {
        }
    }
    
    
    /*
     * Ordena el arreglo de archivos por fecha de modificacion
     */

    public static File[] sortFilesByLastModDate(File[] fList, final String order) {

        // Sorts fList in place and returns that same array. "desc" puts the newest first; any
        // other order value, null included, puts the oldest first.
        Arrays.sort(fList, new Comparator() {
            public int compare(Object object1, Object object2) {
                return "desc".equals(order) ? Long.compare(((File) object2)
                        .lastModified(), ((File) object1).lastModified())
                        : Long.compare(((File) object1).lastModified(), ((File) object2)
                        .lastModified());
            }
        });
        return fList;
    }

    /**
     * Returns every entry of folder, files and subfolders alike, newest lastModified first, or
     * null when folder is not a directory.
     */
    public static File[] dirListByDescendingDate(File folder)  {
        if (!folder.isDirectory())  {
            return null;
        }

        File[] foldersFiles = folder.listFiles();
        Arrays.sort(foldersFiles, new Comparator() {
            public int compare(Object o1, Object o2) {
                return new Long(((File)o2).lastModified()).compareTo(new Long(((File)o1).lastModified()));
            }
        });

        return foldersFiles;
    }

	public static String[] BuscarArchivosExtensionSonido(final String extension,
			Context context) {
		// Returns the contents of matching files in RUTA_COMPLETA in listFiles order, with # after
		// each line because isRecorrido is true; null when nothing matches.
		final String[] arregloFilas;
		File files = new File(Constantes.RUTA_COMPLETA);
		FileFilter filtro = new FileFilter() {
			private final List<String> exts = java.util.Arrays
					.asList(new String[] { extension });

			@Override
			public boolean accept(File archivosFiltro) {
				String path = archivosFiltro.getPath();
				String ext = path.substring(path.lastIndexOf(".") + 1);
				return exts.contains(ext);
			}
		};

		// Obtener la lista de documentos por extension de todos los ficheros
		// obtenidos de la carpeta
		File[] filesFound = files.listFiles(filtro);
		if (filesFound == null || filesFound.length <= 0)
			return null;

		arregloFilas = new String[filesFound.length];
		String[] arregloContenidos = new String[filesFound.length];
		int i = 0;
		for (File file : filesFound) {
			arregloFilas[i] = file.getName();
			// Lee el contenido del archivo
			arregloContenidos[i] = LeerArchivo(arregloFilas[i], true, context);
			i = i + 1;
		}
		return arregloContenidos;
	}


}
