package appserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The OSS object store the app uploads files to (part of the stand-in for the app's server), in the path
 * style the app's server setting gives an OSS address: PUT /bucket/key stores the body, GET serves it (an
 * image-process query such as ?x-oss-process=image/resize,w_220 serves the stored object as it is).
 */
final class Oss {

	/** The buckets the app writes to: avatars. */
	static final String[] BUCKETS = {"gxavatar"};

	private Oss() {
	}

	static void register(AppServer server) {
		Map<String, byte[]> objects = new ConcurrentHashMap<>();
		for (String bucket : BUCKETS) {
			server.route("/" + bucket + "/*", call -> {
				if ("PUT".equals(call.method)) {
					objects.put(call.path, call.body);
					return new AppServer.Raw("text/plain", new byte[0]);
				}
				byte[] object = objects.get(call.path);
				if (object == null) {
					throw new AppServer.Fail(10404, "NoSuchKey");
				}
				return new AppServer.Raw("application/octet-stream", object);
			});
		}
	}
}
