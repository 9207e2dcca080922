// Stand-in for the portal's department windows (part of StandInServer): data file departments.json, a list of
// departments {id, departmentName, function, logoUrl, matters:[{id, theme, conditions, declareMaterial, ndition}]}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Departments {

	static void register(StandInServer server) {
		// All departments, without their matters.
		server.route("www.portal.example", "/info/departmentdo/ajaxdepartmentList.do", request -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : server.read("departments.json").getAsJsonArray()) {
				JsonObject department = e.getAsJsonObject().deepCopy();
				department.remove("matters");
				list.add(department);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("returnCode", "0");
			answer.addProperty("returnMsg", "成功");
			answer.add("dataInfo", list);
			return answer.toString();
		});
		// One department's matters (id and theme), by the department's id; an unknown id has none.
		server.route("www.portal.example", "/info/inter/MatterList.do", request -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : server.read("departments.json").getAsJsonArray()) {
				if (e.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
					for (JsonElement m : e.getAsJsonObject().getAsJsonArray("matters")) {
						JsonObject matter = new JsonObject();
						matter.add("id", m.getAsJsonObject().get("id"));
						matter.add("theme", m.getAsJsonObject().get("theme"));
						list.add(matter);
					}
				}
			}
			return list.toString();
		});
		// One matter's three HTML parts, by the matter's id; an unknown id is not found.
		server.route("www.civil-affairs.example", "/info/inter/Matter.do", request -> {
			for (JsonElement e : server.read("departments.json").getAsJsonArray()) {
				for (JsonElement m : e.getAsJsonObject().getAsJsonArray("matters")) {
					if (m.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
						JsonObject matter = m.getAsJsonObject().deepCopy();
						matter.remove("theme");
						return matter.toString();
					}
				}
			}
			return null;
		});
	}
}
