package zenralin.trainer.clases;

import zenralin.trainer.configuracion.Music_playlist_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * ListView of Music_playlist_new whose rows can be put in a new order: a long press picks a row
 * up and it follows the finger until it is let go. The move is made in Music_playlist_new.m_locals,
 * the list its adapter shows, so the order left there is the one the screen saves.
 */
public class DynamicListView extends ListView {

	private int mDragPosition = INVALID_POSITION;

	public DynamicListView(Context context) {
		super(context);
		init();
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mDragPosition = position;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDragPosition != INVALID_POSITION) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// The picked row is moved to the row under the finger; the rows between shift by one.
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				ArrayList<Local> list = Music_playlist_new.m_locals;
				if (position != INVALID_POSITION && position != mDragPosition && list != null
						&& mDragPosition < list.size() && position < list.size()) {
					list.add(position, list.remove(mDragPosition));
					mDragPosition = position;
					((BaseAdapter) getAdapter()).notifyDataSetChanged();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragPosition = INVALID_POSITION;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

}
