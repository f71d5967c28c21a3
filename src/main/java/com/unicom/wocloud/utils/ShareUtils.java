/*
 * Opens a share board with eight targets and, on a pick, builds a share for that target from the
 * file name, link and an image: the thumbnail for pictures that have one, otherwise a bundled icon
 * for the media type. The media type picks both the icon and the share's shape, and the caller's
 * listener hears the result of the share.
 */
package com.unicom.wocloud.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evberia.wocloud.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享链接：打开分享面板，按平台发出文件名、链接和文件类型的图标（图片有缩略图时用缩略图）
 */
public class ShareUtils {

    private static final String TITLE = "沃家云盘分享";

    /**
     * @param type      文件的媒体类型；不是已知类型时由文件名得出
     * @param thumbnail 图片的缩略图，可为 null
     */
    public static void sendSNS(final Activity activity, final String filename, final String path, String type,
                               final Bitmap thumbnail, final UMShareListener listener) {
        // A type is used as given only when it has its own share icon or is exactly file; anything
        // else, null included, is worked out from the file name's extension.
        final String mediaType = isMediaType(type) ? type : WoCloudUtils.getMediaType(filename);
        // A null thumbnail falls back to the type icon, even for pictures.
        Bitmap bitmap = "picture".equals(mediaType) && thumbnail != null ? thumbnail
                : BitmapFactory.decodeResource(activity.getResources(), shareIcon(mediaType));
        // Built once before the board opens, so whichever target is picked shares this image.
        final UMImage image = new UMImage(activity, bitmap);
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
                ShareAction action = new ShareAction(activity).setPlatform(media).setCallback(listener);
                // SMS and email get only a title and a text holding the link, with no image.
                if (media == SHARE_MEDIA.SMS || media == SHARE_MEDIA.EMAIL) {
                    action.withTitle(TITLE).withText("我在《沃家云盘》分享了新的资源,地址:" + path);
                } else if ("picture".equals(mediaType) && thumbnail != null && media != SHARE_MEDIA.SINA) {
                    action.withMedia(image);
                    if (media == SHARE_MEDIA.QZONE) {
                        action.withText(filename).withTargetUrl(path);
                    }
                } else {
                    action.withTitle(TITLE).withText(filename).withMedia(image).withTargetUrl(path);
                }
                action.share();
            }
        }).open();
    }

    private static boolean isMediaType(String type) {
        // && binds before ||, so this reads (type not null and its icon is not the fallback) or
        // type is file; e.g. video is kept, mp4 is not.
        return type != null && shareIcon(type) != R.drawable.icon_files_share || "file".equals(type);
    }

    private static int shareIcon(String mediaType) {
        switch (mediaType == null ? "" : mediaType) {
            case "music": return R.drawable.icon_music_share;
            case "picture": return R.drawable.icon_photo;
            case "video": return R.drawable.icon_video_share;
            case "doc": return R.drawable.doc_icon_share;
            case "ppt": return R.drawable.ppt_icon_share;
            case "xls": return R.drawable.xls_icon_share;
            case "pdf": return R.drawable.pdf_icon_share;
            case "exe": return R.drawable.exe_icon_share;
            case "txt": return R.drawable.txt_icon_share;
            case "html": return R.drawable.html_icon_share;
            case "jar": return R.drawable.jar_icon_share;
            case "apk": return R.drawable.apk_icon_share;
            case "rar": return R.drawable.rar_icon_share;
            case "sms": return R.drawable.smsmsg_icon_share;
            case "card": return R.drawable.icon_contacts_share;
            default: return R.drawable.icon_files_share;
        }
    }
}
