/*
 * Shared helpers for the screens: toasts callable from any thread, name and number checks, a guard
 * against quick repeat taps, mapping a file extension to a media type, formatting of sizes,
 * durations and ages, loading avatars and thumbnails, and making or reading QR codes. getMediaType
 * is the hub: its type strings choose the icons in showImageItem, the MIME types in
 * getMediaTypeForEnd and the icons in the share code. Several checks hand on to StringUtil and
 * ToolsUtils, so the rules match theirs.
 */
package com.unicom.wocloud.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.evberia.wocloud.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.obj.group.GroupFriendFace;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 应用的通用工具：提示、文件类型、大小与时间格式、二维码
 */
public class WoCloudUtils {

    /**
     * Eleven digits starting with 1 and then 3 to 9, after trimming; an 11-digit number starting
     * 12 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
    /**
     * At least 16 letters, digits or hyphens and nothing else, after trimming.
     */
    private static final Pattern TV_CODE = Pattern.compile("^[0-9A-Za-z-]{16,}$");
    /**
     * Both the ASCII and the full-width question mark are rejected.
     */
    private static final String ILLEGAL_NAME_CHARS = "*?？\\/|<>\":";
    /**
     * Bound to the main looper, so toasts posted from worker threads show on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Elapsed-realtime stamp of the last tap seen by isFastDoubleClick, 0 before the first; shared
     * by all callers, so a tap on any screen counts.
     */
    private static long lastClickTime;

