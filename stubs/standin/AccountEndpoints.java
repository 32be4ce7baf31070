// Stand-in for the CarInfo app's backend server: account endpoints (verify code, register, logon,
// password reset, 4S shop list).
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

import com.google.gson.JsonObject;

class AccountEndpoints {
    private static final String MOBILE = "^[1][3,4,5,7,8][0-9]{9}$"; // as the app's Utils.isMobile
    private static final String MD5 = "[0-9a-fA-F]{32}";

    static void register(StandInServer server) {
        State state = server.state;

        server.handle("getVerifyCode", req -> {
            String phone = phone(req);
            String code = state.issueCode(phone);
            // The code only goes to the server's console. Nothing is sent to the phone, though the
            // reply text says a code was sent.
            System.out.println("[standin] verify code for " + phone + ": " + code);
            return ok("验证码已发送");
        });

        server.handle("userRegister", req -> {
            String phone = phone(req);
            String password = md5(req, "userPassword");
            if (state.user(phone) != null) {
                throw fail(400, "该手机号已注册");
            }
            checkCode(state, phone, req);
            State.User user = new State.User();
            user.phone = phone;
            user.password = password;
            user.trueName = str(req, "trueName");
            user.city = str(req, "city");
            user.idCard = str(req, "idCard");
            user.sex = str(req, "sex");
            user.mailAddr = str(req, "mailAddr");
            state.users.put(phone, user);
            return ok("注册成功");
        });

        server.handle("userLogin", req -> {
            State.User user = state.user(str(req, "userPhone"));
            String password = str(req, "userPassword");
            if (user == null || !user.password.equalsIgnoreCase(password)) {
                throw fail(400, "用户名或密码错误");
            }
            JsonObject reply = ok("登录成功");
            reply.addProperty("auth", state.logon(user));
            return reply;
        });

        server.handle("userForgotPassword", req -> {
            String phone = phone(req);
            String password = md5(req, "newPassword");
            State.User user = state.user(phone);
            if (user == null) {
                throw fail(400, "该手机号未注册");
            }
            checkCode(state, phone, req);
            user.password = password;
            return ok("密码重置成功");
        });

        server.handle("get4SInfo", req -> {
            JsonObject reply = ok("获取4S店信息成功");
            reply.add("list", server.data("shops4S"));
            return reply;
        });
    }

    private static String phone(JsonObject req) {
        String phone = str(req, "userPhone");
        if (phone == null || !phone.matches(MOBILE)) {
            throw fail(400, "手机号格式错误");
        }
        return phone;
    }

    private static String md5(JsonObject req, String key) {
        String password = str(req, key);
        if (password == null || !password.matches(MD5)) {
            throw fail(400, "密码格式错误");
        }
        return password.toLowerCase();
    }

    private static void checkCode(State state, String phone, JsonObject req) {
        if (!state.useCode(phone, str(req, "verifyCode"))) {
            throw fail(400, "验证码错误");
        }
    }
}
