/*
 * Shows an about screen with the app version, a rating button and a clickable website link. In
 * onCreate, the rating button opens the store listing, the version text comes from the package
 * manager, and the link opens the site named by the web string resource.
 */
package zenralin.trainer.ultimate;

import zenralin.trainer.clases.Actividad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Acercade extends Actividad {
	
	public String versionCode;	
	private Context mContext;
	private	Button rateit;
	public Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acercade);
		mContext = this.getApplicationContext();
		
		final String sitio = mContext.getResources().getString(R.string.web);
		TextView txtsitioweb = (TextView)findViewById(R.id.acercade_urlsitioweb);
		final TextView txtversion = (TextView)findViewById(R.id.acercade_codigoversion);		
		rateit = (Button)findViewById(R.id.acercade_rateit);
		
		rateit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=zenralin.trainer.ultimate"));
				// The market: URI is tried first. If MyStartActivity returns false, the same
				// intent falls back to the web store page, and the toast appears only if both
				// attempts fail.
				if (!MyStartActivity(intent)) {
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=zenralin.trainer.ultimate"));
					if(!MyStartActivity(intent)) {
						Toast.makeText(Acercade.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		try {		      
			String versionNAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;		
			txtversion.setText(versionNAME);
		}catch (PackageManager.NameNotFoundException e) {
			Log.e("tag", e.getMessage());
		}
	
		txtsitioweb.setTextColor(Color.WHITE);
		txtsitioweb.setTextSize(15);
		txtsitioweb.setText(sitio);
		txtsitioweb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+sitio+"/"));
				startActivity(intent);
			}
		});
	}
}
