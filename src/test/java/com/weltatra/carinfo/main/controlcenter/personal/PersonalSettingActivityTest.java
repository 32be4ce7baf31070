/*
 * Robolectric tests of the personal settings screens against the test server. Each test logs on
 * afresh, drives the screens by taps and activity results, and checks both what the views show and
 * what the server's user record holds. The pick helper covers one full avatar change, from popup
 * button through the started picker to the uploaded thumbnail, and is reused for camera and
 * gallery. Helpers imported from ControlCenterActivityTest open screens, tap rows and read text,
 * while row reads the settings list's value column. Static state in BaseActivity and
 * CarInfoManager is reset before each test so cached user or photo info cannot satisfy a wait.
 */
package com.weltatra.carinfo.main.controlcenter.personal;

import static com.weltatra.carinfo.main.controlcenter.ControlCenterActivityTest.avatarShown;
import static com.weltatra.carinfo.main.controlcenter.ControlCenterActivityTest.open;
import static com.weltatra.carinfo.main.controlcenter.ControlCenterActivityTest.pngData;
import static com.weltatra.carinfo.main.controlcenter.ControlCenterActivityTest.tapRow;
import static com.weltatra.carinfo.main.controlcenter.ControlCenterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.logon.register.ResetPasswordActivity;
import com.weltatra.carinfo.main.controlcenter.ControlCenterActivity;
import com.weltatra.carinfo.main.controlcenter.personal.model.UploadImageInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.UploadImageRequest;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBitmapFactory;

import standin.State;

public class PersonalSettingActivityTest extends AppTestCase {

    /**
     * Account the setup logs on with; the server's user record is looked up by the same number, so
     * that record is what the assertions read.
     */
    private static final String PHONE = "13800000053";
    /**
     * Token returned by logon, pasted into the JSON bodies of the direct server calls below.
     */
    private String auth;
    /**
     * Live server-side record of the user; tests read avatar, signature and address from it after
     * the app's requests have run.
     */
    private State.User user;

    /**
     * Runs before each test: finishes every open activity and clears the cached user and photo
     * info, so each waitUntil on those fields can only be met by this test's own requests.
     */
    @Before
    public void logOn() {
        BaseActivity.finishAllActivity();
        CarInfoManager.getInstance().setmUserInfo(null);
        CarInfoManager.getInstance().setmPhotoInfoSrvMsg(null);
        auth = logon(PHONE, "abc123");
        user = server.state.user(PHONE);
    }

    /** The gallery's answer to the app's query for the picked image's name and type. */
    private static class PickedImage extends BaseCursor {
        @Override
        public int getColumnIndexOrThrow(String column) {
            // Index 1 stands for the MIME type column and 0 for every other column, which
            // getString maps back to a type and a file name.
            return MediaStore.Images.Media.MIME_TYPE.equals(column) ? 1 : 0;
        }

        @Override
        public boolean moveToFirst() {
            // Reports a first row so the read of the picked image's details goes ahead.
            return true;
        }

        @Override
        public String getString(int column) {
            return column == 1 ? "image/png" : "car.png";
        }

        /**
         * No-op, so closing the cursor after the read has nothing to release or fail on.
         */
        @Override
        public void close() {
        }

        @Override
        public void deactivate() {
        }
    }

