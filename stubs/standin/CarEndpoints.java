// Stand-in for the CarInfo app's backend server: cars (catalogues, bind / edit / unbind, empower,
// base info with the sample cars' figures, and the day's trips from their telemetry).
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CarEndpoints {
    private static final DateTimeFormatter ENTERED = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer server) {
        State state = server.state;

        server.handle("getCarSeries", req -> {
            server.user(req);
            JsonObject reply = ok("获取车型信息成功");
            reply.add("data", server.data("carSeries"));
            return reply;
        });

        server.handle("getInsuranceList", req -> {
            server.user(req);
            JsonObject reply = ok("获取保险信息成功");
            for (Map.Entry<String, JsonElement> e : server.data("insurers").getAsJsonObject().entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            return reply;
        });

        server.handle("userBindCar", req -> {
            State.User user = server.user(req);
            String carSn = required(req, "carSn", "车架号不能为空");
            if (state.cars.containsKey(carSn)) {
                throw fail(400, "该车辆已被绑定");
            }
            State.Car car = new State.Car();
            car.carSn = carSn;
            fill(car, req);
            car.owner = user.phone;
            car.installTime = LocalDateTime.now().format(STAMP);
            state.cars.put(carSn, car);
            return ok("绑定车辆成功");
        });

        server.handle("setCarBaseInfo", req -> {
            fill(owned(server, req), req);
            return ok("修改车辆信息成功");
        });

        server.handle("userUnBindCar", req -> {
            state.cars.remove(owned(server, req).carSn);
            return ok("解绑车辆成功");
        });

        server.handle("getCarBaseInfo", req -> {
            State.User user = server.user(req);
            JsonArray bound = new JsonArray();
            JsonArray empowered = new JsonArray();
            synchronized (state.cars) {
                for (State.Car car : state.cars.values()) {
                    if (car.owner.equals(user.phone)) {
                        JsonObject o = carJson(server, car);
                        JsonArray phones = new JsonArray();
                        car.empowerPhone.forEach(phones::add);
                        o.add("empowerPhone", phones);
                        bound.add(o);
                    } else if (car.empowerPhone.contains(user.phone)) {
                        empowered.add(carJson(server, car));
                    }
                }
            }
            JsonObject reply = ok("获取车辆信息成功");
            reply.addProperty("isBindCar", bound.size() > 0 ? 1 : 0);
            reply.add("bindCarList", bound);
            reply.add("empowerCarList", empowered);
            return reply;
        });

        server.handle("carEmpower", req -> {
            State.User user = server.user(req);
            String phone = required(req, "empowerUser", "请输入被授权用户手机号");
            if (state.user(phone) == null) {
                throw fail(400, "被授权用户未注册");
            }
            if (phone.equals(user.phone)) {
                throw fail(400, "不能授权给自己");
            }
            JsonElement sns = req.get("carSn");
            if (sns == null || !sns.isJsonArray() || sns.getAsJsonArray().size() == 0) {
                throw fail(400, "请选择要授权的车辆");
            }
            List<State.Car> cars = new ArrayList<>();
            for (JsonElement sn : sns.getAsJsonArray()) {
                State.Car car = state.cars.get(sn.isJsonPrimitive() ? sn.getAsString() : "");
                if (car == null || !car.owner.equals(user.phone)) {
                    throw fail(400, "只能授权自己绑定的车辆");
                }
                cars.add(car);
            }
            if (!state.useCode(phone, str(req, "verifyCode"))) {
                throw fail(400, "验证码错误");
            }
            for (State.Car car : cars) {
                if (!car.empowerPhone.contains(phone)) {
                    car.empowerPhone.add(phone);
                }
            }
            return ok("授权成功");
        });

        server.handle("cancelCarEmpower", req -> {
            State.User user = server.user(req);
            JsonElement data = req.get("data");
            if (data == null || !data.isJsonArray() || data.getAsJsonArray().size() == 0) {
                throw fail(400, "请选择要取消的授权");
            }
            List<State.Car> cars = new ArrayList<>();
            List<String> phones = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray()) {
                JsonObject pair = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                State.Car car = state.cars.get(String.valueOf(str(pair, "carSn")));
                String phone = str(pair, "empowerUser");
                if (car == null || !car.empowerPhone.contains(phone)) {
                    throw fail(400, "未找到该授权");
                }
                if (!car.owner.equals(user.phone) && !user.phone.equals(phone)) {
                    throw fail(400, "无权取消该授权");
                }
                cars.add(car);
                phones.add(phone);
            }
            for (int i = 0; i < cars.size(); i++) {
                cars.get(i).empowerPhone.remove(phones.get(i));
            }
            return ok("取消授权成功");
        });

        server.handle("getTravelRecord", req -> {
            State.Car car = server.car(req);
            String date = required(req, "date", "请选择日期");
            JsonArray day = new JsonArray();
            int score = 0;
            for (JsonElement e : trips(server, car.carSn)) {
                JsonObject trip = e.getAsJsonObject();
                if (str(trip, "startTime").startsWith(date + " ")) {
                    day.add(trip);
                    score += trip.get("driverScore").getAsInt();
                }
            }
            JsonObject reply = ok(day.size() > 0 ? "获取行程记录成功" : "当天没有行程记录");
            reply.addProperty("driverScore", day.size() > 0 ? Math.round((float) score / day.size()) : 0);
            reply.add("data", day);
            return reply;
        });
    }

    /** The data file's telemetry entry of a sample car (sampleCars), or null for any other serial. */
    static JsonObject sample(StandInServer server, String carSn) {
        JsonElement e = carSn == null ? null : server.data.getAsJsonObject("sampleCars").get(carSn);
        return e == null ? null : e.getAsJsonObject();
    }

    /** The date {@code day} days from the server's today (0 = today, -1 = yesterday), as yyyy-MM-dd. */
    static String day(int day) {
        return LocalDate.now().plusDays(day).toString();
    }

    /**
     * A copy of the car's trips, oldest day first as stored, each with startTime and stopTime as
     * "yyyy-MM-dd HH:mm:ss" made from its relative day; empty for a car without telemetry.
     */
    static JsonArray trips(StandInServer server, String carSn) {
        JsonObject sample = sample(server, carSn);
        JsonArray trips = sample == null || !sample.has("trips") ? new JsonArray() : sample.getAsJsonArray("trips").deepCopy();
        for (JsonElement e : trips) {
            JsonObject trip = e.getAsJsonObject();
            // Trip dates come from each entry's day offset added to the server's current date. So
            // the file's fixed trips always land on recent days, and getTravelRecord finds them
            // for whichever recent date is asked.
            String date = day(trip.remove("day").getAsInt());
            trip.addProperty("startTime", date + " " + str(trip, "start"));
            trip.addProperty("stopTime", date + " " + str(trip, "stop"));
            trip.remove("start");
            trip.remove("stop");
        }
        return trips;
    }

    /** The car of the request's carSn, which must be bound to the request's user (not just empowered). */
    private static State.Car owned(StandInServer server, JsonObject req) {
        State.User user = server.user(req);
        State.Car car = server.state.cars.get(String.valueOf(str(req, "carSn")));
        if (car == null || !car.owner.equals(user.phone)) {
            throw fail(400, "您未绑定该车辆");
        }
        return car;
    }

    private static void fill(State.Car car, JsonObject req) {
        car.licensePlate = required(req, "licensePlate", "车牌号不能为空");
        car.carType = required(req, "carType", "请选择车辆");
        car.carBrand = str(req, "carBrand");
        car.carSeries = required(req, "carSeries", "请选择车辆型号");
        car.sweptVolume = str(req, "sweptVolume");
        car.lastMaintain = date(req, "lastMaintain");
        car.tciTime = date(req, "tciTime");
        car.vciTime = date(req, "vciTime");
        car.warrantyPeriodTime = date(req, "warrantyPeriodTime");
        car.insuranceCo = str(req, "insuranceCo");
    }

    /** A date field as yyyy-MM-dd (the app sends yyyy-MM-dd or yyyy-M-dd); absent stays null. */
    private static String date(JsonObject req, String key) {
        String value = str(req, key);
        try {
            return value == null || value.isEmpty() ? value : LocalDate.parse(value, ENTERED).toString();
        } catch (DateTimeParseException e) {
            throw fail(400, "日期格式错误");
        }
    }

    private static String required(JsonObject req, String key, String message) {
        String value = str(req, key);
        if (value == null || value.trim().isEmpty()) {
            throw fail(400, message);
        }
        return value.trim();
    }

    private static JsonObject carJson(StandInServer server, State.Car car) {
        JsonObject o = new JsonObject();
        o.addProperty("carSn", car.carSn);
        o.addProperty("licensePlate", car.licensePlate);
        o.addProperty("carType", car.carType);
        o.addProperty("carSeries", car.carSeries);
        o.addProperty("sweptVolume", car.sweptVolume);
        o.addProperty("installTime", car.installTime);
        o.addProperty("lastMaintain", car.lastMaintain);
        o.addProperty("tciTime", car.tciTime);
        o.addProperty("vciTime", car.vciTime);
        o.addProperty("insuranceCo", car.insuranceCo);
        o.addProperty("warrantyPeriodTime", car.warrantyPeriodTime);
        JsonObject sample = sample(server, car.carSn);
        // A car without an entry in sampleCars reports "0" mileage and oil and 0 for predicted
        // range and score. The figures of a sample car are the fixed values of the data file, the
        // same on every call.
        o.addProperty("totalMileage", sample == null ? "0" : str(sample, "totalMileage"));
        o.addProperty("remainOil", sample == null ? "0" : str(sample, "remainOil"));
        o.addProperty("predictMileage", sample == null ? 0 : sample.get("predictMileage").getAsInt());
        o.addProperty("driveScore", sample == null ? 0 : sample.get("driveScore").getAsInt());
        return o;
    }
}
