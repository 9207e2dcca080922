// Stand-in for the city's violation look-up (part of StandInServer): data file violations.json, a list of
// vehicles {hphm, classno, engineno, historys:[{occur_date, info, occur_area, fen, money}]}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Violations {

	static void register(StandInServer server) {
		server.route("203.0.113.10", "/smzj/GetWeiZhang", request -> {
			for (JsonElement e : server.read("violations.json").getAsJsonArray()) {
				JsonObject vehicle = e.getAsJsonObject();
				JsonArray historys = vehicle.getAsJsonArray("historys");
				if (vehicle.get("hphm").getAsString().equalsIgnoreCase(request.param("hphm"))
						&& vehicle.get("classno").getAsString().equalsIgnoreCase(request.param("classno"))
						&& vehicle.get("engineno").getAsString().equalsIgnoreCase(request.param("engineno"))
						&& historys.size() > 0) {
					JsonObject answer = new JsonObject();
					answer.addProperty("count", historys.size());
					answer.add("historys", historys);
					return answer.toString();
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("msg", "没有违章记录");
			return answer.toString();
		});
	}
}
