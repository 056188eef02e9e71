/*
 * Describes one animated face sticker. parseAttributes reads its JSON settings, and
 * setSizeWithVariables turns the width and height expressions into a size. feedPoints supplies the
 * current face landmarks. Drawing code then reads the canvas anchor, the face anchor averaged from
 * the chosen landmarks, the size, and one texture id per frame. Texture ids come from a
 * FastImageTextureStickerCache that must already hold the folder named by "res_folder".
 * parseAttributes has to succeed before the other calls, since it fills the indices, anchor, frame
 * count and height-to-width ratio they rely on.
 */
package project.android.imageprocessing.filter.develop.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.helper.FastImageEvalEngine;

public class FastImageFaceSticker {
    private JsonParser mJsonParser = new JsonParser();
    /**
     * Stays -1 until "pic_count" is read. Afterwards it is capped at the number of frames the
     * cache holds, so it can drop to 0, which makes getCurStickerTexture return -1.
     */
    private int mStickerTextureCount = -1;
    /**
     * Point on the sticker image, from 0 to 1, that gets pinned to the face anchor. Its y is
     * stored as 1 - y of the JSON value. It is null until parsed.
     */
    private PointF mCanvasAnchor = null;                    // 0~1
    private PointF mStickerSize = new PointF(0.0f, 0.0f);

    private int mCurTextureIndex = 0;
    private FastImageTextureStickerCache mTextureStickerCache = null;
    /**
     * Landmark indices read from "anchor"; parseAttributes appends to this list rather than
     * replacing it.
     */
    private List<Integer> mFaceAnchorIndexs = new ArrayList<>();
    private List<PointF> mCurFacePoints;
    protected float[] mPoints;
    private String mStickerName;
    private String mStickerResPath;
    private String mStickerResName;
    private Context mContext = null;
    private FastImageFaceSticker(){};

    private boolean mEvalStickerWidth, mEvalStickerHeight;
    private String mStickerWidthExp, mStickerHeightExp;

    /**
     * Height divided by width of the first frame file that decodes, e.g. 2.0 for an image 100 wide
     * and 200 tall; stays 0.0f when no frame decodes.
     */
    private float mStickerHWRatio;

    public FastImageFaceSticker(Context context, String name, String path, FastImageTextureStickerCache cache) {
        mStickerName = name;
        mStickerResPath = path;
        mTextureStickerCache = cache;
        mFaceAnchorIndexs.clear();
        mContext = context;
    }

    /**
     * Every key is required, and a missing or malformed one returns false with the values read
     * before it left set. Any exception, such as a non-numeric value or a folder the cache lacks,
     * is caught and also gives false.
     */
    public boolean parseAttributes(JsonObject mainObject) {
        try {
            JsonElement element =  mainObject.get("anchor");
            // 读取anchor index
            if (element != null && element.isJsonArray()) {
                for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                    mFaceAnchorIndexs.add(element.getAsJsonArray().get(i).getAsInt());
                }
            } else {
              return false;
            }
            if ((element = mainObject.get("pic_count")) != null) {
                mStickerTextureCount = element.getAsInt();
                if (mStickerTextureCount <= 0) {
                    return false;
                }
            } else {
                return false;
            }

            // 读取anchor点
            if ((element = mainObject.get("anchor_pt")) != null) {
                JsonArray array = element.getAsJsonArray();
                if (array != null && array.size() == 2) {
                   mCanvasAnchor = new PointF(array.get(0).getAsFloat(), 1.0f - array.get(1).getAsFloat());
                } else {
                    return false;
                }
            } else {
                return false;
            }

            // 解析长宽相对脸部大小的变量
            if ((element = mainObject.get("size")) != null) {
                JsonObject obj = element.getAsJsonObject();
                // Either side may be left out; setSizeWithVariables then derives it from the other
                // through mStickerHWRatio.
                mEvalStickerWidth = obj.has("width");
                mEvalStickerHeight = obj.has("height");
                if (mEvalStickerWidth) {
                    mStickerWidthExp = obj.get("width").getAsString();
                }
                if (mEvalStickerHeight) {
                    mStickerHeightExp = obj.get("height").getAsString();
                }
            } else {
                return false;
            }

            // 从缓存中读取贴纸纹理
            if (mainObject.has("res_folder")) {
                String stickerFolder = mainObject.get("res_folder").getAsString();
                mStickerResName = stickerFolder;
                String resPath = mStickerResPath.concat("/" + stickerFolder);
                Log.i(mStickerName, "sticker res path:" + resPath);
                // Frames are decoded here only to measure the aspect ratio: the loop stops at the
                // first readable frame and frees it at once, while the textures themselves come
                // from the cache.
                for (int i = 0; i < mStickerTextureCount; i++) {
                    String fileName = resPath + "/" + stickerFolder + "_" + i + ".png";
                    Bitmap bitmap;
                    if (fileName.startsWith("assets://")) {
                        try (InputStream stream = mContext.getAssets()
                                .open(fileName.replace("assets://", ""))) {
                            bitmap = BitmapFactory.decodeStream(stream);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(fileName);
                    }
                    if (bitmap != null) {
                        mStickerHWRatio = (float)bitmap.getHeight() / bitmap.getWidth();
                        bitmap.recycle();
                        break;
                    }
                }

                // getTextureCount throws when the cache has no entry for this folder, and the
                // catch turns that into false. Example: pic_count 10 with 8 cached frames gives 8.
                mStickerTextureCount = Math.min(mTextureStickerCache.getTextureCount(stickerFolder), mStickerTextureCount);
            } else {
                return false;
            }

        } catch (Exception e) {
            Log.e(mStickerName, "parse cur face attributes failed.");
            return false;
        }
        return true;
    }

