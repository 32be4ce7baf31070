// Stand-in for the CarInfo app's backend server: control-center endpoints (profile, avatar,
// signature, delivery address, message settings, feedback). Uploaded avatars are served over
// HTTP by this server at /avatar/<id>, a new id for each upload.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers the profile, signature, avatar, address, message-setting and feedback handlers on a
 * StandInServer, each reading or writing fields of the requesting user. An avatar upload must
 * decode from Base64 and start with a PNG, JPEG, GIF or WebP signature. Its bytes are stored on
 * the user with a URL under /avatar/ numbered by a counter, and a plain HTTP context serves that
 * path by finding the user whose URL matches, or answers 404. setSignatureLine without a line only
 * reads the current one. The address setter requires the first four keys and stores absent
 * optional ones as empty strings.
 */
class ControlCenterEndpoints {
    /** getExpressInfo/setExpressInfo keys; the first four are required. */
    private static final String[] EXPRESS = {"addressee", "phoneNum", "expRegion", "detailAddress", "postcode", "remark"};
    private static final String[] EXPRESS_MISSING = {"请输入收件人", "请输入收件人联系方式", "请输入收件人所在地区省市", "请输入收件人详细地址"};

    static void register(StandInServer server) {
        AtomicInteger avatarIds = new AtomicInteger();

        server.handle("getUserInfo", req -> {
            State.User user = server.user(req);
            JsonObject reply = ok("获取个人信息成功");
            reply.addProperty("userName", user.trueName);
            reply.addProperty("sex", user.sex);
            reply.addProperty("mailAddr", user.mailAddr);
            reply.addProperty("region", user.city);
            reply.addProperty("idCard", user.idCard);
            reply.addProperty("signatureLine", user.signatureLine);
            return reply;
        });

        server.handle("setSignatureLine", req -> {
            State.User user = server.user(req);
            String line = str(req, "signatureLine");
            if (line != null) {
                user.signatureLine = line;
            }
            JsonObject reply = ok(line != null ? "个性签名已保存" : "获取个性签名成功");
            reply.addProperty("signatureLine", user.signatureLine);
            return reply;
        });

        server.handle("getUserAvatar", req -> {
            JsonObject reply = ok("获取头像成功");
            reply.addProperty("avatarUrl", server.user(req).avatarUrl);
            return reply;
        });

        server.handle("setUserAvatar", req -> {
            State.User user = server.user(req);
            String data = str(req, "imgData");
            if (data == null || data.trim().isEmpty()) {
                throw fail(400, "请选择头像图片");
            }
            byte[] image;
            try {
                image = Base64.getDecoder().decode(data.replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                throw fail(400, "图片数据错误");
            }
            if (imageType(image) == null) {
                throw fail(400, "不支持的图片格式");
            }
            user.avatar = image;
            user.avatarUrl = server.baseUrl() + "/avatar/" + avatarIds.incrementAndGet();
            JsonObject reply = ok("头像上传成功");
            reply.addProperty("avatarUrl", user.avatarUrl);
            return reply;
        });

        server.http.createContext("/avatar/", exchange -> {
            String url = server.baseUrl() + exchange.getRequestURI().getPath();
            byte[] image = null;
            for (State.User user : server.state.users.values()) {
                if (url.equals(user.avatarUrl)) {
                    image = user.avatar;
                }
            }
            if (image == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", imageType(image));
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            }
            exchange.close();
        });

        server.handle("getExpressInfo", req -> {
            State.User user = server.user(req);
            JsonObject reply = ok("获取地址成功");
            for (String key : EXPRESS) {
                reply.addProperty(key, user.express.getOrDefault(key, ""));
            }
            return reply;
        });

        server.handle("setExpressInfo", req -> {
            State.User user = server.user(req);
            for (int i = 0; i < EXPRESS_MISSING.length; i++) {
                String value = str(req, EXPRESS[i]);
                if (value == null || value.trim().isEmpty()) {
                    throw fail(400, EXPRESS_MISSING[i]);
                }
            }
            for (String key : EXPRESS) {
                String value = str(req, key);
                user.express.put(key, value == null ? "" : value);
            }
            return ok("地址保存成功");
        });

        server.handle("getMsgSetting", req -> {
            State.User user = server.user(req);
            JsonObject reply = ok("获取消息设置成功");
            reply.addProperty("isUseMsm", user.isUseMsm);
            reply.addProperty("isUsePhone", user.isUsePhone);
            return reply;
        });

        server.handle("setMsgSetting", req -> {
            State.User user = server.user(req);
            String msm = str(req, "isUseMsm");
            String phone = str(req, "isUsePhone");
            if (!"0".equals(msm) && !"1".equals(msm) || !"0".equals(phone) && !"1".equals(phone)) {
                throw fail(400, "消息设置参数错误");
            }
            user.isUseMsm = Integer.parseInt(msm);
            user.isUsePhone = Integer.parseInt(phone);
            return ok("消息设置已保存");
        });

        server.handle("issueFeedback", req -> {
            State.User user = server.user(req);
            String content = str(req, "content");
            if (content == null || content.trim().isEmpty()) {
                throw fail(400, "反馈内容不能为空");
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            user.feedback.add(new String[] {time, content});
            return ok("感谢您的反馈");
        });
    }

    /** The MIME type sniffed from the image's first bytes, or null when it is no known image. */
    private static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "image/gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E'
                && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        return null;
    }
}
