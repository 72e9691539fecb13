package com.landedor.ui.util;

import com.landedor.ui.R;
import com.landedor.ui.api.ServerSetting;
import com.landedor.ui.constants.AppConstants;

/**
 * Builds the image addresses of users and gifts. An avatar is the OSS object named after the uid
 * in the avatar bucket (RegisterSetupActivity and EditAvatarActivity upload it there); the size
 * ("/220" for 220 px wide) becomes an image-resize parameter and avatartime, the upload time,
 * makes a new upload a new address. Level icons and gift pictures are static files on the API host.
 * The addresses go to the host ServerSetting names.
 */
public class ImageUrls {

    public static String avatarHost = "http://gxavatar.oss-cn-beijing.aliyuncs.com/";

    public static String getAvatarUrl(int uid, String avatartime) {
        return ServerSetting.rewrite(avatarHost + uid + "?t=" + avatartime);
    }

    public static String getAvatarUrl(int uid, String avatartime, String size) {
        String width = size == null ? "" : size.replace("/", "");
        if (width.length() == 0) {
            return getAvatarUrl(uid, avatartime);
        }
        return ServerSetting.rewrite(avatarHost + uid + "?x-oss-process=image/resize,w_" + width + "&t=" + avatartime);
    }

    public static String getRichLevelIconUrl(int richlevel) {
        return ServerSetting.rewrite("http://" + AppConstants.apiHost + "/static/richlevel/" + richlevel + ".png");
    }

    public static String getGiftPicUrl(String picname) {
        return ServerSetting.rewrite("http://" + AppConstants.apiHost + "/static/gift/" + picname + ".png");
    }

    /**
     * Avatar of an anonymous poster: uid parity plus gender x 2 picks one of four, as the comment
     * and reply lists do.
     */
    public static int getAnonymousIcon(int uid, int gender) {
        int[] icons = {
                R.drawable.ic_anonymous_o,
                R.drawable.ic_anonymous_r,
                R.drawable.ic_anonymous_b,
                R.drawable.ic_anonymous_g
        };
        return icons[(uid % 2) + gender * 2];
    }
}
