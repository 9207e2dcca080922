// Stand-in for the city's news service (part of StandInServer): data file news.json, a list of news
// {id, title, resume, thumbnail, url, publishTime "yyyy-MM-dd HH:mm", content}; the list is served newest first.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class News {

	static void register(StandInServer server) {
		// One page (page from 1, size items); a page past the end answers 0000 with no items, which ends the
		// list's loading; an empty first page answers 0001.
		server.route("news.example", "/AIF/List", request -> {
			List<JsonObject> news = new ArrayList<>();
			for (JsonElement e : server.read("news.json").getAsJsonArray()) {
				news.add(e.getAsJsonObject());
			}
			news.sort((a, b) -> b.get("publishTime").getAsString().compareTo(a.get("publishTime").getAsString()));
			int size = Integer.parseInt(request.param("size"));
			int from = (Integer.parseInt(request.param("page")) - 1) * size;
			JsonArray page = new JsonArray();
			for (int i = Math.max(from, 0); i < Math.min(from + size, news.size()); i++) {
				JsonObject item = news.get(i).deepCopy();
				item.remove("content");
				page.add(item);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("returnCode", page.size() > 0 || from > 0 ? "0000" : "0001");
			answer.addProperty("returnMsg", page.size() > 0 || from > 0 ? "成功" : "没有新闻");
			answer.add("dataInfo", page);
			return answer.toString();
		});
		// The article page a news url points at, by id.
		server.route("news.example", "/AIF/Detail", request -> {
			for (JsonElement e : server.read("news.json").getAsJsonArray()) {
				JsonObject item = e.getAsJsonObject();
				if (item.get("id").getAsString().equals(request.param("id"))) {
					return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + item.get("title").getAsString()
							+ "</title></head><body><h3>" + item.get("title").getAsString() + "</h3><p>" + item.get("publishTime").getAsString()
							+ "</p><p>" + item.get("content").getAsString() + "</p></body></html>";
				}
			}
			return null;
		});
	}
}
