// Stand-in for the city's daily news broadcast, 小薇播报 (part of StandInServer): data file broadcasts.json, a list of
// days {date "yyyy-MM-dd", topnew {RadioUrl}, list [{ImgUrl, Introduce, Url}]}; the audio a RadioUrl names is a
// file of the data folder (xwbb.wav, a short generated tone).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class Broadcasts {

	static void register(StandInServer server) {
		// type=1: the news of the posted date, or with no date the current one (the latest day up to today);
		// a day with none answers an empty list.
		server.route("203.0.113.10", "/home/GetNews", request -> {
			if (!request.param("type").equals("1")) {
				return null;
			}
			String date = request.param("date");
			String today = LocalDate.now().toString();
			JsonObject found = null;
			for (JsonElement e : server.read("broadcasts.json").getAsJsonArray()) {
				JsonObject day = e.getAsJsonObject();
				String d = day.get("date").getAsString();
				if (date.isEmpty() ? d.compareTo(today) <= 0 && (found == null || d.compareTo(found.get("date").getAsString()) > 0)
						: d.equals(date)) {
					found = day;
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("topnew", found == null ? new JsonObject() : found.get("topnew"));
			answer.add("list", found == null ? new JsonArray() : found.get("list"));
			return answer.toString();
		});
		// The broadcast's audio, by file name.
		server.route("203.0.113.10", "/home/Radio", request -> request.param("name").matches("[\\w-]+\\.wav")
				? server.bytes(request.param("name")) : null);
	}
}
