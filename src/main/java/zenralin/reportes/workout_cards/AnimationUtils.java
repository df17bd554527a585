package zenralin.reportes.workout_cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expand and collapse animations for the workout widgets.
 */
public class AnimationUtils {

	private static final long DURATION = 300;

	/**
	 * Toggles the view vertically: a GONE view is shown and grows from 0 to its full height; a
	 * shown view shrinks to 0 and is then set GONE. Its height goes back to wrap_content at the
	 * end, so its content can change size later.
	 */
	public static void verticalExpandTransformation(final View view) {
		final boolean expand = view.getVisibility() == View.GONE;
		final ViewGroup.LayoutParams params = view.getLayoutParams();

		int start = view.getHeight();
		int end = 0;
		if (expand) {
			int width = ((View) view.getParent()).getWidth();
			view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			start = 0;
			end = view.getMeasuredHeight();
			params.height = 0;
			view.setVisibility(View.VISIBLE);
		}

		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				view.requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!expand) {
					view.setVisibility(View.GONE);
				}
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.requestLayout();
			}
		});
		animator.start();
	}
}
