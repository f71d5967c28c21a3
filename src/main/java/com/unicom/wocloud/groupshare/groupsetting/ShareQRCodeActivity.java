/*
 * Builds a QR code for a group from the intent extras and shows it with the group's name. onCreate
 * reads the group id, name and owner id, puts groupid, userid and the stored device id into a JSON
 * object, prefixes its text with "group:", and hands it with a pixel size to createQRCode, which
 * encodes it with ZXing and paints a bitmap. A failed encode shows a toast and leaves the image
 * view as the layout set it. Resume and pause are also reported to the analytics agent.
 */
package com.unicom.wocloud.groupshare.groupsetting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a group's QR code. Another user scans it on the groups tab (WoCloudTwoDimensionalActivity,
 * which takes "group:" codes) to join the group; the code carries the JSON that scanner reads:
 * groupid, userid (the owner) and syncdeviceid.
 */
public class ShareQRCodeActivity extends WoCloudStausLabelBaseActivity {

    /**
     * Edge length in density-independent pixels; onCreate scales it by screen density, so 240
     * becomes 480 pixels at density 2.0.
     */
    private static final int QR_SIZE_DP = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qrcode);
        String groupId = getIntent().getStringExtra("groupId");
        String groupName = getIntent().getStringExtra("groupName");
        String ownerId = getIntent().getStringExtra("ownerId");

        findViewById(R.id.mybackup_head_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.share_qrcode_group_name)).setText(groupName);

        JSONObject content = new JSONObject();
        content.put("groupid", groupId);
        content.put("userid", ownerId);
        // The second argument is the default returned when no device id has been stored.
        content.put("syncdeviceid", DataTool.getShareData("device_id", ""));
        // The cast truncates: at density 1.33, 240 × 1.33 = 319.2 gives 319 pixels.
        int size = (int) (QR_SIZE_DP * getResources().getDisplayMetrics().density);
        try {
            ((ImageView) findViewById(R.id.share_qrcode_image))
                    .setImageBitmap(createQRCode("group:" + content.toJSONString(), size));
        } catch (WriterException e) {
            // Only an encoding failure is caught here.
            WoCloudUtils.displayToast("生成二维码失败");
        }
    }

    /**
     * Draws the code black on white, one pixel of the bitmap per cell of the matrix.
     */
    static Bitmap createQRCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII characters in the JSON text encode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet border around the code is one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        // The writer scales the code to the requested width and height, so the matrix comes back
        // about size by size and the loops below map one cell to one pixel.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: cell x=3, y=2 in a matrix 480 wide lands at 2 × 480 + 3 = 963.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array holds rows back to back with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics session covers only the time this screen
        // is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
