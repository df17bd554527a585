package pro.alexzaitsev.freepager.library.view.infinite;

import android.view.View;

/**
 * Stand-in for freepager's ViewFactory (the library is not served): makes the page shown at a
 * vertical and horizontal position of an infinite pager.
 */
public interface ViewFactory {
    View makeView(int vertical, int horizontal);
}
