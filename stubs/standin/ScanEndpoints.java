// Stand-in for the CarInfo app's backend server: car scan and fault codes (from the sample cars'
// OBD readings and the fault-code dictionary), drive statistics from the trips, road rescue, and
// the car's body state with its control commands.
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

class ScanEndpoints {
    private static final String[] SYSTEMS = {"powerSys", "throttleSys", "idlingSys", "coolingSys"};
    private static final DateTimeFormatter ENTERED = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** controlType codes the car accepts; C-commands change its body state. */
    private static final Map<String, String> COMMANDS = Map.of(
            "C1", "车窗已关闭", "C2", "车门已关闭", "C3", "车门已上锁", "C4", "后备箱已关闭",
            "D0", "闪灯指令已发送", "D1", "鸣笛指令已发送");

    static void register(StandInServer server) {
        State state = server.state;

        server.handle("carCondition", req -> {
            State.Car car = server.car(req);
            JsonArray readings = telemetry(server, car, "obdReadings").getAsJsonArray();
            if (readings.size() == 0) {
                throw fail(400, "该车辆暂无检测数据");
            }
            JsonObject last = readings.get(readings.size() - 1).getAsJsonObject();
            JsonObject data = new JsonObject();
            for (String system : SYSTEMS) {
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonElement e : readings) {
                    sum = sum.add(e.getAsJsonObject().get(system).getAsBigDecimal());
                }
                JsonObject o = new JsonObject();
                o.add("thisValue", last.get(system));
                o.addProperty("avgValue", sum.divide(BigDecimal.valueOf(readings.size()), 2, RoundingMode.HALF_UP));
                data.add(system, o);
            }
            JsonObject reply = ok("扫描完成");
            reply.addProperty("chkDate", CarEndpoints.day(last.get("day").getAsInt()) + " " + str(last, "time"));
            ArrayList<String> codes = new ArrayList<>();
            telemetry(server, car, "faultCodes").getAsJsonArray().forEach(e -> codes.add(e.getAsString()));
            reply.addProperty("errorCode", String.join(",", codes));
            reply.add("data", data);
            return reply;
        });

        server.handle("getCarIssue", req -> {
            JsonArray codes = telemetry(server, server.car(req), "faultCodes").getAsJsonArray();
            JsonObject reply = ok(codes.size() > 0 ? "获取故障码成功" : "车辆无故障码");
            reply.addProperty("maintainLamp", codes.size() > 0 ? 1 : 0);
            reply.add("errorCode", codes);
            return reply;
        });

        server.handle("queryOBDCode", req -> {
            server.user(req);
            String code = str(req, "errorCode");
            if (code == null || code.trim().isEmpty()) {
                throw fail(400, "请输入故障码");
            }
            code = code.trim().toUpperCase();
            JsonArray exact = new JsonArray();
            JsonArray prefix = new JsonArray();
            for (JsonElement e : server.data("obdCodes").getAsJsonArray()) {
                String dtc = str(e.getAsJsonObject(), "dtc");
                if (dtc.equals(code)) {
                    exact.add(e);
                } else if (dtc.startsWith(code)) {
                    prefix.add(e);
                }
            }
            JsonArray found = exact.size() > 0 ? exact : prefix;
            JsonObject reply = ok(found.size() > 0 ? "查询成功" : "未找到该故障码");
            reply.add("data", found);
            return reply;
        });

