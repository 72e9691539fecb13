package appserver;

import static appserver.AppServer.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The object store the app's OSS client uploads to (part of the stand-in for the app's server, see
 * AppServer): the app's server setting points the OSS endpoint at this server, path style (/bucket/key).
 * PUT stores the object, GET serves it (an image-process query such as ?x-oss-process=image/resize,w_220
 * serves the stored object as it is). Avatars are the "gxavatar" bucket, named by uid; the app fetches
 * upload credentials from /sync/getaccessidkey.php.
 */
final class Oss {

	/** The bucket of the users' avatars. */
	static final String AVATARS = "gxavatar";

	private Oss() {
	}

	static void register(AppServer server) {
		Map<String, byte[]> objects = new ConcurrentHashMap<>();
		server.routePrefix("/" + AVATARS + "/", call -> {
			if ("PUT".equals(call.method)) {
				objects.put(call.path, call.body);
				AppServer.LOG.info("oss put " + call.path + " (" + call.body.length + " bytes)");
				return new AppServer.Raw("text/plain", new byte[0]);
			}
			byte[] object = objects.get(call.path);
			if (object == null) {
				throw new AppServer.Fail(10404, "NoSuchKey");
			}
			return new AppServer.Raw("application/octet-stream", object);
		});
		server.route("/sync/getaccessidkey.php", call -> {
			long uid = call.requireUid();
			return map("id", "STS." + uid + "." + Long.toHexString(Store.RANDOM.nextLong()),
					"key", Long.toHexString(Store.RANDOM.nextLong()) + Long.toHexString(Store.RANDOM.nextLong()));
		});
	}
}
