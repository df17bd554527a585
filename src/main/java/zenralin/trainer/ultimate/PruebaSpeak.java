/*
 * An activity that speaks text from an edit field through Android TextToSpeech and lowers other
 * audio while it talks. A tap speaks the typed text; a long press reads the field as metres and
 * speaks it as metres, or as kilometres and metres. The engine lives in the static mTts and is
 * replaced several times during start-up: initTextToSpeech in onCreate, again in onStart, and
 * again when the voice-data check passes. onInit sets the static ready flag that the tap handler
 * checks. The static audio-focus helpers reach the system through ctx, which onCreate sets only
 * after initTextToSpeech has run.
 */
package zenralin.trainer.ultimate;

import zenralin.util.Util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.decimal4j.util.DoubleRounder;

public class PruebaSpeak extends AppCompatActivity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    /**
     * Shared engine; every place that builds a new one calls mTtsClose first so the previous
     * instance is stopped and shut down.
     */
    public static TextToSpeech mTts;
    /**
     * Only onInit sets this to true; the tap handler refuses to speak until it is.
     */
    public static boolean mTts_speechInitialized = false;
    private Intent intent_tts;
    /**
     * Incremented on each speak call; its string form becomes the utterance id passed to the
     * engine.
     */
    public static int uttCount = 0;
    /**
     * Starts false, and every Log call in the audio-focus code is guarded by it.
     */
    private static boolean DEBUG;
    /**
     * Request code for the voice-data check, matched again in onActivityResult.
     */
    public static int TTS_DATA_CHECK = 1;
    private static String TAG = PruebaSpeak.class.getSimpleName();
    StringBuilder sb;
    EditText ed;
    Button bt;
    /**
     * Application context kept statically so the static focus helpers can reach AudioManager;
     * while it is null, their getSystemService call throws a NullPointerException, which they
     * catch.
     */
    private static Context ctx ;
    String[] arr_km;
    String[] arr_tempo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prueba_speak);
        // Runs before ctx is assigned below, so nothing here may use the focus helpers.
        initTextToSpeech();
        ed=(EditText)findViewById(R.id.editText);
        bt=(Button)findViewById(R.id.button);

        ctx=getApplicationContext();

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTts_speechInitialized){
                    try{
                        // Focus is requested before speaking and released in onUtteranceCompleted;
                        // if speaking throws, it is released here instead so other audio is not
                        // left ducked.
                        duckAudioMedia();
                        // The empty first argument has no effect, because speak builds its own id
                        // from uttCount.
                        speak("",ed.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        abandonAudioMedia();
                    }
                }

            }
        });
        bt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                double aux_mtsDistanciaRecorrida=0;
                try{
                    // Rounded up to three decimals; text that is not a number returns false, so
                    // the long press is not consumed.
                    aux_mtsDistanciaRecorrida = DoubleRounder.round( Double.parseDouble(ed.getText().toString()), 3, RoundingMode.UP);
                }catch(Exception e){
                    e.printStackTrace();
                    return false;
                }

                String aux_res_distance = Util.roundThreeDecimalsString(aux_mtsDistanciaRecorrida / 1000);

                // Splits the kilometre string into whole and fractional parts; if it has no '.',
                // nothing is spoken but the press still counts as handled.
                arr_km = aux_res_distance.split("\\.");

                if (arr_km.length > 1) {
                    String uni_km = arr_km[0];
                    String dec_km = arr_km[1];
                    String aux_km="";
                    // Under 1000 m, only the whole part of the metre value is spoken, e.g. 850.5
                    // gives "850" and so "850 metros".
                    if (aux_mtsDistanciaRecorrida < 1000) {
                        String[] arrAux = String.valueOf(aux_mtsDistanciaRecorrida).split("\\.");
                        aux_km=arrAux[0] + " metros";
                    } else {
                        sb = new StringBuilder();
                        sb.append(uni_km);
                        sb.append(" kilometros y ");
                        // parseInt drops leading zeros, so a fraction of "050" for 1050 m is
                        // spoken as "1 kilometros y 50 metros".
                        sb.append(""+Integer.parseInt(dec_km));
                        sb.append(" metros");
                        aux_km=sb.toString();
                     }
                    speak("",aux_km);
                }
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        try{
            mTtsClose();
            // onStart follows onCreate, so the engine made in initTextToSpeech is closed and
            // replaced here at once; any failure is ignored.
            mTts = new TextToSpeech(PruebaSpeak.this, PruebaSpeak.this);
        } catch(Exception e) {

        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and shuts down the shared engine.
        mTtsClose();
    }
    @Override
    public void onInit(int status) {
        try{
            if (status == TextToSpeech.SUCCESS) {
                try{
                    // On success the engine uses the device locale and reports finished utterances
                    // to this activity, which is what releases audio focus.
                    mTts.setLanguage(Locale.getDefault());
                    mTts.setOnUtteranceCompletedListener(this);
                    mTts_speechInitialized = true;
                    mTts.getDefaultEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            } else if (status == TextToSpeech.ERROR) {
                // On failure the flag is cleared so taps stop speaking, and the engine is shut
                // down.
                mTts_speechInitialized = false;
                mTtsClose();
            } else {
                mTts_speechInitialized = false;
                mTtsClose();
                System.out.println("Could not initialize TextToSpeech.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // Called when each utterance finishes, to give audio focus back.
        abandonAudioMedia();

    }
    /**
     * Does not clear the field; callers that need a working engine assign a new one right after
     * this call.
     */
    public static void mTtsClose(){
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
    }
    public void initTextToSpeech() {
        try{
            System.out.println("|1|   initTextToSpeech |||||||||||");
            // The activity is both the init listener and the context, so onInit is called on it
            // once the engine is ready.
            mTts = new TextToSpeech(PruebaSpeak.this, PruebaSpeak.this);
            intent_tts = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            ArrayList<String> languages = new ArrayList<String>();
            languages.add("spa-USA");
            languages.add("spa-ESP");
            languages.add("eng-USA");
            // Asks the voice-data check about these three voices; the answer comes back in
            // onActivityResult under TTS_DATA_CHECK.
            intent_tts.putStringArrayListExtra("checkVoiceDataFor", languages);
            startActivityForResult(intent_tts, TTS_DATA_CHECK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            if (requestCode == TTS_DATA_CHECK) {
                switch (resultCode) {
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                        // Se obtiene el motor para pasar tu Text to Speech
                        mTtsClose();
                        // Voice data is present, so a fresh engine is built and onInit runs again
                        // for it.
                        mTts = new TextToSpeech(this, this);
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                        // Falta:,MISSING_DATA, datos MISSING_VOLUME, volumen
                        // Si no tiene los datos pasar el proceso de descarga de datos idioma, nos descargamos el paquete de voz
                        Intent mUpdateData = new Intent();
                        mUpdateData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        // Launches the system installer for voice data in its own task; no engine
                        // is rebuilt here.
                        startActivity(mUpdateData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    // A failed check is ignored and the current engine is kept.
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
                        break;
                    default:
                        break;
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Does nothing when there is no engine; QUEUE_FLUSH drops anything already queued or playing,
     * so the newest message always cuts in.
     */
    public void speak(String utteranceID,String message) {
        if (mTts != null) {
            uttCount++;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // On Jelly Bean and later, network synthesis is requested as well; both branches set
            // the utterance id that the completion callback reports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(uttCount));
                hashMap.put(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS, "true");
            } else {
                hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(uttCount));
            }
            mTts.speak(message, TextToSpeech.QUEUE_FLUSH, hashMap);
        }
    }

    /**
     * Only logs focus changes; the same instance must be passed to both request and abandon, since
     * AudioManager matches the abandon call to the request by its listener.
     */
    private static AudioManager.OnAudioFocusChangeListener audioFocus = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (DEBUG)Log.i(TAG, "AudioManager focusChange: "+focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (DEBUG)Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (DEBUG)Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (DEBUG)Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (DEBUG)Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                default:
                    if (DEBUG)Log.i(TAG, "AudioManager focusChange: AUDIOFOCUS default");
                    break;
            }
        }
    };
    /**
     * Asks for transient focus on the music stream that lets other players duck; the result is
     * only logged, so speech goes ahead even if the request fails.
     */
    public static void duckAudioMedia() {
        //Lower volume of other audio (AudioManager)
        if (DEBUG)Log.i(TAG, "duckAudioMedia");
        try {
            AudioManager am = (AudioManager) ctx.getSystemService(AUDIO_SERVICE);
            int request=am.requestAudioFocus(audioFocus, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            switch(request){
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    if (DEBUG)Log.w(TAG, "AudioManager duckAudioMedia AUDIOFOCUS_REQUEST_FAILED");
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                    if (DEBUG)Log.i(TAG, "AudioManager duckAudioMedia AUDIOFOCUS_REQUEST_GRANTED");
                    break;
                default:
                    if (DEBUG)Log.i(TAG, "AudioManager duckAudioMedia AUDIOFOCUS default");
                    break;
            }
        } catch (NullPointerException e) {
            if (DEBUG) {
                Log.w(TAG, "duckAudioMedia: NullPointerException");
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.w(TAG, "duckAudioMedia: Exception");
                e.printStackTrace();
            }
        }
    }
    /**
     * Gives up the focus taken in duckAudioMedia, identified by the shared audioFocus listener.
     */
    public static void abandonAudioMedia(){
        if (DEBUG)Log.i(TAG, "abandonAudioMedia");
        try {

            AudioManager am = (AudioManager) ctx.getSystemService(AUDIO_SERVICE);
            int request=am.abandonAudioFocus(audioFocus);
            switch(request){
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    if (DEBUG)Log.w(TAG, "AudioManager abandonAudioMedia AUDIOFOCUS_REQUEST_FAILED");
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                    if (DEBUG)Log.i(TAG, "AudioManager abandonAudioMedia AUDIOFOCUS_REQUEST_GRANTED");
                    break;
                default:
                    if (DEBUG)Log.i(TAG, "AudioManager abandonAudioMedia AUDIOFOCUS default");
                    break;
            }
        } catch (NullPointerException e) {
            if (DEBUG) {
                Log.w(TAG, "abandonAudioMedia: NullPointerException");
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.w(TAG, "abandonAudioMedia: Exception");
                e.printStackTrace();
            }
        }
    }


}
