// Stand-in for the city's rating service, 投诉监察 (part of StandInServer): data files departments.json (the
// departments, shared with Departments), personnel.json, a list of windows {id, name, departmentId, windowNo,
// workFunction, workPhotoUrl}, and votes.json, the votes cast before, {type, id, voteObject, vote}: type 1 rates
// department id, type 2 rates window voteObject of department id; vote 1 很满意, 2 较满意, 3 不满意.
// Votes sent to saveVote (on either host the app names) are kept in memory and counted with the file's.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Votes {

	static void register(StandInServer server) {
		List<JsonObject> cast = Collections.synchronizedList(new ArrayList<JsonObject>());
		// All departments, without their matters.
		server.route("www.service.example", "/vote/vote/voteinfo/queryDepartment", request -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : server.read("departments.json").getAsJsonArray()) {
				JsonObject department = e.getAsJsonObject().deepCopy();
				department.remove("matters");
				list.add(department);
			}
			return answer("yes", "成功", list);
		});
		// One department's counts; an unknown department is refused.
		server.route("www.service.example", "/vote/vote/voteinfo/departmentvotecount", request -> {
			if (department(server, request.param("departmentid")) == null) {
				return answer("no", "该部门不存在", null);
			}
			return answer("yes", "成功", count(server, cast, "1", request.param("departmentid")));
		});
		// One department's windows, each with its counts; an unknown department is refused.
		server.route("www.service.example", "/vote/vote/voteinfo/queryPersonnel", request -> {
			if (department(server, request.param("departmentid")) == null) {
				return answer("no", "该部门不存在", null);
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : server.read("personnel.json").getAsJsonArray()) {
				JsonObject window = e.getAsJsonObject();
				if (window.get("departmentId").getAsString().equals(request.param("departmentid"))) {
					JsonObject row = window.deepCopy();
					JsonObject counts = count(server, cast, "2", window.get("id").getAsString());
					for (String key : counts.keySet()) {
						row.add(key, counts.get(key));
					}
					list.add(row);
				}
			}
			return answer("yes", "成功", list);
		});
		// A vote: refused when the vote is not 1..3, the department is unknown, or (type 2) the window is not
		// one of that department's.
		StandInServer.Route save = request -> {
			String type = request.param("type");
			if (!request.param("vote").matches("[123]")) {
				return answer("no", "请选择评价结果", null);
			}
			if (department(server, request.param("id")) == null) {
				return answer("no", "该部门不存在", null);
			}
			if (type.equals("2")) {
				boolean known = false;
				for (JsonElement e : server.read("personnel.json").getAsJsonArray()) {
					JsonObject window = e.getAsJsonObject();
					known |= window.get("id").getAsString().equals(request.param("voteObject"))
							&& window.get("departmentId").getAsString().equals(request.param("id"));
				}
				if (!known) {
					return answer("no", "该窗口不存在", null);
				}
			} else if (!type.equals("1")) {
				return answer("no", "评价类型错误", null);
			}
			JsonObject vote = new JsonObject();
			vote.addProperty("type", type);
			vote.addProperty("id", request.param("id"));
			vote.addProperty("voteObject", request.param("voteObject"));
			vote.addProperty("vote", request.param("vote"));
			cast.add(vote);
			return answer("yes", "评价成功", null);
		};
		server.route("www.portal.example", "/vote/vote/voteinfo/saveVote", save);
		server.route("www.citizen-service.example", "/vote/vote/voteinfo/saveVote", save);
	}

	private static JsonObject department(StandInServer server, String id) throws IOException {
		for (JsonElement e : server.read("departments.json").getAsJsonArray()) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Counts of the votes (file's and cast) of a type on one department (type 1) or window (type 2). */
	private static JsonObject count(StandInServer server, List<JsonObject> cast, String type, String id) throws IOException {
		List<JsonObject> votes = new ArrayList<>();
		for (JsonElement e : server.read("votes.json").getAsJsonArray()) {
			votes.add(e.getAsJsonObject());
		}
		synchronized (cast) {
			votes.addAll(cast);
		}
		int[] counts = new int[4];
		for (JsonObject vote : votes) {
			String on = type.equals("1") ? "id" : "voteObject";
			if (vote.get("type").getAsString().equals(type) && vote.has(on) && vote.get(on).getAsString().equals(id)) {
				counts[vote.get("vote").getAsInt()]++;
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("veryGood", counts[1]);
		answer.addProperty("good", counts[2]);
		answer.addProperty("negative", counts[3]);
		return answer;
	}

	private static String answer(String code, String msg, JsonElement dataInfo) {
		JsonObject answer = new JsonObject();
		answer.addProperty("returnCode", code);
		answer.addProperty("returnMsg", msg);
		if (dataInfo != null) {
			answer.add("dataInfo", dataInfo);
		}
		return answer.toString();
	}
}
