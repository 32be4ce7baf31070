// Stand-in for the CarInfo app's backend server: car service (service-item catalogue, appointments,
// insurance renewals, the orders and their details, the appointment deadline, coupons). Orders and
// claimed coupons are kept per user and car; an order whose time has passed counts as finished.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers the car-service request handlers on a StandInServer. Each handler resolves the user
 * and, where needed, the car from the request, checks fields against catalogue data the server
 * provides, and answers through ok or throws through fail. Appointments and renewals become orders
 * added to the user's order list. Each order is stamped with the car and a number made of today's
 * date and a counter shared by all handlers of one register call. Appointment times are stored
 * zero-padded as yyyy-MM-dd HH:mm:ss and renewal dates as ISO dates; finished parses them in those
 * forms, and getDeadline can compare them as strings. Claimed coupons are kept per car with a use
 * flag of 0.
 */
class CarServiceEndpoints {
    static final String RENEWAL = "车险续保";
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer server) {
        AtomicInteger orderNums = new AtomicInteger();

        server.handle("getReservationList", req -> {
            server.user(req);
            JsonObject reply = ok("获取预约项目成功");
            reply.add("data", server.data("reservationItems"));
            return reply;
        });

        server.handle("addReservation", req -> {
            State.User user = server.user(req);
            State.Car car = server.car(req);
            State.Order order = new State.Order();
            try {
                order.time = LocalDateTime.parse(String.valueOf(str(req, "time")), SENT).format(STAMP);
            } catch (DateTimeParseException e) {
                throw fail(400, "请选择预约时间");
            }
            order.reservationType = str(req, "reservationType");
            JsonArray known = null;
            for (JsonElement group : server.data("reservationItems").getAsJsonArray()) {
                if (group.getAsJsonObject().getAsJsonArray("types").contains(req.get("reservationType"))) {
                    known = group.getAsJsonObject().getAsJsonArray("item");
                }
            }
            if (known == null) {
                throw fail(400, "请选择预约类型");
            }
            String list = str(req, "reservationList");
            for (String item : (list == null ? "" : list).split(",")) {
                if (!item.trim().isEmpty()) {
                    if (!known.contains(new JsonPrimitive(item.trim()))) {
                        throw fail(400, "预约项目不存在：" + item.trim());
                    }
                    order.items.add(item.trim());
                }
            }
            if (order.items.isEmpty()) {
                throw fail(400, "请选择预约项目");
            }
            order.remark = str(req, "remark");
            user.orders.add(newOrder(order, car, orderNums));
            return ok("预约成功");
        });

        server.handle("insuranceRenewal", req -> {
            State.User user = server.user(req);
            State.Car car = server.car(req);
            State.Order order = new State.Order();
            order.reservationType = RENEWAL;
            order.insuranceCo = str(req, "insuranceCo");
            if (!server.data("insurers").getAsJsonObject().getAsJsonArray("company").contains(req.get("insuranceCo"))) {
                throw fail(400, "请选择保险公司");
            }
            try {
                order.time = LocalDate.parse(String.valueOf(str(req, "insuranceTime"))).toString();
            } catch (DateTimeParseException e) {
                throw fail(400, "请选择续保日期");
            }
            JsonObject prices = server.data("insurancePrices").getAsJsonObject();
            JsonElement types = req.get("insuranceType");
            for (JsonElement type : types != null && types.isJsonArray() ? types.getAsJsonArray() : new JsonArray()) {
                if (!prices.has(type.getAsString())) {
                    throw fail(400, "险种不存在：" + type.getAsString());
                }
                order.items.add(type.getAsString());
            }
            if (order.items.isEmpty()) {
                throw fail(400, "请选择险种");
            }
            order.isExpress = "1".equals(str(req, "isExpress")) ? 1 : 0;
            order.remark = str(req, "remark");
            order.isPay = "未支付";
            user.orders.add(newOrder(order, car, orderNums));
            return ok("续保申请已提交");
        });

        server.handle("getDeadline", req -> {
            State.User user = server.user(req);
            State.Car car = server.car(req);
            String earliest = "";
            for (State.Order order : orders(user, car.carSn)) {
                if (!RENEWAL.equals(order.reservationType) && !finished(order)
                        && (earliest.isEmpty() || order.time.compareTo(earliest) < 0)) {
                    earliest = order.time;
                }
            }
            JsonObject reply = ok(earliest.isEmpty() ? "暂无预约" : "获取预约时间成功");
            reply.addProperty("reservationDeadline", earliest);
            return reply;
        });

        server.handle("getResOrderInfo", req -> {
            State.User user = server.user(req);
            State.Car car = server.car(req);
            String type = str(req, "type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw fail(400, "订单类型错误");
            }
            JsonArray list = new JsonArray();
            for (State.Order order : orders(user, car.carSn)) {
                if (finished(order) == "2".equals(type)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("reservationType", order.reservationType);
                    o.addProperty("licensePlate", order.licensePlate);
                    o.addProperty("orderNum", order.orderNum);
                    o.addProperty("status", finished(order) ? "已完成" : "未完成");
                    list.add(o);
                }
            }
            JsonObject reply = ok(list.size() > 0 ? "获取订单成功" : "暂无订单");
            reply.add("list", list);
            return reply;
        });

        server.handle("getMaintainDetailInfo", req -> {
            State.User user = server.user(req);
            State.Order order = order(user, req, false);
            JsonObject reply = ok("获取预约详情成功");
            reply.addProperty("insureType", order.reservationType);
            reply.addProperty("insureTime", order.time);
            reply.addProperty("userName", user.trueName);
            reply.addProperty("licencePlate", order.licensePlate);
            reply.addProperty("carSn", order.carSn);
            reply.addProperty("remark", order.remark);
            JsonArray items = new JsonArray();
            order.items.forEach(items::add);
            reply.add("insureList", items);
            return reply;
        });

        server.handle("getInsureDetailInfo", req -> {
            State.User user = server.user(req);
            State.Order order = order(user, req, true);
            JsonObject prices = server.data("insurancePrices").getAsJsonObject();
            JsonArray items = new JsonArray();
            double money = 0;
            for (String type : order.items) {
                JsonObject o = new JsonObject();
                o.addProperty("name", type);
                o.add("price", prices.get(type));
                items.add(o);
                money += prices.get(type).getAsDouble();
            }
            JsonObject reply = ok("获取续保详情成功");
            reply.addProperty("policyholder", user.trueName);
            reply.addProperty("licencePlate", order.licensePlate);
            reply.addProperty("carSn", order.carSn);
            reply.addProperty("money", money);
            reply.addProperty("isPay", order.isPay);
            reply.addProperty("isExpress", order.isExpress);
            reply.addProperty("remark", order.remark);
            reply.add("reserveList", items);
            return reply;
        });

        server.handle("getCoupon", req -> {
            State.User user = server.user(req);
            State.Car car = server.car(req);
            String type = str(req, "type");
            Map<String, Integer> claimed = user.coupons.getOrDefault(car.carSn, new LinkedHashMap<>());
            JsonArray list = new JsonArray();
            for (JsonElement e : server.data("coupons").getAsJsonArray()) {
                JsonObject coupon = e.getAsJsonObject();
                Integer isUse = claimed.get(str(coupon, "couponSn"));
                boolean shown = "1".equals(type) ? isUse == null : "0".equals(type) && isUse != null;
                if (shown) {
                    coupon.addProperty("startTime", CarEndpoints.day(coupon.remove("startDay").getAsInt()));
                    coupon.addProperty("endTime", CarEndpoints.day(coupon.remove("endDay").getAsInt()));
                    coupon.addProperty("isUse", isUse == null ? 2 : isUse);
                    list.add(coupon);
                }
            }
            JsonObject reply = ok(list.size() > 0 ? "获取优惠劵成功" : "暂无优惠劵");
            reply.add("list", list);
            return reply;
        });

        server.handle("addCoupon", req -> {
            State.User user = server.user(req);
            State.Car car = server.car(req);
            String sn = str(req, "sn");
            boolean known = false;
            for (JsonElement e : server.data("coupons").getAsJsonArray()) {
                known |= str(e.getAsJsonObject(), "couponSn").equals(sn);
            }
            if (!known) {
                throw fail(400, "优惠劵不存在");
            }
            Map<String, Integer> claimed = user.coupons.computeIfAbsent(car.carSn, k -> new LinkedHashMap<>());
            if (claimed.containsKey(sn)) {
                throw fail(400, "您已领取过该优惠劵");
            }
            claimed.put(sn, 0);
            return ok("领取成功");
        });
    }

    private static State.Order newOrder(State.Order order, State.Car car, AtomicInteger orderNums) {
        order.orderNum = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", orderNums.incrementAndGet());
        order.carSn = car.carSn;
        order.licensePlate = car.licensePlate;
        return order;
    }

    /** An appointment is finished once its time has passed, a renewal once its date has passed. */
    static boolean finished(State.Order order) {
        return RENEWAL.equals(order.reservationType) ? LocalDate.parse(order.time).isBefore(LocalDate.now())
                : LocalDateTime.parse(order.time, STAMP).isBefore(LocalDateTime.now());
    }

    private static List<State.Order> orders(State.User user, String carSn) {
        List<State.Order> list = new ArrayList<>();
        synchronized (user.orders) {
            for (State.Order order : user.orders) {
                if (order.carSn.equals(carSn)) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /** The user's order of the request's orderNum, a renewal or an appointment as asked. */
    private static State.Order order(State.User user, JsonObject req, boolean renewal) {
        String orderNum = str(req, "orderNum");
        synchronized (user.orders) {
            for (State.Order order : user.orders) {
                if (order.orderNum.equals(orderNum) && RENEWAL.equals(order.reservationType) == renewal) {
                    return order;
                }
            }
        }
        throw fail(400, "未找到该订单");
    }
}