    /**
     * Builds a fresh view for the given position from the adapter rather than reading a laid-out
     * child, so rows can be read without layout; position 0 holds the account and 3 the signature
     * in these tests.
     */
    private static String row(PersonalSettingActivity settings, int position) {
        ListView list = (ListView) settings.findViewById(R.id.lv_personal_items);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_value)).getText().toString();
    }

    /** Taps the avatar and the popup's button, and answers the started picker with data. */
    private void pick(PersonalSettingActivity settings, int button, Intent data) {
        click(settings, R.id.iv_portrait);
        // The avatar tap opens a popup, and the shadow application hands back the latest popup
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(button).performClick());
        // Pressing either button must dismiss the popup before the picker is started.
        assertFalse(popup.isShowing());
        Intent started = nextStarted(settings);
        // Captured before the result is delivered, so the wait below only ends once a new upload
        // has changed the URL.
        String url = user.avatarUrl;
        if (button == R.id.btn_take_photo) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
            assertEquals("image/*", started.getType());
        }
        // Delivers the picker's answer as if the started activity had returned RESULT_OK with this
        // data.
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, data);
        // The upload runs asynchronously, so right after the result the avatar is not shown yet.
        assertFalse(avatarShown(settings));
        waitUntil(() -> !url.equals(user.avatarUrl) && avatarShown(settings));
        // The app's cached photo info must hold the same URL the server stored.
        assertEquals(user.avatarUrl, CarInfoManager.getInstance().getmPhotoInfoSrvMsg().getAvatarUrl());
        // the stored image is the 200x200 PNG thumbnail
        assertEquals("PNG", new String(user.avatar, 1, 3));
        // In a PNG, bytes 16 to 19 hold the big-endian width from the IHDR chunk, so a width of
        // 200 sits in byte 19 alone; bytes 1 to 3 spell PNG after the signature's first byte.
        assertEquals(200, user.avatar[19] & 0xff);
    }

    @Test
    public void settingsShowAvatarAccountAndSignatureAndOpenEachRow() {
        // Seeds signature and avatar straight on the server before any screen opens, so the
        // settings screen must load them rather than echo local input.
        call("setSignatureLine", "{\"auth\":\"" + auth + "\",\"signatureLine\":\"一路平安\"}");
        call("setUserAvatar", "{\"auth\":\"" + auth + "\",\"imgType\":\"png\",\"imgData\":\"" + pngData() + "\"}");
        ControlCenterActivity center = start(ControlCenterActivity.class, new Intent());
        // Row 0 of the control center opens the personal settings screen.
        tapRow(center, R.id.lv_control_center, 0);
        PersonalSettingActivity settings = open(center, PersonalSettingActivity.class);
        // Row 3 fills in only once the user info reply arrives, hence the wait.
        waitUntil(() -> "一路平安".equals(row(settings, 3)));
        assertEquals(PHONE, row(settings, 0));
        waitUntil(() -> avatarShown(settings));

        // Expected screen per row: row 0 starts nothing, rows 1 to 4 start the info, password
        // reset, signature and address screens.
        Class<?>[] screens = {null, PersonalInfoActivity.class, ResetPasswordActivity.class, PersonalSignActivity.class,
                MyAddressActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRow(settings, R.id.lv_personal_items, i);
            Intent intent = nextStarted(settings);
            // A null intent means the tap started no activity; it is compared as a null class
            // name.
            assertEquals(screens[i] == null ? null : screens[i].getName(),
                    intent == null ? null : intent.getComponent().getClassName());
        }
    }

    @Test
    public void avatarFromCameraThenGalleryIsUploadedAndShown() {
        PersonalSettingActivity settings = start(PersonalSettingActivity.class, new Intent());
        // Waits for the photo info reply so the avatar state is known before the first pick.
        waitUntil(() -> CarInfoManager.getInstance().getmPhotoInfoSrvMsg() != null);
        // A fresh account starts with an empty avatar URL.
        assertEquals("", user.avatarUrl);

        // A 400x300 camera bitmap; pick checks that the stored image is 200 pixels wide, so the
        // app must scale it.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        pick(settings, R.id.btn_take_photo, new Intent().putExtra("data", photo));
        String cameraUrl = user.avatarUrl;
        // the upload's body carries the picture only as imgData
        UploadImageInfo info = new UploadImageInfo();
        // A 2x2 bitmap is enough, since only the absence of the img key is checked.
        info.img = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        UploadImageRequest upload = new UploadImageRequest(settings);
        upload.setEntityInfo(info);
        assertFalse(upload.getJsonString().contains("\"img\""));

        // The gallery answer is a content URI whose stream yields the sample PNG and whose query
        // returns PickedImage, naming car.png with type image/png.
        Uri uri = Uri.parse("content://gallery.example/images/7");
        shadowOf(settings.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(Base64.getDecoder().decode(pngData())));
        shadowOf(settings.getContentResolver()).setCursor(uri, new PickedImage());
        pick(settings, R.id.btn_pick_photo, new Intent().setData(uri));
        // The gallery upload replaces the camera one with a different URL.
        assertNotEquals(cameraUrl, user.avatarUrl);
        // the cursor closed after reading is not left to the activity, which requeries its own on restart
        assertTrue(shadowOf(settings).getManagedCursors().isEmpty());

        // a picked file that is no image is not uploaded
        String galleryUrl = user.avatarUrl;
        Uri text = Uri.parse("content://gallery.example/files/8");
        shadowOf(settings.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("text".getBytes()));
        // Makes Robolectric's bitmap decoding fail on bytes that are not an image, so the text
        // stream cannot become a bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        click(settings, R.id.iv_portrait);
        // Same popup route as pick, without its upload waits, since no upload is expected.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        shadowOf(settings).receiveResult(nextStarted(settings), Activity.RESULT_OK, new Intent().setData(text));
        // The avatar URL still matches the gallery upload.
        assertEquals(galleryUrl, user.avatarUrl);
    }

    @Test
    public void personalInfoShowsTheRegisteredProfile() {
        ControlCenterActivity center = start(ControlCenterActivity.class, new Intent());
        // Waits for the user info so the info screen has a profile to show when opened.
        waitUntil(() -> CarInfoManager.getInstance().getmUserInfo() != null);
        tapRow(center, R.id.lv_control_center, 0);
        PersonalSettingActivity settings = open(center, PersonalSettingActivity.class);
        tapRow(settings, R.id.lv_personal_items, 1);
        PersonalInfoActivity info = open(settings, PersonalInfoActivity.class);
        // Each field is checked against the profile expected for this account.
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals("男", text(info, R.id.tv_gender));
        assertEquals("a@b.cn", text(info, R.id.tv_email));
        assertEquals("北京", text(info, R.id.tv_address));
        assertEquals("110101199001011234", text(info, R.id.et_id));
    }

    @Test
    public void signatureIsCheckedSavedAndShownInProfileAndRow() {
        // the screen also opens before the user's info has arrived
        assertEquals("", text(start(PersonalSignActivity.class, new Intent()), R.id.et_sign));
        // Kept as a controller so the control center can be paused and resumed later to refresh
        // its header.
        ActivityController<ControlCenterActivity> center = Robolectric.buildActivity(ControlCenterActivity.class).setup();
        waitUntil(() -> CarInfoManager.getInstance().getmUserInfo() != null);
        tapRow(center.get(), R.id.lv_control_center, 0);
        PersonalSettingActivity settings = open(center.get(), PersonalSettingActivity.class);
        tapRow(settings, R.id.lv_personal_items, 3);
        PersonalSignActivity sign = open(settings, PersonalSignActivity.class);
        EditText text = (EditText) sign.findViewById(R.id.et_sign);
        assertEquals("", text.getText().toString());
        // An empty signature is refused with a prompt, and the screen stays open.
        click(sign, R.id.tv_finish);
        waitForToast("请输入签名");

        text.setText("天天开心");
        click(sign, R.id.tv_finish);
        // A non-empty signature is saved: confirmation toast, screen finishing and server record
        // updated.
        waitForToast("个性签名已保存");
        assertTrue(sign.isFinishing());
        assertEquals("天天开心", user.signatureLine);
        // After pause and resume, the control center's nickname line must show the saved
        // signature.
        center.pause().resume();
        assertEquals("天天开心", text(center.get(), R.id.tv_nickname));

        tapRow(center.get(), R.id.lv_control_center, 0);
        PersonalSettingActivity again = open(center.get(), PersonalSettingActivity.class);
        // A newly opened settings screen loads the saved signature into row 3.
        waitUntil(() -> "天天开心".equals(row(again, 3)));

        // a second signature replaces the first in the row too
        tapRow(again, R.id.lv_personal_items, 3);
        PersonalSignActivity second = open(again, PersonalSignActivity.class);
        ((EditText) second.findViewById(R.id.et_sign)).setText("一路顺风");
        click(second, R.id.tv_finish);
        // Waits for the save to finish the screen; the still-open settings screen must then show
        // the new text in row 3 without being reopened.
        waitUntil(second::isFinishing);
        assertEquals("一路顺风", row(again, 3));
    }

    @Test
    public void addressLoadsChecksInOrderAndSaves() {
        // Seeds a complete address on the server so the screen has one to load.
        call("setExpressInfo", "{\"auth\":\"" + auth + "\",\"addressee\":\"李四\",\"phoneNum\":\"13900000000\","
                + "\"expRegion\":\"上海\",\"detailAddress\":\"南京路1号\",\"postcode\":\"200000\",\"remark\":\"\"}");
        MyAddressActivity address = start(MyAddressActivity.class, new Intent());
        waitForToast("获取地址成功");
        // Fields in form order; shown holds the seeded values, and each field is cleared right
        // after its check.
        int[] ids = {R.id.et_name, R.id.et_mobile, R.id.et_section, R.id.et_address, R.id.et_code, R.id.et_remark};
        String[] shown = {"李四", "13900000000", "上海", "南京路1号", "200000", ""};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(address, ids[i]));
            ((EditText) address.findViewById(ids[i])).setText("");
        }

        // Each save with empty fields reports the first missing required field, and filling that
        // field moves the check on to the next, so the checks come in the order name, phone,
        // region, street.
        String[] checks = {"请输入收件人", "请输入收件人联系方式", "请输入收件人所在地区省市", "请输入收件人详细地址"};
        // Postcode, at index 4, is left empty and only the remark follows, so a save with an empty
        // postcode must succeed.
        String[] typed = {"王五", "13700000000", "广州", "天河路2号", "", "工作日送"};
        for (int i = 0; i < checks.length; i++) {
            click(address, R.id.btn_save);
            waitForToast(checks[i]);
            ((EditText) address.findViewById(ids[i])).setText(typed[i]);
        }
        ((EditText) address.findViewById(R.id.et_remark)).setText(typed[5]);
        click(address, R.id.btn_save);
        waitForToast("地址保存成功");
        // Saving keeps the address screen open.
        assertFalse(address.isFinishing());
        // The server record now holds the newly typed street.
        assertEquals("天河路2号", user.express.get("detailAddress"));

        // Reopening loads the saved address, including the empty postcode and the remark.
        MyAddressActivity again = start(MyAddressActivity.class, new Intent());
        waitForToast("获取地址成功");
        for (int i = 0; i < ids.length; i++) {
            assertEquals(typed[i], text(again, ids[i]));
        }
    }
}