    public static void displayToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void displayLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private static void showToast(final String msg, final int length) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WoCloudApplication.i(), msg, length).show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    /** 名称中没有 * ? \ / | < > " : 时为 true */
    public static boolean StringFilter(String name) {
        // A null name is rejected like an illegal one.
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            // One forbidden char anywhere rejects the whole name, e.g. a:b.
            if (ILLEGAL_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(String str) {
        return StringUtil.isNullOrEmpty(str);
    }

    public static boolean isNumeric(String str) {
        return StringUtil.isNumeric(str);
    }

    public static boolean isMail(String str) {
        return ToolsUtils.isMail(str);
    }

    public static boolean isMobileNO(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    /** 电视端登录二维码：只含字母、数字和连字符的令牌 */
    public static boolean isTVLoginQRCode(String str) {
        return str != null && TV_CODE.matcher(str.trim()).matches();
    }

    /** 两次点击间隔不到 800 毫秒 */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Elapsed realtime ignores clock changes. Taps 500 ms apart count as fast, 900 ms apart do
        // not; the first call is never fast. Every call updates the stamp, so a run of quick taps
        // keeps reporting fast.
        boolean fast = lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }

    /** 由文件名的扩展名得到媒体类型：picture、video、music、doc、xls ... 其余为 file */
    public static String getMediaType(String name) {
        if (name == null) {
            return "file";
        }
        // Only the text after the last dot counts, trimmed and lower-cased: Photo.JPG is picture,
        // archive.tar.gz is rar, a name without a dot is file.
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).trim().toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return "picture";
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "wmv": case "flv": case "rmvb":
            case "rm": case "mpg": case "mpeg": case "m4v": case "ts":
                return "video";
            case "mp3": case "wav": case "wma": case "aac": case "flac": case "ogg": case "m4a": case "amr":
            case "ape": case "mid":
                return "music";
            case "doc": case "docx":
                return "doc";
            case "xls": case "xlsx":
                return "xls";
            case "ppt": case "pptx":
                return "ppt";
            case "pdf":
                return "pdf";
            case "txt":
                return "txt";
            case "htm": case "html":
                return "html";
            case "rar": case "zip": case "7z": case "tar": case "gz":
                return "rar";
            case "apk":
                return "apk";
            case "exe":
                return "exe";
            case "jar":
                return "jar";
            case "vcf":
                return "card";
            case "sms":
                return "sms";
            default:
                return "file";
        }
    }

    /** 视频文件名对应的 MIME 类型，不支持的格式返回 null */
    public static String getMediaTypeForEnd(String name) {
        if (name == null || !"video".equals(getMediaType(name))) {
            return null;
        }
        // A video name always has a dot, so this is the extension getMediaType matched.
        String ext = name.substring(name.lastIndexOf('.') + 1).trim().toLowerCase(Locale.ROOT);
        switch (ext) {
            case "3gp": return "video/3gpp";
            case "avi": return "video/x-msvideo";
            case "mkv": return "video/x-matroska";
            case "mov": return "video/quicktime";
            case "wmv": return "video/x-ms-wmv";
            case "flv": return "video/x-flv";
            case "rm": return "application/vnd.rn-realmedia";
            case "rmvb": return "application/vnd.rn-realmedia-vbr";
            case "mpg": case "mpeg": return "video/mpeg";
            case "m4v": return "video/x-m4v";
            case "ts": return "video/mp2t";
            // mp4 reaches here and gives video/mp4.
            default: return "video/" + ext;
        }
    }

    /** 用户头像：有缩略图地址时从服务器加载，否则（或加载失败时）显示默认图 */
    public static void loadUserLogo(NetworkImageView view, GroupFriendFace face, int defaultRes) {
        // Default and error images are both the fallback, so a failed load shows it too.
        view.setDefaultImageResId(defaultRes);
        view.setErrorImageResId(defaultRes);
        String url = face == null ? null : face.getSmallThumbnail();
        // A missing face, or a blank thumbnail url, sets the fallback directly with no network
        // load.
        if (isNullOrEmpty(url)) {
            view.setImageResource(defaultRes);
        } else {
            WoCloudNetManager.getInstance().loadImage(view, url);
        }
    }

    /** 缩略图参数（接在文件地址后）：图片控件的大小，未布局时按 100dp 见方 */
    public static String netBitMapString(Activity activity, ImageView view) {
        // 100dp in pixels, used for any side not yet measured and without a fixed layout size.
        int def = (int) (100 * activity.getResources().getDisplayMetrics().density);
        // Measured size first, then a positive layout size, then the default; wrap and match
        // layout values are negative and fall to the default. E.g. an unlaid view with a fixed
        // 120px width and wrap height at density 2 gives &thumbnail=120x200.
        int w = view.getWidth() > 0 ? view.getWidth()
                : view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : def;
        int h = view.getHeight() > 0 ? view.getHeight()
                : view.getLayoutParams() != null && view.getLayoutParams().height > 0 ? view.getLayoutParams().height : def;
        return "&thumbnail=" + w + "x" + h;
    }

    /** 云端图片显示其缩略图（加载前及失败时为图片图标），其他类型显示默认图标 */
    public static void showImageItemNew(NetworkImageView view, String type,
            com.unicom.wocloud.database.entity.MediaMeta meta) {
        // Only pictures with a non-blank url load from the network; other types and url-less
        // pictures get the static icon for their type.
        if ("picture".equals(type) && meta != null && !isNullOrEmpty(meta.getUrl())) {
            view.setDefaultImageResId(R.drawable.icon_photo);
            view.setErrorImageResId(R.drawable.icon_photo);
            WoCloudNetManager.getInstance().loadImage(view, meta.getUrl());
        } else {
            showImageItem(view, type, view.getContext());
        }
    }

    /** 列表快速滚动条用应用的滑块样式 */
    public static void changeFastScrollBarStyle(Context context, AbsListView view) {
        view.setFastScrollStyle(R.style.wocloud_fast_scroll);
    }

    /** 按媒体类型显示默认图标 */
    public static void showImageItem(ImageView view, String type, Context context) {
        int res;
        // Type strings are those of getMediaType; null and unknown ones get the generic file icon.
        switch (type == null ? "" : type) {
            case "picture": res = R.drawable.icon_photo; break;
            case "video": res = R.drawable.icon_video; break;
            case "music": res = R.drawable.icon_music; break;
            case "doc": res = R.drawable.doc_icon; break;
            case "xls": res = R.drawable.xls_icon; break;
            case "ppt": res = R.drawable.ppt_icon; break;
            case "pdf": res = R.drawable.pdf_icon; break;
            case "txt": res = R.drawable.txt_icon; break;
            case "html": res = R.drawable.html_icon; break;
            case "rar": res = R.drawable.rar_icon; break;
            case "apk": res = R.drawable.apk_icon; break;
            case "exe": res = R.drawable.exe_icon; break;
            case "jar": res = R.drawable.jar_icon; break;
            case "card": res = R.drawable.icon_contacts; break;
            case "sms": res = R.drawable.smsmsg_icon; break;
            default: res = R.drawable.icon_files; break;
        }
        view.setImageResource(res);
    }

    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime == null ? "*/*" : mime;
    }

    /** 字节数格式化为 B、KB、MB、GB */
    public static String getFormatSize(double size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by 1024 and always show two decimals: 1536 gives 1.50KB, 500 gives 500.00B.
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024 * 1024)) + "MB";
        }
        // Anything from 1 GB up stays in GB, so 2 TB shows as 2048.00GB.
        return df.format(size / (1024L * 1024 * 1024)) + "GB";
    }

    public static String size2format(long size) {
        return getFormatSize(size);
    }

    /** 已传字节数换算成进度条上 0..max 的值 */
    public static int format_progress(long progress, long size, int max) {
        // A zero or negative total gives 0 and keeps the division below from dividing by zero.
        if (size <= 0) {
            return 0;
        }
        // Multiplies before dividing, so small fractions keep precision: 250 of 1000 bytes at max
        // 100 gives 25.
        return (int) (progress * max / size);
    }

    /** 秒数拆成 [时, 分, 秒] */
    public static int[] splitToComponentTimes(long seconds) {
        // 3725 seconds gives [1, 2, 5]; hours are not wrapped at a day.
        return new int[]{(int) (seconds / 3600), (int) (seconds % 3600 / 60), (int) (seconds % 60)};
    }

    public static String splitToComponentTimesforString(long seconds) {
        int[] t = splitToComponentTimes(seconds);
        StringBuilder sb = new StringBuilder();
        // Leading zero units are left out, but minutes show whenever hours do: 3605 gives 1小时0分5秒,
        // 65 gives 1分5秒, 5 gives 5秒.
        if (t[0] > 0) {
            sb.append(t[0]).append("小时");
        }
        if (t[0] > 0 || t[1] > 0) {
            sb.append(t[1]).append("分");
        }
        return sb.append(t[2]).append("秒").toString();
    }

    /** 距现在多久：刚刚、N分钟前、N小时前、昨天，更早的显示日期 */
    public static String getTimeDesc(long millis) {
        // A time in the future gives a negative difference and so reads as just now.
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            // Whole units, rounded down: 150 seconds ago gives 2分钟前.
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 2 * 24 * 60 * 60 * 1000L) {
            // 24 to 48 hours back counts as yesterday whatever the calendar day; anything older
            // shows its date.
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String getData2String() {
        return ToolsUtils.getData2String();
    }

    /** 当前 UTC 时间，如 2017-05-01T08:00:00Z */
    public static String getTimeStringTZ() {
        // Locale.ROOT keeps ASCII digits, and the UTC zone makes the literal Z correct.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** 版本更新安装包的下载目录 */
    public static String getDefaultSavePath() {
        // Under Constants.DEFAULT_PATH, with no trailing slash.
        return Constants.DEFAULT_PATH + "/apk";
    }

    /** 外部存储的可用字节数 */
    public static long getAvailSpace() {
        // Counts bytes free and available to apps on the external storage root.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static String exception2string(Exception e) {
        StringWriter writer = new StringWriter();
        // Gives the full stack trace text, causes included, as one string.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String intToIp(int ip) {
        // Lowest byte first: 0x04030201 gives 1.2.3.4.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** 上传接口错误码对应的提示 */
    public static String getUploadErrorMsgV4(String errCode) {
        if (errCode == null) {
            return "上传失败";
        }
        // Unknown codes fall back to the generic failure text, like null above.
        switch (errCode) {
            case "MED-0048":
                return "空间不足，上传失败";
            case "MED-2001":
                return "参数错误，上传失败";
            case "MED-0018":
                return "登录已失效，请重新登录";
            default:
                return "上传失败";
        }
    }

    /** 非 WiFi 网络上传提示：立即上传走 uploadNow，等待 WiFi 走 waitWifi */
    public static void showNonWifiDialog(Context context, final View.OnClickListener uploadNow,
                                         final View.OnClickListener waitWifi) {
        // Each listener receives null as its view, so it must not read it; touching outside and
        // the third button do nothing.
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(context, R.style.wocloud_dialog,
                "当前处于非WiFi网络，继续上传将消耗手机流量", "继续上传", "等待WiFi",
                new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                    @Override
                    public void onOkClickLintener() {
                        if (waitWifi != null) {
                            waitWifi.onClick(null);
                        }
                    }

                    @Override
                    public void onCancelClickLintener() {
                        if (uploadNow != null) {
                            uploadNow.onClick(null);
                        }
                    }

                    @Override
                    public void onOtherClickLintener() {
                    }

                    @Override
                    public void onTouchOutsideLintener() {
                    }
                });
        dialog.show();
    }

    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            // Declaring UTF-8 lets non-ASCII content, such as Chinese text, be encoded.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and the rest opaque white, row by row into a
                    // width-wide array.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any encoding failure, such as content too long for a QR code, gives null.
            return null;
        }
    }

    /** 识别图片文件中的二维码，识别不出时返回 null */
    public static Result handleQRCodeFormPhoto(String path) {
        // An unreadable or missing file gives null before any decoding work.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer turns the RGB pixels into black and white before the reader looks
            // for a QR code; no code found gives null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        } catch (Exception e) {
            return null;
        }
    }
    public static String dateToStr(Date date, String pattern) {
        // A new formatter per call, so nothing is shared between threads; the pattern is in
        // SimpleDateFormat syntax.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getPinYin(String str) {
        return ToolsUtils.getPinYin(str);
    }

    /** 好友的显示名：备注名、昵称、手机号、邮箱，取第一个不为空的（与好友列表一致） */
    public static String getDisplayName(FriendBean friend) {
        // Same order as ToolsUtils.getDisplayName but on FriendBean's fields; when all are blank
        // the email is returned as it is.
        if (!isNullOrEmpty(friend.getAlias())) {
            return friend.getAlias();
        } else if (!isNullOrEmpty(friend.getNick())) {
            return friend.getNick();
        } else if (!isNullOrEmpty(friend.getMobile())) {
            return friend.getMobile();
        }
        return friend.getEmail();
    }
}
