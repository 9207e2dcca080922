// Stand-in for the city's online interview service, 在线访谈 (part of StandInServer): data file interviews.json, a
// list of interviews {id, title, interviewDate "yyyy-MM-dd", startTime and endTime "HH:mm", status (0 未开始,
// 1 进行中, 2 已结束), interviewIntro, interviewResume, guestName, guestPosition, guestPhoto, pictures [{id, title,
// path}], messages [{id, question, createTime, username, guestName, reply, replyTime, replied, isVisitor}]}
// (isVisitor: a netizen's question; otherwise the guest's own words). Photos and pictures are PNG files of the data
// folder, served as /AIF/Photo/<name> on both hosts. Questions sent to MessageSave go to the live interview (the one
// in progress, or else the next to come) and are kept in memory, after that interview's messages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Interviews {

	static void register(StandInServer server) {
		List<JsonObject> asked = Collections.synchronizedList(new ArrayList<JsonObject>());
		// The newest interview (latest date and start), whatever its status; with none, not found.
		server.route("interview.example", "/AIF/New", request -> {
			JsonObject newest = null;
			for (JsonObject interview : interviews(server)) {
				if (newest == null || start(interview).compareTo(start(newest)) > 0) {
					newest = interview;
				}
			}
			return newest == null ? null : notice(newest).toString();
		});
		// The live interview; with none, an empty body.
		server.route("interview.example", "/AIF/Tomlive", request -> {
			JsonObject live = live(server);
			return live == null ? "" : notice(live).toString();
		});
		// The ended interviews, newest first: one page (page from 1, size items).
		server.route("interview.example", "/AIF/History", request -> {
			List<JsonObject> ended = new ArrayList<>();
			for (JsonObject interview : interviews(server)) {
				if (interview.get("status").getAsString().equals("2")) {
					ended.add(interview);
				}
			}
			ended.sort((a, b) -> start(b).compareTo(start(a)));
			int size = Integer.parseInt(request.param("size"));
			int from = (Integer.parseInt(request.param("page")) - 1) * size;
			JsonArray page = new JsonArray();
			for (int i = Math.max(from, 0); i < Math.min(from + size, ended.size()); i++) {
				page.add(notice(ended.get(i)));
			}
			return page.toString();
		});
		// One interview's messages, the questions sent to it last; an unknown interview is not found.
		server.route("interview.example", "/AIF/Message/*", request -> {
			JsonObject interview = interview(server, last(request));
			if (interview == null) {
				return null;
			}
			JsonArray messages = interview.getAsJsonArray("messages").deepCopy();
			synchronized (asked) {
				for (JsonObject question : asked) {
					if (question.get("interviewId").getAsString().equals(last(request))) {
						messages.add(question);
					}
				}
			}
			return messages.toString();
		});
		// A question (username, question) for the live interview: status 0, or 1 with msg when refused.
		server.route("interview.example", "/AIF/MessageSave", request -> {
			JsonObject live = live(server);
			JsonObject answer = new JsonObject();
			if (live == null || request.param("question").trim().isEmpty()) {
				answer.addProperty("status", "1");
				answer.addProperty("msg", live == null ? "当前没有可以提问的访谈" : "问题不能为空");
				return answer.toString();
			}
			JsonObject question = new JsonObject();
			question.add("interviewId", live.get("id"));
			question.addProperty("id", live.get("id").getAsString() + "-q" + (asked.size() + 1));
			question.addProperty("question", request.param("question"));
			question.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			question.addProperty("username", request.param("username").isEmpty() ? "匿名" : request.param("username"));
			question.add("guestName", live.get("guestName"));
			question.addProperty("reply", "");
			question.addProperty("replyTime", "");
			question.addProperty("replied", false);
			question.addProperty("isVisitor", true);
			asked.add(question);
			answer.addProperty("status", "0");
			answer.addProperty("msg", "提问成功，请等待嘉宾回复");
			return answer.toString();
		});
		// One interview's pictures; an unknown interview is not found.
		server.route("zxft.example", "/AIF/Picture/*", request -> {
			JsonObject interview = interview(server, last(request));
			return interview == null ? null : interview.getAsJsonArray("pictures").toString();
		});
		// A photo or picture, by file name.
		StandInServer.Route photo = request -> last(request).matches("[\\w-]+\\.png") ? server.bytes(last(request)) : null;
		server.route("interview.example", "/AIF/Photo/*", photo);
		server.route("zxft.example", "/AIF/Photo/*", photo);
	}

	private static List<JsonObject> interviews(StandInServer server) throws IOException {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : server.read("interviews.json").getAsJsonArray()) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonObject interview(StandInServer server, String id) throws IOException {
		for (JsonObject interview : interviews(server)) {
			if (interview.get("id").getAsString().equals(id)) {
				return interview;
			}
		}
		return null;
	}

	/** The interview in progress, or else the next to come (earliest start), or null. */
	private static JsonObject live(StandInServer server) throws IOException {
		JsonObject next = null;
		for (JsonObject interview : interviews(server)) {
			String status = interview.get("status").getAsString();
			if (status.equals("1")) {
				return interview;
			}
			if (status.equals("0") && (next == null || start(interview).compareTo(start(next)) < 0)) {
				next = interview;
			}
		}
		return next;
	}

	private static String start(JsonObject interview) {
		return interview.get("interviewDate").getAsString() + " " + interview.get("startTime").getAsString();
	}

	/** The interview without its pictures and messages. */
	private static JsonObject notice(JsonObject interview) {
		JsonObject notice = interview.deepCopy();
		notice.remove("pictures");
		notice.remove("messages");
		return notice;
	}

	/** The last part of the request's path. */
	private static String last(StandInServer.Request request) {
		return request.path.substring(request.path.lastIndexOf('/') + 1);
	}
}
