package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Stand-in for cardslib's CardViewNative (the library is not served): shows a Card by inflating its
 * inner layout and letting the card fill it.
 */
public class CardViewNative extends FrameLayout {

    public CardViewNative(Context context) {
        super(context);
    }

    public void setCard(Card card) {
        removeAllViews();
        View inner = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), this, false);
        addView(inner);
        card.setupInnerViewElements(this, inner);
    }
}
