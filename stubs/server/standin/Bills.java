// Stand-in for the city's bill payment server, 便民缴费 (part of StandInServer), and the portal's clock. Data file
// bills.json: accounts {type, consNo, consName, consAddr, and by kind SerialCode (water), oldConsNo, orgNo, acctNo,
// checkId (gas), Year (heating)}, bills {type, consNo, month, amount} and the orders made before {orderId,
// orderType, consNo, orderMoney, orderDate, orderState}; type is the app's order type: 000 water, 001 electricity,
// 002 gas, 003 heating. The app posts UTF-8 forms whose flag is the MD5 of the shared secret; answers are
// {"systemContent":{"resultCode","resultMsg"},"dataContent":…}. What an account owes is its bills less its paid
// orders (states 11 and 14). Orders made here (state 13, 未付款) and the states reported for any order are kept
// in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Bills {

	private static final String HOST = "bmjf.example";
	/** The shared secret (the app's Constant.WEB_FLAG); requests carry its MD5 as flag. */
	private static final String WEB_FLAG = "bmjf-web-flag";
	/** The servers' clock, in the city's time zone; a test may set it. */
	public static Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

	static void register(StandInServer server) {
		List<JsonObject> made = Collections.synchronizedList(new ArrayList<JsonObject>());
		Map<String, String> states = new ConcurrentHashMap<>();
		server.route("portal.example", "/system/time.html", request -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("systemTime", now("yyyy-MM-dd HH:mm:ss"));
			return answer.toString();
		});
		// A bill: the account (gas: by its new number, mark 0, or its old one, mark 1) with what it owes.
		String[][] queries = { { "/payment/queryWater", "000" }, { "/payment/queryElectric", "001" },
				{ "/payment/queryGas", "002" }, { "/payment/queryHeating", "003" } };
		for (String[] query : queries) {
			server.route(HOST, query[0], request -> {
				if (!signed(request)) {
					return answer("401", "非法请求", null);
				}
				String key = query[1].equals("002") && request.param("mark").equals("1") ? "oldConsNo" : "consNo";
				JsonObject account = account(server, query[1], key, request.param("consNo"));
				if (account == null) {
					return answer("404", "户号不存在", null);
				}
				JsonObject bill = account.deepCopy();
				bill.remove("type");
				bill.addProperty("totalAmt", owed(server, made, states, account).toPlainString());
				return answer("200", "成功", bill);
			});
		}
		// A new order of an account's bill, unpaid until its state is reported.
		server.route(HOST, "/payment/generateOrder", request -> {
			if (!signed(request)) {
				return answer("401", "非法请求", null);
			}
			if (account(server, request.param("orderType"), "consNo", request.param("consNo")) == null) {
				return answer("404", "户号不存在", null);
			}
			if (!request.param("money").matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(request.param("money")).signum() <= 0) {
				return answer("400", "缴费金额有误", null);
			}
			JsonObject order = new JsonObject();
			synchronized (made) {
				order.addProperty("orderId", now("yyyyMMddHHmmss") + String.format("%04d", made.size() + 1));
				order.addProperty("orderType", request.param("orderType"));
				order.addProperty("consNo", request.param("consNo"));
				order.addProperty("orderMoney", request.param("money"));
				order.addProperty("orderDate", now("yyyy-MM-dd HH:mm:ss"));
				order.addProperty("orderState", "13");
				made.add(order);
			}
			JsonObject data = new JsonObject();
			data.addProperty("orderId", order.get("orderId").getAsString());
			return answer("200", "成功", data);
		});
		// The payment's outcome for an order: its new state.
		server.route(HOST, "/payment/modifyOrderState", request -> {
			if (!signed(request)) {
				return answer("401", "非法请求", null);
			}
			for (JsonObject order : orders(server, made, states)) {
				if (order.get("orderId").getAsString().equals(request.param("orderId")) && !request.param("resultCode").isEmpty()) {
					states.put(request.param("orderId"), request.param("resultCode"));
					return answer("200", "成功", null);
				}
			}
			return answer("404", "订单不存在", null);
		});
		// An account's orders of one kind, newest first.
		server.route(HOST, "/payment/queryOrderHistory", request -> {
			if (!signed(request)) {
				return answer("401", "非法请求", null);
			}
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject order : orders(server, made, states)) {
				if (order.get("orderType").getAsString().equals(request.param("orderType"))
						&& order.get("consNo").getAsString().equals(request.param("consNo"))) {
					list.add(order);
				}
			}
			list.sort((a, b) -> b.get("orderDate").getAsString().compareTo(a.get("orderDate").getAsString()));
			JsonArray data = new JsonArray();
			list.forEach(data::add);
			return answer("200", "成功", data);
		});
	}

	private static String now(String pattern) {
		return LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern(pattern));
	}

	private static boolean signed(StandInServer.Request request) throws Exception {
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(WEB_FLAG.getBytes(StandardCharsets.UTF_8))) {
			md5.append(String.format("%02x", b & 0xff));
		}
		return md5.toString().equals(request.param("flag"));
	}

	private static JsonObject account(StandInServer server, String type, String key, String number) throws IOException {
		for (JsonElement e : server.read("bills.json").getAsJsonObject().getAsJsonArray("accounts")) {
			JsonObject account = e.getAsJsonObject();
			if (account.get("type").getAsString().equals(type) && account.has(key) && account.get(key).getAsString().equals(number)
					&& !number.isEmpty()) {
				return account;
			}
		}
		return null;
	}

	/** The file's orders and those made here, each with its latest state. */
	private static List<JsonObject> orders(StandInServer server, List<JsonObject> made, Map<String, String> states) throws IOException {
		List<JsonObject> orders = new ArrayList<>();
		for (JsonElement e : server.read("bills.json").getAsJsonObject().getAsJsonArray("orders")) {
			orders.add(e.getAsJsonObject());
		}
		synchronized (made) {
			for (JsonObject order : made) {
				orders.add(order.deepCopy());
			}
		}
		for (JsonObject order : orders) {
			String state = states.get(order.get("orderId").getAsString());
			if (state != null) {
				order.addProperty("orderState", state);
			}
		}
		return orders;
	}

	private static BigDecimal owed(StandInServer server, List<JsonObject> made, Map<String, String> states, JsonObject account)
			throws IOException {
		String type = account.get("type").getAsString();
		String consNo = account.get("consNo").getAsString();
		BigDecimal owed = BigDecimal.ZERO.setScale(2);
		for (JsonElement e : server.read("bills.json").getAsJsonObject().getAsJsonArray("bills")) {
			JsonObject bill = e.getAsJsonObject();
			if (bill.get("type").getAsString().equals(type) && bill.get("consNo").getAsString().equals(consNo)) {
				owed = owed.add(bill.get("amount").getAsBigDecimal());
			}
		}
		for (JsonObject order : orders(server, made, states)) {
			String state = order.get("orderState").getAsString();
			if (order.get("orderType").getAsString().equals(type) && order.get("consNo").getAsString().equals(consNo)
					&& (state.equals("11") || state.equals("14"))) {
				owed = owed.subtract(order.get("orderMoney").getAsBigDecimal());
			}
		}
		return owed.signum() < 0 ? BigDecimal.ZERO.setScale(2) : owed.setScale(2);
	}

	private static String answer(String code, String msg, JsonElement data) {
		JsonObject systemContent = new JsonObject();
		systemContent.addProperty("resultCode", code);
		systemContent.addProperty("resultMsg", msg);
		JsonObject answer = new JsonObject();
		answer.add("systemContent", systemContent);
		if (data != null) {
			answer.add("dataContent", data);
		}
		return answer.toString();
	}
}
