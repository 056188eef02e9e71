/*
 * Draws face stickers over an input texture, once per detected face. setFaceStickerResPath marks a
 * new resource folder, and the next afterDraw reads that folder's config.json. Its "variables",
 * "pictures" and "categories" sections become landmark-distance variables, cached textures and
 * sticker objects. renderAllFaceEffectWithFacePoints converts landmarks to clip space, stores them
 * with the face angles and draws a frame. For each face, afterDraw recomputes the variables and
 * renders every sticker through one shared drawer; face data must be supplied before afterDraw
 * runs.
 */
package project.android.imageprocessing.filter.develop.face;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.filter.develop.FastImagePointDrawer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageFaceEffectFilter extends GLTextureOutputRenderer {

    public static final String logTag = "FaceEffectFilter";


    private FastImageFaceStickerDrawer mFaceStickerRender;
    private FastImageTextureStickerCache mTextureStickerCache;
    /**
     * Set when the resource path changes; afterDraw clears it whether loading succeeds or fails.
     */
    private boolean mFaceStickerResChanged;

    private String mFaceStickerResPath;
    private Context mContext;
    private List<FastImageFaceSticker> mFaceStickers;

    /**
     * Per-face data from the last render call, indexed together: face i uses points i and angles
     * i.
     */
    private List<float[]> mAllFaceAngels;
    private List<List<PointF>> mAllFacePoints;

    /**
     * Maps each variable name to its current value; mJsonVariables keeps the raw definitions that
     * calcVariables evaluates again for each face.
     */
    private Map<String, Float> mVariables;
    private JsonObject mJsonVariables;

    private FastImagePointDrawer mPointDrawer;

    public FastImageFaceEffectFilter(Context context) {
        mVariables = new HashMap<String, Float>();
        mJsonVariables = null;
        mPointDrawer = new FastImagePointDrawer();
        mFaceStickerRender = new FastImageFaceStickerDrawer();
        mFaceStickerResChanged = false;
        mContext = null;
        mFaceStickers = new ArrayList<FastImageFaceSticker>();

        mContext = context;
        if (mContext == null) {
            throw new IllegalArgumentException("Context can not be null.");
        }

        mTextureStickerCache = new FastImageTextureStickerCache(mContext);
    }

    /**
     * Returns false on a malformed document or a failed texture cache. Variables are reset first,
     * so a later failure leaves them cleared. Stickers are appended, so the caller clears
     * mFaceStickers beforehand.
     */
    private boolean parseFaceJsonAttributes(String jsonText) {
        JsonParser parser = new JsonParser();
        try {
            JsonObject jsonObject = parser.parse(jsonText).getAsJsonObject();
            // 解析变量
            mJsonVariables = null;
            mVariables.clear();
            if (jsonObject.has("variables")) {
                mJsonVariables = jsonObject.get("variables").getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : mJsonVariables.entrySet()) {
                    // Every variable holds 0 until calcVariables sees a face.
                    mVariables.put(entry.getKey().toString(), 0.0f);
                    Log.i(logTag, "variable name:" + entry.getKey().toString() + "value:" + entry.getValue().toString());
                }
            }

            // 解析res信息
            if (jsonObject.has("pictures")) {
                JsonObject picturesObject = jsonObject.get("pictures").getAsJsonObject();
                // Textures are built before any sticker is created; a failure here returns before
                // the categories are read.
                if (!mTextureStickerCache.generateTextureCaches(picturesObject, mFaceStickerResPath)) {
                    Log.e(logTag, "Generate res texture cache failed.");
                    return false;
                }
            }

            // 解析feature属性
            if (jsonObject.has("categories")) {
                JsonObject categoriesObject = jsonObject.get("categories").getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : categoriesObject.entrySet()) {
                    FastImageFaceSticker faceSticker = new FastImageFaceSticker(mContext, entry.getKey().toString(),
                            mFaceStickerResPath, mTextureStickerCache);
                    // Only entries whose attributes parse are kept; the rest are dropped without
                    // notice.
                    if (faceSticker.parseAttributes((JsonObject) entry.getValue()))
                        mFaceStickers.add(faceSticker);
                }
            }

            return true;
        } catch (IllegalStateException e) {
            // 解析res路径下json格式错误
            e.printStackTrace();
            // getAsJsonObject throws IllegalStateException when an element is not a JSON object.
            return false;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    private float distance(PointF lhs, PointF rhs) {
        return (float) Math.sqrt((float) (Math.pow(lhs.x - rhs.x, 2.0) + Math.pow(lhs.y - rhs.y, 2.0)));
    }

    private void calcVariables(List<PointF> facePoint) {
        if (mJsonVariables != null) {
            for (Map.Entry<String, JsonElement> entry : mJsonVariables.entrySet()) {
                JsonElement tempObject = entry.getValue();
                // Only a definition that is a two-element array [i, j] is evaluated, as the
                // distance between landmarks i and j in clip coordinates; e.g. (0,0) and (0.3,0.4)
                // give 0.5. Any other definition keeps its previous value, which is 0 after
                // parsing.
                if (tempObject.isJsonArray() && tempObject.getAsJsonArray().size() == 2) {
                    int indexLhs = tempObject.getAsJsonArray().get(0).getAsInt();
                    int indexRhs = tempObject.getAsJsonArray().get(1).getAsInt();
                    mVariables.put(entry.getKey().toString(), distance(facePoint.get(indexLhs), facePoint.get(indexRhs)));
                }
            }
        }
    }

    public void setFaceStickerResPath(String path) {
        // Paths are compared by content when both are non-null, and otherwise by reference, so
        // null to null is no change, while null to a path, or a path to null, counts as one.
        if (mFaceStickerResPath != null && path != null) {
            if (!mFaceStickerResPath.contentEquals(path)) {
                mFaceStickerResPath = path;
                mFaceStickerResChanged = true;
            }
        } else if (path != mFaceStickerResPath) {
            mFaceStickerResPath = path;
            mFaceStickerResChanged = true;
        }
    }

    // 进行滤镜
    public void renderAllFaceEffectWithFacePoints(int textureID, List<List<PointF>> allFacePoints, List<float[]> allFaceAngles, float textureWidth, float textureHeight) {
        // Maps pixel coordinates to clip space with y flipped: on a 720x1280 texture, (360, 0)
        // becomes (0, 1). The caller's PointF objects are changed in place, so passing the same
        // objects twice converts them twice.
        mAllFacePoints = new ArrayList<>();
        for (int i = 0; i < allFacePoints.size(); i++) {
            List<PointF> facePoints = allFacePoints.get(i);
            List<PointF> newPoint = new ArrayList<>();
            for (int j = 0; j < facePoints.size(); j++) {
                PointF pointF = facePoints.get(j);
                pointF.x = pointF.x / textureWidth * 2 - 1.0f;
                pointF.y = 1 - pointF.y / textureHeight * 2;
                newPoint.add(pointF);
            }
            mAllFacePoints.add(newPoint);
        }

        mAllFaceAngels = allFaceAngles;

        texture_in = textureID;
        setRenderSize(getWidth(), getHeight());
        markAsDirty();
        onDrawFrame();
    }

    @Override
    public void afterDraw() {
        // Resources load here, on the draw after the path changed; a null path just leaves the
        // sticker list empty.
        if (mFaceStickerResChanged) {
            mFaceStickers.clear();
            if (mFaceStickerResPath != null) {
                // 设置新的贴图路径
                String jsonPath = mFaceStickerResPath.concat("/config.json");
                // 解析新的贴图
                try {
                    InputStream inputStream = null;
                    // 加载Json文件
                    if (jsonPath.startsWith("assets://")) {
                        inputStream = mContext.getAssets().open(jsonPath.replace("assets://", ""));
                    } else {
                        inputStream = new FileInputStream(jsonPath);
                    }
                    byte[] buffer;
                    try {
                        buffer = new byte[inputStream.available()];
                        // 读取文件内容
                        inputStream.read(buffer);
                    } finally {
                        inputStream.close();
                    }
                    String jsonText = new String(buffer, "UTF-8");

                    if (!parseFaceJsonAttributes(jsonText)) {
                        // Each failure path also clears the flag, so a broken config is not
                        // retried every frame; only a new path triggers another load.
                        mFaceStickerResChanged = false;
                        return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mFaceStickerResChanged = false;
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    mFaceStickerResChanged = false;
                    return;
                }
            }

            mFaceStickerResChanged = false;
        }

        // 当贴图资源存在时，开始进行贴图绘制 //
        for (int i = 0; i < mAllFacePoints.size(); i++) {
            List<PointF> curPoint = mAllFacePoints.get(i);
            calcVariables(curPoint);
            // 设置alpha通道混合
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Angles are looked up by face index, so allFaceAngles needs at least as many entries
            // as allFacePoints.
            mFaceStickerRender.setFaceAngels(mAllFaceAngels.get(i));
            for (int j = 0; j < mFaceStickers.size(); ++j) {
                FastImageFaceSticker curSticker = mFaceStickers.get(j);
                // The shared drawer is set up again for each sticker: first the points and the
                // size from the variables, then the sticker, then a render over the full output
                // rect.
                curSticker.feedPoints(curPoint);
                curSticker.setSizeWithVariables(mVariables);
                mFaceStickerRender.setFaceSticker(curSticker);
                mFaceStickerRender.renderWithRect(new Rect(0, 0, getWidth(), getHeight()));
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mFaceStickerRender != null) {
            mFaceStickerRender.destroy();
        }
        mTextureStickerCache.destroy();
    }
}
