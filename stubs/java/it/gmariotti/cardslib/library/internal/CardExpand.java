package it.gmariotti.cardslib.library.internal;

import android.content.Context;

/**
 * Stand-in for cardslib's CardExpand (the library is not served): a card's expandable part. The
 * app's expands have no layout of their own, so there is nothing in them to show.
 */
public class CardExpand {

    protected Context mContext;

    public CardExpand(Context context) {
        this.mContext = context;
    }
}
