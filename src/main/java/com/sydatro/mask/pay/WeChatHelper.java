/*
 * Holds one lazily created IWXAPI, registered with the app id when the singleton is built, and
 * uses it to forward payment requests and to share images to a WeChat chat. shareImage checks that
 * WeChat is installed, then sendImage builds an image message with a 128x128 thumbnail squeezed
 * under a size limit, tags it with a time-based transaction id and sends it to the chat session
 * scene. compressImage and createTransaction are static and work without the instance.
 */
package com.sydatro.mask.pay;

import android.graphics.Bitmap;

import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.basic.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatHelper {

    private static WeChatHelper instance;

    public IWXAPI getApi() {
        return api;
    }

    private IWXAPI api;

    private WeChatHelper() {
        api = WXAPIFactory.createWXAPI(AppContext.getContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WeChatHelper getInstance() {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }

    public void sendPayReq(PayReq payReq) {
        api.sendReq(payReq);
    }

    public void shareImage(Bitmap bitmap) {
        IWXAPI iwxapi = WeChatHelper.getInstance().getApi();
        // When WeChat is missing, only a toast is shown and the bitmap is left untouched.
        boolean wxAppInstalled = iwxapi.isWXAppInstalled();
        if (wxAppInstalled) {
            sendImage(bitmap);
        } else {
            ToastUtil.show2("没有安装");
        }
    }

    private void sendImage(Bitmap bitmap) {
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail has to be scaled before the source is recycled on the next line; after
        // shareImage the caller's bitmap can no longer be drawn.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
        bitmap.recycle();
        // The limit is in kilobytes, because compressToLimit compares it against byte length
        // divided by 1024.
        msg.thumbData = compressImage(thumb, 10000);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static String createTransaction(String type) {
        // For type "img" this gives "img" followed by the current millisecond count; a null type
        // gives the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns null when bmp is null or when compression throws; otherwise it returns the bytes
     * from compressToLimit.
     */
    public static byte[] compressImage(Bitmap bmp, int maxSize) {
        if (bmp != null) {
            float kb = maxSize;
            try {
                return compressToLimit(bmp, kb);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 质量压缩至指定大小
     */
    private static byte[] compressToLimit(Bitmap src, float limitKb) {
        // Encodes at JPEG quality 100 and then lowers quality by 5 until the output fits; for
        // example, with a 25 KB limit, 30 KB at 100 and 24 KB at 95, it stops at 95.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        src.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        while (true) {
            byte imageBytes[] = outputStream.toByteArray();
            float length = imageBytes.length / 1024f;
            if (length <= limitKb) {
                break;
            }
            quality -= 5;
            outputStream.reset();
            // After twenty steps quality reaches 0. The stream has just been reset and is not
            // written again, so the returned array is empty.
            if (quality <= 0) {
                break;
            }
            src.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return outputStream.toByteArray();
    }

}
