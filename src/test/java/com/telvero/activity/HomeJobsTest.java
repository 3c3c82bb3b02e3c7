/*
 * Robolectric tests driving HomeActivity as a launch does, against a local HTTP server that picks
 * its reply by the request path's last segment from the answers map. setUp clears static caches of
 * the exit dialog, full-screen ads and tools list, installs one package, loads the installed list
 * and points ApiClient at the server; tearDown restores the URL. start() nulls the settings
 * singletons so each launch rereads preferences, and usage() writes the library's counters first,
 * so startWith's arguments decide which prompts, menus and dialogs appear. Other helpers pop
 * recorded intents and check the latest dialog.
 */
package com.telvero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.selnedor.lib.api.ApiClient;
import com.selnedor.lib.apps.InstalledAppManager;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.utils.FeatureRollout;
import com.selnedor.lib.view.dialog.RateAppDialog;
import com.selnedor.lib.view.dialog.TermsDialog;
import com.sun.net.httpserver.HttpServer;
import com.telvero.MyApplication;
import com.telvero.activity.appintro.AppIntroActivity;
import com.telvero.dialog.SecurityQuestionDialog;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.LockerUtils;
import com.telvero.service.LockScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs as HomeActivity runs them: the app's start (MyApplication, pager, menu, no error logged), lock switch, settings and tools pages, back and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * One day in milliseconds, used to backdate the install time.
     */
    private static final long DAY = 86400000L;
    /**
     * The default reply for any path without an entry: a failed answer whose message the tools
     * page is expected to show.
     */
    private static final String NONE = "{\"success\":false,\"message\":\"No apps today\"}";
    /**
     * Two apps, one of them the package setUp installs, so lists that drop installed apps show
     * only Promo.
     */
    private static final String APPS = "{\"success\":true,\"data\":[{\"name\":\"Promo\",\"packageName\":\"com.example.promo\","
            + "\"iconUrl\":\"\"},{\"name\":\"Mine\",\"packageName\":\"com.example.installed\",\"iconUrl\":\"\"}]}";
    private Application app;
    private HttpServer server;
    /**
     * A concurrent map, because the server's handler thread reads it while the test thread writes.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private String oldBase;

    private static void setStatic(String cls, String name, Object value) throws Exception {
        Field field = Class.forName(cls).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single activity, so values cached by an earlier test would
        // otherwise satisfy later waits.
        setStatic("com.mikhaellopez.circularimageview.ExitAppDialog", "ads", null);
        setStatic("com.mikhaellopez.circularimageview.FullScreenAds", "appList", null);
        setStatic("com.selnedor.lib.ui.ToolsFragment", "tools", new LinkedList<>());
        InstalledAppManager.loading = false;
        InstalledAppManager.loaded = false;
        InstalledAppManager.installedAppMap.clear();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        InstalledAppManager.loadInstalledApps(app);
        waitFor(() -> InstalledAppManager.loaded);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Keys the reply on the last path segment, so a path ending in /latest looks up
            // latest; unknown segments get NONE.
            byte[] body = answers.getOrDefault(path.substring(path.lastIndexOf('/') + 1), NONE).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        oldBase = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        ApiClient.baseUrl = oldBase;
        server.stop(0);
    }

    /**
     * Up to 500 tries 20 ms apart, with the main looper idled between them.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** A start as the process makes it: settings singletons read afresh. */
    private ActivityController<HomeActivity> start() throws Exception {
        setStatic("com.selnedor.lib.config.AppPreferences", "instance", null);
        setStatic("com.telvero.locker.LockerSettings", "instance", null);
        setStatic("com.selnedor.lib.apps.AppExchangeService", "appContext", null);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs the tasks the activity posted during setup, such as dialogs shown after create.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Intro seen and terms accepted; the library's usage counters as the next start finds them. */
    private void usage(int launches, int daysUsed, int opens, double installedDaysAgo, boolean rate) {
        app.getSharedPreferences("MY_PREFS", 0).edit().putBoolean("AppIntro", false).commit();
        // Counters are stored one below the wanted value, so launches 5 stores launch_count 4, on
        // the premise that the start adds one; install time is backdated by fractional days, so
        // 2.5 days is 216000000 ms.
        app.getSharedPreferences("app_preferences", 0).edit().clear().putInt("launch_count", launches - 1)
                .putInt("date_used", daysUsed).putInt("open_counter", opens - 1)
                .putString("last_use_yyyymmdd", new SimpleDateFormat("yyyyMMdd").format(new Date()))
                .putLong("install_time", System.currentTimeMillis() - (long) (installedDaysAgo * DAY))
                .putBoolean("accept_privacy", true).putBoolean("show_rate_app", rate).commit();
    }

    private HomeActivity startWith(int launches, int daysUsed, int opens, double installedDaysAgo, boolean rate) throws Exception {
        usage(launches, daysUsed, opens, installedDaysAgo, rate);
        return start().get();
    }

    private HomeActivity startPlain() throws Exception {
        // One launch, one day, one open, installed just now and no rate prompt: below every
        // threshold the rule tests use.
        return startWith(1, 1, 1, 0, false);
    }

    private Intent nextStarted(String what) {
        // Pops recorded starts until one matches by action or component class name; the intents
        // skipped on the way are consumed, so a second call searches only what is left.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private boolean service(boolean start) {
        // Consumes started or stopped service intents up to and including the first
        // LockScreenService one; a call whose result is ignored serves to discard earlier records.
        for (Intent i; (i = start ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            if (LockScreenService.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    private static Dialog shown(Class<?> type, int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only if it is showing, of the given type and, when viewId
        // isn't 0, contains that view; otherwise null.
        return d != null && d.isShowing() && type.isInstance(d) && (viewId == 0 || d.findViewById(viewId) != null) ? d : null;
    }

    @Test
    public void startIntroOnceTermsAndUpdateCheckWithoutNetwork() throws Exception {
        assertTrue(app instanceof MyApplication);
        // this host has no network: the shadow's default connected network is taken away
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = start().get();
        assertFalse(home.isFinishing());
        // Collects every log entry at ERROR level or above; the start must log none, so the
        // expected string is empty.
        StringBuilder errors = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.ERROR) errors.append(item.tag).append(": ").append(item.msg).append(' ').append(item.throwable).append('\n');
        }
        assertEquals("", errors.toString());
        // Four pages; the menu clicks below map tools to 3, settings to 2 and styles to 1.
        assertEquals(4, home.viewPager.getAdapter().getCount());
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(home.menuWallpaper.isShown() && home.menuStyles.isShown() && home.menuSettings.isShown() && home.menuTools.isShown());
        assertTrue(home.menuWallpaper.isSelected());
        assertEquals(LockerUtils.getColor(home, R.color.menu_title_yellow), home.tvMenuWallpaper.getCurrentTextColor());
        home.menuTools.performClick();
        assertEquals(3, home.viewPager.getCurrentItem());
        home.menuSettings.performClick();
        assertEquals(2, home.viewPager.getCurrentItem());
        home.menuStyles.performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(home.menuStyles.isSelected() && !home.menuWallpaper.isSelected());
        assertEquals(LockerUtils.getColor(home, R.color.menu_title_gray), home.tvMenuWallpaper.getCurrentTextColor());
        // Without a network the update check shows the error toast and never the Check Update one.
        assertTrue(ShadowToast.showedToast("Internet Error!"));
        assertFalse(ShadowToast.showedToast("Check Update"));

        // the intro: passing its last slide stores AppIntro false
        Intent intro = nextStarted(AppIntroActivity.class.getName());
        // The intro start was recorded during the home launch and is popped above.
        AppIntroActivity introActivity = Robolectric.buildActivity(AppIntroActivity.class, intro).setup().get();
        // The next button is reached by layout position: the second child of the content view's
        // first child.
        View next = ((ViewGroup) ((ViewGroup) introActivity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Clicks at most ten times; finishing earlier means the last slide was passed.
        for (int i = 0; i < 10 && !introActivity.isFinishing(); i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(introActivity.isFinishing());
        assertFalse(app.getSharedPreferences("MY_PREFS", 0).getBoolean("AppIntro", true));

        // The terms dialog shows on this first start, and continue accepts it.
        Dialog terms = shown(TermsDialog.class, 0);
        terms.findViewById(R.id.continueText).performClick();
        assertFalse(terms.isShowing());
        assertTrue(AppPreferences.getInstance(app).isAcceptPrivacy());

        // A second launch reads the stored flags, so neither the intro nor the terms appear again.
        start();
        assertNull(nextStarted(AppIntroActivity.class.getName()));
        assertNull(shown(TermsDialog.class, 0));
    }

    @Test
    public void termsAcceptedOnlyWhenThePolicyOpens() throws Exception {
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so the
        // policy link cannot open and privacy must stay unaccepted; once starts are allowed,
        // opening the page accepts it.
        shadowOf(app).checkActivities(true);
        start();
        Dialog terms = shown(TermsDialog.class, 0);
        terms.findViewById(R.id.termOfUseText).performClick();
        assertFalse(terms.isShowing());
        assertFalse(AppPreferences.getInstance(app).isAcceptPrivacy());

        shadowOf(app).checkActivities(false);
        start();
        shown(TermsDialog.class, 0).findViewById(R.id.termOfUseText).performClick();
        // The VIEW intent's URL must end with the policy file path.
        assertTrue(nextStarted(Intent.ACTION_VIEW).getDataString().endsWith("data/Privacy_Policy_Ringtone.html"));
        assertTrue(AppPreferences.getInstance(app).isAcceptPrivacy());
    }

    @Test
    public void lockSwitchAsksPatternThenStartsAndStopsServicesAndNotificationRow() throws Exception {
        // Counters are below all prompt thresholds, so no dialog gets in the way.
        usage(1, 1, 1, 0, false);
        ActivityController<HomeActivity> controller = start();
        HomeActivity home = controller.get();
        LockerSettings settings = LockerSettings.getInstance(app);
        // Discards service starts from the launch so later checks see only new ones.
        service(true);
        assertEquals(View.GONE, home.notiLayout.getVisibility());

        // With no pattern stored, enabling first opens the set-pattern screen for a result and
        // leaves the lock off.
        home.enableLockLayout.performClick();
        ShadowActivity.IntentForResult setPattern = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TKSetPatternActivity.class.getName(), setPattern.intent.getComponent().getClassName());
        assertFalse(settings.isLockScreenEnabled());
        assertFalse(service(true));
        // A pattern stored before RESULT_OK arrives is what lets the result turn the lock on and
        // start the service.
        settings.setLockPattern("0124");
        shadowOf(home).receiveResult(setPattern.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isLockScreenEnabled() && home.switcherEnableLock.isChecked());
        assertTrue(service(true));

        // notification access missing: the row opens its settings screen, and hides once access is given
        assertEquals(View.VISIBLE, home.notiLayout.getVisibility());
        shadowOf(app).clearNextStartedActivities();
        home.notiLayout.performClick();
        assertNotNull(nextStarted("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        // Grants notification access by writing this package's listener component into the secure
        // setting; pause and resume make the activity check it again.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.telvero.notification.NLService");
        controller.pause().resume();
        assertEquals(View.GONE, home.notiLayout.getVisibility());
        assertTrue(home.enableNotiSwitch.isChecked());
        assertNull(nextStarted("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));

        // Stopped-service records are cleared first; turning off must stop the service, and
        // turning on again with a pattern already stored must start it without asking for one.
        service(false);
        home.enableLockLayout.performClick();
        assertFalse(settings.isLockScreenEnabled() || home.switcherEnableLock.isChecked());
        assertTrue(service(false));
        home.switcherEnableLock.performClick();
        assertTrue(settings.isLockScreenEnabled());
        assertNull(nextStarted(TKSetPatternActivity.class.getName()));
        assertTrue(service(true));
    }

    @Test
    public void lockWithoutPatternStaysOnWhenTheScreenResumes() throws Exception {
        usage(1, 1, 1, 0, false);
        ActivityController<HomeActivity> controller = start();
        HomeActivity home = controller.get();
        // With pattern lock off, enabling needs no pattern, and the lock must stay on after resume
        // rereads the state.
        LockerSettings.getInstance(app).setUsePatternLock(false);
        home.switcherEnableLock.performClick();
        controller.pause().resume();
        assertTrue(LockerSettings.getInstance(app).isLockScreenEnabled() && home.switcherEnableLock.isChecked());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndSwitchesReachTheLockScreen() throws Exception {
        // A launcher entry that the notification-apps list will offer as Chat.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Main";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
        HomeActivity home = startPlain();
        home.menuSettings.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.rowChangePattern).performClick();
        assertNotNull(nextStarted(TKSetPatternActivity.class.getName()));
        home.findViewById(R.id.rowNodeImage).performClick();
        assertNotNull(nextStarted(TKCustomImageActivity.class.getName()));
        home.findViewById(R.id.rowSecurityQuestion).performClick();
        // The security question row first asks for the current pattern; a RESULT_OK from that
        // check opens the question dialog.
        ShadowActivity.IntentForResult check = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TKCheckPatternActivity.class.getName(), check.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(check.intent, Activity.RESULT_OK, null);
        shown(SecurityQuestionDialog.class, 0).dismiss();

        LockerSettings s = LockerSettings.getInstance(app);
        // Each switch is paired with the getter it must match; each is clicked twice and must
        // agree with its setting after every click.
        Object[][] switches = {{R.id.swUsePattern, (Callable<Boolean>) s::isUsePatternLock},
                {R.id.swUnlockVibrate, (Callable<Boolean>) s::isUnlockVibrate},
                {R.id.swAlertWrongPattern, (Callable<Boolean>) s::isPlayAlertOnWrongPattern},
                {R.id.sw24HourClock, (Callable<Boolean>) s::is24HourClock},
                {R.id.swShowDateTime, (Callable<Boolean>) s::isShowDateTime},
                {R.id.swFullScreen, (Callable<Boolean>) s::isShowFullScreen},
                {R.id.swPinOn, (Callable<Boolean>) s::isPinOn}};
        for (Object[] row : switches) {
            CompoundButton sw = (CompoundButton) home.findViewById((Integer) row[0]);
            assertEquals(sw.isChecked(), ((Callable<?>) row[1]).call());
            for (int i = 0; i < 2; i++) {
                sw.performClick();
                assertEquals(sw.isChecked(), ((Callable<?>) row[1]).call());
            }
        }

        // a launcher app ticked for the lock screen's notifications: the key NLService reads
        home.findViewById(R.id.rowNotificationApps).performClick();
        ListView list = ((AlertDialog) shown(AlertDialog.class, 0)).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks the item labelled Chat; the choice is stored as a boolean under its package
            // name.
            if ("Chat".equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, 0);
        }
        assertTrue(LockerSettings.getPrefs().getBoolean("com.example.chat", false));
    }

    @Test
    public void toolsPageListsLatestAppsWithoutInstalledOnesOrShowsTheError() throws Exception {
        // Two launches: the failed reply must appear in a toast with an empty grid, and the apps
        // reply must list only Promo, with the installed app left out.
        for (String answer : new String[]{NONE, APPS}) {
            answers.put("latest", answer);
            HomeActivity home = startPlain();
            home.menuTools.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final GridView grid = (GridView) home.findViewById(R.id.gridViewTools);
            if (answer == NONE) {
                waitFor(() -> ShadowToast.showedToast(" errorMessage No apps today"));
                assertEquals(0, grid.getAdapter().getCount());
            } else {
                waitFor(() -> grid.getAdapter().getCount() > 0);
                assertEquals(1, grid.getAdapter().getCount());
                assertEquals("Promo", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_label)).getText().toString());
            }
        }
    }

    @Test
    public void backGoesPagesThenRatePromptThenExitDialogWithPromotedApps() throws Exception {
        answers.put("exchange", APPS);
        // Three launches, six days used, fifth open, installed 2.5 days ago and rate on: enough
        // for the rate prompt, the left menu and the exit dialog.
        HomeActivity home = startWith(3, 6, 5, 2.5, true);
        // the rate prompt is due on this fifth open
        shown(RateAppDialog.class, 0).dismiss();

        // the drawer of promoted apps (the asset's three)
        View open = home.findViewById(R.id.imvOpenLeftMenu);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(3, ((ListView) home.findViewById(R.id.lvLeftMenu)).getAdapter().getCount());
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        // Records the drawer's latest state; settling right after the click shows the drawer began
        // to open.
        final int[] state = {-1};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        open.performClick();
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);

        // Back steps down one page, from settings at 2 to 1 and then to 0; on the first page, back
        // shows the rate prompt, which clears show_rate_app without finishing.
        home.menuSettings.performClick();
        home.onBackPressed();
        assertEquals(1, home.viewPager.getCurrentItem());
        home.onBackPressed();
        home.onBackPressed();
        assertNotNull(shown(RateAppDialog.class, 0));
        assertFalse(AppPreferences.getInstance(app).isShowRateApp() || home.isFinishing());

        // The next back shows the exit dialog, whose grid lists the server's apps minus the
        // installed one, hence 1.
        home.onBackPressed();
        Dialog exit = shown(Dialog.class, R.id.grid);
        final GridView grid = (GridView) exit.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(app).clearNextStartedActivities();
        // More apps opens this app's store page, and confirm finishes the activity.
        exit.findViewById(R.id.dialog_confim_moreapp).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(Intent.ACTION_VIEW).getDataString());
        exit.findViewById(R.id.dialog_confim_oke).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitDialogRatePromptLeftMenuAndFullScreenRules() throws Exception {
        // launches, days used, opens, days since install -> exit dialog, else the activity ends
        Object[][] exits = {{2, 3, 1, 1.5, true}, {2, 2, 1, 1.5, false}, {1, 3, 1, 1.5, false}, {2, 3, 1, 0.5, false}};
        for (Object[] c : exits) {
            HomeActivity home = startWith((Integer) c[0], (Integer) c[1], (Integer) c[2], (Double) c[3], false);
            home.onBackPressed();
            Dialog exit = shown(Dialog.class, R.id.grid);
            assertEquals(c[4], exit != null);
            assertEquals(!(Boolean) c[4], home.isFinishing());
            if (exit != null) exit.dismiss();
        }
        // the rate prompt at the start: more than two days used, every fifth open
        for (Object[] c : new Object[][]{{3, 4, false}, {2, 5, false}, {3, 5, true}}) {
            // Days used and opens: 3 and 4 give no prompt, 2 and 5 give no prompt, 3 and 5 show
            // it.
            startWith(2, (Integer) c[0], (Integer) c[1], 1.5, true);
            assertEquals(c[2], shown(RateAppDialog.class, 0) != null);
            if ((Boolean) c[2]) ShadowDialog.getLatestDialog().dismiss();
        }
        // the left menu: more than five days used and two days since install (both met: the job test above)
        for (Object[] c : new Object[][]{{5, 2.5}, {6, 1.5}}) {
            // One condition short each time, 5 days used with 2.5 since install or 6 days with
            // 1.5; either way the menu button stays gone and the drawer locked closed.
            HomeActivity home = startWith(2, (Integer) c[0], 1, (Double) c[1], false);
            assertEquals(View.GONE, home.findViewById(R.id.imvOpenLeftMenu).getVisibility());
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    ((DrawerLayout) home.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START));
        }
        // the full-screen list, on a start the rollout picks: more than five days used, three since install
        answers.put("exchange", APPS);
        // FeatureRollout draws from a private static Random; the loop finds the first seed whose
        // first nextInt(3) is 0, and reseeding before each launch gives the rollout that draw.
        Field f = FeatureRollout.class.getDeclaredField("random");
        f.setAccessible(true);
        long seed = 0;
        while (new Random(seed).nextInt(3) != 0) seed++;
        // With the same seed, only 6 days used passes the more-than-five rule, so only that launch
        // shows the full-screen dialog.
        for (int daysUsed = 5; daysUsed <= 6; daysUsed++) {
            ((Random) f.get(null)).setSeed(seed);
            startWith(4, daysUsed, 3, 3.5, false);
            assertEquals(daysUsed == 6, shown(Dialog.class, R.id.gridTop) != null);
        }
        // The latest dialog comes from the 6-day launch; once loaded, its list holds Promo alone,
        // since the other app is installed.
        final GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridTop);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
    }
}
