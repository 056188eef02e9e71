/*
 * Holds OpenGL texture ids for sticker frames, grouped by folder name in frame order.
 * generateTextureCaches drops the old textures, then loads <root>/<folder>/<folder>_<i>.png for
 * each folder in the JSON and keeps the resulting ids. Stickers later read those ids by folder and
 * index. destroy calls GL and needs a current GL context on the calling thread.
 */
package project.android.imageprocessing.filter.develop.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.helper.ImageHelper;

public class FastImageTextureStickerCache {
    public static final String logTag = "TextureStickerCache";
    // 对象引用
    private Context mContext;

    // 将贴纸纹理缓存
    private Map<String, List<Integer>> mTextureCache = new HashMap<String, List<Integer>>();

    public FastImageTextureStickerCache(Context context) {
        mContext= context;
    }

    /**
     * Returns -1 for an unknown folder or for an index past the frames that loaded.
     */
    public int getTexture(String folderName, int index) {
        List<Integer> textureIDs = mTextureCache.get(folderName);
        if (textureIDs == null) {
            return -1;
        }
        if (textureIDs.size() <= index) {
            return -1;
        }
        return textureIDs.get(index);
    }

    /**
     * The folder must be cached; an unknown name makes the map lookup return null and this line
     * throws NullPointerException.
     */
    public int getTextureCount(String folderName) {
        return mTextureCache.get(folderName).size();
    }

    public boolean generateTextureCaches(JsonObject rootObject, String resRootPath) {
        // Deletes every previously cached texture first, so a failed load leaves only what this
        // call managed to add.
        destroy();
        try {
            for (Map.Entry<String, JsonElement> folderItem : rootObject.entrySet()) {
                List<Integer> textureIDs = new ArrayList<Integer>();
                String folderName = folderItem.getKey().toString();
                String resPath = resRootPath.concat("/" + folderName);
                Log.i(logTag, "sticker res path:" + resPath);

                // Each folder value must be a JSON object; any other value throws
                // ClassCastException, which the catch below reports as failure.
                JsonObject obj = (JsonObject) folderItem.getValue();
                if (obj.has("count")) {
                    int count =  obj.get("count").getAsInt();
                    // A folder without "count" is not cached. An exception in a later frame or
                    // folder returns false but keeps the frames already loaded.
                    mTextureCache.put(folderName, textureIDs);
                    for (int i = 0; i < count; i++) {
                        String fileName = resPath + "/" + folderName + "_" + i + ".png";
                        Bitmap bitmap;
                        if (resPath.startsWith("assets://")) {
                            InputStream is = mContext.getAssets()
                                    .open(fileName.replace("assets://", ""));
                            try {
                                bitmap = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                        } else {
                            bitmap = BitmapFactory.decodeFile(fileName);
                        }
                        // Frames that fail to decode are skipped, so the list can hold fewer ids
                        // than count and later frames move down by one index.
                        if (bitmap != null) {
                            textureIDs.add(ImageHelper.bitmapToTexture(bitmap));
                            bitmap.recycle();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void destroy() {
        for (Map.Entry<String, List<Integer>> item: mTextureCache.entrySet()) {
            List<Integer> textureIDs = item.getValue();
            for (int i = 0; i < textureIDs.size(); i++) {
                GLES20.glDeleteTextures(1, new int[]{textureIDs.get(i)}, 0);
            }
            textureIDs.clear();
        }
        mTextureCache.clear();
    }
}
