/*
 * Pager adapter that builds one scrolling page per workout up front, in its constructor, and hands
 * those prebuilt views to the ViewPager. Each page stacks four cards, each inside its own vertical
 * LinearLayout: header, the card given calories, distance and duration, VelmVelpRitmCard, and
 * split. A page position equals the list index, so listView and workouts stay aligned.
 * instantiateItem reattaches the stored view and records its workout in pageMap, while destroyItem
 * only detaches it.
 */
package zenralin.reportes;

import zenralin.dao.WorkoutDao;
import zenralin.data.DatabaseManager;
import zenralin.reportes.workout_cards.CalDisDurCard;
import zenralin.reportes.workout_cards.HeaderWorkoutCard;
import zenralin.reportes.workout_cards.SplitCard;
import zenralin.reportes.workout_cards.VelmVelpRitmCard;
import zenralin.trainer.clases.Workout;
import zenralin.trainer.ultimate.R;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndLessAdapter extends PagerAdapter {

    /**
     * Holds 0..n-1 in list order, one entry per workout.
     */
    List<Integer> listaWorkoutIndex = new ArrayList<>();
    /**
     * Never assigned after initialisation, so getPos always returns 0.
     */
    private int pos = 0;
    /**
     * Prebuilt page views, indexed by pager position.
     */
    List<View> listView = new ArrayList<>();
    final String TAG = EndLessAdapter.class.getSimpleName();
    /**
     * Filled as pages are instantiated; destroyItem does not remove entries.
     */
    private Map<Integer, WorkoutDao> pageMap = new HashMap<>();
    Activity activity;
    List<WorkoutDao> workouts;
    Context mContext;
    DatabaseManager manager;
    LinearLayout.LayoutParams params;
    LinearLayout.LayoutParams LLParams;
    private Workout currentWorkout;


    public EndLessAdapter(Activity act, Context mContext, List<WorkoutDao> list, DatabaseManager manager) {
        activity = act;
        workouts = list;
        this.mContext = mContext;
        this.manager = manager;
        // params has no margin, while LLParams gets 15 px above and below each block.
        int margin = 0;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin2 = 15;
        LLParams.setMargins(margin, margin2, margin, margin2);
        // Counts across all workouts, so card ids are unique within the adapter: the first workout
        // gets 0 to 3, the second 4 to 7.
        int index = 0;
        int workout_index = 0;
        for (WorkoutDao workout : workouts) {
            listaWorkoutIndex.add(workout_index++);
            LinearLayout LL = new LinearLayout(activity);
            LL.setOrientation(LinearLayout.VERTICAL);
            LL.setLayoutParams(LLParams);
            LinearLayout LL1 = new LinearLayout(activity);
            LL1.setOrientation(LinearLayout.VERTICAL);
            LL1.setLayoutParams(LLParams);
            LinearLayout LL2 = new LinearLayout(activity);
            LL2.setOrientation(LinearLayout.VERTICAL);
            LL2.setLayoutParams(LLParams);
            LinearLayout LL3 = new LinearLayout(activity);
            LL3.setOrientation(LinearLayout.VERTICAL);
            LL3.setLayoutParams(LLParams);
            LinearLayout LL4 = new LinearLayout(activity);
            LL4.setOrientation(LinearLayout.VERTICAL);
            LL4.setLayoutParams(LLParams);
            LinearLayout LL5 = new LinearLayout(activity);
            LL5.setOrientation(LinearLayout.VERTICAL);
            LL5.setLayoutParams(LLParams);

            CalDisDurCard caloria_distancia_duration_card = new CalDisDurCard(mContext, activity, workout);
            caloria_distancia_duration_card.setId(String.valueOf(index++));
            caloria_distancia_duration_card.setStr_calorie(workout.getCalories());
            caloria_distancia_duration_card.setStr_distance(workout.getDistance());
            caloria_distancia_duration_card.setStr_duration(workout.getDuration());
            CardViewNative cardViewNative = new CardViewNative(activity);
            cardViewNative.setCard(caloria_distancia_duration_card);
            //------- card_velm_velp_ritm

            VelmVelpRitmCard velmVelpRitmCard = new VelmVelpRitmCard(mContext, activity, workout);
            velmVelpRitmCard.setId(String.valueOf(index++));
            CardViewNative cardViewNative_velmVelpRitmCard = new CardViewNative(activity);
            cardViewNative_velmVelpRitmCard.setCard(velmVelpRitmCard);

            //------- card-header
            HeaderWorkoutCard headerWorkoutCard = new HeaderWorkoutCard(mContext, activity, workout);
            headerWorkoutCard.setId(String.valueOf(index++));
            CardViewNative cardViewNative_header = new CardViewNative(activity);
            cardViewNative_header.setCard(headerWorkoutCard);
            //----- card_split
            SplitCard splitCard = new SplitCard(mContext, activity, workout);
            splitCard.setId(String.valueOf(index++));
            CardViewNative cardViewNative_split = new CardViewNative(activity);
            cardViewNative_split.setCard(splitCard);

            // The order of the addView calls below sets the vertical order of the cards, with the
            // header first.
            LL1.addView(cardViewNative_header);
            LL2.addView(cardViewNative);
            LL3.addView(cardViewNative_velmVelpRitmCard);
            LL4.addView(cardViewNative_split);

            LL.addView(LL1);
            LL.addView(LL2);
            LL.addView(LL3);
            LL.addView(LL4);
            // Wrapping the stack in a ScrollView lets a page taller than the pager scroll
            // vertically.
            ScrollView scroll = new ScrollView(mContext);
            scroll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            scroll.addView(LL);
            // The tag holds the workout id as a string.
            scroll.setTag(String.valueOf(workout.getId()));//set tag from workout in the view
            listView.add(scroll);
        }

    }


    @Override
    public int getCount() {
        // Matches listView's size, because the constructor adds exactly one view per workout.
        return workouts.size();
    }



    @Override
    public void destroyItem(View container, int position, Object object) {
        try {
            ((ViewPager) container).removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A view can have only one parent, so a view still attached elsewhere is detached first;
        // otherwise addView would throw.
        View view = listView.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((ViewPager) container).addView(view, 0);
        try {
            WorkoutDao wk = workouts.get(position);
            pageMap.put(position, wk);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, because instantiateItem returns the page view itself as its key object.
        return view==object;
    }

    @Override
    public Parcelable saveState() {
        // Null means the pager keeps no adapter state across saves.
        return null;
    }


    /**
     * Returns null when workouts is null or pos is out of range, since the index exception is
     * caught.
     */
    public WorkoutDao getWorkoutAtPosition(int pos) {
        WorkoutDao dao = null;
        try {
            if (workouts != null)
                dao = workouts.get(pos);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dao;

    }


    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default is POSITION_UNCHANGED, so existing pages are kept when the data
        // set changes.
        return super.getItemPosition(object);
    }

    public int getPos() {
        return pos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base implementation forwards to the View overload above, which already removes the
        // view before the next line runs.
        super.destroyItem(container, position, object);
        ((ViewPager) container).removeView((View) object);
    }
}
