/*
 * Renders a note into a 1080-pixel-wide share picture, previews it, writes it to external storage
 * as a JPEG and passes it to WeChat sharing, with SharePicturePresenter in between. initData reads
 * the note markup, date, secondary line, stationery and creation time from the launching Intent,
 * then calls the presenter's shareMainBitmap when no stationery was passed and shareAltBitmap
 * otherwise. The renderers stack the same parts from top to bottom: a centered date, a faded
 * centered secondary line, the rich-text body and a signature at the bottom. They draw them on a
 * plain white page, on a page built from stationery header, tiled body and footer images, or on a
 * solid color page for stationery tagged EDC. setPreviewBitmap stores a rendered bitmap in the
 * field that saving and sharing both read, so saveBitmapToStorage and shareBitmap need it set
 * first. The saved flag and shareFile let later save or share taps reuse the JPEG already written
 * instead of compressing again.
 */
package com.belletro.weather.module.note.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.WeChatShareHelper;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.UserPictures;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.MedalManager;
import com.belletro.weather.module.note.c.ImageUtils;
import com.belletro.weather.module.note.c.ScreenUtils;
import com.belletro.weather.module.note.c.StationeryFileHelper;
import com.belletro.weather.module.note.presenter.SharePicturePresenter;
import com.belletro.weather.module.note.d.PosterDrawer;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.rtf.CheckboxBulletSpan;
import com.belletro.weather.module.note.rtf.DrawableFactory;
import com.belletro.weather.module.note.rtf.RtfHtmlUtil;
import com.belletro.weather.module.note.rtf.RtfLayout;
import com.belletro.weather.module.note.widget.MedalDialog;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.DisplayUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.account.User;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen whose save, share and render work is split with SharePicturePresenter; the presenter
 * calls back into the public methods here to render, preview, save and share.
 */
public class SharePictureWeaActivity extends VActivity<SharePicturePresenter> {

    private static final String TAG = SharePictureWeaActivity.class.getSimpleName();

    @BindView(R.id.save_view)                  View      mSave;
    @BindView(R.id.wechat_view)                View      mShareWeChat;
    @BindView(R.id.wechat_circle_view)         View      mShareWeChatCircle;
    /**
     * Shows the rendered picture, or a scaled copy when it is taller than the GPU texture limit.
     */
    @BindView(R.id.preview_img)                ImageView mPreviewView;
    @BindView(R.id.bt_close_preview)           Button    mClosePreviewBt;

    /**
     * Set true only at the very end of saveBitmapToStorage, after the JPEG is written and the
     * media scanner is notified; checked together with shareFile.exists() so a file deleted from
     * outside is written again.
     */
    private boolean saved = false;
    /**
     * Note markup from EXTRA_TEXT; each renderer strips trailing newlines, spaces and carriage
     * returns and stores the shortened string back here.
     */
    private String text;
    /**
     * When null, no date line is drawn and no vertical space is reserved for it.
     */
    private String date;
    /**
     * Secondary line drawn centered at alpha 179 under the date; the renderers replace null with
     * an empty string so StaticLayout always gets a non-null input.
     */
    private String comprehend;

    /**
     * Full-size render kept for saving and sharing; recycled in onDestroy.
     */
    private Bitmap bitmap;

    private File storageDir;
    /**
     * Written once per render and reused by later saves and shares while it still exists on disk.
     */
    private File shareFile;

    /**
     * Null selects the plain white renderer; a tag id of EDC selects the solid color renderer.
     */
    private Stationery stationery;
    private String lastStationeryId;
    /**
     * The three isBad flags only feed a debug log line at the end of renderStationeryBitmap; they
     * do not change what is drawn.
     */
    private boolean isBadHead;
    private boolean isBadBody;
    private boolean isBadFoot;
    /**
     * Defaults to -1 when the Intent carries no note id.
     */
    private int noteId;
    /**
     * Size handed to PosterDrawer for the signature, 105dp divided by the ScreenUtils scale so it
     * matches the 1080-pixel canvas rather than the device screen.
     */
    private int signatureSize;
    /**
     * Read again from preferences on every drawSignature call, so a change of mode between renders
     * takes effect.
     */
    private int signatureMode;
    /**
     * Height of the bottom strip reserved for the signature; the renderers pass height minus this
     * value to drawSignature.
     */
    private int footerHeight;

    /**
     * Starts as the default icon and is replaced asynchronously when Glide delivers the user's
     * avatar, so a render that runs before the download finishes uses the default icon.
     */
    private Drawable avatarDrawable;
    private String nickname;
    /**
     * Creation time shown by the poster signature; defaults to the moment initData runs when the
     * Intent has no value.
     */
    private long createDate;

