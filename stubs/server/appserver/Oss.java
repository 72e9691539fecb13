package appserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The object store the app's OSS client uploads to (part of the stand-in for the app's server, see
 * AppServer): the app's server setting points the OSS endpoint at this server, path style
 * (/bucket/key). PUT stores the object, GET and HEAD serve it back. The picture
 * hosts the app builds addresses on (img.example, p5.img-host.example) serve the "gxpic" bucket at
 * the key itself (/GSF/..., /voice/...); the "gxavatar" bucket holds the users' avatars, named by uid.
 * An upload must be signed with an access key id that issue() handed out (the app fetches one from
 * /sync/getaccessidkey.php) or with the key built into the app for registration (catalog.json "osskeys").
 */
public final class Oss {

	/** The bucket the app's publishing uploads to. */
	public static final String PICTURES = "gxpic";
	/** The bucket of the users' avatars. */
	public static final String AVATARS = "gxavatar";

	/** Stored objects by "bucket/key". */
	private final Map<String, Stored> objects = new ConcurrentHashMap<>();

	private static final class Stored {
		final String type;
		final byte[] bytes;

		Stored(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** Access key ids handed out, with their secrets. */
	private final Map<String, String> keys = new ConcurrentHashMap<>();

	private Oss() {
	}

	/** New upload credentials for the user: {access key id, secret}. */
	String[] issue(long uid) {
		String id = "STS." + uid + "." + Long.toHexString(Store.RANDOM.nextLong());
		String secret = Long.toHexString(Store.RANDOM.nextLong()) + Long.toHexString(Store.RANDOM.nextLong());
		keys.put(id, secret);
		return new String[]{id, secret};
	}

	/** Stores an object, as an upload does. */
	public void put(String bucket, String key, String type, byte[] bytes) {
		objects.put(bucket + "/" + key, new Stored(type, bytes));
	}

	static Oss register(AppServer server) {
		Oss oss = new Oss();
		server.store.catalog.getAsJsonArray("osskeys").forEach(k -> oss.keys.put(k.getAsString(), ""));
		server.routePrefix("/" + AVATARS + "/", call -> oss.serve(AVATARS, call.path.substring(AVATARS.length() + 2), call));
		server.routePrefix("/" + PICTURES + "/", call -> oss.serve(PICTURES, call.path.substring(PICTURES.length() + 2), call));
		for (String dir : new String[]{"/GSF/", "/voice/"}) {
			server.routePrefix(dir, call -> oss.serve(PICTURES, call.path.substring(1), call));
		}
		return oss;
	}

	private AppServer.Raw serve(String bucket, String key, AppServer.Call call) {
		String name = bucket + "/" + key;
		switch (call.method) {
			case "PUT":
				String auth = call.headers.getOrDefault("Authorization", "");
				int colon = auth.indexOf(':');
				if (!auth.startsWith("OSS ") || colon < 0 || !keys.containsKey(auth.substring(4, colon))) {
					return new AppServer.Raw(403, "application/xml",
							"<Error><Code>InvalidAccessKeyId</Code></Error>".getBytes());
				}
				String type = call.headers.getOrDefault("Content-Type", "application/octet-stream");
				put(bucket, key, type, call.body);
				AppServer.LOG.info("oss put " + name + " (" + call.body.length + " bytes)");
				return new AppServer.Raw("text/plain", new byte[0]);
			default:
				Stored stored = objects.get(name);
				if (stored == null) {
					return new AppServer.Raw(404, "application/xml",
							("<Error><Code>NoSuchKey</Code><Key>" + key + "</Key></Error>").getBytes());
				}
				return new AppServer.Raw(stored.type, "HEAD".equals(call.method) ? new byte[0] : stored.bytes);
		}
	}

	/** Whether an object is stored under the key in the bucket. */
	public boolean has(String bucket, String key) {
		return objects.containsKey(bucket + "/" + key);
	}

	/** The object's bytes, or null. */
	public byte[] get(String bucket, String key) {
		Stored stored = objects.get(bucket + "/" + key);
		return stored == null ? null : stored.bytes;
	}
}
