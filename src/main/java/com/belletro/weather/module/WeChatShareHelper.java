/*
 * Wraps the WeChat open SDK to share web pages, images, bitmaps and text either to a chat session
 * or to the timeline. A single lazily created instance holds the IWXAPI handle: register must run
 * before any share call, since every public share method returns silently while the handle is
 * null, and release detaches it again. Each share method first checks that WeChat is installed. It
 * then turns the image argument (empty, a Base64 data URI, or a URL or resource loaded through
 * Glide) into thumbnail bytes or a Bitmap. The private send methods build a SendMessageToWX.Req
 * from that result and dispatch it.
 */
package com.belletro.weather.module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belletro.weather.util.ImageUtil;
import com.belletro.weathercal.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享的帮助类
 */

public class WeChatShareHelper {

    /**
     * Log tag, used only by register to report whether app registration succeeded.
     */
    private static String TAG = WeChatShareHelper.class.getSimpleName();

    /**
     * Shared SDK handle, set by register and cleared by release; every public share method checks
     * it for null and does nothing while it is unset.
     */
    private IWXAPI wxApi;

    private WeChatShareHelper() {
    }

    /**
     * Returns the one shared instance, so the handle set by register is visible to every caller.
     */
    public static WeChatShareHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on first access to INSTANCE, so the instance is created
     * lazily, and JVM class initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final WeChatShareHelper INSTANCE = new WeChatShareHelper();
    }

    /**
     * 向微信会话分享
     *
     * @param webpageUrl 网页地址
     * @param title      分享标题
     * @param imageUrl   图片地址
     * @param desc       分享描述
     */
    public void shareWebPageToSession(final Activity activity, final String title,
                                      final String webpageUrl, String imageUrl, final String desc) {
        // If register has not been called, the share is dropped silently, with no toast.
        if (wxApi == null) return;
        // When WeChat is missing, a short toast is shown and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        // There are three image sources. No image sends the page without a thumbnail. A Base64
        // data URI is decoded synchronously. Anything else goes through Glide, so the request is
        // sent later from a callback.
        if (TextUtils.isEmpty(imageUrl)) {
            sendWebPage(activity, title, webpageUrl, null,
                    SendMessageToWX.Req.WXSceneSession, desc);
        } else if (ImageUtil.isBase64ImageUri(imageUrl)) {
            // Takes the second comma-separated segment as the Base64 payload, so for a URI shaped
            // like 'data:image/png;base64,<payload>' only the payload is decoded. The raw bytes
            // become the thumbnail without recompression.
            byte[] imageData = Base64.decode(imageUrl.split(",")[1], Base64.DEFAULT);
            sendWebPage(activity, title, webpageUrl, imageData,
                    SendMessageToWX.Req.WXSceneSession, desc);
        } else {
            // Glide ties the load to the activity's lifecycle. This method returns before the
            // image arrives, and the page is sent only from one of the two callbacks below.
            Glide.with(activity).asBitmap().load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            byte[] imageData = ImageUtil.compressToJpegBytes(resource);
                            // A null result from the compressor falls back to sending the page
                            // with no thumbnail rather than skipping the share.
                            if (imageData == null) {
                                sendWebPage(activity, title, webpageUrl, null,
                                        SendMessageToWX.Req.WXSceneSession, desc);
                            } else {
                                sendWebPage(activity, title, webpageUrl, imageData,
                                        SendMessageToWX.Req.WXSceneSession, desc);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load still shares the page, just without a thumbnail.
                            sendWebPage(activity, title, webpageUrl, null,
                                    SendMessageToWX.Req.WXSceneSession, desc);
                        }
                    });
        }
    }


    /**
     * 向微信朋友圈分享
     *
     * @param webpageUrl 网页地址
     * @param title      分享标题
     * @param imageUrl   图片地址
     * @param desc       分享描述
     */
    public void shareWebPageToTimeline(final Activity activity, final String title,
                                       final String webpageUrl, String imageUrl, final String desc) {
        // Same flow as shareWebPageToSession, but every branch targets the timeline scene.
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            sendWebPageToTimeline(activity, title, webpageUrl, (byte[]) null,
                    desc);
        } else if (ImageUtil.isBase64ImageUri(imageUrl)) {
            byte[] imageData = Base64.decode(imageUrl.split(",")[1], Base64.DEFAULT);
            sendWebPageToTimeline(activity, title, webpageUrl, imageData,
                    desc);
        } else {
            Glide.with(activity).asBitmap().load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            byte[] imageData = ImageUtil.compressToJpegBytes(resource);
                            if (imageData == null) {
                                sendWebPageToTimeline(activity, title, webpageUrl,
                                        (byte[]) null, desc);
                            } else {
                                sendWebPageToTimeline(activity, title, webpageUrl,
                                        imageData, desc);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            sendWebPageToTimeline(activity, title, webpageUrl,
                                    (byte[]) null, desc);
                        }
                    });
        }
    }

    /**
     * 向微信朋友分享一个图片地址
     *
     * @param title    标题
     * @param desc     描述
     * @param url      指定跳转链接
     */
    public void shareImageUrlToSession(final Activity activity, final String title, final String url,
                                       String imageUrl, final String desc) {
        // Despite the page arguments, a successful image load shares the image itself. Title, url
        // and desc are used only when there is no image or the load fails, in which case a link
        // card is sent instead.
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            sendWebPageToSession(activity, title, url, (byte[]) null,
                    desc);
        } else {
            if (ImageUtil.isBase64ImageUri(imageUrl)) {
                // Unlike the web page methods, the decoded bytes are turned back into a Bitmap by
                // Glide, because the image message carries a Bitmap, not bytes.
                byte[] imageData = Base64.decode(imageUrl.split(",")[1], Base64.DEFAULT);
                Glide.with(activity).asBitmap().load(imageData)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                // No thumbnail bytes are passed, so the image message goes out
                                // without thumbData.
                                sendImageToSession(resource, null);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                sendWebPageToSession(activity, title, url, (byte[]) null,
                                        desc);
                            }
                        });
            } else {
                Glide.with(activity).asBitmap().load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                sendImageToSession(resource, null);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                sendWebPageToSession(activity, title, url, (byte[]) null,
                                        desc);
                            }
                        });
            }
        }
    }

    /**
     * 向微信朋友圈分享
     *
     * @param url      指定跳转链接
     * @param title    标题
     * @param desc     描述
     */
    public void shareImageUrlToTimeline(final Activity activity, final String title, final String url,
                                        String imageUrl, final String desc) {
        // Mirrors shareImageUrlToSession for the timeline scene: the image is shared directly on
        // success, and a link card is the fallback.
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            sendWebPageToTimeline(activity, title, url, (byte[]) null,
                    desc);
        } else {
            if (ImageUtil.isBase64ImageUri(imageUrl)) {
                byte[] imageData = Base64.decode(imageUrl.split(",")[1], Base64.DEFAULT);
                Glide.with(activity).asBitmap().load(imageData)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                sendImageToTimeline(resource, null);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                sendWebPageToTimeline(activity, title, url, (byte[]) null,
                                        desc);
                            }
                        });
            } else {
                Glide.with(activity).asBitmap().load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                sendImageToTimeline(resource, null);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                sendWebPageToTimeline(activity, title, url, (byte[]) null,
                                        desc);
                            }
                        });
            }
        }
    }

    /**
     * Builds a link card: the URL becomes a WXWebpageObject, title and desc become the card text,
     * and the optional bytes become its thumbnail. The scene constant decides session or timeline,
     * and the activity argument is not read here.
     */
    private void sendWebPage(Activity activity, String title, String webpageUrl, byte[] shareImageData,
                             int scene, String desc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // A null thumbnail leaves thumbData unset, so callers pass null for the no-image case.
        if (shareImageData != null) {
            msg.thumbData = shareImageData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids for link cards are 'webPage' followed by the current millisecond time.
        req.transaction = createTransaction("webPage");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Fixes the scene to session; the timeline variant below differs only in the scene constant.
     */
    private void sendWebPageToSession(Activity activity, String title, String webpageUrl, byte[] shareImageData,
                                      String desc) {
        sendWebPage(activity, title, webpageUrl, shareImageData, SendMessageToWX.Req.WXSceneSession,
                desc);
    }

    private void sendWebPageToTimeline(Activity activity, String title, String webpageUrl, byte[] shareImageData,
                                       String desc) {
        sendWebPage(activity, title, webpageUrl, shareImageData, SendMessageToWX.Req.WXSceneTimeline,
                desc);
    }

    private void sendImageToSession(Bitmap sendBitmap, byte[] shareImageData) {
        sendImage(sendBitmap, shareImageData, SendMessageToWX.Req.WXSceneSession);
    }

    private void sendImageToTimeline(Bitmap sendBitmap, byte[] shareImageData) {
        sendImage(sendBitmap, shareImageData, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Wraps the bitmap itself as the shared image. Thumbnail bytes are optional, and every caller
     * in this class passes null.
     */
    private void sendImage(Bitmap sendBitmap, byte[] shareImageData, int scene) {
        WXImageObject imageObject = new WXImageObject(sendBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        if (shareImageData != null) {
            msg.thumbData = shareImageData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * 分享图片到微信朋友
     */
    public void shareBitmapToSession(Activity activity, Bitmap bmp) {
        // The bitmap is sent as-is, with no thumbnail, once the handle and installation checks
        // pass.
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        sendImage(bmp, null, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享图片到微信朋友圈
     */
    public void shareBitmapToTimeline(Activity activity, Bitmap bmp) {
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        sendImage(bmp, null, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享文字到微信朋友
     */
    public void shareTextToSession(Activity activity, String text) {
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        sendText(activity, text, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享文字到微信朋友圈
     */
    public void shareTextToTimeline(Activity activity, String text) {
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        sendText(activity, text, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 发送文本消息到微信
     *
     * @param activity 从哪个页面来的
     * @param text     要发送的文本内容
     * @param flag     微信的flag 如将消息分享到好友界面则传0 朋友圈传1
     */
    private void sendText(Activity activity, String text, int flag) {
        // The text is set both as the object's text and as the message description. Unlike the
        // other send methods, no transaction id is set on this request.
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = flag;
        wxApi.sendReq(req);
    }

    public void register(Activity activity) {
        // Creates the handle bound to the activity and registers the app id with WeChat. The
        // boolean result is only logged, so a failed registration still leaves wxApi non-null and
        // share calls proceed.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        boolean regToWeChatResult = wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Log.i(TAG, "regToWeChatResult=" + regToWeChatResult);
    }

    public void release() {
        // Detaching and nulling the handle makes later share calls no-ops until register runs
        // again. Calling release twice does nothing extra because of the null check.
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }

    private String createTransaction(String pre) {
        // Appends the current time in milliseconds to the prefix. For example, prefix 'img' at
        // time 12345 gives 'img12345', and a null prefix yields just '12345'. Two calls with the
        // same prefix in the same millisecond produce the same id.
        return pre == null ? String.valueOf(System.currentTimeMillis()) : pre + System.currentTimeMillis();
    }

    /**
     * Like shareWebPageToSession, but a drawable resource id can stand in for the image. Here -1
     * means no resource, so only an empty URL together with -1 sends the page without a thumbnail.
     */
    public void shareWebPageToSessionOrRes(final Activity activity, final String title, String webpageUrl, String imageUrl, final String desc, final int imageRes) {
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(imageUrl) && imageRes == -1) {
            sendWebPage(activity, title, webpageUrl, null, SendMessageToWX.Req.WXSceneSession, desc);
        } else if (ImageUtil.isBase64ImageUri(imageUrl)) {
            byte[] imageData = Base64.decode(imageUrl.split(",")[1], Base64.DEFAULT);
            sendWebPage(activity, title, webpageUrl, imageData, SendMessageToWX.Req.WXSceneSession, desc);
        } else {
            // The conditional yields the resource id, boxed as an Integer, when the URL is empty,
            // and the URL string otherwise. So a non-empty URL wins over the resource, and Glide
            // loads whichever source is present.
            Glide.with(activity).asBitmap().load(TextUtils.isEmpty(imageUrl) ? imageRes : imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            byte[] imageData = ImageUtil.compressToJpegBytes(resource);
                            if (imageData == null) {
                                sendWebPage(activity, title, webpageUrl, null,
                                        SendMessageToWX.Req.WXSceneSession, desc);
                            } else {
                                sendWebPage(activity, title, webpageUrl, imageData,
                                        SendMessageToWX.Req.WXSceneSession, desc);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            sendWebPage(activity, title, webpageUrl, null,
                                    SendMessageToWX.Req.WXSceneSession, desc);
                        }
                    });
        }
    }

    /**
     * Timeline counterpart of shareWebPageToSessionOrRes, with the same -1 rule for imageRes.
     */
    public void shareWebPageToTimelineOrRes(final Activity activity, final String title,
                                            final String webpageUrl, String imageUrl, final String desc, final int imageRes) {
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(imageUrl) && imageRes == -1) {
            sendWebPageToTimeline(activity, title, webpageUrl, (byte[]) null, desc);
        } else if (ImageUtil.isBase64ImageUri(imageUrl)) {
            byte[] imageData = Base64.decode(imageUrl.split(",")[1], Base64.DEFAULT);
            sendWebPageToTimeline(activity, title, webpageUrl, imageData, desc);
        } else {
            Glide.with(activity).asBitmap().load(TextUtils.isEmpty(imageUrl) ? imageRes : imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            byte[] imageData = ImageUtil.compressToJpegBytes(resource);
                            if (imageData == null) {
                                sendWebPageToTimeline(activity, title, webpageUrl,
                                        (byte[]) null, desc);
                            } else {
                                sendWebPageToTimeline(activity, title, webpageUrl,
                                        imageData, desc);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            sendWebPageToTimeline(activity, title, webpageUrl,
                                    (byte[]) null, desc);
                        }
                    });
        }
    }


    /**
     * 分享图片到微信朋友
     */
    public void shareImageToSessionWithPath(Activity activity, Bitmap bmp, String path) {
        // The true passed below selects the session scene in sendImageWithPath.
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        sendImageWithPath(activity, true, bmp, path);
    }

    /**
     * 分享图片到微信朋友圈
     */
    public void shareImageToTimelineWithPath(Activity activity, Bitmap bmp, String path) {
        if (wxApi == null) return;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        // The false passed here selects the timeline scene in sendImageWithPath.
        sendImageWithPath(activity, false, bmp, path);

    }

    /**
     * The bitmap is needed even when a path is given, because the thumbnail is always scaled from
     * it.
     */
    private void sendImageWithPath(Activity activity, boolean isSendTOSession, Bitmap bitmap, String path) {
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj;
        // A non-empty path makes WeChat read the image from that file; otherwise the bitmap itself
        // is the payload.
        if (!TextUtils.isEmpty(path)) {
            imgObj = new WXImageObject();
            imgObj.setImagePath(path);
        } else {
            imgObj = new WXImageObject(bitmap);
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        // The thumbnail is a fixed 200x200 scale of the bitmap regardless of aspect ratio, so a
        // 400x200 source is squeezed to half its width. It is compressed once for the null check
        // and again for the assignment, and a null result leaves thumbData unset.
        if (ImageUtil.compressToJpegBytes(thumbBmp) != null) {
            msg.thumbData = ImageUtil.compressToJpegBytes(thumbBmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        //判断是分享给会话还是朋友圈
        req.scene = isSendTOSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}