    public boolean setSizeWithVariables(Map<String, Float> variables) {
        if (mEvalStickerWidth) {
            String exp = mStickerWidthExp;
            for (Map.Entry<String, Float> item : variables.entrySet()) {
                exp = exp.replace("@variable/" + item.getKey().toString(), item.getValue().toString());
            }
            Log.d(mStickerName, "calc exp:" + exp);
            try {
                mStickerSize.x = (float) FastImageEvalEngine.eval(exp);
            } catch (RuntimeException e) {
                Log.e(mStickerName, "calc expression error:" + e.toString());
                return false;
            }
        }
        if (mEvalStickerHeight) {
            String exp = mStickerHeightExp;
            for (Map.Entry<String, Float> item : variables.entrySet()) {
                exp = exp.replace("@variable/" + item.getKey().toString(), item.getValue().toString());
            }
            Log.d(mStickerName, "calc exp:" + exp);
            try {
                mStickerSize.y = (float) FastImageEvalEngine.eval(exp) * mStickerHWRatio;
            } catch (RuntimeException e) {
                Log.e(mStickerName, "calc expression error:" + e.toString());
                return false;
            }
        }
        // The height step must run before this line so that a missing width can be derived from
        // it.
        if (!mEvalStickerWidth) {
            mStickerSize.x = mStickerSize.y / mStickerHWRatio;
        }
        if (!mEvalStickerHeight) {
            mStickerSize.y =  mStickerSize.x * mStickerHWRatio;
        }
        return true;
    }

    /**
     * Needs at least 90 landmarks. The caller's list itself is kept, not a copy, so it is read
     * again on each getFaceAnchor call.
     */
    public void feedPoints(List<PointF> pointFList) {
        if (pointFList.size() >= 90) {
            mCurFacePoints = pointFList;
        } else {
            throw new IllegalArgumentException("points number is not enough!");
        }
    }

    public PointF getCanvasAnchor() {
        return mCanvasAnchor;
    }

    /**
     * With more than one index, returns the mean of those landmarks, e.g. (0.2,0.3) and (0.4,0.5)
     * give (0.3,0.4). A single index returns that landmark object itself. Call only after
     * feedPoints.
     */
    public PointF getFaceAnchor() {
        if (mFaceAnchorIndexs.size() > 1) {
            PointF anchorPoint = new PointF();
            for (int i = 0; i < mFaceAnchorIndexs.size(); i++) {
                anchorPoint.x += mCurFacePoints.get(mFaceAnchorIndexs.get(i)).x;
                anchorPoint.y += mCurFacePoints.get(mFaceAnchorIndexs.get(i)).y;
            }
            anchorPoint.x /= mFaceAnchorIndexs.size();
            anchorPoint.y /= mFaceAnchorIndexs.size();
            return anchorPoint;
        } else {
            return mCurFacePoints.get(mFaceAnchorIndexs.get(0));
        }
    }

    /**
     * Each call moves to the next frame, so it belongs once per drawn frame; with 3 frames,
     * successive calls return frames 0, 1, 2, 0 and so on.
     */
    public int getCurStickerTexture() {
        int ret;
        if (mStickerTextureCount > 0) {
            ret = mTextureStickerCache.getTexture(mStickerResName, mCurTextureIndex);
            mCurTextureIndex++;
            mCurTextureIndex %= mStickerTextureCount;
        } else {
            ret = -1;
        }

        return ret;
    }

    public PointF getCurStickerSize() {
        return mStickerSize;
    }
}
