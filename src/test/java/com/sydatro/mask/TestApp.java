package com.sydatro.mask;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.business.constant.ApiConfig;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.api.bean.ReqRegister;
import com.sydatro.mask.business.user.api.bean.ReqSendCode;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.api.service.AccountApi;
import com.sydatro.mask.business.user.api.service.UserApi;
import com.sydatro.mask.business.welcome.WelcomeActivity;
import com.sydatro.mask.upload.OssUploader;
import com.sydatro.stub.server.StandInServer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the stand-in server with the app's settings pointed at it, waiting for the
 * app's background work, and reading what is on the screen.
 */
public final class TestApp {
    public static StandInServer server;

    private TestApp() {
    }

    /** Starts the stand-in server on a free loopback port and points the app's settings at it. */
    public static StandInServer startServer() {
        server = StandInServer.start(0);
        System.setProperty("mask.api.url", server.baseUrl());
        System.setProperty("mask.oss.url", server.ossUrl());
        System.setProperty("mask.crash.url", server.baseUrl() + "crash");
        // The settings are read once per class loader; a class already loaded keeps its value.
        ApiConfig.BASE_URL = server.baseUrl();
        OssUploader.baseUrl = server.ossUrl();
        return server;
    }

    /**
     * Signs a phone in on the server with the code it "sent" and stores the user as the app does
     * after a login, so the next start finds a stored user.
     */
    public static User loginAs(String phone) throws Exception {
        AccountApi api = ApiClientHolder.getRetrofit().create(AccountApi.class);
        ReqSendCode sms = new ReqSendCode();
        sms.setPhone(phone);
        api.sendSmsCode(sms).execute();
        ReqRegister login = new ReqRegister();
        login.setPhone(phone);
        login.setCode(server.lastSmsCode(phone));
        User user = api.login(login).execute().body().getData();
        CurrentUser.setCurrentUser(null);
        CurrentUser.saveUser(user);
        return user;
    }

    public static void grantAllPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        shadow.grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE");
    }

    /** Runs the main looper (and lets worker threads answer) until the condition holds or 10 s pass. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** What read gives once it stops changing (a thread that was just told to stop may still land its last write). */
    public static <T> T settled(Callable<T> read) throws Exception {
        T value;
        do {
            value = read.call();
            Thread.sleep(200);
        } while (!value.equals(read.call()));
        return value;
    }

    /** Lets time pass on the main looper, with worker threads answering meanwhile. */
    public static void idle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The texts of the shown TextViews (buttons and fields included) under a view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first shown view whose text is the given one, or null. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window to a PNG file (480 x 800). */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the app at WelcomeActivity (with what is stored) and lets 3 s pass; returns the welcome screen. */
    public static Activity welcome() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(3000);
        return welcome;
    }

    /** welcome(), then the activity it started, opened: the screen the app shows after its start. */
    public static Activity startApp() throws Exception {
        return open(shadowOf(welcome()).getNextStartedActivity());
    }

    /** Starts the app at WelcomeActivity and returns the intent it routes to, as soon as it does. */
    public static Intent route() throws Exception {
        grantAllPermissions();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** route(), then the screen it routes to, opened. */
    public static Activity launch() throws Exception {
        return open(route());
    }

    /** Creates and runs, as Android would, the activity this intent starts. */
    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The fragment shown in the activity's fragment container. */
    public static Fragment top(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.mp_fragment_container_id);
    }

    /** The class name of top(activity), or null. */
    public static String topName(Activity activity) {
        return top(activity) == null ? null : top(activity).getClass().getSimpleName();
    }

    /** Taps a view, or the nearest of its parents that answers taps. */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the shown text under root (see click) and lets 300 ms pass. */
    public static void tap(View root, String text) throws Exception {
        click(viewWithText(root, text));
        idle(300);
    }

    /**
     * The newest shown dialog that holds this view id (an Integer) or text (a String), once one shows (10 s at most);
     * fails the test if none does. Dialogs are found by what they hold, not as the latest: the home's "no location"
     * dialog comes up over any other at a moment of its own.
     */
    public static Dialog dialog(Object holds) throws Exception {
        for (int i = 0; i < 500; i++) {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int k = shown.size() - 1; k >= 0; k--) {
                Dialog d = shown.get(k);
                if (d.isShowing() && (holds instanceof Integer ? d.findViewById((Integer) holds) != null
                        : viewWithText(d.getWindow().getDecorView(), (String) holds) != null)) {
                    return d;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        throw new AssertionError("no shown dialog holds " + holds);
    }

    /** Taps the shown text in the dialog that holds it (see dialog and tap). */
    public static void tapDialog(String text) throws Exception {
        tap(dialog(text).getWindow().getDecorView(), text);
    }

    /** The id of the list in an AlertDialog made with setAdapter (the city picker's), to find it with dialog(). */
    public static int alertList() {
        return android.content.res.Resources.getSystem().getIdentifier("select_dialog_listview", "id", "android");
    }

    /** Taps the given button of the dialog that holds this text (see dialog) and lets 100 ms pass. */
    public static void answer(String holds, DialogAction action) throws Exception {
        ((MaterialDialog) dialog(holds)).getActionButton(action).performClick();
        idle(100);
    }

    /** What a user's phone sends: a POST as that user (its id and token); returns the reply. */
    public static String as(User user, String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("userId", user.getUserId()).header("token", user.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Makes the user VIP: a membership order of theirs, which the payment provider reports paid. */
    public static void vip(User user) throws Exception {
        as(user, "v1/order/membership", "{\"productId\":\"vip1\",\"paymentChannel\":\"alipay\"}");
        server.markPaid(server.lastOrderNo());
    }

    /** What the server holds for the signed-in user (v1/account/info/mine through the app's client). */
    public static RespUserInfo mine() throws Exception {
        return ApiClientHolder.getRetrofit().create(UserApi.class).getMyInfo(new HashMap<>()).execute().body();
    }
}
