package com.weltatra.carinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.loxl.encrypt.Encrypt;
import com.android.loxl.utils.ShareSaveData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltatra.carinfo.net.CarInfoHttpPost;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Base of the screen tests: a fresh stand-in server for each test, the app pointed at it through
 * the carinfo.server setting, and helpers that wait for replies to land on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        System.setProperty(CarInfoHttpPost.SERVER_PROPERTY, server.baseUrl());
        ShareSaveData.getsInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity that the one shown started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Posts a JSON body to an endpoint of the stand-in server as the app does. */
    protected JsonObject call(String name, String json) {
        String reply = CarInfoHttpPost.post(server.baseUrl() + "/ios/" + name, json);
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    /** Registers an account through the server's endpoints, with the code the server issued. */
    protected void register(String phone, String password) {
        call("getVerifyCode", "{\"userPhone\":\"" + phone + "\"}");
        call("userRegister", "{\"userPhone\":\"" + phone + "\",\"userPassword\":\"" + Encrypt.md5(password)
                + "\",\"verifyCode\":\"" + server.state.verifyCode(phone)
                + "\",\"trueName\":\"张三\",\"city\":\"北京\",\"idCard\":\"110101199001011234\",\"sex\":\"男\",\"mailAddr\":\"a@b.cn\"}");
    }

    /** Binds a car (大众 朗逸 1.4T) to the token's user through the userBindCar endpoint. */
    protected void bindCar(String auth, String carSn, String plate) {
        JsonObject reply = call("userBindCar", "{\"auth\":\"" + auth + "\",\"carSn\":\"" + carSn
                + "\",\"licensePlate\":\"" + plate + "\",\"carType\":\"大众\",\"carBrand\":\"大众\",\"carSeries\":\"朗逸\""
                + ",\"sweptVolume\":\"1.4T\",\"lastMaintain\":\"2024-03-01\",\"tciTime\":\"2026-05-01\",\"vciTime\":\"2026-05-01\""
                + ",\"warrantyPeriodTime\":\"2027-01-01\",\"insuranceCo\":\"中国人民财产保险\"}");
        assertTrue(reply.toString(), reply.get("statusCode").getAsInt() == 200);
    }

    /** Registers and logs on an account, and saves its phone and token as the logon screen does. */
    protected String logon(String phone, String password) {
        register(phone, password);
        String auth = call("userLogin", "{\"userPhone\":\"" + phone + "\",\"userPassword\":\""
                + Encrypt.md5(password) + "\",\"deviceType\":1}").get("auth").getAsString();
        ShareSaveData.getsInstance().putString("mb", phone);
        ShareSaveData.getsInstance().putString("auth", auth);
        return auth;
    }
}
