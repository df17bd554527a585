package zenralin.trainer.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Job 8: the TTS test screen, opened by a long press in Contacto, speaks typed text and metres. */
@RunWith(RobolectricTestRunner.class)
public class PruebaSpeakTest {

    private PruebaSpeak screen;

    @Before
    public void open() {
        PruebaSpeak.mTts_speechInitialized = false;
        Contacto contacto = Robolectric.buildActivity(Contacto.class).setup().get();
        contacto.findViewById(R.id.ln_speak).performLongClick();
        Intent next = shadowOf(contacto).getNextStartedActivity();
        screen = Robolectric.buildActivity(PruebaSpeak.class, next).setup().get();
    }

    /** Types text and presses the button: a click, or a long click (metres). */
    private String say(String text, boolean longClick) {
        ShadowTextToSpeech tts = shadowOf(PruebaSpeak.mTts);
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
        assertEquals("250 metros", say("250.5", true));
        assertEquals("1 kilometros y 50 metros", say("1050", true));
    }

    @Test
    public void nothingSpokenBeforeTheEngineIsReadyOrForNonNumbers() {
        assertNull(say("hola coach", false));
        shadowOf(PruebaSpeak.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(say("lejos", true));
    }
}