    @Override
    public SharePicturePresenter createPresenter() {
        // Delegates to buildPresenter, which builds a new presenter on every call.
        return buildPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_picture;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void beforeSetContent() {
        super.beforeSetContent();
        // Makes the status bar fully opaque before the layout is set; initData later picks light
        // or dark status bar icons.
        StatusBarUtils.setStatusBarAlpha(this, 255);
    }

    @Override
    public void initData(Bundle saveInstance) {

        Intent intent = getIntent();
        if (intent != null) {
            text = intent.getStringExtra(Intent.EXTRA_TEXT);
            noteId = intent.getIntExtra("extra_note_id", -1);
            stationery = intent.getParcelableExtra("stationery");
            lastStationeryId = intent.getStringExtra("extra_last_use_stationery_id");
            date = intent.getStringExtra("date");
            comprehend = intent.getStringExtra("comprehend");
            createDate = intent.getLongExtra("create_date", System.currentTimeMillis());
        }

        // Falls back to the id of the stationery actually passed when no last-used stationery id
        // came in.
        if (TextUtils.isEmpty(lastStationeryId) && stationery != null) {
            lastStationeryId = String.valueOf(stationery.getId());
        }

        // For EDC stationery the header field holds a color string, which becomes the page
        // background; other stationery uses its font color instead.
        int statusBarColor;
        if (stationery != null) {
            if ("EDC".equals(stationery.getTagId())) {
                statusBarColor = Color.parseColor(stationery.getHeader());
            } else {
                statusBarColor = Color.parseColor(stationery.getFontColor());
            }
        } else {
            // -1 is 0xFFFFFFFF, opaque white, whose luminance is 1.0, so a note without stationery
            // gets dark status bar icons.
            statusBarColor = -1;
        }
        // Luminance of 0.5 or more asks for dark icons on a light bar; a dark font color such as
        // #333333, with a luminance of about 0.03, keeps the default light icons.
        if (ColorUtils.calculateLuminance(statusBarColor) >= 0.5) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // With dipToPx(105) returning 315 and a scale of 1.0 the signature size is 315; a smaller
        // scale gives a larger value.
        signatureSize = (int) (DisplayUtil.dipToPx(105) / ScreenUtils.getScale());
        footerHeight = DisplayUtil.dipToPx(53);

        // Loaded before rendering starts so the signature has a nickname and avatar to draw.
        loadUserInfo();
        // Nothing is rendered when the Intent had no text, which leaves bitmap null; the share
        // handlers then show a toast.
        if (text != null) {
            if (stationery == null) {
                getPresenter().shareMainBitmap();
            } else {
                getPresenter().shareAltBitmap();
            }
        }
    }

    /**
     * Fills nickname and avatarDrawable with app defaults, then overrides them from the signed-in
     * user when a session token exists.
     */
    private void loadUserInfo() {
        nickname = getString(R.string.app_name);
        avatarDrawable = getDrawable(R.drawable.def_icon);
        if (SessionManager.hasToken()) {
            final User user = SessionManager.getUser();
            if (user != null) {
                if (!TextUtils.isEmpty(user.getNickname())) {
                    nickname = user.getNickname();
                    // Any nickname longer than four characters is cut to its first five, so
                    // "Alexander" becomes "Alexa" while a five-character name stays whole.
                    if (nickname.length() > 4) {
                        nickname = nickname.substring(0, 5);
                    }
                }
                // Only the first picture part is used as the avatar; when it is null the default
                // icon stays.
                final String avatarUrl = UserPictures.getPicturePart(user, 0);
                if (avatarUrl != null) {
                    // The SimpleTarget only swaps the field; nothing is re-rendered, so the avatar
                    // shows only in renders made after it arrives.
                    Glide.with(this)
                            .asDrawable().load(avatarUrl).apply(GlideOptions.cropOptionsDefault()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable,
                                @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            avatarDrawable = drawable;
                        }
                    });
                }
            }
        }
    }

    public SharePicturePresenter buildPresenter() {
        return new SharePicturePresenter();
    }

    @OnClick(R.id.bt_close_preview)
    public void onClosePreview() {
        // Logs the close click before finishing, so the event is sent even though the screen goes
        // away.
        AnalyticsTracker.obtain("NpSharePreCloseClk", EventLabels.EventTypes.CLICK).send();
        finish();
    }

    @OnClick(R.id.save_view)
    public void saveBitmap() {
        AnalyticsTracker.obtain("NpSharePicDClk", EventLabels.EventTypes.CLICK).send();
        // A second tap only repeats the success toast when the JPEG from an earlier save is still
        // on disk; otherwise the presenter runs the save again.
        if (saved && shareFile != null && shareFile.exists()) {
            showSaveSuccess();
        } else {
            getPresenter().prepareShare();
        }
    }

    @OnClick(R.id.wechat_view)
    public void onShareWeChat() {
        // Both WeChat handlers refuse to share before a bitmap exists, which covers a missing text
        // and a render that returned null.
        if (bitmap == null) {
            ToastUtils.showToastResource(R.string.can_not_save_share_pic);
        } else {
            // true here and false in the circle handler choose the share target; both report the
            // share with the same value 1.
            getPresenter().shareImage(true);
            AnalyticsTracker.obtain("NpShareWechatClk", EventLabels.EventTypes.CLICK)
                    .addProp("type", "图片").send();
            getPresenter().reportNoteShare(1);
        }
    }

    @OnClick(R.id.wechat_circle_view)
    public void onShareWeChatCircle() {
        if (bitmap == null) {
            ToastUtils.showToastResource(R.string.can_not_save_share_pic);
        } else {
            getPresenter().shareImage(false);
            AnalyticsTracker.obtain("NpShareWechatFCClk", EventLabels.EventTypes.CLICK)
                    .addProp("type", "图片").send();
            getPresenter().reportNoteShare(1);
        }
    }

    /**
     * Returns the path of the saved JPEG, writing it first when needed, or null when saving failed
     * or the file is too large to share.
     */
    public String getSharePicturePath() {
        if (!saved || shareFile == null || !shareFile.exists()) {
            saveBitmapToStorage();
        }
        if (shareFile == null || !shareFile.exists()) {
            return null;
        }

        // The limit is 1024 × 10240 = 10,485,760 bytes; a larger file returns null and shows a
        // toast through runOnUiThread, since this method may be called off the main thread.
        if (shareFile.length() > 1024 * 10240L) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastResource(R.string.note_share_picture);
                }
            });
            return null;
        }
        return shareFile.getPath();
    }

    /**
     * Passes both the in-memory bitmap and the saved file path; toSession true shares to a chat
     * session, false to the timeline.
     */
    public void shareBitmap(boolean toSession, String picturePath) {
        if (toSession) {
            WeChatShareHelper.getInstance().shareImageToSessionWithPath(this, bitmap, picturePath);
        } else {
            WeChatShareHelper.getInstance().shareImageToTimelineWithPath(this, bitmap, picturePath);
        }
    }

    /**
     * Renders onto a plain white 1080-pixel page: 90-pixel side margins, a 900-pixel text column,
     * a fixed 42-pixel font and 33 pixels of extra line spacing.
     */
    public Bitmap renderTextBitmap() {
        // Baseline of the date line and, when there is no date, top of the text.
        int headerHeight = ScreenUtils.dpToPx(50);

        // The same paint draws the date and serves as the base paint of the body layout, so both
        // share size, color and letter spacing.
        TextPaint headerPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        headerPaint.setStyle(Paint.Style.FILL);
        headerPaint.setColor(getColor(R.color.content_text_color));
        headerPaint.setTextSize(42);
        // Letter spacing is in ems, so 3/42 at a 42-pixel size adds 3 pixels between letters.
        headerPaint.setLetterSpacing(3f / 42);
        headerPaint.setTypeface(Typeface.create("helve-neue", Typeface.NORMAL));

        // 1080 minus 90 on each side leaves 900 pixels for the text column.
        int contentWidth = 900;
        // Walks back over trailing '\n', ' ' and '\r'; for "abc\n \r" the index stops at 2 and the
        // text becomes "abc". Text made only of these characters leaves the index at -1 and is
        // kept unchanged.
        int index = text.length() - 1;
        while (index >= 0 && (text.charAt(index) == '\n' || text.charAt(index) == ' ' || text.charAt(index) == '\r')) {
            index--;
        }
        if (index >= 0 && index < text.length() - 1) {
            text = text.substring(0, index + 1);
        }

        // Tints the checkbox bullet icons with the same primary color the drawable provider below
        // uses.
        CheckboxBulletSpan.tintIcons(getColor(R.color.calendar_primary));
        Rect bounds = new Rect();
        int dateX = 90;
        int dateSpace = 0;
        if (date != null) {
            headerPaint.getTextBounds(date, 0, date.length(), bounds);
            // Centers the date on the 1080-pixel page; a date 300 pixels wide starts at x = 390.
            dateX = (1080 - bounds.width()) / 2;
            // Space below the date baseline: the glyph height plus 16dp before the next block
            // starts.
            dateSpace = bounds.height() + ScreenUtils.dpToPx(16);
        }
        if (comprehend == null) {
            comprehend = "";
        }
        int comprehendWidth = contentWidth;
        TextPaint comprehendPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        comprehendPaint.setStyle(Paint.Style.FILL);
        comprehendPaint.setColor(getColor(R.color.content_text_color));
        comprehendPaint.setTextSize(42);
        comprehendPaint.setAlpha(179);
        // Centered within the same 900-pixel column as the body, with 33 pixels added to each
        // line.
        StaticLayout comprehendLayout = new StaticLayout(comprehend, comprehendPaint, comprehendWidth, Layout.Alignment.ALIGN_CENTER, 1, 33, false);
        int comprehendSpace = 0;

        // An empty secondary line takes no vertical space at all; otherwise its height plus 18dp
        // is reserved.
        if (!TextUtils.isEmpty(comprehend)) {
            comprehendSpace = comprehendLayout.getHeight() + ScreenUtils.dpToPx(18);
        }
        // The markup names checkbox states with the ICON_CHECK_ON and ICON_CHECK_OFF sentinels,
        // which become tinted check drawables; any other path is parsed as a Uri and loaded as an
        // image sized to the 900-pixel column.
        CharSequence charSequence = RtfHtmlUtil.fromHtml(text, new RtfHtmlUtil.DrawableProvider() {
            @Override
            public Drawable getDrawable(String filePath) {
                if ("ICON_CHECK_ON".equals(filePath)) {
                    return DrawableFactory.createCheckDrawable(SharePictureWeaActivity.this, getColor(R.color.calendar_primary), true);
                } else if ("ICON_CHECK_OFF".equals(filePath)) {
                    return DrawableFactory.createCheckDrawable(SharePictureWeaActivity.this, getColor(R.color.calendar_primary), false);
                }
                return DrawableFactory.createImageDrawable(
                        SharePictureWeaActivity.this,
                        Uri.parse(filePath),
                        contentWidth, true);
            }
        }, null);

        // A null parse result is replaced by an empty string so RtfLayout still builds and the
        // page keeps its date, secondary line and signature.
        if (charSequence == null) {
            charSequence = "";
        }
        RtfLayout layout = new RtfLayout(charSequence, headerPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 33, 33 * 2, 33 * 2);

        // For example a layout of 1200, header 150, date space 80, no secondary line and footer
        // 159 gives 1589, which the screen-height floor below may raise.
        int height = layout.getTotalHeight() + (headerHeight + dateSpace + comprehendSpace) + footerHeight;
        // Pages are never shorter than the screen height divided by ScreenUtils.scale, so short
        // notes still fill a full screen.
        if (height < ScreenUtils.screenHeight / ScreenUtils.scale) {
            height = (int) (ScreenUtils.screenHeight / ScreenUtils.scale);
        }
        // Heights over 30000 return null instead of a bitmap; at 4 bytes per pixel 1080 × 30000
        // already needs 129,600,000 bytes.
        if (height > 30000) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        // Paints the white background one pixel row at a time: the drawable's bounds are a single
        // 1080 × 1 strip, drawn once per row.
        Drawable drawable = getResources().getDrawable(R.color.white);
        if (drawable != null) {
            drawable.setBounds(0, 0, 1080, 1);
            for (int i = 0; i < height; i++) {
                canvas.save();
                canvas.translate(0, i);
                drawable.draw(canvas);
                canvas.restore();
            }
        }

        int textX = 90;
        int textY = headerHeight;
        if (date != null) {
            // The date baseline sits at headerHeight and textY moves past the date space, so the
            // secondary line and body start below it.
            canvas.drawText(date, dateX, headerHeight, headerPaint);
            textY += dateSpace;
        }

        if (!TextUtils.isEmpty(comprehend)) {
            canvas.save();
            // The secondary line starts at x = 90 and is centered inside the 900-pixel width of
            // its own layout.
            canvas.translate(90, textY);
            comprehendLayout.draw(canvas);
            canvas.restore();
            textY += comprehendSpace;
        }

        canvas.save();
        canvas.translate(textX, textY);
        layout.draw(canvas);
        canvas.restore();

        // The signature goes in the bottom footerHeight strip that the height sum reserved.
        drawSignature(canvas, headerPaint, signatureSize, height - footerHeight);

        return result;
    }

    /**
     * Image stationery renderer; EDC stationery is handed off to renderColorBitmap. Margins, font
     * size, line, paragraph and letter spacing all come from the stationery.
     */
    public Bitmap renderStationeryBitmap() {

        if ("EDC".equals(stationery.getTagId())) {
            return renderColorBitmap();
        }

        long start = System.currentTimeMillis();
        int fontSize = stationery.getFontSize();
        String textColor = stationery.getFontColor();
        int leftMargin = stationery.getLeftMargin();
        int rightMargin = stationery.getRightMargin();
        int headerHeight = ScreenUtils.dpToPx(50);
        int bottomMargin = stationery.getBottomMargin();
        int lineSpace = stationery.getLineSpace();
        int prgSpace = stationery.getParagraphSpace();
        int letterSpacing = stationery.getLetterSpacing();
        // Margins of 90 and 90 leave the same 900-pixel column the plain renderer uses.
        int contentWidth = 1080 - leftMargin - rightMargin;
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextSize(fontSize);
        // Letter spacing values of 7 or less add nothing; above 7 the excess is turned into ems,
        // so 10 at font size 42 gives 3/42 em, about 3 pixels.
        if (letterSpacing > 7) {
            textPaint.setLetterSpacing((letterSpacing - 7) * 1.0f / fontSize);
        }

        int index = text.length() - 1;
        while (index >= 0 && (text.charAt(index) == '\n' || text.charAt(index) == ' ' || text.charAt(index) == '\r')) {
            index--;
        }
        if (index >= 0 && index < text.length() - 1) {
            text = text.substring(0, index + 1);
        }

        // Tints checkbox bullets with the stationery's font color so they match the text.
        CheckboxBulletSpan.tintIcons(Color.parseColor(textColor));
        Rect bounds = new Rect();
        int dateX = leftMargin;
        int dateSpace = 0;
        if (date != null) {
            textPaint.getTextBounds(date, 0, date.length(), bounds);
            dateX = (1080 - bounds.width()) / 2;
            // The date gap here is 18dp, against 16dp on the plain page.
            dateSpace = bounds.height() + ScreenUtils.dpToPx(18);
        }
        if (comprehend == null) {
            comprehend = "";
        }
        int comprehendWidth = contentWidth;
        TextPaint comprehendPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        comprehendPaint.setStyle(Paint.Style.FILL);
        comprehendPaint.setColor(Color.parseColor(textColor));
        comprehendPaint.setTextSize(fontSize);
        comprehendPaint.setAlpha(179);
        StaticLayout comprehendLayout = new StaticLayout(comprehend, comprehendPaint, comprehendWidth, Layout.Alignment.ALIGN_CENTER, 1, lineSpace, false);
        int comprehendSpace = 0;

        if (!TextUtils.isEmpty(comprehend)) {
            comprehendSpace = comprehendLayout.getHeight() + ScreenUtils.dpToPx(18);
        }
        // Same sentinel mapping as the plain renderer, but checkboxes take the stationery font
        // color.
        CharSequence charSequence = RtfHtmlUtil.fromHtml(text, new RtfHtmlUtil.DrawableProvider() {
            @Override
            public Drawable getDrawable(String filePath) {
                if ("ICON_CHECK_ON".equals(filePath)) {
                    return DrawableFactory.createCheckDrawable(SharePictureWeaActivity.this, Color.parseColor(textColor), true);
                } else if ("ICON_CHECK_OFF".equals(filePath)) {
                    return DrawableFactory.createCheckDrawable(SharePictureWeaActivity.this, Color.parseColor(textColor), false);
                }
                return DrawableFactory.createImageDrawable(SharePictureWeaActivity.this, Uri.parse(filePath), contentWidth);
            }
        }, null);

        if (charSequence == null) {
            charSequence = "";
        }
        RtfLayout layout = new RtfLayout(charSequence, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpace, prgSpace, prgSpace);

        // Content height before the header and footer images are added; the tiled body must cover
        // this span.
        int height = headerHeight + bottomMargin + layout.getTotalHeight() + comprehendSpace + dateSpace;
        int blockHeight = 0;
        int blockCount = 0;
        int leftHeight = 0;
        // Only the bounds of the body image are decoded here, to learn its tile height without
        // loading pixels; the drawable itself is loaded when drawing.
        if (stationery != null && !TextUtils.isEmpty(stationery.getBody().trim())) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // A non-zero preset means the image name is looked up among the drawable
                // resources; otherwise the image is read from the stationery's downloaded body
                // file.
                if (stationery.getPreset() != 0) {
                    int resId = ContentUtils.getResId(stationery.getBody(), R.drawable.class);
                    if (resId != -1) {
                        BitmapFactory.decodeResource(getResources(), resId, options);
                    } else {
                        isBadBody = true;
                    }
                } else {
                    String bodyFilePath = StationeryFileHelper.getBodyPath(stationery.getId());
                    if (new File(bodyFilePath).exists()) {
                        BitmapFactory.decodeFile(bodyFilePath, options);
                    } else {
                        isBadBody = true;
                    }
                }
                // Splits the height into whole tiles plus a partial last tile; 2500 with 800-pixel
                // tiles gives 3 whole tiles and 100 left over, so 4 tiles with the last only 100
                // tall. The height itself is left unchanged.
                blockHeight = options.outHeight;
                if (blockHeight > 0) {
                    blockCount = height / blockHeight;
                    leftHeight = height % blockHeight;
                    if (leftHeight > 0 && leftHeight < blockHeight) {
                        ++blockCount;
                        height = (blockCount - 1) * blockHeight + leftHeight;
                    } else {
                        height = blockCount * blockHeight;
                        leftHeight = 0;
                    }
                    isBadBody = false;
                } else {
                    // A tile height of 0 means nothing could be decoded; blockCount stays 0 and no
                    // body tiles are drawn.
                    isBadBody = true;
                }
            } catch (Exception e) {
                isBadBody = true;
            }

        }


        Drawable headerDrawable = null;
        int headerRedHeight = 0;
        // The header image is stretched to 1080 pixels wide at its decoded height, and that height
        // is added on top of the content.
        if (stationery != null && !TextUtils.isEmpty(stationery.getHeader().trim())) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (stationery.getPreset() != 0) {
                    int resId = ContentUtils.getResId(stationery.getHeader(), R.drawable.class);
                    if (resId != -1) {
                        headerDrawable = getDrawable(resId);
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(getResources(), resId, options);
                    } else {
                        isBadHead = true;
                    }
                } else {
                    String headerFilePath = StationeryFileHelper.getHeaderPath(stationery.getId());
                    if (new File(headerFilePath).exists()) {
                        headerDrawable = Drawable.createFromPath(headerFilePath);
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(headerFilePath, options);
                    } else {
                        isBadHead = true;
                    }
                }
                // When no resource or file was found the height stays 0 and headerDrawable stays
                // null, so setBounds throws and the catch leaves isBadHead set; the header is then
                // skipped.
                headerRedHeight = options.outHeight;
                if (headerRedHeight <= 0) {
                    headerRedHeight = 0;
                }
                height += headerRedHeight;
                headerDrawable.setBounds(0, 0, 1080, headerRedHeight);
                isBadHead = false;
            } catch (Exception e) {
                isBadHead = true;
            }
        }

        // top of the footer image: content height without the footer
        int footerTop = height;
        Drawable footerDrawable = null;
        int footerRedHeight = 0;
        // The footer is handled like the header: decoded height added to the page, drawable
        // stretched to 1080 pixels wide.
        if (stationery != null && !TextUtils.isEmpty(stationery.getFooter().trim())) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                if (stationery.getPreset() != 0) {
                    String footFilePath = stationery.getFooter();
                    File footerFile = new File(footFilePath);
                    int resId = ContentUtils.getResId(stationery.getFooter(), R.drawable.class);
                    if (resId != -1) {
                        footerDrawable = getDrawable(resId);
                        BitmapFactory.decodeResource(getResources(), resId, options);
                    } else {
                        isBadFoot = true;
                    }
                } else {
                    String footFilePath = StationeryFileHelper.getFooterPath(stationery.getId());
                    if (new File(footFilePath).exists()) {
                        footerDrawable = Drawable.createFromPath(footFilePath);
                        BitmapFactory.decodeFile(footFilePath, options);
                    } else {
                        isBadFoot = true;
                    }
                }
                footerRedHeight = options.outHeight;
                if (footerRedHeight <= 0) {
                    footerRedHeight = 0;
                }
                height += footerRedHeight;
                footerDrawable.setBounds(0, 0, 1080, footerRedHeight);
                isBadFoot = false;
            } catch (Exception e) {
                isBadFoot = true;
            }
        }

        // Short pages are raised to screen height, and the body tiles are counted again over the
        // span between header and footer. With a 2400 floor, header 200, footer 300 and 800-pixel
        // tiles the span is 1900: 3 tiles, the last 300 tall.
        if (height < ScreenUtils.screenHeight / ScreenUtils.scale) {
            height = (int) (ScreenUtils.screenHeight / ScreenUtils.scale);
            if (blockHeight > 0) {
                blockCount = (height - headerRedHeight - footerRedHeight) / blockHeight;
                int remainder = (height - headerRedHeight - footerRedHeight) % blockHeight;
                if (remainder > 0 && remainder < blockHeight) {
                    ++blockCount;
                    leftHeight = remainder;
                }
            }
            // With the page lengthened, the footer is pinned to the bottom edge instead of
            // following the content, so with the numbers above it starts at 2100.
            footerTop = height - footerRedHeight;
        }

        // Same 30000-pixel limit as the plain renderer; the caller gets null instead of a bitmap.
        if (height > 30000) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(result);

        if (headerDrawable != null) {
            canvas.save();
            canvas.translate(0, 0);
            headerDrawable.draw(canvas);
            canvas.restore();
        }

        // The body drawable is loaded again, with the same preset or file rule used for measuring.
        if (stationery != null && !TextUtils.isEmpty(stationery.getBody().trim())) {
            Drawable drawable = null;
            try {
                if (stationery.getPreset() != 0) {
                    int resId = ContentUtils.getResId(stationery.getBody(), R.drawable.class);
                    if (resId != -1) {
                        drawable = getDrawable(resId);
                    } else {
                        isBadBody = true;
                    }
                } else {
                    String bodyFilePath = StationeryFileHelper.getBodyPath(stationery.getId());
                    if (new File(bodyFilePath).exists()) {
                        drawable = Drawable.createFromPath(bodyFilePath);
                    } else {
                        isBadBody = true;
                    }
                }
                // Full tiles are blockHeight tall; only the last one is shrunk to leftHeight,
                // which squeezes that tile rather than cropping it.
                drawable.setBounds(0, 0, 1080, blockHeight);
                for (int i = 0; i < blockCount; ++i) {
                    canvas.save();
                    if (leftHeight != 0 && i == blockCount - 1) {
                        drawable.setBounds(0, 0, 1080, leftHeight);
                    }
                    // Tiles start under the header image; with the numbers above they sit at 200,
                    // 1000 and 1800, the last ending at 2100 where the footer starts.
                    canvas.translate(0, i * blockHeight + headerRedHeight);
                    drawable.draw(canvas);
                    canvas.restore();
                }
                isBadBody = false;
            } catch (Exception e) {
                isBadBody = true;
            }
        }

        if (footerDrawable != null) {
            canvas.save();
            canvas.translate(0, footerTop);
            footerDrawable.draw(canvas);
            canvas.restore();
        }

        int textX = leftMargin;
        // Text starts below the header image plus 50dp, and the date baseline is drawn at that
        // position.
        int textY = headerRedHeight + headerHeight;
        if (date != null) {
            canvas.drawText(date, dateX, textY, textPaint);
            textY += dateSpace;
        }

        if (!TextUtils.isEmpty(comprehend)) {
            canvas.save();
            canvas.translate(leftMargin, textY);
            comprehendLayout.draw(canvas);
            canvas.restore();
            textY += comprehendSpace;
        }

        canvas.save();
        canvas.translate(textX, textY);
        layout.draw(canvas);
        canvas.restore();

        // The flags are only logged; a page with missing images is still returned.
        if (isBadHead || isBadBody || isBadFoot) {
            Log.d(TAG, "is error mIsBadHead = " + isBadHead + " ，mIsBadBody = " + isBadBody + " ,mIsBadFoot = " + isBadFoot);
        }
        // The signature uses the fixed footerHeight strip at the page bottom, not the height of
        // the footer image.
        drawSignature(canvas, textPaint, signatureSize, height - footerHeight);
        long end = System.currentTimeMillis();
        Log.d(TAG, "use time:" + (end - start));

        return result;
    }

    /**
     * Solid color renderer for EDC stationery, where the header field holds a color string; it
     * uses the same layout steps as the image renderer with a top margin 60 pixels larger than the
     * stationery's.
     */
    public Bitmap renderColorBitmap() {
        long start = System.currentTimeMillis();
        int fontSize = stationery.getFontSize();
        String textColor = stationery.getFontColor();
        int leftMargin = stationery.getLeftMargin();
        int rightMargin = stationery.getRightMargin();
        int topMargin = stationery.getTopMargin() + 60;
        int bottomMargin = stationery.getBottomMargin();
        int lineSpace = stationery.getLineSpace();
        int prgSpace = stationery.getParagraphSpace();
        int letterSpacing = stationery.getLetterSpacing();
        int contentWidth = 1080 - leftMargin - rightMargin;
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextSize(fontSize);
        if (letterSpacing > 7) {
            textPaint.setLetterSpacing((letterSpacing - 7) * 1.0f / fontSize);
        }

        int index = text.length() - 1;
        while (index >= 0 && (text.charAt(index) == '\n' || text.charAt(index) == ' ' || text.charAt(index) == '\r')) {
            index--;
        }
        if (index >= 0 && index < text.length() - 1) {
            text = text.substring(0, index + 1);
        }

        CheckboxBulletSpan.tintIcons(Color.parseColor(textColor));
        Rect bounds = new Rect();
        int dateX = leftMargin;
        int dateSpace = 0;
        if (date != null) {
            textPaint.getTextBounds(date, 0, date.length(), bounds);
            dateX = (1080 - bounds.width()) / 2;
            dateSpace = bounds.height() + ScreenUtils.dpToPx(18);
        } else {
            dateX = leftMargin;
        }
        // Without a secondary line, a date gets 24dp below it instead of 18dp.
        if (comprehend == null) {
            comprehend = "";
            if (date != null) {
                dateSpace = bounds.height() + ScreenUtils.dpToPx(24);
            }
        }
        int comprehendWidth = contentWidth;
        TextPaint comprehendPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
        comprehendPaint.setStyle(Paint.Style.FILL);
        comprehendPaint.setColor(Color.parseColor(textColor));
        comprehendPaint.setTextSize(fontSize);
        comprehendPaint.setAlpha(179);
        StaticLayout comprehendLayout = new StaticLayout(comprehend, comprehendPaint, comprehendWidth, Layout.Alignment.ALIGN_CENTER, 1, lineSpace, false);
        int comprehendSpace = 0;

        if (!TextUtils.isEmpty(comprehend)) {
            comprehendSpace = comprehendLayout.getHeight() + ScreenUtils.dpToPx(18);
        }
        // This local CharSequence shadows the text field; the markup is read through this.text.
        CharSequence text = RtfHtmlUtil.fromHtml(this.text, new RtfHtmlUtil.DrawableProvider() {
            @Override
            public Drawable getDrawable(String filePath) {
                if ("ICON_CHECK_ON".equals(filePath)) {
                    return DrawableFactory.createCheckDrawable(SharePictureWeaActivity.this, Color.parseColor(textColor), true);
                } else if ("ICON_CHECK_OFF".equals(filePath)) {
                    return DrawableFactory.createCheckDrawable(SharePictureWeaActivity.this, Color.parseColor(textColor), false);
                }
                return DrawableFactory.createImageDrawable(SharePictureWeaActivity.this, Uri.parse(filePath), contentWidth);
            }
        }, null);

        if (text == null) {
            text = "";
        }
        RtfLayout layout = new RtfLayout(text, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpace, prgSpace, prgSpace);

        // footerHeight is added to the content sum here, so the signature strip sits below the
        // bottom margin.
        int height = topMargin + bottomMargin + layout.getTotalHeight() + comprehendSpace + dateSpace + footerHeight;
        if (height < ScreenUtils.screenHeight / ScreenUtils.scale) {
            height = (int) (ScreenUtils.screenHeight / ScreenUtils.scale);
        }
        if (height > 30000) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        // Fills the page with the header color; the bounds run footerHeight past the bitmap's
        // bottom edge, and the canvas clips the extra.
        Drawable drawable = new ColorDrawable(Color.parseColor(stationery.getHeader()));
        drawable.setBounds(0, 0, 1080, footerHeight + height);
        canvas.save();
        canvas.translate(0, 0);
        drawable.draw(canvas);
        canvas.restore();


        int textX = leftMargin;
        int textY = topMargin;
        if (date != null) {
            // The date baseline is pushed down by one paragraph space below the top margin.
            canvas.drawText(date, dateX, textY + prgSpace, textPaint);
            textY += dateSpace;
        }

        if (!TextUtils.isEmpty(comprehend)) {
            canvas.save();
            canvas.translate(leftMargin, textY);
            comprehendLayout.draw(canvas);
            canvas.restore();
            textY += comprehendSpace;
        }

        canvas.save();
        canvas.translate(textX, textY);
        layout.draw(canvas);
        canvas.restore();

        // Moves y up to the top of the signature strip before drawing the signature.
        height -= footerHeight;
        drawSignature(canvas, textPaint, signatureSize, height);

        long end = System.currentTimeMillis();
        Log.d(TAG, "use time:" + (end - start));
        return result;
    }

    /**
     * Keeps the full-size bitmap for saving and sharing, and sends a copy scaled through
     * ImageUtils to the preview only when the height exceeds the maximum texture size.
     */
    public void setPreviewBitmap(Bitmap result) {
        bitmap = result;
        Bitmap preview = result;
        if (result.getHeight() > ImageUtils.getMaxTextureSize()) {
            preview = ImageUtils.scaleBitmap(result, 1080, ImageUtils.getMaxTextureSize());
        }
        mPreviewView.setImageBitmap(preview);
        // A configured alpha of 0 or less is treated as fully opaque 255.
        int alpha = getResources().getInteger(R.integer.note_insert_pic_alpha);
        if (alpha <= 0) {
            alpha = 255;
        }
        mPreviewView.setImageAlpha(alpha);
    }

    /**
     * Shows the success toast only after a save has completed.
     */
    public void showSaveSuccess() {
        if (saved) {
            ToastUtils.showToastResource(R.string.save_gallery_success);
        }
    }

    public void showCreatePicFail() {
        ToastUtils.showToastResource(R.string.create_stationery_pic_fail);
    }

    /**
     * Writes the bitmap once as a quality-100 JPEG to an AiWeatherNote folder on external storage,
     * then asks the media scanner to index it; it may run off the main thread, so toasts are
     * posted through the preview view.
     */
    public void saveBitmapToStorage() {

        // When storage is not mounted the method returns early with saved still false, so
        // getSharePicturePath returns null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && mPreviewView != null) {
            mPreviewView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastResource(R.string.sdcard_toast);
                }
            });
            return;
        }

        storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AiWeatherNote" + File.separator);
        if (!storageDir.exists()) {
            boolean ret = storageDir.mkdirs();
            if (!ret && mPreviewView != null) {
                mPreviewView.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastResource(R.string.create_stationery_pic_fail);
                    }
                });
                return;
            }
        }

        // An existing shareFile skips writing, but the scan broadcast is still sent and saved is
        // still set.
        if (shareFile == null || !shareFile.exists()) {
            String strFilename = ContentUtils.generateFileName();
            try (FileOutputStream stream = new FileOutputStream(storageDir.getPath() + "/" + strFilename)) {
                // A failed compress or write returns before shareFile is set, so the next call
                // tries again with a new file name.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                    return;
                }
                Log.i(TAG, "storePath=" + storageDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            shareFile = new File(storageDir.getAbsolutePath(), strFilename);
        }

        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Log.i(TAG, "storePath and filename=" + storageDir.getAbsolutePath() + "/" + shareFile.getName());
        intent.setData(Uri.fromFile(shareFile));
        // Makes the new JPEG appear in the gallery.
        sendBroadcast(intent);
        saved = true;
    }

    /**
     * Draws the footer signature at y, using the mode stored for the signed-in user, or for
     * signed-out use when there is no uid.
     */
    private void drawSignature(Canvas canvas, Paint paint, final int signatureSize, int y) {
        if (!TextUtils.isEmpty(SessionManager.getUid())) {
            signatureMode = Prefs.getInt("note_signature_mode_" + SessionManager.getUid(), 0);
        } else {
            signatureMode = Prefs.getInt("note_signature_mode_no_login", 0);
        }
        // Mode 0, the default, draws the poster with avatar, nickname and creation date; mode 1
        // draws only the app tag text; any other value draws nothing.
        if (signatureMode == 0) {
            PosterDrawer.drawPoster(this, paint, canvas, signatureSize, y, createDate, nickname, avatarDrawable);
        } else if (signatureMode == 1) {
            PosterDrawer.drawTitle(paint, canvas, getString(R.string.note_app_tag), y);
        }

    }

    @Override
    protected void onDestroy() {
        // Recycles the full-size render; the preview may show a scaled copy created by
        // setPreviewBitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        if (medalDialog != null) {
            medalDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Kept so a new dialog is built only when none is showing, and so onDestroy can dismiss it.
     */
    private MedalDialog medalDialog;

    /**
     * An id of -1 from getShareMedal means this share earned no medal, so no dialog is built.
     */
    public void showMedal(int noteId) {
        MedalBean medal = MedalManager.getInstance().getShareMedal(noteId,this);

        if (medal.getId() != -1) {
            showMedalDialog(medal);
        }
    }

    /**
     * Builds the dialog and records the medal with uploadMedal only when no medal dialog is
     * currently showing; the button opens the medal detail screen.
     */
    private void showMedalDialog(final MedalBean medal) {
        if (medalDialog == null || !medalDialog.isShowing()) {
            medalDialog = new MedalDialog.MedalDialogBuilder(this)
                    .setTitle(medal.getTitle())
                    .setIconRes(medal.getMedalResIdLight())
                    .setOnButtonClickListener(new MedalDialog.MedalClickListener() {
                        @Override
                        public void onClick() {
                            openMedalDetail(medal);
                        }
                    })
                    .create();
            MedalManager.getInstance().uploadMedal(medal.getId());
            medalDialog.setCanceledOnTouchOutside(true);
        }
    }

    private void openMedalDetail(final MedalBean bean) {
        // Passes "obtain_medal_dialog" to the detail screen as the source of the visit.
        MedalDetailActivity.start(this,bean,"obtain_medal_dialog");
    }

}
