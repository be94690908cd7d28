/*
 * Drives MainActivity under Robolectric to check the D-pad centre voice broadcast, the push
 * message banner and the bound city search. Each test starts the local server through AppDriver
 * and reaches a loaded page. It then advances the paused clock in small steps, swapping the app's
 * speechSynthesizer field for a counting or silent subclass. Music is watched through
 * ShadowMediaPlayer: setUp registers the raw track's length and records every player created. The
 * helpers start and destroy AudioService by hand, because Robolectric only records startService
 * and stopService.
 */
package com.soldedex.homeweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.soldedex.homeweather.Animationbackground.AudioService;
import com.soldedex.homeweather.activity.MainActivity;
import com.soldedex.homeweather.aidl.WeatherRemoteStub;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.cache.WeatherCache;
import com.soldedex.homeweather.service.WeatherService;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Issue 9: the voice broadcast, push messages and the city search service. */
@RunWith(RobolectricTestRunner.class)
public class VoicePushServiceTest {

    private MyApplication app;
    /**
     * Every MediaPlayer created in the test, in creation order. The helpers always take the last
     * one, so the newest player must be the one AudioService opened; an empty list makes them
     * throw.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The app's synthesizer, counting stop calls; silent ones never report back (no answer). */
    private static class Synthesizer extends SpeechSynthesizer {
        /**
         * When true, speak reports success without reaching the real engine, so no finish or error
         * ever comes back and only the app's timeout can end the broadcast.
         */
        final boolean silent;
        int stops;

        Synthesizer(boolean silent) {
            this.silent = silent;
            initTts(TtsMode.ONLINE);
        }

        @Override
        public synchronized int speak(String text) {
            return silent ? 0 : super.speak(text);
        }

        @Override
        public int stop() {
            // Counted before delegating, so the tests can tell whether and how often the app cut
            // the speech, e.g. exactly one stop after the no-answer timeout.
            stops++;
            return super.stop();
        }
    }

