package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for cardslib's Card (the library is not served): a card made from an inner layout, which
 * CardViewNative inflates and hands to setupInnerViewElements to be filled.
 */
public class Card {

    protected Context mContext;
    private final int innerLayout;
    private String id;
    private CardExpand cardExpand;

    public Card(Context context, int innerLayout) {
        this.mContext = context;
        this.innerLayout = innerLayout;
    }

    public Context getContext() {
        return mContext;
    }

    public int getInnerLayout() {
        return innerLayout;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addCardExpand(CardExpand cardExpand) {
        this.cardExpand = cardExpand;
    }

    /** Fills the inflated inner layout; a card with something to show overrides it. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
