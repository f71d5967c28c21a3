/*
 * Runs the whole print path from app start under the PrintShopRun rule. Thirteen generated JPEGs
 * are put in one cloud folder. AppDriver launches the start screen, waits for MainActivity, opens
 * the folder in the Files tab and opens its first photo to reach the print entry. On the shop's
 * calendar page, the host picker must show one photo already chosen; the test adds the other
 * twelve and waits for every image download before adding the calendar to the cart. The order then
 * goes to PaySelectActivity, the payment answers cancelled, and the shop's server still holds the
 * order as unpaid.
 */
package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.brivara.digitalprint.PrintShopRun;
import com.brivara.digitalprint.activity.calendar.CalendarProductEditActivity;
import com.brivara.digitalprint.activity.order.OrderConfirmActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.evberia.wocloud.R;
import com.evberia.wocloud.wxapi.PaySelectActivity;
import com.unicom.wocloud.activity.ServerAlbumsActivity;
import com.unicom.wocloud.activity.WoCloudStartActivity;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.Phone;
import com.unicom.wocloud.utils.SerializableMap;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The print shop from the app's start: thirteen cloud photos chosen in the files tab go to the desk
 * calendar through the tab's print entry; the shop's calendar page opens the host's picker
 * (ServerAlbumsActivity, the photos already chosen), which copies them to the print folder and
 * hands them back; the shop downloads them from the server setting's address; the calendar goes
 * to the cart, the order to the host's pay screen, whose payment stand-in answers unpaid, and the
 * order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintFromFilesTabJobTest {

    private static final String USER = "13800000031";
    private static final String PASSWORD = "password31";

    @Rule
    public final PrintShopRun print = new PrintShopRun();

    private CloudFiles files;
    private Services services;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn(USER, PASSWORD);
        services = new Services();
        services.grantStorage();
    }

    @After
    public void tearDown() {
        // app stays null if the test fails before launching, so activities are finished only when
        // some were started.
        if (app != null) {
            app.finishAll();
        }
        services.stop();
        files.cloud.stop();
    }

    @Test
    public void calendarOfFilesTabPhotosGoesThroughThePickerToThePayScreenAndStaysUnpaid() throws Exception {
        String folder = files.folder("台历照片", "-1");
        List<String> photos = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            // Two-digit numbering gives names p01.jpg to p13.jpg, each looked up by exact name
            // below.
            photos.add(files.file(String.format("p%02d.jpg", i), folder, jpeg(900, 600), "201"));
        }
        app = new AppDriver();
        app.launch(WoCloudStartActivity.class);
        app.waitForScreen(MainActivity.class);
        final RecyclerView list = (RecyclerView) app.view("recyclerView");
        services.await(() -> FilesTabBrowseJobTest.names(list).contains("台历照片"));
        Phone.tap(app, "台历照片");
        // The top-level list starts with other rows, the privacy space first, so a first name
        // beginning with p means the folder's own contents are shown.
        services.await(() -> FilesTabBrowseJobTest.names(list).toString().startsWith("[p"));

        // the tab's print entry: a photo opened, its print button, the desk calendar
        String opened = FilesTabBrowseJobTest.names(list).get(0);
        Phone.tap(app, opened);
        app.click("print_preview");
        app.click("print_diy");
        // The shop's user is the app's signed-in user id, and an address is registered for that
        // user before checkout.
        print.user = String.valueOf(AppInitializer.getUserId());
        print.addAddress("1", "101", "10101", "建国路1号");

        // the shop's calendars, one calendar, its page: the host's picker with the photo chosen
        app.waitFor(() -> PrintShopRun.gridShowing(app.top().getWindow().getDecorView(), "简约台历") != null);
        GridView calendars = PrintShopRun.gridShowing(app.top().getWindow().getDecorView(), "简约台历");
        PrintShopRun.clickItem(calendars, PrintShopRun.positionOf(calendars, "简约台历"));
        // The calendar page is ready once its colour grid has an adapter with at least one item;
        // only then is the begin button tapped.
        app.waitFor(() -> {
            GridView colours = (GridView) app.top().findViewById(R.id.gridView_activityCalendarProductInfo_color);
            return colours != null && colours.getAdapter() != null && colours.getAdapter().getCount() > 0;
        });
        app.click("button_activityCalendarProductInfo_begin");
        // The picker shows a count of 1 on opening because the photo opened from the tab is
        // already chosen.
        app.waitFor(() -> app.top() instanceof ServerAlbumsActivity && "1".equals(text("current_count")));
        GridView cloudPhotos = PrintShopRun.gridShowing(app.top().getWindow().getDecorView(), opened);
        for (int i = 1; i <= 13; i++) {
            String name = String.format("p%02d.jpg", i);
            // The opened photo is skipped, so the other twelve taps take the count from 1 to 13.
            if (!name.equals(opened)) {
                PrintShopRun.clickItem(cloudPhotos, PrintShopRun.positionOf(cloudPhotos, name));
            }
        }
        assertEquals("13", text("current_count"));
        app.click("ok_sub");

        // copied to the print folder and handed back: the calendar goes to the cart
        app.waitFor(() -> {
            if (!(app.top() instanceof CalendarProductEditActivity)) {
                return false;
            }
            for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
                if (!ImageSelectionOperation.getImageBean(i).isDownloadSuccess()) {
                    return false;
                }
            }
            return true;
        });
        app.click("button_activityCalendarProductEdit_addShoppingCart");
        app.click("button_dialogCustom_positive");
        app.waitFor(() -> {
            // A ListView's adapter count includes its footer views, so more items than footers
            // means at least one cart line is present.
            ListView lines = (ListView) app.top().findViewById(R.id.listView_activityShoppingCart);
            return app.top() instanceof ShoppingCartActivity && lines.getAdapter() != null
                    && lines.getAdapter().getCount() > lines.getFooterViewsCount();
        });
        print.tapGuarded(app.top().findViewById(R.id.button_activityShoppingCart_payCart));

        // the order: to the host's pay screen, whose payment answers unpaid
        app.waitFor(() -> app.top() instanceof OrderConfirmActivity
                && "¥47.00".equals(text("textView_activityOrderConfirm_money")));
        app.click("button_activityOrderConfirm_sure");
        app.waitFor(() -> app.top() instanceof PaySelectActivity);
        PaySelectActivity pay = (PaySelectActivity) app.top();
        assertEquals("47.00元", text("pay_select_money"));
        // The order number comes from the map the pay screen was started with, under the key
        // "ordernumber", and is used to ask the print server for the order's status.
        String orderNo = (String) ((SerializableMap) pay.getIntent().getSerializableExtra("map")).getMap().get("ordernumber");
        app.click("pay_select_ali_lay");
        app.click("pay_select_sure");
        // The payment answer arrives as a toast; the dialog message and the server's order status
        // are then both checked as unpaid.
        app.waitFor(() -> app.toasts().contains("用户取消支付"));
        assertEquals("未支付成功", text("textView_dialogCustom_message"));
        assertEquals("待付款", print.server.orderStatus(print.user, orderNo));
    }

    private String text(String id) {
        return ((android.widget.TextView) app.view(id)).getText().toString();
    }

    /**
     * Every pixel is set to one colour before the image is encoded as JPEG at the given size, 900
     * by 600 for each of the thirteen photos here.
     */
    private static byte[] jpeg(int width, int height) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, 0x3f7fbf);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
