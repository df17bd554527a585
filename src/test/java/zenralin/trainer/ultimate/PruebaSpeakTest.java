/*
 * Robolectric tests for the PruebaSpeak screen, reached as the app reaches it: open long-presses
 * Contacto's ln_speak and builds PruebaSpeak from the intent that press started. The tests work
 * through the static PruebaSpeak.mTts and its ShadowTextToSpeech. They fire onInit with SUCCESS
 * themselves to mark the engine ready, so each test decides whether it presses the button before
 * or after that point. The say helper types into editText, presses the button and returns what the
 * engine spoke on that press.
 */
package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The TTS test screen, opened by a long press in Contacto, speaks typed text and metres. */
@RunWith(RobolectricTestRunner.class)
public class PruebaSpeakTest {

    private ActivityController<PruebaSpeak> controller;
    private PruebaSpeak screen;

    @Before
    public void open() {
        // The flag is static, so it is reset before the screen is built, and a ready state left by
        // an earlier test does not carry into this one.
        PruebaSpeak.mTts_speechInitialized = false;
        Contacto contacto = Robolectric.buildActivity(Contacto.class).setup().get();
        contacto.findViewById(R.id.ln_speak).performLongClick();
        Intent next = shadowOf(contacto).getNextStartedActivity();
        controller = Robolectric.buildActivity(PruebaSpeak.class, next).setup();
        screen = controller.get();
    }

    /** Types text and presses the button: a click, or a long click (metres). */
    private String say(String text, boolean longClick) {
        ShadowTextToSpeech tts = shadowOf(PruebaSpeak.mTts);
        // Cleared first, so a null result means this press spoke nothing, not that an earlier
        // press is still on record.
        tts.clearLastSpokenText();
        ((EditText) screen.findViewById(R.id.editText)).setText(text);
        if (longClick) screen.findViewById(R.id.button).performLongClick();
        else screen.findViewById(R.id.button).performClick();
        return tts.getLastSpokenText();
    }

    @Test
    public void speaksTextAndMetres() {
        shadowOf(PruebaSpeak.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("hola coach", say("hola coach", false));
        // A long click reads the text as metres: 250.5 loses its fraction, and 1050 splits into 1
        // kilometre and 50 metres.
        assertEquals("250 metros", say("250.5", true));
        assertEquals("1 kilometros y 50 metros", say("1050", true));
    }

    @Test
    public void nothingSpokenBeforeTheEngineIsReadyOrForNonNumbers() {
        // onInit has not been fired yet, so the engine is not ready and the click must speak
        // nothing.
        assertNull(say("hola coach", false));
        shadowOf(PruebaSpeak.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(say("lejos", true));
    }

    /** A long press on a number speaks the metres only: it is not also taken as a click. */
    @Test
    public void longPressIsNotAlsoAClick() {
        shadowOf(PruebaSpeak.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ((EditText) screen.findViewById(R.id.editText)).setText("1050");
        View button = screen.findViewById(R.id.button);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for a second of main-looper time lets the long-press timeout pass before the
        // finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Had the release also counted as a click, the plain text 1050 would have been spoken last
        // instead.
        assertEquals("1 kilometros y 50 metros", shadowOf(PruebaSpeak.mTts).getLastSpokenText());
    }

    /** A new engine, on each start and after a passed voice data check, shuts the one before down. */
    @Test
    public void eachNewEngineShutsThePreviousOneDown() {
        TextToSpeech started = PruebaSpeak.mTts;
        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A passing voice data check replaces the engine made at start, so that first engine must
        // be shut down.
        shadowOf(screen).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        assertTrue(shadowOf(started).isShutdown());
        TextToSpeech checked = PruebaSpeak.mTts;
        // Restarting the activity builds another engine, so the one made after the check must be
        // shut down as well.
        controller.pause().stop().restart();
        assertTrue(shadowOf(checked).isShutdown());
    }
}
