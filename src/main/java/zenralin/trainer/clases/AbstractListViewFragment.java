package zenralin.trainer.clases;

import zenralin.trainer.ultimate.R;
import zenralin.trainer.ultimate.WorkoutGallery;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * A base {@code Fragment} that can be used to get an endless listview up and running...
 */
public abstract class AbstractListViewFragment extends Fragment {

	
	protected TextView textViewDisplaying;
	protected View footerView;
	protected Datasource datasource;
	protected boolean loading = false;
	protected static final int PAGESIZE = 4;


	/**
	 * Failures are only printed, e.g. when the fragment has no activity or the layout lacks
	 * R.id.displaying; the label then keeps its old text.
	 */
	protected void updateDisplayingTextView() {		
		try {
			textViewDisplaying = (TextView) getActivity().findViewById(R.id.displaying);
			String text =  getString(R.string.display); 
			text = String.format(text, WorkoutGallery.adapterWorkoutGallery.getCount(), datasource.getSize());
			textViewDisplaying.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the last visible row ends inside the grid, the adapter holds fewer items than
	 * the datasource reports and no page is being loaded.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// getChildAt counts from the first visible child, so visibleItemCount - 1 is the last row
		// on screen.
		boolean lastItem = firstVisibleItem + visibleItemCount == totalItemCount
				&& WorkoutGallery.grid.getChildAt(visibleItemCount - 1) != null
				&& WorkoutGallery.grid.getChildAt(visibleItemCount - 1).getBottom() <= WorkoutGallery.grid.getHeight();
		boolean morerows = WorkoutGallery.adapterWorkoutGallery.getCount() < datasource.getSize();
		return morerows && lastItem && !loading;
	}
	

/**
	 * An {@code AsyncTask} that will load the next page of {@link #PAGESIZE} items into the adapter and updates the "How many items being displayed
	 * now".
	 * 
	 * @see #updateDisplayingTextView()
	 */
	public class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<FotoVO> newData = null;

		@Override
		protected String doInBackground(String... params) {

			try {
				// short pause before loading the next page
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}

			// The offset is the adapter's current count, so each page follows the last one; e.g. 8
			// shown of 10 gives items 8 and 9.
			newData = datasource.getData(WorkoutGallery.adapterWorkoutGallery.getCount(), PAGESIZE);
		
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			WorkoutGallery.GalleryAdapter customArrayAdapter = WorkoutGallery.adapterWorkoutGallery;
			for (FotoVO value : newData) {
				customArrayAdapter.add(value);
			}
			customArrayAdapter.notifyDataSetChanged();
			
			WorkoutGallery.grid.removeFooterView(footerView);
			updateDisplayingTextView();
			
			// Cleared last so load() can report true again only after the page is in the adapter.
			loading = false;
			
		}

	}
	

}
