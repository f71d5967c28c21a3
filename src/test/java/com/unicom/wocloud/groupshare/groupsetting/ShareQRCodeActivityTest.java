/*
 * Shows the group QR screen and checks that its code can be decoded back into a valid group
 * invitation. The group id, name and owner id go in the launch intent, and the device id goes in
 * shared data. The test pulls the bitmap out of the image view and decodes it with the ZXing QR
 * reader. It then checks the payload: the "group:" prefix, followed by JSON carrying the group,
 * the owner and the device that shares it.
 */
package com.unicom.wocloud.groupshare.groupsetting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.unicom.wocloud.utils.DataTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group's QR code screen: the code it shows holds what the scanner on the groups tab reads to
 * join the group ("group:" and JSON with the group, its owner and the sharing device).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQRCodeActivityTest {

    @Test
    public void showsACodeTheGroupScannerCanJoinWith() throws Exception {
        // Stored before the activity is built, because setup() runs the screen up to resumed and
        // the code is already drawn by the time it returns.
        DataTool.setShareData("device_id", "dev-7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareQRCodeActivity.class);
        intent.putExtra("groupId", "100003");
        intent.putExtra("groupName", "家人");
        intent.putExtra("ownerId", "100001");
        ShareQRCodeActivity activity = Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup().get();

        assertEquals("家人", ((TextView) activity.findViewById(R.id.share_qrcode_group_name)).getText().toString());
        // The image view has to hold a BitmapDrawable, or this cast throws.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_qrcode_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Rows are copied with a stride equal to the width, which is the row-major ARGB layout
        // RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // decode throws when it finds no readable code, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();

        // "group:" is exactly six characters, so this compares the whole prefix.
        assertEquals("group:", text.substring(0, 6));
        // replace removes every "group:" in the text, not only the prefix, which is harmless for
        // these ids.
        JSONObject content = JSON.parseObject(text.replace("group:", ""));
        assertEquals("100003", content.getString("groupid"));
        assertEquals("100001", content.getString("userid"));
        assertEquals("dev-7", content.getString("syncdeviceid"));
    }
}
