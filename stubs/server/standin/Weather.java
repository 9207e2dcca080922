// Stand-in for the city's weather page (part of StandInServer): data file weather.json
// {city, months:[12 × {weather, low, high, wind}]}; the page shows today's date and the forecast for today's month.
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;

class Weather {

	private static final String[] WEEKDAYS = { "一", "二", "三", "四", "五", "六", "日" };

	static void register(StandInServer server) {
		server.route("203.0.113.10", "/smzj/weather", request -> {
			JsonObject weather = server.read("weather.json").getAsJsonObject();
			LocalDate today = LocalDate.now();
			JsonObject day = weather.getAsJsonArray("months").get(today.getMonthValue() - 1).getAsJsonObject();
			return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + weather.get("city").getAsString()
					+ "天气</title></head><body><h3>" + weather.get("city").getAsString() + " " + today.getYear() + "年"
					+ today.getMonthValue() + "月" + today.getDayOfMonth() + "日 星期" + WEEKDAYS[today.getDayOfWeek().getValue() - 1]
					+ "</h3><p>今日天气：" + day.get("weather").getAsString() + "</p><p>气温：" + day.get("low").getAsInt() + "℃～"
					+ day.get("high").getAsInt() + "℃</p><p>风力：" + day.get("wind").getAsString() + "</p></body></html>";
		});
	}
}
