/*
 * Reads a number string aloud one digit at a time, using ten bundled clips. Each play call
 * releases any earlier pool, builds a new single-stream SoundPool and loads clip sN for digit N,
 * keeping the returned IDs in spMap. It then plays the digits on Cordova's thread pool, half a
 * second apart, and reports success when the loop ends. playSounds depends on play having filled
 * both soundPool and spMap first.
 */
package com.telderix.cordova.playsound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.renvator.salesphone.R;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class PlaySound extends CordovaPlugin {

    private static final String TAG = PlaySound.class.getSimpleName();

    private SoundPool soundPool;
    /**
     * Maps each digit 0 to 9 to the sound ID that load returned for its clip.
     */
    private HashMap<Integer, Integer> spMap;
    private Context context;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        context = cordova.getActivity().getApplicationContext();
    }

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("play")) {

            String phonenumber = args.getString(0).trim();


            // A new pool is built on every call, so the previous one is released first to free the
            // clips it loaded.
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            spMap = new HashMap<Integer, Integer>();
            spMap.put(0, soundPool.load(context, R.raw.s0, 1));
            spMap.put(1, soundPool.load(context, R.raw.s1, 1));
            spMap.put(2, soundPool.load(context, R.raw.s2, 1));
            spMap.put(3, soundPool.load(context, R.raw.s3, 1));
            spMap.put(4, soundPool.load(context, R.raw.s4, 1));
            spMap.put(5, soundPool.load(context, R.raw.s5, 1));
            spMap.put(6, soundPool.load(context, R.raw.s6, 1));
            spMap.put(7, soundPool.load(context, R.raw.s7, 1));
            spMap.put(8, soundPool.load(context, R.raw.s8, 1));
            spMap.put(9, soundPool.load(context, R.raw.s9, 1));

            // Splitting on the empty string gives one-character strings. Any character that is not
            // a digit makes parseInt throw; the catch below logs it and the loop moves on.
            final String[] digits = phonenumber.split("");
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < digits.length; i ++){
                        try
                        {
                            // The sleep comes before every play, so even the first digit waits 500
                            // ms. play returns without waiting for the clip to finish, so the
                            // digits start 500 ms apart.
                            Thread.sleep(500);
                            playSounds(Integer.parseInt(digits[i]));
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                    }
                    callbackContext.success();
                }
            });
        }

        // true is returned for every action; an unknown action never answers its callback.
        return true;
    }

    public void playSounds(int sound) {


        soundPool.play(spMap.get(sound), 1, 1, 0, 0, 1);

    }
}