    /** The app's start checks for an update: the server setting must be there before it. */
    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void setUp() {
        // Called before each test as well; the error test points the homeweather.server property
        // at another address and does not restore it itself.
        AppDriver.startServer();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // AudioService opens raw/backgroundmusic through MediaPlayer.create(context, resId)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.backgroundmusic), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Records each player when it is created, the only way the test reaches the player the
        // service keeps to itself.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Speech starts 1000 ms after the press. At 999 ms the music already plays but nothing is
     * spoken; one more millisecond brings the speech. The shown temperature enters the text
     * without its ℃ sign, so a page showing 23℃ yields "Current temperature is23degree,".
     */
    @Test
    public void broadcastSpeaksTodaysWeatherOverMusicAndSecondPressStopsBoth() {
        MainActivity main = startMainOnLoadedPage();
        Synthesizer speech = new Synthesizer(false);
        app.speechSynthesizer = speech;

        press(main);
        AudioService audio = startAudio();
        run(999);
        assertTrue(playing());
        assertNull(speech.getLastSpokenText());
        run(1);
        String temp = ((TextView) main.findViewById(R.id.textView_temp_value)).getText().toString();
        String spoken = speech.getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("today isClear,Current temperature is" + temp.replace("℃", "") + "degree,"));
        assertTrue(spoken, spoken.contains("The highest temperature is") && spoken.contains("The Minimum temperature is"));

        press(main);
        // A second press cuts both speech and music. The 20 s that follow must record no further
        // stop, so the first broadcast's timeout does nothing once it has been stopped.
        run(1000);
        assertTrue(speech.stops > 0);
        assertAudioStopped(audio);
        run(20000);
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void speechErrorTimeoutAndNoNetworkShowTheFailureToast() {
        MainActivity main = startMainOnLoadedPage();
        String failed = app.getString(R.string.voice_synthesis_failed);

        // a speech error: its toast, the music stopped, and no timeout toast after it
        app.speechSynthesizer = new SpeechSynthesizer();
        // The synthesizer just set was never given initTts, unlike the Synthesizer subclass; that
        // is what makes this press end in a speech error.
        press(main);
        AudioService audio = startAudio();
        run(1000);
        assertEquals(failed, toastText());
        assertAudioStopped(audio);
        // The timeout falls 13000 ms after a press, so counting toasts now and 13 s later shows
        // that an already failed broadcast adds no second toast.
        int toasts = ShadowToast.shownToastCount();
        run(13000);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // no answer: after the timeout its toast and the music stopped
        Synthesizer silent = new Synthesizer(true);
        app.speechSynthesizer = silent;
        press(main);
        audio = startAudio();
        // 12999 ms gives no toast and one more millisecond gives it, pinning the timeout to
        // exactly 13000 ms.
        run(12999);
        assertEquals(toasts, ShadowToast.shownToastCount());
        run(1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(failed, toastText());
        // Exactly one stop: the timeout cuts the unanswered speech once.
        assertEquals(1, silent.stops);
        assertAudioStopped(audio);

        // the timeout of an earlier (unanswered) press does not cut a later broadcast, which is
        // spoken to its end
        press(main);
        audio = startAudio();
        // Timeline: silent press at 0 ms, stopping press at 3000 ms, spoken press at 4000 ms, then
        // run to 14000 ms. The first press's timeout at 13000 ms falls inside the spoken broadcast
        // yet adds no toast and no stop.
        run(3000);
        press(main);
        shadowOf(app).getNextStartedService(); // a press that stops starts the service too
        run(1000);
        assertAudioStopped(audio);
        Synthesizer speech = new Synthesizer(false);
        app.speechSynthesizer = speech;
        press(main);
        audio = startAudio();
        run(10000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(0, speech.stops);
        // its finish stops the music (2 s after, on a thread of its own)
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).getNextStoppedService() != null, 5000));
        // The waitFor above consumed one recorded stop; stopAudio destroys the service and drains
        // any others, so later checks start from an empty queue.
        stopAudio(audio);

        // a page that shows the error images in English (nothing cached, the server gone): the
        // failure toast at once and no music
        WeatherCache.getTodayWeatherMap().clear();
        WeatherCache.getHourForecastWeatherMap().clear();
        // Port 1 on loopback, where nothing is expected to listen, so with both caches cleared the
        // new page has no weather and falls to its error images.
        System.setProperty("homeweather.server", "http://127.0.0.1:1");
        AppDriver.onTop(MainActivity.class);
        MainActivity failedPage = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        assertTrue(AppDriver.waitFor(() -> failedPage.findViewById(R.id.iv_error_en_first) != null
                && failedPage.findViewById(R.id.iv_error_en_first).getVisibility() == View.VISIBLE, 10000));
        int shown = ShadowToast.shownToastCount();
        press(failedPage);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(failed, toastText());
        // No AudioService start is recorded: the failure is reported before any music.
        assertNull(shadowOf(app).getNextStartedService());

        // without a network: the failure toast and no music
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The first page now fails the same way; the count goes on from the failed page's, so both
        // checks share shown.
        press(main);
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals(failed, toastText());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * The banner joins the EXTRA_TITLE and EXTRA_MESSAGE extras in one fixed pattern and stays 10
     * s. It is visible 100 ms and 9950 ms after the broadcast and gone by 10150 ms.
     */
    @Test
    public void pushMessageIsShownForTenSeconds() {
        AppDriver.onTop(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "Storm").putExtra(JPushInterface.EXTRA_MESSAGE, "Stay indoors"));
        AppDriver.step(100);
        TextView message = main.findViewById(R.id.txt_push_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("标题=Storm, 消息=Stay indoors", message.getText().toString());
        AppDriver.step(9850);
        assertEquals(View.VISIBLE, message.getVisibility());
        AppDriver.step(200);
        assertEquals(View.GONE, message.getVisibility());
    }

    /**
     * The client uses the AIDL proxy over the binder from onBind, all in this process. A search by
     * the English or the Chinese name returns a JSON array of matching city objects; no match
     * gives "[]".
     */
    @Test
    public void boundClientSearchesCities() throws Exception {
        IBinder binder = Robolectric.buildService(WeatherService.class).create().get()
                .onBind(new Intent(app, WeatherService.class));
        WeatherRemoteStub.Proxy client = new WeatherRemoteStub.Proxy(binder);
        String london = client.process("tv", "key", "london");
        assertTrue(london, london.startsWith("[{") && london.contains("\"cityId\":\"2643743\""));
        assertTrue(london, london.contains("\"enCity\":\"London\"") && london.contains("\"zhCity\":\"伦敦\""));
        assertTrue(client.process("tv", "key", "伦敦").contains("\"cityId\":\"2643743\""));
        assertEquals("[]", client.process("tv", "key", "Atlantis"));
    }

    private Intent mainIntent() {
        // Location counts as found, with Beijing's id as the location city, so the first page is
        // Beijing without a location lookup.
        return new Intent(app, MainActivity.class).putExtra("isLocationSuccess", true)
                .putExtra("locationCityId", "1816670");
    }

    /** MainActivity on Beijing's page (hourly layout, clear sky), its weather and day list shown. */
    private MainActivity startMainOnLoadedPage() {
        AppDriver.onTop(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        // Waits up to 20 s of real time for the day list to fill and for the app's synthesizer to
        // exist, since the tests replace that field right after.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.rv_day_list) != null
                && ((ViewGroup) main.findViewById(R.id.rv_day_list)).getChildCount() > 0
                && app.speechSynthesizer != null, 20000));
        return main;
    }

    /** Moves the clock on in steps of 50 ms, so that the tasks run when they are due. */
    private static void run(long ms) {
        // The last step takes the remainder, e.g. run(120) steps 50, 50 and 20, so a task due
        // inside the span comes up at a step end close to its time.
        for (long t = 0; t < ms; t += 50) {
            AppDriver.step(Math.min(50, ms - t));
        }
    }

    private static void press(MainActivity main) {
        // A full down and up pair of the centre key, which starts or stops the broadcast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    /** Robolectric records startService; the service is run here as the system would. */
    private AudioService startAudio() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) gives the recorded intent to onStartCommand with no flags and start
        // id 1.
        return Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1).get();
    }

    /** AudioService starts its player on a thread of its own. */
    private boolean playing() {
        // Up to 100 polls 20 ms apart, about 2 s of real time. It returns the final state rather
        // than failing, so the caller's assert reports it.
        for (int i = 0; i < 100 && !players.get(players.size() - 1).isPlaying(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return players.get(players.size() - 1).isPlaying();
    }

    private void assertAudioStopped(AudioService audio) {
        // Robolectric only records the app's stop request, so the service is then destroyed by
        // hand.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AudioService.class.getName(), stopped.getComponent().getClassName());
        stopAudio(audio);
    }

    private void stopAudio(AudioService audio) {
        MediaPlayer player = players.get(players.size() - 1);
        audio.onDestroy();
        // onDestroy must release the newest player, leaving its shadow in END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        while (shadowOf(app).getNextStoppedService() != null) {
            // drops the stops recorded so far
        }
    }

    private static String toastText() {
        // The app's toasts carry their own layout, so the text is read from its toast_content
        // view, not from the toast itself.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }
}
