package com.solverex.zhyd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.area.TaskRequestManager;
import com.solverex.zhyd.task.TaskExecuteListener;
import com.solverex.zhyd.task.NetworkTask;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts a fresh stand-in server on the app's address for each test, and waits for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // the app's server_address_formal (a test run on another port changes both)
        server = new ShopServer().start(Integer.getInteger("shop.port", 8090));
        AngApplication.loginAccount = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds (requests run on real threads and answer on the main thread). */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Logs the seeded user in through the app's own request pipeline and account manager. */
    protected void login() {
        BaseBean[] result = new BaseBean[1];
        TaskRequestManager.getInstance().requestAsync(1006, "User/Denglu", null, "POST", new TaskExecuteListener() {
            @Override
            public boolean onTaskIsCreateable(int taskKey, Object tag, NetworkTask task) {
                return true;
            }

            @Override
            public void onTaskResult(int taskKey, Object tag, BaseBean bean) {
                result[0] = bean;
            }
        }, AccountLoginBean.class, false, "Mobile", "13800000000", "Password", "123456");
        waitUntil(() -> result[0] != null);
        AccountLoginBean bean = (AccountLoginBean) result[0];
        bean.getData().setUserId("13800000000");
        AccountManager.getInstance().saveLogin(bean);
    }
}
