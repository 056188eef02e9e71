package com.sydatro.mask.business.user.userInfo;

import static com.sydatro.mask.business.user.userInfo.MineScreens.api;
import static com.sydatro.mask.business.user.userInfo.MineScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.sydatro.mask.R;
import com.sydatro.mask.TestApp;
import com.sydatro.mask.business.world.HomeActivity;
import com.sydatro.mask.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

/** J8 the Mine tab and J8a adding, replacing and deleting an album photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void mineTabShowsAlbumLabelsAndRows() throws Exception {
        HomeActivity home = MineScreens.openMine("13800000101", 0, "Lily");
        RecyclerView wall = home.findViewById(R.id.rv_album);
        // The avatar, then the add tile; a female user sees her auth state and both red dots.
        assertTrue(TestApp.waitFor(() -> wall.getChildCount() == 2));
        assertNotNull(wall.getChildAt(1).findViewById(R.id.rl_wall_add));
        assertTrue(TestApp.texts(home.findViewById(R.id.srl_mine)).contains("未认证"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_user_info_red_dot).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_date_wish_red_dot).getVisibility());

        // A photo added elsewhere shows after a pull to refresh.
        api("v1/account/photoAlbum/upload", "{\"url\":\"" + TestApp.server.ossUrl() + "static/present_2.png\",\"index\":2}");
        SwipeRefreshLayout refresh = home.findViewById(R.id.srl_mine);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(TestApp.waitFor(() -> wall.getChildCount() == 3));

        // "Recommend" shows the QR code; sharing it goes to WeChat, which answers cancelled.
        home.findViewById(R.id.rl_recommend).performClick();
        TestApp.idle(300);
        Dialog share = TestApp.dialog(R.id.iv_qr_code);
        assertNotNull(((ImageView) share.findViewById(R.id.iv_qr_code)).getDrawable());
        share.findViewById(R.id.tv_share_wechat).performClick();
        TestApp.idle(300);
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wechat).setup().get().isFinishing());
        assertTrue(!share.isShowing());
    }

    @Test
    public void addReplaceAndDeleteAlbumPhoto() throws Exception {
        HomeActivity home = MineScreens.openMine("13800000102", 1, "Tom");
        RecyclerView wall = home.findViewById(R.id.rv_album);
        assertTrue(TestApp.waitFor(() -> wall.getChildCount() == 2));

        // Add: the add tile, "album", a picked JPEG; it is uploaded, saved in slot 2 and loads back.
        File first = MineScreens.jpeg(home, "first.jpg", 0xFF3949AB);
        wall.getChildAt(1).performClick();
        pickFromAlbum(home, Uri.fromFile(first));
        assertTrue(TestApp.waitFor(() -> wall.getChildCount() == 3));
        JsonArray album = api("v1/account/photoAlbum/mine", null).getAsJsonArray();
        assertEquals(2, album.size());
        String url = album.get(1).getAsJsonObject().get("url").getAsString();
        assertTrue(url.startsWith(TestApp.server.ossUrl() + "upload/"));
        assertArrayEquals(Files.readAllBytes(first.toPath()), MineScreens.download(url));
        ImageView tile = wall.getChildAt(1).findViewById(R.id.iv_wall);
        assertTrue(TestApp.waitFor(() -> MineScreens.shows(tile, 0xFF3949AB)));

        // A file that is neither image nor video is refused before any upload.
        File text = new File(home.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "x".getBytes());
        wall.getChildAt(2).performClick();
        pickFromAlbum(home, Uri.fromFile(text));
        assertEquals("格式不支持", ShadowToast.getTextOfLatestToast());

        // With the storage out of reach the upload fails, and the user is told.
        System.setProperty("mask.oss.url", "http://127.0.0.1:1/");
        wall.getChildAt(2).performClick();
        pickFromAlbum(home, Uri.fromFile(first));
        boolean told = TestApp.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("mask.oss.url", TestApp.server.ossUrl());
        assertTrue("latest toast: " + ShadowToast.getTextOfLatestToast(), told);

        // Replace: the photo's tile, "album", another JPEG, given as a content address with no file
        // name ending, as the system picker gives it; same photo, new URL.
        File second = MineScreens.jpeg(home, "second.jpg", 0xFFFDD835);
        Uri media = Uri.parse("content://com.android.providers.media.documents/document/image%3A3101");
        shadowOf(home.getContentResolver()).registerInputStream(media, new FileInputStream(second));
        shadowOf(home.getContentResolver()).setCursor(media, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "IMG_3101.jpg"; }
            @Override public void close() { }
        });
        wall.getChildAt(1).findViewById(R.id.iv_wall).performClick();
        pickFromAlbum(home, media);
        assertTrue(TestApp.waitFor(() -> !url.equals(api("v1/account/photoAlbum/mine", null).getAsJsonArray()
                .get(1).getAsJsonObject().get("url").getAsString())));
        assertEquals(album.get(1).getAsJsonObject().get("id"),
                api("v1/account/photoAlbum/mine", null).getAsJsonArray().get(1).getAsJsonObject().get("id"));

        // Delete: the photo's tile, "delete"; only the avatar stays.
        assertTrue(TestApp.waitFor(() -> wall.getChildCount() == 3));
        wall.getChildAt(1).findViewById(R.id.iv_wall).performClick();
        tap(home, "删除");
        assertTrue(TestApp.waitFor(() -> wall.getChildCount() == 2));
        assertEquals(1, api("v1/account/photoAlbum/mine", null).getAsJsonArray().size());
    }

    /** Chooses "album" on the shown action sheet and answers the picker with the file. */
    private static void pickFromAlbum(Activity home, Uri file) throws Exception {
        TestApp.idle(300);
        tap(home, "相册");
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        TestApp.idle(300);
    }
}
