package appserver;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A live that a user published (part of the stand-in for the app's server, see Live): who is in the
 * room now, who has been, hearts, gifts and the room's chat. Its id is also the MQTT topic of the room.
 */
public class LiveRoom {

	public final String id;
	public final long uid;
	public final String desc;
	public final String location;
	public final long addtime = System.currentTimeMillis() / 1000;
	public volatile long endtime;
	/** Members now in the room, with the time each joined (ms), in the order they joined. */
	public final Map<Long, Long> members = new ConcurrentHashMap<>();
	/** Everyone who joined while it was live. */
	public final Set<Long> viewers = new CopyOnWriteArraySet<>();
	/** Members who have lit a heart. */
	public final Set<Long> lighters = new CopyOnWriteArraySet<>();
	public volatile int diggcount;
	/** Beans the anchor received here, and from whom. */
	public volatile int income;
	public final Map<Long, Integer> contributions = new ConcurrentHashMap<>();
	/** Members the anchor has muted. */
	public final Set<Long> muted = new CopyOnWriteArraySet<>();
	/** The chat texts sent here: uid, text, time. */
	public final List<Map<String, Object>> chat = new CopyOnWriteArrayList<>();

	LiveRoom(String id, long uid, String desc, String location) {
		this.id = id;
		this.uid = uid;
		this.desc = desc;
		this.location = location;
	}

	public boolean living() {
		return endtime == 0;
	}
}
