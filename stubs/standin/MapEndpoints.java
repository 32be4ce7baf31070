// Stand-in for the CarInfo app's backend server: where the car is, and the GPS points of its trips
// (from the sample cars' "position" and "gps" entries in data.json).
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.TreeMap;

class MapEndpoints {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer server) {
        server.handle("getCarPosition", req -> {
            State.Car car = server.car(req);
            JsonObject sample = CarEndpoints.sample(server, car.carSn);
            if (sample == null || !sample.has("position")) {
                throw fail(400, "暂无该车辆的位置信息");
            }
            JsonObject position = sample.getAsJsonObject("position");
            JsonObject reply = ok("获取车辆位置成功");
            reply.addProperty("lat", str(position, "lat"));
            reply.addProperty("lng", str(position, "lng"));
            return reply;
        });

        server.handle("getGpsData", req -> {
            State.Car car = server.car(req);
            LocalDateTime from = time(req, "startTime");
            LocalDateTime to = time(req, "stopTime");
            // "gps" holds one list of points per trip, in the order of "trips"; a point is
            // [seconds after the trip's start, latitude, longitude, km/h].
            JsonObject sample = CarEndpoints.sample(server, car.carSn);
            JsonArray tracks = sample == null || !sample.has("gps") ? new JsonArray() : sample.getAsJsonArray("gps");
            JsonArray trips = CarEndpoints.trips(server, car.carSn);
            TreeMap<LocalDateTime, JsonObject> found = new TreeMap<>();
            for (int i = 0; i < tracks.size(); i++) {
                LocalDateTime start = LocalDateTime.parse(str(trips.get(i).getAsJsonObject(), "startTime"), STAMP);
                for (JsonElement e : tracks.get(i).getAsJsonArray()) {
                    JsonArray p = e.getAsJsonArray();
                    LocalDateTime at = start.plusSeconds(p.get(0).getAsLong());
                    if (!at.isBefore(from) && !at.isAfter(to)) {
                        JsonObject point = new JsonObject();
                        point.addProperty("Latitude", p.get(1).getAsString());
                        point.addProperty("Longitude", p.get(2).getAsString());
                        point.addProperty("Speed", String.valueOf(p.get(3).getAsInt()));
                        found.put(at, point);
                    }
                }
            }
            JsonArray gps = new JsonArray();
            found.values().forEach(gps::add);
            JsonObject reply = ok(gps.size() > 0 ? "获取GPS数据成功" : "该时间段没有GPS数据");
            reply.add("gps", gps);
            return reply;
        });
    }

    /** A "yyyy-MM-dd HH:mm:ss" field of the request. */
    private static LocalDateTime time(JsonObject req, String key) {
        String value = str(req, key);
        if (value == null || value.isEmpty()) {
            throw fail(400, "请输入查询时间");
        }
        try {
            return LocalDateTime.parse(value, STAMP);
        } catch (DateTimeParseException e) {
            throw fail(400, "时间格式错误");
        }
    }
}
