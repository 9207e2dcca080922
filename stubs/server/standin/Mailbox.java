// Stand-in for the city's mayor's mailbox and mayor hotline, 市长信箱 and 市长热线 (part of StandInServer): data files
// leaders.json, the leaders one may write to {name, photo, position, intro}; mails.json, the letters so far {orderCode,
// callTitle, callerName, callContent, acceptanceTime "yyyy-MM-dd HH:mm", overTime, organizer, reply}; hotline.json, the
// hotline's calls (the same fields without callTitle). Lists are served newest first. Letters sent to Save are kept in
// memory and listed with the file's, not yet answered.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class Mailbox {

	static void register(StandInServer server) {
		List<JsonObject> sent = Collections.synchronizedList(new ArrayList<JsonObject>());
		server.route("mailbox.example", "/AIF/Leader", request -> server.read("leaders.json").toString());
		// One page of letters (page from 1, size items); a page past the end is empty.
		server.route("mailbox.example", "/AIF/List", request -> page(mails(server, sent), request).toString());
		// One letter by its orderCode; an unknown one is not found.
		server.route("mail.example", "/AIF/Item", request -> find(mails(server, sent), request.param("id")));
		// A letter: every field is needed and the number must be a phone number (status 1 otherwise).
		server.route("mail.service-host.example", "/AIF/Save", request -> {
			JsonObject answer = new JsonObject();
			boolean bad = !request.param("callerNumber").matches("[0-9-]{7,20}");
			for (String field : new String[] { "callerName", "callTitle", "callContent" }) {
				bad |= request.param(field).trim().isEmpty();
			}
			if (bad) {
				answer.addProperty("status", 1);
				return answer.toString();
			}
			Date now = new Date();
			JsonObject mail = new JsonObject();
			synchronized (sent) {
				mail.addProperty("orderCode", "WS" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + (sent.size() + 1));
				mail.addProperty("callTitle", request.param("callTitle"));
				mail.addProperty("callerName", request.param("callerName"));
				mail.addProperty("callContent", request.param("callContent"));
				mail.addProperty("acceptanceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
				mail.addProperty("overTime", "");
				mail.addProperty("organizer", "");
				mail.addProperty("reply", "");
				sent.add(mail);
			}
			answer.addProperty("status", 0);
			return answer.toString();
		});
		server.route("hotline.example", "/AIF/List", request -> page(sorted(server.read("hotline.json").getAsJsonArray()), request).toString());
		// One call by its orderCode; an unknown one answers an empty body (the app's "not found").
		server.route("hotline.example", "/AIF/Item", request -> {
			String call = find(sorted(server.read("hotline.json").getAsJsonArray()), request.param("id"));
			return call == null ? "" : call;
		});
	}

	/** The file's letters and the ones sent, newest first. */
	private static List<JsonObject> mails(StandInServer server, List<JsonObject> sent) throws IOException {
		JsonArray all = server.read("mails.json").getAsJsonArray();
		synchronized (sent) {
			for (JsonObject mail : sent) {
				all.add(mail);
			}
		}
		return sorted(all);
	}

	private static List<JsonObject> sorted(JsonArray items) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : items) {
			list.add(e.getAsJsonObject());
		}
		list.sort((a, b) -> b.get("acceptanceTime").getAsString().compareTo(a.get("acceptanceTime").getAsString()));
		return list;
	}

	private static JsonArray page(List<JsonObject> items, StandInServer.Request request) {
		int size = Integer.parseInt(request.param("size"));
		int from = (Integer.parseInt(request.param("page")) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, items.size()); i++) {
			page.add(items.get(i));
		}
		return page;
	}

	private static String find(List<JsonObject> items, String orderCode) {
		for (JsonObject item : items) {
			if (item.get("orderCode").getAsString().equals(orderCode)) {
				return item.toString();
			}
		}
		return null;
	}
}
