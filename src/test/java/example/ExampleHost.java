package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import ads.applovin.init.AppLovinInitializer;
import ads.init.AdsInitializer;
import app.adapter.InHouseAdapter;
import app.ads5.AdApplication;
import app.lifecycle.AppLifecycleManager;

import com.norrivex.miner.IdleMinerSdk;
import com.norrivex.miner.base.ad.module.GameAdModule;
import com.norrivex.miner.base.provider.GameProvider;
import com.norrivex.minerapi.Api;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.server.GameServerStub;
import support.SdkModules;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The example host. Under Robolectric it plays the Android system's part (the content provider that
 * starts the SDK, a plain activity in the foreground) and Unity's part (UnityPlayer.currentActivity,
 * Api.instance(activity), then one Api call per line of standard input), and prints what comes back:
 * each return value, what the call did on the device (vibration, started activity, clipboard) and
 * the log lines it wrote and the requests that reached the game's server (the loopback stand-in the
 * hidden hosts point at); each UnitySendMessage prints itself from the UnityPlayer stand-in.
 *
 * <pre>
 * printf 'getCountry\n' | mvn -o -q test -Dtest=ExampleHost -DforkCount=0
 * </pre>
 * (forkCount=0 keeps the test in Maven's JVM, so it reads the piped standard input.) The ad stage
 * is switched off by a hidden string, so showAd finds no ad service; {@code -Dexample.adStage=true}
 * builds what the open switch builds (AdApplication and GameAdModule in the lifecycle manager's list,
 * AdsInitializer, AppLovinInitializer and InHouseAdapter registered with ProviderRegistry) right
 * after the start.
 *
 * A line is a method of Api and its arguments, separated by blanks; the last argument takes the
 * rest of the line, so JSON may hold blanks: {@code showAd reward {"placementName":"p1"}},
 * {@code addLog 2 level_up {"type":"t"}}, {@code getCountry}, {@code getCommonParamJson},
 * {@code notify initSdk {}}, {@code vibrate 100}, {@code rateUs}, {@code copyStr x},
 * {@code setCustomData {"level":12}}. A missing int argument is -1 (vibrate's amplitude: the
 * default), a missing text argument is "".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /** Virtual time the main looper is run for after each call. */
    private static final long SETTLE_MS = 2000L;

    private GameServerStub server;
    private int logsShown;
    private int requestsShown;

    @Test
    public void run() throws Exception {
        server = SdkModules.behindHiddenStrings();

        // The Android system: the manifest's provider starts the SDK, then the player activity opens.
        // On a device a provider that throws ends the process; here the host says where the start
        // stopped (the hidden SQL of the Room DAOs stops it) and plays on.
        try {
            Robolectric.setupContentProvider(GameProvider.class);
        } catch (Throwable t) {
            Throwable cause = t;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.out.println("start stopped: " + cause + " at " + cause.getStackTrace()[0]);
        }
        // NetworkMonitor looks the connectivity service up by a hidden name: begin behind that too
        SdkModules.network(true);
        if (Boolean.getBoolean("example.adStage")) {
            openAdStage();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Unity: its player activity, then the bridge
        UnityPlayer.currentActivity = activity;
        Api api = Api.instance(activity);
        settle();
        logsShown = ShadowLog.getLogs().size();
        requestsShown = server.requests().size();
        System.out.println("ready");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            call(api, activity, line);
        }
        server.stop();
    }

    private void call(Api api, Activity activity, String line) throws Exception {
        String name = line.split("\\s+", 2)[0];
        Method method = find(name, line);
        if (method == null) {
            System.out.println("< no such Api call: " + name);
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        String[] words = line.split("\\s+", types.length + 1);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String word = i + 1 < words.length ? words[i + 1] : null;
            if (types[i] == int.class) {
                args[i] = word == null ? -1 : Integer.parseInt(word);
            } else if (types[i] == boolean.class) {
                args[i] = Boolean.parseBoolean(word);
            } else {
                args[i] = word == null ? "" : word;
            }
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        long vibrationBefore = shadowOf(vibrator).getMilliseconds();
        try {
            Object result = method.invoke(api, args);
            if (method.getReturnType() == void.class) {
                System.out.println("< done");
            } else {
                System.out.println("< " + result);
            }
        } catch (InvocationTargetException e) {
            System.out.println("< threw " + e.getCause());
        }
        settle();

        // What the call did on the device
        long vibration = shadowOf(vibrator).getMilliseconds();
        if (vibration != vibrationBefore || shadowOf(vibrator).isVibrating()) {
            System.out.println("  vibrator: " + vibration + " ms");
        }
        Application application = RuntimeEnvironment.getApplication();
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            System.out.println("  started activity: " + intent + " " + intent.getData());
        }
        for (Intent intent = shadowOf(application).getNextStartedActivity(); intent != null;
                intent = shadowOf(application).getNextStartedActivity()) {
            System.out.println("  started activity: " + intent + " " + intent.getData());
        }
        if (name.equals("copyStr")) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            System.out.println("  clipboard: " + (clip == null ? null : clip.getItemAt(0).getText()));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsShown; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            System.out.println("  log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        logsShown = logs.size();
        List<GameServerStub.Request> requests = server.requests();
        for (int i = requestsShown; i < requests.size(); i++) {
            System.out.println("  server: " + requests.get(i));
        }
        requestsShown = requests.size();
    }

    /** Builds what the lifecycle manager builds when its stage list names the ad stage. */
    private static void openAdStage() {
        AppLifecycleManager manager = IdleMinerSdk.lifecycleManager;
        AdApplication adApplication = new AdApplication();
        GameAdModule gameAdModule = new GameAdModule();
        manager.listeners.add(adApplication);
        manager.listeners.add(gameAdModule);
        new AdsInitializer().reset();
        new AppLovinInitializer().reset();
        new InHouseAdapter().reset();
        adApplication.afterAppCreate();
        gameAdModule.afterAppCreate();
    }

    /** The public instance method of Api with that name; with several, the one the line's words fit. */
    private static Method find(String name, String line) {
        int given = line.split("\\s+").length - 1;
        Method best = null;
        for (Method method : Api.class.getDeclaredMethods()) {
            if (!method.getName().equals(name) || Modifier.isStatic(method.getModifiers())
                    || !Modifier.isPublic(method.getModifiers())) {
                continue;
            }
            if (best == null || method.getParameterCount() == given) {
                best = method;
            }
        }
        return best;
    }

    /** Lets the main looper run (virtual time), and the SDK's threads (real time). */
    private static void settle() throws InterruptedException {
        for (long t = 0; t < SETTLE_MS; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