        server.handle("statisticsInfo", req -> {
            State.Car car = server.car(req);
            LocalDate begin = date(req, "beginTime");
            LocalDate end = date(req, "endTime");
            if (begin.isAfter(end)) {
                throw fail(400, "开始时间不能晚于结束时间");
            }
            JsonArray trips = CarEndpoints.trips(server, car.carSn);
            String oilPrice = trips.size() > 0 ? str(trips.get(trips.size() - 1).getAsJsonObject(), "oilPrice") : "0";
            Map<String, BigDecimal[]> days = new TreeMap<>(); // date -> mileage, useOil, drivingTime, score sum, trips
            for (JsonElement e : trips) {
                JsonObject trip = e.getAsJsonObject();
                LocalDate day = LocalDate.parse(str(trip, "startTime").substring(0, 10));
                if (day.isBefore(begin) || day.isAfter(end)) {
                    continue;
                }
                oilPrice = str(trip, "oilPrice");
                BigDecimal[] sums = days.computeIfAbsent(day.toString(), k -> new BigDecimal[] {
                        BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                String[] keys = {"mileage", "useOil", "drivingTime", "driverScore"};
                for (int i = 0; i < keys.length; i++) {
                    sums[i] = sums[i].add(trip.get(keys[i]).getAsBigDecimal());
                }
                sums[4] = sums[4].add(BigDecimal.ONE);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, BigDecimal[]> day : days.entrySet()) {
                BigDecimal[] sums = day.getValue();
                JsonObject o = new JsonObject();
                o.addProperty("date", day.getKey());
                o.addProperty("mileage", sums[0].toPlainString());
                o.addProperty("useOil", sums[1].toPlainString());
                o.addProperty("drivingTime", sums[2].toPlainString());
                o.addProperty("driverScore", sums[3].divide(sums[4], 0, RoundingMode.HALF_UP).intValue());
                data.add(o);
            }
            JsonObject reply = ok(data.size() > 0 ? "获取统计信息成功" : "该时间段没有行驶数据");
            reply.addProperty("oilPrice", oilPrice);
            reply.add("data", data);
            return reply;
        });

        server.handle("carRescue", req -> {
            State.User user = server.user(req);
            State.Car car = server.car(req);
            JsonObject rescue = req.deepCopy();
            rescue.remove("auth");
            rescue.addProperty("carSn", car.carSn);
            rescue.addProperty("phone", user.phone);
            rescue.addProperty("time", LocalDateTime.now().format(STAMP));
            state.rescues.add(rescue);
            return ok("救援请求已提交，请保持电话畅通");
        });

        server.handle("getCarStatus", req -> {
            JsonObject reply = ok("获取车辆状态成功");
            reply.add("carStatus", body(server, server.car(req)).deepCopy());
            return reply;
        });

        server.handle("setCarStatus", req -> {
            State.Car car = server.car(req);
            String type = String.valueOf(str(req, "controlType"));
            if (!COMMANDS.containsKey(type)) {
                throw fail(400, "不支持的控制指令");
            }
            if (type.startsWith("C")) {
                JsonObject body = body(server, car);
                String parts = type.equals("C1") ? "lf_window rf_window lb_window rb_window sky_window"
                        : type.equals("C2") ? "lf_door rf_door lb_door rb_door"
                        : type.equals("C3") ? "car_lock" : "trunk";
                for (String part : parts.split(" ")) {
                    body.addProperty(part, "0");
                }
            }
            state.carCommands.computeIfAbsent(car.carSn, k -> Collections.synchronizedList(new ArrayList<>())).add(type);
            return ok(COMMANDS.get(type));
        });
    }

    /** A copy of one telemetry sub-key of the car's sample data; a car without telemetry has an empty array. */
    private static JsonElement telemetry(StandInServer server, State.Car car, String key) {
        JsonObject sample = CarEndpoints.sample(server, car.carSn);
        return sample == null || !sample.has(key) ? new JsonArray() : sample.get(key).deepCopy();
    }

    /** The car's stored body state, taken from its sample data on first use. */
    private static JsonObject body(StandInServer server, State.Car car) {
        JsonObject body = server.state.carBody.get(car.carSn);
        if (body == null) {
            JsonElement sample = telemetry(server, car, "body");
            if (!sample.isJsonObject()) {
                throw fail(400, "该车辆暂无车况数据");
            }
            body = sample.getAsJsonObject();
            server.state.carBody.put(car.carSn, body);
        }
        return body;
    }

    /** A date field, sent as yyyy-MM-dd or yyyy-M-dd (anything after a space is ignored). */
    private static LocalDate date(JsonObject req, String key) {
        String value = str(req, key);
        if (value == null || value.trim().isEmpty()) {
            throw fail(400, "请选择日期");
        }
        try {
            return LocalDate.parse(value.trim().split(" ")[0], ENTERED);
        } catch (DateTimeParseException e) {
            throw fail(400, "日期格式错误");
        }
    }
}
