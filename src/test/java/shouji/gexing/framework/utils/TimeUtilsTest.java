package shouji.gexing.framework.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/**
 * The relative times that lists show, read through the app's own string resources.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private Date ago(long millis) {
		return new Date(System.currentTimeMillis() - millis);
	}

	@Test
	public void recentTimesCountMinutesAndHours() {
		assertEquals("刚刚", TimeUtils.formatRelativeTime(context, ago(20 * 1000)));
		assertEquals("5分钟前", TimeUtils.formatRelativeTime(context, ago(5 * 60 * 1000 + 500)));
		assertEquals("2小时前", TimeUtils.formatRelativeTime(context, ago(2 * 3600 * 1000 + 500)));
	}

	@Test
	public void olderTimesShowTheDate() {
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		lastYear.set(Calendar.MONTH, Calendar.MARCH);
		lastYear.set(Calendar.DAY_OF_MONTH, 4);
		Date time = lastYear.getTime();
		String year = String.valueOf(lastYear.get(Calendar.YEAR));
		assertEquals(year + "-03-04", TimeUtils.formatRelativeTime(context, time));
	}

	@Test
	public void yesterdayIsNamedInChatTimes() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 12);
		yesterday.set(Calendar.MINUTE, 30);
		assertEquals("昨天 12:30", TimeUtils.formatChatTime(context, yesterday.getTime()));
	}

	@Test
	public void fileSizesTakeTheLargestUnitBelow1024() {
		assertEquals("1023B", FileUtils.formatFileSize(1023));
		assertEquals("1.5KB", FileUtils.formatFileSize(1536));
		assertEquals("2MB", FileUtils.formatFileSize(2 * 1024 * 1024));
	}
}
