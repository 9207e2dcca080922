// Stand-in for the city's bus look-ups (part of StandInServer): data file buses.json, {bus_speed, walk_speed
// (metres a minute), stop_minutes (per stop ridden), change_minutes (per change), lines:[{name, info,
// stops:[{name, dist (metres from the previous stop)}]}], walks:[{from, to, dist}]}. Buses run both ways;
// the stations are the lines' stops. A transfer plan is one line from start to end, or two lines with one
// change at a shared stop or across a walk.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Buses {

	static void register(StandInServer server) {
		server.route("203.0.113.10", "/smzj/GetStations", request -> {
			JsonArray answer = new JsonArray();
			for (String name : stations(server.read("buses.json").getAsJsonObject()).keySet()) {
				if (name.contains(request.param("station"))) {
					answer.add(name);
				}
			}
			return answer.toString();
		});
		server.route("203.0.113.10", "/smzj/Stations", request -> {
			JsonArray answer = new JsonArray();
			for (Map.Entry<String, List<String>> station : stations(server.read("buses.json").getAsJsonObject()).entrySet()) {
				if (station.getKey().contains(request.param("q"))) {
					JsonObject item = new JsonObject();
					item.addProperty("name", station.getKey());
					item.addProperty("line_names", String.join(";", station.getValue()));
					answer.add(item);
				}
			}
			return answer.toString();
		});
		server.route("203.0.113.10", "/smzj/Lines", request -> {
			JsonArray answer = new JsonArray();
			for (JsonElement e : server.read("buses.json").getAsJsonObject().getAsJsonArray("lines")) {
				JsonObject line = e.getAsJsonObject();
				if (line.get("name").getAsString().contains(request.param("q"))) {
					JsonArray stops = new JsonArray();
					for (int i = 0; i < stops(line).size(); i++) {
						stops.add(stop(line, i));
					}
					JsonObject item = new JsonObject();
					item.addProperty("name", line.get("name").getAsString());
					item.addProperty("info", line.get("info").getAsString());
					item.addProperty("stats", join(stops));
					item.add("statsList", stops);
					answer.add(item);
				}
			}
			return answer.toString();
		});
		server.route("203.0.113.10", "/smzj/Buses", request -> transfers(server.read("buses.json").getAsJsonObject(),
				request.param("start_stat"), request.param("end_stat")).toString());
	}

	/** Each station with the lines through it, in the order the lines give them. */
	private static Map<String, List<String>> stations(JsonObject data) {
		Map<String, List<String>> stations = new LinkedHashMap<>();
		for (JsonElement e : data.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			for (int i = 0; i < stops(line).size(); i++) {
				List<String> names = stations.computeIfAbsent(stop(line, i), k -> new ArrayList<>());
				if (!names.contains(line.get("name").getAsString())) {
					names.add(line.get("name").getAsString());
				}
			}
		}
		return stations;
	}

	/** The plans from start to end, quickest first: every direct line, and for two lines the best change. */
	private static JsonArray transfers(JsonObject data, String start, String end) {
		List<JsonObject> plans = new ArrayList<>();
		JsonArray lines = data.getAsJsonArray("lines");
		for (JsonElement a : lines) {
			int from = index(a, start);
			int to = index(a, end);
			if (from >= 0 && to >= 0 && from != to) {
				plans.add(plan(data, segment(a, from, to, 0)));
			}
			if (from < 0 || to >= 0) {
				continue;
			}
			for (JsonElement b : lines) {
				int last = index(b, end);
				if (last < 0 || index(b, start) >= 0) {
					continue;
				}
				JsonObject best = null;
				for (int i = 0; i < stops(a.getAsJsonObject()).size(); i++) {
					for (int j = 0; j < stops(b.getAsJsonObject()).size(); j++) {
						int walk = walk(data, stop(a.getAsJsonObject(), i), stop(b.getAsJsonObject(), j));
						if (walk >= 0 && i != from && j != last) {
							JsonObject plan = plan(data, segment(a, from, i, 0), segment(b, j, last, walk));
							if (best == null || plan.get("time").getAsInt() < best.get("time").getAsInt()) {
								best = plan;
							}
						}
					}
				}
				if (best != null) {
					plans.add(best);
				}
			}
		}
		plans.sort((p, q) -> p.get("time").getAsInt() - q.get("time").getAsInt());
		JsonArray answer = new JsonArray();
		for (JsonObject plan : plans) {
			answer.add(plan);
		}
		return answer;
	}

	private static JsonObject plan(JsonObject data, JsonObject... segments) {
		int ride = 0, foot = 0, count = 0;
		JsonArray list = new JsonArray();
		for (JsonObject segment : segments) {
			ride += segment.get("line_dist").getAsInt();
			foot += segment.get("foot_dist").getAsInt();
			count += segment.get("stats_count").getAsInt();
			list.add(segment);
		}
		double minutes = (double) ride / data.get("bus_speed").getAsInt() + (double) foot / data.get("walk_speed").getAsInt()
				+ count * data.get("stop_minutes").getAsInt() + (segments.length - 1) * data.get("change_minutes").getAsInt();
		JsonObject plan = new JsonObject();
		plan.addProperty("time", Math.round(minutes));
		plan.addProperty("dist", ride + foot);
		plan.addProperty("foot_dist", foot);
		// The plan starts and ends at the stations asked for, so no walk follows the last ride.
		plan.addProperty("last_foot_dist", 0);
		plan.add("segments", list);
		return plan;
	}

	/** A ride on the line from stop index i to j (either way), after a walk of foot metres. */
	private static JsonObject segment(JsonElement line, int i, int j, int foot) {
		JsonObject l = line.getAsJsonObject();
		int step = j > i ? 1 : -1, dist = 0;
		JsonArray passed = new JsonArray();
		for (int k = i + step; k != j + step; k += step) {
			dist += stops(l).get(Math.max(k, k - step)).getAsJsonObject().get("dist").getAsInt();
			passed.add(stop(l, k));
		}
		JsonObject segment = new JsonObject();
		segment.addProperty("line_name", l.get("name").getAsString());
		segment.addProperty("start_stat", stop(l, i));
		segment.addProperty("end_stat", stop(l, j));
		segment.addProperty("stats", join(passed));
		segment.addProperty("stats_count", passed.size());
		segment.addProperty("line_dist", dist);
		segment.addProperty("foot_dist", foot);
		return segment;
	}

	/** Metres to walk between two stops to change: 0 at the same stop, a walk of the data, else -1. */
	private static int walk(JsonObject data, String from, String to) {
		if (from.equals(to)) {
			return 0;
		}
		for (JsonElement e : data.getAsJsonArray("walks")) {
			JsonObject walk = e.getAsJsonObject();
			String a = walk.get("from").getAsString(), b = walk.get("to").getAsString();
			if (a.equals(from) && b.equals(to) || a.equals(to) && b.equals(from)) {
				return walk.get("dist").getAsInt();
			}
		}
		return -1;
	}

	private static int index(JsonElement line, String name) {
		for (int i = 0; i < stops(line.getAsJsonObject()).size(); i++) {
			if (stop(line.getAsJsonObject(), i).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static JsonArray stops(JsonObject line) {
		return line.getAsJsonArray("stops");
	}

	private static String stop(JsonObject line, int i) {
		return stops(line).get(i).getAsJsonObject().get("name").getAsString();
	}

	private static String join(JsonArray names) {
		List<String> list = new ArrayList<>();
		for (JsonElement name : names) {
			list.add(name.getAsString());
		}
		return String.join(";", list);
	}
}
