package com.sydatro.mask.business.user.userInfo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.business.constant.ApiConfig;
import com.sydatro.mask.business.world.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;


/** The own-profile tests' way in (app start, signed in, Mine tab) and their reads of the server. */
final class MineScreens {
    private MineScreens() {
    }

    /** Adds the user on the server, signs in, starts the app and opens the Mine tab of the home screen. */
    static HomeActivity openMine(String phone, int gender, String nickname) throws Exception {
        TestApp.grantAllPermissions();
        TestApp.server.addUser(phone, gender, nickname);
        TestApp.loginAs(phone);
        android.app.Activity shown = TestApp.startApp();
        assertEquals(HomeActivity.class, shown.getClass());
        HomeActivity home = (HomeActivity) shown;
        TestApp.idle(500);
        home.findViewById(R.id.ll_mine).performClick();
        TestApp.idle(500);
        return home;
    }

    /** Clicks the first shown view with this text (or its clickable row) on the screen, else in the dialog that holds it. */
    static void tap(android.app.Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (TestApp.viewWithText(root, text) != null) TestApp.tap(root, text);
        else TestApp.tapDialog(text);
    }

    /** Picks an entry on the shown wheel picker and confirms it. */
    static void pick(android.app.Activity activity, int index) throws Exception {
        ((NumberPicker) activity.findViewById(R.id.options1)).setValue(index);
        activity.findViewById(R.id.btnSubmit).performClick();
        TestApp.idle(100);
    }

    /** A real JPEG file in the app's cache dir. */
    static File jpeg(android.content.Context context, String name, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Whether the view shows a picture of this colour (the middle pixel, give or take JPEG's loss). */
    static boolean shows(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 24;
    }

    /** The data of the server's answer to an API call as the signed-in user (GET without a body, else POST). */
    static JsonElement api(String path, String jsonBody) throws Exception {
        Request.Builder request = new Request.Builder().url(ApiConfig.BASE_URL + path);
        if (jsonBody != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), jsonBody));
        }
        String reply = ApiClientHolder.getOkHttpClient().newCall(request.build()).execute().body().string();
        return new JsonParser().parse(reply).getAsJsonObject().get("data");
    }

    /** The bytes the OSS stand-in serves at this URL. */
    static byte[] download(String url) throws Exception {
        return ApiClientHolder.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
