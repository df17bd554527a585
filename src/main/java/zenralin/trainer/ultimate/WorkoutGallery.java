/*
 * An activity that lists the photos saved with one workout as a scrolling list of rows. onCreate
 * reads the workout id from the intent, loads the workout and its points from DatabaseManager, and
 * turns each point that has a picture name into a FotoVO whose path is under the CORREO folder,
 * stopping once the workout's picture count is reached. cargarLista_picasso gives that list to the
 * Datasource singleton, binds its first PAGESIZE items through GalleryAdapter, and on scrolling
 * asks load whether to add the footer and run LoadNextPage. Each row shows name, date, title, like
 * and comment counts and a 250x250 centre-cropped image loaded by Picasso, and a tap on the image
 * opens the file in an image viewer. An ad banner is loaded unless the custom value "ispro" is
 * "1".
 */
package zenralin.trainer.ultimate;

import zenralin.dao.PuntosDao;
import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.trainer.clases.Actividad;
import zenralin.trainer.clases.Datasource;
import zenralin.trainer.clases.FotoVO;
import zenralin.trainer.clases.ViewHolder;
import zenralin.util.Constantes;
import zenralin.util.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkoutGallery extends Actividad {
    /**
     * Size of the first page requested from Datasource, from index 0.
     */
    protected static final int PAGESIZE = 10;
    boolean isRegistrarLuego=false;
    private String tituloFoto = "";
    public static ArrayList<String> arraylist_mensajes = null;
    public static int arrlist_posiSelec = 0;
    private static int usuarioLogueado=-1;

    static ProgressDialog loading;
    static String upLoadServerUri = null;
    /**
     * Built in onCreate and shared with the Datasource singleton.
     */
    private static ArrayList<FotoVO> arraylist_link;
    public static ListView grid;
    static final String uploadFileName = "prueba.jpg";
    static final int NOTIFICATION_ID = 1593;
    private AdView adView;
    private WorkoutDao wkdao;
    private Bitmap bi;
    private String filemanagerstring;
    private String selectedImagePath;
    private int workoutid_int;
    Button uploadButton;
    int serverResponseCode = 0;
    ProgressDialog dialog = null;
    TextView messageText;
    private ProgressDialog progressDialog;
    private String workoutid="";

    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    private static final int REAUTH_ACTIVITY_CODE = 100;
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String PENDING_ANNOUNCE_KEY = "pendingAnnounce";
    private boolean pendingAnnounce = false;
    private DatabaseManager manager;
    private static Handler customHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fotos_tab);
        // The same ListView is stored in both fields.
        grid = gridWorkoutGallery = (ListView) findViewById(R.id.gridView1);
        manager = DatabaseManager.getInstance();
        // -1 means no workout has been chosen.
        workoutid_int=-1;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Bundle.getInt returns 0 when the key is absent, so only an explicit -1 gets here;
            // finish() does not end onCreate, so the lookup below still runs with -1.
            if(extras.getInt("workoutid")!=-1){
                workoutid_int=extras.getInt("workoutid");
            }else {
                finish();
            }
            wkdao = manager.getWorkoutById(workoutid_int);
            // A missing workout or a picture count of zero or less ends the activity after a
            // toast.
            if(wkdao==null || wkdao.getCant_pic()<=0){
                Toast.makeText(getApplicationContext(), getString(R.string.sorry_no_photos), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        // These placeholder values are passed unchanged to every FotoVO.
        int idUsuario=0;
        String name_usr="";
        int like=0;
        int cc=0;//cuenta comentarios
        arraylist_link = new ArrayList<FotoVO>();
        List<PuntosDao> listPuntos = manager.getAllPuntosByHistoricoId(workoutid_int);
        if ( listPuntos != null && listPuntos.size()>0 ) {
            String strFile = Constantes.RUTA_COMPLETA + "/CORREO/";

            int cuenta=0;
            // x counts every point, pictured or not, so a FotoVO id is its point's index: points
            // [none, pic, none, pic] give ids 1 and 3.
            int x=-1;
            for(PuntosDao items:listPuntos){
                x++;
                // Stops once the workout's picture count is collected; with a count of 2 and five
                // pictured points, only the first two are listed.
                if(cuenta>=wkdao.getCant_pic()){
                    break;
                }
                if(items.getPic()!=null && !items.getPic().equals("")){
                    String fecha=items.getDate();
                    arraylist_link.add(new FotoVO(x, strFile +items.getPic(), like, cc,items.getAuxStr(),idUsuario,name_usr,cc,fecha));
                    cuenta++;
                }

            }
            // With no pictured points the activity stays open with nothing bound and no ad loaded.
            if(cuenta==0){
                return;
            }
        }else{
            // finish() does not return, so an empty list is still handed to cargarLista_picasso
            // below.
            finish();
        }
        cargarLista_picasso();
        try{
            String word="";
            word = Util.procesaXml_customValuesVariant("ispro",getApplicationContext());
            // Ads are loaded for every value other than "1", including an empty one.
            if(!word.equals("1")){
                LinearLayout rootView = (LinearLayout) findViewById(R.id.rootAdview);
                Util.loadAdsMob(rootView, getApplicationContext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items before the superclass builds the menu.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }



    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Rebuilds the database manager on resume if it was lost.
        checkDatabaseManager();
    }
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    private void cargarLista_picasso(){
        // The Picasso cache is cleared so images are read from the files again.
        PicassoTools.clearCache(Picasso.with(mContext));
        if(arraylist_link!=null){
        datasource = Datasource.getInstance(arraylist_link);
        datasource.setDataSource(arraylist_link);
        // A null first page means nothing is bound and no scroll listener is set.
        if(datasource.getData(0, PAGESIZE)!=null) {
            try{
                adapterWorkoutGallery = new GalleryAdapter(datasource.getData(0, PAGESIZE));
            }catch (Exception e){
                // If the adapter cannot be built, the list is left without data.
                return;
            }

            footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer, null, false);
            // The footer is added before setAdapter and then removed, because ListView wraps the
            // adapter for footers only when one exists at that point; adding it again later while
            // scrolling then works.
            grid.addFooterView(footerView, null, false);
            grid.setAdapter(adapterWorkoutGallery);
            grid.removeFooterView(footerView);

            grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView arg0, int arg1) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // When load says more items are due, the footer shows progress and
                    // LoadNextPage is started.
                    if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                        grid.addFooterView(footerView, null, false);
                        new LoadNextPage().execute("");
                    }
                }
            });

            adapterWorkoutGallery.notifyDataSetChanged();
            updateDisplayingTextView();
        }
        }

    }

    /**
     * inSampleSize 4 decodes a quarter of each dimension, about one sixteenth of the pixels; a
     * missing file returns null.
     */
    private Bitmap decode(File f) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = 4;
            FileInputStream fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
        } catch (FileNotFoundException e) {

        }
        return b;
    }
    /**
     * Rows are inflated in getView, so the superclass gets layout id 0; the list passed to super
     * is the same object kept in lista, so clear and addAll on the adapter change lista too.
     */
    public final class GalleryAdapter extends ArrayAdapter {
        private final List<FotoVO> lista;
        private final LayoutInflater mInflater = getLayoutInflater();
        private Target target;
        String fbPhotoAddress = null;

        public GalleryAdapter(ArrayList<FotoVO> data) {
            super(getApplicationContext(), 0, data);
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
            // A row's id is its position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FotoVO foto = getItem(position);
            final ViewHolder viewHolder;
            // A new row caches its views in a ViewHolder stored as the tag; recycled rows reuse
            // it.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.iconrow_lista_fondos, parent, false);
                viewHolder.setImage((ImageView) convertView.findViewById(R.id.flag));
                viewHolder.setImageButton_like((ImageButton) convertView.findViewById(R.id.imageButton_like));
                viewHolder.setLinear_ver_comentarios((LinearLayout) convertView.findViewById(R.id.linear_ver_comentarios));
                viewHolder.setText_name((TextView) convertView.findViewById(R.id.txt));
                viewHolder.setText_titulo((TextView) convertView.findViewById(R.id.txt_titulo));
                viewHolder.setFecha((TextView) convertView.findViewById(R.id.txt_fecha));
                viewHolder.setCuentaLike((TextView) convertView.findViewById(R.id.textView_cuentaLike));
                viewHolder.setText_cuentaComentarios((TextView) convertView.findViewById(R.id.txt_cuentaComentarios));

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind because a recycled row may now show a different
            // position.
            viewHolder.getImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("url", lista.get(position).getLink());
                i.putExtra("id", lista.get(position).getId());
                i.putExtra("title", lista.get(position).getTitle());
                i.putExtra("clike", lista.get(position).getLike());
                i.setAction(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse("file://" + lista.get(position).getLink()), "image/*");
                startActivity(i);
                }
            });

            String fecha = "";
            try {
                // If the date cannot be formatted, the date field is left empty.
                fecha = Util.traerFechaWorkout(foto.getFecha());
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.getText_name().setText(""+ foto.getName());
            viewHolder.getFecha().setText(fecha);
            viewHolder.getText_titulo().setText("" + foto.getTitle());
            viewHolder.getCuentaLike().setText("" + foto.getLike());
            StringBuilder sb=new StringBuilder();
            sb.append(getString(R.string.view_all_0_comments));
            // A comment count above zero is wrapped in bold and coloured markup; the text is then
            // parsed by Html.fromHtml into styled text.
            if(foto.getCuentaComentarios()>0){
                sb.append("<b><font color='#202c42'>");
                sb.append(foto.getCuentaComentarios());
                sb.append("</b>");
            }else {
                sb.append(foto.getCuentaComentarios());
            }
            sb.append(getString(R.string._comentarios));
            Spanned spannedText = Html.fromHtml(sb.toString());
            viewHolder.getText_cuentaComentarios().setText(spannedText);
            // The placeholder shows while loading and the error icon if the file cannot be read;
            // Picasso needs resize before centerCrop.
            Picasso.with(WorkoutGallery.this)
                    .load(new File(foto.getLink()))
                    .placeholder(android.R.drawable.ic_popup_sync)
                    .resize(250, 250)
                    .centerCrop()
                    .error(android.R.drawable.ic_menu_close_clear_cancel)
                    .into(viewHolder.getImage());

            return convertView;

        }
        /**
         * Works through the adapterWorkoutGallery field, not necessarily this instance, then tells
         * this adapter its data changed.
         */
        public void refill(List<FotoVO> events) {
            adapterWorkoutGallery.clear();
            adapterWorkoutGallery.addAll(events);
            notifyDataSetChanged();
        }
    }
}
