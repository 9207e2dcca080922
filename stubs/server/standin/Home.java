// Stand-in for the portal's home-screen services and the city's station look-ups (part of StandInServer):
// the banner (banner.json, a list of {img, title, url}), the ad strip (index_ad.json {title, url, img, isShow}),
// the update check (update.json {versionCode, url, isForce}) and its package (aysmzj.apk, when given), the
// pictures they point at (/Image?name=…, PNG files of the data folder), the public-bicycle stations
// (bicycles.json, a list of {Id, Location "lng,lat", PlaceName}) and the CCB outlets (ccb.json, a list of
// {Id, Location, PlaceName, Address, IsATM}).
package standin;

class Home {

	static void register(StandInServer server) {
		server.route("www.portal.example", "/Banner", request -> server.read("banner.json").toString());
		server.route("www.portal.example", "/vote/index_AD.txt", request -> server.read("index_ad.json").toString());
		server.route("www.portal.example", "/android_update.txt", request -> server.read("update.json").toString());
		server.route("www.portal.example", "/aysmzj.apk", request -> server.bytes("aysmzj.apk"));
		server.route("www.portal.example", "/Image", request -> request.param("name").matches("[\\w-]+\\.png")
				? server.bytes(request.param("name")) : null);
		server.route("203.0.113.10", "/smzj/GetByeLocations", request -> server.read("bicycles.json").toString());
		server.route("203.0.113.10", "/smzj/GetCCBLocations", request -> server.read("ccb.json").toString());
	}
}
